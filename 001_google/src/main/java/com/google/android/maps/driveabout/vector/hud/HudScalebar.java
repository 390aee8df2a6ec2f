/*
 * Draws a two-part map scale bar: an imperial bracket with ticks rising above a shared baseline, a
 * metric bracket with ticks hanging below it, and a text label for each. updateCamera recomputes
 * pixels per meter, and updateScale then chooses a round distance from the scale tables and sets
 * each bar's pixel length and label text. A changed label releases its texture, and the next draw
 * rebuilds it lazily with the GL state in hand. The bars scale one shared unit-width rectangle
 * horizontally, and onHudEvent retargets an animated origin that draw steps each frame.
 */
package com.google.android.maps.driveabout.vector.hud;

import android.content.res.Resources;
import android.graphics.Color;

import com.google.android.maps.driveabout.app.R;
import com.google.android.maps.driveabout.vector.Animations;
import com.google.android.maps.driveabout.vector.Camera;
import com.google.android.maps.driveabout.vector.GLState;
import com.google.android.maps.driveabout.vector.IndexBuffer;
import com.google.android.maps.driveabout.vector.TexCoordBuffer;
import com.google.android.maps.driveabout.vector.TextGenerator;
import com.google.android.maps.driveabout.vector.Texture;
import com.google.android.maps.driveabout.vector.VertexBuffer;
import com.google.common.util.ScaleConstants;
import com.google.common.util.text.TextUtil;
import com.google.googlenav.GmmSettings;
import com.google.googlenav.Messages;

import javax.microedition.khronos.opengles.GL10;

public class HudScalebar extends GLHudElement {

  private static final int ANIMATION_TIME_MS = 150;

  // Pixel offset from the bottom left corner of the MapView.
  private static final int ORIGIN_X = 10;
  private static final int ORIGIN_Y = 20;

  // When we have a button at the bottom of the MapView, move the scalebar up.
  private static final int BUTTON_HEIGHT = 60;

  // Height in pixels of the scalebar.
  private static final float SCALE_HEIGHT = 15;

  /**
   * Stays 0 until the first updateCamera while the scale bar is enabled; draw skips rendering
   * until then.
   */
  private double mPixelsPerMeter;
  // Maximum width in pixels of the scalebar.
  private int mMaxWidthPx;

  // Text bar labels
  private String mMetricLabel = null;
  private String mImperialLabel = null;
  /**
   * A null texture means the label must be rendered again; the draw after any label change
   * rebuilds it.
   */
  private Texture mImperialTexture;
  private Texture mMetricTexture;
  private float[] mImperialDimensions;
  private float[] mMetricDimensions;
  private float mFontSize;
  /**
   * Bar length in pixels, applied as the x scale of the unit-width vertices.
   */
  private float mImperialScaleFactor;
  private float mMetricScaleFactor;
  private final TexCoordBuffer mImperialTexCoord;
  private final TexCoordBuffer mMetricTexCoord;
  /**
   * Target is set from onHudEvent and advanced by step in drawScale, so the bar glides over 150 ms
   * instead of jumping.
   */
  private volatile Animations.AnimatedPoint mOrigin;
  private final TextGenerator mTextGenerator = new TextGenerator();

  // The vertex buffer used for all the bar shapes.
  private static VertexBuffer sVertexBuffer = new VertexBuffer(4);

  // These are points in the vertex buffer that when used with glScale
  // will form each of the shapes.
  private static IndexBuffer sImperialIndices = new IndexBuffer(6);
  private static IndexBuffer sMetricIndices = new IndexBuffer(6);
  private static IndexBuffer sPointIndices = new IndexBuffer(4);

  // Build the basic shapes into the vertex buffer.
  static {
    // Corners (0,0), (0,H), (1,0) and (1,H) with H = SCALE_HEIGHT; width 1 lets glScalef on x
    // stretch the shape to any pixel length while the height stays 15.
    sVertexBuffer.addVertexFloat(0, 0, 0);
    sVertexBuffer.addVertexFloat(0, SCALE_HEIGHT, 0);
    sVertexBuffer.addVertexFloat(1, 0, 0);
    sVertexBuffer.addVertexFloat(1, SCALE_HEIGHT, 0);

    // Make the imperial shape.
    sImperialIndices.addLineSegmentIndices((short) 1, (short) 0);
    sImperialIndices.addLineSegmentIndices((short) 0, (short) 2);
    sImperialIndices.addLineSegmentIndices((short) 2, (short) 3);

    // Make the metric shape.
    sMetricIndices.addLineSegmentIndices((short) 0, (short) 1);
    sMetricIndices.addLineSegmentIndices((short) 1, (short) 3);
    sMetricIndices.addLineSegmentIndices((short) 3, (short) 2);


    // This can be used to make rounded corners.
    sPointIndices.addIndex((short) 0);
    sPointIndices.addIndex((short) 1);
    sPointIndices.addIndex((short) 2);
    sPointIndices.addIndex((short) 3);
  }

  public HudScalebar(Resources resources) {
    mFontSize = resources.getDimensionPixelSize(R.dimen.scalebar_font_size);
    mMaxWidthPx = resources.getDimensionPixelSize(R.dimen.scalebar_max_width);
    mImperialTexCoord = new TexCoordBuffer(8);
    mMetricTexCoord = new TexCoordBuffer(8);

    mOrigin = new Animations.TimedAnimatedPoint(ANIMATION_TIME_MS);
    mOrigin.moveTo(ORIGIN_X, ORIGIN_Y);
  }

  @Override
  public void draw(GLState glState, Camera camera, int drawMode, int pass) {
    // Nothing is drawn while disabled or before a scale has been computed, so the textures and bar
    // lengths are never read uninitialised.
    if (!isEnabled() || (mPixelsPerMeter == 0.0)) return;

    GL10 gl = glState.gl();
    if (mImperialTexture == null) {
      mImperialTexture =
          mTextGenerator.getTextureForText(glState,
              mImperialLabel,
              TextGenerator.FONT_NORMAL,
              mFontSize,
              Color.BLACK, // black
              Color.WHITE, // white
              0);

      mImperialDimensions =
          mTextGenerator.getTextDimensions(mImperialLabel,
              TextGenerator.FONT_NORMAL,
              mFontSize,
              true);

      // Texture coordinates cover only the used region (0..s, 0..t), because the texture can be
      // larger than the rendered text.
      mImperialTexCoord.clear();
      float s = mImperialTexture.getMaxTexX();
      float t = mImperialTexture.getMaxTexY();
      mImperialTexCoord.addTexCoordFloat(0, 0);
      mImperialTexCoord.addTexCoordFloat(0, t);
      mImperialTexCoord.addTexCoordFloat(s, 0);
      mImperialTexCoord.addTexCoordFloat(s, t);
    }

    if (mMetricTexture == null) {
      mMetricTexture =
          mTextGenerator.getTextureForText(glState,
              mMetricLabel,
              TextGenerator.FONT_NORMAL,
              mFontSize,
              Color.BLACK, // black
              Color.WHITE, // white
              0);
      mMetricDimensions =
          mTextGenerator.getTextDimensions(mMetricLabel,
              TextGenerator.FONT_NORMAL,
              mFontSize,
              true);

      mMetricTexCoord.clear();
      float s = mMetricTexture.getMaxTexX();
      float t = mMetricTexture.getMaxTexY();
      mMetricTexCoord.addTexCoordFloat(0, 0);
      mMetricTexCoord.addTexCoordFloat(0, t);
      mMetricTexCoord.addTexCoordFloat(s, 0);
      mMetricTexCoord.addTexCoordFloat(s, t);
    }

    gl.glPushMatrix();
    drawScale(glState, camera);
    gl.glPopMatrix();
  }

  void drawScale(GLState glState, Camera camera) {
    GL10 gl = glState.gl();

    // Origin must be stepped before translating, so this frame uses the current animated position.
    mOrigin.step(glState);
    gl.glTranslatef(mOrigin.getX(), mOrigin.getY(), 0);

    // Labels go first, so the bars drawn afterwards sit on top of the text boxes.
    drawLabels(glState);

    // Rebound here because drawLabels left UNIT_SQUARE_STRIP bound as the vertex buffer.
    sVertexBuffer.bind(glState);

    // Draw the background with a wide white bar behind a thin shadow bar.
    drawBars(glState, 5, 1.0f, 1.0f, 1.0f, 0.2f, true); // transparent white
    drawBars(glState, 3, 0.0f, 0.0f, 0.0f, 1.0f, true); // solid black

  }

  private void drawLabels(GLState glState) {
    GL10 gl = glState.gl();

    // Draw imperial text label.
    gl.glPushMatrix();
    glState.enableTextures();
    gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
    VertexBuffer.UNIT_SQUARE_STRIP.bind(glState);
    mImperialTexCoord.bind(glState);
    
    // Move the box in so it doesn't overlap the tick mark.
    gl.glTranslatef(2.0f, 0.0f, 0.0f);
    
    // The strip is a unit square, so scaling by the text's pixel width and height sizes the quad
    // to the label.
    gl.glScalef(mImperialDimensions[0], mImperialDimensions[1], 1f);
    mImperialTexture.bind(gl);
    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

    // Draw metric text label.
    gl.glPopMatrix();
    gl.glPushMatrix();
    VertexBuffer.UNIT_SQUARE_STRIP.bind(glState);
    mMetricTexCoord.bind(glState);
    // Puts the metric label one and a half font heights lower; with a 12 px font it sits 18 px
    // below the imperial label.
    gl.glTranslatef(2.0f, -(1.5f * mFontSize), 0.0f);
    gl.glScalef(mMetricDimensions[0], mMetricDimensions[1], 1f);
    mMetricTexture.bind(gl);
    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

    // Textures are turned off so the bars that follow draw in flat colour.
    glState.disableTextures();
    gl.glPopMatrix();
  }

  private void drawBars(GLState glState,
                        int lineWidth,
                        float r,
                        float g,
                        float b,
                        float a,
                        boolean drawResizeControls) {
    GL10 gl = glState.gl();
    gl.glPushMatrix();

    gl.glColor4f(r, g, b, a);
    gl.glLineWidth(lineWidth);
    gl.glPointSize(lineWidth);

    // x only: for 100 ft at 0.5 px/m this is 0.5 / 3.2808399 * 100, about 15.2 px.
    gl.glScalef(mImperialScaleFactor, 1.0f, 1.0f);
    sImperialIndices.draw(glState, GL10.GL_LINE_STRIP);
    if (drawResizeControls) sPointIndices.draw(glState, GL10.GL_POINTS);
    gl.glPopMatrix();

    gl.glPushMatrix();
    gl.glScalef(mMetricScaleFactor, 1.0f, 1.0f);
    // Applied after the x-only scale, so y stays in pixels and the metric bracket moves down
    // exactly SCALE_HEIGHT.
    gl.glTranslatef(0.0f, -SCALE_HEIGHT, 0.0f);
    sMetricIndices.draw(glState, GL10.GL_LINE_STRIP);
    if (drawResizeControls) sPointIndices.draw(glState, GL10.GL_POINTS);
    gl.glPopMatrix();
  }

  private void releaseTextures() {
    if (mImperialTexture != null) {
      mImperialTexture.releaseRef();
      mImperialTexture = null;
    }

    if (mMetricTexture != null) {
      mMetricTexture.releaseRef();
      mMetricTexture = null;
    }
  }

  @Override
  public boolean updateCamera(Camera camera) {
    // Bar lengths are refreshed only while enabled; otherwise the old values stay until the next
    // enabled update.
    if (isEnabled()) {
      // Calculate the size of a pixel so we can give the scalebar sizes
      // in meters and feet.
      mPixelsPerMeter =
          camera.getCenter().worldUnitsPerMeter()
              / camera.getPixelSize();

      // This updates the scalebar sizes and text labels.
      updateScale();
    }
    return super.updateCamera(camera);
  }

  public boolean isEnabled() {
    GmmSettings settings = GmmSettings.getInstance();
    // Read from global settings on each call, so a settings change takes effect on the next frame;
    // either flag enables the bar.
    return settings.isScaleEnabled() || settings.isTabletEnabled();
  }

  @Override
  public void onRemovedFromView() {
    releaseTextures();
    mTextGenerator.releaseTextures();
  }

  /**
   * Update width of the scale bar and the text content.
   */
  private void updateScale() {
    // Calculate the maximum distances
    double maximumDistanceMeters = mMaxWidthPx / mPixelsPerMeter;
    // 3.2808399 feet per meter; the longest bar that fits the maximum width, in feet.
    double maximumDistanceFeet = maximumDistanceMeters * 3.2808399;

    String newMetricStr = "";
    String newImperialStr = "";

    // Set metric scalebar
    for (int i = ScaleConstants.METRIC_SCALE_RANGE.length - 1; i >= 0; --i) {
      // Scans from the last table entry down and takes the first one no longer than the maximum
      // distance; e.g. at 0.5 px/m and a 200 px maximum, the limit is 400 m and a 200 m entry
      // gives 200 - 400 < 0 plus a margin of 200.
      double marginMeters = maximumDistanceMeters - ScaleConstants.METRIC_SCALE_RANGE[i];
      // The negated comparison also skips NaN margins; if no entry fits, the label stays empty and
      // the previous scale factor is kept.
      if (!(marginMeters >= 0)) {
        continue;
      }
      int minSelectedMeters = ScaleConstants.METRIC_SCALE_RANGE[i];
      // From 1000 m up the label shows whole kilometres by integer division, so 2000 shows 2 and
      // 1500 would show 1.
      if (minSelectedMeters < 1000) {
        newMetricStr = TextUtil.formatMessage(Messages.get(202),
            String.valueOf(minSelectedMeters));
      } else {
        newMetricStr = TextUtil.formatMessage(Messages.get(201),
            String.valueOf(minSelectedMeters / 1000));
      }
      // Bar pixel length is distance times pixels per meter; for 200 m at 0.5 px/m that is 100 px.
      mMetricScaleFactor = (float) (minSelectedMeters * mPixelsPerMeter);
      break;
    }

    // Set imperial
    for (int i = ScaleConstants.IMPERIAL_SCALE_RANGE.length - 1; i >= 0; --i) {
      double marginFeet = maximumDistanceFeet - ScaleConstants.IMPERIAL_SCALE_RANGE[i];
      if (!(marginFeet >= 0)) {
        continue;
      }
      int minSelectedFeet = ScaleConstants.IMPERIAL_SCALE_RANGE[i];
      // 5280 feet per mile; from one mile up the label shows whole miles by integer division.
      if (minSelectedFeet < 5280) {
        newImperialStr = TextUtil.formatMessage(Messages.get(200),
            String.valueOf(minSelectedFeet));
      } else {
        newImperialStr = TextUtil.formatMessage(Messages.get(203),
            String.valueOf(minSelectedFeet / 5280));
      }
      // Converts feet to meters and then to pixels, using the same factor as the maximum-distance
      // calculation.
      mImperialScaleFactor = (float) (mPixelsPerMeter / 3.2808399 * minSelectedFeet);
      break;
    }

    // The first call always differs because the label starts as null; releasing the texture makes
    // the next draw render the new text.
    if (!newImperialStr.equals(mImperialLabel)) {
      mImperialLabel = newImperialStr;
      if (mImperialTexture != null) {
        mImperialTexture.releaseRef();
        mImperialTexture = null;
      }
    }

    if (!newMetricStr.equals(mMetricLabel)) {
      mMetricLabel = newMetricStr;
      if (mMetricTexture != null) {
        mMetricTexture.releaseRef();
        mMetricTexture = null;
      }
    }
  }

  @Override
  public void onHudEvent() {
    // If there is an active on screen button, move up the scalebar.
    // Note: we don't move the scale bar for tablets.
    if (getHudOverlay().isOnScreenButtonsActive() && !GmmSettings.getInstance().isTabletEnabled()) {
      // Lifts the bar by BUTTON_HEIGHT to clear the on-screen button; the tablet check keeps
      // tablets at the normal position.
      mOrigin.set(ORIGIN_X, BUTTON_HEIGHT + ORIGIN_Y);
    } else {
      mOrigin.set(ORIGIN_X, ORIGIN_Y);
    }
  }
}
