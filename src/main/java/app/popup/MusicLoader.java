/*
 * Builds the app's song table and keeps it in step with the device's audio files, running each job
 * on RxJava's computation scheduler and handing results to a Callback on the main thread. refresh
 * reads the media store into the song table and, when the table already held rows, reconciles them
 * against the filesystem; this relinks moved files when incremental scanning is on and flags or
 * deletes missing ones. loadAll walks external storage and the SD card. It saves files it reads
 * directly as out-of-store songs with negative cursor ids and sends the rest to the media scanner,
 * whose MediaScanListener calls refresh(false) after the last file. loadFolders rereads the whole
 * media store and drops songs whose files are gone. The Callback's isCancelled is polled
 * throughout, and once it is true nothing more reaches onResult, onSongs or onFolders.
 */
package app.popup;

import com.media.music.AppConfig;
import com.media.music.core.AppComponent;
import app.media.MusicActions;
import app.model.FileUtils;
import app.model.GenreUtils;
import app.settings.SettingsPrefs;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.AudioBook;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Song;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;

public class MusicLoader {

    /**
     * Shared with MediaScanListener; when it is not an Activity, no UI-thread posts happen (folder
     * progress, post-scan refresh), and when it is null the media-store readers return null.
     */
    final Context context;

    /**
     * May be null; every use copies it to a local and checks it, and a null callback makes
     * isStopped always false.
     */
    private final Callback callback;

    /**
     * Set only by refresh and cleared by every deliver method, even for a cancelled job; volatile
     * so isLoading sees writes made on other threads.
     */
    private volatile boolean loading = false;

    /**
     * Filled from MediaScanListener and drained by queryMediaStore: paths the media store returns
     * are removed, the rest are read with loadOutStoreSong, and then the set is cleared.
     */
    HashSet pendingAudioPaths = new HashSet();

    /**
     * Current directory depth during a scan: scanDirectory adds one on entry and acceptFile
     * subtracts one after each subdirectory returns, so folder progress is posted only while it is
     * below 3.
     */
    private int uiNotifyCount = 0;

    /**
     * Counts directories entered since the last cancellation check; it only rises, so
     * scanDirectory polls isStopped on every sixth directory and then resets it.
     */
    private int scanYieldCount = 0;

    public MusicLoader(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Fallback reader using jaudiotagger tags, tried when retrieveMetadataSong returns null. The
     * Song gets id, album id and artist id -1, track and year 0, and dateAdded in seconds. Any
     * failure, including a file name with no dot (substring(0, -1) throws), is logged and returns
     * null.
     */
    private Song readTagSong(String str) {
        if (str == null) {
            return null;
        }
        File file = new File(str);
        try {
            AudioFile audioFile = AudioFileIO.read(file);
            String album = audioFile.getTagOrCreateAndSetDefault().getFirst(FieldKey.ALBUM);
            String artist = audioFile.getTagOrCreateAndSetDefault().getFirst(FieldKey.ARTIST);
            String title = audioFile.getTagOrCreateAndSetDefault().getFirst(FieldKey.TITLE);
            if (title == null || title.isEmpty()) {
                title = file.getName().substring(0, file.getName().lastIndexOf("."));
            }
            long dateAdded = System.currentTimeMillis() / 1000;
            long lastModified = file.lastModified();
            // Placeholder length kept when the header can't be read; later filters test for
            // exactly this value and screen such files by size.
            long duration = 9999999;
            try {
                // getTrackLength is in seconds, so this gives milliseconds like the media store's
                // duration; e.g. 215 s becomes 215000.
                duration = audioFile.getAudioHeader().getTrackLength() * 1000;
            } catch (Exception ignored) {
            }
            // The parsed values are discarded
            try {
                Integer.parseInt(audioFile.getTagOrCreateAndSetDefault().getFirst(FieldKey.TRACK));
            } catch (Exception ignored) {
            }
            try {
                Integer.parseInt(audioFile.getTagOrCreateAndSetDefault().getFirst(FieldKey.YEAR));
            } catch (Exception ignored) {
            }
            Song song = new Song(-1, title, 0, 0, duration, str, lastModified, -1L, album == null ? "<unknown>" : album, -1, artist == null ? "<unknown>" : artist);
            song.setDateAdded(dateAdded);
            return song;
        } catch (Exception e) {
            Log.d("LoadMusicTask", "getOutStoreSongFromPath error", e);
            return null;
        }
    }

    /**
     * Primary reader for files outside the media store; registerScannedFiles and loadOutStoreSong
     * try it first. It builds the same Song shape as readTagSong, returns null on any failure, and
     * releases the retriever whenever one was created.
     */
    private Song retrieveMetadataSong(String str) {
        if (str == null) {
            return null;
        }
        File file = new File(str);
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(str);
            String album = retriever.extractMetadata(1);
            String artist = retriever.extractMetadata(2);
            String title = retriever.extractMetadata(7);
            if (title == null || title.isEmpty()) {
                title = file.getName().substring(0, file.getName().lastIndexOf("."));
            }
            long dateAdded = System.currentTimeMillis() / 1000;
            long lastModified = file.lastModified();
            long duration = 9999999;
            try {
                // The retriever's duration string is already in milliseconds; a missing or
                // non-numeric value leaves the placeholder.
                duration = Long.parseLong(retriever.extractMetadata(9));
            } catch (Exception ignored) {
            }
            // The parsed values are discarded
            try {
                Integer.parseInt(retriever.extractMetadata(0));
            } catch (Exception ignored) {
            }
            try {
                Integer.parseInt(retriever.extractMetadata(8));
            } catch (Exception ignored) {
            }
            Song song = new Song(-1, title, 0, 0, duration, str, lastModified, -1L, album == null ? "<unknown>" : album, -1, artist == null ? "<unknown>" : artist);
            song.setDateAdded(dateAdded);
            return song;
        } catch (Exception e) {
            Log.d("LoadMusicTask", "getOutStoreSongFromPath error", e);
            return null;
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * The single cancellation test for all jobs; it asks the callback on each call, so cancelling
     * takes effect at the next poll rather than at once.
     */
    final boolean isStopped() {
        Callback callback = this.callback;
        return callback != null ? callback.isCancelled() : false;
    }

    /**
     * Runs after a media-store load when the song table already had rows, comparing every stored
     * song with the filesystem. It emits one SelectionState holding whether anything was written,
     * the ids of deleted songs and the songs whose paths were rewritten; on cancellation it emits
     * an unchanged, empty state instead.
     */
    private void reconcileSongs(List list, ObservableEmitter emitter) {
        try {
            List<Song> allSongInSongTable = AppComponent.getInstance().getDaoHelper().getAllSongInSongTable();
            List<Song> missingSongs = new ArrayList<>();
            String storageRoot = FileUtils.getStorageRoot();
            List<Song> unmatchedSongs = new ArrayList<>();
            List<Song> matchedScannedSongs = new ArrayList<>();
            List<Song> statusChangedSongs = new ArrayList<>();
            long currentTimeMillis = System.currentTimeMillis();
            Iterator<Song> iterator = allSongInSongTable.iterator();
            int count = 0;
            while (iterator.hasNext()) {
                Song song = iterator.next();
                // Polls cancellation once per 101 songs: the counter runs 1 to 100, and the 101st
                // song trips the test and resets it to 0.
                if (++count > 100) {
                    if (isStopped()) {
                        emitter.onNext(new SelectionState(false, null, null));
                        emitter.onComplete();
                        return;
                    }
                    count = 0;
                }
                if (!new File(song.getData()).exists()) {
                    missingSongs.add(song);
                } else if (song.getStatus() == 1) {
                    song.setStatus(0);
                    song.setLastUdStatus(currentTimeMillis);
                    statusChangedSongs.add(song);
                }
            }
            if (isStopped()) {
                emitter.onNext(new SelectionState(false, null, null));
                emitter.onComplete();
                return;
            }
            List<Song> songsToDelete = new ArrayList<>();
            List<Song> updatedSongs = new ArrayList<>();
            List<AudioBook> audioBooks = new ArrayList<>();
            boolean changed = false;
            // Relinking happens only with incremental scanning on; otherwise unmatchedSongs stays
            // empty and missing songs are neither flagged nor deleted in this pass.
            if (missingSongs.size() > 0 && AppConfig.incrementalScan) {
                List<Song> unresolvedSongs = new ArrayList<>();
                for (Song song : missingSongs) {
                    // First try the media-store row that still carries the song's old cursor id,
                    // which may now point at a new path.
                    if (linkSongToFolder(song) != null) {
                        updatedSongs.add(song);
                    } else {
                        unresolvedSongs.add(song);
                    }
                }
                // A scanned song with the same duration and modification time is taken as the moved file
                for (Song song : unresolvedSongs) {
                    boolean matched = false;
                    for (Object item : list) {
                        Song scannedSong = (Song) item;
                        if (song.duration != scannedSong.duration || song.dateModified != scannedSong.dateModified) {
                            continue;
                        }
                        // An audiobook keyed by the old cursor id is moved to the scanned song's
                        // cursor id so its record follows the file.
                        AudioBook anAudioBook = AppComponent.getInstance().getDaoHelper().getAnAudioBook(song.getCursorId());
                        if (anAudioBook != null) {
                            anAudioBook.setTrackId(scannedSong.cursorId);
                            audioBooks.add(anAudioBook);
                        }
                        song.setCursorId(scannedSong.cursorId);
                        song.setData(scannedSong.getData());
                        song.setNameFile(scannedSong.getNameFile());
                        song.setFolderId(scannedSong.getFolderId());
                        song.setTitle(scannedSong.getTitle());
                        updatedSongs.add(song);
                        matchedScannedSongs.add(scannedSong);
                        matched = true;
                        break;
                    }
                    if (!matched) {
                        unmatchedSongs.add(song);
                    }
                }
                if (matchedScannedSongs.size() > 0) {
                    // The stored row has taken over each matched song's cursor id and path, so the
                    // matched scanned rows are removed, leaving one row per file.
                    AppComponent.getInstance().getDaoHelper().deleteSongsJustInDBApp(matchedScannedSongs);
                    changed = true;
                }
                if (updatedSongs.size() > 0) {
                    AppComponent.getInstance().getDaoHelper().updateSongsNoEvt(updatedSongs);
                    changed = true;
                }
                if (audioBooks.size() > 0) {
                    AppComponent.getInstance().getDaoHelper().updateAudioBooksNoEvt(audioBooks);
                }
            }
            for (Song song : unmatchedSongs) {
                // Missing files under the main storage root are deleted at once; missing files
                // elsewhere are first flagged with status 1 and deleted only once the flag is
                // older than 30 days.
                if (song.getData().startsWith(storageRoot)) {
                    songsToDelete.add(song);
                } else if (song.getStatus() == 0) {
                    song.setStatus(1);
                    song.setLastUdStatus(currentTimeMillis);
                    statusChangedSongs.add(song);
                } else if (currentTimeMillis - song.getLastUdStatus() > 2592000000L) {
                    // Missing for more than 30 days
                    songsToDelete.add(song);
                }
            }
            List deletedIds = new ArrayList();
            if (songsToDelete.size() > 0) {
                for (Song song : songsToDelete) {
                    deletedIds.add(song.getId());
                }
                AppComponent.getInstance().getDaoHelper().deleteSongsJustInDBApp(songsToDelete);
                changed = true;
            }
            if (statusChangedSongs.size() > 0) {
                AppComponent.getInstance().getDaoHelper().updateSongsNoEvt(statusChangedSongs);
                changed = true;
            }
            // The first argument becomes the state's enabled flag, which handleResult then
            // combines with whether songs were loaded.
            emitter.onNext(new SelectionState(changed, deletedIds, updatedSongs));
        } catch (Exception e) {
            emitter.onError(e);
        }
        // Also runs after onError; RxJava's create emitter ignores calls after a terminal event.
        emitter.onComplete();
    }

    /**
     * The state ends up disabled only when nothing was written and the media store returned no
     * songs; e.g. changed=false with hasSongs=true gives enabled=true.
     */
    private void handleResult(boolean hasSongs, SelectionState selectionState) {
        boolean enabled = true;
        if (!selectionState.enabled && !hasSongs) {
            enabled = false;
        }
        selectionState.setEnabled(enabled);
        deliverResult(selectionState);
    }

    /**
     * A reconciliation failure still reports a state, enabled only when songs were loaded.
     */
    private void handleResultError(boolean hasSongs, Throwable th) {
        deliverResult(new SelectionState(hasSongs, null, null));
    }

    /**
     * Runs on the UI thread through scanDirectory's runOnUiThread, reporting the folder's absolute
     * path as progress.
     */
    private void notifyScanningFolder(File file) {
        Callback callback = this.callback;
        if (callback != null) {
            callback.onFolderScanned(file.getAbsolutePath());
        }
    }

    /**
     * FilenameFilter body for scanDirectory. For a readable parent it rejects paths with a hidden
     * segment ("/.", e.g. Music/.cache/a.mp3), Android folders, and names containing ringtone,
     * recording or callrecord in any case. Accepted subdirectories are scanned recursively right
     * here, and accepted audio files join list as ListChoice entries; the return value only shapes
     * listFiles' array.
     */
    private boolean acceptFile(boolean selected, List list, File dir, String name) {
        String absolutePath = dir.getAbsolutePath() + "/" + name;
        String lowerCase = absolutePath.toLowerCase();
        if (dir.canRead() && !absolutePath.contains("/.") && !absolutePath.contains("/Android/") && !absolutePath.endsWith("/Android") && !lowerCase.contains("ringtone") && !lowerCase.contains("recording") && !lowerCase.contains("callrecord")) {
            // Entries below hidden or .nomedia folders are marked as selected
            boolean childSelected = selected || dir.isHidden() || isHiddenDirectory(dir);
            File child = new File(dir, name);
            if (child.isDirectory()) {
                scanDirectory(child, list, childSelected);
                // Undo this level's depth increment once the subdirectory is done, keeping
                // uiNotifyCount equal to the current depth.
                this.uiNotifyCount--;
            } else if (FileUtils.isAudioFile(name.toLowerCase())) {
                list.add(new ListChoice(childSelected, child.getPath()));
            }
            return true;
        }
        return false;
    }

    /**
     * First source of loadAll's zip: emits the stored songs so registerScannedFiles can skip paths
     * already known; nothing is emitted once the subscriber is disposed.
     */
    private static void loadSongTable(ObservableEmitter emitter) {
        List<Song> allSongInSongTable = AppComponent.getInstance().getDaoHelper().getAllSongInSongTable();
        if (emitter.isDisposed()) {
            return;
        }
        emitter.onNext(allSongInSongTable);
        emitter.onComplete();
    }

    /**
     * Second source of loadAll's zip: walks external storage, then the SD card path if there is
     * one, into one ListChoice list. Both counters are reset before each root so each root gets
     * progress posts for its own top two levels. Cancellation after the first root emits the
     * partial list and skips the card, and a scan exception also keeps what was gathered.
     */
    private void scanStorage(ObservableEmitter emitter) {
        List files = new ArrayList();
        try {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            String sdCardPath = FileUtils.getSdCardPath(this.context);
            this.uiNotifyCount = 0;
            this.scanYieldCount = 0;
            scanDirectory(externalStorageDirectory, files, false);
            if (isStopped()) {
                if (emitter.isDisposed()) {
                    return;
                }
                emitter.onNext(files);
                emitter.onComplete();
                return;
            }
            if (sdCardPath != null && !sdCardPath.isEmpty()) {
                this.uiNotifyCount = 0;
                this.scanYieldCount = 0;
                scanDirectory(new File(sdCardPath), files, false);
            }
        } catch (Exception ignored) {
        }
        if (emitter.isDisposed()) {
            return;
        }
        emitter.onNext(files);
        emitter.onComplete();
    }

    /**
     * songTableEmpty is read before queryMediaStore saves new rows, so it tells whether the table
     * was empty before this load; runSync uses it to skip reconciliation.
     */
    private void loadCachedSongs(ObservableEmitter emitter) {
        try {
            boolean songTableEmpty = AppComponent.getInstance().getDaoHelper().isSongTableEmpty();
            List songs = queryMediaStore(false);
            emitter.onNext(new LoadResult(songTableEmpty, songs));
        } catch (Exception e) {
            emitter.onError(e);
        }
        emitter.onComplete();
    }

    /**
     * A null or empty media-store result gives hasSongs=false; a cancelled load stops here without
     * calling any deliver method.
     */
    private void handleLoaded(LoadResult loadResult) {
        if (isStopped()) {
            return;
        }
        List list = loadResult.songs;
        boolean hasSongs = true;
        if (list == null || list.size() <= 0) {
            hasSongs = false;
        }
        runSync(loadResult.songTableEmpty, hasSongs, list);
    }

    /**
     * A failed load is treated as an empty table with no songs, so runSync delivers a disabled
     * state without reconciling.
     */
    private void handleLoadError(Throwable th) {
        if (isStopped()) {
            return;
        }
        runSync(true, false, new ArrayList());
    }

    /**
     * Job behind loadFolders: reads every media-store row, ignoring the incremental filter, then
     * deletes stored songs whose files no longer exist. The queried songs are what gets emitted,
     * also on cancellation, in which case the delete is skipped.
     */
    private void removeMissingSongs(ObservableEmitter emitter) {
        try {
            List songs = queryMediaStore(true);
            if (isStopped()) {
                emitter.onNext(songs);
                emitter.onComplete();
                return;
            }
            List<Song> allSongInSongTable = AppComponent.getInstance().getDaoHelper().getAllSongInSongTable();
            if (isStopped()) {
                emitter.onNext(songs);
                emitter.onComplete();
                return;
            }
            List<Song> missingSongs = new ArrayList<>();
            Iterator<Song> it = allSongInSongTable.iterator();
            int count = 0;
            while (it.hasNext()) {
                Song next = it.next();
                if (++count > 100) {
                    if (isStopped()) {
                        emitter.onNext(songs);
                        emitter.onComplete();
                        return;
                    }
                    count = 0;
                }
                if (!new File(next.getData()).exists()) {
                    missingSongs.add(next);
                }
            }
            if (isStopped()) {
                emitter.onNext(songs);
                emitter.onComplete();
                return;
            }
            if (missingSongs.size() > 0) {
                AppComponent.getInstance().getDaoHelper().deleteSongsJustInDBApp(missingSongs);
            }
            emitter.onNext(songs);
        } catch (Exception e) {
            emitter.onError(e);
        }
        emitter.onComplete();
    }

    private void handleFolders(List list) {
        deliverFolders(list);
    }

    private void handleFoldersError(Throwable th) {
        deliverFolders(new ArrayList());
    }

    /**
     * Zip combiner for loadAll: list holds the stored songs and choices the scanned files. New
     * selected files are read directly, filtered by length and size, given folders and negative
     * cursor ids, and saved as out-of-store songs, which are returned. Unknown unselected files go
     * to the media scanner, whose listener refreshes later. Cancellation returns an empty or
     * partial list early.
     */
    private List registerScannedFiles(List list, List choices) {
        List<Song> songs = new ArrayList<>();
        List selectedPaths = new ArrayList();
        List otherPaths = new ArrayList();
        if (isStopped()) {
            return songs;
        }
        // Selected paths are read directly, the others are passed to the media scanner
        for (Object item : choices) {
            ListChoice listChoice = (ListChoice) item;
            if (listChoice.selected) {
                selectedPaths.add(listChoice.label);
            } else {
                otherPaths.add(listChoice.label);
            }
        }
        boolean hasKnownSongs = list != null && list.size() > 0;
        List knownPaths = new ArrayList();
        if (hasKnownSongs) {
            for (int i = 0; i < list.size(); i++) {
                knownPaths.add(((Song) list.get(i)).getData());
            }
        }
        ArrayList<String> newPaths = new ArrayList<>();
        // With no stored songs every selected path counts as new; knownPaths is then empty too, so
        // all unselected paths go to the scanner.
        if (hasKnownSongs && selectedPaths.size() > 0) {
            for (int i = 0; i < selectedPaths.size(); i++) {
                if (!knownPaths.contains(selectedPaths.get(i))) {
                    newPaths.add((String) selectedPaths.get(i));
                }
            }
        } else {
            newPaths.addAll(selectedPaths);
        }
        List<Folder> folders = new ArrayList<>();
        for (String path : newPaths) {
            Song song = retrieveMetadataSong(path);
            if (song == null) {
                song = readTagSong(path);
            }
            // Keeps songs longer than 10 s (10000 ms); the placeholder 9999999 passes this test
            // and is screened by file size below.
            if (song != null && song != Song.EMPTY_SONG && song.getDuration() > 10000) {
                if (song.getDuration() == 9999999) {
                    File file = new File(path);
                    // Skips tiny files and small tone files of unknown length
                    if (file.length() < 512000 && song.getTitle() != null && song.getTitle().toLowerCase().contains("tone") || file.length() < 51200) {
                        continue;
                    }
                }
                song.setOutStore(true);
                songs.add(song);
                File parentFile = new File(path).getParentFile();
                // folders collects each folder found or created in this pass and is passed to
                // assignFolderIdByPath for later files; on a false return the folder is looked up
                // by path and saved only if absent. A missing parent leaves the song without a
                // folder id.
                if (parentFile.exists() && !MusicActions.assignFolderIdByPath(parentFile.getPath(), folders, song)) {
                    Folder folder = new Folder(parentFile.getName(), parentFile.getPath(), parentFile.lastModified());
                    folder.setOutStore(true);
                    Folder folderByPath = AppComponent.getInstance().getDaoHelper().getFolderByPath(folder.getPath());
                    if (folderByPath != null) {
                        song.setFolderId(folderByPath.getId());
                        folders.add(folderByPath);
                    } else {
                        AppComponent.getInstance().getDaoHelper().saveFolder(folder);
                        song.setFolderId(folder.getId());
                        folders.add(folder);
                    }
                }
            }
        }
        // Songs outside the media store get negative cursor ids
        int cursorId = -((int) AppComponent.getInstance().getDaoHelper().getMaxSongId() + 1);
        for (Song song : songs) {
            song.setCursorId(cursorId);
            cursorId--;
        }
        AppComponent.getInstance().getDaoHelper().saveSongsWithoutCheck(songs);
        if (isStopped()) {
            return songs;
        }
        // Unselected files already in the song table are not rescanned.
        ArrayList<String> pathsToScan = new ArrayList<>();
        for (int i = 0; i < otherPaths.size(); i++) {
            if (!knownPaths.contains(otherPaths.get(i))) {
                pathsToScan.add((String) otherPaths.get(i));
            }
        }
        if (pathsToScan.size() > 0) {
            int size = pathsToScan.size();
            String[] paths = new String[size];
            Object[] array = pathsToScan.toArray();
            String[] mimeTypes = new String[pathsToScan.size()];
            int length = array.length;
            int index = 0;
            for (int i = 0; i < length; i++) {
                paths[index] = (String) array[i];
                mimeTypes[index] = "audio/*";
                index++;
            }
            // Only the final path goes to the listener, which compares each completion against it
            // before refreshing.
            String lastPath = paths[size - 1];
            MediaScannerConnection.scanFile(this.context, paths, mimeTypes, new MediaScanListener(this, lastPath));
        }
        return songs;
    }

    private void handleSongs(List list) {
        deliverSongs(list);
    }

    /**
     * The try catches a throw from the fallback callback call inside deliverSongs.
     */
    private void handleSongError(Throwable th) {
        try {
            deliverSongs(new ArrayList());
        } catch (Exception ignored) {
        }
    }

    /**
     * Merges each genre's song-to-genre map into one, so a song listed under several genres keeps
     * whichever was merged last, then matches songs on cursor id. Does nothing when no genre names
     * are returned.
     */
    private void applyGenres(List list) {
        HashMap genreNames = GenreUtils.getGenreNames(this.context);
        if (genreNames.isEmpty()) {
            return;
        }
        HashMap genreBySong = new HashMap();
        for (Long genreId : (Set<Long>) genreNames.keySet()) {
            long id = genreId;
            genreBySong.putAll(GenreUtils.getSongIdsByGenre(this.context, id));
        }
        for (Song song : (List<Song>) list) {
            Long genreId = (Long) genreBySong.get(song.getCursorId());
            if (genreId != null) {
                song.setGenreId(genreId);
                song.setGenreName((String) genreNames.get(genreId));
            }
        }
    }

    /**
     * Reads one file the scanner reported but the media store did not return, trying the
     * retriever, then tags, then a bare Song named after the file with the placeholder duration.
     * It applies registerScannedFiles' length and size rules without the tone check, links or
     * creates the folder, takes the next negative cursor id and saves the song alone. Null means
     * missing, too short or too small.
     */
    private Song loadOutStoreSong(String str) {
        File file = new File(str);
        if (!file.exists()) {
            return null;
        }
        Song song = retrieveMetadataSong(str);
        if (song == null) {
            song = readTagSong(str);
            if (song == null) {
                String title = file.getName().substring(0, file.getName().lastIndexOf("."));
                song = new Song(-1, title, 0, 0, 9999999L, str, file.lastModified(), -1L, "<unknown>", -1, "<unknown>");
                song.setDateAdded(System.currentTimeMillis() / 1000);
            }
        }
        // e.g. a placeholder-length song from a 40 KiB (40960-byte) file is dropped, while one
        // from a 2 MB file is kept.
        if (song.getDuration() > 10000) {
            if (song.getDuration() == 9999999 && file.length() < 51200) {
                return null;
            }
            song.setOutStore(true);
            File parentFile = new File(str).getParentFile();
            Folder folderByPath = AppComponent.getInstance().getDaoHelper().getFolderByPath(parentFile.getPath());
            if (folderByPath != null) {
                song.setFolderId(folderByPath.getId());
            } else {
                Folder folder = new Folder(parentFile.getName(), parentFile.getPath(), parentFile.lastModified());
                folder.setOutStore(true);
                AppComponent.getInstance().getDaoHelper().saveFolder(folder);
                song.setFolderId(folder.getId());
            }
            song.setCursorId(-((int) AppComponent.getInstance().getDaoHelper().getMaxSongId() + 1));
            ArrayList<Song> songs = new ArrayList<>();
            songs.add(song);
            AppComponent.getInstance().getDaoHelper().saveSongsWithoutCheck(songs);
            return song;
        }
        return null;
    }

    /**
     * If the table was empty before the load there is nothing stored to reconcile, so the state
     * goes out at once with enabled = hasSongs; otherwise reconcileSongs runs on the computation
     * scheduler and its state returns on the main thread.
     */
    private void runSync(boolean songTableEmpty, boolean hasSongs, List list) {
        if (songTableEmpty) {
            deliverResult(new SelectionState(hasSongs, null, null));
        } else {
            Observable.<SelectionState>create(emitter -> reconcileSongs(list, emitter)).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(selectionState -> handleResult(hasSongs, selectionState), error -> handleResultError(hasSongs, error));
        }
    }

    /**
     * Looks up the media-store row still carrying the song's cursor id; if it exists and its file
     * is present, rewrites the song's path and file name, marks it excluded when its folder is in
     * the exclusion list, and links or creates its folder. Null means the row or file is gone,
     * which sends the song on to duration and date matching in reconcileSongs; the caller saves
     * the changes.
     */
    private Song linkSongToFolder(Song song) {
        Context context = this.context;
        if (context == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        List<Folder> foldersList = AppComponent.getInstance().getDaoHelper().getFoldersList();
        Cursor cursor = null;
        try {
            List excludedFolders;
            String data;
            try {
                cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data"}, "_id = " + song.cursorId, null, null);
                if (cursor == null) {
                    return null;
                }
                excludedFolders = FolderExclusion.getExcludedFolders(this.context);
                cursor.moveToFirst();
                if (cursor.isAfterLast()) {
                    return null;
                }
                File file;
                try {
                    cursor.getInt(0);
                    data = cursor.getString(1);
                    file = new File(data);
                    if (!file.exists()) {
                        return null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                try {
                    song.setData(data);
                    song.setNameFile(file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                    return song;
                }
            } catch (Exception e) {
                return null;
            }
            try {
                File parentFile = new File(data).getParentFile();
                if (excludedFolders.size() != 0 && excludedFolders.contains(parentFile.getPath())) {
                    song.setExclude(true);
                }
                if (!MusicActions.assignFolderIdByPath(parentFile.getPath(), foldersList, song)) {
                    Folder folder = new Folder(parentFile.getName(), parentFile.getPath(), parentFile.lastModified());
                    AppComponent.getInstance().getDaoHelper().saveFolder(folder);
                    song.setFolderId(folder.getId());
                    foldersList.add(folder);
                }
            } catch (Exception ignored) {
            }
            return song;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Reads audio rows from the media store into Songs, drops junk entries, assigns folders and
     * genres, saves them and returns them. fullScan forces every row; otherwise, with incremental
     * scanning on and a saved scan time, only rows added or modified after that time are read. The
     * scan time is saved only when songs were found, so an empty incremental pass keeps the old
     * mark.
     */
    private List queryMediaStore(boolean fullScan) {
        boolean incrementalScan = AppConfig.incrementalScan;
        Context context = this.context;
        if (context == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        List<Song> songs = new ArrayList<>();
        List<Folder> folders = new ArrayList<>();
        Cursor cursor = null;
        try {
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {"_id", "title", "track", "year", "duration", "_data", "date_modified", "album_id", "album", "artist_id", "artist", "date_added"};
            String selection;
            String[] selectionArgs;
            long scanLastTime;
            // Incremental scans only query entries added or changed since the last scan
            if (incrementalScan && !fullScan && (scanLastTime = AppComponent.getInstance().getDaoHelper().getScanLastTime()) > 0L) {
                selectionArgs = new String[]{String.valueOf(scanLastTime), String.valueOf(scanLastTime)};
                selection = "date_added > ? OR date_modified > ?";
            } else {
                selection = null;
                selectionArgs = null;
            }
            cursor = contentResolver.query(uri, projection, selection, selectionArgs, null);
            // In seconds, matching the media store's date_added and date_modified used in the
            // selection above.
            long scanTime = System.currentTimeMillis() / 1000L;
            if (cursor != null) {
                List excludedFolders = FolderExclusion.getExcludedFolders(this.context);
                cursor.moveToFirst();
                int count = 0;
                while (!cursor.isAfterLast()) {
                    // Cancellation returns the rows read so far without saving songs, genres or
                    // the scan time.
                    if (++count > 100) {
                        if (isStopped()) {
                            return songs;
                        }
                        count = 0;
                    }
                    try {
                        int id = cursor.getInt(0);
                        String title = cursor.getString(1);
                        int track = cursor.getInt(2);
                        int year = cursor.getInt(3);
                        long duration = cursor.getLong(4);
                        String data = cursor.getString(5);
                        long dateModified = cursor.getLong(6);
                        long albumId = cursor.getLong(7);
                        String album = cursor.getString(8);
                        int artistId = cursor.getInt(9);
                        String artist = cursor.getString(10);
                        long dateAdded = cursor.getLong(11);
                        // A path the media store now lists no longer needs direct reading.
                        if (this.pendingAudioPaths.size() > 0) {
                            this.pendingAudioPaths.remove(data);
                        }
                        File file = new File(data);
                        if (title == null || title.isEmpty()) {
                            try {
                                if (file.exists()) {
                                    title = file.getName();
                                }
                            } catch (Exception ignored) {
                            }
                        }
                        // Zero or negative durations take the placeholder so the size checks below
                        // apply.
                        if (duration <= 0L) {
                            duration = 9999999L;
                        }
                        Song song = new Song(id, title, track, year, duration, data, dateModified, albumId, album == null ? "<unknown>" : album, artistId, artist == null ? "<unknown>" : artist);
                        song.setDateAdded(dateAdded);
                        song.setNameFile(file.getName());
                        boolean skip;
                        // Rows with a real duration and a title are kept; the others need an
                        // existing file of at least 50 KiB (51200 bytes), and under 500 KiB
                        // (512000 bytes) a title containing "tone" rejects them.
                        if (duration != 9999999L && title != null && !title.isEmpty()) {
                            skip = false;
                        } else {
                            skip = !(file.exists() && file.length() >= 51200L);
                            if (!skip && file.length() < 512000L && song.getTitle() != null && song.getTitle().toLowerCase().contains("tone")) {
                                skip = true;
                            }
                        }
                        if (!skip) {
                            try {
                                File parentFile = new File(data).getParentFile();
                                if (excludedFolders.size() != 0 && excludedFolders.contains(parentFile.getPath())) {
                                    song.setExclude(true);
                                }
                                // folders starts empty on each call and holds the folders saved in
                                // this pass; a false return saves a new Folder for the parent.
                                if (!MusicActions.assignFolderIdByPath(parentFile.getPath(), folders, song)) {
                                    String name = parentFile.getName();
                                    String path = parentFile.getPath();
                                    long lastModified = parentFile.lastModified();
                                    Folder folder = new Folder(name, path, lastModified);
                                    AppComponent.getInstance().getDaoHelper().saveFolder(folder);
                                    song.setFolderId(folder.getId());
                                    folders.add(folder);
                                }
                            } catch (Exception ignored) {
                            }
                            if (song.duration >= 0L) {
                                songs.add(song);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cursor.moveToNext();
                }
            }
            if (songs.size() >= 1) {
                if (isStopped()) {
                    return songs;
                }
                applyGenres(songs);
                MusicActions.updateTitleNumbers(songs);
                if (isStopped()) {
                    return songs;
                }
                // Reached only after both cancellation checks pass, so a cancelled pass saves no
                // songs.
                AppComponent.getInstance().getDaoHelper().saveSongs(songs);
                if (incrementalScan) {
                    AppComponent.getInstance().getDaoHelper().saveScanLastTime(scanTime);
                }
            }
            // Files reported by the media scanner but missing from the query are read directly
            if (this.pendingAudioPaths.size() > 0) {
                for (Object pendingPath : this.pendingAudioPaths) {
                    String path = (String) pendingPath;
                    try {
                        Song song = loadOutStoreSong(path);
                        if (song != null) {
                            songs.add(song);
                        }
                    } catch (Exception ignored) {
                    }
                }
                this.pendingAudioPaths.clear();
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Skipped by any early return above; it applies a pending title-number update to the whole
        // table once and clears the flag. It sits outside the try, so its exceptions reach the
        // callers, which both catch them and emit onError.
        if (SettingsPrefs.isUpdateTitleNumber(this.context)) {
            GreenDAOHelper daoHelper = AppComponent.getInstance().getDaoHelper();
            List<Song> allSongInSongTable = daoHelper.getAllSongInSongTable();
            MusicActions.updateTitleNumbers(allSongInSongTable);
            daoHelper.updateSongs(allSongInSongTable);
            SettingsPrefs.setUpdateTitleNumber(this.context, false);
        }
        return songs;
    }

    /**
     * Not scheduled itself; loadAll's subscribeOn puts both zip sources on the computation
     * scheduler.
     */
    private Observable createSongLoader() {
        return Observable.create(emitter -> loadSongTable(emitter));
    }

    private Observable createStorageLoader() {
        return Observable.create(emitter -> scanStorage(emitter));
    }

    /**
     * A directory counts as hidden when its name starts with a dot or it holds a .nomedia file,
     * and any error counts as not hidden; acceptFile uses this to mark files as selected for
     * direct reading.
     */
    public boolean isHiddenDirectory(File file) {
        try {
            if (file.getName().startsWith(".")) {
                return true;
            }
            return new File(file, ".nomedia").exists();
        } catch (Exception ignored) {
            return false;
        }
    }

    public boolean isLoading() {
        return this.loading;
    }

    /**
     * Starts the main load: loadCachedSongs on the computation scheduler, then handleLoaded and
     * runSync on the main thread, possibly reconcileSongs, ending in deliverResult.
     * notifyStart=false skips onStart, as the refresh from MediaScanListener does.
     */
    public void refresh(boolean notifyStart) {
        this.loading = true;
        Callback callback = this.callback;
        if (callback != null && notifyStart) {
            callback.onStart();
        }
        Observable.<LoadResult>create(emitter -> loadCachedSongs(emitter)).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(loadResult -> handleLoaded(loadResult), error -> handleLoadError(error));
    }

    /**
     * Clears loading before the cancellation check so a cancelled job still ends the loading
     * state; if onResult throws, a disabled empty state is sent once more and a second failure is
     * ignored.
     */
    protected void deliverResult(SelectionState selectionState) {
        this.loading = false;
        if (isStopped()) {
            return;
        }
        try {
            Callback callback = this.callback;
            if (callback != null) {
                callback.onResult(selectionState);
            }
        } catch (Exception e) {
            try {
                Callback callback = this.callback;
                if (callback != null) {
                    callback.onResult(new SelectionState(false, null, null));
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Same pattern as deliverResult with an empty list as the fallback, except that a throw from
     * the fallback call is not caught in this method.
     */
    protected void deliverSongs(List list) {
        this.loading = false;
        if (isStopped()) {
            return;
        }
        try {
            Callback callback = this.callback;
            if (callback != null) {
                callback.onSongs(list);
            }
        } catch (Exception e) {
            Callback callback = this.callback;
            if (callback != null) {
                callback.onSongs(new ArrayList());
            }
        }
    }

    /**
     * Same pattern for loadFolders' result, which is the song list from removeMissingSongs, with
     * an empty list as the fallback.
     */
    protected void deliverFolders(List list) {
        this.loading = false;
        if (isStopped()) {
            return;
        }
        try {
            Callback callback = this.callback;
            if (callback != null) {
                callback.onFolders(list);
            }
        } catch (Exception e) {
            Callback callback = this.callback;
            if (callback != null) {
                callback.onFolders(new ArrayList());
            }
        }
    }

    /**
     * Unlike refresh it never sets loading, and onStart is sent whenever a callback exists; the
     * result reaches onFolders on the main thread.
     */
    public void loadFolders() {
        Callback callback = this.callback;
        if (callback != null) {
            callback.onStart();
        }
        Observable.<List>create(emitter -> removeMissingSongs(emitter)).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(songs -> handleFolders(songs), error -> handleFoldersError(error));
    }

    /**
     * registerScannedFiles runs once both sources have emitted, on the computation scheduler, and
     * the out-of-store songs it saved reach onSongs on the main thread; an error from either
     * source or the combiner ends in an empty onSongs.
     */
    public void loadAll() {
        Callback callback = this.callback;
        if (callback != null) {
            callback.onStart();
        }
        Observable.zip(createSongLoader(), createStorageLoader(), (songs, files) -> registerScannedFiles((List) songs, (List) files)).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(songs -> handleSongs((List) songs), error -> handleSongError((Throwable) error));
    }

    /**
     * Recursive walk that shares the two counters with acceptFile: it posts the folder to the UI
     * for depths 1 and 2, polls cancellation every sixth directory, and lists the directory
     * through a filter that does the real work. An exception from listFiles ends that directory's
     * listing and is ignored.
     */
    public void scanDirectory(File file, List list, boolean selected) {
        int notifyCount = this.uiNotifyCount + 1;
        this.uiNotifyCount = notifyCount;
        // e.g. scanning /storage/emulated/0 posts it (depth 1) and each direct subfolder (depth
        // 2), but nothing deeper.
        if (notifyCount < 3 && (this.context instanceof Activity)) {
            ((Activity) this.context).runOnUiThread(() -> notifyScanningFolder(file));
        }
        int yieldCount = this.scanYieldCount + 1;
        this.scanYieldCount = yieldCount;
        if (yieldCount > 5) {
            if (isStopped()) {
                return;
            } else {
                this.scanYieldCount = 0;
            }
        }
        // The filter does the work; the returned array is not used
        FilenameFilter filter = (dir, name) -> acceptFile(selected, list, dir, name);
        try {
            file.listFiles(filter);
        } catch (Exception ignored) {
        }
    }

    /**
     * onFolderScanned is posted on the UI thread during a scan; onResult, onSongs and onFolders
     * arrive on the main thread and are skipped once isCancelled returns true.
     */
    public interface Callback {
        boolean isCancelled();

        void onFolderScanned(String str);

        void onFolders(List list);

        void onResult(SelectionState selectionState);

        void onSongs(List list);

        void onStart();
    }
}
