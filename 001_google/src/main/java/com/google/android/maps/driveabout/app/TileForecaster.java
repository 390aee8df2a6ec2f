package com.google.android.maps.driveabout.app;

import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Polyline;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.model.TileCoordsEnumerator;
import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.nav.Step;
import com.google.android.maps.driveabout.util.LRUCache;
import com.google.android.maps.driveabout.util.ParameterManager;

/**
 * Enumerates tile coordinates near a route.
 */
public class TileForecaster implements TileCoordsEnumerator {

    /**
     * Zoom level used for computing prefetch tile coordinates. 
     */
    static final int ROAD_NETWORK_ZOOM_LEVEL = 14;

    /**
     * The default prefetch radius in meters.
     */
    public static final int PREFETCH_RADIUS_METERS = 200;

    /**
     * Radius (in meters) around points in route polyline to prefetch.
     */
    private volatile int mRadiusMeters = PREFETCH_RADIUS_METERS;

    /**
     * Flag to enable / disable prefetch along the route polyline.
     */    
    private volatile boolean mPrefetchOnPolyline = true;

    /**
     * Route for computing prefetch coords.
     */
    private RouteDescription mRoute;

    /**
     * {@link TileCoordsEnumerator} for next stream of coords.
     */
    private TileCoordsEnumerator mSubEnumerator = DONE_ENUMERATING;

    /**
     * Sentinel value for when a sub-enumeration is exhausted. 
     */
    private static final TileCoordsEnumerator DONE_SUBENUMERATING = new 
        TileCoordsEnumerator() {
            // Returning null makes nextTileCoords advance to the next step or segment. This
            // differs from DONE_ENUMERATING, which is null itself and ends the loop.
            public TileCoords nextTileCoords() {
                return null;
            }
    };
    
    /**
     * Sentinel value for when enumeration is totally finished.
     */
    private static final TileCoordsEnumerator DONE_ENUMERATING = null;

    /**
     * Index of the next polyline segment to generate tile coords for.
     */
    private int mNextPrefetchSegmentIndex;

    /**
     * Next step index to prefetch for the active route.
     */
    private int mNextPrefetchStepIndex;

    /**
     * Index of the polyline segment between vertices that the navigator 
     * is currently in.
     */
    private int mNavSegmentIndex;

    /**
     * The polyline from the active route.
     */
    private Polyline mPolyline;

    /**
     * Dupe filter so that we don't end up requesting tiles we've recently
     * requested before from the same upstream data source. 
     */
    private final LRUCache<TileCoords, Boolean> mRecents = new LRUCache<
        TileCoords, Boolean>(300);

    /**
     * Zero-length constructor.
     */
    public TileForecaster() {}

    /**
     * Resets the state of the forecaster to the beginning.
     */
    public void reset() {
        mPolyline = null;
        mRoute = null;
        mNextPrefetchStepIndex = 0;
        mNextPrefetchSegmentIndex = 0;
        mNavSegmentIndex = 0;
        // With mRoute null, the next nextTileCoords call turns this into DONE_ENUMERATING and
        // returns null. Clearing mRecents lets earlier tiles be handed out again.
        mSubEnumerator = DONE_SUBENUMERATING;
        mRecents.clear();
    }

    /**
     * Sets the route from which prefetch data will be collected.
     * 
     * @param route A new route with prefetch data to request.
     */
    public void setRoute(RouteDescription route) {
        mRoute = route;
        // route must not be null. mRecents is kept, so tiles handed out for an earlier route stay
        // skipped until evicted from the 300-entry cache.
        mPolyline = mRoute.getPolyline();
        mNextPrefetchStepIndex = 0;
        mNextPrefetchSegmentIndex = 0;
        mNavSegmentIndex = 0;
        // Until setRoute or reset, mSubEnumerator is DONE_ENUMERATING and nextTileCoords returns
        // null; this sentinel restarts enumeration at step 0.
        mSubEnumerator = DONE_SUBENUMERATING;
    }

    /**
     * Step and segment describing location of the navigator.
     * 
     * @param locationStep Step that contains current location.
     * @param segmentIndex Segment number for current location.
     */
    public void setNavPosition(Step locationStep, int segmentIndex) {
        // If the prefetcher has not passed the navigator's step, jump to that step and segment;
        // otherwise, if its segment is not ahead, jump to the navigator's segment. Either way the
        // partial sub-enumeration is dropped, and tiles already handed out are filtered by
        // mRecents.
        int stepIndex = locationStep.getStepNumber();

        // Prune any aborted step or segment sub-enumerators upon progress.

        if (mNextPrefetchStepIndex <= stepIndex) {
            mSubEnumerator = DONE_SUBENUMERATING;
            mNextPrefetchStepIndex = stepIndex;
            mNextPrefetchSegmentIndex = segmentIndex;
        } else if (mNextPrefetchSegmentIndex <= segmentIndex) {
            mSubEnumerator = DONE_SUBENUMERATING;
            mNextPrefetchSegmentIndex = segmentIndex;
        } else if (mSubEnumerator == DONE_ENUMERATING &&
	  	mNavSegmentIndex < segmentIndex) {
            // Enumeration had ended but the navigator moved on; isSegmentInBound measures its
            // window from mNavSegmentIndex, so further segments may now qualify.
            mSubEnumerator = DONE_SUBENUMERATING;
        }
        // Updated only after the comparisons, since the branch above needs the old value.
        mNavSegmentIndex = segmentIndex;
    }

    /**
     * Move to the next step or segment as appropriate. This may exhaust the 
     * set of overall next tiles if all steps and segments have been enumerated.
     */
    private void nextSubEnumerator() {
        if (mRoute == null) {
            mSubEnumerator = DONE_ENUMERATING;
        } else if (mNextPrefetchStepIndex < mRoute.getNumSteps()) {
            // All step locations are enumerated before any polyline segment.
            Point loc = mRoute.getStep(mNextPrefetchStepIndex++).
                getLocation();
            mSubEnumerator = LinearTileCoordsEnumerator.forArea(loc,
                ROAD_NETWORK_ZOOM_LEVEL, prefetchRadius(loc));
            ++mNumStepsEnumerated;
        } else if (mPrefetchOnPolyline && 
	  isSegmentInBound(mNextPrefetchSegmentIndex)) {
            // The post-increment makes this segment run from vertex i to i + 1; isSegmentInBound
            // has checked that i + 1 exists.
            Point loc1 = mPolyline.getVertex(mNextPrefetchSegmentIndex++);
            Point loc2 = mPolyline.getVertex(mNextPrefetchSegmentIndex);
            mSubEnumerator = new LinearTileCoordsEnumerator(loc1, loc2, 
                ROAD_NETWORK_ZOOM_LEVEL, prefetchRadius(loc1));
            ++mNumPolylineSegmentsEnumerated;
        } else {
            mSubEnumerator = DONE_ENUMERATING;
        }
    }

    /**
     * Gets the next tile coordinates in the set.
     * 
     * @return the next set of coordinate or {@code null}.
     */
    public TileCoords nextTileCoords() {
        TileCoords next = null;
        // Duplicates are skipped, so null is returned only once every step and segment is
        // exhausted.
        while (mSubEnumerator != DONE_ENUMERATING) {
            next = mSubEnumerator.nextTileCoords();
            if (next == null) {
                nextSubEnumerator();
            } else if (mRecents.get(next) == null) {
                mRecents.insert(next, true);
                break;
            }
        }
        return next;
    }
    
    
    /**
     * Check if we have segment vertices to prefetch ahead of navigator. Only 
     * enumerate a prefetch polyline up to a maximum number of meters. If 
     * polyline is short this method will allow runtime to search to the end of 
     * the polyline.
     * 
     * @param segmentIndex Segment for which vertices are enumerated, i.e., 
     *    enumerate [segmentIndex, segmentIndex + 1].
     * @return boolean Answer.
     */
    boolean isSegmentInBound(int segmentIndex) {
        int numVertices = mPolyline.getNumVertices();
        // Segment i needs vertex i + 1; with 5 vertices only segments 0 to 3 exist.
        if (segmentIndex + 1 >= numVertices) {
            return false;
        }

        // Always allow the segment which currently holds the location to be
        // searched.
        if (segmentIndex == mNavSegmentIndex) {
            return true;
        }

        Point nextPointPos = mPolyline.getVertex(segmentIndex+1);
        int maxKm = ParameterManager.getParameters().getPrefetcherMaxKm();
        // maxMeters holds world units, converted at the segment's far vertex, and is compared
        // against route distances.
        int maxMeters = worldUnitsAtLatitude(maxKm * 1000, nextPointPos);
        // Distance from the start of the navigator's segment to the far end of the candidate
        // segment.
        double distanceFromSegmentBegin = mRoute.getDistanceFromStart(segmentIndex + 1)
                - mRoute.getDistanceFromStart(mNavSegmentIndex); 
        return distanceFromSegmentBegin <= maxMeters;
    }

    /**
     * Enables or disable prefetching along the route polyline.
     * 
     * @param enable
     *            {@code true} to enable prefetching along the route polyline.
     *            {@code false} to disable it.
     */
    void setPrefetchOnPolyline(boolean enable) {
        mPrefetchOnPolyline = enable;
    }

    /**
     * Set the pre-fetch radius in meters.
     * 
     * @param radiusMeters Prefetch radius in meters.
     */
    void setPrefetchRadiusMeters(int radiusMeters) {
        // Zero or negative values become 1.
        mRadiusMeters = Math.max(radiusMeters, 1);
    }

    /**
     * Calculates the prefetch radius in world units at the given location.
     * 
     * @param loc Longitude / latitude location.
     * @return int World units within desired prefetch radius around location.
     */
    int prefetchRadius(Point loc) {
        return worldUnitsAtLatitude(mRadiusMeters, loc);
    }

    /**
     * For testing only. How many steps were enumerated.
     * 
     * @return int Number of step enumerated so far.
     */
    int getNumStepsEnumerated() {
        return mNumStepsEnumerated;
    }

    /**
     * For testing only. How many polyline segments were enumerated.
     * 
     * @return int Number of segments enumerated so far.
     */
    int getNumPolylineSegmentsEnumerated() {
        return mNumPolylineSegmentsEnumerated;
    }
    
    /** 
     * Converts a distance in meters to world units at the given location.
     * 
     * @param meters Number of meters to convert. 
     * @param loc The Location to perform the conversion at.
     * @return Returns an int representing the number of world units 
     * corresponding to the given number of meters.
     */
    static int worldUnitsAtLatitude(int meters, Point loc) {
        double worldUnitsPerMeter = loc.worldUnitsPerMeter();
        // Rounded to the nearest unit; for example 200 meters at 1.5 units per meter gives 300.
        return (int) Math.round(meters * worldUnitsPerMeter); 
    }

    /**
     * Number of points whose tile coordinates were generated by choice of point
     * in route steps.
     */
    private int mNumStepsEnumerated = 0;

    /**
     * Number of segments from route polyline whose tile coordinates were 
     * generated. Note that within a segment, there is no guarantee delivered
     * coordinates are unique.
     */
    private int mNumPolylineSegmentsEnumerated = 0;
}
