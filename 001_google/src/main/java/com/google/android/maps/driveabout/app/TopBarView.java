package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.maps.driveabout.nav.Maneuvers;
import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.nav.Step;
import com.google.android.maps.driveabout.app.R;

/**
 * Manages the view that is at the top of the driving screen.
 * <p>
 * It can swap between the following views:
 * <ul>
 * <li>Next step directions.</li>
 * <li>Route selector (current ETA plus alternate routes).</li>
 * <li>Repeated status message.</li>
 * <li>Destination reached buttons.</li>
 * </ul>
 * It can also display a "next step preview" and a "left/right" destination
 * view on the side.
 */
public class TopBarView extends FrameLayout {
  /** An arbitrary string indicating the <image> substitution point. */
  private static final String IMAGE_SUBSTITUTE_STRING = "<image>";

  /** Special string to signal the display of the next step description. */
  private static final String CONTENT_STEP_DESCRIPTION =
      "__step_description";

  /** Special string to signal the display of the route overview. */
  private static final String CONTENT_ROUTE_OVERVIEW =
      "__route_overview";

  /** Special string to signal the display of the destination buttons. */
  private static final String CONTENT_DESTINATION_BUTTONS =
      "__destination_buttons";

  /** The distinct layouts the top-view hosts. */
  private StepDescriptionView mStepView;
  private RouteSelectorView mRouteInfoPanel;
  private TextView mTopStatusMessage;
  private ViewGroup mDestinationButtonPanel;

  private Button mRerouteToDestinationButton;
  private Button mDestinationNotHereButton;
  private Button mExitButton;

  /** Keeps track of what content is currently being displayed. */
  private View mCurTopView;

  private boolean mNextStepVisible;

  /** Preview of the step that follows the current step. */
  private TextView mNextStepView;

  private boolean mDestinationSideVisible;

  /** Hint telling on which side of the road the destination is. */
  private TextView mDestinationSideView;

  /** Next step shown if max meters away from the previous step. */
  private static final int NEXT_STEP_MAX_METERS = 500;

  /** Next step shown if max seconds away from the previous step. */
  private static final int NEXT_STEP_MAX_SECONDS = 60;

  /**
   * Maximum distance between the driver's location and the current step
   * for the next step to be displayed.
   */
  private static final int NEXT_STEP_MAX_DISTANCE_FROM_DRIVER_METERS = 4900;

  public TopBarView(Context context) {
    super(context);
    init(context);
  }

  public TopBarView(Context context, AttributeSet aSet) {
    super(context, aSet);
    init(context);
  }

  /**
   * Inflates the layout into this frame and caches its children. Every lookup below must follow
   * the inflate, because the child views exist only after it.
   */
  private void init(Context context) {
    LayoutInflater flater =
        (LayoutInflater) context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);

    // Add the top views to this representation.  Have
    // the LayoutInflater do this for us for efficiency.
    flater.inflate(R.layout.top_bar, this, true);

    mStepView = (StepDescriptionView) findViewById(R.id.step_description_view);
    mStepView.setBackgroundType(2);

    mRouteInfoPanel =
        (RouteSelectorView) findViewById(R.id.route_selector_view);

    mTopStatusMessage = (TextView) findViewById(R.id.status_message_view);

    mDestinationButtonPanel =
        (ViewGroup) findViewById(R.id.destination_button_panel);

    mRerouteToDestinationButton =
        (Button) findViewById(R.id.reroute_to_destination);
    mDestinationNotHereButton =
        (Button) findViewById(R.id.this_is_not_my_destination);
    mExitButton = (Button) findViewById(R.id.exit_button);
    initExitButton();

    // The status message counts as showing at the start. So the first status shown is not animated
    // in, and any other first content animates the status view out.
    mCurTopView = mTopStatusMessage;
  }

  /**
   * Specifies views that should be displayed in connection with the top view.
   * These can be turned on and off as needed and are animated into position in
   * a way consistent with the top-view.
   *
   * <p>They currently are as follows:
   * <ul>
   * <li>Next step preview.</li>
   * <li>Left/Right destination side hint.</li>
   * </ul>
   */
  public void setConnectedViews(
      TextView nextStepView,
      TextView destinationSideView) {
    // Must be called before the next step preview or the destination side hint is shown. The hide
    // methods touch these views only while their visible flag is set, so until then they do
    // nothing.
    mNextStepView = nextStepView;
    mNextStepView.setDrawingCacheEnabled(true);

    mDestinationSideView = destinationSideView;
    mDestinationSideView.setDrawingCacheEnabled(true);
  }

  /**
   * Causes the next step view to load in and be visible, or nothing happens
   * if the view is already visible.
   */
  private void showNextStepView() {
    // The flag keeps show and hide paired, so an animation is never replayed on a view that is
    // already in that state.
    if (!mNextStepVisible) {
      ViewUtil.animateViewIn(mNextStepView, R.anim.slide_in_top);
      mNextStepVisible = true;
    }
  }

  /**
   * Hides the next step view if it happens to be showing, otherwise the call
   * is ignored.
   */
  public void hideNextStepView() {
    if (mNextStepVisible) {
      ViewUtil.animateViewOut(mNextStepView, R.anim.slide_out_top);
      mNextStepVisible = false;
    }
  }

  /**
   * Causes the destination side hint to be shown, or nothing happens
   * if the hint is already shown.
   */
  private void showDestinationSideView() {
    if (!mDestinationSideVisible) {
      ViewUtil.animateViewIn(mDestinationSideView,
                             R.anim.slide_in_top);
      mDestinationSideVisible  = true;
    }
  }

  /**
   * If a destination hint is currently being displayed, this will hide it.
   * Otherwise a call ignored.
   */
  private void hideDestinationSideView() {
    if (mDestinationSideVisible) {
      ViewUtil.animateViewOut(mDestinationSideView,
                             R.anim.slide_out_top);
      mDestinationSideVisible  = false;
    }
  }

  /**
   * Sets the contents of the top view based on the special string content
   * idenifier.
   *
   * @param contentIdentifier one of {@link #CONTENT_DESTINATION_BUTTONS},
   * {@link #CONTENT_ROUTE_OVERVIEW}, {@link #CONTENT_STEP_DESCRIPTION}, or
   * anything else. For anything else, the text of {@code contentIdentifier}
   * is displayed for the status message.
   */
  private void setContent(CharSequence contentIdentifier) {
    // Identifiers are compared by reference. Only the CONTENT_ constants themselves select a
    // special view; any other CharSequence, even one with equal text, is shown as a status
    // message.
    if (contentIdentifier == CONTENT_STEP_DESCRIPTION) {
      // Switching to the step view leaves the next step and side hints as they are.
      // showStepDescription sets them before it calls here.
      if (mCurTopView != mStepView) {
        ViewUtil.animateViewOut(mCurTopView,
                                R.anim.fade_out);
        mCurTopView = mStepView;
        ViewUtil.animateViewIn(mCurTopView,
                               R.anim.fade_in,
                               false);
      }
    } else if (contentIdentifier == CONTENT_ROUTE_OVERVIEW) {
      if (mCurTopView != mRouteInfoPanel) {
        // Every content other than the step view hides both side views first, so they never stay
        // up beside a panel they don't belong to.
        hideNextStepView();
        hideDestinationSideView();
        ViewUtil.animateViewOut(mCurTopView,
                                R.anim.fade_out);
        mCurTopView = mRouteInfoPanel;
        ViewUtil.animateViewIn(mCurTopView,
                               R.anim.fade_in,
                               false);
      }
    } else if (contentIdentifier == CONTENT_DESTINATION_BUTTONS) {
      if (mCurTopView != mDestinationButtonPanel) {
        hideNextStepView();
        hideDestinationSideView();
        ViewUtil.animateViewOut(mCurTopView,
                                R.anim.fade_out);
        mCurTopView = mDestinationButtonPanel;
        ViewUtil.animateViewIn(mCurTopView,
                               R.anim.fade_in,
                               false);
      }
    } else {
      // The status text is set even when the status view is already up. A new status then replaces
      // the old one without another animation.
      if (mCurTopView != mTopStatusMessage) {
        hideNextStepView();
        hideDestinationSideView();
        ViewUtil.animateViewOut(mCurTopView,
                                R.anim.fade_out);
        mCurTopView = mTopStatusMessage;
        ViewUtil.animateViewIn(mCurTopView,
                               R.anim.fade_in,
                               false);
      }
      // Plug in the content of the identifier as the status message text.
      // Only redraw if it is content is different from what currently
      // exists.
      ViewUtil.setTextIfContentChanged(mTopStatusMessage, contentIdentifier);
    }
  }

  /**
   * Retrieves the previous button on the displayed in {@link StepDescriptionView}.
   */
  public View getPrevButton() {
    return mStepView.getPrevButton();
  }

  /**
   * Retrieves the next button on the displayed in {@link StepDescriptionView}.
   */
  public View getNextButton() {
    return mStepView.getNextButton();
  }

  /**
   * The view that displays the repeated status message.
   * @see #showStatusMessage(String, boolean)
   */
  public View getStatusView() {
    return mTopStatusMessage;
  }

  /**
   * The route selector view.
   * @see #showRouteSelector
   */
  public RouteSelectorView getRouteSelector() {
    return mRouteInfoPanel;
  }

  /**
   * Retrieves the destination button labeled, "Reroute to destination".
   */
  public Button getRerouteToDestinationButton() {
    return mRerouteToDestinationButton;
  }

  /**
   * Retrieves the button labeled, "This is not my destination".
   */
  public Button getDestinationNotHereButton() {
    return mDestinationNotHereButton;
  }

  /**
   * Retrieves the navigation exit button.
   */
  public Button getExitButton() {
    return mExitButton;
  }

  /**
   * Sets whether or not the 'destination not here' button is enabled.
   */
  public void enableDestinationNotHereButton(boolean enable) {
    mDestinationNotHereButton.setEnabled(enable);
  }

  /**
   * Displays the step description view, displaying the step description, a
   * preview of the next step, and a hint which side the destination is on for
   * the arrive step (both hidden otherwise).
   *
   *  @param driverState the current drivers location and step status
   *  @param step Step to be described.
   *  @param showingDetails Whether the step is shown in the long distance
   *    step format.
   *  @param enableBottomViews if true, displays the next step preview and
   *    destination side hints (if set up to do so).
   */
  public void showStepDescription(
      DriverState driverState,
      Step step,
      boolean showingDetails,
      boolean enableBottomViews) {
    StepDescriptionView stepView = mStepView;
    stepView.setStep(step);
    setClickable(true);

    // Only the driver's current step gets distance and hints. A step that is browsed ahead or
    // behind is shown plain, with both side views hidden.
    if (driverState.getCurStep() == step) {
      // This is the current step.  If the driver has yet to hit this
      // step, we can do fancy things like show the distance we are
      // away from the step.
      if (driverState.hasGps()) {
        stepView.setBackgroundType(1);
        stepView.setShowDistance(true);

        // Distance units come from the current route, so a route must be set whenever the driver
        // state reports GPS.
        stepView.setDistanceMeters(driverState.getMetersToNextStep());
        stepView.setDistanceUnits(
            driverState.getCurRoute().getRecommendedDistanceUnits());
      } else {
        stepView.setBackgroundType(2);
        stepView.setShowDistance(false);
      }
      stepView.setUseLongDistanceStepFormat(showingDetails);

      // Hints appear only in the short format and only when the caller allows them; otherwise both
      // are hidden.
      if (enableBottomViews && !showingDetails) {
        updateNextStepView(driverState);
      } else {
        hideNextStepView();
        hideDestinationSideView();
      }
    } else {
      // Show the step description as-is, without special effects.
      stepView.setBackgroundType(2);
      stepView.setShowDistance(false);
      stepView.setUseLongDistanceStepFormat(false);
      hideNextStepView();
      hideDestinationSideView();
    }
    // Content is switched last, so the step view already holds the new step when it animates in.
    setContent(CONTENT_STEP_DESCRIPTION);
  }

  /**
   * Displays the current route's info.
   *
   * @param driverState the current drivers location and step status
   */
  public void showRouteInfoPanel(DriverState driverState) {
    setClickable(false);

    // The current route is also passed as the only alternative, so no other route is offered for
    // selection.
    mRouteInfoPanel.setRoutes(
        driverState.getCurRoute(),
        new RouteDescription[] {driverState.getCurRoute()});

    // Set up the driver's current location in the route.
    int stepNumber =
      (driverState.getCurStep() != null ?
       driverState.getCurStep().getStepNumber() :
       0);

    // A negative meters or seconds value means the position along the route is unknown. Both
    // values must be known to be used; otherwise the whole route's distance and duration are
    // shown, as if at the start. With no current step, step 0 is used.
    if (driverState.getMetersRemaining() >= 0 &&
        driverState.getSecondsRemaining() >= 0) {
      // The remaining distance and time are known.
      mRouteInfoPanel.updateCurrentRoute(stepNumber,
                                         driverState.getMetersRemaining(),
                                         driverState.getSecondsRemaining());
    } else {
      // Have no idea where the driver is in the route.
      // Just assume its the start.
      mRouteInfoPanel.updateCurrentRoute(
          stepNumber,
          driverState.getCurRoute().getTotalDistance(),
          driverState.getCurRoute().getTotalDuration());
    }

    setContent(CONTENT_ROUTE_OVERVIEW);
  }

  /**
   * Displays the current route info, allowing the route to be changed
   * if an alternate is provided.
   */
  public void showRouteSelector(
      RouteDescription currentRoute,
      RouteDescription alternateRoutes[]) {
    setClickable(false);
    mRouteInfoPanel.setRoutes(currentRoute, alternateRoutes);
    setContent(CONTENT_ROUTE_OVERVIEW);
  }

  /**
   * Displays the status message specified by {@code status}.
   * Be sure to call {@link #showStepDescription} or
   * {@link #showRouteInfoPanel} when the last status is cleared to
   * restore the step description.
   *
   * @param status The status string to show.
   * @param clickable Whether the top view is clickable while the status shows.
   */
  public void showStatusMessage(String status, boolean clickable) {
    setClickable(clickable);
    // Any string that is not one of the CONTENT_ constants is shown as the status text.
    setContent(status);
  }

  /**
   * Displays a panel with the following choices:
   * <ul>
   * <li>Reroute to destination: destination is still accurate and route
   *   should be recalculated based on the current location.</li>
   * <li>This is not my destination: signals that he destination no longer
   *   accurate.</li>
   * </ul>
   */
  public void showDestinationButtons(boolean enableReroute) {
    setClickable(false);
    setContent(CONTENT_DESTINATION_BUTTONS);
    // The reroute state is set on every call, so an earlier call's enableReroute never carries
    // over.
    mRerouteToDestinationButton.setEnabled(enableReroute);
  }

  /**
   * @return true if the top-view currently shows the turn description view
   */
  public boolean isTurnPanelShowing() {
    // True only when the step view is the current content and it also reports its own turn panel
    // showing.
    return ((mCurTopView == mStepView) && (mStepView.isTurnPanelShowing()));
  }

  /**
   * Forwarded to StepDescriptionView.
   * @see StepDescriptionView#setButtonVisibility
   */
  public void setButtonVisibility(boolean prevForward, boolean nextForward,
                                  boolean fadeAnimation) {
    mStepView.setButtonVisibility(prevForward, nextForward, fadeAnimation);
  }

  /**
   * Builds the text and icon of the given step and puts them into
   * {@code mNextStepView}.
   */
  private void setNextStep(Step nextStep) {
    // The prefix string is formatted with "<image>" in its argument slot. That text is then
    // covered by the maneuver icon span.
    String next_step_prefix = getContext().getString(
        R.string.next_step_prefix, IMAGE_SUBSTITUTE_STRING);

    SpannableStringBuilder to_show_step_descr = new SpannableStringBuilder();
    to_show_step_descr.append(next_step_prefix);

    int start_image = next_step_prefix.indexOf(IMAGE_SUBSTITUTE_STRING);

    Drawable icon =
        Maneuvers.getDrawable(getContext(), nextStep);

    // Without an icon no span is set, and the placeholder text shows as written.
    if (icon != null) {
      float maneuverSize =
          getContext().getResources().getDimension(R.dimen.next_step_maneuver_size);

      ScalableImageSpan span =
          new ScalableImageSpan(icon, maneuverSize, maneuverSize);
      // The span covers exactly the 7 characters of "<image>", replacing them with the icon. The
      // icon is scaled to the same dimension in width and height.
      to_show_step_descr.setSpan(span,
                                 start_image,
                                 start_image + IMAGE_SUBSTITUTE_STRING.length(),
                                 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    ViewUtil.setTextIfContentChanged(mNextStepView, to_show_step_descr);
  }

  /**
   * Sets the destination side text for a left (1) or right (2) side.
   *
   * @return whether the side is known and a text was set
   */
  private boolean setDestinationSide(int side) {
    // Any side other than 1 or 2 leaves the hint text unchanged and returns false, so the caller
    // hides the hint.
    if ((side == 1) || (side == 2)) {
      if (side == 1) {
        ViewUtil.setTextIfContentChanged(mDestinationSideView,
                                         getContext().getString(
                                             R.string.destination_on_left));
      } else {
        ViewUtil.setTextIfContentChanged(mDestinationSideView,
                                         getContext().getString(
                                             R.string.destination_on_right));
      }

      return true;
    } else {
      return false;
    }
  }

  /**
   * Determines if the given {@code DriverState} should have a next step
   * description, arrive step indication, or neither and displays it.
   */
  private void updateNextStepView(DriverState ds) {
    Step nextStep = null;
    Step currentStep = ds.getCurStep();

    if (currentStep != null) {
      nextStep = currentStep.getNextStep();
    }

    // Step type 16 is the arrival step.
    if ((currentStep != null) &&
        (currentStep.getType() == 16)) {
      // At the arrival step no next step is previewed. The side hint takes its place when the side
      // is known.
      hideNextStepView();
      if (setDestinationSide(currentStep.getTurnSide())) {
        showDestinationSideView();
      } else {
        hideDestinationSideView();
      }
    } else {
      hideDestinationSideView();
      // A preview needs an eligible next step and the driver at most 4900 m from the current step.
      // For example, at 5000 m the preview stays hidden even if the next step follows only 100 m
      // later.
      if (isNextStepEligibleToShow(getContext(), nextStep) &&
          (ds.getMetersToNextStep() <=
           NEXT_STEP_MAX_DISTANCE_FROM_DRIVER_METERS)) {
        setNextStep(nextStep);
        showNextStepView();
      } else {
        hideNextStepView();
      }
    }
  }

  /**
   * Should the next step be shown for this step?
   * <p>
   * A next step can be shown only if it is a known maneuver, it isn't of
   * type 17, and it is within a short time or distance of the previous step.
   */
  static boolean isNextStepEligibleToShow(Context c, Step s) {
    // Time or distance alone qualifies. A step 70 s but 400 m after the previous one is shown, and
    // so is one 30 s but 900 m after. A null step is never eligible.
    return ((s != null) &&
            ((s.getTimeFromPrevStepSeconds() <= NEXT_STEP_MAX_SECONDS) ||
             (s.getDistanceFromPrevStepMeters() <= NEXT_STEP_MAX_METERS)) &&
            (s.getType() != 17) &&
            Maneuvers.isKnownManeuver(s));
  }

  /**
   * Lays out the exit button by replacing the %1$s placeholder in the prompt
   * with a close icon, providing the full button description.
   */
  private void initExitButton() {
    // The second placeholder is filled with text first. "%1$s" is then left in the text, to be
    // covered by the close icon.
    String exitString = getContext().getString(R.string.exit_button_text);
    exitString = exitString.replace("%2$s",
        getContext().getString(R.string.exit_button_word));
    // location of the image to replace
    int icon_position = exitString.indexOf("%1$s");
    SpannableString exitSpannable = new SpannableString(exitString);

    ScalableImageSpan icon = new ScalableImageSpan(
        getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel),
        1.3F);

    // 4 is the length of "%1$s", so the icon span covers exactly the placeholder.
    exitSpannable.setSpan(icon, icon_position, icon_position + 4,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    mExitButton.setText(exitSpannable);
  }
}
