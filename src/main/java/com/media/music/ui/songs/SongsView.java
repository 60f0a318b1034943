/*
 * Lets the songs tab serve as its own SongAdapter listener, with two default methods that pass
 * SongListener's callbacks on to the tab's own method names.
 */
package com.media.music.ui.songs;

import android.view.View;

import com.media.music.data.models.Song;

import java.util.List;

import app.ui.screens.BaseView;

/**
 * The songs tab as SongsPresenter sees it, and the row callbacks of its SongAdapter.
 */
public interface SongsView extends BaseView, SongListener {

    void showSongs(List<Song> songs);

    void stopRefreshing();

    void hideMultiChoiceIfShown();

    void updateAlphabetIndex();

    void setCheckedCount(int checkedCount);

    void onSongMenuClicked(View view, Song song, int position);

    @Override
    default void onSongMore(View view, Song song, int position) {
        onSongMenuClicked(view, song, position);
    }

    /**
     * Implementers only write setCheckedCount; the adapter's count reaches it through this
     * default.
     */
    @Override
    default void onSelectionChanged(int checkedCount) {
        setCheckedCount(checkedCount);
    }
}
