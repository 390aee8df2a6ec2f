/*
 * Holds one compressed raster image for a map tile, turns it into a GL texture on first draw and
 * draws it as a textured quad. The factories build it from a vector tile feature, collecting
 * provider names by index, or from raw image bytes. When no fade-in is pending, draw decodes the
 * bitmap at a forced cost. Otherwise it decodes only if the frame-rate regulator grants the
 * operation, and then starts a quarter-second fade-in. drawInternal binds no vertex data, so
 * preparePass must run first to bind the shared unit-square buffers and the blend and texture
 * modes.
 */
package com.google.android.maps.driveabout.vector;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;

import com.google.android.maps.driveabout.model.Raster;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.model.VectorTile;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

public class GLRaster extends GLFeature {
  
  /**
   * Fudge factor for overhead associated with a raster.
   */
  private static final int OVERHEAD_BYTES = 96;

  /**
   * Compressed data that will be used to create a texture.
   */
  private byte[] mData;
  private volatile Texture mTexture;
  
  private Animations.QuarterSecondFadeIn mAnimation;
  
  private boolean mFadeIn;
  
  public static GLRaster createFromModel(TileCoords coords,
                                         String[] tileFeatureProviders,
                                         VectorTile.FeatureIterator itr) {
    HashSet<String> providers = new HashSet<String>();
    Raster raster = (Raster) itr.next();
    for (int providerIndex : raster.getProviderIndices()) {
      // Provider indices outside the array are skipped instead of raising an exception.
      if (providerIndex >= 0 && providerIndex < tileFeatureProviders.length) {
        providers.add(tileFeatureProviders[providerIndex]);
      }
    }
    return new GLRaster(raster.getData(), providers);
  }
  
  public static GLRaster createFromImageTileData(byte[] data) {
    return new GLRaster(data, new HashSet<String>());
  }
    
  private GLRaster(byte[] data, Set<String> providers) {
    super(providers);
    mData = data;
    mFadeIn = true;    
  }

  Bitmap loadBitmap(GLState state) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPurgeable = true;
    options.inInputShareable = true;
    // RGB_565 takes two bytes per pixel, so a 256x256 tile decodes to 131072 bytes.
    options.inPreferredConfig = Bitmap.Config.RGB_565;

    Bitmap b = null;
    try {
      // An out-of-memory error leaves b null, so draw creates no texture and tries the load again
      // on a later frame.
      b = state.getAllocator().decodeByteArray(mData, options);
    } catch (OutOfMemoryError e) {
      // Intentionally empty. Handled just below.
    }

    // On SDK version 4 and lower, a decoded 256x256 bitmap is copied through a
    // Canvas into a freshly created RGB_565 bitmap, which is used instead.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.DONUT && b != null) {
      Bitmap temp = b;
      if (temp.getWidth() == 256 && temp.getHeight() == 256) {
        try {
          b = state.getAllocator().createBitmap(256, 256, Bitmap.Config.RGB_565);
          Canvas canvas = new Canvas();
          canvas.setBitmap(b);
          canvas.drawBitmap(temp, 0, 0, null);
        } catch (OutOfMemoryError e) {
          b = null;
        }
        // The first decoded bitmap is recycled whether or not the copy succeeded, and b stays null
        // on failure.
        temp.recycle();
      }
    }

    return b;
  }
  
  @Override
  public void releaseResources() {
    if (mTexture != null) {
      mTexture.releaseRef();
      mTexture = null;
      // Re-arms the fade-in, so a texture loaded again later fades in rather than forcing a
      // blocking load.
      mFadeIn = true;
    }
  }
  
  public static void preparePass(GLState state, int drawMode) {
    GL10 gl = state.mGL;
    gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
    state.enableTextures();
    TexCoordBuffer.SQUARE_STRIP.bind(state);
    VertexBuffer.UNIT_SQUARE_STRIP.bind(state);
  }
  
  @Override
  public void draw(GLState state, Camera camera, int drawMode, int pass) {
    // The volatile field is read once so the null check and the draw both use the same texture.
    Texture texture = mTexture;
    if (texture == null) {
      Bitmap bitmap = null;
      if (!mFadeIn) {
        // If we're not fading in, we need to block and wait for the bitmap.
        state.forceOperation(FrameRateRegulator.COST_RASTER_LOAD);
        bitmap = loadBitmap(state);
      } else {
        // Try to allocate our operation and start a fade-in.
        if (state.tryOperation(FrameRateRegulator.COST_RASTER_LOAD)) {
          bitmap = loadBitmap(state);
          mAnimation = new Animations.QuarterSecondFadeIn();
        }
      }
      if (bitmap != null) {
        texture = new Texture(state);
        texture.setUseLinearFilter(true);
        texture.loadRGBA(bitmap);
        mTexture = texture;
        bitmap.recycle();
      }
    }
        
    if (texture != null) {
      drawInternal(state, camera, texture);
    }
  }
  
  private void drawInternal(GLState state, Camera camera, Texture texture) {
    GL10 gl = state.mGL;
    texture.bind(gl);
    // glColor4x takes 16.16 fixed-point values, so 65536 is full opacity. Under GL_MODULATE with a
    // GL_ONE source blend, scaling all four components together fades the premultiplied result.
    int opacity = 65536;
    if (mAnimation != null) {
      opacity = mAnimation.getOpacity(state);
      if (opacity == 65536) {
        // Once the fade reaches full opacity the animation is dropped, and later frames draw at
        // full opacity.
        mAnimation = null;
        mFadeIn = false;
      }
    }
    gl.glColor4x(opacity, opacity, opacity, opacity);
    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
  }
  
  public boolean isFadingIn() {
    return mFadeIn;
  }
  
  public void skipFadeIn() {
    mFadeIn = false;
  }

  @Override
  public int getGLDataSize() {
    int result = 0;

    Texture texture = mTexture;
    if (texture != null) {
      result += texture.getGLDataSize();
    }

    return result;
  }

  @Override
  public int getJavaAndNativeDataSize() {
    int result = OVERHEAD_BYTES;

    if (mData != null) {
      // The estimate adds 16 bytes to the compressed data length on top of the fixed overhead.
      result += mData.length + 16;
    }

    return result;
  }
  
  byte[] getDataForTest() {
    return mData;
  }
  
}
