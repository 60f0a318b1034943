package com.media.music.ui.addfromartist.details;

import com.media.music.data.models.Song;

import java.util.List;

import app.ui.screens.BaseView;

/**
 * The artist's song picker as ArtistDetailsPresenter sees it.
 */
public interface ArtistDetailsView extends BaseView {

    void onSongsLoaded(List<Song> songList);

    void setShowAddedNotice(boolean showAddedNotice);
}
