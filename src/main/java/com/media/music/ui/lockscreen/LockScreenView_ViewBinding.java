/*
 * Binds a lock-screen view's widgets and click handlers from an inflated view tree, then undoes
 * it. The constructor looks up each required id under the given root, stores the widget in a field
 * on the target, and wires click handlers that call back into the target. The six clickable views
 * are also kept here, so that unbind can detach their listeners after the target's fields are
 * nulled. Each instance binds one target once; a second unbind call throws.
 */
package com.media.music.ui.lockscreen;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;

public class LockScreenView_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind clears it first, so it also marks
   * whether the bindings are still live.
   */
  private LockScreenView target;

  /**
   * Each clickable view is held here rather than read back from the target, because unbind nulls
   * the target's fields before it removes the listeners.
   */
  private View frLockScreenView;

  private View nextSongView;

  private View prevSongView;

  private View ivRepeatView;

  private View ivShuffleView;

  private View ivPlayView;

  /**
   * Every lookup is required: ButterKnife's Utils throws if an id is absent or the view is not of
   * the requested class, and puts the quoted description in the message.
   */
  public LockScreenView_ViewBinding(LockScreenView target, View view) {
    this.target = target;

    target.msgNoSong = Utils.findRequiredViewAsType(view, R.id.msg_no_song, "field 'msgNoSong'", TextView.class);
    target.ivCover = Utils.findRequiredViewAsType(view, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvSongTitle = Utils.findRequiredViewAsType(view, R.id.tv_song_title, "field 'tvSongTitle'", TextView.class);
    target.tvSongArtist = Utils.findRequiredViewAsType(view, R.id.tv_song_artist, "field 'tvSongArtist'", TextView.class);
    target.tvPosition = Utils.findRequiredViewAsType(view, R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.pbPlayingSong = Utils.findRequiredViewAsType(view, R.id.pb_playing_song, "field 'pbPlayingSong'", ProgressBar.class);
    target.tvDuration = Utils.findRequiredViewAsType(view, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.rvListSong = Utils.findRequiredViewAsType(view, R.id.rv_list_song, "field 'rvListSong'", RecyclerView.class);
    // One local is reused for each view that needs both a field and a click handler.
    View bound;
    // Found untyped first so the same view can be cast for the field and also given a listener.
    bound = Utils.findRequiredView(view, R.id.iv_shuffle, "field 'ivShuffle' and method 'onSetShuffleMode'");
    target.ivShuffle = Utils.castView(bound, R.id.iv_shuffle, "field 'ivShuffle'", AppCompatImageView.class);
    ivShuffleView = bound;
    // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks, so one fast double tap
    // cannot toggle shuffle twice.
    bound.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetShuffleMode();
      }
    });
    bound = Utils.findRequiredView(view, R.id.iv_play, "field 'ivPlay' and method 'onPlay'");
    target.ivPlay = Utils.castView(bound, R.id.iv_play, "field 'ivPlay'", AppCompatImageView.class);
    ivPlayView = bound;
    bound.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlay();
      }
    });
    bound = Utils.findRequiredView(view, R.id.iv_repeat, "field 'ivRepeat' and method 'onSetRepeatMode'");
    target.ivRepeat = Utils.castView(bound, R.id.iv_repeat, "field 'ivRepeat'", AppCompatImageView.class);
    ivRepeatView = bound;
    bound.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetRepeatMode();
      }
    });
    target.sbVolume = Utils.findRequiredViewAsType(view, R.id.sb_volume, "field 'sbVolume'", SeekBar.class);
    // The whole lock-screen frame is clickable, and a tap on it calls onUnlockAndOpenApp.
    bound = Utils.findRequiredView(view, R.id.fr_lock_screen, "field 'frLockScreen' and method 'onUnlockAndOpenApp'");
    target.frLockScreen = Utils.castView(bound, R.id.fr_lock_screen, "field 'frLockScreen'", FrameLayout.class);
    frLockScreenView = bound;
    bound.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnlockAndOpenApp();
      }
    });
    target.llControlMusic = Utils.findRequiredViewAsType(view, R.id.ll_control_music, "field 'llControlMusic'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(view, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tvMessage = Utils.findRequiredViewAsType(view, R.id.tv_message, "field 'tvMessage'", TextView.class);
    // Previous and next only get click handlers; the target has no field for them, so only the
    // local reference is kept.
    bound = Utils.findRequiredView(view, R.id.iv_previous, "method 'onPlayPrevSong'");
    prevSongView = bound;
    bound.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayPrevSong();
      }
    });
    bound = Utils.findRequiredView(view, R.id.iv_next, "method 'onPlayNextSong'");
    nextSongView = bound;
    bound.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayNextSong();
      }
    });
  }

  /**
   * Releases the target's view references and the listeners' hold on the target.
   */
  @Override
  public void unbind() {
    LockScreenView target = this.target;
    // A second call finds target already null and fails here instead of dereferencing the nulled
    // view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgNoSong = null;
    target.ivCover = null;
    target.tvSongTitle = null;
    target.tvSongArtist = null;
    target.tvPosition = null;
    target.pbPlayingSong = null;
    target.tvDuration = null;
    target.rvListSong = null;
    target.ivShuffle = null;
    target.ivPlay = null;
    target.ivRepeat = null;
    target.sbVolume = null;
    target.frLockScreen = null;
    target.llControlMusic = null;
    target.progressBar = null;
    target.tvMessage = null;

    // Removing each listener drops the anonymous class's reference to target, so the views no
    // longer keep the lock-screen view reachable.
    ivShuffleView.setOnClickListener(null);
    ivShuffleView = null;
    ivPlayView.setOnClickListener(null);
    ivPlayView = null;
    ivRepeatView.setOnClickListener(null);
    ivRepeatView = null;
    frLockScreenView.setOnClickListener(null);
    frLockScreenView = null;
    prevSongView.setOnClickListener(null);
    prevSongView = null;
    nextSongView.setOnClickListener(null);
    nextSongView = null;
  }
}
