/*
 * Holds the account form's views, taken in a fixed order from the array its subclass fills, along
 * with the slot for the view model. setViewModel is abstract so the implementation can mark its
 * dirty bits when the model changes.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.AccountViewModel;

/**
 * Account form views plus the AccountViewModel that feeds them. mViewModel may be null, and every
 * read below checks for that first.
 */
public abstract class AccountFormBinding extends ViewDataBinding {
  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView closeView;

  @NonNull
  public final TextView openView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final EditText inputField1;

  @NonNull
  public final EditText inputField2;

  /**
   * The text listeners read this at each change, so a model swapped in later receives edits from
   * then on.
   */
  protected AccountViewModel mViewModel;

  protected AccountFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button actionButton, TextView closeView, TextView openView, TextView titleText,
      EditText inputField1, EditText inputField2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.closeView = closeView;
    this.openView = openView;
    this.titleText = titleText;
    this.inputField1 = inputField1;
    this.inputField2 = inputField2;
  }

  public abstract void setViewModel(@Nullable AccountViewModel viewModel);
}
