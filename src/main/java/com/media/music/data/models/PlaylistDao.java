/*
 * Maps Playlist entities to the PLAYLIST table, which has a nullable Long primary key that SQLite
 * assigns on insert. AbstractDao drives the methods: bindValues fills insert and update statements
 * from an entity, and readEntity builds a new entity or refreshes an existing one from a cursor
 * row. After an insert, updateKeyAfterInsert copies the new row id back onto the entity. Booleans
 * are written as 1 or 0 and read back as non-zero. attachEntity gives each entity the DaoSession
 * kept by the two-argument constructor.
 */
package com.media.music.data.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "PLAYLIST".
*/
public class PlaylistDao extends AbstractDao<Playlist, Long> {

    public static final String TABLENAME = "PLAYLIST";

    /**
     * Properties of entity Playlist.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        /**
         * Id is the only property flagged as primary key, and it is a boxed Long so an unsaved
         * playlist can carry null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PlaylistName = new Property(1, String.class, "playlistName", false, "PLAYLIST_NAME");
        public final static Property Favorite = new Property(2, boolean.class, "favorite", false, "FAVORITE");
        public final static Property Created = new Property(3, long.class, "created", false, "CREATED");
        public final static Property Modified = new Property(4, long.class, "modified", false, "MODIFIED");
        public final static Property SortType = new Property(5, int.class, "sortType", false, "SORT_TYPE");
        public final static Property IsSortAsc = new Property(6, int.class, "isSortAsc", false, "IS_SORT_ASC");
        public final static Property Cphoto = new Property(7, boolean.class, "cphoto", false, "CPHOTO");
        public final static Property Pos = new Property(8, int.class, "pos", false, "POS");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then passes null to
     * each entity.
     */
    private DaoSession daoSession;


    public PlaylistDao(DaoConfig config) {
        super(config);
    }
    
    public PlaylistDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PLAYLIST_NAME is UNIQUE, so two playlists with the same name cannot both be stored.
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAYLIST\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PLAYLIST_NAME\" TEXT NOT NULL UNIQUE ," + // 1: playlistName
                "\"FAVORITE\" INTEGER NOT NULL ," + // 2: favorite
                "\"CREATED\" INTEGER NOT NULL ," + // 3: created
                "\"MODIFIED\" INTEGER NOT NULL ," + // 4: modified
                "\"SORT_TYPE\" INTEGER NOT NULL ," + // 5: sortType
                "\"IS_SORT_ASC\" INTEGER NOT NULL ," + // 6: isSortAsc
                "\"CPHOTO\" INTEGER NOT NULL ," + // 7: cphoto
                "\"POS\" INTEGER NOT NULL );"); // 8: pos
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAYLIST\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Playlist entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        // When id is null, slot 1 stays unbound after clearBindings, so SQLite receives NULL and
        // the AUTOINCREMENT column picks the next id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The column is NOT NULL, so a playlist must have a name before it is written.
        stmt.bindString(2, entity.getPlaylistName());
        // true is stored as 1 and false as 0; readEntity reverses this with != 0, so any non-zero
        // stored value reads back as true.
        stmt.bindLong(3, entity.getFavorite() ? 1L: 0L);
        stmt.bindLong(4, entity.getCreated());
        stmt.bindLong(5, entity.getModified());
        stmt.bindLong(6, entity.getSortType());
        // isSortAsc is an int, not a boolean, so its value is stored as it is rather than folded
        // to 0 or 1.
        stmt.bindLong(7, entity.getIsSortAsc());
        stmt.bindLong(8, entity.getCphoto() ? 1L: 0L);
        stmt.bindLong(9, entity.getPos());
    }

    /**
     * This does the same binding as the SQLiteStatement overload, for greenDAO's own statement
     * type; the two must be changed together or writes will differ by path.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Playlist entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getPlaylistName());
        stmt.bindLong(3, entity.getFavorite() ? 1L: 0L);
        stmt.bindLong(4, entity.getCreated());
        stmt.bindLong(5, entity.getModified());
        stmt.bindLong(6, entity.getSortType());
        stmt.bindLong(7, entity.getIsSortAsc());
        stmt.bindLong(8, entity.getCphoto() ? 1L: 0L);
        stmt.bindLong(9, entity.getPos());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first, so a missing id comes back as null instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Playlist readEntity(Cursor cursor, int offset) {
        // Offsets follow the Properties ordinals, from offset+0 for id to offset+8 for pos. For
        // example, if this row's columns start at cursor column 3, id is read from column 3 and
        // pos from column 11.
        Playlist entity = new Playlist( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // playlistName
            cursor.getShort(offset + 2) != 0, // favorite
            cursor.getLong(offset + 3), // created
            cursor.getLong(offset + 4), // modified
            cursor.getInt(offset + 5), // sortType
            cursor.getInt(offset + 6), // isSortAsc
            cursor.getShort(offset + 7) != 0, // cphoto
            cursor.getInt(offset + 8) // pos
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Playlist entity, int offset) {
        // Overwrites every field of an existing object in place, in the same column order as the
        // constructor path, so loaded references stay the same instance.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPlaylistName(cursor.getString(offset + 1));
        entity.setFavorite(cursor.getShort(offset + 2) != 0);
        entity.setCreated(cursor.getLong(offset + 3));
        entity.setModified(cursor.getLong(offset + 4));
        entity.setSortType(cursor.getInt(offset + 5));
        entity.setIsSortAsc(cursor.getInt(offset + 6));
        entity.setCphoto(cursor.getShort(offset + 7) != 0);
        entity.setPos(cursor.getInt(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Playlist entity, long rowId) {
        // Example: if the insert returns row id 7, the entity's id becomes 7, and later updates
        // bind 7 at slot 1.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Playlist entity) {
        // A null entity yields null instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Playlist entity) {
        // A playlist whose id is still null counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * The base class attach runs first, then the session is handed to the entity through
     * __setDaoSession.
     */
    protected final void attachEntity(Playlist entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

}
