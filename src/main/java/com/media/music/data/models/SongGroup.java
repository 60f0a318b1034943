package com.media.music.data.models;

import java.util.ArrayList;
import java.util.List;

/**
 * What an album, an artist and a genre of the library have alike: gathered from the songs that
 * carry its name, with the art of one of them and the count of its tracks.
 */
public abstract class SongGroup {

    protected String albumArtUri;
    protected int noOfTracks;
    private List<Song> songs = new ArrayList<>();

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
