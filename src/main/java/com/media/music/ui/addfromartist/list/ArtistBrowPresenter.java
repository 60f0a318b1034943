package com.media.music.ui.addfromartist.list;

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
 * Loads the library's artists (one per artist name, with track and album counts), in the saved
 * artist sort, for the artist picker, and filters them by name for a search. Reloads when the
 * songs or the artist sort change.
 */
public class ArtistBrowPresenter extends LoadingPresenter<ArtistBrowView> {

    private List<Artist> artists = new ArrayList<>();
    private String query = "";

    public ArtistBrowPresenter(Context context) {
        super(context);
    }

    public void loadArtists() {
        load(() -> LibraryRepository.artists(context, LibraryRepository.songs()), result -> {
            artists = result;
            showFiltered();
        }, error -> showFiltered());
    }

    public void search(String key) {
        query = key == null ? "" : key.trim();
        showFiltered();
    }

    private void showFiltered() {
        if (getView() != null) {
            getView().showArtists(LibraryRepository.filterByName(artists, query, Artist::getArtistName));
        }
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
