/*
 * Default methods route the SongListener callbacks this interface overrides to playSongAt,
 * showSongMenu and showCheckedCount. The adapter's taps, more buttons and selection changes
 * therefore reach the screen's own methods without extra glue code.
 */
package com.media.music.ui.album.details;

import android.view.View;

import com.media.music.data.models.Song;
import com.media.music.ui.songs.SongListener;

import java.util.List;

import app.ui.screens.BaseView;

/** One album's song list as AlbumDetailsPresenter and its SongAdapter see it. */
public interface AlbumDetailsView extends BaseView, SongListener {

    void showSongs(List<Song> songs);

    void setupAlphabetIndex();

    /**
     * Receives the checked count from onSelectionChanged unchanged.
     */
    void showCheckedCount(int count);

    void showAdIfNeeded();

    void hideMultiChoiceIfShown();

    void playSongAt(Song song, int position);

    void showSongMenu(View view, Song song, int position);

    void notifyListChanged();

    @Override
    default void onSongClicked(Song song, int position) {
        playSongAt(song, position);
    }

    @Override
    default void onSongMore(View view, Song song, int position) {
        showSongMenu(view, song, position);
    }

    @Override
    default void onSelectionChanged(int checkedCount) {
        showCheckedCount(checkedCount);
    }
}
