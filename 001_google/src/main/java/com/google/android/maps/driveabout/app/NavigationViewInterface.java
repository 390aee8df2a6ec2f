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
   * @param numTiles Number of tiles loaded or to be loaded
   * @param hasTrafficData True if traffic data can be shown at the current zoom,
   *     false if traffic data cannot be shown
   */
  void updateTrafficStatus(int status, int numTiles, boolean hasTrafficData);

  /**
   * Shows the dialog telling the user that the destination is not here.
   */
  void showDestinationNotHereDialog(DialogInterface.OnClickListener listener);

  /**
   * Shows the dialog asking the user to calibrate the compass.
   */
  void showCalibrateCompassDialog();

  /**
   * Sets the last recorded camera sample.
   * 
   * @param numSamples the total number of samples recorded thus far
   * @param deltaMeters distance between last sample and previous waypoint
   */
  void setRecordingSample(int numSamples, float deltaMeters);

  /**
   * Shows the dialog for recording a route.
   *
   * @param titleId resource ID for the recording screen title
   * @param uploader an observer of the session's upload status
   * @param onCancelListener listener to stop the recording
   */
  void showRecordingDialog(
      int titleId, DialogInterface.OnClickListener uploader,
      DialogInterface.OnCancelListener onCancelListener);

  /**
   * Hides the dialog for recording a route.
   *
   * @param showSettings whether the Settings dialog should be displayed as well
   */
  void hideRecordingDialog(boolean showSettings);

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
   * @param errorUrlId Id of the resource string to use for the button label.
   * @param url intent to launch from the button.
   */
  void showFatalErrorDialog(int titleId, int msgId, int errorUrlId, Intent url);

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
   * @param clearTrafficTiles true to clear internal traffic tiles
   */
  void removeRouteOverlays(boolean clearTrafficTiles);
  
  /**
   * Sets whether zooming that is not centered on the current location is allowed.
   */
  void setAllowNonCenteredZoom(boolean completeLock);

  /**
   * Sets the location of the driver.
   * 
   * @param location the raw, unsnapped location of the driver (for debugging)
   */
  void setRawLocation(Location location);

  /**
   * Programmatically presses the alternate route button.
   */
  void pressAlternateRouteButton(boolean isHeadingUp);

  /**
   * Updates the position arrow overlay to the right view and zoom. Includes
   * a redraw.
   * 
   * @param canChangeView whether the view and zoom level may change
   */
  void redrawMyLocationOverlay(boolean canChangeView);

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
  void setTimeRemaining(int secondsRemaining, boolean forward,
      int hoursStaleness, boolean sensorsEnabled);

  /**
   * Sets the location of the driver.
   * 
   * @param location the snapped location of the driver
   * @param newLocation indicates if this is a new location
   */
  void setMyLocation(Location location, boolean newLocation);

  /**
   * Sets the current road name based on the provided location.
   * 
   * @param location the driver's snapped location
   */
  void setCurrentRoadName(Location location);

  /**
   * Shows the loading dialog.
   */
  void showLoadingDialog(int dialogType);

  /**
   * Removes the loading dialog if it exists.
   */
  void hideLoadingDialog();

  /**
   * Sets the map ui elements visibility in the NavigationView.
   * @param isRecenterVisible true to show recenter button
   */
  void showMapControls(boolean isZoomVisible, boolean isRecenterVisible,
                       boolean isOverlayControlsVisible);

  /**
   * Hides the map ui elements such as zoom and recenter with transition if set.
   * @param withTransition true if the active buttons should transit as they hide
   */
  void hideMapControls(boolean withTransition);

  /**
   * Sets the visibility of the map view.
   * @param visibility the visibility to set
   */
  void setMapViewVisibility(int visibility);

  /**
   * Updates the state of the traffic button
   * 
   * @param disabled the new state of the traffic button
   */
  void setTrafficButtonState(boolean disabled);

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
   * @param startNavigation true to show the start navigation button
   */
  void showTopBarDestinationButtons(boolean startNavigation);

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
   * @param indicateError whether this should be colored differently
   */
  void showTopBarStatusMessage(String message, boolean indicateError);

  /**
   * Shows a certain step description in the top bar.
   * 
   * @param state the driving state for distances
   * @param step the step to describe
   * @param isNextStep true if the step is shown as the next step from the current step
   * @param arrowShowing indicates if an arrow is already showing or about to be shown
   */
  void showTopBarStepDescription(DriverState state, Step step, boolean isNextStep, boolean arrowShowing);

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
  void showMuteButton(boolean isFreeDriveMode);

  /**
   * Shows the Alert Mode Indicator.
   */
  void showAlertModeIndicator(boolean isFreeDriveMode);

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
   * @param shouldShowMyLocation whether to show my location as a choice
   * @param isCancelable whether the dialog can be canceled
   * @param listener the listener for the user's choice
   */
  void showDestinationsDialog(Waypoint[] destinations,
      boolean shouldShowMyLocation, boolean isCancelable,
      DestinationsDialogListener listener);

  /**
   * Hides the destinations dialog.
   */
  void hideDestinationsDialog();

  /**
   * Shows the dialog for a user to select a global layer from available
   * options.
   *
   * @param selectedNode the currently selected layer option
   * @param root root node containing layer options
   * @param titleResId title of layer selection dialog
   * @param showCancelButton whether to show the cancel button
   * @param isCancelable whether the dialog can be closed
   * @param layerSelectionListener the listener for the user's selection
   */
  void showLayerSelector(LayerManager.Node selectedNode, LayerManager.Node root,
      int titleResId, boolean showCancelButton, boolean isCancelable, 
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
