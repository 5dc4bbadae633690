/*
 * Holds the views of a form with two text fields, a button and a nested toolbar binding, together
 * with the CompleteInfoViewModel they show. A subclass finds the views, passes them to this
 * constructor in order and implements setViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.CompleteInfoViewModel;

public abstract class EmailFormBinding extends ViewDataBinding {
    public final EditText emailEditText;
    public final Button sendButton;
    public final EditText passwordEditText;
    public final LinearLayout formLayout;
    public final ToolbarBinding toolbarBinding;
    protected CompleteInfoViewModel mViewModel;

    protected EmailFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
        EditText emailEditText, Button sendButton, EditText passwordEditText,
        LinearLayout formLayout, ToolbarBinding toolbarBinding) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emailEditText = emailEditText;
        this.sendButton = sendButton;
        this.passwordEditText = passwordEditText;
        this.formLayout = formLayout;
        this.toolbarBinding = toolbarBinding;
    }

    public abstract void setViewModel(CompleteInfoViewModel viewModel);
}
