/*
 * Feeds the remaining steps of a route, from the current step to the last, into a list view as
 * DirectionsListItem rows. setRouteDescription and setCurrentStep change what is shown and notify
 * the registered DataSetObservers. Positions are offsets from mCurStep, so the current step is
 * always at position 0 and is the highlighted row.
 */
package com.google.android.maps.driveabout.app;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.nav.Step;

import java.util.ArrayList;

public class DirectionsListAdapter implements ListAdapter {

  private RouteDescription mRoute;
  private final ArrayList<DataSetObserver> mObservers = new ArrayList<DataSetObserver>();
  /**
   * Index of the first step shown; reset to 0 whenever the route changes.
   */
  private int mCurStep;

  /**
   * Sets the route description to use to adapt steps into list items.  Returns true if the
   * route is different from the current route (list items changed).
   */
  public boolean setRouteDescription(RouteDescription routeDescription) {
    boolean changed = false;
    // Routes are compared by reference, so an equal but distinct object still counts as a change.
    if (routeDescription != mRoute) {
      mRoute = routeDescription;
      mCurStep = 0;
      fireChangeEvent();
      changed = true;
    }
    return changed;
  }

  /**
   * Returns the currently set RouteDescription.
   */
  public RouteDescription getRouteDescription() {
    return mRoute;
  }
  
  /**
   * Sets the current step: drives what portion of the route to display.
   * @param step Current step to navigate.
   */
  public void setCurrentStep(Step step) {
    // Accepted only when the step is the same object the route holds at that step number, so a
    // step from another route is ignored. An unchanged number sends no event.
    if (mRoute != null && 
        step != null && 
        mRoute.getStep(step.getStepNumber()) == step &&
        mCurStep != step.getStepNumber()) {
      mCurStep = step.getStepNumber();
      fireChangeEvent();
    }
  }
  
  public boolean areAllItemsEnabled() {
    return true;
  }

  public boolean isEnabled(int position) {
    return true;
  }

  public int getCount() {
    return mRoute == null ? 0 : mRoute.getNumSteps() - mCurStep;
  }

  public Object getItem(int position) {
    // Item data is the associated step
    int idx = mCurStep + position;
    return mRoute == null ? null : mRoute.getStep(idx);
  }

  public long getItemId(int position) {
    // The id is the absolute step index, so a step keeps its id as earlier steps drop off the
    // list, which is what hasStableIds reports.
    return mCurStep + position;
  }

  public int getViewTypeCount() {
    return 1;
  }

  public int getItemViewType(int position) {
    return 0;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    DirectionsListItem descView;
    if (convertView != null && convertView instanceof StepDescriptionView) {
      descView = (DirectionsListItem) convertView;
    } else {
      descView = new DirectionsListItem(parent.getContext());
    }
    // mRoute is not checked here; with no route getCount is 0, so there are no positions to ask
    // for.
    Step step = mRoute.getStep(mCurStep + position);
    descView.setStep(step);
    descView.setDistanceUnits(mRoute.getRecommendedDistanceUnits());
    descView.setHighlighted(position == 0);
    return descView;
  }

  public boolean hasStableIds() {
    return true;
  }

  public boolean isEmpty() {
    return mRoute == null || getCount() == 0;
  }

  public void registerDataSetObserver(DataSetObserver observer) {
    synchronized(mObservers) {
      // Removing first keeps a single entry for an observer that registers twice.
      mObservers.remove(observer);
      mObservers.add(observer);
    }
  }

  public void unregisterDataSetObserver(DataSetObserver observer) {
    synchronized(mObservers) {
      mObservers.remove(observer);
    }
  }

  private void fireChangeEvent() {
    synchronized(mObservers) {
      for (int i = 0; i < mObservers.size(); i++) {
        mObservers.get(i).onChanged();
      }
    }
  }
}
