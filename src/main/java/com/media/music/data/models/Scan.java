package com.media.music.data.models;

/**
 * Entity of the SCAN table: a single row (id 1) holding the time of the last library scan.
 */
public class Scan {

    private long id;
    private long time;

    public Scan() {
    }

    public Scan(long id, long time) {
        this.id = id;
        this.time = time;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
