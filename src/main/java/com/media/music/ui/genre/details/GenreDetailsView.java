/*
 * Declares the genre song screen, and its default methods route the SongListener callbacks of the
 * adapter to playSong, showSongMenu and setCheckedCount, so implementers only write those three.
 */
package com.media.music.ui.genre.details;

import android.view.View;

import com.media.music.data.models.Song;
import com.media.music.ui.songs.SongListener;

import java.util.List;

import app.ui.screens.BaseView;

/** One genre's song list as GenreDetailsPresenter and its SongAdapter see it. */
public interface GenreDetailsView extends BaseView, SongListener {

    void showSongs(List<Song> songs);

    void hideMultiChoiceIfShown();

    void setCheckedCount(int count);

    void showAd();

    void playSong(Song song, int position);

    void showSongMenu(View view, Song song, int position);

    void showPlaylistChooser();

    /**
     * Turns a row tap into playback at the tapped position.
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
