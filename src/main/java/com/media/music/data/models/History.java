package com.media.music.data.models;

/**
 * Entity of the HISTORY table: when a song (by its MediaStore cursor id) was last played and how
 * often.
 */
public class History {

    private long songId;
    private long timePlayed;
    private long playCount;

    public History() {
    }

    public History(long songId, long timePlayed, long playCount) {
        this.songId = songId;
        this.timePlayed = timePlayed;
        this.playCount = playCount;
    }

    public long getSongId() {
        return this.songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public long getTimePlayed() {
        return this.timePlayed;
    }

    public void setTimePlayed(long timePlayed) {
        this.timePlayed = timePlayed;
    }

    public long getPlayCount() {
        return this.playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }
}
