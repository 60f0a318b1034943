/*
 * Binds PlayingPlayerView's player controls to its layout. The constructor fills twenty view
 * fields, then attaches debounced click listeners that forward each tap to a handler on the view,
 * plus long-click listeners on the next and previous buttons. Every lookup is required, so a
 * missing id or wrong widget type stops construction with an IllegalStateException naming the
 * field or method. Each view that gets a listener is also kept in its own field here; unbind uses
 * those fields to detach the listeners after clearing the view's fields, and it refuses a second
 * call.
 */
package com.media.music.ui.player;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;

public class PlayingPlayerView_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind, so null means the bindings were already
     * cleared.
     */
    private PlayingPlayerView target;

    /**
     * Each of these 23 fields holds a view that was given a listener in the constructor, so unbind
     * can detach it. ib_goto, bt_lyric and the seek-step views can be reached only through these
     * fields, because no target field is assigned for them here.
     */
    private View viewTvChangeSpeed;
    private View viewIvFavAdd;
    private View viewIvFav;
    private View viewIbGoto;
    private View viewIbPlay;
    private View viewIbNext;
    private View viewIbPrev;
    private View viewBtActionNext10;
    private View viewBtActionNext30;
    private View viewBtActionNext5;
    private View viewBtActionNext60;
    private View viewBtActionPrev10;
    private View viewBtActionPrev30;
    private View viewBtActionPrev5;
    private View viewBtActionPrev60;
    private View viewIbShuffle;
    private View viewIbRepeat;
    private View viewIbSaveQueueAs;
    private View viewTvItemSongNext;
    private View viewBtShowMusicQueue;
    private View viewActionSettings;
    private View viewBtCloseSeekLine;
    private View viewBtLyric;

    /**
     * All field lookups happen before any listener is attached, so a missing field view fails the
     * constructor before any view has a listener.
     */
    public PlayingPlayerView_ViewBinding(final PlayingPlayerView playingPlayerView, View view) {
        // The song title is looked up before target is assigned; if this lookup throws, the
        // binding never holds a target.
        TextView songTitle = Utils.findRequiredViewAsType(view, R.id.tv_song_title, "field 'tvSongTitle'", TextView.class);
        this.target = playingPlayerView;
        playingPlayerView.tvSongTitle = songTitle;
        playingPlayerView.ibFavorite = Utils.findRequiredViewAsType(view, R.id.iv_fav, "field 'ibFavorite'", ImageView.class);
        // ibPlay is checked as an ImageButton here, so the ib_play view must be an ImageButton or
        // a subclass of it.
        playingPlayerView.ibPlay = Utils.findRequiredViewAsType(view, R.id.ib_play, "field 'ibPlay'", ImageButton.class);
        // iv_queue_playing gets no listener, so it appears only in the field section.
        playingPlayerView.iv_queue_playing = Utils.findRequiredViewAsType(view, R.id.iv_queue_playing, "field 'iv_queue_playing'", AppCompatImageView.class);
        playingPlayerView.ibRepeat = Utils.findRequiredViewAsType(view, R.id.ib_repeat, "field 'ibRepeat'", ImageView.class);
        playingPlayerView.ibShuffle = Utils.findRequiredViewAsType(view, R.id.ib_shuffle, "field 'ibShuffle'", ImageView.class);
        playingPlayerView.ivSaveQueueAs = Utils.findRequiredViewAsType(view, R.id.ib_save_queue_as, "field 'ivSaveQueueAs'", ImageView.class);
        playingPlayerView.ivAddSongToPlaylist = Utils.findRequiredViewAsType(view, R.id.iv_fav_add, "field 'ivAddSongToPlaylist'", ImageView.class);
        // ibChangeSpeed is cast to TextView even though it carries the ib prefix.
        playingPlayerView.ibChangeSpeed = Utils.findRequiredViewAsType(view, R.id.tv_change_speed, "field 'ibChangeSpeed'", TextView.class);
        // llQueueTitle is taken as a plain View, so no type check is made for it.
        playingPlayerView.llQueueTitle = Utils.findRequiredView(view, R.id.ll_queue_title, "field 'llQueueTitle'");
        playingPlayerView.layoutSeekButtons = Utils.findRequiredViewAsType(view, R.id.fl_line_seek_buttons, "field 'layoutSeekButtons'", ViewGroup.class);
        playingPlayerView.layoutSongAction = Utils.findRequiredViewAsType(view, R.id.rl_song_action, "field 'layoutSongAction'", ViewGroup.class);
        playingPlayerView.sbProgress = Utils.findRequiredViewAsType(view, R.id.sb_progress, "field 'sbProgress'", SeekBar.class);
        playingPlayerView.tvPosition = Utils.findRequiredViewAsType(view, R.id.tv_position, "field 'tvPosition'", TextView.class);
        playingPlayerView.tvQueueTitle = Utils.findRequiredViewAsType(view, R.id.tv_queue_title, "field 'tvQueueTitle'", TextView.class);
        playingPlayerView.tvDuration = Utils.findRequiredViewAsType(view, R.id.tv_duration, "field 'tvDuration'", TextView.class);
        playingPlayerView.tvCurrentPerTotal = Utils.findRequiredViewAsType(view, R.id.tv_current_per_total, "field 'tvCurrentPerTotal'", TextView.class);
        playingPlayerView.rlProgress = Utils.findRequiredViewAsType(view, R.id.rl_progress, "field 'rlProgress'", RelativeLayout.class);
        playingPlayerView.rlControlMusic = Utils.findRequiredViewAsType(view, R.id.rl_control_music, "field 'rlControlMusic'", RelativeLayout.class);
        // llBannerBottom is checked as a LinearLayout here, while PlayerActivityNew binds a view
        // with the same id as a FrameLayout; the type that passes depends on which layout was
        // inflated.
        playingPlayerView.llBannerBottom = Utils.findRequiredViewAsType(view, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
        // clickView is reused for every listener target, and each value is copied to its own field
        // before the next lookup overwrites it.
        View clickView;
        // tv_change_speed was already bound as a field above and is looked up again here under its
        // method description, so an error names the handler; iv_fav_add, iv_fav, ib_play,
        // ib_shuffle, ib_repeat and ib_save_queue_as follow the same pattern.
        clickView = Utils.findRequiredView(view, R.id.tv_change_speed, "method 'OnClickSpeed'");
        viewTvChangeSpeed = clickView;
        // Debouncing is shared by every DebouncingOnClickListener: after one click fires, clicks
        // on any of them are ignored until the re-enable posted on the main thread runs.
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                playingPlayerView.OnClickSpeed();
            }
        });
        clickView = Utils.findRequiredView(view, R.id.iv_fav_add, "method 'onAddSongToPlaylist'");
        viewIvFavAdd = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                playingPlayerView.onAddSongToPlaylist();
            }
        });
        clickView = Utils.findRequiredView(view, R.id.iv_fav, "method 'onFavoriteCurrentSong'");
        viewIvFav = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                playingPlayerView.onFavoriteCurrentSong();
            }
        });
        // ib_goto is bound only for its click, with no target field assigned in this binding.
        clickView = Utils.findRequiredView(view, R.id.ib_goto, "method 'onGoToClicked'");
        viewIbGoto = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                playingPlayerView.onGoToClicked();
            }
        });
        // Taps on ib_play go to onPlayCurrentSong, and the ibPlay field set above points at the
        // same view.
        clickView = Utils.findRequiredView(view, R.id.ib_play, "method 'onPlayCurrentSong'");
        viewIbPlay = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                playingPlayerView.onPlayCurrentSong();
            }
        });
        // ib_next has two handlers: a tap calls onPlayNextSong and a long press calls
        // onShowforward, so its description lists both methods.
        clickView = Utils.findRequiredView(view, R.id.ib_next, "method 'onPlayNextSong' and method 'onShowforward'");
        viewIbNext = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                playingPlayerView.onPlayNextSong();
            }
        });
        // Returning true marks the long press as consumed, so lifting the finger afterwards does
        // not also deliver a click to onPlayNextSong.
        clickView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                playingPlayerView.onShowforward();
                return true;
            }
        });
        // Mirrors ib_next: a tap calls onPlayPrevSong, and a long press calls onShowRewind and
        // also returns true.
        clickView = Utils.findRequiredView(view, R.id.ib_prev, "method 'onPlayPrevSong' and method 'onShowRewind'");
        viewIbPrev = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                playingPlayerView.onPlayPrevSong();
            }
        });
        clickView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                playingPlayerView.onShowRewind();
                return true;
            }
        });
        // Each of the eight bt_action views maps one to one to the handler with the same suffix,
        // and the next and prev groups are each bound in 10, 30, 5, 60 order.
        clickView = Utils.findRequiredView(view, R.id.bt_action_next_10, "method 'onPlayaction_next_10'");
        viewBtActionNext10 = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                playingPlayerView.onPlayaction_next_10();
            }
        });
        clickView = Utils.findRequiredView(view, R.id.bt_action_next_30, "method 'onPlayaction_next_30'");
        viewBtActionNext30 = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                playingPlayerView.onPlayaction_next_30();
            }
        });
        clickView = Utils.findRequiredView(view, R.id.bt_action_next_5, "method 'onPlayaction_next_5'");
        viewBtActionNext5 = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                playingPlayerView.onPlayaction_next_5();
            }
        });
        clickView = Utils.findRequiredView(view, R.id.bt_action_next_60, "method 'onPlayaction_next_60'");
        viewBtActionNext60 = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                playingPlayerView.onPlayaction_next_60();
            }
        });
        clickView = Utils.findRequiredView(view, R.id.bt_action_prev_10, "method 'onPlayaction_prev_10'");
        viewBtActionPrev10 = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                playingPlayerView.onPlayaction_prev_10();
            }
        });
        clickView = Utils.findRequiredView(view, R.id.bt_action_prev_30, "method 'onPlayaction_prev_30'");
        viewBtActionPrev30 = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                playingPlayerView.onPlayaction_prev_30();
            }
        });
        clickView = Utils.findRequiredView(view, R.id.bt_action_prev_5, "method 'onPlayaction_prev_5'");
        viewBtActionPrev5 = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                playingPlayerView.onPlayaction_prev_5();
            }
        });
        clickView = Utils.findRequiredView(view, R.id.bt_action_prev_60, "method 'onPlayaction_prev_60'");
        viewBtActionPrev60 = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                playingPlayerView.onPlayaction_prev_60();
            }
        });
        // ib_shuffle and ib_repeat are both fields and click targets, so each view is referenced
        // twice until unbind clears both references.
        clickView = Utils.findRequiredView(view, R.id.ib_shuffle, "method 'onSetShuffleMode'");
        viewIbShuffle = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                playingPlayerView.onSetShuffleMode();
            }
        });
        clickView = Utils.findRequiredView(view, R.id.ib_repeat, "method 'onSetRepeatMode'");
        viewIbRepeat = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                playingPlayerView.onSetRepeatMode();
            }
        });
        clickView = Utils.findRequiredView(view, R.id.ib_save_queue_as, "method 'onSaveQueueAsClick'");
        viewIbSaveQueueAs = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                playingPlayerView.onSaveQueueAsClick();
            }
        });
        // tv_item_song_next and bt_show_music_queue both call showPlayQueueAct, so two separate
        // listeners and fields lead to the same handler.
        clickView = Utils.findRequiredView(view, R.id.tv_item_song_next, "method 'showPlayQueueAct'");
        viewTvItemSongNext = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                playingPlayerView.showPlayQueueAct();
            }
        });
        clickView = Utils.findRequiredView(view, R.id.bt_show_music_queue, "method 'showPlayQueueAct'");
        viewBtShowMusicQueue = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                playingPlayerView.showPlayQueueAct();
            }
        });
        // action_settings and bt_close_seek_line both call showHideSeekLine; the resulting state
        // is decided in that handler, not here.
        clickView = Utils.findRequiredView(view, R.id.action_settings, "method 'showHideSeekLine'");
        viewActionSettings = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                playingPlayerView.showHideSeekLine();
            }
        });
        clickView = Utils.findRequiredView(view, R.id.bt_close_seek_line, "method 'showHideSeekLine'");
        viewBtCloseSeekLine = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                playingPlayerView.showHideSeekLine();
            }
        });
        // bt_lyric is the last listener, and unbind clears listeners in this same order, ending
        // with it.
        clickView = Utils.findRequiredView(view, R.id.bt_lyric, "method 'onlyrics'");
        viewBtLyric = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                playingPlayerView.onlyrics();
            }
        });
    }

    /**
     * This class implements Unbinder directly instead of extending a base binding, so there is no
     * base unbind to call at the end.
     */
    public void unbind() {
        PlayingPlayerView target = this.target;
        // A second call finds target null and throws instead of touching views that were already
        // released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The view's twenty fields are set to null so it no longer references the layout's views.
        target.tvSongTitle = null;
        target.ibFavorite = null;
        target.ibPlay = null;
        target.iv_queue_playing = null;
        target.ibRepeat = null;
        target.ibShuffle = null;
        target.ivSaveQueueAs = null;
        target.ivAddSongToPlaylist = null;
        target.ibChangeSpeed = null;
        target.llQueueTitle = null;
        target.layoutSeekButtons = null;
        target.layoutSongAction = null;
        target.sbProgress = null;
        target.tvPosition = null;
        target.tvQueueTitle = null;
        target.tvDuration = null;
        target.tvCurrentPerTotal = null;
        target.rlProgress = null;
        target.rlControlMusic = null;
        target.llBannerBottom = null;

        // Removing each listener drops that anonymous listener's reference to playingPlayerView,
        // which was captured in the constructor.
        viewTvChangeSpeed.setOnClickListener(null);
        viewTvChangeSpeed = null;
        viewIvFavAdd.setOnClickListener(null);
        viewIvFavAdd = null;
        viewIvFav.setOnClickListener(null);
        viewIvFav = null;
        viewIbGoto.setOnClickListener(null);
        viewIbGoto = null;
        viewIbPlay.setOnClickListener(null);
        viewIbPlay = null;
        // ib_next and ib_prev also had long-click listeners, so both kinds of listener are removed
        // from them.
        viewIbNext.setOnClickListener(null);
        viewIbNext.setOnLongClickListener(null);
        viewIbNext = null;
        viewIbPrev.setOnClickListener(null);
        viewIbPrev.setOnLongClickListener(null);
        viewIbPrev = null;
        // The seek-step views got only click listeners, so setOnClickListener(null) alone detaches
        // them.
        viewBtActionNext10.setOnClickListener(null);
        viewBtActionNext10 = null;
        viewBtActionNext30.setOnClickListener(null);
        viewBtActionNext30 = null;
        viewBtActionNext5.setOnClickListener(null);
        viewBtActionNext5 = null;
        viewBtActionNext60.setOnClickListener(null);
        viewBtActionNext60 = null;
        viewBtActionPrev10.setOnClickListener(null);
        viewBtActionPrev10 = null;
        viewBtActionPrev30.setOnClickListener(null);
        viewBtActionPrev30 = null;
        viewBtActionPrev5.setOnClickListener(null);
        viewBtActionPrev5 = null;
        viewBtActionPrev60.setOnClickListener(null);
        viewBtActionPrev60 = null;
        viewIbShuffle.setOnClickListener(null);
        viewIbShuffle = null;
        viewIbRepeat.setOnClickListener(null);
        viewIbRepeat = null;
        viewIbSaveQueueAs.setOnClickListener(null);
        viewIbSaveQueueAs = null;
        // The two views that lead to showPlayQueueAct are detached separately, because each holds
        // its own listener instance.
        viewTvItemSongNext.setOnClickListener(null);
        viewTvItemSongNext = null;
        viewBtShowMusicQueue.setOnClickListener(null);
        viewBtShowMusicQueue = null;
        viewActionSettings.setOnClickListener(null);
        viewActionSettings = null;
        viewBtCloseSeekLine.setOnClickListener(null);
        viewBtCloseSeekLine = null;
        viewBtLyric.setOnClickListener(null);
        viewBtLyric = null;
    }
}
