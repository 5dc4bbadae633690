/*
 * Builds the list-layout binding: mapBindings scans the root view once into a five-slot array,
 * then the constructor hands the three list views to the base class and keeps the two container
 * layouts. No variables are bound, so the dirty-flag cycle only records that a first pass is
 * pending and then clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.arisuvpn.android.R;

public class ExplanListsBindingImpl extends ExplanListsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Id-to-slot map for mapBindings: each listed view id lands at that index, after the two
    // container layouts in slots 0 and 1.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.introduceList, 2);
    sViewsWithIds.put(R.id.basicList, 3);
    sViewsWithIds.put(R.id.premiumList, 4);
  }

  // views
  @NonNull
  private final android.widget.LinearLayout topContainer;
  @NonNull
  private final android.widget.LinearLayout bottomContainer;
  // runtime

  private long mDirtyFlags = -1;
  public ExplanListsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private ExplanListsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are reordered to fit the base constructor: slot 3 (basicList) first, then 2
    // (introduceList), then 4 (premiumList). The 0 means no observed local fields.
    super(bindingComponent, root, 0
        , (com.github.shadowsocks.widget.ExplanRecycleView) bindings[3]
        , (com.github.shadowsocks.widget.ExplanRecycleView) bindings[2]
        , (com.github.shadowsocks.widget.ExplanRecycleView) bindings[4]
        );
    this.topContainer = (android.widget.LinearLayout) bindings[0];
    // Clears the view's tag once the view has been mapped to its slot.
    this.topContainer.setTag(null);
    this.bottomContainer = (android.widget.LinearLayout) bindings[1];
    this.bottomContainer.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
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
    switch (localFieldId) {
        default:
            return false;
    }
  }

  @Override
  protected void executeBindings() {
      synchronized(this) {
          mDirtyFlags = 0;
      }
  }
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
