/*
 * Reads the ANDROID_ID setting through the context's content resolver; a missing value comes back
 * as the text "null".
 */
package app.http

import android.content.Context
import android.provider.Settings

object AndroidIdHelper {


  public fun getAndroidId(context: Context):String{
    return  (Settings.System.getString(
      context.getContentResolver(),
      Settings.Secure.ANDROID_ID) as String?).toString()
  }
}
