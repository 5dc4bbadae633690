/*
 * Keeps three password EditTexts and a toolbar title in sync with a ChangePasswordViewModel. Edits
 * flow out through three inverse listeners that write the typed text into the view model's
 * MutableLiveData. Changes flow back when that LiveData, observed through registrations made in
 * executeBindings, reports through onFieldChange, which sets a bit in mDirtyFlags and leads to
 * another executeBindings. That pass takes and clears the flags under the object's lock, re-reads
 * only the values whose bits are set, and pushes them into the views and the nested toolbar
 * binding.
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

import app.viewmodel.ChangePasswordViewModel;

import com.arisuvpn.android.R;

public class ChangePasswordBindingImpl extends ChangePasswordBinding  {

    /**
     * The toolbar layout is included inside the view at binding index 1, and its binding is stored
     * at index 5; 8 is the length of the bindings array that mapBindings fills.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(
            1
            , new String[] {"toolbar_light_dark"}
            , new int[] {5}
            , new int[] {R.layout.toolbar_light_dark});
        // Views found by id only and not bound to data: the content container goes to index 6 and
        // the button to index 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.content, 6);
        sViewsWithIds.put(R.id.changePasswordButton, 7);
    }
    // views
    private final CoordinatorLayout mboundView0;
    /**
     * The RelativeLayout at binding index 1, which hosts the included toolbar.
     */
    private final RelativeLayout rootLayout;
    // listeners
    private androidx.databinding.InverseBindingListener currentPasswordandroidDatabindingInverseBindingAdapterStringAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.currentPassword.getValue()
            String currentPasswordandroidTextGetCurrentPasswordText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(currentPasswordEditText);
            // viewModel
            ChangePasswordViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.currentPassword
            androidx.lifecycle.MutableLiveData<String> viewModelCurrentPassword = null;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelCurrentPassword = viewModel.getCurrentPassword();

                if (viewModelCurrentPassword != null) {
                    // read viewModel.currentPassword.setValue(currentPasswordandroidTextGetCurrentPasswordText)
                    viewModelCurrentPassword.setValue(((String) (currentPasswordandroidTextGetCurrentPasswordText)));
                }
            }
        }
    };
    /**
     * Same round trip for the new-password field: the text goes into getNewPassword(), whose
     * observer in slot 3 then sets dirty bit 0x8.
     */
    private androidx.databinding.InverseBindingListener newPasswordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.newPassword.getValue()
            String newPasswordandroidTextGetNewPasswordText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(newPasswordEditText);
            // viewModel
            ChangePasswordViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.newPassword
            androidx.lifecycle.MutableLiveData<String> viewModelNewPassword1 = null;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelNewPassword1 = viewModel.getNewPassword();

                if (viewModelNewPassword1 != null) {
                    // read viewModel.newPassword.setValue(newPasswordandroidTextGetNewPasswordText)
                    viewModelNewPassword1.setValue(((String) (newPasswordandroidTextGetNewPasswordText)));
                }
            }
        }
    };
    /**
     * Same round trip for the confirm field: the text goes into getConfirmPassword(), observed in
     * slot 2, which sets dirty bit 0x4.
     */
    private androidx.databinding.InverseBindingListener confirmPasswordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.confirmPassword.getValue()
            String confirmPasswordandroidTextGetConfirmPasswordText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(confirmPasswordEditText);
            // viewModel
            ChangePasswordViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.confirmPassword
            androidx.lifecycle.MutableLiveData<String> viewModelConfirmPassword = null;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelConfirmPassword = viewModel.getConfirmPassword();

                if (viewModelConfirmPassword != null) {
                    // read viewModel.confirmPassword.setValue(confirmPasswordandroidTextGetConfirmPasswordText)
                    viewModelConfirmPassword.setValue(((String) (confirmPasswordandroidTextGetConfirmPasswordText)));
                }
            }
        }
    };
    // state
    // bits: 0x1 toolbar, 0x2 currentPassword, 0x4 confirmPassword, 0x8 newPassword, 0x10 viewModel, 0x20 full rebind
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the tree under root into an 8-slot array, using sIncludes and
     * sViewsWithIds to place each view and the toolbar's binding; the private constructor then
     * takes them by index.
     */
    public ChangePasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
                                     View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8,
                                                 sIncludes, sViewsWithIds));
    }
    private ChangePasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
                                      Object[] bindings) {
        // 4 is the number of observable slots, matching cases 0 to 3 in onFieldChange. Indices: 7
        // button, 4 current, 6 form container, 3 new, 2 confirm, 5 toolbar binding.
        super(bindingComponent, root, 4
                , (Button) bindings[7]
                , (EditText) bindings[4]
                , (LinearLayout) bindings[6]
                , (EditText) bindings[3]
                , (EditText) bindings[2]
                , (ToolbarBinding) bindings[5]
        );
        this.currentPasswordEditText.setTag(null);
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[1];
        this.rootLayout.setTag(null);
        this.newPasswordEditText.setTag(null);
        this.confirmPasswordEditText.setTag(null);
        setContainedBinding(this.toolbarBinding);
        // Stores this binding in the root view's tag so it can be looked up from the view.
        setRootTag(root);
        // Replaces the all-ones start value of mDirtyFlags with 0x20 and requests a pass, so the
        // first executeBindings reads every value and attaches the text watchers.
        invalidateAll();
    }
    /**
     * Only fieldId 0 counts as a change; other ids return false, so no rebind is scheduled. The
     * bit 0x1 is tested by no mask in executeBindings; it only keeps hasPendingBindings true until
     * the next pass clears it.
     */
    private boolean onToolbarChanged(ToolbarBinding toolbarBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Reached from slot 3. Example: setValue on getNewPassword() gives flags 0x8, which matches
     * 0x3e and 0x38 but not 0x30, 0x32 or 0x34, so only the new-password field is re-read and set.
     */
    private boolean onNewPasswordChanged(androidx.lifecycle.MutableLiveData<String> viewModelNewPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Reached from slot 1; bit 0x2 selects the 0x32 branches, so only the current-password field
     * is refreshed.
     */
    private boolean onCurrentPasswordChanged(androidx.lifecycle.MutableLiveData<String> viewModelCurrentPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Reached from slot 2; bit 0x4 selects the 0x34 branches for the confirm field.
     */
    private boolean onConfirmPasswordChanged(androidx.lifecycle.MutableLiveData<String> viewModelConfirmPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Passes the owner on to the included toolbar, so both bindings observe LiveData under the
     * same lifecycle.
     */
    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.toolbarBinding.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Slot numbers must match the first argument of each updateLiveDataRegistration call in
     * executeBindings: 1 current, 2 confirm, 3 new. An unknown slot returns false, and nothing is
     * rebound.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onToolbarChanged((ToolbarBinding) object, fieldId);
            case 1 :
                return onCurrentPasswordChanged((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 2 :
                return onConfirmPasswordChanged((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 3 :
                return onNewPasswordChanged((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
        }
        return false;
    }

    /**
     * Stores the view model before setting bit 0x10. Because 0x10 is in every read mask, the title
     * and all three fields are re-read, and their registrations move to the new model's LiveData.
     * Property id 10 is passed on to listeners of this binding.
     */
    @Override
    public void setViewModel(ChangePasswordViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    /**
     * Copying and zeroing the flags inside the lock means a change that arrives during the pass
     * sets fresh bits for a later pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String newPasswordViewModelNewPasswordGetValue = null;
        ChangePasswordViewModel viewModel = mViewModel;
        String titleViewModelTitle = null;
        java.lang.String viewModelConfirmPasswordGetValue = null;
        java.lang.String viewModelCurrentPasswordGetValue = null;
        // 0x3e is every bit except the toolbar's 0x1, so a pass started only by the toolbar reads
        // nothing from the view model.
        if ((dirtyFlags & 0x3eL) != 0) {



                // 0x30 means a new view model or a full rebind. The title comes from a plain
                // getter, not LiveData, so it is refreshed only in these cases and stays null
                // without a view model.
                if ((dirtyFlags & 0x30L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.title
                            titleViewModelTitle = viewModel.getTitle();
                        }
                }
                // 0x32 adds the current-password bit. Registering slot 1 on each such pass keeps
                // the observer on whatever LiveData the current view model returns; without a view
                // model, null is passed and the field gets null text.
                if ((dirtyFlags & 0x32L) != 0) {


                        // read viewModel.currentPassword
                        androidx.lifecycle.LiveData<String> currentPasswordViewModelCurrentPassword = null;
                        if (viewModel != null) {
                            currentPasswordViewModelCurrentPassword = viewModel.getCurrentPassword();
                        }
                        updateLiveDataRegistration(1, currentPasswordViewModelCurrentPassword);


                        if (currentPasswordViewModelCurrentPassword != null) {
                            // read viewModel.currentPassword.getValue()
                            viewModelCurrentPasswordGetValue = currentPasswordViewModelCurrentPassword.getValue();
                        }
                }
                // 0x34 adds the confirm bit; its LiveData is registered in slot 2.
                if ((dirtyFlags & 0x34L) != 0) {


                        // read viewModel.confirmPassword
                        androidx.lifecycle.LiveData<String> confirmPasswordViewModelConfirmPassword = null;
                        if (viewModel != null) {
                            confirmPasswordViewModelConfirmPassword = viewModel.getConfirmPassword();
                        }
                        updateLiveDataRegistration(2, confirmPasswordViewModelConfirmPassword);


                        if (confirmPasswordViewModelConfirmPassword != null) {
                            // read viewModel.confirmPassword.getValue()
                            viewModelConfirmPasswordGetValue = confirmPasswordViewModelConfirmPassword.getValue();
                        }
                }
                // 0x38 adds the new-password bit; its LiveData is registered in slot 3.
                if ((dirtyFlags & 0x38L) != 0) {


                        // read viewModel.newPassword
                        androidx.lifecycle.LiveData<String> newPasswordViewModelNewPassword = null;
                        if (viewModel != null) {
                            newPasswordViewModelNewPassword = viewModel.getNewPassword();
                        }
                        updateLiveDataRegistration(3, newPasswordViewModelNewPassword);


                        if (newPasswordViewModelNewPassword != null) {
                            // read viewModel.newPassword.getValue()
                            newPasswordViewModelNewPasswordGetValue = newPasswordViewModelNewPassword.getValue();
                        }
                }
        }
        // The adapter's setText leaves the field alone when its content already equals the value,
        // so text that came in through the inverse listener is not written back over itself.
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.currentPasswordEditText, viewModelCurrentPasswordGetValue);
        }
        // Watchers are attached only on a full rebind (0x20), which invalidateAll sets. The null
        // before, on and after callbacks leave only the inverse listener.
        if ((dirtyFlags & 0x20L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.currentPasswordEditText, null, null, null, currentPasswordandroidDatabindingInverseBindingAdapterStringAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.newPasswordEditText, null, null, null, newPasswordandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.confirmPasswordEditText, null, null, null, confirmPasswordandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.newPasswordEditText, newPasswordViewModelNewPasswordGetValue);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.confirmPasswordEditText, viewModelConfirmPasswordGetValue);
        }
        // Setting the title here only marks the toolbar binding dirty; executeBindingsOn below
        // applies it in this same pass.
        if ((dirtyFlags & 0x30L) != 0) {

            this.toolbarBinding.setTitle((java.lang.String) titleViewModelTitle);
        }
        // Runs the toolbar's pending bindings now, after its title may have been set above.
        executeBindingsOn(this.toolbarBinding);
    }

    /**
     * True while this binding has any dirty bit, including the toolbar's 0x1, or while the toolbar
     * binding has its own.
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
     * Assigns rather than ORs, because 0x20 alone already selects every branch in executeBindings;
     * the toolbar is fully invalidated too.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x20L;
        }
        this.toolbarBinding.invalidateAll();
        requestRebind();
    }
}
