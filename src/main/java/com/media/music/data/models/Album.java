/*
 * Holds one album of the library as a plain value built from the songs that share its name, with
 * no table behind it, and passes it between Android components as a Parcelable. Besides its own
 * id, name and info, it carries the inherited art URI and track count. These five values are
 * written and read back in one fixed order: id, name, info, art URI, track count. CREATOR rebuilds
 * an instance through the Parcel constructor.
 */
package com.media.music.data.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An album of the library, gathered from the songs that carry its name (not a table).
 */
public class Album extends SongGroup implements Parcelable {

    private long albumId;
    private String albumName;
    /** The second line shown under the name: the album's artist. */
    private String albumInfo;

    public Album() {
    }

    public Album(long albumId, String albumName, String albumInfo, String albumArtUri, int noOfTracks) {
        this.albumId = albumId;
        this.albumName = albumName;
        this.albumInfo = albumInfo;
        this.albumArtUri = albumArtUri;
        this.noOfTracks = noOfTracks;
    }

    /**
     * Must read fields in the same order and with the same types that writeToParcel writes them; a
     * field added or moved on only one side misaligns every value read after it.
     */
    protected Album(Parcel in) {
        albumId = in.readLong();
        albumName = in.readString();
        albumInfo = in.readString();
        albumArtUri = in.readString();
        noOfTracks = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(albumId);
        dest.writeString(albumName);
        dest.writeString(albumInfo);
        dest.writeString(albumArtUri);
        dest.writeInt(noOfTracks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumInfo() {
        return albumInfo;
    }

    public void setAlbumInfo(String albumInfo) {
        this.albumInfo = albumInfo;
    }
}
