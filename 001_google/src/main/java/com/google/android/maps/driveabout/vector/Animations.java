package com.google.android.maps.driveabout.vector;

import android.util.FloatMath;

import com.google.android.maps.driveabout.model.Point;

/**
 * Class with different sets of animation classes. These can be added to to provide
 * other animation behaviors.
 */
public class Animations {

  /**
   * Supports moving between two points.
   */
  public static class AnimatedPoint {
    /**
     * Each step halves the remaining distance, so motion eases out and ends exactly on the target.
     */
    protected boolean mNeedsAnimation;
    protected Point mCurrentPosition = new Point();
    protected Point mTargetPosition = new Point();

    public void step(GLState glState) {
      if (mNeedsAnimation) {
        // Requests another frame on every step until the target is reached.
        glState.forceRepaint();

        mCurrentPosition.setX(interpolate(mCurrentPosition.getX(), mTargetPosition.getX()));
        mCurrentPosition.setY(interpolate(mCurrentPosition.getY(), mTargetPosition.getY()));

        if (mCurrentPosition.equals(mTargetPosition)) {
          mNeedsAnimation = false;
        }
      }
    }

    public float getX() {
      return mCurrentPosition.getX();
    }

    public float getY() {
      return mCurrentPosition.getY();
    }

    /**
     * Sets the target point and indicates that an animation is desired.
     */
    public void set(int x, int y) {
      mTargetPosition.set(x, y);

      if (!mTargetPosition.equals(mCurrentPosition)) {
        mNeedsAnimation = true;
      }
    }

    /**
     * Moves the current point to a new location instantly without animation.
     * Doesn't change the target point.
     */
    public void setCurrent(int x, int y) {
      // Does not start an animation; if the target differs, a pending animation continues from
      // here.
      mCurrentPosition.set(x, y);
    }

    /**
     * Moves the current point to a new location instantly without animation.
     * Sets the target point to the same location to prevent future animation.
     */
    public void moveTo(int x, int y) {
      setCurrent(x, y);
      set(x, y);
      // Clears a flag that an earlier unfinished animation may have left set.
      mNeedsAnimation = false;
    }

    public boolean isAnimating() {
      return mNeedsAnimation;
    }

    public int interpolate(int oldPosition, int target) {
      // Integer division truncates toward zero, so a gap of 1 closes at once. E.g. 0 toward 10
      // goes 5, 8, 9, 10.
      return target - (target - oldPosition) / 2;
    }
  }

  /**
   * Moves between two points over a fixed time with sine easing.
   */
  public static class TimedAnimatedPoint extends AnimatedPoint {
    private final long mAnimationTime;
    private final Point mStartingPosition = new Point();

    private long mStartTime;
    private boolean mNewAnimation;

    public TimedAnimatedPoint(long animationTime) {
      mAnimationTime = animationTime;
    }

    @Override
    public void step(GLState glState) {
      // The start time is taken at the first step after set(), since the draw time is only
      // available here.
      if (mNewAnimation) {
        mStartTime = glState.getStartDrawTime();
        mNewAnimation = false;
      }
      if (mNeedsAnimation) {
        glState.forceRepaint();

        // 0 at the start and 1 after mAnimationTime ms, e.g. 150 ms into 300 ms gives 0.5.
        float progression = (float)(glState.getStartDrawTime() - mStartTime) / mAnimationTime;

        mCurrentPosition.setX(interpolate(mStartingPosition.getX(), mTargetPosition.getX(),
            progression));
        mCurrentPosition.setY(interpolate(mStartingPosition.getY(), mTargetPosition.getY(),
            progression));

        if (mCurrentPosition.equals(mTargetPosition)) {
          mNeedsAnimation = false;
        }
      }
    }

    @Override
    public void set(int x, int y) {
      // Starting from the current position lets a retarget mid-flight continue without a jump.
      mStartingPosition.set(mCurrentPosition.getX(), mCurrentPosition.getY());
      mTargetPosition.set(x, y);
      if (!mTargetPosition.equals(mCurrentPosition)) {
        mNewAnimation = true;
        mNeedsAnimation = true;
      }
    }

    public int interpolate(int start, int target, float progression) {
      // Clamping makes the last frame land exactly on the target, so the animation ends.
      if (progression >= 1) {
        return target;
      } else {
        // Use sine interpolation for a more natural motion.
        return target - (int)((target - start) *
            (1 - FloatMath.sin((float)(Math.PI/2 * progression))));
      }
    }
  }

  /**
   * Animation class for tappable objects to make them 'pop up' when tapped.
   * This class can be replicated for each tappable object to keep track of its
   * animation state.
   * A series of scales are hardcoded. A different set can be used to make it
   * smaller/larger scale, make it 'bounce up and down', etc. To make bigger,
   * just scale the values proportionally.
   */
  public static class PopUp {
    private static final int TIME_STEP = 8;
    private static final int LOG_TIME_STEP = 3;  // 2^LOG_TIME_STEP = TIME_STEP
    // 16.16 fixed-point scales, one per TIME_STEP ms: grow from nothing past
    // full size (65536), then settle back toward it.
    private static final int[] SCALE = {
        0, 164, 655, 1469, 2598, 4030, 5752, 7747, 9997, 12479,
        15169, 18042, 21071, 24224, 27474, 30787, 34133, 37478, 40792, 44041,
        47195, 50223, 53096, 55787, 58269, 60518, 62514, 64236, 65668, 66796,
        67610, 68102, 68266, 68102, 67610, 66796, 65668
    };
    /**
     * 37 entries of 8 ms each, 296 ms in all. Every index elapsedTime >> 3 below that is at most
     * 36.
     */
    private static final int TOTAL_TIME = SCALE.length * TIME_STEP;

    private long mFirstPaintTime;

    /**
     * Given the current time, returns the scale of the popup in 16.16 fixed
     * point (65536 is full size).
     */
    public int getScale(GLState glState) {
      // A first paint time of 0 means the animation has not started yet.
      if (mFirstPaintTime == 0L) {
        // First time - initialize.
        mFirstPaintTime = glState.getStartDrawTime();
        glState.forceRepaint();
        return 0;
      } else {
        // Calculate time change.
        int elapsedTime = (int)(glState.getStartDrawTime() - mFirstPaintTime);

        // A negative elapsed time also ends the animation at full size.
        if (elapsedTime < 0 || elapsedTime >= TOTAL_TIME) {
          // Done animating, so use a scale of 1.0.
          return 65536;
        }

        // Still animating.
        glState.forceRepaint();

        // Each entry covers TIME_STEP ms.
        return SCALE[elapsedTime >> LOG_TIME_STEP];
      }
    }
  }

  public static class OneSecondFadeIn {
    private long mFirstPaintTime;

    public int getOpacity(GLState glState) {
      if (mFirstPaintTime == 0L) {
        // First time - initialize.
        mFirstPaintTime = glState.getStartDrawTime();
        glState.forceRepaint();

        return 0;   // Hide first frame.
      } else {
        // Calculate time change.
        int deltaT = (int)(glState.getStartDrawTime() - mFirstPaintTime);
        if (deltaT < 0 || deltaT > 1000) {
          // Done animating, so use an alpha of 1.0.
          return 65536;
        }

        // Still animating.
        glState.forceRepaint();

        // 16.16 alpha that climbs linearly: 1000 ms * 64 = 64000, just under 65536, which is
        // returned after 1000 ms.
        return deltaT * 64;
      }
    }
  }

  public static class QuarterSecondFadeIn {
    private long mFirstPaintTime;

    public int getOpacity(GLState glState) {
      if (mFirstPaintTime == 0L) {
        // First time - initialize.
        mFirstPaintTime = glState.getStartDrawTime();
        glState.forceRepaint();

        return 0;   // Hide first frame.
      } else {
        // Calculate time change.
        int deltaT = (int)(glState.getStartDrawTime() - mFirstPaintTime);
        if (deltaT < 0 || deltaT > 250) {
          // Done animating, so use an alpha of 1.0.
          return 65536;
        }

        // Still animating.
        glState.forceRepaint();

        // 250 ms * 256 = 64000, just under full opacity (65536).
        return deltaT * 256;
      }
    }
  }

  public static class HalfSecondFadeIn {
    private long mFirstPaintTime;

    public int getOpacity(GLState glState) {
      if (mFirstPaintTime == 0L) {
        // First time - initialize.
        mFirstPaintTime = glState.getStartDrawTime();
        glState.forceRepaint();

        return 0;   // Hide first frame.
      } else {
        // Calculate time change.
        int deltaT = (int)(glState.getStartDrawTime() - mFirstPaintTime);
        if (deltaT < 0 || deltaT > 500) {
          // Done animating, so use an alpha of 1.0.
          return 65536;
        }

        // Still animating.
        glState.forceRepaint();

        // 500 ms * 128 = 64000, just under full opacity (65536).
        return deltaT * 128;
      }
    }
  }

  /**
   * Creates an animation that stays completely opaque for the specified delay
   * in milliseconds from the first paint, then fades out over 500 ms.
   */
  public static class DelayThenFadeOut {
    private long mFirstPaintTime;
    private final int mDelayTime;
    private final int mDelayAndFadeTime;

    public DelayThenFadeOut(int delayTime) {
      mDelayTime = delayTime;
      mDelayAndFadeTime = mDelayTime + 500;
    }

    public int getOpacity(GLState glState) {
      if (mFirstPaintTime == 0L) {
        // First time - initialize.
        mFirstPaintTime = glState.getStartDrawTime();
        glState.forceRepaint();

        // Unlike the fade-ins, the first frame is shown fully opaque.
        return 65536;
      } else {
        // Calculate time change.
        int deltaT = (int)(glState.getStartDrawTime() - mFirstPaintTime);
        if (deltaT < mDelayTime) {
          // Still within the delay, so stay fully opaque.
          glState.forceRepaint();
          return 65536;
        }
        if (deltaT > mDelayAndFadeTime) {
          // Done animating, so use an alpha of 0.0.
          return 0;
        }

        // Still animating.
        glState.forceRepaint();

        // Falls linearly from 64000 when the delay ends to 0 at delay + 500 ms.
        return 128 * (mDelayAndFadeTime - deltaT);
      }
    }
  }

  public static class LoadingSpinny {
    private static final int SPINNY_FRAMES = 11;
    private static final int ANIMATION_INTERVAL = 128;
    private static final float ANIMATION_ANGLE_DEGREE = 32;

    private long mSpinnyFrameUpdateTime;
    private int mCurrentFrame = 0;

    public float getSpinnyRotateAngle(GLState glState) {
      long currentTime = glState.getStartDrawTime();
      // Advances one frame every 128 ms. 11 frames of 32 degrees reach 320 degrees, then wrap to
      // 0.
      if (currentTime > mSpinnyFrameUpdateTime) {
        mSpinnyFrameUpdateTime = currentTime + ANIMATION_INTERVAL;
        mCurrentFrame++;
        if (mCurrentFrame >= SPINNY_FRAMES) {
          mCurrentFrame = 0;
        }
      }
      // Passes the next frame time, so a repaint is requested for when the angle changes.
      glState.forceRepaint(mSpinnyFrameUpdateTime);
      return mCurrentFrame * ANIMATION_ANGLE_DEGREE;
    }
  }

  public static class MyLocationBlink {
    private static final long ANIMATION_INTERVAL = 500;

    private long mBlinkStateUpdateTime;
    private boolean mBlinkEnabled = true;
    private boolean mBlinkStateOn = false;

    public boolean isBlinkStateOn(GLState glState) {
      if (mBlinkEnabled) {
        long currentTime = glState.getStartDrawTime();
        // Toggles every 500 ms while enabled.
        if (currentTime > mBlinkStateUpdateTime) {
          mBlinkStateUpdateTime = currentTime + ANIMATION_INTERVAL;
          mBlinkStateOn = !mBlinkStateOn;
        }
        glState.forceRepaint(mBlinkStateUpdateTime);
        return mBlinkStateOn;
      } else {
        // When disabled, this returns off and requests no repaint.
        return false;
      }
    }

    public boolean isBlinkEnabled() {
      return mBlinkEnabled;
    }

    public void setBlinkEnabled(boolean blinkEnabled) {
      mBlinkEnabled = blinkEnabled;
    }
  }
}
