/*
 * Exposes three icon list views and an included toolbar binding. It also holds an account view
 * model, which the subclass reads to set the toolbar title.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.github.shadowsocks.widget.IconedRecyclerView;

import app.viewmodel.AccountViewModel;

public abstract class PersonalBinding extends ViewDataBinding {
  @NonNull
  public final IconedRecyclerView personalDownloadList;

  @NonNull
  public final IconedRecyclerView personalMainList;

  @NonNull
  public final IconedRecyclerView personalPhoneList;

  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * Assigned by the subclass's setViewModel; if it is null, the toolbar gets a null title on the
   * next pass.
   */
  protected AccountViewModel mViewModel;

  /**
   * List arguments run download, main, phone, then the toolbar; the subclass must keep this order.
   */
  protected PersonalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      IconedRecyclerView personalDownloadList, IconedRecyclerView personalMainList,
      IconedRecyclerView personalPhoneList, ToolbarBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.personalDownloadList = personalDownloadList;
    this.personalMainList = personalMainList;
    this.personalPhoneList = personalPhoneList;
    this.toolbar = toolbar;
  }

  public abstract void setViewModel(@Nullable AccountViewModel viewModel);
}
