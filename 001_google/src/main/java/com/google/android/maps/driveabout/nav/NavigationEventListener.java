package com.google.android.maps.driveabout.nav;

/**
 * A listener of navigation events. The methods in this interface will be called during
 * navigation for particular events that occur.
 * <p>
 * Calls to methods in this interface can occur synchronously in the navigation thread, for
 * example while a location change is being handled. The application should be careful only
 * to do small processing in these methods.
 */
public interface NavigationEventListener {
  /**
   * Value for {@link #onRouteFailed(int, DirectionsRequest, NavigationState)} for a network error.
   */
  static final int ROUTE_FAILED_NETWORK_FAILURE = 0;
  /**
   * Value for {@link #onRouteFailed(int, DirectionsRequest, NavigationState)} when offline
   * routing fails.
   */
  static final int ROUTE_FAILED_OFFLINE_FAILURE = 1;
  /**
   * Value for {@link #onRouteFailed(int, DirectionsRequest, NavigationState)} when a directions
   * request was answered but did not succeed.
   */
  static final int ROUTE_FAILED_OTHER_FAILURE = 2;

  /**
   * Called when the current route changes.
   *
   * @param navigationState the current state of the route for which the
   *        {@link #onRouteChanged(NavigationState)} event happened
   */
  void onRouteChanged(NavigationState navigationState);

  /**
   * Called when the traffic status changes for the current route.
   *
   * @param navigationState the current state of the route for which the
   *        {@link #onTrafficStatusChanged(NavigationState)} event happened
   */
  void onTrafficStatusChanged(NavigationState navigationState);

  /**
   * Called when the route guidance proceeds to a new step.
   *
   * @param navigationState the current state of the route for which the
   *        {@link #onStepChanged(NavigationState)} event happened
   */
  void onStepChanged(NavigationState navigationState);

  /**
   * An event which indicates progress on route guidance, e.g. for updating the distance
   * to the next step.
   * <p>
   * To be notified when a {@link GuidanceEvent} occurs use
   * {@link #onGuidanceEvent(GuidanceEvent, int)}.
   *
   * @param navigationState the current state of the route for which the
   *        {@link #onProgress(NavigationState)} event happened
   */
  void onProgress(NavigationState navigationState);

  /**
   * A guidance event has been reported as happening, such as a turn instruction.
   *
   * @param event an instance of {@link GuidanceEvent} in which guidance event details are stored
   * @param metersToStep the distance in meters to the step of this event
   */
  void onGuidanceEvent(GuidanceEvent event, int metersToStep);

  /**
   * Called when the route has been completed successfully.
   *
   * @param navigationState the current state of the route for which the
   *        {@link #onRouteCompletedSuccessfully(NavigationState)} event happened
   */
  void onRouteCompletedSuccessfully(NavigationState navigationState);

  /**
   * Called after a reroute has been requested. Intended to be used to allow applications to
   * display an indicator that a reroute is in progress.
   *
   * @param navigationState the current state of the route for which the
   *        {@link #onRerouteRequested(NavigationState)} event happened
   */
  void onRerouteRequested(NavigationState navigationState);

  /**
   * Called after a route has failed.
   *
   * @param reason the failure reason:
   *        <ul>
   *        <li>{@link #ROUTE_FAILED_NETWORK_FAILURE}</li>
   *        <li>{@link #ROUTE_FAILED_OFFLINE_FAILURE}</li>
   *        <li>{@link #ROUTE_FAILED_OTHER_FAILURE}</li>
   *        </ul>
   * @param request a {@link DirectionsRequest} containing details about the failed route,
   *        or null if there is none.
   * @param navigationState the current state of the route for which the
   *        {@link #onRouteFailed(int, DirectionsRequest,
   *        NavigationState)} event happened
   */
  void onRouteFailed(int reason, DirectionsRequest request, NavigationState navigationState);

  /**
   * Called when a guidance event is being approached.
   *
   * @param event an instance of {@link GuidanceEvent} in which guidance event details are stored
   * @param metersFromEventToStep the distance in meters from the event to its step
   */
  void onApproachingGuidanceEvent(GuidanceEvent event, int metersFromEventToStep);
}
