package com.media.music.ui.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import app.media.MusicActions;
import app.popup.MusicLoader;
import app.popup.SelectionState;
import app.settings.SettingsPrefs;

import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The main screen's permission flow: storage (or audio) access first, request 5555, then on API 33
 * the image access used for covers, request 5556, asked once. With access in place the media store
 * is read into the library (MusicLoader, behind the loading indicator) and the lists are told to
 * load it. Results come back through MainActivity.onRequestPermissionsResult.
 */
public class PermissionHelper implements MusicLoader.Callback {
    public static final int REQUEST_STORAGE = 5555;
    public static final int REQUEST_MEDIA = 5556;

    private final Context context;
    private MainView view;
    private MusicLoader loader;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    public void attach(MainView view) {
        this.view = view;
    }

    public void release() {
        view = null;
    }

    public void requestPermissions() {
        requestPermissions(true);
    }

    /**
     * askStorage: ask for storage access when it is missing. Without it and without asking,
     * nothing happens.
     */
    public void requestPermissions(boolean askStorage) {
        if (!MusicActions.hasStoragePermission(context)) {
            if (askStorage && context instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) context, storagePermissions(), REQUEST_STORAGE);
            }
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !MusicActions.hasReadMediaImagesPermission(context)
                && SettingsPrefs.isNeedRequestImagePermission(context) && context instanceof Activity) {
            SettingsPrefs.setNeedRequestImagePermission(context, false);
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.READ_MEDIA_IMAGES}, REQUEST_MEDIA);
            return;
        }
        onAccessReady();
    }

    public void onStorageResult(boolean granted) {
        if (granted) {
            requestPermissions(false);
        } else if (view != null) {
            view.showPermissionSnackbar();
        }
    }

    /** Covers are optional: the library loads whatever the answer. */
    public void onMediaResult(boolean granted) {
        onAccessReady();
    }

    private void onAccessReady() {
        if (loader == null) {
            loader = new MusicLoader(context, this);
        }
        if (!loader.isLoading()) {
            loader.refresh(true);
        }
    }

    /** The scan stops once the screen is gone. */
    @Override
    public boolean isCancelled() {
        return view == null;
    }

    @Override
    public void onStart() {
        if (view != null) {
            view.showLoadingIndicator();
        }
    }

    @Override
    public void onResult(SelectionState selectionState) {
        if (view != null) {
            view.hideLoadingIndicator();
        }
        EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
    }

    @Override
    public void onFolderScanned(String path) {
    }

    @Override
    public void onFolders(List list) {
    }

    @Override
    public void onSongs(List list) {
    }

    private static String[] storagePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_AUDIO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
