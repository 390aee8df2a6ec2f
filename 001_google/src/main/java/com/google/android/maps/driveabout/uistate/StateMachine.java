package com.google.android.maps.driveabout.uistate;

import com.google.android.maps.driveabout.debug.DriveAboutEventLog;
import com.google.android.maps.driveabout.vectordebug.EventLog;

/**
 * Holds the state stack for the application.
 */
public final class StateMachine {

  /**
   * Single shared instance holding the whole stack.
   */
  public static final StateMachine INSTANCE = new StateMachine();
  
  /**
   * We do not expect to ever exceed this stack depth.
   */
  private static final int MAX_STATE_STACK = 12;

  /**
   * Index 0 is the bottom; slots above mStateTop may hold stale entries; the array has room for
   * indices 0 to 11.
   */
  private final UIState[] mStateStack;

  /**
   * Identifies the state at the top of the state stack.
   */
  private int mStateTop;

  /**
   * Transition parameters.
   */
  public class StateTransitionParams {
    private final UIState newState;
    private final int newTop;
    private final boolean shouldRestore;

    /**
     * Set transition parameters to transition to newState, placing it at
     * position newTop of the state stack.  If shouldRestore is true, then
     * this transition goes back to a previously saved state.
     */
    private StateTransitionParams(UIState newState, int newTop,
        boolean shouldRestore) {
      this.newState = newState;
      this.newTop = newTop;
      this.shouldRestore = shouldRestore;
    }

    /**
     * Gets the state to which this state transition will transition.
     */
    private UIState getNewState() {
      return newState;
    }

    /**
     * Gets the new top index in the state stack.
     */
    private int getNewTop() {
      return newTop;
    }

    private boolean shouldRestore() {
      return shouldRestore;
    }
  }  
  
  /**
   * Constructs a state machine in the {@link StartState} state.
   */
  private StateMachine() {
    mStateStack = new UIState[MAX_STATE_STACK];
    mStateStack[0] = StartState.INSTANCE;
    mStateTop = 0;
  }
  
  /**
   * Start-up must follow Start, WaitForLocation, WaitForNavAvailability, then WaitForDirections or
   * WaitForActivity, then FollowLocation; later states have no restriction.
   */
  private boolean canTransitionTo(UIState newState) {
    boolean validTransition = true;
    
    UIState oldState = mStateStack[mStateTop];
    
    // Verify valid transitions here.
    if (oldState == StartState.INSTANCE) {
      if (newState != WaitForLocationState.INSTANCE) {
        validTransition = false;
      }
    } else if (oldState == WaitForLocationState.INSTANCE) {
      if (newState != WaitForNavAvailabilityState.INSTANCE) {
        validTransition = false;
      }
    } else if (oldState == WaitForNavAvailabilityState.INSTANCE) {
      if (newState != WaitForDirectionsState.INSTANCE &&
          newState != WaitForActivityState.INSTANCE) {
        validTransition = false;
      }
    } else if (oldState == WaitForDirectionsState.INSTANCE) {
      if (newState != WaitForActivityState.INSTANCE) {
        validTransition = false;
      }
    } else if (oldState == WaitForActivityState.INSTANCE) {
      if (newState != FollowLocationState.INSTANCE) {
        validTransition = false;
      }
    }
    return validTransition;
  }

  public UIState getCurState() {
    return mStateStack[mStateTop];
  }

  /**
   * Reset the state machine back to a valid state.
   */
  public void reset() {
    // We expect the StateMachine to be in a sane state, but just in case,
    // reset to a stable place.
    if (mStateStack[mStateTop] != StartState.INSTANCE &&
        mStateStack[mStateTop] != WaitForLocationState.INSTANCE) {
      // Replaces the bottom slot without offering a veto or restoring data; slots above 0 become
      // stale.
      transition(new StateTransitionParams(WaitForDirectionsState.INSTANCE, 0,
          false));
    }
  }

  /**
   * Push a new state onto the stack, or replace the top one.
   */
  public boolean transitionTo(UIState state, boolean replaceTop) {
    boolean success = false;
    UIState oldState = mStateStack[mStateTop];
    if (state == oldState) {
      // already in state, do nothing.
      success = true;
    } else {
      // The result of the validity check is not enforced.
      canTransitionTo(state);
      StateTransitionParams stateParams = new StateTransitionParams(state,
          (replaceTop ? mStateTop : mStateTop + 1), false);
      // allow the current state to veto until it has saved any state data.
      if (getCurState().onStateTransitionRequested(stateParams)) {
        // Returns false when the current state vetoes; that state may call transition with the
        // same params later.
        transition(stateParams);
        success = true;
      }
    }
    return success;
  }

  public void transition(StateTransitionParams stateParams) {
    UIState curState = mStateStack[mStateTop];
    UIState newState = stateParams.getNewState();
    int newTop = stateParams.getNewTop();
    EventLog.recordEventToLog(new
        DriveAboutEventLog.StateTransitionEvent(curState, newState));
    // If we're transitioning to a state that is already in the stack
    // remove it and update the target position accordingly.  We could be
    // smarter, and just shuffle the stack if newTop is above or equal to
    // the index of the transitioning-to state, but it's not worth the
    // effort as all of our transactions are currently pops.
    for (int i = 0; i < newTop; ++i) {
      if (mStateStack[i] == newState) {
        removeStateAtPos(i);
        --newTop;
        break;
      }
    }
    // Data is saved only on a push; replacing or popping does not save.
    if (newTop > mStateTop) {
      // Pushing, give the state a chance to save any state data.
      curState.saveStateData();
    }
    // The old state exits while it is still the top, and the new one enters only after the stack
    // is updated.
    curState.onExitState();
    mStateTop = newTop;
    mStateStack[newTop] = newState;
    newState.onEnterState();
    // Restoring after onEnterState lets the saved data override the resets done on entry.
    if (stateParams.shouldRestore()) {
      // restore the state data that we saved off when the state was redirected
      // to alternate state.
      newState.restoreStateData();
    }
    newState.update();
    newState.finishTransition();
  }

  void setInitialStateForTesting(UIState state) {
    mStateTop = 0;
    mStateStack[mStateTop] = state;
  }

  /**
   * Remove a state from the stack at the indicated position, shifting
   * states below it in the stack up.
   */
  private void removeStateAtPos(int pos) {
    // Entries above pos shift down one slot; removing 0 from [A,B,C] at top 2 gives [B,C] at top
    // 1, and slot 2 is left stale.
    for (int i = pos; i < mStateTop; ++i) {
      mStateStack[i] = mStateStack[i + 1];
    }
    --mStateTop;
  }

  /**
   * Pop off a layer of state using a model of clobbering the stack back to the
   * new top. Used, for example, to go backward in time.
   *
   * @return true if there was a previous state to go back to
   */
  public boolean transitionBack() {
    boolean success = false;
    // False only when already at the bottom; a vetoed pop still returns true.
    if (mStateTop >= 1) {
      success = true;
      StateTransitionParams stateParams = new StateTransitionParams(
          mStateStack[mStateTop - 1], mStateTop - 1, true);
      if (getCurState().onStateTransitionRequested(stateParams)) {
        transition(stateParams);
      }
    }
    return success;
  }  
}
