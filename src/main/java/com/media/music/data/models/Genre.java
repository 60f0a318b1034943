package com.media.music.data.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A genre of the library, gathered from the songs' GENRE_ID/GENRE_NAME (not a table).
 */
public class Genre {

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
