/*
 * Drives the songs tab of the main activity under Robolectric, using songs saved to the library
 * before it opens, and checks the list, the playback service and the database after each user
 * action. Each test calls start first, which fills the shared tab and list fields that shown and
 * the tests read. shown reads titles straight from the laid-out rows, so it reflects the current
 * sort and filter. Actions go through the LibraryTabs helpers, and results are awaited with
 * waitFor because listing, sorting and playback settle after the click returns.
 */
package com.media.music.ui.songs;

import static com.media.music.ui.main.LibraryTabs.choose;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.media.music.Host;
import com.media.music.R;
import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Song;
import com.media.music.pservices.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The songs tab of the main screen on songs the test puts in the library: playing, searching,
 * the alphabet index, sorting, hiding short songs, multi-select and pull to refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class SongsTabTest {

    /**
     * Set by start; a recreated view brings a new list, so aRecreatedTabStillListsAndSorts looks
     * list up again after recreating the view.
     */
    private SongsFragment tab;
    private RecyclerView list;

    /**
     * Saves the songs before opening the main activity so the tab's first load already sees them,
     * then blocks until the adapter holds exactly songs.length rows; with no songs it waits for
     * zero rows.
     */
    private void start(Song... songs) {
        save(songs);
        tab = tab(open(), SongsFragment.class);
        assertNotNull("the songs tab shows its content", tab.getView());
        list = tab.getView().findViewById(R.id.rvSongs);
        waitFor("songs listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == songs.length);
    }

    /**
     * Titles in adapter order, one per position, read from each row's title view; start must have
     * run so list is set.
     */
    private List<String> shown() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(list, i).findViewById(R.id.tvItemTitle)).getText().toString());
        }
        return titles;
    }

    /**
     * Three songs sharing album, artist and genre whose titles sort as Alpha, Bravo, Charlie, so
     * title order is the order the tests start from.
     */
    private static Song[] abc() {
        return new Song[]{song(1, "Alpha", "Al", "Ar", "Pop", 200), song(2, "Bravo", "Al", "Ar", "Pop", 210),
                song(3, "Charlie", "Al", "Ar", "Pop", 220)};
    }

    @Test
    public void tappingASongPlaysTheListFromIt() {
        start(abc());
        // Row 1 is Bravo: the service must start at Bravo yet keep all three songs in the original
        // queue, in list order.
        row(list, 1).performClick();
        MusicService service = Host.musicService();
        waitFor("Bravo plays", () -> "Bravo".equals(service.getCurrentSong().getTitle()));
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), titles(service.getOriginalQueue()));
    }

    @Test
    public void playOptionsPlayAllInOrderOrShuffled() {
        start(abc());
        MusicService service = Host.musicService();
        click(tab.getView(), R.id.btnPlayOption);
        click(popup(), R.id.menu_play_in_order);
        waitFor("Alpha plays", () -> "Alpha".equals(service.getCurrentSong().getTitle()));
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), titles(service.getPlayingQueue()));
        // Playing in order leaves shuffle mode at 0; the random option below must switch it to 1.
        assertEquals(0, service.getShuffleMode());

        click(tab.getView(), R.id.btnPlayOption);
        click(popup(), R.id.menu_play_in_random);
        waitFor("shuffle on", () -> service.getShuffleMode() == 1);
        // A shuffled order cannot be predicted, so only the set of titles is compared.
        assertEquals(new HashSet<>(Arrays.asList("Alpha", "Bravo", "Charlie")),
                new HashSet<>(titles(service.getPlayingQueue())));
        assertTrue(service.isPlaying());
    }

    @Test
    public void searchKeepsTheMatchingSongs() {
        start(abc());
        click(tab.getView(), R.id.ibSongSearch);
        ((TextView) tab.getView().findViewById(R.id.actvSongSearchTrack)).setText("arl");
        waitFor("one match", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Charlie"), shown());
    }

    @Test
    public void alphabetIndexScrollsToTheLetter() {
        // Twenty titles with initials A to T, one per letter, so the letter T leads to a single
        // song at the last position, 19.
        String[] names = {"Apple", "Berry", "Cherry", "Date", "Elder", "Fig", "Grape", "Hazel", "Iris",
                "Juniper", "Kiwi", "Lemon", "Mango", "Nutmeg", "Olive", "Peach", "Quince", "Rhubarb",
                "Sage", "Tansy"};
        Song[] songs = new Song[names.length];
        for (int i = 0; i < names.length; i++) {
            songs[i] = song(100 + i, names[i], "Al", "Ar", "Pop", 200);
        }
        start(songs);
        RecyclerView index = tab.getView().findViewById(R.id.alphabetik);
        assertEquals(View.VISIBLE, index.getVisibility());
        // Keeps the last index row whose letter is T; it stays -1 if the index does not offer T.
        int t = -1;
        for (int i = 0; i < index.getAdapter().getItemCount(); i++) {
            if ("T".equals(((TextView) row(index, i).findViewById(R.id.letter)).getText().toString())) {
                t = i;
            }
        }
        assertTrue("the index offers T", t >= 0);
        row(index, t).performClick();
        // Advances the main looper twenty times by 100 ms, two seconds in all, so the scroll can
        // finish.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // A holder exists only for a position that is laid out, so a non-null result shows the
        // list has reached Tansy.
        RecyclerView.ViewHolder tansy = list.findViewHolderForAdapterPosition(names.length - 1);
        assertNotNull("Tansy is scrolled into view", tansy);
        assertEquals("Tansy", ((TextView) tansy.itemView.findViewById(R.id.tvItemTitle)).getText().toString());
    }

    @Test
    public void eachSortKeyOrdersTheListBothWays() {
        Song a = song(11, "Alpha", "Cobalt", "Brown", "Pop", 300);
        Song b = song(12, "Bravo", "Amber", "Cyan", "Pop", 100);
        Song c = song(13, "Charlie", "Beige", "Azure", "Pop", 200);
        // Each field gets its values in a different order across the three songs, so most keys put
        // them in an order unlike title order; for example durations 300, 100, 200.
        a.setNameFile("b.wav"); b.setNameFile("c.wav"); c.setNameFile("a.wav");
        a.setYear(2003); b.setYear(2001); c.setYear(2002);
        a.setDateAdded(2); b.setDateAdded(3); c.setDateAdded(1);
        a.setDateModified(3); b.setDateModified(1); c.setDateModified(2);
        start(a, b, c);
        // Each row holds a sort button id and the titles it must show in ascending order; duration
        // 100, 200, 300 gives Bravo, Charlie, Alpha, and the date-modified button's expected order
        // follows the date-added values 1, 2, 3, that is Charlie, Alpha, Bravo.
        Object[][] keys = {
                {R.id.button_sort_by_file_name, "Charlie", "Alpha", "Bravo"},
                {R.id.button_sort_by_album, "Bravo", "Charlie", "Alpha"},
                {R.id.button_sort_by_artist, "Charlie", "Alpha", "Bravo"},
                {R.id.button_sort_by_duration, "Bravo", "Charlie", "Alpha"},
                {R.id.button_sort_by_date_modified, "Charlie", "Alpha", "Bravo"},
                {R.id.button_sort_by_year, "Bravo", "Charlie", "Alpha"},
                {R.id.button_sort_by_date_modified_real, "Bravo", "Charlie", "Alpha"},
                {R.id.button_sort_by_name, "Alpha", "Bravo", "Charlie"},
        };
        // Reopens the sort popup before each choice and waits until the rows show exactly the
        // expected titles.
        for (Object[] key : keys) {
            click(tab.getView(), R.id.btnSortList);
            click(popup(), (Integer) key[0]);
            List<String> expected = Arrays.asList((String) key[1], (String) key[2], (String) key[3]);
            waitFor(expected.toString(), () -> expected.equals(shown()));
        }
        // Name is the last key applied, so unchecking the ascending box, which starts checked,
        // must reverse the title order.
        click(tab.getView(), R.id.btnSortList);
        CheckBox ascending = popup().findViewById(R.id.button_sort_by_ascending_descending);
        assertTrue(ascending.isChecked());
        ascending.performClick();
        waitFor("descending", () -> Arrays.asList("Charlie", "Bravo", "Alpha").equals(shown()));
    }

    @Test
    public void aRecreatedTabStillListsAndSorts() {
        start(song(31, "Alpha", "Al", "Ar", "Pop", 300), song(32, "Bravo", "Al", "Ar", "Pop", 100),
                song(33, "Charlie", "Al", "Ar", "Pop", 200));
        androidx.fragment.app.FragmentManager fm = tab.getParentFragmentManager();
        // Detaching and reattaching destroys and rebuilds the fragment's view while keeping the
        // same fragment instance.
        fm.beginTransaction().detach(tab).commitNow();
        fm.beginTransaction().attach(tab).commitNow();
        idle();
        // The old list belonged to the destroyed view, so the new one is looked up before waiting
        // on it.
        list = tab.getView().findViewById(R.id.rvSongs);
        waitFor("listed again", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        click(tab.getView(), R.id.btnSortList);
        click(popup(), R.id.button_sort_by_duration);
        waitFor("by duration", () -> Arrays.asList("Bravo", "Charlie", "Alpha").equals(shown()));
    }

    @Test
    public void hideShortSongsHidesSongsUnderTheChosenLength() {
        // Jingle's length of 20 lies under the 30-second option and Long's 200 above it, so only
        // Jingle should be hidden.
        start(song(21, "Long", "Al", "Ar", "Pop", 200), song(22, "Jingle", "Al", "Ar", "Pop", 20));
        click(tab.getView(), R.id.btnSortList);
        click(popup(), R.id.hide_song_time_layout);
        // This option opens a dialog rather than a popup, so its views are reached through the
        // latest dialog's window.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the hide-duration dialog", dialog);
        click(dialog.getWindow().getDecorView(), R.id.rd_30_second_option);
        click(dialog.getWindow().getDecorView(), R.id.tv_ok_dialog);
        waitFor("Jingle hidden", () -> Arrays.asList("Long").equals(shown()));
    }

    @Test
    public void multiSelectPlaysQueuesAddsAndDeletesTheCheckedSongs() {
        Host.mediaStore();
        start(abc());
        MusicService service = Host.musicService();
        GreenDAOHelper db = AppComponent.getInstance().getDaoHelper();
        click(tab.getView(), R.id.btnMultiChoice);
        // Checking all selects every listed song, so the counter must read 3.
        tab.getView().findViewById(R.id.cb_check_all).performClick();
        idle();
        assertEquals("3", ((TextView) tab.getView().findViewById(R.id.tvCheckedNumber)).getText().toString());
        click(tab.getView(), R.id.playSelectedSongs);
        waitFor("all three queued", () -> service.getOriginalQueue().size() == 3);

        click(tab.getView(), R.id.idAddOption);
        choose(db.getFavoritesPlaylist().getShowedPlaylistName());
        // Finds the library song by the path of the third queued song and waits until its id is
        // among the favourites.
        waitFor("in favourites", () -> db.isExistSongInFavorites(db.getSongByPath(
                ((Song) service.getOriginalQueue().get(2)).getData()).getId()));
        // Emptying the queue first means the size of 3 below can only come from the add-to-queue
        // choice.
        service.clearQueue();
        click(tab.getView(), R.id.idAddOption);
        choose(tab.getString(R.string.menu_add_to_queue));
        waitFor("queued again", () -> service.getOriginalQueue().size() == 3);

        click(tab.getView(), R.id.deleteSelectedSongs);
        // The system asks the user (MediaStore delete request); the answer comes back as a result.
        assertEquals(2255, shadowOf(tab.getActivity()).getLastIntentSenderRequest().requestCode);
        // Answers with the request code the delete request was made under; after RESULT_OK the
        // list must empty.
        shadowOf(tab.getActivity()).callOnActivityResult(2255, Activity.RESULT_OK, null);
        waitFor("the songs are gone", () -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void pullToRefreshRescansTheMediaStore() throws Exception {
        Host.MediaRows media = Host.mediaStore();
        start(abc());
        Song delta = song(4, "Delta", "Al", "Ar", "Pop", 230);
        // Describes Delta in the media store's column names, with its path taken from the song the
        // helper built.
        ContentValues row = new ContentValues();
        row.put("_id", 4);
        row.put("title", "Delta");
        row.put("duration", 230_000L);
        row.put("_data", delta.getData());
        row.put("album", "Al");
        row.put("artist", "Ar");
        // Added after the tab has listed three songs, so only a rescan can bring Delta in.
        media.rows.add(row);
        SwipeRefreshLayout swipe = tab.getView().findViewById(R.id.swipeRefreshSongs);
        // Fetches the listener the tab registered from SwipeRefreshLayout's private mListener
        // field and calls it, as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor("Delta listed", () -> list.getAdapter().getItemCount() == 4);
        // Once the refresh has listed Delta, the spinner must also be turned off.
        assertFalse(swipe.isRefreshing());
    }
}
