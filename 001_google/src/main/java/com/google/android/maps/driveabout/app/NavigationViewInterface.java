package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;

import com.google.android.maps.driveabout.nav.DirectionsOption;
import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.nav.Step;
import com.google.android.maps.driveabout.nav.Waypoint;
import com.google.android.maps.driveabout.vector.BubbleBlower;
import com.google.android.maps.driveabout.vector.GLOverlay;
import com.google.android.maps.driveabout.vector.TileOverlay;
import com.google.android.maps.driveabout.vector.VectorMapController;

import java.io.OutputStream;

/**
 * Common interface for different navigation view implementations.
 */
public interface NavigationViewInterface {
  /**
   * View modes.
   */
  public static final int NO_VIEW = -1;
  /**
   * Values accepted by setViewMode. Each must stay distinct, and NO_VIEW (-1) lies outside the 1
   * to 5 range used by real views.
   */
  public static final int MAP_VIEW = 1;
  public static final int LIST_VIEW = 2;
  public static final int ROUTE_OVERVIEW = 3;
  public static final int TRAFFIC_VIEW = 4;
  public static final int NAVIGATION_IMAGE_VIEW = 5;
  
  /**
   * Traffic display modes.
   */
  public static final int TRAFFIC_SHOW_AT_FAR_ZOOMS = 0;
  /**
   * Values accepted by setTrafficMode, running 0 to 2; keep them distinct from one another.
   */
  public static final int TRAFFIC_SHOW_ALWAYS = 1;
  public static final int TRAFFIC_SHOW_NEVER = 2; 

  /**
   * Its double-underscore prefix sets it apart from ordinary strings; keep the value unchanged
   * wherever it is compared.
   */
  public static final String CONTENT_ROUTE_STATUS = "__route_status";

  /**
   * Sets the traffic display mode (one of the TRAFFIC_SHOW_* modes).
   */
  void setTrafficMode(int mode);

  /**
   * Registers a callback for when traffic loads.
   * 
   * @param onTrafficLoadedListener the callback to be added into the list for notifications
   */
  void addTrafficLoadedListener(TileOverlay.OnLoadListener onTrafficLoadedListener);

  /**
   * Removes a callback previously added for when traffic loads.
   * 
   * @param onTrafficLoadedListener the callback to be removed from the list
   */
  void removeTrafficLoadedListener(TileOverlay.OnLoadListener onTrafficLoadedListener);

  /**
   * Updates the traffic status.
   * 
   * @param status the traffic loading status
   * @param travelMode the current travel mode
   * @param haveDestination true if a destination is set
   */
  void updateTrafficStatus(int status, int travelMode, boolean haveDestination);

  /**
   * Shows the dialog telling the user that the destination is not here.
   */
  void showDestinationNotHereDialog(DialogInterface.OnClickListener listener);

  /**
   * Shows the dialog asking the user to calibrate the compass.
   */
  void showCalibrateCompassDialog();

  /**
   * Sets a recording level sample.
   * 
   * @param sampleNum the index of the sample
   * @param sample the recorded level
   */
  void setRecordingSample(int sampleNum, float sample);

  /**
   * Shows the dialog for recording a route.
   *
   * @param numAudioSamples the number of samples, so we know how many recording levels to show
   * @param doneListener the listener to notify if the user presses the "Done" button
   * @param cancelListener the listener to notify if the user cancels or dismisses the dialog
   */
  void showRecordingDialog(
      int numAudioSamples, DialogInterface.OnClickListener doneListener,
      DialogInterface.OnCancelListener cancelListener);

  /**
   * Hides the dialog for recording a route.
   *
   * @param cancel true to cancel the dialog, which also runs its cancel listener
   */
  void hideRecordingDialog(boolean cancel);

  /**
   * Shows a fatal error dialog with the given title and message.
   */
  void showFatalErrorDialog(int titleId, int msgId);
  
  /**
   * Shows a fatal error dialog with an additional button that launches the
   * given intent.
   * 
   * @param titleId Id of the resource string to use for the dialog's title.
   * @param msgId Id of the resource string to use for the message.
   * @param buttonId Id of the resource string to use for the button label.
   * @param intent intent to launch from the button.
   */
  void showFatalErrorDialog(int titleId, int msgId, int buttonId, Intent intent);

  /**
   * Shows the downloadable speech pack dialog.
   */
  void showSpeechDownloadDialog();
  
  /**
   * Sets the map controller.
   */
  void setMapController(VectorMapController controller);

  /**
   * Creates route overlays for rendering the route on the map.
   * 
   * @param currentRoute the current route traveled (highlighted)
   * @param allRoutes all alternate routes
   */
  void createRouteOverlays(RouteDescription currentRoute, RouteDescription[] allRoutes);

  /**
   * Sets the displayed route for the list view.
   *
   * @param newRoute the route description for the list view
   */
  boolean setRouteForDirectionsList(RouteDescription newRoute);

  /**
   * Sets the current directions list step.
   * 
   * @param step the current step
   */
  void setCurrentDirectionsListStep(Step step);

  /**
   * Adds labels to the map view that will be shown if they do not overlap with
   * other labels.
   * 
   * @param route used to find more important labels near the route
   */
  void addImportantLabelsForRoute(RouteDescription route);

  /**
   * Clears any labels previously set by {@link #addImportantLabelsForRoute}.
   */
  void clearPrioritizedLabels();

  /**
   * Sets the turn arrow overlay for the next divergence.
   * 
   * @param route the route to draw the overlay on
   * @param step the step to draw the overlay on
   * @param listener the callback to notify of events
   */
  void setTurnArrowOverlay(RouteDescription route, Step step, GLOverlay.OnTapListener listener);

  /**
   * Destroys the turn arrow overlay if it exists.
   */
  void destroyTurnArrowOverlay();

  /**
   * Removes the route overlays.
   * 
   * @param removeDestinationMarker true to remove the destination marker as well
   */
  void removeRouteOverlays(boolean removeDestinationMarker);
  
  /**
   * Sets whether zooming that is not centered on the current location is allowed.
   */
  void setAllowNonCenteredZoom(boolean allowNonCenteredZoom);

  /**
   * Sets the location of the driver.
   * 
   * @param location the raw, unsnapped location of the driver (for debugging)
   */
  void setRawLocation(Location location);

  /**
   * Programmatically presses the alternate route button.
   */
  void pressAlternateRouteButton(boolean pressed);

  /**
   * Updates the position arrow overlay to the right view and zoom. Includes
   * a redraw.
   * 
   * @param useBearing whether the location indicator points in a specific direction
   */
  void redrawMyLocationOverlay(boolean useBearing);

  /**
   * Sets the view to show (see MAP_VIEW, LIST_VIEW, ROUTE_OVERVIEW, etc.).
   */
  void setViewMode(int mode);

  /**
   * Hides the back-to-my-location button if it is currently showing.
   */
  void hideBackToMyLocationButton();

  /**
   * Display the back to my location button, prompting user to recenter.
   */
  void showBackToMyLocationButton();

  /**
   * Hides the status bar entirely.
   */
  void hideStatusBar();

  /**
   * Shows the status bar.
   * 
   * <p>If the navigation view does not support the status bar, then this method
   * should have no effect.
   */
  void showStatusBar();

  /**
   * Shows the free drive action bar.
   */
  void showFreeDriveActionBar();
  
  /**
   * Sets the content of the top overlay.
   * 
   * <p>Calls to this method are ignored if the navigation view does not have a
   * top overlay.
   * 
   * @param text the text to display (if any)
   */
  void setTopOverlayText(CharSequence text);

  /**
   * Sets the text in the area above the map.
   * @param text to be displayed
   */
  void setStatusBarContent(CharSequence text);

  /**
   * Save a snapshot of the current context to stream.
   *
   * @param out to write the snapshot
   * @return true if the snapshot was written successfully
   */
  boolean saveSnapshot(OutputStream out);

  /**
   * Selects first element in listview.
   */
  void selectFirstElementInListView();
 
  /**
   * Sets the step shown in the navigation image view.
   * 
   * @param step the upcoming step
   */
  void setNavigationImageStep(Step step);

  /**
   * Sets the time remaining display.
   */
  void setTimeRemaining(int secondsRemaining, boolean hasDestination,
      int travelMode, boolean showTimeOfArrival);

  /**
   * Sets the location of the driver.
   * 
   * @param location the snapped location of the driver
   * @param useBearing whether the location indicator points in a specific direction
   */
  void setMyLocation(Location location, boolean useBearing);

  /**
   * Sets the current road name based on the provided location.
   * 
   * @param location the driver's snapped location
   */
  void setCurrentRoadName(Location location);

  /**
   * Shows the loading dialog.
   */
  void showLoadingDialog(int msgResId);

  /**
   * Removes the loading dialog if it exists.
   */
  void hideLoadingDialog();

  /**
   * Sets the map ui elements visibility in the NavigationView.
   * @param showNextButton true to show the next step button
   */
  void showMapControls(boolean showPrevButton, boolean showNextButton,
                       boolean showZoomButtons);

  /**
   * Hides the map ui elements such as zoom and recenter with transition if set.
   * @param fade true if the active buttons should fade out as they hide
   */
  void hideMapControls(boolean fade);

  /**
   * Sets the visibility of the map view.
   * @param visibility the visibility to set
   */
  void setMapViewVisibility(int visibility);

  /**
   * Updates the state of the traffic button
   * 
   * @param selected whether the traffic button is shown as selected
   */
  void setTrafficButtonState(boolean selected);

  /**
   * Shows the Street View launch button.
   */
  void showStreetViewLaunchButton();

  /**
   * Hides the Street View launch button.
   */
  void hideStreetViewLaunchButton();

  /**
   * Shows the top bar information for the current driving state.
   * 
   * @param state the description of the driving state
   */
  void showTopBarRouteInfoPanel(DriverState state);

  /**
   * Shows the top bar destination buttons.
   * 
   * @param enableReroute true to enable the reroute button
   */
  void showTopBarDestinationButtons(boolean enableReroute);

  /**
   * Shows the route selector in the top bar and hides other panels.
   * 
   * @param currentRoute the currently selected route
   * @param allRoutes all alternate routes
   */
  void showTopBarRouteSelector(RouteDescription currentRoute, RouteDescription[] allRoutes);

  /**
   * Shows a certain message in the top bar.
   * 
   * @param message the message to show (tappable)
   * @param clickable whether the top bar is clickable while the message shows
   */
  void showTopBarStatusMessage(String message, boolean clickable);

  /**
   * Shows a certain step description in the top bar.
   * 
   * @param state the driving state for distances
   * @param step the step to describe
   * @param prepareForLongDistance true to show the step in the long distance step format
   * @param showNextStep true to show the next step preview
   */
  void showTopBarStepDescription(DriverState state, Step step, boolean prepareForLongDistance,
      boolean showNextStep);

  /**
   * Shows the route overview.
   * 
   * @param text the description to show at the bottom
   */
  void showRouteOverviewToast(CharSequence text);

  /**
   * Hides the overview info at the bottom.
   */
  void hideRouteOverviewToast();

  /**
   * Shows the Mute Button.
   */
  void showMuteButton(boolean isMuted);

  /**
   * Shows the Alert Mode Indicator.
   */
  void showAlertModeIndicator(boolean isVibrate);

  /**
   * Hides the Alert Mode Indicator.
   */
  void hideAlertModeIndicator();

  /**
   * Shows route information for the current driving state.
   * 
   * @param state the description of the driving state
   */
  void showRouteInfoToast(DriverState state);

  /**
   * Hides the route information.
   */
  void hideRouteInfoToast();

  /**
   * Hides the Mute Button.
   */
  void hideMuteButton();

  /**
   * Shows the Alternate Route Button.
   * @param enabled initial state of the alt route button
   */
  void showAlternateRouteButton(boolean enabled);

  /**
   * Hides the Alternate Route Button.
   */
  void hideAlternateRouteButton();

  /**
   * Enables/disables the Destination Not Here Button.
   * @param enabled initial state of the button
   */
  void enableDestinationNotHereButton(boolean enabled);

  /**
   * Shows the Route Options Button.
   * @param enabled initial state of the button
   */
  void showRouteOptionsButton(boolean enabled);

  /**
   * Hides the Route Options Button.
   */
  void hideRouteOptionsButton();

  /**
   * Shows the List View Button.
   */
  void showListViewButton();

  /**
   * Hides the List View Button.
   */
  void hideListViewButton();

  /**
   * Hides the Street View Button
   */
  void hideStreetViewButton();

  /**
   * Shows the Street View Button
   */
  void showStreetViewButton();
  /**
   * Shows a Toast message.
   */
  void showToast(String toShow);

  /**
   * Shows a Toast message.
   */
  void showToast(String toShow, int duration);

  /**
   * Sets the draw mode.
   *
   * @param drawMode the drawing mode
   */
  void setDrawMode(int drawMode);

  /**
   * Adds an information bubble to the map controller.
   * 
   * @param bubble the bubble to add
   */
  void showInfoBubble(BubbleBlower bubble);

  /**
   * Hides an information bubble from the map controller.
   */
  void hideInfoBubble();

  /**
   * Shows the dialog for choosing between destinations.
   *
   * @param destinations destinations to choose from
   * @param isRefinement whether the destinations refine the requested destination
   * @param exitOnCancel whether canceling the dialog acts like the exit button
   * @param listener the listener for the user's choice
   */
  void showDestinationsDialog(Waypoint[] destinations,
      boolean isRefinement, boolean exitOnCancel,
      DestinationsDialogListener listener);

  /**
   * Hides the destinations dialog.
   */
  void hideDestinationsDialog();

  /**
   * Shows the dialog for a user to select a global layer from available
   * options.
   *
   * @param defaultLayerSelection the default layer node
   * @param layerTree the layer tree to select from
   * @param travelMode the current travel mode
   * @param hasSatelliteImagery true if satellite mode is enabled
   * @param hasTraffic true if viewing of traffic is enabled
   * @param layerSelectionListener the listener for the user's selection
   */
  void showLayerSelector(LayerManager.Node defaultLayerSelection, LayerManager.Node layerTree,
      int travelMode, boolean hasSatelliteImagery, boolean hasTraffic, 
      LayerDialog.LayerSelectionListener layerSelectionListener);

  /**
   * Shows the route options dialog.
   *
   * @param initialOptions the initial directions options
   * @param listener the listener for user updates
   */
  void showRouteOptionsDialog(DirectionsOption[] initialOptions, DialogManager.RouteOptionsUpdateListener listener);

  /**
   * Hides the route options dialog.
   */
  void hideRouteOptionsDialog();

  /**
   * Shows the dialog confirming exit; the listener receives the user's button choice.
   */
  void showExitConfirmationDialog(DialogInterface.OnClickListener listener);

  /**
   * Listener for when the user picks a destination from a set.
   */
  public interface DestinationsDialogListener {
    /**
     * Called when the user chooses a destination.
     * 
     * @param picked the chosen destination
     */
    void onDestinationPicked(Waypoint picked);

    /**
     * Called when the user dismisses the dialog.
     */
    void onCancel();
  }
}
