/*
 * Feeds the songs tab. loadSongs reads the whole library on the io scheduler in the saved song
 * sort, then keeps it in allSongs on the main thread and shows it through showFiltered. search
 * applies the filter again to that stored list without a new read. refreshSongs first rescans the
 * media store with MediaScanner and reloads once the scan ends, however it ends. Events for a
 * changed list, a deleted song or a new sort also reload, so the presenter registers with EventBus
 * when built and unregisters in onDestroy.
 */
package com.media.music.ui.songs;

import android.content.Context;

import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Song;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.scanner.MediaScanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.settings.SettingsPrefs;
import app.ui.screens.BasePresenter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads every song of the library in the saved song sort, keeps the last full list so that a
 * search filters it by title, artist, album or file name, and reloads on song events.
 */
public class SongsPresenter extends BasePresenter<SongsView> {

    private final Context context;
    private List<Song> allSongs = new ArrayList<>();
    private String query = "";
    /**
     * The running load. It is disposed before a new one starts, or on destroy, so a stale result
     * never replaces a newer list.
     */
    private Disposable loading;

    public SongsPresenter(Context context) {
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

    public void loadSongs() {
        if (loading != null) {
            loading.dispose();
        }
        loading = Observable.fromCallable(this::readSongs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> {
                    allSongs = songs;
                    showFiltered();
                }, error -> {
                    if (getView() != null) {
                        getView().stopRefreshing();
                    }
                });
    }

    /** A pull-to-refresh reads the media store into the library again, then lists the songs. */
    public void refreshSongs() {
        // Only the callbacks that end a scan act: complete, cancelled, failed and rescan-required
        // each reload, so the list is read again whatever the outcome.
        new MediaScanner(context, new MediaScanner.ScanListener() {
            @Override
            public void onScanStarted() {
            }

            @Override
            public void onScanProgress(String path) {
            }

            @Override
            public void onSongsScanned(List<Song> songs) {
            }

            @Override
            public void onScanComplete(boolean success) {
                loadSongs();
            }

            @Override
            public void onScanCancelled() {
                loadSongs();
            }

            @Override
            public void onScanFailed() {
                loadSongs();
            }

            @Override
            public void onRescanRequired(List<Song> outdatedSongs) {
                loadSongs();
            }
        }).rescan();
    }

    public void search(String query) {
        // The query is only trimmed here; showFiltered lowercases it when matching.
        this.query = query == null ? "" : query.trim();
        showFiltered();
    }

    private List<Song> readSongs() {
        GreenDAOHelper dao = AppComponent.getInstance().getDaoHelper();
        // With no helper, or a null result below, the tab gets an empty list rather than an error.
        if (dao == null) {
            return new ArrayList<>();
        }
        List<Song> songs = dao.getSongList(SettingsPrefs.getSongSortBy(context),
                SettingsPrefs.isSongSortAscending(context));
        return songs == null ? new ArrayList<>() : songs;
    }

    private void showFiltered() {
        // A tab not shown yet has no views (getView is null); it loads when it inflates.
        if (getView() == null) {
            return;
        }
        // An empty query sends a copy, so the list the view holds and allSongs are separate lists.
        if (query.isEmpty()) {
            getView().showSongs(new ArrayList<>(allSongs));
            return;
        }
        // The query and the fields are both lowercased in the default locale, so "abba" matches an
        // artist "ABBA" or a file name "Abba_Gold.mp3".
        String key = query.toLowerCase(Locale.getDefault());
        List<Song> result = new ArrayList<>();
        for (Song song : allSongs) {
            if (contains(song.getTitle(), key) || contains(song.getArtistName(), key)
                    || contains(song.getAlbumName(), key) || contains(song.getNameFile(), key)) {
                result.add(song);
            }
        }
        getView().showSongs(result);
    }

    static boolean contains(String text, String key) {
        // A null field never matches.
        return text != null && text.toLowerCase(Locale.getDefault()).contains(key);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        EventType type = event.getType();
        // Other event types leave the list as it is.
        if (type == EventType.SONG_LIST_CHANGED || type == EventType.SONG_DELETED
                || type == EventType.SONG_SORT) {
            loadSongs();
        }
    }
}
