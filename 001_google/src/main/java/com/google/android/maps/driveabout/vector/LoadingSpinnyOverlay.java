/*
 * Draws a spinning loading indicator near the screen's top-right corner while enabled through
 * setShouldDraw. updateCamera turns the fixed pixel position into a ground-plane point and a
 * model-space size for the current camera. On its first draw it loads the spinner texture, then
 * billboards a textured square at that point, rotated by an animation angle. Removing the overlay
 * from the view releases the texture, so the next draw loads it again.
 */
package com.google.android.maps.driveabout.vector;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.maps.driveabout.model.Point;

import javax.microedition.khronos.opengles.GL10;

/**
 * Controller class for the loading spinny animation.
 */
public class LoadingSpinnyOverlay extends GLOverlay {
    private Point mCenter;
    private Texture mSpinnyTexture;
    private float mUnitSize;

    /**
     * Volatile, so a change made on one thread is seen by the drawing thread without locking.
     */
    private volatile boolean mShouldDraw = false;

    private final Resources mResources;
    private final int mHalfSize;
    private final int mRightMargin;
    private final int mTopMargin;
    private final Animations.LoadingSpinny mAnimations;

    public LoadingSpinnyOverlay(Context context) {
        mResources = context.getResources();

        // Retrieve configuration parameters.
        mHalfSize = mResources.getDimensionPixelSize(R.dimen.loading_spinny_size) / 2;
        mRightMargin = mResources.getDimensionPixelSize(R.dimen.loading_spinny_right_margin);
        mTopMargin = mResources.getDimensionPixelSize(R.dimen.loading_spinny_top_margin);

        mAnimations = new Animations.LoadingSpinny();
    }

    @Override
    public int getDrawOrder() {
        return DRAW_ORDER_LOADING_SPINNY;
    }

    @Override
    public boolean updateCamera(Camera camera) {
        // The centre sits half a spinner plus a margin in from the right and top edges. With a 40
        // px spinner, 10 px margins and a 480 px wide screen, it is (480 - 30, 30) = (450, 30).
        mCenter = camera.getGroundPlaneCoordinates(
                camera.getScreenWidth() - (mHalfSize + mRightMargin),
                mHalfSize + mTopMargin);
        // When no ground point is found, mUnitSize keeps its old value and draw returns early
        // because mCenter is null.
        if (mCenter != null) {
            mUnitSize = camera.getModelSize(
                    mHalfSize, camera.getSceneDepth(mCenter, false));
        }
        return true;
    }

    @Override
    public void onRemovedFromView() {
        if (mSpinnyTexture != null) {
            mSpinnyTexture.releaseRef();
            mSpinnyTexture = null;
        }
    }

    @Override
    public void draw(GLState glState, Camera camera, int drawMode, int pass) {
        if (!mShouldDraw || pass > 0 || mCenter == null) {
            return;
        }

        if (mSpinnyTexture == null) {
            mSpinnyTexture = new Texture(glState);
            mSpinnyTexture.setUseLinearFilter(true);
            // Spinner image drawable.
            mSpinnyTexture.loadRGBA(mResources, R.drawable.loading_spinner);
        }

        glState.enableTextures();
        GL10 gl = glState.gl();
        gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        TexCoordBuffer.SQUARE_STRIP.bind(glState);

        gl.glPushMatrix();
        Transform.setUpLocalCoordinateSystem(gl, camera, mCenter, mUnitSize);
        Transform.billboard(gl, camera);
        // Rotating about the Y axis turns the square within its own XZ plane, the plane in which
        // the billboarded square is drawn.
        gl.glRotatef(mAnimations.getSpinnyRotateAngle(glState), 0f, 1f, 0f);
        mSpinnyTexture.bind(gl);
        VertexBuffer.XZ_ORIGIN_CENTERED_SQUARE_STRIP.bind(glState);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glPopMatrix();
    }

    public void setShouldDraw(boolean shouldDraw) {
        mShouldDraw = shouldDraw;
    }
    
    public boolean shouldDraw() {
      return mShouldDraw;
    }
}
