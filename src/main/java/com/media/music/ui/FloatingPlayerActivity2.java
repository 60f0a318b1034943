/*
 * Shows a compact player screen that controls a bound playback service and keeps its own UI in
 * step with that service. onCreate checks the storage or audio permission, then initPlayer reads
 * the launch intent and either gives the bound service a new song or starts and binds it. bindMode
 * and launchedFromService tell the ServiceConnection whether to load that song or to restore an
 * existing session. The service reports back through the Callback methods; callbacks that arrive
 * while the activity is paused set pending flags, and onResume replays them. Elapsed time is
 * polled once a second through a Handler runnable, only while playback runs.
 */
package com.media.music.ui;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import com.media.music.core.AppComponent;

import app.norlalio.NorlaLioBinder;

import app.settings.SettingsPrefs;

import app.theme.ThemeManager;

import com.media.music.utils.AdsUtils;
import app.media.MusicActions;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.media.music.R;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Song;
import com.media.music.pservices.PlaybackParams;
import com.media.music.services.norlalio.NorlaLioService;
import com.media.music.ui.main.MainActivity;

public class FloatingPlayerActivity2 extends AppCompatActivity implements NorlaLioService.Callback {

    /**
     * Static, so every instance of this activity shares it; onCreate clears it and onDestroy sets
     * it.
     */
    private static boolean destroyed;
    private Context context;
    private Song song;
    private Uri songUri = null;
    private GreenDAOHelper daoHelper;
    /**
     * Built with the no-argument Handler constructor on the thread that creates the activity, so
     * the progress runnable runs on the UI thread.
     */
    private Handler uiHandler = new Handler();

    private boolean paused = false;
    /**
     * Set when a play-state callback arrives while paused, or when onPause finds the service
     * playing; onResume then redraws the play button from the service's current state.
     */
    private boolean pendingPlayState = false;
    /**
     * Set by onSongChanged while paused; onResume reloads the song info and clears it.
     */
    private boolean pendingSongRefresh = false;
    /**
     * True when the activity is relaunched from recents or recreated with saved state; it sends
     * onServiceConnected down the rebind path, and handleIntent then also accepts
     * FLOAT_PLAYER_ACTION_SHOW_ACTIVITY.
     */
    private boolean launchedFromService = false;
    boolean stopped = false;

    int adLoadCount = 0;
    private long songDuration;
    private boolean adLoaded = false;
    private boolean destroying = false;

    /**
     * Set when a banner finishes loading while paused; onResume attaches the banner and clears the
     * flag.
     */
    private boolean pendingBannerShow = false;

    // State
    private boolean pendingStart;
    /**
     * 1 means handleIntent started the service and wants the song URI loaded; 2 means reattach to
     * a session that already exists. It is reset to 0 after each connection.
     */
    private int bindMode;

    // ================= UI =================
    @BindView(R.id.iv_background)
    ImageView ivBackground;

    AdView banner;
    @BindView(R.id.ad_bottom_layout)
    LinearLayout llBannerBottom;
    @BindView(R.id.ll_layout)
    View mainScreen;

    @BindView(R.id.play_elapsed_time)
    TextView play_elapsed_time;
    @BindView(R.id.play_play)
    ImageView play_play;
    @BindView(R.id.play_total_time)
    TextView play_total_time;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_artist)
    TextView tvArtist;
    @BindView(R.id.cv_card_image)
    CardView cvImage;
    @BindView(R.id.iv_album_art)
    ImageView ivAlbumArt;
    @BindView(R.id.tv_open_hint)
    TextView tvOpenHint;
    @BindView(R.id.tv_open_hint_explain)
    TextView tvOpenHintExplain;
    @BindView(R.id.play_progress)
    AppCompatSeekBar play_progress;

    @BindView(R.id.progressBar1)
    View progressBar1;




    /**
     * Last displayed position in milliseconds, held at 0 below one second; onOpenHintClick passes
     * it on only when it is positive.
     */
    private int playPosition = 0;


    // ================= UPDATE =================
    private final Runnable progressUpdater = new Runnable() {
        // Each tick returns early while paused or destroyed, otherwise draws the service position
        // and schedules the next tick only while the state says playing, so once playback stops
        // the loop ends until startProgressUpdates runs again.
        @Override
        public void run() {

            if (paused) {
                return;
            }

            if (isDestroyed())
                return;

            // When no service is bound this is a (-1, false) state, so the display shows zero time
            // and the loop stops.
            final PlaybackParams status = getPlaybackState();

            if (paused) {
                return;
            }
            if (isDestroyed())
                return;

            updateProgress(status.getPosition());

            // Reschedule only if playing
            if (status.isPlaying()) {
                uiHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Sends the back press to handleClose, so a playing session brings up the exit dialog instead
     * of just closing.
     */
    private final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            handleClose();
        }
    };

    private boolean navigatingAway = false;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {

            // The cast assumes the service returns a NorlaLioBinder from onBind.
            NorlaLioBinder b = (NorlaLioBinder) binder;


            service = b.getService();

            if (service == null)
                return;

            // BIND MODE 1 = INIT
            if (bindMode == 1 && !launchedFromService) {

                // Fresh start: the spinner stays visible until onSongChanged leads to reloadSong,
                // which hides it.
                progressBar1.setVisibility(View.VISIBLE);
                service.setSongUri(songUri);

                // The callback is registered before requestPlayStateUpdate, so any callback the
                // service makes in reply already targets this activity.
                service.setCallback(FloatingPlayerActivity2.this);
                service.requestPlayStateUpdate();

            }

            // BIND MODE 2 = REBIND EXISTING SESSION
            else if (bindMode == 2 || launchedFromService) {

                // Rebind: if the service has no current song, it is fed the URI or else the last
                // saved path and asked to restorePlayback; otherwise the UI is synced straight
                // from the live session.
                song = service.getCurrentSong();

                if (song == null) {

                    progressBar1.setVisibility(View.VISIBLE);
                    if (songUri != null) {
                        service.setSongUri(songUri);
                    } else {
                        // lastPath is filled only by handleIntent, when the intent carried no data
                        // URI.
                        if (lastPath != null) {
                            service.setSongPath(lastPath);
                        }
                    }

                    service.setCallback(FloatingPlayerActivity2.this);
                    service.restorePlayback();
                } else {
                    updateSongInfo();
                    if (service.isPlaying()) {
                        play_play.setImageResource(R.drawable.ic_pause_item_projector);
                    } else {
                        play_play.setImageResource(R.drawable.ic_play_item_projector);
                    }
                    startProgressUpdates();

                    service.setCallback(FloatingPlayerActivity2.this);
                }
            }

            // Both are reset after every connection, so a later reconnect does not repeat the
            // initial load or restore.
            bindMode = 0;
            launchedFromService = false;
        }


        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Clearing the reference makes the null-checking helpers fall back to their defaults,
            // such as -1 positions and not playing.
            service = null;
        }
    };

    /**
     * Null until onServiceConnected runs and again after disconnect or destroy; most helpers check
     * it before use.
     */
    private NorlaLioService service;

    String lastPath;

    // =============================================================
    // Activity Lifecycle
    // =============================================================

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        try {
            // If the selected theme cannot be read, the exception is swallowed and the default
            // theme stays.
            setTheme(ThemeManager.getInstance().getSelectedStyle().labelRes);
        } catch (Exception e) {
        }
        destroyed = false;

        // Below API 35 the layout is drawn behind a transparent status bar using flags; on API 35
        // and later applyWindowInsets pads the root view instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );

            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }


        setContentView(R.layout.activity_floating_player2);

        context = this;

        int f = getIntent().getFlags();
        // Relaunch from history or recreation after a state save means a service session may
        // already exist, so the activity takes the rebind path instead of starting a new song.
        if ((f & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0 || savedInstanceState != null) {
            launchedFromService = true;
        } else {
            launchedFromService = false;
        }

        // Binding must come after setContentView, and before applyWindowInsets and the permission
        // flow, both of which use the bound views.
        ButterKnife.bind(this);

        applyWindowInsets();
        navigatingAway = false;
        // initPlayer runs from here only if the permission is already held, otherwise from the
        // permission result.
        requestStoragePermission();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        adLoaded = false;
        destroying = true;

        if (banner != null) {
            banner.destroy();
        }

        // The callback is removed only while it still points at this activity, so a newer
        // instance's registration is left alone.
        if (service != null) {
            service.getCurrentSong();
            if (service.getCallback() == this) {
                service.setCallback(null);
            }
            try {
                // unbindService throws IllegalArgumentException for a connection that was never
                // bound; here that is ignored.
                unbindService(serviceConnection);
            } catch (Exception e) {
            }
            service = null;
        }

        uiHandler.removeCallbacks(progressUpdater);
        super.onDestroy();

        if (uiHandler != null) {
            // Clears every pending message on both handlers after super.onDestroy, including an
            // exit choice posted by onExitDialogConfirm.
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (dialogHandler != null) {
            dialogHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onNewIntent(Intent i) {
        super.onNewIntent(i);
        // Replacing the intent keeps getIntent current; with a bound service, handleIntent hands
        // over the new URI directly.
        setIntent(i);
        handleIntent(i);

    }

    /**
     * Sets navigatingAway so no start path in handleIntent or the start helpers can launch the
     * foreground service during the handoff. It then quits the service, opens MainActivity with
     * the song's cursorId and position, and closes this task. It needs song to be set; the hint is
     * only shown from updateSongInfo with a song present.
     */
    @OnClick(R.id.tv_open_hint)
    void onOpenHintClick() {
        // Prevent starting the foreground service during handoff
        navigatingAway = true;

        // Stop the float player service
        stopPlaybackService();

        // Open MainActivity
        Intent i = new Intent(context, MainActivity.class);
        i.putExtra("CURCOR_SONG_KEY", song.cursorId);

        if (playPosition > 0) {
            i.putExtra("OPEN_WITH_POSITION_SONG_KEY", playPosition);
        }

        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        context.startActivity(i);

        // Exit activity
        finishAffinity();
    }

    @Override
    protected void onPause() {
        if (uiHandler != null) {
            // Stops polling while hidden; if the service is still playing, pendingPlayState makes
            // onResume redraw the button.
            uiHandler.removeCallbacks(progressUpdater);
        }
        paused = true;

        if (isServicePlaying()) {
            pendingPlayState = true;
        }

        super.onPause();
        if (banner != null) {
            banner.pause();
        }
    }


    /**
     * Returns false when unbound or when pause throws; on success the play icon is shown at once
     * rather than waiting for a callback.
     */
    private boolean pauseService() {
        if (service == null) {
            return false;
        }
        try {
            service.pause(true);
            play_play.setImageResource(R.drawable.ic_play_item_projector);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only IllegalStateException counts as a failed resume; any other exception from resume
     * propagates.
     */
    private boolean tryResume() {
        if (service == null) {
            return false;
        }
        try {
            service.resume();
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @OnClick(R.id.play_play)
    void onPlay() {
        if (service == null) {
            return;
        }
        // When not playing, a queued play (pendingStart) is answered with requestPlayStateUpdate;
        // otherwise resume is tried, with requestPlayStateUpdate as the fallback when it fails.
        if (isServicePlaying()) {
            pauseService();
        } else {
            if (pendingStart) {
                pendingStart = false;
                service.requestPlayStateUpdate();
            } else {
                if (!tryResume()) {
                    service.requestPlayStateUpdate();
                }
            }
        }
    }

    @OnClick(R.id.play_close)
    void onPlayClose() {
        handleClose();
    }

    @OnClick(R.id.action_next_10)
    void onPlayaction_next_10() {
        // Seeks relative to the current position, for example 45000 ms + 10000 gives 55000;
        // refreshProgress redraws at once instead of waiting for the next tick. While unbound,
        // seekTo does nothing.
        seekTo(getCurrentPosition() + 10000);
        refreshProgress();
    }

    @OnClick(R.id.action_next_30)
    void onPlayaction_next_30() {
        seekTo(getCurrentPosition() + 30000);
        refreshProgress();
    }

    @OnClick(R.id.action_prev_10)
    void onPlayaction_prev_10() {
        // No clamping happens here: at 5000 ms the target is -5000, and at 5000 ms the 30-second
        // step gives -25000.
        seekTo(getCurrentPosition() - 10000);
        refreshProgress();
    }

    @OnClick(R.id.action_prev_30)
    void onPlayaction_prev_30() {
        seekTo(getCurrentPosition() - 30000);
        refreshProgress();
    }


    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        // 6666 and 6667 are the request codes sent by requestStoragePermission; an empty
        // grantResults array, as after a cancelled request, counts as denied.
        if (requestCode == 6666) {
            onStoragePermissionResult(
                    grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
            );
        } else if (requestCode == 6667) {
            onAudioPermissionResult(
                    grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
            );
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        stopped = false;

        if (banner != null) {
            banner.resume();
        }

        paused = false;

        // Refresh UI if needed
        if (pendingSongRefresh) {
            reloadSong();
            pendingSongRefresh = false;
        }
        if (pendingPlayState) {
            // Uses the service's state at resume time, not the value from the callback that was
            // deferred.
            onPlayStateChanged(isServicePlaying());
            pendingPlayState = false;

        }

        if (pendingBannerShow) {
            if (banner != null) {
                banner.setVisibility(android.view.View.VISIBLE);
                llBannerBottom.setVisibility(android.view.View.VISIBLE);
                AdsUtils.addBanner(this, llBannerBottom, banner);
            }
            pendingBannerShow = false;
        }
    }


    // =============================================================
    // Service callbacks
    // =============================================================

    @Override
    public boolean isPaused() {
        // Lets the service ask whether this screen is currently paused.
        return paused;
    }

    @Override
    public void onPlayQueued() {
        // Set before the gone and paused checks, so the next play tap requests a state update even
        // if this callback changed nothing visible.
        pendingStart = true;
        if (isActivityGone()) {
            return;
        }

        if (paused) {
            pendingPlayState = true;

            return;
        }

        // The play icon stays because playback is only queued, not started.
        play_play.setImageResource(R.drawable.ic_play_item_projector);

        startProgressUpdates();
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        if (isActivityGone()) {
            return;
        }

        if (paused) {
            pendingPlayState = true;
            return;
        }

        // Both branches restart the updates, so the position is redrawn once even when playback
        // stops.
        if (playing) {
            play_play.setImageResource(R.drawable.ic_pause_item_projector);
            startProgressUpdates();
        } else {
            play_play.setImageResource(R.drawable.ic_play_item_projector);
            startProgressUpdates();
        }
    }

    @Override
    public void onPlaybackFinished() {
        // End of playback closes the whole task, not just this screen.
        finishAffinity();
    }

    @Override
    public void onPlaybackError(int code) {
        if (isActivityGone()) {
            return;
        }

        if (paused) {
            return;
        }

        // Reset UI to neutral state
        play_play.setImageResource(R.drawable.ic_play_item_projector);

        // Codes 1 and 3 show the same message under different tag strings; any other code only
        // resets the icon.
        switch (code) {


            case 1:
                MusicActions.showMessage(this, R.string.float_player_failed, "float4");

                break;

            case 2:
                MusicActions.showMessage(this, R.string.song_read_error, "float5");
                break;

            case 3:
                MusicActions.showMessage(this, R.string.float_player_failed, "float6");

                break;
        }
    }

    @Override
    public void onSongChanged() {
        if (isActivityGone()) {
            return;
        }

        if (paused) {
            pendingSongRefresh = true;
            return;
        }

        reloadSong();
    }

    @Override
    public void onServiceStopped() {
        // Stopping from the service side also ends the service here and closes the task.
        stopPlaybackService();
        finishAffinity();
    }

    @Override
    public void onServiceRequestedClose() {
        finish();
    }

    // =============================================================
    // Player UI & helpers
    // =============================================================

    private void reloadSong() {
        // Hides the spinner shown during the initial load or rebind, then redraws from the
        // service's current song.
        if (service != null) {
            song = service.getCurrentSong();
            progressBar1.setVisibility(View.GONE);
            updateSongInfo();
        }
    }

    private void updateSongInfo() {
        if (song != null) {
            // songDuration is cached here because both progress methods compute the bar percentage
            // from it.
            songDuration = song.duration;

            tvTitle.setText(song.title);
            tvTitle.setSelected(true);

            tvArtist.setText(song.artistName);
            String fmt = MusicActions.formatTime(songDuration);
            play_total_time.setText(fmt);

            // The open hint needs a library row id: either the song already has one, or a lookup
            // by file path finds one, which is then copied into song for onOpenHintClick.
            if (song.cursorId > 0) {
                tvOpenHint.setVisibility(View.VISIBLE);
            } else {
                Song songByPath = AppComponent.getInstance().getDaoHelper().getSongByPath(song.data);
                // EMPTY_SONG is compared by reference as the lookup's not-found result.
                if (songByPath != null && songByPath != Song.EMPTY_SONG) {
                    song.cursorId = songByPath.cursorId;
                    tvOpenHint.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Same drawing as updateProgress, but reads the position from the service itself. Anything
     * under 1000 ms, including the -1 returned while unbound, shows the zero text; for example 999
     * gives zero time and playPosition 0.
     */
    private void refreshProgress() {

        int pos = getCurrentPosition();
        String fmt;
        if (pos < 1000) {
            play_elapsed_time.setText(R.string.music_zero_time);
            playPosition = 0;
        } else {
            fmt = MusicActions.formatTime(pos);
            play_elapsed_time.setText(fmt);
            playPosition = pos;
        }
        // Always update seek bar progress
        int progress = MusicActions.getProgressPercent(pos, songDuration);
        play_progress.setProgress(progress);
    }


    private void startProgressUpdates() {
        if (uiHandler == null) {
            uiHandler = new Handler();
        }

        // Removing any queued tick first keeps at most one polling loop running.
        uiHandler.removeCallbacks(progressUpdater);

        PlaybackParams state = getPlaybackState();

        // Update immediately once
        updateProgress(state.getPosition());

        // Only keep updating if playing
        if (state.isPlaying()) {
            uiHandler.postDelayed(progressUpdater, 1000);
        }
    }

    private void updateProgress(int pos) {
        String fmt;
        if (pos < 1000) {
            play_elapsed_time.setText(R.string.music_zero_time);
            playPosition = 0;
        } else {
            fmt = MusicActions.formatTime(pos);
            play_elapsed_time.setText(fmt);
            playPosition = pos;
        }
        // Always update seek bar progress
        int progress = MusicActions.getProgressPercent(pos, songDuration);
        play_progress.setProgress(progress);
    }

    private void handleClose() {
        // A playing session asks via the exit dialog; otherwise the service is stopped and only
        // this activity finishes.
        if (isServicePlaying()) {
            showExitDialog();
        } else {
            stopPlaybackService();
            finish();
        }
    }

    private void stopPlaybackService() {
        // A bound service is told to quit with a tag string; otherwise the service is stopped by
        // intent.
        if (service != null) {
            service.quit("fFactquit1");
        } else {
            stopService(new Intent(this, NorlaLioService.class));
        }
    }

    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dialogView = LayoutInflater.from(this).inflate(
                R.layout.dialog_after_quit_options,
                null
        );
        builder.setView(dialogView);
        // Confirm hands the dialog view to onExitDialogConfirm so it can read the chosen radio
        // button; cancel only dismisses.
        final AlertDialog dialog = builder.create();

        // Confirm button
        dialogView.findViewById(R.id.btn_confirm).setOnClickListener(v -> onExitDialogConfirm(dialogView, dialog, v));

        // Cancel button
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismissDialog(dialog, v));

        dialog.show();
    }

    // =============================================================
    // Utilities
    // =============================================================

    private void requestStoragePermission() {
        // On API 33 and later READ_MEDIA_AUDIO is requested with code 6667; on API 23 to 32 read
        // and write storage are requested with 6666. Below API 23 no request is made and
        // initPlayer is not called from here.
        if (MusicActions.hasStoragePermission(this)) {
            initPlayer();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestPermissions(
                        new String[]{android.Manifest.permission.READ_MEDIA_AUDIO},
                        6667
                );
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(
                        new String[]{
                                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        6666
                );
            }
        }
    }

    private void onPermissionRetry(View v) {
        // The snackbar's action runs the whole permission check again.
        requestStoragePermission();
    }


    public void onAudioPermissionResult(boolean granted) {
        if (granted) {
            initPlayer();
        } else {
            showPermissionDenied();
        }
    }


    public void onStoragePermissionResult(boolean granted) {
        if (granted) {
            initPlayer();
        } else {
            showPermissionDenied();
        }
    }

    public void showPermissionDenied() {
        // Shows a short message plus an indefinite snackbar, with its text tinted yellow, whose
        // action retries the permission request.
        MusicActions.showMessage(context, R.string.m_no_storage_permission, "float3");
        Snackbar snackbar = Snackbar
                .make(mainScreen, getString(R.string.give_permission),
                        Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.action_ok), v -> onPermissionRetry(v))
                ;

        // Change the message text color
        View sv = snackbar.getView();
        TextView tv = (TextView) sv
                .findViewById(com.google.android.material.R.id.snackbar_text);
        tv.setTextColor(Color.YELLOW);

        snackbar.show();

    }

    private void initPlayer() {
        // The seek bar listener is set before handleIntent can bind the service, and the banner
        // load comes last.
        daoHelper = AppComponent.getInstance().getDaoHelper();
        setupSeekBar();
        handleIntent(getIntent());

        if (AdsUtils.isAdEnabled(this)) {
            loadBannerAd(getString(R.string.admob_floating_adid), context);
        }

    }

    private void handleIntent(Intent intent) {

        // Handles a plain view intent, or the show-activity action on a relaunch. Without a data
        // URI it falls back to the last saved song path, and with neither it closes the task. A
        // bound service gets the URI directly; otherwise the service is started by the
        // API-specific path and bound with bindMode 1.
        if (Intent.ACTION_VIEW.equals(intent.getAction())
                || (("FLOAT_PLAYER_ACTION_SHOW_ACTIVITY".equals(intent.getAction())) && launchedFromService)) {

            try {
                songUri = intent.getData();

                if (songUri == null) {
                    lastPath = SettingsPrefs.getLastSongPath(this);
                    if (lastPath == null) {
                        finishAffinity();
                        return;
                    }
                }


                // Already bound -> restart with the new song
                if (service != null) {

                    progressBar1.setVisibility(View.VISIBLE);

                    service.setSongUri(songUri);
                    service.requestPlayStateUpdate();
                    return;
                }

                // Not bound -> bind first, then play
                bindMode = 1;
                Intent k = new Intent(this, NorlaLioService.class);
                k.setAction(".init_service");

                // API 31 and later: started directly when on the main thread, otherwise posted
                // there. API 26 to 30: always posted. Below API 26: a plain startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                        // Android 12+
                        if (Looper.myLooper() != Looper.getMainLooper()) {
                            new Handler(Looper.getMainLooper())
                                    .post(() -> {
                                        startForegroundSafely(k);
                                    });
                        } else {
                            // Returning here also skips bindService below, while the posted
                            // variants still reach it.
                            try {
                                // Do not start the foreground service while navigating away
                                if (navigatingAway)
                                    return;

                                startForegroundService(k);
                            } catch (Exception e) {
                                finishAffinity();
                                return;
                            }
                        }

                    } else {
                        // API 26-30
                        new Handler(Looper.getMainLooper())
                                .post(() -> {
                                    startForegroundCompat(k);
                                });
                    }

                } else {
                    if (navigatingAway)
                        return;

                    startService(k);
                }

                // Binding happens right after the start request, even when that start was only
                // posted; the connection then arrives in onServiceConnected with bindMode 1.
                bindService(
                        new Intent(this, NorlaLioService.class),
                        serviceConnection,
                        Context.BIND_AUTO_CREATE
                );
            } catch (Exception ignore) {
            }
        } else if ("FLOAT_PLAYER_ACTION_SHOW_ACTIVITY".equals(intent.getAction())) {
            // A relaunched instance already matched the first branch, so nothing more is done
            // here.
            if (launchedFromService) {
                return;
            }

            // Fallback: service exists but not bound
            if (service == null) {
                // Mode 2 binds without a start call; BIND_AUTO_CREATE creates the service if it is
                // not running.
                bindMode = 2;
                bindService(
                        new Intent(this, NorlaLioService.class),
                        serviceConnection,
                        Context.BIND_AUTO_CREATE
                );
            }
        }

    }


    private void loadBannerAd(String addIdentifier, Context context) {

        if (!AdsUtils.isAdEnabled(context)) {
            return;
        }

        // An earlier banner is detached from its parent before a new one replaces the field.
        if (banner != null && banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }

        banner = AdsUtils.createBanner(this, addIdentifier,
                new AdListener() {

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        try {
                            super.onAdFailedToLoad(loadAdError);
                            // A failure that arrives while paused, destroyed or after a successful
                            // load is ignored; otherwise the container stays visible and the
                            // banner is hidden.
                            if (paused || isDestroyed()) {
                                return;
                            }

                            if (adLoaded) {
                                return;
                            }

                            llBannerBottom.setVisibility(View.VISIBLE);

                            if (banner != null) {
                                banner.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (isDestroyed()) {
                            return;
                        }

                        // adLoaded is set before the paused check, so a later failure callback
                        // cannot hide this banner; while paused, attaching is left to onResume.
                        adLoaded = true;

                        if (paused) {
                            pendingBannerShow = true;
                            return;
                        }
                        if (banner != null) {
                            banner.setVisibility(View.VISIBLE);
                        }

                        llBannerBottom.setVisibility(View.VISIBLE);
                        AdsUtils.addBanner(context, llBannerBottom, banner);


                        adLoadCount = 0;
                    }

                }, context.getResources().getDimension(R.dimen.ads_banner_height));
    }


    // =========================
    // Error-handling helpers
    // =========================

    private boolean isServicePlaying() {
        return service != null && service.isPlaying();
    }

    private boolean isActivityGone() {
        // Callbacks from the service may arrive after finish or destroy; those that touch views
        // check this first.
        return isFinishing() || isDestroyed();
    }

    private static void dismissDialog(AlertDialog dialog, View obtained) {
        dialog.dismiss();
    }

    private void onExitDialogConfirm(View obtained, AlertDialog dialog, View v1) {

        RadioGroup radioGroup =
                obtained.findViewById(R.id.radioGroup);

        // The checked id is read before dismissal, and the choice is posted to a handler so it
        // runs after dismiss on a later message; dialogHandler keeps a reference so onDestroy can
        // drop a pending choice.
        int checkedId = radioGroup.getCheckedRadioButtonId();

        dialogHandler = new Handler();

        dialogHandler.post(() -> onExitChoice(checkedId, dialog));

        dialog.dismiss();
    }

    private Handler dialogHandler;

    private void onExitChoice(int checkedId, AlertDialog dialog) {
        // Only the stop-stream option quits the service; any other choice leaves playback running
        // and only closes the task.
        if (checkedId == R.id.rbStopStream) {
            stopPlaybackService();
        }
        dialog.dismiss();
        finishAffinity();
    }

    private void setupSeekBar() {
        play_progress.setProgress(0);
        // A max of 100 makes progress a percentage of the duration.
        play_progress.setMax(100);

        play_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(
                    SeekBar seekBar,
                    int progress,
                    boolean fromUser) {

                // Only user drags seek; setProgress calls from the progress methods arrive with
                // fromUser false.
                if (!fromUser) {
                    return;
                }

                // The song's duration wins; with no song, the service duration is used, which is
                // -1 when unbound.
                long totalDuration =
                        (song != null)
                                ? (int) song.duration
                                : getServiceDuration();

                // Example: progress 25 with a duration of 200000 ms gives 25 * 200000 / 100 =
                // 50000 ms; with a duration of -1 the result is 25 * -1 / 100 = 0, since long
                // division truncates.
                long seekPosition =
                        progress * totalDuration / 100;

                seekTo((int) seekPosition);

                String fmt = MusicActions.formatTime(seekPosition);
                play_elapsed_time.setText(fmt);
                playPosition = (int) seekPosition;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * -1 when unbound or when the service throws.
     */
    private int getServiceDuration() {
        if (service == null) {
            return -1;
        }
        try {
            return service.getDuration();
        } catch (Exception e) {
            return -1;
        }

    }

    /**
     * -1 when unbound or on error; both progress methods show that as zero time.
     */
    private int getCurrentPosition() {
        if (service == null) {
            return -1;
        }
        try {
            return service.getCurrentPosition();
        } catch (Exception e) {
            return -1;
        }
    }

    private PlaybackParams getPlaybackState() {
        if (service != null) {
            // With no service, a (-1, false) state is returned, which the progress runnable treats
            // as stopped.
            return service.getPlaybackStatus();
        }
        return new PlaybackParams(-1, false);
    }

    /**
     * Returns ms unchanged when unbound, without seeking, and -1 when the service throws.
     */
    private int seekTo(int ms) {
        try {
            if (service != null) {
                service.seekTo(ms);
            }

        } catch (Exception e) {
            ms = -1;
        }
        return ms;
    }

    private void applyWindowInsets() {
        // Only on API 35 and later, where onCreate skips the older full-screen flags, the root
        // view is padded by the system bar insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(
                    mainScreen,
                    this::onApplyInsets
            );
        }
    }

    private WindowInsetsCompat onApplyInsets(
            View v,
            WindowInsetsCompat insets
    ) {
        final Insets bars =
                insets.getSystemWindowInsets();

        mainScreen.setPadding(
                bars.left,
                bars.top,
                bars.right,
                bars.bottom
        );
        // Returning CONSUMED stops child views from receiving these insets.
        return WindowInsetsCompat.CONSUMED;
    }

    private void startForegroundSafely(Intent intent) {
        try {
            // navigatingAway is checked when the posted runnable runs, since the user may have
            // left between posting and running; a failed start closes the task.
            if (navigatingAway)
                return;

            startForegroundService(intent);
        } catch (Exception e) {
            finishAffinity();
        }
    }

    private void startForegroundCompat(Intent intent) {
        // Unlike startForegroundSafely, exceptions from startForegroundService are not caught
        // here.
        if (navigatingAway)
            return;
        startForegroundService(
                intent
        );
    }

}
