/*
 * Declares the callbacks the artist-details screen receives. It maps the three SongListener
 * callbacks onto its own methods by default: a song tap plays it, the more button opens its menu,
 * and a selection change updates the checked count.
 */
package com.media.music.ui.artist.details;

import android.view.View;

import com.media.music.data.models.Album;
import com.media.music.data.models.Song;
import com.media.music.ui.songs.SongListener;

import java.util.List;

import app.ui.screens.BaseView;

/** One artist's songs and album strip as ArtistDetailsPresenter and its SongAdapter see them. */
public interface ArtistDetailsView extends BaseView, SongListener {

    void onSongsLoaded(List<Song> songs);

    void onAlbumsLoaded(List<Album> albums);

    void clearMultiChoice();

    void updateAlphabetIndex();

    void setCheckedCount(int count);

    void showAds();

    void playSong(Song song, int position);

    void showSongMenu(View view, Song song, int position);

    void showSongTools();

    /**
     * Implementers override playSong, showSongMenu and setCheckedCount rather than these defaults.
     */
    @Override
    default void onSongClicked(Song song, int position) {
        playSong(song, position);
    }

    @Override
    default void onSongMore(View view, Song song, int position) {
        showSongMenu(view, song, position);
    }

    @Override
    default void onSelectionChanged(int checkedCount) {
        setCheckedCount(checkedCount);
    }
}
