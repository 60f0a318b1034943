package app.folder;

import com.media.music.core.AppComponent;

import app.events.BusEvent;
import app.events.BusEventType;

import W5.c_2;
import W5.m_2;

import android.content.Context;

import app.ui.screens.BasePresenter;

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Folder;

import org.greenrobot.eventbus.ThreadMode;

public class FolderPresenter extends BasePresenter {
    private Context context;
    private String folderPath;
    private GreenDAOHelper daoHelper;

    public FolderPresenter(Context context) {
        this.context = context;

        AppComponent components = AppComponent.getInstance();
        daoHelper = components.getDaoHelper();

        // Paired with c_2.c().r(this) in onDestroy on the same instance; keep both calls in step.
        c_2.c().p(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        c_2.c().r(this);
    }


    /**
     * A null path is ignored and keeps the previous folderPath, so later refresh events reload the
     * last folder.
     */
    public void loadFolder(String path) {
        if (path != null) {
            folderPath = path;

            // Looked up again in case construction left it null.
            if (daoHelper == null) {
                AppComponent components = AppComponent.getInstance();
                daoHelper = components.getDaoHelper();
            }

            Folder folder = daoHelper.getFolderByPath(path);
            // With no view attached, the lookup still runs but nothing is shown.
            if (getView() != null) {
                if (folder != null) {
                    folder.resetSongList();
                }

                ((FolderView) getView()).showFolder(folder);
            }
        }
    }

    @m_2(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusEvent event) {
        // These five events all reload from folderPath; before any successful loadFolder call it
        // is null, so they do nothing.
        if (event.getType() == BusEventType.SONG_DELETED
                || event.getType() == BusEventType.FOLDER_DETAILS_SORT
                || event.getType() == BusEventType.FOLDER_CHANGED
                || event.getType() == BusEventType.SONG_SORT
                || event.getType() == BusEventType.SONG_LIST_CHANGED) {
            loadFolder(folderPath);
        } else if (event.getType() == BusEventType.MAIN_NATIVE_BANNER_ADS_LOADED) {
            ((FolderView) getView()).onBannerAdsLoaded();
        } else if (event.getType() == BusEventType.MAIN_NATIVE_BANNER_ADS_FAILED) {
            ((FolderView) getView()).onBannerAdsFailed();
        }
    }
}
