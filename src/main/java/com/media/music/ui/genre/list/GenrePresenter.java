package com.media.music.ui.genre.list;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;

import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Genre;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.GenreSort;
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
 * Builds the genre list from the songs of the library (one genre per genre name, with its track
 * count and the album art of its first song), sorts it by the saved genre sort and filters it by
 * name for a search. Reloads on song and genre-sort events.
 */
public class GenrePresenter extends BasePresenter<GenreView> {

    private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");

    private final Context context;
    private List<Genre> genres = new ArrayList<>();
    private String query = "";
    private Disposable loading;

    public GenrePresenter(Context context) {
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

    public void loadGenres() {
        if (loading != null) {
            loading.dispose();
        }
        loading = Observable.fromCallable(this::readGenres)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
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
        if (query.isEmpty()) {
            getView().setGenres(new ArrayList<>(genres));
            return;
        }
        String key = query.toLowerCase(Locale.getDefault());
        List<Genre> result = new ArrayList<>();
        for (Genre genre : genres) {
            if (genre.getGenreName() != null
                    && genre.getGenreName().toLowerCase(Locale.getDefault()).contains(key)) {
                result.add(genre);
            }
        }
        getView().setGenres(result);
    }

    private List<Genre> readGenres() {
        GreenDAOHelper dao = AppComponent.getInstance().getDaoHelper();
        if (dao == null) {
            return new ArrayList<>();
        }
        Map<String, Genre> byName = new LinkedHashMap<>();
        List<Song> songs = dao.getSongList(SongSort.NAME, true);
        if (songs != null) {
            for (Song song : songs) {
                String name = song.getGenreName();
                if (name == null || name.trim().isEmpty()) {
                    continue;
                }
                Genre genre = byName.get(name);
                if (genre == null) {
                    genre = new Genre(byName.size() + 1, name,
                            ContentUris.withAppendedId(ALBUM_ART, song.getAlbumId()).toString(), 0);
                    byName.put(name, genre);
                }
                genre.getSongs().add(song);
                genre.setNoOfTracks(genre.getSongs().size());
            }
        }
        List<Genre> result = new ArrayList<>(byName.values());
        final Collator collator = Collator.getInstance();
        Comparator<Genre> comparator;
        if (SettingsPrefs.getGenreSortBy(context) == GenreSort.NO_OF_TRACKS) {
            comparator = (a, b) -> Integer.compare(a.getNoOfTracks(), b.getNoOfTracks());
        } else {
            comparator = (a, b) -> collator.compare(a.getGenreName(), b.getGenreName());
        }
        Collections.sort(result, SettingsPrefs.isGenreSortAscending(context)
                ? comparator : Collections.reverseOrder(comparator));
        return result;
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
