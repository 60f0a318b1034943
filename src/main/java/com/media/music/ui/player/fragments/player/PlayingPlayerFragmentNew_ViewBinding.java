/*
 * Binds the new player fragment's widgets from an inflated layout and routes their clicks and long
 * clicks to its handler methods, in the ButterKnife style. The constructor looks up each view in
 * source and writes it into the fragment's fields. It also keeps a private reference to every view
 * it gives a listener. unbind later uses those references to detach the listeners, and nulls both
 * them and the fragment fields. Some lookups are required and make binding throw when the id is
 * absent; others are optional and simply leave their field null. unbind must follow construction
 * and may run only once.
 */
package com.media.music.ui.player.fragments.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;
import com.media.music.ui.base.BaseFragment_ViewBinding;
import com.media.music.ui.custom.CircleImageView;

public class PlayingPlayerFragmentNew_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * The fragment being bound; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private PlayingPlayerFragmentNew target;

  /**
   * This and the following View fields keep each view that received a listener, so unbind can
   * remove it; those from optional lookups stay null when the layout lacks the id.
   */
  private View btFavView;

  private View btAddPlaylistView;

  private View btLyricView;

  private View btTimerView;

  private View ibPlayView;

  private View ibShuffleView;

  private View btChangeRepeatModeView;

  private View viewLineSeekCloseView;

  private View ibChangeSpeedView;

  private View btPrevView;

  private View btNextView;

  private View btSoundEffectView;

  private View btPrev5View;

  private View btPrev10View;

  private View btPrev30View;

  private View btNext30View;

  private View btNext10View;

  private View btNext5View;

  private View btSeekSettingsView;

  private View btSpeedView;

  private View btVolumeView;

  public PlayingPlayerFragmentNew_ViewBinding(final PlayingPlayerFragmentNew target,
      View source) {
    // Lets the base binding set up its own views before this class binds the player's.
    super(target, source);

    this.target = target;

    // Optional lookup: if the layout has no iv_song_avatar the field is left null instead of
    // throwing, so fragment code using it must null-check it.
    target.ivSongAvatar = Utils.findOptionalViewAsType(source, R.id.iv_song_avatar, "field 'ivSongAvatar'", CircleImageView.class);
    // Required lookup: a missing tv_song_title makes binding throw, so every layout used with this
    // fragment must contain it.
    target.tvSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_song_title, "field 'tvSongTitle'", TextView.class);
    target.tvSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_song_artist, "field 'tvSongArtist'", TextView.class);
    target.ivSongAvatarSquare = Utils.findOptionalViewAsType(source, R.id.iv_song_avatar_square, "field 'ivSongAvatarSquare'", ImageView.class);
    // Plain findViewById with no type check; the field is null when the id is absent.
    target.cvAvatarSquare = source.findViewById(R.id.cv_avatar_square);
    View view = source.findViewById(R.id.bt_fav);
    // A null view leaves btFav null here, so the guard below decides whether a listener is
    // attached.
    target.btFav = Utils.castView(view, R.id.bt_fav, "field 'btFav'", ImageView.class);
    if (view != null) {
      btFavView = view;
      // The debouncing listener ignores a click that follows another debounced click before the
      // main thread has run its next queued task, guarding against double taps.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onFavoriteCurrentSong();
        }
      });
    }
    target.tv_item_song_next = Utils.findOptionalViewAsType(source, R.id.tv_item_song_next, "field 'tv_item_song_next'", TextView.class);
    view = source.findViewById(R.id.bt_add_playlist);
    target.btAddPlaylist = view;
    if (view != null) {
      btAddPlaylistView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButtonAddPlaylistClicked();
        }
      });
    }
    target.sbDuration = Utils.findOptionalViewAsType(source, R.id.sb_duration, "field 'sbDuration'", SeekBar.class);
    target.tvTimeStart = Utils.findRequiredViewAsType(source, R.id.tv_time_start, "field 'tvTimeStart'", TextView.class);
    target.tvTimeEnd = Utils.findRequiredViewAsType(source, R.id.tv_time_end, "field 'tvTimeEnd'", TextView.class);
    target.btShowMusicQueue = Utils.findRequiredView(source, R.id.bt_show_music_queue, "field 'btShowMusicQueue'");
    // Bound only as a field; this binding attaches no listener to it.
    target.crbtTimer = source.findViewById(R.id.crbt_timer);
    view = source.findViewById(R.id.bt_lyric);
    target.btLyric = Utils.castView(view, R.id.bt_lyric, "field 'btLyric'", ImageView.class);
    if (view != null) {
      btLyricView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButtonLyricClicked();
        }
      });
    }
    view = source.findViewById(R.id.bt_timer_sleep);
    target.btTimer = Utils.castView(view, R.id.bt_timer_sleep, "field 'btTimer'", ImageView.class);
    if (view != null) {
      btTimerView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSetTimer();
        }
      });
    }
    // From here the play and shuffle buttons are required, so their listeners are attached without
    // a null check and unbind clears them unconditionally.
    view = Utils.findRequiredView(source, R.id.ib_play, "field 'ibPlay' and method 'onPlayCurrentSong'");
    target.ibPlay = Utils.castView(view, R.id.ib_play, "field 'ibPlay'", ImageView.class);
    ibPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayCurrentSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_shuffle, "field 'ibShuffle' and method 'onSetShuffleMode'");
    target.ibShuffle = Utils.castView(view, R.id.ib_shuffle, "field 'ibShuffle'", ImageView.class);
    ibShuffleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetShuffleMode();
      }
    });
    view = source.findViewById(R.id.bt_change_repeat_mode);
    target.btChangeRepeatMode = Utils.castView(view, R.id.bt_change_repeat_mode, "field 'btChangeRepeatMode'", ImageView.class);
    if (view != null) {
      btChangeRepeatModeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onChangeRepeatMode();
        }
      });
    }
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom_player, "field 'llBannerBottom'", LinearLayout.class);
    target.tvTimerRemain = Utils.findRequiredViewAsType(source, R.id.tv_timer_remain, "field 'tvTimerRemain'", TextView.class);
    target.viewLineSeek = Utils.findRequiredView(source, R.id.view_seek_line, "field 'viewLineSeek'");
    // One click runs voidOnCloseSeekLine and then hideSeekLine, in that order.
    view = Utils.findRequiredView(source, R.id.bt_close_seek_line, "field 'viewLineSeekClose', method 'voidOnCloseSeekLine', and method 'hideSeekLine'");
    target.viewLineSeekClose = view;
    viewLineSeekCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.voidOnCloseSeekLine();
        target.hideSeekLine();
      }
    });
    // This text and btn_change_speed further down both call OnClickSpeed, so either one triggers
    // the same speed handler.
    view = Utils.findRequiredView(source, R.id.text_speed_selected, "field 'ibChangeSpeed' and method 'OnClickSpeed'");
    target.ibChangeSpeed = Utils.castView(view, R.id.text_speed_selected, "field 'ibChangeSpeed'", TextView.class);
    ibChangeSpeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickSpeed();
      }
    });
    // The previous button has no fragment field; only its click and long-click listeners are
    // bound.
    view = Utils.findRequiredView(source, R.id.ib_prev, "method 'onPlayPrevSong' and method 'onLongClickPrevNNext'");
    btPrevView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayPrevSong();
      }
    });
    // Returning true consumes the long press, so the normal click handler does not also fire when
    // the finger lifts.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClickPrevNNext();
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_next, "method 'onPlayNextSong' and method 'onLongClickPrevNNext'");
    btNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayNextSong();
      }
    });
    // Shares onLongClickPrevNNext with the previous button, so a long press on either reaches the
    // same handler.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClickPrevNNext();
        return true;
      }
    });
    // Optional and without a fragment field: the view is looked up only to receive a click.
    view = source.findViewById(R.id.bt_sound_effect);
    if (view != null) {
      btSoundEffectView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSoundEffectClicked();
        }
      });
    }
    // The six seek buttons are required and each calls its own fragment method, bound in the order
    // prev 5, 10, 30, then next 30, 10, 5.
    view = Utils.findRequiredView(source, R.id.bt_action_prev_5, "method 'onPlayaction_prev_5'");
    btPrev5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayaction_prev_5();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_action_prev_10, "method 'onPlayaction_prev_10'");
    btPrev10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayaction_prev_10();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_action_prev_30, "method 'onPlayaction_prev_30'");
    btPrev30View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayaction_prev_30();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_action_next_30, "method 'onPlayaction_next_30'");
    btNext30View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayaction_next_30();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_action_next_10, "method 'onPlayaction_next_10'");
    btNext10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayaction_next_10();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_action_next_5, "method 'onPlayaction_next_5'");
    btNext5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayaction_next_5();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_settings, "method 'showSeekSettings'");
    btSeekSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSeekSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_change_speed, "method 'OnClickSpeed'");
    btSpeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickSpeed();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_volum_icon, "method 'onVolumIconClicked'");
    btVolumeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVolumIconClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PlayingPlayerFragmentNew target = this.target;
    // Calling unbind twice fails here, since the first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields stops it from keeping the old views alive after this binding
    // is released.
    target.ivSongAvatar = null;
    target.tvSongTitle = null;
    target.tvSongArtist = null;
    target.ivSongAvatarSquare = null;
    target.cvAvatarSquare = null;
    target.btFav = null;
    target.tv_item_song_next = null;
    target.btAddPlaylist = null;
    target.sbDuration = null;
    target.tvTimeStart = null;
    target.tvTimeEnd = null;
    target.btShowMusicQueue = null;
    target.crbtTimer = null;
    target.btLyric = null;
    target.btTimer = null;
    target.ibPlay = null;
    target.ibShuffle = null;
    target.btChangeRepeatMode = null;
    target.llBannerBottom = null;
    target.tvTimerRemain = null;
    target.viewLineSeek = null;
    target.viewLineSeekClose = null;
    target.ibChangeSpeed = null;

    // Optional views are null-checked because the constructor stored them only when the layout
    // contained them.
    if (btFavView != null) {
      btFavView.setOnClickListener(null);
      btFavView = null;
    }
    if (btAddPlaylistView != null) {
      btAddPlaylistView.setOnClickListener(null);
      btAddPlaylistView = null;
    }
    if (btLyricView != null) {
      btLyricView.setOnClickListener(null);
      btLyricView = null;
    }
    if (btTimerView != null) {
      btTimerView.setOnClickListener(null);
      btTimerView = null;
    }
    // Required views were always stored by the constructor, so they are cleared without a null
    // check.
    ibPlayView.setOnClickListener(null);
    ibPlayView = null;
    ibShuffleView.setOnClickListener(null);
    ibShuffleView = null;
    if (btChangeRepeatModeView != null) {
      btChangeRepeatModeView.setOnClickListener(null);
      btChangeRepeatModeView = null;
    }
    viewLineSeekCloseView.setOnClickListener(null);
    viewLineSeekCloseView = null;
    ibChangeSpeedView.setOnClickListener(null);
    ibChangeSpeedView = null;
    // Prev and next also carry long-click listeners, which must be removed separately from the
    // click listeners.
    btPrevView.setOnClickListener(null);
    btPrevView.setOnLongClickListener(null);
    btPrevView = null;
    btNextView.setOnClickListener(null);
    btNextView.setOnLongClickListener(null);
    btNextView = null;
    if (btSoundEffectView != null) {
      btSoundEffectView.setOnClickListener(null);
      btSoundEffectView = null;
    }
    btPrev5View.setOnClickListener(null);
    btPrev5View = null;
    btPrev10View.setOnClickListener(null);
    btPrev10View = null;
    btPrev30View.setOnClickListener(null);
    btPrev30View = null;
    btNext30View.setOnClickListener(null);
    btNext30View = null;
    btNext10View.setOnClickListener(null);
    btNext10View = null;
    btNext5View.setOnClickListener(null);
    btNext5View = null;
    btSeekSettingsView.setOnClickListener(null);
    btSeekSettingsView = null;
    btSpeedView.setOnClickListener(null);
    btSpeedView = null;
    btVolumeView.setOnClickListener(null);
    btVolumeView = null;

    // The base binding is released last, after this class has cleared its own fields and
    // listeners.
    super.unbind();
  }
}
