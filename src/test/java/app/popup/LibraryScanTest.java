/*
 * Runs the library scan against a fake media store. MediaStoreRows is registered as the "media"
 * provider and answers audio queries from a static list of rows; audioFile fills that list and
 * also writes real files on external storage. Each test clears the list, registers the provider,
 * grants the audio permission and gets the service, then starts MainActivity or a scan. It then
 * polls the screen or the database until the result appears. The first test starts the screen
 * twice to check that a rescan keeps edits and follows added and removed files, the second checks
 * stored file names, and the third scans WAV files the store has no rows for.
 */
package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.media.music.Host;
import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.ui.main.MainActivity;
import com.media.music.scanner.MediaScanner;
import com.media.music.ui.settings.SettingsFragment;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The library scan as the program starts it: MainActivity, once it holds the audio permission,
 * reads the media store into the library (MusicLoader); a later start scans again.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryScanTest {

    /** The host's media store: serves the audio rows the test makes (authority "media"). */
    public static class MediaStoreRows extends ContentProvider {
        /**
         * Static so that audioFile and the tests can fill it while Robolectric creates the
         * provider instance. It outlives a test, so each test clears it first.
         */
        static final List<Map<String, Object>> audio = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has exactly the requested columns in the requested order; a column a row
            // lacks comes back null.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the audio media table has rows; any other uri gets an empty cursor.
            if (uri.getPath().startsWith("/external/audio/media")) {
                // A null selection, or any selection not starting with "_id = ", returns every row
                // unfiltered.
                for (Map<String, Object> row : audio) {
                    // The one selection kept exact: a lookup by id ("_id = 32").
                    if (selection != null && selection.startsWith("_id = ")
                            && !selection.equals("_id = " + row.get("_id"))) {
                        continue;
                    }
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        // Values go in as stored, so Integer, Long and String keep their types in
                        // the cursor.
                        values[i] = row.get(projection[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Insert, delete and update change nothing and return null or 0.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes a 1024-byte zero-filled .mp3 under Music and adds a matching store row. It returns
     * the path that the database is later searched by.
     */
    private static String audioFile(int id, String title, String artist) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Music");
        dir.mkdirs();
        File file = new File(dir, title + ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        Map<String, Object> row = new HashMap<>();
        row.put("_id", id);
        row.put("title", title);
        row.put("track", 1);
        row.put("year", 2021);
        // The duration depends on the id: id 31 lasts 181000 ms and id 32 lasts 182000 ms.
        row.put("duration", 150000L + id * 1000L);
        row.put("_data", file.getPath());
        // In seconds, taken from the file just written, like date_added below.
        row.put("date_modified", file.lastModified() / 1000);
        // Every song shares album 9 "Sea" and artist id 4; only the artist name varies.
        row.put("album_id", 9L);
        row.put("album", "Sea");
        row.put("artist_id", 4);
        row.put("artist", artist);
        row.put("date_added", System.currentTimeMillis() / 1000);
        MediaStoreRows.audio.add(row);
        return file.getPath();
    }

    /** Starts the main screen and waits until its song list shows the titles and not gone. */
    private static List<String> startAndWaitForSongs(String gone, String... titles) throws Exception {
        // Each call builds a new MainActivity, which is what starts the scan in the first two
        // tests.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> shown = new ArrayList<>();
        // Polls up to 500 rounds of about 20 ms each, roughly 10 s, until every title is shown and
        // gone is not. The collected texts are never null, so passing null as gone leaves only the
        // titles to check. On a timeout the last texts are returned, and the caller's assertion
        // prints them.
        for (int i = 0; i < 500 && !(shown.containsAll(List.of(titles)) && !shown.contains(gone)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            // Cleared each round so that a row which has since disappeared is not still counted.
            shown.clear();
            collectTexts(activity.getWindow().getDecorView(), shown);
        }
        return shown;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that isn't VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void startScansMediaStoreIntoLibraryAndRescanKeepsEdits() throws Exception {
        MediaStoreRows.audio.clear();
        // "media" is the media store's authority, so the app's queries for store uris reach
        // MediaStoreRows.
        Robolectric.buildContentProvider(MediaStoreRows.class).create("media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        // Creates the service before the screen starts; the returned value isn't needed here.
        Host.musicService();
        String wave = audioFile(31, "Wave", "Tide");
        String anchor = audioFile(32, "Anchor", "Tide");

        List<String> shown = startAndWaitForSongs(null, "Anchor", "Wave");
        // Anchor must be listed above Wave. A missing Anchor gives -1 and fails the first check.
        assertTrue(shown.toString(), shown.indexOf("Anchor") >= 0 && shown.indexOf("Anchor") < shown.indexOf("Wave"));
        GreenDAOHelper db = AppComponent.getInstance().getDaoHelper();
        Song song = db.getSongByPath(wave);
        assertEquals("Tide", song.getArtistName());
        assertEquals("Music", db.getFolder(song.getFolderId()).getName());

        // The user renames a song and deletes another file; the next start scans again, keeps
        // the edit, adds the new song and drops the deleted one.
        song.setTitle("Wave (live)");
        // The new title is stored in the database only; the file and its store row still say Wave.
        // A rescan that rewrote titles would therefore bring Wave back.
        db.updateSong(song);
        new File(anchor).delete();
        // Index 1 is Anchor, the second row added.
        MediaStoreRows.audio.remove(1);
        audioFile(33, "Breeze", "Gale");
        // Passing Anchor as gone keeps the polling going until the dropped song leaves the list.
        shown = startAndWaitForSongs("Anchor", "Breeze", "Wave (live)");
        assertTrue(shown.toString(), shown.containsAll(List.of("Breeze", "Wave (live)")) && !shown.contains("Anchor"));
        // Two songs remain, Wave and Breeze. Wave's path still maps to the same id, so its row was
        // updated in place rather than deleted and added again.
        assertEquals(2, db.getSongList(SongSort.NAME, true).size());
        assertEquals(song.getId(), db.getSongByPath(wave).getId());
    }

    @Test
    public void scannedSongsKeepTheirFileNames() throws Exception {
        MediaStoreRows.audio.clear();
        Robolectric.buildContentProvider(MediaStoreRows.class).create("media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        Host.musicService();
        // Titles in the other order than their files: Wave.mp3 is "Alpha", Anchor.mp3 is "Zulu".
        String wave = audioFile(41, "Wave", "Tide");
        // The titles are changed after the rows are added, so file names and titles sort in
        // opposite orders.
        MediaStoreRows.audio.get(0).put("title", "Alpha");
        audioFile(42, "Anchor", "Tide");
        MediaStoreRows.audio.get(1).put("title", "Zulu");

        startAndWaitForSongs(null, "Alpha", "Zulu");
        GreenDAOHelper db = AppComponent.getInstance().getDaoHelper();
        // The stored file name includes the extension and is not the title.
        assertEquals("Wave.mp3", db.getSongByPath(wave).getNameFile());
        List<String> byFileName = new ArrayList<>();
        for (Song song : db.getSongList(SongSort.FILE_NAME, true)) {
            byFileName.add(song.getTitle());
        }
        // Sorted by file name ascending, Anchor.mp3 (Zulu) comes before Wave.mp3 (Alpha), which is
        // the reverse of a title sort.
        assertEquals("[Zulu, Alpha]", byFileName.toString());
    }

    /** A small valid WAV (8 kHz, 8-bit mono PCM) of the given length. */
    private static File wav(File dir, String name, int seconds) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        // One byte per sample at 8000 samples a second, so 12 seconds gives 96000 data bytes.
        int data = 8000 * seconds;
        // 44 bytes is the standard WAV header, and RIFF fields are little-endian.
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + data).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus 8, that is 36 + data. The fmt chunk is 16 bytes:
        // PCM format 1, one channel, 8000 Hz, byte rate 8000, block align 1 and 8 bits per sample.
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(data);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }

    @Test
    public void settingsScanReadsFilesTheMediaStoreLacks() throws Exception {
        MediaStoreRows.audio.clear();
        Robolectric.buildContentProvider(MediaStoreRows.class).create("media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        Host.musicService();
        File root = Environment.getExternalStorageDirectory();
        File books = new File(root, "Books");
        // Neither WAV file has a store row, and talk.wav sits in a folder that holds a .nomedia
        // file.
        wav(books, "talk.wav", 12);
        new File(books, ".nomedia").createNewFile();
        File fresh = wav(new File(root, "Music"), "fresh.wav", 12);

        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsFragment settings = null;
        // The last SettingsFragment among the activity's fragments is kept; settings stays null if
        // there is none.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SettingsFragment) {
                settings = (SettingsFragment) fragment;
            }
        }
        // What the settings tab's scan button does (the tab itself can't be shown here: its
        // checked-in ViewBinding lacks views the screen uses).
        new MediaScanner(activity, settings).scan();
        GreenDAOHelper db = AppComponent.getInstance().getDaoHelper();
        // Polls for about 10 s at most until talk.wav reaches the database. One more idle then
        // runs the main-thread work still pending, such as showing the done dialog.
        for (int i = 0; i < 500 && db.getSongByPath(new File(books, "talk.wav").getPath()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();

        // A file in a .nomedia folder is read directly; another one goes to the media scanner.
        Song talk = db.getSongByPath(new File(books, "talk.wav").getPath());
        assertEquals("talk", talk.getTitle());
        // A song read straight from a file is marked out of store and has a negative cursor id.
        assertTrue(talk.isOutStore() && talk.getCursorId() < 0);
        // The Robolectric shadow records each path handed to the platform media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(fresh.getPath()));
        assertEquals(activity.getString(com.media.music.R.string.lbl_rescan_audio_done),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
    }
}
