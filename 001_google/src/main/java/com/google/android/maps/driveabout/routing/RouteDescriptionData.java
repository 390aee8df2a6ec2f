/*
 * Wraps a caller-supplied step array, giving its length and the step at a zero-based index.
 */
package com.google.android.maps.driveabout.routing;

import com.google.android.maps.driveabout.nav.Step;

public class RouteDescriptionData {
  private final Step[] mSteps;

  public RouteDescriptionData(Step[] steps) {
    mSteps = steps;
  }
  
  public int getNumSteps() {
    return mSteps.length;
  }
  
  public Step getStep(int i) {
    return mSteps[i];
  }
}
