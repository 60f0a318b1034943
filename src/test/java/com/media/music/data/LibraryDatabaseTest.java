package com.media.music.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.provider.PlaylistProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The library database as the program opens it at start (BaseApplication -> AppComponent): songs
 * a scan saves, the favorites playlist, the play history, and the playlist content provider.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryDatabaseTest {

    private static Song song(int cursorId, String title, long duration, String path) {
        return new Song(cursorId, title, 1, 2020, duration, path, 1000L, 7L, "Album", 3, "Artist");
    }

    private static List<Song> scan(GreenDAOHelper db, Song... songs) {
        List<Song> list = new ArrayList<>();
        for (Song s : songs) {
            list.add(s);
        }
        db.saveSongs(list);
        return list;
    }

    @Test
    public void scannedSongsAreListedAndShortOnesHidden() {
        GreenDAOHelper db = AppComponent.getInstance().getDaoHelper();
        assertNotNull(db);
        scan(db, song(101, "Bravo", 200000L, "/sdcard/Music/bravo.mp3"),
                song(102, "Alpha", 180000L, "/sdcard/Music/alpha.mp3"),
                song(103, "Beep", 2000L, "/sdcard/Music/beep.mp3"));

        List<String> titles = new ArrayList<>();
        for (Song s : db.getSongList(SongSort.NAME, true)) {
            titles.add(s.getTitle());
        }
        assertTrue(titles.indexOf("Alpha") >= 0 && titles.indexOf("Alpha") < titles.indexOf("Bravo"));
        assertFalse("songs under the minimum length are hidden", titles.contains("Beep"));

        // A second scan of the same file keeps its row (and the user's edits).
        Song stored = db.getSongByPath("/sdcard/Music/alpha.mp3");
        stored.setTitle("Alpha (edited)");
        db.updateSong(stored);
        scan(db, song(102, "Alpha", 180000L, "/sdcard/Music/alpha.mp3"));
        Song again = db.getSongByPath("/sdcard/Music/alpha.mp3");
        assertEquals(stored.getId(), again.getId());
        assertEquals("Alpha (edited)", again.getTitle());
    }

    @Test
    public void favoritesAndHistoryRememberSongs() {
        GreenDAOHelper db = AppComponent.getInstance().getDaoHelper();
        scan(db, song(201, "Charlie", 240000L, "/sdcard/Music/charlie.mp3"));
        Song charlie = db.getSongByPath("/sdcard/Music/charlie.mp3");

        db.addToFavorite(charlie);
        assertTrue(db.isExistSongInFavorites(charlie.getId()));
        Playlist favorites = db.getSysPlaylistList().get(0);
        assertTrue(favorites.getFavorite());
        assertTrue(favorites.getSongShowInPlaylist().contains(charlie));

        db.saveSongHistory(charlie.getCursorId());
        assertTrue(db.getSongListInHistory(SongSort.NAME, true).contains(charlie));
    }

    @Test
    public void playlistProviderListsSavedPlaylists() {
        GreenDAOHelper db = AppComponent.getInstance().getDaoHelper();
        Playlist playlist = new Playlist();
        playlist.setPlaylistName("Road trip");
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        db.savePlayList(playlist);

        Robolectric.setupContentProvider(PlaylistProvider.class, "playlist.com.media.music.mp3.musicplayer.provider");
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(PlaylistProvider.contentUri, null, null, null, null);
        assertNotNull(cursor);
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(1));
        }
        cursor.close();
        assertTrue(names.contains("Road trip"));
    }
}
