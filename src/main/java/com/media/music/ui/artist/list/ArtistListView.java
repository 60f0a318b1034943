/*
 * Declares what the artists tab offers to its presenter and adapter: showing a list, detail and ad
 * refreshes, the banner, the alphabet index, and the two row actions of opening an artist and
 * showing its menu.
 */
package com.media.music.ui.artist.list;

import android.view.View;

import com.media.music.data.models.Artist;

import java.util.List;

import app.ui.screens.BaseView;

/** The artists tab as ArtistPresenter and ArtistAdapter see it. */
public interface ArtistListView extends BaseView {

    void showArtists(List<Artist> artists);

    void refreshDetails();

    void refreshAds();

    void loadBannerAd();

    void updateAlphabetIndex();

    void openArtistDetails(Artist artist);

    void showArtistMenu(View view, Artist artist, int position);
}
