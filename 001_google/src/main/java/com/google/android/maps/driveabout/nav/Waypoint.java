/*
 * Models a route end or via point as an optional multi-line address, a coordinate, a title, a
 * query refinement token, an integer type and a cid, plus a settable street view pano id.
 * Instances come from plain values, from another waypoint or from a LOCATION_PROTO buffer. For the
 * buffer, the static extract helpers read the descriptor in field 7 for address lines, title and
 * cid, and fall back to field 1 for the address. createLocationProto writes fields 1, 2, 3 and 5
 * back out. The nested Address holds trimmed, non-empty lines and compares by their contents,
 * which Waypoint's equals and hashCode build on.
 */
package com.google.android.maps.driveabout.nav;

import com.google.android.maps.driveabout.model.GeoPoint;
import com.google.android.maps.driveabout.util.GeometryConverter;
import com.google.common.io.protocol.ProtoBuf;
import com.google.common.util.text.TextUtil;
import com.google.googlenav.PlacemarkUtil;
import com.google.wireless.googlenav.proto.j2me.Directions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A waypoint or end point for a route.
 */
public class Waypoint {

  private final Address mAddress;
  private final GeoPoint mPoint;
  private final String mTitle;
  private final String mQueryRefinementToken;
  
  private String mStreetViewPanoId;
  
  private int mType;
  private String mCid;

  public static final int TYPE_REGULAR = 0;
  public static final int TYPE_VIA = 1;
  public static final int TYPE_ALT_ROUTE_VIA = 2;
  public static final int TYPE_ROUTE_AROUND_TRAFFIC_VIA = 3; 

  public Waypoint(String address, GeoPoint point, String title,
                  String queryRefinementToken) {
    // A null string gives a null Address; otherwise the text is split on newlines, so "Main
    // St\nTown" becomes two lines. An all-whitespace string yields zero lines, which the delegated
    // constructor then turns into a null address.
    this(address == null ? null : new Address(address), point, title,
         queryRefinementToken);
  }

  public Waypoint(Address address, GeoPoint point, String title,
                  String queryRefinementToken) {
    // Drop the title if it only repeats the first line of the address.
    if (address != null
        && title != null
        && (address.numLines() > 0)
        && title.equals(address.getLine(0))) {
      // The comparison uses the already trimmed first address line, but the title itself is not
      // trimmed, so " Main St" would still be kept.
      title = null;
    }
    // treat empty address as null.
    mAddress = (address == null || address.numLines() == 0) ? null : address;
    mPoint = point;
    mTitle = title;
    mQueryRefinementToken = queryRefinementToken;
    mType = TYPE_REGULAR;
  }

  /*
   * if title is non-null, use that instead of the one from proto.
   */
  public Waypoint(ProtoBuf location, String title) {
    // An explicit title wins over the descriptor title; field 3 supplies the token.
    this(extractAddress(location),
        GeometryConverter
            .geometryProtoToGeoPoint(location.getProtoBuf(2)),
        title == null ? extractTitle(location) : title,
        location.getString(3));
    // The cid and type are assigned after delegation because the delegated constructor always
    // resets the type to TYPE_REGULAR.
    mCid = extractCid(location);
    mType = location.getInt(5);
  }

  public Waypoint(GeoPoint point) {
    this((Address) null, point, null, null);
  }

  public Waypoint(Waypoint other) {
    this(other, other.mTitle);
  }

  public Waypoint(Waypoint other, String title) {
    // Copies every field, sharing the same Address and GeoPoint objects, but the new title is not
    // checked against the address as the main constructor does.
    mAddress = other.mAddress;
    mPoint = other.mPoint;
    mTitle = title;
    mQueryRefinementToken = other.mQueryRefinementToken;
    mStreetViewPanoId = other.mStreetViewPanoId;
    mType = other.mType;
    mCid = other.mCid;
  }

  public boolean isVia() {
    // Any nonzero code counts as a via, including values outside the four constants.
    return mType != TYPE_REGULAR;
  }
  
  public int getType() {
    return mType;
  }
  
  public void setType(int type) {
    mType = type;
  }

  public GeoPoint getPoint() {
    return mPoint;
  }

  public Address getAddress() {
    return mAddress;
  }

  public String getTitle() {
    return mTitle;
  }

  public String getQueryRefinementToken() {
    return mQueryRefinementToken;
  }

  public String getCid() {
    return mCid;
  }

  public String getStreetViewPanoId() {
    return mStreetViewPanoId;
  }
  
  /**
   * The pano id takes part in equals and hashCode, so setting it changes the waypoint's hash.
   */
  public void setStreetViewPanoId(String id) {
    mStreetViewPanoId = id;
  }
  
  /**
   * Creates a LOCATION_PROTO buffer from the contents of this waypoint.
   */
  public ProtoBuf createLocationProto() {
    ProtoBuf dest = new ProtoBuf(Directions.LOCATION_PROTO);
    if (mAddress != null) {
      dest.setString(1, mAddress.getText());
    }
    if (mPoint != null) {
      dest.setProtoBuf(2,
          GeometryConverter.geoPointToEfficientGeometryProto(mPoint));
      // The type is written only when a point exists, so a pointless waypoint loses its via type
      // in the buffer.
      dest.setInt(5, mType);
    }
    if (mQueryRefinementToken != null) {
      dest.setString(3, mQueryRefinementToken);
    }
    return dest;
  }

  /**
   * Extracts address information from a LOCATION_PROTO buffer.
   *
   * @param location buffer to extract the address from
   * @return Address found in {@code location}, {@code null} otherwise
   */
  private static Address extractAddress(ProtoBuf location) {

    ProtoBuf descriptorProto = location.getProtoBuf(7);
    if (descriptorProto != null) {
      // Blank descriptor lines are skipped. If every line is blank, or there is no descriptor, the
      // address comes from field 1 instead.
      final int numLines = descriptorProto.getCount(4);
      List<String> addrLines = new ArrayList<String>(numLines);
      for (int i = 0; i < numLines; i++) {
        String line = descriptorProto.getString(4, i);
        if (!TextUtil.isEmpty(line)) {
          addrLines.add(line);
        }
      }
      if (addrLines.size() > 0) {
        return new Address(
            addrLines.toArray(new String[addrLines.size()]));
      }
    }

    // fall back to location.1
    String addr = location.getString(1);
    // Field 1 may itself hold several newline-separated lines, which Address splits.
    return TextUtil.isEmpty(addr) ? null : new Address(addr);
  }

  /**
   * Extracts the title for this point from the LOCATION_PROTO.
   *
   * @param location buffer to extract the title from
   * @return title extracted from {@code location}; can be {@code null}.
   */
  private static String
  extractTitle(ProtoBuf location) {
    ProtoBuf descriptorProto = location.getProtoBuf(7);
    if (descriptorProto != null) {
      String title = descriptorProto.getString(2);
      if (!TextUtil.isEmpty(title)) {
        return title;
      }
    }
    return null;
  }

  /**
   * Extracts the Id of the placemark point.
   *
   * @param location buffer to extract the id from
   * @return cid extracted from {@code location}, {@code null} otherwise
   */
  private static String
  extractCid(ProtoBuf location) {
    ProtoBuf descriptorProto = location.getProtoBuf(7);
    // Checking has(119) first keeps a missing cid null rather than reading a default value.
    if (descriptorProto != null && descriptorProto.has(119)) {
      long cid = descriptorProto.getLong(119);
      return PlacemarkUtil.unsignedLongToString(cid);
    }
    return null;
  }

  @Override
  public int hashCode() {
    // Mixes all seven fields, pano id included, matching the fields compared in equals.
    final int prime = 31;
    int result = 1;
    result = prime * result
      + ((mAddress == null) ? 0 : mAddress.hashCode());
    result = prime * result + mType;
    result = prime * result + ((mPoint == null) ? 0 : mPoint.hashCode());
    result = prime * result + ((mTitle == null) ? 0 : mTitle.hashCode());
    result = prime * result
      + ((mQueryRefinementToken == null) ? 0 : mQueryRefinementToken.hashCode());
    result = prime * result
      + ((mCid == null) ? 0 : mCid.hashCode());
    return prime * result
      + ((mStreetViewPanoId == null) ? 0 : mStreetViewPanoId.hashCode());
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    Waypoint other = (Waypoint) obj;
    if (mAddress == null) {
      if (other.mAddress != null) return false;
    } else if (!mAddress.equals(other.mAddress)) {
      return false;
    }
    if (mType != other.mType) return false;
    if (mPoint == null) {
      if (other.mPoint != null) return false;
    } else if (!mPoint.equals(other.mPoint)) {
      return false;
    }
    if (mTitle == null) {
      if (other.mTitle != null) return false;
    } else if (!mTitle.equals(other.mTitle)) {
      return false;
    }
    if (mQueryRefinementToken == null) {
      if (other.mQueryRefinementToken != null) return false;
    } else if (!mQueryRefinementToken.equals(other.mQueryRefinementToken)) {
      return false;
    }
    if (mCid == null) {
      if (other.mCid != null) return false;
    } else if (!mCid.equals(other.mCid)) {
      return false;
    }
    if (mStreetViewPanoId == null) {
      if (other.mStreetViewPanoId != null) return false;
    } else if (!mStreetViewPanoId.equals(other.mStreetViewPanoId)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    // Omits the pano id even though it affects equality.
    return "[addr:" + mAddress + " point:" + mPoint
      + " type:" + mType + " title:" + mTitle
      + " token:" + mQueryRefinementToken
      + " cid: " + mCid + "]";
  }

  /**
   * An address.
   */
  public static final class Address {
    private final String[] mLines;

    public Address(String address) {
      this(address == null ? new String[0] :
            TextUtil.split(address, '\n'));
    }

    public Address(String[] lines) {
      mLines = trimLines(lines);
    }

    /**
     * Trims each element of the caller's array in place, then copies the non-empty ones to a new
     * array only if blanks exist. For example, {" a ", "", "b"} counts one blank and returns {"a",
     * "b"}; with no blanks the same array is kept.
     */
    private static String[] trimLines(String[] lines) {
      int nullLines = 0;
      for (int i = 0; i < lines.length; i++) {
        lines[i] = lines[i].trim();
        if (lines[i].length() == 0) {
          nullLines++;
        }
      }
      if (nullLines != 0) {
        String[] filteredLines = new String[lines.length - nullLines];
        int f = 0;
        for (int i = 0; i < lines.length; i++) {
          if (lines[i].length() != 0) {
            filteredLines[f++] = lines[i];
          }
        }
        lines = filteredLines;
      }
      return lines;
    }

    /**
     * Returns the number of lines in the decomposed address.
     */
    public int numLines() {
      return mLines.length;
    }

    /**
     * Returns a line in the decomposed address.
     * @param i number of the line to retrieve
     * @return address component at line {@code i}
     */
    public String getLine(int i) {
      return mLines[i];
    }

    /**
     * Returns a human readable string representing this address.
     */
    public String getText() {
      // Zero lines yields an empty string, one line is returned as is, and several are joined with
      // '\n', the same separator the string constructor splits on.
      if (mLines.length != 1) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mLines.length; i++) {
          if (i > 0) {
            sb.append('\n');
          }
          sb.append(mLines[i]);
        }
        return sb.toString();
      } else {
        return mLines[0];
      }
    }

    @Override
    public String toString() {
      return getText();
    }

    @Override
    public boolean equals(Object o) {
      // Equality is by the trimmed line arrays, so "A\nB" and {" A", "B "} are equal Addresses.
      return o == this ? true :
          !(o instanceof Address) ? false :
              Arrays.equals(mLines, ((Address) o).mLines);
    }

    @Override
    public int hashCode() {
      return Arrays.hashCode(mLines);
    }
  }
}
