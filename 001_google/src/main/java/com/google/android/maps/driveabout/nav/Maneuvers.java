package com.google.android.maps.driveabout.nav;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.google.android.maps.driveabout.app.R;

/**
 * This class encapsulates information about how Directions data maps to maneuver
 * images.
 */
public class Maneuvers {
  private static final int NO_IMAGE = 0;

  /**
   * Mapping from maneuvers to images. Entries are checked in order and the first
   * matching one is used.
   */
  private static final Maneuver[] MANEUVER_TABLE = {
      new Maneuver(1, 0, R.drawable.maneuver_depart),
      new Maneuver(16, 0, R.drawable.maneuver_arrive),
      new Maneuver(2, 0, R.drawable.maneuver_straight),
      new Maneuver(3, 1, R.drawable.maneuver_slight, true),
      new Maneuver(3, 2, R.drawable.maneuver_slight),
      new Maneuver(4, 1, R.drawable.maneuver_turn, true),
      new Maneuver(4, 2, R.drawable.maneuver_turn),
      new Maneuver(5, 1, R.drawable.maneuver_sharp, true),
      new Maneuver(5, 2, R.drawable.maneuver_sharp),
      new Maneuver(6, 2, R.drawable.maneuver_uturn, true),
      new Maneuver(6, 0, R.drawable.maneuver_uturn),
      new Maneuver(7, 1, R.drawable.maneuver_ramp, true),
      new Maneuver(7, 0, R.drawable.maneuver_ramp),
      new Maneuver(8, 2, R.drawable.maneuver_ramp),
      new Maneuver(8, 1, R.drawable.maneuver_ramp, true),
      new Maneuver(8, 0, R.drawable.maneuver_ramp),
      new Maneuver(9, 1, R.drawable.maneuver_fork, true),
      new Maneuver(9, 2, R.drawable.maneuver_fork),
      new Maneuver(10, 0, R.drawable.maneuver_type_10),
      new Maneuver(11, 1, R.drawable.maneuver_keep, true),
      new Maneuver(11, 0, R.drawable.maneuver_keep),

      /* Roundabouts, chosen by the maximum turn angle */
      new RoundaboutManeuver(1, 67, R.drawable.maneuver_roundabout_67, true),
      new RoundaboutManeuver(1, 112, R.drawable.maneuver_roundabout_112, true),
      new RoundaboutManeuver(1, 157, R.drawable.maneuver_roundabout_157, true),
      new RoundaboutManeuver(1, 202, R.drawable.maneuver_roundabout_202, true),
      new RoundaboutManeuver(1, 247, R.drawable.maneuver_roundabout_247, true),
      new RoundaboutManeuver(1, 292, R.drawable.maneuver_roundabout_292, true),
      new RoundaboutManeuver(1, 360, R.drawable.maneuver_roundabout_360, true),

      new RoundaboutManeuver(0, 67, R.drawable.maneuver_roundabout_67),
      new RoundaboutManeuver(0, 112, R.drawable.maneuver_roundabout_112),
      new RoundaboutManeuver(0, 157, R.drawable.maneuver_roundabout_157),
      new RoundaboutManeuver(0, 202, R.drawable.maneuver_roundabout_202),
      new RoundaboutManeuver(0, 247, R.drawable.maneuver_roundabout_247),
      new RoundaboutManeuver(0, 292, R.drawable.maneuver_roundabout_292),
      new RoundaboutManeuver(0, 360, R.drawable.maneuver_roundabout_360),

      new Maneuver(12, 1, R.drawable.maneuver_keep, true),
      new Maneuver(12, 0, R.drawable.maneuver_keep),
      new Maneuver(17, 1, R.drawable.maneuver_type_17, true),
      new Maneuver(17, 0, R.drawable.maneuver_type_17),
      new Maneuver(13, 0, R.drawable.maneuver_straight),
      new Maneuver(14, 0, R.drawable.maneuver_ferry), };

  private Maneuvers() {
  }

  static Maneuver findManeuver(Step step) {
    int type = step.getType();
    int turn = step.getTurnSide();
    int turnAngle = step.getTurnAngle();

    // The first matching entry wins, so table order is a rule. Side-specific entries come before
    // the side-0 catch-alls. Roundabout entries run from the smallest maximum angle up, so an
    // angle of 100 stops at the 112 entry rather than 360.
    for (int i = 0; i < MANEUVER_TABLE.length; i++) {
      if (MANEUVER_TABLE[i].matches(type, turn, turnAngle))
        return MANEUVER_TABLE[i];
    }
    // Null means the step has no table entry; isKnownManeuver and getDrawable both key off it.
    return null;
  }

  /**
   * Checks whether the maneuver corresponding to a direction step is known to
   * the client app.
   * 
   * @param step the direction step to check against the client app mapping
   * 
   * @return {@code true} if the maneuver is known, otherwise {@code false}
   */
  public static boolean isKnownManeuver(Step step) {
    return (findManeuver(step) != null);
  }

  /**
   * Gets a drawable to use for the given maneuver.
   * 
   * @param context The context to use for getting resources to create the
   *        drawable
   * @param step The direction step containing the maneuver data
   * 
   * @return The drawable for the maneuver
   */
  public static Drawable getDrawable(Context context, Step step) {
    Maneuver m = findManeuver(step);
    if ( m != null ) {
      return m.getDrawable(context);
    }
    else {
      // Steps with no entry get the same unknown-maneuver image that the constructor uses in place
      // of NO_IMAGE.
      return context.getResources().getDrawable(R.drawable.maneuver_unknown);
    }
  }

  /**
   * Matches a direction step to the image corresponding to it
   *
   * <p>
   * Some maneuvers such as roundabouts will have images corresponding to the
   * angle of the turn.
   *
   */
  static class Maneuver {
    private final int mType; // maneuver type
    private final int mTurnSide; // turn side, 0 matches any side
    private final int mImageResource; // resource ID for maneuver image

    private final boolean mFlipImage; // does image resource need to be flipped

    /**
     * Constructor. No image flipping
     *
     * @param type Maneuver type
     * @param turnSide Turn side
     * @param imageResource Image to be shown
     */
    public Maneuver(int type, int turnSide, int imageResource) {
      this(type, turnSide, imageResource, false);
    }

    /**
     * Constructor with image flipping
     *
     * @param type Maneuver type
     * @param turnSide Turn side
     * @param imageResource Image to be shown
     * @param flipImage Whether image needs to be flipped (same set of images
     *                  used for left and right maneuvers)
     */
    public Maneuver(int type, int turnSide, int imageResource, boolean flipImage) {
      this.mType = type;
      this.mTurnSide = turnSide;
      this.mFlipImage = flipImage;
      
      // NO_IMAGE is replaced by the unknown-maneuver image, so getImageResource never returns 0.
      if (imageResource != NO_IMAGE) {
        mImageResource = imageResource;
      }
      else {
        // fall back to the image for unknown maneuvers
        mImageResource = R.drawable.maneuver_unknown;
      }
    }

    /**
     * Does this direction step match the object maneuver
     * 
     * @param type Maneuver type
     * @param side Turn side
     * @param angle Turn angle for roundabouts
     * @return true if the step matches this maneuver
     */
    public boolean matches(int type, int side, int angle) {
      // A table side of 0 matches any step side, while a step with side 0 matches only such
      // entries. The angle is ignored here.
      return ( mType == type ) &&
             ( ( mTurnSide == 0 ) || mTurnSide == side );
    }

    /**
     * Returns a drawable for the given maneuver
     *
     * @param context The context to use for getting resources
     * @return The drawable corresponding to the maneuver
     */
    public Drawable getDrawable(Context context) {
      return new ManeuverDrawable(context, this);
    }

    int getImageResource() {
      return mImageResource;
    }

    boolean isFlipImage() {
      return mFlipImage;
    }
  }

  /**
   * In case of a ROUNDABOUT maneuver a range of images may be to represent
   * the maneuver
   */
  static class RoundaboutManeuver extends Maneuver  {
    private final int mMaxAngle;

    public RoundaboutManeuver ( int side, int maxAngle, int image ) {
      this( side, maxAngle, image, false );
    }

    public RoundaboutManeuver ( int side, int maxAngle, int image, boolean flip ) {
      // Key the map only on the side as the angle is flexible
      super( 12, side, image, flip );
      this.mMaxAngle = maxAngle;
    }

    /** See Maneuver class */
    public boolean matches(int dirStepType, int dirStepSide, int angle ) {
      // A negative angle, or one above this entry's maximum, never matches here. The step then
      // falls through to the plain type-12 entries after the roundabout block.
      return ( angle >= 0 && angle <= mMaxAngle ) &&
              super.matches(dirStepType, dirStepSide, angle);
    }
  }

  /**
   * ManeuverDrawable holds an image corresponding to a maneuver. If the image
   * needs to be mirrored, the draw routine can be turned on (mFlipImage) to do
   * this automatically. Without this, we would be storing double the number of
   * images actually necessary.
   */
  static class ManeuverDrawable extends Drawable {
    private final Maneuver mManeuver;
    private final Drawable mDrawable;

    /**
     * Constructor
     *
     * @param context The context to use for getting resources
     * @param maneuver The maneuver to draw
     */
    public ManeuverDrawable(Context context, Maneuver maneuver) {
      mManeuver = maneuver;
      mDrawable = context.getResources().getDrawable(mManeuver.mImageResource);
    }

    /** Override - see parent class. */
    protected void onBoundsChange(Rect bounds) {
     super.onBoundsChange(bounds);
     // Drawing is delegated to the wrapped drawable, so it must carry the same bounds.
     mDrawable.setBounds(bounds);
    }
    
    /** Override - see parent class. */
    public void draw(Canvas canvas) {
      if ( mManeuver.mFlipImage ) {
        // Saving and restoring keeps the mirror transform from affecting whatever is drawn on this
        // canvas afterwards.
        canvas.save();
        // Translating by the width and then scaling x by -1 mirrors horizontally. With a width of
        // 48, x = 0 lands at 48 and x = 48 lands at 0.
        canvas.translate(mDrawable.getBounds().width(), 0);
        canvas.scale(-1, 1);
        mDrawable.draw(canvas);
        canvas.restore();
      } else {
        mDrawable.draw(canvas);
      }
    }

    /** Override - see parent class */
    public int getOpacity() {
      return mDrawable.getOpacity();
    }

    /** Override - see parent class */
    public void setAlpha(int alpha) {
      mDrawable.setAlpha(alpha);
    }

    /** Override - see parent class */
    public void setColorFilter(ColorFilter cf) {
      mDrawable.setColorFilter(cf);
    }
    
    /** Override - see parent class */
    public boolean equals(Object o) {
      // Maneuver does not override equals, so two drawables are equal only when built from the
      // same table entry. hashCode follows the same entry.
      return (o instanceof ManeuverDrawable &&
              ((ManeuverDrawable) o).mManeuver.equals(this.mManeuver));
    }
    
    public int hashCode() {
      return mManeuver.hashCode();
    }

    boolean isFlipped() {
      return mManeuver.mFlipImage;
    }
  }
}
