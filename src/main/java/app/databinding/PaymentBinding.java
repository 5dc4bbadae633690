/*
 * Keeps typed references to a radio group and a recycler view, assigned once by the subclass
 * constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PaymentBinding extends ViewDataBinding {
  @NonNull
  public final RadioGroup payMonthsGroup;

  @NonNull
  public final RecyclerView paymentRecyclerView;

  /**
   * The radio group comes first and the recycler view second; the subclass passes them in this
   * order.
   */
  protected PaymentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioGroup payMonthsGroup, RecyclerView paymentRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.payMonthsGroup = payMonthsGroup;
    this.paymentRecyclerView = paymentRecyclerView;
  }
}
