/*
 * Saves the playing queue and the original queue as two SQLite tables with one row per song, and
 * rebuilds Song objects from those rows on restore. writeQueue clears a table and reinserts the
 * songs in transactions of 800 rows. readSongs walks a cursor through readSong, which reads
 * columns by position, so column order in createTable and onUpgrade must match it. Callers share
 * the instance from getInstance, and both write paths synchronize on it.
 */
package app.playback.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.media.music.data.models.Song;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 播放持久化数据库
 *
 */
public class PlaybackStateDatabase extends SQLiteOpenHelper {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * before construction is visible.
     */
    private static volatile PlaybackStateDatabase instance;

    /**
     * Polled by the readers so a long restore can stop; once it reports true the load returns null
     * instead of a list.
     */
    public interface Cancellable {
        boolean isCancelled();
    }

    public PlaybackStateDatabase(Context context) {
        super(context, "music_playback_state.db", null, 9);
    }



    /**
     * Reads every row in stored order. Cancellation is checked right after the query, closing the
     * cursor and returning null, and readSongs checks again every 100 rows.
     */
    private ArrayList queryTable(String table, Cancellable cancellable) {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor cursor = readableDatabase.query(table, null,null,null,null,null,null);
        if (cancellable != null && cancellable.isCancelled()) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } else {
            return readSongs(cursor, cancellable);
        }
    }

    /**
     * Returns stored rows whose Song id appears in songs, in table order, not argument order. An
     * Exception mid-read is swallowed and the matches so far are returned; any other Throwable
     * closes the cursor and is rethrown.
     */
    private ArrayList queryMatchingSongs(String table, ArrayList songs) {
        Song song;
        ArrayList result = new ArrayList();
        // A set gives a constant-time lookup per row; duplicate ids in the argument collapse into
        // one entry.
        HashSet ids = new HashSet(songs.size());
        Iterator it = songs.iterator();
        while (it.hasNext()) {
            ids.add(((Song) it.next()).getId());
        }
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(table, null,null,null,null,null,null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    song = readSong(cursor, false);
                    if (song != null && ids.contains(song.getId())) {
                        result.add(song);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
        } catch (Throwable t) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
            throw t;
        }
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /**
     * IS_OUT_STORE packs two flags: 2 or 3 gives fnc 1, 0 or 1 gives fnc 0; this reverses
     * outStoreState.
     */
    private static int toFncFlag(int musicFncInt) {
        return (musicFncInt == 2 || musicFncInt == 3) ? 1 : 0;
    }

    /**
     * Stored 1 and 3 carry the out-store flag; for example 3 gives out-store true and, through
     * toFncFlag, fnc 1.
     */
    private static boolean isOutStoreType(int musicFncInt) {
        return musicFncInt == 1 || musicFncInt == 3;
    }

    /**
     * Copies metadata, photo state and both store flags from src onto dest; dest keeps its own id
     * and playlist entry id because their setters are not called.
     */
    public static void copySongFields(Song dest, Song src) {
        dest.setTitle(src.getTitle());
        dest.setTrackNumber(src.getTrackNumber());
        dest.setYear(src.getYear());
        dest.setDuration(src.getDuration());
        dest.setData(src.getData());
        dest.setDateModified(src.getDateModified());
        dest.setAlbumId(src.getAlbumId());
        dest.setAlbumName(src.getAlbumName());
        dest.setArtistId(src.getArtistId());
        dest.setArtistName(src.getArtistName());
        dest.setCphoto(src.getCphoto());
        dest.setDateAdded(src.getDateAdded());
        dest.setOutStore(src.getIsOutStore());
        dest.setFnc(src.getFnc());
        dest.setPhotoName(src.getPhotoName());
    }



    /** MusicService's name for copySongFields. */
    public static void updateSong(Song dest, Song src) {
        copySongFields(dest, src);
    }

    /**
     * Reads columns by position, 0 _id through 15 PHOTO_NAME and 16 ID_IN_PL, as createTable lays
     * them out. onUpgrade appends the same columns in the same order, so positions agree for
     * upgraded tables too.
     */
    private static Song readSong(Cursor cursor, boolean awaken) {
        String data = cursor.getString(5);
        int cursorId = cursor.getInt(0);
        String title = cursor.getString(1);
        int trackNumber = cursor.getInt(2);
        int year = cursor.getInt(3);
        long duration = cursor.getLong(4);
        long dateModified = cursor.getLong(6);
        long albumId = cursor.getLong(7);
        String albumName = cursor.getString(8);
        int artistId = cursor.getInt(9);
        String artistName = cursor.getString(10);
        Song Song = new Song(cursorId, title,trackNumber,year,duration,data,dateModified, albumId,albumName,artistId,artistName);
        Song.setId(cursor.getLong(11));
        Song.setCphoto(cursor.getInt(12) == 1);
        Song.setDateAdded(cursor.getLong(13));
        int storeFlags = cursor.getInt(14);
        Song.setOutStore(isOutStoreType(storeFlags));
        Song.setFnc(toFncFlag(storeFlags));
        Song.setPhotoName(cursor.getString(15));
        // ID_IN_PL is read only when the row has a 17th column; otherwise setIdInPlaylist is not
        // called.
        if (cursor.getColumnCount() > 16) {
            Song.setIdInPlaylist(cursor.getLong(16));
        }
        Song.isFromRestoreQueue = true;
        return Song;
    }

    /**
     * Turns every row into a Song and closes the cursor, returning null if cancelled. The limit
     * starts at 300 and drops to 150 if the first 150 rows took over 1200 ms; it only changes the
     * second argument passed to readSong.
     */
    private ArrayList readSongs(Cursor cursor, Cancellable cancellable) {
        ArrayList arrayList = new ArrayList();
        long currentTimeMillis = System.currentTimeMillis();
        int limit = 300;
        int count = 0;
        int sinceCheck = 0;
        if (cursor != null && cursor.moveToFirst()) {
            while (true) {
                // Lower the limit when the first rows were read slowly
                if (count == 150 && System.currentTimeMillis() - currentTimeMillis > 1200) {
                    limit = 150;
                }
                // True for rows below limit: with limit 300, row 299 gets true and row 300 false;
                // after a slow start, rows from 150 on get false.
                Song readSong = readSong(cursor, count < limit);
                if (readSong != null) {
                    arrayList.add(readSong);
                }
                sinceCheck++;
                // Cancellation is polled after every 100th row, so a cancelled load may read up to
                // 100 more rows before stopping.
                if (sinceCheck >= 100) {
                    if (cancellable != null && cancellable.isCancelled()) {
                        cursor.close();
                        return null;
                    }
                    sinceCheck = 0;
                }
                count++;
                if (!cursor.moveToNext()) {
                    break;
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return arrayList;
    }

    private void createTable(SQLiteDatabase db, String table) {
        // The table name is concatenated into the statement, so callers pass only the two fixed
        // queue names; this column order is what readSong's positional reads depend on.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + "(_id INT NOT NULL,title STRING NOT NULL,track INT NOT NULL,year INT NOT NULL,duration LONG NOT NULL,_data STRING NOT NULL,date_modified LONG NOT NULL,album_id INT NOT NULL,album STRING NOT NULL,artist_id INT NOT NULL,artist STRING NOT NULL,green_dao_song_id LONG NOT NULL,CPHOTO INTEGER DEFAULT 0,date_added INTEGER DEFAULT 0,IS_OUT_STORE INTEGER DEFAULT 0,PHOTO_NAME STRING DEFAULT NULL,ID_IN_PL INTEGER DEFAULT 0);");
    }

    /**
     * Deletes all rows in a transaction of its own, then inserts in batches of 800, each its own
     * transaction: 1700 songs give 0–799, 800–1599 and 1600–1699. An Exception in a batch skips
     * setTransactionSuccessful, so endTransaction rolls that batch back while earlier batches stay
     * and later ones still run.
     */
    private synchronized void writeQueue(String table, ArrayList songs) {
        int batchSize = 800;
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            writableDatabase.delete(table, null, null);
            writableDatabase.setTransactionSuccessful();
        } catch (Exception ignored) {
        } catch (Throwable t) {
            writableDatabase.endTransaction();
            throw t;
        }
        writableDatabase.endTransaction();
        // One ContentValues is reused; clear() per song keeps the previous song's values out of
        // the next row.
        ContentValues contentValues = new ContentValues(17);
        for (int start = 0; start < songs.size(); start += batchSize) {
            writableDatabase.beginTransaction();
            int index = start;
            try {
                for (; index < songs.size() && index < start + batchSize; index++) {
                    Song Song = (Song) songs.get(index);
                    contentValues.clear();
                    contentValues.put("_id", Integer.valueOf(Song.cursorId));
                    contentValues.put("title", Song.title);
                    contentValues.put("track", Integer.valueOf(Song.trackNumber));
                    contentValues.put("year", Integer.valueOf(Song.year));
                    contentValues.put("duration", Long.valueOf(Song.duration));
                    contentValues.put("_data", Song.data);
                    contentValues.put("date_modified", Long.valueOf(Song.dateModified));
                    contentValues.put("album_id", Long.valueOf(Song.albumId));
                    contentValues.put("album", Song.albumName);
                    contentValues.put("artist_id", Integer.valueOf(Song.artistId));
                    contentValues.put("artist", Song.artistName);
                    contentValues.put("green_dao_song_id", Song.getId());
                    contentValues.put("CPHOTO", Integer.valueOf(Song.getCphoto() ? 1 : 0));
                    contentValues.put("date_added", Long.valueOf(Song.getDateAdded()));
                    // Both store flags are packed into one integer here and unpacked on read by
                    // isOutStoreType and toFncFlag.
                    contentValues.put("IS_OUT_STORE", Integer.valueOf(outStoreState(Song)));
                    contentValues.put("PHOTO_NAME", Song.getPhotoName());
                    contentValues.put("ID_IN_PL", Long.valueOf(Song.getIdInPlaylist()));
                    writableDatabase.insert(table, null, contentValues);
                }
                writableDatabase.setTransactionSuccessful();
            } catch (Exception ignored) {
            } catch (Throwable t) {
                writableDatabase.endTransaction();
                throw t;
            }
            writableDatabase.endTransaction();
        }
    }

    /**
     * Double-checked locking builds the instance once; the application context keeps the helper
     * from holding the possibly shorter-lived context passed in.
     */
    public static PlaybackStateDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (PlaybackStateDatabase.class) {
                if (instance == null) {
                    instance = new PlaybackStateDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Packs isOutStore and fnc into 0 to 3: neither 0, out-store only 1, fnc only 2, both 3. Any
     * fnc other than 1 counts as none; out-store false with fnc 1 fails the first three tests and
     * returns 2.
     */
    private int outStoreState(Song song) {
        if (!song.isOutStore() && song.getFnc() != 1) {
            return 0;
        }
        if (song.isOutStore() && song.getFnc() != 1) {
            return 1;
        }
        if (song.isOutStore() || song.getFnc() != 1) {
            return (!song.isOutStore() || song.getFnc() != 1) ? 0 : 3;
        }
        return 2;
    }

    public ArrayList loadOriginalQueue(Cancellable cancellable) {
        return queryTable("original_playing_queue", cancellable);
    }

    public ArrayList loadQueueMatching(ArrayList songs) {
        return queryMatchingSongs("playing_queue", songs);
    }

    public void saveQueue(ArrayList songs) {
        // Replaces playing_queue even when songs is empty, unlike saveQueues.
        writeQueue("playing_queue", songs);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        createTable(db, "playing_queue");
        createTable(db, "original_playing_queue");
    }

    /**
     * Drops both tables, losing any saved queues, then recreates them empty.
     */
    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS playing_queue");
        db.execSQL("DROP TABLE IF EXISTS original_playing_queue");
        onCreate(db);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step runs for every old version at or below its bound, so a version 3 file gets all
        // of them. A failing ALTER, such as for a column that already exists, is swallowed and
        // skips the rest of its block.
        if (oldVersion <= 4) {
            try {
                db.execSQL("ALTER TABLE playing_queue ADD CPHOTO INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE original_playing_queue ADD CPHOTO INTEGER DEFAULT 0");
            } catch (Exception ignored) {
            }
        }
        if (oldVersion <= 5) {
            try {
                db.execSQL("ALTER TABLE playing_queue ADD date_added INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE original_playing_queue ADD date_added INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE playing_queue ADD IS_OUT_STORE INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE original_playing_queue ADD IS_OUT_STORE INTEGER DEFAULT 0");
            } catch (Exception ignored) {
            }
        }
        if (oldVersion <= 6) {
            try {
                db.execSQL("ALTER TABLE playing_queue ADD PHOTO_NAME STRING DEFAULT NULL");
                db.execSQL("ALTER TABLE original_playing_queue ADD PHOTO_NAME STRING DEFAULT NULL");
            } catch (Exception ignored) {
            }
        }
        if (oldVersion <= 8) {
            try {
                db.execSQL("ALTER TABLE playing_queue ADD ID_IN_PL INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE original_playing_queue ADD ID_IN_PL INTEGER DEFAULT 0");
            } catch (Exception ignored) {
            }
        }
        // Files from version 7 or earlier lose their playing_queue rows after the ID_IN_PL step;
        // original_playing_queue keeps its rows.
        if (oldVersion <= 7) {
            try {
                db.execSQL("DELETE FROM playing_queue");
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * playing_queue is rewritten only for a non-empty queue, so an empty one leaves the old rows;
     * original_playing_queue is always rewritten and ends up empty for an empty list.
     */
    public synchronized void saveQueues(ArrayList queue, ArrayList originalQueue) {
        if (queue.size() > 0) {
            writeQueue("playing_queue", queue);
        }
        writeQueue("original_playing_queue", originalQueue);
    }

    /**
     * Sets photo state on original_playing_queue rows whose _id equals cursorId; playing_queue is
     * untouched and any Exception is swallowed.
     */
    public void updatePhotoState(int cursorId, boolean hasPhoto, String photoName) {
        try {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("CPHOTO", Integer.valueOf(hasPhoto ? 1 : 0));
            contentValues.put("PHOTO_NAME", photoName);
            writableDatabase.update("original_playing_queue", contentValues, "_id=" + cursorId, null);
        } catch (Exception ignored) {
        } catch (Throwable t) {
            throw t;
        }
    }

    /**
     * Builds an id list such as "(4,7)" for cursor ids 4 and 7 and updates the matching
     * original_playing_queue rows in one statement; any Exception is swallowed.
     */
    public void updatePhotoStates(List songs, boolean hasPhoto, String photoName) {
        try {
            StringBuilder builder = new StringBuilder("(");
            for (int i = 0; i < songs.size(); ++i) {
                builder.append(((Song) songs.get(i)).getCursorId());
                if (i < songs.size() - 1) {
                    builder.append(",");
                } else {
                    builder.append(")");
                }
            }
            SQLiteDatabase writableDatabase = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("CPHOTO", Integer.valueOf(hasPhoto ? 1 : 0));
            contentValues.put("PHOTO_NAME", photoName);
            String sb = "_id in " + builder.toString();
            writableDatabase.update("original_playing_queue", contentValues, sb, null);
        } catch (Exception ignored) {
        } catch (Throwable t) {
            throw t;
        }
    }
}
