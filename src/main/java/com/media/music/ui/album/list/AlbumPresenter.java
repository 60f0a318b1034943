package com.media.music.ui.album.list;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;

import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Album;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.AlbumSort;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.settings.SettingsPrefs;
import app.ui.screens.BasePresenter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Builds the album list from the songs of the library (one album per album name, with its track
 * count, artist and MediaStore album art), sorts it by the saved album sort and filters it by name
 * for a search. Reloads on song and album-sort events; switches list/grid on GRID_VIEWS.
 */
public class AlbumPresenter extends BasePresenter<AlbumView> {

    private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");

    private final Context context;
    private List<Album> albums = new ArrayList<>();
    private String query = "";
    private Disposable loading;

    public AlbumPresenter(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loading != null) {
            loading.dispose();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** The whole album list of the last load, whatever the search. */
    public List<Album> getAlbums() {
        return albums;
    }

    public void loadAlbums() {
        if (loading != null) {
            loading.dispose();
        }
        loading = Observable.fromCallable(this::readAlbums)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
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
        if (query.isEmpty()) {
            getView().onAlbumsLoaded(new ArrayList<>(albums));
            return;
        }
        String key = query.toLowerCase(Locale.getDefault());
        List<Album> result = new ArrayList<>();
        for (Album album : albums) {
            if (album.getAlbumName() != null
                    && album.getAlbumName().toLowerCase(Locale.getDefault()).contains(key)) {
                result.add(album);
            }
        }
        getView().onAlbumsLoaded(result);
    }

    private List<Album> readAlbums() {
        GreenDAOHelper dao = AppComponent.getInstance().getDaoHelper();
        if (dao == null) {
            return new ArrayList<>();
        }
        List<Album> result = groupByAlbum(dao.getSongList(SongSort.NAME, true));
        sortAlbums(result, SettingsPrefs.getAlbumSortBy(context), SettingsPrefs.isAlbumSortAscending(context));
        return result;
    }

    /** One Album per album name, in the order the songs come; the first song gives id and artist. */
    public static List<Album> groupByAlbum(List<Song> songs) {
        Map<String, Album> byName = new LinkedHashMap<>();
        if (songs != null) {
            for (Song song : songs) {
                String name = song.getAlbumName() == null ? "" : song.getAlbumName();
                Album album = byName.get(name);
                if (album == null) {
                    album = new Album(song.getAlbumId(), name, song.getArtistName(),
                            ContentUris.withAppendedId(ALBUM_ART, song.getAlbumId()).toString(), 0);
                    byName.put(name, album);
                }
                album.getSongs().add(song);
                album.setNoOfTracks(album.getSongs().size());
            }
        }
        return new ArrayList<>(byName.values());
    }

    public static void sortAlbums(List<Album> albums, AlbumSort sort, boolean ascending) {
        final Collator collator = Collator.getInstance();
        Comparator<Album> comparator;
        if (sort == AlbumSort.NO_OF_TRACKS) {
            comparator = (a, b) -> Integer.compare(a.getNoOfTracks(), b.getNoOfTracks());
        } else {
            comparator = (a, b) -> collator.compare(a.getAlbumName(), b.getAlbumName());
        }
        Collections.sort(albums, ascending ? comparator : Collections.reverseOrder(comparator));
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
