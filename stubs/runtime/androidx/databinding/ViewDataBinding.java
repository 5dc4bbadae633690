// Stand-in for androidx.databinding.ViewDataBinding of the AndroidX data binding runtime
// (androidx.databinding:databinding-runtime, not served by any registry). Only the members the
// app's generated-style *Binding / *BindingImpl classes call.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding implements Observable {

  // Weak both ways: the binding holds its root, so a strong value would keep the key alive.
  private static final Map<View, WeakReference<ViewDataBinding>> ROOT_BINDINGS =
      new WeakHashMap<>();
  private static final Handler MAIN = new Handler(Looper.getMainLooper());

  private final View mRoot;
  private final LiveDataListener[] mLocalFieldObservers;
  private final List<OnPropertyChangedCallback> mCallbacks = new ArrayList<>();
  private ViewDataBinding mContainingBinding;
  private LifecycleOwner mLifecycleOwner;
  private LifecycleEventObserver mOnStartListener;
  private boolean mPendingRebind;
  private boolean mIsExecutingPendingBindings;
  private boolean mInLiveDataRegisterObserver;

  private final Runnable mRebindRunnable = () -> {
    synchronized (this) {
      mPendingRebind = false;
    }
    // This runs even while the root is detached from its window. The real class, on newer API
    // levels, waits until the root is attached again.
    executePendingBindings();
  };

  protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
    // bindingComponent is ignored in this stub. The real class checks that it is a
    // DataBindingComponent and keeps it for the binding's adapters.
    mRoot = root;
    mLocalFieldObservers = new LiveDataListener[localFieldCount];
  }

  public abstract void invalidateAll();

  public abstract boolean hasPendingBindings();

  protected abstract void executeBindings();

  protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

  public View getRoot() {
    return mRoot;
  }

  public LifecycleOwner getLifecycleOwner() {
    return mLifecycleOwner;
  }

  /** LiveData registered now or later is observed with this owner; bindings run once it starts. */
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    if (mLifecycleOwner == lifecycleOwner) {
      return;
    }
    if (mLifecycleOwner != null) {
      mLifecycleOwner.getLifecycle().removeObserver(mOnStartListener);
    }
    mLifecycleOwner = lifecycleOwner;
    if (lifecycleOwner != null) {
      if (mOnStartListener == null) {
        mOnStartListener = (source, event) -> {
          if (event == Lifecycle.Event.ON_START) {
            executePendingBindings();
          }
        };
      }
      lifecycleOwner.getLifecycle().addObserver(mOnStartListener);
    }
    for (LiveDataListener listener : mLocalFieldObservers) {
      if (listener != null) {
        listener.observe(lifecycleOwner);
      }
    }
  }

  protected void setRootTag(View view) {
    // The real class sets the binding as a keyed tag on the view; this stub keeps it in the weak
    // map instead.
    ROOT_BINDINGS.put(view, new WeakReference<>(this));
  }

  static ViewDataBinding getBinding(View view) {
    WeakReference<ViewDataBinding> binding = view == null ? null : ROOT_BINDINGS.get(view);
    return binding == null ? null : binding.get();
  }

  protected void setContainedBinding(ViewDataBinding binding) {
    if (binding != null) {
      binding.mContainingBinding = this;
    }
  }

  /** Schedules executePendingBindings on the main thread; waits while the owner is not started. */
  protected void requestRebind() {
    if (mContainingBinding != null) {
      mContainingBinding.requestRebind();
      return;
    }
    LifecycleOwner owner = mLifecycleOwner;
    if (owner != null
        && !owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
      return;
    }
    synchronized (this) {
      if (mPendingRebind) {
        return;
      }
      mPendingRebind = true;
    }
    // This posts to a main-thread Handler. The real class posts a Choreographer frame callback on
    // newer API levels, so there the bindings run with the next frame.
    MAIN.post(mRebindRunnable);
  }

  public void executePendingBindings() {
    if (mContainingBinding != null) {
      mContainingBinding.executePendingBindings();
    } else {
      executeBindingsInternal();
    }
  }

  private void executeBindingsInternal() {
    if (mIsExecutingPendingBindings) {
      requestRebind();
      return;
    }
    if (!hasPendingBindings()) {
      return;
    }
    mIsExecutingPendingBindings = true;
    try {
      executeBindings();
    } finally {
      mIsExecutingPendingBindings = false;
    }
  }

  protected static void executeBindingsOn(ViewDataBinding other) {
    other.executeBindingsInternal();
  }

  /** Observes the LiveData in slot localFieldId (null drops the slot); true if the slot changed. */
  protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> observable) {
    mInLiveDataRegisterObserver = true;
    try {
      LiveDataListener listener = mLocalFieldObservers[localFieldId];
      if (listener != null && listener.target == observable) {
        return false;
      }
      if (listener != null) {
        listener.observe(null);
        mLocalFieldObservers[localFieldId] = null;
      }
      if (observable == null) {
        return listener != null;
      }
      listener = new LiveDataListener(localFieldId, observable);
      mLocalFieldObservers[localFieldId] = listener;
      listener.observe(mLifecycleOwner);
      return true;
    } finally {
      mInLiveDataRegisterObserver = false;
    }
  }

  private void handleFieldChange(int localFieldId, Object object, int fieldId) {
    if (mInLiveDataRegisterObserver) {
      return;
    }
    if (onFieldChange(localFieldId, object, fieldId)) {
      requestRebind();
    }
  }

  @Override
  public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
    synchronized (mCallbacks) {
      mCallbacks.add(callback);
    }
  }

  @Override
  public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
    synchronized (mCallbacks) {
      mCallbacks.remove(callback);
    }
  }

  public void notifyPropertyChanged(int fieldId) {
    List<OnPropertyChangedCallback> callbacks;
    synchronized (mCallbacks) {
      callbacks = new ArrayList<>(mCallbacks);
    }
    for (OnPropertyChangedCallback callback : callbacks) {
      callback.onPropertyChanged(this, fieldId);
    }
  }

  /**
   * Fills the slots from the view tree: the root's "layout/x_N" tag, "binding_N" tags, the ids in
   * viewsWithIds, and included layouts (child roots tagged "layout/name_0" under a bound parent),
   * which are bound through the mapper.
   */
  protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
      int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
    Object[] bindings = new Object[numBindings];
    mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
    return bindings;
  }

  private static void mapBindings(DataBindingComponent bindingComponent, View view,
      Object[] bindings, IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
    if (getBinding(view) != null) {
      return;
    }
    String tag = view.getTag() instanceof String ? (String) view.getTag() : null;
    int index = -1;
    if (isRoot && tag != null && tag.startsWith("layout")) {
      index = tagIndex(tag, tag.lastIndexOf('_') + 1);
    } else if (tag != null && tag.startsWith("binding_")) {
      index = tagIndex(tag, "binding_".length());
    }
    if (index >= 0) {
      if (bindings[index] == null) {
        bindings[index] = view;
      }
    } else if (viewsWithIds != null && view.getId() > 0) {
      int idIndex = viewsWithIds.get(view.getId(), -1);
      if (idIndex >= 0 && bindings[idIndex] == null) {
        bindings[idIndex] = view;
      }
    }
    if (!(view instanceof ViewGroup)) {
      return;
    }
    ViewGroup group = (ViewGroup) view;
    String[] included = includes != null && index >= 0 ? includes.layouts[index] : null;
    for (int i = 0; i < group.getChildCount(); i++) {
      View child = group.getChildAt(i);
      int include = included == null ? -1 : includeIndex(child, included);
      if (include >= 0) {
        bindings[includes.indexes[index][include]] =
            DataBindingUtil.bind(bindingComponent, child, includes.layoutIds[index][include]);
      } else {
        mapBindings(bindingComponent, child, bindings, includes, viewsWithIds, false);
      }
    }
  }

  private static int includeIndex(View child, String[] layouts) {
    if (!(child.getTag() instanceof String)) {
      return -1;
    }
    String tag = (String) child.getTag();
    int slash = tag.indexOf('/');
    if (!tag.startsWith("layout") || !tag.endsWith("_0") || slash < 0) {
      return -1;
    }
    String name = tag.substring(slash + 1, tag.length() - 2);
    for (int i = 0; i < layouts.length; i++) {
      if (layouts[i].equals(name)) {
        return i;
      }
    }
    return -1;
  }

  private static int tagIndex(String tag, int start) {
    try {
      return start > 0 && start < tag.length() ? Integer.parseInt(tag.substring(start)) : -1;
    } catch (NumberFormatException e) {
      return -1;
    }
  }

  private class LiveDataListener implements Observer<Object> {
    final int localFieldId;
    final LiveData<?> target;

    LiveDataListener(int localFieldId, LiveData<?> target) {
      this.localFieldId = localFieldId;
      this.target = target;
    }

    /** Re-observes with owner; null only stops observing (no owner, no updates). */
    @SuppressWarnings("unchecked")
    void observe(LifecycleOwner owner) {
      LiveData<Object> liveData = (LiveData<Object>) target;
      liveData.removeObserver(this);
      if (owner != null) {
        liveData.observe(owner, this);
      }
    }

    @Override
    public void onChanged(Object value) {
      handleFieldChange(localFieldId, target, 0);
    }
  }

  /** Which layouts each bound slot includes, and the slots and layout ids their bindings take. */
  protected static class IncludedLayouts {
    public final String[][] layouts;
    public final int[][] indexes;
    public final int[][] layoutIds;

    public IncludedLayouts(int bindingCount) {
      layouts = new String[bindingCount][];
      indexes = new int[bindingCount][];
      layoutIds = new int[bindingCount][];
    }

    public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
      this.layouts[index] = layouts;
      this.indexes[index] = indexes;
      this.layoutIds[index] = layoutIds;
    }
  }
}
