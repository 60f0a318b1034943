/*
 * Seeds two folders with songs into the library database, opens ExcludeSongActivity and drives its
 * two fragments: the hidden list in fr_exclude_folder and the folder picker in fr_normal_folder,
 * which the fab brings up. Each step is checked against the song list read back from
 * GreenDAOHelper. The steps must run in order: hide from the picker, pop it, open the hidden
 * folder's songs, then untick and save. The helpers poll the main looper, seed rows, and lay out
 * lists so that their child views exist.
 */
package com.media.music.ui.exclude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.media.music.R;
import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.ui.exclude.item.exclude.ExcludeFoldersFragment;
import com.media.music.ui.exclude.item.include.IncludeFoldersFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The hidden folders screen as the settings open it: hide a folder found by search, list the songs
 * of a hidden folder, show it again; the library's song list follows.
 */
@RunWith(RobolectricTestRunner.class)
public class HiddenFoldersTest {

    /**
     * Checks the condition before any sleep, so a condition that already holds returns at once.
     * Otherwise it tries up to 200 times, about 2 s, idling the main looper after each 10 ms
     * sleep. The final assert turns a timeout into a test failure.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /**
     * The folder is saved before its songs are built because each song takes folder.getId(). Each
     * song id is the title's hashCode, so two equal titles would give the same id.
     */
    private static Folder folder(GreenDAOHelper db, String name, String... titles) {
        Folder folder = new Folder(name, "/sdcard/" + name, 1L);
        db.saveFolder(folder);
        List<Song> songs = new ArrayList<>();
        for (String title : titles) {
            Song song = new Song(title.hashCode(), title, 1, 2020, 200000L,
                    "/sdcard/" + name + "/" + title + ".mp3", 1000L, 7L, "Album", 3, "Artist");
            song.setFolderId(folder.getId());
            songs.add(song);
        }
        db.saveSongs(songs);
        return folder;
    }

    /**
     * Reads the library sorted by name, ascending (true), and keeps only the titles. The test uses
     * it to see which songs the hide filter leaves out.
     */
    private static List<String> library(GreenDAOHelper db) {
        List<String> titles = new ArrayList<>();
        for (Song s : db.getSongList(SongSort.NAME, true)) {
            titles.add(s.getTitle());
        }
        return titles;
    }

    /**
     * Measures and lays the list out at exactly 800x1600 so the RecyclerView creates its child
     * views; without a layout, getChildCount stays 0. Calling it again picks up new adapter data.
     */
    private static RecyclerView rows(Fragment fragment) {
        RecyclerView rv = fragment.getView().findViewById(R.id.rvExInSongs);
        rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 800, 1600);
        return rv;
    }

    /**
     * The index is a child index among the laid-out rows, not an adapter position. The two match
     * here because the lists are short and start at the top.
     */
    private static String title(RecyclerView rv, int row) {
        return ((TextView) rv.getChildAt(row).findViewById(R.id.tv_item_folder_title)).getText().toString();
    }

    @Test
    public void hideAFolderListItsSongsAndShowItAgain() throws Exception {
        GreenDAOHelper db = AppComponent.getInstance().getDaoHelper();
        folder(db, "Music", "Sunrise");
        folder(db, "Ringtones", "Beep tone", "Chime tone");
        ActivityController<ExcludeSongActivity> controller = Robolectric.buildActivity(ExcludeSongActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExcludeSongActivity.class)).setup();
        ExcludeSongActivity activity = controller.get();
        ExcludeFoldersFragment hidden = (ExcludeFoldersFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fr_exclude_folder);
        // The empty-state text becomes visible once the first load of the still-empty hidden list
        // has finished.
        await(() -> hidden.getView().findViewById(R.id.tvSongNoSong).getVisibility() == View.VISIBLE);

        // The button opens the folder picker; searching "ring" leaves the ringtone folder.
        hidden.getView().findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        IncludeFoldersFragment picker = (IncludeFoldersFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fr_normal_folder);
        // Both seeded folders must be listed before the search, so the single row after filtering
        // comes from the query.
        await(() -> rows(picker).getChildCount() == 2);
        ((TextView) picker.getView().findViewById(R.id.actvAlbumSearch)).setText("ring");
        // The list is laid out again after setText so that the filtered result is what gets
        // counted.
        RecyclerView found = rows(picker);
        assertEquals(1, found.getChildCount());
        assertEquals("Ringtones", title(found, 0));

        // Ticking it hides its songs from the library.
        found.getChildAt(0).findViewById(R.id.cb_item_folder).performClick();
        // Polls because the change reaches the library only after the click. Sunrise stays, which
        // shows that only the ticked folder is hidden.
        await(() -> !library(db).contains("Beep tone"));
        assertTrue(library(db).contains("Sunrise"));

        // Back on the hidden list, the folder is there and a tap lists its songs.
        activity.getSupportFragmentManager().popBackStackImmediate();
        // Popping the picker returns to the hidden list, which reloads with the one hidden folder.
        await(() -> rows(hidden).getChildCount() == 1);
        RecyclerView list = rows(hidden);
        assertEquals("Ringtones", title(list, 0));
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The song list opens as a dialog fragment under the tag "dialog" in the hidden fragment's
        // child manager. Its two rows are Beep tone and Chime tone.
        SongsIncludeExclueFragment songs = (SongsIncludeExclueFragment) hidden.getChildFragmentManager()
                .findFragmentByTag("dialog");
        RecyclerView songRows = songs.getView().findViewById(R.id.rv_songs);
        assertEquals(2, songRows.getAdapter().getItemCount());
        songs.dismiss();

        // Ticking it and saving shows the songs again.
        rows(hidden).getChildAt(0).findViewById(R.id.cb_item_folder).performClick();
        // Unticking alone does not show the folder again; the save menu item applies the change.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // Waits both for the song to return to the library and for the hidden list to empty.
        await(() -> library(db).contains("Beep tone") && rows(hidden).getChildCount() == 0);
        // The activity records that the song list changed.
        assertTrue(activity.songListChanged);
        controller.pause().stop().destroy();
        // The library is still filled after the activity is destroyed.
        assertFalse(library(db).isEmpty());
    }
}
