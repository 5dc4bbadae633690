/*
 * Small helpers for the HTTP layer. ensureClient builds one OkHttpClient the first time it is
 * called and keeps it. onLoggedIn starts fetchNotification on a global coroutine. The last two
 * functions forward to the receiver-style logAndReturn and withLifecycleProgress.
 */
package app.http

import androidx.lifecycle.MutableLiveData
import app.data.Resource
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import okhttp3.OkHttpClient

/**
 * Null until the first ensureClient call, then reused by every later call.
 */
private var pingClient: OkHttpClient? = null

/** The client DomainResolver pings with, made on first use. */
fun ensureClient(): OkHttpClient = pingClient ?: OkHttpClient().also { pingClient = it }

/** Lets the main thread run what was posted before, such as hiding the progress dialog. */
suspend fun awaitDismiss() = yield()

/** After a sign-in: fetches the account, areas and goods, as the sign-in screen does. */
fun onLoggedIn() {
    // The caller returns at once; nothing here waits for the fetch or sees its outcome.
    GlobalScope.launch {
        fetchNotification()
    }
}

/**
 * Returns the receiver itself, so it can sit mid-expression, as ChangePasswordViewModel does with
 * its url and params.
 */
fun <T> T.logAndReturn(tag: String): T = logAndReturn(this, tag)

/**
 * A null result passes through unchanged, and ChangePasswordViewModel takes it as the signal to
 * stop.
 */
suspend fun <T> withLifecycleProgress(live: MutableLiveData<Resource>, block: suspend () -> T): T? =
    live.withLifecycleProgress(block)
