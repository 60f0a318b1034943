/*
 * Maps Song objects to rows of the SONG SQLite table through greenDAO's AbstractDao, keyed by a
 * Long id. createTable and dropTable manage the schema, the two bindValues methods write an
 * entity's fields into a prepared statement, and readKey and the two readEntity methods turn a
 * cursor row back into a Song. Each of these relies on one fixed column order, which the
 * Properties ordinals also record, so adding or moving a column means changing all of them
 * together. The two query methods build a cached Query once under a lock, then run a per-thread
 * copy of it with the caller's id.
 */
package com.media.music.data.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * The Long type argument is the key type: getKey, hasKey, readKey and updateKeyAfterInsert all
 * work on Song.getId() and the _id column.
 */
public class SongDao extends AbstractDao<Song, Long> {

    public static final String TABLENAME = "SONG";
    /**
     * Built on the first call of _queryFolder_SongList and reused after that; it is only written
     * inside synchronized(this).
     */
    private Query<Song> folder_SongListQuery;
    /**
     * Built on the first call of _queryPlaylist_SongList and reused after that, under the same
     * lock as the folder query.
     */
    private Query<Song> playlist_SongListQuery;

    public SongDao(DaoConfig config) {
        super(config);

    }

    public SongDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "SONG" (...), so
        // running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here sets the positions used everywhere else: _id is bind index 1 and
        // cursor offset + 0, and FNC is bind index 28 and offset + 27. DATA is NOT NULL UNIQUE, so
        // inserting a second row with the same DATA string fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"SONG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"CURSOR_ID\" INTEGER NOT NULL ," +
                "\"TITLE\" TEXT," +
                "\"ARTIST_NAME\" TEXT," +
                "\"ALBUM_NAME\" TEXT," +
                "\"DURATION\" INTEGER NOT NULL ," +
                "\"TRACK_NUMBER\" INTEGER NOT NULL ," +
                "\"YEAR\" INTEGER NOT NULL ," +
                "\"DATE_MODIFIED\" INTEGER NOT NULL ," +
                "\"DATE_ADDED\" INTEGER NOT NULL ," +
                "\"ALBUM_ID\" INTEGER NOT NULL ," +
                "\"ARTIST_ID\" INTEGER NOT NULL ," +
                "\"GENRE_NAME\" TEXT," +
                "\"GENRE_ID\" INTEGER NOT NULL ," +
                "\"IS_OUT_STORE\" INTEGER NOT NULL ," +
                "\"DATA\" TEXT NOT NULL UNIQUE ," +
                "\"NAME_FILE\" TEXT," +
                "\"EXCLUDE_ONLY_SONG_LIST\" INTEGER NOT NULL ," +
                "\"EXCLUDE\" INTEGER NOT NULL ," +
                "\"FOLDER_ID\" INTEGER NOT NULL ," +
                "\"CPHOTO\" INTEGER NOT NULL ," +
                "\"TRASH\" INTEGER NOT NULL ," +
                "\"TIME_GO_TRASH\" INTEGER NOT NULL ," +
                "\"STATUS\" INTEGER NOT NULL ," +
                "\"LAST_UD_STATUS\" INTEGER NOT NULL ," +
                "\"PHOTO_NAME\" TEXT," +
                "\"TITLE_NUM\" INTEGER NOT NULL ," +
                "\"FNC\" INTEGER NOT NULL );");
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, SQLite reports an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SONG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Song entity) {
        // The statement is reused across entities and null fields below are skipped rather than
        // bound. Clearing first makes a skipped field NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves index 1 unbound, so _id is NULL and SQLite assigns the next
        // AUTOINCREMENT value. updateKeyAfterInsert then copies it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCursorId());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(4, artistName);
        }

        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(5, albumName);
        }
        stmt.bindLong(6, entity.getDuration());
        stmt.bindLong(7, entity.getTrackNumber());
        stmt.bindLong(8, entity.getYear());
        stmt.bindLong(9, entity.getDateModified());
        stmt.bindLong(10, entity.getDateAdded());
        stmt.bindLong(11, entity.getAlbumId());
        stmt.bindLong(12, entity.getArtistId());

        String genreName = entity.getGenreName();
        if (genreName != null) {
            stmt.bindString(13, genreName);
        }
        stmt.bindLong(14, entity.getGenreId());
        // Booleans are stored as 1 or 0 in INTEGER columns; readEntity turns any nonzero value
        // back into true.
        stmt.bindLong(15, entity.getIsOutStore() ? 1L: 0L);
        // Not null-checked because DATA is NOT NULL. Android's SQLiteStatement.bindString throws
        // IllegalArgumentException for a null value, so an entity must have data set before it is
        // inserted.
        stmt.bindString(16, entity.getData());

        String nameFile = entity.getNameFile();
        if (nameFile != null) {
            stmt.bindString(17, nameFile);
        }
        stmt.bindLong(18, entity.getExcludeOnlySongList() ? 1L: 0L);
        stmt.bindLong(19, entity.getExclude() ? 1L: 0L);
        stmt.bindLong(20, entity.getFolderId());
        stmt.bindLong(21, entity.getCphoto() ? 1L: 0L);
        stmt.bindLong(22, entity.getTrash() ? 1L: 0L);
        stmt.bindLong(23, entity.getTimeGoTrash());
        stmt.bindLong(24, entity.getStatus());
        stmt.bindLong(25, entity.getLastUdStatus());

        String photoName = entity.getPhotoName();
        if (photoName != null) {
            stmt.bindString(26, photoName);
        }
        stmt.bindLong(27, entity.getTitleNum());
        stmt.bindLong(28, entity.getFnc());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Song entity) {
        // Same mapping as the SQLiteStatement overload, for greenDAO's DatabaseStatement type. Any
        // change to one overload must be copied to the other or the two write paths will disagree.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCursorId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(4, artistName);
        }
 
        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(5, albumName);
        }
        stmt.bindLong(6, entity.getDuration());
        stmt.bindLong(7, entity.getTrackNumber());
        stmt.bindLong(8, entity.getYear());
        stmt.bindLong(9, entity.getDateModified());
        stmt.bindLong(10, entity.getDateAdded());
        stmt.bindLong(11, entity.getAlbumId());
        stmt.bindLong(12, entity.getArtistId());
 
        String genreName = entity.getGenreName();
        if (genreName != null) {
            stmt.bindString(13, genreName);
        }
        stmt.bindLong(14, entity.getGenreId());
        stmt.bindLong(15, entity.getIsOutStore() ? 1L: 0L);
        stmt.bindString(16, entity.getData());
 
        String nameFile = entity.getNameFile();
        if (nameFile != null) {
            stmt.bindString(17, nameFile);
        }
        stmt.bindLong(18, entity.getExcludeOnlySongList() ? 1L: 0L);
        stmt.bindLong(19, entity.getExclude() ? 1L: 0L);
        stmt.bindLong(20, entity.getFolderId());
        stmt.bindLong(21, entity.getCphoto() ? 1L: 0L);
        stmt.bindLong(22, entity.getTrash() ? 1L: 0L);
        stmt.bindLong(23, entity.getTimeGoTrash());
        stmt.bindLong(24, entity.getStatus());
        stmt.bindLong(25, entity.getLastUdStatus());
 
        String photoName = entity.getPhotoName();
        if (photoName != null) {
            stmt.bindString(26, photoName);
        }
        stmt.bindLong(27, entity.getTitleNum());
        stmt.bindLong(28, entity.getFnc());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so _id is always at offset +
        // 0. A NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null: cursor.getLong(offset + 0);
    }    
    @Override
    public Song readEntity(Cursor cursor, int offset) {
        // Column i is read at offset + i, matching Properties ordinal i and bind index i + 1. For
        // example, genreName is bound at 13 and read at offset + 12. Only nullable TEXT columns
        // and _id are checked with isNull. NOT NULL columns are read directly, and boolean columns
        // become true for any nonzero value.
        Song entity = new Song(
       cursor.isNull(offset + 0) ? null: cursor.getLong(offset + 0), // id
       cursor.getInt(offset + 1), // cursorId
       cursor.isNull(offset + 2) ? null: cursor.getString(offset + 2), // title
       cursor.isNull(offset + 3) ? null: cursor.getString(offset + 3), // artistName
       cursor.isNull(offset + 4) ? null: cursor.getString(offset + 4), // albumName
       cursor.getLong(offset + 5), // duration
       cursor.getInt(offset + 6), // trackNumber
       cursor.getInt(offset + 7), // year
       cursor.getLong(offset + 8), // dateModified
       cursor.getLong(offset + 9), // dateAdded
       cursor.getLong(offset + 10), // albumId
       cursor.getInt(offset + 11), // artistId
       cursor.isNull(offset + 12) ? null: cursor.getString(offset + 12), // genreName
       cursor.getLong(offset + 13), // genreId
       cursor.getShort(offset + 14) != 0, // isOutStore
       cursor.getString(offset + 15), // data
       cursor.isNull(offset + 16) ? null: cursor.getString(offset + 16), // nameFile
       cursor.getShort(offset + 17) != 0, // excludeOnlySongList
       cursor.getShort(offset + 18) != 0, // exclude
       cursor.getLong(offset + 19), // folderId
       cursor.getShort(offset + 20) != 0, // cphoto
       cursor.getShort(offset + 21) != 0, // trash
       cursor.getLong(offset + 22), // timeGoTrash
       cursor.getInt(offset + 23), // status
       cursor.getLong(offset + 24), // lastUdStatus
       cursor.isNull(offset + 25) ? null: cursor.getString(offset + 25), // photoName
       cursor.getInt(offset + 26), // titleNum
       cursor.getInt(offset + 27) // fnc
        );
        return entity;
    }
     
    /**
     * Refreshes an existing Song in place from the same positions the constructor-based readEntity
     * uses, so the two must keep the same order.
     */
    @Override
    public void readEntity(Cursor cursor, Song entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null: cursor.getLong(offset + 0));
        entity.setCursorId(cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null: cursor.getString(offset + 2));
        entity.setArtistName(cursor.isNull(offset + 3) ? null: cursor.getString(offset + 3));
        entity.setAlbumName(cursor.isNull(offset + 4) ? null: cursor.getString(offset + 4));
        entity.setDuration(cursor.getLong(offset + 5));
        entity.setTrackNumber(cursor.getInt(offset + 6));
        entity.setYear(cursor.getInt(offset + 7));
        entity.setDateModified(cursor.getLong(offset + 8));
        entity.setDateAdded(cursor.getLong(offset + 9));
        entity.setAlbumId(cursor.getLong(offset + 10));
        entity.setArtistId(cursor.getInt(offset + 11));
        entity.setGenreName(cursor.isNull(offset + 12) ? null: cursor.getString(offset + 12));
        entity.setGenreId(cursor.getLong(offset + 13));
        entity.setIsOutStore(cursor.getShort(offset + 14) != 0);
        entity.setData(cursor.getString(offset + 15));
        entity.setNameFile(cursor.isNull(offset + 16) ? null: cursor.getString(offset + 16));
        entity.setExcludeOnlySongList(cursor.getShort(offset + 17) != 0);
        entity.setExclude(cursor.getShort(offset + 18) != 0);
        entity.setFolderId(cursor.getLong(offset + 19));
        entity.setCphoto(cursor.getShort(offset + 20) != 0);
        entity.setTrash(cursor.getShort(offset + 21) != 0);
        entity.setTimeGoTrash(cursor.getLong(offset + 22));
        entity.setStatus(cursor.getInt(offset + 23));
        entity.setLastUdStatus(cursor.getLong(offset + 24));
        entity.setPhotoName(cursor.isNull(offset + 25) ? null: cursor.getString(offset + 25));
        entity.setTitleNum(cursor.getInt(offset + 26));
        entity.setFnc(cursor.getInt(offset + 27));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Song entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, the SQLite rowid returned by the insert is the _id
        // value. Storing it gives the entity its key, so later updates and deletes can find the
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Song entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Song entity) {
        // Unlike getKey there is no null check, so a null entity throws NullPointerException. An
        // entity whose id is still null counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Loads the songs of a folder. */
    public List<Song> _queryFolder_SongList(long folderId) {
        // The lock covers only the lazy build, so two threads cannot both assign the field.
        // Running the query happens outside the lock on a per-thread copy.
        synchronized (this) {
            if (folder_SongListQuery == null) {
                QueryBuilder<Song> queryBuilder = queryBuilder();
                // eq(null) creates parameter slot 0 without a fixed value; setParameter below
                // fills it on every call.
                queryBuilder.where(Properties.FolderId.eq(null));
                folder_SongListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own Query instance, so setting its
        // parameter cannot change a query another thread is running.
        Query<Song> query = folder_SongListQuery.forCurrentThread();
        // For folderId 5 this runs the equivalent of WHERE FOLDER_ID = 5 and returns every
        // matching Song, or an empty list.
        query.setParameter(0, folderId);
        return query.list();
    }

    /** Loads the songs of a playlist through the song/playlist join table. */
    public List<Song> _queryPlaylist_SongList(Long playlistId) {
        synchronized (this) {
            if (playlist_SongListQuery == null) {
                QueryBuilder<Song> queryBuilder = queryBuilder();
                // Joins the join table on its SongId column to Song's primary key and filters on
                // the join table's PlaylistId. The id given on the first call only seeds the
                // cached query; setParameter(0, playlistId) below replaces it on each call.
                queryBuilder.join(JoinSongWithPlayList.class, JoinSongWithPlayListDao.Properties.SongId)
                 .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId));
                playlist_SongListQuery = queryBuilder.build();
            }
        }
        // Per-thread copy, so concurrent callers with different playlist ids do not overwrite each
        // other's parameter.
        Query<Song> query = playlist_SongListQuery.forCurrentThread();
        query.setParameter(0, playlistId);
        return query.list();
    }

    /**
     * Each Property records the column position (ordinal), Java type, field name, whether it is
     * the primary key, and the column name. Ordinals must match the createTable order and the bind
     * and read positions. Conditions such as FolderId.eq(...) in the query builders are built from
     * these.
     */
    public static class Properties {
        /**
         * The only entry marked as primary key; it maps the id field to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CursorId = new Property(1, int.class, "cursorId", false, "CURSOR_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property ArtistName = new Property(3, String.class, "artistName", false, "ARTIST_NAME");
        public final static Property AlbumName = new Property(4, String.class, "albumName", false, "ALBUM_NAME");
        public final static Property Duration = new Property(5, long.class, "duration", false, "DURATION");
        public final static Property TrackNumber = new Property(6, int.class, "trackNumber", false, "TRACK_NUMBER");
        public final static Property Year = new Property(7, int.class, "year", false, "YEAR");
        public final static Property DateModified = new Property(8, long.class, "dateModified", false, "DATE_MODIFIED");
        public final static Property DateAdded = new Property(9, long.class, "dateAdded", false, "DATE_ADDED");
        public final static Property AlbumId = new Property(10, long.class, "albumId", false, "ALBUM_ID");
        public final static Property ArtistId = new Property(11, int.class, "artistId", false, "ARTIST_ID");
        public final static Property GenreName = new Property(12, String.class, "genreName", false, "GENRE_NAME");
        public final static Property GenreId = new Property(13, long.class, "genreId", false, "GENRE_ID");
        /**
         * Declared boolean but stored in an INTEGER column as 1 or 0, like ExcludeOnlySongList,
         * Exclude, Cphoto and Trash.
         */
        public final static Property IsOutStore = new Property(14, boolean.class, "isOutStore", false, "IS_OUT_STORE");
        /**
         * Backs the NOT NULL UNIQUE DATA column, so no two rows can share a value.
         */
        public final static Property Data = new Property(15, String.class, "data", false, "DATA");
        public final static Property NameFile = new Property(16, String.class, "nameFile", false, "NAME_FILE");
        public final static Property ExcludeOnlySongList = new Property(17, boolean.class, "excludeOnlySongList", false, "EXCLUDE_ONLY_SONG_LIST");
        public final static Property Exclude = new Property(18, boolean.class, "exclude", false, "EXCLUDE");
        /**
         * The column the folder query filters on.
         */
        public final static Property FolderId = new Property(19, long.class, "folderId", false, "FOLDER_ID");
        public final static Property Cphoto = new Property(20, boolean.class, "cphoto", false, "CPHOTO");
        public final static Property Trash = new Property(21, boolean.class, "trash", false, "TRASH");
        public final static Property TimeGoTrash = new Property(22, long.class, "timeGoTrash", false, "TIME_GO_TRASH");
        public final static Property Status = new Property(23, int.class, "status", false, "STATUS");
        public final static Property LastUdStatus = new Property(24, long.class, "lastUdStatus", false, "LAST_UD_STATUS");
        public final static Property PhotoName = new Property(25, String.class, "photoName", false, "PHOTO_NAME");
        public final static Property TitleNum = new Property(26, int.class, "titleNum", false, "TITLE_NUM");
        public final static Property Fnc = new Property(27, int.class, "fnc", false, "FNC");
    }

}
