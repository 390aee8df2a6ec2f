/*
 * Lists the calls a map controller can make on its view: asking for a redraw, attaching render and
 * frame-rate instrumentation, setting a draw mode, and adding or removing GL overlays.
 */
package com.google.android.maps.driveabout.vector;

import android.content.Context;

/*
 * Interface used to hook controller back to the view.
 */
public interface VectorMapViewInterface {
 void invalidate();
 void setController(VectorMapController c);
 Context getContext();
 void attachInstrumentation(RenderInstrumentation renderInstrumentation);
 void attachFpsInstrumentation(RenderInstrumentation fpsInstrumentation);
 void setDrawMode(int drawMode);
 void addOverlay(GLOverlay glOverlay);
 void removeOverlay(GLOverlay glOverlay);
}
