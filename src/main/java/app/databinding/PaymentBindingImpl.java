/*
 * Maps a three-slot view array from the root: slot 0 is the root linear layout, and slots 1 and 2
 * are the radio group and recycler view found by id. No variables are bound, so invalidateAll sets
 * one dirty bit and executeBindings only clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.arisuvpn.android.R;

public class PaymentBindingImpl extends PaymentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.PayMonthsGroup, 1);
    sViewsWithIds.put(R.id.paymentRecyclerView, 2);
  }

  // views
  @NonNull
  private final android.widget.LinearLayout rootLayout;
  // runtime

  private long mDirtyFlags = -1;
  public PaymentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: the root layout plus the two ids listed in sViewsWithIds.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private PaymentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // No observed local fields; slot 1 feeds payMonthsGroup and slot 2 feeds paymentRecyclerView.
    super(bindingComponent, root, 0
        , (android.widget.RadioGroup) bindings[1]
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        );
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Leaves one dirty bit set, so hasPendingBindings is true until the first pass runs.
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
    // Only this binding's own flags matter here, because it contains no child bindings.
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
