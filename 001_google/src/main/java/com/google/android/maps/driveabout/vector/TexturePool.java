/*
 * Keeps one shared set of GL textures, indexed by the integer IDs below and loaded from drawable
 * resources. initialize builds a new pool, loads every texture into it, then publishes it as
 * sTexturePool. getTexture reads from whichever pool is current. destroy releases each loaded
 * texture's reference and clears the static field, so getTexture must not be called again until
 * initialize runs.
 */
package com.google.android.maps.driveabout.vector;

import android.content.res.Resources;

/**
 * Textures used to draw parts of the display.
 *
 */
public class TexturePool {

  // one-way arrows in the road
  public static final int ID_ONE_WAY = 0;

  public static final int ID_ROAD_6_32 = 1;
  public static final int ID_ROAD_8_32 = 2;

  public static final int ID_ROAD_6_16 = 3;
  public static final int ID_ROAD_8_16 = 4;
  public static final int ID_ROAD_10_16 = 5;
  public static final int ID_ROAD_14_16 = 6;

  public static final int ID_ROAD_HYBRID = 7;

  public static final int ID_ROUTE_LINE = 8;
  public static final int ID_ROUTE_LINE_BRIGHT = 9;

  public static final int ID_TRAFFIC_BG = 10;
  public static final int ID_TRAFFIC_FILL = 11;

  public static final int ID_TRAFFIC_FRAME_1 = 12;
  public static final int ID_TRAFFIC_FRAME_2 = 13;
  public static final int ID_TRAFFIC_FRAME_3 = 14;
  public static final int ID_TRAFFIC_FRAME_4 = 15;
  public static final int ID_TRAFFIC_FRAME_5 = 16;
  public static final int ID_TRAFFIC_FRAME_6 = 17;
  public static final int ID_TRAFFIC_FRAME_7 = 18;
  public static final int ID_TRAFFIC_FRAME_8 = 19;

  public static final int ID_BACKGROUND_GRID = 20;

  public static final int NUM_TEXTURES = 21;
  /**
   * Until initialize replaces it, this default pool holds an array of nulls, so getTexture returns
   * null for every ID.
   */
  public static TexturePool sTexturePool = new TexturePool();

  private final Texture[] mTextures;

  /**
   * Initializes the texture pool.
   *
   * @param resources Android resources object. Used to load textures.
   */
  public static void initialize(Resources resources, GLState glState) {
    // sTexturePool is only reassigned after every load has run, so the previous pool stays current
    // while the new one is filled.
    TexturePool texturePool = new TexturePool();
    texturePool.initializeInternal(resources, glState);
    sTexturePool = texturePool;
  }

  /**
   * Destroys the texture pool.
   */
  public static void destroy() {
    // The null check lets destroy be called twice, or before any initialize, without failing.
    if (sTexturePool != null) {
      sTexturePool.destroyInternal();
      sTexturePool = null;
    }
  }

  /**
   * Gets a texture from the pool.
   *
   * @param id ID of the texture (one of the constants defined above)
   * @return the texture
   */
  public static Texture getTexture(int id) {
    // id must lie in 0..NUM_TEXTURES-1 or the array index throws. After destroy, sTexturePool is
    // null and this line throws a NullPointerException.
    return sTexturePool.mTextures[id];
  }

  private TexturePool() {
    mTextures = new Texture[NUM_TEXTURES];
  }

  /**
   * The flags are, in order, isAlphaMap, repeatS, repeatT and useMipmap. For example, the one-way
   * arrows are an alpha map that repeats only along T and has no mipmaps. The background grid is
   * RGBA, repeats in both directions and is mipmapped.
   */
  private void initializeInternal(Resources resources, GLState glState) {
    loadTexture(glState, resources, ID_ONE_WAY,
                R.drawable.one_way, true, false, true, false);

    loadTexture(glState, resources, ID_ROAD_6_32,
                R.drawable.road_6_32, true, false, false, true);
    loadTexture(glState, resources, ID_ROAD_8_32,
                R.drawable.road_8_32, true, false, false, true);
    loadTexture(glState, resources, ID_ROAD_6_16,
                R.drawable.road_6_16, true, false, false, true);
    loadTexture(glState, resources, ID_ROAD_8_16,
                R.drawable.road_8_16, true, false, false, true);
    loadTexture(glState, resources, ID_ROAD_10_16,
                R.drawable.road_10_16, true, false, false, true);
    loadTexture(glState, resources, ID_ROAD_14_16,
                R.drawable.road_14_16, true, false, false, true);
    loadTexture(glState, resources, ID_ROAD_HYBRID, R.drawable.road_hybrid, true,
                false, false, true);

    loadTexture(glState, resources, ID_ROUTE_LINE, R.drawable.route_line,
                false, false, false, false);
    loadTexture(glState, resources, ID_ROUTE_LINE_BRIGHT,
                R.drawable.route_line_alt, false, false, false, false);

    loadTexture(glState, resources, ID_TRAFFIC_BG, R.drawable.traffic_bg,
                false, false, true, true);
    loadTexture(glState, resources, ID_BACKGROUND_GRID, R.drawable.pattern,
        false, true, true, true);
    loadTexture(glState, resources, ID_TRAFFIC_FILL, R.drawable.traffic_fill,
                false, false, true, true);
  }

  private void destroyInternal() {
    // Slots that initializeInternal never fills stay null, which is why each entry is checked
    // before it is released.
    for (Texture tex : mTextures) {
      if (tex != null) {
        tex.releaseRef();
      }
    }
  }

  private void loadTexture(GLState glState, Resources resources, int id,
                           int resId, boolean isAlphaMap, boolean repeatS,
                           boolean repeatT, boolean useMipmap) {
    // Every texture gets linear filtering; only wrapping and the load path differ between IDs.
    Texture tex = new Texture(glState);
    tex.setRepeatS(repeatS);
    tex.setRepeatT(repeatT);
    tex.setUseLinearFilter(true);

    // The two flags pick one of four loaders. For example, the road textures (alpha map, mipmap)
    // go to loadAlphaMipmap, and the route lines (neither) go to loadRGBA.
    if (isAlphaMap) {
      if (useMipmap) {
        tex.loadAlphaMipmap(resources, resId);
      } else {
        tex.loadAlpha(resources, resId);
      }
    } else {
      if (useMipmap) {
        tex.loadRGBAMipmap(resources, resId);
      } else {
        tex.loadRGBA(resources, resId);
      }
    }

    // The texture is stored under its ID, not under resId, so each ID constant names an array
    // slot.
    mTextures[id] = tex;
  }
}
