package com.media.music.ui.player.fragments.player;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.ui.base.BaseFragment_ViewBinding;
import com.media.music.ui.custom.CircleImageView;

/**
 * Binds the views of PlayingPlayerFragment. Every lookup here is required, so the layout must
 * contain each id or the constructor throws IllegalStateException naming the missing field. No
 * field set here is ever left null.
 */
public class PlayingPlayerFragment_ViewBinding extends BaseFragment_ViewBinding {
  private PlayingPlayerFragment target;

  /**
   * Views that hold a click listener, kept so unbind can detach them.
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

    target.ivSongAvatar = Utils.findRequiredViewAsType(source, 2131362377, "field 'ivSongAvatar'", CircleImageView.class);
    target.ivSongAvatarSquare = Utils.findRequiredViewAsType(source, 2131362378, "field 'ivSongAvatarSquare'", ImageView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, 2131362297, "field 'ivClose'", ImageView.class);
    target.rlAdContainer = Utils.findRequiredViewAsType(source, 2131362891, "field 'rlAdContainer'", RelativeLayout.class);
    target.flAdContainer = Utils.findRequiredViewAsType(source, 2131362165, "field 'flAdContainer'", LinearLayout.class);
    target.rlCoverImage = Utils.findRequiredViewAsType(source, 2131362900, "field 'rlCoverImage'", RelativeLayout.class);
    target.tvLyricsDetail = Utils.findRequiredViewAsType(source, 2131363257, "field 'tvLyricsDetail'", TextView.class);
    target.svLyrics = Utils.findRequiredView(source, 2131363058, "field 'svLyrics'");
    // The description names both the field and the handler, so a missing view reports what
    // depended on it.
    View view = Utils.findRequiredView(source, 2131363142, "field 'tvAddLyrics' and method 'onEditLyrics'");
    target.tvAddLyrics = Utils.castView(view, 2131363142, "field 'tvAddLyrics'", TextView.class);
    tvAddLyricsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditLyrics();
      }
    });
    target.tvSearchLyrics = Utils.findRequiredViewAsType(source, 2131363149, "field 'tvSearchLyrics'", TextView.class);
    view = Utils.findRequiredView(source, 2131362244, "field 'ibPlayerSetting' and method 'onSetBackground'");
    target.ibPlayerSetting = Utils.castView(view, 2131362244, "field 'ibPlayerSetting'", ImageButton.class);
    ibPlayerSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetBackground();
      }
    });
    target.iv_remove_ads = Utils.findRequiredViewAsType(source, 2131362370, "field 'iv_remove_ads'", ImageView.class);
    target.ivGiftHome = Utils.findRequiredViewAsType(source, 2131362326, "field 'ivGiftHome'", ImageView.class);
    // The timer icon and the timer text bound next both call onSetTimer.
    view = Utils.findRequiredView(source, 2131362245, "field 'ibPlayerTimer' and method 'onSetTimer'");
    target.ibPlayerTimer = Utils.castView(view, 2131362245, "field 'ibPlayerTimer'", ImageButton.class);
    ibPlayerTimerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetTimer();
      }
    });
    view = Utils.findRequiredView(source, 2131363325, "field 'tvTimer' and method 'onSetTimer'");
    target.tvTimer = Utils.castView(view, 2131363325, "field 'tvTimer'", TextView.class);
    tvTimerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetTimer();
      }
    });
    target.tvSongTitle = Utils.findRequiredViewAsType(source, 2131363308, "field 'tvSongTitle'", TextView.class);
    target.tvSongArtist = Utils.findRequiredViewAsType(source, 2131363233, "field 'tvSongArtist'", TextView.class);
    target.tv_item_song_next = Utils.findRequiredViewAsType(source, 2131363237, "field 'tv_item_song_next'", TextView.class);
    view = Utils.findRequiredView(source, 2131362243, "field 'ibPlayerMore' and method 'onShowMoreOptions'");
    target.ibPlayerMore = Utils.castView(view, 2131362243, "field 'ibPlayerMore'", ImageButton.class);
    ibPlayerMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowMoreOptions();
      }
    });
    view = Utils.findRequiredView(source, 2131362242, "field 'viewBack' and method 'onbackclicked'");
    target.viewBack = view;
    viewBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onbackclicked();
      }
    });
    target.ctSongAvatarSquare = Utils.findRequiredView(source, 2131362084, "field 'ctSongAvatarSquare'");
    // This close button is bound only for its click; the fragment has no field for it.
    view = Utils.findRequiredView(source, 2131362017, "method 'onCloseLyrics'");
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
    // A second unbind throws, because the first call cleared target.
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

    // No null checks are needed: every listener view was required, so the constructor set all of
    // them.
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

    // The base class releases its own bindings after these.
    super.unbind();
  }
}
