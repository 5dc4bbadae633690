// Stand-in for com.androidnetworking.AndroidNetworking of Fast Android Networking (not served by
// any registry): request builders handed on to okhttp.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

import okhttp3.OkHttpClient;

public class AndroidNetworking {
  private static OkHttpClient sClient;

  private AndroidNetworking() {
  }

  /** Every request built afterwards goes through this client, unless it sets its own. */
  public static void initialize(Context context, OkHttpClient okHttpClient) {
    // The context goes unused in this stub; the real initialize also uses it to set up the
    // library.
    sClient = okHttpClient;
  }

  private static synchronized OkHttpClient client() {
    if (sClient == null) {
      sClient = new OkHttpClient();
    }
    return sClient;
  }

  public static ANRequest.GetRequestBuilder get(String url) {
    return new ANRequest.GetRequestBuilder(url).setOkHttpClient(client());
  }

  public static ANRequest.PostRequestBuilder post(String url) {
    return new ANRequest.PostRequestBuilder(url).setOkHttpClient(client());
  }

  public static ANRequest.PutRequestBuilder put(String url) {
    return (ANRequest.PutRequestBuilder) new ANRequest.PutRequestBuilder(url).setOkHttpClient(client());
  }

  public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
    return new ANRequest.DownloadBuilder(url, dirPath, fileName).setOkHttpClient(client());
  }
}
