package com.google.android.maps.driveabout.vector;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.opengl.GLUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * A reference-counted OpenGL texture made from a bitmap. A new texture holds one reference; when
 * the last one is released its id is queued on the {@link GLState} and deleted on the GL thread.
 * Bitmaps whose sides are not powers of two are padded into one that is, and
 * {@link #getMaxTexX()}/{@link #getMaxTexY()} give the texture coordinates of the used part.
 */
public class Texture {
  private final GLState mGLState;
  private final int[] mId = new int[1];
  private int mRefCount = 1;
  private boolean mRepeatS;
  private boolean mRepeatT;
  private boolean mUseLinearFilter;
  private boolean mIsTestMode;

  private int mTextureWidth;
  private int mTextureHeight;
  private int mDataWidth;
  private int mDataHeight;
  private int mGLDataSize;

  public Texture(GLState glState) {
    mGLState = glState;
  }

  /**
   * Returns the smallest power of two that is at least {@code value} and {@code minimum}.
   */
  public static int getNextPowerOf2(int value, int minimum) {
    int result = Math.max(1, minimum);
    while (result < value) {
      result <<= 1;
    }
    return result;
  }

  /** Decodes a bitmap resource at its own pixel size, without density scaling. */
  public static Bitmap loadBitmapUnscaled(Resources resources, int resourceId) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inScaled = false;
    return BitmapFactory.decodeResource(resources, resourceId, options);
  }

  public void setRepeatS(boolean repeat) {
    mRepeatS = repeat;
  }

  public void setRepeatT(boolean repeat) {
    mRepeatT = repeat;
  }

  public void setUseLinearFilter(boolean useLinearFilter) {
    mUseLinearFilter = useLinearFilter;
  }

  /** In test mode the sizes are recorded but nothing is sent to GL. */
  public void setIsTestMode(boolean isTestMode) {
    mIsTestMode = isTestMode;
  }

  public void loadRGBA(Resources resources, int resourceId) {
    loadFromResource(resources, resourceId, false, false);
  }

  public void loadRGBAMipmap(Resources resources, int resourceId) {
    loadFromResource(resources, resourceId, false, true);
  }

  /** Loads only the alpha channel of the resource. */
  public void loadAlpha(Resources resources, int resourceId) {
    loadFromResource(resources, resourceId, true, false);
  }

  public void loadAlphaMipmap(Resources resources, int resourceId) {
    loadFromResource(resources, resourceId, true, true);
  }

  public void loadRGBA(Bitmap bitmap) {
    loadRGBA(bitmap, bitmap.getWidth(), bitmap.getHeight());
  }

  /**
   * Loads {@code bitmap}, of which only the top-left {@code width} x {@code height} pixels hold
   * data.
   */
  public void loadRGBA(Bitmap bitmap, int width, int height) {
    load(bitmap, width, height, false);
  }

  private void loadFromResource(Resources resources, int resourceId, boolean alphaOnly,
      boolean mipmap) {
    Bitmap bitmap = loadBitmapUnscaled(resources, resourceId);
    if (alphaOnly) {
      Bitmap alpha = bitmap.extractAlpha();
      bitmap.recycle();
      bitmap = alpha;
    }
    load(bitmap, bitmap.getWidth(), bitmap.getHeight(), mipmap);
    bitmap.recycle();
  }

  private void load(Bitmap bitmap, int width, int height, boolean mipmap) {
    mDataWidth = width;
    mDataHeight = height;
    mTextureWidth = getNextPowerOf2(bitmap.getWidth(), 1);
    mTextureHeight = getNextPowerOf2(bitmap.getHeight(), 1);
    int bytesPerPixel = bitmap.getConfig() == Bitmap.Config.ALPHA_8 ? 1
        : bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? 4 : 2;
    mGLDataSize = mTextureWidth * mTextureHeight * bytesPerPixel * (mipmap ? 4 : 3) / 3;
    if (mIsTestMode) {
      return;
    }
    Bitmap padded = bitmap;
    if (mTextureWidth != bitmap.getWidth() || mTextureHeight != bitmap.getHeight()) {
      padded = mGLState.getAllocator().createBitmap(mTextureWidth, mTextureHeight,
          bitmap.getConfig() == Bitmap.Config.ALPHA_8 ? Bitmap.Config.ALPHA_8
              : Bitmap.Config.ARGB_8888);
      new Canvas(padded).drawBitmap(bitmap, 0, 0, null);
    }
    GL10 gl = mGLState.gl();
    if (mId[0] == 0) {
      gl.glGenTextures(1, mId, 0);
    }
    gl.glBindTexture(GL10.GL_TEXTURE_2D, mId[0]);
    int magFilter = mUseLinearFilter ? GL10.GL_LINEAR : GL10.GL_NEAREST;
    int minFilter = !mipmap ? magFilter
        : mUseLinearFilter ? GL10.GL_LINEAR_MIPMAP_NEAREST : GL10.GL_NEAREST_MIPMAP_NEAREST;
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, minFilter);
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, magFilter);
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
        mRepeatS ? GL10.GL_REPEAT : GL10.GL_CLAMP_TO_EDGE);
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
        mRepeatT ? GL10.GL_REPEAT : GL10.GL_CLAMP_TO_EDGE);
    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, padded, 0);
    if (mipmap) {
      Bitmap level = padded;
      for (int i = 1; level.getWidth() > 1 || level.getHeight() > 1; i++) {
        Bitmap next = Bitmap.createScaledBitmap(level, Math.max(1, level.getWidth() / 2),
            Math.max(1, level.getHeight() / 2), true);
        if (level != padded) {
          level.recycle();
        }
        level = next;
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, i, level, 0);
      }
      if (level != padded) {
        level.recycle();
      }
    }
    if (padded != bitmap) {
      padded.recycle();
    }
  }

  public void bind(GL10 gl) {
    gl.glBindTexture(GL10.GL_TEXTURE_2D, mId[0]);
  }

  public synchronized void addRef() {
    mRefCount++;
  }

  /** Drops a reference; the last one queues the GL texture for deletion. */
  public synchronized void releaseRef() {
    mRefCount--;
    if (mRefCount == 0 && mId[0] != 0) {
      mGLState.addTextureIdToDestroy(mId[0]);
      mId[0] = 0;
    }
  }

  public synchronized int getRefCount() {
    return mRefCount;
  }

  /** Texture coordinate of the right edge of the data. */
  public float getMaxTexX() {
    return (float) mDataWidth / mTextureWidth;
  }

  /** Texture coordinate of the bottom edge of the data. */
  public float getMaxTexY() {
    return (float) mDataHeight / mTextureHeight;
  }

  public int getDataHeight() {
    return mDataHeight;
  }

  /** Bytes of GL memory the texture takes, mipmap levels included. */
  public int getGLDataSize() {
    return mGLDataSize;
  }

  /**
   * A least-recently-used cache of textures. An inserted texture's reference passes to the cache,
   * which releases it when the entry is evicted, replaced or cleared; callers take their own
   * references with {@link Texture#addRef()}.
   */
  public static class Cache<K> {
    private final int mMaxSize;
    private final LinkedHashMap<K, Texture> mEntries = new LinkedHashMap<K, Texture>(16, 0.75f, true);

    public Cache(int maxSize) {
      mMaxSize = maxSize;
    }

    /** Returns the texture for {@code key}, or null, and marks it as recently used. */
    public Texture get(K key) {
      return mEntries.get(key);
    }

    public void insert(K key, Texture texture) {
      Texture old = mEntries.put(key, texture);
      if (old != null && old != texture) {
        old.releaseRef();
      }
      trimTo(mMaxSize);
    }

    public int size() {
      return mEntries.size();
    }

    /** Releases the least recently used entries until at most {@code size} remain. */
    public void trimTo(int size) {
      Iterator<Map.Entry<K, Texture>> it = mEntries.entrySet().iterator();
      while (mEntries.size() > size && it.hasNext()) {
        Texture texture = it.next().getValue();
        it.remove();
        texture.releaseRef();
      }
    }

    public void clear() {
      trimTo(0);
    }
  }
}
