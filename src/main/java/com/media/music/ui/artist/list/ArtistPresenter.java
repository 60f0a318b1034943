package com.media.music.ui.artist.list;

import com.media.music.ui.album.list.AlbumPresenter;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;

import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Artist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.ArtistSort;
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
 * Builds the artist list from the songs of the library (one artist per artist name, with its
 * track and album counts and the album art of its first song), sorts it by the saved artist sort
 * and filters it by name for a search. Reloads on song and artist-sort events.
 */
public class ArtistPresenter extends BasePresenter<ArtistListView> {

    private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");

    private final Context context;
    private List<Artist> artists = new ArrayList<>();
    private String query = "";
    private Disposable loading;

    public ArtistPresenter(Context context) {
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

    /** The whole artist list of the last load, whatever the search. */
    public List<Artist> getArtists() {
        return artists;
    }

    public void loadArtists() {
        if (loading != null) {
            loading.dispose();
        }
        loading = Observable.fromCallable(this::readArtists)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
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
        if (query.isEmpty()) {
            getView().showArtists(new ArrayList<>(artists));
            return;
        }
        String key = query.toLowerCase(Locale.getDefault());
        List<Artist> result = new ArrayList<>();
        for (Artist artist : artists) {
            if (artist.getArtistName() != null
                    && artist.getArtistName().toLowerCase(Locale.getDefault()).contains(key)) {
                result.add(artist);
            }
        }
        getView().showArtists(result);
    }

    private List<Artist> readArtists() {
        GreenDAOHelper dao = AppComponent.getInstance().getDaoHelper();
        if (dao == null) {
            return new ArrayList<>();
        }
        Map<String, Artist> byName = new LinkedHashMap<>();
        List<Song> songs = dao.getSongList(SongSort.NAME, true);
        if (songs != null) {
            for (Song song : songs) {
                String name = song.getArtistName() == null ? "" : song.getArtistName();
                Artist artist = byName.get(name);
                if (artist == null) {
                    artist = new Artist(song.getArtistId(), name,
                            ContentUris.withAppendedId(ALBUM_ART, song.getAlbumId()).toString(), 0, 0);
                    byName.put(name, artist);
                }
                artist.getSongs().add(song);
                artist.setNoOfTracks(artist.getSongs().size());
            }
        }
        List<Artist> result = new ArrayList<>(byName.values());
        for (Artist artist : result) {
            artist.setNoOfAlbums(AlbumPresenter.groupByAlbum(artist.getSongs()).size());
        }
        final Collator collator = Collator.getInstance();
        ArtistSort sort = SettingsPrefs.getArtistSortBy(context);
        Comparator<Artist> comparator;
        if (sort == ArtistSort.NO_OF_TRACKS) {
            comparator = (x, y) -> Integer.compare(x.getNoOfTracks(), y.getNoOfTracks());
        } else if (sort == ArtistSort.NO_OF_ALBUMS) {
            comparator = (x, y) -> Integer.compare(x.getNoOfAlbums(), y.getNoOfAlbums());
        } else {
            comparator = (x, y) -> collator.compare(x.getArtistName(), y.getArtistName());
        }
        Collections.sort(result, SettingsPrefs.isArtistSortAscending(context)
                ? comparator : Collections.reverseOrder(comparator));
        return result;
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
