/*
 * Maps Folder entities to the FOLDER table for greenDAO: it creates and drops the table, binds an
 * entity's fields to statement parameters on insert or update, and builds or refills entities from
 * cursor rows. Column positions must agree across the Properties ordinals, the CREATE statement,
 * the bind indexes and the cursor offsets: ordinal n is bind index n+1 and cursor column offset+n.
 * Entities it attaches receive this DAO's session, which Folder.getSongList needs in order to load
 * its songs.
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
 * DAO for table "FOLDER".
 */
public class FolderDao extends AbstractDao<Folder, Long> {

    public static final String TABLENAME = "FOLDER";

    /**
     * Properties of entity Folder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        public final static Property Created = new Property(3, long.class, "created", false, "CREATED");
        public final static Property IsOutStore = new Property(4, boolean.class, "isOutStore", false, "IS_OUT_STORE");
    }

    /**
     * Kept only for attachEntity; it stays null when the DAO is built through the config-only
     * constructor, and folders attached then throw DaoException from getSongList.
     */
    private DaoSession daoSession;

    public FolderDao(DaoConfig config) {
        super(config);
    }

    public FolderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS "FOLDER" (...),
        // which does nothing when the table already exists instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FOLDER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PATH\" TEXT," + // 2: path
                "\"CREATED\" INTEGER NOT NULL ," + // 3: created
                "\"IS_OUT_STORE\" INTEGER NOT NULL );"); // 4: isOutStore
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FOLDER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Folder entity) {
        // Clears earlier values because the statement is reused. A null id, name or path then
        // stays unbound, which SQLite treats as NULL, and a NULL _id lets AUTOINCREMENT pick the
        // key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
        // Primitive fields are bound without a null check to match their NOT NULL columns;
        // isOutStore true becomes 1 and false becomes 0.
        stmt.bindLong(4, entity.getCreated());
        stmt.bindLong(5, entity.getIsOutStore() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Folder entity) {
        // Same binding as the DatabaseStatement overload, for greenDAO's raw SQLiteStatement path;
        // the two must be changed together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
        stmt.bindLong(4, entity.getCreated());
        stmt.bindLong(5, entity.getIsOutStore() ? 1L: 0L);
    }

    @Override
    protected final void attachEntity(Folder entity) {
        // Runs the base attach first, then hands the entity this session so its lazy song list can
        // query later.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Folder readEntity(Cursor cursor, int offset) {
        // offset is where Folder's columns start in the row, for example 5 when another entity's
        // five columns come first, so name is then read from column 6. IS_OUT_STORE comes back as
        // 1 or 0 and is turned into a boolean.
        Folder entity = new Folder( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
            cursor.getLong(offset + 3), // created
            cursor.getShort(offset + 4) != 0 // isOutStore
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Folder entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreated(cursor.getLong(offset + 3));
        entity.setIsOutStore(cursor.getShort(offset + 4) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(Folder entity, long rowId) {
        // Writes the row id that SQLite assigned into the entity, so a folder inserted with a null
        // id afterwards carries its new key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Folder entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Folder entity) {
        // A null id marks a folder that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
