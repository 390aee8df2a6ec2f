package com.google.android.maps.driveabout.debug;

import android.content.Intent;
import android.net.Uri;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.app.NavigationActivity;
import com.google.android.maps.driveabout.app.NavigationApplicationDelegate;
import com.google.android.maps.driveabout.app.NavigationService;
import com.google.android.maps.driveabout.location.MockLocationManager;
import com.google.android.maps.driveabout.util.DriveAboutThread;
import com.google.android.maps.driveabout.vectordebug.EventLog;
import com.google.googlenav.datarequest.DataRequestDispatcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Plays back a DriveAboutEventLog.
 */
public class EventLogPlayer extends DriveAboutThread {
  private static final String TAG = "EventLogPlayer";
  private final List<UIEventPlayer> mUiPlayers = new ArrayList<UIEventPlayer>();
  private OnDoneCallback mOnDoneCallback;
  private AssertionValidator mValidator;

  private List<EventLog.Event> mEvents;
  private Iterator<EventLog.Event> mEventsIterator;

  private EventLog.Event mCurrentEvent;

  /**
   * -1 means nothing is scheduled and the thread waits without a timeout. 0 marks the end of the
   * log, which is always already due.
   */
  private long mNextEventTime = -1;
  private long mLastEventTime = -1;

  // Replay speed (time stamp deltas are divided by speed when calculating
  // play back time).
  private volatile float mReplaySpeed = 1.0f;
  // Whether play back should continue from the beginning when the end is
  // reached.
  private volatile boolean mRepeatWhenDone = true;
  // Whether the replay is currently paused.
  private volatile boolean mIsPaused = false;
  // Once quit is set to true, the thread will complete.
  private boolean mQuit = false;

  private final MockLocationManager mMockLocationManager = new MockLocationManager();

  public EventLogPlayer() {
    super("EventLogPlayerThread");
    // The thread starts at once and waits in runThread, because mNextEventTime stays -1 until
    // playEvents schedules the first event.
    start();
  }

  public MockLocationManager getMockLocationManager() {
    return mMockLocationManager;
  }

  /**
   * Add an object that may be able to play a UI event.
   */
  public synchronized void addUiPlayer(UIEventPlayer p) {
    if (!mUiPlayers.contains(p)) {
      mUiPlayers.add(p);
    }
  }

  /**
   * Remove an object that may be able to play a UI event.
   */
  public synchronized void removeUiPlayer(UIEventPlayer p) {
    mUiPlayers.remove(p);
  }

  /**
   * Callback interface that allows subscribers to know when event log playback
   * has completed.
   */
  public interface OnDoneCallback {
    /**
     * Fired when playback completes.
     */
    public void onDone();
  }

  /**
   * Sets a callback that is fired when event log playback completes.
   */
  public synchronized void setOnDoneCallback(OnDoneCallback callback) {
    mOnDoneCallback = callback;
  }

  /**
   * Sets an assertion validator to receive
   * {@link DriveAboutEventLog.AssertionEvent}s.
   */
  public synchronized void setAssertionValidator(AssertionValidator validator) {
    mValidator = validator;
  }

  /**
   * Sets the event log to play.
   */
  public void playEventLog(EventLog eventLog) {
    playEvents(eventLog.getEvents());
  }

  /**
   * Sets the list of event log events to play.
   */
  public synchronized void playEvents(List<EventLog.Event> events) {
    mEvents = events;
    rewind();
  }

  /**
   * Rewinds to the beginning of the log.
   */
  private synchronized void rewind() {
    // mEvents must be set before this is called; playEvents sets it and then calls this.
    mEventsIterator = mEvents.iterator();
    mLastEventTime = -1;
    mNextEventTime = -1;
    mCurrentEvent = null;
    readNextEvent();
    // This wakes a thread waiting for a first event or for a later event time. The new schedule
    // takes effect at once.
    notifyAll();
  }

  /**
   * @return The current replay speed (where 1.0f replays time in real time).
   */
  public float getReplaySpeed() {
    return mReplaySpeed;
  }

  /**
   * Sets the replay speed (where 1.0f replays time in real time).
   */
  public void setReplaySpeed(float replaySpeed) {
    // Zero and negative speeds are ignored. A new speed affects only gaps computed afterwards; the
    // event already scheduled keeps its time.
    if (replaySpeed > 0.0f) {
      mReplaySpeed = replaySpeed;
    }
  }

  /**
   * @return Whether replaying this event log will loop.
   */
  public boolean getRepeatWhenDone() {
    return mRepeatWhenDone;
  }

  /**
   * Set to true to loop when done replaying this event log.
   */
  public void setRepeatWhenDone(boolean value) {
    mRepeatWhenDone = value;
  }

  /**
   * Pauses the replay.
   */
  public void onPause() {
    mIsPaused = true;
  }

  /**
   * Resumes the replay.
   */
  public synchronized void onResume() {
    mIsPaused = false;
    notifyAll();
  }

  /**
   * Quits this thread. It cannot be restarted.
   */
  public synchronized void quit() {
    mQuit = true;
    notifyAll();
  }

  /**
   * Sets whether the mock location manager sends location events in real
   * time.
   */
  public void setSendRealTime(boolean sendRealTime) {
    mMockLocationManager.setSendRealTime(sendRealTime);
  }

  public boolean getSendRealTime() {
    return mMockLocationManager.getSendRealTime();
  }

  /**
   * @return true if the Event needed to be played back.
   */
  private boolean replayEvent(EventLog.Event e) {
    boolean replayedEvent = false;
    // Handlers are tried in this order and the first that accepts the event stops the chain, so
    // each event is replayed by exactly one handler.
    replayedEvent = replayedEvent || mMockLocationManager.replayLocationEvent(e);
    replayedEvent = replayedEvent || mMockLocationManager.replayGpsStatusEvent(e);
    replayedEvent = replayedEvent || replayNetworkEvent(e);
    replayedEvent = replayedEvent || replayUiEvent(e);
    replayedEvent = replayedEvent || replayAssertionEvent(e);
    replayedEvent = replayedEvent || replaySleepEvent(e);
    replayedEvent = replayedEvent || replayTargetEvent(e);
    return replayedEvent;
  }

  private boolean replayNetworkEvent(EventLog.Event e) {
    boolean disabled;
    if (e instanceof DriveAboutEventLog.NetworksDisabledEvent) {
      disabled = true;
      Util.log(TAG, "MOCKING NETWORK LOST");
    } else if (e instanceof DriveAboutEventLog.NetworksEnabledEvent) {
      disabled = false;
      Util.log(TAG, "MOCKING NETWORK REGAINED");
    } else {
      return false;
    }
    DataRequestDispatcher.getInstance().setMockLostDataConnection(disabled);
    return true;
  }

  private boolean replayUiEvent(EventLog.Event e) {
    if (e instanceof DriveAboutEventLog.UIActionEvent) {
      DriveAboutEventLog.UIActionEvent uiActionEvent = (DriveAboutEventLog.UIActionEvent)e;
      // Every registered player receives every UI event, including camera events.
      for (UIEventPlayer p : getUiPlayersCopy()) {
        p.playUIActionEvent(uiActionEvent);
      }
      return true;
    } else if (e instanceof DriveAboutEventLog.UIKeyEvent) {
      DriveAboutEventLog.UIKeyEvent uiKeyEvent = (DriveAboutEventLog.UIKeyEvent)e;
      for (UIEventPlayer p : getUiPlayersCopy()) {
        p.playUIKeyEvent(uiKeyEvent);
      }
    } else if (e instanceof DriveAboutEventLog.UITouchEvent) {
      DriveAboutEventLog.UITouchEvent uiTouchEvent = (DriveAboutEventLog.UITouchEvent)e;
      for (UIEventPlayer p : getUiPlayersCopy()) {
        p.playUITouchEvent(uiTouchEvent);
      }
    } else if (e instanceof DriveAboutEventLog.CameraPositionEvent) {
      DriveAboutEventLog.CameraPositionEvent cameraPositionEvent = (DriveAboutEventLog.CameraPositionEvent)e;
      for (UIEventPlayer p : getUiPlayersCopy()) {
        p.playCameraPositionEvent(cameraPositionEvent);
      }
    } else {
      return false;
    }
    return true;
  }

  private synchronized List<UIEventPlayer> getUiPlayersCopy() {
    return new ArrayList<UIEventPlayer>(mUiPlayers);
  }

  private boolean replayAssertionEvent(EventLog.Event event) {
    if (event instanceof DriveAboutEventLog.AssertionEvent) {
      // An assertion event is consumed even when no validator is set.
      if (mValidator != null) {
        mValidator.validate((DriveAboutEventLog.AssertionEvent)event);
      }
      return true;

    }
    return false;
  }

  private boolean replaySleepEvent(EventLog.Event event) {
    if (event instanceof DriveAboutEventLog.SleepEvent) {
      try {
        // This blocks the player thread for the full duration, regardless of the replay speed. An
        // interrupt ends the sleep early and the event still counts as played.
        Thread.sleep(((DriveAboutEventLog.SleepEvent)event).getDuration());
      } catch (InterruptedException e) {
      }
      return true;
    }
    return false;
  }

  private boolean replayTargetEvent(EventLog.Event e) {
    if (e instanceof DriveAboutEventLog.TargetUriEvent) {
      DriveAboutEventLog.TargetUriEvent tue = (DriveAboutEventLog.TargetUriEvent)e;
      NavigationActivity activity = NavigationApplicationDelegate.getInstance().getActivity();
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tue.getTargetUri()));
      intent.setClass(activity, NavigationService.class);
      activity.startService(intent);
      return true;
    }
    return false;
  }

  /**
   * Reads the next event from the event log and returns it. If an event exists,
   * it is set it as this object's next time to fire. If no next event exists,
   * this object's next time to fire is set to 0.
   *
   * @return The next event, or null if there are no more elements.
   */
  private synchronized EventLog.Event readNextEvent() {
    EventLog.Event e = null;
    if (mEventsIterator.hasNext()) {
      e = mEventsIterator.next();
    }

    if (e != null) {
      mCurrentEvent = e;

      long delta = 0;
      // The first event after a rewind, and any event without a timestamp, is due immediately.
      // Out-of-order timestamps are clamped to a zero gap.
      if ((mLastEventTime > -1) && mCurrentEvent.hasTimeStamp()) {
        delta = (mCurrentEvent.getTimeStamp() - mLastEventTime);
        if (delta < 0) {
          delta = 0;
        }

        // The gap is scaled by the replay speed and rounded to the nearest millisecond. For
        // timestamps 1000 then 1750 at speed 2.0, 750 / 2 + 0.5 = 375.5 gives 375 ms; a 5 ms gap
        // at speed 2.0 gives 3 ms.
        delta = (long)(delta / mReplaySpeed + 0.5f);
      }

      mNextEventTime = System.currentTimeMillis() + delta;

      // Events without a timestamp leave mLastEventTime alone, so the next timestamped event is
      // measured from the last one that had a timestamp.
      if (mCurrentEvent.hasTimeStamp()) {
        mLastEventTime = mCurrentEvent.getTimeStamp();
      }
    } else {
      mCurrentEvent = null;
      mNextEventTime = 0;
    }

    return mCurrentEvent;
  }

  @Override
  public void runThread() {
    try {
      while (!mQuit) {
        EventLog.Event currentEvent;
        Iterator<EventLog.Event> currentIterator;

        synchronized (this) {
          // Wait while paused, while no event is scheduled, or until the
          // current event's scheduled time is reached.
          while (!mQuit && (mIsPaused || (mNextEventTime < 0)
              || (System.currentTimeMillis() < mNextEventTime))) {
            if (!mIsPaused && (mNextEventTime >= 0)) {
              // An event is scheduled: wait a finite amount.
              long ttw = mNextEventTime - System.currentTimeMillis();

              // Time may already have passed since the loop condition was checked; continue
              // re-checks the condition instead of calling wait(0), which would wait forever.
              if (ttw > 0) {
                wait(ttw);
              }
              continue;
            }

            // Paused or no event scheduled: wait indefinitely.
            wait();
          }

          // Time to play the current event.
          currentEvent = mCurrentEvent;
          currentIterator = mEventsIterator;
        }

        // Replay runs outside the lock, so slow handlers and sleeps do not block the synchronized
        // setters.
        if (currentEvent != null) {
          replayEvent(currentEvent);
        }

        // Read the next event, unless a new log was set while the event was replayed.
        synchronized (this) {
          if (mEventsIterator != currentIterator) {
            continue;
          }
          if (readNextEvent() == null) {
            Util.log(TAG, "EVENT LOG REPLAY COMPLETED");
            if (mRepeatWhenDone) {
              rewind();
              if (mCurrentEvent == null) {
                mNextEventTime = -1;
              }
            } else {
              break;
            }
          }
        }
      }
    } catch (InterruptedException e) {
    }

    // This is reached by break, by quit, or by an interrupt during wait; the flag marks the thread
    // as finished either way.
    mQuit = true;

    // The callback runs on the player thread.
    if (mOnDoneCallback != null) {
      mOnDoneCallback.onDone();
    }
  }
}
