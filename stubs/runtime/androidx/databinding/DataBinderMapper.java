// Stand-in for androidx.databinding.DataBinderMapper of the AndroidX data binding runtime (not
// served by any registry): maps a layout id to its binding class. The app's DataBinderMapperImpl
// extends it.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
  /**
   * This stub declares only the single-view form; the real DataBinderMapper also declares one for
   * several root views.
   */
  public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int layoutId);
}
