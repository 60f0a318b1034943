package com.media.music.ui.addfromfolder.details;

import android.content.Context;

import com.media.music.core.AppComponent;
import com.media.music.data.models.Folder;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.ui.screens.BasePresenter;

/**
 * Looks up the stored folder of a path for the folder's song picker, and looks it up again when
 * the folder, its sort or the songs change.
 */
public class FolderDetailsPresenter extends BasePresenter<FolderDetailsView> {

    private final Context context;
    private String folderPath;

    public FolderDetailsPresenter(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * A null path is ignored; the folder's song list is reset so it is read again.
     */
    public void loadFolder(String path) {
        if (path == null) {
            return;
        }
        folderPath = path;
        Folder folder = AppComponent.getInstance().getDaoHelper().getFolderByPath(path);
        if (folder != null) {
            folder.resetSongList();
        }
        if (getView() != null) {
            getView().onFolderLoaded(folder);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        EventType type = event.getType();
        if (type == EventType.FOLDER_DETAILS_SORT || type == EventType.FOLDER_CHANGED
                || type == EventType.SONG_LIST_CHANGED || type == EventType.SONG_DELETED) {
            loadFolder(folderPath);
        }
    }
}
