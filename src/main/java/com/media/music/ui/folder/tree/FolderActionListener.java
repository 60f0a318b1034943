package com.media.music.ui.folder.tree;

import android.view.View;

import com.media.music.data.models.Song;
import com.media.music.ui.songs.SelectionListener;

/**
 * What FileMemoryAdapter reports about song rows in the folder tree: a song tapped, a song's more
 * button, the number of checked entries and a cleared selection. The SelectionListener names
 * lead to the same handlers.
 */
public interface FolderActionListener extends SelectionListener {

    void onSongClick(Song song, int position);

    void onSongMoreClick(View view, Song song, int position);

    void onCheckedCountChanged(int count);

    void onSelectionCleared();

    default void onSelectedCountChanged(int count) {
        onCheckedCountChanged(count);
    }

    @Override
    default void onSongClicked(Song song, int position) {
        onSongClick(song, position);
    }

    @Override
    default void onSongMoreClicked(View view, Song song, int position) {
        onSongMoreClick(view, song, position);
    }

    @Override
    default void setCheckedCount(int count) {
        onCheckedCountChanged(count);
    }

    @Override
    default void reloadSongs() {
    }
}
