package com.google.android.maps.driveabout.model;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Locale;

public final class Point implements Comparable<Point> {

    /**
     * Radius of the Earth, in meters.
     */
    public static final double RADIUS_OF_EARTH_METERS = 6371009.0;

    /** Constants to convert between degrees and radians. */
    public static final double DEGREES_TO_RADIANS = Math.PI / 180.0;
    public static final double RADIANS_TO_DEGREES = 180.0 / Math.PI;

    /**
     * Scale the earth from radians to world units: 2^30 / (2 * PI)
     *
     * Used for converting points from Lat,Lng radians to Map points.
     */
    public static final double RADIANS_TO_WORLD_UNITS = 1.708913188941079E08;

    /**
     * Scale the earth from world units to radians: (2 * PI) / 2^30.
     *
     * Used for converting points from Map points to Lat,Lng in radians.
     */
    public static final double WORLD_UNITS_TO_RADIANS = 5.8516723170686385e-09;

    public static final double PI_4 = Math.PI / 4.0;

    /**
     * X world coordinate.
     */
    int mX = 0;

    /**
     * Y world coordinate.
     */
    int mY = 0;

    /**
     * Z world coordinate to be used when flattening path points into 3-space.
     */
    int mZ = 0;

    public Point() {
    }

    public Point(int x, int y) {
        mX = x;
        mY = y;
    }

    public Point(int x, int y, int z) {
        mX = x;
        mY = y;
        mZ = z;
    }

    public Point(Point p) {
        mX = p.mX;
        mY = p.mY;
        mZ = p.mZ;
    }

    /**
     * Create a new point from a location on the earth, expressed in Latitude /
     * Longitude fixed point ten-millionths of degrees
     */
    public static Point fromE7(int latE7, int lngE7) {
        // Scaled in double before projection.
        return fromLatLng(latE7 * 1e-7, lngE7 * 1e-7);
    }

    /**
     * Create a new point from a location on the earth, expressed in Latitude /
     * Longitude fixed point micro degrees
     */
    public static Point fromE6(int latE6, int lngE6) {
        return fromLatLng(latE6 * 1e-6, lngE6 * 1e-6);
    }

    /**
     * Create a new point from a location on the earth, expressed in Latitude /
     * Longitude fixed point hundred-thousandths of degrees
     */
    public static Point fromE5(int latE5, int lngE5) {
        return fromLatLng(latE5 * 1e-5, lngE5 * 1e-5);
    }

    /**
     * Create a new point from a location on the earth
     *
     * @param lat Latitude, in degrees
     * @param lng Longitude, in degrees
     */
    public static Point fromLatLng(final double lat, final double lng) {
        Point p = new Point();
        p.setLatLng(lat, lng);
        return p;
    }

    /**
     * Creates a new point from a GeoPoint
     */
    public static Point fromGeoPoint(final GeoPoint geoPoint) {
        return fromE6(geoPoint.getLatitudeE6(), geoPoint.getLongitudeE6());
    }

    /**
     * Creates a new point from a bearing (in degrees) and length (in world
     * units)
     */
    public static Point fromBearingAndLength(float bearingDegrees,
            float length) {
        // Bearing 0 points along +Y and 90 along +X. Components are truncated toward zero.
        float a = 3.1415927f * bearingDegrees / 180f;
        return new Point((int) (length * Math.sin(a)), (int) (length * Math
                .cos(a)));
    }

    /**
     * Scale Latitude to E5 fixed pt degrees (round-off)
     */
    public int getLatE5() {
        return (int) Math.round(getLat() * 1e5);
    }

    /**
     * Scale Latitude to E6 fixed pt degrees (round-off)
     */
    public int getLatE6() {
        return (int) Math.round(getLat() * 1e6);
    }

    /**
     * Get the latitude in double-precision degrees.
     */
    public double getLat() {
        // Inverse of the Mercator forward step in setLatLng: 2 * atan(exp(y)) - PI/2. A Y of 0
        // gives latitude 0.
        double phi = 2.0 * (Math.atan(Math.exp(mY * WORLD_UNITS_TO_RADIANS))
                - PI_4);
        return phi * RADIANS_TO_DEGREES;
    }

    /**
     * Scale Longitude to E5 fixed pt degrees
     */
    public int getLngE5() {
        return (int) Math.round(getLng() * 1e5);
    }

    /**
     * Scale Longitude to E6 fixed pt degrees
     */
    public int getLngE6() {
        return (int) Math.round(getLng() * 1e6);
    }

    /**
     * Get the longitude in double-precision degrees.
     */
    public double getLng() {
        // Inside the world bounds this already lies in [-180, 180); the loops only matter for X
        // values outside them, folding them back by whole turns.
        double lambda = mX * WORLD_UNITS_TO_RADIANS * RADIANS_TO_DEGREES;
        while (lambda > 180.0) {
            lambda -= 360.0;
        }
        while (lambda < -180.0) {
            lambda += 360.0;
        }
        return lambda;
    }

    /**
     * Number of Mercator world units per meter at the given latitude.
     */
    public static double worldUnitsPerMeter(double lat) {
        // PI * RADIUS_OF_EARTH_METERS, scaled by the latitude
        double halfCircumference = 2.0015115070354454E07
                * Math.cos(lat * DEGREES_TO_RADIANS);
        // 2^29 world units span half the circumference. At the equator this is about 26.8 units
        // per meter, and about 53.7 at 60 degrees. At +/-90 degrees the cosine is 0, so the result
        // is Infinity.
        return 5.36870912E08 / halfCircumference;
    }

    /**
     * Number of Mercator world units per meter at this point's latitude.
     */
    public double worldUnitsPerMeter() {
        return worldUnitsPerMeter(getLat());
    }

    /**
     * Used to copy an existing point
     */
    public static Point copy(Point p) {
        return new Point(p.mX, p.mY, p.mZ);
    }

    public static Point unpack2D(DataInput in, TileCoords unpackCoords)
            throws IOException {
        int x, y;
        // A negative mScaleShift means the stored shorts carry extra fractional bits that are
        // shifted away. A positive one means they are scaled up. The offsets are added after
        // scaling, so they are in full world units.
        if (unpackCoords.mScaleShift < 0) {
            // Higher fidelity in tile than would be useful.
            int shift = -unpackCoords.mScaleShift;
            // readShort is signed, so each delta is in [-32768, 32767] before scaling, and >>
            // keeps the sign.
            x = (in.readShort() >> shift) + unpackCoords.mXOffset;
            y = (in.readShort() >> shift) + unpackCoords.mYOffset;
            return new Point(x, y);
        } else {
            // Lower fidelity in tile than we'd like.
            int shift = unpackCoords.mScaleShift;
            x = (in.readShort() << shift) + unpackCoords.mXOffset;
            y = (in.readShort() << shift) + unpackCoords.mYOffset;
            return new Point(x, y);
        }
    }

    public static Point unpack3D(DataInput in, TileCoords unpackCoords)
            throws IOException {
        int x, y, z;
        if (unpackCoords.mScaleShift < 0) {
            // Higher fidelity in tile than would be useful.
            int shift = -unpackCoords.mScaleShift;
            x = (in.readShort() >> shift) + unpackCoords.mXOffset;
            y = (in.readShort() >> shift) + unpackCoords.mYOffset;
            // Z is stored as a full int with no offset, and only the shift applies.
            z = in.readInt() >> shift;
            return new Point(x, y, z);
        } else {
            // Lower fidelity in tile than we'd like.
            int shift = unpackCoords.mScaleShift;
            x = (in.readShort() << shift) + unpackCoords.mXOffset;
            y = (in.readShort() << shift) + unpackCoords.mYOffset;
            z = in.readInt() << shift;
            return new Point(x, y, z);
        }
    }

    public void pack2D(TileCoords packCoords, DataOutput out)
            throws IOException {
        if (packCoords.mScaleShift < 0) {
            // Higher fidelity in tile than would be useful.
            int shift = -packCoords.mScaleShift;
            // The mirror of unpack2D: the offset is subtracted first and then the shift is
            // applied. writeShort keeps only the low 16 bits, so the scaled delta must fit in a
            // signed short to round-trip. On the >> branch, the low shift bits are lost.
            out.writeShort((mX - packCoords.mXOffset) << shift);
            out.writeShort((mY - packCoords.mYOffset) << shift);
        } else {
            // Lower fidelity in tile than we'd like.
            int shift = packCoords.mScaleShift;
            out.writeShort((mX - packCoords.mXOffset) >> shift);
            out.writeShort((mY - packCoords.mYOffset) >> shift);
        }
    }

    public void pack3D(TileCoords packCoords, DataOutput out)
            throws IOException {
        if (packCoords.mScaleShift < 0) {
            // Higher fidelity in tile than would be useful.
            int shift = -packCoords.mScaleShift;
            out.writeShort((mX - packCoords.mXOffset) << shift);
            out.writeShort((mY - packCoords.mYOffset) << shift);
            out.writeInt(mZ << shift);
        } else {
            // Lower fidelity in tile than we'd like.
            int shift = packCoords.mScaleShift;
            out.writeShort((mX - packCoords.mXOffset) >> shift);
            out.writeShort((mY - packCoords.mYOffset) >> shift);
            out.writeInt(mZ >> shift);
        }
    }

    static void unpack2D(DataInput in, TileCoords unpackCoords, int[] out,
            int index) throws IOException {
        // Flat arrays hold three ints per vertex (x, y, z); index is a vertex number, so the array
        // needs at least 3 * (index + 1) entries.
        index *= 3;
        if (unpackCoords.mScaleShift < 0) {
            // Higher fidelity in tile than would be useful.
            int shift = -unpackCoords.mScaleShift;
            out[index++] = (in.readShort() >> shift) + unpackCoords.mXOffset;
            out[index++] = (in.readShort() >> shift) + unpackCoords.mYOffset;
            // 2D data carries no Z, so the slot is zeroed rather than left with a stale value.
            out[index++] = 0;
        } else {
            // Lower fidelity in tile than we'd like.
            int shift = unpackCoords.mScaleShift;
            out[index++] = (in.readShort() << shift) + unpackCoords.mXOffset;
            out[index++] = (in.readShort() << shift) + unpackCoords.mYOffset;
            out[index++] = 0;
        }
    }

    static void unpack3D(DataInput in, TileCoords unpackCoords, int[] out,
            int index) throws IOException {
        index *= 3;
        if (unpackCoords.mScaleShift < 0) {
            // Higher fidelity in tile than would be useful.
            int shift = -unpackCoords.mScaleShift;
            out[index++] = (in.readShort() >> shift) + unpackCoords.mXOffset;
            out[index++] = (in.readShort() >> shift) + unpackCoords.mYOffset;
            out[index++] = in.readInt() >> shift;
        } else {
            // Lower fidelity in tile than we'd like.
            int shift = unpackCoords.mScaleShift;
            out[index++] = (in.readShort() << shift) + unpackCoords.mXOffset;
            out[index++] = (in.readShort() << shift) + unpackCoords.mYOffset;
            out[index++] = in.readInt() << shift;
        }
    }

    static void pack2D(int[] in, int vertex, TileCoords packCoords,
            DataOutput out) throws IOException {
        // Only x and y of the vertex are written; the z slot is skipped.
        int index = vertex * 3;
        if (packCoords.mScaleShift < 0) {
            // Higher fidelity in tile than would be useful.
            int shift = -packCoords.mScaleShift;
            out.writeShort((in[index++] - packCoords.mXOffset) << shift);
            out.writeShort((in[index++] - packCoords.mYOffset) << shift);
        } else {
            // Lower fidelity in tile than we'd like.
            int shift = packCoords.mScaleShift;
            out.writeShort((in[index++] - packCoords.mXOffset) >> shift);
            out.writeShort((in[index++] - packCoords.mYOffset) >> shift);
        }
    }

    static void pack3D(int[] in, int vertex, TileCoords packCoords,
            DataOutput out) throws IOException {
        int index = vertex * 3;
        if (packCoords.mScaleShift < 0) {
            // Higher fidelity in tile than would be useful.
            int shift = -packCoords.mScaleShift;
            out.writeShort((in[index++] - packCoords.mXOffset) << shift);
            out.writeShort((in[index++] - packCoords.mYOffset) << shift);
            out.writeInt(in[index++] << shift);
        } else {
            // Lower fidelity in tile than we'd like.
            int shift = packCoords.mScaleShift;
            out.writeShort((in[index++] - packCoords.mXOffset) >> shift);
            out.writeShort((in[index++] - packCoords.mYOffset) >> shift);
            out.writeInt(in[index++] >> shift);
        }
    }

    /**
     * X world coordinate.
     */
    public int getX() {
        return mX;
    }

    /**
     * Y world coordinate.
     */
    public int getY() {
        return mY;
    }

    /**
     * Z world coordinate to be used when flattening path points into 3-space.
     */
    public int getZ() {
        return mZ;
    }

    public void getComponents(int[] comp, int index) {
        index *= 3;
        comp[index++] = mX;
        comp[index++] = mY;
        comp[index++] = mZ;
    }

    public void getScaledFixedPointComponents(int unitLength, int[] comp,
            int index) {
        // Gives 16.16 fixed point relative to unitLength, e.g. mX = 2 * unitLength gives 131072.
        // The shift is done in long so it cannot overflow first. A unitLength of 0 throws
        // ArithmeticException. The int cast keeps only the low 32 bits once |mX / unitLength|
        // reaches 32768.
        int sx = (int) (((long) mX << 16) / unitLength);
        int sy = (int) (((long) mY << 16) / unitLength);
        int sz = (int) (((long) mZ << 16) / unitLength);
        index *= 3;
        comp[index++] = sx;
        comp[index++] = sy;
        comp[index++] = sz;
    }

    public void set(Point other) {
        mX = other.mX;
        mY = other.mY;
        mZ = other.mZ;
    }

    /**
     * X world coordinate.
     */
    public void setX(int x) {
        mX = x;
    }

    /**
     * Y world coordinate.
     */
    public void setY(int y) {
        mY = y;
    }

    /**
     * Z world coordinate to be used when flattening path points into 3-space.
     */
    public void setZ(int z) {
        mZ = z;
    }

    /**
     * Set world coordinates.
     */
    public void set(int x, int y) {
        // Unlike set(x, y, z), this always clears Z.
        mX = x;
        mY = y;
        mZ = 0;
    }

    /**
     * Set world coordinates.
     */
    public void set(int x, int y, int z) {
        mX = x;
        mY = y;
        mZ = z;
    }

    public void setLatLng(final double lat, final double lng) {
        final double phi = lat * DEGREES_TO_RADIANS;
        // One full turn is 2^30 world units, so 90 degrees of longitude gives 2^28 = 268435456 and
        // 180 degrees gives 2^29, which is just outside the half-open world bounds.
        final double lambda = lng * DEGREES_TO_RADIANS;
        // Despite the names, X here is the Mercator value from latitude and Y the value from
        // longitude; set(Y, X) below therefore puts longitude into mX and latitude into mY, which
        // is what getLng and getLat read back. Z is reset to 0.
        final double X = RADIANS_TO_WORLD_UNITS
                * (Math.log(Math.tan(0.5 * phi + PI_4)));
        final double Y = RADIANS_TO_WORLD_UNITS * lambda;
        set((int) Math.round(Y), (int) Math.round(X));
    }

    /**
     * Set to location on the earth, expressed in Latitude / Longitude fixed
     * point micro degrees
     */
    public void setLatLngE6(final int latE6, final int lngE6) {
        setLatLng(latE6 * 1e-6, lngE6 * 1e-6);
    }

    // Arithmetic

    public float norm() {
        // Squares are taken in float so large coordinates cannot overflow int, at the cost of
        // float precision.
        float x2 = (float) mX * (float) mX, y2 = (float) mY * (float) mY, z2 = (float) mZ
                * (float) mZ;
        return (float) Math.sqrt(x2 + y2 + z2);
    }

    public float norm2() {
        float x2 = (float) mX * (float) mX, y2 = (float) mY * (float) mY, z2 = (float) mZ
                * (float) mZ;
        return x2 + y2 + z2;
    }

    public float distanceTo(Point p) {
        // The difference is taken in int before conversion. Within world bounds it stays below
        // 2^30 and cannot overflow.
        float dx = mX - p.mX;
        float dy = mY - p.mY;
        float dz = mZ - p.mZ;
        float dx2 = dx * dx, dy2 = dy * dy, dz2 = dz * dz;
        return (float) Math.sqrt(dx2 + dy2 + dz2);
    }

    public float distanceTo2(Point p) {
        float dx = mX - p.mX;
        float dy = mY - p.mY;
        float dz = mZ - p.mZ;
        float dx2 = dx * dx, dy2 = dy * dy, dz2 = dz * dz;
        return dx2 + dy2 + dz2;
    }

    /** a + b = ret */
    public static void add(Point a, Point b, Point ret) {
        ret.mX = a.mX + b.mX;
        ret.mY = a.mY + b.mY;
        ret.mZ = a.mZ + b.mZ;
    }

    /** this + b */
    public Point add(Point b) {
        return new Point(mX + b.mX, mY + b.mY, mZ + b.mZ);
    }

    /** a - b = ret */
    public static void subtract(Point a, Point b, Point ret) {
        ret.mX = a.mX - b.mX;
        ret.mY = a.mY - b.mY;
        ret.mZ = a.mZ - b.mZ;
    }

    /** this - b */
    public Point subtract(Point b) {
        return new Point(mX - b.mX, mY - b.mY, mZ - b.mZ);
    }

    /** a * s = ret */
    public static void scalarMultiply(Point a, float s, Point ret) {
        ret.mX = (int) (a.mX * s);
        ret.mY = (int) (a.mY * s);
        ret.mZ = (int) (a.mZ * s);
    }

    /** this * s */
    public Point scalarMultiply(float s) {
        return new Point((int) (mX * s), (int) (mY * s), (int) (mZ * s));
    }

    /** a / s = ret */
    public static void scalarDivide(Point a, float s, Point ret) {
        // Dividing by 0 gives Integer.MAX_VALUE or MIN_VALUE for nonzero components (infinity cast
        // to int) and 0 for zero components (NaN cast to int).
        ret.mX = (int) (a.mX / s);
        ret.mY = (int) (a.mY / s);
        ret.mZ = (int) (a.mZ / s);
    }

    /** this / s */
    public Point scalarDivide(float s) {
        return new Point((int) (mX / s), (int) (mY / s), (int) (mZ / s));
    }

    /** rescale(a, b) = ret */
    public static void rescale(Point a, float b, Point ret) {
        // A zero-length a gives 0/0 = NaN per component, which the int cast turns into 0, so ret
        // becomes the zero point.
        float norm = a.norm();
        ret.mX = (int) (a.mX * b / norm);
        ret.mY = (int) (a.mY * b / norm);
        ret.mZ = (int) (a.mZ * b / norm);
    }

    /** rescale(this, b) */
    public Point rescale(float b) {
        Point ret = new Point();
        rescale(this, b, ret);
        return ret;
    }

    /** In degrees. */
    public static double bearing(Point p, Point q) {
        Point dp = q.subtract(p);
        // atan2(dx, dy) measures clockwise from +Y toward +X, matching fromBearingAndLength. Equal
        // points give 0, and the result is always in [0, 360).
        double theta = Math.atan2((double) dp.mX, (double) dp.mY)
                * RADIANS_TO_DEGREES;
        if (theta < 0.0) {
            theta += 360.0;
        }
        return theta;
    }

    /** p . q = scalar */
    public static float dotProduct(Point p, Point q) {
        float x = (float) p.mX * (float) q.mX;
        float y = (float) p.mY * (float) q.mY;
        float z = (float) p.mZ * (float) q.mZ;
        return x + y + z;
    }

    /** this . q = scalar */
    public float dotProduct(Point q) {
        return dotProduct(this, q);
    }

    /** a x b = ret */
    public static void crossProduct(Point a, Point b, Point ret) {
        // The products are widened to long so they cannot overflow; each result is then cast back,
        // keeping the low 32 bits.
        final long ax = a.mX, ay = a.mY, az = a.mZ, bx = b.mX, by = b.mY, bz = b.mZ;
        ret.mX = (int) (ay * bz - az * by);
        ret.mY = (int) (az * bx - ax * bz);
        ret.mZ = (int) (ax * by - ay * bx);
    }

    /** this x b */
    public Point crossProduct(Point b) {
        Point ret = new Point();
        crossProduct(this, b, ret);
        return ret;
    }

    /** a + s * (b - a) = ret */
    public static void interpolate(Point a, Point b, float s, Point ret) {
        // The delta is scaled and truncated before a is added back. s outside [0, 1] extrapolates
        // beyond a or b, and a NaN s leaves ret equal to a.
        ret.mX = (int) ((b.mX - a.mX) * s) + a.mX;
        ret.mY = (int) ((b.mY - a.mY) * s) + a.mY;
        ret.mZ = (int) ((b.mZ - a.mZ) * s) + a.mZ;
    }

    /** this + s * (b - this) */
    public Point interpolate(Point b, float s) {
        Point ret = new Point();
        interpolate(this, b, s, ret);
        return ret;
    }

    /**
     * The parameter s for p = a + s * (b - a) is
     *
     * s = (p - a) . (b - a) / || (b - a) ||^2
     */
    public static float uninterpolate(Point a, Point b, Point p) {
        float abx = b.mX - a.mX;
        float aby = b.mY - a.mY;
        float abz = b.mZ - a.mZ;
        float apx = p.mX - a.mX;
        float apy = p.mY - a.mY;
        float apz = p.mZ - a.mZ;
        // If a equals b, this is 0/0 = NaN.
        return (abx * apx + aby * apy + abz * apz)
                / (abx * abx + aby * aby + abz * abz);
    }

    /**
     * Compute the uninterpolation parameter s of the point p closest to line
     * ab. Returns the point a + s * (b - a) into closestPoint if
     * <code>isLineSegment</code> is false or the closest point between a and b
     * if <code>isLineSegment</code> is true.
     */
    public static void project(Point a, Point b, Point p,
            boolean isLineSegment, Point closestPoint) {
        // With NaN from a degenerate segment, both comparisons are false, so interpolate runs and
        // yields a.
        float s = uninterpolate(a, b, p);
        if (isLineSegment) {
            // The segment case clamps s to [0, 1], so the result is a or b at the ends; the line
            // case accepts any s.
            if (s <= 0.0f) {
                closestPoint.set(a);
            } else if (s >= 1.0f) {
                closestPoint.set(b);
            } else {
                interpolate(a, b, s, closestPoint);
            }
        } else {
            interpolate(a, b, s, closestPoint);
        }
    }

    /**
     * Computes the distance between line ab and the point p as well as the
     * projected point pab.
     */
    public static float distanceToLine(Point a, Point b, Point p,
            Point pab) {
        project(a, b, p, false, pab);
        return p.distanceTo(pab);
    }

    /**
     * Computes the distance between line segment ab and the point p as well as
     * the projected point pab.
     */
    public static float distanceToLineSegment(Point a, Point b, Point p,
            Point pab) {
        project(a, b, p, true, pab);
        return p.distanceTo(pab);
    }

    /**
     * Computes the squared distance between line segment ab and the point p as
     * well as the projected point pab.
     */
    public static float distanceToLineSegment2(Point a, Point b, Point p,
            Point pab) {
        project(a, b, p, true, pab);
        return p.distanceTo2(pab);
    }

    /** Whether x or y lies outside the world bounds of +/- 1<<29. */
    public static boolean isOutOfWorldBounds(int x, int y) {
        // The valid range is the half-open [-2^29, 2^29) on each axis, which is 360 degrees of
        // longitude in total.
        return ((x < -536870912) || (x >= 536870912) || (y < -536870912) || (y >= 536870912));
    }

    /** Whether this point lies outside the world bounds of +/- 1<<29. */
    public boolean isOutOfWorldBounds() {
        return isOutOfWorldBounds(mX, mY);
    }

    /**
     * Takes an out Point for returning results. Passes through Z as is.
     */
    public void wrapXAndClampYToWorldBounds(Point result) {
        result.mX = mX;
        result.mZ = mZ;
        while (result.mX < -536870912) {
            // The period is 2^30 world units, one full turn of longitude; X is folded into [-2^29,
            // 2^29).
            result.mX += 1073741824;
        }
        while (result.mX >= 536870912) {
            result.mX -= 1073741824;
        }
        if (mY < -536870912) {
            result.mY = -536870912;
        } else if (mY >= 536870912) {
            // The upper bound is exclusive, so the clamp uses 2^29 - 1.
            result.mY = 536870911;
        } else {
            result.mY = mY;
        }
    }

    /**
     * Takes an out Point for returning results. Doesn't do anything to Y.
     */
    public void wrapXToWorldBounds(Point result) {
        result.mX = mX;
        result.mY = mY;
        result.mZ = mZ;
        while (result.mX < -536870912) {
            result.mX += 1073741824;
        }
        while (result.mX >= 536870912) {
            result.mX -= 1073741824;
        }
    }

    /** Clamps X and Y of this point to the world bounds into result; Z passes through. */
    public void clampToWorldBounds(Point result) {
        if (mX < -536870912) {
            result.mX = -536870912;
        } else if (mX >= 536870912) {
            result.mX = 536870911;
        } else {
            result.mX = mX;
        }
        if (mY < -536870912) {
            result.mY = -536870912;
        } else if (mY >= 536870912) {
            result.mY = 536870911;
        } else {
            result.mY = mY;
        }
        result.mZ = mZ;
    }

    @Override
    public String toString() {
        return "(" + mX + "," + mY + "," + mZ + ")";
    }

    public String toLatLngString() {
        // Locale.US keeps '.' as the decimal separator regardless of the device locale. %f prints
        // six decimals.
        return String.format(Locale.US, "%f,%f", getLat(), getLng());
    }

    @Override
    public boolean equals(Object o) {
        // This also returns false for null. Z takes part in equality, so points with equal X and Y
        // but different Z are unequal.
        if (!(o instanceof Point)) {
            return false;
        }

        final Point p = (Point) o;
        return ((mX == p.mX) && (mY == p.mY) && (mZ == p.mZ));
    }

    @Override
    public int hashCode() {
        // It mixes the same three fields that equals compares, so equal points always hash alike.
        int a = mX;
        int b = mY;
        int c = mZ;
        a = a - b - c;
        a ^= (c >> 13);
        b = b - c - a;
        b ^= (a << 8);
        c = c - a - b;
        c ^= (b >> 13);
        a = a - b - c;
        a ^= (c >> 12);
        b = b - c - a;
        b ^= (a << 16);
        c = c - a - b;
        c ^= (b >> 5);
        a = a - b - c;
        a ^= (c >> 3);
        b = b - c - a;
        b ^= (a << 10);
        c = c - a - b;
        c ^= (b >> 15);
        return c;
    }

    @Override
    public int compareTo(Point p) {
        // Orders by X, then Y, then Z. Zero is returned only when all three are equal. The sign
        // from subtraction is correct only while each difference fits in an int, which holds for X
        // and Y within world bounds.
        return (mX == p.mX) ? ((mY == p.mY) ? (mZ - p.mZ)
                : (mY - p.mY)) : (mX - p.mX);
    }
}
