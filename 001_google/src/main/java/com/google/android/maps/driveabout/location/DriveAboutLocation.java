/*
 * Extends the platform Location with navigation state: GPS flags, the closest road and a point on
 * it, a projection onto the route, an on-route confidence, a satellite count, a travel mode and a
 * fix time on the elapsed-since-boot clock. Pipeline filters copy an incoming location with the
 * copy constructor, change its provider and pass it on. The extra state survives that copy only
 * when the source is itself a DriveAboutLocation. A plain Location starts from the defaults, with
 * its fix time stamped at the moment of the copy.
 */
package com.google.android.maps.driveabout.location;

import android.location.Location;
import android.os.SystemClock;

import com.google.android.maps.driveabout.model.GeoPoint;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Road;
import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.nav.TravelMode;
import com.google.googlenav.map.MapPoint;

public class DriveAboutLocation extends Location {
  private boolean mIsGps;
  private boolean mIsGpsAccurate;
  private boolean mOnRoad;
  private Road mClosestRoad;
  private Point mPointOnClosestRoad;
  private RouteDescription.ProjectionOnRoute mProjectionOnRoute;
  /**
   * Negative means unset: hasOnRouteConfidence tests >= 0, so any negative value set later also
   * reads as absent.
   */
  private double mOnRouteConfidence = -1;
  /**
   * Same convention as the confidence: hasNumSatellitesUsedInFix treats any negative count as no
   * count.
   */
  private int mNumSatellitesUsedInFix = -1;
  private int mTravelMode = TravelMode.DRIVING;
  /**
   * Milliseconds of SystemClock.elapsedRealtime, not the wall-clock time held by Location.getTime.
   */
  private long mFixTime;
  
  /** Creates a copy of the given location. */
  public DriveAboutLocation(Location location) {
    super(location);
    if (location instanceof DriveAboutLocation) {
      DriveAboutLocation rl = (DriveAboutLocation) location;
      mIsGps = rl.isGps();
      mIsGpsAccurate = rl.isGpsAccurate();
      mOnRoad = rl.onRoad();
      mClosestRoad = rl.getClosestRoad();
      mPointOnClosestRoad = rl.mPointOnClosestRoad;
      mProjectionOnRoute = rl.getProjectionOnRoute();
      mOnRouteConfidence = rl.getOnRouteConfidence();
      mNumSatellitesUsedInFix = rl.mNumSatellitesUsedInFix;
      mTravelMode = rl.mTravelMode;
      mFixTime = rl.mFixTime;
     } else {
      // A plain Location carries no fix time of its own, so the wrap moment is used instead.
      mFixTime = SystemClock.elapsedRealtime();
     }
  }

  /**
   * All extra fields keep their defaults here, including a fix time of 0, unlike the copy
   * constructor, which stamps the current elapsed time.
   */
  public DriveAboutLocation(String provider) {
    super(provider);
  }

  public void setIsGps(boolean value) {
    mIsGps = value;
  }

  public boolean isGps() {
    return mIsGps;
  }
  
  public void setIsGpsAccurate(boolean value) {
    mIsGpsAccurate = value;
  }
  
  public boolean isGpsAccurate() {
    // Accuracy counts only alongside the GPS flag: setIsGpsAccurate(true) on a location whose GPS
    // flag is false still reads as false.
    return mIsGps && mIsGpsAccurate;  
  }
  
  public boolean hasNumSatellitesUsedInFix() {
    return mNumSatellitesUsedInFix >= 0;
  }
  
  public int getNumSatellitesUsedInFix() {
    return mNumSatellitesUsedInFix;
  }
  
  public void setNumSatellitesUsedInFix(int numSatellitesUsedInFix) {
    mNumSatellitesUsedInFix = numSatellitesUsedInFix;
  }
  
  public void setOnRoad(boolean value) {
    mOnRoad = value;
  }

  public boolean onRoad() {
    return mOnRoad;
  }

  public void setTravelMode(int travelMode) {
    mTravelMode = travelMode;
  }

  public int getTravelMode() {
    return mTravelMode;
  }
  
  public Road getClosestRoad() {
    return mClosestRoad;
  }
  
  public Point getPointOnClosestRoad() {
    return mPointOnClosestRoad;
  }
  
  public void setClosestRoad(Road road, Point pointOnRoad) {
    mClosestRoad = road;
    // The point is dropped when the road is null, so a point never outlives its road.
    mPointOnClosestRoad = road == null ? null : pointOnRoad;
  }
  
  public RouteDescription.ProjectionOnRoute getProjectionOnRoute() {
    return mProjectionOnRoute;
  }
  
  public void setProjectionOnRoute(
      RouteDescription.ProjectionOnRoute projectionOnRoute) {
    mProjectionOnRoute = projectionOnRoute;
  }
  
  public boolean hasOnRouteConfidence() {
    return mOnRouteConfidence >= 0;
  }
  
  public double getOnRouteConfidence() {
    return mOnRouteConfidence;
  }
  
  public void setOnRouteConfidence(double onRouteConfidence) {
    mOnRouteConfidence = onRouteConfidence;
  }
  
  public GeoPoint toGeoPoint() {
    // Degrees become microdegrees, rounded to the nearest integer. For example,
    // 37.4219999 gives 37421999.9, which rounds to 37422000.
    return new GeoPoint((int) Math.round(getLatitude() * 1e6),
        (int) Math.round(getLongitude() * 1e6));
  }
  
  /**
   * Uses the same microdegree rounding as toGeoPoint, but builds a MapPoint.
   */
  public MapPoint toMapPoint() {
    return new MapPoint((int) Math.round(getLatitude() * 1e6),
        (int) Math.round(getLongitude() * 1e6));
  }
  
  /**
   * Leaves out the closest road, the route projection and the travel mode.
   */
  public String toString() {
    StringBuilder output = new StringBuilder();
    output.append("DriveAboutLocation[");
    output.append("mIsGps:").append(mIsGps);
    output.append(", mIsGpsAccurate:").append(mIsGpsAccurate);
    output.append(", mOnRoad:").append(mOnRoad);
    output.append(", mOnRteCon:").append(mOnRouteConfidence);
    output.append(", mNumSatInFix:").append(mNumSatellitesUsedInFix);
    output.append(", [").append(super.toString()).append("]");
    output.append(", mFixTime:").append(mFixTime);
    return output.toString();
  }
  
  /**
   * Returns the distance in meters to the given point. 
   */  
  public float distanceTo(Point point) {
    float[] result = new float[1];
    // distanceBetween writes the distance in metres into result[0].
    Location.distanceBetween(getLatitude(), 
                             getLongitude(), 
                             point.getLat(), 
                             point.getLng(), 
                             result);
    return result[0];
  }
  
  /**
   * Returns the distance in meters to the given point. 
   */  
  public float distanceTo(GeoPoint point) {
    // The E6 coordinates are turned back into degrees before measuring, e.g. 37422000 * 1e-6 =
    // 37.422.
    float[] result = new float[1];
    Location.distanceBetween(getLatitude(), 
                             getLongitude(), 
                             point.getLatitudeE6() * 1e-6, 
                             point.getLongitudeE6() * 1e-6, 
                             result);
    return result[0];
  }

  /**
   * Returns the elapsed timestamp since boot associated with the fix time.
   */
  public long getFixTime() {
    return mFixTime;
  }
  
  /**
   * Sets the elapsed timestamp since boot associated with the fix time.
   */
  public void setFixTime(long fixTime) {
    mFixTime = fixTime;
  }
}
