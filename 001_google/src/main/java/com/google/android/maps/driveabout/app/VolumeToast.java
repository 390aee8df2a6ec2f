/*
 * Shows a toast near the top of the screen with a volume icon and a progress bar for the current
 * level. The layout is inflated on first use and kept as the toast's view, so later calls only
 * update the bar and icon. Bit 1 of volMode wins over bit 2: a mode of 3 shows the volume icon
 * with the current level.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.maps.driveabout.R;

/**
 * A toast showing the current volume level.
 */
public class VolumeToast extends Toast {
  private final Context mContext;

  public VolumeToast(Context context) {
    super(context);
    
    mContext = context;
  }

  /**
   * Updates the volume level and icon and shows the toast.
   */
  public void show(int curVolume, int maxVolume, int volMode) {
    // Set up the view for the toast pop up
    setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
      mContext.getResources().getDimensionPixelOffset(R.dimen.panel_top));
    View view = getView();
    if (view == null) {
      LayoutInflater inflater = LayoutInflater.from(mContext);
      view = inflater.inflate(R.layout.volume_toast, null);
      setView(view);
    }
    int drawableRes;
    int progress = 0;
    // Only this branch sets progress; the audio-off and mute branches leave the bar at 0 against
    // maxVolume.
    if ((volMode & 1) != 0) {
      drawableRes = R.drawable.ic_media_volume;
      progress = curVolume;
    } else if ((volMode & 2) != 0) {
      drawableRes = R.drawable.ic_turnby_audio_off;
    } else {
      drawableRes = R.drawable.ic_media_mute_volume;
    }

    ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.volume_progress);
    // The max is set before the progress so that a curVolume up to maxVolume is not cut to the
    // bar's old max.
    progressBar.setMax(maxVolume);
    progressBar.setProgress(progress);
    ImageView image = (ImageView) view.findViewById(R.id.volume_icon);
    image.setImageResource(drawableRes);

    show();
  }
}
