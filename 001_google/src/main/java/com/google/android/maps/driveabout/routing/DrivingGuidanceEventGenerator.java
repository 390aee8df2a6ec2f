package com.google.android.maps.driveabout.routing;

import com.google.android.maps.driveabout.nav.GuidanceEvent;
import com.google.android.maps.driveabout.nav.Step;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * An implementation of {@link GuidanceEventGenerator} for driving directions.
 * It creates prepare, act and success events for every step, then removes,
 * merges and extends them, and adds early prepare events for distant
 * off-ramps.
 * <p>
 * This class contains no state.
 */
public class DrivingGuidanceEventGenerator implements GuidanceEventGenerator {
  // Merge parameters:
  /** The max difference in time between two sequential steps to merge. */
  final static int MAX_SECONDS_FOR_STEP_MERGE = 30;
  /** The max difference in distance between two sequential steps to merge. */
  final static int MAX_METERS_FOR_STEP_MERGE = 200;

  // Prepare events are extended back to the previous step only if it is
  // closer than this.
  final static int MAX_PREPARE_EXTENSION_METERS = 800;

  final static int MIN_PREPARE_EVENT_DURATION_SECONDS = 30;
  final static int MIN_PREPARE_RELEVANCE_RANGE_LENGTH_METERS = 200;

  final static int MIN_ACT_EVENT_DURATION_SECONDS = 10;
  final static int MIN_ACT_RELEVANCE_RANGE_LENGTH_METERS = 100;

  final static int SUCCESS_RELEVANCE_RANGE_LENGTH_METERS = 100;

  final static int DESTINATION_ACT_RELEVANCE_RANGE_LENGTH_METERS = 60;

  /**
   * Where the extra prepare event for distant off-ramps ends, in meters
   * relative to the off-ramp.
   */
  final static int EXTRA_OFF_RAMP_PREPARE_RELEVANCE_END_METERS = -2400;

  @Override
  public int generateGuidanceEvents(RouteDescriptionData route) {
    // An empty route gets no events. The passes below call getFirst and getLast, which throw on an
    // empty list.
    if (route.getNumSteps() > 0) {
      List<MutableGuidanceEvent> events = createEventList(route);
      for (MutableGuidanceEvent event : events) {
        // Events reach the steps only after every pass has run, so the passes may remove and
        // insert events freely.
        event.writeToStep();
      }
      return events.size();
    }
    return 0;
  }

  static List<MutableGuidanceEvent> createEventList(
      RouteDescriptionData route) {
    // The passes depend on their order. The depart and arrive removals expect the list exactly as
    // first built. Merging sets the flag that keeps act events in
    // removeActEventsForMergeAndContinue. Off-ramp prepares are added last, since an extra prepare
    // inserted earlier would sit between a success and the original prepare and stop
    // extendMediumDistancePrepareEvents from extending it.
    LinkedList<MutableGuidanceEvent> events =
        new LinkedList<MutableGuidanceEvent>();

    // Add a prepare, an act and a success event for every step.
    addEventsForRoute(route, events);

    // Delete prepare event for first node.
    removeDepartPrepareEvent(events);

    // Remove the success event of the destination and shorten its act event.
    removeArriveSuccessEventAndShortenActEvent(events);

    // Drop the prepare event of a step that closely follows the previous one.
    mergeActAndNextPrepareIfClose(events);

    // Extend prepare events back to a previous step that is not far away.
    extendMediumDistancePrepareEvents(events);

    // Remove act events of merge and continue maneuvers.
    removeActEventsForMergeAndContinue(events);

    // Add an early prepare event for distant off-ramps.
    addLongDistancePrepareForOffRamps(events);

    return events;
  }

  /**
   * Adds a prepare, an act and a success event for every step of
   * {@code route} to {@code events}.
   */
  static void addEventsForRoute(RouteDescriptionData route,
      List<MutableGuidanceEvent> events) {
    // Each step adds prepare, act and success in that order. The passes rely on a step's act and
    // success being adjacent and on a success being followed by the next step's prepare. For
    // example, 3 steps give 9 events.
    for (int i = 0; i < route.getNumSteps(); ++i) {
      MutableGuidanceEvent eventToAdd;
      // Prepare event.
      eventToAdd = new MutableGuidanceEvent(GuidanceEvent.PREPARE_EVENT,
          route, i, 0, MIN_PREPARE_EVENT_DURATION_SECONDS,
          MIN_PREPARE_RELEVANCE_RANGE_LENGTH_METERS);
      events.add(eventToAdd);

      // Act event.
      eventToAdd = new MutableGuidanceEvent(GuidanceEvent.ACT_EVENT,
          route, i, 0, MIN_ACT_EVENT_DURATION_SECONDS,
          MIN_ACT_RELEVANCE_RANGE_LENGTH_METERS);
      events.add(eventToAdd);
      // Success event.
      eventToAdd = new MutableGuidanceEvent(GuidanceEvent.SUCCESS_EVENT,
          route, i,
          SUCCESS_RELEVANCE_RANGE_LENGTH_METERS, 0, 99);
      events.add(eventToAdd);
    }
  }

  /**
   * Removes first GuidanceEvent if it is a prepare event of the depart step.
   * {@code events} should be fully defined and non-empty.
   */
  static void removeDepartPrepareEvent(LinkedList<MutableGuidanceEvent> events) {
    // Throws if events is empty.
    MutableGuidanceEvent departEvent = events.getFirst();
    if (departEvent.getEventType() == GuidanceEvent.PREPARE_EVENT
        && departEvent.getManeuverType() == 1) {
      events.removeFirst();
    }
  }

  /**
   * Removes the success event of the destination step and shortens the act
   * event of the destination step. {@code events} should be fully defined and
   * non-empty.
   */
  static void removeArriveSuccessEventAndShortenActEvent(
      LinkedList<MutableGuidanceEvent> events) {
    // Applies only when the last event is the destination success, as it is right after
    // addEventsForRoute. The act before it then needs 60 meters and no minimum time.
    MutableGuidanceEvent event = events.getLast();
    if (event.getEventType() == GuidanceEvent.SUCCESS_EVENT
        && event.getManeuverType() == 16) {
      events.removeLast();

      event = events.getLast();
      if (event.getEventType() == GuidanceEvent.ACT_EVENT
          && event.getManeuverType() == 16) {
        event.setMinRelevanceMeters(
            DESTINATION_ACT_RELEVANCE_RANGE_LENGTH_METERS);
        event.setMinRelevanceSeconds(0);
      }
    }
  }

  /**
   * For every act event followed by its success event and the next prepare
   * event, where the step can be merged with the next one, removes the
   * prepare event and clears the text of the success event.
   */
  static void mergeActAndNextPrepareIfClose(List<MutableGuidanceEvent> events) {
    // Slide a window of three events over the list.
    ListIterator<MutableGuidanceEvent> itr = events.listIterator();
    // With fewer than three events the loop never runs, so prevPrev and prev are never read while
    // null.
    MutableGuidanceEvent prevPrev = itr.hasNext() ? itr.next() : null;
    MutableGuidanceEvent prev = itr.hasNext() ? itr.next() : null;
    while (itr.hasNext()) {
      MutableGuidanceEvent cur = itr.next();
      // Look for a prepare event after a success event.
      if (cur.getEventType() == GuidanceEvent.PREPARE_EVENT) {
        // See if it follows an act event of a step close to the next one.
        if (prev.getEventType() == GuidanceEvent.SUCCESS_EVENT
            && prevPrev.getEventType() == GuidanceEvent.ACT_EVENT
            && isStepMergableWithNext(prevPrev,
                prevPrev.getManeuverType())) {
          prev.setTextOverride("");
          itr.remove();

          // prev and prevPrev belong to the same step, so prev's maneuver type is that step's. The
          // flag keeps the act event in removeActEventsForMergeAndContinue.
          if ((cur.getManeuverType() != 9 &&
              cur.getManeuverType() != 10 &&
              prev.getManeuverType() != 12) ||
              prev.getManeuverType() == 7 ||
              prev.getManeuverType() == 8) {
            prevPrev.setNextStepRelevant(true);
          }
          continue;
        }
      }

      // Only move the window when no event was removed.
      prevPrev = prev;
      prev = cur;
    }
  }

  /**
   * Find prepare events directly preceded by a success event. If the
   * distance from the previous step is less than
   * {@code MAX_PREPARE_EXTENSION_METERS}, extends the prepare event to
   * {@code Step#getDistanceFromPrevStepMeters() - 1} meters and clears the
   * text of the success event.
   */
  static void extendMediumDistancePrepareEvents(List<MutableGuidanceEvent>
      events) {
    ListIterator<MutableGuidanceEvent> itr = events.listIterator();
    MutableGuidanceEvent prev = itr.hasNext() ? itr.next() : null;
    while (itr.hasNext()) {
      MutableGuidanceEvent cur = itr.next();
      // Only a prepare directly after a success is extended. Its relevance becomes one meter short
      // of the previous step. For example, 500 meters from the previous step gives 499.
      if (cur.getEventType() == GuidanceEvent.PREPARE_EVENT
          && prev.getEventType() == GuidanceEvent.SUCCESS_EVENT
          && cur.getStep().getDistanceFromPrevStepMeters()
          < MAX_PREPARE_EXTENSION_METERS) {
        cur.setMinRelevanceMeters(-1 + cur.getStep()
            .getDistanceFromPrevStepMeters());
        prev.setTextOverride("");
      }
      prev = cur;
    }
  }

  /**
   * Removes act events of maneuver types 2, 10 and 13 that do not also cover
   * the next step.
   */
  static void removeActEventsForMergeAndContinue(
      List<MutableGuidanceEvent> events) {
    ListIterator<MutableGuidanceEvent> itr = events.listIterator();
    while (itr.hasNext()) {
      MutableGuidanceEvent cur = itr.next();
      // Act events flagged by mergeActAndNextPrepareIfClose are kept.
      if (cur.getEventType() == GuidanceEvent.ACT_EVENT
          && !cur.isNextStepRelevant()
          && (cur.getManeuverType() == 2
              || cur.getManeuverType() == 10
              || cur.getManeuverType() == 13)) {
        itr.remove();
      }
    }
  }

  /**
   * Adds an extra prepare event before the prepare event of every off-ramp
   * that is more than 2600 meters away from the previous step.
   */
  static void addLongDistancePrepareForOffRamps(
      List<MutableGuidanceEvent> events) {
    ListIterator<MutableGuidanceEvent> itr = events.listIterator();
    while (itr.hasNext()) {
      MutableGuidanceEvent cur = itr.next();
      if (cur.getEventType() == GuidanceEvent.PREPARE_EVENT
          && cur.getManeuverType() == 8
          && cur.getStep().getDistanceFromPrevStepMeters() > 2600) {
        // Steps back so the new event is inserted before cur, then moves past cur again. Without
        // next(), cur would be returned again and the insertion would repeat.
        itr.previous();
        itr.add(new MutableGuidanceEvent(
            GuidanceEvent.PREPARE_EVENT, cur.getRoute(),
            cur.getStepIndex(), EXTRA_OFF_RAMP_PREPARE_RELEVANCE_END_METERS,
            MIN_PREPARE_EVENT_DURATION_SECONDS,
            MIN_PREPARE_RELEVANCE_RANGE_LENGTH_METERS));
        itr.next();
      }
    }
  }
  // Private static helper methods.

  /**
   * Returns whether or not this step can be merged with the next in terms of
   * distance and time. If {@code e} is the last step, there is nothing to merge
   * with and false is returned. Otherwise true is returned if the time or the
   * distance to the next step is within the threshold.
   */
  private static boolean isStepMergableWithNext(MutableGuidanceEvent e,
      int maneuverType) {
    boolean isMergeable = false;
    Step nextStep = e.getNextStep();
    if (nextStep != null) {
      // The depart step uses the act thresholds of 10 seconds or 100 meters. Other steps use 30
      // seconds or 200 meters. Meeting either the time or the distance threshold is enough.
      if (maneuverType == 1) {
        isMergeable = nextStep.getTimeFromPrevStepSeconds() <=
            MIN_ACT_EVENT_DURATION_SECONDS ||
            nextStep.getDistanceFromPrevStepMeters() <=
            MIN_ACT_RELEVANCE_RANGE_LENGTH_METERS;
      } else {
        isMergeable = nextStep.getTimeFromPrevStepSeconds() <=
            MAX_SECONDS_FOR_STEP_MERGE ||
            nextStep.getDistanceFromPrevStepMeters() <=
            MAX_METERS_FOR_STEP_MERGE;
      }
    }
    return isMergeable;
  }
}
