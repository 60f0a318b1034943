/*
 * Runs the player screen's playlist actions through the GreenDAOHelper that AppComponent supplies.
 * Only loadPlaylists works off the main thread: it queries on the io scheduler and hands the
 * result to the attached PlayerView on the main thread. The add and create methods call the helper
 * on the caller's thread and report with a toast. Results that arrive with no view attached are
 * dropped, and detachView cancels a pending load.
 */
package com.media.music.ui.player;

import android.content.Context;

import app.media.MusicActions;
import app.settings.SettingsPrefs;

import com.media.music.R;
import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Playlist work behind the player screen's add-to-playlist menu: loads the playlists for the
 * attached PlayerView and adds the current song to favourites, a playlist or a new playlist.
 */
public class PlaylistManager {
    private final Context context;
    private PlayerView view;
    /**
     * The pending playlist query, kept so that a new load or detachView can cancel it.
     */
    private Disposable loadTask;

    public PlaylistManager(Context context) {
        this.context = context;
    }

    public void attachView(PlayerView view) {
        this.view = view;
    }

    public void detachView() {
        // The pending query is cancelled before the view is dropped, so its result is never
        // delivered after detaching.
        if (loadTask != null) {
            loadTask.dispose();
            loadTask = null;
        }
        view = null;
    }

    private GreenDAOHelper getDaoHelper() {
        return AppComponent.getInstance().getDaoHelper();
    }

    public void loadPlaylists() {
        // A load still in flight is cancelled, so an older, slower result cannot replace a newer
        // one.
        if (loadTask != null) {
            loadTask.dispose();
        }
        // The sort type and direction are read inside the callable, so each load uses the settings
        // current when it runs.
        loadTask = Observable.fromCallable(() -> getDaoHelper().getPlaylistList(
                        SettingsPrefs.getPlaylistSortType(context), SettingsPrefs.isPlaylistSortAsc(context), true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(playlists -> {
                    if (view != null) {
                        view.setPlaylists(playlists);
                    }
                }, Throwable::printStackTrace);
    }

    public void addToFavorite(Song song) {
        if (song == null) {
            return;
        }
        GreenDAOHelper helper = getDaoHelper();
        // A song already in favourites gets the already-exists toast and is not added a second
        // time.
        if (helper.isExistSongInFavorites(song.getId())) {
            MusicActions.showToast(context, R.string.already_exist_song_in_playlist, "plmng1");
            return;
        }
        helper.addToFavorite(song);
        MusicActions.showToast(context, R.string.added_to_playlist, "plmng2");
    }

    public void addToPlaylist(Song song, String playlistName) {
        if (song == null || playlistName == null) {
            return;
        }
        GreenDAOHelper helper = getDaoHelper();
        Playlist playlist = helper.getPlaylistByName(playlistName);
        // An unknown playlist name ends the call silently, with no toast.
        if (playlist == null) {
            return;
        }
        if (helper.isExistSongInPlayList(song.getId(), playlist.getId())) {
            MusicActions.showToast(context, R.string.already_exist_song_in_playlist, "plmng3");
            return;
        }
        JoinSongWithPlayList join = new JoinSongWithPlayList();
        join.setSongId(song.getId());
        join.setPlaylistId(playlist.getId());
        // The song goes after the current last entry: if the highest position is 4, the new join
        // gets 5.
        join.setPos(helper.getMaxPosOfPlaylist(playlist.getId()) + 1);
        helper.saveJoin(join);
        MusicActions.showToast(context, R.string.added_to_playlist, "plmng4");
    }

    public boolean isPlaylistExist(String playlistName) {
        return getDaoHelper().getPlaylistByName(playlistName) != null;
    }

    /**
     * The new playlist is sorted manually and ascending; the name is not checked here, and
     * isPlaylistExist is the separate test for a taken name.
     */
    public void createPlaylist(String playlistName) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(playlistName);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        playlist.setSortType(SongSort.MANUAL.getType());
        playlist.setIsSortAsc(1);
        getDaoHelper().savePlayList(playlist);
        // Reloading hands the attached view a list that includes the new playlist.
        loadPlaylists();
    }
}
