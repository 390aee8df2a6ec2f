package com.google.common.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import com.google.common.Clock;
import com.google.common.Config;
import com.google.common.io.PersistentStore;

/**
 * The {@link Config} of the app on Android: facts come from the context, and the persistent store
 * lives in the app's private storage, so every AndroidConfig of the same app shares it.
 */
public class AndroidConfig extends Config {
  private static final String STORE_DIRECTORY = "persistent_store";

  private final Context mContext;
  private final Clock mClock = new AndroidClock();
  private final PersistentStore mPersistentStore;

  public AndroidConfig(Context context) {
    mContext = context;
    mPersistentStore = new PersistentStore(context.getDir(STORE_DIRECTORY, Context.MODE_PRIVATE));
    mLocale = context.getResources().getConfiguration().locale.toString();
    String installer =
        context.getPackageManager().getInstallerPackageName(context.getPackageName());
    mDistributionChannel = installer == null ? "unknown" : installer;
  }

  /** Returns the platform the app runs on, for example "android:Google-Pixel". */
  public static String getPlatformID() {
    return "android:" + Build.MANUFACTURER + "-" + Build.MODEL;
  }

  public Context getContext() {
    return mContext;
  }

  /** Takes the locale of the new configuration. */
  public void configurationChanged(Configuration configuration) {
    mLocale = configuration.locale.toString();
  }

  @Override
  public Clock getClock() {
    return mClock;
  }

  @Override
  public PersistentStore getPersistentStore() {
    return mPersistentStore;
  }

  @Override
  public String getVersion() {
    try {
      return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }

  /** Returns the meta-data of that name in the app's manifest entry, or null. */
  @Override
  public String getAppProperty(String name) {
    try {
      ApplicationInfo info = mContext.getPackageManager()
          .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
      return info.metaData == null ? null : info.metaData.getString(name);
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }

  @Override
  public boolean supportsDistinctMultiTouch() {
    return mContext.getPackageManager()
        .hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT);
  }

  @Override
  public boolean isHighDpi() {
    return getPixelsPerInch() >= DisplayMetrics.DENSITY_HIGH;
  }

  @Override
  public int getPixelsPerInch() {
    return mContext.getResources().getDisplayMetrics().densityDpi;
  }

  @Override
  public float getScreenDensityScale() {
    return mContext.getResources().getDisplayMetrics().density;
  }
}
