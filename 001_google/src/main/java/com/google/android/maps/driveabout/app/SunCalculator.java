package com.google.android.maps.driveabout.app;

import android.location.Location;
import android.util.FloatMath;

// TODO: Support better caching of sunset / sunrise information than
//    only remembering the last such event.

/**
 * Generates sunrise / sunset information for use in determining whether it's
 * currently day or night at a particular location based on the equation of
 * time / sun and approximations of obliquity based on a start epoch in the
 * year 2000.
 */
public class SunCalculator {

    /**
     * Constant representing a night state, based on official sunrise / sunset.
     */
    public static final int NIGHT = 0;

    /**
     * Constant representing a day state, based on official sunrise / sunset.
     */
    public static final int DAY = 1;

    /**
     * Constant representing a unknown state, used to initialize the
     * {@link #mLastState} field.
     */
    public static final int UNKNOWN = -1;

    /**
     * The UTC value which serves as a reference for the 2000 epoch
     * (1-Jan-2000 12:00 UTC).
     */
    private static final long UTC_2000 = 946728000000L;

    /**
     * Cut-over distance in degrees for how far away from the last known
     * location we need to be before we perform additional calculations. If the
     * current location is less than a tenth of a degree away, then we avoid
     * re-computing anything since it's going to be really close.
     */
    private static final double RECOMPUTATION_THRESHOLD_DEG = 0.1;

    /**
     * Number of days per orbit of the Earth.
     */
    private static final float DAYS_PER_ORBIT = 365.25638f;

    /**
     * Float version of 2 * PI.
     */
    private static final float TWO_PI = (float) (2.0 * Math.PI);

    /**
     * The mean anomaly (the position of the Earth in its orbit for uniform
     * motion) for year 2000.
     */
    private static final float MEAN_ANOMALY_2000 = 6.24006f;

    /**
     * The default sun altitude used before computing sunrise or sunset.
     */
    private static final float DEFAULT_SUN_ALTITUDE = -3.0f * (float) (Math.PI / 180.0);

    /**
     * The approximated value of the difference between the equation of the
     * center and the true anomaly for year 2000, the approximation represents
     * the equation up to third order in eccentricity. It is used to calculate
     * the ecliptic longitude which can then be used to find the declination
     * of the sun (its angular distance north or south of the equator).
     */
    private static final float CENTER_C1 = 0.0334196f;
    /**
     * Second- and third-order terms of the same series, multiplying sin(2M) and sin(3M) where M is
     * the mean anomaly.
     */
    private static final float CENTER_C2 = 0.000349066f;
    private static final float CENTER_C3 = 0.000005236f;

    /**
     * The value of the argument of perihelion (the angle between the line of
     * perihelion and the line of nodes) of the orbit of the Earth about the
     * Sun for year 2000.
     */
    private static final float PERIHELION_ECLIPTIC_LONGITUDE = 1.7966f;

    /**
     * The obliquity (the rotational tilt) of the Earth given approximately in
     * radians for year 2000.
     */
    private static final float OBLIQUITY = 0.40928f;

    /**
     * The sine of the {@link #OBLIQUITY}, which is relatively constant.
     */
    private static final float SIN_OBLIQUITY = FloatMath.sin(OBLIQUITY);

    /***************************************************************************
     * The following constants are used in calculating sunrise and sunset so
     * that the equation of time is a known offset at local solar noon.
     */

    private static final float TRANSIT_J0 = 0.0009f;
    /**
     * TRANSIT_J1 scales the sine of the mean anomaly and TRANSIT_J2 the sine of twice the ecliptic
     * longitude; all three are in days.
     */
    private static final float TRANSIT_J1 = 0.0053f;
    private static final float TRANSIT_J2 = -0.0069f;

    /**
     * The amount of time difference allowed before re-calculating day/night
     * transition thresholds (i.e. 2 minutes).
     */
    private static final long RECOMPUTATION_THRESHOLD_MS = 2 * 60 * 1000L;
   
    /**
     * The amount of time spanned by 24 hours.
     */
    private static final long MS_PER_DAY = 24L * 60L * 60L * 1000L;

    /**
     * The amount of time spanned by one minute in milliseconds.
     */
    private static final long MS_PER_MINUTE = 60L * 1000L;

    /**
     * Value holding the sine of the sunrise / sunset altitude for use in the
     * formula to determine the hour angle.
     */
    private final float mSinSunAltitude;

    /**
     * Last reported location based on when {@link #mLastTime} in order to
     * determine if the current location is close enough that we can re-use
     * {@link #mLastState}.
     */
    private Location mLastLocation;

    /**
     * The last time recalculation was done.
     */
    private long mLastTime;

    /**
     * The last state reported; set to unknown during initialization.
     */
    private int mLastState = UNKNOWN;

    /**
     * Constructs a new {@code SunCalculator} with the specified sun altitude.
     * 
     * @param sunAltitude The sun altitude in radians.
     */
    public SunCalculator(float sunAltitude) {
        // Only the sine of the altitude enters the hour angle formula, so it is computed once. A
        // negative altitude such as the default -3 degrees keeps DAY a little past geometric
        // sunset.
        mSinSunAltitude = FloatMath.sin(sunAltitude);
    }
    
    /**
     * Constructs a new {@code SunCalculator} with the default sun altitude.
     */
    public SunCalculator() {
        this(DEFAULT_SUN_ALTITUDE);
    }

    /**
     * Returns whether it is currently DAY or NIGHT based on the given
     * location.
     * 
     * @param location The location to base day/night on.
     * @return Returns {@link #DAY} or {@link #NIGHT} based on whether it's
     *    currently day or night.
     */
    public int getCurrentState(Location location) {
        long curTime = System.currentTimeMillis();
        // Reuses the cached state only when the last computation is under 2 minutes old and both
        // latitude and longitude moved less than 0.1 degrees. On the first call mLastLocation is
        // null, so this always computes; Math.abs also forces a recompute when the clock jumps
        // back by 2 minutes or more.
        boolean noRecomputeRequired = Math.abs(curTime - mLastTime)
                < RECOMPUTATION_THRESHOLD_MS && mLastLocation != null
                && Math.abs(location.getLatitude() - mLastLocation.getLatitude())
                < RECOMPUTATION_THRESHOLD_DEG
                && Math.abs(location.getLongitude() - mLastLocation.getLongitude())
                < RECOMPUTATION_THRESHOLD_DEG;
        if (noRecomputeRequired) {
            return mLastState;
        }

        // Update that we've recomputed at this time from the given location.
        mLastLocation = location;
        mLastTime = curTime;

        // Read in the latitude and longitude as a float, in radians.
        float latitude = (float) location.getLatitude() * TWO_PI / 360.0f;
        float longitude = (float) location.getLongitude() * TWO_PI / 360.0f;

        // Cached together with mLastLocation and mLastTime, so calls within both thresholds return
        // it unchanged.
        mLastState = getCurrentStateInternal(latitude, longitude, curTime);
        return mLastState;
    }

    /**
     * This method does most of the heavy lifting. It is separated from
     * {@link #getCurrentState(Location)} to allow unit testing that can
     * safely operate outside of an android context.
     * 
     * @param latitude The current latitude in radians.
     * @param longitude The current longitude in radians.
     * @param curTime The current time as given by
     *    {@link System#currentTimeMillis()}.
     * @return Returns {@link #DAY} if it is currently day and {@link #NIGHT}
     *    otherwise. The {@link #UNKNOWN} state is never returned from this
     *    method.
     */
    int getCurrentStateInternal(float latitude, float longitude, long curTime) {
        // First make a sanity check that we're not out of bounds for the data
        // that we have.
        if (latitude <= -Math.PI || latitude >= Math.PI || longitude < -TWO_PI
                || longitude > TWO_PI || curTime < UTC_2000) {
            // Latitude must lie strictly inside (-pi, pi) and longitude within [-2pi, 2pi]
            // radians, and times before UTC_2000 would give a negative day count; these cases
            // answer DAY instead of computing.
            return DAY; // Default to day if we can't perform the calculation.
        }
        
        // First compute the number of days since the 2000 epoch, without
        // rounding, since the number may have fractions of a day.
        float nd = (curTime - UTC_2000) / (float) (24L * 60L * 60L * 1000L);

        // Mean anomaly of the Earth at the current instant.
        float nd0 = (TWO_PI * nd) / DAYS_PER_ORBIT;
        // Not reduced modulo 2pi, which the sine terms below do not need.
        float orbitAngle0 = nd0 + MEAN_ANOMALY_2000;

        // True anomaly: the mean anomaly corrected by the equation of the
        // center, approximated to third order in the Earth orbit eccentricity.
        float v = orbitAngle0 + CENTER_C1 * FloatMath.sin(orbitAngle0)
        + CENTER_C2 * FloatMath.sin(2 * orbitAngle0)
        + CENTER_C3 * FloatMath.sin(3 * orbitAngle0);

        // Ecliptic longitude of the Sun, offset by the perihelion ecliptic
        // longitude and pi.
        float trueLongitude = v + PERIHELION_ECLIPTIC_LONGITUDE + (float) Math.PI;

        float x = FloatMath.sin(trueLongitude);

        // Projection onto the equator through the obliquity of the ecliptic.
        float yrot = SIN_OBLIQUITY * x;

        // Declination of the Sun: its angular distance north or south of the
        // equator.
        float declination = (float) Math.asin(yrot);

        float cosLat = FloatMath.cos(latitude);
        float sinLat = FloatMath.sin(latitude);
        float sinSd = FloatMath.sin(declination);
        float cosSd = FloatMath.cos(declination);

        // Hour angle of the Sun when it crosses the transition altitude:
        //  cos(ah) = (sin a - sin lat * sin d) / (cos lat * cos d)
        //     where:
        //        a is the transition altitude of the Sun in radians
        //        lat is the observer latitude in radians
        //        d is the declination of the Sun
        float cosHa = (mSinSunAltitude - sinLat * sinSd) / (cosLat * cosSd);

        // The Sun never rises above the transition altitude on this day.
        boolean isForeverBelow = cosHa >= 1.0f;
        // At cosHa of 1 or more no hour angle exists and acos would be undefined, so this is polar
        // night.
        if (isForeverBelow) {
            return NIGHT;
        }

        // The Sun never sets below the transition altitude on this day.
        boolean isForeverUp = cosHa <= -1.0f;
        // At -1 or less the Sun stays above the transition altitude all day, so this is polar day.
        if (isForeverUp) {
            return DAY;
        }

        // Half the angle the Sun spends above the transition altitude; for example cosHa = 0 gives
        // da = pi/2, a quarter day on each side of solar noon, so 12 hours of day.
        float da = (float) Math.acos(cosHa);

        // Time of solar transit (local solar noon) in days, including the
        // longitude offset and the equation of time.
        float trans0 = -longitude / TWO_PI + TRANSIT_J0
                + TRANSIT_J1 * FloatMath.sin(orbitAngle0)
                + TRANSIT_J2 * FloatMath.sin(2 * trueLongitude);

        // Offset from solar noon in days.
        float dial = nd - trans0;
        // Normalize it to the range [-0.5, 0.5].
        dial -= Math.round(dial);

        // It is day when the offset lies between sunrise (-da) and
        // sunset (+da), converted from radians to fractions of a day.
        if (dial >= -da / TWO_PI && dial <= da / TWO_PI) {
            // dial lies within da / 2pi of solar noon; for example da = pi/2 admits dial in
            // [-0.25, 0.25].
            return DAY;
        } else {
            return NIGHT;
        }
    } 
}
