/*
 * Adds the albums tab's display hooks to AlbumListener's tap and more-button callbacks, which the
 * implementing tab handles itself.
 */
package com.media.music.ui.album.list;

import com.media.music.data.models.Album;

import java.util.List;

import app.ui.screens.BaseView;

/** The albums tab as AlbumPresenter sees it. */
public interface AlbumView extends BaseView, AlbumListener {

    void onAlbumsLoaded(List<Album> albums);

    void setGridLayout(boolean isGridLayout);

    void updateAlphabetIndex();

    void showBannerAd();

    void closeDetails();
}
