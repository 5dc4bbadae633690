// Stand-in for com.androidnetworking.common.ANResponse of Fast Android Networking (not served by
// any registry): the outcome of a synchronous request, its result or its error.
package com.androidnetworking.common;

import com.androidnetworking.error.ANError;

public class ANResponse<T> {
  private final T mResult;
  private final ANError mANError;

  private ANResponse(T result, ANError anError) {
    mResult = result;
    mANError = anError;
  }

  public static <T> ANResponse<T> success(T result) {
    return new ANResponse<>(result, null);
  }

  public static <T> ANResponse<T> failed(ANError anError) {
    return new ANResponse<>(null, anError);
  }

  public T getResult() {
    return mResult;
  }

  public boolean isSuccess() {
    return mANError == null;
  }

  public ANError getError() {
    return mANError;
  }
}
