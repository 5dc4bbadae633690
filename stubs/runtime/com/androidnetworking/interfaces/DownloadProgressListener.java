// Stand-in for com.androidnetworking.interfaces.DownloadProgressListener of Fast Android
// Networking (not served by any registry). Called on the main thread; totalBytes is -1 when the
// server sends no length.
package com.androidnetworking.interfaces;

/**
 * Receives byte counts while a download runs.
 */
public interface DownloadProgressListener {
  void onProgress(long bytesDownloaded, long totalBytes);
}
