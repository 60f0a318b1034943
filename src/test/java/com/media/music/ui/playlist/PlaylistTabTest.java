/*
 * Covers the Playlists tab of MainActivity through the Library test helpers: the user's playlists
 * are created, renamed, deleted, searched and opened, and the system playlists (history, most
 * played, recently added) are opened with their own data. Each test seeds songs and playlists
 * before Library.start, opens the tab, then drives views by tapping and reads results back both
 * from the lists on screen and from the DAO. Searches go through type, which waits out the search
 * debounce and settles before reading the list.
 */
package com.media.music.ui.playlist;

import static com.media.music.ui.Library.column;
import static com.media.music.ui.Library.dialog;
import static com.media.music.ui.Library.menu;
import static com.media.music.ui.Library.playlist;
import static com.media.music.ui.Library.row;
import static com.media.music.ui.Library.rowOf;
import static com.media.music.ui.Library.settle;
import static com.media.music.ui.Library.song;
import static com.media.music.ui.Library.tap;
import static com.media.music.ui.Library.texts;
import static com.media.music.ui.Library.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.media.music.Host;
import com.media.music.R;
import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.ui.Library;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.playlist.list.PlaylistFragment;
import com.media.music.ui.songs.SongAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The Playlists tab: the user's playlists and the system ones, each opened in its details. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTabTest {

    /**
     * Shared DAO used to seed data and to check that what the screen shows was also stored.
     */
    private final GreenDAOHelper db = AppComponent.getInstance().getDaoHelper();

    /** Typing waits for the search's debounce (300-400 ms) before the list settles. */
    private static void type(TextView box, String text) throws InterruptedException {
        box.setText(text);
        // 600 ms of real time is past the debounce's upper 400 ms; settle then lets the filtered
        // list show.
        Thread.sleep(600);
        settle();
    }

    @Test
    public void playlistsAreCreatedRenamedDeletedOpenedPlayedSortedReorderedAndSearched() throws Exception {
        Song charlie = song("Pl", "Charlie", "X", "Ann");
        Song alpha = song("Pl", "Alpha", "X", "Ann");
        Song bravo = song("Pl", "Bravo", "X", "Ann");
        Playlist road = playlist("Road", charlie, alpha, bravo);
        MainActivity activity = Library.start();
        PlaylistFragment tab = Library.tab(activity, PlaylistFragment.class);
        RecyclerView list = tab.getView().findViewById(R.id.rv_playlist);
        assertTrue(texts(list).contains("Road"));

        // create: an empty name is refused, a new one is listed; search the list
        tap(tab.getView().findViewById(R.id.btn_add_new_playlist));
        // A name of only spaces is refused: the dialog must stay open and the empty-name toast
        // show.
        dialog().getInputEditText().setText("  ");
        tap(dialog().getActionButton(DialogAction.POSITIVE));
        assertTrue(dialog().isShowing());
        assertEquals(activity.getString(R.string.msg_playlist_name_empty), ShadowToast.getTextOfLatestToast());
        dialog().getInputEditText().setText("Chill");
        tap(dialog().getActionButton(DialogAction.POSITIVE));
        assertTrue(texts(list).contains("Chill"));
        // The lower-case "roa" must match "Road", so the tab search ignores case, and must drop
        // "Chill".
        type(tab.getView().findViewById(R.id.actv_playlist_search), "roa");
        assertTrue(texts(list).contains("Road") && !texts(list).contains("Chill"));
        type(tab.getView().findViewById(R.id.actv_playlist_search), "");

        // rename Chill to Mellow, then delete it
        tap(row(list, rowOf(list, "Chill")).findViewById(R.id.ib_item_playlist_more));
        tap(menu().findViewById(R.id.layout_item_rename));
        dialog().getInputEditText().setText("Mellow");
        tap(dialog().getActionButton(DialogAction.POSITIVE));
        assertTrue(texts(list).contains("Mellow"));
        tap(row(list, rowOf(list, "Mellow")).findViewById(R.id.ib_item_playlist_more));
        tap(menu().findViewById(R.id.layout_item_delete));
        tap(dialog().getActionButton(DialogAction.POSITIVE));
        assertFalse(texts(list).contains("Mellow"));
        // Checks the delete reached the database, not just the list.
        assertNull(db.getPlaylistByName("Mellow"));

        // open Road, play it, shuffle it
        tap(row(list, rowOf(list, "Road")));
        View details = tab.getView().findViewById(R.id.fr_playlist_details);
        RecyclerView songs = details.findViewById(R.id.rv_pl_detail);
        // The details list keeps the order songs were added to the playlist, not alphabetical
        // order.
        assertEquals(Arrays.asList("Charlie", "Alpha", "Bravo"), column(songs, R.id.tvItemTitle));
        tap(details.findViewById(R.id.fl_detail_play_order));
        // Playing in order must queue the same three songs in playlist order; the check compares
        // Song objects.
        assertEquals(Arrays.asList(charlie, alpha, bravo), Host.musicService().getOriginalQueue());
        tap(details.findViewById(R.id.fl_detail_shuffle));
        // Shuffle may change the order, so only the queue size is checked.
        assertEquals(3, Host.musicService().getPlayingQueue().size());

        // drag Bravo to the top: the new order is kept
        ((SongAdapter) songs.getAdapter()).onItemMove(row(songs, 2) == null ? null
                : songs.findViewHolderForAdapterPosition(2), songs.findViewHolderForAdapterPosition(0));
        // Bravo at position 2 is moved to position 0; after the pause the manual order is read
        // back from the database, so the check proves the drag was stored, not only shown.
        Thread.sleep(300);
        assertEquals(Arrays.asList("Bravo", "Charlie", "Alpha"),
                titles(db.getSongListOfPlaylist(road.getId(), SongSort.MANUAL, true)));

        // search from the menu's add: only matching songs stay
        tap(details.findViewById(R.id.fl_detail_more));
        tap(menu().findViewById(R.id.tvAddToolMenu));
        // Search in add mode narrows the details list; "cha" keeps only Charlie.
        type(details.findViewById(R.id.actvSongSearchTrack), "cha");
        assertEquals(Arrays.asList("Charlie"), column(songs, R.id.tvItemTitle));
        tap(details.findViewById(R.id.btn_close_search_frame));

        // sort by name
        tap(details.findViewById(R.id.btn_sort_list));
        tap(menu().findViewById(R.id.rb_name));
        // Sorting by name gives Alpha, Bravo, Charlie, which also puts Alpha at row 0 for the
        // selection below.
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), column(songs, R.id.tvItemTitle));

        // remove Alpha through multi-choice
        tap(details.findViewById(R.id.fl_detail_more));
        tap(menu().findViewById(R.id.tvMultiChoiceToolMenu));
        // Row 0 is Alpha because of the name sort just applied.
        tap(row(songs, 0).findViewById(R.id.cbItemSelect));
        tap(details.findViewById(R.id.iv_del_option));
        tap(dialog().getActionButton(DialogAction.POSITIVE));
        assertEquals(Arrays.asList("Bravo", "Charlie"), column(songs, R.id.tvItemTitle));
        // The removal must reach the playlist's stored membership as well as the list.
        assertFalse(db.isExistSongInPlayList(alpha.getId(), road.getId()));
    }

    @Test
    public void systemPlaylistsShowHistoryMostPlayedAndLastAddedWindow() throws Exception {
        Song old = song("Sys", "Old", "X", "Ann");
        // dateAdded is in seconds: 20 × 86,400 = 1,728,000 seconds before now.
        old.setDateAdded(System.currentTimeMillis() / 1000 - 20 * 86400L);
        db.updateSong(old);
        Song fresh = song("Sys", "Fresh", "X", "Ann");
        // Only Fresh gets a history entry and a play count, so History and Most played must each
        // list just Fresh.
        db.saveSongHistory(fresh.getCursorId());
        db.increasePlayCountSongHistory(fresh.getCursorId());
        MainActivity activity = Library.start();
        PlaylistFragment tab = Library.tab(activity, PlaylistFragment.class);
        RecyclerView system = tab.getView().findViewById(R.id.rv_system_playlist);

        for (int name : new int[]{R.string.history, R.string.most_rated}) {
            tap(row(system, rowOf(system, activity.getString(name))));
            View details = tab.getView().findViewById(R.id.fr_playlist_details);
            assertEquals(Arrays.asList("Fresh"), column(details.findViewById(R.id.rv_pl_detail), R.id.tvItemTitle));
            // Going back closes the details so the next system playlist is opened from the tab.
            activity.getOnBackPressedDispatcher().onBackPressed();
            settle();
        }

        // last added, with its 1/7/30/90/180-day window (Old was added 20 days ago)
        tap(row(system, rowOf(system, activity.getString(R.string.added_recently))));
        View details = tab.getView().findViewById(R.id.fr_playlist_details);
        RecyclerView songs = details.findViewById(R.id.rv_pl_detail);
        assertEquals(Arrays.asList("Fresh", "Old"), column(songs, R.id.tvItemTitle));
        // Each pair is a window option and its expected row count: Old, at 20 days, falls inside
        // the month, 90-day and 180-day windows (2 rows) but not the day or week ones (1 row,
        // Fresh only). The day window follows the month one, so a window that only narrowed or
        // only widened would fail.
        for (int[] window : new int[][]{{R.id.radio_time_week, 1}, {R.id.radio_time_month, 2},
                {R.id.radio_time_day, 1}, {R.id.radio_time_ninety, 2}, {R.id.radio_time_six_month, 2}}) {
            tap(details.findViewById(R.id.ib_time_options_more));
            tap(menu().findViewById(window[0]));
            assertEquals(window[1], songs.getAdapter().getItemCount());
        }
    }

    @Test
    public void tabSearchOpensFiltersAndCloses() throws Exception {
        playlist("Road", song("Ts", "One", "X", "Ann"));
        playlist("Chill");
        MainActivity activity = Library.start();
        PlaylistFragment tab = Library.tab(activity, PlaylistFragment.class);
        View page = tab.getView();
        RecyclerView list = page.findViewById(R.id.rv_playlist);
        View searchRow = page.findViewById(R.id.rl_song_search);
        // The search row starts hidden and the search button shows it.
        assertEquals(View.GONE, searchRow.getVisibility());

        tap(page.findViewById(R.id.ib_playlist_search));
        assertEquals(View.VISIBLE, searchRow.getVisibility());
        type(page.findViewById(R.id.actv_playlist_search), "chi");
        assertTrue(texts(list).contains("Chill") && !texts(list).contains("Road"));

        // clear empties the box (all playlists back), a second clear closes the row
        tap(page.findViewById(R.id.btn_clear_search_text));
        // Clearing the box goes through the same debounce as typing, so the test waits the same
        // 600 ms before reading the list.
        Thread.sleep(600);
        settle();
        assertEquals("", ((TextView) page.findViewById(R.id.actv_playlist_search)).getText().toString());
        assertTrue(texts(list).contains("Chill") && texts(list).contains("Road"));
        // With the box already empty, the clear button closes the search row instead.
        tap(page.findViewById(R.id.btn_clear_search_text));
        assertEquals(View.GONE, searchRow.getVisibility());
    }

    @Test
    public void detailsSearchAnswersEachQueryThroughAnEmptyResult() throws Exception {
        playlist("Road", song("Ds", "Charlie", "X", "Ann"), song("Ds", "Alpha", "X", "Ann"));
        MainActivity activity = Library.start();
        PlaylistFragment tab = Library.tab(activity, PlaylistFragment.class);
        RecyclerView list = tab.getView().findViewById(R.id.rv_playlist);
        tap(row(list, rowOf(list, "Road")));
        View details = tab.getView().findViewById(R.id.fr_playlist_details);
        RecyclerView songs = details.findViewById(R.id.rv_pl_detail);
        View prompt = details.findViewById(R.id.ll_add_song_to_pl);
        // The add-songs prompt is hidden while the playlist shows songs.
        assertFalse(prompt.isShown());

        tap(details.findViewById(R.id.fl_detail_more));
        tap(menu().findViewById(R.id.tvAddToolMenu));
        TextView box = details.findViewById(R.id.actvSongSearchTrack);
        // no match: the empty playlist's add-songs prompt shows
        type(box, "zzz");
        // A search matching nothing shows the empty playlist's prompt, and later queries must
        // still be answered after it.
        assertEquals(0, songs.getAdapter().getItemCount());
        assertTrue(prompt.isShown());
        // the search still answers: a match, then cleared
        type(box, "alp");
        assertEquals(Arrays.asList("Alpha"), column(songs, R.id.tvItemTitle));
        assertFalse(prompt.isShown());
        type(box, "");
        // Clearing the query brings back both songs in playlist order.
        assertEquals(Arrays.asList("Charlie", "Alpha"), column(songs, R.id.tvItemTitle));
    }

    @Test
    public void detailsRecreatedFromTheBackStackListSearchAndSort() throws Exception {
        playlist("Road", song("Rc", "Charlie", "X", "Ann"), song("Rc", "Alpha", "X", "Ann"));
        MainActivity activity = Library.start();
        PlaylistFragment tab = Library.tab(activity, PlaylistFragment.class);
        RecyclerView list = tab.getView().findViewById(R.id.rv_playlist);
        tap(row(list, rowOf(list, "Road")));
        // The details fragment is found by its "PLAYLIST_DETAILS" tag in the tab's child fragment
        // manager; detach then attach with commitNow recreates its view synchronously.
        Fragment fragment = tab.getChildFragmentManager().findFragmentByTag("PLAYLIST_DETAILS");
        tab.getChildFragmentManager().beginTransaction().detach(fragment).commitNow();
        tab.getChildFragmentManager().beginTransaction().attach(fragment).commitNow();
        settle();
        // Views must be taken from the recreated view, since the old one was destroyed by the
        // detach.
        View details = fragment.getView();
        RecyclerView songs = details.findViewById(R.id.rv_pl_detail);
        assertEquals(Arrays.asList("Charlie", "Alpha"), column(songs, R.id.tvItemTitle));

        tap(details.findViewById(R.id.fl_detail_more));
        tap(menu().findViewById(R.id.tvAddToolMenu));
        type(details.findViewById(R.id.actvSongSearchTrack), "alp");
        assertEquals(Arrays.asList("Alpha"), column(songs, R.id.tvItemTitle));
        tap(details.findViewById(R.id.btn_close_search_frame));
        tap(details.findViewById(R.id.btn_sort_list));
        tap(menu().findViewById(R.id.rb_name));
        // Search and sort must both work on the rebuilt view: Alpha then Charlie by name.
        assertEquals(Arrays.asList("Alpha", "Charlie"), column(songs, R.id.tvItemTitle));
    }

    @Test
    public void sortByNameReadsLeadingZerosAsPartOfTheNumber() throws Exception {
        playlist("Nums", song("Nz", "Song 007b", "X", "Ann"), song("Nz", "Song 7a", "X", "Ann"));
        MainActivity activity = Library.start();
        PlaylistFragment tab = Library.tab(activity, PlaylistFragment.class);
        RecyclerView list = tab.getView().findViewById(R.id.rv_playlist);
        tap(row(list, rowOf(list, "Nums")));
        View details = tab.getView().findViewById(R.id.fr_playlist_details);
        tap(details.findViewById(R.id.btn_sort_list));
        tap(menu().findViewById(R.id.rb_name));
        // Leading zeros count as part of the number: "007" and "7" are both 7, so the letters
        // decide and "7a" sorts before "007b".
        assertEquals(Arrays.asList("Song 7a", "Song 007b"),
                column(details.findViewById(R.id.rv_pl_detail), R.id.tvItemTitle));
    }
}
