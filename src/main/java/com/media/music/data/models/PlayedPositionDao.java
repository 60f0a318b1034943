package com.media.music.data.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.database.c_2;
import org.greenrobot.greendao.g_2;

/**
 * DAO for table "PLAYED_POSITION".
*/
public class PlayedPositionDao extends a_2<PlayedPosition, Void> {

    public static final String TABLENAME = "PLAYED_POSITION";

    /**
     * Properties of entity PlayedPosition.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        public final static g_2 SongId = new g_2(0, long.class, "songId", false, "SONG_ID");
        public final static g_2 TimeFinished = new g_2(1, long.class, "timeFinished", false, "TIME_FINISHED");
    }


    public PlayedPositionDao(a6.a_2 config) {
        super(config);
    }
    
    public PlayedPositionDao(a6.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SONG_ID is UNIQUE, so a plain insert of a second row for the same song violates the
        // constraint.
        db.f("CREATE TABLE " + constraint + "\"PLAYED_POSITION\" (" + //
                "\"SONG_ID\" INTEGER NOT NULL UNIQUE ," + // 0: songId
                "\"TIME_FINISHED\" INTEGER NOT NULL );"); // 1: timeFinished
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAYED_POSITION\"";
        db.f(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PlayedPosition entity) {
        stmt.clearBindings();
        // Parameter positions are the property ordinal plus one. SongId, ordinal 0, binds at 1 and
        // TimeFinished at 2, matching the cursor offsets read below.
        stmt.bindLong(1, entity.getSongId());
        stmt.bindLong(2, entity.getTimeFinished());
    }

    @Override
    protected final void bindValues(c_2 stmt, PlayedPosition entity) {
        stmt.b();
        stmt.j(1, entity.getSongId());
        stmt.j(2, entity.getTimeFinished());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public PlayedPosition readEntity(Cursor cursor, int offset) {
        PlayedPosition entity = new PlayedPosition( //
            cursor.getLong(offset + 0), // songId
            cursor.getLong(offset + 1) // timeFinished
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PlayedPosition entity, int offset) {
        entity.setSongId(cursor.getLong(offset + 0));
        entity.setTimeFinished(cursor.getLong(offset + 1));
     }
    
    /**
     * The row id SQLite assigns is discarded, because entities of this table carry no key to write
     * it into.
     */
    @Override
    protected final Void updateKeyAfterInsert(PlayedPosition entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(PlayedPosition entity) {
        return null;
    }

    @Override
    public boolean hasKey(PlayedPosition entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
