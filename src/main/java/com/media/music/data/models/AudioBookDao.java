/*
 * Maps AudioBook objects to rows of the AUDIO_BOOK table for greenDAO. It creates and drops the
 * table, binds entity fields to statement parameters for insert and update, and builds or refills
 * entities from cursor rows. Properties, createTable, the bind methods and the read methods all
 * depend on one column order, so changing one means changing all of them. SQLite assigns the
 * autoincrement id on insert, and the id is then written back to the entity.
 */
package com.media.music.data.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class AudioBookDao extends AbstractDao<AudioBook, Long> {

    public static final String TABLENAME = "AUDIO_BOOK";

    /**
     * Properties of entity AudioBook.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives an ordinal, Java type, property name, primary-key flag and column
         * name; the ordinal is the column offset that the read methods use.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SeekPos = new Property(1, long.class, "seekPos", false, "SEEK_POS");
        public final static Property Status = new Property(2, int.class, "status", false, "STATUS");
        public final static Property Order = new Property(3, int.class, "order", false, "ORDER");
        public final static Property TrackId = new Property(4, int.class, "trackId", false, "TRACK_ID");
    }

    public AudioBookDao(DaoConfig config) {
        super(config);
    }

    public AudioBookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the call succeeds on an existing table, as DatabaseUpgradeHelper
        // relies on; with false an existing table is an error. TRACK_ID is UNIQUE, so a second row
        // for the same track fails on insert.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"AUDIO_BOOK\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SEEK_POS\" INTEGER NOT NULL ," + // 1: seekPos
                "\"STATUS\" INTEGER NOT NULL ," + // 2: status
                "\"ORDER\" INTEGER NOT NULL ," + // 3: order
                "\"TRACK_ID\" INTEGER NOT NULL UNIQUE );"); // 4: trackId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUDIO_BOOK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AudioBook entity) {
        // Bind indices are 1-based in column order: 1 id, 2 SEEK_POS, 3 STATUS, 4 ORDER, 5
        // TRACK_ID. Clearing first leaves id as NULL when the entity has none, and SQLite then
        // assigns the next autoincrement value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSeekPos());
        stmt.bindLong(3, entity.getStatus());
        stmt.bindLong(4, entity.getOrder());
        stmt.bindLong(5, entity.getTrackId());
    }

    /**
     * Binds the same values as the SQLiteStatement overload, for greenDAO's Database abstraction;
     * the two overloads must stay in step.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AudioBook entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSeekPos());
        stmt.bindLong(3, entity.getStatus());
        stmt.bindLong(4, entity.getOrder());
        stmt.bindLong(5, entity.getTrackId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Columns are read relative to offset, so the row can start at a column other than 0. A
        // NULL key becomes null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
 
    /** @inheritdoc */
    @Override
    public AudioBook readEntity(Cursor cursor, int offset) {
        // Builds a new entity from offsets 0 to 4 in Properties order. Only id can be null,
        // because the other columns are NOT NULL.
        AudioBook entity = new AudioBook(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // seekPos
                cursor.getInt(offset + 2), // status
                cursor.getInt(offset + 3),
                cursor.getInt(offset + 4)
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AudioBook entity, int offset) {
        // Refills an existing instance in place, reading the same offsets as the overload that
        // constructs an entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSeekPos(cursor.getLong(offset + 1));
        entity.setStatus(cursor.getInt(offset + 2));
        entity.setOrder(cursor.getInt(offset + 3));
        entity.setTrackId(cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AudioBook entity, long rowId) {
        // Stores the rowid SQLite gave the autoincrement key, so the entity can later be updated
        // or deleted by id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AudioBook entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AudioBook entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows and refresh entities in place.
        return true;
    }
}
