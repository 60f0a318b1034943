package com.media.music.scanner;

import android.content.Context;

import com.media.music.data.models.Song;

import java.util.List;

import app.popup.MusicLoader;
import app.popup.SelectionState;

/**
 * The library scan as the settings screen starts it, run by MusicLoader: scan() reads the media
 * store into the database, then walks the storages for songs the media store lacks; rescan()
 * reads the media store again. Progress and results go to the ScanListener on the main thread.
 */
public class MediaScanner implements MusicLoader.Callback {

    public interface ScanListener {
        void onScanStarted();

        void onScanProgress(String path);

        /** Songs the storage walk found outside the media store (already saved). */
        void onSongsScanned(List<Song> songs);

        void onScanComplete(boolean success);

        void onScanCancelled();

        void onScanFailed();

        void onRescanRequired(List<Song> outdatedSongs);

        default void onSongsCleared() {
        }

        default void onLanguageCleared() {
        }

        default void onDurationCleared() {
        }
    }

    private static final int PHASE_MEDIA_STORE = 0;
    private static final int PHASE_WALK = 1;
    private static final int PHASE_DONE = 2;

    private final MusicLoader loader;
    private final ScanListener listener;
    private int phase = PHASE_DONE;
    private volatile boolean cancelled;

    public MediaScanner(Context context, ScanListener listener) {
        this.listener = listener;
        this.loader = new MusicLoader(context, this);
    }

    /** The full scan: media store first, then the storage walk. */
    public void scan() {
        cancelled = false;
        phase = PHASE_MEDIA_STORE;
        loader.refresh(true);
    }

    /** Reads the media store again (after the media scanner indexed new files). */
    public void rescan() {
        cancelled = false;
        phase = PHASE_DONE;
        loader.refresh(true);
    }

    public void cancel() {
        cancelled = true;
        if (listener != null) {
            listener.onScanCancelled();
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void onStart() {
        if (listener != null && phase != PHASE_WALK) {
            listener.onScanStarted();
        }
    }

    @Override
    public void onFolderScanned(String path) {
        if (listener != null) {
            listener.onScanProgress(path);
        }
    }

    @Override
    public void onResult(SelectionState selectionState) {
        if (phase == PHASE_MEDIA_STORE) {
            phase = PHASE_WALK;
            loader.loadAll();
            return;
        }
        if (listener != null) {
            listener.onScanComplete(true);
        }
    }

    @Override
    public void onSongs(List list) {
        phase = PHASE_DONE;
        if (listener != null) {
            listener.onSongsScanned((List<Song>) list);
        }
    }

    @Override
    public void onFolders(List list) {
    }
}
