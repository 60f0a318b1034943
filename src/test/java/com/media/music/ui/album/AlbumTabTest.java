/*
 * Drives the albums tab through Robolectric over a library of four songs: three in Cobalt by Ann
 * and one in Amber by Bob. Each test calls start first. It sets the grid preference, saves the
 * songs, opens the main activity and waits for two album rows. cobalt then opens Cobalt's details
 * and stores their song list in the shared songs field, which the later assertions read. The
 * details tests check play, shuffle, sort and multi-select against the MusicService that Host
 * returns.
 */
package com.media.music.ui.album;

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
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.media.music.Host;
import com.media.music.R;
import com.media.music.pservices.MusicService;
import com.media.music.ui.album.details.AlbumDetailsFragment;
import com.media.music.ui.album.list.AlbumFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.settings.SettingsPrefs;

/**
 * The albums tab in grid and list mode and an album's details: play, shuffle, sort and
 * multi-select, on songs the test puts in the library.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumTabTest {

    /**
     * Set by start in every test. albums is the tab's album list; songs stays null until cobalt
     * runs.
     */
    private AlbumFragment tab;
    private RecyclerView albums;
    private RecyclerView songs;

    private void start(boolean grid) {
        // The preference is written before the activity opens, so the tab reads the chosen mode
        // when it builds its list.
        SettingsPrefs.setAlbumGridView(RuntimeEnvironment.getApplication(), grid);
        save(song(1, "One", "Cobalt", "Ann", "Pop", 200), song(2, "Two", "Cobalt", "Ann", "Pop", 200),
                song(3, "Three", "Cobalt", "Ann", "Pop", 200), song(4, "Four", "Amber", "Bob", "Rock", 200));
        tab = tab(open(), AlbumFragment.class);
        albums = tab.getView().findViewById(R.id.rv_albums);
        // The albums load after the tab is shown, so the test polls. Four songs in two albums give
        // a count of 2.
        waitFor("albums listed", () -> albums.getAdapter() != null && albums.getAdapter().getItemCount() == 2);
    }

    /**
     * Collects the text of the view with id text from each row, in adapter order. It relies on row
     * giving a bound view for every position, including ones that may be off screen.
     */
    private static List<String> shown(RecyclerView list, int text) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            shown.add(((TextView) row(list, i).findViewById(text)).getText().toString());
        }
        return shown;
    }

    /** Taps Cobalt and waits for its details. */
    private View cobalt() {
        // The albums are listed Amber then Cobalt, as the grid test asserts, so Cobalt is row 1.
        row(albums, 1).performClick();
        // Lets the click's fragment transaction run before the details fragment is looked up by
        // its tag.
        idle();
        AlbumDetailsFragment details = (AlbumDetailsFragment) tab.getChildFragmentManager().findFragmentByTag("ALBUM_DETAILS");
        songs = details.getView().findViewById(R.id.rv_album_detail);
        // Cobalt holds songs 1 to 3, so its details are ready when three rows are bound.
        waitFor("album songs", () -> songs.getAdapter() != null && songs.getAdapter().getItemCount() == 3);
        return details.getView();
    }

    @Test
    public void gridModeShowsTheAlbumsInAGrid() {
        start(true);
        assertTrue(albums.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(Arrays.asList("Amber", "Cobalt"), shown(albums, R.id.tv_item_album_name));
    }

    @Test
    public void listModeOpensTheAlbumDetails() {
        start(false);
        assertFalse(albums.getLayoutManager() instanceof GridLayoutManager);
        View details = cobalt();
        assertEquals("Cobalt", ((TextView) details.findViewById(R.id.tv_album_detail_title)).getText().toString());
        assertEquals(Arrays.asList("One", "Two", "Three"), shown(songs, R.id.tvItemTitle));
    }

    @Test
    public void albumDetailsPlayShuffleAndSort() {
        start(false);
        View details = cobalt();
        MusicService service = Host.musicService();
        click(details, R.id.btn_play_order);
        // The play button starts the album in list order, so the first song, One, becomes current.
        waitFor("One plays", () -> "One".equals(service.getCurrentSong().getTitle()));
        assertEquals(Arrays.asList("One", "Two", "Three"), titles(service.getPlayingQueue()));
        click(details, R.id.btn_shuft_list);
        // Shuffle mode 1 is awaited, and the queue must still hold all three songs.
        waitFor("shuffled", () -> service.getShuffleMode() == 1);
        assertEquals(3, service.getPlayingQueue().size());
        click(details, R.id.btn_sort_list);
        click(popup(), R.id.button_sort_by_name);
        // Sorting by name is alphabetical, so One, Two, Three becomes One, Three, Two.
        waitFor("by name", () -> Arrays.asList("One", "Three", "Two").equals(shown(songs, R.id.tvItemTitle)));
    }

    @Test
    public void albumDetailsMultiSelectPlaysTheCheckedSongs() {
        start(false);
        View details = cobalt();
        click(details, R.id.btn_multi_choice);
        click(row(songs, 0), R.id.cbItemSelect);
        click(row(songs, 2), R.id.cbItemSelect);
        // Checking rows 0 and 2 makes the counter read 2.
        assertEquals("2", ((TextView) details.findViewById(R.id.tv_number_checked)).getText().toString());
        click(details, R.id.iv_play_option);
        MusicService service = Host.musicService();
        // Only the checked songs are queued, in list order: One and Three.
        waitFor("two queued", () -> Arrays.asList("One", "Three").equals(titles(service.getPlayingQueue())));
    }
}
