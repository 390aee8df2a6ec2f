/*
 * Implements NavigationViewInterface without showing anything: every method has an empty body
 * except three. setMapController clears the controller's repaint callback, and the two methods
 * that return a boolean give a fixed answer without reading their arguments. The class keeps no
 * fields, so its methods may be called in any order, any number of times, and repeated calls
 * behave the same.
 */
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
 * Navigation view that does nothing apart from detaching the map controller's
 * repaint callback.
 */
public class StubNavigationView implements NavigationViewInterface {
  public StubNavigationView() {
  }

  public void setMapController(VectorMapController mapController) {
    // mapController is dereferenced with no null check, so a null argument throws
    // NullPointerException; this is the only method here that can fail on its input.
    mapController.setRepaintCallback(null);
  }

  public void setTrafficButtonState(boolean activated) {
  }

  public void destroyTurnArrowOverlay() {
  }

  /**
   * The tap listener is not stored, so this view never calls it back.
   */
  public void setTurnArrowOverlay(RouteDescription route,
      Step step, GLOverlay.OnTapListener onTapListener) {
  }

  public void setCurrentDirectionsListStep(Step step) {
  }

  public boolean setRouteForDirectionsList(RouteDescription route) {
    // Returns false for any route, including null, and the route is never read.
    return false;
  }

  public void showLoadingDialog(int messageId) {
  }

  public void hideLoadingDialog() {
  }

  /**
   * The dialog listener is dropped, so no destination choice or cancel is ever reported through it
   * from this view.
   */
  public void showDestinationsDialog(
      Waypoint[] destinations,
      boolean isRefinement,
      boolean exitOnCancel,
      NavigationViewInterface.DestinationsDialogListener dialogListener) {
  }

  public void hideDestinationsDialog() {
  }

  public void enableDestinationNotHereButton(boolean enable) {
  }

  public void showFatalErrorDialog(int titleId, int messageId) {
  }

  public void showFatalErrorDialog(int titleId, int messageId, int labelId,
                                   Intent intent) {
  }

  /**
   * Neither the done listener nor the cancel listener is kept, so neither is ever invoked by this
   * class.
   */
  public void showRecordingDialog(
     int totalRecordingSamples,
     DialogInterface.OnClickListener doneListener,
     DialogInterface.OnCancelListener cancelListener) {
  }

  public void hideRecordingDialog(boolean cancel) {
  }

  /**
   * Samples are discarded; sampleNum and sample need no range check because they are never used.
   */
  public void setRecordingSample(int sampleNum, float sample) {
  }

  public void showRouteOptionsDialog(DirectionsOption[] directionsOptions,
      DialogManager.RouteOptionsUpdateListener listener) {
  }

  public void hideRouteOptionsDialog() {
  }

  public void showSpeechDownloadDialog() {
  }

  public void showCalibrateCompassDialog() {
  }

  public void showExitConfirmationDialog(DialogInterface.OnClickListener okListener) {
  }

  public void showDestinationNotHereDialog(DialogInterface.OnClickListener okListener) {
  }

  public void showRouteOverviewToast(CharSequence routeDurationInfo) {
  }

  public void hideRouteOverviewToast() {
  }

  public void showBackToMyLocationButton() {
  }

  public void hideBackToMyLocationButton() {
  }

  public void showAlternateRouteButton(boolean enableButton) {
  }

  public void hideAlternateRouteButton() {
  }

  public void pressAlternateRouteButton(boolean pressed) {
  }

  public void showRouteOptionsButton(boolean enable) {
  }

  public void hideRouteOptionsButton() {
  }

  public void showMuteButton(boolean muted) {
  }

  public void hideMuteButton() {
  }
  public void showListViewButton() {
  }

  public void hideListViewButton() {
  }

  public void showStreetViewButton() {
  }

  public void hideStreetViewButton() {
  }

  public void showStreetViewLaunchButton() {
  }

  public void hideStreetViewLaunchButton() {
  }

  public void selectFirstElementInListView() {
  }

  public void hideStatusBar() {
  }

  public void showStatusBar() {
  }

  public void showAlertModeIndicator(boolean isVibrate) {
  }

  public void hideAlertModeIndicator() {
  }

  public void setStatusBarContent(CharSequence content) {
  }

  public void showMapControls(
      boolean showPrevButton,
      boolean showNextButton,
      boolean showZoomButtons) {
  }

  public void hideMapControls(
      boolean fade) {
  }

  public void setTopBarButtonVisibility(
      boolean prevButtonEnabled, boolean nextButtonEnabled) {
  }

  public void showTopBarRouteInfoPanel(DriverState state) {
  }

  public void showTopBarRouteSelector(
      RouteDescription route, RouteDescription[] alternateRoutes) {
  }

  public void showTopBarStepDescription(
      DriverState driverState, Step step, boolean prepareForLongDistance,
      boolean showNextStep) {
  }

  public void showTopBarStatusMessage(String statusMessage, boolean clickable) {
  }

  public void showTopBarDestinationButtons(boolean isRerouteAvailable) {
  }

  public void showFreeDriveActionBar() {
  }

  public void setTopOverlayText(CharSequence text) {
  }

  public void setViewMode(int viewMode) {
  }

  public void setTimeRemaining(int secondsRemaining, boolean hasDestination,
      int travelMode, boolean showTimeOfArrival) {
  }

  public void setCurrentRoadName(Location location) {
  }

  public void createRouteOverlays(RouteDescription curRoute,
      RouteDescription[] altRoutes) {
  }

  public void removeRouteOverlays(boolean removeDestinationMarker) {
  }

  public void setTrafficMode(int mode) {
  }

  public void showRouteInfoToast(DriverState driverState) {
  }

  public void hideRouteInfoToast() {
  }

  public void showInfoBubble(BubbleBlower bubbleBlower) {
  }

  public void hideInfoBubble() {
  }

  public void setNavigationImageStep(Step imageStep) {
  }

  public void addImportantLabelsForRoute(RouteDescription route) {
  }

  public void clearPrioritizedLabels() {
  }

  public void setMapViewVisibility(int visibility) {
  }

  public void setDrawMode(int drawMode) {
  }

  public void setAllowNonCenteredZoom(boolean allow) {
  }

  public void showToast(String msg) {
  }

  public void showToast(String msg, int duration) {
  }

  /**
   * The layer selection listener is not kept, so no layer choice is ever delivered through it.
   */
  public void showLayerSelector(LayerManager.Node defaultLayerSelection,
      LayerManager.Node layerTree, int travelMode,
      boolean hasSatelliteImagery, boolean hasTraffic,
      LayerDialog.LayerSelectionListener layerSelectionListener) {
  }

  public void redrawMyLocationOverlay(boolean useBearing) {
  }

  public void setMyLocation(Location location, boolean useBearing) {
  }

  public void setRawLocation(Location rawLocation) {
  }

  public boolean saveSnapshot(OutputStream outputStream) {
    // Returns true for any stream without writing a byte to it, so the result does not mean the
    // stream received any data.
    return true;
  }

  public void updateTrafficStatus(int trafficStatus, int travelMode,
      boolean haveDestination) {
  }

  /**
   * Listeners are not registered, so this add needs no matching remove below.
   */
  public void addTrafficLoadedListener(TileOverlay.OnLoadListener listener) {
  }

  public void removeTrafficLoadedListener(TileOverlay.OnLoadListener listener) {
  }
}
