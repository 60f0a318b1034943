package com.media.music.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A genre of the library, gathered from the songs' GENRE_ID/GENRE_NAME (not a table).
 */
public class Genre implements Parcelable {

    private long genreId;
    private String genreName;
    private String albumArtUri;
    private int noOfTracks;
    private List<Song> songs = new ArrayList<>();

    public Genre() {
    }

    public Genre(long genreId, String genreName, String albumArtUri, int noOfTracks) {
        this.genreId = genreId;
        this.genreName = genreName;
        this.albumArtUri = albumArtUri;
        this.noOfTracks = noOfTracks;
    }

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

    public String getAlbumArtUri() {
        return albumArtUri;
    }

    public void setAlbumArtUri(String albumArtUri) {
        this.albumArtUri = albumArtUri;
    }

    public int getNoOfTracks() {
        return noOfTracks;
    }

    public void setNoOfTracks(int noOfTracks) {
        this.noOfTracks = noOfTracks;
    }

    public List<Song> getSongs() {
        return songs;
    }

    public void setSongs(List<Song> songs) {
        this.songs = songs;
    }
}
