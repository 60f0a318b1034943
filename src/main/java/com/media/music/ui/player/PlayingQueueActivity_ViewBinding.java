/*
 * Connects PlayingQueueActivity's @BindView fields and @OnClick methods to views in the inflated
 * layout. The constructor looks each one up by id, casts it where a specific type is needed, and
 * attaches debounced click listeners that call the activity's handlers. Views that get listeners
 * are also kept in fields so unbind can detach them. unbind clears the activity's fields and
 * listeners, then hands off to the base binding; calling it a second time throws.
 */
package com.media.music.ui.player;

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
import com.media.music.ui.base.BaseActivity_ViewBinding;

public class PlayingQueueActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null between construction and unbind; unbind uses it to detect bindings that were already
   * cleared.
   */
  private PlayingQueueActivity target;

  /**
   * This and the other view fields are kept only so unbind can remove their click listeners.
   */
  private View viewShuffleNRepeat;

  private View viewQueueMore;

  private View viewPlayerTimer;

  private View viewTimeEnd;

  private View viewAddSongs;

  private View viewBack;

  /**
   * Each findRequired call fails when its id is missing, so the layout must contain every one of
   * these views; the description string names the field or method in that error.
   */
  public PlayingQueueActivity_ViewBinding(final PlayingQueueActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.rvPlayingSongs = Utils.findRequiredViewAsType(source, R.id.rv_playing_songs, "field 'rvPlayingSongs'", RecyclerView.class);
    target.adsContainer = Utils.findRequiredViewAsType(source, R.id.ll_ads_container, "field 'adsContainer'", ViewGroup.class);
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'layoutContent'", ViewGroup.class);
    target.mainContainer = Utils.findRequiredViewAsType(source, com.media.music.R.id.container, "field 'mainContainer'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.iv_play_queue_more, "field 'ivQueueMore' and method 'onMoreQueueClick'");
    target.ivQueueMore = view;
    viewQueueMore = view;
    // The debouncing listener ignores rapid repeat clicks, so one tap cannot open the menu twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreQueueClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_shuffle_n_repeat, "field 'llShuffleNrepeat' and method 'onShuffleNRepeatClick'");
    target.llShuffleNrepeat = view;
    viewShuffleNRepeat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShuffleNRepeatClick();
      }
    });
    target.ll_no_song = Utils.findRequiredView(source, R.id.ll_no_song, "field 'll_no_song'");
    target.frPlayerControls = Utils.findRequiredViewAsType(source, R.id.fr_player_controls, "field 'frPlayerControls'", FrameLayout.class);
    // Looked up untyped first, so the same view can be cast into the field and also receive the
    // listener.
    view = Utils.findRequiredView(source, R.id.ib_player_timer, "field 'ibPlayerTimer' and method 'onSetTimer'");
    target.ibPlayerTimer = Utils.castView(view, R.id.ib_player_timer, "field 'ibPlayerTimer'", ImageButton.class);
    viewPlayerTimer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetTimer();
      }
    });
    // The timer button and its end-time text both route to onSetTimer.
    view = Utils.findRequiredView(source, R.id.tv_time_end, "field 'tvTimer' and method 'onSetTimer'");
    target.tvTimer = Utils.castView(view, R.id.tv_time_end, "field 'tvTimer'", TextView.class);
    viewTimeEnd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetTimer();
      }
    });
    target.tv_queue_size = Utils.findRequiredViewAsType(source, R.id.tv_queue_size, "field 'tv_queue_size'", TextView.class);
    target.ivOrderOfPlay = Utils.findRequiredViewAsType(source, R.id.iv_order_of_play, "field 'ivOrderOfPlay'", ImageView.class);
    target.ivRepeatNStop = Utils.findRequiredViewAsType(source, R.id.iv_repeat_n_stop, "field 'ivRepeatNStop'", ImageView.class);
    // Back and add-songs have no matching activity fields; their views are stored only for unbind.
    view = Utils.findRequiredView(source, R.id.iv_player_back, "method 'onBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add_songs, "method 'onAddSongsClicked'");
    viewAddSongs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddSongsClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PlayingQueueActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPlayingSongs = null;
    target.adsContainer = null;
    target.layoutContent = null;
    target.mainContainer = null;
    target.ivQueueMore = null;
    target.llShuffleNrepeat = null;
    target.ll_no_song = null;
    target.frPlayerControls = null;
    target.ibPlayerTimer = null;
    target.tvTimer = null;
    target.tv_queue_size = null;
    target.ivOrderOfPlay = null;
    target.ivRepeatNStop = null;

    // Listeners are removed so these views stop holding callbacks into the activity.
    viewQueueMore.setOnClickListener(null);
    viewQueueMore = null;
    viewShuffleNRepeat.setOnClickListener(null);
    viewShuffleNRepeat = null;
    viewPlayerTimer.setOnClickListener(null);
    viewPlayerTimer = null;
    viewTimeEnd.setOnClickListener(null);
    viewTimeEnd = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewAddSongs.setOnClickListener(null);
    viewAddSongs = null;

    // The base binding's unbind runs last.
    super.unbind();
  }
}
