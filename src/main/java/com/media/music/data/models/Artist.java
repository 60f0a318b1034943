/*
 * Holds one artist of the library as a plain value gathered from the songs that carry its name,
 * and passes it between Android components as a Parcelable. Besides its id and name, it keeps the
 * inherited art URI and track count plus its own album count. These are written in the order id,
 * name, art URI, tracks, albums. CREATOR rebuilds it through the Parcel constructor.
 */
package com.media.music.data.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An artist of the library, gathered from the songs that carry its name (not a table).
 */
public class Artist extends SongGroup implements Parcelable {

    private long artistId;
    private String artistName;
    private int noOfAlbums;

    public Artist() {
    }

    public Artist(long artistId, String artistName, String albumArtUri, int noOfTracks, int noOfAlbums) {
        this.artistId = artistId;
        this.artistName = artistName;
        this.albumArtUri = albumArtUri;
        this.noOfTracks = noOfTracks;
        this.noOfAlbums = noOfAlbums;
    }

    /**
     * Reads in the exact order and with the exact types that writeToParcel writes; the two
     * trailing ints, tracks then albums, would silently swap if only one side were reordered.
     */
    protected Artist(Parcel in) {
        artistId = in.readLong();
        artistName = in.readString();
        albumArtUri = in.readString();
        noOfTracks = in.readInt();
        noOfAlbums = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(artistId);
        dest.writeString(artistName);
        dest.writeString(albumArtUri);
        dest.writeInt(noOfTracks);
        dest.writeInt(noOfAlbums);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Artist> CREATOR = new Creator<Artist>() {
        @Override
        public Artist createFromParcel(Parcel in) {
            return new Artist(in);
        }

        @Override
        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };

    public long getArtistId() {
        return artistId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public int getNoOfAlbums() {
        return noOfAlbums;
    }

    public void setNoOfAlbums(int noOfAlbums) {
        this.noOfAlbums = noOfAlbums;
    }
}
