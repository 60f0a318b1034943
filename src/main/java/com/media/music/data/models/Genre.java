/*
 * Holds one genre of the library as a plain value gathered from the songs' genre id and name, with
 * no table of its own. It passes between Android components as a Parcelable in the order id, name,
 * inherited art URI, track count, and CREATOR rebuilds it through the Parcel constructor.
 */
package com.media.music.data.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A genre of the library, gathered from the songs' GENRE_ID/GENRE_NAME (not a table).
 */
public class Genre extends SongGroup implements Parcelable {

    private long genreId;
    private String genreName;

    public Genre() {
    }

    public Genre(long genreId, String genreName, String albumArtUri, int noOfTracks) {
        this.genreId = genreId;
        this.genreName = genreName;
        this.albumArtUri = albumArtUri;
        this.noOfTracks = noOfTracks;
    }

    /**
     * Reads in the same order and with the same types that writeToParcel writes; a field added to
     * only one side misaligns every value read after it.
     */
    protected Genre(Parcel in) {
        genreId = in.readLong();
        genreName = in.readString();
        albumArtUri = in.readString();
        noOfTracks = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(genreId);
        dest.writeString(genreName);
        dest.writeString(albumArtUri);
        dest.writeInt(noOfTracks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Genre> CREATOR = new Creator<Genre>() {
        @Override
        public Genre createFromParcel(Parcel in) {
            return new Genre(in);
        }

        @Override
        public Genre[] newArray(int size) {
            return new Genre[size];
        }
    };

    public long getGenreId() {
        return genreId;
    }

    public void setGenreId(long genreId) {
        this.genreId = genreId;
    }

    public String getGenreName() {
        return genreName;
    }

    public void setGenreName(String genreName) {
        this.genreName = genreName;
    }
}
