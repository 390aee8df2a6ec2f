package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.nav.Step;
import com.google.android.maps.driveabout.app.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Presents a view that allows the user to select which route to follow on the
 * navigation tab.
 */
public class RouteSelectorView extends LinearLayout {
  
  /**
   * Receives the route of the tapped row; this is whatever that row last got through setRoute,
   * read at tap time.
   */
  public interface Listener {
    void onClick(RouteDescription routeSelected);
  }
  
  /**
   * Private class that manages all of the presentation work for an individual
   * route.
   */
  class RouteSummary {
    
    private final View mContainer;
    private final TextView mSummaryText;
    private final TextView mDistanceText;
    private final TextView mDurationText;
    private final View mProgressBar;
    private final boolean mAddVia;
    
    private RouteDescription mRoute;
    
    /**
     * The container must hold the summary, distance and duration views; the progress view is
     * optional and every use checks it for null. addVia wraps the via text in the route_via
     * string.
     */
    private RouteSummary(View container, boolean addVia) {
      mContainer = container;
      mSummaryText = (TextView) container.findViewById(R.id.summary_text);
      mDistanceText = (TextView) container.findViewById(R.id.distance_text);
      mDurationText = (TextView) container.findViewById(R.id.duration_text);
      mProgressBar = container.findViewById(R.id.progress);
      
      // Start off without any route and let clients figure out how this
      // view should be displayed.
      mContainer.setVisibility(View.GONE);

      mContainer.setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
          // mRoute is read when the tap happens, not when the listener is attached, so later
          // setRoute calls change what is reported.
          mListener.onClick(mRoute);
        }
      });
      
      mAddVia = addVia;
    }
    
    public void setViaText(String viaText) {
      if (viaText == null) {
        mSummaryText.setVisibility(View.GONE);
      } else {
        mSummaryText.setVisibility(View.VISIBLE);
        CharSequence summaryText = viaText;
        if (mAddVia) {
          summaryText = getContext().getString(R.string.route_via, summaryText);
        }
        // Uses mRoute, which setRoute assigns before it calls here.
        if (mRoute.includesTolls()) {
          summaryText = mFormatter.formatTollRoadSummary(summaryText);
        }
        ViewUtil.setTextIfContentChanged(mSummaryText, summaryText);
      }
    }
    
    /**
     * A negative distance hides the text instead of formatting it.
     */
    public void setDistance(int meters, int distanceUnits) {
      if (meters < 0) {
        mDistanceText.setVisibility(View.GONE);
      } else {
        mDistanceText.setVisibility(View.VISIBLE);
        ViewUtil.setTextIfContentChanged(mDistanceText, 
            mFormatter.formatDistance(meters, distanceUnits, false));
      }
    }
    
    /**
     * An incomplete route shows the progress view in place of a duration, whatever seconds holds;
     * on a complete route a negative duration hides the text.
     */
    public void setDuration(int seconds, boolean isIncomplete) {
      if (isIncomplete) {
        mDurationText.setVisibility(View.GONE);
        if (mProgressBar != null) {
          mProgressBar.setVisibility(View.VISIBLE);
        }
      } else {
        if (seconds < 0) {
          mDurationText.setVisibility(View.GONE);
        } else {
          mDurationText.setVisibility(View.VISIBLE);
          ViewUtil.setTextIfContentChanged(mDurationText, 
              mFormatter.formatTime(seconds, false));
        }
        if (mProgressBar != null) {
          mProgressBar.setVisibility(View.GONE);
        }
      }
    }
    
    public void setVisibility(int visibility) {
      mContainer.setVisibility(visibility);
    }
    
    public boolean isVisible() {
      return mContainer.getVisibility() == View.VISIBLE;
    }
    
    public void setSelected(boolean selected) {
      int color = mContainer.getResources().getColor(
          selected ? R.color.bright_text : R.color.dim_text);
      mSummaryText.setTextColor(color);
      mDurationText.setTextColor(color);
      mDistanceText.setTextColor(color);
      mContainer.setSelected(selected);
    }
    
    public void setClickable(boolean clickable) {
      mContainer.setClickable(clickable);
    }
    
    public void setRoute(RouteDescription route) {
      mRoute = route;
      setDistance(route.getTotalDistance(), route.getRecommendedDistanceUnits());
      setDuration(route.getTotalDuration(), route.isIncomplete());
      if (route.getSummary() == null) {
        // With no provided summary, one is derived from step 0, using the whole route distance as
        // the base for the long-step threshold.
        setViaText(getRouteSummaryText(getContext(), mRoute,
            0, route.getTotalDistance()));
      } else {
        setViaText(route.getSummary());
      }
    }
    
    CharSequence getViaForTesting() {
      return mSummaryText.getText();
    }
    
    CharSequence getDistanceForTesting() {
      return mDistanceText.getText();
    }

    CharSequence getDurationForTesting() {
      return mDurationText.getText();
    }

    boolean isSelectedForTesting() {
      return mContainer.isSelected();
    }

    boolean isClickableForTesting() {
      return mContainer.isClickable();
    }
  }
  
  /**
   * If a leg is more than 25% of the navigation leg, we can guarantee that it
   * will be included in the summary of the route.
   */
  private static final float LONG_STEP_THRESHOLD_FRACTION = 0.25f;
  
  /**
   * Three fixed rows; routes past the third are never shown.
   */
  private final RouteSummary[] mSummaries = new RouteSummary[3];
  private RouteSummary mSingleSummary;
  private RouteDescription[] mRoutes;
  private RouteDescription mCurRoute;
  private TextFormatter mFormatter;
  /**
   * Starts at 0, matching the step setRoute summarizes from, so the via text is rebuilt only once
   * the index moves off 0.
   */
  private int mCurStepIdx;
  private Listener mListener;
  
  public RouteSelectorView(Context context) {
    super(context);
    init(context);
  }

  public RouteSelectorView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }
  
  /**
   * Updates the currently shown route to remove steps that have already been
   * traveled.  Should only called when a single route is being shown.
   * @param stepIdx The index of the step being traveled on.
   */
  public void updateCurrentRoute(int stepIdx, int distanceMeters, 
                                  int durationSeconds) {
    // The via text is rebuilt only on a step change, against the remaining distance; distance and
    // duration are refreshed on every call.
    if (stepIdx != mCurStepIdx) {
      mCurStepIdx = stepIdx;
      mSingleSummary.setViaText(
          getRouteSummaryText(getContext(), mCurRoute, stepIdx, distanceMeters));
    }
    mSingleSummary.setDistance(distanceMeters,
        mCurRoute.getRecommendedDistanceUnits());
    mSingleSummary.setDuration(durationSeconds, false);
    mSingleSummary.setVisibility(View.VISIBLE);
  }
  
  /**
   * Sets the list of route description which will be presented to the user
   * along with the currently selected route. If there is only one option, it
   * will be presented as the only summary.
   * 
   * @param selectedRoute The currently selected route.
   * @param routes An array of routes that will be presented to the user to
   *        select from.
   */
  public void setRoutes(RouteDescription selectedRoute, RouteDescription[] routes) {
    // The selected route is compared by identity, the arrays element by element. A repeat call
    // with the same content returns without touching visibility.
    if (mCurRoute == selectedRoute && Arrays.equals(mRoutes, routes)) {
      // Nothing to change.
      return;
    }
    mCurRoute = selectedRoute;
    mCurStepIdx = 0;
    mRoutes = routes;
    if (routes.length > 1) {
      // Hide rows 1 and 2 first so a row left from an earlier, longer list does not stay visible
      // when fewer routes arrive.
      mSummaries[1].setVisibility(GONE);
      mSummaries[2].setVisibility(GONE);
      // With five routes, only the first three get rows.
      for (int i = 0; i < Math.min(mSummaries.length, routes.length); i++) {
        mSummaries[i].setVisibility(View.VISIBLE);
        mSummaries[i].setRoute(routes[i]);
        mSummaries[i].setSelected(selectedRoute == routes[i]);
      }
      mSingleSummary.setVisibility(View.GONE);
    } else {
      // One route or fewer goes to the single summary, which shows selectedRoute rather than
      // routes[0].
      for (int i = 0; i < mSummaries.length; i++) {
        mSummaries[i].setVisibility(View.GONE);
      }
      mSingleSummary.setRoute(selectedRoute);
      mSingleSummary.setVisibility(View.VISIBLE);
    }
  }
  
  /**
   * Extracts the important streets along the route to generate a human-readable
   * summary.
   */
 static String getRouteSummaryText(Context context, RouteDescription curRoute,
     int curStepIdx, int distanceMeters) {
   ArrayList<String> largeSteps = new ArrayList<String>();
   String longestStep = null;
   float longestStepDistance = 0.0f;
   
   // Starting one step back keeps the road now being driven in the summary. Each step's name is
   // weighted by the distance to the following step, so the last step is never a candidate.
   int start = curStepIdx > 0 ? curStepIdx - 1 : curStepIdx;
   for (int i = start; i < curRoute.getNumSteps() - 1; i++) {
     Step currentStep = curRoute.getStep(i);
     Step.Cue primaryCue = currentStep.getPrimaryCue();
     if (primaryCue != null && primaryCue.getName() != null) {

       Step nextStep = curRoute.getStep(i + 1);
       float nextStepDistance = nextStep.getDistanceFromPrevStepMeters();
       if (nextStepDistance > longestStepDistance) {
         longestStep = primaryCue.getName();
         longestStepDistance = nextStepDistance;
       }
       
       // Example: 10000 m remaining gives a 2500 m threshold; a 3000 m stretch is listed, a 2000 m
       // one only competes as longest. Each name is added once, in route order.
       if (nextStepDistance > distanceMeters * LONG_STEP_THRESHOLD_FRACTION &&
           !largeSteps.contains(primaryCue.getName())) {
         largeSteps.add(primaryCue.getName());
       }
     }
   }

   String summary;
   // With exactly one large name, the longest step must carry that same name, so the final branch
   // gives the same text. Names are found only on stretches longer than 0 m.
   if (largeSteps.size() > 1) {
     String joinString = context.getString(R.string.lb_route_via_join);
     summary = TextUtils.join(joinString, largeSteps);
   } else if (longestStep == null) {
     // No named steps found; fall back to a generic description.
     summary = context.getString(R.string.route_via_no_name);
   } else {
     summary = longestStep;
   }
   return summary;
 }
 
 RouteSummary[] getSummariesForTesting() {
   return mSummaries;
 }
 
 RouteSummary getSingleSummaryForTesting() {
   return mSingleSummary;
 }
  
  private void init(Context context) {
    mFormatter = TextFormatter.getInstance();
    
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
    // Inflated into this view itself, so the row ids below are found here.
    inflater.inflate(R.layout.route_selector, this, true);
    
    // Only the single-route row adds the via wording, and it ignores taps.
    mSummaries[0] = new RouteSummary(findViewById(R.id.route1), false);
    mSummaries[1] = new RouteSummary(findViewById(R.id.route2), false);
    mSummaries[2] = new RouteSummary(findViewById(R.id.route3), false);
    mSingleSummary = new RouteSummary(findViewById(R.id.single_route), true);
    mSingleSummary.setClickable(false);
  }

  public void setListener(Listener listener) {
    mListener = listener;
  }
}
