package com.media.music.data.models;

import java.util.ArrayList;
import java.util.List;

/**
 * An artist of the library, gathered from the songs that carry its name (not a table).
 */
public class Artist {

    private long artistId;
    private String artistName;
    private String albumArtUri;
    private int noOfTracks;
    private int noOfAlbums;
    private List<Song> songs = new ArrayList<>();

    public Artist() {
    }

    public Artist(long artistId, String artistName, String albumArtUri, int noOfTracks, int noOfAlbums) {
        this.artistId = artistId;
        this.artistName = artistName;
        this.albumArtUri = albumArtUri;
        this.noOfTracks = noOfTracks;
        this.noOfAlbums = noOfAlbums;
    }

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

    public int getNoOfAlbums() {
        return noOfAlbums;
    }

    public void setNoOfAlbums(int noOfAlbums) {
        this.noOfAlbums = noOfAlbums;
    }

    public List<Song> getSongs() {
        return songs;
    }

    public void setSongs(List<Song> songs) {
        this.songs = songs;
    }
}
