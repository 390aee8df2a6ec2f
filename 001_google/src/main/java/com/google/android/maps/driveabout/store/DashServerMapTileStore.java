/*
 * Builds and parses batched map tile requests to the Dash server in either of two wire formats,
 * and sets up the memory and disk caches each tile store hands to DashServerTileStore. The
 * constructor fixes the tile type, variant, edge length, text size and accepted formats, then
 * derives a zoom shift and a combined format bit mask from them. A BatchedMapTileRequest gathers
 * up to eight same-zoom requests. It writes them as a MapTile3 binary record or a MapTile4
 * protocol buffer, depending on isMapTile4, and reads the reply into mResponseData slots by
 * request position. The disk caches rebuild stored tiles through the nested unpackers.
 */
package com.google.android.maps.driveabout.store;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.model.ImageTile;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.model.VectorTile;
import com.google.android.maps.driveabout.routingmodel.RoadGraphPiece;
import com.google.android.maps.driveabout.util.ByteArrayDataInput;
import com.google.android.maps.driveabout.vector.VectorGlobalState;
import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufUtil;
import com.google.debug.Assert;
import com.google.googlenav.datarequest.DataRequestDispatcher;
import com.google.wireless.googlenav.proto.j2me.Geometry;
import com.google.wireless.googlenav.proto.j2me.Tile;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Base class for requesting map tiles (images or vector tiles) from the Dash server. */
public abstract class DashServerMapTileStore extends DashServerTileStore {

  /**
   * Tile types.
   */
  public static final int TILE_TYPE_MAP = 2;
  public static final int TILE_TYPE_SATELLITE = 3;
  public static final int TILE_TYPE_TRAFFIC = 4;
  public static final int TILE_TYPE_HYBRID = 6;
  public static final int TILE_TYPE_TERRAIN = 7;
  public static final int TILE_TYPE_CLICKABLE_LAYER = 8;
  public static final int TILE_TYPE_VECTOR = 10;
  public static final int TILE_TYPE_ROAD_GRAPH = 11;
  public static final int TILE_TYPE_TERRAIN_NO_LABELS = 12;
  public static final int TILE_TYPE_TRANSIT = 13;
  public static final int TILE_TYPE_INDOOR = 14;
  public static final int TILE_TYPE_LABELS_ONLY = 15;

  /**
   * Tile variants.
   */
  public static final int TILE_VARIANT_BICYCLING = 128;

  /**
   * Fetch type of a request, sent as the raw value for MapTile4 and shifted into the format flags
   * for MapTile3; a batch sends the single type chosen by getFetchType.
   */
  public enum FetchType {
    UNKNOWN(-1),
    NORMAL(1),
    PREFETCH_ROUTE(6),
    PREFETCH_AREA(12);

    private final int value;

    FetchType(int value) {
      this.value = value;
    }

    public int getMapTile3Value() {
      // UNKNOWN stays -1; other values move into bit 16 and up, e.g. NORMAL 1 gives 65536 and
      // PREFETCH_AREA 12 gives 786432.
      return value == UNKNOWN.value ? value : value << MAP_TILE_FORMAT_FLAG_FETCH_TYPE_MIN_BIT;
    }

    public int getMapTile4Value() {
      return value;
    }

  }

  /**
   * Format ids as listed in MapTile4 request headers; TILE_FORMAT_MAP turns each into the bit flag
   * that MapTile3 expects.
   */
  protected static final int MAP_TILE_FORMAT_COMPACT_0 = 0;
  protected static final int MAP_TILE_FORMAT_PNG = 2;
  protected static final int MAP_TILE_FORMAT_JPEG = 3;
  protected static final int MAP_TILE_FORMAT_CJPG_0 = 5;
  protected static final int MAP_TILE_FORMAT_DRIVEABOUT_V1 = 7;
  protected static final int MAP_TILE_FORMAT_ROAD_GRAPH = 9;
  protected static final int MAP_TILE_FORMAT_DRIVEABOUT_V2 = 10;

  private static final int MAP_TILE_FORMAT_FLAG_CJPG_0 = 1 << MAP_TILE_FORMAT_CJPG_0;
  private static final int MAP_TILE_FORMAT_FLAG_COMPACT_0 = 1 << MAP_TILE_FORMAT_COMPACT_0;
  private static final int MAP_TILE_FORMAT_FLAG_PNG = 1 << MAP_TILE_FORMAT_PNG;
  private static final int MAP_TILE_FORMAT_FLAG_JPEG = 1 << MAP_TILE_FORMAT_JPEG;
  /**
   * The DriveAbout and road graph flags don't follow the 1 << id pattern: V1 (id 7) uses bit 8, V2
   * (id 10) uses bit 20 and road graph (id 9) uses bit 14.
   */
  private static final int MAP_TILE_FORMAT_FLAG_DRIVEABOUT_V1 = 1 << 8;
  private static final int MAP_TILE_FORMAT_FLAG_DRIVEABOUT_V2 = 1 << 20;

  /*
   * Bit range used by the fetch type in the MapTile3 format flags
   * (see FetchType.getMapTile3Value()).
   */
  private static final int MAP_TILE_FORMAT_FLAG_FETCH_TYPE_MIN_BIT = 16;
  private static final int MAP_TILE_FORMAT_FLAG_FETCH_TYPE_MAX_BIT = 19;
  /*
   * Set when copyright tiles are requested.
   */
  private static final int MAP_TILE_FORMAT_FLAG_INCLUDE_COPYRIGHTS = 1 << 15;
  private static final int MAP_TILE_FORMAT_FLAG_ROAD_GRAPH = 1 << 14;
  /**
   * Set in the MapTile3 flags while mUseLocalLanguageTile is true; MapTile4 sends value 2 in
   * header field 3 instead.
   */
  private static final int FORMAT_FLAG_TILE_IN_LOCAL_LANGUAGE = 1 << 13;
  /**
   * The chosen size reaches each request header through mTextSize.
   */
  public static final int MAP_TILE_TEXT_SIZE_SMALL = 1;
  public static final int MAP_TILE_TEXT_SIZE_MEDIUM = 2;
  public static final int MAP_TILE_TEXT_SIZE_LARGE = 3;

  /**
   * Disk cache entry limits apply only when storeSizeAutoConfig is false; otherwise
   * createDiskCache passes -1.
   */
  private static final int MAX_DISK_VECTOR_TILE_CACHE_ENTRIES = 4096;

  private static final int MAX_DISK_ROAD_GRAPH_TILE_CACHE_ENTRIES = 2048;

  private static final int MAX_DISK_LABELS_ONLY_TILE_CACHE_ENTRIES = 256;
  
  /**
   * Soft memory cache sizes; road graph stores use the smaller limit.
   */
  private static final int DEFAULT_MAX_MEMORY_TILE_CACHE_ENTRIES = 64;
  private static final int MAX_MEMORY_ROAD_GRAPH_TILE_CACHE_ENTRIES = 36;

  // For image tiles.
  private static final int MAX_DISK_IMAGE_TILE_CACHE_ENTRIES = 2048;


  /**
   * Upper bound on requests per batch, and also the length of mResponseData.
   */
  static final int MAX_REQUESTS_TO_BATCH = 8;

  /**
   * Every format id a store may be given must be a key here, because the constructor ORs the
   * values for mMapTileFormats; a missing id makes get return null, and unboxing that null throws
   * NullPointerException.
   */
  public static final Map<Integer, Integer> TILE_FORMAT_MAP = new HashMap<Integer, Integer>();
  static {
    TILE_FORMAT_MAP.put(Integer.valueOf(MAP_TILE_FORMAT_COMPACT_0), MAP_TILE_FORMAT_FLAG_COMPACT_0);
    TILE_FORMAT_MAP.put(Integer.valueOf(MAP_TILE_FORMAT_PNG), MAP_TILE_FORMAT_FLAG_PNG);
    TILE_FORMAT_MAP.put(Integer.valueOf(MAP_TILE_FORMAT_JPEG), MAP_TILE_FORMAT_FLAG_JPEG);
    TILE_FORMAT_MAP.put(Integer.valueOf(MAP_TILE_FORMAT_CJPG_0), MAP_TILE_FORMAT_FLAG_CJPG_0);
    TILE_FORMAT_MAP.put(Integer.valueOf(MAP_TILE_FORMAT_DRIVEABOUT_V1),
            MAP_TILE_FORMAT_FLAG_DRIVEABOUT_V1);
    TILE_FORMAT_MAP.put(Integer.valueOf(MAP_TILE_FORMAT_DRIVEABOUT_V2),
            MAP_TILE_FORMAT_FLAG_DRIVEABOUT_V2);
    TILE_FORMAT_MAP.put(Integer.valueOf(MAP_TILE_FORMAT_ROAD_GRAPH),
            MAP_TILE_FORMAT_FLAG_ROAD_GRAPH);
  }

  /**
   * Chooses the disk cache and unpacker for a type and variant, or returns null when no storage is
   * mounted. Indoor and transit tiles share the vector unpacker with TILE_TYPE_VECTOR, the
   * bicycling variant is cached only for vector tiles, and traffic is never cached. Other types
   * get an image cache only with variant 0. E.g. satellite with variant 0 gets an image cache,
   * while transit with the bicycling variant falls through to null.
   */
  private static DiskTileCache createDiskCache(String name, int type, int variant,
      boolean storeSizeAutoConfig) {
    if (!Util.hasMountedStorage()) {
      return null;
    }

    if ((type == TILE_TYPE_VECTOR || type == TILE_TYPE_INDOOR ||
         type == TILE_TYPE_TRANSIT) &&
        (variant == 0 || (variant == TILE_VARIANT_BICYCLING && type == TILE_TYPE_VECTOR))) {
      return new SDCardTileCache(name,
          storeSizeAutoConfig ? -1 : MAX_DISK_VECTOR_TILE_CACHE_ENTRIES,
          new VectorTileUnpacker(TILE_TYPE_VECTOR));
    } else if (type == TILE_TYPE_TRAFFIC) {
      return null;
    } else if (type == TILE_TYPE_ROAD_GRAPH) {
      return new SDCardTileCache(name,
          storeSizeAutoConfig ? -1 : MAX_DISK_ROAD_GRAPH_TILE_CACHE_ENTRIES,
          new RoadGraphTileUnpacker());
    } else if (type == TILE_TYPE_LABELS_ONLY) {
      return new SDCardTileCache(name,
          storeSizeAutoConfig ? -1 : MAX_DISK_LABELS_ONLY_TILE_CACHE_ENTRIES,
          new VectorTileUnpacker(TILE_TYPE_LABELS_ONLY));
    } else if (variant == 0) {
      return new SDCardTileCache(name,
          storeSizeAutoConfig ? -1 : MAX_DISK_IMAGE_TILE_CACHE_ENTRIES,
          new ImageTileUnpacker());
    }
    return null;
  }

  /**
   * Satellite stores pass 1000 to the superclass as the spill interval, and every other type
   * passes 3000.
   */
  private static int getDiskCacheSpillInterval(int tileType) {
    return (tileType == TILE_TYPE_SATELLITE) ? 1000 : 3000;
  }

  protected final int mTileType;

  // 0 for default tiles, TILE_VARIANT_BICYCLING for bicycling tiles.
  private final int mTileVariant;
  /**
   * Sent in each request header; it also decides mZoomShift.
   */
  private final int mTileEdgeLength;
  private final int mTextSize;

  /**
   * Kept in the caller's order: MapTile4 headers list the ids in this order, while MapTile3 sends
   * their bit union mMapTile3Formats.
   */
  private final List<Integer> mMapTileFormats;

  /**
   * The map tile zoom shift maps our zoom levels for tile sizes other than 128x128 to the
   * zoom levels expected by the server.
   *
   * Shift is disabled for the DriveAbout and road graph formats.
   */
  private final int mZoomShift;

  /**
   * Union of the TILE_FORMAT_MAP flags, e.g. PNG and DRIVEABOUT_V2 give 4 | 1 << 20 = 1048580.
   */
  private final long mMapTile3Formats;

  /**
   * Volatile, so a value set through setLocalLanguageTile is visible to whichever thread writes
   * the next request.
   */
  private volatile boolean mUseLocalLanguageTile = false;

  /**
   * Builds the memory cache (36 entries for road graph, otherwise 64) and the disk cache as
   * arguments to super, then stores the settings. mapTileFormats must be non-null, and each of its
   * entries must be a key of TILE_FORMAT_MAP.
   */
  protected DashServerMapTileStore(DataRequestDispatcher dataRequestDispatcher,
                                   String threadName,
                                   int type,
                                   int variant,
                                   int tileEdgeLength,
                                   List<Integer> mapTileFormats,
                                   int textSize,
                                   int maxTilesPerView,
                                   boolean clearCacheOnVersionChange,
                                   Locale locale,
                                   boolean storeSizeAutoConfig,
                                   File storageDirectory) {
    super(dataRequestDispatcher, threadName,
        new SoftInMemoryTileCache(type == TILE_TYPE_ROAD_GRAPH
            ? MAX_MEMORY_ROAD_GRAPH_TILE_CACHE_ENTRIES
            : DEFAULT_MAX_MEMORY_TILE_CACHE_ENTRIES),
        createDiskCache(threadName, type, variant, storeSizeAutoConfig),
        getDiskCacheSpillInterval(type),
        clearCacheOnVersionChange, maxTilesPerView, locale, storageDirectory);
    mTileType = type;
    mTileVariant = variant;
    mTileEdgeLength = tileEdgeLength;
    mMapTileFormats = mapTileFormats;
    mTextSize = textSize;
    // Any DriveAbout or road graph format turns the shift off for the whole store, even when image
    // formats are listed as well.
    if (mapTileFormats.contains(MAP_TILE_FORMAT_DRIVEABOUT_V1) ||
        mapTileFormats.contains(MAP_TILE_FORMAT_DRIVEABOUT_V2) ||
        mapTileFormats.contains(MAP_TILE_FORMAT_ROAD_GRAPH)) {
      mZoomShift = 0;
    } else {
      mZoomShift = getZoomShift(tileEdgeLength);
    }

    // Each int flag widens to long; with the current values every bit lies below bit 21.
    long flags = 0;
    for (Integer format : mMapTileFormats) {
      flags |= TILE_FORMAT_MAP.get(format);
    }
    mMapTile3Formats = flags;
  }

  /**
   * Counts how many halvings or doublings bring the edge length to 128: 256 gives 1, 512 gives 2
   * and 64 gives -1. A length that isn't a power of two can end at 0: 200 halves to 100, then
   * doubles back to 200. The length must be positive, since doubling 0 or a negative value never
   * reaches 128.
   */
  static int getZoomShift(int tileEdgeLength) {
    int tmp = tileEdgeLength;
    int orgShift = 0;
    while (tmp > 128) {
      tmp >>= 1;
      orgShift++;
    }
    while (tmp < 128) {
      tmp <<= 1;
      orgShift--;
    }
    return orgShift;
  }

  /**
   * Holds one batch of tile requests and their replies. mResponseData[i] receives the data for
   * request i and stays null when that tile is missing, mismatched or empty. mTileEdition comes
   * from the reply and is reported as the data version.
   */
  protected abstract class BatchedMapTileRequest
      extends BatchedTileRequest {
    protected int mTileEdition;

    /** Responses, indexed by position in the request list. */
    protected byte[][] mResponseData = new byte[MAX_REQUESTS_TO_BATCH][];

    @Override
    protected int getDataVersion() {
      return mTileEdition;
    }

    /**
     * Readers copy tile data into the last length bytes of this buffer, so a subclass returning a
     * larger array gets spare room in front of the data; the base version adds none.
     */
    protected byte[] createTileData(int length) {
      return new byte[length];
    }

    /**
     * Caps the batch at MAX_REQUESTS_TO_BATCH, which matches the size of mResponseData.
     */
    protected BatchedMapTileRequest() {
      super(MAX_REQUESTS_TO_BATCH);
    }

    /**
     * The first request always fits; later ones are compared only with request 0, which keeps
     * every request in the batch at the same zoom.
     */
    @Override
    protected boolean canAddRequest(SingleTileRequest request) {
      // Don't mix requests at different zoom levels in one batch.
      return getRequestCount() == 0 ||
          getRequest(0).getCoords().getZoom() == request.getCoords().getZoom();
    }

    /**
     * getRequestType, writeRequestData and readResponseData all branch on isMapTile4, so one
     * request always writes and reads the same format.
     */
    @Override
    public int getRequestType() {
      return isMapTile4()? 108 : 26;
    }

    @Override
    public void writeRequestData(DataOutput out) throws IOException {
      if (isMapTile4()) {
        writeMapTile4RequestData(out);
      } else {
        writeMapTile3RequestData(out);
      }
    }

    /**
     * MapTile4 writes a header with edge length, text size, formats, options in repeated field 3
     * and the fetch type. After it comes one tile message per request in field 9, and everything
     * goes out as one protocol buffer.
     */
    private void writeMapTile4RequestData(DataOutput out) throws IOException {
      ProtoBuf mapTileRequestHeader = new ProtoBuf(Tile.MAP_TILE_REQUEST_HEADER);
      ProtoBuf mapTileRequestProto = new ProtoBuf(Tile.MAP_TILE_REQUEST_PROTO);

      mapTileRequestProto.setProtoBuf(1, mapTileRequestHeader);
      mapTileRequestHeader.setInt(1,  mTileEdgeLength);
      mapTileRequestHeader.setInt(4,  mTextSize);

      for (int format : mMapTileFormats) {
        mapTileRequestHeader.addInt(2, format);
      }

      if (mUseLocalLanguageTile) {
        mapTileRequestHeader.addInt(3, 2);
      }

      if (VectorGlobalState.isMapCopyrightsEnabled()) {
        mapTileRequestHeader.addInt(3, 0);
      }

      // The field is left out when getFetchType yields UNKNOWN, as it does for an empty batch.
      if (getFetchType() != FetchType.UNKNOWN) {
        mapTileRequestHeader.setInt(5, getFetchType().getMapTile4Value());
      }

      int count = getRequestCount();
      for (int i = 0; i < count; i++) {
        TileCoords coords = getRequest(i).getCoords();
        ProtoBuf mapTileProto = new ProtoBuf(Geometry.MAP_TILE_PROTO);

        mapTileProto.setInt(2, coords.getX());
        mapTileProto.setInt(3, coords.getY());
        // Zoom plus shift, e.g. zoom 10 with 256-wide tiles is sent as 11; the reply readers
        // subtract the shift again.
        mapTileProto.setInt(4, coords.getZoom() + mZoomShift);
        mapTileProto.setInt(1,  mTileType);
        mapTileProto.setInt(7,  mTileVariant);

        // Indoor tiles carry a fixed indoor level id.
        if (mTileType == TILE_TYPE_INDOOR) {
          mapTileProto.setString(6, "0x808fcbc100000000:0x684106aac3237db5");
        }

        mapTileRequestProto.addProtoBuf(9, mapTileProto);
      }

      ProtoBufUtil.writeProtoBufToOutput(out, mapTileRequestProto);
    }

    /**
     * MapTile3 layout: short count, short text size, short edge length and a long of format flags,
     * then per tile one type byte, int x, int y and one zoom byte.
     */
    private void writeMapTile3RequestData(DataOutput out) throws IOException {
      int count = getRequestCount();
      out.writeShort(count);
      out.writeShort(mTextSize);
      out.writeShort(mTileEdgeLength);

      // Base format bits plus the fetch type in bits 16 and up, e.g. PNG with a NORMAL batch gives
      // 4 | 65536 = 65540.
      long formats = mMapTile3Formats | getFetchType().getMapTile3Value();
      formats |= mUseLocalLanguageTile ? FORMAT_FLAG_TILE_IN_LOCAL_LANGUAGE : 0;
      formats |= VectorGlobalState.isMapCopyrightsEnabled() ?
          MAP_TILE_FORMAT_FLAG_INCLUDE_COPYRIGHTS : 0;
      out.writeLong(formats);

      // The type byte also carries the variant bits.
      for (int i = 0; i < count; ++i) {
        // out.write keeps only the low 8 bits, e.g. vector 10 with bicycling 128 becomes 138; the
        // zoom is likewise cut to a byte.
        TileCoords coords = getRequest(i).getCoords();
        out.write(mTileType | mTileVariant);
        out.writeInt(coords.getX());
        out.writeInt(coords.getY());
        out.write((byte) (coords.getZoom() + mZoomShift));
      }
    }

    private FetchType getFetchType() {
      // Picks the fetch type with the lowest value in the batch.
      FetchType tileClass = FetchType.UNKNOWN;
      // Keeps the lowest value seen, except that an UNKNOWN result is replaced by the next
      // request's type: [PREFETCH_AREA, NORMAL] gives NORMAL, and an empty batch gives UNKNOWN.
      for (int i = 0; i < getRequestCount(); i++) {
        FetchType fetchType = getRequest(i).getFetchType();
        if (tileClass == FetchType.UNKNOWN ||
            fetchType.getMapTile4Value() < tileClass.getMapTile4Value()) {
          tileClass = fetchType;
        }
      }
      return tileClass;
    }

    /**
     * The first message must carry tag 1. A non-zero response code is only logged, and the body is
     * still read afterwards.
     */
    private void processMapTile4ResponseHeader(InputStream in)
        throws IOException {
      ProtoBuf mapTileResponseHeader = new ProtoBuf(null);
      int tag = ProtoBufUtil.readNextProtoBuf(
          Tile.MAP_TILE_RESPONSE_PROTO, in, mapTileResponseHeader);
      Assert.assertEquals(tag, 1L);

      mTileEdition = mapTileResponseHeader.getInt(1);
      int responseCode = mapTileResponseHeader.getInt(2);

      if (responseCode != 0) {
        Util.logError(getName(),
            "Received tile response code: " + responseCode);
      }
    }

    /**
     * Reads tile messages until readNextProtoBuf returns -1 and matches them to requests by
     * position only. A reply in a different order logs errors and leaves those slots null. Tiles
     * past requestCount are counted but dropped, and the final check logs both surplus and
     * shortfall.
     */
    private void processMapTile4ResponseBody(InputStream in)
        throws IOException {
      int requestCount = getRequestCount();
      int tileIndex = 0;

      // Each entry holds the tile coordinates and its data; empty data marks
      // a COMPACT-0 tile.
      while (true) {
        ProtoBuf mapTileResponseProto = new ProtoBuf(null);
        int tag = ProtoBufUtil.readNextProtoBuf(
            Tile.MAP_TILE_RESPONSE_PROTO, in, mapTileResponseProto);
        if (tag == -1) {
          break;
        }

        ProtoBuf mapTile = mapTileResponseProto.getProtoBuf(1);
        int x = mapTile.getInt(2);
        int y = mapTile.getInt(3);
        // Undoing the request's zoom shift lets the coords compare with the requested ones.
        int zoom = mapTile.getInt(4) - mZoomShift;

        byte[] tileDataVector = mapTileResponseProto.getBytes(2);
        // A missing bytes field counts as empty data, which the match below logs as COMPACT-0 and
        // does not store.
        int tileDataLength = (tileDataVector != null) ? tileDataVector.length : 0;
        byte[] tileData = createTileData(tileDataLength);
        if (tileDataVector != null) {
          System.arraycopy(tileDataVector, 0, tileData, tileData.length - tileDataLength,
              tileDataLength);
        }

        if (tileIndex < requestCount) {
          TileCoords expectedCoords = getRequest(tileIndex).getCoords();
          if (zoom == expectedCoords.getZoom()
              && x == expectedCoords.getX()
              && y == expectedCoords.getY()) {
            if (tileDataLength == 0) {
              Util.logDebug(getName(), "COMPACT-0 tile at coords: " + expectedCoords);
            } else {
              mResponseData[tileIndex] = tileData;
            }
          } else {
            Util.logError(getName(), "Received wrong tile");
          }
        }
        tileIndex++;
      }

      if (tileIndex != requestCount) {
        Util.logError(getName(), "Received " + tileIndex + "tiles, expected " + requestCount);
      }
    }

    /**
     * The wrapping stream is closed even when parsing throws; otherwise the method returns true
     * and reports problems only through the log.
     */
    public boolean readMapTile4Response(DataInput in)
        throws IOException {
      // Get an InputStream wrapping the ProtoBuf-specific aspects of the response
      // protocol.
      InputStream is = ProtoBufUtil.getInputStreamForProtoBufResponse(in);
      try {
        processMapTile4ResponseHeader(is);
        processMapTile4ResponseBody(is);
      } finally {
        is.close();
      }

      return true;
    }

    /**
     * Reads the edition, response code and tile count, then each tile's type byte, x, y, zoom byte
     * and length-prefixed data. A non-zero code is logged, yet the tiles are still read; the count
     * mismatch is logged only when the code is 0. Tiles past requestCount are read to advance the
     * input, then dropped.
     */
    public boolean readMapTile3Response(DataInput in)
        throws IOException {
      mTileEdition = in.readUnsignedShort();
      int responseCode = in.readUnsignedByte();
      int tileCount = in.readUnsignedShort();

      int requestCount = getRequestCount();
      if (responseCode != 0) {
        Util.logError(getName(),
            "Received tile response code: " + responseCode);
      } else if (tileCount != requestCount) {
        Util.logError(getName(), "Received " + tileCount + "tiles, expected " + requestCount);
      }

      for (int i = 0; i < tileCount; ++i) {
        in.readByte();  // tile type, unused
        int x = in.readInt();
        int y = in.readInt();
        int zoom = in.readUnsignedByte() - mZoomShift;
        int tileDataLength = in.readUnsignedShort();
        byte[] tileData = createTileData(tileDataLength);
        // The length is an unsigned short, so one tile carries at most 65535 bytes; they fill the
        // tail of the buffer from createTileData.
        in.readFully(tileData, tileData.length - tileDataLength, tileDataLength);
        if (i < requestCount) {
          TileCoords expectedCoords = getRequest(i).getCoords();
          if (zoom != expectedCoords.getZoom()
              || x != expectedCoords.getX()
              || y != expectedCoords.getY()) {
            Util.logError(getName(), "Received wrong tile");
          } else if (tileDataLength == 0) {
            Util.logDebug(getName(), "COMPACT-0 tile at coords: " + expectedCoords);
          } else {
            mResponseData[i] = tileData;
          }
        }
      }

      return true;
    }

    @Override
    public boolean readResponseData(DataInput in)
        throws IOException {
      return isMapTile4() ? readMapTile4Response(in) : readMapTile3Response(in);
    }
  }

  /**
   * Base stores use MapTile3; a subclass returning true switches both request writing and reply
   * parsing to MapTile4.
   */
  protected boolean isMapTile4() {
    return false;
  }

  /**
   * Rebuilds vector or labels-only tiles from disk bytes, using the tile type that createDiskCache
   * passed in.
   */
  static class VectorTileUnpacker implements SDCardTileCache.Unpacker {
    final int mTileType;
    public VectorTileUnpacker(int type) {
      mTileType = type;
    }

    @Override
    public com.google.android.maps.driveabout.model.Tile unpackTile(TileCoords coords,
        byte[] rawData) throws IOException {
      return VectorTile.unpack(coords, rawData, mTileType);
    }
  }

  /**
   * Rebuilds image tiles by reading the disk bytes through a DataInput view.
   */
  static class ImageTileUnpacker implements SDCardTileCache.Unpacker {
    @Override
    public com.google.android.maps.driveabout.model.Tile unpackTile(TileCoords coords,
        byte[] rawData) throws IOException {
      return ImageTile.unpack(coords, new ByteArrayDataInput(rawData));
    }
  }

  /**
   * Rebuilds road graph pieces from disk bytes.
   */
  static class RoadGraphTileUnpacker implements SDCardTileCache.Unpacker {
    @Override
    public com.google.android.maps.driveabout.model.Tile unpackTile(TileCoords coords,
        byte[] rawData) throws IOException {
      return RoadGraphPiece.unpack(coords, rawData);
    }
  }

  /**
   * The flag is read by whichever request is written next, in either format.
   */
  public void setLocalLanguageTile(boolean useLocalLanguageTile) {
    mUseLocalLanguageTile = useLocalLanguageTile;
  }
}
