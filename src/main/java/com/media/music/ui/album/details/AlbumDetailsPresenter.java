/*
 * loadSongs stores the album so that song and sort events can reload it. readSongs runs as the
 * supplier of LoadingPresenter.load. Both the success path and the error path end in showSongs,
 * and the error path passes an empty list, so the view is always updated.
 */
package com.media.music.ui.album.details;

import android.content.Context;

import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Album;
import com.media.music.data.models.Song;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.settings.SettingsPrefs;
import app.ui.screens.LoadingPresenter;

/**
 * Loads the songs of one album in the saved sort of this screen and reloads them on song and sort
 * events.
 */
public class AlbumDetailsPresenter extends LoadingPresenter<AlbumDetailsView> {

    /**
     * Stays null until the first non-null loadSongs call, and the event handler ignores events
     * until then.
     */
    private Album current;

    public AlbumDetailsPresenter(Context context) {
        super(context);
    }

    public void loadSongs(Album item) {
        // A null album is ignored and leaves current unchanged, so a later event reloads the
        // previous album.
        if (item == null) {
            return;
        }
        current = item;
        load(() -> readSongs(item), this::showSongs, error -> showSongs(new ArrayList<>()));
    }

    private void showSongs(List<Song> songs) {
        if (getView() != null) {
            getView().showSongs(songs);
        }
    }

    private List<Song> readSongs(Album item) {
        GreenDAOHelper dao = AppComponent.getInstance().getDaoHelper();
        // A missing DAO and a null query result both give an empty list, so a successful load
        // never hands the view null.
        List<Song> songs = dao == null ? null
                : dao.getSongListInAlbum(item.getAlbumName(), SettingsPrefs.getSongSortInAlbumBy(context), SettingsPrefs.isSongSortInAlbumAscending(context));
        return songs == null ? new ArrayList<>() : songs;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        EventType type = event.getType();
        if (current != null && (type == EventType.SONG_LIST_CHANGED || type == EventType.SONG_DELETED
                || type == EventType.ALBUM_DETAIL_SORT)) {
            loadSongs(current);
        }
    }
}
