/*
 * Binds the tabbed layout: mapBindings fills a nine-slot array that includes the toolbar's
 * binding, and the constructor hands the views to the base class. setViewModel and invalidateAll
 * set bits in mDirtyFlags and request a rebind. executeBindings then copies the view model's
 * payments title into the toolbar and runs the toolbar's own pending bindings. The toolbar is
 * local field 0, so its changes also mark this binding dirty.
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

import app.viewmodel.PaymentsViewModel;

public class MainTabsBindingImpl extends MainTabsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // The layout in slot 1 includes the toolbar layout, and that layout's binding is placed in
    // slot 2.
    sIncludes = new ViewDataBinding.IncludedLayouts(9);
    sIncludes.setIncludes(1, 
            new String[] {"toolbar_light_dark"},
            new int[] {2},
            new int[] {R.layout.toolbar_light_dark});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tablayout, 3);
    sViewsWithIds.put(R.id.viewpager, 4);
    sViewsWithIds.put(R.id.wxpayBtn, 5);
    sViewsWithIds.put(R.id.btnWxpay, 6);
    sViewsWithIds.put(R.id.alignBtn, 7);
    sViewsWithIds.put(R.id.btnAlipay, 8);
  }

  // views
  @NonNull
  private final android.widget.LinearLayout contentTop;
  @NonNull
  private final android.widget.LinearLayout contentBottom;
  // runtime

  private long mDirtyFlags = -1;
  public MainTabsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private MainTabsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One observed local field, the toolbar. Slots are reordered to the base parameter order, so
    // alignLayout comes from slot 7 and toolbar from slot 2.
    super(bindingComponent, root, 1
        , (android.widget.LinearLayout) bindings[7]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[6]
        , (com.google.android.material.tabs.TabLayout) bindings[3]
        , (app.databinding.ToolbarBinding) bindings[2]
        , (androidx.viewpager.widget.ViewPager) bindings[4]
        , (android.widget.LinearLayout) bindings[5]
        );
    this.contentTop = (android.widget.LinearLayout) bindings[0];
    this.contentTop.setTag(null);
    this.contentBottom = (android.widget.LinearLayout) bindings[1];
    this.contentBottom.setTag(null);
    // Links the toolbar to this binding so the toolbar's rebind requests are routed through it.
    setContainedBinding(this.toolbar);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x4 means a full invalidate; it falls inside the 0x6 mask in executeBindings, so the
        // title is read again.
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
    // Pending toolbar work also counts, because its bindings run inside this binding's pass.
    if (toolbar.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable PaymentsViewModel ViewModel) {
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
    // Forwards the owner so the included toolbar uses the same lifecycle.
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
    // Only field id 0 sets bit 0x1; any other id is ignored and the method returns false.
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
      // Copy and clear under the lock, so changes that arrive during this pass set new bits and
      // cause another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String viewModelPaymentsTitle = null;
    app.viewmodel.PaymentsViewModel viewModel = mViewModel;
    // Example: a toolbar-only change leaves 0x1, and 0x1 & 0x6 is 0, so the title is not set
    // again. setViewModel gives 0x2 and invalidateAll gives 0x4, and both pass the mask. A null
    // view model yields a null title.
    if ((dirtyFlags & 0x6L) != 0) {
      if (viewModel != null) {
        // read viewModel.paymentsTitle
        viewModelPaymentsTitle = viewModel.getPaymentsTitle();
      }
    }
    if ((dirtyFlags & 0x6L) != 0) {
      this.toolbar.setTitle(viewModelPaymentsTitle);
    }
    // Runs after setTitle so the toolbar applies the new title in the same pass.
    ViewDataBinding.executeBindingsOn(toolbar);
  }
}
