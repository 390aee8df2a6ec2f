/*
 * Saves a camera position into a Bundle with a version tag and restores it. loadFromBundle returns
 * null, and logs an error, when the bundle is null or carries a different version, so callers must
 * handle null.
 */
package com.google.android.maps.driveabout.vector;

import android.os.Bundle;

import com.google.android.maps.driveabout.Util;

/**
 * Describes the saved state of a {@link VectorMapView}, stored in and loaded
 * from a {@link Bundle}.
 */
public class VectorMapSavedState {
  private static final int VERSION = 3;

  private static final String KEY_VERSION = "vector.version";

  private final CameraPosition mPosition;

  public VectorMapSavedState(CameraPosition position) {
    mPosition = position;
  }

  public static VectorMapSavedState loadFromBundle(Bundle bundle) {
    VectorMapSavedState savedState = null;
    if (bundle != null) {
      // Bundle.getInt returns 0 for a missing key, which never equals VERSION (3), so a bundle
      // without the tag is rejected.
      int versionRead = bundle.getInt(KEY_VERSION);
      if (versionRead == VERSION) {
        CameraPosition position = CameraPosition.loadFromBundle(bundle);
        savedState = new VectorMapSavedState(position);
      }
    }

    if (savedState == null) {
      Util.logError("VectorMapSavedState", "Couldn't load from bundle");
    }
    return savedState;
  }

  public void saveToBundle(Bundle bundle) {
    bundle.putInt(KEY_VERSION, VERSION);

    mPosition.saveToBundle(bundle);
  }

  public CameraPosition getPosition() {
    return mPosition;
  }
}
