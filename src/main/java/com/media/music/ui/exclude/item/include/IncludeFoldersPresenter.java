/*
 * Loads the folders the picker can still hide and filters them by the current search before
 * handing them to the view. loadFolders reads the folders on an IO thread, stores them in folders,
 * and renders them on the main thread through showFolders, which applies query. includeFolders
 * writes the chosen folders on an IO thread, tells the view, then reloads. The presenter is
 * registered on the EventBus between attachView and onDestroy, and song, folder and hidden-folder
 * events reload the list. loads holds every pending job so onDestroy can drop them.
 */
package com.media.music.ui.exclude.item.include;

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
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Feeds IncludeFoldersFragment, the picker that adds folders to the hidden list: it loads the
 * folders whose songs are still shown, filters them by a search word (name or path, so the hint
 * tags "alarm", "ringtone"... find the system sound folders) and hides the chosen folders.
 */
public class IncludeFoldersPresenter extends BasePresenter<IncludeFoldersMvpView> {

    private final Context context;
    /**
     * Collects the load and hide jobs so onDestroy can dispose whatever is still running.
     */
    private final CompositeDisposable loads = new CompositeDisposable();
    /**
     * The last list read from the database; every search filters this copy rather than reading
     * again.
     */
    private List<Folder> folders = new ArrayList<>();
    /**
     * Already trimmed and lower-cased by searchFolders; empty means no filter.
     */
    private String query = "";

    public IncludeFoldersPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(IncludeFoldersMvpView view) {
        super.attachView(view);
        // Guarded because EventBus throws when the same subscriber is registered twice, as a
        // second attachView would do.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing disposes pending jobs so their callbacks do not reach a destroyed screen.
        loads.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void loadFolders() {
        loads.add(Observable.fromCallable(() -> {
                    List<Folder> list = AppComponent.getInstance().getDbHelper().getIncludeFolderNameASC();
                    // A null result becomes an empty list, so showFolders can iterate without a
                    // null check.
                    return list == null ? new ArrayList<Folder>() : list;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    folders = list;
                    showFolders();
                }, error -> showFolders()));
    }

    public void searchFolders(String key) {
        // Uses the same locale as contains, so both sides are lower-cased alike: "  Alarm "
        // becomes "alarm" and matches a folder whose path contains "Alarms".
        query = key == null ? "" : key.trim().toLowerCase(Locale.getDefault());
        showFolders();
    }

    /** Hides the songs of the given folders; the hidden list reloads on HIDDEN_FOLDER_LIST_CHANGED. */
    public void includeFolders(List selected) {
        if (selected == null || selected.isEmpty()) {
            return;
        }
        // Copies the entries into a typed list before the background write, so later changes to
        // the caller's list do not touch it.
        final List<Folder> chosen = new ArrayList<Folder>(selected);
        loads.add(Completable.fromAction(() -> AppComponent.getInstance().getDbHelper().excludeFolders(chosen, true, false))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // The view can detach while the write runs on the IO thread.
                    if (getView() != null) {
                        getView().onIncludeFinished();
                    }
                    // Reloads on success and on error, so the list follows whatever the database
                    // now holds.
                    loadFolders();
                }, error -> loadFolders()));
    }

    private void showFolders() {
        if (getView() == null) {
            return;
        }
        List<Folder> result = new ArrayList<>();
        for (Folder folder : folders) {
            // A folder with a null name can still match on its path, and a null path never
            // matches.
            if (query.isEmpty() || contains(folder.getName()) || contains(folder.getPath())) {
                result.add(folder);
            }
        }
        getView().showFolders(result);
    }

    private boolean contains(String text) {
        return text != null && text.toLowerCase(Locale.getDefault()).contains(query);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        EventType type = event.getType();
        // Only these three event types change which folders can be hidden; other events are
        // ignored.
        if (type == EventType.SONG_LIST_CHANGED || type == EventType.FOLDER_LIST_CHANGED
                || type == EventType.HIDDEN_FOLDER_LIST_CHANGED) {
            loadFolders();
        }
    }
}
