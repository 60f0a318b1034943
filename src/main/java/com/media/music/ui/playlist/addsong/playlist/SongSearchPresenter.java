/*
 * Feeds SongSearchView the library's songs for the add-songs screen. handleExtras picks the
 * destination and the title, then starts loadSongs. loadSongs reads the songs on the io scheduler
 * and stores them in allSongs on the main thread, and showFiltered sends the view the songs that
 * match the current query. search only changes the query and filters the stored list again, with
 * no new read. Events for a changed add-songs sort or song list trigger a fresh load, so the
 * presenter registers with EventBus when built and unregisters in onDestroy.
 */
package com.media.music.ui.playlist.addsong.playlist;

import android.content.Context;
import android.os.Bundle;

import com.media.music.R;
import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;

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
 * Reads where the picked songs go (the playing queue, the audiobooks or a playlist, from the
 * same extras PlaylistAddBrowseOptActivity passes), titles the screen after it, and lists every
 * song of the library in the add-songs sort of that destination; a search filters the list by
 * title, artist, album or file name.
 */
public class SongSearchPresenter extends BasePresenter<SongSearchView> {

    private final Context context;
    /**
     * The playlist the songs go to, null for the queue or the audiobooks; the screen hands it to
     * MusicActions.addSongs(context, songs, playlist, isAudiobook, isPlayingQueue).
     */
    public Playlist playlist;
    public boolean isAudiobook;
    public boolean isPlayingQueue;
    /**
     * The last full list read; search filters this list instead of reading the database again.
     */
    private List<Song> allSongs = new ArrayList<>();
    /**
     * Kept trimmed and lowercased by search; an empty query means no filter.
     */
    private String query = "";
    private Disposable loading;

    public SongSearchPresenter(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the load keeps its result from reaching a view that is being torn down.
        if (loading != null) {
            loading.dispose();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void handleExtras(Bundle extras) {
        GreenDAOHelper dao = AppComponent.getInstance().getDaoHelper();
        // The keys are tested in order, so extras holding both PLAYING_QUEUE and a playlist id
        // count as the queue. With none of the keys, or a playlist id that finds nothing, the
        // title is left unchanged and playlist stays null.
        if (extras != null && extras.containsKey("PLAYING_QUEUE")) {
            isPlayingQueue = true;
            setTitle(context.getString(R.string.add_song_to_queue));
        } else if (extras != null && extras.containsKey("AUDIOBOOKS_ID")) {
            isAudiobook = true;
            setTitle(context.getString(R.string.add_to_audiobooks));
        } else if (extras != null && extras.containsKey("PLAYLIST_ID") && dao != null) {
            playlist = dao.getPlaylist(extras.getLong("PLAYLIST_ID"));
            Playlist target = playlist;
            if (target != null) {
                // The title is the add-to-playlist string followed by the playlist's shown name in
                // double quotes.
                setTitle(context.getString(R.string.mi_add_to_playlist)
                        + " \"" + target.getShowedPlaylistName() + "\"");
            }
        }
        // Songs load for every destination, including when extras are null.
        loadSongs();
    }

    private void setTitle(String title) {
        if (getView() != null) {
            getView().setToolbarTitle(title);
        }
    }

    public void loadSongs() {
        // Dropping an earlier load keeps an older, slower read from overwriting a newer one.
        if (loading != null) {
            loading.dispose();
        }
        // If this read fails, the error handler filters the previous allSongs again, so the view
        // still gets a list.
        loading = Observable.fromCallable(() -> {
            GreenDAOHelper dao = AppComponent.getInstance().getDaoHelper();
            // Only the audiobook destination has its own sort settings; the queue and playlists
            // share the add-song playlist sort.
            SongSort sort = isAudiobook ? SettingsPrefs.getAddSongBookSortBy(context)
                    : SettingsPrefs.getAddSongPlaylistSortBy(context);
            boolean ascending = isAudiobook ? SettingsPrefs.isAddSongBookSortAscending(context)
                    : SettingsPrefs.isAddSongPlaylistSortAscending(context);
            List<Song> songs = dao == null ? null : dao.getSongList(sort, ascending);
            // A missing helper or a null result becomes an empty list, so showFiltered can always
            // iterate.
            return songs == null ? new ArrayList<Song>() : songs;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> {
                    allSongs = songs;
                    showFiltered();
                }, error -> showFiltered());
    }

    public void search(String query) {
        // Trimming and lowercasing here lets contains compare lowercased text directly: "  Rock "
        // becomes "rock" and matches a title "Rock Anthem" or an artist "ROCKERS".
        this.query = query == null ? "" : query.trim().toLowerCase(Locale.getDefault());
        showFiltered();
    }

    private void showFiltered() {
        // Without a view the filter is skipped; the next load or search shows the list.
        if (getView() == null) {
            return;
        }
        List<Song> result = new ArrayList<>();
        for (Song song : allSongs) {
            // A song matches when any of the four fields contains the query; an empty query keeps
            // every song.
            if (query.isEmpty() || contains(song.getTitle()) || contains(song.getArtistName())
                    || contains(song.getAlbumName()) || contains(song.getNameFile())) {
                result.add(song);
            }
        }
        getView().showSongs(result);
    }

    private boolean contains(String text) {
        // A null field never matches.
        return text != null && text.toLowerCase(Locale.getDefault()).contains(query);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        EventType type = event.getType();
        // Other event types are ignored.
        if (type == EventType.ADD_SONG_TO_PLAYLIST_SORT || type == EventType.SONG_LIST_CHANGED) {
            loadSongs();
        }
    }
}
