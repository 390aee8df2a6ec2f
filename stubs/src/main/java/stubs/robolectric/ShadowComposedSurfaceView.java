// Stand-in for the device's compositor, which gives a SurfaceView its surface: Robolectric's
// SurfaceView never calls its SurfaceHolder callbacks. Registered in robolectric.properties.
package stubs.robolectric;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * A SurfaceView whose surface exists while the view is attached, shown and laid out, as on a
 * device: its holder's callbacks hear surfaceCreated, then surfaceChanged with the view's size
 * on each resize, and surfaceDestroyed when it is hidden or detached.
 */
@Implements(SurfaceView.class)
public class ShadowComposedSurfaceView extends ShadowSurfaceView {
  @RealObject private SurfaceView mView;
  private boolean mCreated;
  private int mWidth;
  private int mHeight;

  /** Runs whenever the platform would revise the surface (layout, visibility). */
  @Implementation
  protected void updateSurface() {
    boolean show = mView.isAttachedToWindow() && mView.isShown()
        && mView.getWidth() > 0 && mView.getHeight() > 0;
    FakeSurfaceHolder holder = getFakeSurfaceHolder();
    if (!show) {
      destroy();
      return;
    }
    if (!mCreated) {
      mCreated = true;
      for (SurfaceHolder.Callback callback : callbacks()) {
        callback.surfaceCreated(holder);
      }
    }
    if (mWidth != mView.getWidth() || mHeight != mView.getHeight()) {
      mWidth = mView.getWidth();
      mHeight = mView.getHeight();
      holder.emitSurfaceChanged(holder.getRequestedFormat(), mWidth, mHeight);
    }
  }

  @Implementation
  protected void onDetachedFromWindow() {
    destroy();
    reflector(SurfaceViewReflector.class, mView).onDetachedFromWindow();
  }

  private void destroy() {
    if (mCreated) {
      mCreated = false;
      mWidth = 0;
      mHeight = 0;
      for (SurfaceHolder.Callback callback : callbacks()) {
        callback.surfaceDestroyed(getFakeSurfaceHolder());
      }
    }
  }

  /** A copy: a callback may remove itself. */
  private SurfaceHolder.Callback[] callbacks() {
    return getFakeSurfaceHolder().getCallbacks().toArray(new SurfaceHolder.Callback[0]);
  }

  /** The platform's own SurfaceView methods. */
  @ForType(SurfaceView.class)
  interface SurfaceViewReflector {
    @Direct
    void onDetachedFromWindow();
  }
}
