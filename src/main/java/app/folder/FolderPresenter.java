/*
 * Drives the folder screens: it lists library folders for the folders tab, shows one folder's
 * songs, and, when a tree listener is set, lists a filesystem path's sub-folders and audio files.
 * Loads run on the io scheduler and deliver on the main thread, where results go to the listener
 * or to the current view if it is a FolderListView or FolderView. Event bus messages re-run the
 * matching loads while the instance is registered, so the constructor's registration must be
 * matched by onDestroy or release. folderPath, folders and folderQuery hold the state those
 * reloads and searches reuse.
 */
package app.folder;

import com.media.music.core.AppComponent;

import com.media.music.events.MessageEvent;
import com.media.music.events.EventType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Context;

import app.settings.SettingsPrefs;
import app.ui.screens.BasePresenter;

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Folder;

import org.greenrobot.eventbus.ThreadMode;

import android.os.Environment;

import com.media.music.data.models.FileInfo;
import com.media.music.data.models.Song;
import com.media.music.ui.folder.list.FolderListView;
import com.media.music.ui.folder.tree.FileListListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FolderPresenter extends BasePresenter {
    private Context context;
    /**
     * Last path passed to loadFolder; event handlers reload it, and while it is still null they do
     * nothing.
     */
    private String folderPath;
    private GreenDAOHelper daoHelper;
    /** Folder tree host; when set, loadFolder lists the path's entries for it. */
    private FileListListener listener;
    /** Entries of the opened path: sub-folders and the audio files known to the library. */
    private List<FileInfo> files = new ArrayList<>();
    /** Every entry of the opened path, audio files the library does not know included. */
    private List<FileInfo> allFiles = new ArrayList<>();
    /**
     * Last folders loaded by loadFolders, kept unfiltered so each search can refilter them without
     * another database query.
     */
    private List<Folder> folders = new ArrayList<>();
    /**
     * Trimmed, lowercased search text; empty means no filter, and it persists across reloads so a
     * refreshed list stays filtered.
     */
    private String folderQuery = "";

    public FolderPresenter(Context context) {
        this.context = context;

        AppComponent components = AppComponent.getInstance();
        daoHelper = components.getDaoHelper();

        // Paired with EventBus.getDefault().unregister(this) in onDestroy on the same instance;
        // keep both calls in step.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }


    /**
     * With a tree listener the path is listed asynchronously through loadFiles; otherwise the
     * folder is read from the database on the calling thread and handed to a FolderView, as null
     * when no folder has that path.
     */
    public void loadFolder(String path) {
        if (path != null && listener != null) {
            folderPath = path;
            loadFiles(path);
            return;
        }
        if (path != null) {
            folderPath = path;

            if (daoHelper == null) {
                AppComponent components = AppComponent.getInstance();
                daoHelper = components.getDaoHelper();
            }

            Folder folder = daoHelper.getFolderByPath(path);
            if (getView() != null) {
                if (folder != null) {
                    folder.resetSongList();
                }

                ((FolderView) getView()).showFolder(folder);
            }
        }
    }

    /**
     * FOLDER_CHANGED and SONG_LIST_CHANGED both reload the open folder and, on a FolderListView,
     * the folder list and recent strip. The ad events reach the view only when none of the list
     * events matched and the view is a FolderView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == EventType.SONG_DELETED
                || event.getType() == EventType.FOLDER_DETAILS_SORT
                || event.getType() == EventType.FOLDER_CHANGED
                || event.getType() == EventType.SONG_SORT
                || event.getType() == EventType.SONG_LIST_CHANGED) {
            loadFolder(folderPath);
        }
        if (event.getType() == EventType.FOLDER_PIN_CHANGED) {
            loadRecentFolders();
        }
        if (event.getType() == EventType.FOLDER_LIST_CHANGED || event.getType() == EventType.FOLDER_CHANGED
                || event.getType() == EventType.SONG_LIST_CHANGED) {
            if (getView() instanceof FolderListView) {
                loadFolders();
                loadRecentFolders();
            }
        } else if (!(getView() instanceof FolderView)) {
            return;
        } else if (event.getType() == EventType.MAIN_NATIVE_BANNER_ADS_LOADED) {
            ((FolderView) getView()).onBannerAdsLoaded();
        } else if (event.getType() == EventType.MAIN_NATIVE_BANNER_ADS_FAILED) {
            ((FolderView) getView()).onBannerAdsFailed();
        }
    }

    public void setListener(FileListListener listener) {
        this.listener = listener;
    }

    /** Ends the tree's use of this presenter: no more callbacks, no more bus events. */
    public void release() {
        listener = null;
        onDestroy();
    }

    public List<FileInfo> getFiles() {
        return files;
    }

    public List<FileInfo> getAllFiles() {
        return allFiles;
    }

    /** The folders that hold shown songs, for the folders tab; a search then filters them by name. */
    public void loadFolders() {
        // A null result becomes an empty list because fromCallable treats a null return as an
        // error; on error the previously loaded folders are shown again.
        Observable.fromCallable(() -> {
            List<Folder> list = getDaoHelper().getIncludeFolderNameASC();
            return list == null ? new ArrayList<Folder>() : list;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    folders = list;
                    showFolders();
                }, error -> showFolders());
    }

    public void searchFolders(String query) {
        // Example: "  Rock " becomes "rock", which then matches a folder named "Classic ROCK" in
        // showFolders.
        folderQuery = query == null ? "" : query.trim().toLowerCase(Locale.getDefault());
        showFolders();
    }

    private void showFolders() {
        // Filtering happens only here and only for a FolderListView, so a search made while
        // another view is attached just stores the query.
        if (!(getView() instanceof FolderListView)) {
            return;
        }
        List<Folder> result = new ArrayList<>();
        for (Folder folder : folders) {
            if (folderQuery.isEmpty() || (folder.getName() != null
                    && folder.getName().toLowerCase(Locale.getDefault()).contains(folderQuery))) {
                result.add(folder);
            }
        }
        ((FolderListView) getView()).showFolders(result);
    }

    /**
     * The pinned folders, then the folders of the recently played songs that are not pinned, for
     * the tab's or the tree's strip.
     */
    public void loadRecentFolders() {
        // The pinned list from settings is extended in place, so pinned folders come first in
        // their stored order and recent folders follow unless their path is pinned. Errors are
        // dropped and nothing is shown.
        Observable.fromCallable(() -> {
            List<Folder> list = SettingsPrefs.getFolderPinList(context);
            List<Folder> recent = getDaoHelper().getRecentlyFoldersList();
            for (Folder folder : recent == null ? new ArrayList<Folder>() : recent) {
                if (!SettingsPrefs.isFolderPinned(context, folder.getPath())) {
                    list.add(folder);
                }
            }
            return list;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // The tree listener takes precedence over the view when both are present.
                    if (listener != null) {
                        listener.onRecentFoldersLoaded(list);
                    } else if (getView() instanceof FolderListView) {
                        ((FolderListView) getView()).showRecentFolders(list);
                    }
                }, error -> {
                });
    }

    /**
     * Fetches the helper on first use if the field is still null.
     */
    private GreenDAOHelper getDaoHelper() {
        if (daoHelper == null) {
            daoHelper = AppComponent.getInstance().getDaoHelper();
        }
        return daoHelper;
    }

    /**
     * Lists one path of the tree: its visible sub-folders first, then its audio files, each group by
     * name. "/" stands for the storage roots. An audio file carries its library song when the
     * library has one; files only holds those, allFiles every audio file.
     */
    private void loadFiles(final String path) {
        // Example: a folder holding "b.mp3", "Music", "a.txt" and a ".cache" folder yields Music
        // then b.mp3; a.txt is not audio and .cache is skipped as hidden. b.mp3 enters known only
        // if the library has a song for its path.
        Observable.fromCallable(() -> {
            List<FileInfo> all = new ArrayList<>();
            List<FileInfo> known = new ArrayList<>();
            File[] children;
            if ("/".equals(path)) {
                children = storageRoots();
            } else {
                children = new File(path).listFiles();
            }
            // listFiles returns null for an unreadable path or a non-directory, so the listing
            // falls back to empty instead of failing.
            if (children == null) {
                children = new File[0];
            }
            // One case-insensitive sort feeds both passes below, so folders precede files and each
            // group stays in name order.
            Arrays.sort(children, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
            for (File child : children) {
                if (child.isDirectory() && !child.isHidden()) {
                    FileInfo info = new FileInfo(child.getPath(), child.getName());
                    info.isDirectory = true;
                    all.add(info);
                    known.add(info);
                }
            }
            for (File child : children) {
                if (child.isFile() && isAudioFile(child.getName())) {
                    FileInfo info = new FileInfo(child.getPath(), child.getName());
                    info.isDirectory = false;
                    Song song = getDaoHelper() == null ? null : getDaoHelper().getSongByPath(child.getPath());
                    // EMPTY_SONG counts as no match, so such a file stays only in the full list.
                    if (song != null && song != Song.EMPTY_SONG) {
                        info.song = song;
                        known.add(info);
                    }
                    all.add(info);
                }
            }
            // Both lists travel in one array so they are assigned together on the main thread; the
            // unchecked casts below rely on this order.
            return new Object[]{all, known};
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    allFiles = (List<FileInfo>) result[0];
                    files = (List<FileInfo>) result[1];
                    if (listener != null) {
                        listener.onFilesLoaded(path, files);
                    }
                }, error -> {
                    // On failure both lists are emptied and the listener still gets a callback, so
                    // the tree is not left waiting on a load that errored.
                    allFiles = new ArrayList<>();
                    files = new ArrayList<>();
                    if (listener != null) {
                        listener.onFilesLoaded(path, files);
                    }
                });
    }

    /**
     * Collects the primary storage plus the volume root of each app-specific external directory.
     * Example: "/storage/sdcard1/Android/data/x/files" is cut at "/Android/" to
     * "/storage/sdcard1"; a path without that segment, or starting with it, is kept whole.
     */
    private File[] storageRoots() {
        List<File> roots = new ArrayList<>();
        roots.add(Environment.getExternalStorageDirectory());
        File[] appDirs = context.getExternalFilesDirs(null);
        if (appDirs != null) {
            for (File dir : appDirs) {
                if (dir == null) {
                    continue;
                }
                String p = dir.getPath();
                int cut = p.indexOf("/Android/");
                File root = new File(cut > 0 ? p.substring(0, cut) : p);
                // File equality compares paths, so a root reached from several app directories, or
                // equal to the primary one, is added once.
                if (!roots.contains(root)) {
                    roots.add(root);
                }
            }
        }
        return roots.toArray(new File[0]);
    }

    private static final List<String> AUDIO_EXTENSIONS = Arrays.asList(
            "mp3", "m4a", "aac", "ogg", "oga", "opus", "wav", "flac", "amr", "3gp", "mid", "midi", "wma", "mka");

    /**
     * The extension after the last dot is lowercased in Locale.US so that "MIDI" maps to "midi"
     * under any default locale; dot > 0 rejects names with no dot and names like ".mp3" with
     * nothing before it.
     */
    private static boolean isAudioFile(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 && AUDIO_EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.US));
    }
}
