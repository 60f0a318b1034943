/*
 * Binds the older player fragment's layout, and every view it looks up is required, so binding
 * throws at once if the layout lacks any listed id. Each looked-up view is written into a fragment
 * field. Clickable ones also get a debounced listener that calls a fragment handler, and are kept
 * in private fields. unbind clears the fragment fields and then those listeners, and may run only
 * once after construction.
 */
package com.media.music.ui.player.fragments.player;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;
import com.media.music.ui.base.BaseFragment_ViewBinding;
import com.media.music.ui.custom.CircleImageView;

public class PlayingPlayerFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Cleared by unbind; its null value marks the binding as released.
   */
  private PlayingPlayerFragment target;

  /**
   * This and the following View fields are kept only so unbind can remove their click listeners.
   */
  private View tvAddLyricsView;

  private View ibPlayerSettingView;

  private View ibPlayerTimerView;

  private View tvTimerView;

  private View ibPlayerMoreView;

  private View viewBackView;

  private View btCloseLyricsView;

  public PlayingPlayerFragment_ViewBinding(final PlayingPlayerFragment target, View source) {
    super(target, source);

    this.target = target;

    target.ivSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_player_avatar, "field 'ivSongAvatar'", CircleImageView.class);
    target.ivSongAvatarSquare = Utils.findRequiredViewAsType(source, R.id.iv_player_avatar_square, "field 'ivSongAvatarSquare'", ImageView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.rlAdContainer = Utils.findRequiredViewAsType(source, R.id.rl_ad_container, "field 'rlAdContainer'", RelativeLayout.class);
    target.flAdContainer = Utils.findRequiredViewAsType(source, R.id.fl_ad_container, "field 'flAdContainer'", LinearLayout.class);
    target.rlCoverImage = Utils.findRequiredViewAsType(source, R.id.rl_cover_img, "field 'rlCoverImage'", RelativeLayout.class);
    target.tvLyricsDetail = Utils.findRequiredViewAsType(source, R.id.tv_lyrics_detail, "field 'tvLyricsDetail'", TextView.class);
    target.svLyrics = Utils.findRequiredView(source, R.id.sv_lyrics, "field 'svLyrics'");
    // The description string names both the field and the handler, so a missing id reports
    // everything that depended on it.
    View view = Utils.findRequiredView(source, R.id.tv_add_lyrics, "field 'tvAddLyrics' and method 'onEditLyrics'");
    target.tvAddLyrics = Utils.castView(view, R.id.tv_add_lyrics, "field 'tvAddLyrics'", TextView.class);
    tvAddLyricsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditLyrics();
      }
    });
    target.tvSearchLyrics = Utils.findRequiredViewAsType(source, R.id.tv_search_lyrics, "field 'tvSearchLyrics'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_player_setting_background, "field 'ibPlayerSetting' and method 'onSetBackground'");
    target.ibPlayerSetting = Utils.castView(view, R.id.ib_player_setting_background, "field 'ibPlayerSetting'", ImageButton.class);
    ibPlayerSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetBackground();
      }
    });
    target.iv_remove_ads = Utils.findRequiredViewAsType(source, R.id.iv_remove_ads, "field 'iv_remove_ads'", ImageView.class);
    target.ivGiftHome = Utils.findRequiredViewAsType(source, R.id.iv_gift_ads, "field 'ivGiftHome'", ImageView.class);
    // The timer icon and the timer text at tv_time_end_timer both call onSetTimer, so tapping
    // either reaches the same timer handler.
    view = Utils.findRequiredView(source, R.id.ib_player_timer, "field 'ibPlayerTimer' and method 'onSetTimer'");
    target.ibPlayerTimer = Utils.castView(view, R.id.ib_player_timer, "field 'ibPlayerTimer'", ImageButton.class);
    ibPlayerTimerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetTimer();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_time_end_timer, "field 'tvTimer' and method 'onSetTimer'");
    target.tvTimer = Utils.castView(view, R.id.tv_time_end_timer, "field 'tvTimer'", TextView.class);
    tvTimerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetTimer();
      }
    });
    target.tvSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_player_song_title, "field 'tvSongTitle'", TextView.class);
    target.tvSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvSongArtist'", TextView.class);
    target.tv_item_song_next = Utils.findRequiredViewAsType(source, R.id.tv_player_song_next, "field 'tv_item_song_next'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_player_more, "field 'ibPlayerMore' and method 'onShowMoreOptions'");
    target.ibPlayerMore = Utils.castView(view, R.id.ib_player_more, "field 'ibPlayerMore'", ImageButton.class);
    ibPlayerMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowMoreOptions();
      }
    });
    // viewBack is stored as a plain View without a type cast.
    view = Utils.findRequiredView(source, R.id.ib_player_back, "field 'viewBack' and method 'onbackclicked'");
    target.viewBack = view;
    viewBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onbackclicked();
      }
    });
    target.ctSongAvatarSquare = Utils.findRequiredView(source, R.id.ct_song_avatar_square, "field 'ctSongAvatarSquare'");
    // The close-lyrics button has no fragment field; only its listener is bound.
    view = Utils.findRequiredView(source, R.id.bt_close_lyrics, "method 'onCloseLyrics'");
    btCloseLyricsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseLyrics();
      }
    });
  }

  @Override
  public void unbind() {
    PlayingPlayerFragment target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSongAvatar = null;
    target.ivSongAvatarSquare = null;
    target.ivClose = null;
    target.rlAdContainer = null;
    target.flAdContainer = null;
    target.rlCoverImage = null;
    target.tvLyricsDetail = null;
    target.svLyrics = null;
    target.tvAddLyrics = null;
    target.tvSearchLyrics = null;
    target.ibPlayerSetting = null;
    target.iv_remove_ads = null;
    target.ivGiftHome = null;
    target.ibPlayerTimer = null;
    target.tvTimer = null;
    target.tvSongTitle = null;
    target.tvSongArtist = null;
    target.tv_item_song_next = null;
    target.ibPlayerMore = null;
    target.viewBack = null;
    target.ctSongAvatarSquare = null;

    // All these views came from required lookups, so they are non-null here and cleared without
    // checks.
    tvAddLyricsView.setOnClickListener(null);
    tvAddLyricsView = null;
    ibPlayerSettingView.setOnClickListener(null);
    ibPlayerSettingView = null;
    ibPlayerTimerView.setOnClickListener(null);
    ibPlayerTimerView = null;
    tvTimerView.setOnClickListener(null);
    tvTimerView = null;
    ibPlayerMoreView.setOnClickListener(null);
    ibPlayerMoreView = null;
    viewBackView.setOnClickListener(null);
    viewBackView = null;
    btCloseLyricsView.setOnClickListener(null);
    btCloseLyricsView = null;

    // The base binding is released after this class's own fields and listeners.
    super.unbind();
  }
}
