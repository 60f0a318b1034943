/*
 * loadSongs stores its four arguments so that an ARTIST_DETAILS_SORT event can repeat the same
 * load under the new sort. Each call disposes the previous load, so only the latest subscription
 * can reach the view. The target list is fetched on the calling thread. The artist's songs are
 * read and filtered against that list on the io scheduler, and the result arrives on the main
 * thread. The constructor registers with EventBus, so onDestroy must run to unregister and to drop
 * a pending load.
 */
package com.media.music.ui.addfromartist.details;

import android.content.Context;

import com.media.music.core.AppComponent;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.settings.SettingsPrefs;
import app.ui.screens.BasePresenter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import loader.PlaylistSongLoader;

/**
 * Loads one artist's songs, in the artist-details sort, that the chosen target (the playing queue,
 * the audiobooks list or a playlist) does not hold yet. Reloads when that sort changes.
 */
public class ArtistDetailsPresenter extends BasePresenter<ArtistDetailsView> {

    private final Context context;
    /**
     * Holds the load in flight, if any. It is replaced on each loadSongs call and disposed in
     * onDestroy.
     */
    private Disposable loading;

    private String artistName;
    private Playlist playlist;
    private boolean playingQueue;
    private boolean audiobook;

    public ArtistDetailsPresenter(Context context) {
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

    public void loadSongs(String artistName, Playlist playlist, boolean playingQueue, boolean audiobook) {
        this.artistName = artistName;
        this.playlist = playlist;
        this.playingQueue = playingQueue;
        this.audiobook = audiobook;
        if (loading != null) {
            loading.dispose();
        }
        // Fetched before the callable is built, outside the io work, so only the artist query and
        // the filtering run on the io scheduler.
        final List<Song> target = PlaylistSongLoader.getTargetSongs(playlist, playingQueue, audiobook);
        loading = Observable.fromCallable(() -> {
                    List<Song> songs = AppComponent.getInstance().getDaoHelper().getSongListOfArtist(artistName,
                            SettingsPrefs.getArtistDetailsSortBy(context), SettingsPrefs.isSongSortArtistDetailsAscending(context));
                    return PlaylistSongLoader.filterNotAdded(songs, target);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (getView() != null) {
                        getView().setShowAddedNotice(result.someAdded);
                        getView().onSongsLoaded(result.songs);
                    }
                }, error -> {
                    // On a failed read the list becomes empty, and the added notice keeps whatever
                    // value it had before.
                    if (getView() != null) {
                        getView().onSongsLoaded(new ArrayList<>());
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // artistName stays null until the first loadSongs call, so a sort event that arrives
        // earlier loads nothing.
        if (event.getType() == EventType.ARTIST_DETAILS_SORT && artistName != null) {
            loadSongs(artistName, playlist, playingQueue, audiobook);
        }
    }
}
