/*
 * A tappable point label for a point of interest that can show an info bubble. The constructor
 * passes all placement data to the parent point label and keeps the POI, which supplies the bubble
 * title. Show and hide callbacks set the flag that isBubbleShown reports. The visibility and
 * distance checks project the label center to screen pixels with the camera, while the tap check
 * tests the tapped map point against the label's map bound.
 */
package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.PointOfInterest;

public class GLInteractivePoiLabel extends GLPointLabel
                                   implements BubbleBlower, InteractivePoi {
  /**
   * Every label of this class reports this same layer id.
   */
  private static final String SMARTMAP_LAYER_ID = "s";
  
  private final PointOfInterest mPoi;
  // Whether a bubble is currently shown for this label
  private boolean mIsBubbleShowing;

  /*
   * See GLPointLabel constructor.
   */
  GLInteractivePoiLabel(PointOfInterest poi,
                   String id,
                   Point centerCandidate,
                   Point alternateCandidate,
                   float minZoomLevel,
                   float maxZoomLevel,
                   boolean isImportant,
                   boolean isConstantTextSize,
                   TextureCreator primaryTextureCreator,
                   TextureCreator secondaryTextureCreator,
                   int[] secondaryAttachments) {
    super(
      poi,
      id,
      centerCandidate,
      alternateCandidate,
      minZoomLevel,
      maxZoomLevel,
      isImportant,
      isConstantTextSize,
      primaryTextureCreator,
      secondaryTextureCreator,
      secondaryAttachments);
    mPoi = poi;
  }

  @Override
  public PointOfInterest getPoi() {
    return mPoi;
  }
  
  @Override
  public String getLayerId() {
    return SMARTMAP_LAYER_ID;
  }
  
  // Bubble Implementation
  @Override
  public void onShowBubble() {
    mIsBubbleShowing = true;
  }
  
  @Override
  public void onHideBubble() {
    mIsBubbleShowing = false;
  }
  
  @Override
  public boolean isBubbleShown() {
    return mIsBubbleShowing;
  }
  
  @Override
  public Point getPoint() {
    return mCenter;
  }

  @Override
  public int getHeight() {
    // The height counts half of the primary texture, plus the whole secondary texture only when
    // one exists and its attachment equals 1. For example, primary 40 and secondary 20 with
    // attachment 1 give 40.
    int height = mPrimaryTextureCreator.getHeight() / 2;
    if (mSecondaryTextureCreator != null &&
        mSecondaryAttachment == 1) {
      height += mSecondaryTextureCreator.getHeight();
    }
    return height;
  }
  
  @Override
  public int getBubblePointerXOffset() {
    return 0;
  }
  
  @Override
  public String getTitle() {
    return mPoi.getName();
  }
  
  @Override
  public String getSnippet() {
    return null;
  }

  @Override
  public boolean isVisible(Camera c) {
    // The label is hidden once its pixel extent falls wholly off screen. For example, center x 470
    // plus left offset 20 reaches 490, which is at or past a 480-wide screen.
    int[] screenPos = c.getScreenCoordinates(mCenter);
    float poiLeft = screenPos[0];
    float poiTop = screenPos[1];

    // The rest of the label is outside of the visible region
    if ((poiLeft + mLeftOffsetPx >= c.getScreenWidth()) ||
        (poiLeft + mRightOffsetPx < 0)) {
      return false;
    }
    
    if ((poiTop + mTopOffsetPx >= c.getScreenHeight()) ||
        (poiTop + mBottomOffsetPx < 0)) {
      return false;
    }
    
    return true;
  }

  @Override
  public boolean isSelectable() {
    return true;
  }

  @Override
  public boolean isTapped(float tapX, float tapY,
          Point tapLatLng, Camera c) {
    // The cheap bounding-box test runs first, and the exact region test runs only if it passes.
    return getBoundingBox().contains(tapLatLng) && getBound().contains(tapLatLng);
  }

  @Override
  public int getBasePixelDistanceSquared(
          float tapX, float tapY, Point tapLatLng, Camera c) {
    // The squared distance is truncated to int. For example, a tap 3 px right of and 4 px below
    // the center gives 25.
    int[] screenPos = c.getScreenCoordinates(mCenter);
    float deltaX = tapX - screenPos[0];
    float deltaY = tapY - screenPos[1];
    
    return (int) (deltaX * deltaX + deltaY * deltaY);
  }  
}
