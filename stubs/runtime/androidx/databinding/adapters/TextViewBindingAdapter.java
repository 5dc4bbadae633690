// Stand-in for androidx.databinding.adapters.TextViewBindingAdapter of the AndroidX data binding
// adapters (not served by any registry): the android:text binding and its two-way text watcher.
package androidx.databinding.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.databinding.InverseBindingListener;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class TextViewBindingAdapter {
  // The view itself holds its watcher; weak here so the map keeps neither alive.
  private static final Map<TextView, WeakReference<TextWatcher>> WATCHERS = new WeakHashMap<>();

  /** Leaves the view alone when the text is unchanged, which ends the two-way update loop. */
  public static void setText(TextView view, CharSequence text) {
    CharSequence oldText = view.getText();
    if (text == oldText || (text == null && oldText.length() == 0)) {
      return;
    }
    // This compares characters only, so new text with the same characters but other spans is
    // skipped. The real adapter compares Spanned text with equals.
    if (text != null && oldText != null && text.toString().contentEquals(oldText)) {
      return;
    }
    view.setText(text);
  }

  public static String getTextString(TextView view) {
    return view.getText().toString();
  }

  /** Replaces the watcher this adapter set before; textAttrChanged hears every text change. */
  public static void setTextWatcher(TextView view, final BeforeTextChanged before,
      final OnTextChanged on, final AfterTextChanged after,
      final InverseBindingListener textAttrChanged) {
    TextWatcher newValue = null;
    if (before != null || on != null || after != null || textAttrChanged != null) {
      newValue = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int afterCount) {
          if (before != null) {
            before.beforeTextChanged(s, start, count, afterCount);
          }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int beforeCount, int count) {
          if (on != null) {
            on.onTextChanged(s, start, beforeCount, count);
          }
          if (textAttrChanged != null) {
            textAttrChanged.onChange();
          }
        }

        @Override
        public void afterTextChanged(Editable s) {
          if (after != null) {
            after.afterTextChanged(s);
          }
        }
      };
    }
    WeakReference<TextWatcher> old = newValue == null ? WATCHERS.remove(view)
        : WATCHERS.put(view, new WeakReference<>(newValue));
    TextWatcher oldValue = old == null ? null : old.get();
    if (oldValue != null) {
      view.removeTextChangedListener(oldValue);
    }
    if (newValue != null) {
      view.addTextChangedListener(newValue);
    }
  }

  public interface AfterTextChanged {
    void afterTextChanged(Editable s);
  }

  public interface BeforeTextChanged {
    void beforeTextChanged(CharSequence s, int start, int count, int after);
  }

  public interface OnTextChanged {
    void onTextChanged(CharSequence s, int start, int before, int count);
  }
}
