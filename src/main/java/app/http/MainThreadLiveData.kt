package app.http

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * Sets a MutableLiveData value from any thread. On the main thread it calls setValue directly;
 * otherwise it posts a PostValueRunnable to a main-looper Handler, which calls setValue there.
 */
class MainThreadLiveData {
  companion object Poster {
    private var mainHandler: Handler? = null

    private fun <T> postValue(liveData: MutableLiveData<T>, value: T) {
      // The Handler is created on the first off-main call and reused after that.
      mainHandler = if (mainHandler == null) Handler(Looper.getMainLooper()) else mainHandler
      mainHandler?.post(PostValueRunnable.create(liveData, value))
    }

    fun <T> setValueOnMain(mld: MutableLiveData<T>, value: T) {
      if (Thread.currentThread() == Looper.getMainLooper().thread) {
        mld.setValue(value)
      } else {
        postValue(mld, value)
      }
    }
  }

  /**
   * Holds its own value, so each post delivers that value in order rather than being merged with
   * other posts.
   */
  class PostValueRunnable<T>(
    private val liveData: MutableLiveData<T>,
    private val value: T
  ) : Runnable {
    companion object Factory {
      fun <T> create(
        liveData: MutableLiveData<T>,
        value: T
      ): PostValueRunnable<T> {
        return PostValueRunnable(liveData, value)
      }
    }
    override fun run() {
      liveData.setValue(value)
    }
  }
}
