// Stand-in for the native code behind android.opengl.Visibility, which Robolectric cannot run:
// a shadow doing the same frustum geometry in Java. Registered in robolectric.properties.
package stubs.robolectric;

import android.opengl.Visibility;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Frustum tests on OpenGL column-major model-view-projection matrices.
 */
@Implements(Visibility.class)
public class ShadowVisibility {

  /**
   * Tests an indexed triangle list against the frustum of {@code ws}.
   *
   * @return 1 if every vertex is inside, -1 if every triangle is outside, 0 otherwise
   */
  @Implementation
  protected static int visibilityTest(float[] ws, int wsOffset, float[] positions,
      int positionsOffset, char[] indices, int indicesOffset, int indexCount) {
    boolean allInside = true;
    boolean anyVisible = false;
    float[] clip = new float[4];
    for (int t = 0; t + 2 < indexCount; t += 3) {
      int outsideAll = 0x3f;
      for (int v = 0; v < 3; v++) {
        int p = positionsOffset + 3 * indices[indicesOffset + t + v];
        transform(ws, wsOffset, positions[p], positions[p + 1], positions[p + 2], clip);
        int outside = outcode(clip);
        allInside &= outside == 0;
        outsideAll &= outside;
      }
      anyVisible |= outsideAll == 0;
    }
    if (allInside) {
      return 1;
    }
    return anyVisible ? 0 : -1;
  }

  /**
   * Writes the indices of the spheres (x, y, z, radius) that meet the frustum of {@code m}.
   *
   * @return how many spheres meet it, which may be more than were written
   */
  @Implementation
  protected static int frustumCullSpheres(float[] m, int mOffset, float[] spheres,
      int spheresOffset, int spheresCount, int[] results, int resultsOffset,
      int resultsCapacity) {
    float[][] planes = new float[6][4];
    for (int i = 0; i < 3; i++) {
      for (int c = 0; c < 4; c++) {
        float row3 = m[mOffset + 4 * c + 3];
        float rowI = m[mOffset + 4 * c + i];
        planes[2 * i][c] = row3 + rowI;
        planes[2 * i + 1][c] = row3 - rowI;
      }
    }
    int visible = 0;
    for (int s = 0; s < spheresCount; s++) {
      int o = spheresOffset + 4 * s;
      boolean inside = true;
      for (float[] plane : planes) {
        float length = (float) Math.sqrt(
            plane[0] * plane[0] + plane[1] * plane[1] + plane[2] * plane[2]);
        float distance = (plane[0] * spheres[o] + plane[1] * spheres[o + 1]
            + plane[2] * spheres[o + 2] + plane[3]) / length;
        if (distance < -spheres[o + 3]) {
          inside = false;
          break;
        }
      }
      if (inside) {
        if (visible < resultsCapacity) {
          results[resultsOffset + visible] = s;
        }
        visible++;
      }
    }
    return visible;
  }

  /**
   * Writes a sphere (x, y, z, radius) around {@code positionsCount} points, centred on their box.
   */
  @Implementation
  protected static void computeBoundingSphere(float[] positions, int positionsOffset,
      int positionsCount, float[] sphere, int sphereOffset) {
    if (positionsCount < 1) {
      throw new IllegalArgumentException("positionsCount < 1");
    }
    float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
    float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
    for (int i = 0; i < positionsCount; i++) {
      for (int a = 0; a < 3; a++) {
        float value = positions[positionsOffset + 3 * i + a];
        min[a] = Math.min(min[a], value);
        max[a] = Math.max(max[a], value);
      }
    }
    float[] centre = new float[3];
    for (int a = 0; a < 3; a++) {
      centre[a] = (min[a] + max[a]) / 2;
    }
    float radiusSquared = 0;
    for (int i = 0; i < positionsCount; i++) {
      float sum = 0;
      for (int a = 0; a < 3; a++) {
        float d = positions[positionsOffset + 3 * i + a] - centre[a];
        sum += d * d;
      }
      radiusSquared = Math.max(radiusSquared, sum);
    }
    System.arraycopy(centre, 0, sphere, sphereOffset, 3);
    sphere[sphereOffset + 3] = (float) Math.sqrt(radiusSquared);
  }

  private static void transform(float[] m, int offset, float x, float y, float z, float[] out) {
    for (int r = 0; r < 4; r++) {
      out[r] = m[offset + r] * x + m[offset + 4 + r] * y + m[offset + 8 + r] * z
          + m[offset + 12 + r];
    }
  }

  /** One bit for each clip plane the point lies beyond. */
  private static int outcode(float[] clip) {
    float w = clip[3];
    int code = 0;
    for (int a = 0; a < 3; a++) {
      if (clip[a] < -w) {
        code |= 1 << (2 * a);
      }
      if (clip[a] > w) {
        code |= 2 << (2 * a);
      }
    }
    return code;
  }
}
