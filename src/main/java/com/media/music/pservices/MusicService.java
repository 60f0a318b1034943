/*
 * Runs music playback as a bound, foreground media browser service. It owns the playing queue and
 * its original order, the player engine, a media session, the notification and the home-screen
 * widgets, and it serves library browsing to media browser clients. onCreate starts a queue thread
 * whose ServiceHandler builds a separate playback HandlerThread, and most player work is funnelled
 * there as numbered messages to PlaybackHandler; threads that need player state clear a ready
 * flag, post a request and spin briefly until the playback thread refills a shared volatile field.
 * State changes go through notifyChange into handleChange, which persists state and refreshes the
 * session, notification and play history, and into sendChangeBroadcast, which informs the app and
 * schedules widget refreshes. The saved queue is restored once from the database by an RxJava job
 * on an IO thread, and teardown runs onDestroy, then playback message 112, then queue-thread
 * message 4, then releaseResources.
 */
package com.media.music.pservices;

import app.equalizer.ApiCheck;
import audiobook.AudioBookCheck;
import app.ui.screens.BaseMusicActivity;
import app.media.MusicActions;
import app.media.ScreenUtils;
import com.media.music.R;
import com.media.music.core.AppComponent;
import app.player.AudioFocusBuilder;
import app.player.CrashChecker;
import app.player.MusicPlayer;
import app.player.PlayerImpl;
import app.player.ServiceBinder;
import app.image.BlurTransformation;
import app.image.SongImages;
import app.analytics.AnalyticsLogger;
import app.analytics.AppPreferences;
import app.analytics.TintedDrawables;
import app.resources.ResourceProvider;
import app.notification.BaseNotification;
import app.notification.ExpandedNotification;
import app.notification.MediaStyleNotification;
import playback.PlaybackEngine;
import app.playback.db.PlaybackStateDatabase;
import app.popup.LibraryRepository;
import sensor.SleepTimer;
import app.settings.SettingsPrefs;
import util.PlayTimer;
import util.QueueShuffler;
import app.widget.BaseWidgetProvider;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteFullException;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.media.MediaBrowserServiceCompat;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Album;
import com.media.music.data.models.Artist;
import com.media.music.data.models.AudioBook;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Genre;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.pservices.appwidgets.AppWidget_4x1_Card;
import com.media.music.pservices.appwidgets.AppWidget_4x1_Classic;
import com.media.music.pservices.appwidgets.AppWidget_4x2;
import com.media.music.pservices.appwidgets.AppWidget_4x5;
import com.media.music.pservices.appwidgets.AppWidget_5x1;
import com.media.music.pservices.appwidgets.AppWidget_5x2;
import com.media.music.pservices.appwidgets.AppWidget_5x5;
import com.media.music.ui.lockscreen.LockScreenReceiver;
import com.media.music.ui.main.MainActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Three callback roles meet here: preference changes re-render the notification or metadata and
 * switch gapless preparation; PlaybackEngine reports track end, gapless hand-over and preparation;
 * WeakHandler.MessageCallback receives the sleep-timer ticks (message 100), which are delivered on
 * the playback looper because timerHandler is built on it.
 */
public class MusicService extends MediaBrowserServiceCompat implements SharedPreferences.OnSharedPreferenceChangeListener,
        PlaybackEngine.Callback, WeakHandler.MessageCallback {
    public static final String TAG = "MusicService";
    /**
     * Set by previousOrRewind after the rewind hint toast has been shown; being static it stays
     * set for the life of the process, across service instances.
     */
    public static boolean prevHintShown;

    /**
     * True from the start of a queue restore until onQueueRestored, onQueueRestoreFailed or
     * checkQueueLoadingCancelled clears it.
     */
    private boolean restoringQueue;
    /**
     * Both resume flags are set by focus-loss handling (message 6) only when music was playing,
     * and cleared by every pause() call and on focus gain, so a user pause is never undone by a
     * later focus gain.
     */
    private boolean resumeAfterFocusLoss;
    private boolean resumeAfterDuck;
    private BaseNotification playingNotification;
    private AudioManager audioManager;
    private MediaSessionCompat mediaSession;
    private PowerManager.WakeLock wakeLock;
    private PlaybackHandler playbackHandler;
    private WeakHandler timerHandler;
    /**
     * Uptime of the last "unplayable song" toast; openAndPlay shows that toast at most once per
     * 3000 ms while canPlayCurrent is true.
     */
    private long lastToastTime;
    /**
     * The song list most recently turned into browse items by toMediaItems; playFromMediaId
     * resolves a chosen media id against this list, so it must match the listing the client just
     * saw.
     */
    private List lastQueryResult;
    /**
     * Set when removeSongAt changes the queue without saving; a normal pause and an end-of-queue
     * stop then call saveQueues, which clears it.
     */
    private boolean queueDirty;
    /**
     * Glide target of the current album-art load; cleared before each new load so an older image
     * arriving late cannot replace the metadata of a newer song.
     */
    private SimpleTarget artBitmapTarget;
    /**
     * Recorded by openTrack when opening fails; openAndPlay removes the song from the queue only
     * when this is false.
     */
    private boolean currentFileExists;
    /**
     * Uptime of the last sendChangeBroadcast call, exposed through getLastActivityTime.
     */
    private long lastActivityTime;
    private LockScreenReceiver lockScreenReceiver;
    private AudioFocusRequest audioFocusRequest;
    private AudioAttributes audioAttributes;
    private ServiceHandler serviceHandler;
    private HandlerThread playbackThread;
    private HandlerThread queueThread;
    private HandlerThread widgetThread;
    public Handler widgetHandler;
    private Handler durationHandler;
    public Handler uiHandler;
    /**
     * Posts itself on playbackHandler 500 ms after each seek to persist the position; created in
     * ServiceHandler message 2.
     */
    private SavePositionRunnable widgetUpdater;
    private boolean receiverRegistered;
    /**
     * Set when a restored queue is installed so the first real start emits .metachanged; cleared
     * by openTrack and by playInternal once emitted.
     */
    private boolean metaChangePending;
    private Handler mainHandler;
    private Handler extraHandler;
    /**
     * Sensor listener built by setSensorEnabled; when it triggers while music plays it skips to
     * the next song.
     */
    private SleepTimer sleepTimer;
    /**
     * Created on the queue thread in ServiceHandler message 2 and nulled by releaseResources;
     * isStarting relies on it being null until then.
     */
    private PlaybackEngine player;

    // Mode of shuffle/repeat/autonext
    private int shuffleMode;
    /**
     * Repeat mode values as getNextPosition treats them: 0 stops at the end of the queue, 1 wraps
     * to the start, 2 replays the current song on automatic advance, 3 stops after every song.
     * Shuffle mode is 0 (off) or 1 (on). All three modes are loaded from preferences in loadModes.
     */
    private int repeatMode;
    private boolean autoNext;

    /**
     * Set once a restore finishes or is judged unnecessary; restoreQueueAndHandle starts a restore
     * only while this is false and the queue is empty.
     */
    private boolean queueRestored;

    /**
     * Returned by onBind to app components; media browser clients get the browser binder instead.
     */
    private final IBinder binder = new ServiceBinder();

    private AppWidget_4x5 widget4x5 = AppWidget_4x5.getInstance();
    private AppWidget_4x1_Classic widget4x1Classic = AppWidget_4x1_Classic.getInstance();
    private AppWidget_4x2 widget4x2 = AppWidget_4x2.getInstance();
    private AppWidget_4x1_Card widget4x1Card = AppWidget_4x1_Card.getInstance();
    private AppWidget_5x5 widget5x5 = AppWidget_5x5.getInstance();
    private AppWidget_5x2 widget5x2 = AppWidget_5x2.getInstance();
    private AppWidget_5x1 widget5x1 = AppWidget_5x1.getInstance();

    // Playing queue (possibly shuffled) and the original order
    private ArrayList queue = new ArrayList<>();
    /**
     * With shuffle off both lists hold the same order as separate copies; with shuffle on queue is
     * the playing order. queuePosition always indexes queue, while media session queue item ids
     * are indexes into originalQueue.
     */
    private ArrayList originalQueue = new ArrayList<>();

    // Position of current song
    private int queuePosition = -1;
    // Position prepared for gapless playback
    private int pendingPosition = -1;

    /**
     * Last song that playInternal started; when the current song differs from it, playInternal
     * applies the audiobook, remembered-position or skipped-song seek before starting.
     */
    private Song lastSong = null;

    /**
     * Set in onCreate and not read in this class.
     */
    private boolean started = false;
    /**
     * Volatile because handlers on the playback, queue and main threads check it to stop acting on
     * a destroyed service.
     */
    private volatile boolean destroyed = false;
    /**
     * Cleared by openQueue; while false, openTrack skips the file-existence check on failure and
     * openAndPlay only toasts and optionally retries instead of removing the song.
     */
    private boolean canPlayCurrent = true;
    /**
     * Set while the app is in front and unlocked; flushPendingWidgetUpdate turns it into one
     * delayed widget refresh.
     */
    private boolean pendingWidgetUpdate = false;
    /**
     * Set at the start of onDestroy; restoreQueue checks it before touching the queue and then
     * emits false.
     */
    private volatile boolean shuttingDown = false;
    /**
     * Set by setShuffleMode so the next saveState saves only the reordered shuffled queue instead
     * of both lists.
     */
    private boolean shuffleChanged = false;

    /**
     * Forwards every focus change as message 6 so pause, resume and fades run on the playback
     * thread; a change arriving before the playback handler exists is dropped.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener =
        new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(final int focusChange) {
                if (playbackHandler != null) {
                    playbackHandler.obtainMessage(6, focusChange, 0)
                        .sendToTarget();
                }
            }
        };

    /**
     * Tracks how long the current song has played so handleChange can raise its play count when
     * the next song starts.
     */
    private PlayCountTracker playCountTracker = new PlayCountTracker();

    private IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

    /**
     * Pauses on the system's audio-becoming-noisy broadcast; registered lazily the first time
     * playInternal starts the player and unregistered in onDestroy. Exceptions from pause are
     * swallowed.
     */
    private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                try {
                    pause();
                } catch (Exception ignored) {

                }
            }
        }
    };

    // True while the service is created but the player is not yet available
    private volatile boolean ready = false;
    /**
     * Guards shutdown so its work runs once; onDestroy resets it at the end.
     */
    private boolean shutdownStarted = false;

    /**
     * These pairs form a handshake between threads: a caller off the playback thread clears the
     * matching ready flag, posts a request message (113, 115, 116, 118 or 119), then sleeps in 2
     * ms steps until the playback thread refills the value and sets the flag, giving up after 50
     * retries or 100 ms. On timeout the caller gets the previous value.
     */
    boolean playingState = false;
    boolean playingStateReady = true;
    volatile PlaybackParams lastPlayback = new PlaybackParams(0, false);
    volatile boolean playbackStateReady = true;
    volatile PlaybackParams positionSnapshot = new PlaybackParams(0, 0, false);
    volatile boolean positionSnapshotReady = true;
    /**
     * Uptime at which positionSnapshot was last refreshed; getPositionSnapshot(true) reuses the
     * snapshot for up to 300 ms while playing.
     */
    long positionTime = 0L;
    volatile PlaybackParams playbackSnapshot = new PlaybackParams(0, 0, false, 1.0F);
    volatile boolean snapshotReady = true;

    // Recently skipped song, respecting (songId ; idInPlaylist)
    private long sleepSongId = -1L;
    /**
     * Together with sleepSongId identifies the last song skipped by the user, so the same song at
     * a different playlist slot is not treated as the skipped one.
     */
    private long sleepSongIdInPlaylist = -1L;
    /**
     * Position in ms of the last user-skipped song, stored by message 117; playInternal seeks back
     * there when that same song is started again, if the position is more than 10 s in and more
     * than 10 s before the end.
     */
    private long savedPosition = 0L;
    /**
     * Last speed set through setPlaybackSpeed; openAndPlay reapplies it to each newly opened track
     * when it is positive and not 1.
     */
    public float playbackSpeed = 1.0F;
    /**
     * Position in ms written by updateCachedPosition on the playback thread and read by
     * getSongProgressMillis.
     */
    volatile int cachedPosition = 0;
    volatile boolean positionCacheReady = true;

    /**
     * Runs 200 ms after a player action; removing other pending copies of itself first means a
     * burst of changes within that window produces one widget refresh (message 324).
     */
    private Runnable postStopCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (mainHandler != null) {
                mainHandler.removeCallbacks(this);
            }
            requestWidgetUpdate();
        }
    };

    /**
     * One shared instance, reset and reposted by startDurationCheck for each track.
     */
    private DurationCheckRunnable durationCheckRunnable = new DurationCheckRunnable();

    /**
     * Registered in ServiceHandler message 2 for the two actions handled below; runs on the main
     * thread.
     */
    private final BroadcastReceiver widgetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();

            // A render request names one widget type and carries its widget ids; only the provider
            // that currently has widgets placed renders, with a fresh playback state.
            if (".appwidgetupdate".equals(action)) {
                final long start = SystemClock.uptimeMillis();
                String appWidgetName = intent.getStringExtra("app_widget_name");
                if ("app_widget_4x1_classic".equals(appWidgetName) && widget4x1Classic.hasWidgets(context)) {
                    PlaybackParams playbackState = getPlaybackState();
                    int[] ids = intent.getIntArrayExtra("appWidgetIds");
                    widget4x1Classic.renderWidgets(MusicService.this, ids, playbackState);
                } else if ("app_widget_small_4x2".equals(appWidgetName) && widget4x2.hasWidgets(context)) {
                    PlaybackParams playbackState = getPlaybackState();
                    int[] ids = intent.getIntArrayExtra("appWidgetIds");
                    widget4x2.renderWidgets(MusicService.this, ids, playbackState);
                } else if ("app_widget_big_4x5".equals(appWidgetName) && widget4x5.hasWidgets(context)) {
                    PlaybackParams playbackState = getPlaybackState();
                    int[] ids = intent.getIntArrayExtra("appWidgetIds");
                    widget4x5.renderWidgets(MusicService.this, ids, playbackState);
                } else if ("app_widget_4x1_card".equals(appWidgetName) && widget4x1Card.hasWidgets(context)) {
                    PlaybackParams playbackState = getPlaybackState();
                    int[] ids = intent.getIntArrayExtra("appWidgetIds");
                    widget4x1Card.renderWidgets(MusicService.this, ids, playbackState);
                } else if ("app_widget_5x5".equals(appWidgetName) && widget5x5.hasWidgets(context)) {
                    PlaybackParams playbackState = getPlaybackState();
                    int[] ids = intent.getIntArrayExtra("appWidgetIds");
                    widget5x5.renderWidgets(MusicService.this, ids, playbackState);
                } else if ("app_widget_5x2".equals(appWidgetName) && widget5x2.hasWidgets(context)) {
                    PlaybackParams playbackState = getPlaybackState();
                    int[] ids = intent.getIntArrayExtra("appWidgetIds");
                    widget5x2.renderWidgets(MusicService.this, ids, playbackState);
                } else if ("app_widget_5x1_classic".equals(appWidgetName) && widget5x1.hasWidgets(context)) {
                    PlaybackParams playbackState = getPlaybackState();
                    int[] ids = intent.getIntArrayExtra("appWidgetIds");
                    widget5x1.renderWidgets(MusicService.this, ids, playbackState);
                }
            } else if (".gapless_changed".equals(action)) {
                // The change is applied only when the intent's value already equals the saved
                // setting; true prepares the next track for gapless play, false clears the
                // prepared source on the playback thread.
                boolean equalizer = intent.getBooleanExtra("GAPLESS_VALUE", false);
                if (equalizer == SettingsPrefs.isGaplessPlay(MusicService.this)) {
                    if (equalizer) {
                        prepareNextAsync();
                    } else {
                        playbackHandler.post(new Runnable() {
                            @Override public void run() {
                                if (player != null) {
                                    player.setNextDataSource(null);
                                }
                            }
                        });
                    }
                }
            }
        }

    };

    public long sleepTimerTarget = -1L;
    private long sleepDeadline = -1L;
    private boolean sleepPaused = false;
    private volatile boolean queueLoading = false;
    private final Object queueLock = new Object();

    /**
     * Every transport command is moved onto the playback thread. While isStarting reports the
     * player is not built yet, the command first goes to the queue thread with a 5 ms delay;
     * message 2 builds the player on that same thread, so the command reaches the playback thread
     * only after the player exists. When no playback handler exists yet the command is dropped.
     */
    private MediaSessionCompat.Callback mediaSessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            return MediaButtonIntentReceiver.handleMediaButton(MusicService.this, mediaButtonEvent,
                true);
        }

        @Override
        public void onPlay() {

            // A play request is ignored while MusicActions.isBluetoothJustConnected reports true.
            if (MusicActions.isBluetoothJustConnected(MusicService.this)) return;
            if (isStarting()) {
                runOnPlaybackThreadDelayed(new Runnable() {
                    @Override public void run() {
                        if (isDestroyed()) {
                            return;
                        }
                        play();
                    }
                });
            } else {
                runOnPlaybackThread(new Runnable() {
                    @Override public void run() {
                        if (isDestroyed()) {
                            return;
                        }
                        play();
                    }
                });
            }
        }

        @Override
        public void onPlayFromMediaId(final String mediaId, final Bundle extras) {
            if (isStarting()) {
                runOnPlaybackThreadDelayed(new Runnable() {
                    @Override public void run() {
                        handleMediaId(mediaId, extras);
                    }
                });
            } else {
                runOnPlaybackThread(new Runnable() {
                    @Override public void run() {
                        handleMediaId(mediaId, extras);
                    }
                });
            }
        }

        // "play_all" and "shuffle_all" are the playable root items from getRootItems; every other
        // id is a song id or "-1" from toMediaItems and goes to playFromMediaId, where
        // Long.parseLong requires a numeric id.
        private void handleMediaId(final String mediaId, final Bundle extras) {
            if (mediaId.equals("play_all")) {
                playAllSongs();
            } else if (mediaId.equals("shuffle_all")) {
                shuffleAllSongs();
            } else {
                // user selected a song
                playFromMediaId(mediaId);
            }
        }

        @Override
        public void onPause() {
            if (isStarting()) {
                runOnPlaybackThreadDelayed(new Runnable() {
                    @Override public void run() {
                        if (isDestroyed()) {
                            return;
                        }
                        pause();
                    }
                });

            } else {
                runOnPlaybackThread(new Runnable() {
                    @Override public void run() {
                        if (isDestroyed()) {
                            return;
                        }
                        pause();
                    }
                });
            }
        }

        @Override
        public void onStop() {
            if (isStarting()) {
                runOnPlaybackThreadDelayed(new Runnable() {
                    @Override public void run() {
                        if (isDestroyed()) {
                            return;
                        }
                        handleStop();
                    }
                });
            } else {
                runOnPlaybackThread(new Runnable() {
                    @Override public void run() {
                        if (isDestroyed()) {
                            return;
                        }
                        handleStop();
                    }
                });
            }
        }

        // Stop quits the whole service only when the main activity is already destroyed; otherwise
        // it just pauses.
        private void handleStop() {
            if (MainActivity.isActivityDestroyed) {
                quit("mediassionhstop");
            } else {
                pause();
            }
        }

        @Override
        public void onSkipToNext() {
            if (isStarting()) {
                runOnPlaybackThreadDelayed(new Runnable() {
                    @Override public void run() {
                        if (isDestroyed()) {
                            return;
                        }

                        playNextSong(true);
                    }
                });


            } else {
                runOnPlaybackThread(new Runnable() {
                    @Override public void run() {
                        if (isDestroyed()) {
                            return;
                        }
                        playNextSong(true);
                    }
                });
            }
        }

        // id is an index into originalQueue, matching the QueueItem ids from
        // updateMediaSessionQueue. The song is then searched in the playing queue, whose order
        // differs in shuffle mode. An id from a controller that still shows a longer queue is
        // ignored.
        @Override
        public void onSkipToQueueItem(long id) {
            // Unlike the other commands this one is not re-posted, because playFromQueue itself
            // queues message 3. If the same song id occurs more than once in queue, the first
            // occurrence is played.
            if (originalQueue != null && id >= 0 && id < originalQueue.size()) {
                Song song = (Song) originalQueue.get((int) id);
                if (queue != null && song != null) {
                    for (int i = 0; i < queue.size(); i++) {
                        if (Objects.equals(((Song) queue.get(i)).getId(), song.getId())) {
                            playFromQueue(i, false);
                            return;
                        }
                    }
                }
            }
        }

        @Override
        public void onSkipToPrevious() {
            if (isStarting()) {
                runOnPlaybackThreadDelayed(new Runnable() {
                    @Override public void run() {
                        if (isDestroyed()) {
                            return;
                        }
                        previousOrRewind(true);
                    }
                });
            } else {
                runOnPlaybackThread(new Runnable() {
                    @Override public void run() {
                        if (isDestroyed()) {
                            return;
                        }
                        previousOrRewind(true);
                    }
                });
            }
        }

        @Override
        public void onCustomAction(final String action, final Bundle extras) {
            if (isStarting()) {
                runOnPlaybackThreadDelayed(new Runnable() {
                    @Override public void run() {
                        handleCustomAction(action, extras);

                    }
                });
            } else {
                runOnPlaybackThread(new Runnable() {
                    @Override public void run() {
                        handleCustomAction(action, extras);
                    }
                });
            }
        }

        @Override
        public void onSeekTo(final long pos) {
            if (isStarting()) {
                runOnPlaybackThreadDelayed(new Runnable() {
                    @Override public void run() {
                        if (isDestroyed()) {
                            return;
                        }
                        seek((int) pos, true);
                    }
                });

            } else {
                runOnPlaybackThread(new Runnable() {
                    @Override public void run() {
                        if (isDestroyed()) {
                            return;
                        }
                        seek((int) pos, true);
                    }
                });
            }
        }

        @Override
        public void onPlayFromSearch(final String query, final Bundle extras) {
            if (isStarting()) {
                runOnPlaybackThreadDelayed(new Runnable() {
                    @Override public void run() {
                        searchAndPlay(query, extras);
                    }
                });
            } else {
                runOnPlaybackThread(new Runnable() {
                    @Override public void run() {
                        searchAndPlay(query, extras);
                    }
                });
            }
        }

        // Empty query resumes playback. Otherwise the first queued song whose lower-cased title
        // contains the lower-cased query is played; with no match a random index is used. Example:
        // query "Love" over titles ["Intro", "Lovely Day"] plays index 1. With an empty queue
        // nothing happens.
        public void searchAndPlay(String query, Bundle extras) {
            int index = -1;
            if (query == null || query.isEmpty()) {
                play();
                return;
            }
            if (queue != null && queue.size() > 0) {
                query = query.toLowerCase();
                for (int i = 0; i < queue.size(); i++) {
                    Song song = (Song) queue.get(i);
                    if (song != null && song.getTitle() != null && song.getTitle()
                        .toLowerCase()
                        .contains(query)) {
                        index = i;
                        break;
                    }
                }
                if (index < 0) {
                    // Seeded with the current time, so each no-match search can start a different
                    // song.
                    index = new Random(System.currentTimeMillis()).nextInt(queue.size());
                }
                playFromQueue(index, false);
            }
        }
    };

    /**
     * Only from Android O on; the receiver object is created once and reused, and a failed
     * registration is ignored.
     */
    private void registerLockScreenReceiver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (lockScreenReceiver == null) lockScreenReceiver = new LockScreenReceiver();

            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                filter.addAction(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_USER_PRESENT);
                MusicActions.registerReceiverCompat(this, lockScreenReceiver, filter, true);
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Message 324 takes a position snapshot on the playback thread and then hands it to
     * notifyWidgets on the main thread.
     */
    private void requestWidgetUpdate() {
        if (playbackHandler != null) {
            playbackHandler.obtainMessage(324, 0, 0, null)
                .sendToTarget();
        }
    }

    /**
     * Before Android O focus is released by listener; from O on the same AudioFocusRequest built
     * in requestAudioFocus must be passed, so nothing is released if focus was never requested.
     */
    private void abandonAudioFocus() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            getAudioManager().abandonAudioFocus(audioFocusListener);
        } else {
            if (audioFocusRequest != null) {
                getAudioManager().abandonAudioFocusRequest(audioFocusRequest);

            }
        }
    }

    /**
     * Asks every widget provider to redraw itself; used after a forced pause instead of a
     * broadcast.
     */
    private void refreshWidgets() {
        widget4x1Classic.refresh(this);
        widget4x1Card.refresh(this);
        widget4x2.refresh(this);
        widget4x5.refresh(this);
        widget5x1.refresh(this);
        widget5x2.refresh(this);
        widget5x5.refresh(this);
    }

    /**
     * Runs on the playback thread for message 117; the saved position is what playInternal later
     * seeks to when the skipped song comes back, and audiobooks also get their bookmark updated.
     * Without a player the saved position is reset to 0.
     */
    private void saveSkippedSongPosition(Song song) {
        if (player != null) {
            savedPosition = player.getPosition();
            if (song != null) {
                updateAudioBookPosition(song, savedPosition);
            }
        } else {
            savedPosition = 0L;
        }
    }

    /**
     * Gives the media session its own bitmap instead of the one Glide manages. A null config falls
     * back to RGB_565; on OutOfMemoryError null is returned and the metadata is published without
     * art.
     */
    private static Bitmap copyBitmap(final Bitmap bitmap) {
        Bitmap.Config config = bitmap.getConfig();
        if (config == null) {
            config = Bitmap.Config.RGB_565;
        }
        try {
            return bitmap.copy(config, false);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void onSongsUpdateFailed(Throwable throwable) {
    }

    /**
     * Null-safe wrapper for library art URIs, which may be absent.
     */
    private static Uri toUri(String uri) {
        return uri == null ? null : Uri.parse(uri);
    }

    /**
     * Exposes the player engine's next-track API object, or null before the player exists or after
     * release.
     */
    public ApiCheck getNextPlayerApi() {
        return player != null ? player.getNextApi() : null;
    }

    /**
     * Silently does nothing when the playback handler does not exist, that is before
     * ServiceHandler message 2 and after releaseResources.
     */
    public void runOnPlaybackThread(final Runnable runnable) {
        if (playbackHandler != null) {
            playbackHandler.post(runnable);
        }
    }

    /**
     * The 5 ms hop through the queue thread places the runnable behind any setup message that
     * thread is still running.
     */
    public void runOnPlaybackThreadDelayed(final Runnable runnable) {
        if (playbackHandler != null && serviceHandler != null) {
            serviceHandler.postDelayed(new Runnable() {
                @Override public void run() {
                    if (playbackHandler != null) {
                        playbackHandler.post(runnable);
                    }
                }
            }, 5);
        }
    }

    /**
     * Same queue-thread hop as runOnPlaybackThreadDelayed, but the runnable ends on the main
     * thread.
     */
    public void runOnMainThreadDelayed(final Runnable runnable) {
        if (mainHandler != null && serviceHandler != null) {
            serviceHandler.postDelayed(new Runnable() {
                @Override public void run() {
                    if (mainHandler != null) {
                        mainHandler.post(runnable);
                    }
                }
            }, 5);
        }
    }

    /**
     * Shuffle is forced off first so openQueue keeps the library order and starts at the first
     * song.
     */
    private void playAllSongs() {
        setShuffleModeIfChanged(0);
        playSongs(new ArrayList<>(getAllSongs()), 0);
    }

    /**
     * Posts to the main thread; a no-op after onDestroy has nulled mainHandler.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.post(runnable);
        }
    }

    /**
     * Resolves a browse selection against lastQueryResult. An id of -1 (the shuffle item
     * toMediaItems adds) starts at a random song with shuffle on. If the listing has the same ids
     * in the same order as originalQueue, the existing queue is reused: with shuffle off
     * playFromQueue jumps to the index directly; with shuffle on the list is reopened so the
     * chosen song moves to the front. Otherwise shuffle is forced off and the listing becomes the
     * new queue. Example: an album of 5 songs already queued in that order, third song picked,
     * shuffle off: playFromQueue(2).
     */
    private void playFromMediaId(final String id) {
        final long mediaId = Long.parseLong(id);
        if (lastQueryResult == null || lastQueryResult.isEmpty()) {
            return;
        }
        int index;
        // A non-negative id must be found in the listing; an id not there makes the call do
        // nothing.
        if (mediaId >= 0) {
            index = -1;
            for (int i = 0; i < lastQueryResult.size(); i++) {
                if (((Song) lastQueryResult.get(i)).getId().longValue() == mediaId) {
                    index = i;
                    break;
                }
            }
        } else {
            index = 0;
        }
        if (index < 0) {
            return;
        }
        // Same size and same ids position by position means the listing is the current original
        // order, so an index into it is also an index into originalQueue.
        if (lastQueryResult.size() == originalQueue.size()) {
            boolean changed = false;
            for (int i = 0; i < lastQueryResult.size(); i++) {
                if (!Objects.equals(((Song) lastQueryResult.get(i)).getId(), ((Song) originalQueue.get(i)).getId())) {
                    changed = true;
                    break;
                }
            }
            if (!changed) {
                if (mediaId < 0) {
                    int randomIndex = new Random(System.currentTimeMillis()).nextInt(lastQueryResult.size());
                    setShuffleModeIfChanged(1);
                    openQueue(lastQueryResult, randomIndex, true);
                    return;
                }
                // With shuffle off queue has the same order as originalQueue, so the listing index
                // is valid in the playing queue too.
                if (shuffleMode == 0) {
                    playFromQueue(index, false);
                    return;
                }
                openQueue(lastQueryResult, index, true);
                return;
            }
        }
        if (mediaId < 0) {
            int randomIndex = new Random(System.currentTimeMillis()).nextInt(lastQueryResult.size());
            setShuffleModeIfChanged(1);
            openQueue(lastQueryResult, randomIndex, true);
        } else {
            setShuffleModeIfChanged(0);
            openQueue(lastQueryResult, index, true);
        }
    }

    /**
     * Passed to the database loader as its cancellation check, so a long load stops once openQueue
     * starts a new queue.
     */
    private boolean isQueueLoading() {
        return queueLoading;
    }

    /**
     * Runs on an RxJava IO thread and emits at most one Boolean, the playing state, consumed by
     * onQueueRestored on the main thread. The saved original queue is loaded, the current song is
     * located by its saved cursor id, and with shuffle on the saved shuffled order is used if it
     * still contains that song. The result is installed only if no other queue appeared meanwhile
     * and both lists are consistent, after which message 122 opens the track and seeks to the
     * saved position.
     */
    private void restoreQueue(ObservableEmitter emitter) {
        try {
            // Stops early when openQueue has already loaded a new queue; the emitter then
            // completes without a value, so the result callback does not run.
            if (checkQueueLoadingCancelled(emitter)) {
                return;
            }
            ArrayList loadedSongList = PlaybackStateDatabase.getInstance(this)
                .loadOriginalQueue(() -> isQueueLoading());

            if (checkQueueLoadingCancelled(emitter)) {
                return;
            }
            ArrayList playingQueueList;
            int curPos;
            // A non-zero saved cursor id is the current way the current song is stored;
            // saveCurrentSongId writes it and sets the older "POSITION" index to -1, so after any
            // save this branch is taken.
            final int currentSongId =
                PreferenceManager.getDefaultSharedPreferences(this).getInt("SAVED_CUR_SONG_ID", 0);
            if (currentSongId != 0) {
                curPos = -1;
                for (int i = 0; i < loadedSongList.size(); i++) {
                    if (((Song) loadedSongList.get(i)).cursorId == currentSongId) {
                        curPos = i;
                        break;
                    }
                }
                // The saved shuffled order is reused only if it still contains the current song;
                // otherwise the original order is reshuffled around the current song, which is put
                // at index 0.
                if (curPos != -1) {
                    if (PreferenceManager.getDefaultSharedPreferences(this)
                        .getInt("SHUFFLE_MODE", 0) == 1) {
                        playingQueueList = PlaybackStateDatabase.getInstance(this)
                            .loadQueueMatching(loadedSongList);
                        if (playingQueueList.isEmpty()) {
                            playingQueueList = new ArrayList<>(loadedSongList);
                            QueueShuffler.moveToFront(playingQueueList, curPos);
                            curPos = 0;

                        } else {
                            boolean match = false;
                            for (int i = 0; i < playingQueueList.size(); i++) {
                                if (((Song) playingQueueList.get(i)).cursorId == currentSongId) {
                                    curPos = i;
                                    match = true;
                                    break;
                                }
                            }
                            if (!match) {
                                // The saved shuffled queue does not contain the song, shuffle again
                                playingQueueList = new ArrayList<>(loadedSongList);
                                QueueShuffler.moveToFront(playingQueueList, curPos);
                                curPos = 0;
                            }
                        }

                    } else {
                        playingQueueList = new ArrayList<>(loadedSongList);
                    }
                } else {
                    // Current song no longer in the loaded queue: an empty playing list makes the
                    // install step below reject the restore.
                    playingQueueList = new ArrayList<>();
                }
            } else {
                // Fallback to the stored queue index used when no cursor id was saved; -1 means
                // nothing to restore.
                curPos =
                    PreferenceManager.getDefaultSharedPreferences(this).getInt("POSITION", -1);
                if (curPos != -1) {
                    playingQueueList =
                        PlaybackStateDatabase.getInstance(this).loadQueueMatching(loadedSongList);

                } else {
                    playingQueueList = new ArrayList<>();
                }
            }

            // Position inside the track in ms, written by savePositionInTrack; -1 when never
            // saved, and message 122 seeks only for values above 0.
            int pos = PreferenceManager.getDefaultSharedPreferences(this)
                .getInt("POSITION_IN_TRACK", -1);

            // During onDestroy the restore emits false; onQueueRestored then sees isDestroyed and
            // returns without handling the action.
            if (shuttingDown) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(Boolean.FALSE);
                    emitter.onComplete();
                }
                return;
            }
            // Same lock as openQueue's list swap, so a queue opened while loading is never
            // replaced by the restored one; cancellation is checked again inside the lock for that
            // reason.
            synchronized (queueLock) {
            if (checkQueueLoadingCancelled(emitter)) {
                return;
            }
            // A queue filled by another path while loading is kept; only its playing state is
            // reported.
            if (this.queue != null && !this.queue.isEmpty()) {

                if (!emitter.isDisposed()) {
                    emitter.onNext(isPlaying());
                    emitter.onComplete();
                }
                return;
            }
            // Installed only when both lists have the same length and the current song was found.
            // Example: 20 saved songs, a 20-song shuffled order and the saved song at index 7
            // gives queuePosition 7; a 19-song shuffled order is rejected and only .queuechanged
            // is broadcast.
            if (playingQueueList.size() > 0
                && playingQueueList.size() == loadedSongList.size()
                && curPos != -1) {
                this.originalQueue = loadedSongList;
                this.queue = playingQueueList;
                queuePosition = curPos;
                // The track is opened and the seek done on the playback thread, where all player
                // calls run.
                playbackHandler.obtainMessage(122,
                    pos,
                    0,
                    null).sendToTarget();
                // Makes the first start after restore emit .metachanged, since opening here does
                // not announce the song.
                metaChangePending = true;
                updateMediaSessionQueue();
                sendChangeBroadcast(".metanqueuechanged");
            } else {
                sendChangeBroadcast(".queuechanged");
            }
            }

            // No onComplete here; it is sent after the end broadcast below, on success and after
            // an error.
            if (!emitter.isDisposed()) {
                emitter.onNext(isPlaying());
            }

        } catch (Exception e) {
            if (!emitter.isDisposed()) {
                emitter.onError(e);
            }
        }
        // Tells the app the restore has ended; the cancel paths send the same broadcast through
        // sendEndRestoreQueue.
        Intent intent = new Intent(".endrestorequeue");
        intent.setPackage("com.media.music.mp3.musicplayer");
        sendBroadcast(intent);
        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }
    }

    /**
     * Runs on the main thread after a successful restore. The notification is refreshed only when
     * a queue was installed, then the command that triggered the restore is run and MusicActions
     * is told the queue is ready.
     */
    private void onQueueRestored(String action, Boolean playing) {
        queueRestored = true;
        int queueSize = queue == null ? 0 : queue.size();

        Log.d("UpdateQueue", "isplaying: " + playing + ", restore queueDone, playingQueuesize: " + queueSize);
        restoringQueue = false;
        if (isDestroyed()) {
            return;
        }
        // Notification update failures are swallowed so the pending command still runs.
        if (queueSize > 0) {
            try {
                updateNotification(playing, "restorequeue");
            } catch (Exception ignored) {

            }
        }
        handleCommand(action);
        MusicActions.onQueueReady(this);
    }

    private void sendEndRestoreQueue() {
        Intent intent = new Intent(".endrestorequeue");
        intent.setPackage("com.media.music.mp3.musicplayer");
        sendBroadcast(intent);
    }

    /**
     * A failed restore still runs the command that was waiting on it.
     */
    private void onQueueRestoreFailed(String action, Throwable throwable) {
        restoringQueue = false;
        try {
            if (isDestroyed()) {
                return;
            }
            handleCommand(action);
        } catch (Exception ignored) {

        }
    }

    /**
     * Returns whether focus was granted. Before Android O the legacy call is used, and on Android
     * M a NullPointerException from it counts as granted while other versions rethrow. From O on,
     * the attributes and request are built once and reused so abandonAudioFocus releases the same
     * request.
     */
    private boolean requestAudioFocus() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            int status;
            try {
                status = getAudioManager().requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            } catch (NullPointerException e) {

                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                    return true;
                }
                throw e;
            }
            return status == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } else {
            if (audioAttributes == null) {
                audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build();
            }
            if (audioFocusRequest == null) {
                audioFocusRequest = AudioFocusBuilder.create(
                    AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(audioAttributes)
                    .setWillPauseWhenDucked(true)
                    .setOnAudioFocusChangeListener(audioFocusListener)
                    .build();
            }
            int status = getAudioManager().requestAudioFocus(audioFocusRequest);
            return status == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
    }

    // Waits up to the timeout until the player reaches the wanted state
    private void waitForPlayState(int timeout, boolean waitForPause) {
        // Polls every 5 ms until the player reaches the wanted state, the thread is interrupted or
        // the timeout passes; a 300 ms timeout means at most about 60 polls. Called on the
        // playback thread, so isPlaying reads the player directly.
        long start = SystemClock.uptimeMillis();
        int waited = 0;
        while (waited < timeout) {
            try {
                Thread.sleep(5L);
            } catch (InterruptedException e) {
                return;
            }
            waited += 5;
            boolean playing = isPlaying();
            if (waitForPause && !playing || !waitForPause && playing) {
                return;
            }
            if (SystemClock.uptimeMillis() - start > timeout) {
                break;
            }
        }
    }

    /**
     * Replaces the current playlist with a new list, and prepares for starting playback at the
     * specified position in the list.
     *
     * @param list The new list that will be used as the playlist
     * @param position The position to start playback in
     */
    public void openQueue(List list, int position, boolean startPlaying) {

        // Null, empty or out-of-range requests are ignored; a negative position is allowed and
        // becomes 0 below.
        if (list == null || list.isEmpty() || position >= list.size()) {
            return;
        }

        // Setting queueLoading under queueLock tells a running restore and message 122 to leave
        // this new queue alone. Both lists are fresh copies, so later edits to the caller's list
        // do not reach them.
        synchronized (queueLock) {
            queueLoading = true;
            canPlayCurrent = false;
            originalQueue = new ArrayList<>(list);
            queue = new ArrayList<>(originalQueue);
        }
        int finalPosition = position;
        // With shuffle on the chosen song is moved to the front of the playing queue and playback
        // starts at 0; originalQueue keeps the given order. Example: 10 songs opened at 4 with
        // shuffle on puts song 4 at queue[0].
        if (shuffleMode == 1) {
            QueueShuffler.moveToFront(queue, position);
            finalPosition = 0;
        } else if (finalPosition < 0) {
            finalPosition = 0;
        }

        // Starting goes through playAt with queue and state changes flagged, which becomes message
        // 121; otherwise message 5 opens the track without starting it.
        if (startPlaying) {
            playAt(finalPosition, true, true);
        } else {
            setPosition(finalPosition);
            notifyChange(".queuechanged");
        }

    }

    private void handleToggleFavorite() {
        toggleFavorite();
    }

    /**
     * position indexes the playing queue. With shuffle on, several songs are inserted in random
     * order into queue, while originalQueue gets them in the given order right after the current
     * song's original index. Example: shuffle on, current song at original index 3, adding [a, b,
     * c] at position 5 puts a shuffled a, b, c at queue indexes 5 to 7 and a, b, c at original
     * indexes 4 to 6.
     */
    public void addSongsAt(int position, final List songs) {
        if (getShuffleMode() == 1) {
            int curPosition = getOriginalPosition() + 1;
            if (songs.size() > 1) {
                List afterShuffled = new ArrayList<Song>();
                afterShuffled.addAll(songs);
                Collections.shuffle(afterShuffled);

                queue.addAll(position, afterShuffled);

            } else {
                queue.addAll(position, songs);
            }
            originalQueue.addAll(curPosition, songs);

        } else {
            // With shuffle off both lists share positions, so the same index is used in each.
            queue.addAll(position, songs);
            originalQueue.addAll(position, songs);
        }
        notifyChange(".queuechanged");
    }

    /**
     * Enabling reuses an existing listener after reset; disabling only stops it.
     */
    public void setSensorEnabled(boolean enabled) {
        if (enabled) {
            if (sleepTimer == null) {
                sleepTimer = new SleepTimer(getApplicationContext());
            } else {
                sleepTimer.reset();
            }
            // The trigger skips to the next song only while something is playing.
            sleepTimer.start(new SleepTimer.Listener() {
                @Override
                public void onTriggered() {
                    if (isPlaying()) {
                        playNextSong(true);
                    }
                }

                @Override
                public void onStopped() {
                }
            });
        } else {
            if (sleepTimer != null) {
                sleepTimer.stop();
            }
        }
    }

    public void addSongs(final List songs) {
        // Appending with shuffle on shuffles just the appended block; a single song is appended as
        // is. originalQueue always gets the songs in the given order.
        if (getShuffleMode() == 1 && songs.size() > 1) {
            List afterShuffled = new ArrayList<Song>();
            afterShuffled.addAll(songs);
            Collections.shuffle(afterShuffled);

            queue.addAll(afterShuffled);
        } else {
            queue.addAll(songs);
        }
        originalQueue.addAll(songs);
        notifyChange(".queuechanged");

    }

    /**
     * Reads the volatile flag set at the start of onDestroy.
     */
    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Last step of shutdown, run on the queue thread by ServiceHandler message 4. Nulling the
     * handlers turns later runOn... calls into no-ops. The player is released and the service
     * detaches from MusicPlayer only if it is still the registered one.
     */
    public void releaseResources() {
        if (widgetThread != null) {
            widgetThread.quit();
        }
        if (widgetHandler != null)
            widgetHandler.removeCallbacksAndMessages(null);
        widgetThread = null;
        widgetHandler = null;
        playbackThread = null;
        playbackHandler = null;

        // Both queues are cleared here so nothing from this instance is used after release.
        queue.clear();
        originalQueue.clear();
        if (this == MusicPlayer.service) {
            MusicPlayer.detachService();
        }
        if (player != null) {
            player.release();
        }
        player = null;

        // Quitting the queue thread from its own message lets this message finish and discards any
        // still queued.
        queueThread.quit();
        if (serviceHandler != null) {
            serviceHandler.removeCallbacksAndMessages(null);
        }
        queueThread = null;
        serviceHandler = null;

    }

    /**
     * More than 8000 ms into the song it restarts the song instead of going back. Example: at 12
     * 500 ms the song seeks to 0 after the audiobook bookmark is stored as 12 s; at 5000 ms the
     * previous song plays.
     */
    public void previousOrRewind(boolean force) {
        long currentPosition = getSongProgressMillis();
        if (currentPosition > 8000) {
            final Song currentSong = getCurrentSong();
            // Arg1 is whole seconds; message 223 stores it as the audiobook bookmark in ms.
            sendPlaybackMessage(223,
                (int) (currentPosition / 1000L),
                0,
                currentSong);

            seek(0, true);
            boolean canShowInterstitialAd = MusicActions.shouldShowInterstitialAd(this);

            // The hint toast shows once per process, and not when
            // MusicActions.shouldShowInterstitialAd reports true.
            if (!prevHintShown && !canShowInterstitialAd) {
                showToast(R.string.prev_hint, "pr_hint");
                prevHintShown = true;
                MusicActions.incrementShowedCount(this);

            }


        } else {

            playPreviousSong(force);

        }
    }

    /**
     * Runs on the playback thread; its handler is created lazily on the playback looper. The check
     * is restarted from zero retries for each track, and scheduled only when
     * SettingsPrefs.isDontShowSeekTool returns true.
     */
    private void startDurationCheck() {
        if (durationHandler == null) {
            durationHandler = new Handler(playbackThread.getLooper());

        }
        durationHandler.removeCallbacks(durationCheckRunnable);
        durationCheckRunnable.reset();
        if (SettingsPrefs.isDontShowSeekTool(this)) {
            durationHandler.postDelayed(durationCheckRunnable, 250);
        }

    }

    /**
     * With an empty queue getPosition() is -1 and size - 1 is -1, so an empty queue counts as
     * being on its last track.
     */
    public boolean isLastTrack() {
        return getPosition() == getPlayingQueue().size() - 1;
    }

    /**
     * Message 112 is the last playback message: it quits the playback looper, cancels the handler
     * and hands off to queue-thread message 4. sendPlaybackMessage drops any earlier pending 112
     * first.
     */
    private void quitPlaybackThread() {
        sendPlaybackMessage(112, 0, 0, null);
    }

    /**
     * Progress is read on the calling thread; when that is the main thread the database write is
     * moved to the queue thread.
     */
    public void saveAudioBookProgress() {
        // Update bookmark in audiobooks
        final Song song = getCurrentSong();
        if (song != null && song != Song.EMPTY_SONG) {
            final int currentPos = getSongProgressMillis();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                serviceHandler.post(new Runnable() {
                    @Override public void run() {
                        saveAudioBookPosition(song, currentPos);
                    }
                });
            } else {
                saveAudioBookPosition(song, currentPos);
            }
        }
    }

    /**
     * Icons reflect the current modes: repeat 0 to 3 each have an icon and shuffle is on or off.
     * From API 33 the actions are rewind 10 s, close, repeat and shuffle; before that favorite,
     * repeat and shuffle, where the favorite icon needs a database lookup for the current song.
     */
    private void addCustomActions(PlaybackStateCompat.Builder stateBuilder) {
        Song song = getCurrentSong();
        int repeatIcon;
        switch (repeatMode) {
            case 0:
                repeatIcon = R.drawable.ic_aa_repeat_off;
                break;
            case 1:
                repeatIcon = R.drawable.ic_aa_repeat_all;
                break;
            case 2:
                repeatIcon = R.drawable.ic_aa_repeat_one;
                break;
            default:
                repeatIcon = R.drawable.ic_aa_repeat_stop;
                break;
        }
        int shuffleIcon;
        if (shuffleMode == 0) {
            shuffleIcon = R.drawable.ic_aa_shuffle_off;
        } else {
            shuffleIcon = R.drawable.ic_aa_shuffle_on;
        }

        if (Build.VERSION.SDK_INT >= 33) {
            stateBuilder.addCustomAction("aa_action_pre10",
                getString(R.string.rewind_10s),
                R.drawable.ic_notify_rewind);
            stateBuilder.addCustomAction("aa_action_quitorpause",
                getString(R.string.text_cancel),
                R.drawable.ic_notification_close);
            stateBuilder.addCustomAction("aa_action_repeat", getString(R.string.repeat), repeatIcon);
            stateBuilder.addCustomAction("aa_action_shuffle", getString(R.string.shuffle), shuffleIcon);
        } else {
            int favoriteIcon;
            if (AppComponent.get()
                .getHelper()
                .isExistSongInFavorites(song.getId().longValue())) {
                favoriteIcon = R.drawable.ic_aa_favorite_on;
            } else {
                favoriteIcon = R.drawable.ic_aa_favorite_off;
            }
            stateBuilder.addCustomAction("aa_action_favorit", getString(R.string.tab_favorites), favoriteIcon);
            stateBuilder.addCustomAction("aa_action_repeat", getString(R.string.repeat), repeatIcon);
            stateBuilder.addCustomAction("aa_action_shuffle", getString(R.string.shuffle), shuffleIcon);
        }
    }

    /**
     * Persists and broadcasts only on a real change. It does not reorder the queue; its callers
     * open a new queue afterwards, which applies the mode.
     */
    private void setShuffleModeIfChanged(int shuffleMode) {
        if (this.shuffleMode != shuffleMode) {
            PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putInt("SHUFFLE_MODE", shuffleMode)
                .apply();
            this.shuffleMode = shuffleMode;
            sendChangeBroadcast(".shufflemodechanged");
        }
    }

    /**
     * The wake lock is not reference-counted, so one release undoes any number of acquires;
     * message 0 calls this after track-end handling.
     */
    public void releaseWakeLock() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Only audiobooks keep a bookmark; database errors are ignored so playback code is never
     * interrupted by them.
     */
    public void updateAudioBookPosition(Song song, final long savedPosition) {
        if (song != null && song != Song.EMPTY_SONG && AudioBookCheck.isAudioBook(song)) {
            try {
                AppComponent.get()
                    .getHelper()
                    .updateSongInAudioBookPosition(song.cursorId, savedPosition);
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * True only between the end of onCreate (ready set) and ServiceHandler message 2 building the
     * player and clearing ready; after releaseResources ready is false, so this stays false.
     */
    public boolean isStarting() {
        return ready && player == null;
    }

    /**
     * The part of parentId after "_album_" is the album name. Missing or failing data gives an
     * empty list, and toMediaItems also records the songs as lastQueryResult for playFromMediaId.
     */
    private List getAlbumSongItems(final String parentId) {
        final String albumId = parentId.substring("_album_".length());
        List<Song> songs;
        try {
            AppComponent components = AppComponent.get();
            // Library helpers may not be initialized when only a browser client started the
            // service; the string names the caller for that init.
            if (!components.isInitialized()) {
                components.init(getApplicationContext(), "ms_aababdetail");
            }
            songs = components
                .getHelper()
                .getSongListInAlbum(albumId,
                    SettingsPrefs.getSongSortInAlbumBy(this),
                    SettingsPrefs.isAlbumSortAscending(this));
            if (songs == null) {
                songs = new ArrayList<>();
            }

        } catch (Exception e) {
            songs = new ArrayList<>();
        }
        // The flag passed here only chooses the subtitle in toMediaItems (artist name); every song
        // item is playable.
        return toMediaItems(songs, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
    }

    /**
     * False for no current song, an empty path or a file missing on disk.
     */
    private boolean isCurrentFileExisting() {
        final Song song = getCurrentSong();
        if (song == null || song == Song.EMPTY_SONG) {
            return false;
        }
        String data = song.data;
        if (data == null || data.isEmpty()) {
            return false;
        }
        File file = new File(song.data);
        return file.exists();
    }

    /**
     * Subtitles show the artist, as for other non-browsable lists.
     */
    private List getAllSongItems() {
        return toMediaItems(getAllSongs(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
    }

    /**
     * The first list holds song ids as Long values. Every queue entry with one of these ids is
     * removed from both lists, keeping queuePosition in step after each removal. A change
     * notification is sent if anything was removed or any queued song's data was updated; the
     * return value only reports removal.
     */
    public boolean removeSongsById(List selectedSongs, List songsChanged) {
        final List<Long> selectedIds = selectedSongs;
        boolean dataChangedOfCurrentSong = updateSongsData(songsChanged);
        boolean changed = false;

        if (selectedIds != null && selectedIds.size() > 0) {
            for (Long id : selectedIds) {
                long songId = id;
                // Walking backwards keeps the indexes of not yet visited entries valid while
                // removing.
                for (int i = queue.size() - 1; i >= 0; i--) {
                    if (((Song) queue.get(i)).getId().longValue() == songId) {
                        queue.remove(i);
                        updatePositionAfterRemove(i);
                        changed = true;
                    }
                }
                for (int i = originalQueue.size() - 1; i >= 0; i--) {
                    if (((Song) originalQueue.get(i)).getId().longValue() == songId) {
                        originalQueue.remove(i);
                        changed = true;
                    }
                }
            }

        }

        if (changed || dataChangedOfCurrentSong) {
            notifyChange(".queuechanged");
        }
        return changed;
    }

    /**
     * Sends .playstatechangedseekto, which only refreshes the media session state.
     */
    public void notifySeek() {
        notifyChange(".playstatechangedseekto");
    }

    /**
     * setPosition(-1) posts message 5; openTrack ignores -1, so only the change handling runs.
     */
    public void clearQueue() {
        queue.clear();
        originalQueue.clear();
        setPosition(-1);
        notifyChange(".queuechangedempty");
    }

    /**
     * Off the playback thread it asks the playback thread via message 113 and waits up to 50
     * retries or 100 ms, returning the previous value on timeout. On the playback thread, or
     * before that thread exists, it reads the player directly.
     */
    public boolean isPlaying() {
        if (playbackThread != null
            && playbackThread.isAlive()
            && Looper.myLooper() != playbackThread.getLooper()) {
            int curRetries = 0;
            playingStateReady = false;
            if (playbackHandler == null) {
                return false;
            }
            playbackHandler.obtainMessage(113, 0, 0, null)
                .sendToTarget();
            final long startTime = SystemClock.uptimeMillis();
            while (!playingStateReady && curRetries < 50) {
                try {

                    Thread.sleep(2);
                } catch (InterruptedException e) {

                    break;
                }
                curRetries++;
                if ((SystemClock.uptimeMillis() - startTime) > 100) {
                    break;
                }
            }

        } else {
            playingState = player != null && player.isPlaying();
        }
        return playingState;
    }

    /**
     * With shuffle off the same index is removed from both lists. With shuffle on the song object
     * is removed from originalQueue by equals, which removes its first equal entry. Any exception,
     * such as an index out of range, returns false.
     */
    private boolean removeSongAt(int position) {
        try {
            if (getShuffleMode() == 0) {
                queue.remove(position);
                originalQueue.remove(position);
            } else {
                Song toBeRemoved = (Song) queue.remove(position);
                originalQueue.remove(toBeRemoved);
            }

            updatePositionAfterRemove(position);
            // Persisting is left to the next pause or queue end, which save when this flag is set.
            queueDirty = true;
            return true;

        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Publishes title, artist, album, duration, 1-based queue position and queue size to the
     * session. Years of 1000 or below are replaced with a fixed year. While a sleep timer is
     * running during playback, or has paused playback, the album field carries the timer text
     * instead.
     */
    private void updateMediaSessionMetadata(boolean playingState) {
        Song song = getCurrentSong();
        if (mediaSession == null) {
            return;
        }
        // A cursorId of -1 is treated as no song, and the session metadata is cleared.
        if (song.cursorId == -1) {
            // No song selected
            try {
                mediaSession.setMetadata(null);
            } catch (Exception ignored) {
            }
            return;
        }
        String albumTitle = song.albumName;
        boolean showSleepTime = false;
        if (playingState) {
            if (sleepTimerTarget > 0) {
                showSleepTime = true;
            }
        }
        if (sleepPaused) {
            showSleepTime = true;
        }
        if (showSleepTime) {
            if (sleepPaused) {
                albumTitle = ScreenUtils.formatTime(sleepTimerTarget)
                    + " "
                    + getString(R.string.sleep_timer_paused);
            } else {
                albumTitle = ScreenUtils.formatTime(sleepTimerTarget)
                    + " "
                    + getString(R.string.sleep_remaining);
            }
        }

        MediaMetadataCompat.Builder metaData = new MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST,
                song.artistName)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, song.artistName)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, albumTitle)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.title)
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, song.duration)
            .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, getPosition() + 1)
            .putLong(MediaMetadataCompat.METADATA_KEY_YEAR, song.year > 1000 ? song.year : 2017L)
            .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, null);
        metaData.putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, getPlayingQueue().size());

        // Load the album cover async and set it
        final MediaMetadataCompat.Builder builder = metaData;
        // With lockscreen art on, the metadata is published only once the art load succeeds or
        // fails, so the session never shows the new song with the old art; otherwise it is
        // published at once without art.
        if (AppPreferences.getInstance(this)
            .isAlbumArtOnLockscreen()
            && !song.isNotUseGlide()) {

            try {
                final Point screenSize = TintedDrawables.screenSize(this);
                final BitmapRequestBuilder request =
                    SongImages.SongRequestParams.ofFull(Glide.with(this),
                        song,
                        screenSize.x,
                        R.drawable.ic_notification_art_default,
                        false,
                        true)
                        .setAnimate(true)
                        .createBuilder()
                        .build();

                if (AppPreferences.getInstance(this)
                    .isBlurredAlbumArt()) {
                    request.transform(new BlurTransformation.Builder(this).build());
                }
                // The Glide load is started on the main thread.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the old target cancels its load, so only the newest song's art
                        // reaches the session.
                        if (artBitmapTarget != null) {
                            Glide.clear(artBitmapTarget);
                        }
                        artBitmapTarget = (SimpleTarget) request.into(new SimpleTarget(screenSize.x, screenSize.y) {
                            @Override
                            public void onResourceReady(Object resource, GlideAnimation transition) {
                                setBitmap((Bitmap) resource, transition);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable drawable) {
                                super.onLoadFailed(e, drawable);
                                // A failed load still publishes the text metadata built above.
                                if (mediaSession != null) {
                                    try {
                                        mediaSession.setMetadata(builder.build());

                                    } catch (Exception ignored) {
                                    }
                                }
                            }

                            public void setBitmap(Bitmap bitmap, GlideAnimation transition) {
                                if (mediaSession != null) {
                                    // A private copy is stored because the loaded bitmap stays
                                    // managed by Glide.
                                    builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                                        copyBitmap(bitmap));
                                    try {
                                        mediaSession.setMetadata(builder.build());
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        });
                    }
                });
            } catch (Exception e) {
                // If building the request throws, the text metadata is published without art.
                mediaSession.setMetadata(builder.build());
            }
        } else {
            try {
                // The session refuses nothing here, but errors from it are swallowed like in the
                // art path.
                mediaSession.setMetadata(metaData.build());
            } catch (Exception ignored) {

            }
        }
    }

    public boolean isQueueRestored() {
        return queueRestored;
    }

    /**
     * Songs of one artist, with the name taken after "_artist_". Passing FLAG_BROWSABLE makes
     * toMediaItems use the album name as subtitle; the items themselves are still playable.
     */
    private List getArtistSongItems(final String parentId) {
        final String artistName = parentId.substring("_artist_".length());
        List<Song> songs;
        try {
            AppComponent components = AppComponent.get();
            if (!components.isInitialized()) {
                components.init(getApplicationContext(), "ms_aabardetail");
            }

            songs = components
                .getHelper()
                .getSongListOfArtist(artistName,
                    SettingsPrefs.getArtistDetailsSortBy(this),
                    SettingsPrefs.isSongSortArtistDetailsAscending(this));
            if (songs == null) {
                songs = new ArrayList<>();
            }
        } catch (Exception e) {
            songs = new ArrayList<>();
        }
        return toMediaItems(songs, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE);
    }

    /**
     * Matches both cursorId and idInPlaylist, so only that exact playlist entry is removed, not
     * other copies of the song. An empty queue afterwards gets .queuechangedempty instead of
     * .queuechanged.
     */
    public void removeSong(Song song) {
        boolean queueChanged = false;
        for (int i = queue.size() - 1; i >= 0; i--) {
            if (((Song) queue.get(i)).cursorId == song.cursorId
                && ((Song) queue.get(i)).idInPlaylist == song.idInPlaylist) {
                queue.remove(i);
                updatePositionAfterRemove(i);
                queueChanged = true;
            }
        }
        for (int i = originalQueue.size() - 1; i >= 0; i--) {
            if (((Song) originalQueue.get(i)).cursorId == song.cursorId
                && ((Song) originalQueue.get(i)).idInPlaylist == song.idInPlaylist) {
                originalQueue.remove(i);
            }
        }
        if (queue.size() == 0) {
            notifyChange(".queuechangedempty");
        } else if (queueChanged) {
            notifyChange(".queuechanged");
        }
    }

    /**
     * Tells audio-effect apps that this player's session ended; any failure, including a missing
     * player, is ignored.
     */
    private void closeAudioEffectSession() {
        try {
            Intent intent = new Intent(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);
            intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, player.getAudioSessionId());
            intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, getPackageName());
            sendBroadcast(intent);
        } catch (Exception ignored) {

        }
    }

    /**
     * The active queue item id is the index in originalQueue of the first song with the current
     * id, matching the ids from updateMediaSessionQueue, or 0 when not found. Speed comes from the
     * player. All errors, including a missing session, are swallowed.
     */
    private void updateMediaSessionPlaybackState(final PlaybackParams playbackState) {
        try {
            // With a player the snapshot's position is used; without one, getPosition() is used.
            long pos = player != null ? playbackState.getPosition() : getPosition();
            int selectedItemIndex = -1;
            Song currentSong = getCurrentSong();
            if (originalQueue != null && currentSong != null) {
                for (int i = 0; i < originalQueue.size(); i++) {
                    if (Objects.equals(((Song) originalQueue.get(i)).getId(), currentSong.getId())) {
                        selectedItemIndex = i;
                        break;
                    }
                }
            }
            PlaybackStateCompat.Builder playbackStateBuilder = new PlaybackStateCompat.Builder().setActions(2871L)
                .setState(playbackState.isPlaying() ?
                        PlaybackStateCompat.STATE_PLAYING :
                        PlaybackStateCompat.STATE_PAUSED, pos,
                    getPlaybackSpeed())
                .setActiveQueueItemId(selectedItemIndex == -1 ? 0L : selectedItemIndex);
            // Custom actions are rebuilt every time, so repeat and shuffle icons follow the
            // current modes.
            addCustomActions(playbackStateBuilder);

            mediaSession.setPlaybackState(playbackStateBuilder.build());
        } catch (Exception ignored) {

        }
    }

    /**
     * The folder id after "_folder_" must be numeric; it is parsed before the try block, so a bad
     * id throws out of the browse call.
     */
    private List getFolderSongItems(final String parentId) {
        final long folderId = Long.parseLong(parentId.substring("_folder_".length()));
        List<Song> songs;
        try {
            AppComponent components = AppComponent.get();
            if (!components.isInitialized()) {
                components.init(getApplicationContext(), "ms_aabfdetail");
            }

            songs = components
                .getHelper()
                .getSongListInFolder(folderId,
                    SettingsPrefs.getFolderDetailsSortBy(this),
                    SettingsPrefs.isSongSortFolderDetailsAscending(this));
            if (songs == null) {
                songs = new ArrayList<>();
            }

        } catch (Exception e) {
            songs = new ArrayList<>();
        }
        return toMediaItems(songs, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
    }

    /**
     * Always sends the change notification when something was removed.
     */
    public boolean removeSongs(List songs) {
        return removeSongs(songs, true);
    }

    /**
     * Skipped when no notification exists or there is no current song. A NullPointerException is
     * swallowed only once the service is destroyed; before that it is rethrown.
     */
    public void updateNotification(boolean playingState, String type) {
        if (playingNotification != null && getCurrentSong().cursorId != -1) {
            try {
                playingNotification.update(playingState, type);
            } catch (NullPointerException e) {
                if (!isDestroyed()) {
                    throw e;
                }
            }
        }
    }

    /**
     * The player engine's current API object, or null without a player.
     */
    public ApiCheck getCurrentPlayerApi() {
        return player != null ? player.getCurrentApi() : null;
    }

    /**
     * Songs of one genre, named after "_genre_", sorted by the genre detail settings.
     */
    private List getGenreSongItems(final String parentId) {
        final String genreName = parentId.substring("_genre_".length());
        List<Song> songs;
        try {
            AppComponent components = AppComponent.get();
            if (!components.isInitialized()) {
                components.init(getApplicationContext(), "ms_aabgedetail");
            }

            songs = components
                .getHelper()
                .getSongListOfGenre(genreName,
                    SettingsPrefs.getGenreDetailsBy(this),
                    SettingsPrefs.isSongSortGenreDetailsAscending(this));
            if (songs == null) {
                songs = new ArrayList<>();
            }
        } catch (Exception e) {
            songs = new ArrayList<>();
        }
        return toMediaItems(songs, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
    }

    /**
     * Removes every queued copy of each given song by cursorId and rebuilds the position. curPos
     * starts at queuePosition and drops by one for each removal before it; if the current song was
     * among those removed, the track at the new index is opened through setPosition. Example: [A,
     * B, C, D, B] at position 3 (D), removing B removes indexes 4 and 1, only index 1 is before 3,
     * so D is now at 2. Returns whether originalQueue changed.
     */
    public boolean removeSongs(List songs, boolean notify) {
        final Song currentSong = getCurrentSong();
        int startPlayedPos = queuePosition;
        int curPos = startPlayedPos;
        int newPos = 0;
        boolean found = false;
        boolean changed = false;
        for (Object item : songs) {
            Song selectedSong = (Song) item;
            if (currentSong != null && currentSong.cursorId == selectedSong.cursorId) {
                found = true;
            }
            for (int i = queue.size() - 1; i >= 0; i--) {
                if (((Song) queue.get(i)).cursorId == selectedSong.cursorId) {
                    queue.remove(i);
                    if (i < startPlayedPos) {
                        curPos--;
                    }
                }
            }
            for (int i = originalQueue.size() - 1; i >= 0; i--) {
                if (((Song) originalQueue.get(i)).cursorId == selectedSong.cursorId) {
                    originalQueue.remove(i);
                    changed = true;
                }
            }
        }

        // A position that fell outside the shortened queue becomes 0.
        if (curPos >= 0 && curPos < queue.size()) {
            newPos = curPos;
        }
        if (found) {
            // The current song is removed, select another index
            setPosition(newPos);
        } else {
            // When the current song survives only the index changes, so nothing is reopened.
            queuePosition = newPos;
        }

        if (changed && notify) {
            notifyChange(".queuechanged");
        }
        return changed;
    }

    /**
     * Copies new data from each changed song into every matching entry of both lists through
     * PlaybackStateDatabase.updateSong. Returns true if any playing-queue entry matched; null or
     * empty input returns false.
     */
    public boolean updateSongsData(final List songsChanged) {
        if (songsChanged == null || songsChanged.size() == 0) {
            return false;
        }
        boolean result = false;
        for (Song changedSong : (List<Song>) songsChanged) {
            for (int i = 0; i < queue.size(); i++) {
                if (MusicActions.isSameSong((Song) queue.get(i), changedSong)) {
                    PlaybackStateDatabase.updateSong((Song) queue.get(i), changedSong);
                    result = true;
                }
            }
            for (int i = 0; i < originalQueue.size(); i++) {
                if (MusicActions.isSameSong((Song) originalQueue.get(i), changedSong)) {
                    PlaybackStateDatabase.updateSong((Song) originalQueue.get(i), changedSong);
                }
            }
        }
        return result;
    }

    /**
     * The cycle order is 0, 2, 1, 3 and back to 0; any other value resets to 0.
     */
    public void cycleRepeatMode() {
        switch (getRepeatMode()) {
            case 0:
                setRepeatMode(2);
                break;
            case 1:
                setRepeatMode(3);
                break;
            case 2:
                setRepeatMode(1);
                break;
            default:
                setRepeatMode(0);
                break;
        }
    }

    /**
     * Same position rules as removeSongs, for one song by cursorId. Returns without notifying when
     * no copy was queued; an emptied queue sets position 0 and sends .queuechangedempty.
     */
    public void removeSongByCursorId(Song song) {

        if (queue.isEmpty()) {
            return;
        }
        Song currentSong = getCurrentSong();
        boolean currentSongMatched =
            currentSong != null && currentSong.cursorId == song.cursorId;
        int startPlayedPos = queuePosition;
        int curPos = startPlayedPos;
        int newPos = 0;
        int firstDeletePos = -1;
        // Walking backwards, the last index assigned is the lowest removed one; it is used only to
        // tell whether anything was removed.
        for (int i = queue.size() - 1; i >= 0; i--) {
            if (((Song) queue.get(i)).cursorId == song.cursorId) {
                queue.remove(i);
                if (i < startPlayedPos) {
                    curPos--;
                }
                firstDeletePos = i;
            }
        }

        for (int i = originalQueue.size() - 1; i >= 0; i--) {
            if (((Song) originalQueue.get(i)).cursorId == song.cursorId) {
                originalQueue.remove(i);
            }
        }

        if (firstDeletePos == -1) {
            return;
        }
        if (queue.isEmpty()) {
            queuePosition = 0;
            notifyChange(".queuechangedempty");
            return;

        }
        if (curPos >= 0 && curPos < queue.size()) {
            newPos = curPos;
        }

        if (currentSongMatched) {
            // The current song is removed, select another index
            setPosition(newPos);
        } else {
            queuePosition = newPos;
        }

        notifyChange(".queuechanged");
    }

    /**
     * Replaces queued entries by id on an IO thread, then saves both queues on the main thread.
     * Only the first matching entry in each list is replaced.
     */
    public void updateSongs(final List songs) {
        Observable.create(emitter -> updateSongsInQueue(songs, emitter))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> onSongsUpdated((Boolean) result),
                error -> onSongsUpdateFailed((Throwable) error));
    }

    /**
     * Forwards to the player; nothing happens without one.
     */
    public void applyAudioEffects() {
        if (player != null) {
            player.applyAudioEffects();
        }
    }

    /**
     * Album items use "_album_" plus the name as media id, which onLoadChildren routes to
     * getAlbumSongItems.
     */
    private List getAlbumItems() {
        List<Album> albumList = LibraryRepository.getAlbums(this);
        List mediaItems = new ArrayList<>();

        for (Album album : albumList) {
            MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder().setMediaId(
                "_album_" + album.getAlbumName())
                .setTitle(album.getAlbumName())
                .setSubtitle(album.getAlbumInfo())
                .setIconUri(toUri(album.getAlbumArtUri()));
            MediaBrowserCompat.MediaItem mediaItem = new MediaBrowserCompat.MediaItem(builder.build(),
                MediaBrowserCompat.MediaItem.FLAG_BROWSABLE);
            mediaItems.add(mediaItem);
        }
        return mediaItems;
    }

    /**
     * Stops the notification at once on the caller's thread. The pause, closing the effect session
     * and releasing focus are posted to the playback thread, where they run before message 112
     * posted later by onDestroy.
     */
    public void shutdown(String reason) {
        if (shutdownStarted) {
            return;

        }
        shutdownStarted = true;
        playingNotification.stop(reason);
        if (playbackHandler != null) {
            // pause(true) takes the forced path of pauseInternal: it saves the track position and
            // refreshes widgets instead of broadcasting.
            playbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    pause(true);
                    closeAudioEffectSession();
                    abandonAudioFocus();
                }

            });
        }
    }

    /**
     * Asynchronous form of getPlaybackSnapshot: it clears the ready flag and asks for a refresh
     * without waiting, and getLastPlaybackSnapshot reads the result later.
     */
    public void requestPlaybackSnapshot() {
        Thread playbackThread = this.playbackThread;
        if (playbackThread != null && playbackThread.isAlive()) {
            snapshotReady = false;
            if (playbackHandler != null) {
                playbackHandler.obtainMessage(119, 0, 0, null)
                    .sendToTarget();
            }
        }
    }

    /**
     * Folder items from the helper's folder list. When SettingsPrefs.isShowAlbumOfArtist is true,
     * a folder is kept only if at least one of its songs is longer than
     * SettingsPrefs.getDurationHideSong.
     */
    private List getFolderItems() {
        List mediaItems = new ArrayList<>();
        List<Folder> folderList;

        try {
            AppComponent components = AppComponent.get();
            if (!components.isInitialized()) {
                components.init(getApplicationContext(), "ms_aablf");
            }

            folderList = components.getHelper().getIncludeFolderNameASC();
            if (folderList == null) {
                folderList = new ArrayList<>();
            }

        } catch (Exception e) {
            folderList = new ArrayList<>();
        }
        final List<Folder> newAlbums = new ArrayList<>();

        // Each folder is added at most once, on its first qualifying song.
        if (SettingsPrefs.isShowAlbumOfArtist(this)) {
            for (Folder folderContainSong : folderList) {
                for (Song song : folderContainSong.getSongList()) {
                    if (song.getDuration() > SettingsPrefs.getDurationHideSong(this)) {
                        newAlbums.add(folderContainSong);
                        break;
                    }
                }
            }

        } else {
            newAlbums.addAll(folderList);
        }

        for (Folder folderContainSong : newAlbums) {
            MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder().setMediaId(
                "_folder_" + folderContainSong.getId())
                .setTitle(folderContainSong.getName())
                .setIconUri(MusicActions.getResourceUri(this, R.drawable.ic_aa_folder));
            MediaBrowserCompat.MediaItem mediaItem = new MediaBrowserCompat.MediaItem(builder.build(),
                MediaBrowserCompat.MediaItem.FLAG_BROWSABLE);
            mediaItems.add(mediaItem);
        }
        return mediaItems;
    }

    /**
     * Avoids session updates once the service is destroyed; used when the seek notification is
     * posted across threads.
     */
    private void notifySeekIfAlive() {
        if (!destroyed) {
            notifySeek();
        }
    }

    /**
     * Subtitle is the track count with the singular string for 0 or 1 songs. Example: 12 tracks
     * gives "12 " followed by the plural string.
     */
    private List getGenreItems() {
        List<Genre> genreList = LibraryRepository.getGenres(this);
        List mediaItems = new ArrayList<>();

        for (Genre genre : genreList) {
            int noOfTracks = genre.getNoOfTracks();

            String genreName = genre.getGenreName();
            String strSongs = "";
            strSongs += noOfTracks + " ";
            if (noOfTracks <= 1) {
                strSongs += getString(R.string.info_song_one);
            } else {
                strSongs += getString(R.string.info_song_multi);
            }
            MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder().setMediaId(
                "_genre_" + genre.getGenreName())
                .setTitle(genreName)
                .setSubtitle(strSongs);
            MediaBrowserCompat.MediaItem mediaItem = new MediaBrowserCompat.MediaItem(builder.build(),
                MediaBrowserCompat.MediaItem.FLAG_BROWSABLE);
            mediaItems.add(mediaItem);
        }
        return mediaItems;
    }

    /**
     * Toggles the current song in the favorites list; does nothing without a current song.
     */
    private void toggleFavorite() {
        Song song = getCurrentSong();
        if (song == Song.EMPTY_SONG) {
            return;
        }

        GreenDAOHelper helper = AppComponent.get()
            .getHelper();
        if (helper.isExistSongInFavorites(song.getId())) {
            helper.removeSongOutFavoriteFromService(song.getId());
        } else {
            helper.addToFavoriteFromService(song);

        }
    }

    /**
     * Emits TRUE only for a non-empty list, so onSongsUpdated saves queues only then; an empty or
     * null list just completes. Errors go to onError.
     */
    private void updateSongsInQueue(final List songs, ObservableEmitter emitter) {
        if (songs != null && !songs.isEmpty()) {
            try {
                for (Song song : (List<Song>) songs) {

                    for (int i = 0; i < originalQueue.size(); i++) {
                        if (((Song) originalQueue.get(i)).getId().equals(song.getId())) {
                            originalQueue.set(i, song);
                            break;
                        }
                    }
                    for (int i = 0; i < queue.size(); i++) {
                        if (((Song) queue.get(i)).getId().equals(song.getId())) {
                            queue.set(i, song);
                            break;
                        }
                    }
                }
                emitter.onNext(Boolean.TRUE);

            } catch (Exception e) {

                emitter.onError(e);
            }
        }
        // Completes even after onError, unless the subscriber has already disposed.
        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }
    }

    /**
     * Entry for intent actions (message 120): the saved queue is restored first if needed, then
     * the action runs.
     */
    private void handleAction(String action) {
        restoreQueueAndHandle(action, false);
    }

    /**
     * Runs on the main thread from message 324, passing one snapshot to every provider.
     */
    private void notifyWidgets(final PlaybackParams playbackState) {
        widget4x1Classic.notifyChange(this, playbackState);
        widget4x1Card.notifyChange(this, playbackState);
        widget4x2.notifyChange(this, playbackState);
        widget4x5.notifyChange(this, playbackState);
        widget5x1.notifyChange(this, playbackState);
        widget5x2.notifyChange(this, playbackState);
        widget5x5.notifyChange(this, playbackState);
    }

    /**
     * Playlists with no visible songs are left out; each kept playlist's track count and avatar
     * songs are loaded first, the avatar with one more query.
     */
    private List getPlaylistItems() {
        List mediaItems = new ArrayList<>();
        List<Playlist> playlistList;
        try {
            AppComponent components = AppComponent.get();
            if (!components.isInitialized()) {
                components.init(getApplicationContext(), "ms_aabpl");
            }
            playlistList = components.getHelper().getPlaylistsWFavorite(
                    SettingsPrefs.getPlaylistSortBy(this),
                    SettingsPrefs.isPlaylistSortAscending(this));
            if (playlistList == null) {
                playlistList = new ArrayList<>();
            }
        } catch (Exception e) {
            playlistList = new ArrayList<>();
        }
        List<Playlist> realPlaylists = new ArrayList<>();
        for (Playlist playlist : playlistList) {
            playlist.resetSongList();

            int noOfTracks = playlist.getSongShowInPlaylist()
                .size();
            if (noOfTracks > 0) {
                playlist.setNoOfTracks(noOfTracks);
                playlist.setSongAvatar(
                    AppComponent.get().getHelper().getASongListOfPlaylist(playlist.getId()));
                realPlaylists.add(playlist);
            }
        }

        for (Playlist playlist : realPlaylists) {

            int noOfTracks = playlist.getNoOfTracks();

            String strSongs = "";

            strSongs += noOfTracks + " ";
            if (noOfTracks <= 1) {
                strSongs += getString(R.string.info_song_one);
            } else {
                strSongs += getString(R.string.info_song_multi);
            }

            // Total duration is added only for playlists under 500 tracks.
            if (noOfTracks < 500) {
                strSongs +=
                    " [" + MusicActions.formatDuration(playlist.totalTime) + "]";

            }
            MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder().setMediaId(
                "_playlist_" + playlist.getId())
                .setTitle(playlist.getShowedPlaylistName())
                .setSubtitle(strSongs);
            MediaBrowserCompat.MediaItem mediaItem = new MediaBrowserCompat.MediaItem(builder.build(),
                MediaBrowserCompat.MediaItem.FLAG_BROWSABLE);
            mediaItems.add(mediaItem);
        }
        return mediaItems;
    }

    /**
     * Runs on the main thread after updateSongsInQueue replaced entries.
     */
    private void onSongsUpdated(Boolean result) {
        if (result) {
            saveQueues();
            queueDirty = false;
        }
    }

    /**
     * The first command with an empty, not yet restored queue starts the restore: a start
     * broadcast, the database job on an IO thread, and onQueueRestored or onQueueRestoreFailed on
     * the main thread, which then run the action. Otherwise the action runs at once.
     */
    private void restoreQueueAndHandle(String action, boolean hasNext) {
        if (!queueRestored && queue.isEmpty()) {
            // Restore queue here
            restoringQueue = true;

            Intent intent = new Intent(".startrestorequeue");
            intent.setPackage("com.media.music.mp3.musicplayer");
            sendBroadcast(intent);
            Observable.create(emitter -> restoreQueue(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onQueueRestored(action, (Boolean) result),
                    error -> onQueueRestoreFailed(action, (Throwable) error));
        } else {
            // hasNext is true only from message 9 after loadModes, so the app is told the loaded
            // shuffle and repeat modes.
            if (hasNext) {
                sendChangeBroadcast(".shufrepnextchanged");
            }
            // Marks the queue as restored even when restore was skipped because a queue already
            // existed.
            queueRestored = true;
            Log.d("UpdateQueue", "restore queueDone xx");

            handleCommand(action);

        }
    }

    /**
     * Turns songs into playable browse items with the song id as media id and album art built from
     * albumId. lastQueryResult is always replaced, even with null or empty lists, so
     * playFromMediaId matches the latest listing.
     */
    private List toMediaItems(List songs, int subtitleType) {
        List mediaItems = new ArrayList<>();
        // An empty or null listing yields no items.
        if (songs == null || songs.isEmpty()) {
            lastQueryResult = songs;
            return mediaItems;
        }
        // More than two songs get a leading "-1" item; playFromMediaId treats a negative id as
        // shuffle play from a random song. Example: 3 songs give 4 items.
        if (songs.size() > 2) {
            MediaDescriptionCompat.Builder builder =
                new MediaDescriptionCompat.Builder().setMediaId("-1")
                    .setTitle(getString(R.string.auto_shuffle_recent))
                    .setIconUri(MusicActions.getResourceUri(this, R.drawable.ic_aa_artist));
            MediaBrowserCompat.MediaItem mediaItem = new MediaBrowserCompat.MediaItem(builder.build(),
                MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
            mediaItems.add(mediaItem);
        }

        Uri musicImageUri = Uri.parse("content://media/external/audio/albumart");
        for (Object songItem : songs) {

            MediaDescriptionCompat.Builder builder =
                new MediaDescriptionCompat.Builder().setMediaId("" + ((Song) songItem).getId())
                    .setTitle(((Song) songItem).getTitle());
            // FLAG_BROWSABLE selects the album name as subtitle, any other value the artist name.
            if (subtitleType == MediaBrowserCompat.MediaItem.FLAG_BROWSABLE) {
                builder.setSubtitle(MusicActions.formatDuration(((Song) songItem).getDuration()) + " " + ((Song) songItem)
                    .getAlbumName());
            } else {
                builder.setSubtitle(MusicActions.formatDuration(((Song) songItem).getDuration()) + " " + ((Song) songItem)
                    .getArtistName());
            }
            final Uri albumArtUri = ContentUris.withAppendedId(musicImageUri,
                ((Song) songItem).albumId);

            builder.setIconUri(albumArtUri);

            MediaBrowserCompat.MediaItem mediaItem = new MediaBrowserCompat.MediaItem(builder.build(),
                MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);

            mediaItems.add(mediaItem);
        }
        lastQueryResult = songs;
        return mediaItems;
    }

    /**
     * Integer-position variant of updateAudioBookPosition, used when saving progress from
     * saveAudioBookProgress.
     */
    private void saveAudioBookPosition(Song song, int position) {
        if (song != null && song != Song.EMPTY_SONG && AudioBookCheck.isAudioBook(song)) {
            try {
                AppComponent.get().getHelper().updateSongInAudioBookPosition(song.cursorId, position);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Subtitle lists album and track counts with singular strings for 0 or 1, for example "3 "
     * plus albums string, ", 20 " plus songs string.
     */
    private List getArtistItems() {
        List<Artist> artistList = LibraryRepository.getArtists(this);
        List mediaItems = new ArrayList<>();

        for (Artist artist : artistList) {
            int noOfAlbums = artist.getNoOfAlbums();
            int noOfTracks = artist.getNoOfTracks();

            String artistName = artist.getArtistName();
            String strSongs = "";
            strSongs += noOfAlbums + " ";
            if (noOfAlbums <= 1) {
                strSongs += getString(R.string.info_album_one);

            } else {
                strSongs += getString(R.string.info_album_multi);
            }

            strSongs += ", ";

            strSongs += noOfTracks + " ";
            if (noOfTracks <= 1) {
                strSongs += getString(R.string.info_song_one);
            } else {
                strSongs += getString(R.string.info_song_multi);
            }
            MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder().setMediaId(
                "_artist_" + artist.getArtistName())
                .setTitle(artistName)
                .setSubtitle(strSongs)
                .setIconUri(toUri(artist.getAlbumArtUri()));
            MediaBrowserCompat.MediaItem mediaItem = new MediaBrowserCompat.MediaItem(builder.build(),
                MediaBrowserCompat.MediaItem.FLAG_BROWSABLE);
            mediaItems.add(mediaItem);
        }
        return mediaItems;
    }

    /**
     * Runs on the queue thread right after the player is built in message 2. Defaults are shuffle
     * 0, repeat 1 and autonext true.
     */
    private void loadModes() {
        shuffleMode =
            PreferenceManager.getDefaultSharedPreferences(this)
                .getInt("SHUFFLE_MODE", 0);
        repeatMode =
            PreferenceManager.getDefaultSharedPreferences(this)
                .getInt("REPEAT_MODE", 1);
        autoNext =
            PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("AUTONEXT_MODE", true);
        // Message 9 starts the queue restore on the playback thread; a pending one is replaced.
        playbackHandler.removeMessages(9);
        playbackHandler.sendEmptyMessage(9);

    }

    /**
     * Songs of one playlist, parsed from the id after "_playlist_", using the playlist's own
     * stored sort and direction.
     */
    private List getPlaylistSongItems(final String parentId) {

        final long playlistId = Long.parseLong(parentId.substring("_playlist_".length()));
        List<Song> songs = new ArrayList<>();

        try {
            AppComponent components = AppComponent.get();
            if (!components.isInitialized()) {
                components.init(getApplicationContext(), "ms_aabpldetail");
            }
            Playlist playlist = components.getHelper().getPlaylist(playlistId);
            if (playlist != null) {
                // A stored ascending flag of 1 means ascending; any other value means descending.
                SongSort sortType = SongSort.getSongSort(playlist.getSortType());
                boolean isAscending = playlist.getIsSortAsc() == 1;
                songs = components
                    .getHelper()
                    .getSongListOfPlaylistRaw(playlistId, sortType, isAscending);
            }
            if (songs == null) {
                songs = new ArrayList<>();
            }

        } catch (Exception e) {
            songs = new ArrayList<>();
        }
        return toMediaItems(songs, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);

    }

    /**
     * Root of the browse tree. The media ids here are the keys onLoadChildren routes on, except
     * "play_all" and "shuffle_all", which are playable and handled by handleMediaId.
     */
    private List getRootItems() {
        List mediaItems = new ArrayList<>();
        MediaDescriptionCompat.Builder albumBuilder = new MediaDescriptionCompat.Builder().setMediaId("album")
            .setTitle(getString(R.string.tab_album_title))
            .setIconUri(MusicActions.getResourceUri(this, R.drawable.ic_aa_playlist));
        mediaItems.add(new MediaBrowserCompat.MediaItem(albumBuilder.build(),
            MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
        MediaDescriptionCompat.Builder artistBuilder = new MediaDescriptionCompat.Builder().setMediaId("artist")
            .setTitle(getString(R.string.tab_artist_title))
            .setIconUri(MusicActions.getResourceUri(this, R.drawable.ic_aa_play_all));
        mediaItems.add(new MediaBrowserCompat.MediaItem(artistBuilder.build(),
            MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
        MediaDescriptionCompat.Builder playlistBuilder = new MediaDescriptionCompat.Builder().setMediaId("playlist")
            .setTitle(getString(R.string.tab_playlist_title))
            .setIconUri(MusicActions.getResourceUri(this, R.drawable.ic_aa_song));
        mediaItems.add(new MediaBrowserCompat.MediaItem(playlistBuilder.build(),
            MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
        MediaDescriptionCompat.Builder playAllBuilder = new MediaDescriptionCompat.Builder().setMediaId("play_all")
            .setTitle(getString(R.string.play_all))
            .setIconUri(MusicActions.getResourceUri(this, R.drawable.ic_aa_shuffle_all));
        mediaItems.add(new MediaBrowserCompat.MediaItem(playAllBuilder.build(),
            MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        MediaDescriptionCompat.Builder shuffleAllBuilder = new MediaDescriptionCompat.Builder().setMediaId("shuffle_all")
            .setTitle(getString(R.string.shuffle_all))
            .setIconUri(MusicActions.getResourceUri(this, R.drawable.ic_aa_artist));
        mediaItems.add(new MediaBrowserCompat.MediaItem(shuffleAllBuilder.build(),
            MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        MediaDescriptionCompat.Builder songsBuilder = new MediaDescriptionCompat.Builder().setMediaId("songs")
            .setTitle(getString(R.string.tab_song_title))
            .setIconUri(MusicActions.getResourceUri(this, R.drawable.ic_aa_genre));
        mediaItems.add(new MediaBrowserCompat.MediaItem(songsBuilder.build(),
            MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
        MediaDescriptionCompat.Builder folderBuilder = new MediaDescriptionCompat.Builder().setMediaId("folder")
            .setTitle(getString(R.string.tab_folders_title))
            .setIconUri(MusicActions.getResourceUri(this, R.drawable.ic_aa_folder));
        mediaItems.add(new MediaBrowserCompat.MediaItem(folderBuilder.build(),
            MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
        MediaDescriptionCompat.Builder genreBuilder = new MediaDescriptionCompat.Builder().setMediaId("genre")
            .setTitle(getString(R.string.tab_genre_title))
            .setIconUri(MusicActions.getResourceUri(this, R.drawable.ic_aa_album));
        mediaItems.add(new MediaBrowserCompat.MediaItem(genreBuilder.build(),
            MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
        return mediaItems;
    }

    /**
     * Runs the internal handling first, then the broadcast.
     */
    public void notifyChange(String what) {
        dispatchChange(what);
    }

    /**
     * Broadcast first, then refresh the notification and re-prepare the gapless next track.
     */
    public void notifyPlayingPositionChanged() {
        sendChangeBroadcast(".playingchangedpos");
        handleChangeInternal(".playingchangedpos");
    }

    /**
     * Indexes refer to originalQueue when shuffle is off and to the playing queue when it is on. A
     * move past the end or onto itself does nothing. Example: [A, B, C, D] playing C at 2, moving
     * 0 to 3 gives [B, C, D, A] with queuePosition 1.
     */
    public void moveSong(int oldPos, int newPos) {
        if (shuffleMode == 0) {
            if (originalQueue == null) {
                return;

            }
            if (oldPos >= originalQueue.size() || newPos >= originalQueue.size()) {
                return;
            }
            if (oldPos == newPos) {
                // Nothing to do
                return;

            }
            // The current song is captured before the move so its new index can be found
            // afterwards by equals.
            final Song currentSong = getCurrentSong();
            final Song selectedSong = (Song) originalQueue.remove(oldPos);
            originalQueue.add(newPos, selectedSong);
            if (shuffleMode == 0) {
                this.queue = new ArrayList<>(originalQueue);
                // Make sure update the queuePosition
                queuePosition = queue.indexOf(currentSong);
            }
            // Shuffle off saves both lists; the shuffle-on branch below saves only the reordered
            // playing queue.
            saveQueues();
            notifyPlayingPositionChanged();
        } else {
            // With shuffle on only the playing order changes; originalQueue keeps its order.
            if (queue == null) {
                return;

            }
            if (oldPos >= queue.size() || newPos >= queue.size()) {
                return;
            }
            if (oldPos == newPos) {
                // Nothing to do
                return;

            }
            final Song currentSong = getCurrentSong();
            final Song selectedSong = (Song) queue.remove(oldPos);
            queue.add(newPos, selectedSong);
            queuePosition = queue.indexOf(currentSong);
            saveShuffledQueue();
            notifyPlayingPositionChanged();
        }

    }

    /**
     * Looked up once and cached.
     */
    private AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    /**
     * Whole library in the saved sort order; any failure gives an empty list.
     */
    private List getAllSongs() {
        List<Song> songList;
        try {
            AppComponent components = AppComponent.get();
            if (!components.isInitialized()) {
                components.init(getApplicationContext(), "ms_aabgetallsg");
            }

            songList = components.getHelper().
                getSongList(SettingsPrefs.getSongSortBy(this),
                    SettingsPrefs.isSongSortAscending(this));
            if (songList == null) {
                songList = new ArrayList<>();
            }

        } catch (Exception e) {
            songList = new ArrayList<>();
        }

        return songList;
    }

    /**
     * Only widgets with a progress display need refreshes while the app is in front.
     */
    public void checkWidgetsNeedUpdate() {
        if (widget4x2.hasProgressWidgets() || widget4x5.hasProgressWidgets()
            || widget5x2.hasProgressWidgets() || widget5x5.hasProgressWidgets()) {
            pendingWidgetUpdate = true;
        }
    }

    /**
     * Posts one delayed widget refresh and clears the flag, even when no main handler exists any
     * more.
     */
    public void flushPendingWidgetUpdate() {
        if (pendingWidgetUpdate) {
            if (mainHandler != null) {
                mainHandler.postDelayed(postStopCheckRunnable, 200);
            }
            pendingWidgetUpdate = false;
        }
    }

    /**
     * -1 means there is no player.
     */
    public int getAudioSessionId() {
        return player != null ? player.getAudioSessionId() : -1;
    }

    /**
     * Song.EMPTY_SONG when the position is outside the queue, for example -1 on an empty queue.
     */
    public Song getCurrentSong() {
        return getSongAt(getPosition());
    }

    /**
     * Sets the current song as the player's data source, under the same monitor as openTrack,
     * seek, playInternal and prepareNext. Any exception returns false.
     */
    private boolean openCurrent() {
        synchronized (this) {
            try {
                Handler durationHandler = this.durationHandler;
                // Pending near-end checks belong to the old track, so they are cancelled before
                // switching.
                if (durationHandler != null) {
                    durationHandler.removeCallbacksAndMessages(null);
                }
                boolean result = player.setDataSource(getCurrentSong().data);
                // Unknown duration, read it from the player
                if (getCurrentSong().duration == 9999999L) {
                    getCurrentSong().duration = player.getDuration();
                }
                return result;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Only the latest shuffled order is saved: a pending save is dropped and a copy of the list is
     * handed to the queue thread, so later edits do not reach the save. With shuffle off nothing
     * is queued.
     */
    private void saveShuffledQueue() {
        serviceHandler.removeMessages(1);
        if (shuffleMode == 1) {
            ArrayList songs = new ArrayList<>(queue);
            serviceHandler.obtainMessage(1, songs)
                .sendToTarget();
        }

    }

    /**
     * 1.0 without a player.
     */
    public float getPlaybackSpeed() {
        return player != null ? player.getSpeed() : 1.0F;
    }

    /**
     * Runs on the playback thread. The state is captured before the action, so the session update
     * keeps the earlier position and playing flag while the repeat and shuffle icons are read
     * afresh.
     */
    private void handleCustomAction(final String action, final Bundle extras) {
        PlaybackParams state = getPlaybackState();

        if ("aa_action_favorit".equals(action)) {
            toggleFavorite();
            updateMediaSessionPlaybackState(state);
        } else if ("aa_action_repeat".equals(action)) {
            cycleRepeatMode();
            updateMediaSessionPlaybackState(state);
        } else if ("aa_action_shuffle".equals(action)) {
            toggleShuffle();
            updateMediaSessionPlaybackState(state);
        } else if ("aa_action_pre10".equals(action)) {
            rewind10Seconds();
        } else if ("aa_action_quitorpause".equals(action)) {
            quitOrPause("andauto_quitpau");
        }
    }

    /**
     * Runs on the queue thread for ServiceHandler message 1.
     */
    private void saveQueue(ArrayList songList) {
        PlaybackStateDatabase.getInstance(this).saveQueue(songList);
    }

    /**
     * Uptime of the last change broadcast.
     */
    public long getLastActivityTime() {
        return lastActivityTime;
    }

    /**
     * Writing -1 to "POSITION" makes restoreQueue locate the song by cursor id rather than by
     * index.
     */
    private void saveCurrentSongId() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("POSITION", -1)
                .putInt("SAVED_CUR_SONG_ID", getCurrentSong().cursorId).apply();
    }

    /**
     * Queue items always follow originalQueue with the index as item id; onSkipToQueueItem and
     * updateMediaSessionPlaybackState rely on that. A ConcurrentModificationException while the
     * queue changes on another thread is left to handleChange, which retries 500 ms later.
     */
    private void updateMediaSessionQueue() {
        if (mediaSession != null) {
            List<MediaSessionCompat.QueueItem> queueList = new ArrayList<>();
            if (originalQueue != null) {
                Uri musicImageUri = Uri.parse("content://media/external/audio/albumart");
                for (int i = 0; i < originalQueue.size(); i++) {
                    Song song = (Song) originalQueue.get(i);
                    final Uri albumArtUri = ContentUris.withAppendedId(musicImageUri,
                        song.albumId);
                    MediaDescriptionCompat.Builder builder =
                        new MediaDescriptionCompat.Builder().setMediaId("" + song.getId())
                            .setTitle(song.getTitle())
                            .setIconUri(albumArtUri)
                            .setSubtitle(
                                MusicActions.formatDuration(song.getDuration()) + " " + song.getArtistName());
                    // The item id is the index, not the song id.
                    MediaSessionCompat.QueueItem item =
                        new MediaSessionCompat.QueueItem(builder.build(), i);

                    queueList.add(item);
                }
            }
            // Errors from the session are ignored.
            try {
                mediaSession.setQueue(queueList);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Moves to the given index and opens that song. On success with gapless on, the next track is
     * prepared as well. On failure with canPlayCurrent true: a file still present keeps the new
     * index and still announces the song, while a missing file restores the previous index. -1
     * returns false and changes nothing.
     */
    private boolean openTrack(int position) {
        synchronized (this) {
            if (position == -1) {
                return false;

            }

            // The previous index is kept so a missing file can be undone.
            final int start = queuePosition;
            queuePosition = position;
            boolean goodResult = openCurrent();

            if (goodResult && SettingsPrefs.isGaplessPlay(this)) {
                prepareNext();
            }
            if (!goodResult && canPlayCurrent) {
                currentFileExists = isCurrentFileExisting();
                if (currentFileExists) {
                    handleChangeInternal(".metachanged");
                } else {
                    queuePosition = start;
                }
            }
            metaChangePending = false;
            return goodResult;
        }
    }

    /**
     * Passes shuffle mode 1, so playSongs starts at a random song moved to the front.
     */
    private void shuffleAllSongs() {
        playSongs(new ArrayList<Song>(getAllSongs()), 1);
    }

    /**
     * Returns the snapshot last filled by the playback thread without refreshing it.
     */
    public PlaybackParams getLastPlaybackSnapshot() {
        return playbackSnapshot;
    }

    /**
     * Not forced: a normal pause broadcasts the state and saves a dirty queue.
     */
    public void pause() {
        pause(false);
    }

    /**
     * Stored in ms and read back by restoreQueue; off the playback thread getSongProgressMillis
     * waits for the player thread.
     */
    public void savePositionInTrack() {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
            .putInt("POSITION_IN_TRACK", getSongProgressMillis()).apply();
    }

    /**
     * Stores how far the current song was played; with the remember-played-position setting on,
     * playInternal seeks back there when the song is started again.
     */
    public void savePlayedPosition() {
        // No current song, nothing to store.
        Song song = getCurrentSong();
        if (song == null || song == Song.EMPTY_SONG) {
            return;
        }
        try {
            AppComponent.get().getHelper().addSongInPlayedPosition(song.cursorId, getSongProgressMillis());
        } catch (Exception ignored) {
        }
    }

    /**
     * Null before ServiceHandler message 2 and after message 4.
     */
    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    /**
     * True once openQueue has marked a new queue as loading. The restore then ends its flag, sends
     * the end broadcast and completes the emitter without a value.
     */
    private boolean checkQueueLoadingCancelled(ObservableEmitter emitter) {
        if (!queueLoading) {
            return false;
        }
        restoringQueue = false;
        sendEndRestoreQueue();
        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }
        return true;

    }

    /**
     * From other threads the pause is posted as message 114, replacing an earlier pending one; on
     * the playback thread, or before it exists, it runs directly.
     */
    public void pause(boolean force) {
        // Cleared first so a later focus gain never restarts music the user paused.
        resumeAfterFocusLoss = false;
        resumeAfterDuck = false;

        Thread playbackThread = this.playbackThread;
        if (playbackThread != null
            && playbackThread.isAlive()
            && Looper.myLooper() != this.playbackThread.getLooper()) {
            sendPlaybackMessage(114, force ? 1 : 0, 0, null);
        } else {
            pauseInternal(force);
        }

    }

    private void saveQueues() {
        serviceHandler.removeMessages(0);

        // With shuffle off an empty playing list is saved, because the playing order equals the
        // original and restoreQueue rebuilds it from that.
        final ArrayList playingQueueObjs =
            shuffleMode == 0 ? new ArrayList<Song>() : new ArrayList<Song>(queue);

        serviceHandler.obtainMessage(0, new Object[] {
            playingQueueObjs, new ArrayList(originalQueue)
        })
            .sendToTarget();
        // Cleared when the save is queued, not when it finishes.
        queueDirty = false;
    }

    /**
     * Predicts the following song. A shuffled repeat-all queue of 3 or more songs on its last
     * track returns Song.EMPTY_SONG, since that queue will be reshuffled. Repeat one returns the
     * current song, mode 3 returns null, and the end of the queue wraps only for repeat all.
     */
    public Song getNextSong() {
        if (getQueueSize() >= 3
            && getRepeatMode() == 1
            && getShuffleMode() == 1
            && isLastTrack()) {
            return Song.EMPTY_SONG;
        }

        int repeatMode = this.repeatMode;
        if (repeatMode == 2) {
            return getCurrentSong();
        }

        Song nextSong = null;
        // Mode 3 stops after each song, so there is no next song.
        if (repeatMode == 3) {
            return null;

        }

        // With repeat off or repeat all, the following index is used, and past the end only repeat
        // all wraps to the first song.
        int position = getPosition() + 1;
        if (position >= queue.size()) {
            // Return to beginning
            if (this.repeatMode == 1 && queue.size() > 0) {
                nextSong = (Song) queue.get(0);
            }
        } else {
            nextSong = (Song) queue.get(position);
        }
        return nextSong;
    }

    public void play() {
        play(false);
    }

    /**
     * Runs on the queue thread; a failure is logged with the current time instead of being thrown.
     */
    private void saveQueuesNow(ArrayList songList, ArrayList songOriList) {
        try {
            PlaybackStateDatabase.getInstance(this)
                .saveQueues(songList, songOriList);
        } catch (Exception e) {
            AnalyticsLogger.logQueueSaveError(this, System.currentTimeMillis());
        }
    }

    /**
     * Player callback when the gapless player moved to the prepared next track; message 2 updates
     * the position on the playback thread.
     */
    @Override
    public void onTrackWentToNext() {
        playbackHandler.sendEmptyMessage(2);
    }

    /**
     * Index to play next, or -1 for none, which makes playAt do nothing. A user skip with shuffle
     * on behaves like repeat all. Examples with 5 songs at index 4: repeat all gives 0; repeat one
     * gives 4 automatically and 0 on a user skip; repeat off gives -1, with a toast on a user
     * skip; mode 3 gives -1 on automatic advance.
     */
    public int getNextPosition(boolean forceNext, boolean cycle) {
        final int position = getPosition();
        int nextPos = position + 1;
        int repeatMode = this.repeatMode;
        // With shuffle on, a user skip always wraps, whatever the repeat mode.
        if (shuffleMode == 1 && forceNext) {
            repeatMode = 1;
        }
        if (repeatMode == 1) {
            if (isLastTrack()) {
                return 0;
            }
        } else if (repeatMode == 2) {
            // Automatic advance in repeat one replays the same index; a user skip moves on.
            if (!forceNext) {
                return position;
            }
            if (isLastTrack()) {
                return 0;
            }
        } else {
            // Mode 3 stops after every automatic advance; a user skip still moves on as with
            // repeat off.
            if (repeatMode == 3 && !forceNext) {
                return -1;
            }
            if (isLastTrack()) {
                if (forceNext) {
                    showToast(R.string.playing_last_song, "lst_song");
                }
                return -1;
            }
        }
        return nextPos;
    }

    /**
     * songChanged takes the forceNext value; queue and meta flags are false.
     */
    public void play(boolean forceNext) {
        play(forceNext, false);
    }

    /**
     * Saves queues and also the current song id and track position.
     */
    public void saveState() {
        saveState(true);
    }

    /**
     * Resources used by the service come from the context that ResourceProvider.wrap returns.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ResourceProvider.wrap(base));
    }

    /**
     * Tick schedule: more than 1000 ms left waits until 500 ms remain, between 200 ms and 1000 ms
     * it polls every 100 ms, and at 200 ms or less it pauses. Example: 60 000 ms left schedules
     * the next tick 59 500 ms later, then polls every 100 ms.
     */
    @Override
    public void onMessage(Message msg) {
        // Sleep timer tick
        if (msg.what == 100) {
            // A cancelled timer leaves no deadline, so a late tick does nothing.
            if (sleepDeadline <= 0) {
                return;
            }
            long remainMs = getSleepTimeRemaining();
            // The player is paused directly rather than through pause(); sleepPaused makes the
            // metadata show the paused timer and is cleared by the next playInternal.
            if (remainMs <= 200) {
                // Timer finished -> pause
                if (player != null && player.isPlaying()) {
                    sleepPaused = true;
                    resumeAfterFocusLoss = false;
                    resumeAfterDuck = false;
                    player.pause();
                }
                sleepDeadline = -1L;
                notifyChange(".playstatechanged");
            } else if (remainMs <= 1000) {
                // Close to the deadline the tick runs every 100 ms.
                timerHandler.sendEmptyMessageDelayed(100, 100);
            } else {
                // Far from the deadline a single tick is scheduled 500 ms before it.
                timerHandler.sendEmptyMessageDelayed(100, remainMs - 500);
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList getOriginalQueue() {
        return originalQueue;
    }

    /**
     * Adds false for the state flag.
     */
    public void play(final boolean forceNext, final boolean queueChanged) {
        play(forceNext, queueChanged, false);
    }

    /**
     * After a shuffle toggle only the shuffled queue is saved, once; otherwise both lists are
     * saved. saveLastPosition also stores the current song id and the track position.
     */
    public void saveState(boolean saveLastPosition) {

        // Cleared right away so the next save is a full one again.
        if (shuffleChanged) {
            shuffleChanged = false;
            saveShuffledQueue();
        } else {
            saveQueues();
        }

        if (saveLastPosition) {
            saveCurrentSongId();
            savePositionInTrack();

        }

    }

    /**
     * Engine callback after async preparation: a playable track starts, otherwise a toast is
     * shown.
     */
    @Override
    public void onPlaybackPrepared(boolean playable) {
        if (playable) {
            play();
        } else {
            MusicActions.showToast(this, R.string.unplayable_song, "unplayable3");
        }
    }

    /**
     * Returns the live playing queue; callers see later edits.
     */
    public ArrayList getPlayingQueue() {
        return queue;
    }

    /**
     * Adds false for the state flag.
     */
    public void play(final boolean forceNext, final boolean queueChanged, final boolean metaChanged) {
        play(forceNext, queueChanged, metaChanged, false);
    }

    /**
     * Not forced, so no seek notification is sent.
     */
    public int seek(int position) {
        return seek(position, false);
    }

    /**
     * A 15 s wake lock keeps the device awake while message 1 opens the next track; message 0
     * releases it when that handling ends.
     */
    @Override
    public void onTrackEnded() {
        acquireWakeLock(15000L);
        playbackHandler.sendEmptyMessage(1);
    }

    /**
     * 0 for a null queue.
     */
    public int getQueueSize() {
        if (queue == null) {
            return 0;
        }
        return queue.size();

    }

    /**
     * Focus is always requested on this path.
     */
    public void play(final boolean forceNext, final boolean queueChanged, final boolean metaChanged,
                     boolean stateChanged) {
        playInternal(forceNext, queueChanged, metaChanged, stateChanged, true);
    }

    /**
     * Main-thread calls become message 11 and return the requested position at once; other threads
     * seek under the service monitor and get the player's result, or -1 on any exception such as a
     * missing player. A position save is scheduled 500 ms later, and with force the session is
     * told about the seek on the playback thread.
     */
    public int seek(final int newPos, boolean force) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            sendPlaybackMessage(11, newPos, force ? 1 : 0, null);
            return newPos;
        }
        synchronized (this) {
            try {
                int result = player.seek(newPos);
                // Each seek restarts the 500 ms delay, so rapid seeks cause one save.
                widgetUpdater.schedule();

                // Already on the playback thread the notification runs directly; from another
                // thread it is posted and skipped if the service is destroyed meanwhile.
                if (force && playbackHandler != null) {
                    if (Looper.myLooper() == playbackThread.getLooper()) {
                        if (!destroyed) {
                            notifySeek();
                        }

                    } else {
                        playbackHandler.post(() -> notifySeekIfAlive());

                    }

                }
                return result;
            } catch (Exception e) {

                return -1;
            }
        }
    }

    /**
     * Starts or resumes playback on the playback thread and announces what changed. Flags:
     * songChanged, queueChanged, metaChanged (run .metachanged handling), stateChanged (run queue
     * handling) and takeFocus. Internal handling is merged into one combined event, and broadcasts
     * not sent inside the start branch are sent at the end, so they go out even if focus is denied
     * or the player is already playing.
     */
    private void playInternal(boolean songChanged,
                              boolean queueChanged,
                              boolean metaChanged,
                              boolean stateChanged,
                              boolean takeFocus) {
        // A manual start after the sleep timer paused playback clears the timer entirely.
        if (sleepPaused) {
            // Clear paused-after-timer state on manual resume
            sleepDeadline = -1L;
            sleepTimerTarget = -1L;
            sleepPaused = false;
        }
        // On the main thread only the foreground notification is ensured and message 10 is queued,
        // which calls play() with all flags false; the change broadcasts are sent here instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ensureForegroundNotification("playtempcreatfanoti");
            sendPlaybackMessage(10, 0, 0, null);

            if (songChanged && queueChanged) {
                sendChangeBroadcast(".metanqueuechanged");
            } else if (songChanged) {
                sendChangeBroadcast(".metachanged");
            } else if (queueChanged) {
                sendChangeBroadcast(".queuechanged");
            }
            return;
        }
        // No song change means no meta broadcast is owed.
        boolean metaBroadcastSent = !songChanged;
        boolean queueBroadcastSent = false;

        // Restarts the near-end check for the track about to play.
        startDurationCheck();
        synchronized (this) {
            // Denied focus shows a toast and leaves the player as is.
            if (takeFocus && !requestAudioFocus()) {
                showToast(R.string.audio_focus_denied, "focus_denied");
            } else if (player != null && !player.isPlaying()) {
                // The seek checks below run only when the current song differs from the last
                // started one, so resuming the same song keeps its place.
                Song song = getCurrentSong();

                // Audiobooks resume one second before their bookmark, when the bookmark is over 1
                // s in and more than 2 s before the end. Example: bookmark 60 000 ms seeks to 59
                // 000.
                if (lastSong != song && AudioBookCheck.isAudioBook(song)) {
                    // Resume audiobook from its bookmark
                    AudioBook book = AppComponent.get()
                        .getHelper()
                        .getAnAudioBook(song.cursorId);
                    int position;
                    if (book != null) {
                        position = (int) book.getSeekPos();
                    } else {
                        position = 0;
                    }
                    if (position > 1000 && position < getCurrentSong().getDuration() - 2000L) {
                        player.seek(position - 1000);
                    }
                } else if (lastSong != getCurrentSong() && SettingsPrefs.isRememberPlayedPosition(this)) {
                    // Remembered position: resumes 12 s earlier, clamped at 0, when more than 1 s
                    // in and more than 8 s before the end. Example: 95 000 ms on a 240 000 ms song
                    // seeks to 83 000.
                    int position =
                        (int) AppComponent.get()
                            .getHelper()
                            .getPlayedPosition(getCurrentSong().cursorId);
                    if (position > 1000 && position < getCurrentSong().getDuration() - 8000L) {
                        position = Math.max(0, position - 12000);
                        player.seek(position);
                    }

                } else if (lastSong != song && song != null) {
                    // Resume the song that was skipped last
                    try {
                        // The last skipped song resumes at its saved position when it comes back
                        // with the same id and playlist entry.
                        if (sleepSongId != -1L && song.getId().longValue() == sleepSongId
                            && song.getIdInPlaylist() == sleepSongIdInPlaylist) {
                            if (savedPosition > 10000L
                                && savedPosition < song.getDuration() - 10000L) {
                                player.seek((int) savedPosition);
                            }
                        }

                    } catch (Exception ignored) {

                    }
                }
                // Recorded before starting so the same song is not sought again on the next
                // resume.
                lastSong = getCurrentSong();

                if (player != null) {
                    // A player without a data source is sent through playAt, which opens the track
                    // and comes back here.
                    if (!player.isInitialized()) {
                        playAt(getPosition());
                    } else {
                        player.start();
                        // Waits up to 300 ms for the player to report playing, so the state read
                        // by the change handling below is current.
                        waitForPlayState(300, false);
                        // The noisy receiver is registered once, on the first start.
                        if (!receiverRegistered) {
                            MusicActions.registerReceiverCompat(this, noisyReceiver, noisyFilter, true);
                            receiverRegistered = true;
                        }
                        if (metaChangePending) {
                            handleChangeInternal(".metachanged");
                            metaChangePending = false;
                        }

                        // Each branch runs one combined internal change and then one broadcast, so
                        // listeners see a single event. metaChanged and stateChanged are consumed
                        // when the combined event covers them, so the final checks below do not
                        // repeat them.
                        if (songChanged && queueChanged) {
                            if (metaChanged) {
                                if (stateChanged) {
                                    handleChangeInternal(".metaplstqueuechged");
                                    metaChanged = false;
                                    stateChanged = false;
                                } else {
                                    handleChangeInternal(".metanplaystatechanged");
                                    metaChanged = false;
                                }
                            } else {
                                handleChangeInternal(".playstatechanged");
                            }
                            // The combined broadcast covers both the song and queue changes, so
                            // both are marked as sent.
                            sendChangeBroadcast(".metaplstqueuechged");
                            metaBroadcastSent = true;
                            queueBroadcastSent = true;

                        } else if (songChanged) {
                            if (metaChanged) {
                                if (stateChanged) {
                                    handleChangeInternal(".metaplstqueuechged");
                                    metaChanged = false;
                                    stateChanged = false;
                                } else {
                                    handleChangeInternal(".metanplaystatechanged");
                                    metaChanged = false;
                                }
                            } else {
                                handleChangeInternal(".playstatechanged");
                            }
                            sendChangeBroadcast(".metanplaystatechanged");
                            metaBroadcastSent = true;
                        } else if (!queueChanged) {
                            if (metaChanged) {
                                if (stateChanged) {
                                    handleChangeInternal(".metaplstqueuechged");
                                    metaChanged = false;
                                    stateChanged = false;
                                } else {
                                    handleChangeInternal(".metanplaystatechanged");
                                    metaChanged = false;
                                }
                            } else {
                                handleChangeInternal(".playstatechanged");
                            }
                            sendChangeBroadcast(".playstatechanged");
                        } else {
                            if (metaChanged) {
                                if (stateChanged) {
                                    handleChangeInternal(".metaplstqueuechged");
                                    metaChanged = false;
                                    stateChanged = false;
                                } else {
                                    handleChangeInternal(".metanplaystatechanged");
                                    metaChanged = false;
                                }
                            } else {
                                handleChangeInternal(".playstatechanged");
                            }
                            sendChangeBroadcast(".playstatechanged");
                            sendChangeBroadcast(".queuechanged");
                            queueBroadcastSent = true;
                        }

                        // Fade in
                        playbackHandler.removeMessages(7);
                        // Any fade-down in progress is cancelled, and the volume ramps up from its
                        // current level.
                        playbackHandler.sendEmptyMessage(8);
                    }
                }
            }
        }
        // Broadcasts not sent in the start branch, because focus was denied or the player was
        // already playing, go out here.
        if (!metaBroadcastSent && songChanged) {
            sendChangeBroadcast(".metachanged");
        }
        if (!queueBroadcastSent && queueChanged) {
            sendChangeBroadcast(".queuechanged");
        }
        // Flags not consumed above run their internal handling; stateChanged maps to queue
        // handling.
        if (metaChanged) {
            handleChangeInternal(".metachanged");
        }
        if (stateChanged) {
            handleChangeInternal(".queuechanged");
        }
    }

    /**
     * Index into the playing queue, -1 when nothing is selected.
     */
    public int getPosition() {
        return queuePosition;
    }

    /**
     * Negative targets clamp to 0. Example: 4000 ms in with offset -10000 seeks to 0.
     */
    private void seekBy(int offset) {
        int newPosition = getSongProgressMillis() + offset;
        seek(newPosition < 0 ? 0 : newPosition, true);
    }

    /**
     * Only acts while playing; the player must exist.
     */
    private void rewind10Seconds() {
        if (player.isPlaying()) {
            seekBy(-10000);
        }
    }

    /**
     * With shuffle on, the current song's index in originalQueue from MusicActions.indexOfSong;
     * otherwise the playing index.
     */
    public int getOriginalPosition() {
        if (shuffleMode == 1) {
            return MusicActions.indexOfSong(getSongAt(queuePosition), getOriginalQueue());
        }
        return queuePosition;
    }

    /**
     * A user skip remembers the skipped song and its position (message 117) so it resumes there
     * later. An automatic advance stores the full duration in seconds as the audiobook bookmark
     * through message 223. A shuffled queue of 3 or more songs on its last track is reshuffled and
     * restarted at 0; otherwise the next index comes from getNextPosition.
     */
    public void playNextSong(boolean fromUser) {
        final Song currentSong = getCurrentSong();
        if (fromUser) {
            try {
                Song song = getCurrentSong();
                if (song != null) {
                    // The song id and playlist entry are stored here; the position is read on the
                    // playback thread by message 117.
                    sleepSongId = song.getId();
                    sleepSongIdInPlaylist = song.idInPlaylist;

                    // Save position of the skipped song
                    sendPlaybackMessage(117, 0, 0, currentSong);
                }
            } catch (Exception ignored) {

            }
        } else {
            // Duration is in ms; message 223 takes seconds and multiplies them back.
            sendPlaybackMessage(223,
                (int) (currentSong.duration / 1000L),
                0,
                currentSong);
        }

        // Passing true reshuffles regardless of repeat mode.
        if (reshuffleIfEnded(true)) {
            playAt(0);
        } else {
            playAt(getNextPosition(fromUser, false));
        }

    }

    /**
     * Index to play on going back. With repeat all, or a user press with shuffle on, index 0 wraps
     * to the last song. Repeat one replays the current song on automatic moves. Otherwise index 0
     * stays at 0, with a toast on a user press. Example: index 0 of 5 with repeat all gives 4.
     */
    public int getPreviousPosition(boolean fromUser) {

        int previousPosition = getPosition() - 1;
        int repeatMode = this.repeatMode;
        // With shuffle on a user press always wraps at the start.
        if (shuffleMode == 1 && fromUser) {
            repeatMode = 1;
        }

        // Wraps below 0 to the last index.
        if (repeatMode == 1) {
            if (previousPosition >= 0) {
                return previousPosition;
            }
            return getPlayingQueue().size() - 1;
        }
        if (repeatMode == 2) {
            if (!fromUser) {
                return getPosition();
            }
            if (previousPosition >= 0) {
                return previousPosition;
            }
            return getPlayingQueue().size() - 1;
        }
        // At the start, repeat off and mode 3 stay on the first song.
        if (previousPosition < 0) {
            if (fromUser) {
                showToast(R.string.playing_first_song, "fst_song");
            }
            previousPosition = 0;
        }
        return previousPosition;
    }

    /**
     * Automatic advance: skipFocus is true, so focus is not requested again.
     */
    private void playNextTrack(final boolean retryOnFail) {
        openAndPlay(getNextPosition(false, false), retryOnFail, false, false, true);
    }

    /**
     * Coalesces by message code: a pending request of the same kind is removed first, so only the
     * latest runs (for example repeated seeks or pauses).
     */
    private void sendPlaybackMessage(int what, int arg1, int arg2, Object obj) {
        if (playbackHandler != null) {
            playbackHandler.removeMessages(what);
            playbackHandler.obtainMessage(what, arg1, arg2, obj)
                .sendToTarget();
        }
    }

    /**
     * Runs on the playback thread or when it does not exist; the ready flag is set last so a
     * waiting thread sees the new value.
     */
    private void updateCachedPosition() {
        if (player != null) {
            cachedPosition = player.getPosition();

        } else {
            cachedPosition = 0;
        }
        positionCacheReady = true;
    }

    /**
     * While playing it skips to the next song; otherwise it quits or pauses through quitOrPause.
     */
    public void playNextOrQuit() {
        if (player.isPlaying()) {
            playNextSong(true);
        } else {
            quitOrPause("playnextOrQuitPau");
        }

    }

    /**
     * Broadcasts are limited to this app's package. While unlocked with the main screen showing,
     * player actions only mark a widget update as pending. Otherwise an update is posted 200 ms
     * later.
     */
    public void sendChangeBroadcast(String what) {
        // Limited to this app's package.
        Intent intent = new Intent(what);
        intent.setPackage("com.media.music.mp3.musicplayer");
        sendBroadcast(intent);
        // Marks activity for getLastActivityTime.
        lastActivityTime = SystemClock.uptimeMillis();
        // In this case widget work is only marked pending, to be flushed later by
        // flushPendingWidgetUpdate.
        if (!LockScreenReceiver.isLocked() && !MainActivity.isStopped) {
            checkWidgetsNeedUpdate();
            if (BaseWidgetProvider.isPlayerAction(what)) {
                pendingWidgetUpdate = true;
            }
            return;
        }

        // Locked screen or hidden app: player actions refresh widgets 200 ms later, and
        // postStopCheckRunnable merges bursts.
        if (BaseWidgetProvider.isPlayerAction(what)) {
            if (mainHandler != null) {
                mainHandler.postDelayed(postStopCheckRunnable, 200);
            }
        }

    }

    private void notifyPositionSaved(String what) {
    }

    /**
     * Only the two listed client packages get a browse root; for any other caller null is
     * returned, which MediaBrowserServiceCompat treats as refusing the connection.
     */
    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        if (clientPackageName != null && (clientPackageName.equals("com.google.android.projection.gearhead")
            || clientPackageName.equals("com.google.android.mediasimulator"))) {
            return new BrowserRoot("root", null);
        }
        return null;
    }

    /**
     * Current repeat mode, 0 to 3.
     */
    public int getRepeatMode() {
        return repeatMode;
    }

    /**
     * Plays the index from getPreviousPosition; a -1 is never returned there.
     */
    public void playPreviousSong(boolean fromUser) {
        playAt(getPreviousPosition(fromUser));
    }

    /**
     * Routes each parentId to its item builder; exact ids are categories, prefixed ids are song
     * lists. An unknown id gets an empty list. Results are sent synchronously, so database queries
     * run on the calling thread.
     */
    @Override
    public void onLoadChildren(final String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        List mediaItems = new ArrayList<>();

        if (parentId.equals("root")) {
            mediaItems = getRootItems();
        } else if (parentId.equals("album")) {
            mediaItems = getAlbumItems();
        } else if (parentId.equals("artist")) {
            mediaItems = getArtistItems();
        } else if (parentId.startsWith("_album_")) {
            mediaItems = getAlbumSongItems(parentId);
        } else if (parentId.startsWith("_artist_")) {
            mediaItems = getArtistSongItems(parentId);
        } else if (parentId.equals("genre")) {
            mediaItems = getGenreItems();
        } else if (parentId.startsWith("_genre_")) {
            mediaItems = getGenreSongItems(parentId);
        } else if (parentId.equals("songs")) {
            mediaItems = getAllSongItems();
        } else if (parentId.equals("folder")) {
            mediaItems = getFolderItems();
        } else if (parentId.startsWith("_folder_")) {
            mediaItems = getFolderSongItems(parentId);
        } else if (parentId.equals("playlist")) {
            mediaItems = getPlaylistItems();
        } else if (parentId.startsWith("_playlist_")) {
            mediaItems = getPlaylistSongItems(parentId);
        }
        // Items built from song lists also replace lastQueryResult, so the next selection matches
        // this listing.
        result.sendResult(mediaItems);
    }

    /**
     * Current shuffle mode, 0 or 1.
     */
    public int getShuffleMode() {
        return shuffleMode;
    }

    /**
     * Plays without flagging a queue change.
     */
    public void playAt(final int position) {
        playAt(position, false);
    }

    /**
     * Song.EMPTY_SONG for any index outside the queue, including a race that shrinks the list
     * between the check and the get.
     */
    public Song getSongAt(int position) {
        if (position < 0 || position >= getPlayingQueue().size()) {
            return Song.EMPTY_SONG;
        }
        try {
            return ((Song) getPlayingQueue().get(position));
        } catch (IndexOutOfBoundsException e) {
            return Song.EMPTY_SONG;
        }
    }

    /**
     * force becomes arg2 1, which message 3 reads as retry on failure. -1 is ignored.
     */
    public void playFromQueue(int position, boolean force) {
        if (position == -1) return;
        ensureForegroundNotification("playattempcreatfanoti");
        // A pending jump is replaced by this one.
        playbackHandler.removeMessages(3);

        playbackHandler.obtainMessage(3, position, force ? 1 : 0)
            .sendToTarget();
    }

    /**
     * Retries the session queue update 500 ms later on the playback thread.
     */
    private void updateMediaSessionQueueDelayed() {
        if (playbackHandler != null) {
            playbackHandler.postDelayed(new Runnable() {
                @Override public void run() {
                    updateMediaSessionQueue();
                }
            }, 500);
        }
    }

    /**
     * 0 without a player.
     */
    public int getSongDuration() {
        return player != null ? player.getDuration() : 0;
    }

    /**
     * Picked play from message 3 or 121: focus is requested unless music was already playing.
     */
    private void playSongAt(int newPosition, boolean retryOnFail, boolean queueChanged, boolean stateChanged) {
        openAndPlay(newPosition, retryOnFail, queueChanged, stateChanged, false);
    }

    /**
     * Message 5 opens the track without starting it and then announces the state; a pending move
     * is replaced.
     */
    public void setPosition(final int pos) {
        playbackHandler.removeMessages(5);
        playbackHandler.obtainMessage(5, pos, 0)
            .sendToTarget();
    }

    /**
     * Current position in ms. From other threads it waits for message 115 up to 50 retries or 100
     * ms and may return the previous value; on the playback thread it reads the player directly.
     */
    public int getSongProgressMillis() {
        Thread playbackThread = this.playbackThread;
        if (playbackThread != null
            && playbackThread.isAlive()
            && Looper.myLooper() != this.playbackThread.getLooper()) {
            int curRetries = 0;
            this.positionCacheReady = false;

            if (playbackHandler == null) {
                return 0;
            }
            playbackHandler.obtainMessage(115, 0, 0, null)
                .sendToTarget();

            long now = SystemClock.uptimeMillis();
            while (!positionCacheReady && curRetries < 50) {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    break;
                }
                curRetries++;
                if (SystemClock.uptimeMillis() - now > 100) {

                    break;
                }
            }

        } else {
            updateCachedPosition();
        }
        return cachedPosition;
    }

    /**
     * Opens the track at newPosition and, on success, plays it, announcing song, queue and state
     * changes. On failure the queue and state changes are still announced. With canPlayCurrent
     * false it only toasts and optionally retries through message 1 after 500 ms. Otherwise it
     * toasts at most every 3 s, removes a song whose file is missing, and retries only when
     * retryOnFail is set and the removal (or the file check) allowed it.
     */
    private void openAndPlay(int newPosition,
                             boolean retryOnFail,
                             boolean queueChanged,
                             boolean stateChanged,
                             boolean skipFocus) {
        // Captured before opening, because afterwards the player no longer plays the old track;
        // focus is requested only when not already playing.
        boolean wasPlaying = isPlaying();
        float tempSpeed = playbackSpeed;

        if (openTrack(newPosition)) {
            // Opening a new source may reset the speed, so the saved one is reapplied.
            if (tempSpeed != 1f && tempSpeed > 0) {
                setPlaybackSpeed(tempSpeed);
            }
            // Always flags a song and metadata change.
            playInternal(true, queueChanged, true, stateChanged, !skipFocus && !wasPlaying);
        } else {
            // Announced even on failure so listeners see the queue they asked for.
            if (queueChanged) {
                sendChangeBroadcast(".queuechanged");
            }
            if (stateChanged) {
                handleChangeInternal(".queuechanged");
            }
            // After openQueue the missing-file check is skipped, so the song stays queued.
            if (!canPlayCurrent) {
                showToast(R.string.unplayable_song, "unplayable2");
                if (retryOnFail) {
                    playbackHandler.sendEmptyMessageDelayed(1, 500);
                }
            } else {

                // Rate-limited to one toast per 3000 ms.
                if (SystemClock.uptimeMillis() - lastToastTime > 3000) {
                    showToast(R.string.unplayable_song, "unplayable2");
                    lastToastTime = SystemClock.uptimeMillis();
                }
                boolean played2;
                // Only missing files are removed; an existing but unplayable file stays and the
                // retry moves on.
                if (!currentFileExists) {
                    // Current file does not exist, remove it
                    played2 = removeSongAt(newPosition);
                    notifyChange(".playstatechanged");
                } else {
                    played2 = true;
                }
                // Message 1 is handled like a track end, so the next song is tried after 500 ms.
                if (retryOnFail && played2) {
                    playbackHandler.sendEmptyMessageDelayed(1, 500);
                }

            }
        }

    }

    /**
     * Runs on the playback thread for message 116 or directly; the ready flag is set last.
     */
    private void updateLastPlayback() {
        updateCachedPosition();
        updatePlayingState();
        lastPlayback.setPlaying(playingState);
        lastPlayback.setPosition(cachedPosition);
        playbackStateReady = true;
    }

    /**
     * Pauses only a playing player, saves audiobook progress and waits up to 300 ms for the pause
     * to take effect. A forced pause, used during shutdown, saves the track position, updates the
     * session directly and redraws widgets on the main thread instead of broadcasting.
     */
    private void pauseInternal(boolean force) {

        // A dirty queue is still saved below even when nothing was playing.
        if (player != null && player.isPlaying()) {
            player.pause();
            saveAudioBookProgress();
            // Waiting makes the following state reads see the paused player.
            waitForPlayState(300, true);
            if (force) {
                savePositionInTrack();
                updateMediaSessionPlaybackState(getPositionSnapshot());
                // Widget redraws run on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override public void run() {
                        refreshWidgets();
                    }
                });
            } else {
                notifyChange(".playstatechanged");
            }
        }
        // The forced path skips the queue save.
        if (queueDirty && !force) {
            saveQueues();
        }

    }

    /**
     * Refreshes the position, playing flag and duration together, then stamps the time for the 300
     * ms cache.
     */
    private void updatePositionSnapshot() {
        updateCachedPosition();
        updatePlayingState();
        positionSnapshot.setPlaying(playingState);
        positionSnapshot.setPosition(cachedPosition);
        positionSnapshot.setDuration(getSongDuration());
        // Uptime rather than wall time, so the cache age is not affected by clock changes.
        positionTime = SystemClock.uptimeMillis();
        positionSnapshotReady = true;
    }

    /**
     * Used by message 325 and by togglePlayPause on the playback thread.
     */
    private void togglePlayPauseInternal() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    /**
     * Creates the session that receives media buttons and transport controls, with button intents
     * going to MediaButtonIntentReceiver. A SecurityException on activation is tolerated only on
     * API 25.
     */
    private void setupMediaSession() {
        ComponentName mediaButtonReceiverComponentName = new ComponentName(getApplicationContext(),
            MediaButtonIntentReceiver.class);
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setComponent(mediaButtonReceiverComponentName);
        // Flags come from MusicActions.pendingIntentFlags.
        PendingIntent mediaButtonReceiverPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0,
            mediaButtonIntent, MusicActions.pendingIntentFlags(0));
        mediaSession = new MediaSessionCompat(this, "Phonograph", mediaButtonReceiverComponentName,
            mediaButtonReceiverPendingIntent);
        mediaSession.setCallback(mediaSessionCallback);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
            | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setMediaButtonReceiver(mediaButtonReceiverPendingIntent);
        try {
            mediaSession.setActive(true);
        } catch (SecurityException e) {
            if (Build.VERSION.SDK_INT != 25) {
                throw e;
            }
        }
    }

    /**
     * Unlike the position snapshot this one also records the speed and a wall-clock time.
     */
    private void updatePlaybackSnapshot() {
        updatePlayingState();
        playbackSnapshot.setPlaying(playingState);
        updateCachedPosition();
        playbackSnapshot.setPosition(cachedPosition);
        playbackSnapshot.setDuration(getSongDuration());
        playbackSnapshot.setSpeed(getPlaybackSpeed());
        playbackSnapshot.setTime(System.currentTimeMillis());
        snapshotReady = true;
    }

    /**
     * Runs on the playback thread for message 113 or directly; the ready flag is set last.
     */
    private void updatePlayingState() {
        playingState = player != null && player.isPlaying();
        playingStateReady = true;
    }

    /**
     * Message 4 prepares the next track on the playback thread; a pending request is replaced, and
     * nothing happens with gapless off.
     */
    private void prepareNextAsync() {
        if (!SettingsPrefs.isGaplessPlay(this)) {
            return;
        }
        if (playbackHandler != null) {
            playbackHandler.removeMessages(4);
            playbackHandler.obtainMessage(4).sendToTarget();
        }
    }

    /**
     * Only from API 31 and only on the main thread; starts the notification if it is not already
     * started.
     */
    private void ensureForegroundNotification(String reason) {
        if (Build.VERSION.SDK_INT >= 31 && Looper.myLooper() == Looper.getMainLooper()) {
            if (playingNotification != null && !playingNotification.isStarted()) {
                playingNotification.start(reason);
            }
        }
    }

    /**
     * Hands the next song to the player for gapless playback and records its index in
     * pendingPosition for message 2. Example: repeat one with the song at 3 prepares index 3
     * again, so the song loops.
     */
    private boolean prepareNext() {
        synchronized (this) {
            // A shuffled repeat-all queue of 3 or more songs on its last track is excluded: it
            // will be reshuffled when it ends, so the next source is cleared instead.
            if (getQueueSize() < 3 || getRepeatMode() != 1 || getShuffleMode() != 1 || !isLastTrack()) {
                try {
                    // A -1 index gives Song.EMPTY_SONG through getSongAt.
                    int nextPosition = getNextPosition(false, true);
                    player.setNextDataSource(getSongAt(nextPosition).data);
                    // Only a successful hand-over updates pendingPosition; an exception leaves the
                    // previous value.
                    pendingPosition = nextPosition;
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
            player.setNextDataSource(null);
            pendingPosition = -1;
        }
        return false;
    }

    /**
     * Routed through MusicActions with a tag.
     */
    private void showToast(int messageId, String tag) {
        MusicActions.showToast(this, messageId, tag);
    }

    /**
     * Runs intent actions from notifications, widgets and other app components; a null action does
     * nothing. Stop quits only when the main activity is destroyed, otherwise it pauses.
     */
    private void handleCommand(String action) {
        if (action == null) {
            return;
        }
        switch (action) {
            case ".addremovefav":
                handleToggleFavorite();
                break;
            case ".rewindhandset":
                playPreviousSong(true);
                break;
            case ".play":
                play();
                break;
            case ".skip":
                playNextSong(true);
                break;
            case ".stop":
                if (MainActivity.isActivityDestroyed) {
                    quit("plhactionstop");
                    break;
                }
                pause();
                break;
            case ".quitservice":
                quit("plhactionquit");
                break;
            case ".shuffle":
                toggleShuffle();
                break;
            case ".togglepause":
                if (isPlaying()) {
                    pause();
                    break;
                }
                play();
                break;
            case ".nextorquitorpause":
                playNextOrQuit();
                break;
            case ".pre10s":
                rewind10Seconds();
                break;
            case ".repeat":
                cycleRepeatMode();
                break;
            case ".rewind":
                previousOrRewind(true);
                break;
            // A dismissed notification quits the service only when nothing is playing.
            case "com.media.music.notificationdel":
                if (!isPlaying()) {
                    quit("plhactionnotidel");
                }
                break;
            case ".pause":
                pause();
                break;
            case ".quitorpause":
                quitOrPause("plhacquitorpau");
                break;
            default:
                break;
        }
    }

    // Reshuffles the queue when the last song of a shuffled "repeat all" queue is reached
    private boolean reshuffleIfEnded(boolean force) {
        // force, set by a user skip, ignores the repeat mode. Example: 10 shuffled songs at index
        // 9 are reshuffled and position becomes 0.
        if (getQueueSize() >= 3 && (force || getRepeatMode() == 1) && getShuffleMode() == 1 && isLastTrack()) {
            QueueShuffler.shuffle(getPlayingQueue());
            queuePosition = 0;
            notifyChange(".queuechanged");
            return true;
        }
        return false;
    }

    /**
     * Internal handling first, then the broadcast to the app.
     */
    private void dispatchChange(String what) {
        handleChangeInternal(what);
        sendChangeBroadcast(what);
    }

    /**
     * Reads the playback state: directly on the playback thread, otherwise through the handshake.
     */
    private void handleChangeInternal(String what) {
        handleChange(what, getPlaybackState());
    }

    /**
     * Same rule as stop: quit only when the main activity is destroyed.
     */
    private void quitOrPause(String reason) {
        if (MainActivity.isActivityDestroyed) {
            quit(reason);
        } else {
            pause();
        }
    }

    /**
     * Each change type decides what is saved and refreshed. A song change saves the last song and
     * history, counts a play for the song just left when it played long enough, and restarts play
     * tracking. An empty queue on a queue change stops the notification.
     */
    private void handleChange(String what, PlaybackParams playbackState) {
        switch (what) {
            // Combined song, state and queue change: saveState(false) saves queues without the
            // position, which is saved just below.
            case ".metaplstqueuechged":
                saveState(false);
                // An empty queue skips everything else and stops the notification.
                if (this.queue.size() > 0) {
                    prepareNextAsync();
                    try {
                        updateMediaSessionQueue();
                    } catch (ConcurrentModificationException e) {
                        // The session queue is rebuilt later when another thread changed the list
                        // while it was being read.
                        updateMediaSessionQueueDelayed();
                    }
                    updateMediaSessionMetadata(playbackState.isPlaying());
                    saveCurrentSongId();
                    savePositionInTrack();
                    Song song = getCurrentSong();
                    if (song != null && song != Song.EMPTY_SONG) {
                        SettingsPrefs.saveLastSong(this, song);
                        if (AppComponent.get().getHelper() != null) {
                            AppComponent.get().getHelper().saveSongHistory(song.cursorId);
                            // The tracker still holds the previous song here, so the count goes to
                            // the song being left. Example: a 200 000 ms song played for more than
                            // half its length is counted.
                            if (playCountTracker.shouldCountPlay()) {
                                AppComponent.get().getHelper()
                                    .increasePlayCountSongHistory(playCountTracker.getSong().cursorId);
                            }
                        }
                        // The tracker switches to the new song only after the previous one was
                        // counted.
                        playCountTracker.onSongChanged(song);
                        updateNotification(playbackState.isPlaying(), "META_NPSTATE_NQUEUECHANGED");
                        updateMediaSessionPlaybackState(playbackState);
                        playCountTracker.onPlayStateChanged(playbackState.isPlaying());
                    }
                    break;
                }
                // Stop, not pause: nothing is left to show.
                playingNotification.stop("queuechangeempty");
                return;
            // Metadata is refreshed first, since track number and count depend on the queue.
            case ".queuechanged":
                updateMediaSessionMetadata(playbackState.isPlaying());
                saveState();
                // The gapless next track depends on the queue, so it is prepared again.
                if (this.queue.size() > 0) {
                    prepareNextAsync();
                    try {
                        updateMediaSessionQueue();
                    } catch (ConcurrentModificationException e) {
                        updateMediaSessionQueueDelayed();
                    }
                    break;
                }
                playingNotification.stop("queuechangeempty2");
                return;
            // Only the notification is refreshed.
            case ".mediastorechanged":
                updateNotification(playbackState.isPlaying(), "MEDIA_STORE_CHANGED");
                break;
            // Song change without a state change: the tracker is switched but not started.
            case ".metachanged": {
                updateNotification(playbackState.isPlaying(), "META_CHANGED");
                updateMediaSessionMetadata(playbackState.isPlaying());
                saveCurrentSongId();
                savePositionInTrack();
                Song song = getCurrentSong();
                if (song != null && song != Song.EMPTY_SONG) {
                    SettingsPrefs.saveLastSong(this, song);
                    if (AppComponent.get().getHelper() != null) {
                        AppComponent.get().getHelper().saveSongHistory(song.cursorId);
                        if (playCountTracker.shouldCountPlay()) {
                            AppComponent.get().getHelper()
                                .increasePlayCountSongHistory(playCountTracker.getSong().cursorId);
                        }
                    }
                    playCountTracker.onSongChanged(song);
                }
                break;
            }
            // An empty queue saves state and stops the notification.
            case ".queuechangedempty":
                updateMediaSessionMetadata(playbackState.isPlaying());
                saveState();
                playingNotification.stop("queuechangeempty3");
                break;
            // Song and play state changed together; the tracker is switched and started or paused.
            case ".metanplaystatechanged": {
                updateMediaSessionMetadata(playbackState.isPlaying());
                saveCurrentSongId();
                savePositionInTrack();
                Song song = getCurrentSong();
                if (song != null && song != Song.EMPTY_SONG) {
                    SettingsPrefs.saveLastSong(this, song);
                    if (AppComponent.get().getHelper() != null) {
                        try {
                            AppComponent.get().getHelper().saveSongHistory(song.cursorId);
                        } catch (SQLiteFullException e) {
                            // A full database only loses the history entry.
                            AnalyticsLogger.logEvent(this, "SQLiteFull_His");
                        }
                        if (playCountTracker.shouldCountPlay()) {
                            AppComponent.get().getHelper()
                                .increasePlayCountSongHistory(playCountTracker.getSong().cursorId);
                        }
                    }
                    playCountTracker.onSongChanged(song);
                    updateNotification(playbackState.isPlaying(), "META_N_PLAY_STATE_CHANGED");
                    updateMediaSessionPlaybackState(playbackState);
                    playCountTracker.onPlayStateChanged(playbackState.isPlaying());
                }
                break;
            }
            // A moved queue entry changes the notification and possibly the next track.
            case ".playingchangedpos":
                updateNotification(playbackState.isPlaying(), "PLAYING_CHANGED_POS_IN_ORIQUEUE");
                prepareNextAsync();
                break;
            // The position is saved only when paused after the start of the song, so a song paused
            // at 0 keeps the earlier saved position.
            case ".playstatechanged": {
                updateNotification(playbackState.isPlaying(), "PLAY_STATE_CHANGED");
                updateMediaSessionPlaybackState(playbackState);
                boolean playing = playbackState.isPlaying();
                if (!playing && playbackState.getPosition() > 0) {
                    savePositionInTrack();
                }
                playCountTracker.onPlayStateChanged(playing);
                break;
            }
            // Only the session's position needs refreshing after a seek.
            case ".playstatechangedseekto":
                updateMediaSessionPlaybackState(playbackState);
                break;
            default:
                break;
        }
    }

    /**
     * Adjusts queuePosition after one entry was removed from the playing queue. Removing before
     * the current song shifts it down by one; removing the current song opens whatever now sits at
     * that index, or index 0 when it was the last one. Example: 4 songs at index 3, removing 3
     * leaves 3 songs and opens 0.
     */
    private void updatePositionAfterRemove(int removedPosition) {
        int position = getPosition();
        // Entries after the current song do not affect its index.
        if (removedPosition < position) {
            queuePosition = position - 1;
        } else if (removedPosition == position) {
            // queue is already shortened here, so its size is compared with the removed index.
            if (queue.size() > removedPosition) {
                setPosition(queuePosition);
            } else {
                setPosition(0);
            }
        }
    }

    /**
     * Mirrors registerLockScreenReceiver: API 26+ only, errors ignored.
     */
    private void unregisterLockScreenReceiver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LockScreenReceiver receiver = lockScreenReceiver;
            if (receiver != null) {
                try {
                    unregisterReceiver(receiver);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Media-style notification from API 24 unless the classic setting is on; called again when
     * that setting changes.
     */
    public void initNotification() {
        if (Build.VERSION.SDK_INT >= 24 && !AppPreferences.getInstance(this).isClassicNotification()) {
            playingNotification = new MediaStyleNotification();
        } else {
            playingNotification = new ExpandedNotification();
        }
        playingNotification.init(this);
    }

    /**
     * False before initNotification.
     */
    public boolean isNotificationStarted() {
        if (playingNotification == null) {
            return false;
        }
        return playingNotification.isStarted();
    }

    /**
     * Plays with a queue change, which goes through message 121.
     */
    public void playAtWithQueueChange(int position) {
        playAt(position, true);
    }

    /**
     * Accepts only 0 to 3, persists and broadcasts; unlike setRepeatMode it does not prepare the
     * next gapless track again.
     */
    public void restoreRepeatMode(int repeatMode) {
        if (repeatMode == 0
            || repeatMode == 1
            || repeatMode == 2
            || repeatMode == 3) {
            this.repeatMode = repeatMode;
            PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putInt("REPEAT_MODE", repeatMode)
                .apply();
            sendChangeBroadcast(".repeatmodechanged");
        }
    }

    /**
     * Accepts only 0 to 3. The next gapless track depends on the repeat mode, so it is prepared
     * again.
     */
    public void setRepeatMode(int repeatMode) {
        if (repeatMode == 0
            || repeatMode == 1
            || repeatMode == 2
            || repeatMode == 3) {
            this.repeatMode = repeatMode;
            PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putInt("REPEAT_MODE", repeatMode)
                .apply();
            prepareNextAsync();
            sendChangeBroadcast(".repeatmodechanged");
        }
    }

    /**
     * Returns the shared lastPlayback object, which the next refresh overwrites; off the playback
     * thread it waits for message 116 up to 50 retries or 100 ms.
     */
    public PlaybackParams getPlaybackState() {
        Thread playbackThread = this.playbackThread;
        if (playbackThread != null
            && playbackThread.isAlive()
            && Looper.myLooper() != this.playbackThread.getLooper()) {
            int curRetries = 0;
            this.playbackStateReady = false;

            if (playbackHandler == null) {
                return new PlaybackParams(0, false);
            }
            playbackHandler.obtainMessage(116, 0, 0, null)
                .sendToTarget();

            long now = SystemClock.uptimeMillis();
            while (!playbackStateReady && curRetries < 50) {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    break;
                }
                curRetries++;
                if (SystemClock.uptimeMillis() - now > 100) {
                    break;
                }
            }

        } else {
            updateLastPlayback();
        }
        return lastPlayback;
    }

    /**
     * Switches shuffle and reorders the queue. Turning it off rebuilds the playing queue from
     * originalQueue and finds the current song by cursor id. Turning it on moves the current song
     * to the front and sets position 0.
     */
    public void setShuffleMode(int shuffleMode) {

        PreferenceManager.getDefaultSharedPreferences(this)
            .edit()
            .putInt("SHUFFLE_MODE", shuffleMode)
            .apply();
        // The next saveState saves only the shuffled queue.
        shuffleChanged = true;
        int fix = 0;
        switch (shuffleMode) {
            case 0:
                this.shuffleMode = shuffleMode;
                // Captured before the queue is replaced, since afterwards the position indexes the
                // new list.
                final int currentSongId = getCurrentSong().cursorId;
                queue = new ArrayList<>(originalQueue);
                // The loop has no break, so the index of the last entry with the current cursor id
                // wins; 0 when none matches.
                for (Song song : (ArrayList<Song>) getPlayingQueue()) {
                    if (song.cursorId == currentSongId) {
                        fix = getPlayingQueue().indexOf(song);
                    }
                }
                queuePosition = fix;
                break;

            case 1:
                this.shuffleMode = shuffleMode;
                // The playing queue is reordered in place around the current song.
                QueueShuffler.moveToFront(getPlayingQueue(), getPosition());
                queuePosition = 0;
                break;
        }

        sendChangeBroadcast(".shufflemodechanged");
        notifyChange(".queuechanged");

    }

    /**
     * No cache.
     */
    public PlaybackParams getPositionSnapshot() {
        return getPositionSnapshot(false);
    }

    /**
     * No state change.
     */
    public void playAt(int newPosition, boolean queueChanged) {
        playAt(newPosition, queueChanged, false);
    }

    /**
     * Media browser clients get the browser binder; app components get ServiceBinder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if ("android.media.browse.MediaBrowserService".equals(intent.getAction())) {
            return super.onBind(intent);
        } else {
            return binder;

        }
    }

    /**
     * Registers the instance, starts the foreground notification, takes a non-counted partial wake
     * lock and starts the queue thread. Heavier setup (playback thread, session, player) is done
     * by ServiceHandler message 2. ready is set before that message, so isStarting reports true
     * until the player exists.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Static references let other app parts reach this instance; onDestroy clears them.
        ServiceBinder.instance = this;
        MusicPlayer.setService(this);
        // The notification must exist before startForegroundNotification is called.
        initNotification();

        started = true;
        shutdownStarted = false;
        destroyed = false;

        // A failed foreground start is recorded through MusicActions.setForegroundState instead of
        // crashing.
        try {
            startForegroundNotification("oncreatecrFanoti");
        } catch (Exception e) {
            MusicActions.setForegroundState(getApplicationContext(), false);
        }

        PowerManager myPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        wakeLock = myPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        // Not reference-counted, so a single release frees it however often it was acquired.
        wakeLock.setReferenceCounted(false);

        // The thread name includes the current minutes, seconds, hour and day.
        String new_name = "QS" + (new SimpleDateFormat(
            "mmssHHdd").format(new Date()));
        queueThread = new HandlerThread(new_name);
        queueThread.start();
        // Queue saves and setup run on this thread, off the main thread.
        serviceHandler = new ServiceHandler(this, queueThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        uiHandler = new Handler(Looper.getMainLooper());

        extraHandler = new Handler(Looper.getMainLooper());

        // Preference changes come back through onSharedPreferenceChanged.
        AppPreferences.getInstance(this).registerListener(this);
        // The shake-to-change-song setting holds across restarts of the service.
        setSensorEnabled(SettingsPrefs.isShakeToChangeSong(this));

        ready = true;

        // Message 2 builds the playback thread, media session and player, then loads modes, which
        // starts the queue restore.
        serviceHandler.obtainMessage(2, 0, 0, null).sendToTarget();

    }

    /**
     * Stops timers and marks destruction first so other threads stop acting, unregisters
     * receivers, then pauses and releases through shutdown and the playback and queue threads. The
     * pause posted by shutdown runs before message 112 posted later, because both use the same
     * looper in order.
     */
    @Override
    public void onDestroy() {
        // Clearing the deadline makes any pending tick return at once.
        sleepDeadline = -1L;
        sleepTimerTarget = -1L;
        destroyed = true;
        shuttingDown = true;

        // The widget receiver may never have been registered; errors are ignored.
        try {
            unregisterReceiver(widgetReceiver);
        } catch (Exception ignored) {

        }

        // The noisy receiver is registered only after the first start.
        if (receiverRegistered) {
            unregisterReceiver(noisyReceiver);
            receiverRegistered = false;
        }
        // Posts the final pause before quitPlaybackThread posts message 112.
        shutdown("ondestroyed");
        playingNotification.release();

        // Message 112 is the last playback message and starts the release on the queue thread.
        quitPlaybackThread();

        AppPreferences.getInstance(this).unregisterListener(this);
        setSensorEnabled(false);

        // Safe to call once because the lock is not reference-counted.
        wakeLock.release();

        Handler durationHandler = this.durationHandler;
        if (durationHandler != null) {
            durationHandler.removeCallbacks(durationCheckRunnable);
            this.durationHandler = null;
        }

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);

        }

        // Tells a resumed app screen that the service is gone.
        if (BaseMusicActivity.resumed) {
            final Intent closeActivityIntent = new Intent(".servicedestroyed");
            closeActivityIntent.setPackage("com.media.music.mp3.musicplayer");
            sendBroadcast(closeActivityIntent);
        }
        unregisterLockScreenReceiver();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (extraHandler != null) {
            extraHandler.removeCallbacksAndMessages(null);
            extraHandler = null;
        }
        // Reset so a new instance in the same process starts clean.
        shutdownStarted = false;
        ServiceBinder.instance = null;
        MusicPlayer.clearService(this);
        MusicPlayer.flushPendingSongs();
        super.onDestroy();

    }

    /**
     * Runs on the main thread; isPlaying there waits briefly for the playback thread.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (key) {
            case "blurred_album_art":
            case "album_art_on_lockscreen":
                updateMediaSessionMetadata(isPlaying());
                break;
            case "classic_notification":
                initNotification();
                updateNotification(isPlaying(), "prefchged_CLASSIC_Noti");
                break;
            case "gapless_playback":
                // Turning gapless on prepares the next track; turning it off clears the prepared
                // source on the playback thread.
                if (sharedPreferences.getBoolean(key, false)) {
                    prepareNextAsync();
                    break;
                }
                runOnPlaybackThread(new Runnable() {
                    @Override public void run() {
                        if (player != null) {
                            player.setNextDataSource(null);
                        }
                    }
                });
                break;
            case "colored_notification":
                updateNotification(isPlaying(), "prefchged_COLORED_Noti");
                break;
            default:
                break;
        }
    }

    /**
     * Each start re-enters foreground. From API 31, a refusal that CrashChecker identifies as a
     * background start is logged and the service stops itself; any other failure is rethrown.
     * Actions go to the queue thread, which forwards them as message 120.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            startForegroundNotification("onstartcmdcrFanoti");
        } catch (Exception e) {
            MusicActions.setForegroundState(getApplicationContext(), false);
            // Starting a foreground service from the background is not allowed on Android 12+
            if (Build.VERSION.SDK_INT < 31 || !CrashChecker.isForegroundStartNotAllowed(e)) {
                throw e;
            }
            try {
                AnalyticsLogger.logStartFailed(this, intent == null ? null : intent.getAction());
            } catch (Exception ignored) {

            }

            stopSelf();
            // 2 is Service.START_NOT_STICKY: the system does not recreate the service after it is
            // killed.
            return 2;
        }
        // Null and empty actions are ignored.
        if (intent != null && intent.getAction() != null) {

            if (!intent.getAction()
                .isEmpty()) {
                // The queue thread forwards the action to the playback thread, where handleAction
                // restores the queue first if needed.
                serviceHandler.obtainMessage(3, 0, 0, intent.getAction())
                    .sendToTarget();
            }
        }
        return 2;
    }

    /**
     * Position, playing flag and duration. With useCache, a snapshot under 300 ms old taken while
     * playing is returned without asking the playback thread. Otherwise it waits for message 118
     * up to 50 retries or 100 ms.
     */
    public PlaybackParams getPositionSnapshot(boolean useCache) {
        Thread playbackThread = this.playbackThread;
        if (playbackThread != null
            && playbackThread.isAlive()
            && Looper.myLooper() != this.playbackThread.getLooper()) {
            // Use cache if less than 300 ms is elapsed
            if (useCache && SystemClock.uptimeMillis() - positionTime < 300
                && positionSnapshot.isPlaying()) {
                // A paused snapshot does not move, but it is always refreshed anyway.
                return positionSnapshot;
            }
            int curRetries = 0;
            this.positionSnapshotReady = false;

            if (playbackHandler == null) {
                return new PlaybackParams(0, 0, false);
            }
            playbackHandler.obtainMessage(118, 0, 0, null)
                .sendToTarget();

            long now = SystemClock.uptimeMillis();
            while (!positionSnapshotReady && curRetries < 50) {
                try {

                    Thread.sleep(2);
                } catch (InterruptedException e) {

                    break;
                }
                curRetries++;
                if (SystemClock.uptimeMillis() - now > 100) {

                    break;
                }
            }

        } else {
            updatePositionSnapshot();
        }
        return positionSnapshot;
    }

    /**
     * -1 is ignored. arg2 carries 3 for a state change and 2 otherwise; message 3 treats only 1 as
     * retry, so playAt never retries. A queue change uses message 121, otherwise message 3, and a
     * pending message of the same kind is replaced.
     */
    public void playAt(int newPosition, boolean queueChanged, boolean stateChanged) {
        if (newPosition == -1) return;
        ensureForegroundNotification("playatwtempcreatfanoti");
        int flag;
        if (stateChanged) {
            flag = 3;
        } else {
            flag = 2;
        }
        // Message 121 also announces the queue change.
        if (queueChanged) {
            playbackHandler.removeMessages(121);
            playbackHandler.obtainMessage(121, newPosition, flag)
                .sendToTarget();
        } else {
            playbackHandler.removeMessages(3);
            playbackHandler.obtainMessage(3, newPosition, flag)
                .sendToTarget();
        }

    }

    /**
     * Sets and persists the mode without reordering the queue.
     */
    public void saveShuffleMode(int shuffleMode) {

        PreferenceManager.getDefaultSharedPreferences(this)
            .edit()
            .putInt("SHUFFLE_MODE", shuffleMode)
            .apply();
        this.shuffleMode = shuffleMode;
        sendChangeBroadcast(".shufflemodechanged");
    }

    /**
     * Position, flag, duration, speed and time; off the playback thread it waits for message 119
     * up to 50 retries or 100 ms.
     */
    public PlaybackParams getPlaybackSnapshot() {
        Thread playbackThread = this.playbackThread;
        if (playbackThread != null
            && playbackThread.isAlive()
            && Looper.myLooper() != this.playbackThread.getLooper()) {
            int curRetries = 0;
            this.snapshotReady = false;

            if (playbackHandler == null) {
                return new PlaybackParams(0, 0, false, 1.0F);
            }
            playbackHandler.obtainMessage(119, 0, 0, null)
                .sendToTarget();

            long now = SystemClock.uptimeMillis();
            while (!snapshotReady && curRetries < 50) {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    break;
                }
                curRetries++;
                if (SystemClock.uptimeMillis() - now > 100) {
                    break;
                }
            }

        } else {
            updatePlaybackSnapshot();
        }
        return playbackSnapshot;
    }

    /**
     * Opens the list without starting and then queues play() on the playback thread. With shufmode
     * 1 a random song is moved to the front; otherwise the list starts at 0 under the current
     * shuffle mode. An empty list only shows a message.
     */
    public void playSongs(ArrayList list, int shufmode) {
        if (list == null || list.isEmpty()) {
            MusicActions.showMessage(this, R.string.playlist_is_empty, "plis_empty");
            return;

        }
        if (shufmode == 1) {

            int position = 0;
            if (!list.isEmpty()) {
                // Random start index, which openQueue moves to the front in shuffle mode.
                position = new Random().nextInt((list.size()));
            }

            // Sets the mode before opening so openQueue applies it.
            setShuffleModeIfChanged(shufmode);
            openQueue(list, position, false);
        } else {
            // Shuffle is not turned off here; playAllSongs does that before calling.
            openQueue(list, 0, false);
        }
        // After the queued open of the first song (message 5), or play() would find no song.
        runOnPlaybackThread(() -> play());
    }

    /**
     * No effect without a player; the session is updated only while playing.
     */
    public void setPlaybackSpeed(float speed) {
        if (player != null) {
            player.setSpeed(speed);
            playbackSpeed = speed;
            PlaybackParams playbackState = getPlaybackState();
            if (playbackState.isPlaying()) {
                updateMediaSessionPlaybackState(playbackState);
            }
        }
    }

    /**
     * Value is a duration in ms from now; 0 or less cancels the timer. Metadata is refreshed right
     * away so the timer text appears or disappears, and the first tick is sent immediately.
     */
    public void setTimeCountDown(long value) {
        Log.d(TAG, "Alex: setTimeCountDown " + value);
        sleepPaused = false;
        if (value <= 0) {
            sleepDeadline = -1L;
            sleepTimerTarget = -1L;
            notifyChange(".metachanged");
            timerHandler.removeMessages(100);
            return;
        }
        // Stored as a wall-clock deadline, which getSleepTimeRemaining compares with the current
        // time.
        sleepDeadline = System.currentTimeMillis() + value;
        sleepTimerTarget = sleepDeadline;
        notifyChange(".metachanged");
        timerHandler.sendEmptyMessage(100);
    }

    /**
     * No-op before initNotification.
     */
    public void startForegroundNotification(String reason) {
        if (playingNotification != null) {
            playingNotification.start(reason);
        }
    }

    /**
     * True only after the timer paused playback.
     */
    public boolean isSleepPaused() {
        return sleepPaused;
    }

    /**
     * 0 when no timer is set.
     */
    public long getSleepDeadline() {
        if (sleepDeadline < 0L) {
            return 0L;
        }
        return sleepDeadline;
    }

    /**
     * Clamped at 0 once the deadline has passed.
     */
    public long getSleepTimeRemaining() {
        long remaining = sleepDeadline - System.currentTimeMillis();
        if (remaining < 0L) {
            return 0L;
        }
        return remaining;
    }

    /**
     * stopSelf ends the started state; onDestroy runs once the system destroys the service, which
     * it does not do while clients remain bound.
     */
    public void quit(String reason) {
        stopSelf();
    }

    /**
     * Other threads post message 325; the playback thread toggles directly.
     */
    public void togglePlayPause() {
        Thread playbackThread = this.playbackThread;
        if (playbackThread != null
            && playbackThread.isAlive()
            && Looper.myLooper() != this.playbackThread.getLooper()) {
            sendPlaybackMessage(325, 0, 0, null);
        } else {
            togglePlayPauseInternal();
        }
    }

    /**
     * Toggles through setShuffleMode, which reorders the queue.
     */
    public void toggleShuffle() {
        if (getShuffleMode() == 0) {
            setShuffleMode(1);
        } else {
            setShuffleMode(0);
        }
    }

    /**
     * The wake lock releases itself after the timeout if nothing releases it earlier.
     */
    public void acquireWakeLock(long timeout) {
        wakeLock.acquire(timeout);
    }

    // Saves the position in track shortly after a seek
    static class SavePositionRunnable implements Runnable {
        /**
         * The weak reference lets run skip its work once the service has been collected.
         */
        private final WeakReference serviceRef;
        private Handler handler;

        SavePositionRunnable(MusicService service, Handler handler) {
            serviceRef = new WeakReference<>(service);
            this.handler = handler;
        }

        /**
         * Restarting the delay coalesces bursts. Example: seeks at 0, 200 and 400 ms lead to one
         * save at 900 ms.
         */
        void schedule() {
            handler.removeCallbacks(this);
            handler.postDelayed(this, 500L);
        }

        @Override
        public void run() {
            MusicService service = (MusicService) serviceRef.get();
            // Does nothing once the service is destroyed.
            if (service != null && !service.isDestroyed()) {
                service.savePositionInTrack();
                service.notifyPositionSaved(".playstatechanged");
            }
        }
    }

    /**
     * Runs every player operation on the playback thread, so player calls never race each other.
     * Message codes are set by the service methods that post them.
     */
    private static final class PlaybackHandler extends Handler {
        /**
         * Current volume factor between 0.2 and 1.0, shared by fade-down (7) and fade-up (8) so
         * each continues from where the other stopped.
         */
        private float fadeVolume = 1.0F;
        private volatile boolean busy = false;
        private boolean cancelled = false;
        /**
         * Guards cancelled so a cancel from message 112 is seen by any later message.
         */
        private final Object lock = new Object();
        private final WeakReference serviceRef;

        public PlaybackHandler(MusicService service, Looper looper) {
            super(looper);
            serviceRef = new WeakReference<>(service);
        }

        /**
         * Called by message 112; later messages return at the cancel check.
         */
        public void cancel() {
            // Only set the flag, pending messages are dropped in handleMessage
            synchronized (lock) {
                cancelled = true;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference yields null once the service is collected; the message is then
            // dropped.
            final MusicService service = (MusicService) serviceRef.get();
            if (service == null) return;

            // The cancel check and busy flag share the lock with cancel().
            synchronized (lock) {
                if (cancelled) return;
                busy = true;
            }

            switch (msg.what) {
                case 223: {
                    // Save audiobook position, arg1 in seconds
                    Object obj = msg.obj;
                    if (obj != null && obj instanceof Song) {
                        Song song = (Song) obj;
                        // arg1 is whole seconds; 0 or less writes nothing. Example: 95 is stored
                        // as 95 000 ms.
                        if (msg.arg1 > 0) {
                            service.updateAudioBookPosition(song, msg.arg1 * 1000);
                        }
                    }
                    break;
                }
                // Snapshot taken here on the playback thread; the widgets are drawn on the main
                // thread.
                case 324: {
                    // Widget update
                    final PlaybackParams playbackState = service.getPositionSnapshot();
                    if (service.widgetHandler == null && !service.destroyed) {
                        service.widgetHandler = new Handler(service.widgetThread.getLooper());
                    }
                    service.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (service != null) {
                                service.notifyWidgets(playbackState);
                            }
                        }
                    });
                    break;
                }
                // Toggle requested from another thread.
                case 325:
                    service.togglePlayPauseInternal();
                    break;
                // Releases the wake lock taken by onTrackEnded.
                case 0:
                    service.releaseWakeLock();
                    break;
                // Track ended. Repeat off on the last song, or mode 3, stops: state is announced,
                // the player rewinds to 0 and a dirty queue is saved. A shuffled repeat-all queue
                // at its end is reshuffled and started at 0. Otherwise it advances, retrying on
                // failure only when more than one song is queued so a single unplayable song does
                // not loop.
                case 1:
                    // Track ended
                    MusicPlayer.saveAudioBookPosition();
                    if (service.getRepeatMode() == 0 && service.isLastTrack()
                        || service.getRepeatMode() == 3) {
                        service.notifyChange(".playstatechanged");
                        service.seek(0);
                        if (service.queueDirty) {
                            service.saveQueues();
                        }
                    } else if (service.reshuffleIfEnded(false)) {
                        // Starts the freshly reshuffled queue at 0 without requesting focus again.
                        service.openAndPlay(0, false, false, false, true);
                    } else if (service.getQueueSize() > 1) {
                        // retryOnFail true: a failed track schedules another message 1.
                        service.playNextTrack(true);
                    } else {
                        // A single song is not retried.
                        service.playNextTrack(false);
                    }
                    // Always ends by releasing the wake lock taken in onTrackEnded.
                    sendEmptyMessage(0);
                    break;
                // The gapless player already moved on; when the queue should have stopped it is
                // paused and rewound. Otherwise the prepared index becomes current, the song is
                // announced, the next track is prepared and the near-end check restarts.
                case 2:
                    // Gapless player went to the prepared next track
                    MusicPlayer.saveAudioBookPosition();
                    if (service.getRepeatMode() == 0 && service.isLastTrack()
                        || service.getRepeatMode() == 3) {
                        service.pause();
                        service.seek(0);
                        break;
                    }
                    // pendingPosition was set when prepareNext handed this track to the player.
                    service.queuePosition = service.pendingPosition;
                    service.notifyChange(".metanplaystatechanged");
                    service.prepareNext();
                    service.startDurationCheck();
                    break;
                // Jump within the queue: arg2 1 means retry on failure, 3 means state change.
                case 3: {
                    boolean stateChanged = msg.arg2 == 3;
                    service.playSongAt(msg.arg1, msg.arg2 == 1, false, stateChanged);
                    break;
                }
                // Prepares the gapless next track.
                case 4:
                    service.prepareNext();
                    break;
                // Opens without starting, then announces the state.
                case 5:
                    service.openTrack(msg.arg1);
                    service.handleChangeInternal(".playstatechanged");
                    service.sendChangeBroadcast(".metanplaystatechanged");
                    break;
                // Focus strategy levels from the settings: permanent loss pauses at 2 or more,
                // transient loss pauses at 1 or more, ducking fades to 0.2 at 3 and pauses at 4.
                case 6: {
                    // Audio focus change
                    int focusStrategy = SettingsPrefs.getAudioFocusStrategy(service);
                    // arg1 is the focus change code.
                    switch (msg.arg1) {
                        // On gain a playing player fades back up; a paused one resumes only if it
                        // was paused by a transient loss (and the resume setting is on with the
                        // notification started) or by a duck.
                        case AudioManager.AUDIOFOCUS_GAIN:
                            if (service.isPlaying()) {
                                removeMessages(7);
                                sendEmptyMessage(8);
                            } else if (service.resumeAfterFocusLoss) {
                                // Resume after a transient loss also needs the notification to be
                                // started.
                                if (SettingsPrefs.isResumeWhenCallEnded(service) && service.isNotificationStarted()) {
                                    service.play();
                                }
                            } else if (service.resumeAfterDuck) {
                                service.play();
                            }
                            // Resume flags are single-use.
                            service.resumeAfterFocusLoss = false;
                            service.resumeAfterDuck = false;
                            break;
                        // Permanent loss: the resume flags stay cleared, so a later gain does not
                        // restart music.
                        case AudioManager.AUDIOFOCUS_LOSS:
                            if (focusStrategy >= 2) {
                                service.pause();
                            }
                            break;
                        // Transient loss pauses and remembers whether music was playing.
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            if (focusStrategy >= 1) {
                                boolean wasPlaying = service.isPlaying();
                                service.pause();
                                // Set after pause(), because pause() clears the resume flags.
                                service.resumeAfterFocusLoss = wasPlaying;
                            }
                            break;
                        // Ducking either fades the volume down (strategy 3) or pauses (4).
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            if (focusStrategy == 3) {
                                removeMessages(8);
                                sendEmptyMessage(7);
                            } else if (focusStrategy == 4) {
                                // Read before pausing; the flag is restored after pause() cleared
                                // it.
                                boolean wasPlaying = service.isPlaying();
                                service.pause();
                                service.resumeAfterDuck = wasPlaying;
                            }
                            break;
                    }
                    break;
                }
                // Fade-down by 0.05 every 10 ms to 0.2; from 1.0 that takes about 16 steps, about
                // 160 ms. With fades off the volume stays at 1.0.
                case 7:
                    // Fade down to 0.2
                    if (AppPreferences.getInstance(service).isFadeEnabled()) {
                        fadeVolume -= 0.05F;
                        // Stops rescheduling once the floor is reached and pins it at exactly 0.2.
                        if (fadeVolume > 0.2F) {
                            sendEmptyMessageDelayed(7, 10L);
                        } else {
                            fadeVolume = 0.2F;
                        }
                    } else {
                        // With fades off ducking does not lower the volume.
                        fadeVolume = 1.0F;
                    }
                    if (service.player != null) {
                        service.player.setVolume(fadeVolume);
                    }
                    break;
                // Fade-up by 0.03 every 10 ms; from 0.2 that takes about 27 steps, about 270 ms.
                case 8:
                    // Fade up to 1.0
                    if (AppPreferences.getInstance(service).isFadeEnabled()) {
                        fadeVolume += 0.03F;
                        if (fadeVolume < 1.0F) {
                            sendEmptyMessageDelayed(8, 10L);
                        } else {
                            fadeVolume = 1.0F;
                        }
                    } else {
                        // With fades off the volume jumps to full.
                        fadeVolume = 1.0F;
                    }
                    if (service.player != null) {
                        service.player.setVolume(fadeVolume);
                    }
                    break;
                // Starts the queue restore after loadModes.
                case 9:
                    service.restoreQueueAndHandle(null, true);
                    break;
                // play() posted from the main thread by playInternal.
                case 10:
                    service.play();
                    break;
                // Seek posted from the main thread; arg2 1 means force.
                case 11:
                    service.seek(msg.arg1, msg.arg2 == 1);
                    break;
                // Final stop: quitting the looper lets this message finish and discards any still
                // queued; clearing callbacks and cancelling stops the rest. Then the queue thread
                // releases the session and resources.
                case 112:
                    // Final stop
                    if (service.playbackThread != null) {
                        service.playbackThread.quit();
                    }
                    if (service.playbackHandler != null) {
                        service.playbackHandler.removeCallbacksAndMessages(null);
                    }
                    // Later messages, if any arrive, are dropped at the cancel check.
                    cancel();
                    // Message 4 runs on the queue thread after this thread stops.
                    service.serviceHandler.obtainMessage(4, 0, 0, null).sendToTarget();
                    break;
                // Messages 113 to 119 refill shared fields for threads waiting in the handshake.
                case 113:
                    service.updatePlayingState();
                    break;
                case 114:
                    service.pauseInternal(msg.arg1 > 0);
                    break;
                case 115:
                    service.updateCachedPosition();
                    break;
                case 116:
                    service.updateLastPlayback();
                    break;
                // Stores the skipped song's position; a non-Song obj passes null.
                case 117: {
                    Object obj = msg.obj;
                    service.saveSkippedSongPosition(obj != null && obj instanceof Song ? (Song) obj : null);
                    break;
                }
                case 118:
                    service.updatePositionSnapshot();
                    break;
                case 119:
                    service.updatePlaybackSnapshot();
                    break;
                // Intent action forwarded from the queue thread; restores the queue first if
                // needed.
                case 120:
                    service.handleAction((String) msg.obj);
                    break;
                // Queue-changing play from playAt or openQueue; never retries.
                case 121: {
                    boolean stateChanged = msg.arg2 == 3;
                    service.playSongAt(msg.arg1, false, true, stateChanged);
                    break;
                }
                // Opens the restored current track and seeks to the saved position, unless a new
                // queue has been opened since, in which case it is left alone.
                case 122: {
                    // Prepare the restored queue
                    if (service.queueLoading) {
                        break;
                    }
                    // The restored track is opened but not started.
                    service.openCurrent();
                    service.prepareNextAsync();
                    int pos = msg.arg1;
                    // 0 or -1 means start from the beginning.
                    if (pos > 0) {
                        service.seek(pos);
                    }
                    break;
                }
                default:
                    break;
            }
            busy = false;
        }

    }

    /**
     * Runs on the queue thread: database saves of queues, setup of the playback thread, session
     * and player, forwarding of intent actions, and final release.
     */
    private static final class ServiceHandler extends Handler {
        private final WeakReference serviceRef;

        ServiceHandler(MusicService service, Looper looper) {
            super(looper);
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            // The service may be collected; only setup and release check for null.
            MusicService service = (MusicService) serviceRef.get();
            switch (msg.what) {
                // Saves both lists, the playing one first.
                case 0:
                    Object[] songs = (Object[]) msg.obj;
                    service.saveQueuesNow((ArrayList) songs[0],
                        (ArrayList) songs[1]);
                    break;
                // Saves only the shuffled queue.
                case 1:
                    service.saveQueue((ArrayList) msg.obj);
                    break;
                // One-time setup from onCreate, in order: playback thread and its handlers, widget
                // thread, receivers, media session, player and modes. The player is created last
                // so isStarting stays true until everything it depends on exists.
                case 2:
                    if (service != null) {
                        service.playbackThread = new HandlerThread("PlaybackHandler");
                        service.playbackThread.start();
                        Looper looper = service.playbackThread.getLooper();
                        if (looper != null) {
                            // Timer ticks share the playback looper, so the sleep timer pauses the
                            // player on its own thread.
                            service.playbackHandler = new PlaybackHandler(service, looper);
                            service.timerHandler = new WeakHandler(service, looper);
                            service.widgetThread = new HandlerThread("WidgetUDThread");
                            service.widgetThread.start();
                            // The position saver runs on the playback handler.
                            service.widgetUpdater = new SavePositionRunnable(service,
                                service.playbackHandler);

                            // Widget render requests and gapless setting changes from the app.
                            IntentFilter filter = new IntentFilter();
                            filter.addAction(".appwidgetupdate");
                            filter.addAction(".gapless_changed");

                            MusicActions.registerAppReceiver(service, service.widgetReceiver, filter);
                            service.registerLockScreenReceiver();

                            // The session is also activated inside setupMediaSession; this second
                            // activation tolerates a SecurityException only on a device whose
                            // lower-cased model contains the listed text.
                            service.setupMediaSession();
                            try {
                                service.mediaSession.setActive(true);
                            } catch (SecurityException e) {
                                if (!Build.MODEL.toLowerCase().contains("vivo y75a")) {
                                    throw e;
                                }
                            }
                            service.mediaSession.setQueueTitle(service.getString(R.string.playing_queue));
                            // The session token lets browser clients control playback.
                            service.setSessionToken(service.mediaSession.getSessionToken());

                            // Built after the session so callbacks find it ready.
                            service.player = new PlayerImpl(service);

                            service.player.setCallbacks(service);
                            // Cleared once the player exists, so isStarting becomes false.
                            service.ready = false;
                            // Also posts message 9, which restores the saved queue.
                            service.loadModes();

                        }
                    }
                    break;
                // Forwards an intent action to the playback thread as message 120.
                case 3:
                    service.playbackHandler.obtainMessage(120, 0, 0, msg.obj)
                        .sendToTarget();

                    break;
                // Last step of shutdown: the session is deactivated and released, then
                // releaseResources quits this thread.
                case 4:
                    if (service != null && service.mediaSession != null) {
                        service.mediaSession.setActive(false);
                        service.mediaSession.release();
                        service.mediaSession = null;
                    }
                    if (service != null) {
                        service.releaseResources();

                    }

                    break;
            }
        }

    }

    // Decides whether the play count of the last song should be increased
    private static class PlayCountTracker {
        /**
         * Measures play time of the current song; it is reset on every song change.
         */
        private PlayTimer playTimer = new PlayTimer();
        /**
         * Song the timer belongs to; starts as Song.EMPTY_SONG, which is never counted.
         */
        private Song lastFlagged = Song.EMPTY_SONG;

        public Song getSong() {
            return lastFlagged;
        }

        /**
         * Starts or pauses the timer with the play state, so paused time does not count.
         */
        void onPlayStateChanged(boolean isPlaying) {
            synchronized (this) {
                if (isPlaying) {
                    playTimer.start();
                } else {
                    playTimer.pause();
                }
            }
        }

        /**
         * Resets the timer and switches to the new song; call it only after shouldCountPlay was
         * checked for the previous song.
         */
        void onSongChanged(final Song nextSong) {
            synchronized (this) {
                playTimer.reset();
                lastFlagged = nextSong;
            }
        }

        /**
         * Counts when the played time exceeds half the song's duration. Example: a 180 000
         * duration needs more than 90 000 played.
         */
        boolean shouldCountPlay() {
            Song song = lastFlagged;
            return song != Song.EMPTY_SONG
                && song.getId() != null
                && (lastFlagged.duration * 0.5) < playTimer.getPlayedTime();
        }

    }

    /**
     * Polls on the playback looper every 250 ms until 5000 ms or less remain, then calls
     * player.onNearEnd once and stops. Example: duration 200 000 at progress 195 500 leaves 4500,
     * so it fires.
     */
    public class DurationCheckRunnable implements Runnable {
        /**
         * Counts polls made while paused since the last reset; it is not cleared when playback
         * resumes.
         */
        private int retries = 0;

        /**
         * Called by startDurationCheck for each track.
         */
        public void reset() {
            retries = 0;
        }

        @Override
        public void run() {
            // Reads the player directly, because this runs on the playback looper.
            boolean isPlaying = isPlaying();
            Song song = null;
            if (isPlaying) {
                song = getCurrentSong();
            }

            // After 8 paused polls, about 2 s of pause time in total, polling stops until the next
            // startDurationCheck.
            if (!isPlaying) {
                retries++;

                final int MAX_RETRIES = 8;
                if (retries >= MAX_RETRIES) {
                    Log.d("MusicPlayer", "currentDurationRunnable quit because player is pause");
                    return;
                }
            }

            // The check runs while paused too, until the retry limit is hit.
            if (getSongDuration() - getSongProgressMillis() <= 5000) {
                if (player != null) {
                    player.onNearEnd();
                }
                // Stops further polls once near the end.
                if (durationHandler != null) {
                    durationHandler.removeCallbacksAndMessages(null);
                }
            } else {
                // Keeps polling every 250 ms.
                if (durationHandler != null) {
                    durationHandler.postDelayed(this, 250);
                }
            }
        }
    }


    // The names MusicPlayer and the notifications call the methods above by.

    public void setSleepTimer(long value) {
        // Milliseconds from now; 0 or less cancels.
        setTimeCountDown(value);
    }

    /**
     * The absolute deadline, 0 when none.
     */
    public long getTimerTarget() {
        return getSleepDeadline();
    }

    /**
     * True only after the timer paused playback, not while the timer is counting.
     */
    public boolean isTimerActive() {
        return isSleepPaused();
    }

    /**
     * Duration in ms, 0 without a player.
     */
    public int getDuration() {
        return getSongDuration();
    }

    /**
     * True for an empty queue as well.
     */
    public boolean isLastSong() {
        return isLastTrack();
    }

    /**
     * True only while the player is not yet built.
     */
    public boolean isPreparing() {
        return isStarting();
    }

    /**
     * Reports the destroyed flag.
     */
    public boolean isStopped() {
        return isDestroyed();
    }

    /** Repeat one (mode 2) loops the current song. */
    public boolean isRepeatFlagSet() {
        return getRepeatMode() == 2;
    }

    /**
     * Reorders the queue as well as setting the mode.
     */
    public void setShuffleModeAndQueue(int shuffleMode) {
        setShuffleMode(shuffleMode);
    }

    /**
     * Sets and saves the mode without reordering the queue.
     */
    public void setShuffleModeQuiet(int shuffleMode) {
        saveShuffleMode(shuffleMode);
    }

    /**
     * Sets the mode without preparing the next gapless track again.
     */
    public void setRepeatModeQuiet(int repeatMode) {
        restoreRepeatMode(repeatMode);
    }

    /**
     * Waits for the playback thread when called from elsewhere.
     */
    public PlaybackParams getPlayerState() {
        return getPlaybackState();
    }

    /**
     * Always asks the playback thread, with no cache.
     */
    public PlaybackParams getPlayerStateNow() {
        return getPositionSnapshot();
    }

    /**
     * With true, a snapshot under 300 ms old taken while playing may be returned.
     */
    public PlaybackParams getPlayerStateInternal(boolean useCache) {
        return getPositionSnapshot(useCache);
    }

    /**
     * Index into the playing queue.
     */
    public int getQueueIndex() {
        return getPosition();
    }

    /**
     * The live list, not a copy.
     */
    public ArrayList getQueue() {
        return getPlayingQueue();
    }

    /**
     * Main-thread calls return the requested position before the seek runs.
     */
    public int seekToPosition(int position, boolean force) {
        return seek(position, force);
    }

    /**
     * Opens the track at that index without starting it.
     */
    public void setQueueIndex(int position) {
        setPosition(position);
    }

    /**
     * Indexes follow the shuffle rules of moveSong.
     */
    public void moveQueueItem(int from, int to) {
        moveSong(from, to);
    }

    /**
     * notify false suppresses the change broadcast.
     */
    public boolean removeSongsAndNotify(List songs, boolean notify) {
        return removeSongs(songs, notify);
    }

    /**
     * Always notifies on change.
     */
    public boolean removeSongsFromQueue(List songs) {
        return removeSongs(songs);
    }

    /**
     * Removes only the entry with the same playlist entry id.
     */
    public void removeSongFromQueue(Song song) {
        removeSong(song);
    }

    /** Removes every copy of the song (same cursor id). */
    public void removeSongFromQueueAndNotify(Song song) {
        removeSongByCursorId(song);
    }

    /**
     * First list holds song ids as Long values.
     */
    public boolean removeFromQueueById(List selectedSongs, List songsChanged) {
        return removeSongsById(selectedSongs, songsChanged);
    }

    /**
     * Position is an index into the playing queue.
     */
    public void addToQueueAt(int position, List songs) {
        addSongsAt(position, songs);
    }

    /**
     * Appends at the end of both lists.
     */
    public void addToQueue(List songs) {
        addSongs(songs);
    }

    /**
     * Replaces the queue, optionally starting playback.
     */
    public void playList(List list, int position, boolean startPlaying) {
        openQueue(list, position, startPlaying);
    }

    /**
     * No queue-change flag.
     */
    public void playQueueIndex(int position) {
        playAt(position);
    }

    /**
     * Flags a queue change (message 121).
     */
    public void playAtPosition(int position) {
        playAtWithQueueChange(position);
    }

    /**
     * Starts through play(), requesting focus.
     */
    public void startPlayback() {
        play();
    }

    /**
     * Normal, not forced, pause.
     */
    public void stopPlayback() {
        pause();
    }

    /**
     * The reason is not passed on by quit.
     */
    public void stopService(String reason) {
        quit(reason);
    }

    /**
     * Only while playing.
     */
    public void rewind() {
        rewind10Seconds();
    }

    /**
     * Restarts the song after 8 s, otherwise goes to the previous one.
     */
    public void rewindOrPrevious(boolean force) {
        previousOrRewind(force);
    }

    /**
     * Forwards to updateNotification with the same arguments.
     */
    public void updatePlayState(boolean playingState, String type) {
        updateNotification(playingState, type);
    }

    /**
     * Broadcast first, then internal handling.
     */
    public void notifyPlayingPosChanged() {
        notifyPlayingPositionChanged();
    }

    /**
     * Reaches the main thread through the queue thread with a 5 ms delay.
     */
    public void postDelayedToMain(Runnable runnable) {
        runOnMainThreadDelayed(runnable);
    }

    /**
     * Posts straight to the main thread, with no delay.
     */
    public void postToHandler(Runnable runnable) {
        runOnMainThread(runnable);
    }

    /**
     * True for a null or empty playing queue.
     */
    public boolean isQueueEmpty() {
        return queue == null || queue.isEmpty();
    }

    /**
     * Reports the destroyed flag.
     */
    public boolean isDetached() {
        return isDestroyed();
    }
}
