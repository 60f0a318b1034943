/*
 * Shows the current song's lyrics next to a compact set of playback controls. Lyrics are read on
 * an AsyncTask and displayed at a text size kept in SettingsPrefs. Play state comes from
 * MusicPlayer: updatePlaybackState sets the icons and seek-bar max and starts progressUpdater,
 * which polls every 400 ms on the main looper until playback is no longer enabled. The playback
 * listener is registered in onResume and removed in onPause, and EventBus is registered in
 * onCreateView and unregistered in onDestroyView. The paused and pendingRefresh flags defer lyric
 * reloads caused by tag edits until the next resume.
 */
package com.media.music.ui.player;

import com.media.music.utils.AdsUtils;

import com.media.music.events.RefreshEvent;

import app.player.MusicPlayer;

import app.media.MusicActions;

import app.settings.SettingsPrefs;

import com.media.music.core.AppComponent;

import app.playback.PlaybackListener;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;

import com.media.music.pservices.PlaybackParams;

import com.media.music.events.MessageEvent;

import com.media.music.events.EventType;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import com.media.music.R;
import com.media.music.data.models.Song;
import com.media.music.ui.base.BaseFragment;
import com.media.music.ui.tageditor.EditLyricsActivity;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives song, queue, mode and play-state callbacks through PlaybackListener, but only between
 * onResume and onPause, where it is registered and unregistered.
 */
public class LyricsFragment extends BaseFragment implements PlaybackListener {
    private final Handler mainHandler = new Handler(Looper.myLooper());
    /**
     * Static, so one holder is shared by every instance; it is released and cleared when any
     * instance's view is destroyed.
     */
    public static AdsUtils adHolder;
    private Context context;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    private Unbinder unbinder;
    boolean seekActive = false;
    String lastText = "";
    private Handler delayHandler;
    @BindView(R.id.iv_size_setting)
    ImageView iv_size_setting;
    /**
     * The text-size popup currently open, if any. It is replaced on each open and dismissed and
     * nulled in onDestroyView.
     */
    private PopupWindow sizePopup;

    /**
     * Tải và hiển thị lời của bài hát
     *
     * @param currentSong Đối tượng đại diện cho dữ liệu bài hát hiện tại
     */
    private void loadLyrics(Song currentSong) {
        if (currentSong != null) {//Có bài hát được chọn phát
            tvSongTile.setText(currentSong.getTitle());
        }

        // Each call starts a new task. The add-lyrics link stays hidden until that task's result
        // reaches showLyrics, which makes it visible again.
        LyricsLoadTask lyricsLoadTask = new LyricsLoadTask();

        if (tvAddLyrics != null) {
            tvAddLyrics.setVisibility(View.GONE);
        }

        lyricsLoadTask.execute(currentSong);
    }

    private class LyricsLoadTask extends AsyncTask<Song, Void, String> {

        @Override
        protected String doInBackground(Song... songs) {
            // Runs off the main thread and reads only the first song passed in.
            return fetchLyrics(songs);
        }

        @Override
        protected void onPostExecute(String lyrics) {
            // Runs on the main thread, so view updates in showLyrics are allowed here.
            showLyrics(lyrics);
        }

        protected String fetchLyrics(Song[] songs) {
            String lyricData = EditLyricsActivity.readLyrics(songs[0]);
            return lyricData;
        }

        protected void showLyrics(String lrc) {

            //Fragment can be dettached and view is destroyed early
            if (isDetached() || viewDestroyed) {
                return;
            }
            try {
                if (tvAddLyrics != null)
                    tvAddLyrics.setVisibility(View.VISIBLE);
            } catch (Exception ignored) {
            }

            //Check se fragment con dinh kem voi context hay khong
            if (isAdded()) {
                try {
                    // A null or empty read falls back to the not-available label instead of
                    // leaving the text blank.
                    if (lrc == null || lrc.isEmpty()) {
                        lrc = getResources().getString(R.string.label_lyrics_not_available);
                    }
                    tvLyricsDetail.setText(lrc);
                    // Re-applies the saved size every time the text is replaced.
                    updateLyricsTextSize();

                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Khởi tạo cấu hình cơ bản cho thanh seekBar
     *
     * @param totalDuration   Khoảng thời gian của tập tin file âm thanh
     * @param currentDuration Khoảng thời gian chạy hiện tại của file âm thanh
     */
    private void setupSeekBar(int totalDuration, int currentDuration) {
        // The thumb is tinted with the colour that the theme's colorAccent attribute resolves to.
        int color = ContextCompat.getColor(context, MusicActions.resolveThemeResourceIdFromContext(context, R.attr.colorAccent));
        if (sbDuration != null) {
            sbDuration.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // Max is the track length and progress is the current position, in the same units
            // seekTo receives; the relative seek buttons treat these as milliseconds.
            sbDuration.setMax(totalDuration);
            sbDuration.setProgress(currentDuration);

            sbDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Forwards every change, but onSeekProgressChanged seeks only on user drags.
                    // The updater's own setProgress calls arrive with fromUser false.
                    onSeekProgressChanged(progress, fromUser);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                    if (MusicPlayer.isQueueEmpty())//thoát khi không có bài hát nào được chọn phát
                    {
                        return;
                    }
                    // Touching the bar brings up the relative-seek line unless the user has hidden
                    // the seek tool.
                    if (!SettingsPrefs.isSeekToolHidden(LyricsFragment.this.context)) {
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
     * Persists the seek line as visible so onResume restores it, and arms the auto-hide timer.
     */
    private void showSeekLine() {
        viewLineSeek.setVisibility(View.VISIBLE);
        SettingsPrefs.setSeekToolSs(context, true);
        scheduleSeekLineHide();
    }

    private Handler progressHandler;
    @BindView(R.id.viewLineSeek)
    View viewLineSeek;
    @BindView(R.id.viewLineSeekClose)
    View viewLineSeekClose;
    /**
     * Removes any queued updater before posting a new one, so repeated calls restart the single
     * polling chain instead of stacking parallel ones.
     */
    private void startProgressUpdates(int totalDuration, int currentDuration) {
        if (progressHandler == null) {
            progressHandler = new Handler(Looper.getMainLooper());
        }
        updateTimeLabels(totalDuration, currentDuration);
        stopProgressUpdates();
        progressHandler.postDelayed(progressUpdater, PROGRESS_UPDATE_INTERVAL);
    }

    private void updateTimeLabels(int totalDuration, int currentDuration) {
        if (tvTimeEnd != null && tvTimeStart != null) {
            Song currentSong = MusicPlayer.getCurrentSong();
            // Without a current song both labels reset to 00:00, whatever durations were passed.
            if (currentSong != null) {
                tvTimeEnd.setText(MusicActions.formatDuration(totalDuration));
                tvTimeStart.setText(MusicActions.formatDuration(currentDuration));
            } else {
                tvTimeStart.setText("00:00");
                tvTimeEnd.setText("00:00");
            }
        }
    }

    @OnClick(R.id.viewLineSeekClose)
    void hideSeekLine() {
        viewLineSeek.setVisibility(View.GONE);
        SettingsPrefs.setSeekToolSs(context, false);
        // Clears every pending message on hideHandler, which cancels a scheduled auto-hide.
        hideHandler.removeCallbacksAndMessages(null);
    }
    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * fragment.
     */
    private Handler hideHandler = new Handler();

    @OnClick(R.id.ivBack)
    void onBack() {
        // Does nothing unless the host is PlayerActivityNew.
        if (getBaseActivity() instanceof PlayerActivityNew) {
            ((PlayerActivityNew) getBaseActivity()).showSongPage();
        }
    }

    @OnClick(R.id.btChangeRepeatMode)
    public void onChangeRepeatMode() {
        if (MusicPlayer.isQueueEmpty()) {
            return;
        }

        // The mode is cycled in the player and the icon is then read back from it, not computed
        // here.
        MusicPlayer.cycleRepeatMode();
        updateRepeatModeIcon();
    }

    private void updateRepeatModeIcon() {
        if (btChangeRepeatMode != null) {
            btChangeRepeatMode.setImageResource(MusicPlayer.getRepeatIcon());
        }
    }

    @OnClick(R.id.ivShuffle)
    void onSetShuffleMode() {
        // Unlike repeat, shuffle is toggled even when the queue is empty.
        MusicPlayer.toggleShuffleMode();
        updateShuffleIcon();
    }

    private void updateShuffleIcon() {
        if (ibShuffle != null) {
            ibShuffle.setImageResource(MusicPlayer.getShuffleIcon());
        }
    }

    @OnClick(R.id.ibAudioEffect)
    void showSeekSettings() {
        MusicActions.showAudioOptionsDialog(context);
    }

    /**
     * Di chuyển bài hát tới vị trí mới dựa trên khoảng thời gian delta
     *
     * @param delta Khoảng thời gian thay đổi của bài hát (millis)
     */
    private void seekBy(int delta) {
        PlaybackParams playbackParams = MusicPlayer.getAudioInfo();

        // Restarting the hide timer keeps the seek line up while the user keeps tapping seek
        // buttons.
        scheduleSeekLineHide();
        // Backward seeks clamp at the start; for example, at 4000 ms seekBy(-5000) gives max(0,
        // -1000) = 0. Forward seeks are not clamped here, and updateProgressDisplay only caps the
        // label.
        updateProgressDisplay(Math.max(0, playbackParams.getIndex() + delta), playbackParams);
    }

    @OnClick(R.id.action_next_10)
    void onPlayaction_next_10() {
        seekBy(10 * 1000);
    }

    @OnClick(R.id.action_prev_10)
    void onPlayaction_prev_10() {
        seekBy(-10 * 1000);
    }

    @OnClick(R.id.action_next_5)
    void onPlayaction_next_5() {
        seekBy(5 * 1000);
    }

    @OnClick(R.id.action_next_30)
    void onPlayaction_next_30() {
        seekBy(30 * 1000);
    }

    @OnClick(R.id.action_prev_30)
    void onPlayaction_prev_30() {
        seekBy(-30 * 1000);
    }

    @OnClick(R.id.action_prev_5)
    void onPlayaction_prev_5() {
        seekBy(-5 * 1000);
    }

    /**
     * Phát tập tin trước đó trong queue
     */
    @OnClick(R.id.ibFastPlayPrev)
    void onPlayPrevSong() {
        // Any exception thrown while showing the error dialog is ignored, and the click does
        // nothing further.
        if (!MusicPlayer.isServiceReady()) {
            try {
                MusicActions.showErrorDialog(context);
            } catch (Exception e) {
            }
            return;
        }

        if (MusicPlayer.isQueueEmpty()) {
            return;
        }

        MusicPlayer.playPrevious();
    }

    /**
     * Phát tập tin kế tiếp trong queue
     */
    @OnClick(R.id.ibFastPlayNext)
    void onPlayNextSong() {
        if (!MusicPlayer.isServiceReady()) {
            try {
                MusicActions.showErrorDialog(context);
            } catch (Exception e) {
            }
            return;
        }

        if (MusicPlayer.isQueueEmpty()) {// Không có tập tin trong queue
            return;
        }

        MusicPlayer.playNextSong();
    }

    /**
     * Phát hoặc tạm dừng bài hát hiện tại
     */
    @OnClick(R.id.ibPlay)
    void onPlayCurrentSong() {
        //Check whether or not music service is connected established
        if (!MusicPlayer.isServiceReady()) {
            try {
                MusicActions.showErrorDialog(context);
            } catch (Exception e) {
            }
            return;
        }

        if (MusicPlayer.isQueueEmpty()) {// Không có tập tin trong queue
            return;
        }

        MusicPlayer.playOrPause();
        // playing is the value last set by updatePlaybackState or the updater; it is not read back
        // from the player after the toggle.
        if (playing) {
            showSeekLine();
        }
    }

    @OnClick(R.id.iv_size_setting)
    void onSizeSetting() {
        // The previous popup is closed first, so only one size popup is visible at a time.
        if (sizePopup != null) {
            sizePopup.dismiss();
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View vLayoutPop = inflater.inflate(R.layout.pop_menu_reader_size, null);

        // The popup menu must be initialized before setup the menu click listener.
        showSizePopup(iv_size_setting, vLayoutPop);

        RadioButton item1 = vLayoutPop.findViewById(R.id.rbSizeCap1);
        // Each radio button's checked state comes from the stored size preference.
        item1.setChecked(SettingsPrefs.isLyricsSizeSmall(context));
        // Each handler closes the popup, then saves and re-applies the size only if it differs
        // from the stored one.
        item1.setOnClickListener((View value) -> {
            onSmallSizeSelected(value);
        });

        RadioButton item2 = vLayoutPop.findViewById(R.id.rbSizeCap2);
        item2.setChecked(SettingsPrefs.isLyricsSizeMedium(context));
        item2.setOnClickListener((View value) -> {
            onMediumSizeSelected(value);
        });

        RadioButton item3 = vLayoutPop.findViewById(R.id.rbSizeCap3);
        item3.setChecked(SettingsPrefs.isLyricsSizeDefault(context));
        item3.setOnClickListener((View value) -> {
            onDefaultSizeSelected(value);
        });

        RadioButton item4 = vLayoutPop.findViewById(R.id.rbSizeCap4);
        item4.setChecked(SettingsPrefs.isLyricsSizeLarge(context));
        item4.setOnClickListener((View value) -> {
            onLargeSizeSelected(value);
        });

        RadioButton item5 = vLayoutPop.findViewById(R.id.rbSizeCap5);
        item5.setChecked(SettingsPrefs.isLyricsSizeXLarge(context));
        item5.setOnClickListener((View value) -> {
            onXLargeSizeSelected(value);
        });
    }

    private void showSizePopup(View anchorView, View vPopup) {
        sizePopup = new PopupWindow(vPopup);
        // Being focusable, touchable outside and backed by a transparent drawable lets a touch
        // outside the popup dismiss it.
        sizePopup.setFocusable(true);
        sizePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        sizePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        sizePopup.setOutsideTouchable(true);
        sizePopup.setBackgroundDrawable(new ColorDrawable(0));

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The threshold is four toolbar heights. For example, with a 56 px toolbar and a 48 px
        // anchor whose top is at 100 px, 100 < 224 + 48, so the popup opens below the anchor.
        int toolbarHeight = (int) context.getResources().getDimension(R.dimen.toolbar_height) * 4;
        int offset = (int) context.getResources().getDimension(R.dimen.view_offset);

        MusicActions.isRtlLayout(context);

        // Show below the anchor when there is not enough room above it
        if (anchorRect.top < toolbarHeight + anchorView.getHeight()) {
            // Gravity.TOP places the popup's top edge offset pixels above the anchor's bottom
            // edge.
            sizePopup.showAtLocation(anchorView, Gravity.TOP, anchorView.getWidth() / 2, anchorRect.bottom - offset);
        } else {
            // With Gravity.BOTTOM, y is measured from the screen bottom, so heightPixels - top -
            // offset puts the popup's bottom edge offset pixels below the anchor's top.
            sizePopup.showAtLocation(anchorView, Gravity.BOTTOM, anchorView.getWidth() / 2, displaymetrics.heightPixels - anchorRect.top - offset);
        }
    }

    private void onSmallSizeSelected(View viewClicked) {
        // Every size handler follows this pattern, so picking the size already stored only closes
        // the popup.
        sizePopup.dismiss();

        if (!SettingsPrefs.isLyricsSizeSmall(context)) {
            SettingsPrefs.setLyricsSizeSmall(context);
            updateLyricsTextSize();
        }
    }

    private void onMediumSizeSelected(View viewClicked) {
        sizePopup.dismiss();

        if (!SettingsPrefs.isLyricsSizeMedium(context)) {
            SettingsPrefs.setLyricsSizeMedium(context);
            updateLyricsTextSize();
        }
    }

    private void onDefaultSizeSelected(View viewClicked) {
        sizePopup.dismiss();

        if (!SettingsPrefs.isLyricsSizeDefault(context)) {
            SettingsPrefs.setLyricsSizeDefault(context);
            updateLyricsTextSize();
        }
    }

    private void onLargeSizeSelected(View viewClicked) {
        sizePopup.dismiss();

        if (!SettingsPrefs.isLyricsSizeLarge(context)) {
            SettingsPrefs.setLyricsSizeLarge(context);
            updateLyricsTextSize();
        }
    }

    private void onXLargeSizeSelected(View viewClicked) {
        sizePopup.dismiss();

        if (!SettingsPrefs.isLyricsSizeXLarge(context)) {
            SettingsPrefs.setLyricsSizeXLarge(context);
            updateLyricsTextSize();
        }
    }

    public void updateLyricsTextSize() {
        // The size is applied in sp. tvLyricsDetail must be bound, which holds when this is
        // reached from showLyrics or the size handlers.
        tvLyricsDetail.setTextSize(TypedValue.COMPLEX_UNIT_SP, SettingsPrefs.getLyricsTextSize(context));
    }

    /**
     * The auto-hide preference is checked again when the timer fires, and any exception from the
     * views or prefs is swallowed.
     */
    private void autoHideSeekLine() {
        try {
            if (SettingsPrefs.isSeekToolAutoHide(context)) {
                viewLineSeek.setVisibility(View.GONE);
                SettingsPrefs.setSeekToolSs(context, false);
            }
        } catch (Exception e) {

        }
    }

    private void stopProgressUpdates() {
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressUpdater);
        }
    }

    int progressOffset = 0;
    /**
     * Polling interval in milliseconds.
     */
    private static final long PROGRESS_UPDATE_INTERVAL = 400;
    /**
     * Cleared through setUpdatesEnabled. The chain then stops at its next tick without removing
     * the already-posted runnable.
     */
    private boolean updatesEnabled = true;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (!updatesEnabled || paused) {//check chế độ cập nhật
                return;
            }

            PlaybackParams params = MusicPlayer.fetchAudioInfo(true);

            if (updatesEnabled && !paused) {
                int position = params.getIndex();// lấy vị trí hiện tại

                // A position of -1 leaves the views unchanged. Positions under 1000 ms show the
                // initial time label instead of a formatted value.
                if (tvTimeStart != null && position != -1) {
                    if (position < 1000) {
                        tvTimeStart.setText(R.string.time_initial_duration_full);
                    } else {
                        tvTimeStart.setText(MusicActions.formatDuration(position));
                    }
                }

                if (sbDuration != null && position != -1) {
                    sbDuration.setProgress(position);
                }
                // The chain reposts itself only while isEnabled() is true, the same test
                // updatePlaybackState uses for playing. Once it is false, polling stops until
                // startProgressUpdates is called again.
                if (params.isEnabled()) {
                    progressHandler.postDelayed(this, PROGRESS_UPDATE_INTERVAL);

                } else if (!MusicPlayer.isServiceReady()) {//Khi dịch vụ phát nhạc chưa sẵn sàng
                    // When playback is off and the service is not ready, the button returns to its
                    // not-playing image.
                    ibPlay.setImageResource(R.drawable.player_pause_active);
                    playing = false;
                }
            }

            return;
        }

    };

    /**
     * Last total duration applied to the seek bar; it starts at 0, so the first refresh always
     * sets the max.
     */
    private int lastDuration;

    /**
     * Mirrors the onPause and onResume state, and gates both the updater and the tag-edit reloads.
     */
    boolean paused = false;
    /**
     * Set by loadData so the next onResume skips a pending reload that loadData has already
     * covered.
     */
    boolean reloadOnResume = false;
    /**
     * Marks a tag-edit event that arrived while paused, so the lyrics are reloaded on resume.
     */
    private boolean pendingRefresh = false;

    private void reloadLyricsIfPending() {
        // Reached from onResume only when loadData has not just loaded, and reloads the lyrics
        // deferred while paused.
        if (pendingRefresh) {
            loadLyrics(MusicPlayer.getCurrentSong());
            pendingRefresh = true;
        }
    }

    /**
     * Lets LyricsLoadTask drop results that arrive after the view is gone.
     */
    private boolean viewDestroyed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here. It is used for prefs, dialogs and the popup, and showSizePopup casts
        // it to Activity.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_lyrics_detail, container, false);
        // Views must be bound before loadLyrics and setupSeekBar below touch them.
        unbinder = ButterKnife.bind(this, root);
        // Balanced by the unregister call in onDestroyView.
        EventBus.getDefault().register(this);

        // Reset because the same instance can get a new view after an earlier onDestroyView.
        viewDestroyed = false;
        if (getBaseActivity() instanceof PlayerActivityNew) {

            ((PlayerActivityNew) getBaseActivity()).onLyricsOpened();
        }

        loadLyrics(MusicPlayer.getCurrentSong());

        progressHandler = new Handler(Looper.getMainLooper());

        PlaybackParams playbackParams = MusicPlayer.getAudioInfo();
        // getCount is used as the track length and getIndex as the current position.
        setupSeekBar(playbackParams.getCount(),  playbackParams.getIndex());
        return root;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Set first so a lyrics task that finishes during teardown skips its view updates.
        viewDestroyed = true;

        if (sizePopup != null) {
            if (sizePopup.isShowing()) {
                sizePopup.dismiss();
            }
            sizePopup = null;
        }

        mainHandler.removeCallbacksAndMessages(null);//reduce posting new tasks
        if (delayHandler != null)
            delayHandler.removeCallbacksAndMessages(null);

        if (getBaseActivity() instanceof PlayerActivityNew) {
            ((PlayerActivityNew) context).removeListener(this);
            ((PlayerActivityNew) getBaseActivity()).onLyricsClosed();
            ((PlayerActivityNew) getBaseActivity()).showingLyrics = false;
            ((PlayerActivityNew) getBaseActivity()).updateViews();
        }

        // The shared static ad holder is released together with this view.
        if (adHolder != null) {
            adHolder.release();
            adHolder = null;
        }

        if (llMediumAdsHome != null)
            llMediumAdsHome.removeAllViews();

        // Unregistered before unbinding so no event handler runs against unbound views.
        EventBus.getDefault().unregister(this);

        if (unbinder != null)
            unbinder.unbind();
    }

    @OnClick(R.id.tvAddLyrics)
    void onEditLyrics() {
        if (MusicPlayer.isQueueEmpty()) {
            return;
        }
        try {
            Song song = MusicPlayer.getCurrentSong();
            // Songs with id -1 are skipped.
            if (song != null && song.getId().longValue() != -1L) {
                Intent intent = new Intent(getContext(), EditLyricsActivity.class);
                intent.putExtra("LONG_SONG_ID_KEY", song.getId());
                // Only open the editor when the song still exists in the database
                if (AppComponent.getInstance().getDataManager().getSong(song.getId()) != null) {
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
        }
    }

    @OnLongClick({R.id.ibFastPlayPrev, R.id.ibFastPlayNext})
    void onLongClickPrevNNext() {
        showSeekLine();
    }


    @Override
    public void onPlayerModesChanged() {
        updateRepeatModeIcon();
        updateShuffleIcon();
    }

    @Override
    public void onServiceConnected() {

        refreshPlayback();
    }

    @Override
    public void onSongChanged() {
        // The same reload, scroll-to-top and refresh sequence runs for song, media-store, meta and
        // queue changes.
        loadLyrics(MusicPlayer.getCurrentSong());
        sv_lyrics.fullScroll(ScrollView.FOCUS_UP);

        refreshPlayback();
    }

    @Override
    public void onMediaStoreChanged() {

        loadLyrics(MusicPlayer.getCurrentSong());
        sv_lyrics.fullScroll(ScrollView.FOCUS_UP);

        refreshPlayback();
    }

    @Override
    public void onPlaylistChanged() {

    }

    @Override
    public void onSleepTimerChanged() {

    }

    @Override
    public void onPlayingMetaChanged() {
        loadLyrics(MusicPlayer.getCurrentSong());
        sv_lyrics.fullScroll(ScrollView.FOCUS_UP);

        refreshPlayback();
    }

    @Override
    public void onQueueRestored() {
    }

    @Override
    public void onServiceDisconnected() {
    }    // Not used

    @Override
    public void onQueueChanged() {
        loadLyrics(MusicPlayer.getCurrentSong());
        sv_lyrics.fullScroll(ScrollView.FOCUS_UP);

        refreshPlayback();
    }

    @Override
    public void onFavoritesChanged() {
    }    // Not used

    @Override
    public void onAudioSessionChanged() {
    }   // Not used

    @Override
    protected void loadData() {
        // Loads immediately and sets reloadOnResume so the following onResume clears
        // pendingRefresh instead of loading a second time.
        loadLyrics(MusicPlayer.getCurrentSong());
        reloadOnResume = true;
    }

    @Override
    public void onRepeatModeChanged() {
        updateRepeatModeIcon();
    }

    @Override
    public void onShuffleModeChanged() {
        updateShuffleIcon();
    }

    @Override
    public void onPlayStateChanged() {

        refreshPlayback();
    }

    private void onSeekProgressChanged(int progress, boolean fromUser) {
        if (fromUser) {

            MusicPlayer.seekTo(progress);

            if (tvTimeStart != null) {
                tvTimeStart.setText(MusicActions.formatDuration(progress));
            }
        }
    }

    private void scheduleSeekLineHide() {
        // Armed only when auto-hide is enabled. A new call replaces any pending hide, which fires
        // 6.5 s after the last call.
        if (SettingsPrefs.isSeekToolAutoHide(context)) {
            hideHandler.removeCallbacksAndMessages(null);
            hideHandler.postDelayed(() -> autoHideSeekLine(), 6500L);
        }
    }

    private void updateProgressDisplay(int newPosition, PlaybackParams params) {
        // The seek is always issued. The views are updated directly only when playback is off,
        // because the polling loop is stopped then.
        MusicPlayer.seekTo(newPosition);

        if (!params.isEnabled()) {
            sbDuration.setProgress(newPosition);
            // For example, with a length of 180000 and a new position of 190000, the label shows
            // the formatted 180000, while the SeekBar clamps its progress to its max.
            if (newPosition > params.getCount()) {
                tvTimeStart.setText(MusicActions.formatDuration(params.getCount()));
            } else {
                tvTimeStart.setText(MusicActions.formatDuration(newPosition));
            }
        }

    }

    private void refreshPlayback() {
        updatePlaybackState(false);
    }

    /**
     * Playing always starts polling, and not playing starts it only when restartTimer is true. The
     * final block also starts it whenever the current song has non-empty data, and
     * startProgressUpdates removes the queued runnable first, so one chain runs either way.
     */
    private void updatePlaybackState(boolean restartTimer) {
        System.currentTimeMillis();
        PlaybackParams params = MusicPlayer.getAudioInfo();

        if (params.isEnabled()) {
            ibPlay.setImageResource(R.drawable.player_play_active);
            playing = true;
            startProgressUpdates(params.getCount(), params.getIndex());
        } else {
            ibPlay.setImageResource(R.drawable.player_pause_active);
            playing = false;
            if (restartTimer) {
                startProgressUpdates(params.getCount(), params.getIndex());
            }
        }
        updateShuffleIcon();
        updateRepeatModeIcon();

        // Fix slider length when refreshing
        int newTotalDuration = params.getCount();

        // setMax is called only when the reported length changes.
        if (lastDuration != newTotalDuration) {
            lastDuration = newTotalDuration;

            if (sbDuration != null) {
                sbDuration.setMax(newTotalDuration);
            }
        }

        Song currentSong = MusicPlayer.getCurrentSong();
        if (currentSong != null && !TextUtils.isEmpty(currentSong.data)) {
            startProgressUpdates(params.getCount(), params.getIndex());
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Tag edits made while paused are deferred through pendingRefresh; otherwise the lyrics
        // reload at once.
        if (event.getType() == EventType.EDIT_TAG_SUCCESS || event.getType() == EventType.EDIT_LYRICS_TAG_SUCCESS) {
            if (paused) {
                pendingRefresh = true;
            } else {
                loadLyrics(MusicPlayer.getCurrentSong());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        // Delivered on the main thread, so the views can be updated directly.
        refreshPlayback();// tai lai du lieu
    }

    @Override
    public void onPause() {
        // The listener is removed and paused set before super.onPause, which stops callbacks and
        // the polling chain for the paused period.
        unregisterPlaybackListener(this);
        paused = true;

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;

        registerPlaybackListener(this);

        // Either the deferred reload runs, or it is discarded because loadData just loaded. The
        // one-shot flag is then cleared.
        if (!reloadOnResume) reloadLyricsIfPending();
        else {
            pendingRefresh = false;
        }
        reloadOnResume = false;

        // Passing true refreshes the time labels and progress even when playback is off.
        updatePlaybackState(true);//update playback status immediately

        // Restores the seek line from the flag persisted by showSeekLine, hideSeekLine and the
        // auto-hide.
        if (SettingsPrefs.isSeekToolSs(context)) {
            if (viewLineSeek.getVisibility() != View.VISIBLE)
                viewLineSeek.setVisibility(View.VISIBLE);
        } else {
            if (viewLineSeek.getVisibility() != View.GONE)
                viewLineSeek.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static LyricsFragment newInstance() {
        Bundle args = new Bundle();
        LyricsFragment fragment = new LyricsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passing false halts polling at the next tick. Passing true does not restart it;
     * updatePlaybackState or startProgressUpdates must run again.
     */
    public void setUpdatesEnabled(boolean enabled) {
        this.updatesEnabled = enabled;
    }

    /**
     * Set by updatePlaybackState and by the updater when playback stops with the service not
     * ready.
     */
    boolean playing = false;
    @BindView(R.id.tvLyricsDetail)
    TextView tvLyricsDetail;
    @BindView(R.id.llMediumAdsHome)
    LinearLayout llMediumAdsHome;
    @BindView(R.id.svPlayerSong)
    ScrollView sv_lyrics;
    @BindView(R.id.tvAddLyrics)
    TextView tvAddLyrics;
    @BindView(R.id.tvSearchLyrics)
    TextView tvSearchLyrics;

    @BindView(R.id.tvSongTile)
    TextView tvSongTile;
    @BindView(R.id.ibPlay)
    ImageView ibPlay;
    @BindView(R.id.ivShuffle)
    ImageView ibShuffle;
    @BindView(R.id.tvTimeStart)
    TextView tvTimeStart;
    @BindView(R.id.tvTimeEnd)
    TextView tvTimeEnd;
    @BindView(R.id.sbDuration)
    SeekBar sbDuration;
    @BindView(R.id.btChangeRepeatMode)
    ImageView btChangeRepeatMode;


}
