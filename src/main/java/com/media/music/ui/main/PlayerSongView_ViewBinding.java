/*
 * Connects PlayerSongView's fields and click handlers to views in the inflated layout the way
 * ButterKnife expects, and disconnects them again. The constructor looks up each view by id,
 * stores it in the target's package-private fields, and attaches DebouncingOnClickListener
 * instances that call the target's click methods. Views that get a listener are also kept in
 * private fields so unbind can detach them. ButterKnife.bind finds this class by the target's
 * class name with the _ViewBinding suffix, so renaming either side breaks the link.
 */
package com.media.music.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;

public class PlayerSongView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here marks the bindings as already cleared.
   */
  private PlayerSongView target;

  /**
   * These fields hold every view with a click listener, because the target's own fields are nulled
   * first in unbind and cannot be used to reach them.
   */
  private View viewCoverPlayingSong;

  private View viewPlayingPlay;

  private View viewPlayingNext;

  private View viewPlayingPrev;

  private View viewQueueList;

  private View viewFocusCurrent;

  private View viewSongTitleAuthor;

  /**
   * findRequiredView throws if an id is missing from the layout; the description string only names
   * the field or method in that error message.
   */
  public PlayerSongView_ViewBinding(final PlayerSongView target, View source) {
    this.target = target;

    View view;
    target.pbPlayingSong = Utils.findRequiredViewAsType(source, R.id.pb_playing_song, "field 'pbPlayingSong'", ProgressBar.class);
    // One lookup serves both the field and the click handler, so the view is fetched untyped and
    // then cast; castView throws if its type does not match.
    view = Utils.findRequiredView(source, R.id.iv_cover_playing_song, "field 'ivCoverPlayingSong' and method 'onOpenPlayerScreen'");
    target.ivCoverPlayingSong = Utils.castView(view, R.id.iv_cover_playing_song, "field 'ivCoverPlayingSong'", ImageView.class);
    viewCoverPlayingSong = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap triggers only one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenPlayerScreen();
      }
    });
    target.tvPlayingSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_playing_song_title, "field 'tvPlayingSongTitle'", TextView.class);
    target.tvPlayingSongAuthor = Utils.findRequiredViewAsType(source, R.id.tv_playing_song_author, "field 'tvPlayingSongAuthor'", TextView.class);
    target.tvCurrentPerTotal = Utils.findRequiredViewAsType(source, R.id.tv_current_per_total, "field 'tvCurrentPerTotal'", TextView.class);
    target.pbProgressbar = Utils.findRequiredViewAsType(source, R.id.pb_progressbar, "field 'pbProgressbar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.iv_playing_play, "field 'ivPlayingPlay' and method 'onPlay'");
    target.ivPlayingPlay = Utils.castView(view, R.id.iv_playing_play, "field 'ivPlayingPlay'", AppCompatImageView.class);
    viewPlayingPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_playing_next, "field 'ivPlayingNext' and method 'onPlayNext'");
    target.ivPlayingNext = Utils.castView(view, R.id.iv_playing_next, "field 'ivPlayingNext'", AppCompatImageView.class);
    viewPlayingNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_playing_prev, "field 'ivPlayingPrev' and method 'onPlayPrev'");
    target.ivPlayingPrev = Utils.castView(view, R.id.iv_playing_prev, "field 'ivPlayingPrev'", AppCompatImageView.class);
    viewPlayingPrev = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayPrev();
      }
    });
    target.iv_queue_playing = Utils.findRequiredViewAsType(source, R.id.iv_queue_playing, "field 'iv_queue_playing'", AppCompatImageView.class);
    // Stored as a plain View, since the target field is declared as View and no cast is needed.
    view = Utils.findRequiredView(source, R.id.ll_queue_list, "field 'll_queue_list' and method 'onOpenPlayerScreenQueuePage'");
    target.ll_queue_list = view;
    viewQueueList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenPlayerScreenQueuePage();
      }
    });
    target.iv_focus_current = Utils.findRequiredView(source, R.id.iv_focus_current, "field 'iv_focus_current'");
    view = Utils.findRequiredView(source, R.id.ll_focus_current, "field 'll_focus_current' and method 'focusCurrentSong'");
    target.ll_focus_current = view;
    viewFocusCurrent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.focusCurrentSong();
      }
    });
    target.tv_focus_current = Utils.findRequiredViewAsType(source, R.id.tv_current_pos, "field 'tv_focus_current'", TextView.class);
    target.tv_next_song_title = Utils.findRequiredViewAsType(source, R.id.tv_next_song_title, "field 'tv_next_song_title'", TextView.class);
    // A click-only binding: no field is assigned, and both this view and the cover call
    // onOpenPlayerScreen.
    view = Utils.findRequiredView(source, R.id.iv_song_title_author, "method 'onOpenPlayerScreen'");
    viewSongTitleAuthor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenPlayerScreen();
      }
    });
  }

  /**
   * Can run once only; a second call throws instead of touching views that were already released.
   */
  @Override
  public void unbind() {
    PlayerSongView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected even while the target view object stays
    // alive.
    target.pbPlayingSong = null;
    target.ivCoverPlayingSong = null;
    target.tvPlayingSongTitle = null;
    target.tvPlayingSongAuthor = null;
    target.tvCurrentPerTotal = null;
    target.pbProgressbar = null;
    target.ivPlayingPlay = null;
    target.ivPlayingNext = null;
    target.ivPlayingPrev = null;
    target.iv_queue_playing = null;
    target.ll_queue_list = null;
    target.iv_focus_current = null;
    target.ll_focus_current = null;
    target.tv_focus_current = null;
    target.tv_next_song_title = null;

    // Removing listeners stops the views from holding the anonymous listeners, which capture the
    // target.
    viewCoverPlayingSong.setOnClickListener(null);
    viewCoverPlayingSong = null;
    viewPlayingPlay.setOnClickListener(null);
    viewPlayingPlay = null;
    viewPlayingNext.setOnClickListener(null);
    viewPlayingNext = null;
    viewPlayingPrev.setOnClickListener(null);
    viewPlayingPrev = null;
    viewQueueList.setOnClickListener(null);
    viewQueueList = null;
    viewFocusCurrent.setOnClickListener(null);
    viewFocusCurrent = null;
    viewSongTitleAuthor.setOnClickListener(null);
    viewSongTitleAuthor = null;
  }
}
