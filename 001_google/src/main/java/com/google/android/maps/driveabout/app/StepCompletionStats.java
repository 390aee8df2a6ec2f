package com.google.android.maps.driveabout.app;

import android.os.SystemClock;

import com.google.android.maps.driveabout.location.DriveAboutLocation;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.nav.Step;
import com.google.android.maps.driveabout.nav.TravelMode;

/**
 * This class calculates and logs the step completion stats.  This is used to collect
 * information about how far off our steps and the actual real world were.  The
 * step completion stats will decide when a step is eligible for stats.  Then it
 * will only log the stats if it has been in the eligible state for the whole step.
 */
public class StepCompletionStats {
  /**
   * Minimum required distance for a step to be considered eligible for stats.
   */
  private static final int MIN_STEP_LENGTH_METERS = 300;
  
  /**
   * Minimum distance from the beginning and end of the route for a step to be
   * considered eligible for stats.
   */
  private static final int MIN_DISTANCE_FROM_ROUTE_ENDS_METERS = 1000;

  /**
   * The user must be within this distance of the end of the completed step for
   * its stats to be logged.
   */
  private static final int MAX_DISTANCE_FROM_STEP_END_METERS = 100;
  /**
   * quantize divides E6 values by this factor times ADDITIONAL_PRIVACY_FACTOR.
   */
  private static final int E6_TO_E1_FACTOR = 100000;
  
  /**
   * Additional factor used to make the logged step locations coarser.
   */
  private static final int ADDITIONAL_PRIVACY_FACTOR = 2;
  
  // If the current step is eligible to gather stats.
  private boolean mIsCurStepEligibleForStats;
  
  // The ETA estimate for the current step.
  private int mCurStepEta;
  
  // The time when the current step started for the purposes of gathering stats.
  private long mCurStepStartTime;

  // The current step.
  private Step mCurStep;
  
  /**
   * This must be called any time the step changes.  We will then log the stats
   * (if appropriate) and update the state for next time a step completes.
   * 
   * @param route The current route.
   * @param fromStep The previous step.
   * @param toStep The current step.
   * @param location The current location.
   */
  public void handleStepChanged(RouteDescription route, Step fromStep, Step toStep, DriveAboutLocation location) {
    // If we are missing any information then we aren't ready to collect the
    // stats.
    boolean hasInformation = route != null 
        && fromStep != null 
        && toStep != null 
        && location != null;
    
    
    // This makes sure that the previous current step and the from step are truly
    // equivalent.  If they are not the same then a lot of information we collected
    // about the step details may have changed.
    // We also make sure that this transition actually makes sense, the currentStep
    // actually is the previous step to this step.
    // We also make sure the point index is truly within the route, simple safety
    // check.
    hasInformation = hasInformation
        && areStepsEquivalent(mCurStep, fromStep)
        && toStep.getPrevStep() == fromStep
        && toStep.getPointIndex() < route.getPolyline().getNumVertices(); 
        
    // If we do not have all data required to collect stat information or the
    // steps are not equivalent we need to reset and do not calculate any information
    // for this step.
    if (!hasInformation) {
      // mCurStep still advances, so the next transition is compared against this step, but no
      // stats are kept for it.
      mIsCurStepEligibleForStats = false;
      mCurStep = toStep;
      return;
    }
    
    // If the current location falls within our MAX_DISTANCE bound around the end of
    // the completed step then we consider it near to the actual transition.
    boolean isNearActualStep =
      location.distanceTo(fromStep.getLocation()) <= MAX_DISTANCE_FROM_STEP_END_METERS;
    
    // Logs only if the step was marked eligible at the previous transition and the user is now
    // near the step's end.
    if (mIsCurStepEligibleForStats && isNearActualStep) {
      logStepCompletion(route, fromStep);
    }

    // Set state for next step.
    mCurStep = toStep;

    // If we aren't very close to the actual step or this step is too short we
    // don't accumulate any stats along this step.
    boolean hasEnoughDistance =
        toStep.getDistanceFromPrevStepMeters() >= MIN_STEP_LENGTH_METERS;
    // toStep's distance from its previous step is the length of the step now starting. Steps
    // shorter than MIN_STEP_LENGTH_METERS are not timed.
    if (!isNearActualStep || !hasEnoughDistance) {
      mIsCurStepEligibleForStats = false;
      return;
    }

    // The step must be more than MIN_DISTANCE_FROM_ROUTE_ENDS_METERS away from
    // both the start and the end of the route before we log stats for it.
    double fromBackDistance = route.getMetersFromStart(fromStep.getPointIndex());
    // Distance left from the start of the new step to the end of the route.
    double toEndDistance = route.getTotalDistance() - route.getMetersFromStart(toStep.getPointIndex());
    boolean fromIsFarEnough = ((fromBackDistance > MIN_DISTANCE_FROM_ROUTE_ENDS_METERS)
        && (toEndDistance > MIN_DISTANCE_FROM_ROUTE_ENDS_METERS));

    // If everything is valid up until here then calculate data.
    if (fromIsFarEnough) {
      mIsCurStepEligibleForStats = true;
      mCurStepEta = getEtaForStep(route, toStep);
      // logStepCompletion measures the actual step duration from this moment.
      mCurStepStartTime = getTime();
    } else {
      mIsCurStepEligibleForStats = false;
    }
  }
  

  /**
   * Two {@link Step}s are "the same" if they are identical or have the same
   * location, time and distance from the previous step.
   * 
   * @param first The first step to compare.
   * @param second The second step to compare.
   * @return true if they are equivalent.
   */
  static boolean areStepsEquivalent(Step first, Step second) {
    // Also true when both are null.
    if (first == second) {
      return true;
    }
    
    if ((first == null && second != null)
        || (second == null && first != null)) {
      return false;
    }

    // Steps compare equal on location, time and distance alone; type and point index are not
    // compared.
    return first.getLocation().equals(second.getLocation())
      && first.getTimeFromPrevStepSeconds() == second.getTimeFromPrevStepSeconds()
      && first.getDistanceFromPrevStepMeters() == second.getDistanceFromPrevStepMeters();
  }

  /**
   * Integer division truncates toward zero. 37422000 / 200000 = 187, times 2 gives 374. -122084000
   * gives -610, then -1220.
   */
  static int quantize(int initial) {
    return (initial / (E6_TO_E1_FACTOR * ADDITIONAL_PRIVACY_FACTOR)) * ADDITIONAL_PRIVACY_FACTOR;
  }
  
  private void logStepCompletion(RouteDescription route, Step step) {
    // This is the actual time the step took.
    int secondsForStep = (int)((getTime() - mCurStepStartTime) / 1000);
    
    // This is the location of the completed step.
    Point location = step.getLocation();

    StringBuilder buffer = new StringBuilder();

    // The travel mode is only logged if it is something other than mode 0.
    if (route.getTravelMode() != TravelMode.DRIVING) {
      buffer.append("|M=").append(route.getTravelMode());
    }
    
    // Record the step type and a non-exact location of the step.
    buffer.append("|T=").append(step.getType());
    buffer.append("|L=")
          .append(quantize(location.getLatE6())).append(',')
          .append(quantize(location.getLngE6()));

    // Step distance, actual time, time from the previous step and ETA estimate.
    buffer.append("|m=").append(step.getDistanceFromPrevStepMeters());
    buffer.append("|a=").append(secondsForStep);
    buffer.append("|p=").append(step.getTimeFromPrevStepSeconds());
    buffer.append("|t=").append(mCurStepEta);
    
    // Also record if the route is a route around traffic.
    if (route.isRouteAroundTraffic()) {
      buffer.append("|R=1");
    }
    
    // This must always end with a '|'
    buffer.append('|');

    addEvent(StatsLog.STATS_STEP_COMPLETION, buffer.toString());
  }
  
  private static int getEtaForStep(RouteDescription route, Step toStep) {
    // Not null here: handleStepChanged only calls this after checking that toStep.getPrevStep() ==
    // fromStep and that fromStep is non-null.
    Step fromStep = toStep.getPrevStep();
    
    double fromDistance = route.getDistanceFromStart(fromStep.getPointIndex());
    double toDistance = route.getDistanceFromStart(toStep.getPointIndex());
    
    int fromEta = route.interpolateEta(fromDistance);
    int toEta = route.interpolateEta(toDistance);
    
    // Difference between the ETA at the previous step and at this step.
    return fromEta - toEta;
  }

  /**
   * addEvent and getTime are overridable instance methods, so a subclass can replace the logging
   * and the clock.
   */
  void addEvent(String type, String data) {
    StatsLog.addEvent(type, data);
  }
  
  long getTime() {
    // elapsedRealtime is monotonic, so wall-clock changes do not skew step durations.
    return SystemClock.elapsedRealtime();
  }
}
