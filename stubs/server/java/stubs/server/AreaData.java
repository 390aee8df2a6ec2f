// Part of the stand-in for the navigation data server (see StubServer): the server's map data.
package stubs.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's data: a small road network, a few places and the client parameters and
 * route options it hands out, read from a text file of '|'-separated lines ('#' starts a
 * comment):
 * <pre>
 * node|ID|LAT_E6|LNG_E6
 * road|NAME|SPEED_KMH|NODE_ID,NODE_ID,...[|highway][|toll][|PANO_ID]  (PANO_ID: at its middle)
 * place|NAME|CATEGORY|LAT_E6|LNG_E6[|RATING|REVIEWS|ADDRESS_LINE;...|PHONE[|CID|PANO_ID|SNIPPET]]
 *   (RATING as 4.5, PANO_ID the id of a panorama there)
 * param|GROUP_TYPE|TAG|INT_VALUE          a field of a client parameter group's payload
 * zoom|TILE_ZOOMS_PER_CAMERA_ZOOM|MIN_ACTIVE_CAMERA_ZOOM|MAX_CAMERA_ZOOM|TILE_ZOOM,...
 * option|ID|TYPE|DEFAULT|TEXT[|CHOICE...]  a route option definition (type 0 boolean, 1 choice)
 * </pre>
 */
public class AreaData {
  /** A road network node. */
  public static class Node {
    public final int mLatE6;
    public final int mLngE6;

    Node(int latE6, int lngE6) {
      mLatE6 = latE6;
      mLngE6 = lngE6;
    }
  }

  /** A named road through nodes, in order. */
  public static class Road {
    public final String mName;
    public final int mSpeedKmh;
    public final List<Node> mNodes = new ArrayList<Node>();
    public boolean mHighway;
    public boolean mToll;
    /** The id of the panorama at the road's middle, or empty. */
    public String mPanoId = "";

    Road(String name, int speedKmh) {
      mName = name;
      mSpeedKmh = speedKmh;
    }
  }

  /**
   * A named place, with its optional details (rating and cid -1 and empty fields when not given).
   */
  public static class Place {
    public final String mName;
    public final String mCategory;
    public final Node mLocation;
    public int mRatingE3 = -1;
    public int mReviews;
    public String[] mAddress = new String[0];
    public String mPhone = "";
    public long mCid = -1;
    public String mPanoId = "";
    public String mSnippet = "";

    Place(String name, String category, Node location) {
      mName = name;
      mCategory = category;
      mLocation = location;
    }
  }

  public final Map<Integer, Node> mNodes = new LinkedHashMap<Integer, Node>();
  public final List<Road> mRoads = new ArrayList<Road>();
  public final List<Place> mPlaces = new ArrayList<Place>();
  /** The fields of the other line kinds (param, zoom, option, ...), by kind. */
  private final Map<String, List<String[]>> mRows = new LinkedHashMap<String, List<String[]>>();
  /** The bounds of all nodes and places. */
  public int mMinLatE6 = Integer.MAX_VALUE;
  public int mMaxLatE6 = Integer.MIN_VALUE;
  public int mMinLngE6 = Integer.MAX_VALUE;
  public int mMaxLngE6 = Integer.MIN_VALUE;

  /** Reads the data shipped with the server. */
  public static AreaData load() throws IOException {
    try (InputStream in = AreaData.class.getResourceAsStream("area.txt")) {
      return read(in);
    }
  }

  /** Reads data in the format above. */
  public static AreaData read(InputStream in) throws IOException {
    AreaData data = new AreaData();
    BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    for (String line; (line = reader.readLine()) != null; ) {
      line = line.trim();
      if (line.isEmpty() || line.startsWith("#")) {
        continue;
      }
      String[] f = line.split("\\|");
      if (f[0].equals("node")) {
        data.mNodes.put(Integer.parseInt(f[1]), data.node(f[2], f[3]));
      } else if (f[0].equals("road")) {
        Road road = new Road(f[1], Integer.parseInt(f[2]));
        for (String id : f[3].split(",")) {
          road.mNodes.add(data.mNodes.get(Integer.parseInt(id.trim())));
        }
        for (int i = 4; i < f.length; i++) {
          road.mHighway |= f[i].equals("highway");
          road.mToll |= f[i].equals("toll");
          if (!f[i].equals("highway") && !f[i].equals("toll")) {
            road.mPanoId = f[i];
          }
        }
        data.mRoads.add(road);
      } else if (f[0].equals("place")) {
        Place place = new Place(f[1], f[2], data.node(f[3], f[4]));
        if (f.length > 8) {
          place.mRatingE3 = Math.round(Float.parseFloat(f[5]) * 1000);
          place.mReviews = Integer.parseInt(f[6]);
          place.mAddress = f[7].split(";");
          place.mPhone = f[8];
        }
        if (f.length > 11) {
          place.mCid = Long.parseLong(f[9]);
          place.mPanoId = f[10];
          place.mSnippet = f[11];
        }
        data.mPlaces.add(place);
      } else {
        data.rows(f[0]).add(f);
      }
    }
    return data;
  }

  private Node node(String latE6, String lngE6) {
    Node node = new Node(Integer.parseInt(latE6), Integer.parseInt(lngE6));
    mMinLatE6 = Math.min(mMinLatE6, node.mLatE6);
    mMaxLatE6 = Math.max(mMaxLatE6, node.mLatE6);
    mMinLngE6 = Math.min(mMinLngE6, node.mLngE6);
    mMaxLngE6 = Math.max(mMaxLngE6, node.mLngE6);
    return node;
  }

  /** The lines of {@code kind} (other than node, road and place), each split into its fields. */
  public List<String[]> rows(String kind) {
    return mRows.computeIfAbsent(kind, k -> new ArrayList<String[]>());
  }
}
