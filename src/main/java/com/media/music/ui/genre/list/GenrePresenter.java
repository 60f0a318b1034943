package com.media.music.ui.genre.list;

import android.content.Context;

import com.media.music.data.models.Genre;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.popup.LibraryRepository;
import app.ui.screens.LoadingPresenter;

/**
 * Shows the library's genres (LibraryRepository groups them with their track counts and sorts
 * them by the saved genre sort) and filters them by name for a search. Reloads on song and
 * genre-sort events.
 */
public class GenrePresenter extends LoadingPresenter<GenreView> {

    private List<Genre> genres = new ArrayList<>();
    private String query = "";

    public GenrePresenter(Context context) {
        super(context);
    }

    public void loadGenres() {
        load(() -> LibraryRepository.genres(context, LibraryRepository.songs()), result -> {
            genres = result;
            showFiltered();
        }, error -> showFiltered());
    }

    public void search(String query) {
        this.query = query == null ? "" : query.trim();
        showFiltered();
    }

    private void showFiltered() {
        // A tab not shown yet has no views (getView is null); it loads when it inflates.
        if (getView() == null) {
            return;
        }
        getView().setGenres(LibraryRepository.filterByName(genres, query, Genre::getGenreName));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        EventType type = event.getType();
        if (type == EventType.SONG_LIST_CHANGED || type == EventType.SONG_DELETED
                || type == EventType.GENRE_SORT) {
            loadGenres();
        }
    }
}
