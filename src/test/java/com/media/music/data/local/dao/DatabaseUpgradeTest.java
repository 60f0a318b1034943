/*
 * Writes a version-1 library by hand with plain SQLite: tables for songs, playlists, their join
 * and folders, one song in one playlist, and user version 1. It then opens that file through
 * DatabaseUpgradeHelper and wraps the session in a GreenDAOHelper. The song and the playlist
 * membership must survive the upgrade, history and play counts must work, and the title-number
 * flag must be raised.
 */
package com.media.music.data.local.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.media.music.data.models.DaoMaster;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.settings.SettingsPrefs;

/**
 * A library database of the first schema (version 1, written with plain SQLite) is opened the way
 * the program opens its database (DatabaseUpgradeHelper): the upgrade keeps the songs and the
 * playlist, and the new tables work.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

    @Test
    public void versionOneLibraryIsUpgradedWithItsSongsAndPlaylists() {
        Context context = RuntimeEnvironment.getApplication();
        // A separate file name keeps this database apart from the one the application opens at
        // start.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("old-music-db"), null);
        old.execSQL("CREATE TABLE SONG (_id INTEGER PRIMARY KEY AUTOINCREMENT, CURSOR_ID INTEGER NOT NULL,"
                + " TITLE TEXT, ARTIST_NAME TEXT, ALBUM_NAME TEXT, DURATION INTEGER NOT NULL,"
                + " TRACK_NUMBER INTEGER NOT NULL, YEAR INTEGER NOT NULL, DATE_MODIFIED INTEGER NOT NULL,"
                + " ALBUM_ID INTEGER NOT NULL, ARTIST_ID INTEGER NOT NULL, DATA TEXT NOT NULL UNIQUE,"
                + " NAME_FILE TEXT, EXCLUDE_ONLY_SONG_LIST INTEGER NOT NULL, EXCLUDE INTEGER NOT NULL,"
                + " FOLDER_ID INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE PLAYLIST (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " PLAYLIST_NAME TEXT NOT NULL UNIQUE, FAVORITE INTEGER NOT NULL, CREATED INTEGER NOT NULL,"
                + " MODIFIED INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE JOIN_SONG_WITH_PLAY_LIST (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " SONG_ID INTEGER NOT NULL, PLAYLIST_ID INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE FOLDER (_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, PATH TEXT,"
                + " CREATED INTEGER NOT NULL)");
        // Values follow the column order above; the CURSOR_ID of 11 is the key used for history
        // further down.
        old.execSQL("INSERT INTO SONG VALUES (1, 11, 'Old tune', 'Ann', 'Past', 200000, 1, 1990, 5, 3, 4,"
                + " '/sdcard/Music/old.mp3', 'old.mp3', 0, 0, 0)");
        old.execSQL("INSERT INTO PLAYLIST VALUES (1, 'Kept list', 0, 1, 1)");
        // The version-1 join has no position column, yet after the upgrade the song must still be
        // listed in MANUAL order.
        old.execSQL("INSERT INTO JOIN_SONG_WITH_PLAY_LIST VALUES (1, 1, 1)");
        // Setting user_version to 1 makes the open helper see an older schema and run its upgrade
        // path.
        old.setVersion(1);
        old.close();

        // The helper is built directly on the old file, so the application's own database is not
        // involved.
        GreenDAOHelper db = new GreenDAOHelper(context,
                new DaoMaster(new DatabaseUpgradeHelper(context, "old-music-db").getWritableDb()).newSession());

        List<Song> songs = db.getSongList(SongSort.NAME, true);
        assertEquals(1, songs.size());
        assertEquals("Old tune", songs.get(0).getTitle());
        Playlist playlist = db.getPlaylistByName("Kept list");
        assertEquals("[Old tune]", String.valueOf(titles(db.getSongListOfPlaylist(playlist.getId(), SongSort.MANUAL, true))));
        // The tables later versions brought: history with play counts, played positions.
        db.saveSongHistory(11);
        db.increasePlayCountSongHistory(11);
        assertEquals(1L, db.getSongListMostPlayed().get(0).getPlayCount());
        // The upgrade is expected to set this flag so that the next scan recomputes the title
        // numbers.
        assertTrue("the title numbers are recomputed on the next scan", SettingsPrefs.isUpdateTitleNumber(context));
    }

    private static List<String> titles(List<Song> songs) {
        List<String> titles = new java.util.ArrayList<>();
        for (Song song : songs) {
            titles.add(song.getTitle());
        }
        return titles;
    }
}
