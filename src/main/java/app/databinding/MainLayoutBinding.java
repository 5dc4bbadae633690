/*
 * Holds references to the views of the main screen layout, plus an included toolbar binding. A
 * concrete subclass locates each view and passes it to the constructor, which only stores them.
 * The class declares no layout variables, so callers have nothing to set and use the fields
 * directly.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.github.shadowsocks.widget.IconFontTextView;

public abstract class MainLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout areaWrap;

  @NonNull
  public final LottieAnimationView connectAnimation;

  @NonNull
  public final Button updateButton;

  @NonNull
  public final IconFontTextView iconDrop;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final ImageView nationalFlag;

  @NonNull
  public final RadioButton autoRadio;

  @NonNull
  public final RadioButton globalRadio;

  @NonNull
  public final RadioGroup modeGroup;

  @NonNull
  public final LinearLayout radioWrap;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final LinearLayout serverWrap;

  /**
   * This is a nested binding for an included layout, not a view. The subclass forwards
   * invalidation, lifecycle and execution to it.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final RelativeLayout statusWrap;

  @NonNull
  public final TextView connectText;

  @NonNull
  public final TextView connectStatusText;

  @NonNull
  public final TextView serverText;

  protected MainLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout areaWrap, LottieAnimationView connectAnimation, Button updateButton,
      IconFontTextView iconDrop, ProgressBar loadingBar, ImageView nationalFlag,
      RadioButton autoRadio, RadioButton globalRadio, RadioGroup modeGroup, LinearLayout radioWrap,
      RelativeLayout rootLayout, LinearLayout serverWrap, ToolbarBinding toolbar,
      RelativeLayout statusWrap, TextView connectText, TextView connectStatusText,
      TextView serverText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.areaWrap = areaWrap;
    this.connectAnimation = connectAnimation;
    this.updateButton = updateButton;
    this.iconDrop = iconDrop;
    this.loadingBar = loadingBar;
    this.nationalFlag = nationalFlag;
    this.autoRadio = autoRadio;
    this.globalRadio = globalRadio;
    this.modeGroup = modeGroup;
    this.radioWrap = radioWrap;
    this.rootLayout = rootLayout;
    this.serverWrap = serverWrap;
    this.toolbar = toolbar;
    this.statusWrap = statusWrap;
    this.connectText = connectText;
    this.connectStatusText = connectStatusText;
    this.serverText = serverText;
  }
}
