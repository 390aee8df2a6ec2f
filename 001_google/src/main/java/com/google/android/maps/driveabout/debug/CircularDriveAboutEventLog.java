package com.google.android.maps.driveabout.debug;

import android.content.Context;

import com.google.android.maps.driveabout.vectordebug.EventLog;

import java.util.Arrays;
import java.util.List;

/**
 * A circular buffer of {@link EventLog.Event}s.
 */
public class CircularDriveAboutEventLog extends DriveAboutEventLog {
  
  /**
   * Number of events to save.
   */
  static final int BUFFER_CAPACITY = 400;

  /**
   * The saved events.
   */
  private final EventLog.Event[] mEvents = new EventLog.Event[BUFFER_CAPACITY];
  
  /**
   * Position in the buffer where the next event will be written, if full.
   */
  private int mStart = 0;
  
  /**
   * Number of elements currently in the circular buffer.
   */
  private int mNumElements = 0;

  /**
   * Creates a CircularDriveAboutEventLog.
   */
  public CircularDriveAboutEventLog(Context context) {
    super(context);
  }

  @Override
  public synchronized List<EventLog.Event> getEvents() {
    EventLog.Event[] copy;
    // Not yet wrapped: events sit in order at indices 0 to mNumElements-1.
    if (mNumElements < BUFFER_CAPACITY) {
      copy = new EventLog.Event[mNumElements];
      System.arraycopy(mEvents, 0, copy, 0, mNumElements);
    } else {
      copy = new EventLog.Event[BUFFER_CAPACITY];
      // Full: the oldest event is at mStart. With mStart 3, the copy takes 397 events from index 3
      // and then 3 from index 0.
      System.arraycopy(mEvents, mStart, copy, 0, BUFFER_CAPACITY - mStart);
      System.arraycopy(mEvents, 0, copy, BUFFER_CAPACITY - mStart, mStart);
    }
    // A snapshot copy. Events recorded later do not change the returned list.
    return Arrays.asList(copy);
  }
  
  @Override
  public synchronized void recordEvent(final EventLog.Event event) {
    if (event == null)
      throw new NullPointerException();
    // When full, the event at mStart, the oldest, is overwritten and mStart moves forward one
    // slot.
    if (mNumElements == BUFFER_CAPACITY) {
      int pos = mStart;
      mStart++;
      if (mStart == BUFFER_CAPACITY) {
        mStart = 0;
      }
      // Keep the target Uri event as the oldest entry in the buffer.
      if (mEvents[pos] instanceof TargetUriEvent &&
          !(mEvents[mStart] instanceof TargetUriEvent)) {
        // The target Uri event moves into the next oldest slot, and the event that was there is
        // dropped. This drops two old events for one new one.
        mEvents[mStart] = mEvents[pos];
        mEvents[mStart].clearTimeStamp();
      }
      mEvents[pos] = event;
    } else {
      mEvents[mNumElements] = event;
      mNumElements++;
    }
  }
  
  public synchronized void reset() {
    // Only the counters reset. The array slots keep their old references until they are
    // overwritten.
    mStart = 0;
    mNumElements = 0;
  }

}
