package com.google.android.maps.driveabout.vector;

import android.graphics.Bitmap;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.WrappedFrustum2D;
import com.google.android.maps.driveabout.model.WrappedRectangle2D;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * An overlay which draws markers.
 *
 */
public class GLMarkerOverlay extends BubbleBlowerOverlay {

  /** Estimated thumb area diameter in pixels. */
  public static final int ESTIMATED_THUMB_AREA_DIAMETER_PIXELS = 70;

  /**
   * draw() does all its work when called with SHADOW_PASS: shadows, markers and the bubble's
   * marker are all drawn in that one call, and calls for any other pass return at once.
   */
  static final int SHADOW_PASS = 0;

  static final int MARKER_PASS = 1;

  static final int TRANSPARENT_MARKER_PASS = 2;

  /** List of markers, must always grow or shrink under lock on 'this'. */
  private final LinkedList<GLMarker> mMarkers = new LinkedList<GLMarker>();

  /** Fast access to markers */
  private final HashMap<Object, GLMarker> mMarkerIndex =
      new HashMap<Object, GLMarker>();

  /**
   * Holds one texture per bitmap. An entry is dropped only when a marker's release call returns 0,
   * and releaseAllTextures() empties the whole map.
   */
  private final HashMap<Bitmap, Texture> mTextures =
      new HashMap<Bitmap, Texture>();

  /** Markers visible in the last collected frustum, sorted for drawing. */
  private List<GLMarker> mMarkersInView;

  private final int mDrawOrder;

  /**
   * Frustum that mMarkersInView was built for. A cached list is reused only while the camera's
   * frustum still equals this.
   */
  private WrappedFrustum2D mLastFrustum;

  /** Only used for debugging. */
  private int mErrorCount = 0;

  /**
   * Set by a long press on a draggable marker and cleared by onDragEnd. onDrag and onDragEnd read
   * it without taking the lock.
   */
  private boolean mIsDraggingMode = false;

  private GLMarker mDraggedMarker;

  GLMarkerOverlay(int drawOrder, GLBubbleOverlay bubbleOverlay) {
    super(bubbleOverlay);
    mDrawOrder = drawOrder;
  }

  public synchronized int numMarkers() {
    return mMarkers.size();
  }

  /**
   * No action if marker is already added.
   * 
   * @param marker The new marker to add.
   */
  public synchronized void addMarker(GLMarker marker) {
    // Markers are deduplicated by key, so a different object with a key already present is
    // ignored.
    if (!mMarkerIndex.containsKey(marker.getKey())) {
      marker.setMarkerOverlay(this);
      mMarkers.add(marker);
      mMarkerIndex.put(marker.getKey(), marker);
      // Nulling the cached list forces the next collect to rebuild it, even when the frustum has
      // not changed.
      mMarkersInView = null;
    }
  }

  /**
   * Removes the marker from the overlay.  Hides the marker-associated bubble
   * if showing.
   * 
   * @param marker The marker to remove.
   */
  public void removeMarker(GLMarker marker) {
    // Lock order must match removeMarkers and clearMarkers (bubble overlay first, then this);
    // taking them the other way round could deadlock.
    synchronized (mBubbleOverlay) {
      synchronized (this) {
        if (mMarkerIndex.containsKey(marker.getKey())) {
          mMarkerIndex.remove(marker.getKey());
          mMarkers.remove(marker);
          if (marker.isBubbleShown()) {
            // Cleared before hiding so that hiding the bubble does not also ask to remove this
            // marker, which is already gone from the index.
            marker.setRemoveFromOverlayOnHideBubble(false);
            mBubbleOverlay.hideInfoBubble();
          }
          releaseMarkerResources(marker);
          mMarkersInView = null;
        }
      }
    }
  }

  /**
   * Removes a marker that was marked for removal once its bubble is hidden.
   * Enters overlay's lock but won't enter GLBubbleOverlay lock.
   * 
   * @param marker Marker we are removing on bubble hide.
   */
  synchronized void removeMarkerOnHideBubble(GLMarker marker) {
    // A key that is not indexed makes this a no-op, so a second removal of the same marker does
    // nothing.
    if (mMarkerIndex.containsKey(marker.getKey())) {
      mMarkerIndex.remove(marker.getKey());
      mMarkers.remove(marker);
      releaseMarkerResources(marker);
      mMarkersInView = null;
    }
  }

  /**
   * Returns a marker added with {@link #addMarker(GLMarker)} which was
   * indexed by <code>key</code> key.
   */
  public synchronized GLMarker getMarkerForKey(Object key) {
    return mMarkerIndex.get(key);
  }

  /**
   * Removes markers for which the predicate returns true and releases their
   * resources.
   * 
   * If the flag is false, a matching marker whose bubble is shown is not
   * removed right away; it is marked for removal and is removed from the
   * overlay once its bubble is hidden.  If the flag is true, its bubble is
   * hidden and the marker is removed immediately.
   *  
   * @param search fn to discriminate matches, also passed to marker.
   * @param alsoRemoveFromBubbleOverlay <code>true</code> causes current bubble,
   *        if any, to be hidden.
   */
  public void removeMarkers(GLMarker.Predicate search,
      boolean alsoRemoveFromBubbleOverlay) {
    // Must maintain locks in following order: GLBubbleOverlay, GLMarkerOverlay.
    synchronized (mBubbleOverlay) {
      synchronized (this) {
        for (Iterator<GLMarker> it = mMarkers.iterator(); it.hasNext();) {
          GLMarker glMarker = it.next();
          if (search.matches(glMarker)) {
            if (glMarker.isBubbleShown() && !alsoRemoveFromBubbleOverlay) {
              glMarker.setRemoveFromOverlayOnHideBubble(true);
            } else {
              if (glMarker.isBubbleShown()) {
                glMarker.setRemoveFromOverlayOnHideBubble(false);
                mBubbleOverlay.hideInfoBubble();
              }
              mMarkerIndex.remove(glMarker.getKey());
              releaseMarkerResources(glMarker);
              // Removal must go through the iterator; calling mMarkers.remove inside this loop
              // would throw ConcurrentModificationException.
              it.remove();
              mMarkersInView = null;
            }
          }
        }
      }
    }
  }

  /**
   * Release marker's resources, but it should already be disassociated from
   * overlay.
   */
  private void releaseMarkerResources(GLMarker glMarker) {
    // Only a release result of 0 removes the bitmap's entry from the shared texture map.
    if (glMarker.releaseMarkerTexture() == 0) {
      mTextures.remove(glMarker.getMarkerBitmap());
    }
    if (glMarker.releaseShadowTexture() == 0) {
      mTextures.remove(glMarker.getShadowBitmap());
    }    
  }

  public void clearMarkers() {
    synchronized (mBubbleOverlay) {
      synchronized (this) {
        BubbleBlower activeBlower = mBubbleOverlay.getActiveBlower();
        if (activeBlower != null &&
            activeBlower instanceof GLMarker &&
            ((GLMarker) activeBlower).getMarkerOverlay() == this) {
          mBubbleOverlay.hideInfoBubble();
        }
        // Must run before mMarkers.clear(), because it walks mMarkers to release each marker's
        // textures.
        releaseAllTextures();
        mMarkers.clear();
        mMarkerIndex.clear();
        mMarkersInView = null;
      }
    }
  }

  @Override public int getDrawOrder() {
    return mDrawOrder;
  }

  /**
   * Frees textures but keeps the markers, so they can be drawn again later.
   */
  @Override
  public void onRemovedFromView() {
    synchronized (mBubbleOverlay) {
      synchronized (this) {
        releaseAllTextures();
      }
    }
  }

  /**
   * Uses mDraggedMarker, so callers must already be in dragging mode. The ground point is taken 70
   * px above the touch, so a touch at y=500 places the marker at y=430 and it is not hidden under
   * the thumb.
   */
  private void setMarkerDraggedLocation(float x, float y, Camera camera) {
    // Marker images are drawn offset in the Y along the screen's Y axis.
    Point newLocation = camera.getGroundPlaneCoordinates(x,
        y - ESTIMATED_THUMB_AREA_DIAMETER_PIXELS);
    mDraggedMarker.setNewLocation(newLocation);
  }

  @Override
  public boolean isDraggable() {
    return mIsDraggingMode;
  }

  @Override
  public boolean onDrag(float screenX, float screenY, Camera camera) {
    if (mIsDraggingMode) {
      setMarkerDraggedLocation(screenX, screenY, camera);
      return true;
    }
    return false;
  }

  @Override
  public boolean onLongPress(float screenX, float screenY, Point pointProjection,
      Camera camera) {
    synchronized (this) {
      // The list is null until a draw or cluster query has run since the last add or remove. Until
      // then a long press never starts a drag.
      if (mMarkersInView != null) {
        // Start dragging the first draggable marker under the press.
        for (GLMarker glMarker : mMarkersInView) {
          if (glMarker.isDraggable() && glMarker.isTapped(screenX, screenY,
              pointProjection, camera)) {
            mIsDraggingMode = true;
            mDraggedMarker = glMarker;
            setMarkerDraggedLocation(screenX, screenY, camera);
            return true;
          }
        }
      }
      return false;
    }
  }

  @Override
  public boolean onDragEnd(float screenX, float screenY,
      Point pointProjection, Camera camera) {
    if (mIsDraggingMode) {
      setMarkerDraggedLocation(screenX, screenY, camera);
      // The listener gets the point after the final position update above.
      if (mDraggedMarker.getLocationListener() != null) {
        mDraggedMarker.getLocationListener().newLocation(
            mDraggedMarker.getPoint());
      }
      mDraggedMarker = null;
      mIsDraggingMode = false;
      return true;
    }
    return false;
  }

  @Override
  public void draw(GLState glState, Camera camera, int drawMode, int pass) {
    // A quick exit on an empty overlay, done before taking the lock; the real emptiness check is
    // on the collected list below.
    if (pass != SHADOW_PASS || mMarkers.size() <= 0) {
      return;
    }
    synchronized (this) {
      collectAndSortMarkersInView(camera);

      if (mMarkersInView.size() == 0) {
        return;
      }

      GL10 gl = glState.mGL;
      glState.enableTextures();
      // Blending uses premultiplied alpha: the source colour is not scaled by its alpha.
      gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
      gl.glTexEnvx(
          GL10.GL_TEXTURE_ENV,
          GL10.GL_TEXTURE_ENV_MODE,
          GL10.GL_REPLACE);
      
      // Every marker and shadow is drawn from this one unit square, so it is bound once for all
      // passes.
      VertexBuffer.XZ_UNIT_SQUARE_STRIP.bind(glState);

      // First pass: Draw shadows underneath all markers.
      for (GLMarker glMarker : mMarkersInView) {
        if (glMarker.getShadowBitmap() != null) {
          glMarker.draw(glState, camera, drawMode, SHADOW_PASS);
        }
      }
      
      // Second pass: Draw the markers in sorted order.
      // If bubble is open, hold that marker until the end for drawing, to keep
      // it from being hidden by overlaps.
      GLMarker activeMarker = null;
      // If several markers report a shown bubble, the last one in sorted order is the one drawn on
      // top.
      for (GLMarker glMarker : mMarkersInView) {
        if (glMarker.isBubbleShown()) {
          activeMarker = glMarker;
        }
        glMarker.draw(glState, camera, drawMode, MARKER_PASS);
      }
      
      // Additional pass to ensure that a marker connected to activeBlower is
      // always on top, so its bubble is not hidden by an overlapping marker.
      if (activeMarker != null) {
        // If the view is tilted, draw the marker with the transparent pass.
        int markerPass = (camera.getViewingAngle() == 0) ?
            MARKER_PASS : TRANSPARENT_MARKER_PASS;
        // The active marker is drawn twice: once in order and once more here, so that it ends up
        // on top.
        activeMarker.draw(glState, camera, drawMode, markerPass);
      }
    }
  }

  @Override
  public synchronized void addFeaturesToCluster(List<FeatureClusterMember> out,
      float x, float y, Point focalPoint, Camera camera, int pixelThreshold) {
    // This may rebuild the same cached list that draw() uses; it is safe only because this method
    // holds the same lock.
    collectAndSortMarkersInView(camera);
    for (BubbleBlower blower : mMarkersInView) {
      if (!blower.isSelectable()) {
        continue;
      }
      int pixelDistance =
          blower.getBasePixelDistanceSquared(x, y, focalPoint, camera);
      // The distance is squared, so pixelThreshold is in squared pixels; a threshold of 400 keeps
      // markers within 20 px.
      if (pixelDistance < pixelThreshold) {
        out.add(new FeatureClusterMember(blower, this, pixelDistance));
      }
    }
  }
  
  HashMap<Bitmap, Texture> getTextures() {
    return mTextures;
  }

  /**
   * Collect markers that are visible in the requested view and
   * have valid bitmaps, and sort them based on the {@link GLMarker#compareTo(GLMarker)}
   * method.
   * 
   * @param camera the camera for which to collect markers.
   */
  private void collectAndSortMarkersInView(Camera camera) {
    WrappedFrustum2D frustumProjection = camera.getFrustumProjection();
    // Adding or removing a marker nulls the list, so the cache is reused only when there have been
    // no changes and the frustum is equal.
    if (mMarkersInView != null && frustumProjection.equals(mLastFrustum)) {
      // Nothing has changed since we last collected the markers.
      return;
    }

    if (mMarkersInView == null) {
      mMarkersInView = new ArrayList<GLMarker>();
    } else {
      mMarkersInView.clear();
    }

    // Do a coarse-grained visibility check based on the bounding box of the
    // viewport.
    WrappedRectangle2D boundingBox = frustumProjection.getBoundingBox();

    // Do a finer-grained check based on a larger viewport so that the markers
    // remain visible in the periphery.
    WrappedFrustum2D expanded = WrappedFrustum2D.fromViewport(
        frustumProjection.getNearLeft().interpolate(camera.getCenter(), -0.2f),
        frustumProjection.getNearRight().interpolate(camera.getCenter(), -0.2f),
        frustumProjection.getFarLeft().interpolate(camera.getCenter(), -0.2f),
        frustumProjection.getFarRight().interpolate(camera.getCenter(), -0.2f)
    );

    Iterator<GLMarker> it = mMarkers.iterator();
    // If the marker walk throws, the markers added so far are kept, updated, sorted and cached
    // against this frustum. Nothing retries until the frustum changes or the list is invalidated.
    try {
      while (it.hasNext()) {
        GLMarker marker = it.next();
        if (marker.getMarkerBitmap() != null) {
          Point point = marker.getPoint();
          // A marker is kept if it is inside the true frustum (the cheap box test runs first), or
          // if it is inside the enlarged frustum and the marker itself reports that it is visible.
          if ((boundingBox.contains(point) && frustumProjection.contains(point)) ||
              (expanded.contains(point) && marker.isVisible(camera))) {
            mMarkersInView.add(marker);
          }
        }
      }
    } catch (RuntimeException e) {
      logErrorToServer(e, it, mMarkersInView.size());
    }

    // Let every visible marker update for the new camera.
    for (GLMarker marker : mMarkersInView) {
      // Only markers in view get updateCamera. Off-screen markers keep state from the last camera
      // they were in view for.
      marker.updateCamera(camera);
    }

    // Sort the markers into drawing order.
    if (mMarkersInView.size() > 1) {
      Collections.sort(mMarkersInView);
    }
    // Recorded last, so the cache key only matches a fully built list.
    mLastFrustum = frustumProjection;
  }

  /**
   * Releases every marker's textures and clears the whole map, whatever the counts returned.
   */
  private synchronized void releaseAllTextures() {
    // Release all markers textures along with their OpenGL handles.
    for (Iterator<GLMarker> it = mMarkers.iterator(); it.hasNext();) {
      GLMarker marker = it.next();
      marker.releaseMarkerTexture();
      marker.releaseShadowTexture();
    }
    mTextures.clear();
  }

  /** Reports an error raised while collecting the markers in view. */
  private void logErrorToServer(
      RuntimeException e, Iterator<GLMarker> it, int numMarkers) {
    StringBuilder errorString = new StringBuilder(512);
    // The counter rises with every report. It records the thread and the iterator class along with
    // the error.
    errorString.append("#:").append(mErrorCount++).append(' ').
        append("T:").append(Thread.currentThread().getName()).append(' ').
        append("E:").append(e.toString()).append(' ').
        append("C:").append(it.getClass().getName()).append(' ').
        append("numM:").append(numMarkers);
    Util.sendErrorToServer("GLMarkerOverlay", errorString.toString());
  }

  /** Returns nth marker in this, only used for testing. */
  public synchronized GLMarker getMarkerForTesting(int index) {
    // An index past the end throws NoSuchElementException; a negative index returns the first
    // marker.
    Iterator<GLMarker> it = mMarkers.iterator();
    while (index-- > 0) {
      it.next();
    }
    return it.next();
  }
}
