/*
 * Seeds two audiobook chapters into the GreenDAO store and opens the Audiobooks tab with manual
 * sorting. It checks that the saved position is shown and that a move through the adapter is
 * stored in the new order. It also removes a row through its confirm dialog and checks that the
 * add button starts the add-songs screen with an AUDIOBOOKS_ID extra. The rows are read through
 * the Library helpers.
 */
package com.media.music.ui.audiobook;

import static com.media.music.ui.Library.column;
import static com.media.music.ui.Library.dialog;
import static com.media.music.ui.Library.row;
import static com.media.music.ui.Library.song;
import static com.media.music.ui.Library.tap;
import static com.media.music.ui.Library.texts;
import static com.media.music.ui.Library.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.media.music.R;
import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.AudioBook;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.ui.Library;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.playlist.addsong.PlaylistAddBrowseOptActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import app.settings.SettingsPrefs;

/** The Audiobooks tab: books with their saved positions, reordered, removed, and songs added. */
@RunWith(RobolectricTestRunner.class)
public class AudiobookTabTest {

    @Test
    public void audiobooksShowPositionsAndAreReorderedRemovedAndAdded() throws Exception {
        GreenDAOHelper db = AppComponent.getInstance().getDaoHelper();
        Song first = song("Books", "Chapter 1", "B", "Reader");
        Song second = song("Books", "Chapter 2", "B", "Reader");
        // The second argument, 30000, is the saved position in milliseconds; it is displayed as
        // 00:30 below.
        AudioBook one = new AudioBook(first.getCursorId(), 30000, 1);
        // The orders 1 and 2 give the manual list Chapter 1, Chapter 2.
        one.setOrder(1);
        AudioBook two = new AudioBook(second.getCursorId(), 0, 1);
        two.setOrder(2);
        db.saveAudioBooks(new ArrayList<>(Arrays.asList(one, two)));
        // Manual sorting makes the tab list by the saved order, so the move below is visible in
        // the database.
        SettingsPrefs.setAudiobookSortBy(RuntimeEnvironment.getApplication(), SongSort.MANUAL);
        MainActivity activity = Library.start();
        BookFragment tab = Library.tab(activity, BookFragment.class);
        RecyclerView list = tab.getView().findViewById(R.id.rv_pl_detail);
        assertEquals(Arrays.asList("Chapter 1", "Chapter 2"), column(list, R.id.tv_item_song_title));
        // The expected text is the paused-point label, two spaces, then 00:30, which comes from
        // 30000 ms. On failure the message shows all the row's texts.
        assertTrue(texts(row(list, 0)).toString(), texts(row(list, 0)).contains(
                activity.getString(R.string.paused_point_txt) + "  00:30"));

        // drag Chapter 2 above Chapter 1: the order is kept
        ((AudioBookAdapter) list.getAdapter()).onItemMove(row(list, 1) == null ? null : list.findViewHolderForAdapterPosition(1),
                list.findViewHolderForAdapterPosition(0));
        // The test waits 300 ms before reading the stored order back.
        Thread.sleep(300);
        // Reading with SongSort.MANUAL returns the chapters in their stored order, now swapped.
        assertEquals(Arrays.asList("Chapter 2", "Chapter 1"), titles(db.getAllSongsInAudioBook(SongSort.MANUAL, true)));

        // remove Chapter 1 with its row's remove button
        tap(row(list, 1).findViewById(R.id.ib_item_song_del));
        // The removal happens only after the dialog's positive button is tapped.
        tap(dialog().getActionButton(DialogAction.POSITIVE));
        assertEquals(Arrays.asList("Chapter 2"), column(list, R.id.tv_item_song_title));
        // The store is checked as well as the list: one audiobook is left.
        assertEquals(1, db.getAudioBooks().size());

        // add songs opens the add-songs screen for the audiobooks
        tap(tab.getView().findViewById(R.id.iv_pl_detail_add));
        // The add button starts an activity through the application, so the application's shadow
        // records the intent.
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlaylistAddBrowseOptActivity.class.getName(), add.getComponent().getClassName());
        assertTrue(add.hasExtra("AUDIOBOOKS_ID"));
    }
}
