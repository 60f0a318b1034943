/*
 * Two independent loads feed the view. loadFolders caches the full folder list in folders and
 * shows it through the search filter. loadRecentFolders passes its result straight to the view,
 * with no caching and no filtering. Both read the DAO on the io scheduler, turn a null list into
 * an empty one and deliver on the main thread. Their disposables share one CompositeDisposable,
 * which onDestroy clears. A folder or song-list event reloads both lists.
 */
package com.media.music.ui.addfromfolder.list;

import android.content.Context;

import com.media.music.core.AppComponent;
import com.media.music.data.models.Folder;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.ui.screens.BasePresenter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the library's folders and the folders of recently played songs for the folder picker,
 * and filters the folders by name for a search. Reloads when the folders change.
 */
public class FolderListPresenter extends BasePresenter<FolderListView> {

    private final Context context;
    /**
     * clear() disposes the pending loads but leaves the container usable, which dispose() would
     * not.
     */
    private final CompositeDisposable loads = new CompositeDisposable();
    private List<Folder> folders = new ArrayList<>();
    /**
     * Stored lower-cased in the default locale, the same way showFolders lower-cases the folder
     * names it matches against.
     */
    private String query = "";

    public FolderListPresenter(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loads.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void loadFolders() {
        loads.add(Observable.fromCallable(() -> {
                    List<Folder> list = AppComponent.getInstance().getDaoHelper().getFoldersList();
                    return list == null ? new ArrayList<Folder>() : list;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    folders = list;
                    showFolders();
                }, error -> showFolders()));
    }

    public void loadRecentFolders() {
        loads.add(Observable.fromCallable(() -> {
                    List<Folder> list = AppComponent.getInstance().getDaoHelper().getRecentlyFoldersList();
                    return list == null ? new ArrayList<Folder>() : list;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    if (getView() != null) {
                        getView().onRecentFoldersLoaded(list);
                    }
                }, error -> {
                }));
    }

    public void filterFolders(String key) {
        query = key == null ? "" : key.trim().toLowerCase(Locale.getDefault());
        showFolders();
    }

    private void showFolders() {
        if (getView() == null) {
            return;
        }
        List<Folder> result = new ArrayList<>();
        for (Folder folder : folders) {
            // This is a substring match with both sides lower-cased. For example, the query "rock"
            // keeps "Classic Rock". A folder with a null name is dropped once a query is set and
            // kept when there is no query.
            if (query.isEmpty() || (folder.getName() != null
                    && folder.getName().toLowerCase(Locale.getDefault()).contains(query))) {
                result.add(folder);
            }
        }
        getView().onFoldersLoaded(result);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        EventType type = event.getType();
        if (type == EventType.FOLDER_LIST_CHANGED || type == EventType.FOLDER_CHANGED
                || type == EventType.SONG_LIST_CHANGED) {
            loadFolders();
            loadRecentFolders();
        }
    }
}
