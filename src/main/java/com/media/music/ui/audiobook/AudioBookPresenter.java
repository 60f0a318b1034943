/*
 * Reads the audiobook songs and the saved AudioBook records together in one background call and
 * hands both to the view in a single onSongsLoaded. A failure or a missing DAO gives the view
 * empty lists. Each loadSongs disposes the previous subscription, so only the latest read reaches
 * the view. The presenter registers with EventBus in its constructor and needs onDestroy to
 * unregister and to dispose the pending load.
 */
package com.media.music.ui.audiobook;

import android.content.Context;

import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.AudioBook;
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

/**
 * Loads the audiobook songs (in the saved audiobook sort) with their saved positions, stores a
 * manual order after a drag, and reloads on audiobook and song events.
 */
public class AudioBookPresenter extends BasePresenter<AudioBookView> {

    private final Context context;
    /**
     * The current load's subscription, kept so that the next loadSongs and onDestroy can dispose
     * it.
     */
    private Disposable loading;

    public AudioBookPresenter(Context context) {
        this.context = context;
        // Registered at construction, so events can trigger loadSongs before a view is attached;
        // the getView checks cover that case.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loading != null) {
            loading.dispose();
        }
        // Checked so that a repeated onDestroy does not try to unregister twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void loadSongs() {
        if (loading != null) {
            loading.dispose();
        }
        loading = Observable.fromCallable(() -> {
            GreenDAOHelper dao = AppComponent.getInstance().getDaoHelper();
            List<Song> songs = dao == null ? null : dao.getAllSongsInAudioBook(
                    SettingsPrefs.getAudiobookSortBy(context), SettingsPrefs.isAudiobookSortAscending(context));
            List<AudioBook> books = dao == null ? null : dao.getAudioBooks();
            // The two results travel as an Object array, with songs at index 0 and books at index
            // 1. They are cast back, unchecked, on the main thread.
            return new Object[]{songs == null ? new ArrayList<Song>() : songs,
                    books == null ? new ArrayList<AudioBook>() : books};
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (getView() != null) {
                        getView().onSongsLoaded((List<Song>) result[0], (List<AudioBook>) result[1]);
                    }
                }, error -> {
                    if (getView() != null) {
                        getView().onSongsLoaded(new ArrayList<>(), new ArrayList<>());
                    }
                });
    }

    /** Saves the order of the list as the audiobooks' manual order. */
    public void updateSongs(List<Song> songs) {
        // Copied on the caller's thread, so later changes to the caller's list do not alter what
        // the worker thread saves.
        List<Song> copy = new ArrayList<>(songs);
        // A plain thread that is neither tracked nor disposed, so the save goes on even after
        // onDestroy.
        new Thread(() -> {
            GreenDAOHelper dao = AppComponent.getInstance().getDaoHelper();
            if (dao != null) {
                dao.saveSongOrderInAudioSong(copy);
            }
        }).start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        EventType type = event.getType();
        // AUDIO_BOOK_ITEM_PAUSED_UPDATE also reloads, so the AudioBook records passed with the
        // songs stay current.
        if (type == EventType.AUDIO_BOOK_LIST_CHANGED || type == EventType.AUDIO_BOOK_SORT
                || type == EventType.AUDIO_BOOK_ITEM_PAUSED_UPDATE
                || type == EventType.SONG_LIST_CHANGED || type == EventType.SONG_DELETED) {
            loadSongs();
        }
    }
}
