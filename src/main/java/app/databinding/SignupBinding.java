/*
 * Declares the sign-up binding's public surface: the email and password fields and the included
 * toolbar, passed in by the subclass from its slot array, plus an abstract setViewModel. The
 * confirm and referral fields are held only by the implementation, so outside code cannot reach
 * them through this type.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.SignupViewModel;

/**
 * Binding for the sign-up form. Its four fields are two-way bound to the view model's LiveData and
 * the toolbar shows the view model's label.
 */
public abstract class SignupBinding extends ViewDataBinding {
  @NonNull
  public final EditText emailEditText;

  @NonNull
  public final EditText passwordEditText;

  @NonNull
  public final ToolbarBinding toolbarBinding;

  protected SignupViewModel mViewModel;

  protected SignupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText emailEditText, EditText passwordEditText, ToolbarBinding toolbarBinding) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emailEditText = emailEditText;
    this.passwordEditText = passwordEditText;
    this.toolbarBinding = toolbarBinding;
  }

  public abstract void setViewModel(@Nullable SignupViewModel viewModel);
}
