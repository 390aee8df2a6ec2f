/*
 * Every static method passes its arguments unchanged to one platform routine and returns that
 * routine's result as it is. No state is kept between calls, so they can be called in any order.
 */
package com.google.android.hiddenclasshack;

import android.content.ContentResolver;
import android.opengl.Visibility;

import com.google.android.net.GoogleHttpClient;

import org.apache.harmony.luni.util.Util;
import org.apache.http.client.HttpClient;

// Thin wrappers around hidden platform classes, so callers only depend
// on this class.

public class HiddenClassHack {

  /**
   * Offsets, lengths and array sizes are not checked here, so any validation or exception comes
   * from the platform routine.
   */
  public static int visibilityTest(float[] frustum, int frustumOffset,
                                   float[] vertices,
                                   int verticesOffset,
                                   char[] indices,
                                   int indicesOffset,
                                   int indicesLength) {
    return Visibility.visibilityTest(frustum, frustumOffset, vertices, verticesOffset,
                                     indices, indicesOffset, indicesLength);
  }

  public static int frustumCullSpheres(float[] m, int mOffset,
                                   float[] vertices, int vertOffset,
                                   int vertCount,
                                   int[] results,
                                   int resultOffset,
                                   int countLimit) {
    return Visibility.frustumCullSpheres(m, mOffset, vertices, vertOffset,
                                     vertCount, results, resultOffset, countLimit);
  }

  public static void computeBoundingSphere(
          float[] vertices, int verticesOffset,
          int verticesLength, float[] resultCenterAndRadius, int resultOffset) {
          Visibility.computeBoundingSphere(vertices,
              verticesOffset, verticesLength, resultCenterAndRadius,
              resultOffset);
  }

  /**
   * A new client is built on every call, and callers only see it through the HttpClient interface.
   */
  public static HttpClient createGoogleHttpClient(ContentResolver resolver, String userAgent) {
    return new GoogleHttpClient(resolver, userAgent);
  }

  /**
   * The long comes back unconverted, so its meaning and its behaviour on bad input are set by the
   * platform parser.
   */
  public static long parseDate(String rawDate) {
    return Util.parseDate(rawDate);
  }
}
