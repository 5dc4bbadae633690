/*
 * Declares the views that a password form binding exposes, including an included toolbar binding,
 * plus a FindPasswordViewModel slot. A concrete subclass locates the views, passes them to the
 * constructor and implements setViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.FindPasswordViewModel;

public abstract class SettingsFormBinding extends ViewDataBinding {
  @NonNull
  public final EditText nameInput;

  @NonNull
  public final LinearLayout formWrap;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final EditText confirmInput;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * This slot is null until setViewModel is called. While it is null, the subclass's listeners
   * drop typed text and its binding pass writes null into every bound field. An email field also
   * exists, but it is kept private in the subclass.
   */
  protected FindPasswordViewModel mViewModel;

  protected SettingsFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText nameInput, LinearLayout formWrap, EditText passwordInput, EditText confirmInput,
      CoordinatorLayout coordinator, Button submitButton, ToolbarBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameInput = nameInput;
    this.formWrap = formWrap;
    this.passwordInput = passwordInput;
    this.confirmInput = confirmInput;
    this.coordinator = coordinator;
    this.submitButton = submitButton;
    this.toolbar = toolbar;
  }

  public abstract void setViewModel(@Nullable FindPasswordViewModel viewModel);
}
