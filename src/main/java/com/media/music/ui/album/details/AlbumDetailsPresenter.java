package com.media.music.ui.album.details;

import android.content.Context;

import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Album;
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
 * Loads the songs of one album in the saved sort of this screen and reloads them on song and sort
 * events.
 */
public class AlbumDetailsPresenter extends BasePresenter<AlbumDetailsView> {

    private final Context context;
    private Album current;
    private Disposable loading;

    public AlbumDetailsPresenter(Context context) {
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

    public void loadSongs(Album item) {
        if (item == null) {
            return;
        }
        current = item;
        if (loading != null) {
            loading.dispose();
        }
        loading = Observable.fromCallable(() -> readSongs(item))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> {
                    if (getView() != null) {
                        getView().showSongs(songs);
                    }
                }, error -> {
                    if (getView() != null) {
                        getView().showSongs(new ArrayList<>());
                    }
                });
    }

    private List<Song> readSongs(Album item) {
        GreenDAOHelper dao = AppComponent.getInstance().getDaoHelper();
        List<Song> songs = dao == null ? null
                : dao.getSongListInAlbum(item.getAlbumName(), SettingsPrefs.getSongSortInAlbumBy(context), SettingsPrefs.isSongSortInAlbumAscending(context));
        return songs == null ? new ArrayList<>() : songs;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        EventType type = event.getType();
        if (current != null && (type == EventType.SONG_LIST_CHANGED || type == EventType.SONG_DELETED
                || type == EventType.ALBUM_DETAIL_SORT)) {
            loadSongs(current);
        }
    }
}
