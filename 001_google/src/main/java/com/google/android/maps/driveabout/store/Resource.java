package com.google.android.maps.driveabout.store;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * A file the app shows that is fetched by URL, such as a step image or a road sign icon. It starts
 * out not loaded; once its bytes have come, an image is decoded from them.
 */
public class Resource {
  /** Not loaded yet. */
  public static final int TYPE_NOT_LOADED = 0;
  /** Loaded, but not an image this platform can decode. */
  public static final int TYPE_DATA = 1;
  /** Loaded image. */
  public static final int TYPE_IMAGE = 2;

  private final String mUrl;
  private int mType = TYPE_NOT_LOADED;
  private byte[] mData;
  private Bitmap mImage;
  private final List<ResourceListener> mListeners = new ArrayList<ResourceListener>();

  Resource(String url) {
    mUrl = url;
  }

  public String getUrl() {
    return mUrl;
  }

  public synchronized boolean isAvailable() {
    return mType != TYPE_NOT_LOADED;
  }

  public synchronized int getType() {
    return mType;
  }

  /** Returns the image, or null if the resource is not a loaded image. */
  public synchronized Bitmap getImage() {
    return mImage;
  }

  /** Returns the image as a drawable, or null if the resource is not a loaded image. */
  public synchronized Drawable getDrawable() {
    return mImage == null ? null : new BitmapDrawable(null, mImage);
  }

  synchronized byte[] getData() {
    return mData;
  }

  synchronized void addListener(ResourceListener listener) {
    mListeners.add(listener);
  }

  /** Takes the loaded bytes, decoding the image if they hold one. */
  synchronized void setData(byte[] data) {
    mData = data;
    mImage = BitmapFactory.decodeByteArray(data, 0, data.length);
    mType = mImage != null ? TYPE_IMAGE : TYPE_DATA;
  }

  /** Tells the listeners the resource is loaded, or could not be, and forgets them. */
  void notifyListeners() {
    List<ResourceListener> listeners;
    synchronized (this) {
      listeners = new ArrayList<ResourceListener>(mListeners);
      mListeners.clear();
    }
    for (ResourceListener listener : listeners) {
      listener.handleResource(this);
    }
  }
}
