/*
 * Shows the playback queue on the player screen and keeps it in step with PlaybackController,
 * which holds the real queue. Each PlaybackCallback event that the host PlayerActivity delivers
 * leads back to refreshQueue. That method copies the controller's queue into queueSongs, then
 * updates the list, the song count with its total duration, the title, the shuffle and repeat
 * icons and the sleep-timer label. The fragment must be hosted by a player activity (a BaseMusicActivity), because it casts
 * its context to add itself as a callback in onViewCreated and to remove itself in onDestroyView.
 * Popup menus let the user save the queue as a new playlist through the DAO helper, add more
 * songs, or clear the queue.
 */
package com.media.music.ui.player.fragments.playing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.media.music.core.AppComponent;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import app.popup.SongPopupMenu;
import com.media.music.R;
import app.player.MusicPlayer;
import app.playback.PlaybackListener;
import com.media.music.ui.base.BaseFragment;
import com.media.music.ui.main.PlayerSongView;
import app.ui.screens.BaseMusicActivity;
import com.media.music.ui.player.PlayingQueueAdapter;
import com.media.music.ui.player.SetTimerDialogFragment;
import com.media.music.ui.playlist.addsong.PlaylistAddBrowseOptActivity;
import com.media.music.ui.songs.SongDialogs;
import com.media.music.ui.songs.SelectionListener;
import com.media.music.ui.songs.ItemTouchCallback;
import app.theme.Theme;
import app.theme.ThemeManager;
import app.media.SortPopupHelper;
import app.media.ScreenUtils;
import app.media.MusicActions;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayingListFragment extends BaseFragment
        implements PlaybackListener, SelectionListener {

    /**
     * The Queue
     */
    private List<Song> queueSongs = new ArrayList<>();

    @BindView(R.id.rv_playing_songs)
    RecyclerView rvPlayingSongs;

    /**
     * Created by the first refreshQueue over the queueSongs instance. That list is cleared and
     * refilled in place rather than replaced, so the adapter always reads the current snapshot.
     */
    private PlayingQueueAdapter queueAdapter;

    @BindView(R.id.tv_queue_size)
    TextView tv_queue_size;
    @BindView(R.id.tv_queue_title_t)
    TextView tv_queue_title_t;
    @BindView(R.id.iv_order_of_play)
    ImageView ivOrderOfPlay;

    @BindView(R.id.iv_repeat_n_stop)
    ImageView ivRepeatNStop;
    @BindView(R.id.ll_no_song)
    View ll_no_song;

    @BindView(R.id.tv_time_end)
    TextView tvTimer;
    @BindView(R.id.fr_player_controls)
    FrameLayout frPlayerControls;

    @BindView(R.id.ll_content)
    ViewGroup layoutContent;
    @BindView(R.id.ll_ads_container)
    ViewGroup llAdsContainer;
    @BindView(com.media.music.R.id.container)
    ViewGroup mainContainer;

    @BindView(R.id.iv_play_queue_more)
    View ivQueueMore;
    @BindView(R.id.ll_shuffle_n_repeat)
    View llShuffleNrepeat;
    @BindView(R.id.iv_player_back)
    View viewBack;

    @BindView(R.id.ib_player_timer)
    ImageButton ibPlayerTimer;

    /**
     * Holds the last popup shown. showQueueMenu dismisses it before opening another, and each menu
     * item dismisses it before acting.
     */
    private PopupWindow popupWindow;
    private SongPopupMenu songMenu;
    /**
     * Mini player control, created by the first refreshQueue of each view and added to frPlayerControls.
     * It is hidden in landscape and registered as a playback callback in its own right.
     */
    private PlayerSongView playerSongView;

    private GreenDAOHelper daoHelper;

    private Unbinder unbinder;
    /**
     * Captured in onCreate and used for the rest of the lifecycle. Several methods cast it to
     * BaseMusicActivity or Activity, so the host must be a player activity.
     */
    private Context context;

    @OnClick(R.id.iv_add_songs)
    void onAddSongsClicked() {
        openAddSongs();
    }

    /**
     * Used by both the add-songs button and the queue popup menu. The browser is opened with a
     * PLAYING_QUEUE extra of 1.
     */
    private void openAddSongs() {
        Intent intent = new Intent(context, PlaylistAddBrowseOptActivity.class);
        intent.putExtra("PLAYING_QUEUE", 1);
        context.startActivity(intent);
    }

    /**
     * Only the controller is cleared here. queueSongs and the list stay as they are until
     * refreshQueue runs again.
     */
    private void clearQueue() {
        MusicPlayer.clear();
    }

    /**
     * The argument bundle is empty and nothing in this class reads it.
     */
    public static PlayingListFragment newInstance() {

        Bundle args = new Bundle();
        PlayingListFragment fragment = new PlayingListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** Told by PlayerActivityNew when the queue page is shown or hidden; shown, it re-reads the queue. */
    public void setPageVisible(boolean visible) {
        if (visible && unbinder != null) {
            refreshQueue();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The null check covers a configuration change that arrives before the first refreshQueue
        // has created the mini player. The mini player is hidden in landscape and shown in
        // portrait.
        if (playerSongView != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                playerSongView.setVisibility(View.GONE);
            } else {
                playerSongView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_playing_queue, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views. EventBus registration
        // here is matched by the unregister in onDestroyView, so FOCUS_CURRENT_SONG events arrive
        // only while the view exists.
        unbinder = ButterKnife.bind(PlayingListFragment.this, rootView);
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            // Views are released first. The fragment is then removed as a playback callback and
            // unregistered from EventBus, so no later event touches the unbound fields.
            unbinder.unbind();
        }
        ((BaseMusicActivity) context).removeListener(this);
        EventBus.getDefault().unregister(PlayingListFragment.this);
        if (playerSongView != null) {
            ((BaseMusicActivity) context).removeListener(playerSongView);
            playerSongView = null;
        }
        queueAdapter = null;
    }

    @OnClick(R.id.iv_player_back)
    void onbackclicked() {
        getHostActivity().onBackPressed();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((BaseMusicActivity) context).addListener(this);
        // The shared AppComponent is initialised on demand before its DAO helper is taken.
        // Playlist lookups and saves depend on that helper.
        final AppComponent appComponent = AppComponent.getInstance();
        if (!appComponent.isInitialized()) {
            appComponent.init(context);
        }
        daoHelper = appComponent.getDaoHelper();
        // Fills the list on first display. Later refreshes come from playback callbacks.
        refreshQueue();


        //Keep the current song in view when the list height changes
        rvPlayingSongs.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // Absolute change of the list's bottom edge. For example, bottom moving from 1200
                // to 1100 gives 100, which lies inside the 51 to 199 window and re-positions the
                // playing song. Changes of 30 or 400 are ignored.
                int oldH = oldBottom - bottom;
                if (oldH < 0)
                    oldH = -oldH;
                if (oldH > 50 && oldH < 200) {
                    int pos = MusicPlayer.getPlayingPosition();
                    // Only positions above 0 are moved, so the first song and negative values are
                    // left alone.
                    if (pos > 0) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) rvPlayingSongs.getLayoutManager();
                        layoutManager.scrollToPositionWithOffset(pos, 0);
                    }
                }
            }
        });

        // The back button shows only outside portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            viewBack.setVisibility(View.GONE);
        } else {
            viewBack.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == EventType.FOCUS_CURRENT_SONG) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) rvPlayingSongs.getLayoutManager();
            //Scroll to top current song
            int pos = MusicPlayer.getPlayingPosition();
            // Unlike refreshQueue, position 0 is accepted here. The move happens only when one of
            // the two layout-manager checks against pos + 1 and pos - 1 holds.
            if (pos >= 0 && (layoutManager.findLastVisibleItemPosition() < (pos + 1) || layoutManager.findFirstVisibleItemPosition() > (pos - 1)))
                layoutManager.scrollToPositionWithOffset(pos, 0);
        }
    }

    @OnClick(R.id.iv_play_queue_more)
    void onMoreQueueClick() {
        // Opens the menu with save, add and clear items.
        showQueueMenu(ivQueueMore, false);
    }

    @OnClick({R.id.ib_player_timer, R.id.tv_time_end})
    void onSetTimer() {
        SetTimerDialogFragment dialogFragment = new SetTimerDialogFragment();
        // Both the timer button and the remaining-time text open this dialog. The timer label
        // itself is updated by updateTimerView during the next refreshQueue.
        dialogFragment.show(getHostActivity().getSupportFragmentManager(), "Timer Dialog");
    }

    @OnClick(R.id.ll_shuffle_n_repeat)
    void onShuffleNRepeatClick() {
        // Opens the shuffle-and-repeat layout. No item listeners are attached to it in
        // showQueueMenu.
        showQueueMenu(llShuffleNrepeat, true);
    }

    /**
     * refresh queue after changed
     */
    private void refreshQueue() {
        // Refilled in place because the adapter holds this exact list instance.
        queueSongs.clear();
        queueSongs.addAll(MusicPlayer.getPlayingQueue());

        // The first call for each view builds the adapter, layout manager and touch helper. Later calls keep
        // them and take the else branch.
        if (queueAdapter == null) {
            queueAdapter = new PlayingQueueAdapter(context, queueSongs, this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            rvPlayingSongs.setLayoutManager(layoutManager);
            rvPlayingSongs.setAdapter(queueAdapter);
            // The touch helper is given to the adapter and also attached to the RecyclerView, so
            // list items respond to ItemTouchCallback gestures.
            ItemTouchCallback ItemTouchCallback = new ItemTouchCallback(queueAdapter);
            ItemTouchHelper touchHelper = new ItemTouchHelper(ItemTouchCallback);
            queueAdapter.setTouchHelper(touchHelper);
            touchHelper.attachToRecyclerView(rvPlayingSongs);
        } else {
            queueAdapter.notifyDataSetChanged();
        }
        //Scroll to top current song
        LinearLayoutManager layoutManager = (LinearLayoutManager) rvPlayingSongs.getLayoutManager();
        int pos = MusicPlayer.getPlayingPosition();
        // Position 0 is excluded here, so a queue that is playing its first song keeps its current
        // scroll.
        if (pos > 0 && (layoutManager.findLastVisibleItemPosition() < (pos + 1) || layoutManager.findFirstVisibleItemPosition() > (pos - 1)))
            layoutManager.scrollToPositionWithOffset(pos, 0);

        // An empty queue shows the placeholder in place of the list.
        if (queueSongs.size() == 0) {
            ll_no_song.setVisibility(View.VISIBLE);
            rvPlayingSongs.setVisibility(View.GONE);
        } else {
            if (!rvPlayingSongs.isShown()) {
                rvPlayingSongs.setVisibility(View.VISIBLE);
            }
            ll_no_song.setVisibility(View.GONE);
        }

        String s;
        // Zero or one song uses the singular label. For example, 3 songs read "3 " followed by the
        // tab_song_title text.
        if (queueSongs.size() <= 1)
            s = context.getString(R.string.song);
        else
            s = context.getString(R.string.tab_song_title);

        String size = queueSongs.size() + " " + s;
        long millis = System.currentTimeMillis();
        // The total duration is added only for queues under 500 songs; larger queues show the
        // count alone. Songs whose duration equals 9999999 are skipped, so durations of 180000,
        // 9999999 and 120000 sum to 300000 before formatting.
        if (queueSongs.size() < 500) {
            long totalTime = 0;
            for (Song song : queueSongs) {
                if (song.duration != 9999999L)
                    totalTime += song.duration;
            }
            size += " [" + MusicActions.formatDuration(totalTime) + "]";
        }
        // Logs how long building the count and duration text took.
        Log.d("PlayQueueActivity", " total time comsume ms: " + (System.currentTimeMillis() - millis));

        tv_queue_size.setText(size);

        updateQueueTitle();

        ivOrderOfPlay.setImageResource(MusicPlayer.getShuffleIconRes());
        ivRepeatNStop.setImageResource(MusicPlayer.getRepeatIconRes());

        // Built only on the first refresh of each view. Registering the mini player with the activity lets it
        // receive playback events itself.
        if (playerSongView == null) {
            DebugLog.logd("onServiceConnected  init mPlayerSongView");
            playerSongView = new PlayerSongView(context);
            playerSongView.inPlayerActivity = true;
            frPlayerControls.addView(playerSongView);
            playerSongView.showFocusView();
            ((BaseMusicActivity) context).addListener(playerSongView);
        }

        // Always true after the block above. It re-applies the orientation rule on every refresh.
        if (playerSongView != null) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                playerSongView.setVisibility(View.GONE);
            } else {
                playerSongView.setVisibility(View.VISIBLE);
            }
        }

        updateTimerView();

    }

    /**
     * Appends the shuffle or no-shuffle label in parentheses, based on the controller's current
     * mode.
     */
    private void updateQueueTitle() {
        String title = getString(R.string.queue_txt);

        if (MusicPlayer.isShuffleOn()) {
            title += " (" + getString(R.string.queue_did_shuffle_txt) + ")";
        } else
            title += " (" + getString(R.string.queue_no_shuffle_txt) + ")";
        tv_queue_title_t.setText(title);
    }

    private void updateTimerView() {
        // A positive remaining time switches to the enabled icon and shows the formatted time.
        // Zero or less restores the disabled icon and hides the text.
        if (MusicPlayer.getSleepTimerRemaining() > 0) {
            ibPlayerTimer.setImageResource(R.drawable.ictimestopmusicena);
            tvTimer.setVisibility(View.VISIBLE);
            tvTimer.setText(ScreenUtils.formatTime(MusicPlayer.getSleepTimerRemaining()));
        } else {
            ibPlayerTimer.setImageResource(R.drawable.ictimestopmusicdis);
            tvTimer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onQueueStarted() {
        // After the refresh, the event is forwarded to the mini player, which is then hidden again
        // in landscape.
        refreshQueue();
        playerSongView.onPlayingMetaChanged();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            playerSongView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onQueueChanged() {
        refreshQueue();
        if (playerSongView != null) {
            DebugLog.logd("onQueueChanged  visiable mPlayerSongView");
            // In portrait the mini player is shown only for a non-empty queue. In landscape its
            // visibility is left to refreshQueue.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (queueSongs != null && !queueSongs.isEmpty()) {
                    playerSongView.setVisibility(View.VISIBLE);
                    playerSongView.onQueueChanged();
                } else {
                    playerSongView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onPlayingMetaChanged() {
        refreshQueue();
        playerSongView.onPlayingMetaChanged();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            playerSongView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onQueueEmptied() {
        refreshQueue();
        // Shows the emptied list, then hides the mini player.
        if (playerSongView != null) {
            DebugLog.logd("onQueueChangedEmpty  gone mPlayerSongView");
            playerSongView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onQueueUpdated() {
        // This event, like the reset and swap events below, needs only a full refresh.
        refreshQueue();
    }

    @Override
    public void onQueueReset() {
        refreshQueue();
    }

    @Override
    public void onQueueSwapped() {
        refreshQueue();
    }

    @Override
    public void onShuffleModeChanged() {
        DebugLog.logd("onShuffleModeChanged");
        // refreshQueue sets the same icon again and also updates the title's shuffle label and the
        // list order.
        ivOrderOfPlay.setImageResource(MusicPlayer.getShuffleIconRes());
        refreshQueue();
    }

    @Override
    public void onRepeatModeChanged() {
        DebugLog.logd("onRepeatModeChanged");
        // Only the icon changes; the queue list is not refreshed.
        ivRepeatNStop.setImageResource(MusicPlayer.getRepeatIconRes());
    }

    @Override
    public void onPlayingPosInOriQueueChanged() {
        // Forwarded to the mini player without refreshing the list, then hidden in landscape.
        playerSongView.onPlayingPosInOriQueueChanged();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            playerSongView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks a playlist up by name, so the save dialog can reject names that are already taken.
     */
    private boolean playlistExists(String name) {
        Playlist exist = daoHelper.getPlaylistByName(name);
        return exist != null;
    }

    /**
     * New playlists use manual sort in ascending order, with the created and modified times set to
     * now. Songs are attached afterwards by saveQueueAsPlaylist.
     */
    private void createPlaylist(String name) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(name);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        playlist.setSortType(SongSort.MANUAL.getType());
        playlist.setIsSortAsc(1);
        daoHelper.savePlayList(playlist);
    }

    void showSavePlaylistDialog() {
        final com.afollestad.materialdialogs.MaterialDialog.Builder dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(context);
        dialog.content(R.string.save_q_as);
        dialog.cancelable(false);
        dialog.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        // The input callback does nothing; the save button reads the text field directly.
        dialog.input(getString(R.string.add_new_playlist_hint), "", (inputDialog, input) -> {
        });

        dialog.negativeText(R.string.msg_cancel);
        dialog.onNegative((materialDialog, which) -> {
            // The keyboard is hidden before the dialog closes.
            UtilsLib.hideKeyboard(context, materialDialog.getInputEditText());
            materialDialog.dismiss();
        });

        dialog.positiveText(R.string.file_save_button_save);
        dialog.autoDismiss(false);

        // The name is trimmed. An empty or existing name shows a message and leaves the dialog
        // open. Otherwise the playlist must be created first, because saveQueueAsPlaylist finds it
        // again by that name to attach the songs.
        dialog.onPositive((materialDialog, which) -> {
            String playlistName = materialDialog.getInputEditText().getText().toString().trim();
            if (playlistName.isEmpty()) {
                MusicActions.showMessage(context,
                        R.string.msg_playlist_name_empty, "plfempty1");
                return;
            }
            if (playlistExists(playlistName)) {
                MusicActions.showMessage(context,
                        R.string.msg_playlist_name_exist, "plfexist1");
                return;
            }
            createPlaylist(playlistName);
            saveQueueAsPlaylist(queueSongs, playlistName);
            materialDialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Nothing happens here when the list is cleared.
     */
    @Override
    public void onListCleared() {
    }

    public void showSongsPicker() {
        SongDialogs.showSongPicker(PlayingListFragment.this);
    }

    @Override
    public void onSongClicked(Song song, int index) {
        // Plays by queue index; the song argument is not used.
        MusicPlayer.play(index);
    }

    @Override
    public void onSongRemoved(int songId) {

    }

    @Override
    public void onSongMoreClicked(View anchor, Song song, int index) {
        // The menu helper is created on first use and reused afterwards.
        if (songMenu == null) {
            songMenu = new SongPopupMenu(context, null);
        }
        songMenu.show(anchor, song, index);
    }

    /**
     * Places the popup below the anchor when the anchor is near the top of the screen, and above
     * it otherwise. It is offset half the anchor's width from the right edge, or from the left
     * edge in right-to-left layouts.
     */
    private void showPopupAt(View anchorView, View popupView) {
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        //calc popup location
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        Rect anchorRect =
                new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1]
                        + anchorView.getHeight());
        //menu height is not known yet, estimate it from four items
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The popup is not measured before it is shown, so four times the one-item height stands
        // in for its size.
        int roughH = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 4;
        int offX = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
        int rtlG = MusicActions.isRtl(context) ? Gravity.LEFT : Gravity.RIGHT;
        // Example: an anchor 48 px high at top 100 with roughH 400 gives 100 < 448, so the popup
        // opens below with its top at 148 minus offX. An anchor at top 1500 opens above, its
        // bottom sitting heightPixels - 1500 - offX up from the screen bottom.
        if (anchorRect.top < anchorView.getHeight() + roughH) {
            popupWindow.showAtLocation(anchorView, rtlG | Gravity.TOP,
                    anchorView.getWidth() / 2, anchorRect.bottom - offX);
        } else {
            popupWindow.showAtLocation(anchorView, rtlG | Gravity.BOTTOM,
                    anchorView.getWidth() / 2, displayMetrics.heightPixels - anchorRect.top - offX);
        }
    }

    private void showQueueMenu(View anchorView, boolean isShuffleRepeat) {
        // The earlier popup is dismissed before the field is replaced.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        int popMenuId = isShuffleRepeat ? R.layout.popup_queue_suffle_repeat :
                R.layout.popup_play_queue_more;
        View popupView =
                LayoutInflater.from(context).inflate(popMenuId, null);

        // The popup is shown first; theming and listeners are then applied to the same view.
        showPopupAt(anchorView, popupView);

        //Background layout
        Object theme = ThemeManager.getInstance().getCurrentTheme();
        Theme currentTheme;
        // Falls back to the default theme when the current one is not a ColorTheme.
        if (theme instanceof Theme) {
            currentTheme = (Theme) theme;
        } else {
            currentTheme = ThemeManager.getDefaultTheme();
        }

        popupView.findViewById(com.media.music.R.id.container).setBackgroundResource(currentTheme.background);

        // Only the queue menu gets item listeners. Each one dismisses the popup before acting.
        if (!isShuffleRepeat) {
            popupView.findViewById(R.id.ll_save_play_queue_as).setOnClickListener(v -> {
                popupWindow.dismiss();
                showSavePlaylistDialog();
            });
            popupView.findViewById(R.id.ll_add_more_song_to_queue).setOnClickListener(v -> {
                popupWindow.dismiss();
                openAddSongs();

            });
            popupView.findViewById(R.id.ll_clear_queue).setOnClickListener(v -> {
                popupWindow.dismiss();
                clearQueue();

            });
        }

        SortPopupHelper.showPopupWindow(popupWindow, popupView);
    }

    private void saveQueueAsPlaylist(List<Song> songs, String playlistName) {
        // Does nothing for a null name, a null or empty song list, or a name with no saved
        // playlist.
        if (playlistName != null && songs != null && !songs.isEmpty()) {
            final List<JoinSongWithPlayList> list = new ArrayList<>();
            Playlist playlist = daoHelper.getPlaylistByName(playlistName);
            if (playlist != null) {
                int idx = 0;
                // Each song becomes a join row holding the playlist id, the song id and its queue
                // index, so the third song gets pos 2 and the playlist keeps queue order. All rows
                // are saved in one call, and success is reported only after that.
                for (Song song : songs) {
                    JoinSongWithPlayList join = new JoinSongWithPlayList();
                    join.setPlaylistId(playlist.getId());
                    join.setSongId(song.getId());
                    join.setPos(idx);
                    list.add(join);
                    idx++;
                }
                if (list.size() > 0) {
                    daoHelper.saveJoins(list);
                    MusicActions.showMessage(context,
                            R.string.save_playing_queue_msg_success, "plfsaveok");
                }
            }
        }
    }

}
