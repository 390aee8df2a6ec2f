package com.google.android.maps.driveabout.vector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Typeface;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.vector.Texture.Cache;

/**
 * Creates textures that contain text rendered to a bitmap.
 */
public class TextGenerator {
  private static final String TAG = "TextGenerator";

  // Font type used in rendering text.
  public static class Font {
    /**
     * Only the three constants below ever exist, so fonts are compared by identity.
     */
    private Font() {
    }
  }

  private static final char NEWLINE = '\n';

  public static final Font FONT_NORMAL = new Font();
  public static final Font FONT_CONDENSED = new Font();
  public static final Font FONT_BOLD = new Font();

  public static final float OUTLINE_WIDTH = 2.1f;

  private static final int DEFAULT_TEXTURE_CACHE_SIZE = 64;

  // Amount to supersample text by when rendering it into a texture.
  static final float TEXT_SUPERSAMPLE_RATIO = 1.5f;

  private final Paint mPaint = new Paint();
  private final Paint mOutlinePaint;
  private final Path mTextPath;
  private Cache<TextureCacheKey> mTextureCache;
  private int mTextureCacheSize = DEFAULT_TEXTURE_CACHE_SIZE;
  
  private boolean mIsTestMode;
  
  public TextGenerator() {
    mPaint.setAntiAlias(true);
    mPaint.setStyle(Style.FILL);
    mOutlinePaint = new Paint();
    mOutlinePaint.setAntiAlias(true);
    mOutlinePaint.setStyle(Style.STROKE);
    mTextPath = new Path();
    mTextureCache = new Cache<TextureCacheKey>(DEFAULT_TEXTURE_CACHE_SIZE);
  }

  @Override
  public void finalize() {
    // Textures still cached when this object is collected are logged and released.
    if (mTextureCache.size() > 0) {
      String msg = "TextureCache finalizer called with "
              + mTextureCache.size()
              + " entries.";
      Util.logError(TAG, msg);
      releaseTextures();
    }
  }
  
  void setTestMode(boolean isTest) {
      mIsTestMode = isTest;
  }
  
  /**
   * Changes the number of textures that the cache holds. This method will
   * recreate the underlying cache. So avoid calling it too often.
   * 
   * @param cacheSize The max number of textures in the new cache.
   */
  public void setCacheSize(int cacheSize) {
    if (cacheSize != mTextureCacheSize) {
      // Release the old cache's textures before replacing it.
      mTextureCache.clear();
      mTextureCache = new Cache<TextureCacheKey>(cacheSize);
      mTextureCacheSize = cacheSize;
    }
  }

  /**
   * Gets the width of given text using given font and text size.
   */
  public float getTextWidth(String text, Font font, float textSize) {
    setFont(font);
    mPaint.setTextSize(textSize);
    return mPaint.measureText(text);
  }

  /**
   * Gets dimensions of text if rendered to a bitmap.  The text is rendered
   * with the given font and text size.  Optionally, space can be allocated
   * around text for an outline which is OUTLINE_WIDTH pixels wide.  The
   * text is split into lines at newline characters, and the height covers
   * all of the lines.
   */
  public float[] getTextDimensions(String text, Font font, float textSize,
                                   boolean shouldOutline) {
    // setFont() and setTextSize() must be called before
    // getTextDimensionsAndLines.
    setFont(font);
    mPaint.setTextSize(textSize);
    
    float[] dimensions = new float[2];
    getTextDimensionsAndLines(text, textSize, shouldOutline, dimensions);
    return dimensions;
  }

  private String[] getTextDimensionsAndLines(String text, float textSize,
                                             boolean shouldOutline,
                                             float[] dimensions) {
    // Inner function designed to be used by both getTextDimensions and
    // createTexture.  It's up to the caller to setFont and setTextSize
    // before calling.
    String[] lines = breakText(text);
    float textWidth = 0;
    for (int i = 0; i < lines.length; i++) {
      textWidth = Math.max(textWidth, mPaint.measureText(lines[i]));
    }
    FontMetrics metrics = mPaint.getFontMetrics();
    // Rounded up so every line gets a whole pixel height.
    float lineHeight = (float)Math.ceil(metrics.descent - metrics.ascent);
    float textHeight = lineHeight * lines.length;
    // Add a little extra space for the ascender and descender.
    textHeight += (metrics.ascent - metrics.top) +
            (metrics.bottom - metrics.descent);
    // So far, we haven't reserved any space for text outlines.  But we
    // need to do so, if any text lines are non-zero in width.
    if (shouldOutline && textWidth > 0) {
      textWidth += 2 * OUTLINE_WIDTH;
      textHeight += 2 * OUTLINE_WIDTH;
    }
    dimensions[0] = textWidth;
    dimensions[1] = textHeight;
    return lines;
  }
  
  /**
   * Get the advances from the beginning of each character.
   * The returned array will have one element for each character in the input text
   * plus one more at the end to indicate the total advance.
   */
  public float[] getAdvanceToCharacters(String text, Font font, float textSize,
                                        boolean shouldOutline) {
    float[] results = new float[text.length() + 1];
    // Never true, since the array always holds at least one element.
    if (results.length == 0) {
      return results;
    }
    
    // setFont() and setTextSize() must be called before getTextWidths.
    setFont(font);
    mPaint.setTextSize(textSize);
    
    // getTextWidths returns the width of each character, starting at
    // results[0]; the loop turns these into running advances.
    mPaint.getTextWidths(text, results);
    // With an outline, every advance is shifted right by the outline width.
    float textAdvance = (shouldOutline) ? OUTLINE_WIDTH : 0;
    for (int i = 0; i < results.length; i++) {
      float textWidth = textAdvance;
      textAdvance += results[i];
      results[i] = textWidth;
    }
    
    // Widths 5 and 6 with outline 2.1 give [2.1, 7.1, 13.1]; this makes [0, 7.1, 15.2], so the
    // ends cover the padding.
    if (shouldOutline) {
      results[0] -= OUTLINE_WIDTH;
      int last = results.length - 1;
      results[last] += OUTLINE_WIDTH;
    }
    
    return results;
  }
  
  /**
   * Gets a texture containing text rendered to a bitmap, using the given
   * font and text size, with the specified fill and outline colors and
   * background. Colors are specified as 32-bit ARGB values. If the outline
   * is transparent, it will not be rendered.
   */
  public Texture getTextureForText(GLState gl, String text, Font font, float textSize,
                                   int fillColorARGB, int outlineColorARGB, int backgroundFillColorARGB) {
    TextureCacheKey key = new TextureCacheKey(text, font, textSize, fillColorARGB, 
                                              outlineColorARGB, backgroundFillColorARGB);
    Texture texture = mTextureCache.get(key);
    if (texture == null) {
      // A visible background also reserves outline padding, even when the outline itself is
      // transparent.
      boolean shouldOutline = (outlineColorARGB != Color.TRANSPARENT) ||
                              (backgroundFillColorARGB != Color.TRANSPARENT);
      texture = createTexture(gl, text, font, textSize, fillColorARGB,
                              outlineColorARGB, backgroundFillColorARGB, shouldOutline);
      mTextureCache.insert(key, texture);
    }
    // Every returned texture, cached or new, carries a reference the caller owns.
    texture.addRef();
    return texture;
  }

  public Texture getCachedTexture(String text, Font font, float textSize,
			     int fillColorARGB, int outlineColorARGB, int backgroundFillColorARGB) {
      TextureCacheKey key = new TextureCacheKey(text, font, textSize, fillColorARGB, 
              outlineColorARGB, backgroundFillColorARGB);
      Texture texture = mTextureCache.get(key);
      if (texture != null) {
    	  texture.addRef();
      }

      return texture;
  }
  
  public void releaseTextures() {
    mTextureCache.clear();
  }

  public void shrinkCache() {
    // Halves the cache but keeps at least 8: 40 entries become 20, 10 become 8.
    mTextureCache.trimTo(Math.max(mTextureCache.size()/2, 8));
  }

  private Texture createTexture(GLState gl, String text, Font font, float textSize,
                                int fillColorARGB, int outlineColorARGB, 
                                int backgroundFillColorARGB, boolean shouldOutline) {
    setFont(font);
    // Supersample by rendering the text at a larger size.
    textSize = (int) (TEXT_SUPERSAMPLE_RATIO * textSize);

    mPaint.setTextSize(textSize);
  
    // Compute range of values needed for the given text.
    float reservedOutlineWidth = (shouldOutline) ? OUTLINE_WIDTH : 0;
    float[] dimensions = new float[2];
    String[] lines =
      getTextDimensionsAndLines(text, textSize, shouldOutline, dimensions);
    float textWidth = dimensions[0];
    float textHeight = dimensions[1];
    
    // Slightly widen the bitmap to avoid clipping text in some fonts.
    final float kWidthMultiplier = 1.016f;
    
    // A text width of 100 gives ceil(101.6) + 1 = 103 pixels.
    int width = (int) Math.ceil(textWidth * kWidthMultiplier) + 1;
    int height = (int) Math.ceil(textHeight);

    // Get next power-of-2 texture size.
    int textureWidth = Texture.getNextPowerOf2(width, 8);
    int textureHeight = Texture.getNextPowerOf2(height, 8);
    // The lower-precision 4444 format is used only for pure black or white fill; any other fill
    // uses 8888.
    Bitmap.Config config = (fillColorARGB == Color.BLACK || fillColorARGB == Color.WHITE) 
                           ? Bitmap.Config.ARGB_4444
                           : Bitmap.Config.ARGB_8888;
    Bitmap bitmap =
        gl.getAllocator().createBitmap(textureWidth, textureHeight, config);
    // Fills the whole bitmap, including the area beyond the text size.
    bitmap.eraseColor(backgroundFillColorARGB);
    Canvas canvas = new Canvas();
    canvas.setBitmap(bitmap);

    FontMetrics metrics = mPaint.getFontMetrics();
    int lineHeight = (int)Math.ceil(metrics.descent - metrics.ascent);
    // -metrics.top is known to be non-negative
    int baseline = (int)Math.ceil(-metrics.top + reservedOutlineWidth);
    mOutlinePaint.setColor(outlineColorARGB);
    // A stroke is centred on the path, so half of it, OUTLINE_WIDTH, falls outside the glyph and
    // into the reserved padding.
    mOutlinePaint.setStrokeWidth(2 * reservedOutlineWidth);
    mPaint.setColor(fillColorARGB);
    
    // Determine if we should outline and/or fill
    boolean drawOutline = shouldOutline && 
                          (outlineColorARGB != Color.TRANSPARENT) && 
                          (reservedOutlineWidth > 0);
    boolean drawFill = fillColorARGB != Color.TRANSPARENT;
    
    // Draw text into bitmap.
    int currentBase = baseline;
    for (int i = 0; i < lines.length; ++i) {
      int beginX;
      if (lines.length == 1) {
        // For a single line of text, don't change its left position. 
        beginX = (int)reservedOutlineWidth;
      }
      else {
        // Multi line text needs to be centered.
        // The width allocated for the text always equal or larger than 
        // each line of text.
        float textLen = mPaint.measureText(lines[i]);
        // Centred within the content width, not the power-of-two texture width.
        beginX = (int)((width - textLen) * 0.5f);
      }
      
      // Render line to bitmap
      renderTextLine(canvas, lines[i], beginX, currentBase, 
                     drawOutline, drawFill);
      currentBase += lineHeight;
    }
    
    Texture texture = new Texture(gl);
    if( mIsTestMode ) {
        texture.setIsTestMode(true);
    }
    texture.setUseLinearFilter(true);
    // Passes the content size along with the larger power-of-two bitmap.
    texture.loadRGBA(bitmap, width, height);
    // In test mode the bitmap is kept and not recycled.
    if( !mIsTestMode ) {
        bitmap.recycle();
    }
    return texture;
  }
  
  private void renderTextLine(Canvas canvas, String text,
                              float beginX, float baseLine,
                              boolean drawOutline, boolean drawFill) {
    // Get the text outline into our reusable path.
    mPaint.getTextPath(text, 0, text.length(), beginX, baseLine, mTextPath);
    
    // Stroke the outline first
    if (drawOutline) {
      canvas.drawPath(mTextPath, mOutlinePaint);
    }
    
    // Last, fill in the text
    if (drawFill) {
      canvas.drawPath(mTextPath, mPaint);
    }
  }

  /**
   * Splits at every newline, keeping empty pieces: "a\nb\n" gives ["a", "b", ""], and "" gives
   * [""].
   */
  static String[] breakText(String text) {
    // Count newline chars.
    int cur = 0;
    int newline;
    int lines = 0;
    do {
      newline = text.indexOf(NEWLINE, cur);
      cur = newline + 1;  // +1 is benign if we hit the end and newline == -1.
      ++lines;
    } while (newline != -1);
    // Build up series of lines from text.
    String[] outputStrings = new String[lines];
    if (outputStrings.length == 1) {
      outputStrings[0] = text;
    } else {
      cur = 0;
      for (int i = 0; i < outputStrings.length - 1; ++i) {
        newline = text.indexOf(NEWLINE, cur);
        outputStrings[i] = text.substring(cur, newline);
        cur = newline + 1;
      }
      outputStrings[outputStrings.length - 1] = text.substring(cur);
    }
    return outputStrings;
  }
  
  /**
   * Sets appropriate typeface for given font.
   */
  private void setFont(Font font) {
      // Condensed currently uses the normal typeface; any other value leaves the previous typeface
      // in place.
      if( font == FONT_NORMAL || font == FONT_CONDENSED ) {
          mPaint.setTypeface(Typeface.DEFAULT);
      }
      else if( font == FONT_BOLD) {
          mPaint.setTypeface(Typeface.DEFAULT_BOLD);
      }
  }
  
  /**
   * All six fields must match for a cache hit; text must not be null, since hashCode dereferences
   * it.
   */
  private static class TextureCacheKey {
    private final String mText;
    private final Font mFont;
    private final float mSize;
    private final int mColor;
    private final int mOutlineColor;
    private final int mBackgroundFillColor;

    public TextureCacheKey(String text, Font font, float size, int color, int outlineColor, int backgroundFillColor) {
      mText = text;
      mFont = font;
      mSize = size;
      mColor = color;
      mOutlineColor = outlineColor;
      mBackgroundFillColor = backgroundFillColor;
    }
    
    @Override
    public int hashCode() {
      int result = 31 + mText.hashCode();
      result = 31 * result + mFont.hashCode();
      result = 31 * result + Float.floatToIntBits(mSize);
      result = 31 * result + mColor;
      result = 31 * result + mOutlineColor;
      result = 31 * result + mBackgroundFillColor;
      return result;
    }
    
    @Override
    public boolean equals(Object otherObject) {
      // self check
      if (otherObject == this)
        return true;

      if (!(otherObject instanceof TextureCacheKey))
        return false;
      
      TextureCacheKey other = (TextureCacheKey) otherObject;
      return (other.mSize == mSize) 
            && (other.mColor == mColor) 
            && (other.mOutlineColor == mOutlineColor) 
            && (other.mBackgroundFillColor == mBackgroundFillColor)
            && (other.mFont == mFont) 
            && (other.mText.equals(mText));
    }
  }
}
