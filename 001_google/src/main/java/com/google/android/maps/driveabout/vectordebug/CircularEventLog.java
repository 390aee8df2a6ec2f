package com.google.android.maps.driveabout.vectordebug;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Provides a simple circular buffer for storing events.  New events
 * are appended to a circular buffer of limited size.  When the buffer
 * reaches capacity, old events are discarded to make room for new events.
 */
public class CircularEventLog extends EventLog {
  
  // The buffer capacity.
  static final int BUFFER_CAPACITY = 400;
  
  // Circular buffer for storing events.  
  private final Event[] mEvents = new Event[BUFFER_CAPACITY];
  
  // The index for the start and stop location in the circular buffer.
  private int mStart = 0;
  
  // The current number of events in the circular buffer.
  private int mNumElements = 0;
  
  /**
   * Constructor.
   * 
   * @param ctx application context
   */
  public CircularEventLog(Context ctx) {
    super(ctx);
  }
  
  @Override
  public synchronized List<Event> getEvents() {
    Event[] array;
    if (mNumElements < BUFFER_CAPACITY) {
      // Copy buffer from 0 to mNumElements.
      array = new Event[mNumElements];
      System.arraycopy(mEvents, 0, array, 0, mNumElements);
    } else {
      array = new Event[BUFFER_CAPACITY];
      // When full, mStart indexes the oldest event, so copying mStart..end and then 0..mStart-1
      // gives oldest-to-newest order. For example, with mStart 3 the result is slots 3..399
      // followed by slots 0..2.
      System.arraycopy(mEvents, mStart, array, 0, BUFFER_CAPACITY - mStart);
      System.arraycopy(mEvents, 0, array, BUFFER_CAPACITY - mStart, mStart);      
    }
    return Arrays.asList(array);
  }
  
  @Override
  public synchronized void recordEvent(Event event) {
    if (event == null) {
      throw new NullPointerException();
    }
    
    final int pos;
    
    // Once full, the oldest slot is overwritten and mStart advances so it again points at the
    // oldest event.
    if (mNumElements == BUFFER_CAPACITY) {
      // Buffer is full, so start must make progress.
      pos = mStart;
      mStart++;
      if (mStart == BUFFER_CAPACITY) {
        // Circle around to the beginning of the buffer.
        mStart = 0;
      }
    } else {
      // Until the buffer fills, mStart stays 0, so events occupy slots 0..mNumElements-1 in
      // arrival order.
      pos = mStart + mNumElements;
      mNumElements++;
    }
    mEvents[pos] = event;
  }

}
