package com.media.music.ui.songs;

import android.view.View;

import com.media.music.data.models.Song;

/**
 * What AudioBookAdapter reports to its host: a row tapped, a row's more button, the number of
 * checked rows, and a finished drag that needs the list read again.
 */
public interface SelectionListener {

    void onSongClicked(Song song, int position);

    void onSongMoreClicked(View view, Song song, int position);

    default void setCheckedCount(int checkedCount) {
    }

    /** The folder-tree picker's adapter reports the ticked count under this name. */
    default void onSelectionCountChanged(int count) {
        setCheckedCount(count);
    }

    default void reloadSongs() {
    }
}
