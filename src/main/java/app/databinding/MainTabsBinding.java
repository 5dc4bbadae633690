/*
 * Gives typed access to a tabbed screen: a tab strip, a pager, two option layouts with their text
 * views and an included toolbar binding. It also holds the view model that the subclass reads when
 * binding.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.viewmodel.PaymentsViewModel;

public abstract class MainTabsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout alignLayout;

  @NonNull
  public final TextView alipayText;

  @NonNull
  public final TextView wxpayText;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final LinearLayout wxpayLayout;

  /**
   * Set through setViewModel and may be null, in which case the subclass passes a null title to
   * the toolbar.
   */
  protected PaymentsViewModel mViewModel;

  /**
   * The toolbar parameter sits between tabLayout and viewPager, so the subclass must pass its
   * arguments in that order.
   */
  protected MainTabsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout alignLayout, TextView alipayText, TextView wxpayText, TabLayout tabLayout,
      ToolbarBinding toolbar, ViewPager viewPager, LinearLayout wxpayLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alignLayout = alignLayout;
    this.alipayText = alipayText;
    this.wxpayText = wxpayText;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
    this.wxpayLayout = wxpayLayout;
  }

  @NonNull
  public final ToolbarBinding toolbar;

  public abstract void setViewModel(@Nullable PaymentsViewModel viewModel);
}
