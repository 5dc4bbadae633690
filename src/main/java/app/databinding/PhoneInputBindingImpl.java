/*
 * Binds the phone field, the code field and the action button's label to SmsLoginViewModel in both
 * directions, and the toolbar title one way. Three inverse listeners copy text from those views
 * into the view model's MutableLiveData. That LiveData, observed in slots 1 to 3, reports through
 * onFieldChange, which sets a dirty bit and leads to executeBindings. The pass reads and clears
 * the flags under lock, reloads only the flagged values into the views and the toolbar binding,
 * then binds the toolbar. The full rebind started by the constructor attaches the text watchers.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.arisuvpn.android.R;

import app.viewmodel.SmsLoginViewModel;

import com.hbb20.CountryCodePicker;

public class PhoneInputBindingImpl extends PhoneInputBinding  {

    /**
     * The toolbar layout is included inside index 1, with its binding at index 5; the array has 10
     * slots.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(
            1
            , new String[] {"toolbar_light_dark"}
            , new int[] {5}
            , new int[] {R.layout.toolbar_light_dark});
        // Views found by id only and bound to no data: content at 6, edit at 7, country code
        // picker at 8 and the next button at 9.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.content, 6);
        sViewsWithIds.put(R.id.edit, 7);
        sViewsWithIds.put(R.id.country_code_picker, 8);
        sViewsWithIds.put(R.id.nextButton, 9);
    }
    // listeners
    private androidx.databinding.InverseBindingListener phoneandroidDatabindingInverseBindingAdapterStringAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.phone.getValue()
            String phoneJavaLangStringTrimPhoneGetValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(phone);
            // viewModel
            SmsLoginViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.phone
            androidx.lifecycle.MutableLiveData<String> viewModelPhone1 = null;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelPhone1 = viewModel.getMobile();

                if (viewModelPhone1 != null) {
                    // read viewModel.phone.setValue(phone)
                    viewModelPhone1.setValue(((String) (phoneJavaLangStringTrimPhoneGetValue)));
                }
            }
        }
    };
    /**
     * A Button is a TextView, so it can carry a text watcher. Any change to the button's label is
     * written into getSendText(), the same LiveData that fills the label in executeBindings.
     */
    private androidx.databinding.InverseBindingListener actionButtonandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.actionText.getValue()
            String actionButtonandroidTextGetActionButtonText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(actionButton);
            // viewModel
            SmsLoginViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.actionText
            androidx.lifecycle.MutableLiveData<String> viewModelActionText = null;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelActionText = viewModel.getSendText();

                if (viewModelActionText != null) {
                    // read viewModel.actionText.setValue(actionButtonandroidTextGetActionButtonText)
                    viewModelActionText.setValue(((String) (actionButtonandroidTextGetActionButtonText)));
                }
            }
        }
    };
    /**
     * Fires on each text change in password and stores the text in getCode(), which slot 3
     * observes.
     */
    private androidx.databinding.InverseBindingListener passwordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.password.getValue()
            String passwordandroidTextGetPasswordText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(password);
            // viewModel
            SmsLoginViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.password
            androidx.lifecycle.MutableLiveData<String> viewModelPassword = null;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelPassword = viewModel.getCode();

                if (viewModelPassword != null) {
                    // read viewModel.password.setValue(passwordandroidTextGetPasswordText)
                    viewModelPassword.setValue(((String) (passwordandroidTextGetPasswordText)));
                }
            }
        }
    };
    // state
    // bits: 0x1 toolbar, 0x2 phone, 0x4 actionText, 0x8 password, 0x10 viewModel, 0x20 full rebind
    private long mDirtyFlags = -1L;

    /**
     * mapBindings fills a 10-slot array from the tree under root; the private constructor takes
     * views from it by index.
     */
    public PhoneInputBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private PhoneInputBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 observable slots, matching cases 0 to 3 in onFieldChange. Indices: 0 root
        // CoordinatorLayout, 1 phoneLayout, 2 phone, 3 password, 4 actionButton, 5 toolbar
        // binding.
        super(bindingComponent, root, 4
            , (RelativeLayout) bindings[6]
            , (CountryCodePicker) bindings[8]
            , (LinearLayout) bindings[7]
            , (EditText) bindings[2]
            , (Button) bindings[9]
            , (CoordinatorLayout) bindings[0]
            , (RelativeLayout) bindings[1]
            , (ToolbarBinding) bindings[5]
            , (Button) bindings[4]
            , (EditText) bindings[3]
            );
        this.phoneFragmentLayout.setTag(null);
        this.phoneLayout.setTag(null);
        setContainedBinding(this.toolbar);
        this.actionButton.setTag(null);
        this.password.setTag(null);
        this.phone.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value with 0x20 and requests the first full pass.
        invalidateAll();
    }
    /**
     * Slot 2 sets 0x4, selecting the 0x34 branches that refresh the action button's label.
     */
    private boolean onActionTextChanged(androidx.lifecycle.MutableLiveData<String> viewModelActionText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1 sets 0x2, selecting the 0x32 branches for the phone field.
     */
    private boolean onPhoneChanged(androidx.lifecycle.MutableLiveData<String> viewModelPhone, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3 sets 0x8, selecting the 0x38 branches for the code field.
     */
    private boolean onPasswordChanged(androidx.lifecycle.MutableLiveData<String> viewModelPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 0 sets 0x1, which no mask in executeBindings tests; it only keeps hasPendingBindings
     * true until the next pass.
     */
    private boolean onToolbarChanged(ToolbarBinding Toolbar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Gives the included toolbar the same lifecycle owner.
     */
    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.toolbar.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Slots must match updateLiveDataRegistration: 1 getMobile(), 2 getSendText(), 3 getCode(). An
     * unknown slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onToolbarChanged((ToolbarBinding) object, fieldId);
            case 1 :
                return onPhoneChanged((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 2 :
                return onActionTextChanged((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 3 :
                return onPasswordChanged((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
        }
        return false;
    }

    /**
     * Bit 0x10 is in every read mask, so a new view model reloads the title, phone, label and
     * code, and moves all three registrations. Property id 7 is passed on to listeners.
     */
    @Override
    public void setViewModel(SmsLoginViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    /**
     * Example: typing in password sets 0x8 after the LiveData round trip. 0x8 matches only 0x3e
     * and 0x38, so just getCode() is re-read and password is set. Flags are copied and zeroed
     * under lock so changes during the pass are kept for the next one.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String toolbarTitle = null;
        SmsLoginViewModel viewModel = mViewModel;
        java.lang.String viewModelPhoneGetValue = null;
        java.lang.String viewModelActionTextGetValue = null;
        java.lang.String viewModelPasswordGetValue = null;
        // 0x3e is every bit except the toolbar's 0x1.
        if ((dirtyFlags & 0x3eL) != 0) {



                // 0x30 means a new view model or a full rebind; the title comes from the plain
                // getter getTitle() and is null without a view model.
                if ((dirtyFlags & 0x30L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.title
                            toolbarTitle = viewModel.getTitle();
                        }
                }
                // Registering slot 1 again on each such pass keeps the observer on whatever
                // getMobile() currently returns.
                if ((dirtyFlags & 0x32L) != 0) {


                        // read viewModel.phone
                        androidx.lifecycle.LiveData<String> phoneViewModelPhone = null;
                        if (viewModel != null) {
                            phoneViewModelPhone = viewModel.getMobile();
                        }
                        updateLiveDataRegistration(1, phoneViewModelPhone);


                        if (phoneViewModelPhone != null) {
                            // read viewModel.phone.getValue()
                            viewModelPhoneGetValue = phoneViewModelPhone.getValue();
                        }
                }
                if ((dirtyFlags & 0x34L) != 0) {


                        // read viewModel.actionText
                        androidx.lifecycle.LiveData<String> actionTextViewModelActionText = null;
                        if (viewModel != null) {
                            actionTextViewModelActionText = viewModel.getSendText();
                        }
                        updateLiveDataRegistration(2, actionTextViewModelActionText);


                        if (actionTextViewModelActionText != null) {
                            // read viewModel.actionText.getValue()
                            viewModelActionTextGetValue = actionTextViewModelActionText.getValue();
                        }
                }
                if ((dirtyFlags & 0x38L) != 0) {


                        // read viewModel.password
                        androidx.lifecycle.LiveData<String> passwordViewModelPassword = null;
                        if (viewModel != null) {
                            passwordViewModelPassword = viewModel.getCode();
                        }
                        updateLiveDataRegistration(3, passwordViewModelPassword);


                        if (passwordViewModelPassword != null) {
                            // read viewModel.password.getValue()
                            viewModelPasswordGetValue = passwordViewModelPassword.getValue();
                        }
                }
        }
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phone, viewModelPhoneGetValue);
        }
        // Watchers are attached only on full rebind 0x20, once per invalidateAll.
        if ((dirtyFlags & 0x20L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.phone, null, null, null, phoneandroidDatabindingInverseBindingAdapterStringAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.actionButton, null, null, null, actionButtonandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.password, null, null, null, passwordandroidTextAttrChanged);
        }
        // Setting the title marks the toolbar binding dirty; executeBindingsOn below applies it in
        // the same pass.
        if ((dirtyFlags & 0x30L) != 0) {

            this.toolbar.setTitle((java.lang.String) toolbarTitle);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.actionButton, viewModelActionTextGetValue);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.password, viewModelPasswordGetValue);
        }
        executeBindingsOn(this.toolbar);
    }

    /**
     * True if this binding or the toolbar's binding has dirty bits.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Assigns 0x20, which alone selects every branch, and fully invalidates the toolbar too.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x20L;
        }
        this.toolbar.invalidateAll();
        requestRebind();
    }

}
