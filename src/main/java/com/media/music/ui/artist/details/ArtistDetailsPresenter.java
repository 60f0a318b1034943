/*
 * Loads the songs through LoadingPresenter.load and the albums through a separate RxJava chain on
 * the io scheduler. Both paths read through readSongs, so the album strip sees the same saved sort
 * and the same empty-list fallback. Either result reaches the view only while one is attached.
 * loadSongs records the artist in current, which onMessageEvent needs before it can reload. Until
 * loadSongs has run with a non-null artist, events are ignored.
 */
package com.media.music.ui.artist.details;

import android.content.Context;

import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Album;
import com.media.music.data.models.Artist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.AlbumSort;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.popup.LibraryRepository;
import app.settings.SettingsPrefs;
import app.ui.screens.LoadingPresenter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the songs of one artist in the saved sort of this screen, and on request the artist's
 * albums (grouped from those songs, by name) for the album strip; reloads on song and sort events.
 */
public class ArtistDetailsPresenter extends LoadingPresenter<ArtistDetailsView> {

    /**
     * Last artist passed to loadSongs, and null until then. loadAlbums does not set it.
     */
    private Artist current;

    public ArtistDetailsPresenter(Context context) {
        super(context);
    }

    public void loadSongs(Artist item) {
        if (item == null) {
            return;
        }
        current = item;
        // On failure the view still gets onSongsLoaded, with an empty list.
        load(() -> readSongs(item), this::showSongs, error -> showSongs(new ArrayList<>()));
    }

    private void showSongs(List<Song> songs) {
        if (getView() != null) {
            getView().onSongsLoaded(songs);
        }
    }

    public void loadAlbums(Artist item) {
        if (item == null) {
            return;
        }
        // Grouping and sorting run on the io scheduler, and the result is delivered on the main
        // thread. On an error the view gets no callback at all.
        Observable.fromCallable(() -> {
            List<Album> albums = LibraryRepository.groupByAlbum(readSongs(item));
            // Albums are always sorted by AlbumSort.NAME, whatever song sort is saved for this
            // screen.
            LibraryRepository.sortAlbums(albums, AlbumSort.NAME, true);
            return albums;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(albums -> {
                    if (getView() != null) {
                        getView().onAlbumsLoaded(albums);
                    }
                }, error -> {
                });
    }

    /**
     * Reads the sort settings anew on each call. It returns an empty list, never null, when there
     * is no DAO or the DAO returns null.
     */
    private List<Song> readSongs(Artist item) {
        GreenDAOHelper dao = AppComponent.getInstance().getDaoHelper();
        List<Song> songs = dao == null ? null
                : dao.getSongListOfArtist(item.getArtistName(), SettingsPrefs.getArtistDetailsSortBy(context), SettingsPrefs.isSongSortArtistDetailsAscending(context));
        return songs == null ? new ArrayList<>() : songs;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        EventType type = event.getType();
        // ARTIST_DETAILS_SORT triggers a reload because readSongs picks up the newly saved sort.
        if (current != null && (type == EventType.SONG_LIST_CHANGED || type == EventType.SONG_DELETED
                || type == EventType.ARTIST_DETAILS_SORT)) {
            loadSongs(current);
        }
    }
}
