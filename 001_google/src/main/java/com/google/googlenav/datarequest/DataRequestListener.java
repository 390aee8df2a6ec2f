package com.google.googlenav.datarequest;

/**
 * Hears the outcome of the requests of a {@link DataRequestDispatcher}. Called on the
 * dispatcher's thread.
 */
public interface DataRequestListener {

  /** The response of {@code request} has been read. */
  void onComplete(DataRequest request);

  /**
   * A batch could not be exchanged with the server; its requests will be sent again.
   *
   * @param errorCode one of the dispatcher's NETWORK_ERROR_ codes
   * @param networkEverWorked whether any batch has ever gone through
   * @param debugMessage what went wrong
   */
  void onNetworkError(int errorCode, boolean networkEverWorked, String debugMessage);

  /** {@code request} has failed and will not be sent again. */
  void onPermanentFailure(DataRequest request);
}
