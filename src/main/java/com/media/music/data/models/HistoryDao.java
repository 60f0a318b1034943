/*
 * Maps History entities to the HISTORY table for greenDAO, binding and reading its three columns
 * in the order song id, time played, play count. The table has no primary key, so the key methods
 * report none: readKey and getKey return null, hasKey returns false, and the row id from an insert
 * is dropped. Rows are therefore reached through queries on the Properties columns rather than by
 * key.
 */
package com.media.music.data.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HISTORY". The table has no key: rows are found by SONG_ID (a song's cursor id).
 */
public class HistoryDao extends AbstractDao<History, Void> {

    public static final String TABLENAME = "HISTORY";

    /**
     * Properties of entity History.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n of each property is bind index n+1 and cursor column offset+n in the methods
         * below.
         */
        public final static Property SongId = new Property(0, long.class, "songId", false, "SONG_ID");
        public final static Property TimePlayed = new Property(1, long.class, "timePlayed", false, "TIME_PLAYED");
        public final static Property PlayCount = new Property(2, long.class, "playCount", false, "PLAY_COUNT");
    }


    public HistoryDao(DaoConfig config) {
        super(config);
    }

    public HistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is unique, so inserting twice for the same SONG_ID leaves two rows; every
        // column is NOT NULL, matching the primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY\" (" + //
                "\"SONG_ID\" INTEGER NOT NULL ," + // 0: songId
                "\"TIME_PLAYED\" INTEGER NOT NULL ," + // 1: timePlayed
                "\"PLAY_COUNT\" INTEGER NOT NULL );"); // 2: playCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, History entity) {
        // All three fields are primitives, so each is bound without a null check, unlike DAOs with
        // nullable columns.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getSongId());
        stmt.bindLong(2, entity.getTimePlayed());
        stmt.bindLong(3, entity.getPlayCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, History entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getSongId());
        stmt.bindLong(2, entity.getTimePlayed());
        stmt.bindLong(3, entity.getPlayCount());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so there is never a key to read.
        return null;
    }

    @Override
    public History readEntity(Cursor cursor, int offset) {
        History entity = new History( //
            cursor.getLong(offset + 0), // songId
            cursor.getLong(offset + 1), // timePlayed
            cursor.getLong(offset + 2) // playCount
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, History entity, int offset) {
        entity.setSongId(cursor.getLong(offset + 0));
        entity.setTimePlayed(cursor.getLong(offset + 1));
        entity.setPlayCount(cursor.getLong(offset + 2));
     }

    /**
     * There is no key field to store the SQLite row id in, so the row id is discarded.
     */
    @Override
    protected final Void updateKeyAfterInsert(History entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(History entity) {
        return null;
    }

    @Override
    public boolean hasKey(History entity) {
        // Returns false for every entity, so save() inserts a new row each time rather than
        // updating one.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
