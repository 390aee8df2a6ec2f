// Stand-in for the location service of the platform versions the app was written for (up to
// API 30), which still took GpsStatus listeners; Robolectric refuses them above API 30.
// Registered in robolectric.properties.
package stubs.robolectric;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.HashSet;
import java.util.Set;

/** Robolectric's LocationManager, keeping GpsStatus listeners as those platforms did. */
@Implements(LocationManager.class)
public class ShadowGpsStatusLocationManager extends ShadowLocationManager {
  private final Set<GpsStatus.Listener> mGpsStatusListeners = new HashSet<GpsStatus.Listener>();

  @Implementation
  @Override
  protected synchronized boolean addGpsStatusListener(GpsStatus.Listener listener) {
    mGpsStatusListeners.add(listener);
    return true;
  }

  @Implementation
  @Override
  protected synchronized void removeGpsStatusListener(GpsStatus.Listener listener) {
    mGpsStatusListeners.remove(listener);
  }
}
