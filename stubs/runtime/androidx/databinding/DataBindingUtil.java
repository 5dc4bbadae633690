// Stand-in for androidx.databinding.DataBindingUtil of the AndroidX data binding runtime (not
// served by any registry): inflates a data binding layout and binds it through the app's
// DataBinderMapperImpl.
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
  private static final DataBinderMapper sMapper = new DataBinderMapperImpl();
  private static DataBindingComponent sDefaultComponent = null;

  private DataBindingUtil() {
  }

  public static DataBindingComponent getDefaultComponent() {
    // Always null in this stub, which lacks the real class's setDefaultComponent.
    return sDefaultComponent;
  }

  public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
      ViewGroup parent, boolean attachToParent) {
    boolean useChildren = parent != null && attachToParent;
    int startChildren = useChildren ? parent.getChildCount() : 0;
    View view = inflater.inflate(layoutId, parent, attachToParent);
    if (useChildren) {
      return bindToAddedViews(parent, startChildren, layoutId);
    }
    return bind(sDefaultComponent, view, layoutId);
  }

  public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
    activity.setContentView(layoutId);
    ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
    return bindToAddedViews(content, 0, layoutId);
  }

  @SuppressWarnings("unchecked")
  static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root,
      int layoutId) {
    ViewDataBinding existing = ViewDataBinding.getBinding(root);
    return (T) (existing != null ? existing : sMapper.getDataBinder(component, root, layoutId));
  }

  private static <T extends ViewDataBinding> T bindToAddedViews(ViewGroup parent, int start,
      int layoutId) {
    // Zero or several added roots throw here, unlike the real DataBindingUtil, which binds several
    // added roots together.
    if (parent.getChildCount() - start != 1) {
      throw new IllegalStateException("Expected one view added from the layout");
    }
    return bind(sDefaultComponent, parent.getChildAt(parent.getChildCount() - 1), layoutId);
  }
}
