/*
 * Shows text in a glyph font loaded from the app's assets, so characters in its text appear as
 * icons.
 */
package com.github.shadowsocks.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

@SuppressLint("AppCompatCustomView")
class IconFontTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                       defStyleAttr: Int = 0)
    : TextView(context, attrs, defStyleAttr) {

    init {
        applyIconFont(context, attrs, defStyleAttr)
    }

    private fun applyIconFont(context: Context, attrs: AttributeSet?, defStyle: Int) {
        // The typeface is loaded from the asset file each time a view is constructed, and
        // construction fails if the file cannot be read.
        val typeface = Typeface.createFromAsset(context.assets, "iconfont/iconfont.ttf")
        setTypeface(typeface)
    }
}
