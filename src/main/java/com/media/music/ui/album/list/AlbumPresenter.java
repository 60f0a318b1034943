package com.media.music.ui.album.list;

import android.content.Context;

import com.media.music.data.models.Album;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.popup.LibraryRepository;
import app.settings.SettingsPrefs;
import app.ui.screens.LoadingPresenter;

/**
 * Shows the library's albums (LibraryRepository groups and sorts them by the saved album sort)
 * and filters them by name for a search. Reloads on song and album-sort events; switches
 * list/grid on GRID_VIEWS.
 */
public class AlbumPresenter extends LoadingPresenter<AlbumView> {

    private List<Album> albums = new ArrayList<>();
    private String query = "";

    public AlbumPresenter(Context context) {
        super(context);
    }

    /** The whole album list of the last load, whatever the search. */
    public List<Album> getAlbums() {
        return albums;
    }

    public void loadAlbums() {
        load(() -> LibraryRepository.albums(context, LibraryRepository.songs()), result -> {
            albums = result;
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
        getView().onAlbumsLoaded(LibraryRepository.filterByName(albums, query, Album::getAlbumName));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        EventType type = event.getType();
        if (type == EventType.SONG_LIST_CHANGED || type == EventType.SONG_DELETED
                || type == EventType.ALBUM_SORT) {
            loadAlbums();
        } else if (type == EventType.GRID_VIEWS && getView() != null) {
            // The settings switched between album list and grid.
            getView().setGridLayout(SettingsPrefs.isAlbumGridMode(context));
        }
    }
}
