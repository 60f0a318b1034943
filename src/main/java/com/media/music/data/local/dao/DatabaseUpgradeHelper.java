/*
 * Upgrades the greenDAO database in place from an older schema version to the current one, so
 * stored data survives the upgrade. First it runs each registered Migration whose version is above
 * oldVersion, lowest version first. Then it runs a chain of version checks that add tables and
 * columns. The constructor keeps the context only so that the version 8 block can write a settings
 * flag.
 */
package com.media.music.data.local.dao;

import app.media.MusicActions;

import app.settings.SettingsPrefs;

import android.content.Context;

import com.media.music.data.models.AudioBookDao;
import com.media.music.data.models.DaoMaster;
import com.media.music.data.models.HistoryDao;
import com.media.music.data.models.PlayedPositionDao;
import com.media.music.data.models.ScanDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DatabaseUpgradeHelper extends DaoMaster.OpenHelper {
    /**
     * One schema step tied to the version it introduces; getMigrations orders the steps by
     * getVersion.
     */
    private interface Migration {
        Integer getVersion();
        void runMigration(org.greenrobot.greendao.database.Database db);
    }

    /**
     * Builds the list fresh on each call and sorts it ascending, so migrations run in version
     * order whatever order they are added in. getVersion must not return null, or compareTo
     * throws.
     */
    private List<Migration> getMigrations() {
        // Put our migrations into a list
        List<Migration> migrations = new ArrayList<Migration>();

        // Be sure to add the migration to the list!
        migrations.add(new MigrationV2());

        // Sort migrations by version number from low to high
        Collections.sort(migrations, new Comparator<Migration>() {
            @Override
            public int compare(Migration migration1, Migration migration2) {
                return migration1.getVersion().compareTo(migration2.getVersion());
            }
        });
        return migrations;
    }

    Context mContext;
    public DatabaseUpgradeHelper(Context context, String name) {
        super(context, name);
        mContext = context;
    }

    @Override
    public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
        // The checks are cumulative, not exclusive: every block at or above oldVersion runs,
        // lowest first. Upgrading from 6 runs the 6, 7, 8, 9 and 10 blocks. Each block must run
        // only once, since adding a column that already exists fails.
        // Version 1 had neither HISTORY nor PLAYED_POSITION: the migrations bring them, at the
        // current shape.
        for (Migration migration : getMigrations()) {
            // From version 1, MigrationV2 runs because 1 < 2; from version 2 or higher it is
            // skipped.
            if (oldVersion < migration.getVersion()) {
                migration.runMigration(db);
            }
        }

        // From version 1 or 2 the AUDIO_BOOK table is created; passing true keeps the step from
        // failing if the table already exists.
        if (oldVersion <= 2){
            AudioBookDao.createTable(db, true);
        }

        if (oldVersion <= 3){
            db.execSQL("ALTER TABLE JOIN_SONG_WITH_PLAY_LIST ADD POS INTEGER DEFAULT 0");
            // Seeds the new POS column with each row's _id, so existing playlist entries keep
            // their insertion order instead of all sitting at 0.
            db.execSQL("UPDATE JOIN_SONG_WITH_PLAY_LIST SET POS=_id");

            db.execSQL("ALTER TABLE PLAYLIST ADD SORT_TYPE INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE PLAYLIST ADD IS_SORT_ASC INTEGER DEFAULT 1");
        }

        if (oldVersion <= 4){
            db.execSQL("ALTER TABLE SONG ADD CPHOTO INTEGER DEFAULT 0");
        }

        if (oldVersion <= 5){
            db.execSQL("ALTER TABLE SONG ADD GENRE_ID INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE SONG ADD GENRE_NAME TEXT");
        }

        if (oldVersion <= 6){
            db.execSQL("ALTER TABLE SONG ADD TRASH INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE SONG ADD TIME_GO_TRASH INTEGER DEFAULT 0");

            db.execSQL("ALTER TABLE SONG ADD DATE_ADDED INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE SONG ADD IS_OUT_STORE INTEGER DEFAULT 0");

            db.execSQL("ALTER TABLE FOLDER ADD IS_OUT_STORE INTEGER DEFAULT 0");

            ScanDao.createTable(db, true);
        }

        // The lower bound excludes version 1, whose HISTORY table MigrationV2 has just created
        // with PLAY_COUNT already in place. Adding the column again would fail, so this ALTER runs
        // only for versions 2 to 7.
        if (oldVersion <= 7 && oldVersion >= 2){
            db.execSQL("ALTER TABLE HISTORY ADD PLAY_COUNT INTEGER DEFAULT 0");
        }

        if (oldVersion <= 8){
            db.execSQL("ALTER TABLE SONG ADD STATUS INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE SONG ADD LAST_UD_STATUS INTEGER DEFAULT 0");

            db.execSQL("ALTER TABLE SONG ADD PHOTO_NAME TEXT");

            db.execSQL("ALTER TABLE PLAYLIST ADD CPHOTO INTEGER DEFAULT 0");

            // Existing songs get MusicActions.maxTrackNumber as their TITLE_NUM. The next line
            // then sets the update-title-number setting to true, using the stored context.
            db.execSQL("ALTER TABLE SONG ADD TITLE_NUM INTEGER DEFAULT "+ MusicActions.maxTrackNumber);

            SettingsPrefs.setUpdateTitleNumber(this.mContext, true);
        }

        if (oldVersion <= 9){
            db.execSQL("ALTER TABLE PLAYLIST ADD POS INTEGER DEFAULT 0");
        }

        if (oldVersion <= 10){
            // Upgrading from 10 to SCHEMA_VERSION 11 runs only this block.
            db.execSQL("ALTER TABLE SONG ADD FNC INT DEFAULT 0");
        }
    }

    /**
     * Creates HISTORY and PLAYED_POSITION without IF NOT EXISTS, so SQLite raises an error if
     * either table already exists. The version check in onUpgrade limits the step to databases
     * older than version 2.
     */
    private static class MigrationV2 implements Migration {
        @Override
        public Integer getVersion() {
            return 2;
        }

        @Override
        public void runMigration(org.greenrobot.greendao.database.Database db) {
            HistoryDao.createTable(db, false);
            PlayedPositionDao.createTable(db, false);
        }
    }
}
