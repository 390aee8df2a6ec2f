/*
 * Drives the navigation map camera on top of VectorMapController by picking a camera positioner
 * from a fixed table and turning its output into animations. The constructor builds a table keyed
 * by camera type, satellite flag and travel mode; setCameraType swaps the active positioner and
 * re-applies the pixel margins to it. The follow, inspect and step methods ask the active
 * positioner for a target CameraPosition and hand it to animateTo. The route-fitting methods
 * instead build a world-space rectangle, grow it to fit markers and screen margins, and call
 * animateTo2D. setMapViewDimensions must be called first, because most animate methods return
 * early while width or height is zero. animateToMyLocation and onAnimate also rely on the animator
 * passed to setMyLocationAnimator.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.location.Location;

import com.google.android.maps.driveabout.location.DriveAboutLocation;
import com.google.android.maps.driveabout.model.GeoPoint;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Rectangle2D;
import com.google.android.maps.driveabout.model.SubPolyline;
import com.google.android.maps.driveabout.model.WrappedFrustum2D;
import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.nav.Step;
import com.google.android.maps.driveabout.store.RoadNetwork;
import com.google.android.maps.driveabout.store.TileStoreFactory;
import com.google.android.maps.driveabout.vector.BaseDynamicCameraPositionProvider;
import com.google.android.maps.driveabout.vector.BubbleBlower;
import com.google.android.maps.driveabout.vector.Camera;
import com.google.android.maps.driveabout.vector.CameraPosition;
import com.google.android.maps.driveabout.vector.CameraPositionProvider;
import com.google.android.maps.driveabout.vector.DrawMode;
import com.google.android.maps.driveabout.vector.MyLocationOverlay;
import com.google.android.maps.driveabout.vector.VectorMapController;

import java.util.HashMap;

public class NavigationMapController extends VectorMapController {
  
  /**
   * Camera type values are stored in mCameraType and used as the first field of CameraOptions
   * keys. CAMERA_3D selects the oblique positioners and skips the auto-fit zooming in
   * animateToMyLocation. CAMERA_2D_NORTH_UP is the only type that never follows device
   * orientation.
   */
  public static final int CAMERA_2D_NORTH_UP = 2;
  public static final int CAMERA_2D_HEADING_UP = 3;
  public static final int CAMERA_3D = 1;
  
  /**
   * Durations passed to animateTo. DEFAULT_DURATION is used for route fitting, positioner changes
   * and animated step jumps; SHORT_DURATION is used for zooms, following my location and
   * inspection.
   */
  public static final int DEFAULT_DURATION = 800;
  public static final int SHORT_DURATION = 500;
  /**
   * Handed to setClientFlyToDurationMultiplier once, in the constructor.
   */
  public static final float FLY_TO_DURATION_MULTIPLIER = 1.5F;

  /**
   * The maximum zoom level at which to zoom/pan to my location
   * when no gps signal is available.
   */
  private static final float NO_GPS_MAX_ZOOM = 15.0f;
  
  /**
   * Scale applied to the reported accuracy radius when fitting my location
   * without a gps signal.
   */
  private static final float ACCURACY_RADIUS_MULTIPLIER = 1.1f;
  /**
   * Scales the on-route projection distance before it is fitted as a radius. For example, a
   * distance of 200 becomes a radius of 300.
   */
  private static final float ROUTE_RADIUS_MULTIPLIER = 1.5f;
  

  /**
   * Built once by fillCameraPositioners with 12 entries: three camera types, times the satellite
   * flag, times travel modes 0 and 2. A lookup with any other combination returns null from the
   * map.
   */
  private HashMap<CameraOptions, CameraPositioner> mCameraPositionerMap;
  
  /**
   * Read by every animate method and by the temporary Camera objects. These fields are only
   * written by setMapViewDimensions.
   */
  private int mMapWidth;
  private int mMapHeight;
  private float mScreenDensity;
  
  /**
   * Kept here so that setCameraType can push the same margin onto whichever positioner becomes
   * active.
   */
  private int mBottomMargin;
  
  /**
   * Must match the key used to pick mCameraPositioner. setCameraType updates both together, and
   * the constructor starts them at north-up, non-satellite, travel mode 0.
   */
  private int mCameraType;
  private CameraPositioner mCameraPositioner;
  
  /**
   * Supplies the smoothed chevron location that the follow providers track. It is advanced in
   * onAnimate, and animateToMyLocation calls it without a null check.
   */
  private MyLocationAnimator mMyLocationAnimator;
  
  public NavigationMapController(Context context) {
    super(context);
    // The table must be filled before the default positioner is looked up just below.
    fillCameraPositioners();

    this.mCameraType = CAMERA_2D_NORTH_UP;
    mCameraPositioner =
        mCameraPositionerMap.get(new CameraOptions(mCameraType, false, 0));
    
    setClientFlyToDurationMultiplier(FLY_TO_DURATION_MULTIPLIER);
  }
  
  /**
   * The heading-up and north-up groups differ only in the last OverheadCameraPositioner argument,
   * true versus false. In the 3D group, travel mode 0 gets DrivingObliqueCameraPositioner and
   * travel mode 2 gets the plain ObliqueCameraPositioner. All four 3D entries share one
   * RoadNetwork over the "map" tile store.
   */
  private void fillCameraPositioners() {
    mCameraPositionerMap = new HashMap<CameraOptions, CameraPositioner>();
    
    // Fill 2D heading-up camera options
    mCameraPositionerMap.put(
        new CameraOptions(CAMERA_2D_HEADING_UP, false, 0),
        new OverheadCameraPositioner(15.75f, 16.5f, 15.25f, true));
    mCameraPositionerMap.put(
        new CameraOptions(CAMERA_2D_HEADING_UP, false, 2),
        new OverheadCameraPositioner(16.75f, 16.75f, 15.5f, true));
    
    mCameraPositionerMap.put(
        new CameraOptions(CAMERA_2D_HEADING_UP, true, 0),
        new OverheadCameraPositioner(16.75f, 17.5f, 16.25f, true));
    mCameraPositionerMap.put(
        new CameraOptions(CAMERA_2D_HEADING_UP, true, 2),
        new OverheadCameraPositioner(17.0f, 18.25f, 16.25f, true));
    
    // Fill 2D north-up camera options
    mCameraPositionerMap.put(
        new CameraOptions(CAMERA_2D_NORTH_UP, false, 0),
        new OverheadCameraPositioner(15.75f, 16.5f, 15.25f, false));
    mCameraPositionerMap.put(
        new CameraOptions(CAMERA_2D_NORTH_UP, false, 2),
        new OverheadCameraPositioner(16.75f, 16.75f, 15.5f, false));
    
    mCameraPositionerMap.put(
        new CameraOptions(CAMERA_2D_NORTH_UP, true, 0),
        new OverheadCameraPositioner(16.75f, 17.5f, 16.25f, false));
    mCameraPositionerMap.put(
        new CameraOptions(CAMERA_2D_NORTH_UP, true, 2),
        new OverheadCameraPositioner(17.0f, 18.25f, 16.25f, false));
 
    // Fill 3D camera options 
    RoadNetwork rn = new RoadNetwork(TileStoreFactory.getTileStore("map"));
    
    mCameraPositionerMap.put(
        new CameraOptions(CAMERA_3D, false, 0),
        new DrivingObliqueCameraPositioner(
            new ObliqueCameraPositioner.CameraSettings(16.75f, 65f),
            new ObliqueCameraPositioner.CameraSettings(17.75f, 55f),
            new ObliqueCameraPositioner.CameraSettings(15.5f, 65f),
            new ObliqueCameraPositioner.CameraSettings(19f, 75f),
            rn));
    mCameraPositionerMap.put(
        new CameraOptions(CAMERA_3D, true, 0),
        new DrivingObliqueCameraPositioner(
            new ObliqueCameraPositioner.CameraSettings(17.00f, 65f),
            new ObliqueCameraPositioner.CameraSettings(18.25f, 55f),
            new ObliqueCameraPositioner.CameraSettings(15.5f, 65f),
            new ObliqueCameraPositioner.CameraSettings(19f, 75f),
            rn));
    mCameraPositionerMap.put(
        new CameraOptions(CAMERA_3D, false, 2),
        new ObliqueCameraPositioner(
            new ObliqueCameraPositioner.CameraSettings(18.25f, 65f),
            new ObliqueCameraPositioner.CameraSettings(18.25f, 55f),
            new ObliqueCameraPositioner.CameraSettings(15.5f, 65f),
            new ObliqueCameraPositioner.CameraSettings(20f, 75f),
            rn));
    mCameraPositionerMap.put(
        new CameraOptions(CAMERA_3D, true, 2),
        new ObliqueCameraPositioner(
            new ObliqueCameraPositioner.CameraSettings(18.50f, 65f),
            new ObliqueCameraPositioner.CameraSettings(18.50f, 55f),
            new ObliqueCameraPositioner.CameraSettings(15.5f, 65f),
            new ObliqueCameraPositioner.CameraSettings(20f, 75f),
            rn));
  }
  
  /**
   * Hashes only camera type and map size. Objects that are equal have no diff, so these fields
   * match, which keeps this consistent with equals.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + mCameraType;
    result = prime * result + mMapHeight;
    result = prime * result + mMapWidth;
    return result;
  }

  /**
   * Two controllers are equal when getDiff reports nothing. The current camera position is part of
   * that comparison, so equality changes as animations run.
   */
  @Override
  public boolean equals(Object obj) {
    boolean ret = false;
    if (this == obj) {
      ret = true;
    } else if (obj instanceof NavigationMapController) {
      NavigationMapController other = (NavigationMapController) obj;
      ret = 0 == getDiff(other).length();
    }
    return ret;
  }
  
  /**
   * Appends one newline-prefixed "name: this vs other" line for each field that differs, then
   * compares the current camera positions. An empty result means every compared field and the
   * camera position match.
   */
  public String getDiff(NavigationMapController other) {
    StringBuilder diffs = new StringBuilder();
    
    if (mMapWidth != other.mMapWidth) {
      diffs.append("\nMapWidth: "+mMapWidth+" vs "+other.mMapWidth);
    }
    if (mMapHeight != other.mMapHeight) {
      diffs.append("\nMapHeight: "+mMapHeight+" vs "+other.mMapHeight);
    }
    if (mScreenDensity != other.mScreenDensity) {
      diffs.append("\nScreenDensity: "+mScreenDensity+" vs "+other.mScreenDensity);
    }
    if (mBottomMargin != other.mBottomMargin) {
      diffs.append("\nBottomMargin: "+mBottomMargin+" vs "+other.mBottomMargin);
    }
    if (mCameraType != other.mCameraType) {
      diffs.append("\nCameraType: "+mCameraType+" vs "+other.mCameraType);
    }
    
    CameraPosition thisCP = getCurrentCameraPosition();
    CameraPosition otherCP = other.getCurrentCameraPosition();
    if (!thisCP.equals(otherCP)) {
      diffs.append("\nCameraPosition: "+thisCP+" vs "+otherCP);
    }
    return diffs.toString();
  }
  
  public WrappedFrustum2D getLabelingFrustumProjection() {
    // A new Camera is built on each call from the current position and the stored view size, so
    // the result reflects whatever dimensions were set last.
    Camera camera = 
        new Camera(getCurrentCameraPosition(), mMapWidth, mMapHeight, mScreenDensity);

    return camera.getLabelingFrustumProjection();
  }
  
  public Point getCameraCenter() {
    Camera camera = 
        new Camera(getCurrentCameraPosition(), mMapWidth, mMapHeight, mScreenDensity);

    return camera.getCenter();
  }
  
  /**
   * Only stores the values. The positioners receive them as arguments on the next animate call, so
   * nothing is pushed here.
   */
  public void setMapViewDimensions(int mapWidth, int mapHeight, float densityDpi) {
    mMapWidth = mapWidth;
    mMapHeight = mapHeight;
    mScreenDensity = densityDpi;
  }
  
  /**
   * Sets the number of pixels from the bottom of the map view to the bottom
   * of the visible screen.
   */
  public void setBottomMargin(int bottomMargin) {
    mBottomMargin = bottomMargin;
    // Only the active positioner is updated here; setCameraType re-applies mBottomMargin when it
    // switches positioners.
    mCameraPositioner.setBottomMargin(bottomMargin);
  }

  public float zoomTo(float zoom) {
    return zoomTo(zoom, SHORT_DURATION);
  }

  public float zoomBy(float deltaZoom) {
    return zoomBy(deltaZoom, SHORT_DURATION);
  }
  
  public void animateToPosition(CameraPositionProvider position) {
    animateTo(position, DEFAULT_DURATION);
  }
  
  /**
   * The location's bearing is passed when a location exists and 0 otherwise. The positioner
   * decides how the bearing shapes the new position.
   */
  public void animateCameraPositionerChange(DriverState driverState, int duration) {
    CameraPosition current = getCurrentCameraPosition();
    if (driverState.getLocation() != null) {
      current = mCameraPositioner.positionForPositionerChange(
          current,
          driverState.getLocation().getBearing());
    } else {
      current = mCameraPositioner.positionForPositionerChange(
          current,
          0.0f);
    }
    animateTo(current, duration); 
  }
  
  public void animateCameraPositionerChange(DriverState driverState) {
    animateCameraPositionerChange(driverState, DEFAULT_DURATION);
  }
  
  public void animateToBubbleBlower(BubbleBlower bubbleBlower) {
    animateTo(bubbleBlower.getPoint(), DEFAULT_DURATION);
  }
  
  /**
   * Note: The driver state's current step is passed to the camera positioner, because
   * sometimes we may want different behavior for different locations.
   */
  public void animateToMyLocation(
      DriverState driverState,
      float zoom,
      boolean followOrientation) {
    // Nothing happens without a location or before the view has a size.
    if (driverState.getLocation() == null || mMapWidth == 0 || mMapHeight == 0) {
      return;
    }

    DriveAboutLocation location = driverState.getLocation();
    CameraPosition current = getCurrentCameraPosition();
    
    // If we don't have an animated chevron location yet, do nothing.
    // Note: this avoids some unsightly glitching when animating between null
    // locations and the cached initial position.
    MyLocationOverlay.Location myLocation = mMyLocationAnimator.getLocation();
    if (myLocation == null || myLocation.point == null) {
      return;
    }

    // The positioner gets both the raw location and the animated chevron location, plus the
    // current step.
    current = mCameraPositioner.positionForFollowLocation(
        current,
        location,
        myLocation,
        driverState.getCurStep(),
        zoom,
        mMapWidth,
        mMapHeight, 
        mScreenDensity);
    
    // A zoom of -1.0f on a 2D camera turns on the automatic fitting below. 3D cameras and explicit
    // zoom levels skip it entirely.
    if (mCameraType != CAMERA_3D && zoom == -1.0f) {
      // Without GPS, zoom is first capped at NO_GPS_MAX_ZOOM, then the view zooms out until the
      // accuracy circle fits. For example, an accuracy of 100 m is widened to 110 m and converted
      // to world units at the location's latitude.
      if (!driverState.hasGps() && location.hasAccuracy()) {
        
        // Cap the zoom level before zooming out to fit the accuracy radius, so a
        // large reported accuracy does not keep the map zoomed in too close.
        if (current.getZoom() > NO_GPS_MAX_ZOOM) {
          current = new CameraPosition(
              current.getTarget(),
                NO_GPS_MAX_ZOOM,
                current.getViewingAngle(),
                current.getBearing(),
                current.getLookAhead());
        }
        
        // The meters-to-world-units factor depends on latitude, so the location's own latitude is
        // used.
        float radiusOfAccuracy = location.getAccuracy() * ACCURACY_RADIUS_MULTIPLIER
            * (float) Point.worldUnitsPerMeter(location.getLatitude());
        current =
            mCameraPositioner.zoomOutToFitRadius(current, radiusOfAccuracy, mMapWidth, mMapHeight,
                mScreenDensity);
      }
      
      // Stays 0 when the location has no projection on a route, so a radius of 0 is passed on.
      float fromLocationToRouteStart = 0.0f;
      // If we're on a route, we must encompass our current position and the starting point
      // of the route.
      RouteDescription.ProjectionOnRoute projectionOnRoute = location.getProjectionOnRoute();
      if (projectionOnRoute != null) {
        fromLocationToRouteStart = (float) projectionOnRoute.getDistance();
      }
        
      // This second fit runs whether or not the GPS branch ran, so it starts from the possibly
      // already zoomed-out position.
      float radiusToRouteStart = fromLocationToRouteStart * ROUTE_RADIUS_MULTIPLIER;
      current =
          mCameraPositioner.zoomOutToFitRadius(current, radiusToRouteStart, mMapWidth, mMapHeight,
              mScreenDensity);
    }

	// Heading-up 2D and 3D cameras may follow device pitch and orientation. Otherwise the provider
	// tracks only the chevron point and keeps zoom, angle and bearing fixed.
	if (followOrientation && this.mCameraType != CAMERA_2D_NORTH_UP) {
	  CameraPositionProvider cameraPositionProvider =
	    new FollowOrientationCameraPositionProvider(current, this.mMyLocationAnimator, driverState);
	  animateTo(cameraPositionProvider, SHORT_DURATION);
	}
	else {
	  CameraPositionProvider cameraPositionProvider =
	        new MyLocationCameraPositionProvider(current, this.mMyLocationAnimator);
	  animateTo(cameraPositionProvider, SHORT_DURATION);	
	}
  }
  
  public void animateToInspectRoute(Location myLocation, SubPolyline forthcomingPath) {
    // Returns early when the view has no size or there is no location. The positioner then decides
    // the framing of the location and the forthcoming path.
    if (mMapWidth == 0 || mMapHeight == 0 || myLocation == null) {
      return;
    }

    CameraPosition current = getCurrentCameraPosition();
    current = mCameraPositioner.positionForInspectRoute(
        current,
        myLocation,
        forthcomingPath,
        mMapWidth, 
        mMapHeight, 
        mScreenDensity);
    animateTo(current, SHORT_DURATION);
  }
  
  public void animateToInspectTraffic(Location incidentLocation) {
    // Same guard as the route inspection; the positioner frames the incident location.
    if (mMapWidth == 0 || mMapHeight == 0 || incidentLocation == null) {
      return;
    }

    CameraPosition current = getCurrentCameraPosition();
    current = mCameraPositioner.positionForInspectTraffic(
        current,
        incidentLocation,
        mMapWidth, 
        mMapHeight, 
        mScreenDensity);
    animateTo(current, SHORT_DURATION);
  }

  public void animateToRoutes(DriverState driverState) {
    // An empty or missing route list returns early, which also guarantees that routes[0] exists
    // below.
    if (mMapWidth == 0 || mMapHeight == 0 
        || driverState.getRoutes() == null || driverState.getRoutes().length == 0) {
      return;
    }

    RouteDescription[] routes = driverState.getRoutes();
    
    Rectangle2D routesRect = routes[0].getPolyline().getBound2D();
    // Starts from the first route's bounds and unions each further route into it, so the rectangle
    // covers all alternatives.
    for (int i = 1; i < routes.length; ++i) {
      routesRect = routesRect.union(routes[i].getPolyline().getBound2D());
    }
    
    animateToExpandedRectangle(driverState, routesRect);
  }
    
  public void animateToCurrentRoute(DriverState driverState) {
    if (mMapWidth == 0 || mMapHeight == 0 || driverState.getCurRoute() == null) {
      return;
    }
    Rectangle2D routeRect;
    // The forthcoming part of the route is used when available. Otherwise the whole current
    // route's polyline is used.
    SubPolyline forthcomingSubpath = driverState.getForthcomingSubpath(-1.0f);
    if (forthcomingSubpath != null) {
      routeRect = forthcomingSubpath.getBound2D();
    } else {
      routeRect = driverState.getCurRoute().getPolyline().getBound2D();
    }
    animateToExpandedRectangle(driverState, routeRect);
  }

  public void goToStep(Step step, boolean animate, boolean eyeLevel) {
    if (mMapWidth == 0 || mMapHeight == 0) {
      return;
    }

    CameraPosition current = getCurrentCameraPosition();
    // The eyeLevel flag is passed straight to the positioner.
    current = mCameraPositioner.positionForInspectStep(current, step, eyeLevel);
    // 0 jumps without animating.
    animateTo(current, animate ? DEFAULT_DURATION : 0);
  }
  
  public void setCameraType(int cameraType, int mode, int travelMode) {
    // The type is stored even when the resulting positioner is unchanged.
    mCameraType = cameraType;
    
    CameraOptions camOptions = 
        new CameraOptions(cameraType, mode == DrawMode.HYBRID, travelMode);
    CameraPositioner newCameraPositioner = this.mCameraPositionerMap.get(camOptions);
    // The comparison is by reference, so the margins are re-applied only when a different
    // positioner becomes active. Travel mode 2 uses the bike-specific chevron margin resource.
    if (newCameraPositioner != mCameraPositioner) {
      mCameraPositioner = newCameraPositioner;
      int marginId;
      if (travelMode == 2) {
        marginId = R.dimen.control_margin_location_bubble_bike;
      } else {
        marginId = R.dimen.control_margin_location_bubble;
      }
      mCameraPositioner.setBottomMargin(mBottomMargin);
      mCameraPositioner.setChevronMargin(mContext.getResources().getDimensionPixelOffset(marginId));
    }
  }

  /**
   * The order matters: destination, then my location, then screen margins. The margins must be
   * computed against the final content bounds.
   */
  private void animateToExpandedRectangle(DriverState driverState, Rectangle2D rect) {
    if (driverState.getDestination() != null) {
      rect = expandRectangleToIncludeDestinationMarker(
          rect, 
          driverState.getDestination().getPoint());
    }
    if (driverState.getLocation() != null) {
      rect =  expandRectangleToIncludeMyLocation(rect, driverState.getLocation());
    }
    rect = expandRectangleToIncludeMargins(rect);
    animateTo2D(rect, mMapWidth, mMapHeight, mScreenDensity, DEFAULT_DURATION);
  } 
  
  /**
   * The marker is placed at the destination with its anchor at the bubble's center offsets, so its
   * width and height extend around that anchor.
   */
  private Rectangle2D expandRectangleToIncludeDestinationMarker(Rectangle2D rect,
      GeoPoint point) {
    if (point != null) {
      Point point2 = Point.fromE6(point.getLatitudeE6(), point.getLongitudeE6());

      final int markerAnchorOffsetX =
        mContext.getResources().getDimensionPixelOffset(R.dimen.location_bubble_center_x);
      final int markerAnchorOffsetY =
        mContext.getResources().getDimensionPixelOffset(R.dimen.location_bubble_center_y);
      
      int markerWidth = 
            mContext.getResources().getDimensionPixelOffset(R.dimen.location_bubble_width);
      int markerHeight =
            mContext.getResources().getDimensionPixelOffset(R.dimen.location_bubble_height);

      rect = fitMarker(rect, point2, markerWidth, markerHeight,
          markerAnchorOffsetX, markerAnchorOffsetY);
    }
    return rect;
  }
  
  /**
   * Grows the rectangle by two things: the accuracy circle, converted to world units at the
   * location's latitude, and a square hot-spot box of side twice the bubble margin, centered on
   * the point.
   */
  private Rectangle2D expandRectangleToIncludeMyLocation(Rectangle2D rect, Location location) {
    if (location != null) {
      Point point = Point.fromLatLng(location.getLatitude(), location.getLongitude());

      Rectangle2D locRect =
          Rectangle2D.fromPointAndRadius(
              Point.fromLatLng(location.getLatitude(), location.getLongitude()), (int) (location
                  .getAccuracy() * Point.worldUnitsPerMeter(location.getLatitude())));
      rect = rect.union(locRect);

      int hotSpotOffset = 
          mContext.getResources().getDimensionPixelOffset(R.dimen.control_margin_location_bubble);
      rect = fitMarker(rect, 
          point, 
          hotSpotOffset * 2,
          hotSpotOffset * 2, 
          hotSpotOffset, 
          hotSpotOffset);
    }

    return rect;
  }

  /**
   * Assumes the view shows exactly this rectangle, with y growing upward from getLo. That is why
   * top compares against mMapHeight - y. Example: with a view width of 1000, a rect width of 10000
   * and a point 50 units from the left, x is 5 px. With dx = 20, the left side grows by 15 px.
   */
  private Rectangle2D fitMarker(Rectangle2D rect, Point point, 
      int markerWidth, int markerHeight, int dx, int dy) {
    // The size and offset of the marker is first converted to pixels within the view
    // assuming the rectangle will be exactly fit within the view.  This is meant to 
    // approximate boundaries.  
    Point offset = point.subtract(rect.getLo());
    // Compute where point will be in view.
    int x = (int) (offset.getX() / (float) rect.getWidth() * mMapWidth);
    int y = (int) (offset.getY() / (float) rect.getHeight() * mMapHeight);

    // Now compute how much each side should expand.
    int left = 0, right = 0, top = 0, bottom = 0;
    // The marker is anchored at (dx, dy) inside its box. A side is expanded only by the number of
    // pixels by which the box would cross that view edge.
    if (x < dx) {
      left = dx - x;
    }
    // The part of the box right of the anchor is markerWidth - dx pixels wide. The side grows only
    // by how much that part overshoots the right edge.
    if (mMapWidth - x < markerWidth - dx) {
      right = markerWidth - dx - (mMapWidth - x);
    }
    if (mMapHeight - y < dy) {
      top = dy - (mMapHeight - y);
    }
    if (y < markerHeight - dy) {
      bottom = markerHeight - dy - y;
    }

    // The pixel overshoots are turned into world units by addRectangleMargins.
    return addRectangleMargins(rect, left, right, top, bottom);
  }
  
  /**
   * Adds margins to a Rectangle2D. 
   * Note: This always adds top margin because of the top menu.
   */
  private Rectangle2D expandRectangleToIncludeMargins(Rectangle2D rect) {
    
    // The top margin is the action-bar margin minus its portrait variant. Side margins are one
    // soft-button width on the left and three on the right; no bottom margin is added unless the
    // content is wide.
    int defaultMargin = 
      mContext.getResources().getDimensionPixelOffset(R.dimen.map_nav_margin_default);
    
    int topMargin = mContext.getResources().getDimensionPixelOffset(
        R.dimen.map_nav_margin_top_action_bar);
    int topMarginPortrait = mContext.getResources().getDimensionPixelOffset(
        R.dimen.map_nav_margin_top_action_bar_portrait);
    topMargin -= topMarginPortrait;
    
    int buttonWidth = mContext.getResources().getDimensionPixelOffset(
        R.dimen.map_nav_margin_right_soft_buttons);
    int leftMargin = buttonWidth;
    int rightMargin = buttonWidth * 3;

    int bottomMargin = 0;
    
    // Clamped to at least 1 so the ratio test below never divides by zero.
    int mapWidth = Math.max(1, mMapWidth - (defaultMargin * 2) - leftMargin - rightMargin);
    int mapHeight = Math.max(1, mMapHeight - (defaultMargin * 2) - topMargin);
    
    // if the width of the rectangle is proportionally much more than the height of the
    // available area then the extra width area will help leverage extra pixels.
    if (rect.getWidth() / mapWidth > rect.getHeight() / mapHeight) {
      leftMargin = rightMargin = 0;
      // give some room to the bottom.
      bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.map_nav_margin_bottom);
    }
    
    return addRectangleMargins(rect, leftMargin + defaultMargin, rightMargin + defaultMargin,
        topMargin + defaultMargin, bottomMargin + defaultMargin);
  }
  
  /**
   * Converts pixel margins to world units using the world units per pixel of the area left after
   * the margins. The division is an integer division, so the ratio truncates.
   */
  private Rectangle2D addRectangleMargins(
          Rectangle2D rect,
          int leftMargin,
          int rightMargin,
          int topMargin,
          int bottomMargin) {

    // Example: a width of 10000 with a 1000 px view and margins of 100 and 300 gives 10000 / 600 =
    // 16. That yields 1600 units on the left and 4800 on the right.
    int marginDx = (rect.getWidth() / (mMapWidth - leftMargin - rightMargin)) * leftMargin;
    int marginDx2 = (rect.getWidth() / (mMapWidth - leftMargin - rightMargin)) * rightMargin;
    
    int marginDy = (rect.getHeight() / (mMapHeight - topMargin - bottomMargin)) * topMargin;
    int marginDy2 = 
        (rect.getHeight() / (mMapHeight - topMargin - bottomMargin)) * bottomMargin;
    
    // The low corner is the bottom-left, so it moves by the left and bottom margins. The high
    // corner moves by the right and top margins.
    Point left = rect.getLo().subtract(new Point(marginDx, marginDy2));
    Point right = rect.getHi().add(new Point(marginDx2, marginDy));
    return new Rectangle2D(left, right);
  }
    
  public void setMyLocationAnimator(MyLocationAnimator animator) {
    mMyLocationAnimator = animator;
  }
  
  /**
   * The chevron animator is advanced before the base class's step in the same call. Both status
   * bit sets are ORed together.
   */
  @Override
  public int onAnimate(Camera camera) {
    int statuses = 0;
    if (mMyLocationAnimator != null) {
      statuses |= mMyLocationAnimator.onAnimate();
    }
    statuses |= super.onAnimate(camera);
    return statuses;
  }
  
  @Override
  public CameraPosition getAnimationTargetPositionForPrefetch() {
    // No prefetch target is provided.
    return null;
  }
  
  /**
   * Moves the camera target to the animator's current chevron point on every frame and keeps all
   * other camera values from the base position.
   */
  private static class MyLocationCameraPositionProvider extends BaseDynamicCameraPositionProvider {

    private final MyLocationAnimator mMyLocationAnimator;
    
    public MyLocationCameraPositionProvider(
        CameraPosition basePosition, MyLocationAnimator myLocationAnimator) {
      super(basePosition);
      mMyLocationAnimator = myLocationAnimator;
    }

    @Override
    public CameraPositionProvider animate(Camera camera) {
      // Reads getLocation without a null check; animateToMyLocation only creates this provider
      // after seeing a non-null point.
      mCurrent = new CameraPosition(
              mMyLocationAnimator.getLocation().point,
              mCurrent.getZoom(),
              mCurrent.getViewingAngle(),
              mCurrent.getBearing(),
              mCurrent.getLookAhead());
      return this;
    }

    /**
     * Reports 1 while the chevron is still moving and 0 once it stops.
     */
    @Override
    public int getStatus() {
      return mMyLocationAnimator.isMoving() ? 1 : 0;
    }
  }
  
  /**
   * Tracks the chevron point like the plain provider, but also takes its bearing from the driver's
   * orientation and its viewing angle from the device pitch.
   */
  private static class FollowOrientationCameraPositionProvider extends BaseDynamicCameraPositionProvider {
    private static final float PITCH_SCALE_FACTOR = -1.8f;
    private static final float MAX_VIEWING_ANGLE = 70.0f;
    
    private final MyLocationAnimator mMyLocationAnimator;
    private final DriverState mDriverState;
    
    public FollowOrientationCameraPositionProvider(
        CameraPosition basePosition, 
        MyLocationAnimator myLocationAnimator, 
        DriverState driverState) {
      super(basePosition);
      mMyLocationAnimator = myLocationAnimator;      
      mDriverState = driverState;
      
    }

    @Override
    public CameraPositionProvider animate(Camera camera) {
        // Map the device pitch to a viewing angle clamped to [0, MAX_VIEWING_ANGLE].
        float pitch = PITCH_SCALE_FACTOR * mDriverState.getPitch();
        pitch = Math.max(0.0f, Math.min(MAX_VIEWING_ANGLE, pitch));
      
        mCurrent = new CameraPosition(
              mMyLocationAnimator.getLocation().point,
              mCurrent.getZoom(),
              pitch,
              mDriverState.getOrientation(),
              mCurrent.getLookAhead());
        
      return this;
    }

    /**
     * Always reports 1, so this provider never signals completion by itself.
     */
    @Override
    public int getStatus() {
      return 1;
    }
  }
  
  /**
   * Key for mCameraPositionerMap. All three fields take part in both equals and hashCode, so equal
   * keys hash alike.
   */
  static class CameraOptions {
    int mCameraType;
    boolean mIsSatellite;
    int mTravelMode;
    
    public CameraOptions(int cameraType, boolean isSatellite, int travelMode) {
      this.mCameraType = cameraType;
      this.mIsSatellite = isSatellite;
      this.mTravelMode = travelMode;
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + mCameraType;
      // 1231 and 1237 are the values that Boolean.hashCode uses for true and false.
      result = prime * result + (mIsSatellite ? 1231 : 1237);
      result = prime * result + mTravelMode;
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      // Uses a getClass comparison, so a subclass instance never equals a CameraOptions.
      if (getClass() != obj.getClass()) {
        return false;
      }
      CameraOptions other = (CameraOptions) obj;
      if (mCameraType != other.mCameraType) {
        return false;
      }
      if (mIsSatellite != other.mIsSatellite) {
        return false;
      }
      if (mTravelMode != other.mTravelMode) {
        return false;
      }
      return true;
    }
  }
  
  /**
   * Returns the live map rather than a copy, so changes to it affect later setCameraType lookups.
   */
  public HashMap<CameraOptions, CameraPositioner> getCameraPosionerMapForTesting() {
    return mCameraPositionerMap;
  }

}
