/*
 * Robolectric tests that add library songs through the add-songs options screen, using its album,
 * artist, folder and folder-tree sources, and check where the picked songs end up. Each test seeds
 * songs and a playlist with the Library helpers. It then calls open to build
 * PlaylistAddBrowseOptActivity for a target intent, tap one source and start the screen that
 * source launched, and calls next to follow the same hop into a detail screen. The target comes
 * from the extra key: PLAYLIST_ID with a playlist id, or AUDIOBOOKS_ID or PLAYING_QUEUE with 1.
 * Results are read back through db or from the music service queue.
 */
package com.media.music.ui.playlist.addsong;

import static com.media.music.ui.Library.column;
import static com.media.music.ui.Library.playlist;
import static com.media.music.ui.Library.row;
import static com.media.music.ui.Library.rowOf;
import static com.media.music.ui.Library.settle;
import static com.media.music.ui.Library.song;
import static com.media.music.ui.Library.tap;
import static com.media.music.ui.Library.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.media.music.Host;
import com.media.music.R;
import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * Adding songs from albums, artists, folders and the folder tree, each opened from the add-songs
 * screen (PlaylistAddBrowseOptActivity) for a playlist, the audiobooks or the playing queue.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFromLibraryTest {

    /**
     * Shared database helper from the app component, used only to read back playlist songs and
     * audiobooks after a screen has saved.
     */
    private final GreenDAOHelper db = AppComponent.getInstance().getDaoHelper();


    /** Opens the add-songs screen for a target, taps one source and starts the screen it opens. */
    private static Activity open(Intent target, int source) {
        // Mutates the caller's intent to point at the options screen, so target only has to carry
        // the extra; every call site passes a freshly built intent.
        target.setClass(RuntimeEnvironment.getApplication(), PlaylistAddBrowseOptActivity.class);
        Activity options = Robolectric.buildActivity(PlaylistAddBrowseOptActivity.class, target).setup().get();
        settle();
        tap(options.findViewById(source));
        // The source tap only asks for a screen to start; next consumes that request and builds
        // the screen.
        return next(options);
    }

    /** Starts the screen the given one asked for. */
    private static Activity next(Activity from) {
        // getNextStartedActivity removes the request from the shadow's queue, so each started
        // screen is built once. If nothing was started, intent is null and the next line throws a
        // NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // Resolving the class by name lets one helper build whichever screen was asked for;
            // asSubclass throws ClassCastException if the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            // Rethrown unchecked, so callers need no catch and a bad class name fails the test.
            throw new AssertionError(e);
        }
    }

    /**
     * The value parameter is a long, so target("AUDIOBOOKS_ID", 1) stores the int literal 1
     * widened to a long extra, the same type as a playlist id.
     */
    private static Intent target(String key, long value) {
        return new Intent().putExtra(key, value);
    }


    private List<String> playlistTitles(Playlist playlist) {
        // Titles come back sorted by name ascending, so expectations are alphabetical: songs Four
        // and Five give ["Five", "Four"], not the order they were added.
        return titles(db.getSongListOfPlaylistRaw(playlist.getId(), SongSort.NAME, true));
    }

    private static void save(Activity screen) {
        // Saving goes through the options menu item, not a button in the layout.
        shadowOf(screen).clickMenuItem(R.id.action_save);
        settle();
    }

    @Test
    public void albumSongsGoToPlaylistAudiobooksAndQueue() throws Exception {
        // The third and fourth arguments are what the album and artist lists show, as the rowOf
        // lookups by "Blue" and "Cat" below rely on; album Blue gets One and Two, while Three sits
        // on Red.
        Song one = song("A", "One", "Blue", "Ann");
        Song two = song("A", "Two", "Blue", "Ann");
        song("A", "Three", "Red", "Bob");
        Playlist mix = playlist("Mix");
        // The service is brought up before any screen opens; the queue check at the end reads the
        // same service's original queue.
        Host.musicService();

        Activity albums = open(target("PLAYLIST_ID", mix.getId()), R.id.ll_album_opt);
        RecyclerView list = albums.findViewById(R.id.rv_albums);
        tap(row(list, rowOf(list, "Blue")));
        Activity details = next(albums);
        // Only the checkbox of detail row 1 is ticked, and the expected playlist is just ["Two"].
        tap(row(details.findViewById(R.id.rv_album_detail), 1).findViewById(R.id.cbItemSongSelected));
        tap(details.findViewById(R.id.ll_bt_accept));
        assertEquals(Arrays.asList("Two"), playlistTitles(mix));
        // Accepting with a selection also closes the detail screen.
        assertTrue(details.isFinishing());

        albums = open(target("AUDIOBOOKS_ID", 1), R.id.ll_album_opt);
        list = albums.findViewById(R.id.rv_albums);
        tap(row(list, rowOf(list, "Blue")));
        details = next(albums);
        tap(details.findViewById(R.id.cb_select_all));
        tap(details.findViewById(R.id.ll_bt_accept));
        // Select-all on album Blue picks its two songs, so two audiobooks result.
        assertEquals(2, db.getAudioBooks().size());

        albums = open(target("PLAYING_QUEUE", 1), R.id.ll_album_opt);
        list = albums.findViewById(R.id.rv_albums);
        tap(row(list, rowOf(list, "Blue")));
        details = next(albums);
        tap(details.findViewById(R.id.cb_select_all));
        tap(details.findViewById(R.id.ll_bt_accept));
        // containsAll rather than equality, so whatever else the queue holds does not matter.
        assertTrue(Host.musicService().getOriginalQueue().containsAll(Arrays.asList(one, two)));
    }

    @Test
    public void artistSongsGoToTheTarget() throws Exception {
        song("B", "Four", "Green", "Cat");
        // Five is on another album (Green2) but has the same artist, so choosing artist Cat
        // collects Four and Five across albums, while Six (artist Dan) stays out.
        song("B", "Five", "Green2", "Cat");
        song("B", "Six", "Green", "Dan");
        Playlist mix = playlist("Cats");

        Activity artists = open(target("PLAYLIST_ID", mix.getId()), R.id.ll_artist_opt);
        RecyclerView list = artists.findViewById(R.id.rv_artists);
        tap(row(list, rowOf(list, "Cat")));
        Activity details = next(artists);
        // One tap on this checkbox in the artist detail is followed by both of Cat's songs landing
        // in the playlist.
        tap(details.findViewById(R.id.cb_item_song_selected));
        save(details);
        assertEquals(Arrays.asList("Five", "Four"), playlistTitles(mix));
    }

    @Test
    public void folderAndTreeSongsGoToTheTarget() throws Exception {
        // The first argument is the folder: the folder list shows its last segment "Sub", and the
        // tree below is walked as Music, Tree, Sub.
        song("Tree/Sub", "Seven", "T", "Eve");
        song("Tree/Sub", "Eight", "T", "Eve");
        Playlist mix = playlist("Folders");
        Activity folders = open(target("PLAYLIST_ID", mix.getId()), R.id.ll_folder_opt);
        RecyclerView list = folders.findViewById(R.id.rv_folders);
        tap(row(list, rowOf(list, "Sub")));
        Activity details = next(folders);
        tap(details.findViewById(R.id.cb_item_song_selected));
        save(details);
        assertEquals(Arrays.asList("Eight", "Seven"), playlistTitles(mix));

        Activity tree = open(target("AUDIOBOOKS_ID", 1), R.id.ll_folder_opt_tree);
        RecyclerView files = tree.findViewById(R.id.rv_audio);
        // Each step taps the row with that name and descends one level, so the list ends up
        // showing the songs inside Sub.
        for (String step : new String[]{"Music", "Tree", "Sub"}) {
            tap(row(files, rowOf(files, step)));
        }
        assertEquals(Arrays.asList("Eight", "Seven"), column(files, R.id.tv_item_song_title));
        // Row 1 is Seven, per the column check above; ticking one song gives exactly one
        // audiobook.
        tap(row(files, 1).findViewById(R.id.checkbox));
        save(tree);
        assertEquals(1, db.getAudioBooks().size());
    }

    @Test
    public void listsSearchAndSortAndAnEmptySelectionIsRefused() throws Exception {
        song("C", "Nine", "Zeta", "Fay");
        song("C", "Ten", "Alpha", "Gus");
        song("C", "Eleven", "Alpha", "Gus");
        Playlist mix = playlist("Sorted");

        Activity albums = open(target("PLAYLIST_ID", mix.getId()), R.id.ll_album_opt);
        RecyclerView list = albums.findViewById(R.id.rv_albums);
        // In the default order Alpha comes before Zeta; toggling ascending/descending in the sort
        // popup puts Zeta first.
        assertEquals(0, rowOf(list, "Alpha"));
        tap(albums.findViewById(R.id.btn_sort_list));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.button_sort_by_ascending_descending));
        assertEquals(0, rowOf(list, "Zeta"));
        ((TextView) albums.findViewById(R.id.actv_song_search_track)).setText("alp");
        settle();
        // The search "alp" keeps only album Alpha, so one row remains out of the two albums.
        assertEquals(1, list.getAdapter().getItemCount());

        Activity artists = open(target("PLAYLIST_ID", mix.getId()), R.id.ll_artist_opt);
        ((TextView) artists.findViewById(R.id.actv_song_search_track)).setText("fa");
        settle();
        RecyclerView artistList = artists.findViewById(R.id.rv_artists);
        // "fa" matches only artist Fay; Gus is filtered out, leaving row 0 as Fay.
        assertEquals(1, artistList.getAdapter().getItemCount());
        tap(row(artistList, 0));
        Activity details = next(artists);
        // Saving with nothing ticked is refused with a toast, and the playlist stays empty.
        save(details);
        assertEquals(activityString(R.string.select_at_least_one_song), ShadowToast.getTextOfLatestToast());
        assertTrue(playlistTitles(mix).isEmpty());

        Activity folders = open(target("PLAYLIST_ID", mix.getId()), R.id.ll_folder_opt);
        ((TextView) folders.findViewById(R.id.actv_song_search_track)).setText("zz");
        settle();
        // No folder matches "zz", so the folder list is empty.
        assertEquals(0, ((RecyclerView) folders.findViewById(R.id.rv_folders)).getAdapter().getItemCount());

        albums = open(target("PLAYLIST_ID", mix.getId()), R.id.ll_album_opt);
        list = albums.findViewById(R.id.rv_albums);
        tap(row(list, rowOf(list, "Alpha")));
        Activity album = next(albums);
        // Accepting on the album screen with nothing picked adds nothing and leaves the screen
        // open.
        tap(album.findViewById(R.id.ll_bt_accept));
        assertFalse(album.isFinishing());
        assertTrue(playlistTitles(mix).isEmpty());
    }

    /**
     * Resolved through the application, so the expected toast text follows the same resources as
     * the screen.
     */
    private static String activityString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
