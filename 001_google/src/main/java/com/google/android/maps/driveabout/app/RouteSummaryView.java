/*
 * Fills a route summary panel from one RouteDescription: the travel mode icon and label, the
 * distance and time line, the destination title and address, and a list of warnings. init inflates
 * the layout and caches every child view, and both constructors run it, so setRoute can be called
 * at any time after construction. setRoute builds the warning list through getWarnings, then shows
 * or hides the separator and warning views together. The overview button's click handling is left
 * to the caller through setRouteOverviewButtonListener.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.driveabout.nav.DirectionsOptionManager;
import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.nav.TravelAdvisory;
import com.google.android.maps.driveabout.nav.Waypoint;
import com.google.android.maps.driveabout.app.R;

import java.util.ArrayList;

/**
 * View that displays information about a route.
 */
public class RouteSummaryView extends LinearLayout {
  
  /**
   * Relative size factor applied to the whole address when the destination has no title; a 16px
   * address, for example, draws at 20px.
   */
  private static final float NO_TITLE_ADDRESS_SIZE_BOOST = 1.25f;
  
  private TextFormatter mTextFormatter;
  private ImageView mTravelModeIcon;
  private TextView mTravelModeText;
  private TextView mDistanceAndTime;
  private TextView mDestinationTitle;
  private TextView mDestinationAddress;
  private View mRouteOverviewButton;
  private View mSeparator;
  private TextView mWarning;
  
  public RouteSummaryView(Context context) {
    super(context);
    init(context);
  }
  
  public RouteSummaryView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }
  
  /**
   * Every field below is assigned only here, so setRoute and setRouteOverviewButtonListener rely
   * on this running before they are called.
   */
  private void init(Context context) {
    mTextFormatter = TextFormatter.getInstance();
    
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.route_summary, this, true);
    
    mTravelModeIcon = (ImageView) findViewById(R.id.modeicon);
    mTravelModeText = (TextView) findViewById(R.id.modename);
    mDistanceAndTime = (TextView) findViewById(R.id.summary);
    mDestinationTitle = (TextView) findViewById(R.id.dest_title);
    mDestinationAddress = (TextView) findViewById(R.id.dest_address);
    mRouteOverviewButton = findViewById(R.id.route_overview_button);
    mSeparator = findViewById(R.id.separator);
    mWarning = (TextView) findViewById(R.id.warning);
  }
  
  public void setRoute(RouteDescription route) {
    // Travel mode 2 is bicycling.
    mTravelModeIcon.setImageResource(route.getTravelMode() == 2 ? 
      R.drawable.a20140010_bike_directions_bar_icon_wht :
      R.drawable.a20140010_car_directions_bar_icon_wht);
    mTravelModeText.setText(route.getTravelMode() == 2 ? 
      getContext().getString(R.string.bike_mode) :
      getContext().getString(R.string.drive_mode));
    mDistanceAndTime.setText(mTextFormatter.formatDistanceAndTime(
        route.getTotalDistance(), route.getTotalDuration(),
        route.getRecommendedDistanceUnits()));
    
    Waypoint to = route.getTo();
    // A title shows when the waypoint has one. Without one, the title is hidden if there is no
    // address or the address has several lines; otherwise a generic unlabeled-destination string
    // sits above the single-line address.
    if (to.getTitle() != null) {
      mDestinationTitle.setVisibility(View.VISIBLE);
      mDestinationTitle.setText(to.getTitle());
    } else if (to.getAddress() == null || to.getAddress().numLines() > 1) {
      mDestinationTitle.setVisibility(View.GONE);
    } else {
      mDestinationTitle.setVisibility(View.VISIBLE);
      mDestinationTitle.setText(
          getContext().getString(R.string.search_destination_unlabeled));
    }
    
    // The enlarged span covers the address only when no title was given, which makes the address
    // stand in as the heading.
    if (to.getAddress() == null) {
      mDestinationAddress.setVisibility(View.GONE);
    } else {
      mDestinationAddress.setVisibility(View.VISIBLE);
      CharSequence address = to.getAddress().getText();
      if (to.getTitle() == null) {
        SpannableString richAddress = new SpannableString(address);
        // If we lack a title, boost the address size so that it looks more
        // prominent.
        richAddress.setSpan(new RelativeSizeSpan(NO_TITLE_ADDRESS_SIZE_BOOST), 
            0, richAddress.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        address = richAddress;
      }
      mDestinationAddress.setText(address);
    }
    
    // The separator and warning views share visibility, so an empty list hides both.
    ArrayList<CharSequence> warnings = getWarnings(route);
    if (warnings.size() == 0) {
      mSeparator.setVisibility(View.GONE);
      mWarning.setVisibility(View.GONE);
    } else {
      mSeparator.setVisibility(View.VISIBLE);
      mWarning.setVisibility(View.VISIBLE);
      // SpannableStringBuilder keeps the spans carried by the formatted warnings. Entries are
      // joined one per line, so three warnings produce two newline characters.
      SpannableStringBuilder warningText = new SpannableStringBuilder();
      for (int i = 0; i < warnings.size(); i++) {
        if (i > 0) {
          warningText.append('\n');
        }
        warningText.append(warnings.get(i));
      }
      mWarning.setText(warningText);
    }
  }

  /**
   * Collects warnings in a fixed order: the bike warning, seasonal closures, each travel advisory
   * in iteration order, avoid tolls, then avoid highways. It returns an empty list when none
   * apply.
   */
  private ArrayList<CharSequence> getWarnings(RouteDescription route) {
    ArrayList<CharSequence> warnings = new ArrayList<CharSequence>();
    
    if (route.getTravelMode() == 2) {
      warnings.add(getContext().getString(R.string.bike_route_warning));
    }

    if (route.includesSeasonalClosures()) {
      warnings.add(TextFormatter.formatWarning(getContext(), 
          R.string.seasonal_closure_warning, 0, true));
    }

    Iterable<TravelAdvisory> travelAdvisories = route.getTravelAdvisories();
    for (TravelAdvisory travelAdvisory : travelAdvisories) {
      warnings.add(TextFormatter.formatWarning(getContext(), travelAdvisory.getText()));
    }

    // Option 5: avoid toll roads.
    boolean avoidTolls = DirectionsOptionManager.getBooleanValue(
        route.getOptions(), 5);
    // When avoid tolls is set and the route still has tolls, no warning is added and only stats
    // event 3 is logged. The avoid tolls warning and event 2 come only when the route is
    // toll-free.
    if (route.includesTolls()) {
      if (avoidTolls) {
        StatsLog.addEvent("!", 3);
      }
    } else {
      if (avoidTolls) {
        warnings.add(TextFormatter.formatWarning(getContext(), 
            R.string.avoid_tolls_warning,
            R.drawable.avoid_tolls_icon, false));
        StatsLog.addEvent("!", 2);
      }
    }

    // Option 4: avoid highways.
    boolean avoidHighways = DirectionsOptionManager.getBooleanValue(
        route.getOptions(), 4);
    // The highway warning depends only on the option being set, not on the route's content.
    if (avoidHighways) {
      warnings.add(TextFormatter.formatWarning(getContext(), 
          R.string.avoid_highways_warning,
          R.drawable.avoid_highways_icon, false));
    }
    
    return warnings;
  }
  
  public void setRouteOverviewButtonListener(OnClickListener listener) {
    mRouteOverviewButton.setOnClickListener(listener);
  }
}
