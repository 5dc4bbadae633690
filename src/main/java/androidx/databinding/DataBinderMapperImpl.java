/*
 * Turns an inflated layout's resource id into the binding object for it. getDataBinder compares
 * the id against each known layout in turn and constructs the matching binding implementation over
 * the given view and component. The first equal id wins, and the mapper keeps no state, so every
 * call builds a fresh binding. An id not in the list yields null, which callers must handle as a
 * layout with no binding.
 */
package androidx.databinding;

import android.view.View;

import app.databinding.AboutBindingImpl;
import app.databinding.ChangePasswordBindingImpl;
import app.databinding.EmailFormBindingImpl;
import app.databinding.FragmentHolderBindingImpl;
import app.databinding.LoginFormBindingImpl;
import app.databinding.MainLayoutBindingImpl;
import app.databinding.MainTabsBindingImpl;
import app.databinding.PaymentBindingImpl;
import app.databinding.PersonalBindingImpl;
import app.databinding.PhoneInputBindingImpl;
import app.databinding.SettingsFormBindingImpl;
import app.databinding.SignupBindingImpl;
import app.databinding.ToolbarBindingImpl;

import com.arisuvpn.android.R;

/**
 * The app's data binding layouts and the binding class of each.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  public DataBinderMapperImpl() {
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutId == R.layout.toolbar_light_dark) return new ToolbarBindingImpl(component, view);
    // Layouts and bindings are not paired by name: layout_main yields FragmentHolderBindingImpl
    // and layout_entry yields MainLayoutBindingImpl, so check this table rather than guess from a
    // layout's name.
    if (layoutId == R.layout.layout_main) return new FragmentHolderBindingImpl(component, view);
    if (layoutId == R.layout.layout_entry) return new MainLayoutBindingImpl(component, view);
    if (layoutId == R.layout.layout_login) return new LoginFormBindingImpl(component, view);
    if (layoutId == R.layout.layout_signup) return new SignupBindingImpl(component, view);
    if (layoutId == R.layout.layout_sms_login) return new PhoneInputBindingImpl(component, view);
    if (layoutId == R.layout.layout_find_password) return new SettingsFormBindingImpl(component, view);
    if (layoutId == R.layout.layout_completeinfo) return new EmailFormBindingImpl(component, view);
    if (layoutId == R.layout.layout_change_password) return new ChangePasswordBindingImpl(component, view);
    if (layoutId == R.layout.layout_personal) return new PersonalBindingImpl(component, view);
    if (layoutId == R.layout.layout_payments) return new MainTabsBindingImpl(component, view);
    if (layoutId == R.layout.layout_payments_pay) return new PaymentBindingImpl(component, view);
    if (layoutId == R.layout.layout_about) return new AboutBindingImpl(component, view);
    return null;
  }
}
