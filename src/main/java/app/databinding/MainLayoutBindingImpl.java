/*
 * Binds the main screen layout without any layout variables. Its only jobs are to locate the views
 * and keep the included toolbar binding current. mapBindings fills 17 slots from the root view,
 * and the constructor casts them into the base-class fields. Every rebind just clears mDirtyFlags
 * and runs the toolbar's pending work.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

public class MainLayoutBindingImpl extends MainLayoutBinding {

  /**
   * The view at index 1, statusWrap, contains the included toolbar, whose binding lands in slot 2.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(17);
    sIncludes.setIncludes(1, 
        new String[] {"toolbar_light_dark"},
        new int[] {2},
        new int[] {com.arisuvpn.android.R.layout.toolbar_light_dark});
    // Views found by id fill slots 3 to 16. Slot 0 is the root and slot 1 is statusWrap, both
    // located through binding tags instead.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.arisuvpn.android.R.id.btn_update, 3);
    sViewsWithIds.put(com.arisuvpn.android.R.id.btnConnect, 4);
    sViewsWithIds.put(com.arisuvpn.android.R.id.txtConnect, 5);
    sViewsWithIds.put(com.arisuvpn.android.R.id.txtConnectStatus, 6);
    sViewsWithIds.put(com.arisuvpn.android.R.id.loading, 7);
    sViewsWithIds.put(com.arisuvpn.android.R.id.radio_wrap, 8);
    sViewsWithIds.put(com.arisuvpn.android.R.id.radioModeGroup, 9);
    sViewsWithIds.put(com.arisuvpn.android.R.id.radioGlobal, 10);
    sViewsWithIds.put(com.arisuvpn.android.R.id.radioAuto, 11);
    sViewsWithIds.put(com.arisuvpn.android.R.id.area_wrap, 12);
    sViewsWithIds.put(com.arisuvpn.android.R.id.server_wrap, 13);
    sViewsWithIds.put(com.arisuvpn.android.R.id.nationalFlag, 14);
    sViewsWithIds.put(com.arisuvpn.android.R.id.txtServer, 15);
    sViewsWithIds.put(com.arisuvpn.android.R.id.icon_drop, 16);
  }

  /**
   * The bits are 0x1 toolbar changed and 0x4 full rebind. The field starts fully set and is
   * narrowed to 0x4 by the constructor's invalidateAll.
   */
  private long mDirtyFlags = -1L;

  public MainLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }

  private MainLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 1 is the number of observed objects: the toolbar binding at local id 0.
    super(bindingComponent, root, 1
        , (android.widget.LinearLayout) bindings[12]
        , (com.airbnb.lottie.LottieAnimationView) bindings[4]
        , (android.widget.Button) bindings[3]
        , (com.github.shadowsocks.widget.IconFontTextView) bindings[16]
        , (android.widget.ProgressBar) bindings[7]
        , (android.widget.ImageView) bindings[14]
        , (android.widget.RadioButton) bindings[11]
        , (android.widget.RadioButton) bindings[10]
        , (android.widget.RadioGroup) bindings[9]
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.LinearLayout) bindings[13]
        , (ToolbarBinding) bindings[2]
        , (android.widget.RelativeLayout) bindings[1]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[15]
        );
    // Clears the binding tags on the two views that were located by tag.
    this.rootLayout.setTag(null);
    setContainedBinding(this.toolbar);
    this.statusWrap.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // The toolbar is invalidated as well, so hasPendingBindings stays true until both have run.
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
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    toolbar.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onToolbarChanged((ToolbarBinding) object, fieldId);
    }
    return false;
  }
  private boolean onToolbarChanged(ToolbarBinding Toolbar, int fieldId) {
    // A toolbar change sets 0x1 and returns true, so the base class schedules a rebind, which then
    // re-executes the toolbar.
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
    // No view here holds a bound value, so the bits are cleared without being read and all the
    // work goes to the toolbar.
    synchronized(this) {
      mDirtyFlags = 0;
    }
    executeBindingsOn(toolbar);
  }
}
