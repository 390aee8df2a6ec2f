package com.google.android.maps.driveabout.model;

import com.google.common.io.protocol.ProtoBuf;
import com.google.wireless.googlenav.proto.j2me.Layer.LayerInfoProto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * What the server says about a map layer (Layer.LAYER_INFO_PROTO): its id, its marker icons and
 * the zoom levels at which it is shown.
 */
public class LayerInfo {
  /** Zoom range of a layer whose info has no display filter, the proto's defaults. */
  private static final int DEFAULT_MIN_ZOOM = 0;
  private static final int DEFAULT_MAX_ZOOM = 21;

  private final String mId;
  private final Bitmap[] mMarkers;
  private final int mDefaultIcon;
  private final int mMinZoom;
  private final int mMaxZoom;

  /** Info for a layer known only by its id: no markers, default zoom range. */
  public LayerInfo(String id) {
    mId = id;
    mMarkers = null;
    mDefaultIcon = 0;
    mMinZoom = DEFAULT_MIN_ZOOM;
    mMaxZoom = DEFAULT_MAX_ZOOM;
  }

  /** Reads the id, the marker images (ICON_DATA) and the display filter's zoom range. */
  public LayerInfo(ProtoBuf proto) {
    mId = proto.getString(LayerInfoProto.LAYER_ID);
    int numIcons = proto.getCount(LayerInfoProto.ICON_DATA);
    if (numIcons == 0) {
      mMarkers = null;
    } else {
      mMarkers = new Bitmap[numIcons];
      for (int i = 0; i < numIcons; i++) {
        byte[] icon = proto.getBytes(LayerInfoProto.ICON_DATA, i);
        mMarkers[i] = BitmapFactory.decodeByteArray(icon, 0, icon.length);
      }
    }
    mDefaultIcon = proto.getInt(LayerInfoProto.DEFAULT_ICON_INDEX);
    if (proto.has(LayerInfoProto.DISPLAYFILTER)) {
      ProtoBuf filter = proto.getProtoBuf(LayerInfoProto.DISPLAYFILTER);
      mMinZoom = filter.getInt(LayerInfoProto.DisplayFilter.MIN_ZOOM_LEVEL);
      mMaxZoom = filter.getInt(LayerInfoProto.DisplayFilter.MAX_ZOOM_LEVEL);
    } else {
      mMinZoom = DEFAULT_MIN_ZOOM;
      mMaxZoom = DEFAULT_MAX_ZOOM;
    }
  }

  public String getId() {
    return mId;
  }

  /** Returns the marker for each icon index, or null if the layer sent none. */
  public Bitmap[] getMarkers() {
    return mMarkers;
  }

  /** Returns the icon index for items that name none. */
  public int getDefaultIcon() {
    return mDefaultIcon;
  }

  /** Whether zoom lies in the layer's zoom range, both ends included. */
  public boolean isVisibleAtZoom(float zoom) {
    return zoom >= mMinZoom && zoom <= mMaxZoom;
  }
}
