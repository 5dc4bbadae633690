/*
 * Exposes a toolbar and its title TextView, plus a title string that a subclass shows in that
 * TextView through setTitle.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ToolbarBinding extends ViewDataBinding {
    public final Toolbar toolbar;
    public final TextView titleText;
    protected String title;

    protected ToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Toolbar toolbar, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.titleText = titleText;
    }

    public abstract void setTitle(String title);
}
