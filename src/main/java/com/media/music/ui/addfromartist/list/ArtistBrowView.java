package com.media.music.ui.addfromartist.list;

import android.view.View;

import com.media.music.data.models.Artist;

import java.util.List;

/**
 * The artist picker as ArtistBrowPresenter and ArtistAdapter see it: artist results, the index
 * rebuild, an artist tapped and an artist's more button.
 */
public interface ArtistBrowView extends ArtistActionListener {

    void showArtists(List<Artist> artists);

    void refreshAlphabetIndex();

    void openArtistDetails(Artist artist);

    void showArtistMenu(View view, Artist artist, int position);

    @Override
    default void onArtistClick(Artist artist) {
        openArtistDetails(artist);
    }

    @Override
    default void onMoreClick(View view, Artist artist, int position) {
        showArtistMenu(view, artist, position);
    }
}
