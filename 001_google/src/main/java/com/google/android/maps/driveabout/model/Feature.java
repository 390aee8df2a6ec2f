package com.google.android.maps.driveabout.model;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A data feature in a terrain.
 */
public interface Feature {
 /** Type constant for EmptyFeature */
  public static final int TYPE_EMPTY_FEATURE = 1;

  /** Type constant for Road */
  public static final int TYPE_ROAD = 2;

  /** Type constant for Area */
  public static final int TYPE_AREA = 3;

  /** Type constant for Building */
  public static final int TYPE_BUILDING = 4;

  /** Type constant for LineMesh */
  public static final int TYPE_LINE_MESH = 5;

  /** Type constant for RasterPatch */
  public static final int TYPE_RASTER = 6;

  /** Type constant for PointOfInterest */
  public static final int TYPE_POINT_OF_INTEREST = 7;

  /** Type constant for Polyline */
  public static final int TYPE_LINE = 8;

  /** Type constant for traffic Road. */
  public static final int TYPE_TRAFFIC_ROAD = 9;

  /**
   * Returns the type id of the feature; one of the TYPE_* constants.
   */
  public int getType();

  /**
   * Returns the style of the feature.
   */
  public Style getStyle();

  /**
   * Returns the rank of the feature. This is used for deciding what
   * labels should be displayed on top and what labels are to be hidden.
   */
  public int getRank();

  /**
   * Returns an array of provider indices for the feature. Each index
   * is an index into an external array of provider strings.
   */
  public int[] getProviderIndices();

  /**
   * Writes this feature to the given <code>DataOutput</code> in a compact
   * form, with positions relative to the given <code>tileCoords</code>.
   * The style is written as an integer style identifier.
   */
  public void pack(TileCoords tileCoords, DataOutput out) throws IOException;

  /**
   * Returns an approximation of how many heap bytes are used by this feature,
   * including bytes that Android allocates in the native heap.
   */
  public int getJavaAndNativeDataSize();
}
