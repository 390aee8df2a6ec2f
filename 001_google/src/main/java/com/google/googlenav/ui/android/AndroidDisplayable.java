/*
 * Adapts the portable displayable contract to an Android View. Commands are only recorded in a
 * list. Width and height come from the view once one is attached, and from the screen's display
 * metrics before that. Repaints and UI-thread work are posted to the view, and work that arrives
 * before setView is queued and then posted when the view is set. Menu separators, alerts, softkeys
 * and display are no-ops.
 */
package com.google.googlenav.ui.android;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.google.common.ui.GoogleCommand;
import com.google.common.ui.GoogleCommandListener;
import com.google.common.ui.RepaintListener;
import com.google.guava.common.collect.Lists;
import com.google.portability.GoogleDisplayable;

import java.util.List;

/**
 * GoogleDisplayable for Android.
 */
public class AndroidDisplayable implements GoogleDisplayable, RepaintListener {

  /**
   * Kept in the order added, and duplicates are allowed. removeCommand drops only the first equal
   * entry.
   */
  private final List<GoogleCommand> commands = Lists.newArrayListWithCapacity(10);
  private Context context;

  private View view;
  /**
   * Guarded by this. It is null when nothing is queued, and setView sets it back to null after
   * draining it.
   */
  private List<Runnable> startupRunnables;

  public AndroidDisplayable(final Context context) {
    this.context = context;
  }

  /**
   * Builds new metrics on each call, so the result is the default display's size and not the
   * view's.
   */
  private DisplayMetrics getDisplayMetrics() {
    final DisplayMetrics metrics = new DisplayMetrics();
    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
        .getDefaultDisplay()
        .getMetrics(metrics);
    return metrics;
  }

  @Override
  public void addCommand(GoogleCommand command) {
    commands.add(command);
  }

  @Override
  public void addMenuSeparator(int index) {
  }

  @Override
  public void display() {
  }

  @Override
  public void errorAlert(String errorText, String title, boolean silent, GoogleCommand[] commands,
      GoogleCommandListener aListener) {
  }

  public List<GoogleCommand> getCommands() {
    return commands;
  }

  @Override
  public int getHeight() {
    // After setView this is the measured height, which may be 0 until the view has been laid out.
    return view == null ? getDisplayMetrics().heightPixels : view.getMeasuredHeight();
  }

  public View getView() {
    return view;
  }

  @Override
  public int getWidth() {
    return view == null ? getDisplayMetrics().widthPixels : view.getMeasuredWidth();
  }

  @Override
  public void removeAllMenuSeparators() {
  }

  @Override
  public void removeCommand(GoogleCommand command) {
    commands.remove(command);
  }

  @Override
  public void repaint() {
    if (view != null) {
      // postInvalidate may be called from any thread.
      view.postInvalidate();
    }
  }

  @Override
  public void setSoftkeyCommands(GoogleCommand left, GoogleCommand right) {
  }

  public void setView(View view) {
    // Queued runnables are posted in queue order before the field is set. Holding the lock keeps
    // syncWithUiThread from adding to the list while it drains.
    synchronized (this) {
      // Run the work queued before the view was available.
      if (startupRunnables != null) {
        for (Runnable runnable : startupRunnables) {
          view.post(runnable);
        }
        startupRunnables = null;
      }
      this.view = view;
    }
  }

  @Override
  public void syncWithUiThread(final Runnable runnable) {
    // The unlocked check is the fast path. The check is repeated under the lock because setView
    // may have run in between, and a runnable queued after the drain would never be posted.
    if (view == null) {
      synchronized (this) {
        if (view == null) {
          // No view yet: queue the runnable until setView is called.
          if (startupRunnables == null) {
            startupRunnables = Lists.newArrayList();
          }
          startupRunnables.add(runnable);
          return;
        }
      }
    }
    view.post(runnable);
  }
}
