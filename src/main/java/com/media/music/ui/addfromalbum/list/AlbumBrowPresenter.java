/*
 * Keeps the last loaded album list and the current search text apart, so a search filters the
 * cached list again without a reload, and a reload applies the current search again. loadAlbums
 * hands LoadingPresenter.load a supplier, a success callback and an error callback. Both callbacks
 * end in showFiltered, so after a failed load the previous albums are shown under the current
 * query.
 */
package com.media.music.ui.addfromalbum.list;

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
 * Loads the library's albums, in the saved album sort, for the album picker, and filters them by
 * name for a search. Reloads when the songs or the album sort change.
 */
public class AlbumBrowPresenter extends LoadingPresenter<AlbumBrowContract> {

    private List<Album> albums = new ArrayList<>();
    /**
     * Holds the trimmed search text, and is empty when there is no search. searchAlbums turns null
     * into empty, so filterByName never receives a null query.
     */
    private String query = "";

    public AlbumBrowPresenter(Context context) {
        super(context);
    }

    public void loadAlbums() {
        load(() -> LibraryRepository.albums(context, LibraryRepository.songs()), result -> {
            albums = result;
            showFiltered();
        }, error -> showFiltered());
    }

    public void searchAlbums(String key) {
        query = key == null ? "" : key.trim();
        showFiltered();
    }

    private void showFiltered() {
        if (getView() != null) {
            getView().showAlbums(LibraryRepository.filterByName(albums, query, Album::getAlbumName));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        EventType type = event.getType();
        if (type == EventType.SONG_LIST_CHANGED || type == EventType.SONG_DELETED
                || type == EventType.ALBUM_SORT) {
            loadAlbums();
        } else if (type == EventType.GRID_VIEWS && getView() != null) {
            // GRID_VIEWS only switches the layout between list and grid; the album list and the
            // search stay as they are.
            getView().setGridMode(SettingsPrefs.isGridAlbum(context));
        }
    }
}
