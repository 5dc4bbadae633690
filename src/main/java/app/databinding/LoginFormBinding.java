/*
 * Declares the views that a login form binding exposes, plus a LoginViewModel slot. A concrete
 * subclass finds the views in the inflated layout and passes them to the constructor, which only
 * stores them. Callers then hand over the model through setViewModel.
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

import app.viewmodel.LoginViewModel;

public abstract class LoginFormBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout formWrap;

  @NonNull
  public final EditText emailInput;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final Button signupButton;

  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * Read by the subclass's text listeners and by its binding pass. It stays null until
   * setViewModel is called, and while it is null the subclass skips every model read.
   */
  protected LoginViewModel mViewModel;

  protected LoginFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout formWrap, EditText emailInput, Button loginButton, EditText passwordInput,
      CoordinatorLayout coordinator, Button signupButton, ToolbarBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.formWrap = formWrap;
    this.emailInput = emailInput;
    this.loginButton = loginButton;
    this.passwordInput = passwordInput;
    this.coordinator = coordinator;
    this.signupButton = signupButton;
    this.toolbar = toolbar;
  }

  public abstract void setViewModel(@Nullable LoginViewModel viewModel);
}
