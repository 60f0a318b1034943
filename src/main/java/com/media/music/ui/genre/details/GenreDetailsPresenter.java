/*
 * Loads the songs of one genre on a background job and pushes them to the view. loadSongs stores
 * the genre in current, reads it through the DAO with the sort saved for this screen, and shows an
 * empty list on a read error. onMessageEvent reloads current after song or sort events, so
 * loadSongs must have been called once before events have any effect.
 */
package com.media.music.ui.genre.details;

import android.content.Context;

import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Genre;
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
 * Loads the songs of one genre in the saved sort of this screen and reloads them on song and sort
 * events.
 */
public class GenreDetailsPresenter extends LoadingPresenter<GenreDetailsView> {

    private Genre current;

    public GenreDetailsPresenter(Context context) {
        super(context);
    }

    public void loadSongs(Genre item) {
        if (item == null) {
            return;
        }
        // Kept so that events can reload the same genre without the caller passing it again.
        current = item;
        // A failed read shows an empty list instead of keeping stale songs.
        load(() -> readSongs(item), this::showSongs, error -> showSongs(new ArrayList<>()));
    }

    private void showSongs(List<Song> songs) {
        if (getView() != null) {
            getView().showSongs(songs);
        }
    }

    private List<Song> readSongs(Genre item) {
        GreenDAOHelper dao = AppComponent.getInstance().getDaoHelper();
        // Reads the sort field and direction on each load, so a changed sort takes effect on the
        // next reload.
        List<Song> songs = dao == null ? null
                : dao.getSongListOfGenre(item.getGenreName(), SettingsPrefs.getSongSortGenreDetailsBy(context), SettingsPrefs.isSongSortGenreDetailsAscending(context));
        return songs == null ? new ArrayList<>() : songs;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        EventType type = event.getType();
        // Before the first loadSongs, current is null and events are ignored.
        if (current != null && (type == EventType.SONG_LIST_CHANGED || type == EventType.SONG_DELETED
                || type == EventType.GENRE_DETAILS_SORT)) {
            loadSongs(current);
        }
    }
}
