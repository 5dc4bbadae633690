// Stand-in for com.androidnetworking.interfaces.DownloadListener of Fast Android Networking (not
// served by any registry). Called on the main thread.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

/**
 * Callbacks for a finished or failed download.
 */
public interface DownloadListener {
  void onDownloadComplete();

  void onError(ANError anError);
}
