package com.google.android.maps.driveabout.vector;

import java.util.Set;

/**
 * Offers a {@link GLDrawable} mixin base class, so that common logic
 * surrounding cached features can be inherited.
 *
 */
public abstract class GLFeature implements GLDrawable {

  /**
   * The feature providers. This can be null
   */
  private final Set<String> mProviders;

  /**
   * Creates a feature with the given set of providers, which may be null.
   */
  public GLFeature(Set<String> providers) {
    // Stored as given, not copied. It may be null, so callers of getProviders must handle null.
    mProviders = providers;
  }

  /**
   * Returns the set of providers that are associated with this feature.
   * This may be null.
   */
  public Set<String> getProviders() {
    return mProviders;
  }

  /**
   * Returns the number of bytes of GL memory that this object consumes.
   */
  public abstract int getGLDataSize();

  /**
   * Returns the number of bytes of Java and native memory that this object
   * consumes. This does not include GL memory.
   */
  public abstract int getJavaAndNativeDataSize();
}
