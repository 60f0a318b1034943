/*
 * Carries out context-menu actions such as play, queue, shuffle, favorite, exclude, share, add to
 * playlist, rename and delete on albums, artists, folders, genres and playlists. onItemAction is
 * the entry point. Delete and rename open dialogs. Queue and play actions on albums, artists,
 * folders and genres go to a sort confirmation dialog when the context is a BaseActivity. Every
 * other action resolves the item's songs and passes them to handleSongsAction. Song loading,
 * renames, favorites and playlist deletion run on the computation scheduler and report back on the
 * main thread, mostly as toasts; the progress dialog field is shared by showLoadingDialog and
 * dismissProgress.
 */
package popup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.player.MusicPlayer;

import app.popup.BackgroundTask;
import app.popup.MenuAction;
import app.popup.SongSortDialogFragment;
import app.popup.SongWriteHandler;

import app.media.MusicActions;

import app.model.FileUtils;
import app.model.GenreUtils;
import app.model.LabeledFlag;

import app.analytics.AppPreferences;

import io.reactivex.rxjava3.core.Emitter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;

import androidx.core.content.ContextCompat;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import com.media.music.R;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Album;
import com.media.music.data.models.Artist;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Genre;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.playlist.addsong.song.SongToPlaylistActivity;
import com.utility.UtilsLib;

import com.media.music.core.AppComponent;
import app.settings.SettingsPrefs;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlaybackController {
    private final SongWriteHandler helper;
    private final Context context;
    /**
     * Progress dialog shown while a rename runs in the background. It is null whenever no progress
     * dialog is showing.
     */
    MaterialDialog dialog;

    /**
     * The context is used for dialogs, toasts, preferences and starting activities. The sort
     * dialog and pending-permission paths only run when it is a BaseActivity.
     */
    public PlaybackController(Context context) {
        this.context = context;
        helper = new SongWriteHandler(context);
    }

    /**
     * Writes the songs into the favorites playlist on the computation thread and shows the success
     * toast on the main thread. Load or save errors end silently in ignoreDeleteError.
     */
    private void addListToFavorites(List<Song> songList) {
        Observable.create(emitter -> addSongsToFavorites(songList, emitter))
                .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> showAddToPlaylistResult((Boolean) result),
                        PlaybackController::ignoreDeleteError);
    }

    /**
     * Clearing the field after dismissing lets showLoadingDialog build a fresh dialog next time
     * instead of returning early on a stale reference.
     */
    private void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Loads the album's songs in album track order, ascending, regardless of the user's sort
     * preference. A null query result is sent as an empty list so subscribers always receive a
     * list. After onError, the onComplete call that follows is dropped by the Rx emitter.
     */
    private static void loadAlbumSongs(Album album, Emitter emitter) {
        try {
            List<Song> list = AppComponent.getInstance().getDaoHelper().getSongListInAlbum(album.getAlbumName(), SongSort.ORDER_IN_ALBUM,
                    true);
            emitter.onNext(list == null ? new ArrayList<>() : list);
        } catch (Exception e) {
            emitter.onError(e);
        }
        emitter.onComplete();
    }

    /**
     * Album songs carry no playlist name, so an empty string is passed to handleSongsAction.
     */
    private void handleAlbumSongs(MenuAction action, List<Song> list) {
        if (list != null) {
            handleSongsAction(list, action, "");
        }
    }

    /**
     * Load failures are swallowed, so the menu action simply has no effect.
     */
    private static void ignoreAlbumLoadError(Throwable throwable) {
    }

    /**
     * Unlike the album query, this one follows the user's general song sort field and direction
     * from SettingsPrefs.
     */
    private void loadArtistSongs(Artist artist, Emitter emitter) {
        try {
            List<Song> list = AppComponent.getInstance().getDaoHelper().getSongListOfArtist(artist.getArtistName(),
                    SettingsPrefs.getSongSortBy(context), SettingsPrefs.isSongSortAscending(context));
            emitter.onNext(list == null ? new ArrayList<>() : list);
        } catch (Exception e) {
            emitter.onError(e);
        }
        emitter.onComplete();
    }

    private void handleArtistSongs(MenuAction action, List<Song> list) {
        if (list != null) {
            handleSongsAction(list, action, "");
        }
    }

    private static void ignoreArtistLoadError(Throwable throwable) {
    }

    /**
     * Genre lists use their own sort preferences, separate from the general song sort used for
     * artists, folders and playlists.
     */
    private void loadGenreSongs(Genre genre, Emitter emitter) {
        try {
            List<Song> list = AppComponent.getInstance().getDaoHelper().getSongListOfGenre(genre.getGenreName(),
                    SettingsPrefs.getSongSortGenreDetailsBy(context), SettingsPrefs.isSongSortGenreDetailsAscending(context));
            emitter.onNext(list == null ? new ArrayList<>() : list);
        } catch (Exception e) {
            emitter.onError(e);
        }
        emitter.onComplete();
    }

    private void handleGenreSongs(MenuAction action, List<Song> list) {
        if (list != null) {
            handleSongsAction(list, action, "");
        }
    }

    private static void ignoreGenreLoadError(Throwable throwable) {
    }

    /**
     * Ensures the favorites playlist exists, creating it on first use and re-reading it to get its
     * id. It then builds one join row per song not already in that playlist, so repeated
     * favoriting adds no duplicates. For example, with songs 1, 2 and 3 where 2 is already a
     * favorite, joins are saved for 1 and 3 only. A null or empty list still creates the playlist,
     * then emits true and returns early.
     */
    private static void addSongsToFavorites(List<Song> songList, Emitter emitter) {
        try {
            Playlist favoritesPlaylist = AppComponent.getInstance().getDaoHelper().getFavoritesPlaylist();
            if (favoritesPlaylist == null) {
                AppComponent.getInstance().getDaoHelper().saveFavoritesPlaylist();
                favoritesPlaylist = AppComponent.getInstance().getDaoHelper().getFavoritesPlaylist();
            }
            List<JoinSongWithPlayList> joinsToPut = new ArrayList<>();
            if (songList == null || songList.isEmpty()) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            for (Song song : songList) {
                if (!AppComponent.getInstance().getDaoHelper().isExistSongInPlayList(song.getId(), favoritesPlaylist.getId())) {
                    JoinSongWithPlayList joinToPut = new JoinSongWithPlayList();
                    joinToPut.setPlaylistId(favoritesPlaylist.getId());
                    joinToPut.setSongId(song.getId());
                    joinsToPut.add(joinToPut);
                }
            }
            // The save still runs when every song was already present and joinsToPut is empty.
            AppComponent.getInstance().getDaoHelper().saveJoinsForOnePlaylist(joinsToPut, true, favoritesPlaylist.getId());
            emitter.onNext(true);
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onError(e);
        }
        emitter.onComplete();
    }

    /**
     * Background work may finish after the screen is gone, so the toast is only shown while the
     * context is still valid.
     */
    private void showAddToPlaylistResult(Boolean isDeleted) {
        if (MusicActions.isContextValid(context)) {
            MusicActions.showToast(context, R.string.songs_added_ok,
                    "add_spl_ok");
        }
    }

    private static void ignoreDeleteError(Throwable thr) {
    }

    /**
     * Removes the playlist row first and deletes its on-disk playlist file only when that
     * succeeds. The file path is built from the id as a string, so playlist 7 maps to the path
     * MusicActions derives from "7".
     */
    private static Boolean deletePlaylist(Playlist playlist) {
        boolean played = AppComponent.getInstance().getDaoHelper().deletePlayList(playlist);
        if (played) {
            MusicActions.deleteFile(MusicActions.getPlaylistFilePath("" + playlist.getId()));
        }
        return played;
    }

    /**
     * A false result from deletePlaylist and a thrown error both end in the same failure toast.
     */
    private void showDeleteResult(Boolean isDeleted) {
        if (isDeleted) {
            MusicActions.showToast(context, R.string.playlist_deleted,
                    "del_plok");
        } else {
            MusicActions.showToast(context, R.string.playlist_delete_failed,
                    "del_plnot");
        }
    }

    private void showDeleteError(Throwable thr) {
        MusicActions.showToast(context, R.string.playlist_delete_failed,
                "del_plnot");
    }

    /**
     * Runs on the dialog's positive button. The deletion goes to the computation thread and the
     * result toast comes back on the main thread.
     */
    private void confirmDeletePlaylist(Object object, MaterialDialog dialog1, DialogAction which) {
        Playlist playlist = (Playlist) object;
        Single.fromCallable(() -> deletePlaylist(playlist))
                .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> showDeleteResult(result),
                        throwable -> showDeleteError(throwable));
    }

    /**
     * Returns before touching the progress dialog when the context is no longer valid. Otherwise
     * it closes the progress dialog and picks a toast by item type. A failed folder rename alone
     * gets a message dialog about external storage access instead of a toast.
     */
    private void showRenameResult(Object object, Boolean isRenamed) {
        if (!MusicActions.isContextValid(context)) return;

        dismissProgress();
        if (isRenamed) {
            if (object instanceof Album) {
                MusicActions.showToast(context, R.string.rename_album_ok,
                        "rename_abok");
            } else if (object instanceof Artist) {
                MusicActions.showToast(context, R.string.rename_artist_ok,
                        "rename_arok");
            } else if (object instanceof Playlist) {
                MusicActions.showToast(context, R.string.rename_playlist_ok,
                        "rename_plok");
            } else if (object instanceof Folder) {
                MusicActions.showToast(context, R.string.rename_folder_ok,
                        "rename_fdok");
            } else if (object instanceof Genre) {
                MusicActions.showToast(context, R.string.rename_genre_ok,
                        "rename_geok");
            }
        } else {
            if (object instanceof Album) {
                MusicActions.showToast(context, R.string.rename_album_failed,
                        "rename_abnot");
            } else if (object instanceof Artist) {
                MusicActions.showToast(context, R.string.rename_artist_failed,
                        "rename_arnot");
            } else if (object instanceof Playlist) {
                MusicActions.showToast(context, R.string.rename_playlist_failed,
                        "rename_plnot");
            } else if (object instanceof Folder) {
                MusicActions.showMessageDialog(context,
                        context.getString(R.string.rename_failed_title),
                        context.getString(R.string.external_storage_access_message));
            } else if (object instanceof Genre) {
                MusicActions.showToast(context, R.string.rename_genre_failed,
                        "rename_genot");
            }
        }
    }

    /**
     * Renames by item type and emits one Boolean. Album and artist names are read before renaming
     * so a saved custom cover path can be moved from the old name key to the new one after
     * success. Unrecognised types count as renamed. Any exception thrown here reaches the
     * subscriber's error handler in applyRename, which reports failure.
     */
    private void renameItem(Object object, String newName, Emitter emitter) {
        boolean isRenamed;
        if (object instanceof Album) {
            Album album = (Album) object;
            String oldAlbumName = album.getAlbumName();
            isRenamed = renameAlbum(album, newName);
            if (isRenamed) {
                // Cover paths are stored under the album name. Without re-keying, the custom cover
                // would stay attached to the old name.
                String albumArtUri = SettingsPrefs.getAlbumCoverPath(context, oldAlbumName);
                if (albumArtUri != null) {
                    SettingsPrefs.removeAlbumCoverPath(context, oldAlbumName);
                    SettingsPrefs.saveAlbumCoverPath(context, newName, albumArtUri);
                }
            }
        } else if (object instanceof Artist) {
            Artist artist = (Artist) object;
            String oldArtistName = artist.getArtistName();
            isRenamed = renameArtist(artist, newName);
            if (isRenamed) {
                String artistArtUri = SettingsPrefs.getArtistCoverPath(context, oldArtistName);
                if (artistArtUri != null) {
                    SettingsPrefs.removeArtistCoverPath(context, oldArtistName);
                    SettingsPrefs.saveArtistCoverPath(context, newName, artistArtUri);
                }
            }
        } else if (object instanceof Playlist) {
            Playlist playlist = (Playlist) object;
            playlist.setPlaylistName(newName);
            isRenamed = AppComponent.getInstance().getDaoHelper().updatePlayList(playlist);
        } else if (object instanceof Folder) {
            isRenamed = renameFolder((Folder) object, newName);
        } else if (object instanceof Genre) {
            isRenamed = renameGenre((Genre) object, newName);
        } else {
            isRenamed = true;
        }
        emitter.onNext(isRenamed);
        emitter.onComplete();
    }

    /**
     * Rewrites the album name on every song in the album, both in the file tag through GenreUtils
     * and in the database in one batch update. It returns true whether or not any songs were
     * found; failures surface only as exceptions.
     */
    private boolean renameAlbum(Album album, String name) {
        if (album != null) {
            List<Song> list = AppComponent.getInstance().getDaoHelper().getSongListInAlbum(album.getAlbumName(), SongSort.NAME,
                    true);
            if (list != null && !list.isEmpty()) {
                List<Song> listForUpdate = new ArrayList<>();
                for (Song song : list) {
                    song.setAlbumName(name);
                    GenreUtils.updateAlbumTag(context, song);
                    listForUpdate.add(song);
                }
                AppComponent.getInstance().getDaoHelper().updateSongs(listForUpdate);
            }
        }
        return true;
    }

    /**
     * Same pattern as renameAlbum, applied to artist names and artist tags.
     */
    private boolean renameArtist(Artist artist, String name) {
        if (artist != null) {
            List<Song> list = AppComponent.getInstance().getDaoHelper().getSongListOfArtist(artist.getArtistName(), SongSort.NAME,
                    true);
            if (list != null && !list.isEmpty()) {
                List<Song> listForUpdate = new ArrayList<>();
                for (Song song : list) {
                    song.setArtistName(name);
                    GenreUtils.updateArtistTag(context, song);
                    listForUpdate.add(song);
                }
                AppComponent.getInstance().getDaoHelper().updateSongs(listForUpdate);
            }
        }
        return true;
    }

    /**
     * Builds the new path by keeping everything up to the last slash. For example,
     * "/storage/music/Old" renamed to "New" becomes "/storage/music/New". A path with no slash
     * gives lastIndexOf -1 + 1 = 0, so the new path is just the name. Only when the file-system
     * rename reports success are the folder, its songs' data paths, the database and the player
     * queue updated. The returned flag is the file-system result; a null folder gives false.
     */
    private boolean renameFolder(Folder folder, String name) {
        if (folder != null) {
            String folderPath = folder.getPath().substring(0, folder.getPath().lastIndexOf("/") + 1);
            String path = folderPath + name;
            LabeledFlag fl = FileUtils.renameFolder(context, name, folder.getPath());
            if (fl.isFlag()) {
                folder.setName(name);
                folder.setPath(path);
                List<Song> list = folder.getSongList();
                if (list != null) {
                    if (!list.isEmpty()) {
                        for (Song song : list) {
                            // Each song's file keeps its own name under the renamed directory, so
                            // queued songs must be refreshed too, or the player would hold paths
                            // that no longer exist.
                            song.setData(path + File.separator + song.getNameFile());
                            GenreUtils.updateSongPath(context, song);
                        }
                        AppComponent.getInstance().getDaoHelper().updateFolder(folder);
                        AppComponent.getInstance().getDaoHelper().updateSongs(list);
                        MusicPlayer.updateSongsInQueue(list);
                    }
                }
            }
            return fl.isFlag();
        }
        return false;
    }

    /**
     * Only the genre name in the database rows changes here; unlike albums and artists, no file
     * tags are rewritten. It returns true whether or not songs were found.
     */
    private boolean renameGenre(Genre genre, String name) {
        if (genre != null) {
            List<Song> list = AppComponent.getInstance().getDaoHelper().getSongListOfGenre(genre.getGenreName(), SongSort.NAME,
                    true);
            if (list != null && !list.isEmpty()) {
                for (Song song : list) {
                    song.setGenreName(name);
                }
                AppComponent.getInstance().getDaoHelper().updateSongs(list);
            }
        }
        return true;
    }

    /**
     * For albums, artists, folders and genres, builds a message like "Blue: <songs count label>
     * 12" and hands the song list to MusicActions.confirmRemoveSongsDialog. When the query returns
     * null, the count is omitted and null is passed on. Playlists get their own dialog using the
     * stored track count, and its positive button runs confirmDeletePlaylist. Null and other types
     * do nothing.
     */
    private void confirmDeleteItem(Object object) {
        if (object == null) return;

        GreenDAOHelper dbh = AppComponent.getInstance().getDaoHelper();
        if (object instanceof Album) {
            String title = context.getString(R.string.delete_album_title);
            Album album = (Album) object;
            String message = album.getAlbumName() + ": ";
            List<Song> songList = dbh.getSongListInAlbum(album.getAlbumName(), SongSort.NAME, true);
            if (songList != null) {
                message += context.getString(R.string.msg_songs_count) + " " + songList.size() + "\n";
            }
            MusicActions.confirmRemoveSongsDialog(context, songList, title, message);
        } else if (object instanceof Artist) {
            String title = context.getString(R.string.delete_artist_title);
            Artist artist = (Artist) object;
            String message = artist.getArtistName() + ": ";
            List<Song> songList = dbh.getSongListOfArtist(artist.getArtistName(), SongSort.NAME, true);
            if (songList != null) {
                message += context.getString(R.string.msg_songs_count) + " " + songList.size() + "\n";
            }
            MusicActions.confirmRemoveSongsDialog(context, songList, title, message);
        } else if (object instanceof Folder) {
            String title = context.getString(R.string.delete_folder_title);
            Folder folder = (Folder) object;
            // Folders show both name and full path, since folder names alone can repeat across
            // locations.
            String message = folder.getName() + ": " + folder.getPath() + " ";
            // Folders are queried by id rather than by name, unlike the other types.
            List<Song> songList = dbh.getSongListInFolder(folder.getId(), SongSort.NAME, true);
            if (songList != null) {
                message += context.getString(R.string.msg_songs_count) + " " + songList.size() + "\n";
            }
            MusicActions.confirmRemoveSongsDialog(context, songList, title, message);
        } else if (object instanceof Genre) {
            String title = context.getString(R.string.delete_genre_title);
            Genre genre = (Genre) object;
            String message = genre.getGenreName() + ": ";
            List<Song> songList = dbh.getSongListOfGenre(genre.getGenreName(), SongSort.NAME, true);
            if (songList != null) {
                message += context.getString(R.string.msg_songs_count) + " " + songList.size() + "\n";
            }
            MusicActions.confirmRemoveSongsDialog(context, songList, title, message);
        } else if (object instanceof Playlist) {
            String title = context.getString(R.string.delete_playlist_title);
            String message;
            Playlist playlist = (Playlist) object;
            message = playlist.getPlaylistName() + "\n";
            // The count comes from the playlist's stored track count rather than a fresh query.
            message += context.getString(R.string.msg_songs_count) + " " + playlist.getNoOfTracks();
            MaterialDialog dialogPlaylist = new MaterialDialog.Builder(context)
                    .title(title)
                    .content(message)
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.positive_delete)
                    .onPositive((dialog1, which) -> confirmDeletePlaylist(object, dialog1, which))
                    .build();
            dialogPlaylist.show();
            // Styling is applied after show, once the dialog's views exist.
            MusicActions.styleDialog(context, dialogPlaylist);
        }
    }

    /**
     * Opens a non-cancelable text input prefilled with the current name. Unknown types get an
     * empty title and name. The input callback is empty because the text is read in the positive
     * handler. autoDismiss is off so an empty name can show a toast while the dialog stays open.
     */
    private void showRenameDialog(Object object) {
        String title;
        String oldName;
        if (object instanceof Album) {
            title = context.getString(R.string.msg_rename_album);
            oldName = ((Album) object).getAlbumName();
        } else if (object instanceof Artist) {
            title = context.getString(R.string.msg_rename_artist);
            oldName = ((Artist) object).getArtistName();
        } else if (object instanceof Playlist) {
            title = context.getString(R.string.rename_playlist);
            oldName = ((Playlist) object).getShowedPlaylistName();
        } else if (object instanceof Folder) {
            title = context.getString(R.string.msg_rename_folder);
            oldName = ((Folder) object).getName();
        } else if (object instanceof Genre) {
            title = context.getString(R.string.msg_rename_genre);
            oldName = ((Genre) object).getGenreName();
        } else {
            title = "";
            oldName = "";
        }
        String finalOldName = oldName;
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.msg_name_hint), oldName,
                        (dialog1, input) -> {

                        })
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
                        dialog.dismiss();
                    }
                })
                .autoDismiss(false)
                .positiveText(R.string.msg_ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The trimmed text is compared, so "Rock " is treated the same as "Rock".
                        // An unchanged name just closes the dialog without touching storage or the
                        // database.
                        String newName = dialog.getInputEditText().getText().toString().trim();
                        if (newName.isEmpty()) {
                            MusicActions.showToast(context, R.string.playlist_name_empty,
                                    "playlist_name_empty");
                        } else if (newName.equals(finalOldName)) {
                            dialog.dismiss();
                        } else {
                            // When the rename needs storage access permission, the object and new
                            // name are stored on the activity as a pending RENAME task and
                            // permission is requested, instead of renaming here. A context that is
                            // not a BaseActivity skips both, and the dialog still closes.
                            if (FileUtils.needsSafPermission(context, object)) {
                                if (context instanceof BaseActivity bs) {
                                    BackgroundTask task = new BackgroundTask(
                                            BackgroundTask.ActionType.RENAME,
                                            new Object[]{object, newName});
                                    bs.setPendingOperation(task);
                                    FileUtils.requestSafPermission(context);
                                }
                            } else {
                                applyRename(object, newName);
                            }
                            UtilsLib.hideKeyboard(context, dialog.getInputEditText());
                            dialog.dismiss();
                        }
                    }
                }).build();
        dialog.show();
        MusicActions.styleDialog(context, dialog);
    }

    /**
     * Does nothing if a progress dialog is already showing, so repeated calls never stack dialogs.
     * The indeterminate spinner is tinted with the theme's accent color attribute.
     */
    private void showLoadingDialog() {
        if (dialog != null && dialog.isShowing()) return;
        dialog = new MaterialDialog.Builder(context).content(R.string.msg_please_wait)
                .widgetColor(ContextCompat.getColor(context, MusicActions.getResIdFromAttr(context,
                        com.media.music.R.attr.home_accent_color))).progress(true, 100)
                .build();
        dialog.show();
    }

    /**
     * Add-to-playlist opens the song picker keyed by album name. Every other action loads the
     * album's songs off the main thread and applies the action to them on the main thread.
     */
    private void handleAlbumAction(Album object, MenuAction action) {
        if (action == MenuAction.ADD_TO_PLAY_LIST) {
            Intent intent = new Intent(context, SongToPlaylistActivity.class);
            intent.putExtra("ALBUM_NAME", object.getAlbumName());
            context.startActivity(intent);
        } else {
            Observable.create(emitter -> loadAlbumSongs(object, emitter))
                    .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> handleAlbumSongs(action, (List<Song>) list),
                            PlaybackController::ignoreAlbumLoadError);
        }
    }

    /**
     * Same flow as albums, keyed by artist name and using the user's song sort.
     */
    private void handleArtistAction(Artist object, MenuAction action) {
        if (action == MenuAction.ADD_TO_PLAY_LIST) {
            Intent intent = new Intent(context, SongToPlaylistActivity.class);
            intent.putExtra("ARTIST_NAME", object.getArtistName());
            context.startActivity(intent);
        } else {
            Observable.create(emitter -> loadArtistSongs(object, emitter))
                    .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> handleArtistSongs(action, (List<Song>) list),
                            PlaybackController::ignoreArtistLoadError);
        }
    }

    /**
     * Unlike the other types, this runs synchronously on the calling thread. The folder's cached
     * song list is only checked for null; when present, the songs are queried again by folder id
     * in the user's sort order. When it is null, nothing happens.
     */
    private void handleFolderAction(Folder folder, MenuAction action) {
        if (action == MenuAction.ADD_TO_PLAY_LIST) {
            Intent intent = new Intent(context, SongToPlaylistActivity.class);
            intent.putExtra("FOLDER_ID", folder.getId());
            context.startActivity(intent);
        } else {
            List<Song> songList = folder.getSongList();
            if (songList != null) {
                songList = AppComponent.getInstance().getDaoHelper().getSongListInFolder(folder.getId(),
                        SettingsPrefs.getSongSortBy(context),
                        SettingsPrefs.isSongSortAscending(context));
                handleSongsAction(songList, action, "");
            }
        }
    }

    /**
     * Same flow as albums, keyed by genre name and using the genre sort preferences.
     */
    private void handleGenreAction(Genre object, MenuAction action) {
        if (action == MenuAction.ADD_TO_PLAY_LIST) {
            Intent intent = new Intent(context, SongToPlaylistActivity.class);
            intent.putExtra("GENRE_NAME", object.getGenreName());
            context.startActivity(intent);
        } else {
            Observable.create(emitter -> loadGenreSongs(object, emitter))
                    .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> handleGenreSongs(action, (List<Song>) list),
                            PlaybackController::ignoreGenreLoadError);
        }
    }

    /**
     * Add-to-playlist opens the picker with the playlist id. Otherwise the cached songs are reset,
     * and the id picks the source: -1 is history in user sort, -2 is most played, and -3 is last
     * added since a cutoff time from AppPreferences. Any other id queries the playlist's songs in
     * user sort, but only when getSongList returns non-null. The shown playlist name is passed on,
     * unlike the other item types.
     */
    private void handlePlaylistAction(Playlist playlist, MenuAction action) {
        if (action == MenuAction.ADD_TO_PLAY_LIST) {
            Intent intent = new Intent(context, SongToPlaylistActivity.class);
            intent.putExtra("PLAYLIST_ID", playlist.getId());
            context.startActivity(intent);
        } else {
            playlist.resetSongList();
            List<Song> songList;
            if (playlist.getId() == -1) {
                songList = AppComponent.getInstance().getDaoHelper().getSongListInHistory(SettingsPrefs.getSongSortBy(context),
                        SettingsPrefs.isSongSortAscending(context));
            } else if (playlist.getId() == -2) {
                songList = AppComponent.getInstance().getDaoHelper().getSongListMostPlayed();
            } else if (playlist.getId() == -3) {
                long cutoff = AppPreferences.getInstance(context).getLastAddedCutoffMillis();
                songList = AppComponent.getInstance().getDaoHelper().getLastAddedSongList(cutoff);
            } else {
                songList = playlist.getSongList();
                if (songList != null) {
                    songList = AppComponent.getInstance().getDaoHelper().getSongListOfPlaylistRaw(playlist.getId(),
                            SettingsPrefs.getSongSortBy(context),
                            SettingsPrefs.isSongSortAscending(context));
                }
            }
            handleSongsAction(songList, action, playlist.getShowedPlaylistName());
        }
    }

    /**
     * Applies one action to an already resolved list. PLAY on an empty list shows a toast and
     * stops; otherwise playback starts at index 0. For PLAY the list must be non-null, since
     * isEmpty is called on it. Actions without a branch here, such as RENAME or DELETE, do
     * nothing.
     */
    public void handleSongsAction(List<Song> songs, MenuAction action, String playlistName) {
        if (action == MenuAction.PLAY) {
            if (songs.isEmpty()) {
                MusicActions.showToast(context, R.string.no_songs_to_play,
                        "no_songplay");
                return;
            }
            MusicPlayer.playSongs(context, songs, 0, true);
        } else if (action == MenuAction.PLAY_NEXT) {
            MusicPlayer.playNext(songs);
        } else if (action == MenuAction.ADD_TO_QUEUE) {
            MusicPlayer.addToQueue(songs);
        } else if (action == MenuAction.SHUFFLE_ALL) {
            MusicPlayer.shuffleAll(context, songs, true);
        } else if (action == MenuAction.ADD_TO_FAVORITES) {
            addListToFavorites(songs);
        } else if (action == MenuAction.EXCLUDE) {
            AppComponent.getInstance().getDaoHelper().excludeSongs(songs, false);
        } else if (action == MenuAction.SHARE) {
            // Sharing starts an activity, so it is skipped once the context is no longer valid.
            if (MusicActions.isContextValid(context)) {
                MusicActions.shareSongs(context, songs);
            }
        }
    }

    /**
     * Playlist names must be unique: if another playlist already has the new name, only a toast is
     * shown. Other renames show the progress dialog, then run renameItem on the computation
     * thread. Both the success and error paths go through showRenameResult, which closes the
     * progress dialog; an error is reported as failure.
     */
    public void applyRename(Object object, String newName) {
        if (object instanceof Playlist && AppComponent.getInstance().getDaoHelper().getPlaylistByName(newName) != null) {
            MusicActions.showToast(context, R.string.playlist_exists, "plname_exist");
        } else {
            showLoadingDialog();
            Observable.create(emitter -> renameItem(object, newName, (Emitter) emitter))
                    .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> showRenameResult(object, (Boolean) result),
                            throwable -> showRenameResult(object, false));
        }
    }

    public void onItemAction(Object object, MenuAction action) {
        // Delete asks for confirmation in a dialog that shows the item's song count
        if (action == MenuAction.DELETE) {
            confirmDeleteItem(object);
            return;
        }
        // If user chose Rename, we show a rename dialog
        if (action == MenuAction.RENAME) {
            showRenameDialog(object);
            return;
        }

        // Queue and play actions on albums, artists, folders and genres go through the sort confirmation dialog
        if (((object instanceof Album)
                || (object instanceof Artist)
                || (object instanceof Folder)
                || (object instanceof Genre))
                && ((action == MenuAction.ADD_TO_QUEUE) || (action == MenuAction.PLAY_NEXT)
                || (action == MenuAction.PLAY))
                && (context instanceof BaseActivity)) {
            // The sort dialog receives this controller together with the item and action.
            SongSortDialogFragment dialogConfirmSort = new SongSortDialogFragment(context, object, action, PlaybackController.this);
            dialogConfirmSort.show(((BaseActivity) context).getSupportFragmentManager(), "dialogSortConfirm");
            return;
        }
        // For other actions
        if (object instanceof Album) {
            handleAlbumAction((Album) object, action);
        } else if (object instanceof Artist) {
            handleArtistAction((Artist) object, action);
        } else if (object instanceof Playlist) {
            handlePlaylistAction((Playlist) object, action);
        } else if (object instanceof Folder) {
            handleFolderAction((Folder) object, action);
        } else if (object instanceof Genre) {
            handleGenreAction((Genre) object, action);
        }
    }
}
