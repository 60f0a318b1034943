/*
 * Holds an audiobook's saved playback state for one track: a seek position, a status and an order,
 * keyed by a database id. AudioBookDao persists it, and it travels between components as a
 * Parcelable. Two instances are equal when they have the same trackId.
 */
package com.media.music.data.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioBook implements Parcelable {

    private Long id;

    private long seekPos;

    private int status;

    private int order;

    private int trackId;

    public AudioBook(){

    }

    /**
     * Leaves id null and order 0, as for a record not yet inserted.
     */
    public AudioBook(int _trackId, long _seekPos, int _status){
        trackId = _trackId;
        seekPos = _seekPos;
        status = _status;
    }

    public AudioBook(Long id, long seekPos, int status, int order, int trackId) {
        this.id = id;
        this.seekPos = seekPos;
        this.status = status;
        this.order = order;
        this.trackId = trackId;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: id, seekPos, status, trackId. order
     * is not parcelled, so it comes back as 0.
     */
    protected AudioBook(Parcel in) {
        id = in.readLong();
        seekPos = in.readLong();
        status = in.readInt();
        trackId = in.readInt();
    }

    /**
     * Compares only trackId; two books with different ids, positions or statuses are equal if they
     * have the same track.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof AudioBook && ((AudioBook)obj).trackId == this.trackId;
    }

    public static final Creator<AudioBook> CREATOR = new Creator<AudioBook>() {
        @Override
        public AudioBook createFromParcel(Parcel in) {
            return new AudioBook(in);
        }

        @Override
        public AudioBook[] newArray(int size) {
            return new AudioBook[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong takes a primitive long, so id must be non-null before the object is parcelled.
        dest.writeLong(id);
        dest.writeLong(seekPos);
        dest.writeInt(status);
        dest.writeInt(trackId);
    }

    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public int getTrackId() {
        return this.trackId;
    }
    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }
    public long getSeekPos() {
        return this.seekPos;
    }
    public void setSeekPos(long seekPos) {
        this.seekPos = seekPos;
    }
    public int getStatus() {
        return this.status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public int getOrder() {
        return this.order;
    }
    public void setOrder(int order) {
        this.order = order;
    }
}
