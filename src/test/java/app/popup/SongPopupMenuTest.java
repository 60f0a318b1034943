/*
 * Exercises each entry of a song row's menu in the songs tab against four saved songs, Alpha to
 * Delta. All four share one album, artist and genre, and their durations run from 200 to 230.
 * start resets the toast throttle, saves the songs, opens the main screen and waits for four rows.
 * menu then opens a row's menu and taps an entry. Each test checks the entry's effect on the
 * playback queue, the database, started intents, dialogs or the Host media store rows, and stored
 * finds a song by its title in the database.
 */
package app.popup;

import static com.media.music.ui.main.LibraryTabs.click;
import static com.media.music.ui.main.LibraryTabs.idle;
import static com.media.music.ui.main.LibraryTabs.open;
import static com.media.music.ui.main.LibraryTabs.popup;
import static com.media.music.ui.main.LibraryTabs.row;
import static com.media.music.ui.main.LibraryTabs.save;
import static com.media.music.ui.main.LibraryTabs.song;
import static com.media.music.ui.main.LibraryTabs.tab;
import static com.media.music.ui.main.LibraryTabs.titles;
import static com.media.music.ui.main.LibraryTabs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.media.music.Host;
import com.media.music.R;
import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Song;
import com.media.music.pservices.MusicService;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.playlist.addsong.song.SongToPlaylistActivity;
import com.media.music.ui.songs.SongsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The menu of a song in the songs tab: each entry does its own job on songs the test puts in the
 * library, with MusicService bound.
 */
@RunWith(RobolectricTestRunner.class)
public class SongPopupMenuTest {

    private MainActivity activity;
    private RecyclerView list;
    /**
     * Taken when the test object is built, before start saves the songs; the tests read and change
     * the library through it.
     */
    private final GreenDAOHelper db = AppComponent.getInstance().getDaoHelper();

    @Before
    public void start() {
        // The toast throttle is static: a toast of the test before would swallow this test's first.
        app.media.MusicActions.lastToastTime = 0;
        // The rows appear as 0 Alpha, 1 Bravo, 2 Charlie and 3 Delta, and the positions the tests
        // use rely on this.
        save(song(1, "Alpha", "Al", "Ar", "Pop", 200), song(2, "Bravo", "Al", "Ar", "Pop", 210),
                song(3, "Charlie", "Al", "Ar", "Pop", 220), song(4, "Delta", "Al", "Ar", "Pop", 230));
        activity = open();
        SongsFragment tab = tab(activity, SongsFragment.class);
        list = tab.getView().findViewById(R.id.rvSongs);
        waitFor("songs listed", () -> list.getAdapter().getItemCount() == 4);
    }

    /** Opens the menu of the song at this row and taps the entry. */
    private void menu(int position, int entry) {
        click(row(list, position), R.id.ibItemSongMore);
        click(popup(), entry);
    }

    /**
     * Walks every song and returns the first one whose title matches, or null if none does. A null
     * here makes the caller's getId throw a NullPointerException.
     */
    private Song stored(String title) {
        for (Song song : db.getSongList()) {
            if (title.equals(song.getTitle())) {
                return song;
            }
        }
        return null;
    }

    @Test
    public void playNextAndAddToQueuePlaceTheSongInTheQueue() {
        MusicService service = Host.musicService();
        // Tapping a row builds the queue Alpha, Bravo, Charlie, Delta with Alpha current, as the
        // next test asserts.
        row(list, 0).performClick();
        waitFor("Alpha plays", () -> "Alpha".equals(service.getCurrentSong().getTitle()));
        menu(3, R.id.menu_play_next);
        // Delta moves to just after the current song Alpha instead of being added again, so the
        // queue keeps four songs.
        waitFor("Delta next", () -> Arrays.asList("Alpha", "Delta", "Bravo", "Charlie").equals(titles(service.getPlayingQueue())));
        menu(1, R.id.menu_enqueue);
        // Enqueue moves Bravo to the end, again without adding a duplicate.
        waitFor("Bravo last", () -> Arrays.asList("Alpha", "Delta", "Charlie", "Bravo").equals(titles(service.getPlayingQueue())));
    }

    @Test
    public void thePlayingSongIsNotQueuedAgain() {
        MusicService service = Host.musicService();
        row(list, 0).performClick();
        waitFor("Alpha plays", () -> "Alpha".equals(service.getCurrentSong().getTitle()));
        // Alpha is the current song, so play next is refused with the cant_playnext toast.
        // Resetting lastToastTime in start is what lets this toast show.
        menu(0, R.id.menu_play_next);
        assertEquals(activity.getString(R.string.cant_playnext), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        menu(0, R.id.menu_enqueue);
        // Enqueuing the playing song leaves the queue exactly as the first tap built it.
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie", "Delta"), titles(service.getPlayingQueue()));
    }

    @Test
    public void addToPlaylistOpensThePlaylistPicker() {
        menu(2, R.id.menu_add_song_to_playlist);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongToPlaylistActivity.class.getName(), next.getComponent().getClassName());
        // The picker receives the song's database id as SONG_ID; -1 is only the default for a
        // missing extra.
        assertEquals((long) stored("Charlie").getId(), next.getLongExtra("SONG_ID", -1));
    }

    @Test
    public void favouriteAddsTheSongToFavorites() {
        menu(1, R.id.menu_favorite);
        // Polled, because the check runs until the favourites entry shows up or the wait ends.
        waitFor("Bravo in favourites", () -> db.isExistSongInFavorites(stored("Bravo").getId()));
    }

    @Test
    public void shareSendsTheSongFile() {
        menu(0, R.id.menu_share);
        waitFor("a share sheet", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The send intent is taken from the chooser's EXTRA_INTENT when there is one; otherwise
        // the started intent itself is checked.
        assertEquals(Intent.ACTION_SEND, (send != null ? send : chooser).getAction());
        assertNotNull((send != null ? send : chooser).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setAsRingtoneAsksForWriteSettingsThenSetsIt() {
        // Its rows list stands in for the store contents. Setting the ringtone leaves Charlie's
        // row at index 0, which the test reads at the end.
        Host.MediaRows media = Host.mediaStore();
        android.app.AppOpsManager ops = activity.getSystemService(android.app.AppOpsManager.class);
        org.robolectric.shadows.ShadowAppOpsManager appOps = shadowOf(ops);
        // With write settings denied, the entry first asks the user and then opens the system
        // screen for that permission.
        appOps.setMode(android.app.AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(),
                activity.getPackageName(), android.app.AppOpsManager.MODE_ERRORED);
        menu(2, R.id.menu_set_ringtone);
        Dialog ask = ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) ask).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Once the permission is allowed, the same entry sets the ringtone straight away, with no
        // dialog to click.
        appOps.setMode(android.app.AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(),
                activity.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        menu(2, R.id.menu_set_ringtone);
        assertEquals("Charlie", media.rows.get(0).getAsString("title"));
        // The default ringtone must be the store's audio uri carrying that row's _id.
        assertEquals(android.content.ContentUris.withAppendedId(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                media.rows.get(0).getAsLong("_id")), RingtoneManager.getActualDefaultRingtoneUri(
                RuntimeEnvironment.getApplication(), RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void renameRenamesTheSongFileOnceTheUserAllowsIt() {
        Host.MediaRows media = Host.mediaStore();
        Song bravo = stored("Bravo");
        android.content.ContentValues row = new android.content.ContentValues();
        // Bravo's row is put in the store under its cursor id and path, so the rename has a row to
        // update.
        row.put("_id", bravo.getCursorId());
        row.put("_data", bravo.getData());
        media.rows.add(row);
        menu(1, R.id.menu_rename);
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Bravo", rename.getInputEditText().getText().toString());
        rename.getInputEditText().setText("Bravo live");
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // The system asks the user (MediaStore write request); the answer comes back as a result.
        assertEquals(2233, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        shadowOf(activity).callOnActivityResult(2233, android.app.Activity.RESULT_OK, null);
        idle();
        // The .wav extension is kept and only the base name changes, in both the database and the
        // store row.
        assertEquals("Bravo live.wav", stored("Bravo").getNameFile());
        assertEquals("Bravo live.wav", media.rows.get(0).getAsString("_display_name"));
    }

    @Test
    public void moveToTrashTakesTheSongOffTheList() {
        // After its dialog is confirmed, this entry sets the song's trash flag and drops it from
        // the list, leaving three rows.
        menu(1, R.id.menu_set_alarm);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("Bravo in the trash", () -> list.getAdapter().getItemCount() == 3);
        // The path is rebuilt from the same song arguments used in start, so it matches Bravo's
        // stored path.
        assertTrue(db.getSongByPath(song(2, "Bravo", "Al", "Ar", "Pop", 210).getData()).getTrash());
    }

    @Test
    public void songInfoShowsTheSongDetails() {
        menu(3, R.id.menu_song_info);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Delta", ((TextView) info.findViewById(R.id.text_view_song_title)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.text_view_song_path)).getText().toString().endsWith("Delta.wav"));
    }

    @Test
    public void hideHidesTheSongsFolder() {
        Song alpha = stored("Alpha");
        // A folder record is made for the songs' directory, and all four songs are moved into it
        // so that Alpha's folder is known.
        String dir = new java.io.File(alpha.getData()).getParent();
        db.saveFolder(new Folder("Music", dir, 1L));
        Folder folder = db.getFolderByPath(dir);
        for (Song s : db.getSongList()) {
            s.setFolderId(folder.getId());
            db.updateSong(s);
        }
        // Once confirmed, this entry marks the song's folder as excluded in the database.
        menu(0, R.id.menu_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(db.isExcludeFolder(folder.getId()));
    }
}
