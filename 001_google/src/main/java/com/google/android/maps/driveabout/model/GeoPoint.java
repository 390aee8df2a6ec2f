package com.google.android.maps.driveabout.model;

/**
 * A Geo location.
 */
public class GeoPoint {
   
   private final int mLatitudeE6;
   private final int mLongitudeE6;
   
   /**
    * Constructs a geo location from the given latitude and longitude
    * specified in E6 format.
    * 
    * @param latitudeE6 latitude in E6 format.
    * @param longitudeE6 longitude in E6 format.
    */
   public GeoPoint(int latitudeE6, int longitudeE6) {
      // Make 180 degree always 180, and not -180.
      if (longitudeE6 == -180 * 1e6) {
         longitudeE6 *= -1;
      }
      mLatitudeE6 = latitudeE6;
      mLongitudeE6 = longitudeE6;
   }
   
   /**
    * Returns the latitude in E6 format.
    * 
    * @return the latitude in E6 format.
    */
   public int getLatitudeE6() {
      return mLatitudeE6;
   }
   
   /**
    * Returns the longitude in E6 format.
    * 
    * @return the longitude in E6 format.
    */
   public int getLongitudeE6() {
      return mLongitudeE6;
   }
   
   /**
    * {@inheritDoc}
    * 
    * Prints out as a decimal comma decimal representation.
    */
   public String toString() {
      return mLatitudeE6 + "," + mLongitudeE6;
   }
   
   /**
    * {@inheritDoc}
    * 
    * Returns true if the other object is a geopoint and equal.
    */
   public boolean equals(Object object) {
      if (this == object) { 
         return true;
      } else {
        if (object instanceof GeoPoint) {
         GeoPoint p = (GeoPoint)object;
         return p.mLatitudeE6 == mLatitudeE6 &&
                p.mLongitudeE6 == mLongitudeE6;
        } else {
         return false;
        }
      }
   }
   
   /**
    * {@inheritDoc}
    */
   public int hashCode() {
      // Example: latitude 1 and longitude 2 hash to 29 * 1 + 2 = 31.
      return 29 * mLatitudeE6 + mLongitudeE6;
   }
}
