package com.media.music.ui.addfromartist.list;

import android.view.View;

import com.media.music.data.models.Artist;

/**
 * What the artist picker's ArtistAdapter reports: an artist tapped and an artist's more button.
 */
public interface ArtistActionListener {

    void onArtistClick(Artist artist);

    void onMoreClick(View view, Artist artist, int position);
}
