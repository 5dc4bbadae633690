// Stand-in for com.androidnetworking.error.ANError of Fast Android Networking (not served by any
// registry). A failed call carries its exception as the cause (code 0, "connectionError"); a
// non-2xx answer carries its HTTP code and body ("responseFromServerError").
package com.androidnetworking.error;

/**
 * Holds only what a caller sets: errorCode starts at 0, body and detail at null.
 */
public class ANError extends Exception {
  private String errorBody;
  private int errorCode = 0;
  private String errorDetail;

  public ANError() {
  }

  public ANError(Throwable throwable) {
    super(throwable);
  }

  public String getErrorBody() {
    return errorBody;
  }

  public void setErrorBody(String errorBody) {
    this.errorBody = errorBody;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  public String getErrorDetail() {
    return errorDetail;
  }

  public void setErrorDetail(String errorDetail) {
    this.errorDetail = errorDetail;
  }
}
