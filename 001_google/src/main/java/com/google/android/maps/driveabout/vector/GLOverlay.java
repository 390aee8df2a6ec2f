package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.model.Point;

/**
 * A paintable overlay which reacts to user gestures.
 */
public abstract class GLOverlay implements GLDrawable {
  // Base imagery
  public static final int DRAW_ORDER_BASE_IMAGERY = 50000;
  // Vectors
  public static final int DRAW_ORDER_VECTORS = 100000;
  // Labels
  public static final int DRAW_ORDER_LABELS = 200000;
  // Always-on labels.
  public static final int DRAW_ORDER_IMPORTANT_LABELS = 300000;
  // Buildings
  public static final int DRAW_ORDER_BUILDINGS = 180000;
  // Indoor maps
  public static final int DRAW_ORDER_INDOOR = 155000;
  // Traffic
  public static final int DRAW_ORDER_TRAFFIC = 150000;
  // Transit layer
  public static final int DRAW_ORDER_TRANSIT = 160000;
  // Night mode dimmer
  public static final int DRAW_ORDER_NIGHT_DIMMER = 120000;
  // Sky shader
  public static final int DRAW_ORDER_SKY = 400000;

  /**
   * Values are not declared in numeric order. This one, 410000, falls between DRAW_ORDER_SKY
   * (400000) and DRAW_ORDER_LAYER_MARKERS (500000).
   */
  public static final int DRAW_ORDER_MY_LOCATION_OVERLAY_DA = 410000;
  // Layer markers
  public static final int DRAW_ORDER_LAYER_MARKERS = 500000;

  /**
   * At 510000 this is just above DRAW_ORDER_LAYER_MARKERS and below DRAW_ORDER_COMPASS_OVERLAY
   * (580000).
   */
  public static final int DRAW_ORDER_MY_LOCATION_OVERLAY_VECTORMAPS = 510000;

  // Compass
  public static final int DRAW_ORDER_COMPASS_OVERLAY = 580000;
  // Loading spinny.
  public static final int DRAW_ORDER_LOADING_SPINNY = 590000;
  // Bubbles
  public static final int DRAW_ORDER_BUBBLE = 600000;
  // Heads Up Display.
  public static final int DRAW_ORDER_HEADS_UP_DISPLAY = 900000;
  // Highest draw order.
  public static final int DRAW_ORDER_MAX = 1000000;

  /** Highlight color to apply to an overlay. */
  protected static final int HIGHLIGHT_RED = 65536;
  /**
   * Read as 16.16 fixed point, as glColor4x takes, 65536 is 1.0. So green 59136 is about 0.90,
   * blue 29440 about 0.45, and red and alpha are full.
   */
  protected static final int HIGHLIGHT_GREEN = 59136;
  protected static final int HIGHLIGHT_BLUE = 29440;
  protected static final int HIGHLIGHT_ALPHA = 65536;

  /**
   * Only one listener is held. Setting a new one replaces the old one, and null disables dispatch.
   */
  private OnTapListener mOnTapListener;

  /**
   * @see GLDrawable
   */
  @Override
  public abstract void draw(GLState glState, Camera camera, int drawMode, int pass);

  /**
   * Returns the order in which this overlay is drawn.
   */
  public abstract int getDrawOrder();

  /**
   * Processing in response to a camera update. By default, only
   * returns true and does nothing, override to implement behavior.
   * 
   * @see GLDrawable
   */
  public boolean updateCamera(Camera camera) {
    // The default reports success without doing anything.
    return true;
  }

  /**
   * Called when the overlay is added to the view. By default, does nothing.
   * Override to implement behaviour.
   *
   * @param repaintCallback repaint this overlay later with this callback
   */
  public void onAddedToView(RepaintCallback repaintCallback) {
  }

  /**
   * Called when the overlay is removed from the view. By default, does nothing.
   * Override to implement behaviour.
   *
   */
  public void onRemovedFromView() {
  }

  /**
   * Called when the system may be running out of memory or resources. By default, does nothing.
   * Override to implement behaviour.
   *  @param resourceExhausted true if resources have run out and need to be freed.
   */
  public void onLowMemory(boolean resourceExhausted) {
  }

  /**
   * Called on receipt of a tap on the glMapView.
   *
   * @param screenX a screen coordinate to which the event occurred
   *
   * @param screenY a screen coordinate to which the event occurred
   *
   * @param pointProjection ground coordinates, near screenX/screenY
   * @param camera the view configuration
   *
   * @return <code>true</code> if the tap is consumed by this overlay
   */
  public boolean onTap(float screenX, float screenY,
      Point pointProjection, Camera camera) {
    return false;
  }

  /**
   * A long press occurred.
   *
   * @param screenX a screen coordinate to which the event occurred
   *
   * @param screenY a screen coordinate to which the event occurred
   *
   * @param pointProjection ground coordinates, near screenX/screenY
   * @param camera the view configuration
   *
   * @return <code>true</code> if the long press is consumed by this overlay
   */
  public boolean onLongPress(float screenX, float screenY,
      Point pointProjection, Camera camera) {
    // By default long presses are not consumed, so they pass on to other handlers.
    return false;
  }

  /**
   * Returns true if this overlay can perform a call to {@link #onDrag(float, float, Camera)}.
   *
   * @return <code>true</code> if the underlying object is draggable
   */
  public boolean isDraggable() {
    // Returning false here means onDrag and onDragEnd keep their no-op defaults.
    return false;
  }

  /**
   * Respond to a drag event on the glMapView.  So long as the drag
   * event is not terminated with a call to {@link #onDragEnd}, then
   * onDrag should update the x and y screen coordinates.
   *
   * @param screenX a screen coordinate to which the event occurred.
   *
   * @param screenY a screen coordinate to which the event occurred.
   *
   * @param camera the view configuration
   *
   * @return <code>true</code> if this overlay has consumed the call.
   */
  public boolean onDrag(float screenX, float screenY, Camera camera) {
    return false;
  }

  /**
   * End an on-going drag event from a previous call to {@link #onDrag}.
   *
   * @param screenX a screen coordinate to which the event occurred.
   *
   * @param screenY a screen coordinate to which the event occurred.
   *
   * @param pointProjection ground coordinates, near screenX/screenY
   * @param camera the view configuration
   *
   * @return <code>true</code> if this overlay has consumed the call.
   */
  public boolean onDragEnd(float screenX, float screenY,
      Point pointProjection, Camera camera) {
    return false;
  }

  /**
   * Request from the caller that a given overlay highlight any features
   * with which a user's tap would interact.  Once an overlay indicates
   * that it will highlight a feature, then the overlay MUST clear the
   * highlight once {@link #onUnhighlight} is called.
   *
   * @param screenX a screen coordinate to which the event occurred.
   *
   * @param screenY a screen coordinates to which the event occurred.
   *
   * @param camera the view configuration.
   *
   * @return <code>true</code> if the overlay has acknowledged the
   * request to highlight features.
   */
  public boolean onHighlight(float screenX, float screenY, Camera camera) {
    // Returning true commits this overlay to clearing its highlight in onUnhighlight.
    return false;
  }

  /**
   * Request from the caller that a given overlay remove any highlight
   * decorations that were applied during a prior request to
   * {@link #onHighlight}.
   */
  public void onUnhighlight() {
  }

  /**
   * Returns true for BubbleBlowerOverlays, false for others.
   */
  public boolean isBubbleBlowerOverlay() {
    // Only BubbleBlowerOverlay subclasses are expected to return true.
    return false;
  }

  /**
   * Sets an {@link OnTapListener} which will be notified if a tap event occurs
   * on this overlay.  Overlays which implement this functionality should call
   * {@link #dispatchTapEvent()} when its time to perform the callback.
   */
  public void setOnTapListener(OnTapListener onTapListener) {
    mOnTapListener = onTapListener;
  }

  /**
   * Requests that this overlay start or stop its animation. By default, it
   * does nothing, override to implement behavior.
   *
   * @param animationStatus status indicator
   */
  public void setAnimationStatus(int animationStatus) {
  }
  
  /** Releases any resources used by this. */
  @Override
  public void releaseResources() {
  }

  /**
   * Dispatches a tap event to the registered {@link OnTapListener}.
   */
  protected void dispatchTapEvent() {
    // With no listener set, a tap dispatch does nothing.
    if (mOnTapListener != null) {
      mOnTapListener.onTap(this);
    }
  }

  /** Callback for dispatching a tap event on an overlay.*/
  public interface OnTapListener {

    /**
     * Callback when a tap event occurs on an overlay.
     *
     * @param overlay the overlay that received the tap event
     */
    public void onTap(GLOverlay overlay);
  }
}
