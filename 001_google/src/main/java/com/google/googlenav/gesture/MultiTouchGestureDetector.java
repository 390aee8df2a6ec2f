package com.google.googlenav.gesture;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.google.common.Config;
import com.google.common.Log;
import com.google.guava.common.collect.Lists;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Detects complex touch-based gestures. This class extends
 * {@link ScaleGestureDetector} so that scale gestures do not need to be
 * recognized by both this class and ScaleGestureDetector.
 *
 */
public class MultiTouchGestureDetector extends ScaleGestureDetector {

  /**
   * Interface for receiving notification of scale events.
   * A subclass of this interface should be passed to the constructor
   * of this {@link MultiTouchGestureDetector} to receive notification
   * of scale, rotate, and tilt events.
   */
  public interface OnMultiTouchGestureListener
      extends ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Called after a tilt gesture is recognized between two consecutive
     * touch events.
     * @param gestureDetector The {@link MultiTouchGestureDetector} creating
     *     the event.
     * @return True if the gesture was consumed.
     */
    public boolean onTilt(MultiTouchGestureDetector gestureDetector);

    /**
     * Called after a two-finger-keep-one-finger-still rotate gesture is
     * recognized between two consecutive touch events.
     * @param gestureDetector The {@link MultiTouchGestureDetector} creating
     *     the event.
     * @return True if the gesture was consumed.
     */
    public boolean onSideSwipeRotate(MultiTouchGestureDetector gestureDetector);

    /**
     * Called after a rotate gesture is recognized between two consecutive
     * touch events.
     * @param gestureDetector The {@link MultiTouchGestureDetector} creating
     *     the event.
     * @return True if the gesture was consumed.
     */
    public boolean onRotate(MultiTouchGestureDetector gestureDetector);

    /**
     * Called after a scale gesture is recognized between two consecutive
     * touch events.
     * @param currTapEvent True if there is a current single tap event happens
     *        simultaneously with this scale event.
     * @param prevTapEvent True if there is a previous single tap event happens
     *        simultaneously with this scale event. 
     * @return True if the gesture was consumed.
     */
    public boolean onScale(ScaleGestureDetector scaleGestureDetector,
        boolean currTapEvent, boolean prevTapEvent);

    /**
     * Called after a tilt gesture is recognized.
     * @param gestureDetector The {@link MultiTouchGestureDetector} creating
     *     the event.
     * @return True if the gesture was accepted, false otherwise.
     */
    public boolean onTiltBegin(MultiTouchGestureDetector gestureDetector);

    /**
     * Called after a two-finger-one-finger-still rotate gesture is recognized.
     * @param gestureDetector The {@link MultiTouchGestureDetector} creating
     *     the event.
     * @return True if the gesture was accepted, false otherwise.
     */
    public boolean onSideSwipeRotateBegin(
        MultiTouchGestureDetector gestureDetector);

    /**
     * Called after a rotate gesture is recognized.
     * @param gestureDetector The {@link MultiTouchGestureDetector} creating
     *     the event.
     * @return True if the gesture was accepted, false otherwise.
     */
    public boolean onRotateBegin(MultiTouchGestureDetector gestureDetector);

    /**
     * Called after a scale gesture is recognized.
     * @param currTapEvent True if there is a current single tap event happens
     *        simultaneously with this scale event.
     * @param prevTapEvent True if there is a previous single tap event happens
     *        simultaneously with this scale event. 
     * @return True if the gesture was accepted, false otherwise.
     */
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector,
        boolean currTapEvent, boolean prevTapEvent);

    /**
     * Called when a tilt gesture has ended.
     * @param gestureDetector The {@link MultiTouchGestureDetector} creating
     *     the event.
     */
    public void onTiltEnd(MultiTouchGestureDetector gestureDetector);

    /**
     * Called when a two-finger-one-finger-still rotate gesture has ended.
     * @param gestureDetector The {@link MultiTouchGestureDetector} creating
     *     the event.
     */
    public void onSideSwipeRotateEnd(MultiTouchGestureDetector gestureDetector);

    /**
     * Called when a rotate gesture has ended.
     * @param gestureDetector The {@link MultiTouchGestureDetector} creating
     *     the event.
     */
    public void onRotateEnd(MultiTouchGestureDetector gestureDetector);

    /**
     * Called when a scale gesture has ended.
     * @param currTapEvent True if there is a current tap event when this
     *        event happens.
     * @param prevTapEvent True if there is a previous tap event when this
     *        event happens.
     */
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector,
        boolean currTapEvent, boolean prevTapEvent);
  }

  /**
   * A convenience class to extend when you only want to listen for a subset
   * of multitouch gesture events.
   */
  public static class SimpleMultiTouchGestureListener
      implements OnMultiTouchGestureListener {
    /**
     * Every callback returns true, so by default each gesture is accepted on begin and each update
     * is reported as consumed.
     */
    public boolean onTilt(MultiTouchGestureDetector d) { return true; }
    public boolean onSideSwipeRotate(MultiTouchGestureDetector d) {return true;}
    public boolean onRotate(MultiTouchGestureDetector d) { return true; }
    public boolean onScale(ScaleGestureDetector scaleDetector,
        boolean currTapEvent, boolean prevTapEvent) { return true; }
    public boolean onTiltBegin(MultiTouchGestureDetector d) { return true; }
    public boolean onSideSwipeRotateBegin(MultiTouchGestureDetector d) {
      return true;
    }
    public boolean onRotateBegin(MultiTouchGestureDetector d) { return true; }
    public boolean onScaleBegin(ScaleGestureDetector scaleDetector,
        boolean currTapEvent, boolean prevTapEvent) { return true; }
    public void onTiltEnd(MultiTouchGestureDetector d) {}
    public void onSideSwipeRotateEnd(MultiTouchGestureDetector d) {}
    public void onRotateEnd(MultiTouchGestureDetector d) {}
    public void onScaleEnd(ScaleGestureDetector scaleDetector,
        boolean currTapEvent, boolean prevTapEvent) {}
  }

  /**
   * Creates the detector and registers the tilt, rotate, scale and
   * two-finger-tap gestures, in that order.
   */
  public MultiTouchGestureDetector(Context context,
      OnMultiTouchGestureListener listener) {
    super(context, listener);
    ViewConfiguration configuration = ViewConfiguration.get(context);
    mContext = context;
    mEdgeSlop = configuration.getScaledEdgeSlop();
    boolean supportsDistinctMultiTouch =
        Config.getInstance().supportsDistinctMultiTouch();

    // Add tilt gesture
    mTiltGesture = new TiltGesture(listener);
    // Registration order is the order tried in processGestureEvent, where a MAYBE halts later
    // checks.
    mGestures.add(mTiltGesture);
    // Add rotation gesture
    if (supportsDistinctMultiTouch) {
      mRotateGesture = new RotateGesture(listener);
      mGestures.add(mRotateGesture);
      Log.addEvent(78, MULTI_TOUCH_DISTINCT_CLIENT_STATUS,
          "T");
    } else {
      mRotateGesture = new SideSwipeRotateGesture(listener);
      mGestures.add(mRotateGesture);
      Log.addEvent(78, MULTI_TOUCH_DISTINCT_CLIENT_STATUS,
          "F");
    }
    // Add scale gesture
    mScaleGesture = new ScaleGesture(listener, supportsDistinctMultiTouch);
    mGestures.add(mScaleGesture);

    mTwoFingerTapGesture = new TwoFingerTapScaleGesture(listener);
    mGestures.add(mTwoFingerTapGesture);
  }

  private static final String MULTI_TOUCH_DISTINCT_CLIENT_STATUS = "MD";

  /**
   * These limits bound the window by count (3 to 20 events) and by age (250 ms).
   */
  private static final int MAX_GESTURE_EVENT_WINDOW_SIZE = 20;
  private static final int MIN_GESTURE_EVENT_WINDOW_SIZE = 3;
  private static final int MAX_GESTURE_EVENT_WINDOW_AGE_MS = 250;

  private static final float PRESSURE_THRESHOLD = 0.67f;

  private static final float TILT_DEG_PER_PIXEL = 0.25f;

  // The context in which we're running.
  private Context mContext;

  // The gestures to recognize, in the order in which they should be checked.
  private final List<Gesture> mGestures = Lists.newArrayList();
  // The currently active (recognized and in progress) gestures
  private final List<Gesture> mActiveGestures = Lists.newArrayList();
  // The events which we will use to recognize the gestures
  private final LinkedList<GestureMotionEvent> mGestureEventWindow =
      new LinkedList<GestureMotionEvent>();

  private Gesture mScaleGesture;
  private Gesture mTiltGesture;
  private Gesture mRotateGesture;
  private Gesture mTwoFingerTapGesture;
  private float mScaleFactor;
  private long mTimeDelta;
  private boolean mRecognizingGestures;

  private float mEdgeSlop;
  private float mCurrFingerDiffX;
  private float mCurrFingerDiffY;
  private float mPrevFingerDiffX;
  private float mPrevFingerDiffY;
  private float mCurrLen;
  private float mPrevLen;
  private float mFocusX;
  private float mFocusY;
  private float mPrevFocusX;
  private float mPrevFocusY;
  // Convenience fields to avoid recomputing for several gestures.
  private float mCurrY;
  private float mPrevY;
  private float mTiltAngle;
  private float mRotateAngle;
  private boolean mIsTiltCached;
  private boolean mIsRotateCached;
  private boolean mSloppyGesture;
  // The timestamp of the first MotionEvent we process for the current gesture.
  private long mFirstEventTime;

  private float mRightSlopEdge;
  private float mBottomSlopEdge;

  /** The current motion event. */
  private MotionEvent mCurrEvent;

  /** The previous motion event. */
  private MotionEvent mPrevEvent;
  /** The summed pressure of the first two pointers in the current event. */
  private float mCurrPressure;

  /** The summed pressure of the first two pointers in the previous event. */
  private float mPrevPressure;

  /**
   * Clear all gesture events from the event window.
   */
  private void clearGestureEventWindow() {
    Iterator<GestureMotionEvent> it = mGestureEventWindow.iterator();
    while (it.hasNext()) {
      // Each windowed event is recycled before the list is emptied.
      it.next().recycle();
    }
    mGestureEventWindow.clear();
  }

  /**
   * Convenience method to return whether there are any active gestures.
   *
   * @return True if there are active gestures, false otherwise.
   */
  private boolean isGestureActive() {
    return !mActiveGestures.isEmpty();
  }

  /**
   * Convenience method to return whether the given gesture is active or not.
   *
   * @param g The gesture to check.
   * @return True if the given gesture is active, false otherwise.
   */
  private boolean isGestureActive(Gesture g) {
      return g != null && g.isActive();
  }

  /**
   * Returns whether the window of MotionEvents in {@link #mGestureEventWindow}
   * covers a time period of at least
   * {@link #MAX_GESTURE_EVENT_WINDOW_AGE_MS}.
   *
   * @return True if the window is too old, false otherwise.
   */
  private boolean isWindowTooOld() {
    // The window must be non-empty. processGestureEvent always adds an event before calling this.
    long firstEventTime = mGestureEventWindow.getFirst().getEventTime();
    long lastEventTime = mGestureEventWindow.getLast().getEventTime();
    return (lastEventTime - firstEventTime) >=
      MAX_GESTURE_EVENT_WINDOW_AGE_MS;
  }

  /**
   * Process the motion event and, if the window is full enough, determine
   * whether a new gesture can begin or if an existing gesture ends.
   *
   * @param event The MotionEvent.
   */
  private void processGestureEvent(MotionEvent event) {
    int action = event.getAction();
    boolean isGestureEnd;

    // mFirstEventTime marks the first event since the window was last cleared. Trimming old events
    // does not move it.
    if (mGestureEventWindow.isEmpty()) {
      mFirstEventTime = event.getEventTime();
    }

    // Recycle any events over the max window size.
    mGestureEventWindow.addLast(new AndroidGestureMotionEvent(event));
    if (mGestureEventWindow.size() > MAX_GESTURE_EVENT_WINDOW_SIZE) {
      mGestureEventWindow.removeFirst().recycle();
    }
    // The window keeps at most 20 events. Beyond that, the oldest events are dropped while the
    // window spans 250 ms or more, but at least 3 are always kept. For example, 10 events 40 ms
    // apart span 360 ms, so the oldest are dropped until about 7 events (240 ms) remain.
    while (isWindowTooOld() &&
        mGestureEventWindow.size() > MIN_GESTURE_EVENT_WINDOW_SIZE) {
      mGestureEventWindow.removeFirst().recycle();
    }

    // TODO: Factor out multitouch specific stuff (both here and in
    //     gestures)
    switch (action) {
      // Only pointer indices 0 and 1 are recognized as a pointer going up.
      case MotionEvent.ACTION_POINTER_UP:
      case (1 << MotionEvent.ACTION_POINTER_ID_SHIFT) |
           MotionEvent.ACTION_POINTER_UP:
        isGestureEnd = true;
        break;
      case MotionEvent.ACTION_CANCEL:
        mRecognizingGestures = false;
      // ACTION_CANCEL falls through to default on purpose: it stops recognition but is not treated
      // as a gesture end, so the loop below is skipped and active gestures are not ended here.
      default:
        isGestureEnd = false;
    }

    if (mRecognizingGestures) {
      // See if the start of a gesture can be recognized and match it to the
      // appropriate gesture recognizer.
      gestureLoop:
      for (Gesture g : mGestures) {
        if (!g.isActive()) {
          switch (g.matches(mFirstEventTime, mGestureEventWindow,
                  isGestureEnd, mActiveGestures)) {
            case YES:
              if (g.begin(this)) {
                mActiveGestures.add(g);
              }
              break;
            // Gestures are checked in registration order, so a MAYBE from an earlier gesture keeps
            // later ones, such as scale, from being matched on this event.
            case MAYBE:
              // If there might be a gesture, stop looking for more gestures and
              // wait to continue looking until we get more information.
              break gestureLoop;
            default:
              // Otherwise look for a match in the next actionable gesture.
              break;
          }
        }
      }
    }

    if (isGestureEnd) {
      // End active gestures
      endActiveGestures();
      mRecognizingGestures = false;
    }
  }

  /**
   * Called when an active gesture ends. This method calls
   * {@link Gesture#end(MultiTouchGestureDetector)} for each active gesture.
   */
  private void endActiveGestures() {
    // End active gestures
    for (Gesture g : mActiveGestures) {
      // The active list is not cleared here; reset() does that.
      g.end(this);
    }
  }

  /**
   * Reset the gesture recognizer to its original state.
   */
  private void reset() {
    mPrevEvent = null;
    mCurrEvent = null;
    mSloppyGesture = false;
    mRecognizingGestures = false;
    // The active list is cleared first. The full gesture list is then scanned, so any gesture
    // still reporting active is ended.
    mActiveGestures.clear();
    clearGestureEventWindow();
    // End the gestures that are still active.
    for (Gesture g : mGestures) {
      if (g.isActive()) {
        g.end(this);
      }
    }
  }

  /**
   * Sets the saved gesture context variables. This method should only be
   * called after mPrevEvent has been initialized to a valid MotionEvent.
   */
  private void setContext(MotionEvent event) {
    // Both mPrevEvent and event must have at least two pointers, because pointer index 1 is read
    // from each.
    mCurrEvent = MotionEvent.obtain(event);

    // Delay these components of the internal state until mCurrEvent's members
    // are valid
    mCurrLen = -1;
    // The value -1 marks the span and scale caches as stale. A span is a length and never
    // negative, so -1 cannot collide with a real value.
    mPrevLen = -1;
    mScaleFactor = -1;
    mTiltAngle = 0;
    mIsTiltCached = false;
    mIsRotateCached = false;

    final MotionEvent prev = mPrevEvent;

    final float px0 = prev.getX(0);
    final float py0 = prev.getY(0);
    final float px1 = prev.getX(1);
    final float py1 = prev.getY(1);
    final float cx0 = event.getX(0);
    final float cy0 = event.getY(0);
    final float cx1 = event.getX(1);
    final float cy1 = event.getY(1);

    final float pvx = px1 - px0;
    final float pvy = py1 - py0;
    final float cvx = cx1 - cx0;
    final float cvy = cy1 - cy0;
    mPrevFingerDiffX = pvx;
    mPrevFingerDiffY = pvy;
    mCurrFingerDiffX = cvx;
    mCurrFingerDiffY = cvy;
    mPrevY = py0;
    mCurrY = cy0;

    // The focus is the midpoint of the first two pointers. For example, (100,200) and (300,400)
    // give (200,300).
    mFocusX = cx0 + cvx * 0.5f;
    mFocusY = cy0 + cvy * 0.5f;
    mPrevFocusX = px0 + pvx * 0.5f;
    mPrevFocusY = py0 + pvy * 0.5f;
    mTimeDelta = event.getEventTime() - prev.getEventTime();
    mCurrPressure = event.getPressure(0) + event.getPressure(1);
    mPrevPressure = prev.getPressure(0) + prev.getPressure(1);
  }

  /**
   * Iterate over each active gesture and call
   * {@link Gesture#update(MultiTouchGestureDetector)} for each one. If any
   * active gesture indicates that an update should be made by returning true
   * from {@link Gesture#update(MultiTouchGestureDetector)}, this method
   * returns true, which indicates that the caller should update the previous
   * event.
   *
   * @return True if the previous event should be updated after calling this
   * method, false otherwise.
   */
  private boolean updateActiveGestures() {
    boolean updatePrevEvent = false;
    for (Gesture g : mActiveGestures) {
      // The |= operator still calls update() on every active gesture after one returns true.
      updatePrevEvent |= g.update(this);
    }
    return updatePrevEvent;
  }

  @Override
  public float getCurrentSpan() {
    if (mCurrLen == -1) {
      final float cvx = mCurrFingerDiffX;
      final float cvy = mCurrFingerDiffY;
      // For example, finger offsets of (30,40) give a span of 50.
      mCurrLen = (float)Math.sqrt(cvx*cvx+cvy*cvy);
    }
    return mCurrLen;
  }

  @Override
  public long getEventTime() {
    return mCurrEvent.getEventTime();
  }

  @Override
  public float getFocusX() {
    return mFocusX;
  }

  @Override
  public float getFocusY() {
    return mFocusY;
  }

  @Override
  public float getPrevFocusX() {
    return mPrevFocusX;
  }

  @Override
  public float getPrevFocusY() {
    return mPrevFocusY;
  }

  @Override
  public float getPreviousSpan() {
    if (mPrevLen == -1) {
      final float pvx = mPrevFingerDiffX;
      final float pvy = mPrevFingerDiffY;
      mPrevLen = (float)Math.sqrt(pvx*pvx+pvy*pvy);
    }
    return mPrevLen;
  }

  public float getRotateAngle() {
    // The angle is relative to mPrevEvent, so it covers every move since the last accepted update.
    if (!isGestureActive(mRotateGesture)) {
      return 0.0f;
    } else {
      if (!mIsRotateCached) {
        float currAngle = GestureMotionEvent.calculateAngleBetweenPoints(
            mCurrEvent.getX(0), mCurrEvent.getY(0),
            mCurrEvent.getX(1), mCurrEvent.getY(1));
        float prevAngle = GestureMotionEvent.calculateAngleBetweenPoints(
            mPrevEvent.getX(0), mPrevEvent.getY(0),
            mPrevEvent.getX(1), mPrevEvent.getY(1));
        mRotateAngle = Gesture.angleDelta(prevAngle, currAngle);
        mIsRotateCached = true;
      }

      return mRotateAngle;
    }
  }

  @Override
  public float getScaleFactor() {
    if (!isGestureActive(mScaleGesture)) {
      return 1.0f;
    } else {
      if (mScaleFactor == -1) {
        float currLen = getCurrentSpan();
        float prevLen = getPreviousSpan();
        // The result is 1.0 while scale is inactive. For example, a span going from 100 to 150
        // gives 1.5. A previous span of 0 yields an infinite or NaN factor rather than an
        // exception.
        mScaleFactor = currLen / prevLen;
      }
      return mScaleFactor;
    }
  }

  public float getTiltAngle() {
    if (!isGestureActive(mTiltGesture)) {
      return 0.0f;
    } else {
      if (!mIsTiltCached) {
        // Only pointer 0's vertical movement counts. For example, moving down 40 px gives 10
        // degrees.
        mTiltAngle = TILT_DEG_PER_PIXEL * (mCurrY - mPrevY);
        mIsTiltCached = true;
      }

      return mTiltAngle;
    }
  }

  @Override
  public long getTimeDelta() {
    return mTimeDelta;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    int action = event.getAction();
    int actionIndex;
    // There are three states: waiting for a clean two-pointer press, recognizing with nothing
    // active, and updating active gestures.
    if (!mRecognizingGestures) {
      if (action == MotionEvent.ACTION_POINTER_DOWN ||
          action == ((1 << MotionEvent.ACTION_POINTER_ID_SHIFT) |
                    MotionEvent.ACTION_POINTER_DOWN)) {
        // Filter out more initial presses than the ones on non edge
        // areas or non focal areas.
        if (event.getPointerCount() >= 2) {
          // Down events with fewer than two pointers are ignored.
          DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();

          // Raw screen coordinates are compared against the display size less the slop. For
          // example, a width of 480 with a slop of 12 puts the right edge at 468.
          mRightSlopEdge =
          displayMetrics.widthPixels - mEdgeSlop;
          mBottomSlopEdge =
          displayMetrics.heightPixels - mEdgeSlop;

          // Any earlier gesture state is discarded, and the down event becomes both the previous
          // and the current event.
          reset();

          final MotionEvent currentDown = MotionEvent.obtain(event);

          mPrevEvent = currentDown;
          mTimeDelta = 0;
          setContext(event);

          final float edgeMargin = mEdgeSlop;
          final float rightSlopEdge = mRightSlopEdge;
          final float bottomSlopEdge = mBottomSlopEdge;

          final float x0 = event.getRawX();
          final float y0 = event.getRawY();
          final float x1 = getRawX(event, 1);
          final float y1 = getRawY(event, 1);

          final boolean p0sloppy = ((x0 < edgeMargin)
                                    || (y0 < edgeMargin)
                                    || (x0 > rightSlopEdge)
                                    || (y0 > bottomSlopEdge));

          final boolean p1sloppy = ((x1 < edgeMargin)
                                    || (y1 < edgeMargin)
                                    || (x1 > rightSlopEdge)
                                    || (y1 > bottomSlopEdge));

          // A pointer inside the edge slop gives a sloppy gesture. With one sloppy pointer, the
          // focus is the other pointer. With both sloppy, the focus is -1, -1. Recognition starts
          // only when neither pointer is near an edge.
          if (p0sloppy && p1sloppy) {
            mFocusX = -1;
            mFocusY = -1;
            mSloppyGesture = true;
          } else if (p0sloppy) {
            mFocusX = event.getX(1);
            mFocusY = event.getY(1);
            mSloppyGesture = true;
          } else if (p1sloppy) {
            mFocusX = event.getX(0);
            mFocusY = event.getY(0);
            mSloppyGesture = true;
          } else {
            mRecognizingGestures = true;
          }
        }
      } else if (action == MotionEvent.ACTION_MOVE &&
                 mSloppyGesture && event.getPointerCount() >= 2) {
        final float x0 = event.getRawX();
        final float y0 = event.getRawY();
        final float x1 = getRawX(event, 1);
        final float y1 = getRawY(event, 1);

        final float edgeMargin = mEdgeSlop;
        final float rightSlopEdge = mRightSlopEdge;
        final float bottomSlopEdge = mBottomSlopEdge;

        final boolean p0sloppy = ((x0 < edgeMargin)
                                  || (y0 < edgeMargin)
                                  || (x0 > rightSlopEdge)
                                  || (y0 > bottomSlopEdge));

        final boolean p1sloppy = ((x1 < edgeMargin)
                                  || (y1 < edgeMargin)
                                  || (x1 > rightSlopEdge)
                                  || (y1 > bottomSlopEdge));

        if (p0sloppy && p1sloppy) {
          mFocusX = -1;
          mFocusY = -1;
          mSloppyGesture = true;
        } else if (p0sloppy) {
          mFocusX = event.getX(1);
          mFocusY = event.getY(1);
          mSloppyGesture = true;
        } else if (p1sloppy) {
          mFocusX = event.getX(0);
          mFocusY = event.getY(0);
          mSloppyGesture = true;
        } else {
          mSloppyGesture = false;
          mRecognizingGestures = true;
        }
      } else if ((action == MotionEvent.ACTION_POINTER_UP ||
                 action == ((1 << MotionEvent.ACTION_POINTER_ID_SHIFT) |
                           MotionEvent.ACTION_POINTER_UP)) &&
                 mSloppyGesture) {
        // The focus moves to whichever of the first two pointers did not go up.
        actionIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >>
            MotionEvent.ACTION_POINTER_ID_SHIFT;

        final int skippedPointerIndex = actionIndex == 0 ? 1 : 0;
        mFocusX = event.getX(skippedPointerIndex);
        mFocusY = event.getY(skippedPointerIndex);
      }
    } else if (!isGestureActive()) {
      // Recognizing but no active gestures, check for new gestures.
      processGestureEvent(MotionEvent.obtain(event));
    } else {
      // Recognizing and a gesture is in progress.
      switch (action) {
        case MotionEvent.ACTION_POINTER_UP:
        case (1 << MotionEvent.ACTION_POINTER_ID_SHIFT) |
             MotionEvent.ACTION_POINTER_UP:
          setContext(event);
          // Final time information update
          actionIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >>
              MotionEvent.ACTION_POINTER_ID_SHIFT;

          final int skippedPointerIndex = actionIndex == 0 ? 1 : 0;
          mFocusX = event.getX(skippedPointerIndex);
          mFocusY = event.getY(skippedPointerIndex);

          // A sloppy gesture never began recognition normally. reset() below still ends any
          // gesture that reports active.
          if (!mSloppyGesture) {
            endActiveGestures();
          }

          reset();
          break;

        case MotionEvent.ACTION_MOVE:
          setContext(event);
          // The window is fed while a gesture is active, so another gesture can begin alongside
          // it.
          processGestureEvent(mCurrEvent);

          // Avoid emitting an event if the pressures differ too much
          if (mCurrPressure / mPrevPressure > PRESSURE_THRESHOLD) {
            if (updateActiveGestures()) {
              // Only update the previous event if a handler took it.
              mPrevEvent = MotionEvent.obtain(event);
            }
          }
          break;

        case MotionEvent.ACTION_CANCEL:
          if (!mSloppyGesture) {
            endActiveGestures();
          }

          reset();
          break;
      }
    }

    // Every event is reported as consumed, whatever the state.
    return true;
  }

  /**
   * The raw offset of pointer 0 is applied to another pointer. For example, a raw X of 150 and a
   * local X of 100 give an offset of 50, so pointer 1 at 300 maps to 350.
   */
  private static float getRawX(MotionEvent event, int pointerIndex) {
    float offset = event.getRawX() - event.getX();
    return event.getX(pointerIndex) + offset;
  }

  private static float getRawY(MotionEvent event, int pointerIndex) {
    float offset = event.getRawY() - event.getY();
    return event.getY(pointerIndex) + offset;
  }
}
