package com.google.android.maps.driveabout.store;

/**
 * Hears that a {@link Resource} asked of the {@link ResourceManager} has been loaded (or has
 * failed to). Called on a background thread.
 */
public interface ResourceListener {
  void handleResource(Resource resource);
}
