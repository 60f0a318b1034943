/*
 * Shows the current playback queue in a reorderable list and keeps it in step with
 * PlaybackController. onCreate binds views, initialises AppComponent, then calls refreshQueue,
 * which copies the controller's queue into the shared songs list, builds or updates the adapter,
 * scrolls toward the playing position, and rewrites the count, total duration, mode icons and
 * sleep-timer display. Playback and service callbacks from BaseActivity2 call refreshQueue again.
 * An EventBus subscription, made in onCreate and paired with a call in onDestroy, handles requests
 * to focus the current song. A popup menu saves the queue as a new playlist through dbHelper, adds
 * songs or clears the queue.
 */
package com.media.music.ui.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import app.popup.SongPopupMenu;
import com.media.music.R;
import app.player.MusicPlayer;
import app.playback.PlaybackListener;
import app.ui.screens.BaseMusicActivity;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.main.PlayerSongView;
import com.media.music.ui.playlist.addsong.PlaylistAddBrowseOptActivity;
import com.media.music.ui.songs.ItemTouchCallback;
import com.media.music.ui.songs.SelectionListener;
import com.media.music.ui.songs.SongDialogs;
import app.theme.Theme;
import app.theme.ThemeManager;
import com.media.music.utils.AdsUtils;
import app.media.MusicActions;
import app.media.SortPopupHelper;
import app.media.ScreenUtils;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements SelectionListener so the queue adapter can report song taps and overflow clicks back
 * here. The songs list handed to the adapter is the same instance refreshQueue refills, so the
 * adapter sees changes in place.
 */
public class PlayingQueueActivity extends BaseMusicActivity implements SelectionListener {
    @BindView(R.id.rv_playing_songs)
    RecyclerView rvPlayingSongs;
    @BindView(R.id.ll_ads_container)
    ViewGroup adsContainer;
    @BindView(R.id.ll_content)
    ViewGroup layoutContent;
    @BindView(com.media.music.R.id.container)
    ViewGroup mainContainer;
    @BindView(R.id.iv_play_queue_more)
    View ivQueueMore;
    @BindView(R.id.ll_shuffle_n_repeat)
    View llShuffleNrepeat;
    @BindView(R.id.ll_no_song)
    View ll_no_song;
    @BindView(R.id.fr_player_controls)
    FrameLayout frPlayerControls;
    @BindView(R.id.ib_player_timer)
    ImageButton ibPlayerTimer;
    @BindView(R.id.tv_time_end)
    TextView tvTimer;
    @BindView(R.id.tv_queue_size)
    TextView tv_queue_size;

    @BindView(R.id.iv_order_of_play)
    ImageView ivOrderOfPlay;
    @BindView(R.id.iv_repeat_n_stop)
    ImageView ivRepeatNStop;
    /**
     * Created lazily by the first refreshQueue; later refreshes reuse it instead of rebinding the
     * RecyclerView.
     */
    private PlayingQueueAdapter queueAdapter;
    /**
     * Set to this in onCreate before refreshQueue runs; the methods that start activities or read
     * resources depend on it being non-null.
     */
    private Context context;
    private GreenDAOHelper dbHelper;
    /**
     * Never replaced, only cleared and refilled, because the adapter and saveQueueToPlaylist read
     * this same list.
     */
    private List<Song> songs = new ArrayList<>();
    /**
     * Holds the last popup shown, so showMorePopup can dismiss it before opening another and the
     * menu click handlers can close it.
     */
    private PopupWindow popupWindow;
    /**
     * True when the launching intent carries FROM_PLAYER_ACT; openNowPlayingOrBack then goes back
     * instead of starting PlayerActivity again.
     */
    private boolean openedFromPlayer = false;
    /**
     * Mini player placed inside frPlayerControls; created by whichever of refreshQueue or
     * onServiceBound runs first, and null until then.
     */
    private PlayerSongView playerSongView;

    /**
     * Built on the first overflow click and reused for later ones.
     */
    private SongPopupMenu songMorePopup;

    private void openAddSongs() {
        Intent intent = new Intent(context, PlaylistAddBrowseOptActivity.class);
        // Marks the launch with a PLAYING_QUEUE extra of 1 for the receiving screen.
        intent.putExtra("PLAYING_QUEUE", 1);
        context.startActivity(intent);
    }

    private void clearQueue() {
        MusicPlayer.stopPlayback();
    }

    private void showPopupWindow(View anchor, View content) {
        // Focusable, so the popup takes input; the transparent background set below, together with
        // setOutsideTouchable, lets a touch outside close it.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int location[] = new int[2];
        anchor.getLocationOnScreen(location);

        // Anchor bounds in screen coordinates; for example, a 48x48 anchor at (900, 200) gives
        // Rect(900, 200, 948, 248).
        Rect anchorRect
                = new Rect(location[0], location[1], location[0]
                + anchor.getWidth(), location[1]
                + anchor.getHeight());

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // The popup height is estimated as four item rows rather than measured from the inflated
        // content, and is compared against the space above the anchor.
        int popupHeight = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 4;
        int heightArrowPopup = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);

        // The horizontal edge follows layout direction: left in RTL, right otherwise, with an x
        // offset of half the anchor width from that edge.
        int gravity = MusicActions.isRtl(context) ? Gravity.LEFT : Gravity.RIGHT;
        // Show below the anchor when there is not enough room above it
        if (anchorRect.top < popupHeight + anchor.getHeight()) {
            // Example: with anchorRect.top 200, anchor height 48 and popupHeight 400, 200 < 448,
            // so the popup's top sits at anchorRect.bottom minus the arrow height, overlapping the
            // anchor by the arrow.
            popupWindow.showAtLocation(anchor, Gravity.TOP | gravity, anchor.getWidth() / 2, anchorRect.bottom - heightArrowPopup);
        } else {
            // Bottom gravity measures y up from the screen bottom, so the popup's bottom edge
            // lands one arrow height below the anchor's top; with heightPixels 1920, top 1500 and
            // arrow 16, y is 404.
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM | gravity, anchor.getWidth() / 2, displaymetrics.heightPixels - anchorRect.top - heightArrowPopup);
        }
    }

    private void applyMainBackground() {
        // Only applies the theme background to mainContainer; the native ad is loaded separately
        // at the end of onCreate.
        applyThemeBackground(mainContainer);
    }

    /**
     * Runs from onCreate and from every queue, song and playback update, so it must bear repeated
     * calls. It refills songs in place, builds the adapter and mini player only on first use, and
     * redraws every label derived from the queue each time.
     */
    private void refreshQueue() {
        songs.clear();
        songs.addAll(MusicPlayer.getPlayingQueue());

        // First call only: wires up the layout manager and adapter, and hands the adapter the same
        // ItemTouchHelper that is then attached to the list.
        if (queueAdapter == null) {
            queueAdapter = new PlayingQueueAdapter(this, songs, this);
            rvPlayingSongs.setLayoutManager(new LinearLayoutManager(this));
            rvPlayingSongs.setAdapter(queueAdapter);

            ItemTouchCallback touchCallback = new ItemTouchCallback(queueAdapter);
            ItemTouchHelper touchHelper = new ItemTouchHelper(touchCallback);
            queueAdapter.setTouchHelper(touchHelper);
            touchHelper.attachToRecyclerView(rvPlayingSongs);
        } else {
            queueAdapter.notifyDataSetChanged();
        }

        int pos = MusicPlayer.getCurrentPosition();
        LinearLayoutManager layoutManager = (LinearLayoutManager) rvPlayingSongs.getLayoutManager();
        // Only a playing position greater than 0 can lead to the scroll call with a zero offset, so
        // position 0 never reaches it here.
        if (pos > 0
                && (layoutManager.findLastVisibleItemPosition() < pos + 1 || layoutManager.findFirstVisibleItemPosition() > pos - 1)) {
            layoutManager.scrollToPositionWithOffset(pos, 0);
        }

        // An empty queue swaps the list for the ll_no_song placeholder; a non-empty queue reverses
        // the swap.
        if (songs.size() == 0) {
            ll_no_song.setVisibility(View.VISIBLE);
            rvPlayingSongs.setVisibility(View.GONE);
        } else {
            if (!rvPlayingSongs.isShown()) {
                rvPlayingSongs.setVisibility(View.VISIBLE);
            }
            ll_no_song.setVisibility(View.GONE);
        }

        // The singular label is used for zero or one songs. For example, 12 songs give "12 " plus
        // the tab_song_title text, followed by the bracketed formatted total when the size limit
        // below allows it.
        String s = songs.size() <= 1 ? context.getString(R.string.song) : context.getString(R.string.tab_song_title);
        String textSize = songs.size() + " " + s;

        // Start time for the debug log below, which reports how long the summing took.
        long time = System.currentTimeMillis();
        // The total play time is only summed for queues below 500 songs
        if (songs.size() < 500) {
            long play_time = 0;
            for (Song song1 : songs) {
                // 9999999 is skipped as a placeholder duration
                if (song1.duration != 9999999) {
                    play_time += song1.duration;
                }
            }
            textSize += " [" + MusicActions.formatDuration(play_time) + "]";
        }
        Log.d("PlayQueueActivity", " total time comsume ms: " + (System.currentTimeMillis() - time));
        tv_queue_size.setText(textSize);

        // Icons are re-read on every refresh, as well as in onShuffleModeChanged and
        // onRepeatModeChanged.
        ivOrderOfPlay.setImageResource(MusicPlayer.getShuffleModeIcon());
        ivRepeatNStop.setImageResource(MusicPlayer.getRepeatModeIcon());

        // Mini player created here when no service callback made it first; only this path sets
        // inPlayerActivity and calls showFocusView.
        if (playerSongView == null) {
            DebugLog.logd("onServiceConnected  init mPlayerSongView");
            playerSongView = new PlayerSongView(context);
            playerSongView.inPlayerActivity = true;
            frPlayerControls.addView(playerSongView);
            playerSongView.showFocusView();
            // Registered so the view receives playback callbacks; onServiceDisconnected
            // unregisters it.
            addListener((PlaybackListener) playerSongView);
        }
        updateTimerView();
    }

    /**
     * A positive end time from the controller means a sleep timer is set, which shows the enabled
     * icon and the formatted end time; zero or negative shows the disabled icon and hides the
     * text.
     */
    private void updateTimerView() {
        long timeQuit = MusicPlayer.getSleepTimerEnd();
        if (timeQuit > 0) {
            ibPlayerTimer.setImageResource(R.drawable.ictimestopmusicena);
            tvTimer.setVisibility(View.VISIBLE);
            tvTimer.setText(ScreenUtils.formatTimer(MusicPlayer.getSleepTimerEnd()));
        } else {
            ibPlayerTimer.setImageResource(R.drawable.ictimestopmusicdis);
            tvTimer.setVisibility(View.GONE);
        }
    }

    void showSavePlaylistDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content(R.string.save_q_as);
        builder.cancelable(false);
        builder.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        builder.input(getString(R.string.add_new_playlist_hint), "",
                (dialog, sequence) -> {
                });
        builder.negativeText(R.string.msg_cancel);
        // Hides the keyboard for the dialog's input field, then dismisses.
        builder.onNegative((dialog, which) -> {
            UtilsLib.hideKeyboard(PlayingQueueActivity.this, dialog.getInputEditText());
            dialog.dismiss();
        });
        builder.positiveText(R.string.file_save_button_save);
        builder.autoDismiss(false);
        // Trims the entered name and rejects it with a toast if it is empty or already taken,
        // returning before dismiss so the dialog stays open. Otherwise the playlist row must be
        // created first, because saveQueueToPlaylist looks it up by name.
        builder.onPositive((dialog, which) -> {
            String playlistName = dialog.getInputEditText().getText().toString().trim();

            if (playlistName.isEmpty()) {
                MusicActions.showToast(this, R.string.msg_playlist_name_empty, "pqa1");
                return;
            }

            if (playlistExists(playlistName)) {
                MusicActions.showToast(this, R.string.msg_playlist_name_exist, "pqa2");
                return;
            }
            createPlaylist(playlistName);
            saveQueueToPlaylist(songs, playlistName);
            dialog.dismiss();
        });
        builder.show();
    }

    /**
     * Whether the name is taken is decided entirely by getPlaylistByName; any non-null result
     * counts as taken.
     */
    private boolean playlistExists(String name) {
        return dbHelper.getPlaylistByName(name) != null;
    }

    /**
     * New playlists get manual sort with the ascending flag set to 1; created and modified come
     * from two separate clock reads.
     */
    private void createPlaylist(String playlistName) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(playlistName);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        playlist.setSortType(SongSort.MANUAL.getType());
        playlist.setIsSortAsc(1);
        dbHelper.savePlayList(playlist);
    }

    /**
     * Writes one join row per queued song with pos 0, 1, 2... in queue order, so a three-song
     * queue fills positions 0 to 2. A null name, a null or empty list, or a missing playlist
     * returns without saving or showing a toast.
     */
    private void saveQueueToPlaylist(List<Song> songs, String playlistName) {
        if (playlistName == null || songs == null || songs.isEmpty()) {
            return;
        }
        List<JoinSongWithPlayList> joins = new ArrayList<>();
        Playlist playlist = dbHelper.getPlaylistByName(playlistName);
        if (playlist == null) {
            return;
        }

        int i = 0;
        for (Song song : songs) {
            JoinSongWithPlayList join = new JoinSongWithPlayList();
            join.setPlaylistId(playlist.getId());
            join.setSongId(song.getId());
            join.setPos(i++);
            joins.add(join);
        }

        // The success toast appears only after joins are written; joins is non-empty here whenever
        // songs was.
        if (joins.size() > 0) {
            dbHelper.saveJoins(joins);
            MusicActions.showToast(this, R.string.save_playing_queue_msg_success, "pqa3");
        }
    }

    /**
     * Returns to the player beneath this screen when it opened this one; otherwise starts
     * PlayerActivity, tagging the launch with FROM_QUEUE_ACT.
     */
    public void openNowPlayingOrBack() {
        if (openedFromPlayer) {
            onBackPressed();
        } else {
            Intent intent = new Intent(context, PlayerActivity.class);
            intent.putExtra("FROM_QUEUE_ACT", 1);
            context.startActivity(intent);
        }
    }

    /**
     * After refreshing, hides the mini player when the queue is empty and shows it otherwise;
     * refreshQueue alone never changes its visibility.
     */
    @Override
    public void onQueueChanged() {
        refreshQueue();
        if (playerSongView != null) {
            DebugLog.logd("onQueueChanged  visiable mPlayerSongView");
            if (songs != null && !songs.isEmpty()) {
                playerSongView.setVisibility(View.VISIBLE);
            } else {
                playerSongView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onQueueEmptied() {
    }

    public void onPosChangedAt(int pos) {
    }

    @Override
    public void onPlayingPosInOriQueueChanged() {
        super.onPlayingPosInOriQueueChanged();
        DebugLog.logd("onPlayingPosInOriQueueChanged");
    }

    @Override
    public void onRepeatModeChanged() {
        DebugLog.logd("onRepeatModeChanged");
        ivRepeatNStop.setImageResource(MusicPlayer.getRepeatModeIcon());
    }

    @OnClick(R.id.iv_add_songs)
    void onAddSongsClicked() {
        openAddSongs();
    }

    @OnClick(R.id.iv_player_back)
    void onBack() {
        onBackPressed();
    }

    /**
     * The fade-out exit pairs with the fade-in set in onCreate and applies to every back path,
     * including onBack and openNowPlayingOrBack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    /**
     * Forwards configuration changes to the mini player, which is added in code rather than bound
     * from the layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playerSongView != null) {
            playerSongView.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Order matters: views must be bound and context set before refreshQueue, and AppComponent
     * must be initialised before dbHelper is taken from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playing_queue);
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_hold);
        ButterKnife.bind(this);
        context = this;

        Intent intent = getIntent();
        // Only the key's presence is checked, not its value.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("FROM_PLAYER_ACT")) {
            openedFromPlayer = true;
        }

        AppComponent appComponent = AppComponent.getInstance();
        if (!appComponent.isInitialized()) {
            appComponent.init(getApplicationContext());
        }
        dbHelper = appComponent.getDaoHelper();
        applyMainBackground();
        refreshQueue();
        // The matching EventBus call on this instance is made in onDestroy.
        EventBus.getDefault().register(this);

        // Ad loading is posted to a Handler, so it runs after onCreate returns, and only when both
        // MainActivity.showAds and AdsUtils allow ads.
        if (MainActivity.showAds && AdsUtils.isAdsEnabled(this)) {
            Handler handler = new Handler();
            handler.post(() -> loadNativeAd(new int[]{R.string.native_ads_queue_0, R.string.native_ads_queue_1}, R.layout.layout_ads_queue_bottom, (ViewGroup) findViewById(R.id.ll_ads_container)));
        }
    }

    @Override
    public void onMediaStoreChanged() {
        super.onMediaStoreChanged();
        refreshQueue();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread. For FOCUS_CURRENT_SONG it repeats refreshQueue's scroll check,
     * but here a position of 0 also qualifies; other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == EventType.FOCUS_CURRENT_SONG) {
            int pos = MusicPlayer.getCurrentPosition();
            LinearLayoutManager layoutManager = (LinearLayoutManager) rvPlayingSongs.getLayoutManager();
            if (pos >= 0
                    && (layoutManager.findLastVisibleItemPosition() < pos + 1 || layoutManager.findFirstVisibleItemPosition() > pos - 1)) {
                layoutManager.scrollToPositionWithOffset(pos, 0);
            }
        }
    }

    @OnClick(R.id.iv_play_queue_more)
    void onMoreQueueClick() {
        showMorePopup(ivQueueMore, false);
    }

    /**
     * isBottomOpt picks the shuffle/repeat layout or the queue menu layout, and only the queue
     * menu gets click handlers here. The theme falls back to the default when the current one is
     * not a ColorTheme.
     */
    private void showMorePopup(View anchor, boolean isBottomOpt) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        int layoutId = isBottomOpt ? R.layout.popup_queue_suffle_repeat : R.layout.popup_play_queue_more;
        View popupView = LayoutInflater.from(context).inflate(layoutId, null);
        showPopupWindow(anchor, popupView);

        Object theme = ThemeManager.getInstance().getCurrentTheme();
        Theme colorTheme;
        if (theme instanceof Theme) {
            colorTheme = (Theme) theme;
        } else {
            colorTheme = ThemeManager.getDefaultTheme();
        }
        popupView.findViewById(com.media.music.R.id.container).setBackgroundResource(colorTheme.background);

        if (!isBottomOpt) {
            popupView.findViewById(R.id.ll_save_play_queue_as).setOnClickListener(view -> {
                popupWindow.dismiss();
                showSavePlaylistDialog();
            });
            popupView.findViewById(R.id.ll_add_more_song_to_queue).setOnClickListener(view -> {
                popupWindow.dismiss();
                openAddSongs();
            });
            popupView.findViewById(R.id.ll_clear_queue).setOnClickListener(view -> {
                popupWindow.dismiss();
                clearQueue();
            });
        }
        SortPopupHelper.setupPopup(popupWindow, popupView);
    }

    /**
     * Both the timer button and its end-time text open a new SetTimerDialogFragment.
     */
    @OnClick({R.id.ib_player_timer, R.id.tv_time_end})
    void onSetTimer() {
        final FragmentManager fm = getSupportFragmentManager();
        SetTimerDialogFragment fragment = new SetTimerDialogFragment();
        fragment.show(fm, "Timer Dialog");
    }

    @OnClick(R.id.ll_shuffle_n_repeat)
    void onShuffleNRepeatClick() {
        showMorePopup(llShuffleNrepeat, true);
    }

    @Override
    public void onShuffleModeChanged() {
        DebugLog.logd("onShuffleModeChanged");
        ivOrderOfPlay.setImageResource(MusicPlayer.getShuffleModeIcon());
    }

    /**
     * Tapping the song already playing (same cursorId) opens or returns to the player; any other
     * tap restarts playback of this queue from pos. getCurrentSong must be non-null here.
     */
    @Override
    public void onSongClicked(Song song, int pos) {
        if (MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
            openNowPlayingOrBack();
        } else {
            MusicPlayer.playSongs(context, songs, pos, false);
        }
    }

    @Override
    public void onSongMoreClicked(View v, Song song, int pos) {
        if (songMorePopup == null)
            songMorePopup = new SongPopupMenu(context, null);
        songMorePopup.showMenu(v, song, pos, new ArrayList<>(songs));
    }

    public void openSongChooser() {
        SongDialogs.showSongChooser(this);
    }

    @Override
    public void onPlaybackServiceConnected() {
        super.onPlaybackServiceConnected();
        // Creates the mini player when the service binds before refreshQueue has done so; this
        // path leaves inPlayerActivity and the focus view untouched.
        if (playerSongView == null) {
            DebugLog.logd("onServiceConnected  init mPlayerSongView");
            playerSongView = new PlayerSongView(context);
            frPlayerControls.addView(playerSongView);
            addListener((PlaybackListener) playerSongView);
        }
    }

    @Override
    public void onPlaybackServiceDisconnected() {
        super.onPlaybackServiceDisconnected();
        if (playerSongView != null) {
            DebugLog.logd("onServiceDisconnected  gone mPlayerSongView");
            playerSongView.setVisibility(View.GONE);
        }
    }

    /**
     * Unbinding only hides the mini player, while disconnection also unregisters its callbacks;
     * neither removes the view nor clears the field.
     */
    @Override
    public void onServiceDisconnected() {
        super.onServiceDisconnected();
        if (playerSongView != null) {
            DebugLog.logd("onServiceDisconnected  gone mPlayerSongView");
            playerSongView.setVisibility(View.GONE);
            removeListener((PlaybackListener) playerSongView);
        }
    }

    /**
     * Any playback update triggers a full refreshQueue, including the duration sum for queues
     * under 500 songs.
     */
    @Override
    public void onMetaChanged() {
        super.onMetaChanged();
        refreshQueue();
    }
}
