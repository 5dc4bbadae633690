/*
 * Holds the views of the change-password screen and the ChangePasswordViewModel they show, as one
 * binding object over an inflated layout. A subclass finds the views, passes them to this
 * constructor in a fixed order and implements setViewModel. The toolbar is reached as its own
 * nested binding, and its title is set through that binding.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.ChangePasswordViewModel;

public abstract class ChangePasswordBinding extends ViewDataBinding {
    public final Button changePasswordButton;
    public final EditText currentPasswordEditText;
    public final LinearLayout formLayout;
    public final EditText newPasswordEditText;
    public final EditText confirmPasswordEditText;
    public final ToolbarBinding toolbarBinding;
    /**
     * Written by setViewModel in the subclass and read on each bindings pass and each text edit;
     * when null, the bound fields get null text.
     */
    protected ChangePasswordViewModel mViewModel;

    protected ChangePasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button changePasswordButton, EditText currentPasswordEditText, LinearLayout formLayout,
        EditText newPasswordEditText, EditText confirmPasswordEditText, ToolbarBinding toolbarBinding) {
        super(_bindingComponent, _root, _localFieldCount);
        this.changePasswordButton = changePasswordButton;
        this.currentPasswordEditText = currentPasswordEditText;
        this.formLayout = formLayout;
        this.newPasswordEditText = newPasswordEditText;
        this.confirmPasswordEditText = confirmPasswordEditText;
        this.toolbarBinding = toolbarBinding;
    }

    public abstract void setViewModel(ChangePasswordViewModel viewModel);
}
