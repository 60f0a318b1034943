package com.media.music.ui.album.list;

import android.view.View;

import com.media.music.data.models.Album;

/** What AlbumAdapter reports to its host: an album tapped and an album's more button. */
public interface AlbumListener {

    void openAlbumDetails(Album album);

    void showAlbumMenu(View view, Album album, int position);
}
