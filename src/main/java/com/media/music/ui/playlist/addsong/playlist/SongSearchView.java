package com.media.music.ui.playlist.addsong.playlist;

import com.media.music.data.models.Song;

import java.util.List;

import app.ui.screens.BaseView;

/** The add-songs screen as SongSearchPresenter sees it. */
public interface SongSearchView extends BaseView {

    void showSongs(List<Song> songs);

    void setToolbarTitle(String title);
}
