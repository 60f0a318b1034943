package com.media.music.ui.addfromalbum.list;

import android.view.View;

import com.media.music.data.models.Album;

import albumbrowser.AlbumClickListener;

import java.util.List;

/**
 * The album picker as AlbumBrowPresenter and AlbumAdapter see it: album results, index and grid
 * updates, an album tapped and an album's more button.
 */
public interface AlbumBrowContract extends AlbumClickListener {

    void showAlbums(List<Album> albums);

    void setupAlphabetIndex();

    void setGridMode(boolean gridMode);

    void openAlbumDetails(Album album);

    void showAlbumPopupMenu(View v, Album album, int position);

    @Override
    default void openAlbum(Album album) {
        openAlbumDetails(album);
    }

    @Override
    default void showAlbumMenu(View view, Album album, int position) {
        showAlbumPopupMenu(view, album, position);
    }
}
