package com.google.googlenav.datarequest;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One request to the server, sent by the {@link DataRequestDispatcher} in a batch with others:
 * the request writes its own bytes and reads back its own part of the response.
 */
public interface DataRequest {

  /** The request type id (see DataRequestProto.RequestId), which the server dispatches on. */
  int getRequestType();

  /** Writes the body of this request. */
  void writeRequestData(DataOutput output) throws IOException;

  /**
   * Reads this request's part of the response. Returns false if the response cannot be used, which
   * ends the request with a permanent failure.
   */
  boolean readResponseData(DataInput input) throws IOException;

  /** True to send at once instead of waiting for others to batch with. */
  boolean isImmediate();

  /** True if the user waits on this request, so its network errors are reported to listeners. */
  boolean isForeground();

  /** True to send again when the response cannot be read; false to fail at once. */
  boolean retryOnFailure();

  /** True for a request the user submitted; it is sent even while the dispatcher is suspended. */
  boolean isSubmission();

  /**
   * Milliseconds after its first failure that the request is still retried, then it fails
   * permanently; a negative value retries without limit.
   */
  long getRetryTimeOut();

  /** Called (by the app's forwarding listener) once the response has been read. */
  void onComplete();

  /** Called (by the app's forwarding listener) once the request has failed for good. */
  void onPermanentFailure();
}
