package com.google.googlenav.orientation;

import static org.junit.Assert.assertEquals;

import com.google.android.maps.driveabout.location.FilterLocationListener;
import com.google.android.maps.driveabout.location.OrientationFilter;
import com.google.android.maps.driveabout.location.OrientationUpdate;

import org.junit.Test;

public class AngleFilterTest {
  private OrientationUpdate mLast;

  @Test
  public void headingFromNorthWestToNorthEastPassesThroughNorth() {
    OrientationFilter filter = new OrientationFilter(new FilterLocationListener("test", null) {
      @Override
      public void onOrientationChanged(OrientationUpdate update) {
        mLast = update;
      }
    });
    filter.onOrientationChanged(new OrientationUpdate("compass", 1000, 359f, 10f));
    filter.onOrientationChanged(new OrientationUpdate("compass", 1250, 1f, 30f));

    // One time constant later the output has gone 63% of the 2-degree way, across 0.
    assertEquals(0.26f, mLast.getOrientation(), 0.01f);
    // Pitch does not wrap: 63% of the way from 10 to 30.
    assertEquals(22.6f, mLast.getPitch(), 0.1f);
  }
}
