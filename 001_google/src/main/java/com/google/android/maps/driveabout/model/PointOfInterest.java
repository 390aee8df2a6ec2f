/*
 * Holds one map point of interest read from a tile stream: unpack reads the location, strings,
 * style id, rank, a packed attribute word and, for data version 8, a sponsor name and provider
 * index list, then passes them to the constructor, and pack writes them back in the same order.
 * The constructor decodes the attribute word once into an icon scale factor and a tile-zoom range,
 * and turns an all-digit icon id into a numeric index. The camera zoom levels are the only fields
 * that change after construction; they stay -1 until a caller sets them.
 */
package com.google.android.maps.driveabout.model;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.vector.SupportedCharacterChecker;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/* Represents a point of interest. */
public class PointOfInterest implements Feature {
  
  /* Estimated fixed size of the object, excluding its strings. */
  private static final int OVERHEAD_BYTES = 80;

  /**
   * Bit layout of the attribute word: bits 30-31 hold the log2 supersample ratio, bits 28-29 the
   * extra minimum zoom, and bits 24-27 the maximum-zoom span.
   */
  static final int SUPERSAMPLE_RATIO_ATTRIBUTES_SHIFT = 30;  // 2 bits
  
  static final int MAX_ADDTIONAL_ZOOM_ATTRIBUTES_SHIFT = 24; // 4 bits
  static final int MIN_ADDTIONAL_ZOOM_ATTRIBUTES_SHIFT = 28; // 2 bits

  private final TileCoords mTileCoords;
  private final Point mLocation;
  private final String mName;
  private final String mIconId;
  /**
   * Stays 0 unless the icon id parses as a non-negative int.
   */
  private int mIconIndex = 0;
  private final String mSnippet;
  private final String mServerId;
  private final String mSponsorName;
  private final Style mStyle;
  private final int mRank;
  private final int mAttributes;
  private final float mIconScaleFactor;
  private final int mMinZoomLevel;
  private final int mMaxZoomLevel;

  /**
   * -1 means not yet set; only the two setters change these.
   */
  private float mMinCameraZoomLevel = -1;
  private float mMaxCameraZoomLevel = -1;

  private final int[] mProviderIndices;
  
  public PointOfInterest(TileCoords tileCoords, Point location, String name,
      String iconId, String snippet, String serverId, String sponsorName, Style style,
      int rank, int attributes, int[] providerIndices) {
    mTileCoords = tileCoords;
    mLocation = location;
    mServerId = serverId;
    mSponsorName = sponsorName;
    mName = name;
    mIconId = iconId;
    mSnippet = snippet;
    mStyle = style;
    mRank = rank;
    mAttributes = attributes;
    mProviderIndices = providerIndices;
    // Null or empty ids and ids with any non-digit are skipped; a digit string too large for an
    // int throws, is ignored, and leaves the index at 0.
    if (isDigits(mIconId)) {
      try {
        mIconIndex = Integer.parseInt(mIconId);
      } catch (NumberFormatException nfe) {
        // never mind
      }
    }
    
    final int logSupersampleRatio = mAttributes >>> SUPERSAMPLE_RATIO_ATTRIBUTES_SHIFT;
    // The unsigned shift leaves 0..3, so the scale is 1, 1/2, 1/4 or 1/8; for example, top bits 10
    // give 1/4.
    mIconScaleFactor = 1.0f / (1 << logSupersampleRatio);
    // Example: tile zoom 10, bits 28-29 = 1 and bits 24-27 = 3 give a min zoom of 11 and a max
    // zoom of 11 + 3 - 1 = 13.
    mMinZoomLevel = tileCoords.getZoom()
        + ((mAttributes >>> MIN_ADDTIONAL_ZOOM_ATTRIBUTES_SHIFT) & 3);
    final int maxAdditionalZoomLevel =
        (mAttributes >>> MAX_ADDTIONAL_ZOOM_ATTRIBUTES_SHIFT) & 15;
    // A span of 0 means no upper limit, which is stored as 30.
    if (maxAdditionalZoomLevel == 0) {
      mMaxZoomLevel = 30; 
    } else {
      mMaxZoomLevel = mMinZoomLevel + maxAdditionalZoomLevel - 1; 
    }
  }
  
  public static PointOfInterest unpack(DataInput src, int dataVersion,
      TileCoords coords, StyleTable styles) throws IOException {
    Point location = Point.unpack2D(src, coords);
    // The name is reduced to a displayable label before interning, and interning lets equal
    // strings across features share one instance.
    String name = SupportedCharacterChecker.getDisplayableLabel(src.readUTF()).intern();
    String iconId = src.readUTF().intern();
    String snippet = src.readUTF().intern();
    String serverId = src.readUTF().intern();
    int styleId = VarInt.parse32(src);
    Style style = styles.getStyle(styleId);
    // readByte is signed, so the rank ranges from -128 to 127.
    int rank = src.readByte();
    int attributes = src.readInt();

    String sponsorName = "";
    int length = 0;
    // Any other data version carries no sponsor or providers, which leaves an empty name and an
    // empty index array.
    if (dataVersion == 8) {
      sponsorName = src.readUTF().intern();
      length = VarInt.parse32(src);
    }

    // Rejected here because a negative count would give a negative array size below.
    if (length < 0) {
      throw new IOException("Invalid provider count: " + length);
    }

    // Grow the array as entries are read so that its size follows the data
    // actually present rather than the declared count alone.
    int[] providerIndices = new int[Math.min(length, 64)];
    for (int i = 0; i < length; i++) {
      if (i == providerIndices.length) {
        // Each growth doubles the array but never goes past the declared count, so the allocation
        // tracks the entries actually read. For 200 entries the size goes 64, 128, 200.
        providerIndices = Arrays.copyOf(providerIndices, i + Math.min(length - i, i));
      }
      providerIndices[i] = VarInt.parse32(src);
    }
    
    return new PointOfInterest(
        coords, location, name, iconId, snippet, serverId, sponsorName, style,
        rank, attributes, providerIndices);
  }

  @Override
  public void pack(TileCoords tile, DataOutput dest) throws IOException {
    mLocation.pack2D(tile, dest);
    dest.writeUTF(mName);
    dest.writeUTF(mIconId);
    dest.writeUTF(mSnippet);
    dest.writeUTF(mServerId);
    VarInt.write32(dest, mStyle.getId());
    dest.writeByte(mRank);
    dest.writeInt(mAttributes);
    dest.writeUTF(mSponsorName);
    // The field order mirrors unpack for data version 8, and the sponsor name and provider list
    // are written unconditionally.
    VarInt.write32(dest, mProviderIndices.length);
    for(int providerIndex : mProviderIndices) {
      VarInt.write32(dest, providerIndex);
    }
  }

  public TileCoords getTileCoords() {
    return mTileCoords;
  }

  @Override
  public int getType() {
    return TYPE_POINT_OF_INTEREST;
  }

  public Point getLocation() {
    return mLocation;
  }

  public String getName() {
    return mName;
  }

  public String getIconId() {
    return mIconId;
  }

  public int getIconIndex() {
    return mIconIndex;
  }

  public String getSnippet() {
    return mSnippet;
  }

  public String getServerId() {
    return mServerId;
  }

  public String getSponsorName() {
    return mSponsorName;
  }
  
  public float getIconScaleFactor() {
    return mIconScaleFactor;
  }
  
  @Override
  public Style getStyle() {
    return mStyle;
  }

  @Override
  public int getRank() {
    return mRank;
  }

  public int getMinZoomLevel() {
    return mMinZoomLevel;
  }

  public int getMaxZoomLevel() {
    return mMaxZoomLevel;
  }
  
  public float getMinCameraZoomLevel() {
    return mMinCameraZoomLevel;
  }
  
  public float getMaxCameraZoomLevel() {
    return mMaxCameraZoomLevel;
  }
  
  public void setMinCameraZoomLevel(float cameraZoom) {
    mMinCameraZoomLevel = cameraZoom;
  }
  
  public void setMaxCameraZoomLevel(float cameraZoom) {
    mMaxCameraZoomLevel = cameraZoom;
  }
  
  /** {@inheritDoc} */
  @Override
  public int[] getProviderIndices() {
    return mProviderIndices;
  }  
  
  @Override
  public int getJavaAndNativeDataSize() {
    // Sums a fixed 80-byte estimate with the size that Util.getDataSize reports for each non-null
    // string.
    int strSize = OVERHEAD_BYTES;
    if (mName != null) {
      strSize += Util.getDataSize(mName);
    }
    if (mIconId != null) {
      strSize += Util.getDataSize(mIconId);
    }
    if (mSnippet != null) {
      strSize += Util.getDataSize(mSnippet);
    }
    if (mServerId != null) {
      strSize += Util.getDataSize(mServerId);
    }
    if (mSponsorName != null) {
      strSize += Util.getDataSize(mSponsorName);
    }
    return strSize;
  }
  
  /**
   * Returns mAttributes.
   */
  public int getAttributesForTesting() {
    return mAttributes;
  }
  
  private static boolean isDigits(String string) {
    boolean isDigits = false;

    if (string != null) {
      final int length = string.length();
      if (length != 0) {
        isDigits = true;
        // The loop stops at the first non-digit, and Character.isDigit also accepts non-ASCII
        // digits.
        for (int ii = 0; ii < length && isDigits; ++ii) {
          isDigits = Character.isDigit(string.charAt(ii));
        }
      }
    }
    
    return isDigits;
  } // static private boolean isDigits(String)
  
  /**
   * Used only for testing.
   * 
   * @param minZoom minimum zoom level at which this POI is visible.
   * @param maxZoom maximum zoom level at which this POI is visible.
   */
  public static PointOfInterest createForTesting(Point point, String name, String iconId,
      String serverId, int textSize, int minZoom, int maxZoom) {
    return createWithRankForTesting(point, name, iconId, serverId,
        textSize, minZoom, maxZoom, 0);
  }
  
  public static PointOfInterest createWithRankForTesting(Point point, String name, String iconId,
      String serverId, int textSize, int minZoom, int maxZoom, int rank) {
    TileCoords coords = new TileCoords(minZoom, 0, 0);
    Style style = new Style(1, new int[0], new int[0], new float[0], 0xFF000000, textSize);
    // Integer.MIN_VALUE sets only bit 31, so the supersample log is 2 and the icon scale is 1/4;
    // bits 24-27 are clear, so the addition below acts as an OR.
    int attributes = Integer.MIN_VALUE;
    if (maxZoom >= minZoom) {
      // Example: minZoom 5 and maxZoom 8 store a span of 4, from which the constructor derives a
      // min of 5 + 0 and a max of 5 + 4 - 1 = 8. If maxZoom is below minZoom, the span stays 0 and
      // the max becomes 30; spans over 15 are capped at 15.
      attributes += Math.min(15, maxZoom - minZoom + 1) << MAX_ADDTIONAL_ZOOM_ATTRIBUTES_SHIFT;
    }
    int[] providerIndices = new int[0];
    PointOfInterest poi = new PointOfInterest(coords, point, name, iconId, null,
        serverId, "", style, rank, attributes, providerIndices);
    // For testing, minZoom and maxZoom the object is rendered are same as
    // minCameraZoom and maxCameraZoom
    poi.setMinCameraZoomLevel(minZoom);
    poi.setMaxCameraZoomLevel(maxZoom);
    return poi;
  }
}
