/*
 * Drives the item menus of the album, artist and genre tabs on a library of four songs and checks
 * what they do to the shared MusicService queue, to started activities and to dialogs. Each test
 * opens a tab's list and waits for its two rows. It then opens a row's menu through its more
 * button and taps an entry. Play, play next and queue also need the order dialog confirmed before
 * songs reach the queue. The steps within a test run in order, and each one works on the queue the
 * step before it left.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.media.music.Host;
import com.media.music.R;
import com.media.music.core.AppComponent;
import com.media.music.pservices.MusicService;
import com.media.music.ui.album.list.AlbumFragment;
import com.media.music.ui.artist.list.ArtistFragment;
import com.media.music.ui.genre.list.GenreFragment;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.playlist.addsong.song.SongToPlaylistActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The item menu of an album, an artist and a genre in their tabs: play, shuffle, play next,
 * queue, add to playlist, share and delete act on the item's songs.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemMenuPopupTest {

    private MainActivity activity;
    /**
     * Taken from Host once per test instance. The menu actions change its queue and shuffle mode
     * later than the tap, so checks poll with waitFor rather than read them at once.
     */
    private final MusicService service = Host.musicService();

    @Before
    public void start() {
        // Each album, artist and genre holds two songs: Cobalt by Ann in Pop holds One and Two,
        // and Amber by Bob in Rock holds Three and Four. So every tab lists exactly two rows.
        save(song(1, "One", "Cobalt", "Ann", "Pop", 200), song(2, "Two", "Cobalt", "Ann", "Pop", 200),
                song(3, "Three", "Amber", "Bob", "Rock", 200), song(4, "Four", "Amber", "Bob", "Rock", 200));
        // The songs are saved before the screen opens, so its tabs load with them.
        activity = open();
    }

    /**
     * Casts the tab to a Fragment to reach its view, then polls until the adapter exists and holds
     * two items. Every tab here has two groups, so any other count means the list isn't ready yet.
     */
    private RecyclerView list(Object tab, int id) {
        RecyclerView list = ((androidx.fragment.app.Fragment) tab).getView().findViewById(id);
        waitFor("items listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        return list;
    }

    /** Opens the menu of the row with the more button moreId and taps the entry. */
    private void menu(RecyclerView list, int position, int moreId, int entry) {
        // The entry lives in a popup, so the popup is looked up only after the more button is
        // clicked.
        click(row(list, position), moreId);
        click(popup(), entry);
    }

    /** Confirms the song order asked before play, play next and queue. */
    private void confirmOrder() {
        // The dialog is found by its fragment tag; button2 accepts the order, and the cancel test
        // uses button1 to cancel.
        DialogFragment ask = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialogSortConfirm");
        click(ask.getDialog().getWindow().getDecorView(), R.id.button2);
    }

    @Test
    public void albumMenuPlaysQueuesSharesAndDeletesTheAlbum() {
        RecyclerView albums = list(tab(activity, AlbumFragment.class), R.id.rv_albums);
        int more = R.id.ib_item_album_more_list;
        // Row 1 is Cobalt and row 0 is Amber, as the queue contents after each step show.
        menu(albums, 1, more, R.id.layout_item_play);
        confirmOrder();
        waitFor("Cobalt plays", () -> Arrays.asList("One", "Two").equals(titles(service.getPlayingQueue())));

        // Play next puts Amber after the current song One, giving One, Three, Four, Two. The wait
        // for size 4 comes first so the order is asserted only once both songs are in.
        menu(albums, 0, more, R.id.layout_item_play_next);
        confirmOrder();
        waitFor("Amber next", () -> service.getPlayingQueue().size() == 4);
        assertEquals(Arrays.asList("One", "Three", "Four", "Two"), titles(service.getPlayingQueue()));

        // Shuffle asks for no order. Shuffle mode 1 with a two-song queue shows that Cobalt alone
        // replaced the queue.
        menu(albums, 1, more, R.id.layout_item_shuffle);
        waitFor("Cobalt shuffled", () -> service.getShuffleMode() == 1 && service.getPlayingQueue().size() == 2);
        // Queue appends Amber's two songs to Cobalt's two, so the queue grows to four.
        menu(albums, 0, more, R.id.layout_item_add_queue);
        confirmOrder();
        waitFor("Amber queued", () -> service.getPlayingQueue().size() == 4);

        menu(albums, 0, more, R.id.layout_item_add_playlist);
        // getNextStartedActivity also removes the intent, so the share check below sees only its
        // own intent.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongToPlaylistActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("Amber", pick.getStringExtra("ALBUM_NAME"));

        menu(albums, 1, more, R.id.layout_item_share);
        waitFor("a share sheet", () -> shadowOf(activity).peekNextStartedActivity() != null);
        // The send intent is wrapped in a chooser. It carries one stream Uri per Cobalt song,
        // hence 2.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());

        // Delete takes effect only after the dialog's positive button is clicked. The list then
        // drops from two albums to one.
        menu(albums, 1, more, R.id.layout_item_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("Cobalt gone", () -> albums.getAdapter().getItemCount() == 1);
    }

    @Test
    public void cancellingTheOrderDialogWhileTheSongsLoadPlaysNothing() {
        RecyclerView albums = list(tab(activity, AlbumFragment.class), R.id.rv_albums);
        menu(albums, 1, R.id.ib_item_album_more_list, R.id.layout_item_play);
        DialogFragment ask = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialogSortConfirm");
        android.view.View dialog = ask.getDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.button2).performClick(); // OK: the songs start loading
        dialog.findViewById(R.id.button1).performClick(); // Cancel before they are loaded
        // Runs the pending main-thread work so that any late load would have reached the queue by
        // now. The queue must still be empty, and its titles are printed in the failure message if
        // it isn't.
        idle();
        assertTrue(titles(service.getPlayingQueue()).toString(), service.getPlayingQueue().isEmpty());
    }

    @Test
    public void artistMenuPlaysTheArtistAndOpensThePlaylistPicker() {
        RecyclerView artists = list(tab(activity, ArtistFragment.class), R.id.rv_artists);
        menu(artists, 1, R.id.ib_item_artist_more, R.id.layout_item_play);
        confirmOrder();
        // Only membership and size are checked, so the assertion holds whatever order Bob's songs
        // take.
        waitFor("Bob plays", () -> titles(service.getPlayingQueue()).containsAll(Arrays.asList("Three", "Four"))
                && service.getPlayingQueue().size() == 2);
        menu(artists, 0, R.id.ib_item_artist_more, R.id.layout_item_add_playlist);
        // Row 0 is Ann, so the picker receives her name as ARTIST_NAME.
        assertEquals("Ann", shadowOf(activity).getNextStartedActivity().getStringExtra("ARTIST_NAME"));
    }

    @Test
    public void genreMenuShufflesTheGenre() {
        RecyclerView genres = list(tab(activity, GenreFragment.class), R.id.rv_genres);
        menu(genres, 1, R.id.ib_item_more, R.id.layout_item_shuffle);
        // Row 1 of the genres is Rock. Shuffle mode 1 with both Rock songs in a two-song queue
        // shows that the genre alone was shuffled in.
        waitFor("Rock shuffled", () -> service.getShuffleMode() == 1 && service.getPlayingQueue().size() == 2);
        assertTrue(titles(service.getPlayingQueue()).containsAll(Arrays.asList("Three", "Four")));
    }
}
