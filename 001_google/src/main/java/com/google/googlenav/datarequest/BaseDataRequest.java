package com.google.googlenav.datarequest;

/**
 * Base of the app's data requests, with the usual answers: batched, foreground, retried without
 * a time limit, no completion callbacks.
 */
public abstract class BaseDataRequest implements DataRequest {
  private long mRetryTimeOut = -1;

  public boolean isImmediate() {
    return false;
  }

  public boolean isForeground() {
    return true;
  }

  public boolean retryOnFailure() {
    return true;
  }

  public boolean isSubmission() {
    return false;
  }

  public long getRetryTimeOut() {
    return mRetryTimeOut;
  }

  /** Sets how long after its first failure the request is still retried (milliseconds). */
  public void setRetryTimeOut(long retryTimeOut) {
    mRetryTimeOut = retryTimeOut;
  }

  public void onComplete() {
  }

  public void onPermanentFailure() {
  }
}
