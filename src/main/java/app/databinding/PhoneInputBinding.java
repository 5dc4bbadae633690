/*
 * Holds the views of a phone entry screen and the SmsLoginViewModel they show. The views are a
 * country code picker, a phone field, a code field, two buttons, container layouts and a nested
 * toolbar binding. A subclass finds them in the inflated tree, passes them to this constructor in
 * a fixed order and implements setViewModel. The fields are final and are set once, when the
 * binding is built.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.SmsLoginViewModel;

import com.hbb20.CountryCodePicker;

public abstract class PhoneInputBinding extends ViewDataBinding {
    public final RelativeLayout content;
    public final CountryCodePicker countryCodePicker;
    public final LinearLayout edit;
    public final EditText phone;
    public final Button nextButton;
    public final CoordinatorLayout phoneFragmentLayout;
    public final RelativeLayout phoneLayout;
    public final ToolbarBinding toolbar;
    public final Button actionButton;
    public final EditText password;
    /**
     * Set by setViewModel in the subclass and read on each bindings pass and each text edit; null
     * leaves the bound views with null text.
     */
    protected SmsLoginViewModel mViewModel;

    protected PhoneInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RelativeLayout content, CountryCodePicker countryCodePicker, LinearLayout edit,
        EditText phone, Button nextButton, CoordinatorLayout phoneFragmentLayout,
        RelativeLayout phoneLayout, ToolbarBinding toolbar, Button actionButton,
        EditText password) {
        super(_bindingComponent, _root, _localFieldCount);
        this.content = content;
        this.countryCodePicker = countryCodePicker;
        this.edit = edit;
        this.phone = phone;
        this.nextButton = nextButton;
        this.phoneFragmentLayout = phoneFragmentLayout;
        this.phoneLayout = phoneLayout;
        this.toolbar = toolbar;
        this.actionButton = actionButton;
        this.password = password;
    }

    public abstract void setViewModel(SmsLoginViewModel viewModel);
}
