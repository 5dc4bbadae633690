/*
 * Throttles view clicks. setOnClickWithTrigger keeps the delay and the last click time in view
 * tags, and a click runs the block only when at least the delay has passed since the previous
 * click.
 */
package app.http

import android.view.View

import com.arisuvpn.android.R

fun <T : View> T.setOnClickWithTrigger(delay: Long = 600, block: (T) -> Unit) {
    triggerDelay = delay
    setOnClickListener {
        if (clickEnable()) {
            block(this)
        }
    }
}

private fun <T : View> T.clickEnable(): Boolean {
    var flag = false
    val currentClickTime = System.currentTimeMillis()
    if ((currentClickTime - triggerLastTime) >= triggerDelay) {
        flag = true
    }
    // Updated even for rejected clicks, so rapid tapping keeps extending the wait: with 600 ms,
    // clicks at 0, 400 and 900 run only the first.
    triggerLastTime = currentClickTime
    return flag
}

private var <T : View> T.triggerDelay: Long
    get() = if (getTag(R.id.triggerDelayKey) != null) getTag(R.id.triggerDelayKey) as Long else 0
    set(value) {
        setTag(R.id.triggerDelayKey, value)
    }

private var <T : View> T.triggerLastTime: Long
    get() = if (getTag(R.id.triggerLastTimeKey) != null) getTag(R.id.triggerLastTimeKey) as Long else 0
    set(value) {
        setTag(R.id.triggerLastTimeKey, value)
    }
