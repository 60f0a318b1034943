/*
 * Pairs a song id with a long time value in a plain holder that checks and derives nothing; either
 * constructor may be used.
 */
package com.media.music.data.models;

/**
 * Entity of the PLAYED_POSITION table: where playback of a song stopped.
 */
public class PlayedPosition {

    private long songId;
    private long timeFinished;

    /**
     * Leaves both values at 0 until the setters run.
     */
    public PlayedPosition() {
    }

    public PlayedPosition(long songId, long timeFinished) {
        this.songId = songId;
        this.timeFinished = timeFinished;
    }

    public long getSongId() {
        return this.songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public long getTimeFinished() {
        return this.timeFinished;
    }

    public void setTimeFinished(long timeFinished) {
        this.timeFinished = timeFinished;
    }
}
