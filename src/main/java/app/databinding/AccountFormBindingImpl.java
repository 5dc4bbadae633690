/*
 * Keeps the account form and an AccountViewModel in step in both directions. executeBindings reads
 * the view model's title, sendLabel and alert LiveData into inputField1, actionButton and
 * inputField2, while three InverseBindingListeners copy user edits back into the same LiveData.
 * Changes reach the binding through onFieldChange, which turns a LiveData update into one dirty
 * bit; setViewModel and invalidateAll set the broader bits. Every pass takes the flags under the
 * lock, re-reads only what those bits select, and re-registers the LiveData it read.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.viewmodel.AccountViewModel;

import com.arisuvpn.android.R;

public class AccountFormBindingImpl extends AccountFormBinding {

  /**
   * No include table is needed, as this layout embeds no other binding layout.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slots 4 to 6 are views with ids but no expressions. Slot 0 is the root, slots 1 and 2 are
    // the edit texts and slot 3 is the button, giving seven slots.
    sViewsWithIds.put(R.id.title, 4);
    sViewsWithIds.put(R.id.mbclose, 5);
    sViewsWithIds.put(R.id.mbopen, 6);
  }

  // views
  @NonNull
  private final android.widget.LinearLayout rootLayout;
  // Inverse Binding Event Handlers
  private InverseBindingListener buttonTextListener = new InverseBindingListener() {
    // Two-way path for the button. It reads the current text and hands it to viewModel.sendLabel
    // via setValue(). When the view model or sendLabel is null, the change goes nowhere.
    @Override
    public void onChange() {
      // Inverse of viewModel.sendLabel.getValue()
      String callbackArg_0 = TextViewBindingAdapter.getTextString(actionButton);
      // localize variables for thread safety
      // viewModel != null
      boolean viewModelJavaLangObjectNull = false;
      // viewModel.sendLabel
      androidx.lifecycle.MutableLiveData<java.lang.String> viewModelSendLabel = null;
      // viewModel
      AccountViewModel viewModel = mViewModel;
      // viewModel.sendLabel != null
      boolean viewModelSendLabelJavaLangObjectNull = false;



      viewModelJavaLangObjectNull = (viewModel) != (null);
      if (viewModelJavaLangObjectNull) {


        // The LiveData is fetched anew on each change rather than cached, so it always follows the
        // current model.
        viewModelSendLabel = viewModel.getSendLabel();

        viewModelSendLabelJavaLangObjectNull = (viewModelSendLabel) != (null);
        if (viewModelSendLabelJavaLangObjectNull) {




          // Reached only when both the view model and its sendLabel exist at the moment of the
          // change.
          viewModelSendLabel.setValue(((java.lang.String) (callbackArg_0)));
        }
      }
    }
  };
  /**
   * When the binding observes title, writing it sends the edit back as a 0x1 change, and
   * inputField1 is set again to the text it already holds.
   */
  private InverseBindingListener inputField1TextListener = new InverseBindingListener() {
    // Same pattern for inputField1, writing into viewModel.title.
    @Override
    public void onChange() {
      // Inverse of viewModel.title.getValue()
      String callbackArg_0 = TextViewBindingAdapter.getTextString(inputField1);
      // localize variables for thread safety
      // viewModel != null
      boolean viewModelJavaLangObjectNull = false;
      // viewModel
      AccountViewModel viewModel = mViewModel;
      // viewModel.title != null
      boolean viewModelTitleJavaLangObjectNull = false;
      // viewModel.title
      androidx.lifecycle.MutableLiveData<java.lang.String> viewModelTitle = null;



      viewModelJavaLangObjectNull = (viewModel) != (null);
      if (viewModelJavaLangObjectNull) {


        viewModelTitle = viewModel.getTitle();

        viewModelTitleJavaLangObjectNull = (viewModelTitle) != (null);
        if (viewModelTitleJavaLangObjectNull) {




          // setValue must run on the main thread, which holds here because this is called from a
          // text watcher.
          viewModelTitle.setValue(((java.lang.String) (callbackArg_0)));
        }
      }
    }
  };
  private InverseBindingListener inputField2TextListener = new InverseBindingListener() {
    // Same pattern for inputField2, writing into viewModel.alert.
    @Override
    public void onChange() {
      // Inverse of viewModel.alert.getValue()
      String callbackArg_0 = TextViewBindingAdapter.getTextString(inputField2);
      // localize variables for thread safety
      // viewModel != null
      boolean viewModelJavaLangObjectNull = false;
      // viewModel
      AccountViewModel viewModel = mViewModel;
      // viewModel.alert != null
      boolean viewModelAlertJavaLangObjectNull = false;
      // viewModel.alert
      androidx.lifecycle.MutableLiveData<java.lang.String> viewModelAlert = null;



      viewModelJavaLangObjectNull = (viewModel) != (null);
      if (viewModelJavaLangObjectNull) {


        viewModelAlert = viewModel.getAlert();

        viewModelAlertJavaLangObjectNull = (viewModelAlert) != (null);
        if (viewModelAlertJavaLangObjectNull) {




          viewModelAlert.setValue(((java.lang.String) (callbackArg_0)));
        }
      }
    }
  };
  // runtime

  private long mDirtyFlags = -1;
  /**
   * The public constructor resolves the views once. The private one casts each array entry, so a
   * layout whose slot holds a different view type fails here with a ClassCastException.
   */
  public AccountFormBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private AccountFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Three local fields. Slots 0, 1 and 2 observe title, sendLabel and alert, matching the
    // updateLiveDataRegistration calls in executeBindings.
    super(bindingComponent, root, 3
        , (android.widget.Button) bindings[3]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[4]
        , (android.widget.EditText) bindings[1]
        , (android.widget.EditText) bindings[2]
        );
    // Bound views carry a binding marker in their tag from the layout. Clearing it once the views
    // are resolved frees the tag.
    this.actionButton.setTag(null);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.inputField1.setTag(null);
    this.inputField2.setTag(null);
    setRootTag(root);
    // Ends construction with a full invalidation, so the first pass fills every text and attaches
    // the watchers.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x10 is the full-invalidate flag and is set only here. Every mask below includes it, so
        // all three texts are rebound and the watchers are attached.
        mDirtyFlags = 0x10L;
    }
    // requestRebind only schedules the pass and executeBindings runs later, so several
    // invalidations before then merge into one pass.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // A pass is pending whenever any bit is set. With no included bindings, there is nothing else
    // to ask.
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable AccountViewModel viewModel) {
    // Bit 0x8 lies in all three value masks, so every LiveData is re-read and re-registered.
    this.mViewModel = viewModel;
    synchronized(this) {
      // Setting the bit does not touch the old model's LiveData; they are dropped only when the
      // next pass re-registers slots 0 to 2.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(10);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the registration slot: 0 is title (0x1), 1 is sendLabel (0x2) and 2 is alert
    // (0x4). Any other id reports no change.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelTitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
      case 1 :
        return onChangeViewModelSendLabel((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
      case 2 :
        return onChangeViewModelAlert((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelSendLabel(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelSendLabel, int fieldId) {
    // Only fieldId 0 marks the binding dirty. Other ids return false and leave the flags
    // untouched.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  /**
   * Sets 0x1, which selects only the title block and inputField1's text in the next pass.
   */
  private boolean onChangeViewModelTitle(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelTitle, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  /**
   * Sets 0x4, which selects only the alert block and inputField2's text.
   */
  private boolean onChangeViewModelAlert(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelAlert, int fieldId) {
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
    // Example: after an edit to inputField2 the flags are 0x4. 0x4 & 0x1f is nonzero, 0x4 & 0x19
    // and 0x4 & 0x1a are 0, and 0x4 & 0x1c is 0x4, so only alert is read and only inputField2 is
    // set.
    long dirtyFlags = 0;
    synchronized(this) {
      // Flags are taken and cleared under the lock, so a bit set during this pass stays for the
      // next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // localize variables for thread safety
    // viewModel.title.getValue()
    java.lang.String viewModelTitleGetValue = null;
    // viewModel.sendLabel.getValue()
    java.lang.String viewModelSendLabelGetValue = null;
    // viewModel.alert.getValue()
    java.lang.String viewModelAlertGetValue = null;
    // viewModel
    AccountViewModel viewModel = mViewModel;
    // viewModel.sendLabel
    androidx.lifecycle.MutableLiveData<java.lang.String> viewModelSendLabel = null;
    // viewModel.title
    androidx.lifecycle.MutableLiveData<java.lang.String> viewModelTitle = null;
    // viewModel.alert
    androidx.lifecycle.MutableLiveData<java.lang.String> viewModelAlert = null;

    // 0x1f covers all five flags. Each block reads one LiveData when its own bit, the view-model
    // bit 0x8 or the full bit 0x10 is set. For example, title uses 0x19 = 0x10 | 0x8 | 0x1.
    if ((dirtyFlags & 0x1fL) != 0) {

        if ((dirtyFlags & 0x19L) != 0) {

                if (viewModel != null) {
                    // read viewModel.title
                    viewModelTitle = viewModel.getTitle();
                }
                // Registration runs even when viewModelTitle is null, so slot 0 always follows the
                // current title object.
                updateLiveDataRegistration(0, viewModelTitle);

                // getValue also yields null while the LiveData has never been set, which reaches
                // inputField1 the same way as a missing model.
                if (viewModelTitle != null) {
                    // read viewModel.title.getValue()
                    viewModelTitleGetValue = viewModelTitle.getValue();
                }
        }
        // 0x1a = 0x10 | 0x8 | 0x2 selects sendLabel.
        if ((dirtyFlags & 0x1aL) != 0) {

                if (viewModel != null) {
                    // read viewModel.sendLabel
                    viewModelSendLabel = viewModel.getSendLabel();
                }
                // Slot 1 must match case 1 of onFieldChange. Renumbering one without the other
                // routes sendLabel changes to the wrong bit.
                updateLiveDataRegistration(1, viewModelSendLabel);

                if (viewModelSendLabel != null) {
                    // read viewModel.sendLabel.getValue()
                    viewModelSendLabelGetValue = viewModelSendLabel.getValue();
                }
        }
        // 0x1c = 0x10 | 0x8 | 0x4 selects alert.
        if ((dirtyFlags & 0x1cL) != 0) {

                if (viewModel != null) {
                    // read viewModel.alert
                    viewModelAlert = viewModel.getAlert();
                }
                // Slot 2 likewise matches case 2 and bit 0x4.
                updateLiveDataRegistration(2, viewModelAlert);

                if (viewModelAlert != null) {
                    // read viewModel.alert.getValue()
                    viewModelAlertGetValue = viewModelAlert.getValue();
                }
        }
    }
    // actionButton's text follows sendLabel, and its watcher writes back through
    // buttonTextListener, which makes the button's label two-way as well.
    if ((dirtyFlags & 0x1aL) != 0) {

      TextViewBindingAdapter.setText(this.actionButton, viewModelSendLabelGetValue);
    }
    // Watchers are attached only on a full invalidation, not on every value change, so each view
    // gets its listener once per invalidateAll.
    if ((dirtyFlags & 0x10L) != 0) {

      // Passing null for the three callbacks means only the inverse listener is installed on each
      // view.
      TextViewBindingAdapter.setTextWatcher(this.actionButton, null, null, null, buttonTextListener);
      // Watchers go on before inputField1 and inputField2 get their text below, so when that fill
      // changes the text it runs their listeners and writes the same values back into title and
      // alert. actionButton is filled above, before its watcher.
      TextViewBindingAdapter.setTextWatcher(this.inputField1, null, null, null, inputField1TextListener);
      TextViewBindingAdapter.setTextWatcher(this.inputField2, null, null, null, inputField2TextListener);
    }
    // With no view model or no title, viewModelTitleGetValue stays null and that null is what gets
    // passed on.
    if ((dirtyFlags & 0x19L) != 0) {

      TextViewBindingAdapter.setText(this.inputField1, viewModelTitleGetValue);
    }
    if ((dirtyFlags & 0x1cL) != 0) {

      TextViewBindingAdapter.setText(this.inputField2, viewModelAlertGetValue);
    }
  }
  /* flag mapping
      flag 0 (0x1L): viewModel.title
      flag 1 (0x2L): viewModel.sendLabel
      flag 2 (0x4L): viewModel.alert
      flag 3 (0x8L): viewModel
      flag 4 (0x10L): null
    flag mapping end*/
}
