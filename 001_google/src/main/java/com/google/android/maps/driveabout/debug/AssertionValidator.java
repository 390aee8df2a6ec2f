package com.google.android.maps.driveabout.debug;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.app.DriverState;
import com.google.android.maps.driveabout.app.NavigationActivity;
import com.google.android.maps.driveabout.app.NavigationViewModel;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Validates assertion event text against a particular NavigationViewModel.
 */
public class AssertionValidator {
  
  private static final String TAG = "AssertionValidator";
  
  private final String mTestName;
  
  /** The event log that is recording actual events. */
  private final DriveAboutEventLog mRecordingEventLog;

  private final NavigationActivity mActivity;
  private final NavigationViewModel mModel;
  private final DriverState mDriverState;

  /** Number of assertions validated so far. */
  private int mAssertionCount;
  /** Number of assertions that failed. */
  private int mFailureCount;
  private final StringBuilder mErrorMsg = new StringBuilder();

  /**
   * Constructs an AssertionValidator.
   */
  public AssertionValidator(String testName,
                            DriveAboutEventLog recordingEventLog,
                            NavigationActivity activity,
                            NavigationViewModel model,
                            DriverState driverState) {
    mTestName = testName;
    mRecordingEventLog = recordingEventLog;
    mActivity = activity;
    mModel = model;
    mDriverState = driverState;
  }

  /**
   * Validates a recorded AssertionEvent during playback of a recording.
   * @return true if the assertion succeeded, false otherwise
   */
  public boolean validate(final DriveAboutEventLog.AssertionEvent e) {
    mAssertionCount++;
    boolean succeeded = false;
    // Cleared before polling starts. A failure therefore reports only the last attempt's message,
    // plus any interrupt or exception text appended after it.
    mErrorMsg.setLength(0);
    
    long startTime = System.currentTimeMillis();
    try {
      // Polls every 200 ms until the assertion passes or the event's timeout runs out. A timeout
      // of zero or less skips the loop, so the assertion fails with an empty message.
      while ((System.currentTimeMillis() - startTime) < e.getTimeoutMs()) {
        if (assertionPasses(e)) {
          succeeded = true;
          break;
        }
        Thread.sleep(200);
      }
    } catch (InterruptedException e1) {
      // An interrupt ends polling at once, and the assertion counts as failed.
      mErrorMsg.append("Interrupted!");
    } catch (RuntimeException ex) {
      // A RuntimeException from an assertion, such as a bad number argument, is not retried. It
      // fails the assertion right away.
      mErrorMsg.append("Exception: " + ex.toString());
    }
    
    String assertionText = assertionToString(e);
    if (succeeded) {
      Util.log(TAG, "PASS (" + mAssertionCount + ") : " + assertionText);
    } else {
      Util.log(TAG, "FAIL (" + mAssertionCount + ") : " + assertionText + 
          " : " + mErrorMsg);
      mFailureCount++;
    }
    return succeeded;
  }
  
  /**
   * Logs one line covering every validate() call on this instance.
   */
  public void logSummary() {
    if (mFailureCount == 0) {
      Util.log(TAG, "COMPLETED: " + mTestName + " : ALL TESTS PASSED (" +
          mAssertionCount + ")");
    } else {
      Util.log(TAG, "COMPLETED: " + mTestName + " : " + mFailureCount + 
          " of " + mAssertionCount + " TESTS FAILED");
    }

  }
  
  private boolean assertionPasses(DriveAboutEventLog.AssertionEvent e) {
    // Reset on each attempt so the message describes only the latest try.
    mErrorMsg.setLength(0);
    final Assertion assertion = e.getAssertion();

    boolean result = assertion.test(e.getArguments(), mRecordingEventLog, 
        mActivity, mModel, mDriverState, mErrorMsg);
    
    // If the assertion is supposed to fail, invert the result.
    if (e.shouldInvert()) {
      // For an inverted event, errorMsg may still hold text from the failed test, but on success
      // that text is never logged.
      result = !result;
    }
    return result;
  }
  
  /**
   * @return a printable string describing the given AssertionEvent
   */
  private static String assertionToString(DriveAboutEventLog.AssertionEvent e) {
    StringWriter writer = new StringWriter();
    try {
      e.dumpEventData(writer);
    } catch (IOException e1) {
      // This will never happen.
    }
    return writer.toString();
  }

}
