package app.player;

import app.equalizer.ApiCheck;
import playback.PlaybackEngine;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

/**
 * PlaybackEngine on android.media.MediaPlayer. The next track is prepared on a second
 * MediaPlayer sharing the audio session and handed over with setNextMediaPlayer, so it starts
 * without a gap; the audio effects belong to the shared session and carry over.
 */
public class PlayerImpl implements PlaybackEngine, MediaPlayer.OnErrorListener,
    MediaPlayer.OnCompletionListener {

    private final Context context;
    private MediaPlayer currentPlayer;
    private MediaPlayer nextPlayer;
    private String currentPath;
    private String nextPath;
    private boolean initialized;
    private float volume = 1.0F;
    private float speed = 1.0F;
    private ApiCheck effects;
    private boolean effectsTried;
    private Callback callbacks;
    private Listener listener;

    public PlayerImpl(Context context) {
        this.context = context;
        currentPlayer = newPlayer();
    }

    private MediaPlayer newPlayer() {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        } catch (RuntimeException ignored) {
            // Without the WAKE_LOCK permission the player still works, only without the lock.
        }
        return player;
    }

    /**
     * Prepares the source synchronously; false when it can't be opened.
     */
    private boolean prepare(MediaPlayer player, String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        try {
            player.reset();
            player.setOnPreparedListener(null);
            if (path.startsWith("content://")) {
                player.setDataSource(context, Uri.parse(path));
            } else {
                player.setDataSource(path);
            }
            player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
            player.prepare();
        } catch (Exception e) {
            return false;
        }
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setVolume(volume, volume);
        return true;
    }

    @Override
    public synchronized boolean setDataSource(String path) {
        initialized = false;
        dropNext();
        initialized = prepare(currentPlayer, path);
        currentPath = initialized ? path : null;
        if (initialized) {
            if (effects == null && !effectsTried && ApiCheck.isEqualizerEnabled(context)) {
                applyAudioEffects();
            }
            if (listener != null) {
                listener.onPrepared();
            }
        }
        return initialized;
    }

    @Override
    public synchronized void setNextDataSource(String path) {
        dropNext();
        if (path == null || !initialized) {
            return;
        }
        MediaPlayer player = newPlayer();
        try {
            player.setAudioSessionId(currentPlayer.getAudioSessionId());
        } catch (RuntimeException ignored) {
        }
        if (!prepare(player, path)) {
            player.release();
            return;
        }
        try {
            currentPlayer.setNextMediaPlayer(player);
            nextPlayer = player;
            nextPath = path;
        } catch (IllegalArgumentException | IllegalStateException e) {
            player.release();
        }
    }

    /** Detaches and frees the prepared next player. */
    private void dropNext() {
        if (nextPlayer != null) {
            try {
                currentPlayer.setNextMediaPlayer(null);
            } catch (IllegalArgumentException | IllegalStateException ignored) {
                // The current player is not prepared: there is nothing to detach.
            }
        }
        releaseNext();
    }

    private void releaseNext() {
        if (nextPlayer != null) {
            nextPlayer.release();
            nextPlayer = null;
        }
        nextPath = null;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public synchronized boolean start() {
        // Calls in a state MediaPlayer doesn't allow would put it into its error state.
        if (!initialized) {
            return false;
        }
        try {
            currentPlayer.start();
            applySpeed(currentPlayer);
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public synchronized boolean pause() {
        if (!initialized) {
            return false;
        }
        try {
            currentPlayer.pause();
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public synchronized void release() {
        initialized = false;
        dropNext();
        if (effects != null) {
            effects.release();
            effects = null;
        }
        currentPlayer.release();
        currentPath = null;
    }

    @Override
    public boolean isPlaying() {
        try {
            return initialized && currentPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public int getDuration() {
        if (!initialized) {
            return -1;
        }
        try {
            return currentPlayer.getDuration();
        } catch (IllegalStateException e) {
            return -1;
        }
    }

    @Override
    public int getPosition() {
        if (!initialized) {
            return -1;
        }
        try {
            return currentPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return -1;
        }
    }

    @Override
    public synchronized int seek(int position) {
        if (!initialized) {
            return -1;
        }
        try {
            currentPlayer.seekTo(position);
            return position;
        } catch (IllegalStateException e) {
            return -1;
        }
    }

    @Override
    public synchronized void setVolume(float volume) {
        this.volume = volume;
        try {
            currentPlayer.setVolume(volume, volume);
            if (nextPlayer != null) {
                nextPlayer.setVolume(volume, volume);
            }
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * The speed is kept and applied while playing: setting it on a paused MediaPlayer would start
     * it.
     */
    @Override
    public synchronized void setSpeed(float speed) {
        if (speed <= 0) {
            return;
        }
        this.speed = speed;
        if (isPlaying()) {
            applySpeed(currentPlayer);
        }
    }

    private void applySpeed(MediaPlayer player) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            android.media.PlaybackParams params = player.getPlaybackParams();
            if (params.getSpeed() != speed) {
                player.setPlaybackParams(params.setSpeed(speed));
            }
        } catch (RuntimeException ignored) {
        }
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public int getAudioSessionId() {
        try {
            return currentPlayer.getAudioSessionId();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * Builds the session's effects the first time the equalizer is on, and switches them on or
     * off to follow the setting.
     */
    @Override
    public synchronized void applyAudioEffects() {
        boolean enabled = ApiCheck.isEqualizerEnabled(context);
        if (effects == null && enabled && !effectsTried) {
            effectsTried = true;
            effects = ApiCheck.create(context, getAudioSessionId());
        } else if (effects != null) {
            effects.setActive(enabled);
        }
    }

    @Override
    public synchronized ApiCheck getCurrentApi() {
        if (effects == null && !effectsTried) {
            effectsTried = true;
            effects = ApiCheck.create(context, getAudioSessionId());
        }
        return effects;
    }

    /** The next player shares the audio session, so it shares its effects too. */
    @Override
    public synchronized ApiCheck getNextApi() {
        return nextPlayer != null ? effects : null;
    }

    /**
     * Hands the prepared next player to the current one again: on some devices a seek drops the
     * link, and the track would then end without the gapless switch.
     */
    @Override
    public synchronized void onNearEnd() {
        if (nextPlayer != null && initialized) {
            try {
                currentPlayer.setNextMediaPlayer(nextPlayer);
            } catch (IllegalArgumentException | IllegalStateException ignored) {
            }
        }
    }

    @Override
    public void setCallbacks(Callback callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        boolean wentToNext = false;
        synchronized (this) {
            if (mp == currentPlayer && nextPlayer != null) {
                currentPlayer.release();
                currentPlayer = nextPlayer;
                currentPath = nextPath;
                nextPlayer = null;
                nextPath = null;
                applySpeed(currentPlayer);
                wentToNext = true;
            } else if (mp != currentPlayer) {
                return;
            }
        }
        if (wentToNext) {
            if (callbacks != null) {
                callbacks.onTrackWentToNext();
            }
        } else {
            if (callbacks != null) {
                callbacks.onTrackEnded();
            }
            if (listener != null) {
                listener.onTrackEnded();
            }
        }
    }

    /**
     * A failing next player is just dropped. When the current one fails it is replaced by a new
     * player; after the media server died the track is opened again. The owner hears whether the
     * track can be played.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        boolean playable;
        synchronized (this) {
            if (mp == nextPlayer) {
                releaseNext();
                return true;
            }
            if (mp != currentPlayer) {
                return true;
            }
            String path = currentPath;
            initialized = false;
            releaseNext();
            if (effects != null) {
                effects.release();
                effects = null;
            }
            effectsTried = false;
            currentPlayer.release();
            currentPlayer = newPlayer();
            playable = what == MediaPlayer.MEDIA_ERROR_SERVER_DIED && setDataSource(path);
        }
        if (callbacks != null) {
            callbacks.onPlaybackPrepared(playable);
        }
        if (listener != null) {
            listener.onFocusChanged(playable);
        }
        return true;
    }
}
