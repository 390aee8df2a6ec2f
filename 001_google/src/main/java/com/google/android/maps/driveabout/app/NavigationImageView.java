package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.nav.Step;
import com.google.android.maps.driveabout.store.Resource;
import com.google.android.maps.driveabout.store.ResourceListener;
import com.google.android.maps.driveabout.store.ResourceManager;

/**
 * A view that handles the display of the Navigation image and its
 * related components.
 */
public class NavigationImageView extends RelativeLayout
    implements ResourceListener {

  private static final String TAG = "NavigationImageView";

  /**
   * Used for both the fade-in and fade-out, so a swap overlaps two one-second fades.
   */
  private static final int ANIMATION_DURATION_MS = 1000;

  /**
   * Fully opaque black.
   */
  private static final int SHADE_COLOR_BLOCK = 0xff000000;
  /**
   * Black at alpha 0x40, roughly a quarter opacity.
   */
  private static final int SHADE_COLOR_DIM = 0x40000000;

  private View mImageShade;
  private ImageSwitcher mImageSwitch;
  private ViewGroup mErrorBox;
  private TextView mErrorMessage;
  private ProgressBar mProgress;
  private Step mCurrentStep;
  private Resource mImageResource;
  private String mRequestedImageUrl;
  private int mRequestedImageWidth;
  private int mRequestedImageHeight;
  private boolean mIsInflated = false;


  public NavigationImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  public NavigationImageView(Context context) {
    super(context);
  }

  @Override
  public void setVisibility(int visibility) {
    // Layout inflation is deferred until the view is first shown or given a step.
    if (!mIsInflated && visibility == VISIBLE) {
      init(getContext());
    }
    super.setVisibility(visibility);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // If the size is changing, throw out any cached info and force
    // a reload of the step image.
    if (mIsInflated) {
      // The request URL encodes the view size, so a size change needs a new image. Nothing happens
      // before inflation or before any resource was requested.
      if (mImageResource != null
          && (mRequestedImageWidth != w || mRequestedImageHeight != h)) {
        mImageSwitch.reset();
        mImageResource = null;
        mImageShade.setBackgroundColor(SHADE_COLOR_BLOCK);
        // Retry is allowed in case the new size is still zero.
        updateStepImage(mCurrentStep, true);
      }
    }
  }

  /**
   * Inflates the image view and retrieves useful controls from it.
   */
  private void init(Context context) {
    LayoutInflater inflater = (LayoutInflater)context.getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.navigation_image, this, true);

    // Shade drawn over the image.
    mImageShade = findViewById(R.id.navigation_image_view_shade);

    mImageSwitch = (ImageSwitcher)findViewById(R.id.navigation_image_view_switch);

    ViewSwitcher.ViewFactory factory = new ViewSwitcher.ViewFactory() {
        public View makeView() {
          ImageView view = new ImageView(getContext());
          view.setLayoutParams(new FrameLayout.LayoutParams(
              ViewGroup.LayoutParams.FILL_PARENT,
              ViewGroup.LayoutParams.FILL_PARENT));
          view.setBackgroundColor(Color.TRANSPARENT);
          view.setScaleType(ImageView.ScaleType.FIT_CENTER);
          return view;
        }
      };
    mImageSwitch.setFactory(factory);
    Animation inAnim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
    inAnim.setDuration(ANIMATION_DURATION_MS);
    mImageSwitch.setInAnimation(inAnim);
    Animation outAnim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
    outAnim.setDuration(ANIMATION_DURATION_MS);
    mImageSwitch.setOutAnimation(outAnim);

    // Set up the error box
    mErrorMessage = (TextView)findViewById(R.id.navigation_image_error_message);
    mProgress = (ProgressBar)findViewById(R.id.navigation_image_progress_bar);
    mProgress.setIndeterminate(true);

    mErrorBox = (ViewGroup)findViewById(R.id.navigation_image_error_box);
    // Set last; every findViewById field above is valid once this is true.
    mIsInflated = true;
  }

  /**
   * Set the new current step for the image display.
   */
  public void setStep(Step step) {
    if (!mIsInflated) {
      init(getContext());
    }

    // Shade choice uses the previous resource, before the new step is applied.
    if (mImageResource != null && mImageResource.isAvailable()) {
      mImageShade.setBackgroundColor(SHADE_COLOR_BLOCK);
    } else {
      mImageShade.setBackgroundColor(SHADE_COLOR_DIM);
    }

    // Only change the image if the step has actually changed.
    if (step != mCurrentStep) {
      // Steps are compared by identity, so a distinct but equal Step still reloads.
      updateStepImage(step, true);
    }
  }
  
  private void loadImageUrlResource(String imageUrl, ResourceListener listener,
                                    int reqWidth, int reqHeight) {
    // Build the request URL here so that we can store it for later use.
    imageUrl = new StringBuilder(String.valueOf(imageUrl))
        .append("&w=").append(reqWidth)
        .append("&h=").append(reqHeight)
        .toString();
    // Returns without registering the listener again for the same URL and size.
    if (imageUrl.equals(mRequestedImageUrl) && mImageResource != null) {
      // If we've previously requested this URL, keep using the same resource.
      return;
    }

    mRequestedImageWidth = reqWidth;
    mRequestedImageHeight = reqHeight;
    mRequestedImageUrl = imageUrl;
    // Replacing the resource makes handleResource ignore callbacks for the older one.
    mImageResource = ResourceManager.getInstance().
        getResource(imageUrl, listener, true /* post regardless */);
  }

  /**
   * Makes the error box visible, displaying the requested message.
   * @param stringResourceId The string resource of the message to display.
   */
  private void showErrorBox(int stringResourceId) {
    mErrorBox.setVisibility(VISIBLE);
    mErrorMessage.setText(stringResourceId);
    mProgress.setVisibility(INVISIBLE);

    // If we couldn't retrieve a resource, show a dimmed background so the
    // user can see the text message.
    mImageShade.setBackgroundColor(SHADE_COLOR_DIM);
  }

  /**
   * Attempt to retrieve and display the image for the given step.
   */
  private void updateStepImage(Step step, boolean retry) {
    // Three cases: no step, a step without an image URL, or a step whose image is requested.
    if (step == null) {
      // Clear the current image unless our old step didn't even have one.
      if (mCurrentStep != null) {
        hideStepImage();
        mImageResource = null;
        mCurrentStep = null;
      }
      mErrorBox.setVisibility(INVISIBLE);
      mProgress.setVisibility(INVISIBLE);
    } else if (step.getImageUrl() == null) {
      // If we can't find a graphic, clear away any old graphics and put up
      // the error text.
      hideStepImage();
      showErrorBox(R.string.driveabout_navigation_image_unavailable);
    } else {
      // On failure mCurrentStep is left unchanged; a posted retry carries the step itself.
      if (!requestResourceForStep(step, retry)) {
        // If there was an error requesting the image, just return now.
        return;
      }

      // A missing resource, or one of type 0, is treated as still loading.
      if (mImageResource != null && mImageResource.getType() != Resource.TYPE_NOT_LOADED) {
        Bitmap image = mImageResource.getImage();
        if (image == null) {
          showErrorBox(R.string.driveabout_navigation_unsupported_image_type);
        } else {
          mErrorBox.setVisibility(INVISIBLE);
          mProgress.setVisibility(INVISIBLE);
          showStepImage(image);
        }
      } else {
        // Remove any old image and display the progress bar, because we are
        // waiting for a fresh image from the server.
        mImageSwitch.setImageDrawable(null);
        mProgress.setVisibility(VISIBLE);
        mErrorBox.setVisibility(INVISIBLE);
      }
    }
    // Reached on every path except the failed request above.
    mCurrentStep = step;
  }

  /**
   * Attempts to initiate a request with the resource manager to retrieve the
   * resource for the given step.
   *
   * @param step The step to get the image for.
   * @param retry If true, schedule the request to happen in a subsequent
   *            layout pass if we immediately fail because our view is not
   *            laid out yet.
   * @return True on success, false if there was an unrecoverable failure.
   */
  private boolean requestResourceForStep(final Step step, boolean retry) {
    // Construct a image link for the user. If we didn't receive a proper
    // size we can't know what width and height to request, so we must
    // bail.
    if (getWidth() == 0 || getHeight() == 0) {
      // The posted call passes false, so there is at most one retry.
      if (retry) {
        // Try it again shortly (after we complete the current layout pass).
        post(new Runnable() {
          public void run() {
            updateStepImage(step, false /* no more retries */);
          }
        });
      } else {
        // Show an error, because we were laid out but still don't have a
        // size.  This should never happen, but display a message instead
        // of crashing.
        showErrorBox(R.string.driveabout_navigation_unsupported_image_type);
        // Reached only when the retry still sees a zero width or height.
        Util.logError(TAG, "Unable to request navigation image since relayout"
                      + " failed to get view size");
      }
      return false;
    } else {
      loadImageUrlResource(step.getImageUrl(), this, getWidth(), getHeight());
      return true;
    }
  }

  /**
   * Called to handle the resource if returned. Currently only Bitmaps are
   * supported and all others result in the error box displayed.
   *
   * @param resource The returned resource.
   */
  public void handleResource(Resource resource) {
    // Identity check drops callbacks for resources superseded by a newer request.
    if (resource == mImageResource) {
      // If the resource has changed, call the updateStepImage again.
      // We re-post on the main thread because this method can be called
      // on other threads.
      post(new Runnable() {
          public void run() {
            // mCurrentStep is read when the runnable runs, not when the callback fired.
            updateStepImage(mCurrentStep, false);
          }
      });
    }
  }

  private void showStepImage(Bitmap image) {
    mImageSwitch.setImageDrawable(new BitmapDrawable(image));
  }

  private void hideStepImage() {
    mImageSwitch.setImageDrawable(null);
  }

  // The following methods exist for the tests.

  ImageSwitcher getImageSwitcherForTesting() {
     return mImageSwitch;
  }

  View getImageShadeForTesting() {
    return mImageShade;
  }

  ProgressBar getProgressBarForTesting() {
    return mProgress;
  }

  ViewGroup getErrorBoxForTesting() {
    return mErrorBox;
  }
}
