/*
 * Binds the personal layout: mapBindings fills six slots, with the toolbar's binding in slot 2 and
 * the three list views after it. setViewModel and invalidateAll set dirty bits and request a
 * rebind. executeBindings writes the view model's account label into the toolbar title and then
 * runs the toolbar's own bindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.arisuvpn.android.R;

import app.viewmodel.AccountViewModel;

public class PersonalBindingImpl extends PersonalBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(6);
    // The toolbar layout is included inside slot 1, and its binding takes slot 2.
    sIncludes.setIncludes(1, 
            new String[] {"toolbar_light_dark"},
            new int[] {2},
            new int[] {R.layout.toolbar_light_dark});
    sViewsWithIds = new SparseIntArray();
    // Ids map to slots 3 to 5, which the constructor passes in reverse: slot 5 to the download
    // list, 4 to main and 3 to phone.
    sViewsWithIds.put(R.id.personal_phone, 3);
    sViewsWithIds.put(R.id.personal_main, 4);
    sViewsWithIds.put(R.id.personal_download, 5);
  }

  // views
  @NonNull
  private final android.widget.LinearLayout contentTop;
  @NonNull
  private final android.widget.LinearLayout contentBottom;
  // runtime

  private long mDirtyFlags = -1;
  public PersonalBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private PersonalBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (com.github.shadowsocks.widget.IconedRecyclerView) bindings[5]
        , (com.github.shadowsocks.widget.IconedRecyclerView) bindings[4]
        , (com.github.shadowsocks.widget.IconedRecyclerView) bindings[3]
        , (app.databinding.ToolbarBinding) bindings[2]
        );
    this.contentTop = (android.widget.LinearLayout) bindings[0];
    this.contentTop.setTag(null);
    this.contentBottom = (android.widget.LinearLayout) bindings[1];
    this.contentBottom.setTag(null);
    // Links the toolbar to this binding so rebind requests from it are handled here.
    setContainedBinding(this.toolbar);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 is the full-invalidate bit; the toolbar is invalidated as well, so both bindings
        // rebind.
        mDirtyFlags = 0x4L;
    }
    toolbar.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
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
  public void setViewModel(@Nullable AccountViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // 0x2 marks a new view model, which passes the 0x6 mask in executeBindings.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(5);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    toolbar.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeIncludedToolbar((app.databinding.ToolbarBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeIncludedToolbar(ToolbarBinding IncludedToolbar, int fieldId) {
    // A toolbar change with field id 0 sets 0x1 and reports true; other ids are ignored.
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
    long dirtyFlags = 0;
    synchronized(this) {
      // Read and reset under the lock, so updates during this pass schedule a new pass and are not
      // lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String viewModelAccountLabel = null;
    app.viewmodel.AccountViewModel viewModel = mViewModel;
    // Example: flags of 0x1 from a toolbar change give 0x1 & 0x6 = 0, so the title is skipped.
    // Flags of 0x2 or 0x4 read the label again, which is null if no view model is set.
    if ((dirtyFlags & 0x6L) != 0) {
      if (viewModel != null) {
        // read viewModel.accountLabel
        viewModelAccountLabel = viewModel.getAccountLabel();
      }
    }
    if ((dirtyFlags & 0x6L) != 0) {
      this.toolbar.setTitle(viewModelAccountLabel);
    }
    // Called last so the toolbar applies the title set above in the same pass.
    ViewDataBinding.executeBindingsOn(toolbar);
  }
}
