/*
 * Road feature made of a centerline, parallel arrays of label names and icon URLs, a style looked
 * up in a style table, a priority, a rank, attribute bit flags and provider indices. unpack reads
 * these from a tile stream in a fixed order and pack writes them back in that same order, so the
 * two must change together. The accessors answer label, one-way arrow and memory-size questions
 * from the stored values.
 */
package com.google.android.maps.driveabout.model;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.vector.SupportedCharacterChecker;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A road segment which can be labeled and stylized.
 */
public class Road implements Feature {

  /**
   * Priority levels spaced 16 apart, from 16 to 144; shouldShowOneWayArrows excludes values at or
   * above PRIORITY_LIMITED_ACCESS.
   */
  public static final int PRIORITY_LIMITED_ACCESS = 128;
  public static final int PRIORITY_MINOR_ARTERIAL = 64;
  public static final int PRIORITY_LOCAL = 48;
  public static final int PRIORITY_MAJOR_ARTERIAL = 80;
  public static final int PRIORITY_PRIMARY_HIGHWAY = 112;
  public static final int PRIORITY_CONTROLLED_ACCESS = 144;
  public static final int PRIORITY_SECONDARY_ROAD = 96;
  public static final int PRIORITY_NON_TRAFFIC = 16;
  public static final int PRIORITY_TERMINAL = 32;

  /**
   * Each flag is a distinct bit of mAttributes; bit 3 suppresses arrows and bit 4 marks tunnels.
   */
  public static final int ATTRIBUTE_TRAVEL_PROHIBITED_FORWARD = (1 << 0);
  public static final int ATTRIBUTE_TRAVEL_PROHIBITED_REVERSE = (1 << 1);
  public static final int ATTRIBUTE_RAMP = (1 << 2);
  public static final int ATTRIBUTE_TUNNEL = (1 << 4);
  public static final int ATTRIBUTE_SUPPRESS_ARROWS = (1 << 3);
  public static final int ATTRIBUTE_FORCE_VISIBLE_ARROWS = (1 << 5);
  public static final int ATTRIBUTE_CAN_RENDER_AS_LINE = (1 << 6);

  private static final String[] EMPTY_NAMES = {};
  /**
   * Both are zero-length, so one shared array serves unlabeled roads for names and icons alike.
   */
  private static final String[] EMPTY_ICONS = EMPTY_NAMES;
  // Fixed per-instance size estimate, excluding centerline and strings.
  private static final int OVERHEAD_BYTES = 48;

  private final Polyline mCenterline;
  /**
   * Indexed in parallel with mIconUrls; unpack always gives both the same length.
   */
  private final String[] mNames;
  private final Style mStyle;

  // per label
  private final String[] mIconUrls;
  private final int mPriority;
  private final int mRank;
  private final int mAttributes;

  private final int[] mProviderIndices;

  public Road(Polyline centerline, String[] names, String[] iconUrls,
              Style style, int priority, int rank, int attributes,
              int[] providerIndices) {
    mCenterline = centerline;
    mNames = names;
    mIconUrls = iconUrls;
    mStyle = style;
    mPriority = priority;
    mRank = rank;
    mAttributes = attributes;
    mProviderIndices = providerIndices;
  }

  public static Road unpack(DataInput in, int protocolVersion, TileCoords tc,
                            StyleTable styleTable) throws IOException {
    Polyline centerline = Polyline.unpack2D(in, tc);
    String[] names;
    String[] iconUrls;
    // The count is a signed varint, so a negative value is rejected before it can size an array.
    int numNames = VarInt.parse32(in);
    if (numNames < 0) {
      throw new IOException("Invalid name count: " + numNames);
    }
    if (numNames == 0) {
      // no label
      names = EMPTY_NAMES;
    } else {
      names = new String[numNames];
    }
    if (numNames == 0) {
      iconUrls = EMPTY_ICONS;
    } else {
      iconUrls = new String[numNames];
    }
    // Each label is a name string followed by its icon URL string; interning lets roads with the
    // same text share one String.
    for (int i = 0; i < numNames; i++) {
      // Filter out characters the typeface can't display.
      names[i] = SupportedCharacterChecker
          .getDisplayableLabel(in.readUTF())
          .intern();
      iconUrls[i] = in.readUTF().intern();
    }
    int styleId = VarInt.parse32(in);
    Style style = styleTable.getStyle(styleId);
    int priority = VarInt.parse32(in);
    // readByte is signed, so rank spans -128 to 127; pack writes the low byte, so a rank of 200 is
    // stored as -56 and read back as -56.
    int rank = in.readByte();
    int attributes = in.readInt();
    int numProviderIndices = 0;
    // Provider indices appear in the stream only when protocolVersion is 8; for any other version
    // the road gets an empty array.
    if (protocolVersion == 8) {
      numProviderIndices = VarInt.parse32(in);
      if (numProviderIndices < 0) {
        throw new IOException("Invalid provider index count: " + numProviderIndices);
      }
    }
    int[] providerIndices = new int[numProviderIndices];
    for (int i = 0; i < numProviderIndices; i++) {
      providerIndices[i] = VarInt.parse32(in);
    }

    return new Road(centerline, names, iconUrls, style, priority, rank,
                    attributes, providerIndices);
  }

  @Override
  public void pack(TileCoords tc, DataOutput out) throws IOException {
    mCenterline.pack2D(tc, out);
    VarInt.write32(out, mNames.length);
    for (int i = 0; i < mNames.length; i++) {
      out.writeUTF(mNames[i]);
      out.writeUTF(mIconUrls[i]);
    }
    VarInt.write32(out, mStyle.getId());
    VarInt.write32(out, mPriority);
    out.writeByte((byte)mRank);
    out.writeInt(mAttributes);
    // The provider count is written on every call, while unpack reads it back only for protocol 8.
    VarInt.write32(out, mProviderIndices.length);
    for (int providerIndex : mProviderIndices) {
      VarInt.write32(out, providerIndex);
    }
  }

  public Polyline getCenterline() {
    return mCenterline;
  }

  public int getNumNames() {
    return mNames.length;
  }

  public String getName(int i) {
    return mNames[i];
  }

  public String getIconUrl(int i) {
    return mIconUrls[i];
  }

  public boolean hasIcon(int i) {
    // An empty URL marks a label that has no icon.
    return mIconUrls[i].length() > 0;
  }

  @Override
  public Style getStyle() {
    return mStyle;
  }

  public int getPriority() {
    return mPriority;
  }

  @Override
  public int getRank() {
    return mRank;
  }

  @Override
  public int getType() {
    return TYPE_ROAD;
  }

  public boolean hasAttribute(int attribute) {
    return (mAttributes & attribute) != 0;
  }

  public boolean shouldShowOneWayArrows() {
    // Arrows need a one-way flag in either direction, a priority below 128 and no suppress flag:
    // attributes 1 at priority 64 give true, the same at 144 give false, and attributes 1|8 give
    // false.
    return ((mAttributes & (ATTRIBUTE_TRAVEL_PROHIBITED_FORWARD |
                ATTRIBUTE_TRAVEL_PROHIBITED_REVERSE)) != 0) &&
           mPriority < PRIORITY_LIMITED_ACCESS &&
           (mAttributes & ATTRIBUTE_SUPPRESS_ARROWS) == 0;
  }

  public boolean isForceVisibleOneWayArrows() {
    // Suppression wins over forcing, so attributes 32|8 give false.
    return hasAttribute(ATTRIBUTE_FORCE_VISIBLE_ARROWS) &&
           !hasAttribute(ATTRIBUTE_SUPPRESS_ARROWS);
  }

  public int getAttributesForTesting() {
    return mAttributes;
  }

  @Override
  public int[] getProviderIndices() {
    return mProviderIndices;
  }

  @Override
  public int getJavaAndNativeDataSize() {
    // The fixed overhead plus the centerline's own estimate plus each name and URL as sized by
    // Util.getDataSize.
    int dataSize = OVERHEAD_BYTES + mCenterline.getJavaAndNativeDataSize();

    for (String name : mNames) {
      dataSize += Util.getDataSize(name);
    }
    for (String url : mIconUrls) {
      dataSize += Util.getDataSize(url);
    }
    return dataSize;
  }
}
