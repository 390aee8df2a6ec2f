package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Region2D;
import com.google.android.maps.driveabout.model.WrappedRectangle2D;
import com.google.android.maps.driveabout.nav.DirectionsOption;
import com.google.android.maps.driveabout.nav.NavigationThread;
import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.nav.Step;
import com.google.android.maps.driveabout.nav.Waypoint;
import com.google.android.maps.driveabout.uistate.FollowLocationState;
import com.google.android.maps.driveabout.uistate.InspectTrafficState;
import com.google.android.maps.driveabout.uistate.StateMachine;
import com.google.android.maps.driveabout.uistate.UIState;
import com.google.android.maps.driveabout.uistate.WaitForActivityState;
import com.google.android.maps.driveabout.uistate.WaitForLocationState;
import com.google.android.maps.driveabout.vector.BubbleBlower;
import com.google.android.maps.driveabout.vector.BubbleBlowerOverlay;
import com.google.android.maps.driveabout.vector.GLBubbleOverlay;
import com.google.android.maps.driveabout.vector.GLOverlay;
import com.google.android.maps.driveabout.vector.VectorMapView;
import com.google.android.maps.driveabout.vectordebug.EventLog;

/**
 * Receives events from the UI and forwards them to the appropriate
 * UIState object.  All of its public methods must be called on the UI
 * thread.
 *
 */
public class UIEventHandler {

  public interface SearchStarter {
    void startSearch(Bundle appSearchData);
  }

  /**
   * Must run before any other method, since every handler reads the state machine and view model
   * set here.
   */
  public void initialize(Context context,
                         NavigationViewModel viewModel,
                         NavigationThread navigationThread,
                         DriverState driverState,
                         EventLog eventLog) {
    mDriverState = driverState;
    // The stub stands in for a real NavigationView whenever no activity is showing, so states
    // always have a view to call.
    mStubNavView = new StubNavigationView();
    mRegisteredView = mStubNavView;
    mVolumeToast = new VolumeToast(context);
    mViewModel = viewModel;
    mEventLog = eventLog;

    // Runs after the stub and toast exist because every state is handed them here.
    UIState.initializeStates(context,
                             viewModel,
                             mRegisteredView,
                             mVolumeToast,
                             driverState,
                             navigationThread);

    mStateMachine = StateMachine.INSTANCE;
    // Starts waiting for a location.
    mStateMachine.transitionTo(WaitForLocationState.INSTANCE, true);
  }

  public void onActivityResume(NavigationActivity activity) {
    mActivity = activity;
    // With a null activity only the state check and the driver resume below run.
    if (activity != null) {
      // Hook up the activity's NavigationView.
      replaceView(activity.getNavigationView());

      // Travel mode 2 locks the orientation; otherwise the system decides.
      if (mDriverState.getTravelMode() == 2) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
      } else {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
      }
    }

    // Now that we have an Activity, we can transition to the Follow Location
    // State if we were previously in the Wait for Activity State.
    if (mStateMachine.getCurState() == WaitForActivityState.INSTANCE) {
      mStateMachine.transitionTo(FollowLocationState.INSTANCE, true);
    }

    mDriverState.handleActivityResume();
  }

  public void onActivityPause() {
    // A state that cannot survive a pause makes the app quit rather than fall back to the stub.
    if (!mStateMachine.getCurState().allowsActivityPause()) {
      Util.logDebug(TAG, "Current state could not handle pause, quitting app.");
      mActivity.quitApplication();
    } else {
      mDriverState.handleActivityPause();
      // Exit changes go to the real view before it is swapped out for the stub.
      mStateMachine.getCurState().onExitStateViewChanges();
      mRegisteredView = mStubNavView;
      // The stub gets the map controller too, so states can keep driving the map while paused.
      mRegisteredView.setMapController(mViewModel.getMapController());
      // Every state, not just the current one, is repointed so a later transition cannot reach the
      // old view.
      UIState.setViewForAllStates(mRegisteredView);
    }
  }

  /**
   * Order matters: save state data, swap views, enter, restore, then refresh from the model.
   */
  public void replaceView(NavigationView newView) {
    // Have we just created a new `NavigaitonView`?
    if (newView != mNavView) {
      mNavView = newView;
      registerNavigationView(mNavView);
    }

    // Let the state save any of its state data, used to make transitioning
    // between views smoother.
    mStateMachine.getCurState().saveStateData();

    // Set the new NavigationView on the UIStates and the map view.
    mRegisteredView = mNavView;
    mRegisteredView.setMapController(mViewModel.getMapController());
    UIState.setViewForAllStates(mRegisteredView);

    mStateMachine.getCurState().onEnterStateViewChanges();

    mStateMachine.getCurState().restoreStateData();

    // Once the State is ready in it's new View, force it to update itself
    // according to the current model.
    // The state may have different views that are appropriate for different
    // steps or locations.
    mStateMachine.getCurState().updateForLocationChange();
    mStateMachine.getCurState().update();
  }

  public void onActivityDestroy() {
    // Drops references to the finished activity and its view; a later replaceView re-registers
    // whatever view it gets.
    mActivity = null;
    mNavView = null;
  }

  // MenuEvents
  public void handlePrepareOptionsMenu(MenuEditor menuEditor,
                                       NavigationActivity activity) {
    mStateMachine.getCurState().prepareOptionsMenu(menuEditor, activity);
  }

  // Bottom Bar Events
  public void handleUserInitiatedMute(boolean toMute) {
    checkOnUIThread();
    mStateMachine.getCurState().handleUserInitiatedMute(toMute);
  }

  public void handleMuteDetected() {
    checkOnUIThread();
    mStateMachine.getCurState().handleMuteDetected();
  }

  public void handleShowListView() {
    checkOnUIThread();
    mStateMachine.getCurState().handleShowListView();
  }

  public void handleShowStreetView() {
    checkOnUIThread();
    mStateMachine.getCurState().handleShowStreetView();
  }

  /**
   * With no displayed step this only proceeds once the destination is reached, then falls back to
   * the route's last step.
   */
  public void handleLaunchStreetView() {
    RouteDescription route = mDriverState.getCurRoute();
    Step step = mViewModel.getDisplayedStep();
    if (step == null) {
      if (!mDriverState.isDestinationReached()) {
        // Should never happen, if there's a route, there's a step.
        Util.logError(TAG, "Unable to show street view: no step");
        return;
      }

      // Use the last step of the route.
      step = route.getStep(route.getNumSteps() - 1);
    }

    // We want the user's requested destination, not the lat/lng corresponding
    // to the end of the route, so do an indirection through the route
    if (step.getType() == 16) {
      StreetViewLauncher.launchStreetViewForArriveStep(
          mActivity, step, route.getTo().getPoint());
    } else {
      StreetViewLauncher.launchStreetViewForManeuverStep(mActivity, step);
    }
  }

  // Top Bar Events
  public void handleBackToLocationButton() {
    checkOnUIThread();
    mStateMachine.getCurState().handleBackToLocationButton();
  }

  public void handleDestinationsButton() {
    mStateMachine.getCurState().handleDestinationsButton();
  }

  // Show as much of the route as will fit
  public void handleShowRouteOverview() {
    checkOnUIThread();
    mStateMachine.getCurState().handleShowRouteOverview();
  }

  /**
   * Offers the current route options; the options chosen restart navigation to the destination
   * with them.
   */
  public void handleShowRouteOptions() {
    checkOnUIThread();
    mRegisteredView.showRouteOptionsDialog(mDriverState.getRouteOptions(),
        new DialogManager.RouteOptionsUpdateListener() {
          public void onUpdate(DirectionsOption[] options) {
            mStateMachine.getCurState().handleSetRouteOptions(options);
          }
        });
  }

  public void handleShowLayerSelector(WrappedRectangle2D visibleViewportE6) {
    checkOnUIThread();
    mStateMachine.getCurState()
        .handleShowLayerSelector(visibleViewportE6,
                                 new EventHandlerLayerSelectionListener());
  }

  public void handleLayerClick(LayerManager.Layer layer) {
    checkOnUIThread();

    // Toggles: an active layer is removed, an inactive one added.
    if (layer.isActive()) {
      mViewModel.getLayerManager().removeLayer(layer);
    } else {
      mViewModel.getLayerManager().addLayer(layer);
    }
  }

  public void handleClearLayers() {
    checkOnUIThread();
    mViewModel.getLayerManager().clearLayers();
  }

  public void handleSatelliteButton(boolean toShow) {
    checkOnUIThread();
    mStateMachine.getCurState().handleSatelliteButton(toShow);
  }

  // Traffic Button
  public void handleTrafficButton(boolean toShow) {
    checkOnUIThread();
    mStateMachine.getCurState().handleTrafficButton(toShow);
  }

  public void handleMockProviderButton(boolean toShow) {
    checkOnUIThread();
    if (toShow) {
      mDriverState.enableMockLocationManager();
    } else {
      mDriverState.disableMockLocationManager();
    }
  }

  // Compass Button
  public void handleCompassButton() {
    checkOnUIThread();
    mStateMachine.getCurState().handleCompassButton();
  }

  // Maneuver Popup,List View Events
  public void handleStepClicked(Step step, boolean switchToListView) {
    checkOnUIThread();
    mStateMachine.getCurState().handleStepClicked(step, switchToListView);
  }

  /**
   * Returns whether the press was handled; the key listener reports false to the framework when
   * reporting is not allowed here.
   */
  public boolean handleReportMapIssue() {
    checkOnUIThread();
    
    // check preconditions for report map issue
    NavigationApplicationDelegate appDelegate = NavigationApplicationDelegate.getInstance();
    if (!appDelegate.isRmiAllowedAtLastKnownLocation(mActivity)) {
      return false;
    }
    
    mStateMachine.getCurState().handleReportMapIssue(mEventLog);
    return true;
  }

  public void handleBackKey() {
    checkOnUIThread();

    // The current state gets first refusal on Back; only if it declines does the app consider
    // quitting.
    if (!mStateMachine.getCurState().handleBackKey()) {
      // None of the Ui elements wanted the Back key so this handler takes action
      // on the Back Key
      if (mDriverState.hasDestination()) {
        mRegisteredView.showExitConfirmationDialog(new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int button) {
            mActivity.quitApplication();
          }
        });
      } else {
        mActivity.quitApplication();
      }
    }
  }


  public void handleVolumeAdjustment(int direction) {
    checkOnUIThread();
    mStateMachine.getCurState().handleVolumeAdjustment(direction);
  }

  // LoadingDialog Events
  public void handleLoadDialogCancelled() {
    checkOnUIThread();
    // Cancelling the loading dialog quits unless the current state consumes it.
    if (!mStateMachine.getCurState().handleLoadDialogCancelled()) {
      mActivity.quitApplication();
    }
  }

  // Handle Zoom In/Out events, e.g. from the zoom buttons.
  public void handleZoomIn() {
    checkOnUIThread();
    mStateMachine.getCurState().handleZoomIn();
  }

  public void handleZoomOut() {
    checkOnUIThread();
    mStateMachine.getCurState().handleZoomOut();
  }

  public void handleStartSearch(Bundle appData, Region2D visibleViewport,
                                SearchStarter starter) {
    checkOnUIThread();
    mStateMachine.getCurState().handleStartSearch(appData, visibleViewport, starter);
  }

  // Search Events
  public void handlePickDestination(Waypoint waypoint) {
    mStateMachine.getCurState().handlePickDestination(waypoint, false);
  }

  public final void handleSpeechDownloadRequired() {
    mStateMachine.getCurState().handleSpeechDownloadRequired();
  }

  /**
   * Called once per distinct view; wires every widget callback to the handlers above.
   */
  private void registerNavigationView(NavigationView newView) {
    newView.setLayerManager(mViewModel.getLayerManager());

    // MapView Size changed, pass on to the state.
    NavigationMapView mapView = newView.getMapView();
    mapView.setOnSizeChangedListener(new NavigationMapView.OnSizeChangedListener() {
      @Override
      public void onSizeChanged(int w, int h, float density, int viewportLeft,
                                int viewportTop, int viewportRight, int viewportBottom) {
        mStateMachine.getCurState().handleMapViewSizeChanged(w, h, density,
                                                 viewportLeft, viewportTop,
                                                 viewportRight, viewportBottom);
      }
    });

    // Forward Vector Map View's gesture events to our state for further action.
    newView.setMapGestureListener(new VectorMapView.OnMapGestureListener() {
      @Override
      public void onMapMoved(VectorMapView view, float focusX, float focusY) {
        mStateMachine.getCurState().handleMapMoved(focusX, focusY);
      }

      @Override
      public void onMapZoomed(VectorMapView view, float newZoom, float focusX,
                              float focusY) {
        mStateMachine.getCurState().handleMapZoomedUsingGesture(newZoom, focusX, focusY);
      }

      @Override
      public void onMapTapped(VectorMapView view, Point point) {
        mStateMachine.getCurState().handleMapTapped(point);
      }

      @Override
      public void onMapLongPressed(VectorMapView view, Point point) {
      }
    });

    newView.setNavigationImageViewClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // This tap carries no map point, so null is passed.
        mStateMachine.getCurState().handleMapTapped(null);
      }
    });

    // Forward the KeyEvents that we are interested in to this class for
    // handling.
    DialogInterface.OnKeyListener loadingDialogListener =
        new DialogInterface.OnKeyListener() {
          @Override
          public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only key-down events are acted on; key-up always reports unhandled.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
              // Volume keys map to +1 and -1.
              if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) handleVolumeAdjustment(1);
              else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) handleVolumeAdjustment(-1);
              else if (keyCode == KeyEvent.KEYCODE_SEARCH) ; // absorb
              else return false;
              return true;
            }
            return false;
          }
    };
    newView.setLoadingDialogListeners(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        handleLoadDialogCancelled();
      }
    }, loadingDialogListener);

    // Clicking on a list item looks just like clicking on the top bar, except
    // the click came from the list.
    newView.setListItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(
          AdapterView<?> parent, View itemView, int position, long id) {
        // Adapter items must be Steps for this cast to hold.
        handleStepClicked((Step) parent.getItemAtPosition(position), true);
      }
    });

    // Forward top bar events to this class.  Note that the current design leaves
    // open the possibility of different behavior depending on whether prev or next
    // buttons were used, though currently there is no difference in action.
    View.OnClickListener stepPopupListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        handleStepClicked(mViewModel.getDisplayedStep(), false);
      }
    };
    View.OnClickListener prevButtonListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Step step = mViewModel.getDisplayedStep();
        // With no displayed step the prev and next buttons do nothing.
        if (step != null) {
          handleStepClicked(step.getPrevStep(), false);
        }
      }
    };
    View.OnClickListener nextButtonListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Step step = mViewModel.getDisplayedStep();
        if (step != null) {
          handleStepClicked(step.getNextStep(), false);
        }
      }
    };
    RouteSelectorView.Listener routeSelectionListener =
        new RouteSelectorView.Listener() {
          @Override
          public void onClick(RouteDescription route) {
            mStateMachine.getCurState().handleRouteSelected(route);
          }
        };
    newView.setTopBarClickListeners(stepPopupListener, prevButtonListener,
                                    nextButtonListener, routeSelectionListener);

    // Forward BottomBar Events to this class.
    newView.setMuteButtonClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Toggles against the view model's current mute state.
        handleUserInitiatedMute(!mViewModel.isMuted());
      }
    });

    newView.setZoomButtonClickListeners(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Zoom Out Button
        handleZoomOut();
      }
    }, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        handleZoomIn();
      }
    });

    // On the alternate route button, we want to know when the user
    // actually release the button and when they move their finger
    // somewhere else while still pressing, so setOnClickListener()
    // isn't quite what we want.
    newView.setAlternateRouteButtonTouchListener(
        new View.OnTouchListener() {
          // Set once the gesture leaves the button or is cancelled; cleared on ACTION_DOWN and
          // ACTION_UP.
          boolean isAbortedClick = false;

          @Override
          public boolean onTouch(View view, MotionEvent event) {
            boolean handled = true;

            switch (event.getAction()) {
              case MotionEvent.ACTION_DOWN:
                // Pressed state is toggled by hand because no click listener manages it.
                isAbortedClick = false;
                view.setPressed(!view.isPressed());
                break;

              case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Bounds are half-open: with width 100, x = 99 is inside and x = 100 is outside.
                boolean isInside = x >= 0 && x < view.getWidth()
                    && y >= 0 && y < view.getHeight();
                if (!isInside) {
                  abortGesture(view);
                }
                break;

              case MotionEvent.ACTION_UP:
                // An aborted gesture fires nothing on release and only resets the flag.
                if (!isAbortedClick) {
                  mStateMachine.getCurState().handleAlternateRouteButton();
                } else {
                  isAbortedClick = false;
                }
                break;

              case MotionEvent.ACTION_CANCEL:
                abortGesture(view);
                break;

              default:
                handled = false;
                break;
            }

            return handled;
          }

          private void abortGesture(View view) {
            // The guard keeps repeated out-of-bounds moves from toggling the pressed state more
            // than once per gesture.
            if (!isAbortedClick) {
              view.setPressed(!view.isPressed());
              isAbortedClick = true;
            }
          }
        });

    newView.setRouteOptionsButtonClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mStateMachine.getCurState().handleRouteOptionsButton();
      }
    });

    // Street View button events.
    newView.setStreetViewButtonClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        handleShowStreetView();
      }
    });

    newView.setStreetViewLaunchButtonClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        handleLaunchStreetView();
      }
    });

    // Compass events.
    newView.setCompassTapListener(new GLOverlay.OnTapListener() {
      @Override
      public void onTap(GLOverlay overlay) {
        handleCompassButton();
      }
    });

    newView.setMarkerTapListener(new BubbleBlowerOverlay.OnSelectListener() {
      @Override
      public void onSelect(BubbleBlowerOverlay overlay, BubbleBlower bubble) {
        mStateMachine.getCurState().handleBubbleBlowerTapped(bubble);
      }
    });

    newView.setLabelTapListener(new BubbleBlowerOverlay.OnSelectListener() {
      @Override
      public void onSelect(BubbleBlowerOverlay overlay, BubbleBlower bubble) {
        mStateMachine.getCurState().handleBubbleBlowerTapped(bubble);
      }
    });

    newView.setBubbleTapListener(new GLBubbleOverlay.OnBubbleTapListener() {
      @Override
      public void onBubbleTap(BubbleBlower bubble) {
        if (bubble != null) {
          mStateMachine.getCurState().handleBubbleTapped(bubble);
        }
      }
    });

    // Misc buttons on the UI.
    newView.setBackToMyLocationButtonClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        handleBackToLocationButton();
      }
    });

    newView.setListViewButtonClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        handleShowListView();
      }
    });

    // Register the key listener for the map view.
    newView.setMapViewKeyListener(new EventHandlerOnKeyListener(newView.getContext()));

    newView.setTrafficButtonClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Toggles traffic: shows it unless traffic is already being inspected.
        handleTrafficButton(mStateMachine.getCurState() != InspectTrafficState.INSTANCE);
      }
    });

    newView.setRerouteToDestinationButtonListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Re-picks the current destination, passing true where handlePickDestination passes false.
        mStateMachine.getCurState().
        handlePickDestination(mDriverState.getDestination(), true);
      }
    });

    newView.setDestinationNotHereButtonListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mStateMachine.getCurState().handleDestinationNotHere();
      }
    });

    newView.setRouteOverviewButtonListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        handleShowRouteOverview();
      }
    });

    newView.setExitButtonListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mActivity.quitApplication();
      }
    });

    newView.setDestinationButtonListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        handleDestinationsButton();
      }
    });

    // TODO: Move the logic to convert view into a
    // viewport into the state-machine using a resource.
    newView.setLayersButtonListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Reads the view current at click time, not the view registered here.
        WrappedRectangle2D visibleArea =
            mNavView.getMapView().getFrustumProjection().getBoundingBox();
        handleShowLayerSelector(visibleArea);
      }
    });

    newView.setVoiceSearchButtonListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            VoiceSearchHelper.launchVoiceSearch(
                mActivity,
                NavigationActivity.CODE_SPEAK_DESTINATION,
                mActivity.getString(R.string.voice_search_prompt),
                true /* isFreeDrive */);
          }
        });

    newView.setSpeechInstallButtonListener(
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int idx) {
            // Starts the TTS data install, then quits.
            mActivity.startActivity(
                new Intent("android.speech.tts.engine.INSTALL_TTS_DATA"));
            mActivity.quitApplication();
          }
        });
  }

  /**
   * Run this Runnable on the ui thread.
   */
  public void runOnUIThread(Runnable r) {
    // mHandler is created with the instance, so posts run on the looper of the thread that
    // constructed this object.
    mHandler.post(r);
  }

  /**
   * Run this Runnable on the ui thread after the specified delay.
   */
  public void runOnUIThreadAfterDelay(Runnable r, long delayMillis) {
    mHandler.postDelayed(r, delayMillis);
  }

  /**
   * Removes pending posts of the given runnable to the UI thread.
   */
  public void removeFromUIThread(Runnable r) {
    // Removes only posts that have not yet run.
    mHandler.removeCallbacks(r);
  }

  /**
   * Routes layer dialog callbacks through the same handlers as the on-screen buttons.
   */
  class EventHandlerLayerSelectionListener
      implements LayerDialog.LayerSelectionListener {
    @Override
    public void onLayerClick(LayerManager.Layer layer) {
      UIEventHandler.this.handleLayerClick(layer);
    }

    @Override
    public void onSatelliteClick(boolean isEnable) {
      UIEventHandler.this.handleSatelliteButton(isEnable);
    }

    @Override
    public void onTrafficViewClick(boolean isEnable) {
      UIEventHandler.this.handleTrafficButton(isEnable);
    }

    @Override
    public void onClearLayers() {
      UIEventHandler.this.handleClearLayers();
    }
  }

  /**
   * Key listener for the map view; acts only on key-down.
   */
  class EventHandlerOnKeyListener implements View.OnKeyListener {
      private final Context mContext;
      
      public EventHandlerOnKeyListener(Context context) {
          mContext = context;
      }
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
          boolean handled;
          if (event.getAction() != KeyEvent.ACTION_DOWN) {
              // we handle only action down events
              handled = false; 
          } else if (RmiPreference.isOneButtonRmiEnabled(mContext)
                  && RmiPreference.hasTriggerKey(mContext)
                  && event.getKeyCode() == RmiPreference.getTriggerKey(mContext)) {
              // handle reportMapIssue
              StatsLog.addEvent("I", true);
              handled = handleReportMapIssue();
          } else {
              // give state machine a chance to handle key press
              handled = mStateMachine.getCurState().handleKeyPress(event);
          }
          return handled;
      }
  }

  private static final String TAG = "UIEventHandler";

  private final Handler mHandler = new Handler();
  /**
   * Records the constructing thread, which must be the UI thread.
   */
  private final Thread mUIThread = Thread.currentThread();

  private NavigationViewModel mViewModel;
  private NavigationView mNavView;
  private NavigationViewInterface mStubNavView;
  private NavigationViewInterface mRegisteredView;
  private NavigationActivity mActivity;
  private VolumeToast mVolumeToast;

  private StateMachine mStateMachine;
  private EventLog mEventLog;
  private DriverState mDriverState;

  public final void checkOnUIThread() {
  }
}
