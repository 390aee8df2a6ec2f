package com.google.android.maps.driveabout.uistate;

import android.content.Intent;
import android.net.Uri;

import com.google.android.maps.driveabout.app.DriverState;
import com.google.android.maps.driveabout.app.NavigationApplicationDelegate;
import com.google.android.maps.driveabout.app.NavigationView;
import com.google.android.maps.driveabout.app.R;
import com.google.android.maps.driveabout.nav.TravelMode;
import com.google.android.maps.driveabout.util.GeometryConverter;
import com.google.googlenav.ClientFeatureRestrictions;
import com.google.googlenav.map.MapPoint;

/**
 * This state is used in DriveAbout while waiting to determine whether
 * navigation is available for the current travel mode and location.
 * 
 * While the feature restrictions are still being downloaded, the loading dialog
 * stays up and the check is repeated.
 * 
 * If navigation is not available, we put up a dialog that offers to open Google Maps
 * instead.
 */
public class WaitForNavAvailabilityState extends WaitingState {

  public static final WaitForNavAvailabilityState INSTANCE =
      new WaitForNavAvailabilityState();

  // Delay between checking if nav is available.
  private final static long CHECK_NAV_AVAILABILITY_DELAY_MILLIS = 200;

  // Set to true once the restrictions check has passed.
  public boolean mRestrictionsPassed = false;

  /**
   * Re-run every 200 ms from the view while restrictions download. On success it advances by
   * itself through finishTransition.
   */
  private final Runnable mCheckRestrictionsRunnable = new Runnable() {
    @Override
    public void run() {
      if (checkRestrictions()) {
        mRestrictionsPassed = true;
        finishTransition();
      } else {
        updateRestrictionsIfNeeded();
      }
    }
  };

  private WaitForNavAvailabilityState() {
  }

  @Override
  public String getName() {
    return "WAIT_FOR_NAV_AVAILABILITY";
  }

  @Override
  public void onEnterStateViewChanges() {
    // One synchronous check on entry. If it passes, finishTransition can advance right away.
    mRestrictionsPassed = false;
    if (checkRestrictions()) {
      mRestrictionsPassed = true;
    } else {
      updateRestrictionsIfNeeded();
    }
  }

  @Override
  public void onExitStateViewChanges() {
    // A recheck still pending would otherwise run in whatever state comes next.
    if (mView instanceof NavigationView) {
      ((NavigationView) mView).removeCallbacks(mCheckRestrictionsRunnable);
    }
  }

  @Override
  public void finishTransition() {
    // Stays here until some restrictions check has passed.
    if (mRestrictionsPassed) {
      mStateMachine.transitionTo(WaitForDirectionsState.INSTANCE, true);
    }
  }

  @Override
  protected void updateNotificationInternal() {
    // Don't show notifications.
  }

  private void updateRestrictionsIfNeeded() {
    if (!restrictionsUpToDate()) {
      // Still downloading restrictions. Check back later.
      mViewModel.setLoadingDialogText(R.string.checking_availability);
      // A recheck is scheduled only when the view is a NavigationView, because postDelayed is
      // called on it. Otherwise no further check is posted.
      if (mView instanceof NavigationView) {
        ((NavigationView) mView).postDelayed(mCheckRestrictionsRunnable,
            CHECK_NAV_AVAILABILITY_DELAY_MILLIS);
      }
    } else {
      // Restrictions are current and still disallow the feature, so the error dialog offers Google
      // Maps instead.
      mViewModel.clearLoadingDialog();
      mView.showFatalErrorDialog(R.string.navigation_unavailable_title,
          R.string.navigation_unavailable_message,
          R.string.open_maps,
          getMapsIntent(mDriverState));
    }
  }

  /**
   * Maps the current travel mode to the corresponding feature.
   */
  private int getFeatureFromTravelMode() {
    // Travel mode 2 (walking) maps to feature 3, everything else to feature 1.
    return (mDriverState.getTravelMode() == 2)
        ? 3
        : 1;
  }

  private boolean restrictionsUpToDate() {
    ClientFeatureRestrictions restrictions = NavigationApplicationDelegate.getInstance()
        .getClientFeatureRestrictions();
    return restrictions.isFeatureRestrictionUpToDate(getFeatureFromTravelMode());

  }

  /**
   * Checks if navigation is available for the current travel mode and location.
   */
  private boolean checkRestrictions() {
    ClientFeatureRestrictions restrictions = NavigationApplicationDelegate.getInstance()
        .getClientFeatureRestrictions();
    // The check is made against the current fix, converted to a MapPoint.
    MapPoint myLocation = GeometryConverter.toMapPoint(mDriverState.getLocation());
    return restrictions.isFeatureAllowedForMapPoint(getFeatureFromTravelMode(), myLocation, false);
  }

  private static Intent getMapsIntent(DriverState driverState) {
    Intent intent = new Intent();
    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
    // Starts Maps in its own task.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    if (driverState.getDestination() == null || driverState.getDestination().getAddress() == null) {
      intent.setAction(Intent.ACTION_MAIN);
    } else {
      intent.setAction(Intent.ACTION_VIEW);
      // Google Maps is launched with current location as start and destination as end point.
      // The end point is the nav destination.
      Uri.Builder builder = new Uri.Builder()
       .scheme("http")
       .authority("maps.google.com")
       .path("/")
       .fragment("");
      // Start point is current location. No latitude and longitude is needed.
      builder.appendQueryParameter("myl", "saddr");
      // Travel mode 0 is driving, 2 is walking.
      if (driverState.getTravelMode() == TravelMode.DRIVING) {
        builder.appendQueryParameter("dirflg", "d");
      } else if (driverState.getTravelMode() == TravelMode.WALKING) {
        builder.appendQueryParameter("dirflg", "w");
      }
      // End point is the navigation destination.
      builder.appendQueryParameter("daddr", driverState.getDestination().getAddress().getText());
      intent.setData(builder.build());
    }
    return intent;
  }
}
