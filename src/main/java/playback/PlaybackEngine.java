package playback;

import app.equalizer.ApiCheck;

/**
 * The audio player behind MusicService and NorlaLioService. One track is open at a time; a second
 * one can be prepared with setNextDataSource so that it follows without a gap. Positions and
 * durations are in milliseconds.
 */
public interface PlaybackEngine {

    /** Opens a file path or content URI and prepares it; false when it can't be played. */
    boolean setDataSource(String path);

    /** Prepares the track that follows the current one; null drops the prepared one. */
    void setNextDataSource(String path);

    boolean isInitialized();

    boolean start();

    boolean pause();

    void release();

    boolean isPlaying();

    int getDuration();

    int getPosition();

    /** Returns the position reached, or -1 when the player can't seek. */
    int seek(int position);

    default void seekTo(int position) {
        seek(position);
    }

    void setVolume(float volume);

    void setSpeed(float speed);

    float getSpeed();

    int getAudioSessionId();

    /** Applies the equalizer setting (on or off) to the players' audio effects. */
    void applyAudioEffects();

    /** Audio effects of the playing track, or null when they are not available. */
    ApiCheck getCurrentApi();

    /** Audio effects of the prepared next track, or null when none is prepared. */
    ApiCheck getNextApi();

    /** Told by the service when about 5 s of the track remain. */
    void onNearEnd();

    void setCallbacks(Callback callbacks);

    void setListener(Listener listener);

    /** MusicService's callbacks. */
    interface Callback {
        /** The prepared next track took over without a gap. */
        void onTrackWentToNext();

        /** The track ended and no next track was prepared. */
        void onTrackEnded();

        /** After a player error: true when the track could be opened again. */
        void onPlaybackPrepared(boolean playable);
    }

    /** NorlaLioService's callbacks: the same events under its names. */
    interface Listener {
        void onPrepared();

        void onTrackEnded();

        /** After a player error: true when the track could be opened again. */
        void onFocusChanged(boolean playable);
    }
}
