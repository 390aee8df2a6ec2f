/*
 * Shows the step-by-step directions list for the current route, highlighting the current step or
 * else the first entry. Route changes reload the list and select its first entry, and step changes
 * move the highlight. The camera is left as it was, since the map is hidden. Acquiring GPS
 * replaces this state with FollowLocationState.
 */
package com.google.android.maps.driveabout.uistate;

import com.google.android.maps.driveabout.app.MenuEditor;
import com.google.android.maps.driveabout.app.R;
import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.nav.Step;

/**
 * User is viewing step-by-instructions
 */
public class ListViewState extends UIState {

  public static final ListViewState INSTANCE = new ListViewState();

  private ListViewState() {        
  }

  @Override
  public String getName() {
    return "LIST_VIEW";
  }

  @Override
  public void onEnterStateViewChanges() {
    mView.hideListViewButton();
    mView.hideStatusBar();
    mView.setRouteForDirectionsList(mDriverState.getCurRoute());
    if (mDriverState.getCurStep() != null) {
      mView.setCurrentDirectionsListStep(mDriverState.getCurStep());
    } else {
      // With no current step yet, e.g. before navigation starts, the list opens at its first
      // entry.
      mView.selectFirstElementInListView();
    }
    mView.setViewMode(2);
  }

  @Override
  protected void updateCameraInternal(boolean viewSizeChanged) {
    // When completely in list view, we're not showing the nav map. In list view,
    // we leave the camera at its previous setting. 
  }
    
  @Override
  protected void handleRouteChangedInternal(RouteDescription newRoute,
      RouteDescription[] alternates) {
    // The base handling runs first; the list is then reloaded from the driver state's current
    // route, not from newRoute.
    super.handleRouteChangedInternal(newRoute, alternates);
    mView.setRouteForDirectionsList(mDriverState.getCurRoute());
    mView.selectFirstElementInListView();
  }
  
  @Override
  protected void handleStepChangedInternal(Step oldStep, Step newStep) {
    mView.setCurrentDirectionsListStep(newStep);
  }

  @Override
  protected void handleAcquiredGpsInternal() {
    // replaceTop is true, so FollowLocationState takes this state's stack slot instead of being
    // pushed above it.
    mStateMachine.transitionTo(FollowLocationState.INSTANCE, true);
  }

  @Override
  protected void updateTopBarInternal() {
    mView.showTopBarRouteInfoPanel(mDriverState);
  }

  @Override
  protected void updateTopOverlayTextInternal() {
    mView.setTopOverlayText(null);
  }
  
  @Override
  protected void prepareOptionsMenuInternal(MenuEditor editor) {
    super.prepareOptionsMenuInternal(editor);
    // The list menu item is hidden because the list is already on screen.
    editor.hideItem(R.id.list);
  }
}
