package com.google.android.maps.driveabout.vector.hud;

import android.content.res.Resources;

import com.google.android.maps.driveabout.app.R;
import com.google.android.maps.driveabout.vector.Camera;
import com.google.android.maps.driveabout.vector.DrawMode;
import com.google.android.maps.driveabout.vector.GLState;
import com.google.android.maps.driveabout.vector.TexCoordBuffer;
import com.google.android.maps.driveabout.vector.TextGenerator;
import com.google.android.maps.driveabout.vector.Texture;
import com.google.android.maps.driveabout.vector.VertexBuffer;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

/**
 * An overlay to display copyright for data and imagery.
 */
public class HudCopyright extends GLHudElement {

  private final Resources mResources;
  private final float mFontSize;
  private final TextGenerator mTextGenerator = new TextGenerator();
  private Texture mNotice = null;
  private String mNoticeText = null;
  private float[] mNoticeDimensions;
  private final TexCoordBuffer mTexCoordBuffer;
  private volatile int mRightPadding = 50;
  private volatile int mBottomPadding = 4;
  private int mLastDrawMode = DrawMode.NONE;

  public HudCopyright(Resources resources) {
    mResources = resources;
    mFontSize = resources.getDimensionPixelSize(R.dimen.copyright_font_size);
    mTexCoordBuffer = new TexCoordBuffer(8);
  }
  
  public void setPadding(int rightPadding, int bottomPadding) {
    mRightPadding = rightPadding;
    mBottomPadding = bottomPadding;
  }

  @Override
  public void draw(GLState glState, Camera camera, int drawMode, int pass) {
    // Nothing is drawn until updateCopyrights has supplied a notice text.
    if (mNoticeText == null) {
      return;
    }
    GL10 gl = glState.gl();
    // The text color depends on the draw mode, so a mode change drops the texture and lets the
    // next step rebuild it in the new color.
    if (drawMode != mLastDrawMode) {
      releaseTextures();
      mLastDrawMode = drawMode;
    }
    
    // mNotice and mNoticeDimensions are set together, so the dimensions are valid whenever the
    // texture is.
    if (mNotice == null) {
      createTexture(glState, drawMode);
    }
    
    gl.glPushMatrix();
    // Right-aligns the notice: with screen width 480, text width 200 and right padding 50, the
    // left edge lands at x = 230, with y = bottom padding.
    gl.glTranslatef(camera.getScreenWidth() - mNoticeDimensions[0] - mRightPadding, mBottomPadding, 0.0f);
    // Stretches the unit square to the text's pixel size.
    gl.glScalef(mNoticeDimensions[0], mNoticeDimensions[1], 1f);
    
    glState.enableTextures();
    // GL_REPLACE takes the texel color as is, so the current glColor does not tint the text.
    gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
    mTexCoordBuffer.bind(glState);
    VertexBuffer.UNIT_SQUARE_STRIP.bind(glState);
    
    mNotice.bind(gl);
    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    
    glState.disableTextures();
    gl.glPopMatrix();
  }
  
  /**
   * Generate a texture (and related state) for the current copyright text.
   * {@link #mNoticeText} must not be null.
   *
   * @param glState the GL state for the current rendering context.
   * @param drawMode the current draw mode.
   */
  private void createTexture(GLState glState, int drawMode) {
    // Black is used for any draw mode other than 2 and 3.
    int color = 0xff000000; // black
    if (drawMode == DrawMode.HYBRID) {
      color = 0xffffffff; // white
    } else if (drawMode == DrawMode.NIGHT) {
      color = 0xffc0c0c0; // light gray
    }
    
    mNotice = mTextGenerator.getTextureForText(glState, mNoticeText, TextGenerator.FONT_NORMAL,
        mFontSize, color, 0, 0);
    mNoticeDimensions = mTextGenerator.getTextDimensions(mNoticeText, TextGenerator.FONT_NORMAL,
        mFontSize, false);

    // Texture coordinates run only to getMaxTexX/getMaxTexY, so unused texture area outside the
    // text is not shown. Their order matches the vertex order of UNIT_SQUARE_STRIP.
    mTexCoordBuffer.clear();
    float s = mNotice.getMaxTexX();
    float t = mNotice.getMaxTexY();
    mTexCoordBuffer.addTexCoordFloat(0, 0);
    mTexCoordBuffer.addTexCoordFloat(0, t);
    mTexCoordBuffer.addTexCoordFloat(s, 0);
    mTexCoordBuffer.addTexCoordFloat(s, t);
  }
  
  /**
   * Release any existing texture (and related state). A future call to
   * {@link #draw(GLState,Camera,int,int)} will generate a new texture if
   * necessary.
   */
  private void releaseTextures() {
    // Safe to call repeatedly: it releases at most one reference and leaves mNotice null.
    if (mNotice != null) {
      mNotice.releaseRef();
      mNotice = null;
    }
  }

  /**
   * Join a set copyright notices with ", ".
   * 
   * @param copyrights the copyright notices.
   * @return the joined copyright notices.
   */
  private static String joinCopyrights(HashSet<String> copyrights) {
    // The input must not be null. The order of the joined names follows HashSet iteration, so
    // {"A", "B"} may come out as "A, B" or "B, A".
    if (copyrights.size() == 0) {
      return "";
    }
    Iterator<String> iter = copyrights.iterator();
    StringBuffer out = new StringBuffer();
    boolean first = true;
    while(iter.hasNext()) {
      if (!first) {
        out.append(", ");
      } else {
        first = false;
      }
      out.append(iter.next());
    }
    return out.toString();
  }

  /**
   * Update list of copyright holders for the data and the imagery.
   *
   * @param dataCopyrights the data copyright holders.
   * @param imageryCopyrights the imagery copyright holders.
   * @param year the copyright year, or -1 for the current year.
   * @param drawMode the current draw mode.
   */
  public void updateCopyrights(HashSet<String> dataCopyrights, HashSet<String> imageryCopyrights,
      int year, int drawMode) {
    // Use the current year if a valid year isn't specified.
    if (year == -1) {
      Calendar cal = Calendar.getInstance();
      year = cal.get(Calendar.YEAR);
    }

    String joinedDataCopyrights;
    String joinedImageryCopyrights;

    // Join the sets of copyrights.
    joinedDataCopyrights = joinCopyrights(dataCopyrights);
    joinedImageryCopyrights = joinCopyrights(imageryCopyrights);

    String noticeText;
    if (!dataCopyrights.isEmpty() && !imageryCopyrights.isEmpty()) {
      // At least one data copyright and at least one imagery copyright.
      noticeText = 
          mResources.getString(R.string.copyright_imagery_and_data, year,
              year, joinedImageryCopyrights, year, joinedDataCopyrights);
    } else if (dataCopyrights.isEmpty() && imageryCopyrights.isEmpty()) {
      // No data or imagery copyrights.
      noticeText = mResources.getString(R.string.copyright, year);
    } else if (imageryCopyrights.isEmpty()) {
      // Data copyrights but no imagery copyrights.
      noticeText =
          mResources.getString(R.string.copyright_data, year, year,
              joinedDataCopyrights);
    } else {
      // Imagery copyrights but no data copyrights.
      noticeText = 
          mResources.getString(R.string.copyright_imagery, year, year,
              joinedImageryCopyrights);
    }

    // The first call always sets the text, because mNoticeText starts as null. Later calls rebuild
    // the texture only when the text actually changes.
    if (!noticeText.equals(mNoticeText)) {
      mNoticeText = noticeText;
      releaseTextures();
    }
  }

  @Override
  public void onRemovedFromView() {
    // Drops this element's reference before the generator releases its own textures.
    releaseTextures();
    mTextGenerator.releaseTextures();
  }

}
