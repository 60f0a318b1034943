package com.media.music.ui.equalizer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One equalizer band column: a vertical EqualizerSeekBar over the band's center frequency. The
 * slider's range is the effect's band level range (millibels) and its progress is the band level.
 */
public class EqualizerBand {
  private final int index;
  private final LinearLayout view;
  private final EqualizerSeekBar seekBar;
  private final TextView tvFrequency;

  public EqualizerBand(Context context, int index) {
    this.index = index;
    view = new LinearLayout(context);
    view.setOrientation(LinearLayout.VERTICAL);
    view.setGravity(Gravity.CENTER_HORIZONTAL);
    seekBar = new EqualizerSeekBar(context, null);
    view.addView(seekBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1.0f));
    tvFrequency = new TextView(context);
    tvFrequency.setGravity(Gravity.CENTER);
    tvFrequency.setTextSize(11);
    view.addView(tvFrequency, new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  public void bind(short[] bandLevelRange, final EqualizerSeekBar.OnBandChangeListener listener) {
    seekBar.setRange(bandLevelRange[0], bandLevelRange[1]);
    seekBar.setEqualizerSeekBarListener(new EqualizerSeekBar.SeekBarListener() {
      @Override
      public void onStartTracking(EqualizerSeekBar equalizerSeekBar) {
        listener.onStartTrackingTouch(equalizerSeekBar);
      }

      @Override
      public void onProgressChanged(EqualizerSeekBar equalizerSeekBar, int progress) {
        listener.onProgressChanged(equalizerSeekBar, progress);
      }

      @Override
      public void onStopTracking(EqualizerSeekBar equalizerSeekBar) {
        listener.onStopTrackingTouch(equalizerSeekBar);
      }
    });
  }

  public int getIndex() {
    return index;
  }

  /** The center frequency comes in milliHertz, as the Equalizer effect reports it. */
  public void setFrequency(int milliHertz) {
    int hertz = milliHertz / 1000;
    if (hertz >= 1000) {
      int tenths = (hertz % 1000) / 100;
      tvFrequency.setText((hertz / 1000) + (tenths == 0 ? "" : "." + tenths) + "k");
    } else {
      tvFrequency.setText(String.valueOf(hertz));
    }
  }

  /** Moves the slider to a level set from code (preset change), with animation. */
  public void setLevel(short level) {
    seekBar.animateToProgress(level, true);
  }

  /** Shows the level the player accepted for the user's drag. */
  public void applyLevel(short level) {
    seekBar.animateToProgress(level, false);
  }

  public View getView() {
    return view;
  }
}
