// Stand-in for the GPU's OpenGL ES 1.1 driver, which Robolectric cannot run: a GL10/GL11 that
// accepts every call and draws nothing. Owned by the stand-in EGLContextImpl.
package stubs.robolectric;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Answers GL calls without drawing: texture and buffer ids are handed out from a counter,
 * glGetString reports OpenGL ES 1.1, glGetIntegerv answers the limits a renderer asks for,
 * glGetError reports no error, and every other call does nothing and returns 0 or false.
 */
public class StandInGL implements InvocationHandler {
  static final String VERSION = "OpenGL ES-CM 1.1 stand-in";
  static final int MAX_TEXTURE_SIZE = 2048;
  static final int MAX_LINE_WIDTH = 16;

  private int mNextId = 1;

  /** Returns a new GL that is both a {@link GL10} and a {@link GL11}. */
  public static GL create() {
    return (GL) Proxy.newProxyInstance(StandInGL.class.getClassLoader(),
        new Class<?>[] {GL11.class}, new StandInGL());
  }

  @Override
  public synchronized Object invoke(Object proxy, Method method, Object[] args) {
    String name = method.getName();
    if (method.getDeclaringClass() == Object.class) {
      return name.equals("equals") ? proxy == args[0]
          : name.equals("hashCode") ? System.identityHashCode(proxy) : "StandInGL";
    }
    if (name.equals("glGenTextures") || name.equals("glGenBuffers")) {
      int n = (Integer) args[0];
      for (int i = 0; i < n; i++) {
        put(args, i, mNextId++);
      }
    } else if (name.equals("glGetIntegerv")) {
      int pname = (Integer) args[0];
      if (pname == GL10.GL_MAX_TEXTURE_SIZE) {
        put(args, 0, MAX_TEXTURE_SIZE);
      } else if (pname == GL10.GL_ALIASED_LINE_WIDTH_RANGE
          || pname == GL10.GL_ALIASED_POINT_SIZE_RANGE) {
        put(args, 0, 1);
        put(args, 1, MAX_LINE_WIDTH);
      } else if (pname == GL10.GL_MAX_TEXTURE_UNITS) {
        put(args, 0, 2);
      }
    } else if (name.equals("glGetString")) {
      return (Integer) args[0] == GL10.GL_VERSION ? VERSION : "";
    } else if (name.equals("glIsTexture") || name.equals("glIsBuffer")) {
      int id = (Integer) args[0];
      return id > 0 && id < mNextId;
    }
    return defaultValue(method.getReturnType());
  }

  /** Writes {@code value} at {@code index} of the int[] (with offset) or IntBuffer in args[1]. */
  private static void put(Object[] args, int index, int value) {
    if (args[1] instanceof int[]) {
      ((int[]) args[1])[(Integer) args[2] + index] = value;
    } else {
      IntBuffer buffer = (IntBuffer) args[1];
      buffer.put(buffer.position() + index, value);
    }
  }

  private static Object defaultValue(Class<?> type) {
    if (type == boolean.class) {
      return false;
    } else if (type == int.class) {
      return 0;
    } else if (type == float.class) {
      return 0f;
    }
    return null;
  }
}
