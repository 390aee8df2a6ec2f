/*
 * Shows a navigation map by building on VectorMapView and managing its overlays: compass, markers,
 * the animated my-location dot, a translucent desaturation layer, traffic tiles, route polylines,
 * a turn arrow, a layer renderer and a satellite layer. The current viewMode, currentRouteOverlay
 * and trafficMode are shared by the methods that change overlays. setViewMode adds or removes
 * overlays and raises or lowers the current route's draw order on each mode transition.
 * createRouteOverlays builds one polyline per route plus a destination marker, and setTrafficMode
 * keeps the traffic tiles and the route colouring in step. setMyLocation passes fixes to a
 * MyLocationAnimator that the navigation controller also holds.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.driveabout.location.DriveAboutLocation;
import com.google.android.maps.driveabout.model.Feature;
import com.google.android.maps.driveabout.model.GeoPoint;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Polyline;
import com.google.android.maps.driveabout.model.Road;
import com.google.android.maps.driveabout.model.Style;
import com.google.android.maps.driveabout.model.SubPolyline;
import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.nav.Step;
import com.google.android.maps.driveabout.store.DashServerMapTileStore;
import com.google.android.maps.driveabout.vector.BubbleBlower;
import com.google.android.maps.driveabout.vector.BubbleBlowerOverlay;
import com.google.android.maps.driveabout.vector.CompassOverlay;
import com.google.android.maps.driveabout.vector.DrawMode;
import com.google.android.maps.driveabout.vector.GLMarker;
import com.google.android.maps.driveabout.vector.GLMarkerOverlay;
import com.google.android.maps.driveabout.vector.GLOverlay;
import com.google.android.maps.driveabout.vector.GLSolidColorOverlay;
import com.google.android.maps.driveabout.vector.LabelTheme;
import com.google.android.maps.driveabout.vector.MyLocationOverlay;
import com.google.android.maps.driveabout.vector.Texture;
import com.google.android.maps.driveabout.vector.TileOverlay;
import com.google.android.maps.driveabout.vector.TrafficTileOverlay;
import com.google.android.maps.driveabout.vector.VectorMapController;
import com.google.android.maps.driveabout.vector.VectorMapView;
import com.google.common.Config;

import java.util.ArrayList;
import java.util.Arrays;

public class NavigationMapView extends VectorMapView {

  /**
   * Receives the new view size and the display density, plus padding; this view always passes zero
   * for top, left and right and a resource-defined pixel offset for bottom.
   */
  public interface OnSizeChangedListener {
    void onSizeChanged(int width, int height, float density, int top, int left,
        int right, int bottom);
  }

  /**
   * Tile store name that setLayerManager passes to each new LayerRenderer.
   */
  private static final String LAYER_TILE_STORE = "layers";

  /**
   * Fraction of the route's total distance that a stretch between two steps must exceed to get an
   * important label; a 50000 m route gives a 5000 m threshold.
   */
  private static final float MIN_ROUTE_FRACTION_FOR_IMPORTANT_LABELS = 0.1f;

  /**
   * ARGB colour of the overview desaturation in normal draw modes: white at alpha 0x80, about half
   * opacity.
   */
  private static final int OVERVIEW_DESATURATION_ARGB_NORMAL = 0x80ffffff;

  /**
   * Desaturation colour for the night draw mode: black at the lower alpha 0x60, so the map dims
   * instead of lightening.
   */
  private static final int OVERVIEW_DESATURATION_ARGB_NIGHT = 0x60000000;

  /**
   * Not final because updateForViewChange replaces it with a new instance.
   */
  private CompassOverlay compassOverlay;

  private final GLMarkerOverlay markerOverlay;

  private final GLMarkerOverlay rawGpsFixOverlay;

  private final MyLocationOverlay myLocationOverlay;

  private final MyLocationAnimator myLocationAnimator;

  private final Bitmap destinationBitmap;

  private final GLSolidColorOverlay desaturationOverlay;

  /**
   * Starts at NO_VIEW; setViewMode compares this old value with the requested one to decide which
   * transitions to apply.
   */
  private int viewMode = NavigationViewInterface.NO_VIEW;

  /**
   * Kept with curRoute so createRouteOverlays can skip rebuilding when called again with the same
   * input; removeRouteOverlays clears both.
   */
  private RouteDescription[] routes;

  private RouteDescription curRoute;

  private RoutePolylineOverlay[] routeOverlays;

  /**
   * The entry of routeOverlays whose route is curRoute, or null; its draw order is 202000 in
   * overview and traffic modes and 150000 otherwise.
   */
  private RoutePolylineOverlay currentRouteOverlay;

  private DestinationMarker destinationMarker;

  private TurnArrowOverlay turnArrowOverlay;
  
  /**
   * Volatile so that a write is visible to any thread that later reads the field.
   */
  private volatile DriveAboutLocation myLocation;
  
  private volatile Location rawGpsFix;
  
  /**
   * Starts at NEVER so that the constructor's setTrafficMode call differs from it and takes
   * effect.
   */
  private int trafficMode = NavigationViewInterface.TRAFFIC_SHOW_NEVER;
  
  private final TrafficTileOverlay trafficTileOverlay;
  
  /**
   * Loaded on first use in setMyLocation and then reused for every later raw fix.
   */
  private Bitmap dotBitmap;

  private Bitmap crosshairsBitmap;
  
  private LayerRenderer layerRenderer;
  
  private LayerManager layerManager;
  
  private OnSizeChangedListener sizeChangedListener;
  
  private TileOverlay satelliteOverlay;
  

  /**
   * Builds the fixed overlays, applies their draw orders and colours, turns on far-zoom traffic,
   * disables tilt and rotate gestures and leaves the view invisible.
   */
  public NavigationMapView(Context ctx) {
    super(ctx);

    destinationBitmap = Texture.loadBitmapUnscaled(ctx.getResources(),
        R.drawable.icon_waypoint_d_32_l);
    compassOverlay = new CompassOverlay(getContext(),
        CompassOverlay.Position.UPPER_LEFT);

    markerOverlay = createMarkerOverlay(500000);
    
    myLocationOverlay = createMyLocationOverlay(false);
    myLocationOverlay.setResourceIds(R.drawable.map_view_navigation_dot_fg,
        R.drawable.map_view_navigation_dot_fg,
        R.drawable.map_view_navigation_dot_bg,
        R.drawable.map_view_navigation_dot_bg,
        R.drawable.map_view_navigation_dot_bg,
        R.drawable.map_view_navigation_dot_bg);
    Resources r = getContext().getResources(); 
    myLocationOverlay.setDefaultMarkerSize(
        r.getDimension(R.dimen.passive_location_dot_size),
        r.getInteger(R.integer.location_marker_pixel_round_nearest),
        r.getInteger(R.integer.location_marker_pixel_round_digits));
    // Draw order 410000 places the location dot relative to the other overlays' orders, such as
    // the route's 150000.
    myLocationOverlay.setDrawOrder(410000);
    
    myLocationAnimator = new MyLocationAnimator(myLocationOverlay,
        Config.getInstance().getClock());

    // Draw order 201000 sits between the normal route order 150000 and the raised order 202000, so
    // only a raised route shows above the tint.
    desaturationOverlay = new GLSolidColorOverlay(201000);
    desaturationOverlay.setColorForAllDrawModes(
        OVERVIEW_DESATURATION_ARGB_NORMAL);
    desaturationOverlay.setColorForDrawMode(DrawMode.NIGHT,
        OVERVIEW_DESATURATION_ARGB_NIGHT);
    trafficTileOverlay = TileOverlay.newTrafficOverlay(
        ctx.getResources());

    addOverlay(compassOverlay);
    addOverlay(markerOverlay);
    addOverlay(myLocationOverlay);
    // Because trafficMode is still NEVER here, this call adds the traffic tile overlay, caps it at
    // zoom 15 and tells the route overlays not to force traffic textures.
    setTrafficMode(NavigationViewInterface.TRAFFIC_SHOW_AT_FAR_ZOOMS);

    this.rawGpsFixOverlay = null;
    
    markerOverlay.setBaseDistancePenaltyFactor(0);
    
    setBaseDistancePenaltyFactorForLabelOverlay(2);
    setFocusable(true);
    setFocusableInTouchMode(true);
    setEnabled(true);

    setAllowTiltGesture(false);
    setAllowRotateGesture(false);

    setVisibility(View.INVISIBLE);
    setLabelTheme(LabelTheme.NAVIGATION);
    // Replaces the compass created above with a fresh one and adds it, since viewMode is still
    // NO_VIEW.
    updateForViewChange();
  }
  
  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The bottom offset is read from resources on each size change, so the listener always gets
    // the current value.
    if (sizeChangedListener != null) {
      int bottomOffset = getContext().getResources().
      getDimensionPixelOffset(R.dimen.bubble_offset_from_bottom);
      float density = getResources().getDisplayMetrics().density;
      sizeChangedListener.onSizeChanged(w, h, density, 0, 0, 0, bottomOffset);
    }
  }
  
  public void setOnSizeChangedListener(OnSizeChangedListener listener) {
    this.sizeChangedListener = listener;
  }

  /**
   * Sets the active view mode, which controls functionality such as map
   * zooming/scrolling and overlay visibilities.  Modes 3 and 4 desaturate
   * the map and draw the current route above the desaturation.
   */
  public void setViewMode(int viewMode) {
    // Runs four independent checks: leaving overview, leaving traffic view, entering overview and
    // entering traffic view. Going from ROUTE_OVERVIEW to TRAFFIC_VIEW runs the first and last:
    // the first removes the tint, restores the compass and lowers the route to 150000; the last
    // raises it to 202000 and adds the tint back. Calling with the current mode changes nothing.
    boolean onTopPolylineChanged = false;

    if (this.viewMode == NavigationViewInterface.ROUTE_OVERVIEW &&
        viewMode != NavigationViewInterface.ROUTE_OVERVIEW) {
      removeOverlay(desaturationOverlay);
      addOverlay(compassOverlay);
      setAllowScroll(true);
      setAllowZoomGestures(true);

      if (currentRouteOverlay != null) {
        currentRouteOverlay.setDrawOrder(150000);
        onTopPolylineChanged = true;
      }

      if (turnArrowOverlay != null) {
        addOverlay(turnArrowOverlay);
      }
    }

    if (this.viewMode == NavigationViewInterface.TRAFFIC_VIEW &&
        viewMode != NavigationViewInterface.TRAFFIC_VIEW) {
      removeOverlay(desaturationOverlay);

      if (currentRouteOverlay != null) {
        currentRouteOverlay.setDrawOrder(150000);
        onTopPolylineChanged = true;
      }

      // Restore the desaturation overlay's default draw order.
      desaturationOverlay.setDrawOrder(201000);
    }

    // Overview locks scrolling and zooming, hides the compass and turn arrow, and lifts the
    // current route above the tint.
    if (this.viewMode != NavigationViewInterface.ROUTE_OVERVIEW &&
        viewMode == NavigationViewInterface.ROUTE_OVERVIEW) {
      addOverlay(desaturationOverlay);
      removeOverlay(compassOverlay);

      if (currentRouteOverlay != null) {
        currentRouteOverlay.setDrawOrder(202000);
        onTopPolylineChanged = true;
      }

      setAllowScroll(false);
      setAllowZoomGestures(false);
      removeOverlay(turnArrowOverlay);
    }

    if (this.viewMode != NavigationViewInterface.TRAFFIC_VIEW &&
        viewMode == NavigationViewInterface.TRAFFIC_VIEW) {
      if (currentRouteOverlay != null) {
        currentRouteOverlay.setDrawOrder(202000);
        onTopPolylineChanged = true;
      } else {
        // No current route yet: draw the desaturation just below the route
        // polylines.
        desaturationOverlay.setDrawOrder(149999);
      }
      addOverlay(desaturationOverlay);
    }

    if (onTopPolylineChanged) {
      // Re-add the route overlay so its new draw order takes effect.
      removeOverlay(currentRouteOverlay);
      addOverlay(currentRouteOverlay);
    }

    this.viewMode = viewMode;
  }
  
  public void addTrafficLoadedListener(TileOverlay.OnLoadListener listener) {
    trafficTileOverlay.addOnLoadListener(listener);
  }
  
  public void removeTrafficLoadedListener(TileOverlay.OnLoadListener listener) {
    trafficTileOverlay.removeOnLoadListener(listener);
  }
  
  /**
   * Only acts when given a different manager; the old renderer is removed before a new one is
   * built around the shared marker overlay. The manager gets the current traffic mode and the
   * renderer as its change listener.
   */
  public void setLayerManager(LayerManager layerManager) {
    if (layerManager != this.layerManager) {
      if (layerRenderer != null) {
        removeOverlay(layerRenderer);
      }
      
      layerRenderer = new LayerRenderer(layerManager, this, markerOverlay, 
          LAYER_TILE_STORE);

      layerManager.setTrafficIncidentLayerMode(trafficMode);
      layerManager.setLayerChangeListener(layerRenderer);

      addOverlay(layerRenderer);
      this.layerManager = layerManager;
    }
  }
  
  public void destroyTurnArrowOverlay() {
    if (turnArrowOverlay != null) {
      removeOverlay(turnArrowOverlay);
      turnArrowOverlay = null;
    }
  }

  /**
   * A null route or step hides the turn arrow but keeps the instance for reuse; otherwise the
   * overlay is created once, then updated in place on later calls.
   */
  public void setTurnArrowOverlay(RouteDescription route, Step step,
      GLOverlay.OnTapListener tapListener) {
    if ((route == null) || (step == null)) {
      removeOverlay(turnArrowOverlay);
    } else {
      if (turnArrowOverlay == null) {
        turnArrowOverlay = new TurnArrowOverlay(route, step);
      } else {
        turnArrowOverlay.setStep(route, step);
      }
      turnArrowOverlay.setOnTapListener(tapListener);

      // Matches setViewMode, which removes the arrow when entering overview and adds it back when
      // leaving.
      if (viewMode != NavigationViewInterface.ROUTE_OVERVIEW) {
        addOverlay(turnArrowOverlay);
      } else {
        removeOverlay(turnArrowOverlay);
      }
    }
  }

  /**
   * Creates one {@code RoutePolylineOverlay} per route and the destination
   * marker, unless the current route and the route list are unchanged.
   */
  public void createRouteOverlays(RouteDescription curRoute,
      RouteDescription[] routes) {
    // Only rebuild when the current route or the route contents differ.
    if ((this.curRoute != curRoute) || !Arrays.equals(routes, this.routes)) {
      // Also removes the destination marker, since a new one is built below.
      removeRouteOverlays(true);

      // A null route list leaves the view with no routes or destination marker.
      if (routes == null) {
        return;
      }

      // Arrays.equals above compares element by element, so a new array holding the same route
      // objects counts as unchanged and skips this rebuild.
      int numRoutes = routes.length;
      routeOverlays = new RoutePolylineOverlay[numRoutes];
      this.routes = routes;

      for (int i = 0; i < numRoutes; i++) {
        routeOverlays[i] = new RoutePolylineOverlay(getResources(),
            routes[i]);

        if ((viewMode == NavigationViewInterface.ROUTE_OVERVIEW
            || viewMode == NavigationViewInterface.TRAFFIC_VIEW) &&
            routes[i] == curRoute) {
          // Draw the current route above the desaturation overlay.
          routeOverlays[i].setDrawOrder(202000);
        }

        addOverlay(routeOverlays[i]);

        // If curRoute is not in routes, currentRouteOverlay and this.curRoute stay null, so the
        // next call with the same arguments rebuilds again.
        if (curRoute == routes[i]) {
          currentRouteOverlay = routeOverlays[i];
          this.curRoute = curRoute;
        }
      }

      // Applies the current traffic mode to the new overlays, which would otherwise keep their
      // default textures.
      updateRouteOverlayTrafficState();

      Resources resources = getContext().getResources();
      int anchorX = resources.getDimensionPixelOffset(
          R.dimen.marker_destination_anchor_x);
      int anchorY = resources.getDimensionPixelOffset(
          R.dimen.marker_destination_anchor_y);

      // Reads curRoute's destination, so curRoute must be non-null whenever routes is non-null.
      destinationMarker = new DestinationMarker(
          curRoute.getTo().getPoint(),
          destinationBitmap, anchorX, anchorY,
          getContext().getString(R.string.marker_waypoint_destination),
          TextFormatter.formatWaypointPrimaryText(getContext(),
              curRoute.getTo()));
      markerOverlay.addMarker(destinationMarker);
    }
  }
  
  /**
   * Ignores a mode equal to the current one. NEVER removes the traffic tiles; ALWAYS raises their
   * maximum zoom from 15 to 30 and forces traffic textures on the route polylines.
   */
  public void setTrafficMode(int trafficMode) {
    if (trafficMode != this.trafficMode) {
      if (layerManager != null) {
        layerManager.setTrafficIncidentLayerMode(trafficMode);
      }
      
      if (trafficMode == NavigationViewInterface.TRAFFIC_SHOW_NEVER) {
        removeOverlay(trafficTileOverlay);
      } else {
        addOverlay(trafficTileOverlay);
      }
      
      if (trafficMode == NavigationViewInterface.TRAFFIC_SHOW_ALWAYS) {
        trafficTileOverlay.setMaxZoomLevel(30.f);
      } else {
        trafficTileOverlay.setMaxZoomLevel(15.f);
      }
      
      this.trafficMode = trafficMode;
      
      updateRouteOverlayTrafficState();
    }
  }
  
  private void updateRouteOverlayTrafficState() {
    // Route traffic colouring follows only the ALWAYS mode; far-zoom mode leaves it to the tiles.
    boolean useTrafficColors = trafficMode == NavigationViewInterface.TRAFFIC_SHOW_ALWAYS;
    
    if (routeOverlays != null) {
      for (int i = 0; i < routeOverlays.length; ++i) {
        routeOverlays[i].setForceTrafficTextures(useTrafficColors);
      }
    }
  }

  /**
   * Clearing routes and curRoute makes the next createRouteOverlays call always rebuild. Passing
   * false keeps the destination marker on the map.
   */
  public void removeRouteOverlays(boolean removeDestinationMarker) {
    if (routeOverlays != null) {
      for (int i = 0; i < routeOverlays.length; i++) {
        removeOverlay(routeOverlays[i]);
      }
      routeOverlays = null;
      currentRouteOverlay = null;
      routes = null;
      curRoute = null;
    }

    if (removeDestinationMarker && (destinationMarker != null)) {
      markerOverlay.removeMarker(destinationMarker);
      destinationMarker = null;
    }
  }

  /**
   * An accessor for the compass overlay's set margins method.
   * 
   * @param x The horizontal margin.
   * @param y The vertical margin.
   */
  public void setCompassMargins(int x, int y) {
    compassOverlay.setMargins(x, y);
  }

  /**
   * Specifies a list of roads along the route that should have their labels
   * drawn as important labels.  Importance labels are only suggestions;
   * labels will still be declined if there is not enough room to draw them.
   */
  public void addImportantLabelsForRoute(RouteDescription route) {
    // A route of 20000 m gives a 2000 m threshold, so a step pair 2500 m apart becomes a labelled
    // road and one 1500 m apart does not. With zero or one step, no pair is checked and an empty
    // list still replaces any earlier important features.
    float minDistMeters = route.getTotalDistance() *
        MIN_ROUTE_FRACTION_FOR_IMPORTANT_LABELS;
    ArrayList<Feature> importantFeatures = new ArrayList<Feature>();

    // Iterate over the steps; find the stretches between the steps that are
    // long enough and convert them into Features.
    for (int i = 0, numSteps = route.getNumSteps();
         i < numSteps - 1; i++) {
      Step step = route.getStep(i);
      Step nextStep = route.getStep(i + 1);
      if (nextStep.getDistanceFromPrevStepMeters() > minDistMeters) {
        Road roadFeature = constructRoadFeatureFromStep(step, nextStep,
            route.getPolyline());

        if (roadFeature != null) {
          importantFeatures.add(roadFeature);
        }
      }
    }

    setImportantLabelFeatures(importantFeatures);
  }

  @Override
  public void setDrawMode(int drawMode) {
    // Hybrid mode creates the satellite overlay once; any other mode removes it and drops the
    // reference, so the next hybrid switch makes a new one.
    if (drawMode == DrawMode.HYBRID) {
      if (satelliteOverlay == null) {
        satelliteOverlay = TileOverlay.newImageTileOverlay(
            DashServerMapTileStore.TILE_TYPE_SATELLITE, "satellite",
            getContext().getResources());
        addOverlay(satelliteOverlay);
      }
    } else if (satelliteOverlay != null) {
      removeOverlay(satelliteOverlay);
      satelliteOverlay = null;
    }
    super.setDrawMode(drawMode);
  }

  /**
   * Passes the stored location again; as it is the same object, the animator is not restarted and
   * only the bearing mode and redraw take effect.
   */
  public void redrawMyLocationOverlay(boolean useBearing) {
    setMyLocation(myLocation, useBearing);
  }

  /**
   * Marks my location on the map.
   *
   * @param useBearing whether to make the location indicator point in a
   * specific direction.
   */
  public void setMyLocation(DriveAboutLocation myLocation, boolean useBearing) {
    if (myLocation != null) {
      // Set the bearing mode before animating to the new location.
      myLocationOverlay.setUseBearing(useBearing);

      // Compares by reference: passing the same object again does not restart the animation.
      if (myLocation != this.myLocation) {
        myLocationAnimator.onNewLocation(myLocation);

        this.myLocation = myLocation;
      }
    }

    // Draws two markers: crosshairs at the raw fix and a direction dot 2000 units along the fix's
    // bearing. Old markers are cleared first, so only the latest fix is shown.
    if (rawGpsFix != null && rawGpsFixOverlay != null) {
      Point fixPt = Point.fromLatLng(rawGpsFix.getLatitude(),
          rawGpsFix.getLongitude());
      // Place a second marker a fixed distance along the fix's bearing.
      Point p2 = Point.fromBearingAndLength(rawGpsFix.getBearing(), 2000.0f);
      Point fixLinePt = fixPt.add(p2);
      Resources resources = getResources();
      rawGpsFixOverlay.clearMarkers();
      int anchorX = resources.getDimensionPixelOffset(
          R.dimen.reference_point_dot_anchor_x);
      int anchorY = resources.getDimensionPixelOffset(
          R.dimen.reference_point_dot_anchor_y);
      if (dotBitmap == null) {
        dotBitmap = Texture.loadBitmapUnscaled(getResources(),
            R.drawable.map_view_navigation_gps_dot_direction);
      }
      if (crosshairsBitmap == null) {
        crosshairsBitmap = Texture.loadBitmapUnscaled(getResources(),
            R.drawable.map_view_navigation_gps_dot_location);
      }
      rawGpsFixOverlay.addMarker(
          new GLMarker(fixLinePt, dotBitmap, null,
          anchorX, anchorY, "", "", false));
      anchorX = resources.getDimensionPixelOffset(
          R.dimen.reference_point_anchor_x);
      anchorY = resources.getDimensionPixelOffset(
          R.dimen.reference_point_anchor_y);
      rawGpsFixOverlay.addMarker(
          new GLMarker(fixPt, crosshairsBitmap, null,
          anchorX, anchorY, "", "", false));
      // Flags the map model as changed so the new markers are picked up, alongside the invalidate
      // below.
      setModelChanged();
    }

    invalidate();
  }
  
  /**
   * Only stores the fix; it is drawn on the next setMyLocation or redrawMyLocationOverlay call.
   */
  public void setRawLocation(Location rawGpsFix) {
    this.rawGpsFix = rawGpsFix;
  }

  public void showInfoBubble(BubbleBlower bubbleBlower) {
    showInfoBubble(bubbleBlower, generateBubbleView(bubbleBlower));
  }

  /**
   * Builds a new compass and adds it unless in overview. A tap listener or margins set earlier
   * were applied to the replaced instance, and this method does not copy them.
   */
  public void updateForViewChange() {
    removeOverlay(compassOverlay);
    compassOverlay = new CompassOverlay(getContext(),
        CompassOverlay.Position.UPPER_LEFT);
    if (viewMode != NavigationViewInterface.ROUTE_OVERVIEW) {
      addOverlay(compassOverlay);
    }
  }

  public void setCompassTapListener(GLOverlay.OnTapListener listener) {
    compassOverlay.setOnTapListener(listener);
  }

  public void setMarkerTapListener(BubbleBlowerOverlay.OnSelectListener listener) {
    markerOverlay.setOnSelectListener(listener);
  }

  @Override
  public void setController(VectorMapController controller) {
    // Navigation controllers get this view's animator, so both work on the same instance that
    // setMyLocation feeds.
    super.setController(controller);
    if (controller instanceof NavigationMapController) {
      ((NavigationMapController) controller).setMyLocationAnimator(
          myLocationAnimator);
    }
  }

  /**
   * Creates a Road feature covering the route between two steps, labeled by
   * the first step's primary cue.
   * <p>
   * Returns null when the cue has neither a name nor an icon URL.
   */
  private Road constructRoadFeatureFromStep(Step step,
      Step nextStep, Polyline routePolyline) {
    // Uses the step's primary cue. If the cue has an icon URL, its icon text becomes the label and
    // the URL the icon key; otherwise the cue name is the label with an empty key.
    Step.Cue cue = step.getPrimaryCue();
    Road newFeature;

    if ((cue == null) ||
        ((cue.getIconUrl() == null) && (cue.getName() == null))) {
      newFeature = null;
    } else {
      // The feature geometry is the route polyline between the two steps' point indices.
      int startIdx = step.getPointIndex();
      int endIdx = nextStep.getPointIndex();
      Polyline pl = new SubPolyline(routePolyline, startIdx,
          endIdx).toPolyline();

      String[] labels = new String[] { cue.getName() };
      String[] labelAndIconKeys = new String[] { "" };
      if (cue.getIconUrl() != null) {
        labels[0] = cue.getIconText();
        labelAndIconKeys[0] = cue.getIconUrl();
      }
      
      int[] poiTypes = new int[0];

      newFeature = new Road(pl, labels, labelAndIconKeys, Style.getDefault(),
          0, 0, 0, poiTypes);
    }
    return newFeature;
  }

  private View generateBubbleView(BubbleBlower bubbleBlower) {
    // Inflates the bubble layout with no parent. Newlines are flattened to spaces in both title
    // and snippet, and the title must be non-null.
    LinearLayout layout = (LinearLayout)
    ((LayoutInflater) getContext().getSystemService(
        Context.LAYOUT_INFLATER_SERVICE)).inflate(
            R.layout.bubble_text, null);
    TextView titleText =
      (TextView)layout.findViewById(R.id.bubble_title_text);

    // The title cannot contain newlines, so replace them with spaces
    titleText.setText(bubbleBlower.getTitle().replace('\n', ' '));

    TextView snippetText =
      (TextView)layout.findViewById(R.id.bubble_snippet_text);

    // A null or empty snippet hides the snippet view entirely, so the bubble shows only the title.
    if ((bubbleBlower.getSnippet() == null) ||
        (bubbleBlower.getSnippet().length() == 0)) {
      snippetText.setVisibility(View.GONE);
    } else {
      // The snippet cannot contain newlines, so replace them with spaces
      snippetText.setText(bubbleBlower.getSnippet().replace('\n', ' '));
    }

    return layout;
  }

  /**
   * Destination marker placed at the given point.
   */
  public static class DestinationMarker extends GLMarker {

    /**
     * Converts the GeoPoint's E6 latitude and longitude, in millionths of a degree, into a map
     * Point for the marker.
     */
    public DestinationMarker(GeoPoint pt, Bitmap bmp, int anchorX,
        int anchorY, String title, String snippet) {
      super(Point.fromE6(pt.getLatitudeE6(),
              pt.getLongitudeE6()), bmp,
          null, anchorX, anchorY, title, snippet, false);
    }
  }
}
