/*
 * Holds final references to five views of a status row: two images, an icon-font text and two text
 * views. A subclass sets them once through the constructor. No layout variables are declared.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.github.shadowsocks.widget.IconFontTextView;

public abstract class StatusItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  @NonNull
  public final IconFontTextView iconFont;

  @NonNull
  public final TextView mainText;

  /**
   * subIcon is passed after mainText but before subText, so the constructor's argument order
   * differs from the subclass's slot order.
   */
  @NonNull
  public final ImageView subIcon;

  @NonNull
  public final TextView subText;

  protected StatusItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, IconFontTextView iconFont, TextView mainText, ImageView subIcon,
      TextView subText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.iconFont = iconFont;
    this.mainText = mainText;
    this.subIcon = subIcon;
    this.subText = subText;
  }
}
