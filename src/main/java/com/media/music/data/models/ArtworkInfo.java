package com.media.music.data.models;

import android.graphics.Bitmap;

/**
 * Cover art to write into audio files together with their tags: a null artwork removes the
 * embedded cover.
 */
public class ArtworkInfo {
    private final long albumId;
    private final Bitmap artwork;

    public ArtworkInfo(long albumId, Bitmap artwork) {
        this.albumId = albumId;
        this.artwork = artwork;
    }

    public long getAlbumId() {
        return albumId;
    }

    public Bitmap getArtwork() {
        return artwork;
    }
}
