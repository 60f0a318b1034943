/*
 * Wraps a greenDAO DaoSession to read and write the music library's songs, folders, playlists and
 * their song links, play history, saved play positions, audio books and the last scan time, and
 * posts EventBus messages after most writes. Almost every method first checks that the session is
 * non-null and otherwise returns an empty list, null, zero or a fixed boolean. Song listings
 * follow one pattern: map a SongSort value to a column, keep songs that are not excluded, not
 * trashed and have status 0, drop songs at or under the user's minimum duration when short songs
 * are hidden, order the rows, and send file-name sorts through adjustAlphabeFileName. Some lookups
 * use raw SQL and map the rows back to Song through the nested SongMapper. The mutable field time
 * and the cached songFrgList are shared across calls, so initSongFrgList followed by
 * getSongList(SongSort, boolean) returns the cached list exactly once.
 */
package com.media.music.data.local.dao;

import com.media.music.R;
import com.media.music.events.EventType;
import com.media.music.events.FirstPlaylistChangedEvent;
import com.media.music.events.HistoryChangedEvent;
import com.media.music.events.MessageEvent;

import app.resources.ResourceProvider;

import app.settings.SettingsPrefs;

import app.media.MusicActions;

import org.greenrobot.eventbus.EventBus;

import app.analytics.AnalyticsLogger;

import app.model.GenreUtils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;

import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.QueryBuilder;

import com.media.music.data.models.AudioBook;
import com.media.music.data.models.AudioBookDao;
import com.media.music.data.models.DaoSession;
import com.media.music.data.models.Folder;
import com.media.music.data.models.FolderDao;
import com.media.music.data.models.History;
import com.media.music.data.models.HistoryDao;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.JoinSongWithPlayListDao;
import com.media.music.data.models.PlayedPosition;
import com.media.music.data.models.PlayedPositionDao;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.PlaylistDao;
import com.media.music.data.models.Scan;
import com.media.music.data.models.ScanDao;
import com.media.music.data.models.Song;
import com.media.music.data.models.SongDao;
import com.media.music.data.models.sorts.PlaylistSort;
import com.media.music.data.models.sorts.SongSort;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * All methods are instance methods over mDaoSession except saveSongsInBatch, which is static and
 * takes its DAO as an argument, so it can be called without an instance of this class.
 */
public class GreenDAOHelper {

    /**
     * Chunk size used by updateSongsInBatch. saveSongs and saveSongsWithoutCheck do not use it;
     * they pass their own size of 550 to saveSongsInBatch.
     */
    private static final int BATCH_SIZE = 450;
    /**
     * Log tag for the elapsed-time message written by getSongListOfFolderRecursive.
     */
    public static final String TAG = "GreenDAOHelper";
    /**
     * Row cap for getSongListInHistory and getSongListMostPlayed_old. Because
     * getSongCountInHistory counts the history list, its result also never exceeds 1000.
     */
    public static final int HISTORY_LIMIT = 1000;
    /**
     * Most folders getRecentlyFoldersList returns. The SQL has no LIMIT; the cursor loop stops
     * reading once this many folders have been collected.
     */
    public static final int RECENT_FOLDER_LIMIT = 20;
    /**
     * Fixed primary key of the only Scan row. saveScanLastTime always writes this id, so the table
     * holds one record that is overwritten instead of growing with each scan.
     */
    public static final long SCAN_ID_UNIQUE = 1L;

    /**
     * Used for settings lookups, string resources and the file deletion helpers. It is not
     * replaced after construction.
     */
    private Context mContext;
    /**
     * Duration threshold shared by the listing methods. Each one rewrites it from settings before
     * querying: the configured minimum when short songs are hidden, otherwise 0. A value of 0
     * selects the query variant with no duration condition; a nonzero value adds Duration > time,
     * or Duration >= time in the raw most-played SQL.
     */
    long time = 0;
    /**
     * Song list prepared in advance by initSongFrgList and handed out by the next
     * getSongList(SongSort, boolean) call. It is emptied once that method runs a fresh query.
     */
    private List<Song> songFrgList;
    /**
     * Set to true by initSongFrgList and reset by getSongList(SongSort, boolean) when it returns
     * songFrgList. The cached list is therefore served once per initSongFrgList call.
     */
    private boolean isFirstTime = false;
    /**
     * Source of every DAO and of the raw database handle. When it is null, reads return empty or
     * default values and writes do nothing, apart from the few methods that use it without a
     * check.
     */
    private DaoSession mDaoSession;

    /**
     * Constructor requires the Context
     */
    public GreenDAOHelper(Context context, DaoSession mDaoSession) {
        
        // Starts with an empty cache, so getSongList(SongSort, boolean) always has a non-null list
        // to test and clear. The session may be null, and most methods check for that before use.
        songFrgList = new ArrayList<>();
        this.mContext = context;
        this.mDaoSession = mDaoSession;
    }

    /**
     * Saves the songs in chunks so that no single transaction holds the whole list. save updates
     * entities that already have a key and inserts the rest. Example with 1000 songs and batchSize
     * 450: the loop writes indices 0–449, 450–899 and 900–999, each in its own transaction, so a
     * failure in a later chunk leaves the earlier chunks committed. Null or empty input does
     * nothing, and a list no larger than batchSize goes in one call.
     */
    public static void saveSongsInBatch(List<Song> songs, SongDao songDao, int batchSize) {
        if (songs == null || songs.isEmpty())
            return;

        int total = songs.size();
        if (total <= batchSize) {
            songDao.saveInTx(songs);
        } else {
            for (int index = 0; index < total; index += batchSize) {
                // endIndex clamps the last chunk to the list size. subList returns a view of the
                // caller's list rather than a copy.
                int endIndex = Math.min(index + batchSize, total);
                songDao.saveInTx(songs.subList(index, endIndex));
            }
        }
    }

    // move audio book entries from old cursor ids to new ones
    private void updateAudioBookCursorChanged(HashMap<Integer, Integer> updateCursors) {
        // Keys are old cursor ids and values are new ones, as collected by saveSongs. Example: the
        // map {5→9} rewrites every AudioBook whose TrackId is 5 to TrackId 9, and all changed
        // books are then written in one updateInTx. Nothing happens without a session, with a null
        // or empty map, or when the audio book table is empty.
        if (this.mDaoSession == null || updateCursors == null || updateCursors.size() <= 0)
            return;

        AbstractDao bookDao = this.mDaoSession.getAudioBookDao();
        // Skips one query per map entry when there are no audio books at all.
        if (bookDao.count() <= 0)
            return;

        List<AudioBook> updateList = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : updateCursors.entrySet()) {
            List<AudioBook> books = bookDao.queryBuilder()
                    .where(AudioBookDao.Properties.TrackId.eq(entry.getKey()))
                    .build().list();
            if (books != null && books.size() > 0) {
                for (AudioBook audioBook : books) {
                    audioBook.setTrackId(entry.getValue());
                }
                updateList.addAll(books);
            }
        }

        // One transaction covers every moved book. It is skipped when no book matched any of the
        // old ids.
        if (updateList.size() > 0)
            bookDao.updateInTx(updateList);
    }

    /**
     * Stores where a song stopped and keeps at most one row per song id: any existing row is
     * removed before the new one is saved. Nothing is stored when the user has turned off saving
     * played positions, or when there is no session. getPlayedPosition reads the value back later.
     */
    public void addSongInPlayedPosition(long songId, long timeFinished) {

        if (!SettingsPrefs.isSavePlayedPosition(mContext)) {
            return;
        }

        if (this.mDaoSession == null) {
            return;
        }

        // deleteSongInPlayedPosition also calls session.clear(), so entities loaded earlier from
        // any DAO stop being the session's cached instances.
        if (isExistSongInPlayedPosition(songId)) {
            deleteSongInPlayedPosition(songId);
        }

        PlayedPosition playedPosition = new PlayedPosition(songId, timeFinished);
        // timeFinished is the value getPlayedPosition later returns for this song id.
        this.mDaoSession.getPlayedPositionDao().save(playedPosition);
    }

    /**
     * Adds the song to the favorites playlist, creating that playlist on first use, and skips
     * songs already linked to it so each song appears there once. The link is saved through
     * saveJoin with the service flag set, so listeners receive FirstPlaylistChangedEvent rather
     * than a PLAYLIST_CHANGED message. A null song does nothing.
     */
    public void addToFavorite(Song song) {
        if (song == null)
            return;

        Playlist playlist = getFavoritesPlaylist();
        if (playlist == null) {
            // saveFavoritesPlaylist posts PLAYLIST_LIST_CHANGED. The second lookup picks up the
            // stored row with the id it received on insert.
            saveFavoritesPlaylist();
            playlist = getFavoritesPlaylist();
        }

        if (!isExistSongInPlayList(song.getId(), playlist.getId())) {
            JoinSongWithPlayList joinSongWithPlayList = new JoinSongWithPlayList();
            joinSongWithPlayList.setPlaylistId(playlist.getId());
            joinSongWithPlayList.setSongId(song.getId());
            saveJoin(joinSongWithPlayList, true);
        }
    }

    // hàm này chỉ khác là thêm trong quá trìn service chạy
    public void addToFavoriteFromService(Song song) {
        // Performs the same existence check and insert as addToFavorite. Here the link is saved
        // directly through the DAO and FirstPlaylistChangedEvent is posted here, which matches
        // what saveJoin does when its service flag is set.
        if (song == null)
            return;

        Playlist playlist = getFavoritesPlaylist();
        if (playlist == null) {
            saveFavoritesPlaylist();
            playlist = getFavoritesPlaylist();
        }
        if (!isExistSongInPlayList(song.getId(), playlist.getId())) {
            JoinSongWithPlayList joinSongWithPlayList = new JoinSongWithPlayList();
            joinSongWithPlayList.setPlaylistId(playlist.getId());
            joinSongWithPlayList.setSongId(song.getId());

            this.mDaoSession.getJoinSongWithPlayListDao().save(joinSongWithPlayList);
            EventBus.getDefault().post(new FirstPlaylistChangedEvent());
        }
    }

    // reorders the first run of songs whose file name starts with a digit by that leading number
    public List<Song> adjustAlphabeFileName(List<Song> songList, boolean isSortASC) {
        // Only songs inside that contiguous run move; songs before and after it keep their places.
        // Example in ascending mode: names a.mp3, 10 x, 2 y, b.mp3 give minIdx 1 and maxIdx 2. If
        // parseTrackNumber yields 10 and 2, the result is a.mp3, 2 y, 10 x, b.mp3. A run that
        // reaches the end of the list sets maxIdx to the last index. Null input returns null, and
        // lists with fewer than two items come back unchanged.
        if (songList == null)
            return null;

        if (songList.size() < 2)
            return songList;

        int maxIdx = -1;
        int minIdx = -1;
        List<Song> cloneList = new ArrayList<>();
        boolean isStart = false;
        for (int i = 0; i < songList.size(); i++) {
            Song song = songList.get(i);
            // A null file name is passed over before the run starts. After the run has started, it
            // counts as a non-digit name and closes the run.
            if (song.getNameFile() != null && Character.isDigit(song.getNameFile().charAt(0))) {
                if (!isStart) {
                    isStart = true;
                    minIdx = i;
                }

                // numInFileName is stored on the Song object itself, and both comparators below
                // read it.
                int num = MusicActions.parseTrackNumber(song.getNameFile());
                song.numInFileName = num;
                cloneList.add(song);
            } else {
                // The first non-digit name after the run closes it. Any later digit-led names stay
                // where they are because the loop breaks here.
                if (isStart) {
                    maxIdx = i - 1;
                    break;
                }
            }
        }

        // The run continued to the last element with no closing name after it.
        if (minIdx != -1 && maxIdx == -1)
            maxIdx = songList.size() - 1;

        // A run of one song needs no reordering, so the original list object is returned.
        if (cloneList.size() > 1) {
            if (isSortASC) {
                // The comparator subtracts the parsed numbers, and a negative result puts s1
                // first. Collections.sort is stable, so songs with equal numbers keep their
                // scanned order.
                Collections.sort(cloneList, (s1, s2) -> s1.numInFileName - s2.numInFileName);
            } else {
                Collections.sort(cloneList, (s1, s2) -> s2.numInFileName - s1.numInFileName);
            }

            // The result is rebuilt as prefix, sorted run, suffix in a new list, so the order of
            // the input list is left as it was.
            List<Song> result = new ArrayList<>();
            for (int i = 0; i < minIdx; i++)
                result.add(songList.get(i));

            result.addAll(cloneList);

            for (int i = maxIdx + 1; i < songList.size(); i++)
                result.add(songList.get(i));

            return result;
        }

        return songList;
    }

    /**
     * Removes the saved position of every song at once.
     */
    public void clearSongInPlayedPosition() {
        if (this.mDaoSession != null) {
            this.mDaoSession.getPlayedPositionDao().deleteAll();
        }
    }

    /**
     * Deletes every song whose album name equals albumName through deleteSongs. That method
     * removes a row only when deleting its file succeeds. Returns true no matter how many songs
     * were removed, including when there is no session.
     */
    public boolean deleteAlbum(String albumName) {
        if (this.mDaoSession != null) {
            List<Song> songList = this.mDaoSession.getSongDao().queryBuilder().where(SongDao.Properties.AlbumName.eq(albumName))
                    .build().list();

            if (songList != null && !songList.isEmpty())
                deleteSongs(songList);
        }
        return true;
    }

    /**
     * Removes folder rows only. Songs keep their FolderId values, and no event is posted.
     */
    public void deleteAllFolders() {
        if (this.mDaoSession != null) {
            this.mDaoSession.getFolderDao().deleteAll();
        }
    }

    // delete All songs from every table belong songs
    public void deleteAllSongs() {
        // Clears only the SONG table. Playlist links, history, played positions and audio books
        // keep their rows, and a single SONG_LIST_CHANGED is posted.
        if (this.mDaoSession != null) {
            this.mDaoSession.getSongDao().deleteAll();
            EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
        }
    }

    /**
     * Same flow as deleteAlbum, matching on the exact artist name. It always returns true.
     */
    public boolean deleteArtist(String artName) {
        if (this.mDaoSession != null) {
            List<Song> songList = this.mDaoSession.getSongDao().queryBuilder().where(SongDao.Properties.ArtistName.eq(artName))
                    .build().list();
            if (songList != null && !songList.isEmpty())
                deleteSongs(songList);
        }
        return true;
    }

    /**
     * Removes one audio book row. No event is posted.
     */
    public void deleteAudioBook(AudioBook audioBook) {
        if (this.mDaoSession != null && audioBook != null) {
            this.mDaoSession.getAudioBookDao().delete(audioBook);
        }
    }

    /**
     * Deletes each book with its own statement rather than in one transaction, and posts no event.
     */
    public void deleteAudioBooks(List<AudioBook> audioBookList) {
        if (this.mDaoSession != null && audioBookList != null && !audioBookList.isEmpty()) {
            AbstractDao abstractDao = this.mDaoSession.getAudioBookDao();
            for (AudioBook audioBook : audioBookList) {
                abstractDao.delete(audioBook);
            }
        }
    }

    /**
     * Deletes the songs returned by folder.getSongList() through deleteSongs, which removes each
     * file first and keeps rows whose file could not be deleted. It then deletes the folder row by
     * key and posts FOLDER_LIST_CHANGED.
     */
    public void deleteFolder(long id) {
        if (this.mDaoSession != null) {
            AbstractDao abstractDao = this.mDaoSession.getFolderDao();
            if (abstractDao != null) {
                Folder folder = (Folder) abstractDao.load(id);
                deleteSongs(folder.getSongList());
                abstractDao.deleteByKey(id);
                EventBus.getDefault().post(new MessageEvent(EventType.FOLDER_LIST_CHANGED));
            }
        }
    }

    /**
     * Overload that takes the folder's id. A null folder does nothing.
     */
    public void deleteFolder(Folder folder) {
        if (this.mDaoSession != null && folder != null)
            deleteFolder(folder.getId());
    }

    /**
     * Same flow as deleteAlbum, matching on the exact genre name. It always returns true.
     */
    public boolean deleteGenre(String genreName) {
        if (this.mDaoSession != null) {
            List<Song> songList = this.mDaoSession.getSongDao().queryBuilder().where(SongDao.Properties.GenreName.eq(genreName))
                    .build().list();
            if (songList != null && !songList.isEmpty())
                deleteSongs(songList);
        }
        return true;
    }

    /**
     * Bulk delete of folders whose IsOutStore is false; out-of-store folders are kept.
     * executeDeleteWithoutDetachingEntities only runs SQL, so session.clear() follows to drop
     * cached Folder objects that no longer have rows. clear() empties the cache of every DAO in
     * the session, not only the folder DAO.
     */
    public void deleteInStoreFolders() {
        if (this.mDaoSession != null) {
            this.mDaoSession.getFolderDao()
                    .queryBuilder()
                    .where(FolderDao.Properties.IsOutStore.eq(false))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();

            this.mDaoSession.clear();
        }
    }

    // delete thang song trong play list ( mapping table )
    public void deleteJoinPlayListByPlaylistId(long playlistId) {
        // Removes every song link of one playlist, one row at a time, then posts PLAYLIST_CHANGED
        // with that playlist's id. Nothing is posted when the playlist had no links. The playlist
        // row itself is not touched.
        if (this.mDaoSession != null) {
            AbstractDao abstractDao = this.mDaoSession.getJoinSongWithPlayListDao();
            List<JoinSongWithPlayList> joinSongWithPlayLists = abstractDao.queryBuilder()
                    .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId))
                    .build().list();

            if (joinSongWithPlayLists != null && !joinSongWithPlayLists.isEmpty()) {
                for (JoinSongWithPlayList joinSongWithPlayList : joinSongWithPlayLists) {
                    abstractDao.delete(joinSongWithPlayList);
                }

                MessageEvent busEvent = new MessageEvent(EventType.PLAYLIST_CHANGED);
                busEvent.setPlaylistId(playlistId);
                EventBus.getDefault().post(busEvent);
            }
        }
    }

    // delete thang song trong play list ( mapping table )
    public void deleteJoinPlayListBySongId(long songId) {
        // Removes the song from every playlist that links it. Those rows can belong to several
        // playlists, and the event carries the fixed id -11101 rather than the id of any one of
        // them.
        if (this.mDaoSession != null) {
            AbstractDao abstractDao = this.mDaoSession.getJoinSongWithPlayListDao();
            List<JoinSongWithPlayList> joinSongWithPlayLists = abstractDao.queryBuilder()
                    .where(JoinSongWithPlayListDao.Properties.SongId.eq(songId))
                    .build().list();

            if (joinSongWithPlayLists != null && !joinSongWithPlayLists.isEmpty()) {
                for (JoinSongWithPlayList joinSongWithPlayList : joinSongWithPlayLists) {
                    abstractDao.delete(joinSongWithPlayList);
                }

                MessageEvent busEvent = new MessageEvent(EventType.PLAYLIST_CHANGED);
                busEvent.setPlaylistId(-11101);
                EventBus.getDefault().post(busEvent);
            }
        }
    }

    // --------Playlist------------------------------------------------

    // deletes the selected Playlist
    public void deletePlayList(long id) {
        // Deletes the playlist row and posts PLAYLIST_LIST_CHANGED, then removes its song links,
        // which posts PLAYLIST_CHANGED if any links existed. The list event therefore goes out
        // before the links are gone.
        if (this.mDaoSession != null) {
            this.mDaoSession.getPlaylistDao().deleteByKey(id);
            EventBus.getDefault().post(new MessageEvent(EventType.PLAYLIST_LIST_CHANGED));

            // delete thang song trong play list
            deleteJoinPlayListByPlaylistId(id);
        }
    }

    // deletes the selected Playlist
    public boolean deletePlayList(Playlist playlist) {
        // Always returns true. A null playlist or a missing session does nothing.
        if (this.mDaoSession != null && playlist != null)
            deletePlayList(playlist.getId());

        return true;
    }

    /**
     * Removes only the database row, not the file. It then posts SONG_DELETED carrying the song's
     * path, album and artist, and finally unlinks the song from every playlist through
     * deleteJoinPlayListBySongId. History, played positions and audio books keep their rows for
     * this song.
     */
    public void deleteSong(Song song) {
        if (this.mDaoSession != null && song != null) {
            long songId = song.getId();
            this.mDaoSession.getSongDao().deleteByKey(song.getId());
            MessageEvent busEvent = new MessageEvent(EventType.SONG_DELETED);
            busEvent.setSongPath(song.getData());
            busEvent.setAlbumName(song.getAlbumName());
            busEvent.setArtistName(song.getArtistName());

            EventBus.getDefault().post(busEvent);

            // delete thang song trong play list
            deleteJoinPlayListBySongId(songId);
        }
    }

    // deletes the Song Id in History
    public void deleteSongHistory(long id) {
        // The joins in this class match HISTORY.SongId against SONG.CursorId, so the id given here
        // is compared with that column. The bulk delete bypasses the entity cache, so
        // session.clear() then drops stale entities from every DAO.
        if (this.mDaoSession != null) {
            this.mDaoSession.queryBuilder(History.class)
                    .where(HistoryDao.Properties.SongId.eq(id))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();

            this.mDaoSession.clear();
        }
    }

    // deletes the Song Id in played positions
    public void deleteSongInPlayedPosition(long id) {
        // Same bulk-delete-then-clear pattern as deleteSongHistory, keyed on
        // PlayedPosition.SongId.
        if (this.mDaoSession != null) {
            this.mDaoSession.queryBuilder(PlayedPosition.class)
                    .where(PlayedPositionDao.Properties.SongId.eq(id))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();

            this.mDaoSession.clear();
        }
    }

    /**
     * Deletes each song file through GenreUtils.deleteSongFile, and the song row only when that
     * reports success, so songs whose file could not be removed stay in the library. Playlist
     * links of the removed songs are then deleted one row at a time. SONG_LIST_CHANGED is posted
     * once whenever the input was non-empty, even if nothing was removed. Returns the number of
     * songs removed, for example 3 of 5 when two file deletions fail. Audio book rows are not
     * touched here.
     */
    public int deleteSongs(List<Song> songList) {
        int count = 0;

        if (this.mDaoSession != null && songList != null && !songList.isEmpty()) {
            List<Long> songIdList = new ArrayList<>();
            AbstractDao abstractDao = this.mDaoSession.getSongDao();

            for (Song song : songList) {
                if (GenreUtils.deleteSongFile(mContext, song.getData())) {
                    count++;
                    songIdList.add(song.getId());
                    abstractDao.delete(song);
                }
            }

            // delete thang song trong play list
            for (Long songId : songIdList) {
                AbstractDao joinAbstractDao = this.mDaoSession.getJoinSongWithPlayListDao();
                List<JoinSongWithPlayList> joinSongWithPlayLists = joinAbstractDao.queryBuilder()
                        .where(JoinSongWithPlayListDao.Properties.SongId.eq(songId))
                        .build().list();

                if (joinSongWithPlayLists != null && !joinSongWithPlayLists.isEmpty()) {
                    for (JoinSongWithPlayList joinSongWithPlayList : joinSongWithPlayLists) {
                        joinAbstractDao.delete(joinSongWithPlayList);
                    }
                }
            }

            EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
        }

        return count;
    }

    /**
     * Calls GenreUtils.deleteTrashedSongFile for each song and records the outcome on
     * song.isDeletedSuccess, so the caller's objects show which deletions failed. Only the
     * successes go to deleteSongsJustInDBApp, which removes their rows, playlist links and audio
     * book entries. Returns the success count and posts no event itself.
     */
    public int deleteSongsInTrash(List<Song> songList) {
        int count = 0;

        if (this.mDaoSession != null && songList != null && !songList.isEmpty()) {
            List<Long> songIdList = new ArrayList<>();
            List<Long> artistIdList = new ArrayList<>();
            AbstractDao abstractDao = this.mDaoSession.getSongDao();
            List<Song> deleteSongs = new ArrayList<>();
            for (Song song : songList) {
                if (GenreUtils.deleteTrashedSongFile(mContext, song.getData())) {
                    count++;
                    song.isDeletedSuccess = true;
                    deleteSongs.add(song);
                } else {
                    song.isDeletedSuccess = false;
                }
            }

            deleteSongsJustInDBApp(deleteSongs);
        }
        return count;
    }

    // delete mỗi trong app thôi
    public void deleteSongsJustInDBApp(List<Song> deleteSongs) {
        // Removes database state only; files stay on disk. For each song it collects playlist
        // links by song id and audio books by cursor id, since AudioBook.TrackId holds cursor ids,
        // as the joins elsewhere show. It then deletes links, audio books and songs in three
        // separate transactions, in that order, so a failure partway leaves the earlier tables
        // already cleaned.
        if (this.mDaoSession != null && deleteSongs != null && !deleteSongs.isEmpty()) {
            AbstractDao abstractDao = this.mDaoSession.getSongDao();
            AbstractDao joinAbstractDao = this.mDaoSession.getJoinSongWithPlayListDao();

            // delete thang trong join
            List<JoinSongWithPlayList> joinDeleteList = new ArrayList<>();

            AbstractDao bookDao = this.mDaoSession.getAudioBookDao();
            List<AudioBook> audioDeleteList = new ArrayList<>();
            // delete thang song trong play list
            for (Song song : deleteSongs) {
                List<JoinSongWithPlayList> joinSongWithPlayLists = joinAbstractDao.queryBuilder()
                        .where(JoinSongWithPlayListDao.Properties.SongId.eq(song.getId()))
                        .build().list();
                if (joinSongWithPlayLists != null && joinSongWithPlayLists.size() > 0)
                    joinDeleteList.addAll(joinSongWithPlayLists);

                List<AudioBook> audioBooks = bookDao.queryBuilder()
                        .where(AudioBookDao.Properties.TrackId.eq(song.getCursorId()))
                        .list();

                if (audioBooks != null && audioBooks.size() > 0)
                    audioDeleteList.addAll(audioBooks);
            }

            if (!joinDeleteList.isEmpty()) {
                joinAbstractDao.deleteInTx(joinDeleteList);
            }

            if (!audioDeleteList.isEmpty()) {
                bookDao.deleteInTx(audioDeleteList);
            }

            // Songs are deleted last, after the rows that refer to their ids and cursor ids.
            abstractDao.deleteInTx(deleteSongs);
        }
    }

    // FOLDERS ------------------------------------------------------
    public void excludeFolder(Folder folder, boolean isExclude) {
        // Sets Exclude on every song of the folder and writes them in one transaction. A
        // SQLiteConstraintException is swallowed, and in that case SONG_LIST_CHANGED is not
        // posted. folder must be non-null.
        if (this.mDaoSession != null) {
            AbstractDao songDao = this.mDaoSession.getSongDao();
            QueryBuilder queryBuilder = songDao.queryBuilder().preferLocalizedStringOrder();
            queryBuilder.where(SongDao.Properties.FolderId.eq(folder.getId()));
            List<Song> songs = queryBuilder.build().list();

            for (Song song : songs) {
                song.setExclude(isExclude);
            }

            try {
                songDao.updateInTx(songs);
                EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
            } catch (SQLiteConstraintException e) {
            }
        }
    }

    /**
     * Collects the songs of all given folders, sets Exclude on them together and writes one
     * transaction. isExcludeSongList only selects the event: SONG_LIST_CHANGED when true,
     * HIDDEN_FOLDER_LIST_CHANGED otherwise. No event is posted when the folders hold no songs.
     * folders must be non-null.
     */
    public void excludeFolders(List<Folder> folders, boolean isExclude, boolean isExcludeSongList) {
        if (this.mDaoSession != null) {
            AbstractDao songDao = this.mDaoSession.getSongDao();
            List<Song> all = new ArrayList<>();
            for (Folder folder : folders) {
                QueryBuilder queryBuilder = songDao.queryBuilder().preferLocalizedStringOrder();
                queryBuilder.where(SongDao.Properties.FolderId.eq(folder.getId()));
                List<Song> songs = queryBuilder.build().list();
                if (songs != null && songs.size() > 0)
                    all.addAll(songs);
            }

            if (all.size() > 0) {
                for (Song song : all) {
                    song.setExclude(isExclude);
                }

                songDao.updateInTx(all);
                if (isExcludeSongList)
                    EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
                else
                    EventBus.getDefault().post(new MessageEvent(EventType.HIDDEN_FOLDER_LIST_CHANGED));
            }
        }
    }

    //------------------------Songs----------------------------------------
    public void excludeSongs(List<Song> songs, boolean onlySongList) {
        // Marks the songs excluded and records whether the exclusion applies to the song list
        // only. saveInTx inserts any song without an id and updates the rest. includeSongs clears
        // both flags again.
        if (this.mDaoSession != null && songs != null && !songs.isEmpty()) {
            AbstractDao songDao = this.mDaoSession.getSongDao();
            for (Song song : songs) {
                song.setExclude(true);
                song.setExcludeOnlySongList(onlySongList);
            }

            songDao.saveInTx(songs);
            EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
        }
    }

    /**
     * True when a folder row with exactly this path has IsOutStore false. Out-of-store rows with
     * the same path do not count.
     */
    public boolean existFolderPathInStore(String folderPath) {
        if (this.mDaoSession != null) {
            List<Folder> folders = this.mDaoSession.getFolderDao()
                    .queryBuilder()
                    .where(FolderDao.Properties.Path.eq(folderPath),
                            FolderDao.Properties.IsOutStore.eq(false))
                    .build().list();

            if (folders != null && folders.size() >= 1)
                return true;
        }
        return false;
    }

    // QUERYING ----------------

    public Song getASongListOfPlaylist(Long idPlaylist) {
        // Returns one song of the playlist that is not excluded, not trashed and has status 0, or
        // null. There is no order clause, so which of the playlist's songs comes back is up to
        // SQLite.
        if (this.mDaoSession != null) {
            QueryBuilder queryBuilder = this.mDaoSession.getSongDao().queryBuilder().preferLocalizedStringOrder().limit(1);
            queryBuilder.where(SongDao.Properties.Exclude.eq(false), SongDao.Properties.Trash.eq(false), SongDao.Properties.Status.eq(0));
            // Inner join on the link table's SongId, restricted to this playlist, so songs outside
            // it never match.
            queryBuilder.join(JoinSongWithPlayList.class, JoinSongWithPlayListDao.Properties.SongId).where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(idPlaylist));
            return (Song) queryBuilder.build().unique();
        }

        return null;
    }

    /**
     * Songs flagged IsOutStore, with no exclude, trash, status or duration filter.
     */
    public List<Song> getAllOutStoreSongList() {
        if (this.mDaoSession != null)
            return this.mDaoSession.getSongDao().queryBuilder().preferLocalizedStringOrder().where(SongDao.Properties.IsOutStore.eq(true)).build().list();

        return new ArrayList<>();
    }

    /**
     * Every song row, with no filter and no order.
     */
    public List<Song> getAllSongInSongTable() {
        if (this.mDaoSession != null)
            return this.mDaoSession.getSongDao().queryBuilder().build().list();

        return new ArrayList<>();
    }

    /**
     * Non-trashed songs from shortest to longest, including excluded songs and songs of any
     * status.
     */
    public List<Song> getAllSongNotTrashDuractionASC() {
        if (this.mDaoSession != null) {
            QueryBuilder queryBuilder = this.mDaoSession.getSongDao().queryBuilder().preferLocalizedStringOrder()
                    .where(SongDao.Properties.Trash.eq(false));

            queryBuilder.orderAsc(SongDao.Properties.Duration);
            return queryBuilder.build().list();
        }

        return new ArrayList<>();
    }

    /**
     * Lists the songs that have audio book entries, matched through Song.CursorId =
     * AudioBook.TrackId and limited to non-excluded, non-trashed rows. Along the way it prunes the
     * audio book table: entries that match no listed song are deleted, and when no song matches at
     * all, every audio book row is deleted. Status is checked afterwards in Java, so songs with a
     * nonzero status keep their audio book rows but are left out of the result. Each returned song
     * gets its book's Order as posInPlaylist.
     */
    public List<Song> getAllSongsInAudioBook(SongSort sortBy, boolean isSortASC) {

        Property sortOrder = null;

        if (this.mDaoSession != null) {

            // A null sort falls back to NAME. Sorts not listed below, such as YEAR, leave
            // sortOrder null, and the query then has no order unless the sort is MANUAL.
            if (sortBy == null)
                sortBy = SongSort.NAME;

            if (sortBy == SongSort.NAME) {
                sortOrder = SongDao.Properties.Title;
            } else if (sortBy == SongSort.ALBUM) {
                sortOrder = SongDao.Properties.AlbumName;

            } else if (sortBy == SongSort.ARTIST) {
                sortOrder = SongDao.Properties.ArtistName;
            } else if (sortBy == SongSort.DURATION) {
                sortOrder = SongDao.Properties.Duration;
            } else if (sortBy == SongSort.DATE_MODIFIED) {
                sortOrder = SongDao.Properties.DateAdded;
            } else if (sortBy == SongSort.DATE_MODIFIED_REAL) {
                sortOrder = SongDao.Properties.DateModified;
            } else if (sortBy == SongSort.FILE_NAME) {
                sortOrder = SongDao.Properties.NameFile;
            }

            List<AudioBook> audioBooks = getAudioBooks();
            // An empty audio book table returns before the join is built.
            if (audioBooks == null || audioBooks.isEmpty()) {
                return new ArrayList<>();
            }

            QueryBuilder queryBuilder = this.mDaoSession.getSongDao().queryBuilder().preferLocalizedStringOrder();
            queryBuilder.where(SongDao.Properties.Exclude.eq(false), SongDao.Properties.Trash.eq(false));
            Join join;
            String joinString;

            // The join keys are Song.CursorId and AudioBook.TrackId, not the song's primary key.
            join = queryBuilder.join(SongDao.Properties.CursorId,
                    AudioBook.class,
                    AudioBookDao.Properties.TrackId);

            if (sortBy != SongSort.MANUAL) {
                if (sortOrder != null) {
                    if (isSortASC) {
                        // Title sorts order by the parsed TitleNum first and the title text
                        // second. Titles whose parsed numbers are 2 and 10 therefore sort 2 before
                        // 10, while plain text order would put "10" first.
                        if (sortOrder == SongDao.Properties.Title)
                            queryBuilder.orderAsc(SongDao.Properties.TitleNum).orderAsc(sortOrder);
                        else
                            queryBuilder.orderAsc(sortOrder);
                    } else {
                        if (sortOrder == SongDao.Properties.Title)
                            queryBuilder.orderDesc(SongDao.Properties.TitleNum).orderDesc(sortOrder);
                        else
                            queryBuilder.orderDesc(sortOrder);
                    }
                }
            } else {
                // MANUAL sorts by the joined AudioBook.Order column. orderRaw takes raw SQL, so
                // the join's table alias is prefixed by hand as alias."column", followed by ASC or
                // DESC.
                joinString = join.getTablePrefix() + ".\"" + AudioBookDao.Properties.Order.columnName + "\" ";
                if (isSortASC)
                    joinString += "ASC";
                else
                    joinString += "DESC";

                queryBuilder.orderRaw(joinString);
            }

            List<Song> songs = queryBuilder.build().list();
            if (songs == null || songs.size() == 0) {
                // No remaining song means every entry is orphaned, so the whole audio book table
                // is cleared.
                this.mDaoSession.getAudioBookDao().deleteAll();
                return new ArrayList<>();
            }

            AbstractDao abstractDao = this.mDaoSession.getAudioBookDao();
            List<AudioBook> deleteBooks = new ArrayList<>();
            // Compares each book with each song, which costs books × songs comparisons. Books
            // whose track id matches none of the listed songs are collected for deletion.
            for (AudioBook audioBook : audioBooks) {
                boolean inSong = false;
                for (Song song : songs) {
                    if (audioBook.getTrackId() == song.getCursorId()) {
                        inSong = true;
                        break;
                    }
                }

                if (!inSong)
                    deleteBooks.add(audioBook);
            }

            if (deleteBooks.size() > 0) {
                // Pruned books are also removed from the in-memory list, so the map below holds
                // only live entries.
                audioBooks.removeAll(deleteBooks);
                abstractDao.deleteInTx(deleteBooks);
            }

            // Maps track id to book so each song finds its order with one lookup. If two books
            // share a track id, the one read later wins.
            HashMap<Integer, AudioBook> hashMap = new HashMap<>();
            for (AudioBook audioBook : audioBooks)
                hashMap.put(audioBook.getTrackId(), audioBook);

            List<Song> list = new ArrayList<>();
            for (Song song : songs) {
                // This filter runs in Java rather than in SQL, so the pruning above still sees
                // these songs.
                if (song.getStatus() != 0)
                    continue;

                AudioBook audioBook = hashMap.get(song.getCursorId());
                if (audioBook != null) {
                    song.setPosInPlaylist(audioBook.getOrder());
                } else
                    song.setPosInPlaylist(0);

                song.setFromAudioBook(true);
                list.add(song);
            }

            // A file-name sort also reorders the leading-digit run after the SQL order has been
            // applied.
            if (sortBy == SongSort.FILE_NAME)
                return adjustAlphabeFileName(list, isSortASC);

            return list;
        }
        return new ArrayList<>();
    }

    /**
     * First audio book whose TrackId equals the given cursor id, or null. limit(1) keeps unique()
     * from failing when several entries share the id.
     */
    public AudioBook getAnAudioBook(long cursorId) {
        if (this.mDaoSession != null) {
            return this.mDaoSession.getAudioBookDao().queryBuilder().limit(1).where(AudioBookDao.Properties.TrackId.eq(cursorId))
                    .build().unique();
        }
        return null;
    }

    /**
     * All audio books in ascending Order, as used by getAllSongsInAudioBook.
     */
    public List<AudioBook> getAudioBooks() {
        if (this.mDaoSession != null) {
            return this.mDaoSession.getAudioBookDao().queryBuilder().orderAsc(AudioBookDao.Properties.Order).list();
        }
        return new ArrayList<>();
    }

    /**
     * Folders that contain at least one excluded, non-trashed song. The join yields one row per
     * matching song, and distinct collapses those rows to one per folder.
     */
    public List<Folder> getExcludeFolder() {
        if (this.mDaoSession != null) {
            QueryBuilder queryBuilder = this.mDaoSession.getFolderDao().queryBuilder().preferLocalizedStringOrder();
            queryBuilder.join(Song.class, SongDao.Properties.FolderId)
                    .where(SongDao.Properties.Exclude.eq(true),
                            SongDao.Properties.Trash.eq(false));
            List queryList = queryBuilder.distinct().list();
            return queryList;
        }
        return new ArrayList<>();
    }

    /**
     * Same as getExcludeFolder, but also requires song status 0 and sorts by folder name.
     */
    public List<Folder> getExcludeFolderNameASC() {
        if (this.mDaoSession != null) {
            QueryBuilder queryBuilder = this.mDaoSession.getFolderDao().queryBuilder().orderAsc(FolderDao.Properties.Name);
            queryBuilder.join(Song.class, SongDao.Properties.FolderId)
                    .where(SongDao.Properties.Exclude.eq(true),
                            SongDao.Properties.Trash.eq(false),
                            SongDao.Properties.Status.eq(0));
            List queryList = queryBuilder.distinct().list();
            return queryList;
        }
        return new ArrayList<>();
    }

    /**
     * Lists excluded, non-trashed songs of any status. Unlike getSongList, it orders by the chosen
     * column alone, with no TitleNum prefix and no file-name adjustment.
     */
    public List<Song> getExcludeSongList(SongSort songSort, boolean isSortASC) {
        if (this.mDaoSession != null) {
            AbstractDao songDao = this.mDaoSession.getSongDao();

            if (songSort == null)
                songSort = SongSort.NAME;

            Property sortOrder = null;
            if (songSort == SongSort.NAME)
                sortOrder = SongDao.Properties.Title;
            else if (songSort == SongSort.ALBUM)
                sortOrder = SongDao.Properties.AlbumName;
            else if (songSort == SongSort.ARTIST)
                sortOrder = SongDao.Properties.ArtistName;
            else if (songSort == SongSort.DURATION)
                sortOrder = SongDao.Properties.Duration;
            else if (songSort == SongSort.DATE_MODIFIED)
                sortOrder = SongDao.Properties.DateAdded;
            else if (songSort == SongSort.DATE_MODIFIED_REAL)
                sortOrder = SongDao.Properties.DateModified;
            else if (songSort == SongSort.FILE_NAME)
                sortOrder = SongDao.Properties.NameFile;
            else if (songSort == SongSort.YEAR)
                sortOrder = SongDao.Properties.Year;

            QueryBuilder queryBuilder = songDao.queryBuilder()
                    .where(SongDao.Properties.Exclude.eq(true),
                            SongDao.Properties.Trash.eq(false));

            // A sort with no column of its own (MANUAL, YEAR, ...) falls back to the title order.
            if (sortOrder == null)
                sortOrder = SongDao.Properties.Title;
            if (isSortASC)
                queryBuilder.orderAsc(sortOrder);
            else
                queryBuilder.orderDesc(sortOrder);

            return queryBuilder.build().list();
        }
        return new ArrayList<>();
    }

    /**
     * Returns the first playlist flagged Favorite, or null. Any exception from the query also
     * becomes null, so an error and an absent playlist look the same to the caller.
     */
    public Playlist getFavoritesPlaylist() {
        if (mDaoSession != null) {
            AbstractDao abstractDao = this.mDaoSession.getPlaylistDao();
            try {
                return (Playlist) abstractDao.queryBuilder()
                        .limit(1)
                        .where(PlaylistDao.Properties.Favorite.eq(true)).build().unique();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Creates the favorites playlist when it is missing, like saveFavoritesPlaylist but without
     * posting PLAYLIST_LIST_CHANGED, then reads it again to return the stored row. The name is the
     * localized favorites label followed by the current time in milliseconds, with manual
     * ascending sort. Returns null when there is no session.
     */
    public Playlist getFavoritesPlaylistWithoutFireEvent() {
        Playlist favorite = getFavoritesPlaylist();
        if (favorite == null) {
            if (this.mDaoSession != null) {
                AbstractDao abstractDao = this.mDaoSession.getPlaylistDao();
                Playlist newPlaylist = new Playlist();
                newPlaylist.setFavorite(true);
                newPlaylist.setPlaylistName(mContext.getString(R.string.tab_favorites) + (System.currentTimeMillis()));
                newPlaylist.setSortType(SongSort.MANUAL.getType());
                newPlaylist.setIsSortAsc(1);
                abstractDao.save(newPlaylist);

                favorite = getFavoritesPlaylist();
            }
        }

        return favorite;
    }

    // get a Folder
    public Folder getFolder(long idFolder) {
        // Loads the folder by primary key. Returns null when it is absent or when there is no
        // session.
        if (this.mDaoSession != null)
            return this.mDaoSession.getFolderDao().load(idFolder);

        return null;
    }

    // get a Folder
    public Folder getFolderByPath(String path) {
        // First folder with exactly this path. Returns null for a null or empty path, no session,
        // no match, or a query error.
        if (this.mDaoSession == null || path == null || path.isEmpty())
            return null;

        AbstractDao abstractDao = this.mDaoSession.getFolderDao();
        try {
            return (Folder) abstractDao.queryBuilder().limit(1).where(FolderDao.Properties.Path.eq(path)).build().unique();
        } catch (Exception e) {
            return null;
        }
    }

    //------------------------Folders----------------------------------------
    // get all Folders
    public List<Folder> getFoldersList() {
        // All folders ordered by name with localized string collation.
        if (this.mDaoSession != null) {
            return this.mDaoSession.getFolderDao()
                    .queryBuilder()
                    .preferLocalizedStringOrder()
                    .orderAsc(FolderDao.Properties.Name)
                    .build().list();
        }
        return new ArrayList<>();
    }

    /**
     * Folders that contain at least one non-excluded, non-trashed song, one row per folder because
     * of distinct.
     */
    public List<Folder> getIncludeFolder() {
        if (this.mDaoSession != null) {
            QueryBuilder queryBuilder = this.mDaoSession.getFolderDao().queryBuilder().preferLocalizedStringOrder();
            queryBuilder.join(Song.class, SongDao.Properties.FolderId)
                    .where(SongDao.Properties.Exclude.eq(false),
                            SongDao.Properties.Trash.eq(false));
            List queryList = queryBuilder.distinct().list();
            return queryList;
        }
        return new ArrayList<>();
    }

    /**
     * Adds a status-0 condition and name order to the filter used by getIncludeFolder.
     */
    public List<Folder> getIncludeFolderNameASC() {
        if (this.mDaoSession != null) {
            QueryBuilder queryBuilder = this.mDaoSession.getFolderDao().queryBuilder().preferLocalizedStringOrder()
                    .orderAsc(FolderDao.Properties.Name);
            queryBuilder.join(Song.class, SongDao.Properties.FolderId)
                    .where(SongDao.Properties.Exclude.eq(false),
                            SongDao.Properties.Trash.eq(false),
                            SongDao.Properties.Status.eq(0));
            List queryList = queryBuilder.distinct().list();
            return queryList;
        }
        return new ArrayList<>();
    }

    /**
     * The parameter time shadows the field. DateAdded is compared with the argument, while
     * this.time holds the duration threshold read from settings. Returns songs added after the
     * given time that are not excluded, not trashed and have status 0, newest first; when a
     * threshold is set, only songs longer than it are kept.
     */
    public List<Song> getLastAddedSongList(long time) {
        if (SettingsPrefs.isHideShortSongs(mContext))
            this.time = SettingsPrefs.getMinSongDuration(mContext);
        else
            this.time = 0;

        if (this.mDaoSession != null) {
            AbstractDao songDao = this.mDaoSession.getSongDao();
            if (this.time == 0) {
                QueryBuilder queryBuilder = songDao
                        .queryBuilder()
                        .preferLocalizedStringOrder()
                        .where(SongDao.Properties.DateAdded.gt(time))
                        .where(SongDao.Properties.Exclude.eq(false),
                                SongDao.Properties.Trash.eq(false),
                                SongDao.Properties.Status.eq(0))
                        .orderDesc(SongDao.Properties.DateAdded);

                return queryBuilder.build().list();
            } else {
                QueryBuilder queryBuilder = songDao
                        .queryBuilder()
                        .preferLocalizedStringOrder()
                        .where(SongDao.Properties.Duration.gt(this.time), SongDao.Properties.DateAdded.gt(time))
                        .where(SongDao.Properties.Exclude.eq(false),
                                SongDao.Properties.Trash.eq(false),
                                SongDao.Properties.Status.eq(0))
                        .orderDesc(SongDao.Properties.DateAdded);

                return queryBuilder.build().list();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Highest AudioBook.Order, or 0 when there are no books. It loads the whole table sorted in
     * descending order and reads the first row.
     */
    public int getMaxPosOfAudioBook() {
        List<AudioBook> list = this.mDaoSession.getAudioBookDao().queryBuilder().orderDesc(AudioBookDao.Properties.Order).list();
        if (list != null && list.size() > 0) {
            return list.get(0).getOrder();
        }
        return 0;
    }

    /**
     * Highest link position in one playlist, found with a raw MAX query in which the long id is
     * concatenated into the SQL. Returns 0 when the cursor yields no row or there is no session.
     */
    public int getMaxPosOfPlaylist(long ListId) {
        if(this.mDaoSession != null) {
            Cursor mCursor = this.mDaoSession.getDatabase()
                    .rawQuery("select max(" + JoinSongWithPlayListDao.Properties.Pos.columnName + ") from "
                            + "JOIN_SONG_WITH_PLAY_LIST" + " where "
                    + JoinSongWithPlayListDao.Properties.PlaylistId.columnName + "=" + ListId, null);

            int result = 0;
            if (mCursor.moveToNext()) {
                result = mCursor.getInt(0);
            }
            // The cursor is closed before returning, so each call releases its query.
            mCursor.close();

            return result;
        }
        return 0;
    }

    /**
     * Largest song primary key, found by sorting in descending order with limit 1. Returns 0 when
     * the table is empty or there is no session.
     */
    public long getMaxSongId() {
        if (this.mDaoSession != null) {
            List<Song> songList = this.mDaoSession.getSongDao().queryBuilder()
                    .orderDesc(SongDao.Properties.Id)
                    .limit(1)
                    .build().list();

            if (songList != null && songList.size() >= 1) {
                return songList.get(0).getId();
            }
        }
        return 0;
    }

    /**
     * Saved position for the song id, or 0 when none is stored, there is no session, or the query
     * throws. A stored 0 cannot be told apart from a missing entry.
     */
    public long getPlayedPosition(long songId) {
        PlayedPosition playedPosition = null;

        if (this.mDaoSession != null) {
            try {
                playedPosition = this.mDaoSession.getPlayedPositionDao().queryBuilder()
                        .limit(1)
                        .where(PlayedPositionDao.Properties.SongId.eq(songId))
                        .unique();

                if (playedPosition != null)
                    return playedPosition.getTimeFinished();
            } catch (Exception ignoredException) {
            }
        }
        return 0;
    }

    // get a PlayLists
    public Playlist getPlaylist(long idList) {
        // Loads the playlist by primary key. The negative ids built in getSysPlaylistList have no
        // rows, so they give null here.
        if (this.mDaoSession != null) {
            return this.mDaoSession.getPlaylistDao().load(idList);
        }
        return null;
    }

    // get a PlayLists
    public Playlist getPlaylistByName(String playlistName) {
        // Tries an exact name match first. The stored favorites name has a timestamp appended (see
        // saveFavoritesPlaylist), so the bare localized label never matches it exactly; the
        // fallback maps that label to the favorites playlist. Query errors are ignored, and the
        // fallback is still tried.
        if (this.mDaoSession != null) {
            AbstractDao abstractDao = this.mDaoSession.getPlaylistDao();
            try {
                Playlist playlist = (Playlist) abstractDao.queryBuilder()
                        .limit(1)
                        .where(PlaylistDao.Properties.PlaylistName.eq(playlistName)).build().unique();
                if (playlist != null)
                    return playlist;
            } catch (Exception ignored) {
            }

            if (ResourceProvider.getContext(mContext).getString(R.string.tab_favorites).equals(playlistName))
                return getFavoritesPlaylist();
        }
        return null;
    }

    // get All PlayLists
    public List<Playlist> getPlaylistList(PlaylistSort playListSort, boolean isSortASC, boolean withoutFavorite) {
        // Lists playlists other than favorites, ordered by name, creation time, modification time
        // or the manual Pos column. A null sort means NAME. Favorite.notEq(true) keeps every row
        // whose flag is not true. The result is never null while a session exists.
        if (this.mDaoSession != null) {
            AbstractDao abstractDao = this.mDaoSession.getPlaylistDao();
            if (playListSort == null)
                playListSort = PlaylistSort.NAME;

            Property sortOrder = null;
            if (playListSort == PlaylistSort.NAME)
                sortOrder = PlaylistDao.Properties.PlaylistName;
            else if (playListSort == PlaylistSort.DATE_ADDED)
                sortOrder = PlaylistDao.Properties.Created;
            else if (playListSort == PlaylistSort.DATE_MODIFIED)
                sortOrder = PlaylistDao.Properties.Modified;
            else if (playListSort == PlaylistSort.MANUAL)
                sortOrder = PlaylistDao.Properties.Pos;

            QueryBuilder queryBuilder = abstractDao
                    .queryBuilder()
                    .preferLocalizedStringOrder();

            queryBuilder.where(PlaylistDao.Properties.Favorite.notEq(true));

            if (isSortASC)
                queryBuilder.orderAsc(sortOrder);
            else
                queryBuilder.orderDesc(sortOrder);

            List<Playlist> list = queryBuilder.build().list();
            return list == null ? new ArrayList<>() : list;
        }
        return new ArrayList<>();
    }

    // get All PlayLists
    public List<Playlist> getPlaylistQuickly() {
        // All playlists, favorites included, with no filter or order.
        if (this.mDaoSession != null) {
            return this.mDaoSession.getPlaylistDao().queryBuilder().list();
        }
        return new ArrayList<>();
    }

    // get All PlayLists
    public List<Playlist> getPlaylistsWFavorite(PlaylistSort playListSort, boolean isSortASC) {
        // Runs the same query as getPlaylistList, then inserts the favorites playlist at index 0,
        // so it comes first whatever the sort direction.
        if (this.mDaoSession != null) {
            AbstractDao abstractDao = this.mDaoSession.getPlaylistDao();
            if (playListSort == null)
                playListSort = PlaylistSort.NAME;

            Property sortOrder = null;
            if (playListSort == PlaylistSort.NAME)
                sortOrder = PlaylistDao.Properties.PlaylistName;
            else if (playListSort == PlaylistSort.DATE_ADDED)
                sortOrder = PlaylistDao.Properties.Created;
            else if (playListSort == PlaylistSort.DATE_MODIFIED)
                sortOrder = PlaylistDao.Properties.Modified;
            else if (playListSort == PlaylistSort.MANUAL)
                sortOrder = PlaylistDao.Properties.Pos;

            QueryBuilder queryBuilder = abstractDao
                    .queryBuilder()
                    .preferLocalizedStringOrder();

            queryBuilder.where(PlaylistDao.Properties.Favorite.notEq(true));

            if (isSortASC)
                queryBuilder.orderAsc(sortOrder);
            else
                queryBuilder.orderDesc(sortOrder);

            List<Playlist> list = queryBuilder.build().list();

            if (list == null)
                list = new ArrayList<>();

            Playlist favorite = getFavoritesPlaylist();
            if (favorite != null)
                list.add(0, favorite);

            return list;
        }

        return new ArrayList<>();
    }

    /**
     * Raw SQL joins FOLDER to SONG by folder id, and SONG to HISTORY through SONG.CursorId =
     * HISTORY.SongId. It keeps songs with status 0 that are neither trashed nor excluded, groups
     * the rows per folder, and orders folders by their most recent TimePlayed. At most
     * RECENT_FOLDER_LIMIT folders are read. Any exception stops reading, and the folders collected
     * so far are returned. Each row is rebuilt with the Folder constructor, passing false as the
     * last argument.
     */
    public List<Folder> getRecentlyFoldersList() {
        if (this.mDaoSession != null) {
            List<Folder> folders = new ArrayList<>();
            if (this.mDaoSession != null) {
                Cursor mCursor = null;
                try {
                    String recentlyFolder = "select " +
                            "FOLDER." + FolderDao.Properties.Id.columnName + ", " +
                            "FOLDER." + FolderDao.Properties.Name.columnName + ", " +
                            "FOLDER." + FolderDao.Properties.Path.columnName + ", " +
                            "FOLDER." + FolderDao.Properties.Created.columnName +
                            " from(( " + "FOLDER" + " INNER JOIN SONG on FOLDER." + FolderDao.Properties.Id.columnName + " = SONG." + SongDao.Properties.FolderId.columnName +
                            " ) " +
                            "INNER JOIN HISTORY on SONG." + SongDao.Properties.CursorId.columnName + " = HISTORY." + HistoryDao.Properties.SongId.columnName + " )  where " +
                            "SONG." + SongDao.Properties.Status.columnName + "=0 and " +
                            "SONG." + SongDao.Properties.Trash.columnName + "=0 and " +
                            "SONG." + SongDao.Properties.Exclude.columnName + "=0 " +
                            "GROUP BY " +
                            "FOLDER." + FolderDao.Properties.Id.columnName + ", " +
                            "FOLDER." + FolderDao.Properties.Name.columnName + ", " +
                            "FOLDER." + FolderDao.Properties.Path.columnName + ", " +
                            "FOLDER." + FolderDao.Properties.Created.columnName + " " +
                            "ORDER BY MAX(HISTORY." + HistoryDao.Properties.TimePlayed.columnName + ") DESC";
                    mCursor = this.mDaoSession.getDatabase().rawQuery(recentlyFolder,
                            null);

                    // Counts the rows read so the loop can stop at the limit.
                    int i = 0;
                    while (mCursor.moveToNext()) {
                        long id = mCursor.getLong(0);
                        String name = mCursor.getString(1);
                        String path = mCursor.getString(2);
                        long time = mCursor.getLong(3);

                        folders.add(new Folder(id, name, path, time, false));
                        i++;

                        if (i >= RECENT_FOLDER_LIMIT)
                            break;
                    }
                } catch (Exception ignored) {
                } finally {
                    // Errors from close are swallowed so they cannot replace the collected result.
                    if (mCursor != null)
                        try {
                            mCursor.close();
                        } catch (Exception ignored) {
                        }
                }
            }
            return folders;
        }
        return new ArrayList<>();
    }

    // get the last scan time
    public long getScanLastTime() {
        // Time stored in the first Scan row. saveScanLastTime keeps a single row with id
        // SCAN_ID_UNIQUE. Returns 0 before any scan time has been saved.
        if (this.mDaoSession != null) {
            List<Scan> scanList = this.mDaoSession.getScanDao().queryBuilder()
                    .list();
            if (scanList != null && scanList.size() >= 1)
                return scanList.get(0).getTime();
        }
        return 0;
    }

    // Querying the Database
    // get a Song
    public Song getSong(long id) {
        // Loads the song by primary key, which gives null when the row is absent. Only a missing
        // session yields Song.EMPTY_SONG, so callers meet both null and the empty song.
        if (this.mDaoSession != null) {
            Song song = this.mDaoSession.getSongDao().load(id);
            return song;
        }
        return Song.EMPTY_SONG;
    }

    /**
     * First song with this cursor id. A query with no match returns null, while a missing session
     * or an exception returns Song.EMPTY_SONG.
     */
    public Song getSongByCursorId(int cursorId) {
        if (this.mDaoSession != null) {
            AbstractDao abstractDao = this.mDaoSession.getSongDao();
            try {

                Song song = (Song) abstractDao.queryBuilder()
                        .limit(1)
                        .where(SongDao.Properties.CursorId.eq(cursorId)).build().unique();

                return song;
            } catch (Exception ignored) {

            }
        }

        return Song.EMPTY_SONG;
    }

    /**
     * Exact match on Data, the stored file path. No match gives null from unique(). A null or
     * empty path, no session, or an exception gives Song.EMPTY_SONG. saveSongs uses this lookup to
     * find the stored row for a rescanned file.
     */
    public Song getSongByPath(String path) {
        if (this.mDaoSession == null || path == null || path.isEmpty())
            return Song.EMPTY_SONG;

        AbstractDao abstractDao = this.mDaoSession.getSongDao();
        try {
            return (Song) abstractDao.queryBuilder().limit(1).where(SongDao.Properties.Data.eq(path)).build().unique();
        } catch (Exception e) {
            return Song.EMPTY_SONG;
        }
    }

    /**
     * Counts the folder's non-trashed songs with a COUNT query, without loading them. Excluded
     * songs are counted too, unlike in getSongListInFolder, and with a threshold only songs longer
     * than it are counted. A null folderId gives 0.
     */
    public long getSongCountInFolder(Long folderId) {
        if (folderId == null)
            return 0;

        if (SettingsPrefs.isHideShortSongs(mContext))
            time = SettingsPrefs.getMinSongDuration(mContext);
        else
            time = 0L;

        if (this.mDaoSession != null) {
            QueryBuilder queryBuilder = this.mDaoSession.getSongDao().queryBuilder();
            if (time == 0) {
                queryBuilder.where(SongDao.Properties.Trash.eq(false),
                        SongDao.Properties.FolderId.eq(folderId));
            } else {
                queryBuilder.where(SongDao.Properties.Trash.eq(false),
                        SongDao.Properties.FolderId.eq(folderId),
                        SongDao.Properties.Duration.gt(time));
            }

            return queryBuilder.buildCount().count();
        }

        return 0;
    }

    /**
     * Loads the history list and counts it, so the result is capped at HISTORY_LIMIT, 1000.
     */
    public long getSongCountInHistory() {
        List<Song> list = getSongListInHistory(SongSort.NAME, false);
        return list == null ? 0 : list.size();
    }

    // get the most Song plays
    public long getSongCountMostPlayed() {
        // Counts the most-played list, which the raw SQL caps at 300 rows.
        List<Song> list = getSongListMostPlayed();
        return list == null ? 0 : list.size();
    }

    // get All Songs
    public List<Song> getSongList() {

        // All songs that are not excluded, not trashed and have status 0, in database order. When
        // short songs are hidden, only songs longer than the threshold are kept; Duration.gt
        // leaves out a song whose length equals the threshold exactly.
        if (SettingsPrefs.isHideShortSongs(mContext))
            time = SettingsPrefs.getMinSongDuration(mContext);
        else
            time = 0;

        if (this.mDaoSession != null) {
            AbstractDao songDao = this.mDaoSession.getSongDao();
            if (time == 0) {
                QueryBuilder queryBuilder = songDao
                        .queryBuilder()
                        .preferLocalizedStringOrder()
                        .where(SongDao.Properties.Exclude.eq(false),
                                SongDao.Properties.Trash.eq(false),
                                SongDao.Properties.Status.eq(0));

                return queryBuilder.build().list();

            } else {
                QueryBuilder queryBuilder = songDao
                        .queryBuilder()
                        .preferLocalizedStringOrder()
                        .where(SongDao.Properties.Duration.gt(time),
                                SongDao.Properties.Exclude.eq(false),
                                SongDao.Properties.Trash.eq(false),
                                SongDao.Properties.Status.eq(0));

                return queryBuilder.build().list();
            }
        }
        return new ArrayList<>();
    }

    // get All Songs
    public List<Song> getSongList(int limit) {

        // First limit songs with no exclude, trash or status filter; only the duration threshold
        // applies. Localized order matters only where the query has an order clause, and this one
        // has none.
        if (SettingsPrefs.isHideShortSongs(mContext))
            time = SettingsPrefs.getMinSongDuration(mContext);
        else
            time = 0;

        if (this.mDaoSession != null) {
            AbstractDao songDao = this.mDaoSession.getSongDao();
            if (time == 0)
                return songDao.queryBuilder().preferLocalizedStringOrder().limit(limit).build().list();
            else {
                return songDao.queryBuilder().preferLocalizedStringOrder().where(SongDao.Properties.Duration.gt(time)).limit(limit).build().list();
            }
        }

        return new ArrayList<>();
    }

    /**
     * Main sorted song list. The first call after initSongFrgList returns the prepared songFrgList
     * and ignores its arguments; later calls run the query. Rows must not be excluded or trashed
     * and must have status 0, above the duration threshold when one is set. Title sorts put
     * TitleNum first, and FILE_NAME results pass through adjustAlphabeFileName.
     */
    public List<Song> getSongList(SongSort songSort, boolean isSortASC) {

        // The flag is reset before returning, so the next call runs the query again.
        if (isFirstTime) {
            isFirstTime = false;
            return songFrgList;
        }

        if (SettingsPrefs.isHideShortSongs(mContext))
            time = SettingsPrefs.getMinSongDuration(mContext);
        else
            time = 0;

        if (this.mDaoSession != null) {
            AbstractDao songDao = this.mDaoSession.getSongDao();
            if (songSort == null)
                songSort = SongSort.NAME;

            Property sortOrder = null;
            if (songSort == SongSort.NAME)
                sortOrder = SongDao.Properties.Title;
            else if (songSort == SongSort.ALBUM)
                sortOrder = SongDao.Properties.AlbumName;
            else if (songSort == SongSort.ARTIST)
                sortOrder = SongDao.Properties.ArtistName;
            else if (songSort == SongSort.DURATION)
                sortOrder = SongDao.Properties.Duration;
            else if (songSort == SongSort.DATE_MODIFIED)
                sortOrder = SongDao.Properties.DateAdded;
            else if (songSort == SongSort.DATE_MODIFIED_REAL)
                sortOrder = SongDao.Properties.DateModified;
            else if (songSort == SongSort.FILE_NAME)
                sortOrder = SongDao.Properties.NameFile;
            else if (songSort == SongSort.YEAR)
                sortOrder = SongDao.Properties.Year;

            QueryBuilder queryBuilder;
            if (time == 0) {
                queryBuilder = songDao
                        .queryBuilder()
                        .preferLocalizedStringOrder()
                        .where(SongDao.Properties.Exclude.eq(false),
                                SongDao.Properties.Trash.eq(false),
                                SongDao.Properties.Status.eq(0));
            } else {
                queryBuilder = songDao
                        .queryBuilder()
                        .preferLocalizedStringOrder()
                        .where(SongDao.Properties.Exclude.eq(false),
                                SongDao.Properties.Trash.eq(false),
                                SongDao.Properties.Status.eq(0),
                                SongDao.Properties.Duration.gt(time));
            }

            // Any sort not mapped above ends up as a title sort, with the TitleNum prefix added
            // below.
            if (sortOrder == null)
                sortOrder = SongDao.Properties.Title;
            if (isSortASC) {
                if (sortOrder == SongDao.Properties.Title) {
                    queryBuilder.orderAsc(SongDao.Properties.TitleNum).orderAsc(sortOrder);
                } else
                    queryBuilder.orderAsc(sortOrder);
            } else {
                if (sortOrder == SongDao.Properties.Title) {
                    queryBuilder.orderDesc(SongDao.Properties.TitleNum).orderDesc(sortOrder);
                } else
                    queryBuilder.orderDesc(sortOrder);
            }

            List<Song> list = queryBuilder.build().list();
            // The prepared list is emptied once a fresh query has run.
            if (songFrgList != null && songFrgList.size() > 0) {
                songFrgList.clear();
            }
            if (songSort == SongSort.FILE_NAME)
                return adjustAlphabeFileName(list, isSortASC);

            return list;
        }
        return new ArrayList<>();
    }

    /**
     * Longest songs first. The only filter is Duration > time, so with no threshold, songs of
     * duration 0 are dropped, while excluded and trashed songs are kept.
     */
    public List<Song> getSongListByDurationDesc() {
        if (SettingsPrefs.isHideShortSongs(mContext))
            time = SettingsPrefs.getMinSongDuration(mContext);
        else
            time = 0;

        if (this.mDaoSession != null) {
            AbstractDao songDao = this.mDaoSession.getSongDao();
            QueryBuilder queryBuilder = songDao
                    .queryBuilder()
                    .preferLocalizedStringOrder()
                    .where(SongDao.Properties.Duration.gt(time));

            queryBuilder.orderDesc(SongDao.Properties.Duration);
            return queryBuilder.build().list();
        }
        return new ArrayList<>();
    }

    /**
     * Every song row, whatever its duration or flags. scanAndDeleteSongsDoestNotExist walks this
     * list.
     */
    public List<Song> getSongListDontHideShort() {
        if (this.mDaoSession != null) {
            return this.mDaoSession.getSongDao()
                    .queryBuilder()
                    .list();
        }

        return new ArrayList<>();
    }

    /**
     * Songs of one album that are not excluded, not trashed and have status 0. An ALBUM sort is
     * replaced by NAME, since every row has the same album, and ORDER_IN_ALBUM maps to
     * TrackNumber. A null sort also becomes NAME.
     */
    public List<Song> getSongListInAlbum(String album, SongSort songSort, boolean isSortASC) {
        if (SettingsPrefs.isHideShortSongs(mContext))
            time = SettingsPrefs.getMinSongDuration(mContext);
        else
            time = 0;

        if (this.mDaoSession != null) {
            AbstractDao songDao = this.mDaoSession.getSongDao();
            if (songSort == null || songSort == SongSort.ALBUM)
                songSort = SongSort.NAME;

            Property sortOrder = null;
            if (songSort == SongSort.NAME)
                sortOrder = SongDao.Properties.Title;
            else if (songSort == SongSort.ALBUM)
                sortOrder = SongDao.Properties.AlbumName;
            else if (songSort == SongSort.ARTIST)
                sortOrder = SongDao.Properties.ArtistName;
            else if (songSort == SongSort.DURATION)
                sortOrder = SongDao.Properties.Duration;
            else if (songSort == SongSort.DATE_MODIFIED)
                sortOrder = SongDao.Properties.DateAdded;
            else if (songSort == SongSort.ORDER_IN_ALBUM)
                sortOrder = SongDao.Properties.TrackNumber;
            else if (songSort == SongSort.DATE_MODIFIED_REAL)
                sortOrder = SongDao.Properties.DateModified;
            else if (songSort == SongSort.FILE_NAME)
                sortOrder = SongDao.Properties.NameFile;
            else if (songSort == SongSort.YEAR)
                sortOrder = SongDao.Properties.Year;

            QueryBuilder queryBuilder = songDao
                    .queryBuilder()
                    .preferLocalizedStringOrder();

            if (time == 0) {
                queryBuilder.where(SongDao.Properties.Exclude.eq(false),
                        SongDao.Properties.Trash.eq(false),
                        SongDao.Properties.Status.eq(0),
                        SongDao.Properties.AlbumName.eq(album));
            } else {
                queryBuilder.where(SongDao.Properties.Exclude.eq(false),
                        SongDao.Properties.Trash.eq(false),
                        SongDao.Properties.Status.eq(0),
                        SongDao.Properties.AlbumName.eq(album),
                        SongDao.Properties.Duration.gt(time));
            }

            if (sortOrder == null)
                sortOrder = SongDao.Properties.Title;
            if (isSortASC) {
                if (sortOrder == SongDao.Properties.Title) {
                    queryBuilder.orderAsc(SongDao.Properties.TitleNum).orderAsc(sortOrder);
                } else
                    queryBuilder.orderAsc(sortOrder);
            } else {
                if (sortOrder == SongDao.Properties.Title) {
                    queryBuilder.orderDesc(SongDao.Properties.TitleNum).orderDesc(sortOrder);
                } else
                    queryBuilder.orderDesc(sortOrder);
            }

            List<Song> list = queryBuilder.build().list();

            if (songSort == SongSort.FILE_NAME)
                return adjustAlphabeFileName(list, isSortASC);

            return list;
        }
        return new ArrayList<>();
    }

    /**
     * All songs with this exact album name, with flags ignored and no explicit order.
     */
    public List<Song> getSongListInAlbumWithoutSort(String album) {
        if (this.mDaoSession != null) {
            QueryBuilder queryBuilder = this.mDaoSession.getSongDao().queryBuilder().preferLocalizedStringOrder();
            queryBuilder.where(SongDao.Properties.AlbumName.eq(album));
            return queryBuilder.build().list();
        }

        return new ArrayList<>();
    }

    /**
     * All songs with this exact artist name, with flags ignored and no explicit order.
     */
    public List<Song> getSongListInArtistWithoutSort(String artistName) {
        if (this.mDaoSession != null) {
            QueryBuilder queryBuilder = this.mDaoSession.getSongDao().queryBuilder().preferLocalizedStringOrder();
            queryBuilder.where(SongDao.Properties.ArtistName.eq(artistName));
            return queryBuilder.build().list();
        }

        return new ArrayList<>();
    }

    /**
     * Non-excluded, non-trashed songs of one folder, of any status. detachAll first empties the
     * song DAO's identity cache, so the rows come back as new objects instead of cached instances
     * that may have been changed in memory elsewhere.
     */
    public List<Song> getSongListInFolder(Long folderId, SongSort songSort, boolean isSortASC) {
        if (SettingsPrefs.isHideShortSongs(mContext))
            time = SettingsPrefs.getMinSongDuration(mContext);
        else
            time = 0;

        if (this.mDaoSession != null) {
            AbstractDao songDao = this.mDaoSession.getSongDao();
            songDao.detachAll();
            if (songSort == null)
                songSort = SongSort.NAME;

            Property sortOrder = null;
            if (songSort == SongSort.NAME)
                sortOrder = SongDao.Properties.Title;
            else if (songSort == SongSort.ALBUM)
                sortOrder = SongDao.Properties.AlbumName;
            else if (songSort == SongSort.ARTIST)
                sortOrder = SongDao.Properties.ArtistName;
            else if (songSort == SongSort.DURATION)
                sortOrder = SongDao.Properties.Duration;
            else if (songSort == SongSort.DATE_MODIFIED)
                sortOrder = SongDao.Properties.DateAdded;
            else if (songSort == SongSort.ORDER_IN_ALBUM)
                sortOrder = SongDao.Properties.TrackNumber;
            else if (songSort == SongSort.DATE_MODIFIED_REAL)
                sortOrder = SongDao.Properties.DateModified;
            else if (songSort == SongSort.FILE_NAME)
                sortOrder = SongDao.Properties.NameFile;
            else if (songSort == SongSort.YEAR)
                sortOrder = SongDao.Properties.Year;

            QueryBuilder queryBuilder = songDao.queryBuilder().preferLocalizedStringOrder();
            if (time == 0) {
                queryBuilder.where(SongDao.Properties.Exclude.eq(false),
                        SongDao.Properties.Trash.eq(false),
                        SongDao.Properties.FolderId.eq(folderId));
            } else {
                queryBuilder.where(SongDao.Properties.Exclude.eq(false),
                        SongDao.Properties.Trash.eq(false),
                        SongDao.Properties.FolderId.eq(folderId),
                        SongDao.Properties.Duration.gt(time));
            }

            if (sortOrder == null)
                sortOrder = SongDao.Properties.Title;
            if (isSortASC) {
                if (sortOrder == SongDao.Properties.Title) {
                    queryBuilder.orderAsc(SongDao.Properties.TitleNum).orderAsc(sortOrder);
                } else
                    queryBuilder.orderAsc(sortOrder);
            } else {
                if (sortOrder == SongDao.Properties.Title) {
                    queryBuilder.orderDesc(SongDao.Properties.TitleNum).orderDesc(sortOrder);
                } else
                    queryBuilder.orderDesc(sortOrder);
            }

            List<Song> list = queryBuilder.build().list();

            if (songSort == SongSort.FILE_NAME)
                return adjustAlphabeFileName(list, isSortASC);

            return list;
        }
        return new ArrayList<>();
    }

    /**
     * Like getSongListInFolder, but keeps excluded songs and orders by the chosen column alone,
     * without the TitleNum prefix.
     */
    public List<Song> getSongListInFolderIgnoreExcluded(Long folderId, SongSort songSort, boolean isSortASC) {
        if (SettingsPrefs.isHideShortSongs(mContext))
            time = SettingsPrefs.getMinSongDuration(mContext);
        else
            time = 0;

        if (this.mDaoSession != null) {
            AbstractDao songDao = this.mDaoSession.getSongDao();
            songDao.detachAll();
            if (songSort == null)
                songSort = SongSort.NAME;

            Property sortOrder = null;
            if (songSort == SongSort.NAME)
                sortOrder = SongDao.Properties.Title;
            else if (songSort == SongSort.ALBUM)
                sortOrder = SongDao.Properties.AlbumName;
            else if (songSort == SongSort.ARTIST)
                sortOrder = SongDao.Properties.ArtistName;
            else if (songSort == SongSort.DURATION)
                sortOrder = SongDao.Properties.Duration;
            else if (songSort == SongSort.DATE_MODIFIED)
                sortOrder = SongDao.Properties.DateAdded;
            else if (songSort == SongSort.ORDER_IN_ALBUM)
                sortOrder = SongDao.Properties.TrackNumber;
            else if (songSort == SongSort.DATE_MODIFIED_REAL)
                sortOrder = SongDao.Properties.DateModified;
            else if (songSort == SongSort.FILE_NAME)
                sortOrder = SongDao.Properties.NameFile;
            else if (songSort == SongSort.YEAR)
                sortOrder = SongDao.Properties.Year;

            QueryBuilder queryBuilder = songDao.queryBuilder().preferLocalizedStringOrder();
            if (time == 0) {
                queryBuilder.where(SongDao.Properties.Trash.eq(false),
                        SongDao.Properties.FolderId.eq(folderId));
            } else {
                queryBuilder.where(SongDao.Properties.Trash.eq(false),
                        SongDao.Properties.FolderId.eq(folderId),
                        SongDao.Properties.Duration.gt(time));
            }

            if (sortOrder == null)
                sortOrder = SongDao.Properties.Title;
            if (isSortASC) {
                queryBuilder.orderAsc(sortOrder);
            } else {
                queryBuilder.orderDesc(sortOrder);
            }

            List<Song> list = queryBuilder.build().list();

            if (songSort == SongSort.FILE_NAME)
                return adjustAlphabeFileName(list, isSortASC);

            return list;
        }
        return new ArrayList<>();
    }

    /**
     * Songs that have history rows, most recently played first, joined through SONG.CursorId =
     * HISTORY.SongId and capped at HISTORY_LIMIT. Only songs that are not excluded, not trashed
     * and have status 0 are listed. Any exception yields an empty list.
     */
    public List<Song> getSongListInHistory(SongSort songSort, boolean isSortASC) {
        if (this.mDaoSession != null) {
            try {
                QueryBuilder queryBuilder = this.mDaoSession.getSongDao()
                        .queryBuilder()
                        .preferLocalizedStringOrder();
                queryBuilder.where(SongDao.Properties.Exclude.eq(false),
                        SongDao.Properties.Trash.eq(false),
                        SongDao.Properties.Status.eq(0));

                String joinString;
                Join join = queryBuilder.join(SongDao.Properties.CursorId,
                        History.class,
                        HistoryDao.Properties.SongId);

                // orderRaw takes raw SQL, so the join's alias is prefixed by hand to reach
                // HISTORY.TimePlayed.
                joinString = join.getTablePrefix() + ".\"" + HistoryDao.Properties.TimePlayed.columnName + "\" ";
                joinString += "DESC";
                queryBuilder.orderRaw(joinString);

                return queryBuilder.limit(HISTORY_LIMIT).build().list();

            } catch (Exception ignored) {
            }
        }

        return new ArrayList<>();
    }

    // Get Most played songs
    public List<Song> getSongListMostPlayed() {
        // Raw SQL selects SONG.* plus HISTORY.PlayCount as PLAY_COUNT, for songs with status 0
        // that are not trashed or excluded and have been played at least once. Rows are ordered by
        // count, highest first, with at most 300 returned. SongMapper turns each row into a Song,
        // and the count is copied onto it. Errors stop reading, and the rows collected so far are
        // returned.
        if (this.mDaoSession != null) {
            List<Song> list = new ArrayList<>();
            if (this.mDaoSession != null) {
                String mostPlayed = "select "
                        + "SONG" + ".*, "
                        + "HISTORY" + "." + HistoryDao.Properties.PlayCount.columnName + " as " + "PLAY_COUNT" + " "
                        + "from( " + "SONG"
                        + " INNER JOIN " + "HISTORY" + " on " + "SONG" + "." + SongDao.Properties.CursorId.columnName + " = "
                        + "HISTORY" + "." + HistoryDao.Properties.SongId.columnName
                        + " ) where " + "SONG" + "." + SongDao.Properties.Status.columnName + "=0 and "
                        + "SONG" + "." + SongDao.Properties.Trash.columnName + "=0 and "
                        + "SONG" + "." + SongDao.Properties.Exclude.columnName + "=0 and "
                        + "HISTORY" + "." + HistoryDao.Properties.PlayCount.columnName + ">0 ";

                if (SettingsPrefs.isHideShortSongs(mContext))
                    time = SettingsPrefs.getMinSongDuration(mContext);
                else
                    time = 0;

                if (time > 0) {
                    mostPlayed += "and ";
                    // With a threshold, this query uses Duration >= time, so a song exactly at the
                    // threshold is kept here but dropped by the builder queries, which use
                    // Duration > time.
                    mostPlayed += "SONG" + "." + SongDao.Properties.Duration.columnName + ">=" + time + " ";
                }

                mostPlayed += "order by " + "HISTORY" + "." + HistoryDao.Properties.PlayCount.columnName + " DESC LIMIT 300";

                Cursor cursor = null;
                try {
                    cursor = this.mDaoSession.getDatabase().rawQuery(mostPlayed, null);
                    AbstractDao songDao = this.mDaoSession.getSongDao();

                    if (cursor == null)
                        return list;

                    if (cursor.moveToFirst()) {
                        SongMapper songMapper = new SongMapper(cursor);
                        // getColumnIndex returns -1 when the alias is missing, and the count then
                        // defaults to 0.
                        int curIndex = cursor.getColumnIndex("PLAY_COUNT");
                        do {
                            Song song = songMapper.map(cursor);
                            long count = curIndex > -1 ? cursor.getLong(curIndex) : 0;
                            song.setPlayCount(count);
                            list.add(song);
                        } while (cursor.moveToNext());
                    }
                } catch (Exception ignored) {
                } finally {
                    if (cursor != null)
                        try {
                            cursor.close();
                        } catch (Exception ignored) {
                        }
                }

            }

            return list;
        }
        return new ArrayList<Song>();
    }

    // Get Most played songs
    public List<Song> getSongListMostPlayed_old() {
        // Builder form of the most-played query: the join's where clause keeps PlayCount > 0,
        // orderRaw sorts by it in descending order, and the result is capped at HISTORY_LIMIT. The
        // play count is not copied onto the returned songs. Any exception yields an empty list.
        if (this.mDaoSession != null) {
            try {
                QueryBuilder queryBuilder = this.mDaoSession.getSongDao()
                        .queryBuilder()
                        .preferLocalizedStringOrder();
                queryBuilder.where(SongDao.Properties.Exclude.eq(false),
                        SongDao.Properties.Trash.eq(false),
                        SongDao.Properties.Status.eq(0));

                String joinString;
                Join join = queryBuilder.join(SongDao.Properties.CursorId,
                        History.class,
                        HistoryDao.Properties.SongId);

                Property sortOrder = HistoryDao.Properties.PlayCount;
                join = join.where(sortOrder.gt(0));

                joinString = join.getTablePrefix() + ".\"" + sortOrder.columnName + "\" ";
                joinString += "DESC";
                queryBuilder.orderRaw(joinString);

                return queryBuilder.limit(HISTORY_LIMIT).build().list();

            } catch (Exception ignored) {
            }
        }

        return new ArrayList<Song>();
    }

    /**
     * Songs of one artist that are not excluded, not trashed and have status 0. An ARTIST sort
     * becomes NAME. An ALBUM sort adds TrackNumber ascending as a second key, so album A track 2
     * and album A track 1 come out as track 1, then track 2.
     */
    public List<Song> getSongListOfArtist(String artist, SongSort songSort, boolean isSortASC) {
        if (SettingsPrefs.isHideShortSongs(mContext))
            time = SettingsPrefs.getMinSongDuration(mContext);
        else
            time = 0;

        if (this.mDaoSession != null) {
            AbstractDao songDao = this.mDaoSession.getSongDao();
            if (songSort == null || songSort == SongSort.ARTIST)
                songSort = SongSort.NAME;

            Property sortOrder = null;
            if (songSort == SongSort.NAME)
                sortOrder = SongDao.Properties.Title;
            else if (songSort == SongSort.ALBUM)
                sortOrder = SongDao.Properties.AlbumName;
            else if (songSort == SongSort.ARTIST)
                sortOrder = SongDao.Properties.ArtistName;
            else if (songSort == SongSort.DURATION)
                sortOrder = SongDao.Properties.Duration;
            else if (songSort == SongSort.DATE_MODIFIED)
                sortOrder = SongDao.Properties.DateAdded;
            else if (songSort == SongSort.ORDER_IN_ALBUM)
                sortOrder = SongDao.Properties.TrackNumber;
            else if (songSort == SongSort.DATE_MODIFIED_REAL)
                sortOrder = SongDao.Properties.DateModified;
            else if (songSort == SongSort.FILE_NAME)
                sortOrder = SongDao.Properties.NameFile;
            else if (songSort == SongSort.YEAR)
                sortOrder = SongDao.Properties.Year;

            QueryBuilder queryBuilder = songDao
                    .queryBuilder()
                    .preferLocalizedStringOrder();
            if (time == 0)
                queryBuilder.where(SongDao.Properties.Exclude.eq(false),
                        SongDao.Properties.Trash.eq(false),
                        SongDao.Properties.Status.eq(0),
                        SongDao.Properties.ArtistName.eq(artist));
            else
                queryBuilder.where(SongDao.Properties.Exclude.eq(false),
                        SongDao.Properties.Trash.eq(false),
                        SongDao.Properties.Status.eq(0),
                        SongDao.Properties.ArtistName.eq(artist),
                        SongDao.Properties.Duration.gt(time));

            if (sortOrder == null)
                sortOrder = SongDao.Properties.Title;
            if (isSortASC) {
                if (sortOrder == SongDao.Properties.Title) {
                    queryBuilder.orderAsc(SongDao.Properties.TitleNum).orderAsc(sortOrder);
                } else
                    queryBuilder.orderAsc(sortOrder);
            } else {
                if (sortOrder == SongDao.Properties.Title) {
                    queryBuilder.orderDesc(SongDao.Properties.TitleNum).orderDesc(sortOrder);
                } else
                    queryBuilder.orderDesc(sortOrder);
            }

            if (songSort == SongSort.ALBUM)
                queryBuilder.orderAsc(SongDao.Properties.TrackNumber);

            List<Song> list = queryBuilder.build().list();

            if (songSort == SongSort.FILE_NAME)
                return adjustAlphabeFileName(list, isSortASC);

            return list;
        }
        return new ArrayList<>();
    }

    /**
     * Songs whose path starts with folderPath, matched with LIKE 'folderPath%', so files in
     * subfolders are included. Only songs that are not excluded, not trashed and have status 0 are
     * listed, and the duration threshold applies. No sort is applied, and the elapsed time is
     * logged under TAG.
     */
    public List<Song> getSongListOfFolderRecursive(String folderPath) {
        long startTime = System.currentTimeMillis();
        if (SettingsPrefs.isHideShortSongs(mContext))
            time = SettingsPrefs.getMinSongDuration(mContext);
        else
            time = 0;

        if (this.mDaoSession != null) {
            AbstractDao songDao = this.mDaoSession.getSongDao();

            QueryBuilder queryBuilder;
            if (time == 0) {
                queryBuilder = songDao
                        .queryBuilder()
                        .preferLocalizedStringOrder()
                        .where(SongDao.Properties.Exclude.eq(false),
                                SongDao.Properties.Trash.eq(false),
                                SongDao.Properties.Status.eq(0),
                                SongDao.Properties.Data.like(folderPath + "%"));
            } else {
                queryBuilder = songDao
                        .queryBuilder()
                        .preferLocalizedStringOrder()
                        .where(SongDao.Properties.Exclude.eq(false),
                                SongDao.Properties.Trash.eq(false),
                                SongDao.Properties.Status.eq(0),
                                SongDao.Properties.Duration.gt(time),
                                SongDao.Properties.Data.like(folderPath + "%"));
            }
            List<Song> list = queryBuilder.build().list();
            Log.d(TAG, "getSongList(songSort) time: " + (System.currentTimeMillis() - startTime));

            return list;
        }
        return new ArrayList<>();
    }

    // Get songs Genre
    public List<Song> getSongListOfGenre(String genre, SongSort songSort, boolean isSortASC) {
        // Songs of one genre that are not excluded, not trashed and have status 0, above the
        // duration threshold when one is set. The sort mapping and the TrackNumber tiebreak for
        // ALBUM are the same as in getSongListOfArtist.
        if (SettingsPrefs.isHideShortSongs(mContext))
            time = SettingsPrefs.getMinSongDuration(mContext);
        else
            time = 0;

        if (this.mDaoSession != null) {
            AbstractDao songDao = this.mDaoSession.getSongDao();
            if (songSort == null)
                songSort = SongSort.NAME;

            Property sortOrder = null;
            if (songSort == SongSort.NAME)
                sortOrder = SongDao.Properties.Title;
            else if (songSort == SongSort.ALBUM)
                sortOrder = SongDao.Properties.AlbumName;
            else if (songSort == SongSort.ARTIST)
                sortOrder = SongDao.Properties.ArtistName;
            else if (songSort == SongSort.DURATION)
                sortOrder = SongDao.Properties.Duration;
            else if (songSort == SongSort.DATE_MODIFIED)
                sortOrder = SongDao.Properties.DateAdded;
            else if (songSort == SongSort.ORDER_IN_ALBUM)
                sortOrder = SongDao.Properties.TrackNumber;
            else if (songSort == SongSort.DATE_MODIFIED_REAL)
                sortOrder = SongDao.Properties.DateModified;
            else if (songSort == SongSort.FILE_NAME)
                sortOrder = SongDao.Properties.NameFile;
            else if (songSort == SongSort.YEAR)
                sortOrder = SongDao.Properties.Year;

            QueryBuilder queryBuilder = songDao
                    .queryBuilder()
                    .preferLocalizedStringOrder();
            if (time == 0)
                queryBuilder.where(SongDao.Properties.Exclude.eq(false),
                        SongDao.Properties.Trash.eq(false),
                        SongDao.Properties.Status.eq(0),
                        SongDao.Properties.GenreName.eq(genre));
            else
                queryBuilder.where(SongDao.Properties.Exclude.eq(false),
                        SongDao.Properties.Trash.eq(false),
                        SongDao.Properties.Status.eq(0),
                        SongDao.Properties.GenreName.eq(genre),
                        SongDao.Properties.Duration.gt(time));

            if (sortOrder == null)
                sortOrder = SongDao.Properties.Title;
            if (isSortASC) {
                if (sortOrder == SongDao.Properties.Title) {
                    queryBuilder.orderAsc(SongDao.Properties.TitleNum).orderAsc(sortOrder);
                } else
                    queryBuilder.orderAsc(sortOrder);
            } else {
                if (sortOrder == SongDao.Properties.Title) {
                    queryBuilder.orderDesc(SongDao.Properties.TitleNum).orderDesc(sortOrder);
                } else
                    queryBuilder.orderDesc(sortOrder);
            }

            if (songSort == SongSort.ALBUM)
                queryBuilder.orderAsc(SongDao.Properties.TrackNumber);


            List<Song> list = queryBuilder.build().list();
            if (songSort == SongSort.FILE_NAME)
                return adjustAlphabeFileName(list, isSortASC);

            return list;
        }
        return new ArrayList<>();
    }

    /**
     * Songs of one playlist that are not excluded, not trashed and have status 0, found through a
     * builder join on the link table. MANUAL orders by the link's Pos, then copies each song's Pos
     * onto posInPlaylist from a map keyed by song id, so a song linked twice gets the Pos of the
     * last link read. A sort with no mapped column leaves the query unordered.
     */
    public List<Song> getSongListOfPlaylist(Long playListId, SongSort songSort, boolean isSortASC) {
        if (this.mDaoSession != null) {
            AbstractDao songDao = this.mDaoSession.getSongDao();
            if (songSort == null)
                songSort = SongSort.NAME;

            Property sortOrder = null;
            if (songSort == SongSort.NAME)
                sortOrder = SongDao.Properties.Title;
            else if (songSort == SongSort.ALBUM)
                sortOrder = SongDao.Properties.AlbumName;
            else if (songSort == SongSort.ARTIST)
                sortOrder = SongDao.Properties.ArtistName;
            else if (songSort == SongSort.DURATION)
                sortOrder = SongDao.Properties.Duration;
            else if (songSort == SongSort.DATE_MODIFIED)
                sortOrder = SongDao.Properties.DateAdded;
            else if (songSort == SongSort.DATE_MODIFIED_REAL)
                sortOrder = SongDao.Properties.DateModified;
            else if (songSort == SongSort.FILE_NAME)
                sortOrder = SongDao.Properties.NameFile;
            else if (songSort == SongSort.YEAR)
                sortOrder = SongDao.Properties.Year;

            QueryBuilder queryBuilder = songDao.queryBuilder().preferLocalizedStringOrder();
            queryBuilder.where(SongDao.Properties.Exclude.eq(false),
                    SongDao.Properties.Trash.eq(false),
                    SongDao.Properties.Status.eq(0));

            Join join = queryBuilder
                    .join(JoinSongWithPlayList.class,
                            JoinSongWithPlayListDao.Properties.SongId)
                    .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playListId));

            if (songSort != SongSort.MANUAL) {
                if (sortOrder != null) {
                    if (isSortASC) {
                        if (sortOrder == SongDao.Properties.Title)
                            queryBuilder.orderAsc(SongDao.Properties.TitleNum).orderAsc(sortOrder);
                        else
                            queryBuilder.orderAsc(sortOrder);
                    } else {
                        if (sortOrder == SongDao.Properties.Title)
                            queryBuilder.orderDesc(SongDao.Properties.TitleNum).orderDesc(sortOrder);
                        else
                            queryBuilder.orderDesc(sortOrder);
                    }
                }
            } else {
                // Raw order term on the join alias, because Pos belongs to the link table rather
                // than to SONG.
                String joinString = join.getTablePrefix() + ".\"" + JoinSongWithPlayListDao.Properties.Pos.columnName + "\" ";
                if (isSortASC)
                    joinString += "ASC";
                else
                    joinString += "DESC";

                queryBuilder.orderRaw(joinString);
            }

            List<Song> list = queryBuilder.build().list();

            if (songSort == SongSort.MANUAL) {
                List<JoinSongWithPlayList> joinList = this.mDaoSession.getJoinSongWithPlayListDao().queryBuilder()
                        .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playListId))
                        .list();
                HashMap<Long, JoinSongWithPlayList> data = new HashMap<>();
                for (JoinSongWithPlayList joinSongWithPlayList : joinList) {
                    data.put(joinSongWithPlayList.getSongId(), joinSongWithPlayList);
                }

                for (Song song : list) {
                    JoinSongWithPlayList joinSongWithPlayList = data.get(song.getId());
                    if (joinSongWithPlayList != null) {
                        song.setPosInPlaylist(joinSongWithPlayList.getPos());
                    } else
                        song.setPosInPlaylist(0);
                }
            } else if (songSort == SongSort.FILE_NAME)
                return adjustAlphabeFileName(list, isSortASC);

            return list;
        }
        return new ArrayList<>();
    }

    /**
     * Hand-written join of SONG (alias T) and the link table (alias J) that also returns each
     * link's id and position. A song linked twice therefore appears twice, with different
     * idInPlaylist values. The four placeholders bind Exclude=0, Trash=0, Status=0 and the
     * playlist id. removeSongListFromPlaylist and saveSongOrderInPlaylist rely on the idInPlaylist
     * values set here.
     */
    public List<Song> getSongListOfPlaylistRaw(Long playlistId, SongSort songSort, boolean isSortASC) {
        if (this.mDaoSession != null) {
            AbstractDao songDao = this.mDaoSession.getSongDao();
            AbstractDao joinSongWithPlayListDao = this.mDaoSession.getJoinSongWithPlayListDao();
            if (songSort == null)
                songSort = SongSort.NAME;

            Property sortOrder = null;
            if (songSort == SongSort.NAME)
                sortOrder = SongDao.Properties.Title;
            else if (songSort == SongSort.ALBUM)
                sortOrder = SongDao.Properties.AlbumName;
            else if (songSort == SongSort.ORDER_IN_ALBUM)
                sortOrder = SongDao.Properties.TrackNumber;
            else if (songSort == SongSort.ARTIST)
                sortOrder = SongDao.Properties.ArtistName;
            else if (songSort == SongSort.DURATION)
                sortOrder = SongDao.Properties.Duration;
            else if (songSort == SongSort.DATE_MODIFIED)
                sortOrder = SongDao.Properties.DateAdded;
            else if (songSort == SongSort.DATE_MODIFIED_REAL)
                sortOrder = SongDao.Properties.DateModified;
            else if (songSort == SongSort.FILE_NAME)
                sortOrder = SongDao.Properties.NameFile;
            else if (songSort == SongSort.YEAR)
                sortOrder = SongDao.Properties.Year;

            // Table names come from the DAOs, so the SQL uses the names of the generated schema.
            String TABLE_SONG = songDao.getTablename();
            String TABLE_JOIN_SONG_PLAYLIST = joinSongWithPlayListDao.getTablename();
            StringBuilder qb = new StringBuilder();

            Property pos = JoinSongWithPlayListDao.Properties.Pos;

            qb.append("SELECT ").
                    append("T.*, ").
                    append("J.\"").append(JoinSongWithPlayListDao.Properties.Id.columnName).append("\"").
                    append(" AS ID_IN_PLAYLIST").
                    append(", ").
                    append("J.\"").append(pos.columnName).append("\"").
                    append(" AS POS_IN_PLAYLIST").
                    append(" ").
                    append("FROM \"").append(TABLE_SONG).append("\" T").
                    append(" ").
                    append("INNER JOIN \"").append(TABLE_JOIN_SONG_PLAYLIST).append("\" J").
                    append(" ").
                    append("ON T.\"").append(SongDao.Properties.Id.columnName).append("\" = J.\"")
                    .append(JoinSongWithPlayListDao.Properties.SongId.columnName).append("\"").
                    append(" ").
                    append("WHERE T.\"").append(SongDao.Properties.Exclude.columnName).append("\"=? AND ")
                    .append("T.\"").append(SongDao.Properties.Trash.columnName).append("\"=? AND ")
                    .append("T.\"").append(SongDao.Properties.Status.columnName).append("\"=? AND ")
                    .append("J.\"").append(JoinSongWithPlayListDao.Properties.PlaylistId.columnName)
                    .append("\"=? ");


            if (songSort == SongSort.MANUAL) {
                // MANUAL orders by link position only.
                qb.append("ORDER BY ").append("J.").append("\"").append(pos.columnName).append("\"")
                        .append(" ").append(isSortASC ? "ASC" : "DESC");
            } else {
                if (sortOrder != null) {
                    qb.append("ORDER BY ");
                    // Title sorts get TitleNum as the leading key, as in the builder queries.
                    if (sortOrder == SongDao.Properties.Title) {
                        qb.append("T.\"").
                                append(SongDao.Properties.TitleNum.columnName).
                                append("\" ").
                                append(isSortASC ? "ASC" : "DESC").
                                append(", ");
                    }
                    qb.append("T.\"").append(sortOrder.columnName).append("\"");
                    // Text columns get COLLATE LOCALIZED, which is what preferLocalizedStringOrder
                    // adds in the builder queries. Numeric columns are compared as stored.
                    if (sortOrder == SongDao.Properties.Title ||
                            sortOrder == SongDao.Properties.AlbumName
                            || sortOrder == SongDao.Properties.ArtistName ||
                            sortOrder == SongDao.Properties.NameFile) {
                        qb.append(" COLLATE LOCALIZED");
                    }

                    qb.append(" ").append(isSortASC ? "ASC" : "DESC");
                }
            }

            List<Song> list = new ArrayList<>();
            Cursor cursor = null;
            try {
                // SongMapper needs every SONG column, which T.* supplies. The cursor is closed in
                // finally even if mapping throws.
                cursor = this.mDaoSession.getDatabase().rawQuery(
                        qb.toString(),
                        new String[]{"0", "0", String.valueOf(0), String.valueOf(playlistId)});

                if (null != cursor && cursor.moveToFirst()) {
                    SongMapper songMapper = new SongMapper(cursor);
                    int idInPlaylist = cursor.getColumnIndex("ID_IN_PLAYLIST");
                    int posInPlaylist = cursor.getColumnIndex("POS_IN_PLAYLIST");
                    do {
                        Song song = songMapper.map(cursor);
                        if (idInPlaylist != -1) {
                            long idIn = cursor.getLong(idInPlaylist);
                            song.idInPlaylist = idIn;
                        } else
                            song.idInPlaylist = 0L;

                        if (posInPlaylist != -1) {
                            int pos2 = cursor.getInt(posInPlaylist);
                            song.setPosInPlaylist(pos2);
                        } else
                            song.setPosInPlaylist(0);
                        list.add(song);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (null != cursor)
                    cursor.close();
            }

            // This condition is true only for FILE_NAME, the one sort passed through
            // adjustAlphabeFileName.
            if (songSort != SongSort.MANUAL && songSort == SongSort.FILE_NAME)
                return adjustAlphabeFileName(list, isSortASC);

            return list;
        }
        return new ArrayList<>();
    }

    /**
     * Trashed, non-excluded songs with status 0, above the duration threshold when one is set.
     * TIME_GO_TRASH sorts by the trash time. Ordering uses the chosen column alone, and FILE_NAME
     * results are adjusted afterwards.
     */
    public List<Song> getSongListOfTrash(SongSort songSort, boolean isSortASC, long goTrash) {

        if (SettingsPrefs.isHideShortSongs(mContext))
            time = SettingsPrefs.getMinSongDuration(mContext);
        else
            time = 0;

        if (this.mDaoSession != null) {
            AbstractDao songDao = this.mDaoSession.getSongDao();
            if (songSort == null)
                songSort = SongSort.NAME;

            Property sortOrder = null;
            if (songSort == SongSort.NAME)
                sortOrder = SongDao.Properties.Title;
            else if (songSort == SongSort.ALBUM)
                sortOrder = SongDao.Properties.AlbumName;
            else if (songSort == SongSort.ARTIST)
                sortOrder = SongDao.Properties.ArtistName;
            else if (songSort == SongSort.DURATION)
                sortOrder = SongDao.Properties.Duration;
            else if (songSort == SongSort.DATE_MODIFIED)
                sortOrder = SongDao.Properties.DateAdded;
            else if (songSort == SongSort.TIME_GO_TRASH)
                sortOrder = SongDao.Properties.TimeGoTrash;
            else if (songSort == SongSort.DATE_MODIFIED_REAL)
                sortOrder = SongDao.Properties.DateModified;
            else if (songSort == SongSort.FILE_NAME)
                sortOrder = SongDao.Properties.NameFile;
            else if (songSort == SongSort.YEAR)
                sortOrder = SongDao.Properties.Year;

            QueryBuilder queryBuilder;
            if (time == 0) {
                // goTrash 0 lists all trashed songs. Any other value keeps only songs with
                // TimeGoTrash greater than it; putSongsToTrash writes that column in seconds.
                if (goTrash == 0)
                    queryBuilder = songDao
                            .queryBuilder()
                            .preferLocalizedStringOrder()
                            .where(SongDao.Properties.Exclude.eq(false),
                                    SongDao.Properties.Trash.eq(true),
                                    SongDao.Properties.Status.eq(0));
                else
                    queryBuilder = songDao
                            .queryBuilder()
                            .preferLocalizedStringOrder()
                            .where(SongDao.Properties.Exclude.eq(false),
                                    SongDao.Properties.Trash.eq(true),
                                    SongDao.Properties.TimeGoTrash.gt(goTrash),
                                    SongDao.Properties.Status.eq(0));
            } else {
                if (goTrash == 0)
                    queryBuilder = songDao
                            .queryBuilder()
                            .preferLocalizedStringOrder()
                            .where(SongDao.Properties.Exclude.eq(false),
                                    SongDao.Properties.Trash.eq(true),
                                    SongDao.Properties.Duration.gt(time),
                                    SongDao.Properties.Status.eq(0));
                else

                    queryBuilder = songDao
                            .queryBuilder()
                            .preferLocalizedStringOrder()
                            .where(SongDao.Properties.Exclude.eq(false),
                                    SongDao.Properties.Trash.eq(true),
                                    SongDao.Properties.TimeGoTrash.gt(goTrash),
                                    SongDao.Properties.Duration.gt(time),
                                    SongDao.Properties.Status.eq(0));
            }

            if (sortOrder == null)
                sortOrder = SongDao.Properties.Title;
            if (isSortASC) {
                queryBuilder.orderAsc(sortOrder);
            } else {
                queryBuilder.orderDesc(sortOrder);
            }

            List<Song> list = queryBuilder.build().list();
            if (songSort == SongSort.FILE_NAME)
                return adjustAlphabeFileName(list, isSortASC);


            return list;
        }

        return new ArrayList<>();
    }

    /**
     * Builds the fixed entries: history, most rated and added recently as in-memory Playlists with
     * ids -1, -2 and -3, plus the favorites playlist, which is created first if missing. Each add
     * at index 0 pushes earlier entries down, so the final order is favorites, -3, -2, -1. Only
     * the favorites entry has a database row.
     */
    public List<Playlist> getSysPlaylistList() {

        List<Playlist> list = new ArrayList<>();
        if (getFavoritesPlaylist() == null) {
            saveFavoritesPlaylist();
        }

        Playlist favorite = getFavoritesPlaylist();
        list.add(0, new Playlist(-1L, mContext.getString(R.string.history), false, 0L, 0L, 0, 1, false, 0));
        list.add(0, new Playlist(-2L, mContext.getString(R.string.most_rated), false, 0L, 0L, 0, 1, false, 0));
        list.add(0, new Playlist(-3L, mContext.getString(R.string.added_recently), false, 0L, 0L, 0, 1, false, 0));
        if (favorite != null)
            list.add(0, favorite);

        return list;
    }

    /**
     * Looks up the folder row for the song's parent directory, but only when that directory exists
     * on disk. Otherwise returns null.
     */
    public Folder getTheFolderOfSong(Song song) {
        if (this.mDaoSession != null && song != null) {
            File fileData = new File(song.getData());
            File parent = fileData.getParentFile();
            if (parent != null && parent.exists()) {
                return getFolderByPath(parent.getPath());
            }
        }
        return null;
    }

    /**
     * Clears both exclusion flags and writes all songs in one transaction. Unlike excludeSongs it
     * uses update, so every song must already have an id.
     */
    public void includeSongs(List<Song> songs) {
        if (this.mDaoSession != null && songs != null && !songs.isEmpty()) {
            AbstractDao songDao = this.mDaoSession.getSongDao();

            for (Song song : songs) {
                song.setExclude(false);
                song.setExcludeOnlySongList(false);
            }

            songDao.updateInTx(songs);
            EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
        }
    }

    /**
     * Increments PlayCount only for a song that already has a history row. saveSongHistory creates
     * that row with count 0, so it has to run before an increment has any effect. Example: a
     * stored count of 4 becomes 5 through an UPDATE with bound values, and MOSTPLAYED_LIST_UPDATED
     * is posted.
     */
    public void increasePlayCountSongHistory(long songId) {
        if (this.mDaoSession != null) {

            History history = null;
            AbstractDao historyDao = this.mDaoSession.getHistoryDao();

            List<History> historyList = historyDao.queryBuilder()
                    .limit(1)
                    .where(HistoryDao.Properties.SongId.eq(songId))
                    .build().list();
            if (historyList != null && historyList.size() > 0)
                history = historyList.get(0);

            if (history != null) {
                long playCount = history.getPlayCount() + 1;

                String sql = "update " + "HISTORY" + " set " + HistoryDao.Properties.PlayCount.columnName + "=?" + " where " + HistoryDao.Properties.SongId.columnName + "=?";
                // A raw UPDATE does not touch entities already cached by the session, so a
                // previously loaded History object keeps its old count.
                this.mDaoSession.getDatabase().execSQL(sql, new Object[]{playCount, songId});

                EventBus.getDefault().post(new MessageEvent(EventType.MOSTPLAYED_LIST_UPDATED));
            }
        }
    }

    /**
     * Runs the sorted song query in advance and stores the result in songFrgList, setting
     * isFirstTime so the next getSongList(SongSort, boolean) call returns it without querying. Its
     * filter has no status condition, and a YEAR sort falls back to title, so the prepared list
     * can differ from what getSongList would return for the same arguments.
     */
    public void initSongFrgList(SongSort songSort, boolean isSortASC) {
        isFirstTime = true;
        if (SettingsPrefs.isHideShortSongs(mContext))
            time = SettingsPrefs.getMinSongDuration(mContext);
        else
            time = 0;

        if (this.mDaoSession != null) {
            AbstractDao songDao = this.mDaoSession.getSongDao();

            if (songSort == null)
                songSort = SongSort.NAME;

            Property sortOrder = null;
            if (songSort == SongSort.NAME)
                sortOrder = SongDao.Properties.Title;
            else if (songSort == SongSort.ALBUM)
                sortOrder = SongDao.Properties.AlbumName;
            else if (songSort == SongSort.ARTIST)
                sortOrder = SongDao.Properties.ArtistName;
            else if (songSort == SongSort.DURATION)
                sortOrder = SongDao.Properties.Duration;
            else if (songSort == SongSort.DATE_MODIFIED)
                sortOrder = SongDao.Properties.DateAdded;
            else if (songSort == SongSort.DATE_MODIFIED_REAL)
                sortOrder = SongDao.Properties.DateModified;
            else if (songSort == SongSort.FILE_NAME)
                sortOrder = SongDao.Properties.NameFile;

            QueryBuilder queryBuilder;
            if (time == 0) {
                queryBuilder = songDao
                        .queryBuilder()
                        .preferLocalizedStringOrder()
                        .where(SongDao.Properties.Exclude.eq(false),
                                SongDao.Properties.Trash.eq(false));

            } else {
                queryBuilder = songDao
                        .queryBuilder()
                        .preferLocalizedStringOrder()
                        .where(SongDao.Properties.Exclude.eq(false),
                                SongDao.Properties.Trash.eq(false),
                                SongDao.Properties.Duration.gt(time));

            }

            if (sortOrder == null)
                sortOrder = SongDao.Properties.Title;
            if (isSortASC) {
                if (sortOrder == SongDao.Properties.Title) {
                    queryBuilder.orderAsc(SongDao.Properties.TitleNum).orderAsc(sortOrder);
                } else
                    queryBuilder.orderAsc(sortOrder);
            } else {
                if (sortOrder == SongDao.Properties.Title) {
                    queryBuilder.orderDesc(SongDao.Properties.TitleNum).orderDesc(sortOrder);
                } else
                    queryBuilder.orderDesc(sortOrder);
            }


            songFrgList = queryBuilder.build().list();
        } else
            songFrgList = new ArrayList<>();
    }

    /**
     * Links the song to a folder row for its parent directory, creating and saving that folder
     * when no row has the path, then writes the song with insertOrReplace and posts
     * SONG_LIST_CHANGED. The song's path must have a parent. When that parent does not exist on
     * disk, the song keeps its current FolderId.
     */
    public void insertOrReplaceSong(Song song) {
        if (this.mDaoSession != null) {
            if (song != null) {
                File fileData = new File(song.getData());
                File parent = fileData.getParentFile();
                if (parent.exists()) {
                    Folder folder = getFolderByPath(parent.getPath());
                    if (folder == null) {
                        folder = new Folder(parent.getName(), parent.getPath(), parent.lastModified());
                        // On insert, greenDAO's save writes the new key back onto folder, which
                        // provides the id used on the next line.
                        saveFolder(folder);
                    }
                    song.setFolderId(folder.getId());
                }

                AbstractDao abstractDao = this.mDaoSession.getSongDao();
                // Detaching all cached songs stops an older cached instance with the same key from
                // standing in for the replaced row.
                abstractDao.detachAll();
                abstractDao.insertOrReplace(song);
                EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
            }
        }
    }

    /**
     * True when the folder holds at least one excluded, non-trashed song.
     */
    public boolean isExcludeFolder(long folderId) {

        if (this.mDaoSession != null) {
            QueryBuilder queryBuilder = this.mDaoSession.getFolderDao().queryBuilder().preferLocalizedStringOrder();
            queryBuilder.join(Song.class, SongDao.Properties.FolderId)
                    .where(SongDao.Properties.Exclude.eq(true),
                            SongDao.Properties.Trash.eq(false),
                            SongDao.Properties.FolderId.eq(folderId));
            List queryList = queryBuilder.distinct().list();
            if (queryList == null || queryList.size() <= 0)
                return false;

            return true;
        }
        return false;
    }

    /**
     * True for an exact path match, and also true when there is no session.
     */
    public boolean isExistFolder(String path) {
        if (this.mDaoSession != null) {
            Folder folder = this.mDaoSession.getFolderDao().queryBuilder()
                    .limit(1)
                    .where(FolderDao.Properties.Path.eq(path))
                    .build().unique();

            if (folder != null)
                return true;

            return false;
        }

        return true;
    }

    /**
     * Returns false when no favorites playlist exists yet, since no song can be linked to it.
     */
    public boolean isExistSongInFavorites(long songId) {
        if (mDaoSession != null) {
            Playlist playlist = getFavoritesPlaylist();
            if (playlist == null)
                return false;
            List<JoinSongWithPlayList> joinSongWithPlayLists = this.mDaoSession.getJoinSongWithPlayListDao()
                    .queryBuilder()
                    .where(JoinSongWithPlayListDao.Properties.SongId.eq(songId),
                            JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlist.getId()))
                    .build().list();
            if (joinSongWithPlayLists != null && joinSongWithPlayLists.size() > 0)
                return true;
        }
        return false;
    }

    // is song exist in History
    public boolean isExistSongInHistory(long id) {
        // Checks for a history row with this song id. limit(1) keeps unique() from failing if the
        // song has several rows.
        if (this.mDaoSession != null) {
            History mHistory = this.mDaoSession.getHistoryDao().queryBuilder()
                    .limit(1)
                    .where(HistoryDao.Properties.SongId.eq(id))
                    .build().unique();
            if (mHistory != null)
                return true;
            else
                return false;
        }
        return false;
    }

    // is song exist in play list
    public boolean isExistSongInPlayList(long songId, long playlistId) {
        // True when a link joins this song to this playlist. Also true when there is no session.
        if (this.mDaoSession != null) {
            List<JoinSongWithPlayList> joinSongWithPlayLists = this.mDaoSession.getJoinSongWithPlayListDao()
                    .queryBuilder()
                    .where(JoinSongWithPlayListDao.Properties.SongId.eq(songId),
                            JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId))
                    .build().list();
            if (joinSongWithPlayLists != null && joinSongWithPlayLists.size() > 0)
                return true;
            else
                return false;
        }
        return true;
    }

    /**
     * True when a saved position exists for the id. addSongInPlayedPosition uses it to decide
     * whether to delete first.
     */
    public boolean isExistSongInPlayedPosition(long id) {
        if (this.mDaoSession != null) {
            PlayedPosition playedPosition = this.mDaoSession.getPlayedPositionDao().queryBuilder()
                    .limit(1)
                    .where(PlayedPositionDao.Properties.SongId.eq(id))
                    .build().unique();

            if (playedPosition != null)
                return true;
            else
                return false;
        }
        return false;
    }

    /**
     * Exact title match. Returns true when there is no session.
     */
    public boolean isExistSongName(String songName) {
        if (this.mDaoSession != null) {
            Song song = this.mDaoSession.getSongDao().queryBuilder()
                    .limit(1)
                    .where(SongDao.Properties.Title.eq(songName))
                    .build().unique();

            if (song != null)
                return true;
            else
                return false;
        }
        return true;
    }

    /**
     * Emptiness check by COUNT. Returns false without a session, the opposite default to
     * isSongTableEmpty.
     */
    public boolean isFolderTableEmpty() {
        if (this.mDaoSession != null) {
            return this.mDaoSession.getFolderDao().count() == 0;
        }
        return false;
    }

    /**
     * Returns true without a session, otherwise true when the song COUNT is zero.
     */
    public boolean isSongTableEmpty() {
        if (this.mDaoSession == null) {
            return true;
        }

        return this.mDaoSession.getSongDao().count() <= 0;
    }

    /**
     * Flags the songs as trashed and stamps TimeGoTrash in whole seconds, for example 12345 ms
     * becomes 12. getSongListOfTrash compares against this value. No event is posted, and songs
     * must be non-null.
     */
    public void putSongsToTrash(List<Song> songs) {
        if (this.mDaoSession != null) {
            AbstractDao songDao = this.mDaoSession.getSongDao();
            for (Song song : songs) {
                song.setTrash(true);
                song.setTimeGoTrash(System.currentTimeMillis() / 1000);
            }

            songDao.updateInTx(songs);
        }
    }

    /**
     * Deletes the first audio book entry for the cursor id and posts AUDIO_BOOK_LIST_CHANGED.
     * Nothing happens when no entry exists.
     */
    public void removeSongInAudioBook(long cursorId) {
        if (this.mDaoSession != null) {
            AudioBook audioBook = getAnAudioBook(cursorId);
            AbstractDao abstractDao = this.mDaoSession.getAudioBookDao();
            if (abstractDao != null && audioBook != null) {
                abstractDao.delete(audioBook);
                EventBus.getDefault().post(new MessageEvent(EventType.AUDIO_BOOK_LIST_CHANGED));
            }
        }
    }

    /**
     * Collects every entry for the songs' cursor ids, deletes them in one transaction, and posts
     * one event, but only if something was found.
     */
    public void removeSongListFromAudioBook(List<Song> songs) {
        if (this.mDaoSession != null) {
            AbstractDao bookDao = this.mDaoSession.getAudioBookDao();
            List<AudioBook> deleteList = new ArrayList<>();
            for (Song song : songs) {
                List<AudioBook> books = bookDao.queryBuilder()
                        .where(AudioBookDao.Properties.TrackId.eq(song.getCursorId()))
                        .build().list();

                if (books != null && books.size() > 0)
                    deleteList.addAll(books);
            }

            if (deleteList.size() > 0) {
                bookDao.deleteInTx(deleteList);
                EventBus.getDefault().post(new MessageEvent(EventType.AUDIO_BOOK_LIST_CHANGED));
            }
        }
    }

    /**
     * Removes links by their own ids, read from song.getIdInPlaylist, so only the listed entries
     * go even when a song is linked twice. Afterwards, a favorites playlist gets
     * FirstPlaylistChangedEvent and any other playlist gets PLAYLIST_CHANGED with its id. Nothing
     * is posted when no link matched.
     */
    public void removeSongListFromPlaylist(List<Song> songs, long playlistId) {
        if (this.mDaoSession != null) {
            AbstractDao abstractDao = this.mDaoSession.getJoinSongWithPlayListDao();
            List<JoinSongWithPlayList> deleteList = new ArrayList<>();
            for (Song song : songs) {
                List<JoinSongWithPlayList> list = abstractDao.queryBuilder()
                        .where(JoinSongWithPlayListDao.Properties.Id.eq(song.getIdInPlaylist()))
                        .build()
                        .list();

                if (list != null && list.size() > 0)
                    deleteList.addAll(list);
            }

            if (deleteList.size() > 0) {
                abstractDao.deleteInTx(deleteList);

                // the favorites playlist has its own change event
                Playlist playlist = getPlaylist(playlistId);
                if (playlist != null && playlist.getFavorite())
                    EventBus.getDefault().post(new FirstPlaylistChangedEvent());
                else {
                    MessageEvent busEvent = new MessageEvent(EventType.PLAYLIST_CHANGED);
                    busEvent.setPlaylistId(playlistId);
                    EventBus.getDefault().post(busEvent);
                }
            }
        }
    }

    // delete all entries with the input song id in favorite list
    public void removeSongOutFavorite(long songId) {
        // FirstPlaylistChangedEvent is posted only when at least one link was removed.
        if (this.mDaoSession != null) {
            Playlist playlist = getFavoritesPlaylist();
            if (playlist == null)
                return;

            AbstractDao abstractDao = this.mDaoSession.getJoinSongWithPlayListDao();
            List<JoinSongWithPlayList> joinSongWithPlayLists = abstractDao.queryBuilder()
                    .where(JoinSongWithPlayListDao.Properties.SongId.eq(songId),
                            JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlist.getId()))
                    .build()
                    .list();


            if (joinSongWithPlayLists != null && joinSongWithPlayLists.size() > 0) {
                for (JoinSongWithPlayList joinSongWithPlayList : joinSongWithPlayLists) {
                    abstractDao.delete(joinSongWithPlayList);
                }

                EventBus.getDefault().post(new FirstPlaylistChangedEvent());
            }
        }
    }

    // delete một bài từ service
    public void removeSongOutFavoriteFromService(long songId) {
        // Performs the same deletion and posts the same event as removeSongOutFavorite.
        if (this.mDaoSession != null) {
            Playlist playlist = getFavoritesPlaylist();
            if (playlist == null)
                return;

            AbstractDao abstractDao = this.mDaoSession.getJoinSongWithPlayListDao();
            List<JoinSongWithPlayList> joinSongWithPlayLists = abstractDao.queryBuilder()
                    .where(JoinSongWithPlayListDao.Properties.SongId.eq(songId),
                            JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlist.getId()))
                    .build()
                    .list();

            if (joinSongWithPlayLists != null && joinSongWithPlayLists.size() > 0) {

                for (JoinSongWithPlayList joinSongWithPlayList : joinSongWithPlayLists) {
                    abstractDao.delete(joinSongWithPlayList);
                }

                EventBus.getDefault().post(new FirstPlaylistChangedEvent());
            }
        }
    }

    // delete the entry with the input join id from the playlist
    public void removeSongOutPlaylist(long id, long playListID) {
        // id is the link row's primary key, not the song id. The event is chosen as in
        // removeSongListFromPlaylist.
        if (this.mDaoSession != null) {
            AbstractDao abstractDao = this.mDaoSession.getJoinSongWithPlayListDao();
            List<JoinSongWithPlayList> joinSongWithPlayLists = abstractDao.queryBuilder()
                    .where(JoinSongWithPlayListDao.Properties.Id.eq(id))
                    .build()
                    .list();


            if (joinSongWithPlayLists != null && joinSongWithPlayLists.size() > 0) {
                for (JoinSongWithPlayList joinSongWithPlayList : joinSongWithPlayLists) {
                    abstractDao.delete(joinSongWithPlayList);
                }

                // the favorites playlist has its own change event
                Playlist playlist = getPlaylist(playListID);
                if (playlist != null && playlist.getFavorite())
                    EventBus.getDefault().post(new FirstPlaylistChangedEvent());
                else {
                    MessageEvent busEvent = new MessageEvent(EventType.PLAYLIST_CHANGED);
                    busEvent.setPlaylistId(playListID);
                    EventBus.getDefault().post(busEvent);
                }
            }
        }
    }

    /**
     * Clears the trash flag and time, then tries a single transaction. If that throws a constraint
     * error, each song is retried with its own update, and songs that still violate a constraint
     * are skipped. SONG_LIST_CHANGED is posted in both cases.
     */
    public void restoreSongsOutTrash(List<Song> songs) {
        if (this.mDaoSession != null) {
            AbstractDao songDao = this.mDaoSession.getSongDao();
            for (Song song : songs) {
                song.setTrash(false);
                song.setTimeGoTrash(0);
            }

            try {
                songDao.updateInTx(songs);
            } catch (SQLiteConstraintException ignored) {
                for (Song song : songs) {
                    try {
                        songDao.update(song);
                    } catch (SQLiteConstraintException ignores) {
                    }
                }
            }

            EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
        }
    }

    // ----------------------------AudioBook-------------
    public void saveAudioBook(AudioBook audioBook) {
        // Inserts or updates one entry, with no event.
        if (this.mDaoSession != null && audioBook != null) {
            AbstractDao abstractDao = this.mDaoSession.getAudioBookDao();
            abstractDao.save(audioBook);
        }
    }

    /**
     * Posts AUDIO_BOOK_LIST_CHANGED even when nothing was saved, including when there is no
     * session.
     */
    public void saveAudioBooks(List<AudioBook> audioBookList) {
        if (this.mDaoSession != null && audioBookList != null && !audioBookList.isEmpty()) {
            this.mDaoSession.getAudioBookDao().saveInTx(audioBookList);
        }

        EventBus.getDefault().post(new MessageEvent(EventType.AUDIO_BOOK_LIST_CHANGED));
    }

    // insert a default playlist
    public void saveFavoritesPlaylist() {
        // Creates a new favorites row every time it is called. addToFavorite and
        // getSysPlaylistList call it only after getFavoritesPlaylist returns null. The timestamp
        // suffix makes the stored name differ from the bare label, and the PLAYLIST_LIST_CHANGED
        // event is flagged as a favorites change.
        if (this.mDaoSession != null) {
            AbstractDao abstractDao = this.mDaoSession.getPlaylistDao();
            Playlist newPlaylist = new Playlist();
            newPlaylist.setFavorite(true);
            newPlaylist.setPlaylistName(mContext.getString(R.string.tab_favorites) + (System.currentTimeMillis()));
            newPlaylist.setSortType(SongSort.MANUAL.getType());
            newPlaylist.setIsSortAsc(1);
            abstractDao.save(newPlaylist);

            MessageEvent busEvent = new MessageEvent(EventType.PLAYLIST_LIST_CHANGED);
            busEvent.setFavorite(true);
            EventBus.getDefault().post(busEvent);
        }
    }

    // save a Folder
    public void saveFolder(Folder folder) {
        // Reuses the id of an existing row with the same path, so save updates that row instead of
        // adding a second one. Errors are printed and swallowed, so the caller gets no sign of a
        // failure.
        if (this.mDaoSession != null && folder != null) {
            AbstractDao abstractDao = this.mDaoSession.getFolderDao();
            try {
                List<Folder> folders = abstractDao.queryBuilder()
                        .where(FolderDao.Properties.Path.eq(folder.getPath()))
                        .list();
                Folder folderData = null;
                if (folders != null && folders.size() >= 1)
                    folderData = folders.get(0);

                if (folderData != null)
                    folder.setId(folderData.getId());

                abstractDao.save(folder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the non-service event: PLAYLIST_CHANGED with the link's playlist id.
     */
    public void saveJoin(JoinSongWithPlayList joinSongWithPlayList) {
        saveJoin(joinSongWithPlayList, false);
    }

    // Adding new song with play list mapping entry
    public void saveJoin(JoinSongWithPlayList joinSongWithPlayList, boolean isFrService) {
        // isFrService selects the event: FirstPlaylistChangedEvent when true, otherwise
        // PLAYLIST_CHANGED for the link's playlist.
        if (this.mDaoSession != null && joinSongWithPlayList != null) {
            // insert a row in join table + save
            this.mDaoSession.getJoinSongWithPlayListDao().save(joinSongWithPlayList);

            if (!isFrService) {
                MessageEvent busEvent = new MessageEvent(EventType.PLAYLIST_CHANGED);
                busEvent.setPlaylistId(joinSongWithPlayList.getPlaylistId());
                EventBus.getDefault().post(busEvent);
            } else
                EventBus.getDefault().post(new FirstPlaylistChangedEvent());
        }
    }

    /**
     * Saves the links in one transaction, posts PLAYLIST_CHANGED, and also posts
     * FirstPlaylistChangedEvent when any link targets the favorites playlist. The favorites
     * playlist is looked up before saving.
     */
    public void saveJoins(List<JoinSongWithPlayList> joinList) {
        if (this.mDaoSession != null && joinList != null && !joinList.isEmpty()) {

            boolean havePlayListNeedRefresh = false;
            Playlist favorite = getFavoritesPlaylist();
            if (favorite != null) {
                for (JoinSongWithPlayList joinSongWithPlayList : joinList) {
                    if (joinSongWithPlayList.getPlaylistId() == favorite.getId()) {
                        havePlayListNeedRefresh = true;
                        break;
                    }
                }
            }

            // insert a row in join table + save
            this.mDaoSession.getJoinSongWithPlayListDao().saveInTx(joinList);

            MessageEvent busEvent = new MessageEvent(EventType.PLAYLIST_CHANGED);
            // The list can span several playlists, and the event carries the fixed id -11101
            // rather than any one of them.
            busEvent.setPlaylistId(-11101);
            EventBus.getDefault().post(busEvent);

            if (havePlayListNeedRefresh) {
                EventBus.getDefault().post(new FirstPlaylistChangedEvent());
            }
        }
    }

    /**
     * Overload that posts PLAYLIST_CHANGED for playlistId.
     */
    public void saveJoinsForOnePlaylist(List<JoinSongWithPlayList> joinList, long playlistId) {
        saveJoinsForOnePlaylist(joinList, false, playlistId);
    }

    /**
     * Saves all links in one transaction. playlistId is used only in the event, not to check the
     * links.
     */
    public void saveJoinsForOnePlaylist(List<JoinSongWithPlayList> joinList, boolean isFrService, long playlistId) {
        if (this.mDaoSession != null && joinList != null && !joinList.isEmpty()) {
            // insert a row in join table + save
            this.mDaoSession.getJoinSongWithPlayListDao().saveInTx(joinList);

            if (isFrService)
                EventBus.getDefault().post(new FirstPlaylistChangedEvent());
            else {
                MessageEvent busEvent = new MessageEvent(EventType.PLAYLIST_CHANGED);
                busEvent.setPlaylistId(playlistId);
                EventBus.getDefault().post(busEvent);
            }
        }
    }

    /**
     * Same transactional save, with no event at all.
     */
    public void saveJoinsWithoutFireEvent(List<JoinSongWithPlayList> joinList) {
        if (this.mDaoSession != null && joinList != null && !joinList.isEmpty()) {
            // insert a row in join table + save
            this.mDaoSession.getJoinSongWithPlayListDao().saveInTx(joinList);
        }
    }

    /**
     * Writes each playlist's list index into Pos, so [C, A, B] gives C=0, A=1, B=2, which the
     * MANUAL sort of getPlaylistList reads back. The map keeps each id's last index, so a playlist
     * listed twice gets its later index. Every listed playlist is updated in one transaction.
     */
    public void saveOrderInPlaylistTable(List<Playlist> playlists) {
        if (this.mDaoSession != null) {
            AbstractDao abstractDao = this.mDaoSession.getPlaylistDao();
            HashMap<Long, Integer> data = new HashMap<>();

            for (int i = 0; i < playlists.size(); i++) {
                data.put(playlists.get(i).getId(), i);
            }

            for (Playlist playlist : playlists) {
                Integer pos = data.get(playlist.getId());
                if (pos != null)
                    playlist.setPos(pos);
            }

            abstractDao.updateInTx(playlists);
        }
    }

    /**
     * Posts PLAYLIST_LIST_CHANGED by default.
     */
    public void savePlayList(Playlist playlist) {
        savePlayList(playlist, true);
    }

    // add new Playlist
    public void savePlayList(Playlist playlist, boolean notify) {
        // save inserts a playlist that has no id and updates one that has; the event is posted
        // only when notify is true.
        if (this.mDaoSession != null && playlist != null) {
            this.mDaoSession.getPlaylistDao().save(playlist);
            if (notify)
                EventBus.getDefault().post(new MessageEvent(EventType.PLAYLIST_LIST_CHANGED));
        }
    }

    public long savePlayListWithoutFireEvent(Playlist playlist) {
        long id = -1;
        if (this.mDaoSession != null && playlist != null) {
            this.mDaoSession.getPlaylistDao().save(playlist);
            // The id is the one save assigned to this playlist. Without a session the result is
            // -1.
            id = playlist.getId();
        }
        return id;
    }

    /**
     * Keeps one Scan row with id SCAN_ID_UNIQUE: updates it when present, inserts it otherwise.
     */
    public void saveScanLastTime(long time) {
        if (this.mDaoSession != null) {
            AbstractDao abstractDao = this.mDaoSession.getScanDao();

            Scan scan = new Scan(SCAN_ID_UNIQUE, time);
            List<Scan> scanList = abstractDao.queryBuilder().where(ScanDao.Properties.Id.eq(SCAN_ID_UNIQUE)).list();

            Scan scanResult = null;
            if (scanList != null && scanList.size() >= 1)
                scanResult = scanList.get(0);

            if (scanResult != null) {
                // The new Scan object carries the fixed id, so update rewrites the existing row in
                // place.
                abstractDao.update(scan);
            } else {
                abstractDao.insert(scan);
            }
        }
    }

    //----------------------------Songs----------------------------------------
    public void saveSong(Song song) {
        // Inserts or updates one song, with no event and no folder handling; insertOrReplaceSong
        // handles the folder link.
        if (this.mDaoSession != null && song != null) {
            this.mDaoSession.getSongDao().save(song);
        }
    }

    // record a song play in history
    public void saveSongHistory(long songId) {
        // An existing row gets TimePlayed set to now through raw SQL; otherwise a new row is
        // inserted with play count 0. HistoryChangedEvent is posted in both cases.
        if (this.mDaoSession != null) {
            AbstractDao abstractDao = this.mDaoSession.getHistoryDao();
            List<History> historyList = abstractDao.queryBuilder().limit(1)
                    .where(HistoryDao.Properties.SongId.eq(songId))
                    .build().list();

            History history = null;
            if (historyList != null && historyList.size() > 0)
                history = historyList.get(0);

            if (history != null) {
                String sql = "update " + "HISTORY" + " set " + HistoryDao.Properties.TimePlayed.columnName + "=?" + " where " + HistoryDao.Properties.SongId.columnName + "=?";
                this.mDaoSession.getDatabase().execSQL(sql, new Object[]{System.currentTimeMillis(), songId});
            } else
                abstractDao.insert(new History(songId, System.currentTimeMillis(), 0L));

            EventBus.getDefault().post(new HistoryChangedEvent());
        }
    }

    /**
     * Sets each audio book's Order to its song's index in songs, matched by cursor id. Books whose
     * track is not in the list keep their old order. Example: songs with cursor ids 7 and 3 give
     * book 7 order 0 and book 3 order 1, and all books are written in one transaction.
     */
    public void saveSongOrderInAudioSong(List<Song> songs) {
        if (this.mDaoSession != null) {
            AbstractDao abstractDao = this.mDaoSession.getAudioBookDao();
            List<AudioBook> list = abstractDao.queryBuilder().list();
            if (list != null && !list.isEmpty()) {
                HashMap<Integer, Integer> data = new HashMap<>();
                for (int i = 0; i < songs.size(); i++) {
                    data.put(songs.get(i).getCursorId(), i);
                }

                for (AudioBook audioBook : list) {
                    Integer pos = data.get(audioBook.getTrackId());
                    if (pos != null)
                        audioBook.setOrder(pos);
                }

                abstractDao.updateInTx(list);
            }
        }
    }

    /**
     * Same scheme for playlist links, matched by link id through getIdInPlaylist, so the songs
     * need idInPlaylist set, as getSongListOfPlaylistRaw does. Links missing from the list keep
     * their Pos.
     */
    public void saveSongOrderInPlaylist(List<Song> songs, long playlistId) {
        if (this.mDaoSession != null) {
            AbstractDao abstractDao = this.mDaoSession.getJoinSongWithPlayListDao();
            List<JoinSongWithPlayList> joinSongWithPlayLists = abstractDao.queryBuilder()
                    .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId))
                    .list();

            if (joinSongWithPlayLists != null && !joinSongWithPlayLists.isEmpty()) {

                HashMap<Long, Integer> data = new HashMap<>();
                for (int i = 0; i < songs.size(); i++) {
                    data.put(songs.get(i).getIdInPlaylist(), i);
                }


                for (JoinSongWithPlayList joinSongWithPlayList : joinSongWithPlayLists) {
                    Integer pos = data.get(joinSongWithPlayList.getId());
                    if (pos != null)
                        joinSongWithPlayList.setPos(pos);
                }

                abstractDao.updateInTx(joinSongWithPlayLists);
            }
        }
    }

    /**
     * Saves scanned songs. Unless the table is empty, each song found by path inherits the stored
     * id and fields kept from the stored row: exclusion flags, album, artist, title, TitleNum,
     * year, track number, photo, trash state and a non-empty genre. Changed cursor ids are
     * collected and applied to audio books after saving. Fnc is copied only when the file's
     * modified time is unchanged.
     */
    public void saveSongs(List<Song> songs) {
        if (this.mDaoSession != null && songs != null && !songs.isEmpty()) {
            SongDao songDao = this.mDaoSession.getSongDao();
            // With an empty table there is nothing to merge, so the per-song path lookups are
            // skipped.
            boolean isFirstScan = songDao.count() == 0;
            HashMap<Integer, Integer> updateCursors = new HashMap<>();
            if (!isFirstScan) {
                for (Song song : songs) {
                    if (song != null) {
                        try {
                            // An exception during the lookup or copy is ignored, and that song is
                            // then saved with its scanned values.
                            Song existSong = getSongByPath(song.getData());
                            if (existSong != null) {
                                song.setExcludeOnlySongList(existSong.getExcludeOnlySongList());
                                song.setExclude(existSong.getExclude());

                                song.setAlbumName(existSong.getAlbumName());
                                song.setArtistName(existSong.getArtistName());
                                song.setId(existSong.getId());
                                song.setCphoto(existSong.getCphoto());
                                song.setPhotoName(existSong.getPhotoName());
                                song.setTitle(existSong.getTitle());
                                song.setTitleNum(existSong.getTitleNum());
                                song.setYear(existSong.getYear());
                                song.setTrackNumber(existSong.getTrackNumber());
                                // An empty stored genre is not copied, so the scanned genre stays.
                                if (!(existSong.getGenreName() == null || existSong.getGenreName().isEmpty()))
                                    song.setGenreName(existSong.getGenreName());
                                song.setTrash(existSong.isTrash());
                                song.setTimeGoTrash(existSong.getTimeGoTrash());

                                // remember cursor id changes for the audio books
                                if (song.getCursorId() != existSong.getCursorId()) {
                                    // Records old→new cursor ids for updateAudioBookCursorChanged;
                                    // a stored 5 and a scanned 9 add 5→9.
                                    updateCursors.put(existSong.getCursorId(), song.getCursorId());
                                }

                                // Fnc is taken from the stored row only when the modified time
                                // matches.
                                if (song.getDateModified() == existSong.getDateModified())
                                    song.setFnc(existSong.getFnc());
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            }

            // Saves in chunks of 550, then moves audio books to the new cursor ids. No event is
            // posted.
            saveSongsInBatch(songs, songDao, 550);
            updateAudioBookCursorChanged(updateCursors);
        }
    }

    /**
     * Batch save with no merge of stored fields and no audio book update.
     */
    public void saveSongsWithoutCheck(List<Song> songs) {
        if (this.mDaoSession != null && songs != null && !songs.isEmpty()) {
            saveSongsInBatch(songs, this.mDaoSession.getSongDao(), 550);
        }
    }

    /**
     * Deletes rows whose file no longer exists on disk and returns them. Each delete is a separate
     * statement, and playlist links, history and audio books are left as they are.
     */
    public List<Song> scanAndDeleteSongsDoestNotExist() {
        List<Song> list = new ArrayList<>();

        if (this.mDaoSession != null) {
            AbstractDao abstractDao = this.mDaoSession.getSongDao();

            List<Song> songList = getSongListDontHideShort();
            if (!(songList == null || songList.isEmpty())) {
                for (Song song : songList) {
                    File file = new File(song.getData());
                    if (!file.exists()) {
                        list.add(song);
                        abstractDao.delete(song);
                    }
                }
            }
        }

        return list;
    }

    /**
     * Plain update, with no event.
     */
    public void updateAudioBook(AudioBook audioBook) {
        if (this.mDaoSession != null && audioBook != null) {
            this.mDaoSession.getAudioBookDao().update(audioBook);
        }
    }

    /**
     * Updates all entries in one transaction, with no event.
     */
    public void updateAudioBooksNoEvt(List<AudioBook> audioBooks) {
        if (this.mDaoSession != null && audioBooks != null && !audioBooks.isEmpty()) {
            this.mDaoSession.getAudioBookDao().updateInTx(audioBooks);
        }
    }

    // update song cphoto
    public void updateCphotoSong(long songId, int cursorId, boolean cphoto, String photoName) {
        // Updates the photo fields only when the stored row still has the given cursor id. A
        // request made before the song's cursor id changed does nothing.
        if (this.mDaoSession != null) {
            AbstractDao songDao = this.mDaoSession.getSongDao();
            Song song = getSong(songId);
            if (song != null && song.getCursorId() == cursorId) {
                song.setCphoto(cphoto);
                song.setPhotoName(photoName);
                songDao.update(song);

                EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
            }
        }
    }

    // Updating single folder
    public void updateFolder(Folder folder) {
        // Updates the row and posts FOLDER_CHANGED.
        if (this.mDaoSession != null && folder != null) {
            this.mDaoSession.getFolderDao().update(folder);
            EventBus.getDefault().post(new MessageEvent(EventType.FOLDER_CHANGED));
        }
    }

    // Updating single Playlist
    public boolean updatePlayList(Playlist playlist) {
        // Updates the row and posts PLAYLIST_CHANGED with its id. Returns true whatever happens.
        if (this.mDaoSession != null && playlist != null) {
            this.mDaoSession.getPlaylistDao().update(playlist);

            MessageEvent busEvent = new MessageEvent(EventType.PLAYLIST_CHANGED);
            busEvent.setPlaylistId(playlist.getId());
            EventBus.getDefault().post(busEvent);
        }

        return true;
    }

    // update a song
    public void updateSong(Song song) {
        // Recomputes TitleNum from the title before writing, so the TitleNum-then-title sort still
        // matches after a rename.
        if (this.mDaoSession != null && song != null) {
            AbstractDao songDao = this.mDaoSession.getSongDao();
            song.setTitleNum(MusicActions.parseTrackNumber(song.getTitle()));
            songDao.update(song);
            EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
        }
    }

    /**
     * Stores the seek position on the first entry for the cursor id and posts
     * AUDIO_BOOK_ITEM_PAUSED_UPDATE. Nothing happens when no entry exists.
     */
    public void updateSongInAudioBookPosition(long cursorId, long position) {
        if (this.mDaoSession != null) {
            AudioBook audioBook = getAnAudioBook(cursorId);
            if (audioBook != null) {
                audioBook.setSeekPos(position);
                this.mDaoSession.getAudioBookDao().update(audioBook);
                EventBus.getDefault().post(new MessageEvent(EventType.AUDIO_BOOK_ITEM_PAUSED_UPDATE));
            }
        }
    }

    /**
     * Each song gets its own update rather than one transaction, and one event follows at the end.
     */
    public void updateSongs(List<Song> songs) {
        if (this.mDaoSession != null && songs != null && !songs.isEmpty()) {
            AbstractDao songDao = this.mDaoSession.getSongDao();
            for (Song song : songs) {
                songDao.update(song);
            }

            EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
        }
    }

    /**
     * Updates in transactions of BATCH_SIZE, so 1000 songs go as 450, 450 and 100. tempList must
     * be non-null. There is no session check because the DAO is passed in.
     */
    public void updateSongsInBatch(List<Song> tempList, SongDao songDao) {
        if (tempList.size() <= BATCH_SIZE) {
            songDao.updateInTx(tempList);
        } else {
            int total = tempList.size();
            for (int index = 0; index < total; index += BATCH_SIZE) {
                int endIndex = Math.min(index + BATCH_SIZE, total);
                List<Song> batch = tempList.subList(index, endIndex);
                songDao.updateInTx(batch);
            }
        }
    }

    /**
     * Batched update with no event. The cast holds because getSongDao returns a SongDao.
     */
    public void updateSongsNoEvt(List<Song> songs) {
        if (this.mDaoSession != null && songs != null && !songs.isEmpty()) {
            AbstractDao songDao = this.mDaoSession.getSongDao();
            updateSongsInBatch(songs, (SongDao) songDao);
        }
    }

    /**
     * Updates songs one by one. A unique constraint failure on the path column means another row
     * already holds this path: the failure is logged to analytics, that row is found by path and
     * deleted, and the update is retried. Other constraint failures are only logged. One
     * SONG_LIST_CHANGED follows.
     */
    public void updateSongsWithContext(Context context, List<Song> songs) {
        if (this.mDaoSession == null || songs == null || songs.isEmpty()) {
            return;
        }

        AbstractDao songDao = this.mDaoSession.getSongDao();

        for (Song song : songs) {
            try {
                songDao.update(song);
            } catch (SQLiteConstraintException e) {
                // The check matches SQLite's error text case-insensitively.
                if (e.getMessage().toLowerCase().contains("unique constraint failed: song.data")) {
                    AnalyticsLogger.logUpdatePhotoSongException(context, e);
                    // xoá lun thằng trùng z
                    // thằng hiện tại đang ko update đc
                    songDao.delete(getSongByPath(song.getData()));
                    songDao.update(song);
                } else {
                    AnalyticsLogger.logUpdatePhotoSongUnException(context, e);
                }
            }
        }


        EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
    }

    // maps the SONG columns of a raw cursor to a Song
    private static class SongMapper {
        /**
         * Column indexes are looked up once per cursor in the constructor and reused for every
         * row.
         */
        private final int idxId, idxCursorId, idxTitle, idxArtistName, idxAlbumName;
        private final int idxDuration, idxTrackNumber, idxYear, idxDateModified, idxDateAdded;
        private final int idxAlbumId, idxArtistId, idxGenreName, idxGenreId, idxIsOutStore;
        private final int idxData, idxNameFile, idxExcludeOnlySongList, idxExclude, idxFolderId, idxCphoto;
        private final int idxTrash, idxTimeGoTrash, idxStatus, idxLastUdStatus, idxPhotoName, idxTitleNum;
        private final int idxFnc;

        /**
         * getColumnIndexOrThrow throws IllegalArgumentException when a SONG column is absent, so
         * the query must select all of them, as SONG.* and T.* do.
         */
        SongMapper(Cursor cursor) {
            idxId = cursor.getColumnIndexOrThrow(SongDao.Properties.Id.columnName);
            idxCursorId = cursor.getColumnIndexOrThrow(SongDao.Properties.CursorId.columnName);
            idxTitle = cursor.getColumnIndexOrThrow(SongDao.Properties.Title.columnName);
            idxArtistName = cursor.getColumnIndexOrThrow(SongDao.Properties.ArtistName.columnName);
            idxAlbumName = cursor.getColumnIndexOrThrow(SongDao.Properties.AlbumName.columnName);
            idxDuration = cursor.getColumnIndexOrThrow(SongDao.Properties.Duration.columnName);
            idxTrackNumber = cursor.getColumnIndexOrThrow(SongDao.Properties.TrackNumber.columnName);
            idxYear = cursor.getColumnIndexOrThrow(SongDao.Properties.Year.columnName);
            idxDateModified = cursor.getColumnIndexOrThrow(SongDao.Properties.DateModified.columnName);
            idxDateAdded = cursor.getColumnIndexOrThrow(SongDao.Properties.DateAdded.columnName);

            idxAlbumId = cursor.getColumnIndexOrThrow(SongDao.Properties.AlbumId.columnName);
            idxArtistId = cursor.getColumnIndexOrThrow(SongDao.Properties.ArtistId.columnName);
            idxGenreName = cursor.getColumnIndexOrThrow(SongDao.Properties.GenreName.columnName);
            idxGenreId = cursor.getColumnIndexOrThrow(SongDao.Properties.GenreId.columnName);
            idxIsOutStore = cursor.getColumnIndexOrThrow(SongDao.Properties.IsOutStore.columnName);

            idxData = cursor.getColumnIndexOrThrow(SongDao.Properties.Data.columnName);
            idxNameFile = cursor.getColumnIndexOrThrow(SongDao.Properties.NameFile.columnName);
            idxExcludeOnlySongList = cursor.getColumnIndexOrThrow(SongDao.Properties.ExcludeOnlySongList.columnName);
            idxExclude = cursor.getColumnIndexOrThrow(SongDao.Properties.Exclude.columnName);
            idxFolderId = cursor.getColumnIndexOrThrow(SongDao.Properties.FolderId.columnName);
            idxCphoto = cursor.getColumnIndexOrThrow(SongDao.Properties.Cphoto.columnName);

            idxTrash = cursor.getColumnIndexOrThrow(SongDao.Properties.Trash.columnName);
            idxTimeGoTrash = cursor.getColumnIndexOrThrow(SongDao.Properties.TimeGoTrash.columnName);
            idxStatus = cursor.getColumnIndexOrThrow(SongDao.Properties.Status.columnName);
            idxLastUdStatus = cursor.getColumnIndexOrThrow(SongDao.Properties.LastUdStatus.columnName);
            idxPhotoName = cursor.getColumnIndexOrThrow(SongDao.Properties.PhotoName.columnName);

            idxTitleNum = cursor.getColumnIndexOrThrow(SongDao.Properties.TitleNum.columnName);
            idxFnc = cursor.getColumnIndexOrThrow(SongDao.Properties.Fnc.columnName);
        }

        /**
         * Builds a new Song for each row, created directly rather than through the DAO. Booleans
         * are stored as integers, and any nonzero value reads as true.
         */
        Song map(Cursor cursor) {
            Song song = new Song();
            song.setId(cursor.getLong(idxId));
            song.setCursorId(cursor.getInt(idxCursorId));
            song.setTitle(cursor.getString(idxTitle));
            song.setArtistName(cursor.getString(idxArtistName));
            song.setAlbumName(cursor.getString(idxAlbumName));

            song.setDuration(cursor.getLong(idxDuration));
            song.setTrackNumber(cursor.getInt(idxTrackNumber));
            song.setYear(cursor.getInt(idxYear));
            song.setDateModified(cursor.getLong(idxDateModified));
            song.setDateAdded(cursor.getLong(idxDateAdded));

            song.setAlbumId(cursor.getLong(idxAlbumId));
            song.setArtistId(cursor.getInt(idxArtistId));
            song.setGenreName(cursor.getString(idxGenreName));
            song.setGenreId(cursor.getLong(idxGenreId));
            song.setOutStore(cursor.getInt(idxIsOutStore) != 0);
            song.setData(cursor.getString(idxData));

            song.setNameFile(cursor.getString(idxNameFile));
            song.setExcludeOnlySongList(cursor.getInt(idxExcludeOnlySongList) != 0);
            song.setExclude(cursor.getInt(idxExclude) != 0);
            song.setFolderId(cursor.getLong(idxFolderId));
            song.setCphoto(cursor.getInt(idxCphoto) != 0);

            song.setTrash(cursor.getInt(idxTrash) != 0);
            song.setTimeGoTrash(cursor.getLong(idxTimeGoTrash));
            song.setStatus(cursor.getInt(idxStatus));
            song.setLastUdStatus(cursor.getLong(idxLastUdStatus));
            song.setPhotoName(cursor.getString(idxPhotoName));
            song.setTitleNum(cursor.getInt(idxTitleNum));
            song.setFnc(cursor.getInt(idxFnc));
            return song;
        }
    }
}
