/*
 * Binds the sign-up layout to a SignupViewModel. executeBindings reads four LiveData into the
 * email, password, confirm and referral fields, and reads the plain signupLabel into the included
 * toolbar's title, while four InverseBindingListeners copy edits back. LiveData updates arrive
 * through onFieldChange, which the shared onChange turns into one dirty bit per slot; setViewModel
 * and invalidateAll set the wider bits. The toolbar binding is a contained child whose
 * invalidation, pending state, lifecycle owner and pass are all driven from here.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.arisuvpn.android.R;

import app.viewmodel.SignupViewModel;

public class SignupBindingImpl extends SignupBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Eight slots. Slot 0 is the root, slot 1 the inner layout that includes the toolbar into slot
    // 6, slots 2 to 5 the bound inputs and slot 7 the content wrapper from the id table.
    sIncludes = new ViewDataBinding.IncludedLayouts(8);
    sIncludes.setIncludes(1, 
        new String[] {"toolbar_light_dark"},
        new int[] {6},
        new int[] {R.layout.toolbar_light_dark});
    sViewsWithIds = new SparseIntArray();
    // R.id.content only occupies slot 7; the constructors keep no reference to it.
    sViewsWithIds.put(R.id.content, 7);
  }

  // views
  @NonNull
  private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
  @NonNull
  private final android.widget.LinearLayout mboundView1;
  /**
   * Unlike email and password, the confirm and referral fields are private to this class.
   */
  @NonNull
  private final android.widget.EditText confirmEditText;
  @NonNull
  private final android.widget.EditText referralEditText;
  /**
   * Copies the field's text into viewModel.email. The edit is dropped when the model or that
   * LiveData is null.
   */
  private InverseBindingListener emailEditTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getEmail()
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(emailEditText);
            SignupViewModel viewModel = mViewModel;
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelEmail = null;
            if (viewModel != null) {
                viewModelEmail = viewModel.getEmail();
                if (viewModelEmail != null) {
                    viewModelEmail.setValue(callbackArg_0);
                }
            }
        }
    };
  /**
   * Copies the field's text into viewModel.password. The edit is dropped when the model or that
   * LiveData is null.
   */
  private InverseBindingListener passwordEditTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getPassword()
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(passwordEditText);
            // Called from a text watcher on the main thread, setValue here reaches the LiveData's
            // observers at once, including this binding's slot 2.
            SignupViewModel viewModel = mViewModel;
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPassword = null;
            if (viewModel != null) {
                viewModelPassword = viewModel.getPassword();
                if (viewModelPassword != null) {
                    viewModelPassword.setValue(callbackArg_0);
                }
            }
        }
    };
  /**
   * Copies the field's text into viewModel.passwordConfirm. The edit is dropped when the model or that
   * LiveData is null.
   */
  private InverseBindingListener confirmEditTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getPasswordConfirm()
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(confirmEditText);
            SignupViewModel viewModel = mViewModel;
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPasswordConfirm = null;
            if (viewModel != null) {
                viewModelPasswordConfirm = viewModel.getPasswordConfirm();
                if (viewModelPasswordConfirm != null) {
                    viewModelPasswordConfirm.setValue(callbackArg_0);
                }
            }
        }
    };
  /**
   * Copies the field's text into viewModel.referralCode. The edit is dropped when the model or that
   * LiveData is null.
   */
  private InverseBindingListener referralEditTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getReferralCode()
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(referralEditText);
            SignupViewModel viewModel = mViewModel;
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelReferralCode = null;
            if (viewModel != null) {
                viewModelReferralCode = viewModel.getReferralCode();
                if (viewModelReferralCode != null) {
                    viewModelReferralCode.setValue(callbackArg_0);
                }
            }
        }
    };
  // bits: 0x1 toolbar, 0x2 email, 0x4 password, 0x8 passwordConfirm, 0x10 referralCode,
  // 0x20 viewModel, 0x40 full rebind
  private long mDirtyFlags = -1L;

  /**
   * mapBindings fills the eight slots from the root. The private constructor then casts each one,
   * so a slot holding another view type fails with a ClassCastException.
   */
  public SignupBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private SignupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Five observed local fields: 0 the toolbar, 1 to 4 the view model's LiveData.
    super(bindingComponent, root, 5
        , (android.widget.EditText) bindings[2]
        , (android.widget.EditText) bindings[3]
        , (ToolbarBinding) bindings[6]
        );
    // Only the root, the inner layout and the four inputs have their tags cleared; the toolbar's
    // views belong to its own binding.
    this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    this.emailEditText.setTag(null);
    this.passwordEditText.setTag(null);
    this.confirmEditText = (android.widget.EditText) bindings[4];
    this.confirmEditText.setTag(null);
    this.referralEditText = (android.widget.EditText) bindings[5];
    this.referralEditText.setTag(null);
    // Once contained, the toolbar passes its rebind requests up to this binding, so both run in
    // one pass.
    setContainedBinding(this.toolbarBinding);
    setRootTag(root);
    // The full invalidation queues a first pass that fills every field, sets the title and
    // attaches the watchers.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x40 satisfies every mask and is the only bit that attaches the text watchers.
      mDirtyFlags = 0x40L;
    }
    // The toolbar is invalidated too, so a full pass here also redraws it.
    toolbarBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // The toolbar's pending work counts as this binding's, since its pass only runs inside
    // executeBindings below.
    if (toolbarBinding.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Forwarded because the included binding keeps its own owner.
    toolbarBinding.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public void setViewModel(@Nullable SignupViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      // 0x20 selects every block, including the signupLabel read. The old model's LiveData stay
      // observed until that pass re-registers slots 1 to 4.
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(10);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot 0 is the toolbar and slots 1 to 4 are the LiveData registered in executeBindings. Each
    // slot maps to bit 1 << slot; for example, slot 3 maps to 0x8 (passwordConfirm).
    switch (localFieldId) {
      case 0 :
        return onChange(0x1L, fieldId);
      case 1 :
        return onChange(0x2L, fieldId);
      case 2 :
        return onChange(0x4L, fieldId);
      case 3 :
        return onChange(0x8L, fieldId);
      case 4 :
        return onChange(0x10L, fieldId);
    }
    return false;
  }

  /**
   * Only fieldId 0, a whole-value change, marks the slot's bit.
   */
  private boolean onChange(long bit, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= bit;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // Example: an edit to the confirm field sets 0x8. 0x8 & 0x7e is nonzero, and of the block
    // masks only 0x68 shares that bit, so passwordConfirm alone is re-read and confirmEditText
    // alone is set, with no watcher or title work.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    SignupViewModel viewModel = mViewModel;
    java.lang.String viewModelSignupLabel = null;
    java.lang.String viewModelEmailGetValue = null;
    java.lang.String viewModelPasswordGetValue = null;
    java.lang.String viewModelPasswordConfirmGetValue = null;
    java.lang.String viewModelReferralCodeGetValue = null;

    // 0x7e is every bit but the toolbar's 0x1.
    if ((dirtyFlags & 0x7eL) != 0) {
        // signupLabel is a plain getter, read only on 0x20 or 0x40. It is not observed, so a later
        // change in the model shows only after setViewModel or invalidateAll.
        if ((dirtyFlags & 0x60L) != 0) {
            if (viewModel != null) {
                // read viewModel.signupLabel
                viewModelSignupLabel = viewModel.getSignupLabel();
            }
        }
        // 0x62 = 0x40 | 0x20 | 0x2. The other masks follow the same form, each with its own bit.
        if ((dirtyFlags & 0x62L) != 0) {
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelEmail = null;
            if (viewModel != null) {
                // read viewModel.email
                viewModelEmail = viewModel.getEmail();
            }
            // Registers even a null LiveData, so the previous model's one stops being observed.
            updateLiveDataRegistration(1, viewModelEmail);
            // getValue yields null while the LiveData is unset, and that null reaches setText just
            // as a missing model does.
            if (viewModelEmail != null) {
                viewModelEmailGetValue = viewModelEmail.getValue();
            }
        }
        if ((dirtyFlags & 0x64L) != 0) {
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPassword = null;
            if (viewModel != null) {
                // read viewModel.password
                viewModelPassword = viewModel.getPassword();
            }
            // Registers even a null LiveData, so the previous model's one stops being observed.
            updateLiveDataRegistration(2, viewModelPassword);
            if (viewModelPassword != null) {
                viewModelPasswordGetValue = viewModelPassword.getValue();
            }
        }
        if ((dirtyFlags & 0x68L) != 0) {
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPasswordConfirm = null;
            if (viewModel != null) {
                // read viewModel.passwordConfirm
                viewModelPasswordConfirm = viewModel.getPasswordConfirm();
            }
            // Registers even a null LiveData, so the previous model's one stops being observed.
            updateLiveDataRegistration(3, viewModelPasswordConfirm);
            if (viewModelPasswordConfirm != null) {
                viewModelPasswordConfirmGetValue = viewModelPasswordConfirm.getValue();
            }
        }
        if ((dirtyFlags & 0x70L) != 0) {
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelReferralCode = null;
            if (viewModel != null) {
                // read viewModel.referralCode
                viewModelReferralCode = viewModel.getReferralCode();
            }
            // Registers even a null LiveData, so the previous model's one stops being observed.
            updateLiveDataRegistration(4, viewModelReferralCode);
            if (viewModelReferralCode != null) {
                viewModelReferralCodeGetValue = viewModelReferralCode.getValue();
            }
        }
    }
    // Each field is set only under its own mask, so one field's change never resets the text in
    // another.
    if ((dirtyFlags & 0x62L) != 0) {
        // Typing in emailEditText writes email, whose observer marks 0x2, so this line sets the
        // field back to the value it already shows.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emailEditText, viewModelEmailGetValue);
    }
    if ((dirtyFlags & 0x64L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.passwordEditText, viewModelPasswordGetValue);
    }
    if ((dirtyFlags & 0x68L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.confirmEditText, viewModelPasswordConfirmGetValue);
    }
    if ((dirtyFlags & 0x70L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.referralEditText, viewModelReferralCodeGetValue);
    }
    // Watchers are attached after the texts are set, so on the first pass the initial fill does
    // not run the listeners and nothing is written back into the model.
    if ((dirtyFlags & 0x40L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.emailEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, emailEditTextListener);
        androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.passwordEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordEditTextListener);
        androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.confirmEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, confirmEditTextListener);
        androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.referralEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, referralEditTextListener);
    }
    if ((dirtyFlags & 0x60L) != 0) {
        // A null model or label passes null as the title.
        this.toolbarBinding.setTitle(viewModelSignupLabel);
    }
    // Runs on every pass, after setTitle, so the toolbar applies a new title and any of its own
    // dirty state in this same pass.
    executeBindingsOn(toolbarBinding);
  }
}
