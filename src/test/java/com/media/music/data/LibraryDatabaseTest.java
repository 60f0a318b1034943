/*
 * Exercises GreenDAOHelper, the helper AppComponent hands out, together with LibraryRepository,
 * MusicActions and SettingsPrefs, on songs stored by the same steps a scan takes. Each test builds
 * its library with scan(), which writes a small file, finds or creates the Folder row for its
 * directory and saves a Song pointing at the file. titles() reduces result lists to titles so that
 * order can be compared as one string. The exact list contents asserted rely on every test
 * starting from an empty library.
 */
package com.media.music.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Album;
import com.media.music.data.models.Artist;
import com.media.music.data.models.AudioBook;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Genre;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.AlbumSort;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.provider.PlaylistProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.media.MusicActions;
import app.popup.LibraryRepository;
import app.settings.SettingsPrefs;

/**
 * The library database as the program opens it at start (BaseApplication -> AppComponent), with
 * songs saved the way the scan saves them: the lists and their sorts, playlists and favourites,
 * history and most played, resume positions and audiobooks, hidden folders and songs, the trash,
 * song edits, and the playlist content provider.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryDatabaseTest {

    /**
     * JUnit makes a new instance for each test method, so these fields are read after the runner
     * has set up that test's application.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final GreenDAOHelper db = AppComponent.getInstance().getDaoHelper();

    /** A scanned song in folder dir (saved as the scan saves it); returns the stored row. */
    private Song scan(int cursorId, String title, long duration, String dir, String album, String artist,
                      String genre) throws Exception {
        // Files sit under the app's files directory, so the folder path is real and the same for
        // every song given the same dir.
        File folderDir = new File(context.getFilesDir(), dir);
        folderDir.mkdirs();
        File file = new File(folderDir, title + ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 64 zero bytes make the file exist on disk; the trash test later checks that this
            // file is removed.
            out.write(new byte[64]);
        }
        // Looking the folder up by path first makes two songs in the same dir share one Folder row
        // instead of creating a duplicate.
        Folder folder = db.getFolderByPath(folderDir.getPath());
        if (folder == null) {
            folder = new Folder(dir, folderDir.getPath(), 0L);
            db.saveFolder(folder);
        }
        // The numbers passed just before the album and artist names are the lengths of those
        // names, e.g. 6 for Stones and 3 for both Amy and Zed.
        Song song = new Song(cursorId, title, 1, 2020, duration, file.getPath(), 1000L, album.length(), album,
                artist.length(), artist);
        song.setNameFile(file.getName());
        song.setFolderId(folder.getId());
        song.setGenreName(genre);
        db.saveSongs(new ArrayList<>(Collections.singletonList(song)));
        // The song is read back by path so that the returned object carries the database id
        // assigned on save, which getId() callers below depend on.
        return db.getSongByPath(file.getPath());
    }

    private static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song s : songs) {
            titles.add(s.getTitle());
        }
        return titles;
    }

    @Test
    public void listsSortAndHideShortSongs() throws Exception {
        scan(101, "Bravo", 200000L, "Rock", "Stones", "Zed", "Rock");
        scan(102, "Alpha", 180000L, "Rock", "Stones", "Amy", "Rock");
        scan(103, "Delta", 240000L, "Jazz", "Blue", "Amy", "Jazz");
        // Beep lasts only 2000 ms; it is the song that the short-song setting hides.
        scan(104, "Beep", 2000L, "Jazz", "Blue", "Amy", "Jazz");

        // With hiding on, Beep is left out and three titles remain; with hiding off, the check
        // below expects all four.
        assertEquals("[Alpha, Bravo, Delta]", titles(db.getSongList(SongSort.NAME, true)).toString());
        // Descending by duration: Delta 240000, Bravo 200000, Alpha 180000.
        assertEquals("[Delta, Bravo, Alpha]", titles(db.getSongList(SongSort.DURATION, false)).toString());
        SettingsPrefs.setHideSongOnOff(context, false);
        assertEquals(4, db.getSongList(SongSort.NAME, true).size());
        // Hiding is switched back on, so the counts below leave Beep out: Blue holds only Delta,
        // and Amy has Alpha and Delta.
        SettingsPrefs.setHideSongOnOff(context, true);

        // LibraryRepository is expected to read the album order from these settings; name
        // descending puts Stones before Blue.
        SettingsPrefs.setAlbumSortBy(context, AlbumSort.NAME);
        SettingsPrefs.setAlbumSortAscending(context, false);
        List<String> albums = new ArrayList<>();
        for (Album album : LibraryRepository.getAlbums(context)) {
            albums.add(album.getAlbumName() + ":" + album.getNoOfTracks());
        }
        assertEquals("[Stones:2, Blue:1]", albums.toString());
        List<String> artists = new ArrayList<>();
        for (Artist artist : LibraryRepository.getArtists(context)) {
            artists.add(artist.getArtistName() + ":" + artist.getNoOfTracks());
        }
        // Amy and Zed appear as separate artists even though scan() gave both the number 3.
        assertEquals("[Amy:2, Zed:1]", artists.toString());
        List<String> genres = new ArrayList<>();
        for (Genre genre : LibraryRepository.getGenres(context)) {
            genres.add(genre.getGenreName());
        }
        assertEquals("[Jazz, Rock]", genres.toString());
        // subList(0, 1) checks only Amy's first song by name, Alpha before Delta.
        assertEquals("[Alpha]", titles(db.getSongListOfArtist("Amy", SongSort.NAME, true).subList(0, 1)).toString());
        // Jazz also holds Beep, so only Delta here shows that the short-song filter applies to
        // genre lists too.
        assertEquals("[Delta]", titles(db.getSongListOfGenre("Jazz", SongSort.NAME, true)).toString());
        assertEquals("[Bravo, Alpha]", titles(db.getSongListInAlbum("Stones", SongSort.NAME, false)).toString());

        List<String> folders = new ArrayList<>();
        for (Folder folder : db.getFoldersList()) {
            folders.add(folder.getName());
        }
        // containsAll accepts folder rows in any order and tolerates further rows.
        assertTrue(folders.containsAll(List.of("Rock", "Jazz")));
        Folder rock = db.getFolderByPath(new File(context.getFilesDir(), "Rock").getPath());
        // The folder is found by the same path string scan() stored, and its id selects Alpha and
        // Bravo but not the Jazz songs.
        assertEquals("[Alpha, Bravo]", titles(db.getSongListInFolder(rock.getId(), SongSort.NAME, true)).toString());
    }

    /** Every sort a list menu can store (MANUAL, YEAR, ...) gives a list, falling back to name order. */
    @Test
    public void everyListAnswersEverySort() throws Exception {
        Song song = scan(151, "Only", 200000L, "Main", "Disc", "Solo", "Pop");
        for (SongSort sort : SongSort.values()) {
            // The sort's name is the failure message, so a failing run names the sort that
            // returned the wrong count.
            assertEquals(sort.name(), 1, db.getSongList(sort, true).size());
            assertEquals(sort.name(), 1, db.getSongListInAlbum("Disc", sort, true).size());
            assertEquals(sort.name(), 1, db.getSongListOfArtist("Solo", sort, true).size());
            assertEquals(sort.name(), 1, db.getSongListOfGenre("Pop", sort, true).size());
            assertEquals(sort.name(), 1, db.getSongListInFolder(song.getFolderId(), sort, true).size());
            assertEquals(sort.name(), 1, db.getSongListInFolderIgnoreExcluded(song.getFolderId(), sort, true).size());
            // A normally scanned song is expected in neither the trash nor the excluded list,
            // under any sort.
            assertEquals(sort.name(), 0, db.getSongListOfTrash(sort, true, 0).size());
            assertEquals(sort.name(), 0, db.getExcludeSongList(sort, true).size());
        }
    }

    @Test
    public void playlistIsCreatedFilledReorderedRenamedAndDeleted() throws Exception {
        Song one = scan(201, "One", 200000L, "Mix", "A", "B", null);
        Song two = scan(202, "Two", 200000L, "Mix", "A", "B", null);
        Song three = scan(203, "Three", 200000L, "Mix", "A", "B", null);
        MusicActions.createPlaylist("Road trip", true);
        // The new playlist is fetched by name to get its id, because createPlaylist's return value
        // is not used.
        Playlist playlist = db.getPlaylistByName("Road trip");
        int pos = 0;
        for (Song song : List.of(one, two, three)) {
            // Positions 0, 1, 2 follow the list order, so MANUAL order should read One, Two,
            // Three.
            db.saveJoin(new JoinSongWithPlayList(null, song.getId(), playlist.getId(), pos++));
        }
        assertEquals("[One, Two, Three]",
                titles(db.getSongListOfPlaylist(playlist.getId(), SongSort.MANUAL, true)).toString());

        // The user drags Three to the top, then removes Two.
        List<Song> rows = db.getSongListOfPlaylistRaw(playlist.getId(), SongSort.MANUAL, true);
        // remove(2) takes Three and inserts it at index 0, giving Three, One, Two. The saved order
        // follows that, and index 2 (Two) is then removed by its id in the playlist.
        rows.add(0, rows.remove(2));
        db.saveSongOrderInPlaylist(rows, playlist.getId());
        db.removeSongOutPlaylist(rows.get(2).getIdInPlaylist(), playlist.getId());
        assertEquals("[Three, One]",
                titles(db.getSongListOfPlaylist(playlist.getId(), SongSort.MANUAL, true)).toString());

        playlist.setPlaylistName("Road trip 2");
        db.updatePlayList(playlist);
        // Renaming is expected to keep the same row, so the id found under the new name is
        // unchanged.
        assertEquals(playlist.getId(), db.getPlaylistByName("Road trip 2").getId());
        db.deletePlayList(playlist);
        assertNull(db.getPlaylistByName("Road trip 2"));
        // The old id is queried after deletion and is expected to yield an empty list rather than
        // the three earlier songs.
        assertTrue(db.getSongListOfPlaylist(playlist.getId(), SongSort.MANUAL, true).isEmpty());
    }

    @Test
    public void removingASongThatIsNoAudiobookFromTheAudiobooksIsHarmless() throws Exception {
        Song lecture = scan(451, "Lecture", 3600000L, "Talks", "A", "B", null);
        // The audiobook row is made from the song's cursor id, not its database id.
        db.saveAudioBook(new AudioBook(lecture.getCursorId(), 0L, 0));
        // The list shown was stale: the song was already removed, or never was an audiobook.
        db.removeSongInAudioBook(987654L);
        assertEquals("[Lecture]", titles(db.getAllSongsInAudioBook(SongSort.MANUAL, true)).toString());
    }

    @Test
    public void favoritesHistoryAndMostPlayedRememberSongs() throws Exception {
        Song charlie = scan(301, "Charlie", 240000L, "Pop", "A", "B", null);
        Song echo = scan(302, "Echo", 240000L, "Pop", "A", "B", null);

        db.addToFavorite(charlie);
        assertTrue(db.isExistSongInFavorites(charlie.getId()));
        // The first system playlist is taken as the favourites list, and its favourite flag is
        // checked.
        Playlist favorites = db.getSysPlaylistList().get(0);
        assertTrue(favorites.getFavorite());
        assertTrue(favorites.getSongShowInPlaylist().contains(charlie));
        // Favourites are addressed by database id, while history and play counts below use the
        // cursor id.
        db.removeSongOutFavorite(charlie.getId());
        assertFalse(db.isExistSongInFavorites(charlie.getId()));

        // The player records each song it plays in the history and counts its plays.
        db.saveSongHistory(charlie.getCursorId());
        db.increasePlayCountSongHistory(charlie.getCursorId());
        db.saveSongHistory(echo.getCursorId());
        db.increasePlayCountSongHistory(echo.getCursorId());
        db.increasePlayCountSongHistory(echo.getCursorId());
        assertEquals("[Echo, Charlie]", titles(db.getSongListInHistory(SongSort.NAME, true)).toString());
        // Echo was counted twice and Charlie once, so Echo leads the most-played list with a count
        // of 2.
        List<Song> mostPlayed = db.getSongListMostPlayed();
        assertEquals("[Echo, Charlie]", titles(mostPlayed).toString());
        assertEquals(2L, mostPlayed.get(0).getPlayCount());
    }

    @Test
    public void playedPositionAndAudiobookPositionAreKept() throws Exception {
        Song talk = scan(401, "Talk", 3600000L, "Books", "A", "B", null);
        // The setting is on before the position is written; the assertion covers only that state.
        SettingsPrefs.setRememberPlayedPosition(context, true);
        db.addSongInPlayedPosition(talk.getCursorId(), 125000L);
        assertEquals(125000L, db.getPlayedPosition(talk.getCursorId()));

        db.saveAudioBook(new AudioBook(talk.getCursorId(), 0L, 0));
        // The audiobook row starts at 0, and after the update its seek position reads 42000.
        db.updateSongInAudioBookPosition(talk.getCursorId(), 42000L);
        assertEquals(42000L, db.getAnAudioBook(talk.getCursorId()).getSeekPos());
        assertEquals("[Talk]", titles(db.getAllSongsInAudioBook(SongSort.MANUAL, true)).toString());
    }

    @Test
    public void excludedFoldersAndSongsLeaveTheListsAndComeBack() throws Exception {
        Song kept = scan(501, "Kept", 200000L, "Main", "A", "B", null);
        Song hidden = scan(502, "Hidden", 200000L, "Voice", "A", "B", null);
        Song single = scan(503, "Single", 200000L, "Main", "A", "B", null);
        Folder voice = db.getFolder(hidden.getFolderId());

        // Excluding the Voice folder hides Hidden, and excluding Single by itself hides only that
        // song, so Kept is the only one left in the main list.
        db.excludeFolder(voice, true);
        db.excludeSongs(List.of(single), false);
        assertEquals("[Kept]", titles(db.getSongList(SongSort.NAME, true)).toString());
        assertEquals(voice.getId(), db.getExcludeFolder().get(0).getId());
        assertTrue(titles(db.getExcludeSongList(SongSort.NAME, true)).contains("Single"));

        db.excludeFolder(voice, false);
        // Single is re-read by path, so includeSongs gets the stored row in its excluded state.
        db.includeSongs(List.of(db.getSongByPath(single.getData())));
        assertEquals("[Hidden, Kept, Single]", titles(db.getSongList(SongSort.NAME, true)).toString());
        // Excluding and including again is expected to keep the same row id for a song.
        assertEquals(kept.getId(), db.getSongByPath(kept.getData()).getId());
    }

    @Test
    public void trashTakesRestoresAndEmpties() throws Exception {
        Song old = scan(601, "Old", 200000L, "Main", "A", "B", null);
        Song other = scan(602, "Other", 200000L, "Main", "A", "B", null);

        db.putSongsToTrash(List.of(old, other));
        assertTrue(db.getSongList(SongSort.NAME, true).isEmpty());
        // The trash list is read with the sort stored in SettingsPrefs, and holds both songs.
        assertEquals(2, db.getSongListOfTrash(SettingsPrefs.getTrashSongSortBy(context), true, 0).size());

        db.restoreSongsOutTrash(List.of(other));
        assertEquals("[Other]", titles(db.getSongList(SongSort.NAME, true)).toString());

        // Only Old is still in the trash, so one deletion is counted, and the file scan() wrote
        // for it is also expected gone.
        assertEquals(1, db.deleteSongsInTrash(db.getSongListOfTrash(SongSort.TIME_GO_TRASH, true, 0)));
        assertTrue(db.getSongListOfTrash(SongSort.TIME_GO_TRASH, true, 0).isEmpty());
        assertFalse(new File(old.getData()).exists());
    }

    @Test
    public void editedSongFieldsAreStored() throws Exception {
        Song song = scan(701, "Untitled", 200000L, "Main", "Demo", "Nobody", null);
        song.setTitle("Sunrise");
        song.setArtistName("Mira");
        song.setAlbumName("Dawn");
        song.setYear(1999);
        db.updateSong(song);

        Song stored = db.getSongByPath(song.getData());
        assertEquals("Sunrise|Mira|Dawn|1999", stored.getTitle() + "|" + stored.getArtistName() + "|"
                + stored.getAlbumName() + "|" + stored.getYear());
        // Mira is the only artist in this library, so get(0) shows that the edited artist name
        // reaches the artist list.
        assertEquals("Mira", LibraryRepository.getArtists(context).get(0).getArtistName());
    }

    @Test
    public void playlistProviderListsPlaylistsAndTheirSongs() throws Exception {
        Song song = scan(801, "Track", 200000L, "Main", "A", "B", null);
        MusicActions.createPlaylist("Road trip", true);
        Playlist playlist = db.getPlaylistByName("Road trip");
        db.saveJoin(new JoinSongWithPlayList(null, song.getId(), playlist.getId(), 0));

        // The base URI lists playlists with a PLAYLIST_NAME column; with a playlist id appended,
        // it lists that playlist's songs with a SONG_ID column.
        Cursor cursor = context.getContentResolver().query(PlaylistProvider.contentUri, null, null, null, null);
        assertNotNull(cursor);
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndexOrThrow("PLAYLIST_NAME")));
        }
        cursor.close();
        assertTrue(names.contains("Road trip"));

        cursor = context.getContentResolver().query(
                Uri.withAppendedPath(PlaylistProvider.contentUri, String.valueOf(playlist.getId())), null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals((long) song.getId(), cursor.getLong(cursor.getColumnIndexOrThrow("SONG_ID")));
        // Exactly one song was joined, so the cursor holds exactly one row.
        assertEquals(1, cursor.getCount());
        cursor.close();
    }
}
