// Stand-in for com.androidnetworking.common.ANRequest and its builders of Fast Android Networking
// (not served by any registry): one request, run on okhttp synchronously (executeFor...) or as a
// download in the background with its callbacks on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ANRequest {
  private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
  private static final Handler MAIN = new Handler(Looper.getMainLooper());

  private final Builder<?> builder;
  private DownloadProgressListener progressListener;

  private ANRequest(Builder<?> builder) {
    this.builder = builder;
  }

  public ANResponse<JSONObject> executeForJSONObject() {
    return execute(JSONObject::new);
  }

  public ANResponse<String> executeForString() {
    return execute(body -> body);
  }

  public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
    progressListener = listener;
    return this;
  }

  /** Saves the answer to dirPath/fileName in the background. */
  public void startDownload(final DownloadListener listener) {
    builder.client.newCall(request()).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        MAIN.post(() -> listener.onError(connectionError(e)));
      }

      @Override
      public void onResponse(Call call, Response response) {
        try (Response r = response) {
          if (!r.isSuccessful()) {
            ANError error = serverError(r);
            MAIN.post(() -> listener.onError(error));
            return;
          }
          save(r.body());
          MAIN.post(listener::onDownloadComplete);
        } catch (Exception e) {
          MAIN.post(() -> listener.onError(connectionError(e)));
        }
      }
    });
  }

  private void save(ResponseBody body) throws IOException {
    File dir = new File(builder.dirPath);
    dir.mkdirs();
    long total = body.contentLength();
    long done = 0;
    byte[] buffer = new byte[8192];
    try (InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(new File(dir, builder.fileName))) {
      for (int n; (n = in.read(buffer)) != -1; ) {
        out.write(buffer, 0, n);
        done += n;
        final long bytes = done;
        if (progressListener != null) {
          MAIN.post(() -> progressListener.onProgress(bytes, total));
        }
      }
    }
  }

  private Request request() {
    Request.Builder request = new Request.Builder().url(builder.url);
    for (Map.Entry<String, String> header : builder.headers.entrySet()) {
      request.addHeader(header.getKey(), header.getValue());
    }
    RequestBody body = builder.method.equals("GET") ? null
        : RequestBody.create(builder.body == null ? "" : builder.body.toString(), JSON);
    return request.method(builder.method, body).build();
  }

  /** Whatever the call throws (an interceptor's exception too) becomes the ANError's cause. */
  private <T> ANResponse<T> execute(Parser<T> parser) {
    try (Response response = builder.client.newCall(request()).execute()) {
      if (!response.isSuccessful()) {
        return ANResponse.failed(serverError(response));
      }
      String body = response.body() == null ? "" : response.body().string();
      try {
        return ANResponse.success(parser.parse(body));
      } catch (JSONException e) {
        ANError error = new ANError(e);
        error.setErrorDetail("parseError");
        return ANResponse.failed(error);
      }
    } catch (Exception e) {
      return ANResponse.failed(connectionError(e));
    }
  }

  private static ANError serverError(Response response) throws IOException {
    ANError error = new ANError();
    error.setErrorCode(response.code());
    error.setErrorBody(response.body() == null ? null : response.body().string());
    error.setErrorDetail("responseFromServerError");
    return error;
  }

  private static ANError connectionError(Exception e) {
    ANError error = new ANError(e);
    error.setErrorDetail("connectionError");
    return error;
  }

  private interface Parser<T> {
    T parse(String body) throws JSONException;
  }

  /** What the request is: method, url, headers, JSON body, client and download target. */
  @SuppressWarnings("unchecked")
  public abstract static class Builder<T extends Builder<T>> {
    final String method;
    final String url;
    final Map<String, String> headers = new LinkedHashMap<>();
    JSONObject body;
    /**
     * A builder made directly, without setOkHttpClient, has no client here. execute then reports a
     * connectionError and startDownload throws, whereas the real library falls back to its shared
     * client.
     */
    OkHttpClient client;
    String dirPath;
    String fileName;

    Builder(String method, String url) {
      this.method = method;
      this.url = url;
    }

    public T addHeaders(Map<String, String> headerMap) {
      headers.putAll(headerMap);
      return (T) this;
    }

    public T setOkHttpClient(OkHttpClient okHttpClient) {
      client = okHttpClient;
      return (T) this;
    }

    /** Accepted as in the real API; nothing here cancels requests by tag. */
    public T setTag(Object tag) {
      return (T) this;
    }

    /** okhttp runs calls in the order they come; the priority does not change that. */
    public T setPriority(Priority priority) {
      return (T) this;
    }

    public ANRequest build() {
      return new ANRequest(this);
    }
  }

  public static class GetRequestBuilder extends Builder<GetRequestBuilder> {
    public GetRequestBuilder(String url) {
      super("GET", url);
    }
  }

  public static class PostRequestBuilder extends Builder<PostRequestBuilder> {
    public PostRequestBuilder(String url) {
      super("POST", url);
    }

    PostRequestBuilder(String method, String url) {
      super(method, url);
    }

    public PostRequestBuilder addJSONObjectBody(JSONObject jsonObject) {
      body = jsonObject;
      return this;
    }
  }

  public static class PutRequestBuilder extends PostRequestBuilder {
    public PutRequestBuilder(String url) {
      super("PUT", url);
    }
  }

  public static class DownloadBuilder extends Builder<DownloadBuilder> {
    public DownloadBuilder(String url, String dirPath, String fileName) {
      super("GET", url);
      this.dirPath = dirPath;
      this.fileName = fileName;
    }
  }
}
