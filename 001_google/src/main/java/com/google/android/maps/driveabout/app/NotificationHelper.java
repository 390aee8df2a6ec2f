package com.google.android.maps.driveabout.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.android.maps.driveabout.nav.DirectionsOption;
import com.google.android.maps.driveabout.nav.Waypoint;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Handle differences between the notification APIs between Android versions.
 */
public abstract class NotificationHelper {
  /**
   * notify, cancel and both foreground paths must share this ID so they all address the same tray
   * entry.
   */
  private static final int NOTIFICATION_ID = 5967;

  public static NotificationHelper create(Service service) {
    // Service.startForeground exists from Eclair on; older releases reach setForeground through
    // reflection.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
      return new EclairNotificationHelper(service);
    } else {
      return new DonutNotificationHelper(service);
    }
  }

  /**
   * Service for which we are creating and managing notifications.
   */
  protected final Service mService;
  private final NotificationManager mNotificationManager;
  protected final Notification mNotification;
  private final Intent mNotificationIntent;

  /*
   * Previous inputs used to generate notification.
   */
  private CharSequence mTitle;
  private CharSequence mLastContentText;
  private Waypoint[] mLastWaypoints;
  private int mLastTravelMode;
  private DirectionsOption[] mLastOptions;
  private PendingIntent mPendingIntent;
  private boolean mIsForeground;

  private NotificationHelper(Service service) {
    mService = service;
    mNotificationManager =
        (NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE);

    // The notification is built once and mutated on each update. Its starting icon equals
    // getIconResource(true), so a first update with enabled true is not flagged as an icon change.
    mNotification = new Notification(R.drawable.notification_icon, null, 0L);
    // Mark the notification as ongoing.
    mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
    mNotificationIntent = new Intent(mService, NavigationActivity.class);
    mNotificationIntent.setAction(Intent.ACTION_VIEW);
    // The intent is launched from a notification outside any activity task, which requires
    // FLAG_ACTIVITY_NEW_TASK.
    mNotificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  }

  /**
   * Leaves every field null; updateNotification, cancelNotification and the foreground paths would
   * throw on such an instance.
   */
  NotificationHelper() {
    mService = null;
    mNotificationManager = null;
    mNotification = null;
    mNotificationIntent = null;
  }

  /**
   * Update the notification with the given details.
   *
   * @param waypoints the waypoints in the current route
   * @param travelMode the current travel mode (e.g. driving)
   * @param options the route calculation options (e.g. no highways)
   * @param content the text to display (the status)
   * @param enabled whether the active icon should be used
   * @param foreground whether the service should be in the foreground
   */
  public void updateNotification(Waypoint[] waypoints, int travelMode,
      DirectionsOption[] options, CharSequence content, boolean enabled,
      boolean foreground) {
    int icon = getIconResource(enabled);

    // Set notification intent and title so that clicks take back to
    // the map.
    boolean waypointsChanged =
        constructPendingIntentAndTitle(waypoints, travelMode, options);

    // The notification is reposted only when the pending intent, icon, text or foreground state
    // changed. constructPendingIntentAndTitle runs before this on every call, so the title and
    // intent stay current even when nothing is reposted.
    boolean shouldUpdate = waypointsChanged;
    shouldUpdate |= icon != mNotification.icon;
    shouldUpdate |= !ViewUtil.hasSameContent(content, mLastContentText);
    shouldUpdate |= foreground != mIsForeground;

    if (shouldUpdate) {
      mNotification.icon = icon;
      mNotification.setLatestEventInfo(
          mService, mTitle, content, mPendingIntent);
      mLastContentText = content;

      if (foreground) {
        startForeground();
      } else {
        stopForeground();
      }

      // Posting errors are swallowed, but mLastContentText and mNotification.icon are already
      // updated. A repeat call with the same inputs therefore sees no change and will not retry
      // the post.
      try {
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
      } catch (RuntimeException e) {
        // Failures to post the notification are ignored.
      }
    }
  }

  /**
   * @return Active icon if enabled is true; disabled icon otherwise
   */
  private static int getIconResource(boolean enabled) {
    return enabled ? R.drawable.notification_icon : R.drawable.notification_icon_paused;
  }

  /**
   * Removes notification from tray.
   */
  public void cancelNotification() {
    // Leaves the foreground first; on Eclair this already drops the notification, and the cancel
    // covers the reflective path.
    stopForeground();
    mNotificationManager.cancel(NOTIFICATION_ID);
    mNotificationIntent.setData(null);
  }

  /**
   * Returns the field itself, so changes to it affect the next PendingIntent built from it.
   */
  public Intent getNotificationIntent() {
    return mNotificationIntent;
  }

  /**
   * Calls the appropriate startForeground implementation.
   */
  public void startForeground() {
    // Guarded by mIsForeground so repeated calls do not re-enter the platform call.
    if (!mIsForeground) {
      startForegroundInternal();
      mIsForeground = true;
    }
  }

  /**
   * Calls the appropriate stopForeground implementation.
   */
  public void stopForeground() {
    if (mIsForeground) {
      stopForegroundInternal();
      mIsForeground = false;
    }
  }

  /**
   * Gets the NotificationManager associated with this instance.
   */
  public NotificationManager getNotificationManager() {
    return mNotificationManager;
  }

  /**
   * Constructs the pending intent associated with the given data and updates
   * the title.
   *
   * @return true if the inputs were different from the last inputs
   */
  private boolean constructPendingIntentAndTitle(Waypoint[] waypoints,
      int travelMode, DirectionsOption[] options) {
    // Compares by reference, not contents. A new array holding the same waypoints or options
    // counts as a change and rebuilds the intent and title. On the first call, null waypoints with
    // travel mode 0 and null options match the initial fields, so nothing is built and mTitle
    // stays null.
    boolean areEqual = waypoints == mLastWaypoints
        && travelMode == mLastTravelMode && options == mLastOptions;
    if (!areEqual) {
      mNotificationIntent.setData(
          IntentUriParser.buildDestinationUri(waypoints, travelMode, options));
      // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its
      // extras. Intent data takes part in matching, so a new destination URI can yield a different
      // PendingIntent.
      mPendingIntent = PendingIntent.getActivity(
          mService, 0, mNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

      // The last waypoint is the destination. Rebuilding needs a non-empty array: an empty one
      // throws ArrayIndexOutOfBoundsException and null throws NullPointerException.
      Waypoint destination = waypoints[waypoints.length - 1];
      TextFormatter formatter = TextFormatter.getInstance();
      mTitle = formatter.formatWaypointPrimaryText(destination);

      // Update the inputs.
      mLastWaypoints = waypoints;
      mLastTravelMode = travelMode;
      mLastOptions = options;
    }

    return !areEqual;
  }

  protected abstract void startForegroundInternal();

  protected abstract void stopForegroundInternal();

  private static class EclairNotificationHelper extends NotificationHelper {
    public EclairNotificationHelper(Service service) {
      super(service);
    }

    @Override
    protected void startForegroundInternal() {
      mService.startForeground(NOTIFICATION_ID, mNotification);
    }

    @Override
    protected void stopForegroundInternal() {
      // Passing true also removes the notification that startForeground posted.
      mService.stopForeground(true);
    }
  }

  /*
   * For Android Donut (1.6) and earlier.
   */
  private static class DonutNotificationHelper extends NotificationHelper {

    private static final Class<?>[] mSetForegroundSignature =
        new Class[] { boolean.class };

    private Method mSetForeground;
    /**
     * The argument array is reused across calls; only element 0 is rewritten before each invoke.
     */
    private Object[] mSetForegroundArgs = new Object[1];

    public DonutNotificationHelper(Service service) {
      super(service);
      try {
        // getMethod on the runtime class finds the public setForeground(boolean) that Service
        // declares.
        this.mSetForeground =
            service.getClass().getMethod("setForeground", mSetForegroundSignature);
      } catch (NoSuchMethodException e) {
        // Without the method the helper cannot work, so construction fails outright.
        throw new IllegalStateException("OS doesn't have Service.setForeground!");
      }
    }

    @Override
    protected void startForegroundInternal() {
      mSetForegroundArgs[0] = Boolean.TRUE;
      try {
        mSetForeground.invoke(mService, mSetForegroundArgs);
      } catch (InvocationTargetException e) {
        Log.w("NotificationHelper", "Unable to invoke setForeground", e);
      } catch (IllegalAccessException e) {
        Log.w("NotificationHelper", "Unable to invoke setForeground", e);
      }
      // Reflective setForeground does not post anything, so the notification is posted here under
      // the same ID. This keeps it visible as it is on the Eclair path.
      getNotificationManager().notify(NOTIFICATION_ID, mNotification);
    }

    @Override
    protected void stopForegroundInternal() {
      // Unlike the Eclair path, leaving the foreground here does not remove the posted
      // notification. cancelNotification still has to cancel it.
      mSetForegroundArgs[0] = Boolean.FALSE;
      try {
        mSetForeground.invoke(mService, mSetForegroundArgs);
      } catch (InvocationTargetException e) {
        Log.w("NotificationHelper", "Unable to invoke setForeground", e);
      } catch (IllegalAccessException e) {
        Log.w("NotificationHelper", "Unable to invoke setForeground", e);
      }
    }
  }
}
