package com.media.music.ui.songs;

import android.view.View;

import com.media.music.data.models.Song;

/**
 * What SongAdapter reports to its host: a row tapped, a row's more button, the number of checked
 * rows in multi-choice mode, and a finished drag.
 */
public interface SongListener {

    void onSongClicked(Song song, int position);

    void onSongMore(View view, Song song, int position);

    void onSelectionChanged(int checkedCount);

    default void onOrderChanged() {
    }
}
