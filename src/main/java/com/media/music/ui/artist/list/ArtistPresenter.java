package com.media.music.ui.artist.list;

import android.content.Context;

import com.media.music.data.models.Artist;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.popup.LibraryRepository;
import app.ui.screens.LoadingPresenter;

/**
 * Shows the library's artists (LibraryRepository groups them with their track and album counts
 * and sorts them by the saved artist sort) and filters them by name for a search. Reloads on song
 * and artist-sort events.
 */
public class ArtistPresenter extends LoadingPresenter<ArtistListView> {

    private List<Artist> artists = new ArrayList<>();
    private String query = "";

    public ArtistPresenter(Context context) {
        super(context);
    }

    /** The whole artist list of the last load, whatever the search. */
    public List<Artist> getArtists() {
        return artists;
    }

    public void loadArtists() {
        load(() -> LibraryRepository.artists(context, LibraryRepository.songs()), result -> {
            artists = result;
            showFiltered();
        }, error -> showFiltered());
    }

    public void searchArtists(String query) {
        this.query = query == null ? "" : query.trim();
        showFiltered();
    }

    private void showFiltered() {
        // A tab not shown yet has no views (getView is null); it loads when it inflates.
        if (getView() == null) {
            return;
        }
        getView().showArtists(LibraryRepository.filterByName(artists, query, Artist::getArtistName));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        EventType type = event.getType();
        if (type == EventType.SONG_LIST_CHANGED || type == EventType.SONG_DELETED
                || type == EventType.ARTIST_SORT) {
            loadArtists();
        }
    }
}
