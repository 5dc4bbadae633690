/*
 * Locates the six views of a status row and does nothing more. With no includes, no variables and
 * no observed fields, a binding pass only clears mDirtyFlags. hasPendingBindings is true from
 * construction until that first pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class StatusItemBindingImpl extends StatusItemBinding  {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    // There are no included layouts. Slot 0 is the root, and slots 1 to 5 are found by layout id.
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.arisuvpn.android.R.id.icon, 1);
    sViewsWithIds.put(com.arisuvpn.android.R.id.iconfont, 2);
    sViewsWithIds.put(com.arisuvpn.android.R.id.mainText, 3);
    sViewsWithIds.put(com.arisuvpn.android.R.id.subText, 4);
    sViewsWithIds.put(com.arisuvpn.android.R.id.subIcon, 5);
  }

  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * Bit 0x2 marks a full rebind. The field starts fully set and is narrowed to 0x2 by the
   * constructor.
   */
  private long mDirtyFlags = -1L;

  public StatusItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private StatusItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 0 means no observed objects, which is why onFieldChange has nothing to dispatch and
    // returns false.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (com.github.shadowsocks.widget.IconFontTextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.TextView) bindings[4]
        );
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // No view carries a bound value, so the pass only resets the bits.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
