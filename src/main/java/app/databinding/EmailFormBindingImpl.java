/*
 * Binds two EditTexts and a toolbar title to a CompleteInfoViewModel. Each field's inverse
 * listener writes its text into a MutableLiveData from the view model. Those LiveData objects,
 * observed in slots 0 and 2, report through onFieldChange, which sets a dirty bit and leads to
 * executeBindings. That pass reads and clears the flags under lock, reloads only the flagged
 * values into the views and the toolbar binding, and then binds the toolbar. Text watchers are
 * attached only on the full rebind that the constructor's invalidateAll starts.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.CompleteInfoViewModel;

import com.arisuvpn.android.R;

public class EmailFormBindingImpl extends EmailFormBinding  {

    /**
     * The toolbar layout is included inside the view at index 1, with its binding at index 4; 6 is
     * the length of the bindings array.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(
            1
            , new String[] {"toolbar_light_dark"}
            , new int[] {4}
            , new int[] {R.layout.toolbar_light_dark});
        // The button is found by the finishButton id and stored at index 5; it is not bound to any
        // value.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.finishButton, 5);
    }
    // listeners
    private androidx.databinding.InverseBindingListener emailandroidDatabindingInverseBindingAdapterStringAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.email.getValue()
            String emailandroidTextGetEmailText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(emailEditText);
            // viewModel
            CompleteInfoViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.email
            androidx.lifecycle.MutableLiveData<String> viewModelEmail = null;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelEmail = viewModel.getPassword();

                if (viewModelEmail != null) {
                    // read viewModel.email.setValue(emailandroidTextGetEmailText)
                    viewModelEmail.setValue(((String) (emailandroidTextGetEmailText)));
                }
            }
        }
    };
    /**
     * Fires on each change in passwordEditText and stores the text in the LiveData from
     * getReferralCode(), which is registered in slot 0 and feeds passwordEditText on the way back.
     */
    private androidx.databinding.InverseBindingListener passwordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.password.getValue()
            String passwordandroidTextGetPasswordText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(passwordEditText);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.password
            androidx.lifecycle.MutableLiveData<String> viewModelPassword = null;
            // viewModel
            CompleteInfoViewModel viewModel = mViewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelPassword = viewModel.getReferralCode();

                if (viewModelPassword != null) {
                    // read viewModel.password.setValue(passwordandroidTextGetPasswordText)
                    viewModelPassword.setValue(((String) (passwordandroidTextGetPasswordText)));
                }
            }
        }
    };
    // state
    // bits: 0x1 password, 0x2 toolbar, 0x4 email, 0x8 viewModel, 0x10 full rebind
    private long mDirtyFlags = -1L;
    /**
     * The RelativeLayout at index 1 that holds the included toolbar.
     */
    private final RelativeLayout emailLayoutTwo;

    /**
     * mapBindings fills a 6-slot array from the tree under root; the private constructor then
     * takes each view by index.
     */
    public EmailFormBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private EmailFormBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 observable slots, matching cases 0 to 2 in onFieldChange; index 0, the root
        // LinearLayout, is passed as formLayout.
        super(bindingComponent, root, 3
                , (EditText) bindings[2]
                , (Button) bindings[5]
                , (EditText) bindings[3]
                , (LinearLayout) bindings[0]
                , (ToolbarBinding) bindings[4]
        );
        this.emailEditText.setTag(null);
        this.emailLayoutTwo = (RelativeLayout) bindings[1];
        this.emailLayoutTwo.setTag(null);
        this.passwordEditText.setTag(null);
        this.formLayout.setTag(null);
        setContainedBinding(this.toolbarBinding);
        setRootTag(root);
        // Sets the flags to 0x10 and requests the first pass, which reads every value and attaches
        // the text watchers.
        invalidateAll();
    }
    /**
     * Slot 1 sets 0x2, a bit no mask in executeBindings tests; it only keeps hasPendingBindings
     * true until the next pass.
     */
    private boolean onToolbarChanged(ToolbarBinding toolbarBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 sets 0x4, selecting the 0x1c branches, so emailEditText is re-read and set.
     */
    private boolean onEmailChanged(androidx.lifecycle.MutableLiveData<String> viewModelEmail, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 0 sets 0x1, selecting the 0x19 branches for passwordEditText.
     */
    private boolean onPasswordChanged(androidx.lifecycle.MutableLiveData<String> viewModelPassword, int fieldId) {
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
        this.toolbarBinding.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Slots match the first argument of updateLiveDataRegistration: 0 for getReferralCode(), 2 for
     * getPassword(). An unknown slot returns false, so nothing is rebound.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onPasswordChanged((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 1 :
                return onToolbarChanged((ToolbarBinding) object, fieldId);
            case 2 :
                return onEmailChanged((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
        }
        return false;
    }

    /**
     * The view model is stored before bit 0x8 is set. 0x8 is in every read mask, so both fields
     * and the title are reloaded and the registrations move to the new model's LiveData. Property
     * id 10 is passed on.
     */
    @Override
    public void setViewModel(CompleteInfoViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    /**
     * Example: after typing in passwordEditText only 0x1 is set. It matches 0x1d and 0x19, so
     * passwordEditText alone is refreshed, and the 0x18 and 0x1c branches are skipped.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelPasswordGetValue = null;
        CompleteInfoViewModel viewModel = mViewModel;
        java.lang.String viewModelEmailGetValue = null;
        String titleViewModelTitle = null;
        // 0x1d covers every bit except the toolbar's 0x2.
        if ((dirtyFlags & 0x1dL) != 0) {



                if ((dirtyFlags & 0x19L) != 0) {
                        // read viewModel.password
                        androidx.lifecycle.MutableLiveData<String> passwordViewModelPassword = null;
                        if (viewModel != null) {
                            passwordViewModelPassword = viewModel.getReferralCode();
                        }
                        updateLiveDataRegistration(0, passwordViewModelPassword);


                        if (passwordViewModelPassword != null) {
                            // read viewModel.password.getValue()
                            viewModelPasswordGetValue = passwordViewModelPassword.getValue();
                        }
                }
                // 0x18 means a new view model or a full rebind; the title comes from
                // getCompleteInfo(), a plain getter re-read only in these cases.
                if ((dirtyFlags & 0x18L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.title
                            titleViewModelTitle = viewModel.getCompleteInfo();
                        }
                }
                if ((dirtyFlags & 0x1cL) != 0) {
                        // read viewModel.email
                        androidx.lifecycle.MutableLiveData<String> emailViewModelEmail = null;
                        if (viewModel != null) {
                            emailViewModelEmail = viewModel.getPassword();
                        }
                        updateLiveDataRegistration(2, emailViewModelEmail);


                        if (emailViewModelEmail != null) {
                            // read viewModel.email.getValue()
                            viewModelEmailGetValue = emailViewModelEmail.getValue();
                        }
                }
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emailEditText, viewModelEmailGetValue);
        }
        // Watchers are attached only on full rebind 0x10, so each field gets its listener once per
        // invalidateAll.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.emailEditText, null, null, null, emailandroidDatabindingInverseBindingAdapterStringAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.passwordEditText, null, null, null, passwordandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.passwordEditText, viewModelPasswordGetValue);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            this.toolbarBinding.setTitle((java.lang.String) (titleViewModelTitle));
        }
        // Binds the toolbar now, so a title set just above reaches its TextView in this pass.
        executeBindingsOn(this.toolbarBinding);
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
        if (this.toolbarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Assigns 0x10 rather than OR-ing it, since that bit alone selects every branch; the toolbar
     * is fully invalidated too.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x10L;
        }
        this.toolbarBinding.invalidateAll();
        requestRebind();
    }
}
