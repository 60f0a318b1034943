/*
 * Robolectric tests of two ways to add songs: picking songs for a target, and placing one song
 * into several playlists. pick builds the options screen for a target intent, checks that its song
 * source launches PlaylistAddSongActivity, builds that picker, ticks the given row positions in
 * order and saves through the menu. The first test runs pick for a playlist, the audiobooks and
 * the playing queue, then reads each result back. The second drives SongToPlaylistActivity for one
 * song: it creates a playlist from the name dialog, ticks two existing playlists, turns on
 * duplicate prevention and saves.
 */
package com.media.music.ui.playlist.addsong;

import static com.media.music.ui.Library.dialog;
import static com.media.music.ui.Library.playlist;
import static com.media.music.ui.Library.row;
import static com.media.music.ui.Library.rowOf;
import static com.media.music.ui.Library.settle;
import static com.media.music.ui.Library.song;
import static com.media.music.ui.Library.tap;
import static com.media.music.ui.Library.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.media.music.Host;
import com.media.music.R;
import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.ui.playlist.addsong.playlist.PlaylistAddSongActivity;
import com.media.music.ui.playlist.addsong.song.SongToPlaylistActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Picking songs for a playlist, the audiobooks or the queue, and one song into several playlists. */
@RunWith(RobolectricTestRunner.class)
public class AddSongsTest {

    /**
     * Database helper from the app component, used only to read back what the screens saved.
     */
    private final GreenDAOHelper db = AppComponent.getInstance().getDaoHelper();

    /** The song picker as the add-songs screen opens it for one target; picks rows and saves. */
    private static void pick(Intent target, int... rows) {
        // Retargets the caller's intent at the options screen, so the caller supplies only the
        // target extra.
        target.setClass(RuntimeEnvironment.getApplication(), PlaylistAddBrowseOptActivity.class);
        Activity options = Robolectric.buildActivity(PlaylistAddBrowseOptActivity.class, target).setup().get();
        tap(options.findViewById(R.id.ll_song_opt));
        Intent intent = shadowOf(options).getNextStartedActivity();
        // Checks which screen the song source asked for before building it, so a wrong screen
        // shows up as a clear mismatch.
        assertEquals(PlaylistAddSongActivity.class.getName(), intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(PlaylistAddSongActivity.class, intent).setup().get();
        settle();
        RecyclerView list = picker.findViewById(R.id.rv_song_to_pl_data);
        // Rows are adapter positions, ticked in the order given; with no rows, the save runs with
        // nothing ticked.
        for (int row : rows) {
            tap(row(list, row).findViewById(R.id.cbItemSongSelected));
        }
        // Saving is done through the picker's menu item, then settle runs before the caller checks
        // the result.
        shadowOf(picker).clickMenuItem(R.id.action_save);
        settle();
    }

    @Test
    public void songsArePickedForAPlaylistTheAudiobooksAndTheQueue() throws Exception {
        Song alpha = song("S", "Alpha", "X", "Ann");
        Song bravo = song("S", "Bravo", "X", "Ann");
        Playlist mix = playlist("Mix");
        // The service exists before the queue target is used, and the final check reads its
        // original queue.
        Host.musicService();

        // With songs Alpha and Bravo, row 1 is expected to be Bravo, so the playlist holds just
        // that song.
        pick(new Intent().putExtra("PLAYLIST_ID", mix.getId()), 1);
        assertEquals(Arrays.asList(bravo), db.getSongListOfPlaylist(mix.getId(), SongSort.NAME, true));
        // Rows 0 and 1 give two audiobooks; the int literal 1 is stored as an int extra here,
        // since putExtra takes it directly.
        pick(new Intent().putExtra("AUDIOBOOKS_ID", 1), 0, 1);
        assertEquals(2, db.getAudioBooks().size());
        // Row 0 is expected to be Alpha, which must then be in the queue.
        pick(new Intent().putExtra("PLAYING_QUEUE", 1), 0);
        assertTrue(Host.musicService().getOriginalQueue().contains(alpha));
    }

    @Test
    public void oneSongGoesToSeveralPlaylistsWithoutDuplicatesAndANewPlaylistIsMade() throws Exception {
        Song song = song("S", "Solo", "X", "Ann");
        // This playlist already holds the song, so it tests duplicate prevention; "Empty" starts
        // with none.
        Playlist has = playlist("Has it", song);
        Playlist empty = playlist("Empty");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongToPlaylistActivity.class)
                .putExtra("SONG_ID", song.getId());
        Activity screen = Robolectric.buildActivity(SongToPlaylistActivity.class, intent).setup().get();
        settle();
        RecyclerView list = screen.findViewById(R.id.rv_song_to_pl_data);

        // The create button opens a name dialog; dialog() returns the dialog that is showing, and
        // its positive button creates "Fresh".
        tap(screen.findViewById(R.id.fab_create_playlist_1));
        dialog().getInputEditText().setText("Fresh");
        tap(dialog().getActionButton(DialogAction.POSITIVE));
        // On failure the message prints every text in the list, to show what was listed instead.
        assertTrue(texts(list).toString(), texts(list).contains("Fresh"));

        for (String name : new String[]{"Has it", "Empty"}) {
            // Rows are found by playlist name, so the order of the playlist list does not matter.
            tap(row(list, rowOf(list, name)).findViewById(R.id.cb_item_playlist_selected));
        }
        ((android.widget.CheckBox) screen.findViewById(R.id.cb_prevent_duplicate)).setChecked(true);
        tap(screen.findViewById(R.id.tv_done_save));
        // With duplicate prevention on, "Has it" keeps one copy of the song, while "Empty" gains
        // it.
        assertEquals(1, db.getSongListOfPlaylist(has.getId(), SongSort.NAME, true).size());
        assertEquals(Arrays.asList(song), db.getSongListOfPlaylist(empty.getId(), SongSort.NAME, true));
        // Saving closes the screen.
        assertTrue(screen.isFinishing());
    }
}
