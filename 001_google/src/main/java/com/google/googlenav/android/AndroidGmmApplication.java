package com.google.googlenav.android;

import android.app.Application;
import android.content.res.Configuration;

/**
 * Extends the default Android Application class through which it can receive
 * lifecycle-related events from the underlying platform, and forwards them
 * to an optional delegate.
 */

public class AndroidGmmApplication extends Application {
  
  /**
   * Receives the same callbacks as this application, after the platform's default handling has
   * already run.
   */
  public interface ApplicationDelegate {

    void onTerminate();
    void onLowMemory();
    void onConfigurationChanged(Configuration config);
  }
  
  /**
   * Switch for enabling tracing for debugging startup performance.
   */
  private static final boolean DEBUG_TRACE_STARTUP = false;

  /**
   * Have we logged the application startup?
   */
  private static boolean wasStartTimeLogged = false;

  /**
   * Null means callbacks are not forwarded. The superclass still handles them.
   */
  private ApplicationDelegate delegate;

  /**
   * Gets the delegate.
   *
   * @return The delegate.
   */
  public ApplicationDelegate getDelegate() {
    return delegate;
  }

  public void setDelegate(ApplicationDelegate delegate) {
    this.delegate = delegate;
  }
  
  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public void onTerminate() {
    // Superclass handling runs before the delegate is notified, in this and the other forwarding
    // callbacks.
    super.onTerminate();
    if (delegate != null) {
      delegate.onTerminate();
    }
  }
  
  @Override
  public void onLowMemory() {
    super.onLowMemory();

    if (delegate != null) {
      delegate.onLowMemory();
    }
  }

  /**
   * Sets a process-wide static flag the first time it runs. Every later call returns immediately.
   */
  public void logStartTime() {
    if (wasStartTimeLogged) {
      return;
    }
    wasStartTimeLogged = true;
  }
  
  @Override
  public void onConfigurationChanged(Configuration config) {
    super.onConfigurationChanged(config);

    if (delegate != null) {
      delegate.onConfigurationChanged(config);
    }
  }
}
