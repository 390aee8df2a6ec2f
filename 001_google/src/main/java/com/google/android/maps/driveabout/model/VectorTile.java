package com.google.android.maps.driveabout.model;

import com.google.android.maps.driveabout.util.ByteArrayDataInput;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A map tile of vector features (roads, areas, buildings, labels and so on) in drawing order,
 * with the styles and data providers they refer to.
 */
public class VectorTile extends AbstractTile {
  /** The feature layout {@link #pack} writes: provider indices and POI sponsors present. */
  private static final int PACK_PROTOCOL_VERSION = 8;

  private final int mTileType;
  private final String[] mFeatureProviders;
  private final StyleTable mStyleTable;
  private final Feature[] mFeatures;

  private VectorTile(TileCoords coords, int tileType, DataInput in) throws IOException {
    super(coords, in);
    mTileType = tileType;
    int protocolVersion = in.readUnsignedByte();
    mFeatureProviders = readStrings(in);
    mStyleTable = StyleTable.unpack(in);
    int count = VarInt.parse32(in);
    if (count < 0) {
      throw new IOException("Invalid feature count: " + count);
    }
    mFeatures = new Feature[count];
    for (int i = 0; i < count; i++) {
      mFeatures[i] = unpackFeature(in, protocolVersion, coords, mStyleTable);
    }
  }

  /**
   * Reads a vector tile. Numbers are big-endian, VarInt is {@link VarInt}, strings are
   * DataOutput.writeUTF, and a string list is a VarInt count and its strings:
   * <pre>
   *   int32 data version, VarInt lifetime in seconds (0: never expires),
   *   int16 copyright year (-1: none), string list imagery copyrights,
   *   string list map data copyrights          (this header also starts an ImageTile)
   *   byte feature protocol version            (8: features carry provider indices)
   *   string list feature providers, StyleTable as StyleTable.pack writes it,
   *   VarInt feature count, then per feature a Feature.TYPE_* byte and the feature as its
   *   class's pack writes it, positions relative to coords.
   * </pre>
   */
  public static VectorTile unpack(TileCoords coords, byte[] data, int tileType)
      throws IOException {
    return new VectorTile(coords, tileType, new ByteArrayDataInput(data));
  }

  private static Feature unpackFeature(DataInput in, int version, TileCoords coords,
      StyleTable styles) throws IOException {
    int type = in.readUnsignedByte();
    switch (type) {
      case Feature.TYPE_EMPTY_FEATURE:
        return EmptyFeature.unpack(in, version, styles);
      case Feature.TYPE_ROAD:
        return Road.unpack(in, version, coords, styles);
      case Feature.TYPE_AREA:
        return Area.unpack(in, version, coords, styles);
      case Feature.TYPE_BUILDING:
        return Building.unpack(in, version, coords, styles);
      case Feature.TYPE_LINE_MESH:
        return LineMesh.unpack(in, version, coords, styles);
      case Feature.TYPE_RASTER:
        return Raster.unpack(in, version);
      case Feature.TYPE_POINT_OF_INTEREST:
        return PointOfInterest.unpack(in, version, coords, styles);
      case Feature.TYPE_LINE:
        return Line.unpack(in, version, coords, styles);
      case Feature.TYPE_TRAFFIC_ROAD:
        return TrafficRoad.unpack(in, version, coords, styles);
      default:
        throw new IOException("Unknown feature type: " + type);
    }
  }

  /** Writes the tile as unpack reads it; tiles with traffic roads cannot be packed. */
  @Override
  public void pack(DataOutputStream out) throws IOException {
    packHeader(out);
    out.writeByte(PACK_PROTOCOL_VERSION);
    writeStrings(mFeatureProviders, out);
    mStyleTable.pack(out);
    VarInt.write32(out, mFeatures.length);
    for (Feature feature : mFeatures) {
      out.writeByte(feature.getType());
      feature.pack(getCoords(), out);
    }
  }

  /** Returns the tile type it was requested as, such as DashServerMapTileStore.TILE_TYPE_VECTOR. */
  public int getTileType() {
    return mTileType;
  }

  /** Returns the provider names that features' provider indices point into. */
  public String[] getFeatureProviders() {
    return mFeatureProviders;
  }

  public int getNumFeatures() {
    return mFeatures.length;
  }

  public Feature getFeature(int i) {
    return mFeatures[i];
  }

  /** Returns a new iterator over the features in tile order. */
  public FeatureIterator getFeatureIterator() {
    return new FeatureIterator();
  }

  /**
   * Walks the features in order. Builders peek at the next feature before taking it, and may mark
   * a position to return to with reset.
   */
  public class FeatureIterator implements Iterator<Feature> {
    private int mNext;
    private int mMark;

    @Override
    public boolean hasNext() {
      return mNext < mFeatures.length;
    }

    /** Returns the feature next would return, without moving past it. */
    public Feature peek() {
      if (!hasNext()) {
        throw new NoSuchElementException();
      }
      return mFeatures[mNext];
    }

    @Override
    public Feature next() {
      Feature feature = peek();
      mNext++;
      return feature;
    }

    /** Remembers the current position for {@link #reset}. */
    public void mark() {
      mMark = mNext;
    }

    /** Returns to the position last marked, or to the start. */
    public void reset() {
      mNext = mMark;
    }
  }
}
