package com.google.android.maps.driveabout.routingmodel;

import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Polyline;
import com.google.android.maps.driveabout.model.TileCoords;

/**
 * A road segment. Each segment has a list of names, and may have multiple
 * arcs leaving each end point.
 *
 * <p>This class exposes the name and geometry of the segment. A segment's
 * geometry is defined by a list of points, that can be accessed via
 * <code>getNumVertices</code> and <code>getVertex</code>.
 */
public class Segment {
  /**
   * Encodes the unique ID of the segment.
   */
  private final long mId;

  /**
   * The list of names associated with this segment.  The first item in the
   * array represents the primary name.  There is at least one item in the
   * array.
   */
  private final SegmentName[] mSegmentNames;

  /**
   * The geometry for this segment.
   */
  private final Polyline mPolyline;

  /**
   * The cost of traversing this segment in milliseconds.
   */
  private final int mCost;
  
  /**
   * Encodes how this segment should be used on the visual map.
   */
  private final int mUsage;
  
  /**
   * How the segment should be used in routing.  Must be one of the PRIORITY_* constants.
   */
  private final int mPriority;
  
  /**
   * Flags indicate if this segment leaves the current region, enters the
   * current region.  Also, if the stored polyline is reversed from present.
   *
   * @see #FLAG_LEAVES_REGION
   * @see #FLAG_ENTERS_REGION
   * @see #FLAG_POLYLINE_REVERSED
   */
  private int mFlags;

  /**
   * Flag indicating that a segment leaves the region.  It can go
   * out-of-region for two reasons: (1) the segment actually leaves the
   * region, or (2) the segment joins to another segment in the same region,
   * but the second segment leaves the region and the first segment doesn't.
   */
  public static final int FLAG_LEAVES_REGION = 1;

  /**
   * Flag indicating that a segment enters the region.  It enters the region
   * if it is not a deleted segment and the preceding segment in its tile is
   * not the same feature, but is out-of-region.
   */
  static final int FLAG_ENTERS_REGION = 2;

  /**
   * Flag indicates that the stored polyline has been reversed, specifying
   * that the segment was authored in the opposite direction.  This flag
   * is used for correcting direction-dependent data when this segment is
   * used during routing.
   */
  static final int FLAG_POLYLINE_REVERSED = 4;
  
  /**
   * USAGE_ values run without gaps from 0x0000 to 0x0016, and MAX_USAGE is one more than the
   * highest of them, so it can serve as an exclusive upper bound or as the size of a table indexed
   * by usage.
   */
  public static final int USAGE_NORMAL = 0x0000;
  public static final int USAGE_RAMP = 0x0001;
  public static final int USAGE_ON_RAMP = 0x0002;
  public static final int USAGE_OFF_RAMP = 0x0003;
  public static final int USAGE_ON_OFF_RAMP = 0x0004;
  public static final int USAGE_INTERCHANGE = 0x0005;
  public static final int USAGE_SPECIAL_TRAFFIC_FIGURE = 0x0006;
  public static final int USAGE_ENCLOSED_TRAFFIC_AREA = 0x0007;
  public static final int USAGE_PEDESTRIAN_MALL = 0x0008;
  public static final int USAGE_MAJOR_PEDESTRIAN_MALL = 0x0009;
  public static final int USAGE_MINOR_PEDESTRIAN_MALL = 0x000a;
  public static final int USAGE_ROUNDABOUT = 0x000b;
  public static final int USAGE_WALKWAY = 0x000c;
  public static final int USAGE_TRAIL = 0x000d;
  public static final int USAGE_STATION_PATH = 0x000e;
  public static final int USAGE_ACCESS_PATH = 0x000f;
  public static final int USAGE_CROSSING = 0x0010;
  public static final int USAGE_MARKED_CROSSING = 0x0011;
  public static final int USAGE_UNMARKED_CROSSING = 0x0012;
  public static final int USAGE_OVERPASS = 0x0013;
  public static final int USAGE_UNDERPASS = 0x0014;
  public static final int USAGE_HALLWAY = 0x0015;
  
  public static final int USAGE_TURN_SEGMENT = 0x0016;
  
  public static final int MAX_USAGE = 0x0017;
  
  /**
   * The constructor does not check the priority, so any int is stored as given; the field comment
   * asks for one of these values.
   */
  public static final int PRIORITY_UNKNOWN = 0;
  public static final int PRIORITY_NON_TRAFFIC = 1;
  public static final int PRIORITY_TERMINAL = 2;
  public static final int PRIORITY_LOCAL = 3;
  public static final int PRIORITY_MINOR_ARTERIAL = 4;
  public static final int PRIORITY_MAJOR_ARTERIAL = 5;
  public static final int PRIORITY_SECONDARY_ROAD = 6;
  public static final int PRIORITY_PRIMARY_HIGHWAY = 7;
  public static final int PRIORITY_LIMITED_ACCESS = 8;
  public static final int PRIORITY_CONTROLLED_ACCESS = 9;
  

  /**
   * The list of arcs leaving this segment. If the arcs have not been
   * instantiated this array will contain the special value
   * <code>EMPTY_ARC_ARRAY</code>, as opposed to null.
   */
  private Arc[] mArcs;
  
  /**
   * Static array indicating that arcs have not been instantiated.
   */
  private static final Arc[] EMPTY_ARC_ARRAY = new Arc[0];

  /**
   * Name assigned to roads that have no given name (no street name or number)
   */
  public static final SegmentName UNKNOWN_ROAD_NAME = new SegmentName("Unknown Road", null, false);
  

  /**
   * Creates a new unique segment ID, given the {@link TileCoords} of the
   * containing tile and the index of the segment in the tile.
   */
  public static long createSegmentId(TileCoords tileCoords, int index) {
    // X goes in bits 48 and up, y in bits 32 to 47, and index in the low 32 bits, e.g. x=3, y=5,
    // index=7 gives 0x0003000500000007. The fields stay apart only if y fits in 16 bits and index
    // is not negative, because a negative int sign-extends over the upper bits.
    return (
       ((long) tileCoords.getX()) << 48 |
       ((long) tileCoords.getY()) << 32 |
       ((long) index));
  }
  
  /**
   * Creates a new Segment. Supply the segment's ID, names, geometry, flags,
   * cost, usage and priority. The names array must hold at least one name,
   * with the preferred name at index 0.
   */
  public Segment(long id, SegmentName[] names, Polyline polyline, int flags, int cost, int usage, int priority) {
    // A null names array fails here with NullPointerException. toString reads mSegmentNames[0], so
    // at least one name is needed.
    if (names.length == 0) {
      throw new IllegalArgumentException("Segments must have at least one name");
    }
    this.mFlags = flags;
    this.mId = id;
    this.mSegmentNames = names;
    this.mPolyline = polyline;
    this.mCost = cost;
    // Start with the shared empty array, so getNumArcs returns 0 and no null check is needed.
    this.mArcs = EMPTY_ARC_ARRAY;
    this.mUsage = usage;
    this.mPriority = priority;
  }

  /**
   * Flags can only be added here and never cleared.
   */
  void addFlag(int flag) {
    mFlags |= flag;
  }

  /**
   * Indicates if this segment leaves the region of the current tile.
   * It can go out-of-region for two reasons:
   * <ul>
   * <li>The segment actually leaves the region.</li>
   * <li>The segment joins two others on the boundary of the region, but
   *     it is the other segment that actually leaves the region.</li>
   * </ul>
   */
  public boolean leavesRegion() {
    return (mFlags & FLAG_LEAVES_REGION) != 0;
  }

  /**
   * Indicates if this segment enters the region of the current tile.
   * It will be "entering" the region if it is preceeded by a zero-length
   * segment on the boundary of the region, and the first item in a
   * discontinuous sequence.
   */
  public boolean entersRegion() {
    return (mFlags & FLAG_ENTERS_REGION) != 0;
  }

  /**
   * Sets the list of arcs leaving this segment.
   */
  public void setArcs(Arc... arcs) {
    // An empty argument is swapped for the shared sentinel, so every segment without arcs points
    // at EMPTY_ARC_ARRAY. Any other array is kept as passed, so later writes to it by the caller
    // show through.
    if (arcs.length == 0) {
      arcs = EMPTY_ARC_ARRAY;
    }
    this.mArcs = arcs;
  }

  /**
   * Returns the number of arcs leaving the segment.
   */
  public int getNumArcs() {
    return mArcs.length;
  }

  /**
   * Returns the nth arc
   */
  public Arc getArc(int n) {
    // An index outside 0 to getNumArcs()-1 throws ArrayIndexOutOfBoundsException.
    return mArcs[n];
  }
  
  /**
   * Returns the cost of traversing this segment in milliseconds.
   */
  public int getCost() {
    return mCost;
  }

  /**
   * Returns the nth vertex.
   */
  public Point getVertex(int n) {
    Point retval = new Point();
    getVertex(n, retval);
    return retval;
  }

  /**
   * Sets <code>result</code> to the position of the nth vertex.
   */
  public void getVertex(int n, Point result) {
    // If the stored polyline is reversed, the index is mirrored so callers see vertices in
    // authored order. With 5 vertices, n=0 reads stored vertex 4 and n=4 reads vertex 0.
    if ((mFlags & FLAG_POLYLINE_REVERSED) != 0) {
      n = mPolyline.getNumVertices() - n - 1;
    }
    mPolyline.getVertex(n, result);
  }

  /**
   * Returns the last vertex of this segment..
   */
  public Point getLastVertex() {
    // Going through getVertex applies the reversal mapping. An empty polyline gives index -1.
    return getVertex(mPolyline.getNumVertices() - 1);
  }

  /**
   * Sets <code>result</code> to the position of the last vertex.
   */
  public void getLastVertex(Point result) {
    getVertex(mPolyline.getNumVertices() - 1, result);
  }

  /**
   * Returns the number of vertices in this segment.
   */
  public int getNumVertices() {
    return mPolyline.getNumVertices();
  }

  /**
   * Returns the number of names associated with this segment. Normally
   * only one.
   */
  public int getNumNames() {
    return mSegmentNames.length;
  }

  /**
   * Returns the segment name at index <code>i</code>.
   */
  public SegmentName getName(int i) {
    return mSegmentNames[i];
  }

  /**
   * Returns true if the geometry associated with this <code>Segment</code>
   * equals that of <code>otherSegment</code>.
   */
  boolean geometryEquals(Segment otherSegment) {
    // The reversal flags must match as well. Identical stored points with different flags describe
    // opposite directions and compare unequal.
    return (((mFlags & FLAG_POLYLINE_REVERSED) == (otherSegment.mFlags & FLAG_POLYLINE_REVERSED)) &&
            mPolyline.equals(otherSegment.mPolyline));
  }
  

  /**
   * Two segments are equal if they have the same ID.
   */
  @Override
  public boolean equals(Object obj) {
    // Only the ID is compared. Names, geometry, flags and arcs play no part.
    return (obj instanceof Segment && this.mId == ((Segment) obj).mId);
  }

  /**
   * Uses a hash of the segment ID to follow <code>equals</code> (described
   * above).
   */
  @Override
  public int hashCode() {
    // Keeps the low 8 bits of x at bits 24 to 31, the low 8 bits of y at bits 16 to 23, and the
    // low 16 bits of index at bits 0 to 15. For example x=0x123, y=0x45, index=0x10007 give
    // 0x23450007. Distinct IDs may collide, but equal IDs always hash equally.
    return (int) ((((mId >>> 48) & 0xffL) << 24) | (((mId >>> 32) & 0xffL) << 16) |
        (mId & 0xffffL));
  }

  /**
   * Returns a <code>String</code> containing basic information about the
   * segment. Useful for debugging.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("[");
    // getVertex(0) needs at least one vertex, or this call fails.
    sb.append("name: ").append(mSegmentNames[0])
      .append(" leaves-region: ").append(leavesRegion())
      .append(" enters-region: ").append(entersRegion())
      .append(" num-points: ").append(getNumVertices())
      .append(" first-point: ").append(getVertex(0).toLatLngString())
      .append(" last-point: ").append(getLastVertex().toLatLngString())
      .append(" num-arcs: ").append(mArcs.length);
    sb.append("]");
    return sb.toString();
  }
  
  /**
   * Returns the usage type for this segment.  Used only to render the map, no impact on routing/matching.
   */
  public int getUsage() {
    return mUsage;
  }
  
  /**
   * Returns the priority type for this segment.  Affects routing.
   */
  public int getPriority() {
    return mPriority;
  }
}
