/*
 * Exposes a frame used to hold fragments and the enclosing coordinator layout as final fields set
 * once at construction.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentHolderBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout fragmentHolder;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * The subclass passes the frame first and the coordinator second, matching these parameters.
   */
  protected FragmentHolderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout fragmentHolder, CoordinatorLayout coordinatorLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentHolder = fragmentHolder;
    this.coordinatorLayout = coordinatorLayout;
  }
}
