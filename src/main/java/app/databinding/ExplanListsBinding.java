/*
 * Holds typed references to three list views of one layout, assigned once by the subclass
 * constructor and exposed as final public fields so callers reach the views without lookups.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.github.shadowsocks.widget.ExplanRecycleView;

public abstract class ExplanListsBinding extends ViewDataBinding {
  @NonNull
  public final ExplanRecycleView basicList;

  @NonNull
  public final ExplanRecycleView introduceList;

  @NonNull
  public final ExplanRecycleView premiumList;

  /**
   * Arguments run basic, introduce, premium; the subclass must pass its views in this order.
   */
  protected ExplanListsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ExplanRecycleView basicList, ExplanRecycleView introduceList,
      ExplanRecycleView premiumList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.basicList = basicList;
    this.introduceList = introduceList;
    this.premiumList = premiumList;
  }
}
