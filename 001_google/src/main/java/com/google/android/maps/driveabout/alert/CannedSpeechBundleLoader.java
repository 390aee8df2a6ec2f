package com.google.android.maps.driveabout.alert;

import java.util.Locale;

/**
 * Loads canned speech bundles.
 */
public interface CannedSpeechBundleLoader {

  /** A callback for continuously updated bundles. */
  interface BundleLoadCallback {
    /** Called when a new bundle is available.
     * @param bundle The bundle to use.
     */
    void handleBundleUpdate(CannedSpeechBundle bundle);
    
    /** Called when there is an error while loading bundles. */
    void bundleLoadError();
  }
  
  /**
   * Loads the most appropriate canned speech bundle for a particular locale and units.
   * 
   * @return Bundle for the specified locale and units. Null if none could be found.
   */
  CannedSpeechBundle loadBundle(Locale locale, int units, BundleLoadCallback callback);
}
