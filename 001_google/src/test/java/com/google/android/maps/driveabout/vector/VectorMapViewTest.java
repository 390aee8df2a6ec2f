package com.google.android.maps.driveabout.vector;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;

import com.google.android.maps.driveabout.util.ParameterManager;
import com.google.common.Config;
import com.google.common.android.AndroidConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VectorMapViewTest {
  @Test
  public void rendersAFrameThroughTheStandInGl() throws Exception {
    Activity activity = Robolectric.setupActivity(Activity.class);
    Config.setConfig(new AndroidConfig(activity));
    ParameterManager.initializeForTesting(activity);
    VectorMapView view = new VectorMapView(activity);
    view.setController(new VectorMapController(activity));
    activity.setContentView(view);

    final List<GLOverlay> drawn = new CopyOnWriteArrayList<GLOverlay>();
    final CountDownLatch frameEnded = new CountDownLatch(1);
    view.attachInstrumentation(new RenderInstrumentation() {
      @Override
      protected void onEndOverlayDraw(GLOverlay overlay) {
        drawn.add(overlay);
      }

      @Override
      protected boolean onEndFrame() {
        frameEnded.countDown();
        return true;
      }
    });
    SurfaceHolder holder = view.getHolder();
    for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
      callback.surfaceCreated(holder);
      callback.surfaceChanged(holder, PixelFormat.RGB_565, 480, 800);
    }

    assertTrue("no frame was drawn", frameEnded.await(20, TimeUnit.SECONDS));
    view.close();
    assertTrue(drawn.contains(view.getRenderer().getVectorTileOverlay()));
    assertTrue(drawn.contains(view.getRenderer().getHudOverlay()));
  }
}
