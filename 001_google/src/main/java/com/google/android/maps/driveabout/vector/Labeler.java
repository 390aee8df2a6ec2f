package com.google.android.maps.driveabout.vector;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.model.Area;
import com.google.android.maps.driveabout.model.Clipper2D;
import com.google.android.maps.driveabout.model.Feature;
import com.google.android.maps.driveabout.model.Line;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.PointOfInterest;
import com.google.android.maps.driveabout.model.Polyline;
import com.google.android.maps.driveabout.model.Rectangle2D;
import com.google.android.maps.driveabout.model.Region2D;
import com.google.android.maps.driveabout.model.Road;
import com.google.android.maps.driveabout.model.WrappedRectangle2D;
import com.google.android.maps.driveabout.model.WrappedRegion2D;
import com.google.android.maps.driveabout.store.DashServerMapTileStore;
import com.google.android.maps.driveabout.store.Resource;
import com.google.android.maps.driveabout.store.ResourceManager;
import com.google.android.maps.driveabout.util.ParameterManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Places labels on the screen while avoiding labels that overlap.
 * 
 * Maintains a list of Labels that are currently in use for the current frame,
 * as well as a cache of icon textures used for rendering.
 */
public class Labeler {
  
  private LabelTheme mLabelTheme;
  
  /**
   * Texture cache for icon bitmaps, separate from the text label cache held
   * by the TextGenerator.
   */
  private final Texture.Cache<Bitmap> mIconTextureCache;
  private static final int ICON_TEXTURE_CACHE_SIZE = 16;

  private final TextGenerator mTextGenerator;

  // The labels placed for the current frame.  Removed entries are null.
  private ArrayList<GLLabel> mCurLabels;

  // Index of the lowest-rank non-small label in mCurLabels, -1 if there is
  // none.
  private int mLowestRankLabelIndex;

  // Identifiers of the labels placed for the current frame.
  private final HashSet<String> mLabelSet;
  
  // Counter of labeler exceptions, included in the error reports.
  private int mErrorCount = 0;

  // The list of labels copied over from the previous frame
  private ArrayList<GLLabel> mPrevLabels;
  
  /**
   * The lowest-rank index for mPrevLabels, swapped together with the lists.
   */
  private int mPrevLowestRankLabelIndex;

  // Set when all current labels should be destroyed at the next swap of the
  // label lists.
  private volatile boolean mShouldClearLabels;
  
  // Camera for current (working) frame
  private Camera mCamera;

  // Iterator to use for "important" labels
  private Iterator<Feature> mImportantFeatureItr;

  // Iterator to use for visible features
  private RankMergingFeatureIterator mFeatureItr;
  
  // Clipping area for current (working) frame
  private Clipper2D mClipper;

  // Labeling region for current (working) frame
  private WrappedRegion2D mLabelingRegion;

  private int mMaxTileZoom;
  
  private boolean mDeeperTilesExist;
  
  // Maximum number of labels we'll allow in a frame
  private int mMaxLabels;
  
  /**
   * Set by destroyOutOfBoundsLabels; continueLabeling then resolves conflicts before labeling
   * more.
   */
  private boolean mNeedsConflictResolution;
  
  /**
   * When set, resolveConflicts also destroys labels outside the labeling region.
   */
  private boolean mNeedsBoundsChecking;
  
  /**
   * Result of the last labeling run: true when it stopped early.
   */
  private boolean mCanContinue;
  
  // the current number of labels with a screen area of more than
  // mMinAreaToCountLabel
  private int mNumNonSmallLabels;
  
  // minimum area a label must have in square pixels to count to the max
  // label limit
  private float mMinAreaToCountLabel;
  
  // The screen area of a label, in square dp, at or above which it counts
  // toward the maximum number of labels to place on the screen.
  private static final float MIN_DP_LABEL_AREA_TO_COUNT_TOWARDS_DENSITY = 200f;
  
  // The zoom of mCamera, plus the zoom shift that
  // SingleZoomTileCoordGenerator applies for the screen density.
  private float mShiftedCameraZoom;
  
  private static final float NEAR_FAR_TRANSITION_ZOOM = 14.5f;

  private static final int LARGE_SCREEN_THRESHOLD_DP = 200000;

  // The max density of non-small labels per square dp of screen area
  // beyond LARGE_SCREEN_THRESHOLD_DP.
  private static final float MAX_LABEL_DENSITY_LARGE = 0.0001f;
  
  // The max density of non-small labels per square dp of screen area up to
  // LARGE_SCREEN_THRESHOLD_DP.
  private static final float MAX_LABEL_DENSITY_SMALL = 0.00022f;
  
  // Minimum clipped road length, in dp, for placing road labels.
  private static final int MIN_ROAD_LENGTH_FOR_SHIELD_DP = 40;
  
  // Number of ranks to bump up for cross-streets
  private static final int CROSS_STREET_RANK_BOOST = 10;
  
  // Set to stop the current labeling pass early.
  private volatile boolean mInterrupted;

  /**
   * Compute the max number of labels allowed in a single frame based on the
   * screen's resolution and size.
   * 
   * @param camera The camera that is being used for the current screen.
   */
  static final int computeMaxLabels(Camera camera) {
    // Example: 480x800 px at density 1.5 gives 384000 / 2.25 ≈ 170667 square dp, so 0.00022 *
    // 170667 ≈ 37 labels. 1280x800 at density 1 gives 1024000 square dp, so 0.0001 * 824000 + 44 =
    // 126 labels.
    float density = camera.getScreenDensity();
    float screenAreaInDp = camera.getScreenHeight() * camera.getScreenWidth() /
        (density * density);

    float maxLabels;

    // For large screen sizes, the max number of labels allowed grows more
    // slowly than the screen size.
    if (screenAreaInDp > LARGE_SCREEN_THRESHOLD_DP) {
      // Both branches give 44 at the threshold, so the limit is continuous.
      maxLabels = MAX_LABEL_DENSITY_LARGE *
          (screenAreaInDp - LARGE_SCREEN_THRESHOLD_DP) +
          MAX_LABEL_DENSITY_SMALL * LARGE_SCREEN_THRESHOLD_DP;
    } else {
      maxLabels =  MAX_LABEL_DENSITY_SMALL * screenAreaInDp;
    }
    // The fraction is dropped, not rounded.
    return (int) maxLabels;
  }

  private GLLabel tryToCreateAreaLabel(Area f, boolean star) {
    Point loc = f.getNamePosition();
    // Only the name position is tested against the labeling region.
    boolean shouldPlaceLabel = mLabelingRegion.contains(loc);
    return shouldPlaceLabel ? GLPointLabel.createLabel(f, loc, star, mCamera,
        mTextGenerator, mLabelTheme) : null;
  }

  private boolean poiCanBeUsedPastMaxZoom(PointOfInterest poi) {
    return poi.getTileCoords().getZoom() == mMaxTileZoom && mDeeperTilesExist;
  }

  private GLLabel tryToCreatePoiLabel(PointOfInterest poi, boolean star) {
    GLLabel label = null;
    Point loc = poi.getLocation();
    if (mLabelingRegion.contains(loc)) {
      // The label shows from the min zoom up to, but not including, the max zoom. A max of -1 or
      // below means no upper limit. A POI from the deepest tile stays usable past its max when
      // deeper tiles exist.
      if (poi.getMinCameraZoomLevel() <= mShiftedCameraZoom &&
           (poi.getMaxCameraZoomLevel() <= -1 ||
           (poi.getMaxCameraZoomLevel() > mShiftedCameraZoom ||
               poiCanBeUsedPastMaxZoom(poi)))) {
        Bitmap icon = null;
        String iconId = null;
        float iconScaleFactor = 1f;
        if (poi.getIconId() != null && poi.getIconId().length() > 0) {
          iconId = poi.getIconId();
          iconScaleFactor = poi.getIconScaleFactor();
          icon = getResourceBitmap(iconId);
          // When the icon resource is not available, no label is made at all, not even a text-only
          // one.
          if (icon == null) {
            return null;
          }
        }
        label = GLPointLabel.createLabel(poi, icon, iconScaleFactor, loc, star,
            mCamera, mIconTextureCache, mTextGenerator, mLabelTheme);
      }
    }
    return label;
  }

  /**
   * Creates and places all the labels for 'feature'.
   * 
   * @param feature The map feature to place label(s) for.
   * @param star If true, this should be a 'star' label.
   * @param animate If true, placed labels are marked to be animated.
   */
  private void placeLabelsForFeature(Feature feature, boolean star,
      boolean animate) {
    if (feature instanceof Road) {
      tryToPlaceRoadLabels((Road) feature, star, animate);
    } else if (feature instanceof Line) {
      tryToPlaceLineLabels((Line) feature, star, animate);
    } else if (feature instanceof Area) {
      tryToPlaceAreaLabel((Area) feature, star, animate);
    } else if (feature instanceof PointOfInterest) {
      tryToPlacePoiLabel((PointOfInterest) feature, star, animate);
    }
  }

  private void tryToPlaceAreaLabel(Area f, boolean star, boolean animate) {
    GLLabel label = tryToCreateAreaLabel(f, star);
    if (label != null && addOrDestroyLabel(label) && animate) {
      label.setShouldAnimate(true);
    }
  }
  
  private void tryToPlacePoiLabel(PointOfInterest poi, boolean star,
      boolean animate) {
    GLLabel label = tryToCreatePoiLabel(poi, star);
    if (label != null && addOrDestroyLabel(label) && animate) {
      label.setShouldAnimate(true);
    }
  }

  private void tryToPlaceRoadLabels(Road f, boolean star, boolean animate) {
    Polyline line = f.getCenterline();
    Rectangle2D featureBound = line.getBound2D();
    if (mLabelingRegion.intersects(featureBound)) {
      Polyline clippedLine = getLongestClippedPolyline(line);
      // The 40 dp minimum is converted to the units of the polyline length. At density 2 it is 80
      // pixels times the pixel size.
      if (clippedLine != null && clippedLine.getLength() > 
          mCamera.getPixelSize() * mCamera.getScreenDensity() *
          MIN_ROAD_LENGTH_FOR_SHIELD_DP) {
        GLLabel roadLabel;
        // Each name gets its own label, so one road can add several.
        for (int i = 0; i < f.getNumNames(); i++) {
          if (f.hasIcon(i)) {
            Bitmap icon = getResourceBitmap(f.getIconUrl(i));

            if (icon != null) {
              // The icon prefers the point 70% along the clipped line, with 30% as the alternate.
              Point preferredLoc = clippedLine.interpolate(0.7f);
              Point alternateLoc = clippedLine.interpolate(0.3f);
              roadLabel = GLPointLabel.createLabel(f, icon, f.getIconUrl(i),
                  preferredLoc, alternateLoc, star, mLabelTheme, mCamera,
                  mIconTextureCache);
              if (addOrDestroyLabel(roadLabel) && animate) {
                roadLabel.setShouldAnimate(true);
              }
            }
          } else {
            // At or below zoom 14.5 the far text size is used.
            float textSizeDp = mCamera.getZoom() <= NEAR_FAR_TRANSITION_ZOOM ?
                mLabelTheme.mFarRoadTextSizeDp : mLabelTheme.mNearRoadTextSizeDp;
            float textSizePx = textSizeDp * mCamera.getScreenDensity();
            
            int rankBoost = mLabelTheme.mPreferCrossStreets ?
                CROSS_STREET_RANK_BOOST : 0;
            roadLabel = GLLineLabel.createLabel(f, f.getName(i), clippedLine, 
                rankBoost, star, textSizePx, mLabelTheme.mLineVerticalPaddingRatio, mLabelTheme.mRoadLabelFont, mCamera,
                mTextGenerator);
            if (addOrDestroyLabel(roadLabel) && animate) {
              roadLabel.setShouldAnimate(true);
            }
          }
        }
      }
    }
  }

  private GLLabel tryToCreateLineLabel(Line l, boolean star) {
    if (l.getName().length() == 0) {
      return null;
    }
    
    Polyline line = l.getLine();
    Rectangle2D featureBound = line.getBound2D();
    if (mLabelingRegion.intersects(featureBound)) {
      Polyline clippedLine = getLongestClippedPolyline(line);
      if (clippedLine != null) {
        float textSizePx = GLLabel.getTextSizePx(l.getStyle(),
            mLabelTheme.mLineTextScaleFactor, mLabelTheme.mMinLineTextSizeDp, mLabelTheme.mMaxLineTextSizeDp,
            mCamera.getScreenDensity());
        return GLLineLabel.createLabel(l, l.getName(), clippedLine, star,
            textSizePx, mLabelTheme.mLineLabelFont, mLabelTheme.mLineVerticalPaddingRatio, mCamera,
            mTextGenerator);
      }
    }
    return null;
  }

  private void tryToPlaceLineLabels(Line l, boolean star, boolean animate) {
    GLLabel label = tryToCreateLineLabel(l, star);
    if (label != null && addOrDestroyLabel(label) && animate) {
      label.setShouldAnimate(true);
    }
  }

  Bitmap getResourceBitmap(String iconId) {
    Resource resource =
        ResourceManager.getInstance().getResource(iconId, null);
    // Returns null while the resource is not yet available; callers then skip the icon label.
    return resource.isAvailable() ? resource.getImage() : null;
  }

  /**
   * Clipping can split a line into several pieces. Only the longest is labeled, the first on ties,
   * and null is returned when nothing is inside.
   */
  private Polyline getLongestClippedPolyline(Polyline line) {
    Polyline chosenPolyline;
    ArrayList<Polyline> outPolylines = new ArrayList<Polyline>();
    mClipper.clipPolyline(line, outPolylines);
    int numPolylines = outPolylines.size();
    if (numPolylines == 0) {
      chosenPolyline = null;
    } else if (numPolylines == 1) {
      chosenPolyline = outPolylines.get(0);
    } else {
      chosenPolyline = outPolylines.get(0);
      float chosenFeatureLength = chosenPolyline.getLength();
      for (int i = 1; i < numPolylines; i++) {
        float nextFeatureLength = outPolylines.get(i).getLength();
        if (nextFeatureLength > chosenFeatureLength) {
          chosenFeatureLength = nextFeatureLength;
          chosenPolyline = outPolylines.get(i);
        }
      }
    }
    return chosenPolyline;
  }

  public Labeler(LabelTheme theme) {
    mLabelTheme = theme;
    mIconTextureCache = new Texture.Cache<Bitmap>(ICON_TEXTURE_CACHE_SIZE);
    mTextGenerator = new TextGenerator();
    mCurLabels = new ArrayList<GLLabel>();
    mLowestRankLabelIndex = -1;
    mPrevLabels = new ArrayList<GLLabel>();
    mPrevLowestRankLabelIndex = -1;
    mLabelSet = new HashSet<String>();
  }

  public void shutdown() {
    int size = mCurLabels.size();
    for (int i = 0; i < size; i++) {
      GLLabel label = mCurLabels.get(i);
      if (label != null) {
        mCurLabels.get(i).destroy();
      }
    }
    mTextGenerator.releaseTextures();
    mIconTextureCache.clear();
  }

  public void clearLabels() {
    mShouldClearLabels = true;
  }
  
  public void setLabelTheme(LabelTheme labelTheme) {
    // Compared by reference; passing the same theme object keeps the labels.
    if (labelTheme != mLabelTheme) {
      mLabelTheme = labelTheme;
      clearLabels();
    }
  }

  public void onLowMemory(boolean isCritical) {
    // Critical memory drops all textures; otherwise only the text cache is shrunk.
    if (isCritical) {
      mTextGenerator.releaseTextures();
      mIconTextureCache.clear();
    } else {
      mTextGenerator.shrinkCache();
    }
  }

  /**
   * Destroy any labels that are outside the given region of space.
   * This is used for removing labels that are outside the map tile area
   * as the user translates the map.
   *
   * @param labelingRegion the region outside of which labels should be removed.
   */
  public void destroyOutOfBoundsLabels(WrappedRegion2D labelingRegion) {
    swapLabelLists();
    WrappedRectangle2D bound = labelingRegion.getBoundingBox();
    boolean keepLabel = true;
    int numLabels = mPrevLabels.size();
    for (int i = 0; i < numLabels; i++) {
      GLLabel label = mPrevLabels.get(i);
      if (label != null) {
        // Only an intersection with the region's bounding box is needed here. The exact
        // containment and overlap checks are deferred to continueLabeling through the flags below.
        keepLabel = label.updateCamera(mCamera) &&
            bound.intersects(label.getBoundingBox());
        if (keepLabel) {
          // We already know there aren't any conflicts, so add this
          // directly to mCurLabels.
          addLabel(label);
        } else {
          label.destroy();
        }
      }
    }
    mPrevLabels.clear();
    mPrevLowestRankLabelIndex = -1;
    mNeedsConflictResolution = true;
    mNeedsBoundsChecking = true;
    mCanContinue = false;
  }

  private boolean keepOldLabel(GLLabel label) {
    if (mShiftedCameraZoom < label.getMinZoomLevel()) {
      return false;
    }

    // POIs from tiles at the max tile zoom stay usable past their max zoom
    // level when deeper tiles exist.
    if (label.getFeature() instanceof PointOfInterest &&
        poiCanBeUsedPastMaxZoom((PointOfInterest) label.getFeature())) {
      return true;
    }

    // A max zoom of 0 or below means no upper limit. The POI exception above is checked first, so
    // it overrides the max but not the min.
    if (label.getMaxZoomLevel() > 0 &&
        mShiftedCameraZoom >= label.getMaxZoomLevel()) {
      return false;
    }
    return true;
  }

  public void startLabeling(Camera camera,
      WrappedRegion2D projectedLabelingRegion, int maxZoom,
      Iterator<Feature> importantPoiItr, RankMergingFeatureIterator featureItr,
      int budgetTimeMs) {
    // Setup time below counts against the budget, since the end time is fixed first.
    long endTime = SystemClock.elapsedRealtime() + budgetTimeMs;
    mCamera = camera;
    mImportantFeatureItr = importantPoiItr;
    mFeatureItr = featureItr;
    mLabelingRegion = projectedLabelingRegion;
    mMaxTileZoom = maxZoom;
    mClipper = new Clipper2D(projectedLabelingRegion.getUnwrappedRegion());
      
    int newMaxLabels = computeMaxLabels(camera);
    if (newMaxLabels != mMaxLabels) { 
      mMaxLabels = newMaxLabels;
      
      // The text cache size is set to a multiple of the max number of
      // labels.
      mTextGenerator.setCacheSize(newMaxLabels * 2);
    }
    
    float screenDensitySquared =
        mCamera.getScreenDensity() * mCamera.getScreenDensity();
    // Example: at density 1.5 this is 200 * 2.25 = 450 square pixels.
    mMinAreaToCountLabel =
        MIN_DP_LABEL_AREA_TO_COUNT_TOWARDS_DENSITY * screenDensitySquared;

    swapLabelLists();
    int numLabels = mPrevLabels.size();
    ArrayList<GLLabel> recentOutOfBoundsLabels = new ArrayList<GLLabel>(numLabels);
    
    // Now add all the old labels from the previous frame one by one, if the
    // new camera still allows them.
    mShiftedCameraZoom = mCamera.getZoom() +
        SingleZoomTileCoordGenerator.getCameraZoomShift(mCamera.getScreenDensity());
    
    // Whether tiles deeper than the max tile zoom exist at the camera center.
    mDeeperTilesExist = mMaxTileZoom < 
        ParameterManager.getZoomTableQuadTree().getZoomTable(
            mCamera.getCenter(), (byte) DashServerMapTileStore.TILE_TYPE_VECTOR).getMaxTileZoom();
    for (int i = 0; i < numLabels; i++) {
      GLLabel label = mPrevLabels.get(i);
      if (label != null) {
        if (!keepOldLabel(label)) {
          // No longer used at this zoom level, so we cleanup.
          label.destroy();
        } else {
          // A kept label may now overlap one already in the new list after the camera change, so
          // overlaps are checked again.
          if (label.updateCamera(mCamera) &&
              label.isContainedInRegion(mLabelingRegion)) {
            // The label is still valid for the new camera, but we must
            // additionally make sure that it doesn't overlap one of the
            // labels currently in our new buffer.
            if (!overlapsExistingLabels(label)) {
              addLabel(label);
            } else {
              // Overlaps, so we cleanup.
              label.destroy();
            }
          } else {
            // The label is no longer valid for the new camera; its feature is
            // placed again from scratch below.
            recentOutOfBoundsLabels.add(label);
            // And we cleanup the state immediately.
            label.destroy();
          }
        }
      }
    }
        
    numLabels = recentOutOfBoundsLabels.size();
    for (int i = 0; i < numLabels; i++) {
      GLLabel label = recentOutOfBoundsLabels.get(i);
      // Re-place both important and non-important labels.
      placeLabelsForFeature(label.getFeature(), label.isImportant(), false);
    }
    
    mPrevLabels.clear();
    mPrevLowestRankLabelIndex = -1;
    mNeedsConflictResolution = false;
    mNeedsBoundsChecking = false;
    mCanContinue = runLabelerChecked(endTime);
  }

  public void continueLabeling(int budgetTimeMs) {
    long endTime = SystemClock.elapsedRealtime() + budgetTimeMs;
    // Stale labels are resolved before more features are placed, so they cannot block new ones.
    if (mNeedsConflictResolution || mNeedsBoundsChecking) {
      resolveConflicts(mNeedsBoundsChecking);
      mNeedsConflictResolution = false;
      mNeedsBoundsChecking = false;
    }

    mCanContinue = runLabelerChecked(endTime);
  }

  public boolean canContinue() {
    return mCanContinue;
  }

  /**
   * Interrupt the current labeling pass.
   */
  public void interruptLabeling() {
    mInterrupted = true;
  }

  /**
   * @return Iterator over the current label list.
   */
  public Labeler.NullSkippingLabelIterator getLabelIterator() {
    return new NullSkippingLabelIterator(mCurLabels);
  }
  
  final static class NullSkippingLabelIterator implements Iterator<GLLabel> {
    private final ArrayList<GLLabel> mList;
    private final int mSize;
    private int mCur;
    
    public NullSkippingLabelIterator(ArrayList<GLLabel> list) {
      mList = list;
      // The size is fixed here; labels appended later are not visited. next() past the end throws
      // from the list.
      mSize = list.size();
      mCur = 0;
      // Moves to the first non-null entry so that hasNext() is exact.
      advance();
    }
    
    private void advance() {
      while (mCur < mSize && mList.get(mCur) == null) {
        ++mCur;
      }
    }
    
    public boolean hasNext() {
      return mCur < mSize;
    }
    
    public GLLabel next() {
      GLLabel result = mList.get(mCur++);
      advance();
      return result;
    }
    
    public void remove() {
      throw new UnsupportedOperationException();
    }
    
    public String getStats() {
      StringBuilder out = new StringBuilder(64);
      out.append(" ListSize:").append(mList.size());
      out.append(" Size:").append(mSize);
      out.append(" Cur:").append(mCur);
      if (mCur >= 0 && mCur < mList.size()) {
        out.append(" Null:").append(mList.get(mCur) == null);
      }
      return out.toString();
    }
  }

  /**
   * Runs the labeling loop until all features are handled, the time budget
   * runs out or labeling is interrupted.
   *
   * @return True if labeling stopped early and can be continued.
   */
  private boolean runLabeler(long endTime) {
    
    // This method will only work correctly if mPrevLabels is empty.
    if (mPrevLabels.size() > 0) {
      // mPrevLabels is cleared at the end of startLabeling, destroyOutOfBoundsLabels and
      // resolveConflicts before this runs.
      throw new IllegalStateException("Cannot run labeler loop until all " +
      		"previous labels have either been copied into new label table or " +
      		"destroyed.");
    }

    // Run the important labels while we have them.
    while (mImportantFeatureItr != null && mImportantFeatureItr.hasNext() &&
        mNumNonSmallLabels < mMaxLabels) {
      // The flag is reset so the next pass is not interrupted at once. Returning true lets
      // labeling be continued.
      if (mInterrupted) {
        mInterrupted = false;
        return true;
      }
      placeLabelsForFeature(mImportantFeatureItr.next(), true, true);
    }

    // Normal labels, using mFeatureItr.
    int iterationCount = 0;
    // Once the non-small limit is reached, a feature only proceeds if its rank beats the
    // lowest-rank non-small label, which it may then push out. peek() is used so the feature is
    // not consumed when the loop stops.
    while (mFeatureItr.hasNext() &&
        (mNumNonSmallLabels < mMaxLabels ||
          (mCurLabels.get(mLowestRankLabelIndex).getRank() <
           mFeatureItr.peek().getRank()))) {
      if (mInterrupted) {
        mInterrupted = false;
        return true;
      }

      // At least one iteration runs before the time budget is checked.
      if (iterationCount > 0 && SystemClock.elapsedRealtime() >= endTime) {
        return true;
      }
      iterationCount++;
      
      Feature feature = mFeatureItr.next();

      // Collect all following features with the same rank.
      ArrayList<Feature> featuresToLabel = new ArrayList<Feature>();
      featuresToLabel.add(feature);
      while (mFeatureItr.hasNext() &&
          mFeatureItr.peek().getRank() == feature.getRank()) {
        Feature rankTie = mFeatureItr.next();
        featuresToLabel.add(rankTie);
      }

      if (featuresToLabel.size() > 1) {
        final HashMap<Feature, GLLabel> featureLabelMap =
            new HashMap<Feature, GLLabel>();
        for (Feature currentFeature : featuresToLabel) {
          featureLabelMap.put(currentFeature,
              tryToCreateLabelFromFeature(currentFeature));
        }

        // Sort in order of descending label screen area.
        Collections.sort(featuresToLabel, new Comparator<Feature>() {
          public int compare(Feature f1, Feature f2) {
            return compareLabelArea(featureLabelMap.get(f1),
                featureLabelMap.get(f2));
          }
        });
      }

      // Place the tied features while they can still displace the
      // lowest-rank label.
      for (Feature f : featuresToLabel) {
        if (mNumNonSmallLabels < mMaxLabels ||
            mCurLabels.get(mLowestRankLabelIndex).getRank()
            < f.getRank()) {
          placeLabelsForFeature(f, false, true);
          // Placing one feature can take the count past the limit; the lowest-rank non-small label
          // is then removed to make room.
          if (mNumNonSmallLabels > mMaxLabels) {
            removeLabel(mLowestRankLabelIndex);
          }
        } else {
          // The remaining tied features cannot displace it either.
          break;
        }
      }
    }

    // Finished!
    return false;
  }

  private int compareLabelArea(GLLabel label1, GLLabel label2) {
    int returnValue;
    if (label1 == null && label2 != null) {
      // Label2 is a better label candidate since there is a label for it.
      returnValue = 1;
    } else if (label1 != null && label2 == null) {
      // Label1 is a better label candidate since there is a label for it.
      returnValue = -1;
    } else if (label1 != null && label2 != null) {
      // Larger screen area labels are better candidates.
      returnValue = (int) ((int) label2.getApproximateScreenArea() -
          label1.getApproximateScreenArea());
    } else {
      // Neither label is a better candidate since both labels are null.
      returnValue = 0;
    }
    return returnValue;
  }

  private GLLabel tryToCreateLabelFromFeature(Feature feature) {
    GLLabel label = null;
    
    if (feature != null) {
      // Only these three types get a trial label; any other type yields null and sorts after every
      // created label.
      if (feature.getType() == Feature.TYPE_POINT_OF_INTEREST) {
        // Point of interest
        label = tryToCreatePoiLabel((PointOfInterest) feature, false);
      } else if(feature.getType() == Feature.TYPE_AREA) {
        // Area
        label = tryToCreateAreaLabel((Area) feature, false);
      } else if (feature.getType() == Feature.TYPE_LINE) {
        // Line
        label = tryToCreateLineLabel((Line) feature, false);
      }
    }
    return label;
  }

  private boolean runLabelerChecked(long endTime) {
    boolean canContinue;
    try {
      canContinue = runLabeler(endTime);
    } catch (RuntimeException e) {
      StringBuilder out = new StringBuilder(256);
      // Post-increment, so the first report is numbered 0.
      out.append("#:").append(mErrorCount++);
      out.append(" T:").append(Thread.currentThread().getName());
      out.append(" E:").append(e.toString());
      out.append(" numL:").append(mCurLabels.size());
      Util.sendErrorToServer( "Labeler.runLabeler", out.toString());
      // After an exception, labeling is not continued for this pass.
      canContinue = false;
    }
    return canContinue;
  }
  
  /**
   * Try to add or destroy the given label.
   * @return True if the label was added, false if it was null or was
   * destroyed.
   */
  private boolean addOrDestroyLabel(GLLabel ref) {
    // Check that label was actually created (due to region / feature
    // restrictions).
    if (ref != null) {
      boolean hasCollisions;
      String labelId = ref.getIdentifier();
      // Skip labels whose identifier is already placed in this frame.
      if (mLabelSet.contains(labelId)) {
        ref.destroy();
      } else {
        // Conflict resolution.
        ref.updateCamera(mCamera);
        hasCollisions = overlapsExistingLabels(ref);
        // If there is a collision, try alternate candidates to avoid it
        while (hasCollisions && ref.tryAlternateCandidate(mCamera)) {
          hasCollisions = overlapsExistingLabels(ref);
        }
        if (!hasCollisions) {
          addLabel(ref);
          return true;
        } else {
          ref.destroy();
        }
      }
    }
    return false;
  }
  
  /**
   * Resolve all conflicts by removing the label with a lower rank.
   * 
   * @param checkLabelsInBounds If true, labels outside the labeling region
   * are destroyed as well.
   */
  private void resolveConflicts(boolean checkLabelsInBounds) {
    swapLabelLists();
    int numLabels = mPrevLabels.size();
    for (int i = 0; i < numLabels; i++) {
      GLLabel label = mPrevLabels.get(i);
      if (label != null) {
        // doesBoundsMatch is true if we don't care about bounds.
        boolean doesBoundsMatch =
            !checkLabelsInBounds || label.isContainedInRegion(mLabelingRegion);
        if (doesBoundsMatch && !overlapsExistingLabels(label)) {
          addLabel(label);
        } else {
          label.destroy();
        }
      }
    }
    mPrevLabels.clear();
    mPrevLowestRankLabelIndex = -1;
  }
  
  /**
   * Removes existing labels that overlap the given label and lose to it by
   * importance, then rank.
   *
   * @return True if an overlapping existing label wins over the given label.
   */
  private boolean overlapsExistingLabels(GLLabel label) {
    boolean hasCollisions = false;
    int rank = label.getRank();
    boolean isImportant = label.isImportant();
    Region2D bound = label.getBound();
    Rectangle2D bbox = bound.getBoundingBox();
    for (int i = 0, s = mCurLabels.size(); i < s; i++) {
      GLLabel l = mCurLabels.get(i);
      if (l != null) {
        Region2D b2 = l.getBound();
        Rectangle2D bbox2 = b2.getBoundingBox();
        // The cheap bounding box test runs before the exact region test.
        if (bbox2.intersects(bbox) && b2.intersects(bound)) {
          boolean isImportant2 = l.isImportant();
          // Important beats non-important whatever the rank. Otherwise the higher rank wins, and
          // on equal rank the existing label wins. Losers found before a winning overlap stay
          // removed.
          if ((isImportant && !isImportant2) ||
              (isImportant == isImportant2 && rank > l.getRank())) {
            removeLabel(i);
          } else {
            hasCollisions = true;
            break;
          }
        }
      }
    }
    return hasCollisions;
  }

  private void addLabel(GLLabel label) {
    if (label.getApproximateScreenArea() >= mMinAreaToCountLabel) {
      mNumNonSmallLabels++;
      if (mLowestRankLabelIndex < 0 || label.getRank() < 
          mCurLabels.get(mLowestRankLabelIndex).getRank()) {
        // Set before the add, so this is the index the new label is about to take. Small labels
        // are never tracked here.
        mLowestRankLabelIndex = mCurLabels.size();
      }
    }
    mCurLabels.add(label);
    mLabelSet.add(label.getIdentifier());
  }

  private void removeLabel(int labelIndex) {
    GLLabel label = mCurLabels.get(labelIndex);
    if (label.getApproximateScreenArea() >= mMinAreaToCountLabel) {
      mNumNonSmallLabels--;
    }
    label.destroy();
    // The slot is nulled rather than removed so that stored indices and loops using a cached size
    // stay valid.
    mCurLabels.set(labelIndex, null);
    mLabelSet.remove(label.getIdentifier());
    // The full rescan only happens when the removed label was the tracked lowest-rank one.
    if (labelIndex == mLowestRankLabelIndex) {
      setLowestRankLabelIndex();
    }
  }
  
  private void setLowestRankLabelIndex() {
    int labelRank = Integer.MAX_VALUE;
    mLowestRankLabelIndex = -1;
    for (int i = 0; i < mCurLabels.size(); i++) {
      GLLabel thisLabel = mCurLabels.get(i);
      // Strict comparison keeps the first index on rank ties. The result is -1 when no non-small
      // label remains.
      if (thisLabel != null && thisLabel.getRank() < labelRank && 
          thisLabel.getApproximateScreenArea() >= mMinAreaToCountLabel) {
        labelRank = thisLabel.getRank();
        mLowestRankLabelIndex = i;
      }
    }
  }

  /**
   * Double buffer: after the swap, mCurLabels is the former previous list. Callers clear
   * mPrevLabels after each pass, so the new current list starts empty. The count and identifier
   * set restart because labels are re-added one by one.
   */
  private void swapLabelLists() {
    // clearLabels only sets the flag; the labels are destroyed here, at the next swap.
    if (mShouldClearLabels) {
      int size = mCurLabels.size();
      for (int i = 0; i < size; i++) {
        GLLabel label = mCurLabels.get(i);
        if (label != null) {
          label.destroy();
        }
      }
      mCurLabels.clear();
      mLowestRankLabelIndex = -1;
      mShouldClearLabels = false;
      mNeedsConflictResolution = false;
      mNeedsBoundsChecking = false;
    }
    
    ArrayList<GLLabel> tmpLabels = mPrevLabels;
    mPrevLabels = mCurLabels;
    mCurLabels = tmpLabels;

    int tmpLabelIndex = mPrevLowestRankLabelIndex;
    mPrevLowestRankLabelIndex = mLowestRankLabelIndex;
    mLowestRankLabelIndex = tmpLabelIndex;
    mNumNonSmallLabels = 0;
    mLabelSet.clear();
  }

  public void setMaxLabelsForTesting(int maxNum) {
    mMaxLabels = maxNum;
  }
}
