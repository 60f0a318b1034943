/*
 * Playback panel shown inside the lock screen. It displays the current song, its progress, the
 * play, shuffle and repeat state, and an empty-queue state, and it forwards button presses to
 * PlaybackController. initView inflates and binds the layout, shows a loading state and registers
 * a playback broadcast receiver. 500 ms after construction the view binds to the playback service,
 * and onServiceConnected fills in the song. Broadcasts then refresh the song, icons or empty
 * state, and a handler polls progress every 250 ms while playing. release, called from
 * LockScreenService.onDestroy, unbinds the views and the service, stops polling and unregisters
 * the receiver.
 */
package com.media.music.ui.lockscreen;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.settings.SettingsPrefs;
import com.media.music.data.models.Song;
import com.media.music.R;
import app.player.MusicPlayer;
import com.media.music.ui.base.view.BaseMusicView;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.player.fragments.playing.PlayingAdapter;
import com.media.music.ui.settings.AlphabetSettings;
import app.media.MusicActions;
import com.utility.DebugLog;

public class LockScreenView extends BaseMusicView implements ServiceConnection {
    @BindView(R.id.ll_control_music)
    LinearLayout llControlMusic;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.msg_no_song)
    TextView msgNoSong;

    @BindView(R.id.fr_lock_screen)
    FrameLayout frLockScreen;
    @BindView(R.id.pb_playing_song)
    ProgressBar pbPlayingSong;
    @BindView(R.id.tv_song_title)
    TextView tvSongTitle;
    @BindView(R.id.tv_author)
    TextView tvSongArtist;
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.startTime)
    TextView tvPosition;
    @BindView(R.id.endTime)
    TextView tvDuration;
    @BindView(R.id.iv_shuffle)
    AppCompatImageView ivShuffle;
    @BindView(R.id.iv_repeat)
    AppCompatImageView ivRepeat;
    @BindView(R.id.iv_play)
    AppCompatImageView ivPlay;

    @BindView(R.id.sb_volume)
    SeekBar sbVolume;

    @BindView(R.id.rv_list_song)
    RecyclerView rvListSong;
    @BindView(R.id.tvMessage)
    TextView tvMessage;

    /**
     * Set by refreshSongInfo from the last played song; it is the denominator for the progress
     * bar.
     */
    private long songDuration;
    private Song currentSong;
    private Unbinder unbinder;
    private PlayingAdapter playingAdapter;
    private MusicPlayer.ServiceBinding playbackConnection;

    private Context appContext;
    private View rootView;
    /**
     * Guards registerPlaybackReceiver and release, so the receiver is registered and unregistered
     * at most once each.
     */
    private boolean receiverRegistered;

    private PlaybackReceiver playbackReceiver;
    private UnlockListener serviceListener;

    private Handler progressHandler = new Handler();
    private Handler messageHandler = new Handler();
    /**
     * Reads the position from PlaybackController and shows the default text below one second. It
     * sets the bar from position and songDuration, and reschedules itself every 250 ms only while
     * playing. Once paused it stops until startProgressUpdates runs again, which refreshSongInfo
     * does on each play-state broadcast.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            final int position = MusicPlayer.getSongProgressMillis();
            if (position < 1000) {
                tvPosition.setText(R.string.default_position);
            } else {
                tvPosition.setText(MusicActions.formatTime(position));
            }
            pbPlayingSong.setProgress(MusicActions.percentOf(
                    position, songDuration));
            if (MusicPlayer.isPlaying()) {
                progressHandler.postDelayed(this, 250);
            }
        }
    };

    public LockScreenView(Context context, UnlockListener serviceListener) {
        super(context);
        this.serviceListener = serviceListener;
        // The view is its own ServiceConnection, so once binding completes, onServiceConnected
        // runs refreshSongInfo.
        progressHandler.postDelayed(() -> {
            playbackConnection = MusicPlayer.bindService(context, this);
        }, 500);
    }

    private void refreshSongInfo() {
        try {
            // The song shown comes from the last played song in AppSettings. The views are filled
            // only when they are bound (unbinder set) and the controller's queue is non-empty.
            currentSong = SettingsPrefs.getLastPlayedSong(appContext);
            if (currentSong != null && unbinder != null
                    && MusicPlayer.getPlayingQueue() != null
                    && !MusicPlayer.getPlayingQueue().isEmpty()) {

                songDuration = currentSong.duration;
                tvSongTitle.setText(currentSong.title);
                tvSongTitle.setSelected(true);
                tvSongArtist.setText(currentSong.artistName);
                tvDuration.setText(MusicActions.formatTime(songDuration));

                // With getCphoto, the cover is loaded from a path built from cursor id, song id
                // and photo name. Otherwise artwork comes from the song's data path. Both loads
                // are given the default song image.
                if (currentSong.getCphoto()) {
                    MusicActions.loadFileImage(appContext,
                            MusicActions.getCoverPathOrDefault(currentSong.getCursorId(), currentSong.getId(), currentSong.getPhotoName()),
                            R.drawable.ic_img_song_default, ivCover);
                } else {
                    MusicActions.loadThumbnail(appContext, currentSong.data, R.drawable.ic_img_song_default, ivCover, currentSong.dateModified);
                }

                if (playingAdapter != null) {
                    playingAdapter.notifyDataSetChanged();
                }

                // Polling restarts and the controls replace the spinner and the no-song message
                // only after a song has been shown.
                updatePlayIcon();
                startProgressUpdates();
                progressBar.setVisibility(View.GONE);
                msgNoSong.setVisibility(View.GONE);
                llControlMusic.setVisibility(View.VISIBLE);
            }
            // The queue is checked separately, so an empty queue replaces the loading state even
            // when no song was shown. Exceptions are caught and printed so they do not escape into
            // the broadcast or service callback.
            if (MusicPlayer.isQueueEmpty()) {
                updateEmptyState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateRepeatIcon() {
        int resId = MusicPlayer.getRepeatModeIcon();
        ivRepeat.setImageResource(resId);
    }

    private void updateShuffleIcon() {
        int resId = MusicPlayer.getShuffleModeIcon();
        ivShuffle.setImageResource(resId);
    }

    private void updatePlayIcon() {
        if (MusicPlayer.isPlaying()) {
            ivPlay.setImageResource(R.drawable.pause);
        } else {
            ivPlay.setImageResource(R.drawable.play);
        }
        updateShuffleIcon();
        updateRepeatIcon();
    }

    /**
     * Resets the playing bar to 0 of 100 and shows only the spinner. It then tries refreshSongInfo
     * right away, which replaces the spinner if a song and a queue are available.
     */
    public void showLoading() {
        DebugLog.loge("");
        progressBar.setVisibility(VISIBLE);
        msgNoSong.setVisibility(GONE);
        llControlMusic.setVisibility(GONE);

        pbPlayingSong.setProgress(0);
        pbPlayingSong.setMax(100);

        refreshSongInfo();

    }

    @Override
    public void initView() {
        // appContext is set here and is used by refreshSongInfo, the receiver and the unlock
        // action, so initView must run before them.
        AlphabetSettings.wrapContext((appContext = getContext()));
        rootView = LayoutInflater.from(appContext).inflate(R.layout.view_lock_screen, null, false);
        // unbinder becomes non-null here; refreshSongInfo and updateEmptyState use it to tell
        // whether the bound views exist.
        unbinder = ButterKnife.bind(this, rootView);
        addView(rootView);

        showLoading();

        registerPlaybackReceiver();
    }

    public void registerPlaybackReceiver() {
        if (!receiverRegistered) {
            playbackReceiver = new PlaybackReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(".playstatechanged");
            filter.addAction(".shufflemodechanged");
            filter.addAction(".repeatmodechanged");
            filter.addAction(".metachanged");
            filter.addAction(".queuechanged");
            filter.addAction(".queuechangedempty");
            filter.addAction(".mediastorechanged");
            filter.addAction(".playingchangedpos");
            // The service sends a song change together with a state or queue change under one name.
            filter.addAction(".metanplaystatechanged");
            filter.addAction(".metanqueuechanged");
            filter.addAction(".metaplstqueuechged");
            appContext.registerReceiver(playbackReceiver, filter);
            receiverRegistered = true;
        }
    }

    public void startProgressUpdates() {
        if (progressHandler == null) {
            progressHandler = new Handler();
        }
        // Removing the updater first keeps at most one pending, so repeated calls do not start
        // parallel polling loops.
        progressHandler.removeCallbacks(progressUpdater);
        progressHandler.postDelayed(progressUpdater, 250);
    }

    @Override
    public void release() {
        // Order: unbind views, unbind the service, stop polling and any pending bind, then
        // unregister the receiver.
        super.release();

        if (unbinder != null) {
            unbinder.unbind();
        }
        MusicPlayer.releaseBinding(playbackConnection);
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }

        if (receiverRegistered) {
            appContext.unregisterReceiver(playbackReceiver);
            receiverRegistered = false;
        }
    }

    @OnClick(R.id.iv_play)
    void onPlay() {
        // Toggles between pause and resume based on the controller's current state.
        if (MusicPlayer.isPlaying()) {
            MusicPlayer.pausePlayer();
        } else {
            MusicPlayer.resumePlaying();
        }
    }

    @OnClick(R.id.iv_next)
    void onPlayNextSong() {
        // At the last song with repeat mode 0 or 3, the view shows a last-song message for 4
        // seconds instead of skipping. Other repeat modes go on to playNextSong.
        if (MusicPlayer.isLastSong()) {
            if (MusicPlayer.getRepeatMode() == 3
                    || MusicPlayer.getRepeatMode() == 0) {
                // Clearing pending hides first means a second tap restarts the 4-second timer
                // instead of being hidden early by the earlier one.
                messageHandler.removeCallbacksAndMessages(null);
                tvMessage.setText(R.string.msg_last_song);
                tvMessage.setVisibility(VISIBLE);
                messageHandler.postDelayed(() -> {
                    // Unbinder.unbind sets bound fields to null, so a hide that fires after
                    // release checks tvMessage first.
                    if (tvMessage != null) {
                        tvMessage.setVisibility(View.INVISIBLE);
                    }
                }, 4000);
                return;
            }
        }
        MusicPlayer.playNextSong();
    }

    @OnClick(R.id.iv_prev)
    void onPlayPrevSong() {
        // Same rule as next, at the first song, with a 2-second message.
        if (MusicPlayer.isFirstSong()) {
            if (MusicPlayer.getRepeatMode() == 3
                    || MusicPlayer.getRepeatMode() == 0) {
                messageHandler.removeCallbacksAndMessages(null);
                tvMessage.setText(R.string.msg_first_song);
                tvMessage.setVisibility(VISIBLE);
                messageHandler.postDelayed(() -> {
                    if (tvMessage != null) {
                        tvMessage.setVisibility(View.INVISIBLE);
                    }
                }, 2000);
                return;
            }
        }
        MusicPlayer.playPreviousSong();
    }

    @Override
    public void onServiceConnected(ComponentName arg0, IBinder binder) {
        refreshSongInfo();
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        // Only polling stops here; the receiver stays registered until release.
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressUpdater);
        }
    }

    @OnClick(R.id.iv_repeat)
    void onSetRepeatMode() {
        MusicPlayer.cycleRepeatMode();
    }

    @OnClick(R.id.iv_shuffle)
    void onSetShuffleMode() {
        MusicPlayer.toggleShuffleMode();
    }

    @OnClick(R.id.fr_lock_screen)
    void onUnlockAndOpenApp() {
        // The listener (LockScreenService) stops itself. After 250 ms the main activity starts;
        // NEW_TASK is required because appContext comes from the service rather than an Activity,
        // and SINGLE_TOP reuses an instance already on top.
        if (serviceListener != null) {
            serviceListener.onUnlock();
        }
        new Handler().postDelayed(() -> {
            Intent intentMain = new Intent(appContext, MainActivity.class);
            intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentMain.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            appContext.startActivity(intentMain);

        }, 250);
    }

    // Updates the lock screen when playback state changes
    private class PlaybackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A null action would throw in the string switch. Each action is turned into an index
            // so one switch dispatches. mediastorechanged gets index 5 and, like unmatched actions
            // left at -1, leads to no update.
            int index = -1;
            switch (action) {
                case ".metachanged":
                case ".metanplaystatechanged":
                case ".metanqueuechanged":
                case ".metaplstqueuechged":
                    index = 0;
                    break;
                case ".queuechanged":
                case ".queuechangedempty":
                    index = 1;
                    break;
                case ".playstatechanged":
                    index = 2;
                    break;
                case ".repeatmodechanged":
                    index = 3;
                    break;
                case ".shufflemodechanged":
                    index = 4;
                    break;
                case ".mediastorechanged":
                    index = 5;
                    break;
            }

            switch (index) {
                case 0:
                    refreshSongInfo();
                    break;
                case 1:
                    refreshSongInfo();
                    // Queue changes also update the empty state, since the queue may have become
                    // empty or non-empty.
                    updateEmptyState();
                    break;
                case 2:
                    refreshSongInfo();
                    break;
                case 3:
                    updateRepeatIcon();
                    break;
                case 4:
                    updateShuffleIcon();
                    break;
            }
        }
    }

    public void updateEmptyState() {
        // Returns until views are bound. Hides the spinner, then shows either the no-song message
        // or the controls, depending on whether the controller's queue is null or empty.
        if (unbinder == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        if (MusicPlayer.getPlayingQueue() == null
                || MusicPlayer.getPlayingQueue().isEmpty()) {
            msgNoSong.setVisibility(View.VISIBLE);
            llControlMusic.setVisibility(View.GONE);
        } else {
            msgNoSong.setVisibility(View.GONE);
            llControlMusic.setVisibility(View.VISIBLE);
        }
    }
}
