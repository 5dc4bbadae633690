/*
 * Keeps the email and password fields in two-way sync with the LiveData strings of a
 * LoginViewModel. setViewModel, the LiveData observers routed through onFieldChange, and
 * invalidateAll each set a bit in mDirtyFlags and request a rebind. executeBindings then takes and
 * clears those bits under the object lock, reads only the values they cover and pushes them into
 * the views. In the other direction, the two InverseBindingListener fields copy typed text back
 * into the LiveData. The included toolbar binding is invalidated, queried and executed alongside
 * this one.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.viewmodel.LoginViewModel;

public class LoginFormBindingImpl extends LoginFormBinding  {

  /**
   * Tells mapBindings that the view at index 1 holds one included toolbar layout, whose binding
   * goes into slot 4 of the 8-slot array.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(8);
    sIncludes.setIncludes(1, 
        new String[] {"toolbar_light_dark"},
        new int[] {4},
        new int[] {com.arisuvpn.android.R.layout.toolbar_light_dark});
    // Maps layout ids to slots for views found by id rather than by binding tag: slot 5 becomes
    // formWrap, 6 signupButton and 7 loginButton.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.arisuvpn.android.R.id.content, 5);
    sViewsWithIds.put(com.arisuvpn.android.R.id.signupButton, 6);
    sViewsWithIds.put(com.arisuvpn.android.R.id.loginButton, 7);
  }

  @NonNull
  private final LinearLayout rootLayout;

  /**
   * Runs when the email text changes and copies it into viewModel.getEmailOrMobile(). The text is
   * dropped if the model or that LiveData is null. The write comes back through the slot-0
   * observer as dirty bit 0x1.
   */
  private InverseBindingListener emailInputListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getEmailOrMobile()
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(emailInput);
            // localize variables for thread safety
            // viewModel
            LoginViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getEmailOrMobile() != null
            boolean viewModelEmailOrMobileJavaLangObjectNull = false;
            // viewModel.getEmailOrMobile()
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelEmailOrMobile = null;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelEmailOrMobile = viewModel.getEmailOrMobile();

                viewModelEmailOrMobileJavaLangObjectNull = (viewModelEmailOrMobile) != (null);
                if (viewModelEmailOrMobileJavaLangObjectNull) {




                    viewModelEmailOrMobile.setValue(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
  /**
   * Same path for passwordInput into viewModel.getPassword(). Its write returns through the slot-2
   * observer as bit 0x4.
   */
  private InverseBindingListener passwordInputListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getPassword()
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(passwordInput);
            // localize variables for thread safety
            // viewModel.getPassword()
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPassword = null;
            // viewModel
            LoginViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getPassword() != null
            boolean viewModelPasswordJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelPassword = viewModel.getPassword();

                viewModelPasswordJavaLangObjectNull = (viewModelPassword) != (null);
                if (viewModelPasswordJavaLangObjectNull) {




                    viewModelPassword.setValue(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
  /**
   * The bits are 0x1 email LiveData, 0x2 toolbar, 0x4 password LiveData, 0x8 view model replaced
   * and 0x10 full rebind. The field starts with every bit set, and the constructor's invalidateAll
   * narrows it to 0x10.
   */
  private long mDirtyFlags = -1L;

  public LoginFormBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private LoginFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings
      ) {
    // The 3 is the number of observed objects to track, matching local ids 0 to 2 in
    // onFieldChange.
    super(bindingComponent, root, 3
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.EditText) bindings[2]
        , (android.widget.Button) bindings[7]
        , (android.widget.EditText) bindings[3]
        , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
        , (android.widget.Button) bindings[6]
        , (ToolbarBinding) bindings[4]
        );
    this.emailInput.setTag(null);
    this.rootLayout = (android.widget.LinearLayout) bindings[1];
    this.rootLayout.setTag(null);
    this.passwordInput.setTag(null);
    this.coordinator.setTag(null);
    // Attaches the toolbar as a child binding, tags the root with this binding, then schedules the
    // first full pass.
    setContainedBinding(this.toolbar);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs, because 0x10 alone is in every mask in executeBindings and so
      // drives every read, every write and the watcher setup.
      mDirtyFlags = 0x10L;
    }
    toolbar.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Stays true while any own bit is set; otherwise the answer is whatever the toolbar reports.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (toolbar.hasPendingBindings()) {
        return true;
      }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    toolbar.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public void setViewModel(@Nullable LoginViewModel viewModel) {
    // The model is stored before the bit is set, so the scheduled pass reads the new one. Null is
    // accepted, and that pass then writes null into both fields.
    this.mViewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local ids match the updateLiveDataRegistration slots: 0 email LiveData, 1 toolbar, 2
    // password LiveData. Returning true asks the base class for a rebind; unknown ids return
    // false.
    switch (localFieldId) {
      case 0 :
        return onChangeEmailInput((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
      case 1 :
        return onToolbarChanged((ToolbarBinding) object, fieldId);
      case 2 :
        return onChangePasswordInput((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeEmailInput(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelEmailOrMobile, int fieldId) {
    // Only field id 0, the whole-object change a LiveData reports, sets a bit. Any other id is
    // ignored.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onToolbarChanged(ToolbarBinding Toolbar, int fieldId) {
    // Bit 0x2 is in none of the masks in executeBindings, so a toolbar change leads only to the
    // final executeBindingsOn call.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangePasswordInput(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPassword, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // Copies and clears the bits in one locked step. A change that arrives while the views are
    // updated therefore sets fresh bits for the next pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String viewModelPasswordGetValue = null;
    androidx.lifecycle.MutableLiveData<java.lang.String> viewModelEmailOrMobile = null;
    LoginViewModel viewModel = mViewModel;
    androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPassword = null;
    java.lang.String viewModelEmailOrMobileGetValue = null;

    // 0x1d is every bit except the toolbar's, so a toolbar-only change skips all model reads.
    if ((dirtyFlags & 0x1dL) != 0) {


        // Example: after setViewModel, dirtyFlags is 0x8, and 0x8 & 0x19 is nonzero. The email
        // LiveData is therefore fetched, observed and its value read.
        if ((dirtyFlags & 0x19L) != 0) {

                if (viewModel != null) {
                    // read viewModel.emailOrMobile
                    viewModelEmailOrMobile = viewModel.getEmailOrMobile();
                }
                // Moves the slot-0 observer onto the current LiveData and drops the one on a
                // previous model's object. With a null model this passes null and leaves slot 0
                // unobserved.
                updateLiveDataRegistration(0, viewModelEmailOrMobile);


                if (viewModelEmailOrMobile != null) {
                    // read viewModel.emailOrMobile.getValue()
                    viewModelEmailOrMobileGetValue = viewModelEmailOrMobile.getValue();
                }
        }
        if ((dirtyFlags & 0x1cL) != 0) {

                if (viewModel != null) {
                    // read viewModel.password
                    viewModelPassword = viewModel.getPassword();
                }
                updateLiveDataRegistration(2, viewModelPassword);


                if (viewModelPassword != null) {
                    // read viewModel.password.getValue()
                    viewModelPasswordGetValue = viewModelPassword.getValue();
                }
        }
    }
    // The write reuses the mask of the read, so with a null model or value the field is set from
    // null.
    if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emailInput, viewModelEmailOrMobileGetValue);
    }
    // Only invalidateAll sets 0x10, so the two text watchers are attached on the first pass and
    // again only after a full invalidation.
    if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.emailInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, emailInputListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.passwordInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordInputListener);
    }
    if ((dirtyFlags & 0x1cL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.passwordInput, viewModelPasswordGetValue);
    }
    // Runs the toolbar's pending work last, on every pass, whatever bits were set.
    executeBindingsOn(toolbar);
  }
}
