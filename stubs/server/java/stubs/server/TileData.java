// Part of the stand-in for the navigation data server (see StubServer): the bytes of its tiles.
package stubs.server;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Makes the tiles of the area, in the layouts the app's model reads (VectorTile, ImageTile and
 * RoadGraphPiece unpack): vector tiles of its roads and places, traffic tiles whose speeds follow
 * the roads' speed limits, road graph tiles and drawn images. World coordinates are the app's:
 * 2^30 units around the equator, Mercator, tile (zoom, x, y) starting at the north-west.
 * Tiles that do not come near the area do not exist (null).
 */
public class TileData {
  /** The server data version of every tile. */
  public static final int DATA_VERSION = 1;
  /** Lifetime of a traffic tile, seconds. */
  private static final int TRAFFIC_TTL_SECONDS = 120;
  private static final double RADIANS_TO_WORLD_UNITS = (1 << 30) / (2 * Math.PI);
  /** Tiles closer to the area than this many world units (about 1 km) exist. */
  private static final int AREA_MARGIN = 1 << 14;
  private static final int FEATURE_ROAD = 2;
  private static final int FEATURE_POINT_OF_INTEREST = 7;
  private static final int FEATURE_TRAFFIC_ROAD = 9;
  private static final int IMAGE_EDGE = 256;

  private final AreaData mArea;
  private final SecretKeySpec mKey;
  private final SecureRandom mRandom = new SecureRandom();
  private final int[] mBounds;

  public TileData(AreaData area) throws IOException {
    mArea = area;
    try {
      byte[] digest = MessageDigest.getInstance("SHA-256").digest(loadTileKey());
      mKey = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    } catch (GeneralSecurityException e) {
      throw new IOException(e);
    }
    int[] sw = world(area.mMinLatE6, area.mMinLngE6);
    int[] ne = world(area.mMaxLatE6, area.mMaxLngE6);
    mBounds = new int[] {sw[0] - AREA_MARGIN, sw[1] - AREA_MARGIN, ne[0] + AREA_MARGIN,
        ne[1] + AREA_MARGIN};
  }

  /** The app's tile key: raw resource tile_key in the app's packaged resources. */
  private static byte[] loadTileKey() throws IOException {
    try (InputStream apk = TileData.class.getResourceAsStream("/resources.ap_")) {
      if (apk == null) {
        throw new IOException("The app's resources.ap_ is not on the class path");
      }
      ZipInputStream zip = new ZipInputStream(apk);
      for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
        if (entry.getName().equals("res/raw/tile_key")) {
          return zip.readAllBytes();
        }
      }
    }
    throw new IOException("No res/raw/tile_key in resources.ap_");
  }

  /** World coordinates {x, y} of a position. */
  static int[] world(int latE6, int lngE6) {
    double phi = Math.toRadians(latE6 * 1e-6);
    return new int[] {(int) Math.round(RADIANS_TO_WORLD_UNITS * Math.toRadians(lngE6 * 1e-6)),
        (int) Math.round(RADIANS_TO_WORLD_UNITS * Math.log(Math.tan(0.5 * phi + Math.PI / 4)))};
  }

  static int[] world(AreaData.Node node) {
    return world(node.mLatE6, node.mLngE6);
  }

  /** The tile's {west, south, east, north} in world units. */
  static int[] bounds(int zoom, int x, int y) {
    int side = (1 << 30) >> zoom;
    int west = x * side - (1 << 29);
    int south = -((y + 1) * side - (1 << 29));
    return new int[] {west, south, west + side, south + side};
  }

  private boolean exists(int[] tile) {
    return tile[0] < mBounds[2] && tile[2] > mBounds[0] && tile[1] < mBounds[3]
        && tile[3] > mBounds[1];
  }

  /** Encrypts a vector tile as the app's TileCrypt decrypts it. */
  public byte[] encrypt(byte[] tile) throws IOException {
    byte[] nonce = new byte[16];
    mRandom.nextBytes(nonce);
    try {
      Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
      cipher.init(Cipher.ENCRYPT_MODE, mKey, new IvParameterSpec(nonce));
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      out.write(nonce);
      out.write(cipher.doFinal(tile));
      return out.toByteArray();
    } catch (GeneralSecurityException e) {
      throw new IOException(e);
    }
  }

  /** The road and place map tile. */
  public byte[] mapTile(int zoom, int x, int y) throws IOException {
    return vectorTile(zoom, x, y, 0, null, true);
  }

  /** The traffic tile. */
  public byte[] trafficTile(int zoom, int x, int y) throws IOException {
    return vectorTile(zoom, x, y, TRAFFIC_TTL_SECONDS, null, false);
  }

  /** The tile of the places of one category. */
  public byte[] layerTile(int zoom, int x, int y, String category) throws IOException {
    return vectorTile(zoom, x, y, 0, category, false);
  }

  /**
   * A vector tile: roads (as traffic roads if not a map tile) unless it is a layer tile, and the
   * places in it (of the layer's category only, for a layer tile).
   */
  private byte[] vectorTile(int zoom, int x, int y, int ttlSeconds, String category,
      boolean map) throws IOException {
    int[] tile = bounds(zoom, x, y);
    if (!exists(tile)) {
      return null;
    }
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    header(out, ttlSeconds, new String[0], new String[] {"Stand-in map data"});
    out.writeByte(8);
    strings(out, new String[] {"Stand-in server"});
    // Styles: 0 roads, 1 places.
    varInt(out, 2);
    style(out, 0xff9e9e9e, 0xffffffff, 6f, 0xff000000, 12);
    style(out, 0xffd05050, 0xff802020, 1f, 0xff202020, 12);
    ByteArrayOutputStream featureBytes = new ByteArrayOutputStream();
    DataOutputStream features = new DataOutputStream(featureBytes);
    int count = 0;
    int shift = 18 - zoom;
    int side = tile[2] - tile[0];
    int[] clip = {tile[0] - side / 8, tile[1] - side / 8, tile[2] + side / 8, tile[3] + side / 8};
    for (AreaData.Road road : category == null ? mArea.mRoads : new ArrayList<AreaData.Road>()) {
      for (List<int[]> piece : clip(road, clip)) {
        features.writeByte(map ? FEATURE_ROAD : FEATURE_TRAFFIC_ROAD);
        polyline(features, piece, tile, shift);
        if (map) {
          varInt(features, 1);
          features.writeUTF(road.mName);
          features.writeUTF("");
          varInt(features, 0);
          varInt(features, road.mSpeedKmh >= 70 ? 80 : road.mSpeedKmh >= 50 ? 64 : 48);
          features.writeByte(road.mSpeedKmh / 10);
        } else {
          varInt(features, 0);
          varInt(features, 0);
          // Speed category: green on fast roads, yellow on 50 km/h ones, red on slow ones.
          varInt(features, road.mSpeedKmh >= 70 ? 4 : road.mSpeedKmh >= 50 ? 3 : 2);
        }
        features.writeInt(0);
        varInt(features, 1);
        varInt(features, 0);
        count++;
      }
    }
    for (int i = 0; i < mArea.mPlaces.size() && (map || category != null); i++) {
      AreaData.Place place = mArea.mPlaces.get(i);
      int[] p = world(place.mLocation);
      if ((category != null && !category.equalsIgnoreCase(place.mCategory)) || !inside(p, tile)) {
        continue;
      }
      features.writeByte(FEATURE_POINT_OF_INTEREST);
      point(features, p, tile, shift);
      features.writeUTF(place.mName);
      // A map place has a text label; a layer's icon is the index of the layer's marker.
      features.writeUTF(map ? "" : "0");
      features.writeUTF(place.mCategory);
      features.writeUTF("place-" + i);
      varInt(features, 1);
      features.writeByte(1);
      features.writeInt(0);
      features.writeUTF("");
      varInt(features, 1);
      varInt(features, 0);
      count++;
    }
    varInt(out, count);
    featureBytes.writeTo(out);
    return bytes.toByteArray();
  }

  /**
   * The road graph tile: each stretch of road between two nodes, both ways, as a segment stored
   * in the tiles of both its ends, with arcs to the segments that go on from its end.
   */
  public byte[] roadGraphTile(int zoom, int x, int y) throws IOException {
    int[] tile = bounds(zoom, x, y);
    if (!exists(tile)) {
      return null;
    }
    List<Object[]> segments = new ArrayList<Object[]>();
    for (AreaData.Road road : mArea.mRoads) {
      for (int i = 0; i + 1 < road.mNodes.size(); i++) {
        AreaData.Node a = road.mNodes.get(i);
        AreaData.Node b = road.mNodes.get(i + 1);
        for (AreaData.Node[] ends : new AreaData.Node[][] {{a, b}, {b, a}}) {
          boolean startsIn = inside(world(ends[0]), tile);
          boolean endsIn = inside(world(ends[1]), tile);
          if (startsIn || endsIn) {
            // Flags: 1 leaves the tile, 2 enters it.
            segments.add(new Object[] {road, ends, (startsIn ? 0 : 2) | (endsIn ? 0 : 1)});
          }
        }
      }
    }
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeInt(DATA_VERSION);
    varInt(out, segments.size());
    for (Object[] segment : segments) {
      AreaData.Road road = (AreaData.Road) segment[0];
      AreaData.Node[] ends = (AreaData.Node[]) segment[1];
      int flags = (Integer) segment[2];
      polyline(out, Arrays.asList(world(ends[0]), world(ends[1])), tile, 18 - zoom);
      varInt(out, 1);
      out.writeUTF(road.mName);
      out.writeUTF("");
      out.writeBoolean(false);
      varInt(out, flags);
      varInt(out, (int) (meters(ends[0], ends[1]) * 3600 / road.mSpeedKmh));
      varInt(out, 0);
      varInt(out, road.mSpeedKmh >= 70 ? 5 : road.mSpeedKmh >= 50 ? 4 : 3);
      List<Integer> next = new ArrayList<Integer>();
      for (int j = 0; (flags & 1) == 0 && j < segments.size(); j++) {
        AreaData.Node[] other = (AreaData.Node[]) segments.get(j)[1];
        if (other[0] == ends[1] && other[1] != ends[0]) {
          next.add(j);
        }
      }
      varInt(out, next.size());
      for (int j : next) {
        // An arc costs the time, in seconds, of the segment it leads to.
        AreaData.Node[] to = (AreaData.Node[]) segments.get(j)[1];
        varInt(out, j);
        varInt(out, (int) Math.round(meters(to[0], to[1]) * 3.6
            / ((AreaData.Road) segments.get(j)[0]).mSpeedKmh));
      }
    }
    return bytes.toByteArray();
  }

  /** The image tile: the roads drawn on plain ground, darker for satellite imagery. */
  public byte[] imageTile(int zoom, int x, int y, boolean satellite) throws IOException {
    int[] tile = bounds(zoom, x, y);
    if (!exists(tile)) {
      return null;
    }
    BufferedImage image = new BufferedImage(IMAGE_EDGE, IMAGE_EDGE, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setColor(satellite ? new Color(0x3b5323) : new Color(0xf2efe9));
    g.fillRect(0, 0, IMAGE_EDGE, IMAGE_EDGE);
    g.setColor(satellite ? new Color(0x8a8a80) : Color.WHITE);
    g.setStroke(new BasicStroke(4f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    double scale = (double) IMAGE_EDGE / (tile[2] - tile[0]);
    for (AreaData.Road road : mArea.mRoads) {
      for (int i = 0; i + 1 < road.mNodes.size(); i++) {
        int[] a = world(road.mNodes.get(i));
        int[] b = world(road.mNodes.get(i + 1));
        g.drawLine((int) ((a[0] - tile[0]) * scale), (int) ((tile[3] - a[1]) * scale),
            (int) ((b[0] - tile[0]) * scale), (int) ((tile[3] - b[1]) * scale));
      }
    }
    g.dispose();
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(image, "png", png);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    header(out, 0, new String[] {"Stand-in imagery"}, new String[0]);
    varInt(out, png.size());
    png.writeTo(out);
    return bytes.toByteArray();
  }

  private static boolean inside(int[] p, int[] tile) {
    return p[0] >= tile[0] && p[0] < tile[2] && p[1] >= tile[1] && p[1] < tile[3];
  }

  private static double meters(AreaData.Node a, AreaData.Node b) {
    double lat = Math.toRadians((a.mLatE6 + b.mLatE6) * 0.5e-6);
    double dy = (b.mLatE6 - a.mLatE6) * 1e-6 * 111195;
    double dx = (b.mLngE6 - a.mLngE6) * 1e-6 * 111195 * Math.cos(lat);
    return Math.sqrt(dx * dx + dy * dy);
  }

  /** The pieces of the road inside rect {west, south, east, north}. */
  private static List<List<int[]>> clip(AreaData.Road road, int[] rect) {
    List<List<int[]>> pieces = new ArrayList<List<int[]>>();
    List<int[]> piece = null;
    for (int i = 0; i + 1 < road.mNodes.size(); i++) {
      int[] a = world(road.mNodes.get(i));
      int[] b = world(road.mNodes.get(i + 1));
      double t0 = 0;
      double t1 = 1;
      double[] p = {-(b[0] - a[0]), b[0] - a[0], -(b[1] - a[1]), b[1] - a[1]};
      double[] q = {a[0] - rect[0], rect[2] - a[0], a[1] - rect[1], rect[3] - a[1]};
      for (int k = 0; k < 4 && t0 <= t1; k++) {
        if (p[k] == 0) {
          t1 = q[k] < 0 ? -1 : t1;
        } else if (p[k] < 0) {
          t0 = Math.max(t0, q[k] / p[k]);
        } else {
          t1 = Math.min(t1, q[k] / p[k]);
        }
      }
      if (t0 > t1) {
        piece = null;
        continue;
      }
      if (piece == null || t0 > 0) {
        piece = new ArrayList<int[]>();
        pieces.add(piece);
        piece.add(lerp(a, b, t0));
      }
      piece.add(lerp(a, b, t1));
      if (t1 < 1) {
        piece = null;
      }
    }
    return pieces;
  }

  private static int[] lerp(int[] a, int[] b, double t) {
    return new int[] {(int) Math.round(a[0] + (b[0] - a[0]) * t),
        (int) Math.round(a[1] + (b[1] - a[1]) * t)};
  }

  /** The header VectorTile and ImageTile begin with. */
  private static void header(DataOutputStream out, int ttlSeconds, String[] imagery,
      String[] mapData) throws IOException {
    out.writeInt(DATA_VERSION);
    varInt(out, ttlSeconds);
    out.writeShort(-1);
    strings(out, imagery);
    strings(out, mapData);
  }

  private static void style(DataOutputStream out, int fill, int stroke, float width,
      int text, int textSize) throws IOException {
    varInt(out, 1);
    out.writeInt(fill);
    varInt(out, 1);
    out.writeInt(stroke);
    out.writeByte((int) (width * 8 + 0.5f));
    out.writeInt(text);
    out.writeByte(textSize);
  }

  private static void polyline(DataOutputStream out, List<int[]> points, int[] tile, int shift)
      throws IOException {
    varInt(out, points.size());
    for (int[] p : points) {
      point(out, p, tile, shift);
    }
  }

  /** A position relative to the tile, in the tile's resolution (Point.pack2D). */
  private static void point(DataOutputStream out, int[] p, int[] tile, int shift)
      throws IOException {
    out.writeShort(shift < 0 ? (p[0] - tile[0]) << -shift : (p[0] - tile[0]) >> shift);
    out.writeShort(shift < 0 ? (p[1] - tile[1]) << -shift : (p[1] - tile[1]) >> shift);
  }

  private static void strings(DataOutputStream out, String[] strings) throws IOException {
    varInt(out, strings.length);
    for (String s : strings) {
      out.writeUTF(s);
    }
  }

  /** An unsigned VarInt (VarInt.write32). */
  static void varInt(DataOutputStream out, int value) throws IOException {
    while ((value & ~0x7f) != 0) {
      out.writeByte((value & 0x7f) | 0x80);
      value >>>= 7;
    }
    out.writeByte(value);
  }
}
