/*
 * Drives the now-playing screen: song title, artist, up-next line, cover art, seek bar and clock,
 * plus play, skip, shuffle, repeat, speed, sleep-timer, favorite and seek-step controls that call
 * the static MusicPlayer facade. Player callbacks from the base class and EventBus messages feed
 * updatePlayerState, updatePlayIcon and updateAvatarForPlayState; while the fragment is paused,
 * some events only set pending flags, and onResume drains the favorite and banner ones. A 400 ms
 * tick on progressHandler refreshes the bar and clock while playback is enabled, the fragment is
 * resumed and setUiVisible has not hidden it. The round avatar spins through one shared
 * RotateAnimation started by a delayed runnable. Handlers, animation, popup, ad views, event
 * registration and view bindings are released in onDestroyView.
 */
package com.media.music.ui.player.fragments.player;

import com.bumptech.glide.Glide;

import app.settings.SettingsPrefs;

import com.media.music.events.MessageEvent;
import com.media.music.events.EventType;
import com.media.music.events.FirstPlaylistChangedEvent;
import com.media.music.events.RefreshEvent;

import app.theme.Theme;
import app.theme.ThemeManager;

import app.player.MusicPlayer;

import app.media.AdHelper;
import app.media.MusicActions;
import app.media.SortPopupHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.media.music.core.AppComponent;


import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.schedulers.Schedulers;

import app.ui.screens.BaseMusicFragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.media.music.R;
import com.media.music.data.models.Song;
import com.media.music.pservices.PlaybackParams;
import com.media.music.ui.custom.CircleImageView;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.player.PlayerActivityNew;
import com.media.music.ui.player.SetTimerDialogFragment;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * The view-bound fields below are null until onCreateView binds them and after onDestroyView
 * unbinds them, which is why most helpers null-check them.
 */
public class PlayingPlayerFragmentNew extends BaseMusicFragment {
    /**
     * Carries only the delayed closeSheetDialogs post from onResume; onDestroyView clears it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single shared instance, so removeCallbacks on the avatar view can cancel a spin start
     * still pending from the tick, onViewCreated or setAvatarSpinning.
     */
    private final Runnable avatarSpinRunnable = this::startAvatarRotationIfPlaying;
    /**
     * Each run reschedules itself only while playback is enabled, so the loop ends on its own once
     * playback stops, until startProgressUpdates posts it again.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops the loop without rescheduling; onResume (through updatePlayIcon) and
            // setUiVisible(true) are what start it again.
            if (isPaused || !isUiVisible) {
                return;
            }
            PlaybackParams playbackParams = MusicPlayer.getSongState(true);

            if (isPaused || !isUiVisible) {
                return;
            }

            // The index is used as the position in milliseconds; -1 leaves both the label and the
            // bar untouched.
            int currentPosition = playbackParams.getIndex();
            if (tvTimeStart != null && currentPosition != -1) {
                // Positions under one second show the fixed zero label instead of a formatted
                // value, e.g. 750 shows label_zero_time while 61000 is passed to formatDuration.
                if (currentPosition < 1000) {
                    tvTimeStart.setText(R.string.label_zero_time);
                } else {
                    tvTimeStart.setText(MusicActions.formatDuration(currentPosition));
                }
            }

            if (sbDuration != null && currentPosition != -1) {
                sbDuration.setProgress(currentPosition);
            }

            // Only an enabled state keeps the tick alive. The spin check applies only to the plain
            // round avatar (neither the square nor the circle-shape setting) outside drive mode,
            // and posts a start when no animation is attached, it has ended or it never started.
            if (playbackParams.isEnabled()) {
                progressHandler.postDelayed(this, 400);

                if (!SettingsPrefs.isShapeSquare(context) && !SettingsPrefs.isCircleShapeActive(context)) {
                    if (!isDriveMode) {
                        if (ivSongAvatar != null && (ivSongAvatar.getAnimation() == null || ivSongAvatar.getAnimation().hasEnded() || !ivSongAvatar.getAnimation().hasStarted())) {
                            ivSongAvatar.post(avatarSpinRunnable);
                        }
                    }
                }
            } else if (!MusicPlayer.isServiceReady()) {
                ibPlay.setImageResource(R.drawable.ic_play_circle_outline_white);
                isPlaying = false;
            }
        }
    };
    /**
     * Mirrors the icon last set by updatePlayIcon or the tick; onPlayCurrentSong reads it right
     * after calling playOrPause.
     */
    boolean isPlaying = false;
    /**
     * Set when a cover or shape event arrives while paused.
     */
    private boolean hasPendingCoverUpdate = false;
    /**
     * Set by playlist events while paused; refreshPendingFavorite redoes the favorite lookup on
     * resume and clears it.
     */
    private boolean hasPendingPlaylistUpdate = false;
    /**
     * Set when the song list changes while paused.
     */
    private boolean hasPendingSongListUpdate = false;
    /**
     * Set when the native banner finishes loading while paused; refreshPendingBanner shows it on
     * resume.
     */
    private boolean hasPendingBannerAd = false;

    /**
     * Captured from getContext() in onCreateView and used by nearly every helper; showPopupAt
     * casts it to Activity.
     */
    private Context context;

    /**
     * Created only in onViewCreated on a wide layout with ads allowed and playerMode 0; otherwise
     * it stays null.
     */
    private Handler bannerHandler;
    private boolean isAdLoadPending = false;
    /**
     * Mode 1 hides the extra controls and the up-next line; only mode 0 may show the bottom
     * banner.
     */
    public int playerMode = 0;
    private Unbinder unbinder;
    /**
     * The song currently displayed; its data path is compared in updatePlayerState to detect a
     * track change, and it is reset to null in onDestroyView.
     */
    private Song currentSong;
    /**
     * Cached length so the seek bar max is only reset when the count from the player differs.
     */
    private int maxDuration;

    // Fragment UI Widgets
    @BindView(R.id.iv_song_avatar)
    CircleImageView ivSongAvatar;
    @BindView(R.id.iv_song_avatar_square)
    ImageView ivSongAvatarSquare;
    @BindView(R.id.cv_avatar_square)
    View cvAvatarSquare;
    @BindView(R.id.tv_song_title)
    TextView tvSongTitle;
    @BindView(R.id.tv_song_artist)
    TextView tvSongArtist;
    @BindView(R.id.tv_item_song_next)
    TextView tv_item_song_next;
    @BindView(R.id.text_speed_selected)
    TextView ibChangeSpeed;
    @BindView(R.id.sb_duration)
    SeekBar sbDuration;
    @BindView(R.id.tv_time_start)
    TextView tvTimeStart;
    @BindView(R.id.tv_time_end)
    TextView tvTimeEnd;
    @BindView(R.id.tv_timer_remain)
    TextView tvTimerRemain;
    @BindView(R.id.ib_play)
    ImageView ibPlay;
    @BindView(R.id.bt_change_repeat_mode)
    ImageView btChangeRepeatMode;
    @BindView(R.id.ib_shuffle)
    ImageView ibShuffle;
    @BindView(R.id.bt_fav)
    ImageView btFav;
    @BindView(R.id.bt_lyric)
    ImageView btLyric;
    @BindView(R.id.bt_timer_sleep)
    ImageView btTimer;
    @BindView(R.id.crbt_timer)
    View crbtTimer;
    @BindView(R.id.bt_show_music_queue)
    View btShowMusicQueue;
    @BindView(R.id.bt_add_playlist)
    View btAddPlaylist;
    /**
     * At most one popup at a time: showRepeatPopup dismisses the previous one before showPopupAt
     * replaces this reference.
     */
    private PopupWindow popupWindow;
    @BindView(R.id.view_seek_line)
    View viewLineSeek;
    @BindView(R.id.bt_close_seek_line)
    View viewLineSeekClose;
    /**
     * Main-looper handler for progressRunnable; made in onCreate and lazily in
     * startProgressUpdates if still null.
     */
    private Handler progressHandler;
    // banner
    @BindView(R.id.llBannerBottom)
    LinearLayout llBannerBottom;
    /**
     * True from onPause until onResume; gates the tick, the event handlers and setUiVisible.
     */
    boolean isPaused;
    /**
     * Holds only the delayed auto-hide of the seek line; every schedule clears it first, so at
     * most one hide is pending.
     */
    private Handler seekHandler = new Handler();
    /**
     * Read from the ARG_IS_DRIVE_MODE argument; it disables album art loading and the spin restart
     * in the tick, and makes onResume close dialogs when the queue is empty.
     */
    private boolean isDriveMode;
    /**
     * Set by setUiVisible; when false the tick stops at its next run.
     */
    private boolean isUiVisible = true; // Cờ kiểm soát hiển thị UI

    public PlayingPlayerFragmentNew() {
        // Required empty public constructor;
    }

    /**
     * Error consumer for the async favorite lookup; a failed lookup leaves the icon as it was.
     */
    private static void logError(Throwable ignored) {

    }

    /**
     * Shaped like a click handler so the speed dialog's cancel button can close it; the clicked
     * view is not needed.
     */
    private static void dismissDialog(Dialog alertDialog, View view) {
        alertDialog.dismiss();
    }

    /**
     * Leaves playerMode at 0 and drive mode off, since the arguments bundle is empty.
     */
    public static PlayingPlayerFragmentNew newInstance() {
        Bundle args = new Bundle();
        PlayingPlayerFragmentNew fragment = new PlayingPlayerFragmentNew();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mode and ad flag are written into fields directly rather than into the arguments bundle.
     */
    public static PlayingPlayerFragmentNew newInstance(int playerMode, boolean isAdLoadPending) {
        Bundle args = new Bundle();
        PlayingPlayerFragmentNew fragment = new PlayingPlayerFragmentNew();
        fragment.setArguments(args);
        fragment.playerMode = playerMode;
        fragment.isAdLoadPending = isAdLoadPending;
        return fragment;
    }

    /**
     * Dismisses every DialogFragment in the host's support manager; it runs from a delayed post,
     * hence dismissAllowingStateLoss rather than dismiss.
     */
    private void closeSheetDialogs() {
        if (getActivity() != null) {
            for (Fragment f : getActivity().getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment) {
                    ((DialogFragment) f).dismissAllowingStateLoss();
                }
            }
        }
    }

    /**
     * The tick's own setProgress calls also reach this listener with fromUser false; ignoring them
     * keeps the tick from feeding back into seekTo.
     */
    private void onSeekProgressChanged(int progress, boolean fromUser) {
        if (fromUser) {
            MusicPlayer.seekTo(progress);
            if (this.tvTimeStart != null) {
                tvTimeStart.setText(MusicActions.formatDuration(progress));
            }
        }
    }

    /**
     * Clearing earlier callbacks first means each seek step or touch pushes the auto-hide 6.5
     * seconds further out; nothing is scheduled when auto-hide is off.
     */
    private void scheduleHideSeekLine(boolean isPlaying) {
        if (SettingsPrefs.isSeekToolAutoHide(context)) {
            seekHandler.removeCallbacksAndMessages(null);
            seekHandler.postDelayed(() -> hideSeekLineAndUpdate(isPlaying), 6500);
        }
    }

    /**
     * While playing, the next progress tick refreshes the bar and label. Only when the state is
     * not enabled are they set here. A negative position becomes 0, and the bar and the label get
     * the new position capped at the count. Example: count 180000, index 175000, +10000 gives
     * 185000, so the label shows formatDuration(180000).
     */
    private void updateSeekProgress(int newPosition, PlaybackParams params) {
        if (newPosition < 0) {
            newPosition = 0;
        }
        MusicPlayer.seekTo(newPosition);
        if (!params.isEnabled()) {
            sbDuration.setProgress(Math.min(newPosition, params.getCount()));
            if (newPosition > params.getCount()) {
                tvTimeStart.setText(MusicActions.formatDuration(params.getCount()));
            } else {
                tvTimeStart.setText(MusicActions.formatDuration(newPosition));
            }
        }
    }

    /**
     * Saves the visible state so onResume can restore it, then starts the auto-hide countdown and
     * refreshes the avatar spin for the current play state.
     */
    private void showSeekLine() {
        if (viewLineSeek.getVisibility() != View.VISIBLE) {
            viewLineSeek.setVisibility(View.VISIBLE);
            SettingsPrefs.setSeekToolSs(context, true);
        }
        boolean isPlaying = MusicPlayer.isSequencePlaying();
        scheduleHideSeekLine(isPlaying);
        updateAvatarAnimation(isPlaying);
    }

    /**
     * Runs from the delayed post, so it rechecks detachment and the auto-hide setting, which may
     * have changed during the 6.5 second wait; any exception is swallowed.
     */
    private void hideSeekLineAndUpdate(boolean isPlaying) {
        try {
            if (isDetached()) {
                return; // Skip nếu fragment không active
            }
            if (SettingsPrefs.isSeekToolAutoHide(context)) {
                if (viewLineSeek.getVisibility() != View.GONE) {
                    viewLineSeek.setVisibility(View.GONE);
                    SettingsPrefs.setSeekToolSs(context, false);
                }
                updateAvatarAnimation(isPlaying);
            }
        } catch (Exception ignored) {
            // Không cần chi tiết
        }
    }

    /**
     * Runs on the io scheduler from updateFavoriteState; the tag is handed to the repository
     * lookup.
     */
    private Boolean isSongFavorite(String tag, long songId) {
        return AppComponent.getInstance().getSongRepository(context, tag).isExistSongInFavorites(songId);
    }

    /**
     * Drops a late result when the fragment is no longer added or the player has moved to another
     * song id, so a slow lookup cannot paint the wrong heart.
     */
    private void updateFavoriteIcon(long songId, Boolean isFav) {
        if (isAdded() && getView() != null) {
            if (btFav != null && MusicPlayer.getCurrentSong() != null && MusicPlayer.getCurrentSong().getId() != null && MusicPlayer.getCurrentSong().getId() == songId) {
                if (isFav) {
                    btFav.setImageResource(R.drawable.ic_favorite);
                } else {
                    btFav.setImageResource(R.drawable.ic_un_favorite);
                }
            }
        }
    }

    /**
     * Needs both labels bound and a known song; otherwise the previous texts stay.
     */
    private void updateSongTexts() {
        if (tvSongTitle != null && tvSongArtist != null) {
            if (currentSong != null) {
                String title = currentSong.title;
                tvSongTitle.setText(title);
                // Selecting the title lets a marquee ellipsize, if the layout sets one, scroll
                // long titles.
                tvSongTitle.setSelected(true);
                String artistName = currentSong.artistName;
                tvSongArtist.setText(artistName);
            }
        }
    }

    /**
     * Builds the repeat popup; the row count only feeds the height estimate in showPopupAt, and
     * the flag picks whether repeat_all or repeat_del is shown, with repeat_off hidden either way.
     */
    private void showRepeatPopup(View anchor, boolean isRepeatAll) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_repeat, null);
        // The estimate is 41 dp per row, so 4 rows give 164 dp and 6 rows give 246 dp.
        int rowCount = isRepeatAll ? 4 : 6;
        showPopupAt(anchor, popupView, rowCount);
        Object themeObj = ThemeManager.getInstance().getCurrentTheme();
        // Falls back to the default theme when the manager returns something that is not a Theme.
        Theme theme = (themeObj instanceof Theme) ? (Theme) themeObj : ThemeManager.defaultTheme();
        popupView.findViewById(R.id.popup_layout).setBackgroundResource(theme.background);

        if (isRepeatAll) {
            popupView.findViewById(R.id.repeat_all).setVisibility(View.VISIBLE);
            popupView.findViewById(R.id.repeat_del).setVisibility(View.GONE);
            popupView.findViewById(R.id.repeat_off).setVisibility(View.GONE);
        } else {
            popupView.findViewById(R.id.repeat_all).setVisibility(View.GONE);
            popupView.findViewById(R.id.repeat_del).setVisibility(View.VISIBLE);
            popupView.findViewById(R.id.repeat_off).setVisibility(View.GONE);
        }

        SortPopupHelper.setupSortPopup(popupWindow, popupView);
    }

    private void setBannerVisible(boolean visible) {
    }

    /**
     * Clears the song labels, shows the empty-song art and puts dashes in both clocks; the state
     * callbacks call it when the queue is empty.
     */
    private void resetSongInfo() {
        tvSongTitle.setText("");
        tvSongArtist.setText("");
        if (tv_item_song_next != null) tv_item_song_next.setText("");
        updateAlbumArt(Song.EMPTY_SONG);
        tvTimeStart.setText("--:--");
        tvTimeEnd.setText("--:--");
    }

    /**
     * The square and circle-shape settings never spin; otherwise any running spin is stopped
     * first, so the restart always goes through a fresh delayed post.
     */
    public void updateAvatarAnimation(boolean isPlaying) {
        if (SettingsPrefs.isShapeSquare(context) || SettingsPrefs.isCircleShapeActive(context)) {
            return;
        }
        // Dừng animation hiện tại trước khi bắt đầu lại
        setAvatarSpinning(false);
        setAvatarSpinning(isPlaying);
    }

    /**
     * The id is copied before going async so the result can be matched against the player's song
     * later; the lookup runs on io and the icon update on the main thread.
     */
    private void updateFavoriteState(String tag) {
        if (currentSong != null && currentSong.getId() != null && btFav != null) {
            long songId = currentSong.getId();
            Single.fromCallable(() -> isSongFavorite(tag, songId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(isFav -> updateFavoriteIcon(songId, isFav), PlayingPlayerFragmentNew::logError);
        }
    }

    /**
     * Tints the thumb with the theme's primary color and sets max and progress before attaching
     * the listener, so the initial setProgress does not reach it.
     */
    private void setupSeekBar(int maxDuration, int progress) {
        int color_widget = ContextCompat.getColor(context, MusicActions.resolveThemeResourceIdFromContext(context, R.attr.colorPrimary));

        if (sbDuration != null) {
            sbDuration.getThumb().setColorFilter(color_widget, PorterDuff.Mode.SRC_IN);
            sbDuration.setMax(maxDuration);
            sbDuration.setProgress(progress);

            sbDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int newProgress, boolean fromUser) {
                    onSeekProgressChanged(newProgress, fromUser);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Touching the bar with an empty queue shows nothing; the seek-tool-hidden
                    // setting also suppresses the seek line.
                    if (MusicPlayer.isQueueEmpty()) return;
                    if (!SettingsPrefs.isSeekToolHidden(context)) {
                        showSeekLine();
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
    }

    /**
     * Removing any pending tick before posting keeps the calls from onResume, updatePlayIcon,
     * updatePlayerState and setUiVisible from stacking several loops; the labels are set at once
     * instead of waiting 400 ms.
     */
    private void startProgressUpdates(int maxDuration, int initialDurationMs) {
        if (progressHandler == null) {
            progressHandler = new Handler(Looper.getMainLooper());
        }
        updateTimeLabels(maxDuration, initialDurationMs);
        stopProgressUpdates();
        progressHandler.postDelayed(progressRunnable, 400);
    }

    /**
     * Without a current song both clocks read 00:00, whatever numbers are passed.
     */
    private void updateTimeLabels(int maxDuration, int initialDurationMs) {
        if (tvTimeEnd != null && tvTimeStart != null) {
            if (currentSong != null) {
                tvTimeEnd.setText(MusicActions.formatDuration(maxDuration));
                tvTimeStart.setText(MusicActions.formatDuration(initialDurationMs));
            } else {
                tvTimeStart.setText("00:00");
                tvTimeEnd.setText("00:00");
            }
        }
    }

    /**
     * Mode 1 hides the line. Otherwise a real song shows as >> "Title", the EMPTY_SONG sentinel as
     * its empty-song text in braces, and a null next song as >> (unknown).
     */
    private void updateNextSongText() {
        Song selectedSong = MusicPlayer.getNextSong();
        if (tv_item_song_next == null) return;

        if (playerMode == 1) {
            if (tv_item_song_next.getVisibility() != View.GONE) {
                tv_item_song_next.setVisibility(View.GONE);
            }
            return;
        }

        if (selectedSong != null) {
            if (tv_item_song_next.getVisibility() != View.VISIBLE) {
                tv_item_song_next.setVisibility(View.VISIBLE);
            }
            // Identity comparison against the shared sentinel, not equals.
            if (selectedSong == Song.EMPTY_SONG) {
                tv_item_song_next.setText(String.format(">> {\"%s\"}", getString(R.string.text_empty_song)));
            } else {
                String title = selectedSong.title;
                tv_item_song_next.setText(String.format(">> \"%s\"", title));
            }
        } else {
            if (tv_item_song_next.getVisibility() != View.VISIBLE) {
                tv_item_song_next.setVisibility(View.VISIBLE);
            }
            tv_item_song_next.setText(String.format(">> (%s)", getString(R.string.unknown)));
        }
    }

    /**
     * Only the progress runnable is removed; anything else posted on progressHandler stays queued.
     */
    private void stopProgressUpdates() {
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }
    }

    private void updateRepeatIcon() {
        if (btChangeRepeatMode != null) {
            btChangeRepeatMode.setImageResource(MusicPlayer.getRepeatIcon());
        }
    }

    private void updateShuffleIcon() {
        if (ibShuffle != null) {
            ibShuffle.setImageResource(MusicPlayer.getShuffleIcon());
        }
    }

    /**
     * A sleep-timer end still in the future tints the button with the theme primary; otherwise it
     * is tinted white.
     */
    private void updateTimerIcon() {
        if (btTimer == null) return;
        if (MusicPlayer.getSleepTimerEnd() > System.currentTimeMillis()) {
            int color_widget = ContextCompat.getColor(context, MusicActions.resolveThemeResourceIdFromContext(context, R.attr.colorPrimary));
            DrawableCompat.setTint(btTimer.getDrawable(), color_widget);
        } else {
            int color_widget = ContextCompat.getColor(context, R.color.colorWhite);
            DrawableCompat.setTint(btTimer.getDrawable(), color_widget);
        }
    }

    /**
     * An enabled state swaps in the pause icon and restarts the tick from the state's count and
     * index. Shuffle and repeat icons are refreshed in both branches, but only when the play
     * button is bound.
     */
    private void updatePlayIcon(PlaybackParams playerStateStorage) {
        if (ibPlay != null) {
            if (playerStateStorage.isEnabled()) {
                ibPlay.setImageResource(R.drawable.ic_pause_circle_outline_white);
                isPlaying = true;
                startProgressUpdates(playerStateStorage.getCount(), playerStateStorage.getIndex());
            } else {
                ibPlay.setImageResource(R.drawable.ic_play_circle_outline_white);
                isPlaying = false;
            }
            updateShuffleIcon();
            updateRepeatIcon();
        }
    }

    /**
     * Reads fresh audio info, restarts the auto-hide timer and offsets the position, e.g. index
     * 3000 with -5000 gives -2000, which updateSeekProgress raises to 0.
     */
    private void seekBy(int amountMs) {
        PlaybackParams params = MusicPlayer.getAudioInfo();

        scheduleHideSeekLine(params.isEnabled());
        int newPosition = params.getIndex() + amountMs;
        updateSeekProgress(newPosition, params);
    }

    /**
     * Called from onResume after the full state refresh, so pending work runs against current
     * views.
     */
    private void refreshPendingState() {
        refreshPendingFavorite();
        refreshPendingBanner();
    }

    private void refreshPendingBanner() {
        if (hasPendingBannerAd) {
            refreshBannerAd();
            hasPendingBannerAd = false;
        }
    }

    private void refreshPendingFavorite() {
        if (hasPendingPlaylistUpdate) {
            updateFavoriteState("ppf_dopupfs");
            hasPendingPlaylistUpdate = false;
        }
    }

    /**
     * One full turn every 60 seconds, repeating forever at constant speed; the listener keeps
     * isAvatarAnimating in step so startAvatarRotationIfPlaying does not restart a running spin.
     */
    private void createRotateAnimation() {
        avatarRotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        avatarRotateAnimation.setDuration(60000); // 60 giây cho 1 vòng quay
        avatarRotateAnimation.setRepeatCount(Animation.INFINITE);
        avatarRotateAnimation.setInterpolator(new LinearInterpolator());
        avatarRotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAvatarAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAvatarAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Built once in onCreate and reused by every view instance of this fragment.
     */
    private RotateAnimation avatarRotateAnimation;

    // Places the popup above the anchor, or below it when there is not enough room above
    private void showPopupAt(View anchor, View popupView, int rowCount) {
        // Focusable and outside-touchable with a transparent background, so a tap outside the
        // popup closes it.
        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Requires the context captured in onCreateView to be an Activity to read the display
        // size.
        Activity a = (Activity) context;
        a.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The popup is centered horizontally as if 270 dp wide: x equals half the screen width
        // minus 135 dp.
        int y = UtilsLib.convertDPtoPixel(context, rowCount * 41);
        int xOff = UtilsLib.convertDPtoPixel(context, 270);
        MusicActions.isRtlLayout(context);
        // With anchor top 300 px, anchor height 100 px and a 600 px estimate, 300 is less than
        // 700, so the popup opens at the anchor's bottom; with anchor top 900 it opens at 300.
        if (anchorRect.top < anchor.getHeight() + y) {
            y = anchorRect.bottom;
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, displayMetrics.widthPixels / 2 - xOff / 2, y);
        } else {
            y = anchorRect.top - y;
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, displayMetrics.widthPixels / 2 - xOff / 2, y);
        }
    }

    /**
     * Restarting only when the animation has ended or never started avoids snapping a running spin
     * back to 0 degrees.
     */
    private void startAvatarRotation() {
        if (avatarRotateAnimation != null && ivSongAvatar != null &&
                (avatarRotateAnimation.hasEnded() || !avatarRotateAnimation.hasStarted())) {
            ivSongAvatar.startAnimation(avatarRotateAnimation);
        }
    }

    /**
     * Body of avatarSpinRunnable: it needs playback active, a visible avatar and no running spin,
     * then posts the actual start to the avatar's queue.
     */
    private void startAvatarRotationIfPlaying() {
        if (MusicPlayer.isSequencePlaying() && ivSongAvatar != null &&
                ivSongAvatar.getVisibility() == View.VISIBLE && avatarRotateAnimation != null && !isAvatarAnimating) {
            ivSongAvatar.post(this::startAvatarRotation);
        }
    }

    /**
     * Posted from onCreateView so the spin decision is made after the first layout pass.
     */
    public void updateAvatarOnLayout() {
        boolean isPlaying = MusicPlayer.isSequencePlaying();
        updateAvatarForPlayState(isPlaying);
    }

    /**
     * Used for mode 1: hides the up-next line, artist, shuffle and repeat, and when the lyric
     * button exists it replaces the timer button.
     */
    public void hideExtraControls() {
        if (tv_item_song_next.getVisibility() != View.GONE) {
            tv_item_song_next.setVisibility(View.GONE);
        }

        if (tvSongArtist.getVisibility() != View.GONE) {
            tvSongArtist.setVisibility(View.GONE);
        }
        if (btLyric != null) {
            if (btTimer.getVisibility() != View.GONE) {
                btTimer.setVisibility(View.GONE);
            }
            if (btLyric.getVisibility() != View.VISIBLE) {
                btLyric.setVisibility(View.VISIBLE);
            }
        }
        if (ibShuffle.getVisibility() != View.GONE) {
            ibShuffle.setVisibility(View.GONE);
        }
        if (btChangeRepeatMode.getVisibility() != View.GONE) {
            btChangeRepeatMode.setVisibility(View.GONE);
        }
    }

    private View rootView;
    /**
     * Updated by the animation listener and reset to false whenever a view is created or
     * destroyed.
     */
    private boolean isAvatarAnimating = false;

    /**
     * The handler and rotation animation are created once per fragment instance and outlive
     * individual views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressHandler = new Handler(Looper.getMainLooper());
        createRotateAnimation();
    }

    /**
     * Reads drive mode from the arguments, binds views and captures the context before posting the
     * avatar update that needs them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            if (getArguments().containsKey("ARG_IS_DRIVE_MODE")) {
                isDriveMode = getArguments().getBoolean("ARG_IS_DRIVE_MODE");
            }
        }
        rootView = inflater.inflate(R.layout.layout_playerfragment_dialog, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        context = getContext();
        rootView.post(this::updateAvatarOnLayout);
        isAvatarAnimating = false;
        return rootView;
    }

    /**
     * Animations, popup, ad and handler posts are stopped while views are still bound; unbind
     * comes last because the earlier steps touch ivSongAvatar and llBannerBottom.
     */
    @Override
    public void onDestroyView() {
        currentSong = null;
        isAvatarAnimating = false;
        if (ivSongAvatar != null) {
            ivSongAvatar.removeCallbacks(avatarSpinRunnable);
            ivSongAvatar.clearAnimation();
        }
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
        if (avatarRotateAnimation != null) {
            avatarRotateAnimation.setAnimationListener(null); // Xóa listener
        }
        if (nativeAd != null) {
            releaseNativeAd();
            nativeAd = null;
        }

        super.onDestroyView();

        // Matches the registration in onViewCreated, so events stop arriving once the views are
        // gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
        if (bannerHandler != null) {
            bannerHandler.removeCallbacksAndMessages(null);
        }
        if (seekHandler != null) {
            seekHandler.removeCallbacksAndMessages(null);
        }
        setAvatarSpinning(false);
        stopProgressUpdates();
        if (llBannerBottom != null) {
            llBannerBottom.removeAllViews();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Builds the speed dialog from 16 radio buttons whose labels are parsed as speeds. The button
     * whose value equals the current speed is checked, and clicking one sets that speed, closes
     * the dialog and writes the value into the speed label.
     */
    @OnClick({R.id.btn_change_speed, R.id.text_speed_selected})
    void OnClickSpeed() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        View layoutView = LayoutInflater.from(context).inflate(R.layout.dlg_change_speed, null);
        dialogBuilder.setView(layoutView);

        Dialog alertDialog = dialogBuilder.create();
        Integer[] listId = {R.id.radio_05, R.id.radio_06, R.id.radio_07, R.id.radio_08, R.id.radio_09, R.id.radio_10, R.id.radio_11, R.id.radio_12, R.id.radio_13, R.id.radio_14, R.id.radio_15, R.id.radio_16, R.id.radio_17, R.id.radio_18, R.id.radio_19, R.id.radio_20};
        float currentSpeed = MusicPlayer.getPlaybackSpeedValue();
        List<RadioButton> radioButtons = new ArrayList<>();
        // 16 matches the length of listId.
        for (int i = 0; i < 16; i++) {
            RadioButton radioButton = (RadioButton) layoutView.findViewById(listId[i]);
            float valueSpeed = 1;
            // A label that does not parse counts as speed 1, e.g. "1.5" gives 1.5f but a
            // non-numeric label gives 1.0f.
            try {
                valueSpeed = Float.parseFloat(radioButton.getText().toString());
            } catch (Exception ignored) {
            }
            // Exact float equality, which matches when the current speed was set from the same
            // label text through parseFloat.
            if (currentSpeed == valueSpeed) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
            radioButtons.add(radioButton);
        }
        for (RadioButton radioButton : radioButtons) {
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String speedValue = radioButton.getText().toString();
                    float valueSpeed = 1;
                    try {
                        valueSpeed = Float.parseFloat(speedValue);
                    } catch (Exception ignored) {
                    }
                    MusicPlayer.setPlaybackSpeed(valueSpeed);
                    alertDialog.dismiss();
                    ibChangeSpeed.setText(String.valueOf(valueSpeed));
                }
            });
        }
        // Close the dialog
        layoutView.findViewById(R.id.bt_cancel).setOnClickListener(v -> dismissDialog(alertDialog, v));
        // Show the dialog
        alertDialog.show();
    }

    /**
     * Delivered on the main thread, so views are touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FirstPlaylistChangedEvent event) {
        if (isPaused) {
            hasPendingPlaylistUpdate = true; // Ghi nhớ để làm khi resume
        } else {
            updateFavoriteState("ppf_onmsfout"); // Gọi ngay nếu không paused
        }
    }

    /**
     * Each event type is tested on its own; every branch that updates views either acts now or,
     * while paused, sets a pending flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == EventType.IMAGE_SHAPE_CHANGED || event.getType() == EventType.COVER_IMAGE_CHANGED) { // Ảnh shape thay đổi
            if (isPaused) {
                hasPendingCoverUpdate = true;
            } else {
                updateAlbumArt(MusicPlayer.getCurrentSong()); // Gọi ngay nếu không paused
            }
        }
        if (event.getType() == EventType.PLAYLIST_CHANGED) { // Favorite thay đổi
            if (isPaused) {
                hasPendingPlaylistUpdate = true; // Ghi nhớ để làm khi resume
            } else {
                updateFavoriteState("ppf_onmsevent"); // Gọi ngay nếu không paused
            }
        }
        if (event.getType() == EventType.SONG_LIST_CHANGED) { // Danh sách bài hát thay đổi
            if (isPaused) {
                hasPendingSongListUpdate = true;
            } else {
                updatePlayerState(MusicPlayer.getPlaybackSnapshot()); // Gọi ngay nếu không paused
            }
        } else if (event.getType() == EventType.PLAYER_NATIVE_BANNER_ADS_LOADED) {
            if (isPaused) {
                hasPendingBannerAd = true;
            } else {
                refreshBannerAd();
            }
        } else if (event.getType() == EventType.PLAYER_NATIVE_BANNER_ADS_FAILED) {
            // A failed banner load empties the banner container immediately, even while paused.
            llBannerBottom.removeAllViews();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent ignored) {
        throw null;
    }

    /**
     * The tick is removed before the flag is set; onResume restarts it through updatePlayIcon when
     * playback is enabled.
     */
    @Override
    public void onPause() {
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }
        isPaused = true;
        super.onPause();
    }

    /**
     * A service that is not ready shows an error dialog, with its exceptions swallowed; an empty
     * queue ignores the tap. After the toggle, the seek line opens when isPlaying was true.
     */
    @OnClick(R.id.ib_play)
    void onPlayCurrentSong() {
        if (!MusicPlayer.isServiceReady()) {
            try {
                MusicActions.showErrorDialog(this.context);
            } catch (Exception ignored) {
            }
            return;
        }
        if (MusicPlayer.isQueueEmpty()) {
            return;
        }
        MusicPlayer.playOrPause();
        if (isPlaying) {
            showSeekLine();
        }
    }

    /**
     * Same service and queue guards as the play button before skipping forward.
     */
    @OnClick(R.id.ib_next)
    void onPlayNextSong() {
        if (!MusicPlayer.isServiceReady()) {
            try {
                MusicActions.showErrorDialog(this.context);
            } catch (Exception ignored) {
            }
            return;
        }
        if (MusicPlayer.isQueueEmpty()) {
            return;
        }
        MusicPlayer.playNextSong();
    }

    /**
     * Long-pressing either skip button opens the seek line instead of skipping.
     */
    @OnLongClick({R.id.ib_prev, R.id.ib_next})
    void onLongClickPrevNNext() {
        showSeekLine();
    }

    /**
     * Same service and queue guards before skipping back.
     */
    @OnClick(R.id.ib_prev)
    void onPlayPrevSong() {
        if (!MusicPlayer.isServiceReady()) {
            try {
                MusicActions.showErrorDialog(this.context);
            } catch (Exception ignored) {
            }
            return;
        }
        if (MusicPlayer.isQueueEmpty()) {
            return;
        }
        MusicPlayer.skipPrevious();
    }

    /**
     * The icon and toast read the state after the toggle, so they show the new mode.
     */
    @OnClick(R.id.ib_shuffle)
    void onSetShuffleMode() {
        MusicPlayer.toggleShuffleMode();

        updateShuffleIcon();

        // Show shuffle on/off text
        if (MusicPlayer.isShuffleActive()) {
            MusicActions.showToast(this.context, this.context.getString(R.string.shuffle_on), "shuffleon");
        } else {
            MusicActions.showToast(this.context, this.context.getString(R.string.shuffle_off), "shuffleof");
        }
    }

    /**
     * Optional lets the binding succeed on layouts without this button; the popup is anchored on
     * it.
     */
    @OnClick(R.id.bt_change_repeat_mode)
    @Optional
    public void onChangeRepeatMode() {
        if (MusicPlayer.isQueueEmpty()) {
            return;
        }
        showRepeatPopup(btChangeRepeatMode, false);
    }

    /**
     * In drive mode an empty queue only schedules closing the dialogs after 100 ms and skips every
     * refresh. Otherwise it runs a full state, icon and spin refresh, drains pending work and
     * restores the saved seek-line visibility.
     */
    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        if (isDriveMode && MusicPlayer.getPlayingQueue().size() == 0) {
            mainHandler.postDelayed(this::closeSheetDialogs, 100);
            return;
        }
        PlaybackParams params = MusicPlayer.getPlaybackSnapshot();
        updatePlayerState(params);
        updatePlayIcon(params);
        updateAvatarForPlayState(params.isEnabled());
        refreshPendingState();
        if (SettingsPrefs.isSeekToolSs(context)) {
            if (viewLineSeek.getVisibility() != View.VISIBLE) {
                viewLineSeek.setVisibility(View.VISIBLE);
            }
        } else {
            if (viewLineSeek.getVisibility() != View.GONE) {
                viewLineSeek.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Works only when hosted by PlayerActivityNew, which shows the lyrics page.
     */
    @OnClick(R.id.bt_lyric)
    @Optional
    public void onButtonLyricClicked() {
        if (btLyric == null) return;
        if (!(getHostActivity() instanceof PlayerActivityNew)) {
            return;
        }
        ((PlayerActivityNew) getHostActivity()).showLyricsPage();
    }

    @OnClick(R.id.bt_timer_sleep)
    @Optional
    public void onSetTimer() {
        // Shows the sleep-timer dialog on the host's support fragment manager.
        new SetTimerDialogFragment().show(getHostActivity().getSupportFragmentManager(), "Timer Dialog");
    }

    @OnClick(R.id.bt_add_playlist)
    @Optional
    public void onButtonAddPlaylistClicked() {
        if (MusicPlayer.isQueueEmpty()) {
            return;
        }
        if (!(getHostActivity() instanceof PlayerActivityNew)) {
            return;
        }
        ((PlayerActivityNew) getHostActivity()).addToPlaylist(btAddPlaylist);
    }

    @OnClick(R.id.bt_fav)
    @Optional
    public void onFavoriteCurrentSong() {
        if (MusicPlayer.isQueueEmpty()) {
            return;
        }
        if (currentSong != null && currentSong.getId() != null && btFav != null) {
            if (AppComponent.getInstance() == null) {
                return;
            }
            MusicActions.toggleFavorite(context, currentSong, btFav, "ppf_clickbtfav");
        }
    }

    /**
     * Setting the music stream to its current volume with FLAG_SHOW_UI changes nothing audible and
     * only brings up the system volume panel.
     */
    @OnClick(R.id.ib_volum_icon)
    void onVolumIconClicked() {
        try {
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_SHOW_UI);
        } catch (Exception ignored) {
        }
    }

    /**
     * The six step buttons pass millisecond offsets of 5, 10 and 30 seconds back or forward to
     * seekBy.
     */
    @OnClick(R.id.bt_action_prev_5)
    void onPlayaction_prev_5() {
        seekBy(-5000);
    }

    @OnClick(R.id.bt_action_prev_10)
    void onPlayaction_prev_10() {
        seekBy(-10000);
    }

    @OnClick(R.id.bt_action_prev_30)
    void onPlayaction_prev_30() {
        seekBy(-30000);
    }

    @OnClick(R.id.bt_action_next_5)
    void onPlayaction_next_5() {
        seekBy(5000);
    }

    @OnClick(R.id.bt_action_next_10)
    void onPlayaction_next_10() {
        seekBy(10000);
    }

    @OnClick(R.id.bt_action_next_30)
    void onPlayaction_next_30() {
        seekBy(30000);
    }

    @OnClick({R.id.action_settings})
    void showSeekSettings() {
        // Opens the audio options dialog.
        MusicActions.showAudioOptionsDialog(context);
    }

    /**
     * Hides the seek line, saves it as hidden and cancels any pending auto-hide.
     */
    @OnClick(R.id.bt_close_seek_line)
    void hideSeekLine() {
        if (viewLineSeek.getVisibility() != View.GONE) {
            viewLineSeek.setVisibility(View.GONE);
            SettingsPrefs.setSeekToolSs(context, false);
        }
        seekHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Does the same hide and cancel, then also refreshes the avatar spin for the current play
     * state.
     */
    @OnClick(R.id.bt_close_seek_line)
    public void voidOnCloseSeekLine() {
        if (viewLineSeek.getVisibility() != View.GONE) {
            viewLineSeek.setVisibility(View.GONE);
            SettingsPrefs.setSeekToolSs(context, false);
        }
        seekHandler.removeCallbacksAndMessages(null);
        boolean isPlaying = MusicPlayer.isSequencePlaying();
        updateAvatarAnimation(isPlaying);
    }

    @Optional
    @OnClick(R.id.bt_sound_effect)
    public void onSoundEffectClicked() {
        // Opens the equalizer dialog.
        MusicActions.showEqualizerDialog(context);
    }

    /**
     * Sets up the seek bar from fresh audio info, registers for events at most once and applies
     * mode 1. It decides the bottom banner, then posts a spin start for the plain round avatar
     * when no animation is running.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setBannerVisible(true);
        PlaybackParams params = MusicPlayer.getAudioInfo();
        setupSeekBar(params.getCount(), params.getIndex());

        // Register event Bus;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (playerMode == 1) {
            hideExtraControls();
        }

        // The banner is considered only on a wide layout with ads allowed and mode 0: an ad
        // already loaded by the host is shown, a failed load clears the container, and otherwise
        // it waits for the loaded event.
        if (MainActivity.isWideLayout) {
            if (AdHelper.isAdAllowed(context) && playerMode == 0) {
                bannerHandler = new Handler();
                if (getActivity() instanceof PlayerActivityNew) {
                    if (((PlayerActivityNew) getActivity()).nativeAdBottom != null) {
                        refreshBannerAd();
                    } else if (((PlayerActivityNew) getActivity()).isNativeBannerFailed) {
                        llBannerBottom.removeAllViews();
                    }
                }
            } else {
                llBannerBottom.removeAllViews();
            }
        } else {
            llBannerBottom.removeAllViews();
        }
        if (!SettingsPrefs.isShapeSquare(context) && !SettingsPrefs.isCircleShapeActive(context)) {
            if (ivSongAvatar != null && (ivSongAvatar.getAnimation() == null || ivSongAvatar.getAnimation().hasEnded() || !ivSongAvatar.getAnimation().hasStarted())) {
                ivSongAvatar.post(avatarSpinRunnable);
            }
        }
    }

    /**
     * Square and circle-shape settings always stop the spin; otherwise it follows the play state.
     */
    public void updateAvatarForPlayState(boolean isPlaying) {
        if (SettingsPrefs.isShapeSquare(context) || SettingsPrefs.isCircleShapeActive(context)) {
            setAvatarSpinning(false);
        } else {
            setAvatarSpinning(isPlaying);
        }
    }

    /**
     * Does nothing in drive mode or when the avatar views are unbound. The round view is the
     * default target; the circle-shape setting switches to the square view with a gradient
     * placeholder. Songs with their own photo load from the cover path, others through the loaders
     * that take the song's data path and dateModified.
     */
    public void updateAlbumArt(Song song) {
        int drawableRes = R.drawable.no_image_default;
        if (isDriveMode) return;
        if (ivSongAvatar == null || ivSongAvatarSquare == null) return;
        if (ivSongAvatar.getVisibility() != View.VISIBLE) {
            ivSongAvatar.setVisibility(View.VISIBLE);
        }
        if (ivSongAvatarSquare.getVisibility() != View.GONE) {
            ivSongAvatarSquare.setVisibility(View.GONE);
        }
        if (cvAvatarSquare.getVisibility() != View.GONE) {
            cvAvatarSquare.setVisibility(View.GONE);
        }
        boolean isCircleShape = SettingsPrefs.isCircleShapeActive(context);

        ImageView targetView = ivSongAvatar;
        if (isCircleShape) {
            if (ivSongAvatar.getVisibility() != View.GONE) {
                ivSongAvatar.setVisibility(View.GONE);
            }
            if (ivSongAvatarSquare.getVisibility() != View.VISIBLE) {
                ivSongAvatarSquare.setVisibility(View.VISIBLE);
            }
            if (cvAvatarSquare.getVisibility() != View.VISIBLE) {
                cvAvatarSquare.setVisibility(View.VISIBLE);
            }
            targetView = ivSongAvatarSquare;
            drawableRes = R.drawable.bg_video_gradient_gif;
        }
        // Spin is turned on only when the circle-shape option is enabled but not active; every
        // other case stops it here.
        boolean isBorderedShape = SettingsPrefs.isCircleShapeEnabled(context) && !isCircleShape;
        setAvatarSpinning(isBorderedShape);

        if (song != null) {
            String path = song.data;
            if (!isCircleShape) {
                if (song.getCphoto()) {
                    String pathImg = MusicActions.getCoverPathOrDefault(song.getCursorId(), song.getId(), song.getPhotoName());
                    MusicActions.loadImageFadeFile(context, pathImg, drawableRes, targetView);
                } else {
                    MusicActions.loadImageWithFade(getContext(), path, drawableRes, targetView, song.dateModified);
                }
            } else {
                if (song.getCphoto()) {
                    String pathImg = MusicActions.getCoverPathOrDefault(song.getCursorId(), song.getId(), song.getPhotoName());
                    MusicActions.loadFileImage(context, pathImg, drawableRes, targetView);
                } else {
                    // Files marked as having no cover get only the placeholder on the square view.
                    if (song.isFileNotCoverImg()) {
                        Glide.with(context).load(drawableRes).into(targetView);
                    } else {
                        MusicActions.loadThumbnail(getContext(), path, drawableRes, targetView, song.dateModified);
                    }
                }
            }
        } else {
            // A null song shows only the placeholder on the chosen view.
            Glide.with(context).load(drawableRes).into(targetView);
        }
    }

    /**
     * With an empty queue it only stops the tick and leaves the labels as they are. Otherwise it
     * refreshes speed, seek bar max, song texts, art, favorite, up-next line and timer icon, and
     * handles a track change first.
     */
    @Override
    public void updatePlayerState(final PlaybackParams playerStateStorage) {
        List<Song> queue = MusicPlayer.getPlayingQueue();
        if (queue == null || queue.isEmpty()) {
            stopProgressUpdates();
        } else {
            ibChangeSpeed.setText(String.valueOf(playerStateStorage.getSpeed()));
            final int mDuration = playerStateStorage.getCount();
            if (maxDuration != mDuration) {
                maxDuration = mDuration;
                if (sbDuration != null) {
                    sbDuration.setMax(mDuration);
                }
            }

            // A track change is detected by comparing data paths; clearing the animation makes the
            // new cover start from 0 degrees, and the spin is restarted only while playing.
            if (currentSong != null && !MusicPlayer.getCurrentSong().getData().equals(currentSong.getData())) {
                // Hủy animation nếu có
                if (ivSongAvatar != null) {
                    if (ivSongAvatar.getAnimation() != null) {
                        ivSongAvatar.clearAnimation();
                    }
                }
                if (playerStateStorage.isEnabled()) {
                    updateAvatarForPlayState(playerStateStorage.isEnabled());
                }
            }
            currentSong = MusicPlayer.getCurrentSong();
            // A current song without a data path skips the tick, texts, art and favorite refresh,
            // but the up-next line and timer icon are still updated.
            if (!TextUtils.isEmpty(currentSong.data)) {
                startProgressUpdates(playerStateStorage.getCount(), playerStateStorage.getIndex());

                updateSongTexts();

                updateAlbumArt(MusicPlayer.getCurrentSong());

                // Update favorites
                updateFavoriteState("fpf_updatecsv");
            }
            updateNextSongText();
            updateTimerIcon();

        }
    }

    /**
     * Shows the host's native ad only in portrait and only when the host has one, releasing any ad
     * shown before so the old view is replaced.
     */
    public void refreshBannerAd() {
        if (getActivity() instanceof PlayerActivityNew && ((PlayerActivityNew) getActivity()).nativeAdBottom != null
                && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            releaseNativeAd();
            nativeAd = AdHelper.showNativeAd(getActivity(), ((PlayerActivityNew) getActivity()).nativeAdBottom, R.layout.layout_native_banner_player, llBannerBottom);
        }
    }

    /**
     * Only the up-next line depends on the upcoming song.
     */
    @Override
    public void onUpNextChanged() {
        updateNextSongText();
    }

    /**
     * Refreshes everything from a fresh snapshot; an empty queue then resets the song info to
     * dashes.
     */
    @Override
    public void onServiceConnected() {
        PlaybackParams params = MusicPlayer.getPlaybackSnapshot();
        updatePlayerState(params);
        updatePlayIcon(params);
        if (MusicPlayer.isQueueEmpty()) resetSongInfo();
    }

    @Override
    public void onRepeatModeChanged() {
        // The repeat mode can change which song comes next, so the up-next line is refreshed too.
        super.onRepeatModeChanged();
        updateRepeatIcon();
        updateNextSongText();
    }

    //update shuffle
    @Override
    public void onShuffleModeChanged() {
        updateShuffleIcon();
    }

    @Override
    public void onPlaybackStopped() {
        final PlaybackParams playerStateStorage = MusicPlayer.getPlaybackSnapshot();
        updatePlayerState(playerStateStorage);

        setAvatarSpinning(false);
        try {
            progressHandler.removeCallbacks(progressRunnable);
        } catch (Exception ignored) {
        }
    }


    @Override
    public void onQueueChanged() {
        // An empty queue leaves the up-next line unchanged.
        if (MusicPlayer.getPlayingQueue().size() == 0) return;
        updateNextSongText();
    }

    @Override
    public void onSongListChanged() {
        PlaybackParams params = MusicPlayer.getPlaybackSnapshot();
        updatePlayerState(params);
        if (MusicPlayer.getPlayingQueue().size() == 0) return;
        updateNextSongText();
    }

    @Override
    public void onPlayerStateRestored() {
        // Returns before any refresh when the playing queue is empty.
        if (MusicPlayer.getPlayingQueue().size() == 0) return;
        PlaybackParams params = MusicPlayer.getPlaybackSnapshot();
        updatePlayerState(params);
        updatePlayIcon(params);
        if (MusicPlayer.isQueueEmpty()) resetSongInfo();
    }

    @Override
    public void onPlayerSettingsChanged() {
        // Settings can affect repeat, shuffle and the next song, so all three displays are
        // refreshed.
        super.onPlayerSettingsChanged();
        updateRepeatIcon();
        updateShuffleIcon();
        updateNextSongText();
    }

    @Override
    public void onServiceDisconnected() {
    }

    @Override
    public void onPlayingMetaChanged() {
        // Metadata changes go through the full state refresh.
        PlaybackParams params = MusicPlayer.getPlaybackSnapshot();
        updatePlayerState(params);
    }

    /**
     * While resumed, hiding stops the tick and showing restarts it from fresh audio info; while
     * paused only the flag is stored and onResume restarts the tick.
     */
    public void setUiVisible(boolean visible) {
        this.isUiVisible = visible;
        if (!isPaused) {
            if (!this.isUiVisible) {
                stopProgressUpdates();
            } else {
                PlaybackParams p = MusicPlayer.getAudioInfo();
                startProgressUpdates(p.getCount(), p.getIndex());
            }
        }
    }

    @Override
    public void onPlayStateChanged() {
        PlaybackParams params = MusicPlayer.getPlaybackSnapshot();
        updateAvatarForPlayState(params.isEnabled());
        updateTimerIcon();
        updatePlayIcon(params);
        if (MusicPlayer.isQueueEmpty()) resetSongInfo();
    }

    /**
     * Any pending start is canceled first so repeated calls never queue several; enabling starts
     * the spin after 200 ms unless one is running, and disabling clears the animation at once.
     */
    public void setAvatarSpinning(boolean enabled) {
        if (this.ivSongAvatar != null) {
            ivSongAvatar.removeCallbacks(avatarSpinRunnable);
            if (enabled) {
                if (ivSongAvatar.getAnimation() == null || ivSongAvatar.getAnimation().hasEnded() || !ivSongAvatar.getAnimation().hasStarted()) {
                    ivSongAvatar.postDelayed(avatarSpinRunnable, 200);
                }
            } else {
                ivSongAvatar.clearAnimation();
            }
        }
    }
}
