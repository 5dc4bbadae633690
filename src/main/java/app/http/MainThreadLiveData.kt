package app.http

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.s_2

class MainThreadLiveData {
  companion object Poster {
    private var mainHandler: Handler? = null

    private fun <T> postValue(liveData: s_2<T>, value: T) {
      // The handler is created on the first post and reused for all later posts.
      mainHandler = if (mainHandler == null) Handler(Looper.getMainLooper()) else mainHandler
      mainHandler?.post(PostValueRunnable.create(liveData, value))
    }

    fun <T> setValueOnMain(mld: s_2<T>, value: T) {
      // On the main thread the value is set at once. Other threads queue it, so it lands after
      // this call returns.
      if (Thread.currentThread() == Looper.getMainLooper().thread) {
        mld.l(value)
      } else {
        postValue(mld, value)
      }
    }
  }

  /**
   * Carries the value so the main-thread handler can deliver it later.
   */
  class PostValueRunnable<T>(
    private val liveData: s_2<T>,
    private val value: T
  ) : Runnable {
    companion object Factory {
      fun <T> create(
        liveData: s_2<T>,
        value: T
      ): PostValueRunnable<T> {
        return PostValueRunnable(liveData, value)
      }
    }
    override fun run() {
      liveData.l(value)
    }
  }
}
