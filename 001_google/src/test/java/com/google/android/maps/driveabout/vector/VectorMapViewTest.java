/*
 * Drives a VectorMapView end to end. Global state and parameters are initialized, and the
 * controller is placed over a fixed point at camera zoom 14.5. The view's surface callbacks are
 * then fired by hand so that it starts drawing. A RenderInstrumentation hook watches each overlay
 * draw and releases a latch once the vector tile overlay has drawn a GLVectorTile. The test waits
 * up to 20 seconds for the latch and closes the view before asserting, whether or not the latch
 * was released.
 */
package com.google.android.maps.driveabout.vector;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;

import com.google.android.maps.driveabout.app.FreshAppRule;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.util.ParameterManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The map view draws a tile of the stand-in server through the stand-in GL. */
@RunWith(RobolectricTestRunner.class)
public class VectorMapViewTest {
  @Rule
  public final FreshAppRule mFreshApp = new FreshAppRule();

  @Test
  public void drawsAServerTileThroughTheStandInGl() throws Exception {
    Activity activity = Robolectric.setupActivity(Activity.class);
    VectorGlobalState.initialize(activity, new String[] {VectorGlobalState.MAP_TILE_STORE},
        "DriveAbout", R.raw.tile_key);
    ParameterManager.initializeForTesting(activity);
    VectorMapView view = new VectorMapView(activity);
    VectorMapController controller = new VectorMapController(activity);
    view.setController(controller);
    // Over the stand-in's town, on its zoom 14 tiles.
    controller.animateTo(new CameraPosition(Point.fromE6(51004000, 10010000), 14.5f, 0, 0, 0), 0);
    activity.setContentView(view);

    final TileOverlay map = view.getRenderer().getVectorTileOverlay();
    final CountDownLatch tileDrawn = new CountDownLatch(1);
    view.attachInstrumentation(new RenderInstrumentation() {
      @Override
      protected void onEndOverlayDraw(GLOverlay overlay) {
        // Only the first tile is inspected, and only a GLVectorTile counts, so an overlay that
        // drew nothing or drew another kind of tile leaves the latch at one.
        if (overlay == map && !map.getTiles().isEmpty()
            && map.getTiles().get(0) instanceof GLVectorTile) {
          tileDrawn.countDown();
        }
      }

      @Override
      protected boolean onEndFrame() {
        return tileDrawn.getCount() == 0;
      }
    });
    SurfaceHolder holder = view.getHolder();
    // Robolectric's fake surface holder keeps the callbacks the view registered; calling created
    // and then changed, with a 480 by 800 size, mimics the system creating the drawing surface.
    for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
      callback.surfaceCreated(holder);
      callback.surfaceChanged(holder, PixelFormat.RGB_565, 480, 800);
    }

    boolean drawn = tileDrawn.await(20, TimeUnit.SECONDS);
    view.close();
    assertTrue("no server tile was drawn", drawn);
  }
}
