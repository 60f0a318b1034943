package util;

import android.os.SystemClock;

/**
 * Counts the time spent playing: start and pause may be called repeatedly, only the stretches
 * between a start and the following pause (or now) are added up. reset sets it back to zero,
 * paused.
 */
public class PlayTimer {
    private long playedTime = 0L;
    private long startedAt = -1L;

    public synchronized void start() {
        if (startedAt < 0L) {
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void pause() {
        if (startedAt >= 0L) {
            playedTime += SystemClock.elapsedRealtime() - startedAt;
            startedAt = -1L;
        }
    }

    public synchronized void reset() {
        playedTime = 0L;
        startedAt = -1L;
    }

    /** Milliseconds played so far. */
    public synchronized long getPlayedTime() {
        if (startedAt >= 0L) {
            return playedTime + SystemClock.elapsedRealtime() - startedAt;
        }
        return playedTime;
    }
}
