/*
 * Keeps five text views in two-way sync with the LiveData strings of a FindPasswordViewModel and
 * passes its title to the included toolbar. Each LiveData has its own observer slot and dirty bit.
 * setViewModel, the observer callbacks through onFieldChange, and invalidateAll set bits and
 * request a rebind. executeBindings then takes and clears the bits under the object lock and
 * touches only what they cover. The pairings are nameInput–code, emailInput–email,
 * passwordInput–passwordConfirm, confirmInput–password and submitButton–sendButtonText, and each
 * InverseBindingListener copies edits back along its pair.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.viewmodel.FindPasswordViewModel;

public class SettingsFormBindingImpl extends SettingsFormBinding  {

  /**
   * The view in slot 1 holds the included toolbar, whose binding goes into slot 7 of the 9.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(9);
    sIncludes.setIncludes(1, 
        new String[] {"toolbar_light_dark"},
        new int[] {7},
        new int[] {com.arisuvpn.android.R.layout.toolbar_light_dark});
    // Only formWrap, in slot 8, is found by layout id. Slot 0 is the root, and the other slots
    // come from binding tags.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.arisuvpn.android.R.id.content, 8);
  }

  /**
   * This is slot 1, the view that contains the included toolbar. It has no field in the base
   * class.
   */
  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * This is slot 2. It is held only here, not in the base class, and is bound two-way to
   * viewModel.getEmail().
   */
  @NonNull
  private final EditText emailInput;

  /**
   * Copies nameInput's text into viewModel.getCode() whenever the text changes. The text is
   * dropped if the model or that LiveData is null. The write comes back through the slot-4
   * observer as bit 0x10.
   */
  private InverseBindingListener nameInputListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getCode()
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(nameInput);
            // localize variables for thread safety
            // viewModel.getCode()
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelCode = null;
            // viewModel
            FindPasswordViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getCode() != null
            boolean viewModelCodeJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelCode = viewModel.getCode();

                viewModelCodeJavaLangObjectNull = (viewModelCode) != (null);
                if (viewModelCodeJavaLangObjectNull) {




                    viewModelCode.setValue(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
  /**
   * Same pattern for emailInput into viewModel.getEmail(). The write returns as bit 0x4 through
   * slot 2.
   */
  private InverseBindingListener emailInputListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getEmail()
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(emailInput);
            // localize variables for thread safety
            // viewModel.getEmail()
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelEmail = null;
            // viewModel
            FindPasswordViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getEmail() != null
            boolean viewModelEmailJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelEmail = viewModel.getEmail();

                viewModelEmailJavaLangObjectNull = (viewModelEmail) != (null);
                if (viewModelEmailJavaLangObjectNull) {




                    viewModelEmail.setValue(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
  /**
   * Copies passwordInput's text into viewModel.getPasswordConfirm(), the same property its forward
   * binding in executeBindings reads. The write returns as bit 0x8 through slot 3.
   */
  private InverseBindingListener passwordInputListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getPasswordConfirm()
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(passwordInput);
            // localize variables for thread safety
            // viewModel.getPasswordConfirm()
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPasswordConfirm = null;
            // viewModel
            FindPasswordViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getPasswordConfirm() != null
            boolean viewModelPasswordConfirmJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelPasswordConfirm = viewModel.getPasswordConfirm();

                viewModelPasswordConfirmJavaLangObjectNull = (viewModelPasswordConfirm) != (null);
                if (viewModelPasswordConfirmJavaLangObjectNull) {




                    viewModelPasswordConfirm.setValue(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
  /**
   * Copies confirmInput's text into viewModel.getPassword(), the property its forward binding
   * shows. The write returns as bit 0x20 through slot 5.
   */
  private InverseBindingListener confirmInputListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getPassword()
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(confirmInput);
            // localize variables for thread safety
            // viewModel.getPassword()
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPassword = null;
            // viewModel
            FindPasswordViewModel viewModel = mViewModel;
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
   * Copies the button's label into viewModel.getSendButtonText() whenever the label changes,
   * including when executeBindings sets it. That write returns as bit 0x2 through slot 1. The next
   * pass then finds the label unchanged, because the adapter's setText skips equal text, so the
   * cycle ends there.
   */
  private InverseBindingListener submitButtonListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getSendButtonText()
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(submitButton);
            // localize variables for thread safety
            // viewModel.getSendButtonText()
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelSendButtonText = null;
            // viewModel
            FindPasswordViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getSendButtonText() != null
            boolean viewModelSendButtonTextJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelSendButtonText = viewModel.getSendButtonText();

                viewModelSendButtonTextJavaLangObjectNull = (viewModelSendButtonText) != (null);
                if (viewModelSendButtonTextJavaLangObjectNull) {




                    viewModelSendButtonText.setValue(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
  /**
   * The bits are 0x1 toolbar, 0x2 sendButtonText, 0x4 email, 0x8 passwordConfirm, 0x10 code, 0x20
   * password, 0x40 view model replaced and 0x80 full rebind. The field starts fully set, and the
   * constructor's invalidateAll narrows it to 0x80.
   */
  private long mDirtyFlags = -1L;

  public SettingsFormBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private SettingsFormBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 6 is the number of observed objects: the toolbar and five LiveData strings, at local ids
    // 0 to 5 as dispatched in onFieldChange.
    super(bindingComponent, root, 6
        , (android.widget.EditText) bindings[3]
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.EditText) bindings[6]
        , (android.widget.EditText) bindings[5]
        , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
        , (android.widget.Button) bindings[4]
        , (ToolbarBinding) bindings[7]
        );
    // Clears the binding tags that were used to locate these views.
    this.nameInput.setTag(null);
    this.rootLayout = (android.widget.RelativeLayout) bindings[1];
    this.rootLayout.setTag(null);
    this.emailInput = (android.widget.EditText) bindings[2];
    this.emailInput.setTag(null);
    this.passwordInput.setTag(null);
    this.confirmInput.setTag(null);
    this.coordinator.setTag(null);
    this.submitButton.setTag(null);
    // Attaches the toolbar as a child binding, tags the root with this binding, then schedules the
    // first full pass.
    setContainedBinding(this.toolbar);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs, because 0x80 by itself appears in every mask in executeBindings.
      // It therefore drives every read, every write, the title and the watcher setup.
      mDirtyFlags = 0x80L;
    }
    toolbar.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Stays true while any own bit remains; otherwise the answer is whatever the toolbar reports.
    synchronized(this) {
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
    // Forwarded so the toolbar's observers follow the same lifecycle owner.
    super.setLifecycleOwner(lifecycleOwner);
    toolbar.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public void setViewModel(@Nullable FindPasswordViewModel viewModel) {
    // The model is stored before 0x40 is marked, so the scheduled pass reads the new one. Null is
    // accepted, and that pass then writes null into all five views and the title.
    this.mViewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x40L;
    }
    // Tells property listeners on this binding that the model changed, before scheduling the
    // rebind.
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local ids match the updateLiveDataRegistration slots in executeBindings. The handler names
    // follow views, not properties: case 4 (code) goes to onChangeNameInput and case 5 (password)
    // to onChangeConfirmInput.
    switch (localFieldId) {
      case 0 :
        return onToolbarChanged((ToolbarBinding) object, fieldId);
      case 1 :
        return onChangeSubmitButton((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
      case 2 :
        return onChangeEmailInput((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
      case 3 :
        return onChangePasswordInput((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
      case 4 :
        return onChangeNameInput((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
      case 5 :
        return onChangeConfirmInput((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeNameInput(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelCode, int fieldId) {
    // Only field id 0, the whole-object change a LiveData reports, marks bit 0x10. Any other id
    // returns false and triggers no rebind.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeEmailInput(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelEmail, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  /**
   * Observer slot 3 is viewModel.getPasswordConfirm(), so this marks bit 0x8, which refreshes
   * passwordInput.
   */
  private boolean onChangePasswordInput(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPasswordConfirm, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  /**
   * Observer slot 5 is viewModel.getPassword(), and bit 0x20 refreshes confirmInput.
   */
  private boolean onChangeConfirmInput(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPassword, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeSubmitButton(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelSendButtonText, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  /**
   * Bit 0x1 is in no mask in executeBindings. A toolbar change is handled by the executeBindingsOn
   * call that ends every pass.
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

  @Override
  protected void executeBindings() {
    // Snapshots and clears the bits in one locked step, so changes arriving during the view
    // updates are kept for the next pass.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String viewModelSendButtonTextGetValue = null;
    java.lang.String viewModelEmailGetValue = null;
    java.lang.String viewModelTitle = null;
    java.lang.String viewModelPasswordConfirmGetValue = null;
    java.lang.String viewModelPasswordGetValue = null;
    androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPassword = null;
    java.lang.String viewModelCodeGetValue = null;
    androidx.lifecycle.MutableLiveData<java.lang.String> viewModelSendButtonText = null;
    androidx.lifecycle.MutableLiveData<java.lang.String> viewModelEmail = null;
    FindPasswordViewModel viewModel = mViewModel;
    androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPasswordConfirm = null;
    androidx.lifecycle.MutableLiveData<java.lang.String> viewModelCode = null;

    // 0xfe is every bit except the toolbar's, so a toolbar-only change skips all model reads.
    if ((dirtyFlags & 0xfeL) != 0) {


        // Each block tests its own bit plus 0xc0 (new model or full pass). Example: a
        // sendButtonText change gives dirtyFlags 0x2. 0x2 & 0xc2 is nonzero while 0x2 & 0xc4 is
        // zero, so only this LiveData is reread and only submitButton is rewritten.
        if ((dirtyFlags & 0xc2L) != 0) {

                if (viewModel != null) {
                    // read viewModel.sendButtonText
                    viewModelSendButtonText = viewModel.getSendButtonText();
                }
                // Moves the slot-1 observer to the current LiveData and releases any on a previous
                // model's object. With no model this passes null and stops observing.
                updateLiveDataRegistration(1, viewModelSendButtonText);


                if (viewModelSendButtonText != null) {
                    // read viewModel.sendButtonText.getValue()
                    viewModelSendButtonTextGetValue = viewModelSendButtonText.getValue();
                }
        }
        if ((dirtyFlags & 0xc4L) != 0) {

                if (viewModel != null) {
                    // read viewModel.email
                    viewModelEmail = viewModel.getEmail();
                }
                updateLiveDataRegistration(2, viewModelEmail);


                if (viewModelEmail != null) {
                    // read viewModel.email.getValue()
                    viewModelEmailGetValue = viewModelEmail.getValue();
                }
        }
        if ((dirtyFlags & 0xc8L) != 0) {

                if (viewModel != null) {
                    // read viewModel.passwordConfirm
                    viewModelPasswordConfirm = viewModel.getPasswordConfirm();
                }
                updateLiveDataRegistration(3, viewModelPasswordConfirm);


                if (viewModelPasswordConfirm != null) {
                    // read viewModel.passwordConfirm.getValue()
                    viewModelPasswordConfirmGetValue = viewModelPasswordConfirm.getValue();
                }
        }
        // The title comes from a plain getter with no observer. Later title changes therefore show
        // only after setViewModel or invalidateAll.
        if ((dirtyFlags & 0xc0L) != 0) {

                if (viewModel != null) {
                    // read viewModel.title
                    viewModelTitle = viewModel.getTitle();
                }
        }
        if ((dirtyFlags & 0xd0L) != 0) {

                if (viewModel != null) {
                    // read viewModel.code
                    viewModelCode = viewModel.getCode();
                }
                updateLiveDataRegistration(4, viewModelCode);


                if (viewModelCode != null) {
                    // read viewModel.code.getValue()
                    viewModelCodeGetValue = viewModelCode.getValue();
                }
        }
        if ((dirtyFlags & 0xe0L) != 0) {

                if (viewModel != null) {
                    // read viewModel.password
                    viewModelPassword = viewModel.getPassword();
                }
                updateLiveDataRegistration(5, viewModelPassword);


                if (viewModelPassword != null) {
                    // read viewModel.password.getValue()
                    viewModelPasswordGetValue = viewModelPassword.getValue();
                }
        }
    }
        // Each view write reuses the mask of its read, so a value is written only in a pass where
        // it was freshly read. If the model was null, that value is null.
        if ((dirtyFlags & 0xd0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameInput, viewModelCodeGetValue);
        }
        // 0x80 is set only by invalidateAll, so the five text watchers are attached on the first
        // pass and again only after a full invalidation.
        if ((dirtyFlags & 0x80L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.nameInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, nameInputListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.emailInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, emailInputListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.passwordInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordInputListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.confirmInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, confirmInputListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.submitButton, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, submitButtonListener);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emailInput, viewModelEmailGetValue);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.passwordInput, viewModelPasswordConfirmGetValue);
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.confirmInput, viewModelPasswordGetValue);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.submitButton, viewModelSendButtonTextGetValue);
        }
        if ((dirtyFlags & 0xc0L) != 0) {

            // Hands the title to the toolbar binding; the toolbar's own pass then runs in
            // executeBindingsOn below.
            this.toolbar.setTitle(viewModelTitle);
        }
        executeBindingsOn(toolbar);
    }
}
