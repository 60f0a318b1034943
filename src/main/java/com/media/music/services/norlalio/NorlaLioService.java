/*
 * Runs a background audio service that plays one song at a time for a bound client and publishes
 * its state to a media session and a foreground notification. onCreate starts a control thread,
 * and its first message builds a second playback thread, the media session and the engine. Most
 * player work is then sent to the playback thread as numbered messages or posted runnables, and
 * client events are posted back to the main thread through PlaybackListener. Songs are resolved
 * from content or file URIs by a MediaStore lookup, by reading tags, or by copying the stream to a
 * cache file. Callers on other threads read play state by messaging the playback thread and
 * polling shared volatile fields for up to about 100 ms.
 */
package com.media.music.services.norlalio;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import app.player.AudioFocusBuilder;
import app.player.CrashChecker;
import app.player.PlayerImpl;

import app.media.MusicActions;

import app.image.BlurTransformation;
import app.image.SongImages;

import app.model.FileUtils;

import app.analytics.AnalyticsLogger;
import app.analytics.AppPreferences;
import app.analytics.TintedDrawables;

import app.norlalio.CompactNotificationUpdater;
import app.norlalio.FloatNotificationHelper;
import app.norlalio.NorlaLioBinder;
import app.norlalio.MediaButtonReceiver;
import app.norlalio.MediaNotificationUpdater;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import com.media.music.R;
import com.media.music.data.models.Song;
import com.media.music.pservices.PlaybackParams;

import com.bumptech.glide.request.target.Target;

import playback.PlaybackEngine;

import com.media.music.core.AppComponent;

import app.settings.SettingsPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements PlaybackEngine.Listener so the engine created in control message 2 reports track end
 * and focus changes back to this service.
 */
public class NorlaLioService extends Service implements PlaybackEngine.Listener {
    /**
     * onBind returns this object every time; onCreate stores the service instance in
     * NorlaLioBinder.service and onDestroy clears it.
     */
    private final IBinder binder = new NorlaLioBinder();
    /**
     * Main-looper handler open to other classes; onDestroy drops its pending work but, unlike
     * mainHandler, leaves the field set.
     */
    public android.os.Handler uiHandler = null;
    /**
     * Partial wake lock made non-reference-counted in onCreate, so one release undoes any number
     * of acquires; releaseWakeLock drops it only while it is held.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Chosen by initPlayer; while it is null, notifyForeground and setNotificationPlaying do
     * nothing.
     */
    private FloatNotificationHelper notifier;

    /**
     * Target of postToMainThread; onDestroy nulls it, and after that every listener callback
     * posted through it is dropped.
     */
    private android.os.Handler mainHandler;
    /**
     * Its queue orders setup (message 2), start-command actions (5), load requests (6, 7) and
     * teardown (4) on the control thread.
     */
    private ControlHandler controlHandler;

    private boolean created = false;
    private boolean destroyed = false;

    /**
     * Set by loadSongFromPath or loadSongFromUri; playback messages 3 and 33 load its data path,
     * and onStartCommand drops most actions while it is null.
     */
    private Song currentSong;

    private HandlerThread controlThread;
    /**
     * pause, isPlaying and getPlayState compare the caller's looper with this thread's looper to
     * choose between messaging it and acting directly.
     */
    private HandlerThread playbackThread;
    /**
     * Null until control message 2 runs and again after releaseResources, so every sender checks
     * it first.
     */
    private PlaybackHandler playbackHandler;
    private AudioManager audioManager;
    private AudioAttributes audioAttributes;
    private AudioFocusRequest audioFocusRequest;
    /**
     * Set only when a transient focus loss interrupts playback and consumed by the next focus
     * gain; every pause call clears it.
     */
    private boolean resumeAfterFocus;
    /**
     * Last Glide target that received album art; updateMetadata clears it before a new load, which
     * cancels an earlier request still in flight.
     */
    private Target artworkTarget;
    /**
     * Makes shutdown run once; onCreate and onDestroy reset it.
     */
    private boolean stopRequested = false;

    /**
     * Forwards each focus change as playback message 6 with the change code in arg1, so focus
     * handling is serialized with all other player work. Changes that arrive before the playback
     * thread exists are dropped.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (playbackHandler != null) {
                playbackHandler.obtainMessage(6, focusChange, 0).sendToTarget();
            }
        }
    };

    /**
     * Pauses when audio output is about to become noisy, such as when headphones are unplugged. It
     * is registered in control message 2 and unregistered in onDestroy, where a failed unregister
     * is ignored.
     */
    private BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            if (intent != null && AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                pause(true);
            }
        }
    };

    /**
     * The single client that receives events; most calls to it are posted to the main thread, and
     * replacing it through setListener detaches the old one.
     */
    private PlaybackListener listener;
    /**
     * True from onCreate until control message 2 has created the engine; isPreparing reads it to
     * route media session commands through the delayed path.
     */
    private boolean awaitingPlayer;
    private MediaSessionCompat mediaSession;
    /**
     * Set by shutdownService once stopSelf has been requested; onCreate resets it.
     */
    public boolean stopped = false;

    /**
     * Alias for dispatchAction; a string other than the three play-state actions only causes a
     * play-state read.
     */
    private void sendAction(String action) {
        dispatchAction(action);
    }

    /**
     * Resolves a content URI in three steps and stops at the first non-null Song: a MediaStore row
     * matching the URI's file path, then tags read directly from that path, then tags read from a
     * cached copy of the stream. An exception in the first two steps goes straight to the cached
     * copy.
     */
    private Song resolveSong(Uri uri) {
        Song song = null;
        try {
            song = querySongFromMediaStore(uri);
            if (song == null) {
                String path = getFilePath(this, uri);
                song = readSongMetadata(path);
            }
        } catch (Exception ignored) {
        }

        if (song == null) {
            song = cacheAndReadSong(uri);
        }
        return song;
    }

    /**
     * Uses the same fallback chain as resolveSong, but the first step looks up the URI's path in
     * the app's song DAO instead of MediaStore.
     */
    private Song resolveFileSong(Uri uri) {
        Song song = null;
        try {
            AppComponent components = AppComponent.getInstance();
            song = components.getSongDao().getSongByPath(uri.getPath());
            if (song == null) {
                String path = getFilePath(this, uri);
                song = readSongMetadata(path);
            }
        } catch (Exception ignored) {
        }

        if (song == null) {
            song = cacheAndReadSong(uri);
        }
        return song;
    }

    /**
     * Runs on the playback thread, where pause routes it. It does nothing unless the engine
     * reports playing, so a repeated pause sends no extra updates. With fromFocus true both the
     * notification and the session are refreshed; with false only the session is refreshed.
     */
    private void pauseInternal(boolean fromFocus) {
        PlaybackEngine current = player;
        if (current != null && current.isPlaying()) {
            player.pause();
            try {
                Thread.sleep(50L);
            } catch (InterruptedException ignored) {
            }

            if (fromFocus) {
                sendAction(".playstatechanged");
            } else {
                updatePlaybackState(getPlayState());
            }

            // The client gets setFocused(false), which Callback turns into
            // onPlayStateChanged(false).
            if (listener != null) {
                postToMainThread(this::pauseTrack);
            }
        }
    }

    /**
     * Runs on the playback thread for message 113 and inside snapshots. playStateReady is written
     * last, so isPlaying's polling loop ends only after playing holds the fresh value.
     */
    private void updatePlayingState() {
        PlaybackEngine current = player;
        playing = current != null && current.isPlaying();
        playStateReady = true;
    }

    /**
     * Runs on the playback thread and is reached from onStartCommand through control message 5.
     * Null and unknown actions are ignored, and .stop and .quitservice both stop the service.
     */
    private void handleAction(String action) {
        if (action == null) {
            return;
        }

        switch (action) {
            case ".pause":
                pause(true);
                break;
            // On this thread isPlaying reads the engine directly instead of messaging itself and
            // waiting.
            case ".togglepause":
                if (isPlaying()) {
                    pause(true);
                } else {
                    play();
                }
                break;
            case ".play":
                play();
                break;
            case ".pre10s":
                seekBack10s();
                break;
            case ".stop":
            case ".quitservice":
                shutdownService("mediasesionacquit");
                break;
            case ".quitorpause":
                quitOrPause("mediasesionacquitpau");
                break;
        }
    }

    /**
     * Handles the two custom actions that are added to the session state on API 33 and up.
     * quitorpause stops the service when no client is attached; otherwise the client gets
     * pausePlayback, which Callback turns into onServiceStopped.
     */
    private void handleCustomAction(String action, android.os.Bundle extras, String source) {
        if ("custom.action.pre10s".equals(action)) {
            seekBack10s();
        } else if ("custom.action.quitorpause".equals(action)) {
            if (listener == null) {
                stopWithReason(source);
            } else {
                postToMainThread(this::stopTrackPlayback);
            }
        }
    }

    /**
     * Removes the foreground notification at once, then queues a pause and a focus release on the
     * playback thread. onDestroy calls this before sendQuitMessage, so this runnable sits ahead of
     * message 112 in the same queue and runs before that thread quits.
     */
    private void shutdown(String reason) {
        if (stopRequested) {
            return;
        }
        stopRequested = true;
        notifier.stopForegroundNotification(reason);
        notifier.clearIntents();
        Handler handler = playbackHandler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    pause(false);
                    abandonAudioFocus();
                }
            });
        }
    }

    private void stopWithReason(String reason) {
        shutdownService(reason);
    }

    /**
     * On API 26+ nothing is abandoned unless a request was built by requestAudioFocus.
     */
    @SuppressWarnings("deprecation")
    private void abandonAudioFocus() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            getAudioManager().abandonAudioFocus(audioFocusListener);
        } else if (audioFocusRequest != null) {
            getAudioManager().abandonAudioFocusRequest(audioFocusRequest);
        }
    }

    /**
     * Adds two buttons whose action strings are the ones handleCustomAction matches; called only
     * on API 33 and up.
     */
    private void addCustomActions(PlaybackStateCompat.Builder builder) {
        builder.addCustomAction("custom.action.pre10s",
                getString(R.string.notification_playback_pre10s), R.drawable.ic_notification_update);
        builder.addCustomAction("custom.action.quitorpause",
                getString(R.string.notification_quit_or_pause), R.drawable.ic_notification_stop);
    }

    /**
     * Gives the session its own immutable copy of the art, separate from the bitmap Glide
     * delivered. A bitmap with no reported config is copied as RGB_565, and running out of memory
     * returns null, which leaves the metadata without art.
     */
    private static Bitmap copyBitmap(Bitmap bitmap) {
        Bitmap.Config config = bitmap.getConfig();
        if (config == null) {
            config = Bitmap.Config.RGB_565;
        }

        try {
            return bitmap.copy(config, false);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            return null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Order matters here: the notifier must exist before notifyForeground, and message 2 is sent
     * last, once controlHandler exists. The control thread's first job is therefore to build the
     * playback thread, the session and the engine.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        NorlaLioBinder.service = this;
        initPlayer();
        created = true;
        stopped = false;
        // A foreground-start failure is ignored here; onStartCommand repeats the call and decides
        // whether to stop the service or rethrow.
        try {
            notifyForeground("foncreatecrFaNoti");
        } catch (Exception ignored) {
        }
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        wakeLock.setReferenceCounted(false);

        // The thread name is FQS followed by minutes, seconds, hour and day of month; at 14:05:09
        // on the 23rd it is FQS05091423.
        String threadName = "FQS" + new SimpleDateFormat("mmssHHdd").format(new Date());
        controlThread = new HandlerThread(threadName);
        controlThread.start();
        controlHandler = new ControlHandler(this, controlThread.getLooper());
        stopRequested = false;

        mainHandler = new android.os.Handler(Looper.getMainLooper());
        uiHandler = new android.os.Handler(Looper.getMainLooper());
        // Until control message 2 finishes, isPreparing is true and media session commands wait
        // behind it on the control queue.
        awaitingPlayer = true;
        controlHandler.obtainMessage(2, 0, 0, null).sendToTarget();
    }

    /**
     * cancelled is set first so a copy loop in cacheAndReadSong or copyToCache running on another
     * thread stops after its current chunk.
     */
    @Override
    public void onDestroy() {
        cancelled = true;
        destroyed = true;
        try {
            unregisterReceiver(noisyReceiver);
        } catch (Exception ignored) {
        }
        // shutdown queues the pause and focus release, and sendQuitMessage then queues message 112
        // behind them. Message 112 asks the control thread to release the session, the engine and
        // both threads.
        shutdown("fservicedestroyed");
        sendQuitMessage();
        wakeLock.release();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        stopRequested = false;
        NorlaLioBinder.service = null;
        super.onDestroy();
    }

    /**
     * Calls notifyForeground on every start. On API 31 and up, a failure that CrashChecker
     * recognizes is logged with the intent's action and the service stops itself; any other
     * failure is rethrown.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = null;

        try {
            notifyForeground("fonstarcmdcrFaNoti");
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && CrashChecker.isKnownCrash(e)) {
                try {
                    AnalyticsLogger.logFailedServiceEvent(this, intent == null ? null : intent.getAction());
                } catch (Exception ignored) {
                }
                stopSelf();
                return START_NOT_STICKY;
            }
            throw e;
        }

        // Before a song is loaded only .init_service is accepted, and other actions are dropped.
        // An accepted action goes through control message 5, which runs after message 2 on the
        // same queue, so the playback handler it posts to already exists.
        if (intent != null && intent.getAction() != null) {
            action = intent.getAction();
            if (action.equals(".init_service") || currentSong != null) {
                controlHandler.obtainMessage(5, 0, 0, action).sendToTarget();
            }
        }
        // Returned on every path, so the system does not restart the service on its own after the
        // process is killed.
        return START_NOT_STICKY;
    }

    private AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService("audio");
        }
        return audioManager;
    }

    /**
     * Attributes and request are built once and reused, so abandonAudioFocus releases the same
     * request object that was granted.
     */
    private boolean requestAudioFocus() {
        // Below API 26, focus is requested by stream type with only the listener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            int result = getAudioManager().requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }

        if (audioAttributes == null) {
            audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build();
        }

        // setWillPauseWhenDucked(true) makes the system hand a duckable loss to the listener
        // instead of lowering the volume itself, so playback message 6 runs its own fade.
        if (audioFocusRequest == null) {
            audioFocusRequest = AudioFocusBuilder.create(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(audioAttributes)
                    .setWillPauseWhenDucked(true)
                    .setOnAudioFocusChangeListener(audioFocusListener)
                    .build();
        }

        int result = getAudioManager().requestAudioFocus(audioFocusRequest);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Sends changeTrack(2), which Callback turns into onPlaybackError(2); play posts this when
     * audio focus is refused.
     */
    private void playPreviousTrack() {
        if (listener != null) {
            listener.changeTrack(2);
        }
    }

    /**
     * setFocused(false) becomes onPlayStateChanged(false) in Callback.
     */
    private void pauseTrack() {
        if (listener != null) {
            listener.setFocused(false);
        }
    }

    /**
     * Message 112 on the playback thread starts teardown: it asks the control thread to release
     * everything and then quits its own looper.
     */
    private void sendQuitMessage() {
        sendMessage(112, 0, 0, null);
    }

    /**
     * Callable from any thread. From outside the playback thread it becomes message 114 with force
     * in arg1 and replaces any pause already queued. On the playback thread, or when that thread
     * is gone, pauseInternal runs directly. resumeAfterFocus is cleared first so a later focus
     * gain does not undo this pause.
     */
    public void pause(boolean force) {
        resumeAfterFocus = false;
        Thread thread = playbackThread;
        if (thread != null && thread.isAlive() && Looper.myLooper() != playbackThread.getLooper()) {
            sendMessage(114, force ? 1 : 0, 0, null);
        } else {
            pauseInternal(force);
        }
    }

    /**
     * From the main thread it only queues message 10 and returns true without knowing the outcome.
     * On any other thread it acts directly and returns false when there is no engine or it is
     * already playing.
     */
    public boolean play() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            sendMessage(10, 0, 0, null);
            return true;
        }

        PlaybackEngine current = player;
        if (current == null || current.isPlaying()) {
            return false;
        }

        if (requestAudioFocus()) {
            // When focus is granted: start, cancel any duck fade (7), queue the ramp back to full
            // volume (8), then after 50 ms refresh the notification and session and report play
            // state true to the client.
            player.start();
            playbackHandler.removeMessages(7);
            playbackHandler.sendEmptyMessage(8);
            try {
                Thread.sleep(50L);
            } catch (InterruptedException ignored) {
            }
            sendAction(".playstatechanged");
            if (listener != null) {
                try {
                    postToMainThread(this::startTrack);
                } catch (Exception ignored) {
                }
            }
            return true;
        }

        // When focus is refused nothing starts, and the client gets error code 2.
        if (listener != null) {
            postToMainThread(this::playPreviousTrack);
        }
        return false;
    }

    /**
     * Goes through control message 6, which sends playback message 3 to load currentSong into the
     * engine and start it. With no song loaded, message 3 fails to load and reports code 1.
     */
    public void requestPlayStateUpdate() {
        controlHandler.obtainMessage(6, 0, 0).sendToTarget();
    }

    /**
     * Control message 7 becomes playback message 33, which reloads currentSong's path without
     * starting playback; a failed load reports code 1.
     */
    public void requestSourceReload() {
        controlHandler.obtainMessage(7, 0, 0).sendToTarget();
    }

    /**
     * Only requests the stop; the cleanup happens later in onDestroy.
     */
    public void shutdownService(String reason) {
        stopSelf();
        stopped = true;
    }

    /**
     * With no client the service stops; with a client, it gets pausePlayback (onServiceStopped in
     * Callback) and decides what to do.
     */
    public void quitOrPause(String reason) {
        if (listener == null) {
            stopWithReason(reason);
        } else {
            postToMainThread(this::releaseTrackPlayback);
        }
    }

    /**
     * Runs on the control thread for message 4, after message 112 has already quit the playback
     * thread. Quitting the control thread ends it once this message returns, and with the handlers
     * nulled, later senders drop their messages.
     */
    public void releaseResources() {
        player.release();
        player = null;

        if (controlHandler != null) {
            controlHandler.removeCallbacksAndMessages(null);
        }

        controlThread.quit();
        controlHandler = null;
        controlThread = null;
        playbackHandler = null;
        playbackThread = null;
    }

    public void releaseWakeLock() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public PlaybackListener getListener() {
        return listener;
    }

    /**
     * Reads the engine directly on the calling thread, unlike isPlaying; returns 0 when there is
     * no engine.
     */
    public int getPosition() {
        PlaybackEngine current = player;
        if (current != null) {
            return current.getPosition();
        }
        return 0;
    }

    /**
     * Drops the runnable when the playback thread does not exist yet or has been released.
     */
    public void postToPlayback(Runnable runnable) {
        Handler handler = playbackHandler;
        if (handler != null) {
            handler.post(runnable);
        }
    }

    /**
     * Returns the _data path of the first matching row, or null when there is no row, the value is
     * null or the query throws; the cursor is closed on every path.
     */
    public String queryDataColumn(android.content.Context context,
                                  Uri uri,
                                  String selection,
                                  String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                String value = cursor.getString(index);
                if (value != null) {
                    return value;
                }
                cursor.close();
                cursor = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Passes through the control queue with a 5 ms delay before posting to the playback thread. If
     * control message 2 is still running, this runnable cannot run until it finishes, so the
     * engine exists by the time the work reaches the playback thread.
     */
    public void postDelayedToPlayback(Runnable runnable) {
        if (playbackHandler != null && controlHandler != null) {
            controlHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (playbackHandler != null) {
                        playbackHandler.post(runnable);
                    }
                }
            }, 5L);
        }
    }

    /**
     * Copies the stream behind uri into a new cache file and returns its path. It returns null on
     * any failure or on cancellation, and then deletes the partial file. The buffer is as large as
     * available() reports, capped at 10240 bytes: 3000 available gives 3000 bytes, and 50000 gives
     * 10240.
     */
    public String copyToCache(Uri uri, android.content.Context context) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        InputStream is = null;
        FileOutputStream os = null;
        File tempFile = null;

        try {
            tempFile = File.createTempFile("cached-download-", ".bin", context.getCacheDir());
            is = context.getContentResolver().openInputStream(uri);
            os = new FileOutputStream(tempFile);

            int length = is.available();
            // available() may report 0; a zero-length buffer would never advance the read loop
            byte[] buffer = new byte[length > 0 ? Math.min(length, 10240) : 10240];
            int bytesRead;
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
                // cancelled is set by onDestroy; it is checked after each write so a long copy
                // stops within one chunk.
                if (cancelled) {
                    throw new IOException("Canceled");
                }
            }
            tempFile.deleteOnExit();
            return tempFile.getPath();
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
            if (tempFile != null) {
                tempFile.delete();
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * After onDestroy nulls mainHandler, every post is dropped.
     */
    public void postToMainThread(Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.post(runnable);
        }
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    public void seekTo(int position) {
        PlaybackEngine current = player;
        if (current != null) {
            current.seekTo(position);
        }
    }

    /**
     * Maps a URI to a filesystem path by provider. Primary-volume external-storage documents map
     * to a directory path, download documents are looked up by numeric id, media documents by type
     * and id, other content URIs by their _data column, and file URIs return their path. Anything
     * else, including non-primary volumes, returns null.
     */
    public String getFilePath(final Context context, final Uri uri) {
        Uri contentUri;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageUri(uri)) {
                // The document id primary:Music/a.mp3 becomes the external storage directory
                // followed by /Music/a.mp3.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsUri(uri)) {
                String id = DocumentsContract.getDocumentId(uri);
                // The document id must parse as a long; otherwise Long.valueOf throws to the
                // caller.
                Uri downloadUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                return queryDataColumn(context, downloadUri, null, null);
            } else if (isMediaDocumentUri(uri)) {
                if (isGoogleDocsUri(uri)) {
                    try {
                        return copyToCache(uri, context);
                    } catch (Exception ignored) {
                        return null;
                    }
                }
                // The id audio:42 selects the audio table and queries _id=42; an unrecognized type
                // leaves contentUri null.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = null;
                }
                return queryDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // For this authority the last path segment is returned as the path.
            if (isGooglePhotosUri(uri)) {
                return uri.getLastPathSegment();
            }
            return queryDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Seeks on the calling thread, then refreshes only the session state, not the notification.
     */
    public void seekAndNotify(int position) {
        seekTo(position);
        sendAction(".playstatechangedseekto");
    }

    public Song getCurrentSong() {
        return currentSong;
    }

    /**
     * Needs no handling; message 3 starts playback itself once setDataSource returns true.
     */
    @Override
    public void onPrepared() {
    }

    public int getDuration() {
        PlaybackEngine current = player;
        if (current != null) {
            return current.getDuration();
        }
        return 0;
    }

    /**
     * Engine callback. On a gain, requestPlayStateUpdate is called from the main thread, which
     * reloads and starts currentSong through playback message 3. On a loss, playNextTrack reports
     * code 3 to the client.
     */
    @Override
    public void onFocusChanged(boolean gained) {
        if (gained) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    NorlaLioService.this.requestPlayStateUpdate();
                }
            });
        } else if (listener != null) {
            postToMainThread(this::playNextTrack);
        }
    }

    /**
     * Installs the new listener at once and later tells the old one to close on the main thread
     * (detach, which Callback turns into onServiceRequestedClose). Setting the same listener
     * again, or null, still detaches the old one.
     */
    public void setListener(PlaybackListener newListener) {
        PlaybackListener old = listener;
        listener = newListener;
        if (old != null) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    old.detach();
                }
            });
        }
    }

    /**
     * hasMoreTracks is isPaused in Callback. A client that is not paused gets playback message 1
     * (notification and session refresh) and then playNextTrackItem. A paused client is released
     * and the service stops, and with no client the service stops at once.
     */
    @Override
    public void onTrackEnded() {
        if (listener != null) {
            if (!listener.hasMoreTracks()) {
                playbackHandler.sendEmptyMessage(1);
                postToMainThread(this::advanceTrack);
            } else {
                postToMainThread(this::finishTrack);
            }
            return;
        }
        shutdownService("onTrackEnded2");
    }

    /**
     * Reads tags on the playback thread and, on success, sets currentSong and calls onSongReady;
     * it does not load the engine. If the playback thread is not up yet, it tries once more after
     * 250 ms through the control queue and is dropped if the thread is still missing.
     */
    public void loadSongFromPath(String path) {
        if (path == null) {
            return;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                Song song = readSongMetadata(path);
                if (song != null) {
                    currentSong = song;
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSongReady();
                            }
                        }
                    });
                }
            }
        };

        if (playbackHandler != null) {
            playbackHandler.post(task);
        } else if (controlHandler != null && controlThread.isAlive()) {
            controlHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (playbackHandler != null) {
                        playbackHandler.post(task);
                    }
                }
            }, 250L);
        }
    }

    /**
     * Scheduled the same way as loadSongFromPath, but it resolves the URI through resolveUri and
     * also saves the song's path with SettingsPrefs.saveLastPlayingPath.
     */
    public void loadSongFromUri(Uri uri) {
        if (uri == null) {
            return;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                Song song = resolveUri(uri);
                if (song != null) {
                    currentSong = song;
                    SettingsPrefs.saveLastPlayingPath(NorlaLioService.this, song.data);
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSongReady();
                            }
                        }
                    });
                }
            }
        };

        if (playbackHandler != null) {
            playbackHandler.post(task);
        } else if (controlHandler != null && controlThread.isAlive()) {
            controlHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (playbackHandler != null) {
                        playbackHandler.post(task);
                    }
                }
            }, 250L);
        }
    }

    /**
     * Only the content and file schemes resolve; any other scheme gives null.
     */
    private Song resolveUri(Uri uri) {
        if (uri.getScheme().equals("content")) {
            return resolveSong(uri);
        }
        if (uri.getScheme().equals("file")) {
            return resolveFileSong(uri);
        }
        return null;
    }

    // Copies the content to a temporary cache file and reads its tags from there.
    private Song cacheAndReadSong(Uri uri) {
        Song song = null;
        InputStream is = null;
        OutputStream os = null;
        File tempFile = null;

        try {
            // Copies in 8 KB chunks. An IOException, including the one thrown on cancellation,
            // deletes the partial file and leaves song null; any other exception returns null at
            // once.
            byte[] buffer = new byte[8192];
            is = getContentResolver().openInputStream(uri);
            tempFile = File.createTempFile("cached-download-", ".bin", getCacheDir());
            os = new FileOutputStream(tempFile);

            int bytesRead;
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
                if (cancelled) {
                    throw new IOException("Canceled");
                }
            }
            tempFile.deleteOnExit();
        } catch (IOException e) {
            if (tempFile != null) {
                tempFile.delete();
            }
            tempFile = null;
        } catch (Exception e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }

        if (tempFile != null) {
            try {
                song = readSongMetadata(tempFile.getPath());
            } catch (Exception ignored) {
            }
        }
        return song;
    }

    /**
     * Resolves the URI to a file path and looks it up in MediaStore's audio table by _data. Rows
     * whose file no longer exists are skipped, and when several rows match, the last one built is
     * returned. Returns null when the path, the cursor or a matching row is missing.
     */
    private Song querySongFromMediaStore(Uri uri) {
        String[] projection = new String[]{
                "_id", "title", "track", "year", "duration", "_data",
                "date_modified", "album_id", "album", "artist_id", "artist",
                "date_added", "_size"
        };

        Cursor cursor = null;
        Song result = null;

        try {
            String path = getFilePath(NorlaLioService.this, uri);
            if (path == null) {
                return null;
            }
            cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, "_data=?", new String[]{path}, null);
            if (cursor == null) {
                return result;
            }

            try {
                cursor.moveToFirst();
            } catch (Exception ignored) {
                return result;
            }

            while (!cursor.isAfterLast()) {
                try {
                    int id = cursor.getInt(0);
                    String title = cursor.getString(1);
                    int trackNumber = cursor.getInt(2);
                    int year = cursor.getInt(3);
                    long duration = cursor.getLong(4);
                    String data = cursor.getString(5);
                    long dateModified = cursor.getLong(6);
                    long albumId = cursor.getLong(7);
                    String albumName = cursor.getString(8);
                    int artistId = cursor.getInt(9);
                    String artistName = cursor.getString(10);
                    long dateAdded = cursor.getLong(11);
                    cursor.getLong(12);

                    File file = new File(data);
                    if (file.exists()) {
                        try {
                            // For paths FileUtils treats as external, the title becomes the file
                            // name without its extension: Song 1.mp3 gives Song 1. A name with no
                            // dot makes substring throw; the catch keeps the MediaStore title and
                            // also skips the duration re-read below.
                            if (FileUtils.isExternalPath(NorlaLioService.this, data)) {
                                title = file.getName().substring(0, file.getName().lastIndexOf("."));
                            }

                            // Either of these stored duration values causes a fresh read from the
                            // file; if that duration cannot be read or parsed, it becomes 0.
                            if (duration == 0L || duration == 9999999L) {
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                try {
                                    retriever.setDataSource(data);
                                    duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                                } catch (Exception ignored) {
                                    duration = 0L;
                                } finally {
                                    try {
                                        retriever.release();
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        } catch (Exception ignored) {
                        }

                        // A missing album or artist name becomes <unknown> before the Song is
                        // built.
                        if (albumName == null) {
                            albumName = "<unknown>";
                        }
                        if (artistName == null) {
                            artistName = "<unknown>";
                        }

                        Song song = new Song(
                                id,
                                title,
                                trackNumber,
                                year,
                                duration,
                                data,
                                dateModified,
                                albumId,
                                albumName,
                                artistId,
                                artistName
                        );
                        result = song;
                        song.setDateAdded(dateAdded);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The loop ends when the cursor passes the last row or a move fails.
                try {
                    cursor.moveToNext();
                } catch (Exception ignored) {
                    break;
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        }
        return result;
    }

    /**
     * Builds a Song only from the file's embedded tags (title, album, artist and duration), with
     * -1 for id, album id and artist id and 0 for track, year and date. Tags the file lacks stay
     * null, an unparsable duration becomes 0, and a path the retriever cannot open returns null.
     */
    private Song readSongMetadata(String path) {
        if (path == null) {
            return null;
        }

        File file = new File(path);
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String albumName = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            String artistName = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            long duration = 0L;
            try {
                duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception ignored) {
            }
            return new Song(-1, title, 0, 0, duration, path, 0L, -1L, albumName, -1, artistName);
        } catch (Exception ignored) {
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    /**
     * From outside the playback thread it queues snapshot message 116 and polls every 5 ms for
     * stateUpdated. It gives up after 20 polls or 100 ms and returns whatever playState holds,
     * which may be the previous snapshot. On the playback thread it takes the snapshot itself. The
     * same PlaybackParams instance comes back every time, so a held reference changes with later
     * snapshots.
     */
    public PlaybackParams getPlayState() {
        Thread thread = playbackThread;
        if (thread != null && thread.isAlive() && Looper.myLooper() != playbackThread.getLooper()) {
            stateUpdated = false;
            if (playbackHandler == null) {
                // With no playback handler, a new value with index 0 and not enabled is returned
                // instead of the shared one.
                return new PlaybackParams(0, false);
            }

            playbackHandler.obtainMessage(116, 0, 0, null).sendToTarget();

            long deadline = SystemClock.uptimeMillis();
            int attempts = 0;
            while (!stateUpdated && attempts < 20) {
                try {
                    Thread.sleep(5L);
                } catch (InterruptedException ignored) {
                    return playState;
                }
                attempts++;
                if (SystemClock.uptimeMillis() - deadline > 100L) {
                    return playState;
                }
            }
            return playState;
        }

        saveStateSnapshot();
        return playState;
    }

    /**
     * Removes pending messages with the same what before queueing, so rapid repeats collapse into
     * one; with no playback handler the message is dropped.
     */
    private void sendMessage(int what, int arg1, int arg2, Object obj) {
        if (playbackHandler != null) {
            playbackHandler.removeMessages(what);
            playbackHandler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
        }
    }

    public void notifyForeground(String reason) {
        if (notifier != null) {
            notifier.startForegroundNotification(reason);
        }
    }

    /**
     * Only chooses the notification updater: the media-style one on API 24 and up unless the
     * classic preference is set, and the compact one otherwise. The engine is created later by
     * control message 2.
     */
    public void initPlayer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !AppPreferences.getInstance(this).isClassicNotification()) {
            notifier = new MediaNotificationUpdater();
        } else {
            notifier = new CompactNotificationUpdater();
        }
        notifier.attach(this);
    }

    /**
     * A NullPointerException from the notifier is rethrown while the service is alive and ignored
     * once onDestroy has marked it destroyed.
     */
    public void setNotificationPlaying(boolean playing) {
        if (notifier != null) {
            try {
                notifier.updateNotification(playing);
            } catch (NullPointerException e) {
                if (!isDestroyed()) {
                    throw e;
                }
            }
        }
    }

    /**
     * Created on the control thread by message 2 and released there by message 4; most readers
     * copy it to a local first because it can become null.
     */
    private PlaybackEngine player;

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Set in onDestroy and never cleared; both cache copy loops stop when they see it.
     */
    private boolean cancelled = false;

    /**
     * These authority checks choose the branch getFilePath takes.
     */
    public boolean isDownloadsUri(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public boolean isExternalStorageUri(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    private boolean isGoogleDocsUri(Uri uri) {
        return "com.google.android.apps.docs.storage".equals(uri.getAuthority())
                || "com.google.android.apps.docs.storage.legacy".equals(uri.getAuthority());
    }

    public boolean isMediaDocumentUri(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * True only from onCreate until control message 2 assigns the engine. After releaseResources
     * it stays false because awaitingPlayer is not reset.
     */
    public boolean isPreparing() {
        return awaitingPlayer && player == null;
    }

    /**
     * Uses the same polling scheme as getPlayState, with message 113 and the playStateReady flag:
     * at most 20 polls of 5 ms, or 100 ms, and the last known value is returned on timeout or
     * interrupt.
     */
    public boolean isPlaying() {
        Thread thread = playbackThread;
        if (thread != null && thread.isAlive() && Looper.myLooper() != playbackThread.getLooper()) {
            playStateReady = false;
            if (playbackHandler == null) {
                return false;
            }

            playbackHandler.obtainMessage(113, 0, 0, null).sendToTarget();

            long deadline = SystemClock.uptimeMillis();
            int attempts = 0;
            while (!playStateReady && attempts < 20) {
                try {
                    Thread.sleep(5L);
                } catch (InterruptedException ignored) {
                    return playing;
                }
                attempts++;
                if (SystemClock.uptimeMillis() - deadline > 100L) {
                    return playing;
                }
            }
            return playing;
        }

        PlaybackEngine current = player;
        playing = current != null && current.isPlaying();
        return playing;
    }

    /**
     * Events the service sends to its one client. The service passes codes 1, 2 and 3 to
     * changeTrack, and asks hasMoreTracks when a track ends.
     */
    public interface PlaybackListener {
        void playNextTrackItem();
        void changeTrack(int direction);
        boolean hasMoreTracks();
        void detach();
        void onSongReady();
        void setFocused(boolean focused);
        void pausePlayback();
        void release();
    }

    /**
     * The floating player screen's names for the listener events: hasMoreTracks asks whether the
     * screen is paused, changeTrack reports an error code (1 load failed, 2 focus denied, 3 play
     * failed), pausePlayback asks the screen to stop the service, release tells that playback
     * finished while the screen was away, detach asks it to close.
     */
    public interface Callback extends PlaybackListener {
        boolean isPaused();
        void onPlayQueued();
        void onPlayStateChanged(boolean playing);
        void onPlaybackFinished();
        void onPlaybackError(int code);
        void onSongChanged();
        void onServiceStopped();
        void onServiceRequestedClose();

        /**
         * Each default sends a PlaybackListener call to the Callback method for the same event, so
         * an implementer writes only the named events.
         */
        default void playNextTrackItem() { onPlayQueued(); }
        default void changeTrack(int direction) { onPlaybackError(direction); }
        default boolean hasMoreTracks() { return isPaused(); }
        default void detach() { onServiceRequestedClose(); }
        default void onSongReady() { onSongChanged(); }
        default void setFocused(boolean focused) { onPlayStateChanged(focused); }
        default void pausePlayback() { onServiceStopped(); }
        default void release() { onPlaybackFinished(); }
    }

    public void setCallback(Callback callback) {
        setListener(callback);
    }

    /**
     * A Callback is stored as the ordinary listener, so this returns null when the listener is a
     * plain PlaybackListener.
     */
    public Callback getCallback() {
        return listener instanceof Callback ? (Callback) listener : null;
    }

    /**
     * These public entry points forward to the internal operations; setSongUri and setSongPath
     * only resolve the song, and resume called on the main thread only queues playback.
     */
    public void setSongUri(Uri uri) {
        loadSongFromUri(uri);
    }

    public void setSongPath(String path) {
        loadSongFromPath(path);
    }

    public void restorePlayback() {
        requestSourceReload();
    }

    public boolean resume() {
        return play();
    }

    public void quit(String reason) {
        shutdownService(reason);
    }

    public PlaybackParams getPlaybackStatus() {
        return getPlayState();
    }

    public int getCurrentPosition() {
        return getPosition();
    }

    /**
     * Publishes session metadata for currentSong: fixed unknown artist and album, the song's title
     * and duration, track 1 of 1. With lockscreen art turned off, or for songs flagged
     * isNotUseGlide, it publishes at once; otherwise it publishes when the Glide load ends, with
     * or without art.
     */
    void updateMetadata() {
        Song song = currentSong;
        MediaSessionCompat session = mediaSession;
        if (session == null) {
            return;
        }

        // A cursorId of -1 clears the session metadata instead of publishing partial tags.
        if (song.cursorId == -1) {
            session.setMetadata(null);
            return;
        }

        String unknown = getString(R.string.unknown_text);
        final MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString("android.media.metadata.ARTIST", unknown)
                .putString("android.media.metadata.ALBUM_ARTIST", unknown)
                .putString("android.media.metadata.ALBUM", unknown)
                .putString("android.media.metadata.TITLE", song.title)
                .putLong("android.media.metadata.DURATION", song.duration)
                .putLong("android.media.metadata.TRACK_NUMBER", 1L)
                .putBitmap("android.media.metadata.ALBUM_ART", null)
                .putLong("android.media.metadata.NUM_TRACKS", 1L);

        if (!AppPreferences.getInstance(this).isAlbumArtOnLockscreen() || song.isNotUseGlide()) {
            if (mediaSession != null) {
                mediaSession.setMetadata(builder.build());
            }
            return;
        }

        // The art is requested at full screen size, center-cropped, and blurred when that
        // preference is on.
        final Point size = TintedDrawables.getScreenSize(this);
        final BitmapRequestBuilder request = SongImages
                .SongRequestParams.of(Glide.with(this), song)
                .setAnimate(true)
                .createBuilder()
                .build()
                .centerCrop()
                .dontAnimate();

        if (AppPreferences.getInstance(this).isBlurredAlbumArt()) {
            request.transform(new BlurTransformation.Builder(this).build());
        }

        // Glide's into is started on the main thread; clearing the previous target first cancels
        // an earlier load that has not finished.
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (artworkTarget != null) {
                    Glide.clear(artworkTarget);
                }

                artworkTarget = request.into(new SimpleTarget<Bitmap>(size.x, size.y) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        onBitmapLoaded(resource, transition);
                    }

                    @Override
                    public void onLoadFailed(Exception exception, Drawable errorDrawable) {
                        super.onLoadFailed(exception, errorDrawable);
                        // A failed load still publishes the text metadata without art.
                        if (mediaSession != null) {
                            mediaSession.setMetadata(builder.build());
                        }
                    }

                    public void onBitmapLoaded(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                        try {
                            if (mediaSession != null) {
                                // The builder is shared with the failure path; art is added only
                                // here, as a separate copy.
                                builder.putBitmap("android.media.metadata.ALBUM_ART", copyBitmap(bitmap));
                                mediaSession.setMetadata(builder.build());
                            }
                        } catch (NullPointerException ignored) {
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the play state once, which can block for up to about 100 ms off the playback thread,
     * then applies it. .playstatechanged updates the notification and the session, the noupdate
     * and seekto variants update only the session, and other strings are ignored.
     */
    private void dispatchAction(String action) {
        PlaybackParams params = getPlayState();
        switch (action) {
            case ".playstatechanged":
                setNotificationPlaying(params.isEnabled());
                updatePlaybackState(params);
                break;
            case ".playstatechangednoupdate":
                updatePlaybackState(params);
                break;
            case ".playstatechangedseekto":
                updatePlaybackState(params);
                break;
        }
    }

    /**
     * Builds the session's playback state from a snapshot: its enabled flag selects the state
     * code, and its index, the saved position, is reported as the position, or 0 when there is no
     * engine. Any exception, such as a null session after teardown, is ignored.
     */
    private void updatePlaybackState(PlaybackParams params) {
        try {
            long count = player != null ? params.getIndex() : 0L;
            PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder()
                    .setActions(775L)
                    .setState(params.isEnabled() ? 3 : 2, count, 1.0F);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                addCustomActions(builder);
            }

            mediaSession.setPlaybackState(builder.build());
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs on the control thread and holds the service weakly. Message 2 builds the playback
     * thread, noisy receiver, session and engine; 4 releases them; 5 forwards a start-command
     * action to the playback thread; 6 and 7 ask the playback thread to load, with or without
     * starting.
     */
    private static final class ControlHandler extends android.os.Handler {
        private final WeakReference serviceRef;

        ControlHandler(NorlaLioService service, Looper looper) {
            super(looper);
            serviceRef = new WeakReference(service);
        }

        @Override
        public void handleMessage(Message message) {
            final NorlaLioService service = (NorlaLioService) serviceRef.get();
            switch (message.what) {
                case 2:
                    // The playback handler is created before the session and engine, so commands
                    // that arrive once the session is active already have a queue.
                    service.playbackThread = new HandlerThread("FloatPlaybackHandler");
                    service.playbackThread.start();
                    service.playbackHandler = new PlaybackHandler(service,
                            service.playbackThread.getLooper());

                    IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
                    MusicActions.registerReceiverCompat(service, service.noisyReceiver, noisyFilter, true);

                    service.setupMediaSession();
                    // player is assigned before awaitingPlayer is cleared, so isPreparing turns
                    // false only when an engine is present.
                    service.player = new PlayerImpl(service);
                    service.player.setListener(service);
                    service.awaitingPlayer = false;
                    break;
                case 4:
                    service.mediaSession.setActive(false);
                    service.mediaSession.release();
                    service.mediaSession = null;
                    service.releaseResources();
                    break;
                case 5:
                    Object object = message.obj;
                    if (object instanceof String) {
                        String action = (String) object;
                        service.postToPlayback(new Runnable() {
                            @Override
                            public void run() {
                                service.handleAction(action);
                            }
                        });
                    }
                    break;
                case 6:
                    service.playbackHandler.obtainMessage(3, 0, 0).sendToTarget();
                    break;
                case 7:
                    service.playbackHandler.obtainMessage(33, 0, 0).sendToTarget();
                    break;
            }
        }
    }

    /**
     * Runs each engine operation the service routes here, one message at a time, on the playback
     * thread. It also owns the duck volume, which it ramps in 10 ms steps.
     */
    private static final class PlaybackHandler extends android.os.Handler {
        private final WeakReference serviceRef;
        private final Object lock = new Object();
        private float volume = 1.0F;
        private volatile boolean handling = false;
        private boolean released = false;

        public PlaybackHandler(NorlaLioService service, Looper looper) {
            super(looper);
            serviceRef = new WeakReference(service);
        }

        /**
         * Both helpers report code 1 to the client, which Callback describes as a failed load.
         */
        private static void replayTrack(NorlaLioService service) {
            if (service.listener != null) {
                service.listener.changeTrack(1);
            }
        }

        private static void restartCurrentTrack(NorlaLioService service) {
            if (service.listener != null) {
                service.listener.changeTrack(1);
            }
        }

        @Override
        public void handleMessage(Message message) {
            NorlaLioService service = (NorlaLioService) serviceRef.get();
            if (service == null) {
                return;
            }

            synchronized (lock) {
                if (released) {
                    return;
                }
                handling = true;
            }

            switch (message.what) {
                case 0:
                    service.releaseWakeLock();
                    break;
                case 1:
                    try {
                        service.sendAction(".playstatechanged");
                    } catch (Exception ignored) {
                    }
                    break;
                // Load and play. A failed setDataSource, including one caused by a null
                // currentSong, reports code 1. On success play runs here directly, and metadata is
                // published only if playback started.
                case 3:
                    boolean loaded = false;
                    try {
                        loaded = service.player.setDataSource(service.currentSong.data);
                    } catch (Exception ignored) {
                    }

                    if (!loaded) {
                        if (service.listener != null) {
                            service.postToMainThread(() -> replayTrack(service));
                        }
                    } else if (service.play()) {
                        service.updateMetadata();
                    }
                    break;
                case 6:
                    // arg1 carries the focus change code from the audio manager.
                    switch (message.arg1) {
                        // On a gain, playback resumes only if a transient loss paused it, and the
                        // volume then ramps back up.
                        case AudioManager.AUDIOFOCUS_GAIN:
                            if (!service.isPlaying() && service.resumeAfterFocus) {
                                service.play();
                                service.resumeAfterFocus = false;
                            }
                            removeMessages(7);
                            sendEmptyMessage(8);
                            break;
                        // A permanent loss pauses, which also clears the resume flag.
                        case AudioManager.AUDIOFOCUS_LOSS:
                            service.pause(true);
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            removeMessages(8);
                            sendEmptyMessage(7);
                            break;
                        // The playing state is read before pausing because pause clears
                        // resumeAfterFocus; the flag is set afterwards so the next gain resumes.
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            boolean playing = service.isPlaying();
                            service.pause(true);
                            service.resumeAfterFocus = playing;
                            break;
                    }
                    break;
                // Duck fade: the volume drops 0.05 every 10 ms and stops at 0.2, so from full
                // volume it takes about 16 steps or 160 ms. With ducking turned off in the
                // preferences, the volume is reset to full.
                case 7:
                    if (AppPreferences.getInstance(service).isAudioDucking()) {
                        volume -= 0.05F;
                        if (volume > 0.2F) {
                            sendEmptyMessageDelayed(7, 10L);
                        } else {
                            volume = 0.2F;
                        }
                    } else {
                        volume = 1.0F;
                    }
                    service.player.setVolume(volume);
                    break;
                // Restore ramp: the volume rises 0.03 every 10 ms up to 1.0, so from 0.2 it takes
                // about 27 steps or 270 ms. Senders remove the opposite ramp message first, so
                // only one ramp runs at a time.
                case 8:
                    if (AppPreferences.getInstance(service).isAudioDucking()) {
                        volume += 0.03F;
                        if (volume < 1.0F) {
                            sendEmptyMessageDelayed(8, 10L);
                        } else {
                            volume = 1.0F;
                        }
                    } else {
                        volume = 1.0F;
                    }
                    service.player.setVolume(volume);
                    break;
                case 10:
                    service.play();
                    break;
                case 11:
                    service.seekTo(message.arg1);
                    break;
                // Reloads currentSong without starting playback; a failure reports code 1.
                case 33:
                    boolean reloaded = false;
                    try {
                        reloaded = service.player.setDataSource(service.currentSong.data);
                    } catch (Exception ignored) {
                    }
                    if (!reloaded && service.listener != null) {
                        service.postToMainThread(() -> restartCurrentTrack(service));
                    }
                    break;
                // Teardown: control message 4 is queued first, then this looper quits and its
                // pending messages are discarded; the current message still completes.
                case 112:
                    service.controlHandler.obtainMessage(4, 0, 0, null).sendToTarget();
                    if (service.playbackThread != null) {
                        service.playbackThread.quit();
                    }
                    if (service.playbackHandler != null) {
                        service.playbackHandler.removeCallbacksAndMessages(null);
                    }
                    break;
                case 113:
                    service.updatePlayingState();
                    break;
                // An arg1 of 1 means pause(true), which also refreshes the notification.
                case 114:
                    service.pauseInternal(message.arg1 == 1);
                    break;
                case 115:
                    service.savePosition();
                    break;
                case 116:
                    service.saveStateSnapshot();
                    break;
            }

            handling = false;
        }
    }

    /**
     * Creates the session with a media-button broadcast to MediaButtonReceiver, sends transport
     * callbacks to the playback thread and activates the session. Each callback checks isDestroyed
     * when it finally runs, and while the engine is still being created it takes the delayed path
     * through the control queue.
     */
    private void setupMediaSession() {
        ComponentName componentName = new ComponentName(getApplicationContext(), MediaButtonReceiver.class);
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setComponent(componentName);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                0, mediaButtonIntent, MusicActions.addMutableFlag(0));

        mediaSession = new MediaSessionCompat(
                this,
                "norlalio",
                componentName,
                pendingIntent
        );

        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            // Skip previous and skip next are accepted but do nothing.
            @Override
            public void onSkipToPrevious() {

            }

            @Override
            public void onStop() {
                if (isPreparing()) {
                    postDelayedToPlayback(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroyed()) {
                                shutdownService("mediasesiononstop1");
                            }
                        }
                    });
                } else {
                    postToPlayback(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroyed()) {
                                shutdownService("mediasesiononstop2");
                            }
                        }
                    });
                }
            }

            @Override
            public void onCustomAction(final String action, final android.os.Bundle extras) {
                if (isPreparing()) {
                    postDelayedToPlayback(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroyed()) {
                                handleCustomAction(action, extras, "mediaseonCustomA1");
                            }
                        }
                    });
                } else {
                    postToPlayback(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroyed()) {
                                handleCustomAction(action, extras, "mediaseonCustomA2");
                            }
                        }
                    });
                }
            }

            // The session's media button intents go to MediaButtonReceiver.handleMediaButton, and
            // its result is returned.
            @Override
            public boolean onMediaButtonEvent(Intent intent) {
                return MediaButtonReceiver.handleMediaButton(NorlaLioService.this, intent);
            }

            @Override
            public void onPause() {
                if (isPreparing()) {
                    postDelayedToPlayback(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroyed()) {
                                pause(true);
                            }
                        }
                    });
                } else {
                    postToPlayback(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroyed()) {
                                pause(true);
                            }
                        }
                    });
                }
            }

            @Override
            public void onPlay() {
                // A play request made right after a Bluetooth connection, as
                // MusicActions.isBluetoothJustConnected reports, is ignored.
                if (MusicActions.isBluetoothJustConnected(NorlaLioService.this)) {
                    return;
                }

                if (isPreparing()) {
                    postDelayedToPlayback(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroyed()) {
                                play();
                            }
                        }
                    });
                } else {
                    postToPlayback(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroyed()) {
                                play();
                            }
                        }
                    });
                }
            }

            // The long position is narrowed to int for the engine.
            @Override
            public void onSeekTo(final long position) {
                if (isPreparing()) {
                    postDelayedToPlayback(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroyed()) {
                                seekTo((int) position);
                            }
                        }
                    });
                } else {
                    postToPlayback(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroyed()) {
                                seekTo((int) position);
                            }
                        }
                    });
                }
            }

            @Override
            public void onSkipToNext() {

            }
        });

        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setMediaButtonReceiver(pendingIntent);
        mediaSession.setActive(true);
    }

    /**
     * Relative seek clamped at 0 but not at the duration: at position 4000, a delta of -10000
     * seeks to 0.
     */
    public void seekBy(int delta) {
        int position = getPosition() + delta;
        if (position < 0) {
            position = 0;
        }
        seekTo(position);
    }

    /**
     * Seeks back by 10000 and refreshes only the session, not the notification.
     */
    private void seekBack10s() {
        seekBy(-10000);
        sendAction(".playstatechangedseekto");
    }

    private void startTrack() {
        if (listener != null) {
            listener.setFocused(true);
        }
    }

    /**
     * Tells the client that playback finished (onPlaybackFinished in Callback), drops it without
     * calling detach, and stops the service.
     */
    private void finishTrack() {
        if (listener != null) {
            listener.release();
            listener = null;
        }
        shutdownService("onTrackEnded1");
    }

    /**
     * playNextTrackItem becomes onPlayQueued in Callback.
     */
    private void advanceTrack() {
        if (listener != null) {
            listener.playNextTrackItem();
        }
    }

    /**
     * Sends pausePlayback, which Callback turns into onServiceStopped.
     */
    private void stopTrackPlayback() {
        if (listener != null) {
            listener.pausePlayback();
        }
    }

    /**
     * Reports code 3, which Callback describes as a failed play, when the engine reports lost
     * focus.
     */
    private void playNextTrack() {
        if (listener != null) {
            listener.changeTrack(3);
        }
    }

    private void releaseTrackPlayback() {
        if (listener != null) {
            listener.pausePlayback();
        }
    }

    /**
     * Position captured by savePosition; saveStateSnapshot copies it into playState's index.
     */
    int savedPosition = 0;
    boolean positionValid = true;

    /**
     * Called for message 115 and inside every snapshot; with no engine the position is 0.
     */
    private void savePosition() {
        PlaybackEngine current = player;
        if (current != null) {
            savedPosition = current.getPosition();
        } else {
            savedPosition = 0;
        }
        positionValid = true;
    }

    /**
     * Shared between the thread that writes them (mostly the playback thread) and callers polling
     * from other threads; volatile makes each write visible to the polling loops without locks.
     * playState is one mutable object updated in place.
     */
    volatile boolean playing = false;
    volatile boolean playStateReady = true;
    volatile PlaybackParams playState = new PlaybackParams(0, false);
    volatile boolean stateUpdated = true;

    /**
     * stateUpdated is written last, after playState holds both values, so getPlayState's poll
     * never returns between the two updates.
     */
    private void saveStateSnapshot() {
        savePosition();
        updatePlayingState();
        playState.setEnabled(playing);
        playState.setIndex(savedPosition);
        stateUpdated = true;
    }
}
