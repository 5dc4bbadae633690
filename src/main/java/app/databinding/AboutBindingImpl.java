/*
 * Binds the about layout, whose only expression is the toolbar title. The included toolbar binding
 * is a child here: invalidation, pending checks, lifecycle owner and execution are all passed down
 * to it, and executeBindings sets its title before running the toolbar's own pass. Dirty bits are
 * guarded by the binding's lock and are taken and cleared at the start of each pass.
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

import app.viewmodel.AboutViewModel;

public class AboutBindingImpl extends AboutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Three slots. The root (slot 0) includes the toolbar into slot 1; the list is slot 2.
    sIncludes = new ViewDataBinding.IncludedLayouts(3);
    sIncludes.setIncludes(0, 
            new String[] {"toolbar_light_dark"},
            new int[] {1},
            new int[] {R.layout.toolbar_light_dark});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.aboutList, 2);
  }

  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;
  // bits: 0x1 toolbar, 0x2 viewModel, 0x4 full rebind
  private long mDirtyFlags = -1;

  /**
   * mapBindings walks the root and fills a three-entry array by slot, with the toolbar binding
   * placed in slot 1 according to the include table.
   */
  public AboutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private AboutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field, slot 0, watches the toolbar.
    super(bindingComponent, root, 1
        , (com.github.shadowsocks.widget.IconedRecyclerView) bindings[2]
        , (app.databinding.ToolbarBinding) bindings[1]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Marks the toolbar as contained, so its rebind requests are routed through this binding
    // instead of being scheduled separately.
    setContainedBinding(this.toolbarBinding);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L;
    }
    // The toolbar is reset too, so a full rebind also redraws its own views.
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
    // A dirty toolbar counts as pending here, because its pass runs only inside this binding's
    // executeBindings.
    if (toolbarBinding.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  /**
   * The layout reads nothing from the view model; it is kept for the screen's code.
   */
  @Override
  public void setViewModel(@Nullable AboutViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(10);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The toolbar binding holds its own owner and does not inherit this one, so the owner is
    // passed on explicitly.
    toolbarBinding.setLifecycleOwner(lifecycleOwner);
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
    if (fieldId == 0) {
      synchronized(this) {
          // Only a whole-object change (fieldId 0) marks 0x1. The pass this triggers sets nothing
          // here and only runs the toolbar's bindings.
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
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // The title is the layout's constant @string/about, set on a full rebind.
    if ((dirtyFlags & 0x4L) != 0) {
      this.toolbarBinding.setTitle(getRoot().getResources().getString(R.string.about));
    }
    // Runs after the title is set, so a new title appears in the same pass. It runs on every pass,
    // whatever bits were dirty.
    ViewDataBinding.executeBindingsOn(toolbarBinding);
  }
}
