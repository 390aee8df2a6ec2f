package com.google.android.maps.driveabout.vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Bundle;

import com.google.android.maps.driveabout.model.Point;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A map activity built on VectorMapActivity keeps its camera across a restart. */
@RunWith(RobolectricTestRunner.class)
public class VectorMapActivityTest {
  /** The smallest map activity: a map view with a controller, handed to setMapView. */
  public static class MapActivity extends VectorMapActivity {
    @Override
    public void onCreate(Bundle icicle) {
      super.onCreate(icicle);
      VectorMapView view = new VectorMapView(this);
      view.setController(new VectorMapController(this));
      setContentView(view);
      setMapView(view);
    }

    CameraPosition getCamera() {
      return getMapView().getController().getCurrentCameraPosition();
    }
  }

  @After
  public void tearDown() {
    VectorGlobalState.destroy();
  }

  @Test
  public void restoresTheCameraFromTheSavedState() {
    ActivityController<MapActivity> first =
        Robolectric.buildActivity(MapActivity.class).setup();
    CameraPosition moved = new CameraPosition(Point.fromE6(51004000, 10005000), 15, 30, 45, 0);
    first.get().getMapView().getController().animateTo(moved, 0);
    Bundle saved = new Bundle();
    first.saveInstanceState(saved).pause().stop().destroy();

    ActivityController<MapActivity> second =
        Robolectric.buildActivity(MapActivity.class).setup(saved);
    assertEquals(first.get().getCamera(), second.get().getCamera());
    assertNotEquals(Camera.DEFAULT_POSITION, second.get().getCamera());
    second.pause().stop().destroy();
  }
}
