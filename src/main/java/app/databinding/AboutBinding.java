/*
 * Declares the about screen's binding surface. The constructor receives the list view and the
 * included toolbar binding already resolved from the layout, and setViewModel is left to the
 * implementation, which stores the model in mViewModel.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.github.shadowsocks.widget.IconedRecyclerView;

import app.viewmodel.AboutViewModel;

/**
 * Binding for the about screen: the included toolbar and the list of rows. The activity fills the
 * list itself.
 */
public abstract class AboutBinding extends ViewDataBinding {
  @NonNull
  public final IconedRecyclerView recyclerView;

  @NonNull
  public final ToolbarBinding toolbarBinding;

  protected AboutViewModel mViewModel;

  protected AboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      IconedRecyclerView recyclerView, ToolbarBinding toolbarBinding) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.toolbarBinding = toolbarBinding;
  }

  public abstract void setViewModel(@Nullable AboutViewModel viewModel);
}
