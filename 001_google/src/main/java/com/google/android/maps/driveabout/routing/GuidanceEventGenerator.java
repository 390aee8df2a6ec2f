package com.google.android.maps.driveabout.routing;

/**
 * Creates the guidance events (prepare, act, success, ...) of the steps of a generated route and
 * writes them to the steps.
 */
public interface GuidanceEventGenerator {

  /**
   * Adds guidance events to the steps of {@code route}.
   *
   * @return the number of events written
   */
  int generateGuidanceEvents(RouteDescriptionData route);
}
