/*
 * Drives the navigation UI with pseudo-random button actions on a timer for stress testing. The
 * constructor builds a Handler and posts a heartbeat runnable. After the startup delay, the
 * heartbeat picks an action with getNextAction, runs it with performAction, then reposts itself
 * every interval. The choice depends on the shared state machine's current state and on a Random
 * seeded from the given seed. Each action is logged with the seed and iteration number so a run
 * can be matched to its seed.
 */
package com.google.android.maps.driveabout.debug;

import android.os.Handler;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.app.UIEventHandler;
import com.google.android.maps.driveabout.uistate.FollowLocationState;
import com.google.android.maps.driveabout.uistate.FreeMovementState;
import com.google.android.maps.driveabout.uistate.InspectNavigationImageState;
import com.google.android.maps.driveabout.uistate.InspectStepMapState;
import com.google.android.maps.driveabout.uistate.InspectTrafficState;
import com.google.android.maps.driveabout.uistate.ListViewState;
import com.google.android.maps.driveabout.uistate.RouteOverviewState;
import com.google.android.maps.driveabout.uistate.StateMachine;
import com.google.android.maps.driveabout.uistate.UIState;
import com.google.android.maps.driveabout.uistate.WaitingState;

import java.util.Random;

/**
 * Injects random UI events at a fixed interval. This is meant for stress
 * testing.
 */
public class RandomUIEventInjector {
  private static final String TAG = "RandomUIEventInjector";

  private static final int ACTION_NONE = 0;
  private static final int ACTION_BACK_TO_CAR = 1;
  private static final int ACTION_LIST_VIEW = 2;
  private static final int ACTION_SATELLITE = 3;
  private static final int ACTION_ROUTE_OVERVIEW = 4;
  private static final int ACTION_TRAFFIC = 5;
  private static final int ACTION_STREET_VIEW = 6;
  private static final int ACTION_ALTERNATE_ROUTES = 7;

  /**
   * Indexed by the action constants, so its order must match the values 0 to 7 above; a new action
   * needs its name at the same index or the log lookup in performAction goes out of bounds.
   */
  private static final String[] ACTION_NAMES = {
      "NONE",
      "BACK_TO_CAR",
      "LIST_VIEW",
      "SATELLITE",
      "ROUTE_OVERVIEW",
      "TRAFFIC",
      "STREET_VIEW",
      "ALTERNATE_ROUTES",
  };

  private final UIEventHandler mEventHandler;
  private final StateMachine mStateMachine;
  private final long mSeed;
  private final Random mRandom;
  private int mIteration;
  /**
   * Local record of the satellite toggle, starting false and flipped only by this class.
   */
  private boolean mIsSatelliteEnabled;

  private final Runnable mHeartbeatRunnable;

  /**
   * Creates a RandomUIEventInjector. This injector will start injecting events
   * after the startup delay.
   *
   * @param eventHandler The UIEventHandler used to inject events.
   * @param seed The random seed for generating events.
   * @param startupDelaySeconds The delay before the first event is injected.
   * @param eventIntervalSeconds The delay between the injection of subsequent
   *        events.
   */
  public RandomUIEventInjector(UIEventHandler eventHandler, long seed,
      final int startupDelaySeconds, final int eventIntervalSeconds) {
    // Handler() binds to the Looper of the constructing thread, so the injector must be built on a
    // thread with a Looper, and every heartbeat runs there.
    final Handler handler = new Handler();
    mEventHandler = eventHandler;
    mStateMachine = StateMachine.INSTANCE;
    mSeed = seed;
    mRandom = new Random(mSeed);
    mHeartbeatRunnable = new Runnable() {
      public void run() {
        performAction(getNextAction());
        // Reposting from inside run keeps the chain going with no stop; the field is read when run
        // executes, after the constructor has assigned it. Seconds become milliseconds, e.g. 5
        // becomes 5000.
        handler.postDelayed(mHeartbeatRunnable, eventIntervalSeconds * 1000);
      }
    };
    handler.postDelayed(mHeartbeatRunnable, startupDelaySeconds * 1000);
  }

  private int getNextAction() {
    // Outside the WaitingState, go back to the car half of the time;
    // otherwise pick one of the actions allowed in the current state.
    UIState curState = mStateMachine.getCurState();

    // Outside WaitingState, about half of the actions are BACK_TO_CAR; in WaitingState this draw
    // is skipped, which changes the sequence of later draws.
    if (!(curState instanceof WaitingState) && mRandom.nextFloat() < 0.5f) {
      return ACTION_BACK_TO_CAR;
    }

    int[] allowableActions;
    if (curState == FollowLocationState.INSTANCE) {
      allowableActions = new int[] {
          ACTION_LIST_VIEW,
          ACTION_SATELLITE,
          ACTION_ROUTE_OVERVIEW,
          ACTION_TRAFFIC,
          ACTION_STREET_VIEW,
      };
    } else if (curState == InspectTrafficState.INSTANCE) {
      allowableActions = new int[] {
          ACTION_SATELLITE,
          ACTION_ROUTE_OVERVIEW,
      };
    } else if (curState == InspectStepMapState.INSTANCE) {
      allowableActions = new int[] {
          ACTION_LIST_VIEW,
          ACTION_SATELLITE,
          ACTION_ROUTE_OVERVIEW,
          ACTION_TRAFFIC,
          ACTION_STREET_VIEW,
      };
    } else if (curState == InspectNavigationImageState.INSTANCE) {
      allowableActions = new int[] {
          ACTION_LIST_VIEW,
          ACTION_ROUTE_OVERVIEW,
      };
    } else if (curState == FreeMovementState.INSTANCE) {
      allowableActions = new int[] {
          ACTION_LIST_VIEW,
          ACTION_SATELLITE,
          ACTION_ROUTE_OVERVIEW,
          ACTION_TRAFFIC,
      };
    } else if (curState == RouteOverviewState.INSTANCE) {
      allowableActions = new int[] {
          ACTION_LIST_VIEW,
          ACTION_SATELLITE,
          ACTION_ALTERNATE_ROUTES,
      };
    } else if (curState == ListViewState.INSTANCE) {
      allowableActions = new int[] {
          ACTION_ROUTE_OVERVIEW,
      };
    } else {
      // Any state not listed above, WaitingState included, allows only ACTION_NONE.
      allowableActions = new int[] {
          ACTION_NONE,
      };
    }

    // The remainder of nextInt lies strictly between -length and length, so its absolute value is
    // a valid index; e.g. -7 with length 5 gives -2, then index 2.
    int idx = Math.abs(mRandom.nextInt() % allowableActions.length);
    return allowableActions[idx];
  }

  private void performAction(int action) {
    // The post-increment logs the count before adding to it, so the first action shows Iteration:
    // 0.
    Util.log(TAG, "Seed: " + mSeed + " Iteration: " + (mIteration++) +
        " Action: " + ACTION_NAMES[action]);

    switch (action) {
      case ACTION_NONE:
        // Do nothing.
        break;

      case ACTION_BACK_TO_CAR:
        mEventHandler.handleBackToLocationButton();
        break;

      case ACTION_LIST_VIEW:
        mEventHandler.handleShowListView();
        break;

      case ACTION_ROUTE_OVERVIEW:
        mEventHandler.handleShowRouteOverview();
        break;

      case ACTION_SATELLITE:
        // The toggle starts from false, so the first SATELLITE action requests satellite on.
        mIsSatelliteEnabled = !mIsSatelliteEnabled;
        mEventHandler.handleSatelliteButton(mIsSatelliteEnabled);
        break;

      case ACTION_TRAFFIC: {
        // Traffic is requested on unless the current state is already InspectTrafficState; the
        // call goes to the state object instead of through the event handler.
        boolean isTrafficEnabled =
            (mStateMachine.getCurState() != InspectTrafficState.INSTANCE);
        mStateMachine.getCurState().handleTrafficButton(isTrafficEnabled);
        break;
      }

      case ACTION_ALTERNATE_ROUTES: {
        // Sent straight to the current state object; getNextAction offers this action only in
        // RouteOverviewState.
        mStateMachine.getCurState().handleAlternateRouteButton();
        break;
      }

      case ACTION_STREET_VIEW: {
        mEventHandler.handleShowStreetView();
        break;
      }
    }
  }

  /**
   * Returns the seed used to generate random events.
   */
  public long getSeed() {
      // A new injector given this seed makes the same random draws, though the chosen actions also
      // depend on the states the UI passes through.
      return mSeed;
  }
}
