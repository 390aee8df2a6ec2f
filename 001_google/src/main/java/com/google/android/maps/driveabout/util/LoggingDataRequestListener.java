/*
 * Records every completed data request to the event log and keeps a running count of completions.
 * Every tenth completion, and every network error, also records a stats event. That event combines
 * the count with the dispatcher's bytes sent and received, its last active time and its network
 * speed. Permanent failures record nothing.
 */
package com.google.android.maps.driveabout.util;

import com.google.android.maps.driveabout.vectordebug.EventLog;
import com.google.googlenav.datarequest.DataRequest;
import com.google.googlenav.datarequest.DataRequestDispatcher;
import com.google.googlenav.datarequest.DataRequestListener;

/**
 * Logs data request completions to event log.
 * 
 * Maintains responses, total bytes sent, and time of last active to report
 * back via the {@link EventLog}
 */
public class LoggingDataRequestListener implements DataRequestListener {
  // Log stats every N completed requests
  private static final int NETWORK_STATS_LOG_INTERVAL = 10;

  private static final boolean LOG_DATA_USAGE = false;

  private final DataRequestDispatcher mDispatcher;
  /**
   * Counts completions since construction and is never reset, so each stats event reports the
   * total so far.
   */
  private volatile int mNumResponses;
  
  public LoggingDataRequestListener(DataRequestDispatcher dispatcher) {
    mNumResponses = 0;
    mDispatcher = dispatcher;
  }
  
  @Override
  public void onComplete(DataRequest request) {
    EventLog.recordEventToLog(new EventLog.DataRequestEvent("onComplete", request));
    ++mNumResponses;
    // The count is incremented before this test, so stats are logged on the 10th, 20th, 30th and
    // later completions.
    if (mNumResponses % NETWORK_STATS_LOG_INTERVAL == 0) {
      logNetworkStats();
    }
  }

  @Override
  public void onNetworkError(int errorCode, boolean networkEverWorked, String debugMessage) {
    EventLog.recordEventToLog(new EventLog.DataRequestNetworkErrorEvent(errorCode, networkEverWorked));
    // Network errors log stats whatever the count is, and they do not add to it.
    logNetworkStats();
  }

  @Override
  public void onPermanentFailure(DataRequest request) {
    // no-op.
  }

  private void logNetworkStats() {
    EventLog.recordEventToLog(
        new EventLog.DataRequestNetworkStatsEvent(mNumResponses, mDispatcher.getBytesSent(),
            mDispatcher.getBytesReceived(), mDispatcher.getLastActiveTime(),
            mDispatcher.getNetworkSpeedBytesPerSecond()));
  }
}
