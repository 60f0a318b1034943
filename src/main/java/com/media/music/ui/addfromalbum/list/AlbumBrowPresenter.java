package com.media.music.ui.addfromalbum.list;

import android.content.Context;

import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Album;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.ui.album.list.AlbumPresenter;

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
 * Loads the library's albums, in the saved album sort, for the album picker, and filters them by
 * name for a search. Reloads when the songs or the album sort change.
 */
public class AlbumBrowPresenter extends BasePresenter<AlbumBrowContract> {

    private final Context context;
    private List<Album> albums = new ArrayList<>();
    private String query = "";
    private Disposable loading;

    public AlbumBrowPresenter(Context context) {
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

    public void searchAlbums(String key) {
        query = key == null ? "" : key.trim();
        showFiltered();
    }

    private void showFiltered() {
        if (getView() == null) {
            return;
        }
        if (query.isEmpty()) {
            getView().showAlbums(new ArrayList<>(albums));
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
        getView().showAlbums(result);
    }

    private List<Album> readAlbums() {
        GreenDAOHelper dao = AppComponent.getInstance().getDaoHelper();
        if (dao == null) {
            return new ArrayList<>();
        }
        List<Album> result = AlbumPresenter.groupByAlbum(dao.getSongList(SongSort.NAME, true));
        AlbumPresenter.sortAlbums(result, SettingsPrefs.getAlbumSortBy(context), SettingsPrefs.isAlbumSortAscending(context));
        return result;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        EventType type = event.getType();
        if (type == EventType.SONG_LIST_CHANGED || type == EventType.SONG_DELETED
                || type == EventType.ALBUM_SORT) {
            loadAlbums();
        } else if (type == EventType.GRID_VIEWS && getView() != null) {
            getView().setGridMode(SettingsPrefs.isGridAlbum(context));
        }
    }
}
