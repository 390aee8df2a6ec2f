package com.google.android.maps.driveabout.vector;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.util.ParameterManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
  public void restoresTheCameraFromTheSavedState() throws InterruptedException {
    // The render thread waits for the zoom tables, which the app loads at its start.
    ParameterManager.initializeForTesting(RuntimeEnvironment.getApplication());
    ActivityController<MapActivity> first =
        Robolectric.buildActivity(MapActivity.class).setup();
    CameraPosition moved = new CameraPosition(Point.fromE6(51004000, 10005000), 15, 30, 45, 0);
    first.get().getMapView().getController().animateTo(moved, 0);
    assertCameraBecomes(moved, first.get());
    Bundle saved = new Bundle();
    first.saveInstanceState(saved).pause().stop().destroy();

    ActivityController<MapActivity> second =
        Robolectric.buildActivity(MapActivity.class).setup(saved);
    assertCameraBecomes(moved, second.get());
    second.pause().stop().destroy();
  }

  /** The zoom limits of a map are known once it draws, so its camera settles on its first frame. */
  private static void assertCameraBecomes(CameraPosition expected, MapActivity activity)
      throws InterruptedException {
    for (int i = 0; i < 400 && !expected.equals(activity.getCamera()); i++) {
      Thread.sleep(50);
    }
    assertEquals(expected, activity.getCamera());
  }
}
