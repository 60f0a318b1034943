/*
 * Connects the fragment's @BindView fields and @OnClick methods to views in the inflated layout.
 * The constructor looks up each required view and casts it where a typed field needs it. It also
 * installs DebouncingOnClickListener wrappers that call the fragment's handlers, and keeps the
 * clickable views in private fields. unbind undoes all of this once: it nulls the fragment's
 * fields, removes the listeners and then lets the base binding release its own.
 */
package com.media.music.ui.player.fragments.playing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;
import com.media.music.ui.base.BaseFragment_ViewBinding;

public class PlayingListFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set to null by unbind; a null value marks the binding as already released.
   */
  private PlayingListFragment target;

  /**
   * This field and the ones below hold views that received click listeners, so unbind can detach
   * them.
   */
  private View viewQueueMore;

  private View viewShuffleNRepeat;

  private View viewPlayerTimer;

  private View viewTimeEnd;

  private View viewPlayerBack;

  private View viewAddSongs;

  public PlayingListFragment_ViewBinding(PlayingListFragment target, View source) {
    super(target, source);

    this.target = target;

    // These are required lookups: a missing id or a view of the wrong type fails here, and the
    // quoted text names the field.
    target.rvPlayingSongs = Utils.findRequiredViewAsType(source, R.id.rv_playing_songs, "field 'rvPlayingSongs'", RecyclerView.class);
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'layoutContent'", ViewGroup.class);
    target.mainContainer = Utils.findRequiredViewAsType(source, com.media.music.R.id.container, "field 'mainContainer'", ViewGroup.class);
    // Reused for each view that carries a click method, before it is stored in its own field.
    View view;
    view = Utils.findRequiredView(source, R.id.iv_play_queue_more, "field 'ivQueueMore' and method 'onMoreQueueClick'");
    target.ivQueueMore = view;
    viewQueueMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreQueueClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_shuffle_n_repeat, "field 'llShuffleNrepeat' and method 'onShuffleNRepeatClick'");
    target.llShuffleNrepeat = view;
    viewShuffleNRepeat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShuffleNRepeatClick();
      }
    });
    target.ll_no_song = Utils.findRequiredView(source, R.id.ll_no_song, "field 'll_no_song'");
    target.frPlayerControls = Utils.findRequiredViewAsType(source, R.id.fr_player_controls, "field 'frPlayerControls'", FrameLayout.class);
    // The timer button and the time text each get their own listener, and both call onSetTimer.
    view = Utils.findRequiredView(source, R.id.ib_player_timer, "field 'ibPlayerTimer' and method 'onSetTimer'");
    target.ibPlayerTimer = Utils.castView(view, R.id.ib_player_timer, "field 'ibPlayerTimer'", ImageButton.class);
    viewPlayerTimer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetTimer();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_time_end, "field 'tvTimer' and method 'onSetTimer'");
    target.tvTimer = Utils.castView(view, R.id.tv_time_end, "field 'tvTimer'", TextView.class);
    viewTimeEnd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetTimer();
      }
    });
    target.tv_queue_size = Utils.findRequiredViewAsType(source, R.id.tv_queue_size, "field 'tv_queue_size'", TextView.class);
    target.tv_queue_title_t = Utils.findRequiredViewAsType(source, R.id.tv_queue_title_t, "field 'tv_queue_title_t'", TextView.class);
    target.ivOrderOfPlay = Utils.findRequiredViewAsType(source, R.id.iv_order_of_play, "field 'ivOrderOfPlay'", ImageView.class);
    target.ivRepeatNStop = Utils.findRequiredViewAsType(source, R.id.iv_repeat_n_stop, "field 'ivRepeatNStop'", ImageView.class);
    target.llAdsContainer = Utils.findRequiredViewAsType(source, R.id.ll_ads_container, "field 'llAdsContainer'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.iv_player_back, "field 'viewBack' and method 'onbackclicked'");
    target.viewBack = view;
    viewPlayerBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onbackclicked();
      }
    });
    // This view only gets a click handler; it sets no field on the fragment.
    view = Utils.findRequiredView(source, R.id.iv_add_songs, "method 'onAddSongsClicked'");
    viewAddSongs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddSongsClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PlayingListFragment target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are cleared so it keeps no views after unbinding.
    target.rvPlayingSongs = null;
    target.layoutContent = null;
    target.mainContainer = null;
    target.ivQueueMore = null;
    target.llShuffleNrepeat = null;
    target.ll_no_song = null;
    target.frPlayerControls = null;
    target.ibPlayerTimer = null;
    target.tvTimer = null;
    target.tv_queue_size = null;
    target.tv_queue_title_t = null;
    target.ivOrderOfPlay = null;
    target.ivRepeatNStop = null;
    target.llAdsContainer = null;
    target.viewBack = null;

    // Removing the listeners stops these views from calling the fragment.
    viewQueueMore.setOnClickListener(null);
    viewQueueMore = null;
    viewShuffleNRepeat.setOnClickListener(null);
    viewShuffleNRepeat = null;
    viewPlayerTimer.setOnClickListener(null);
    viewPlayerTimer = null;
    viewTimeEnd.setOnClickListener(null);
    viewTimeEnd = null;
    viewPlayerBack.setOnClickListener(null);
    viewPlayerBack = null;
    viewAddSongs.setOnClickListener(null);
    viewAddSongs = null;

    // The base class releases its own bindings last.
    super.unbind();
  }
}
