/*
 * Drives the Folders tab of MainActivity through the shared Library helpers: songs seeded into
 * folders, taps, settle waits, and row, column and text readers. Results are checked in
 * SettingsPrefs, in the database through GreenDAOHelper, in started activities, and in the
 * MusicService queue reached through Host. The tests cover the flat folder list with its pin and
 * recent strip, and a folder's details and menu. They also cover the storage-root tree, reaction
 * to deletions, hiding and showing again through ExcludeSongActivity, and lists that keep
 * following changes after the tab's views are rebuilt.
 */
package com.media.music.ui.folder;

import static com.media.music.ui.Library.column;
import static com.media.music.ui.Library.dialog;
import static com.media.music.ui.Library.menu;
import static com.media.music.ui.Library.row;
import static com.media.music.ui.Library.rowOf;
import static com.media.music.ui.Library.settle;
import static com.media.music.ui.Library.song;
import static com.media.music.ui.Library.tap;
import static com.media.music.ui.Library.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.media.music.Host;
import com.media.music.R;
import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Song;
import com.media.music.ui.exclude.ExcludeSongActivity;
import com.media.music.ui.Library;
import com.media.music.ui.folder.list.FolderFragment;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.playlist.addsong.song.SongToPlaylistActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.Arrays;

import app.settings.SettingsPrefs;

/** The Folders tab: list, pin strip, a folder's songs and the folder's menu; the folder tree. */
@RunWith(RobolectricTestRunner.class)
public class FolderTabTest {

    @Test
    public void foldersAreListedPinnedOpenedPlayedSavedAndHidden() throws Exception {
        GreenDAOHelper db = AppComponent.getInstance().getDaoHelper();
        // The first argument is the folder, as the folder list assertions below confirm. Alpha and
        // Bravo share one folder and Charlie is alone in another.
        Song alpha = song("Rock", "Alpha", "A1", "Ann");
        Song bravo = song("Rock", "Bravo", "A1", "Ann");
        Song charlie = song("Jazz", "Charlie", "J1", "Joe");
        // Playing history for Charlie is what puts its folder in the recent strip.
        db.saveSongHistory(charlie.getCursorId());
        MainActivity activity = Library.start();
        FolderFragment tab = Library.tab(activity, FolderFragment.class);
        RecyclerView folders = tab.getView().findViewById(R.id.rv_folders);
        RecyclerView strip = tab.getView().findViewById(R.id.rv_recent_list);
        // Jazz sits at row 0 and Rock at row 1, which is why the later taps use row 1.
        assertEquals(Arrays.asList("Jazz", "Rock"), column(folders, R.id.tv_item_folder_title));
        assertTrue("recently played folder", texts(strip).contains("Jazz"));

        // pin Rock, then unpin it with a second tap on the same button
        String rock = new File(alpha.getData()).getParent();
        // The pin is keyed by the folder's path, the parent directory of a song's file, as the
        // SettingsPrefs check uses it.
        tap(row(folders, 1).findViewById(R.id.ib_item_folder_pin));
        assertTrue(SettingsPrefs.isFolderPinned(activity, rock));
        assertTrue("pinned folder in the strip", texts(strip).contains("Rock"));
        // A second tap on the same button toggles the pin off and takes the folder out of the
        // strip.
        tap(row(folders, 1).findViewById(R.id.ib_item_folder_pin));
        assertFalse(SettingsPrefs.isFolderPinned(activity, rock));
        assertFalse(texts(strip).contains("Rock"));

        // open Rock: its songs, play in order, shuffle
        tap(row(folders, 1));
        // The folder's details open inside the tab, in the fr_folder_details container.
        View details = tab.getView().findViewById(R.id.fr_folder_details);
        assertTrue(texts(details.findViewById(R.id.rv_folder_detail)).containsAll(Arrays.asList("Alpha", "Bravo")));
        tap(details.findViewById(R.id.fl_detail_play_order));
        // Play in order queues the folder's songs as listed and starts at the first.
        assertEquals(Arrays.asList(alpha, bravo), Host.musicService().getOriginalQueue());
        assertEquals(alpha, Host.musicService().getCurrentSong());
        tap(details.findViewById(R.id.fl_detail_shuffle));
        // Only the size is checked after shuffle, since the order is not fixed.
        assertEquals(2, Host.musicService().getPlayingQueue().size());

        // more menu: save as playlist, add to audiobooks, hide
        tap(details.findViewById(R.id.fl_detail_more));
        tap(menu().findViewById(R.id.menu_save_as));
        // Save as playlist starts SongToPlaylistActivity with the folder's database id, looked up
        // by path, in FOLDER_ID. With the default of 0, a missing extra fails the check.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SongToPlaylistActivity.class.getName(), started.getComponent().getClassName());
        Folder folder = db.getFolderByPath(rock);
        assertEquals((long) folder.getId(), started.getLongExtra("FOLDER_ID", 0));
        tap(details.findViewById(R.id.fl_detail_more));
        tap(menu().findViewById(R.id.mn_addall_to_audiobook));
        // Both of Rock's songs become audiobooks.
        assertEquals(2, db.getAudioBooks().size());
        tap(details.findViewById(R.id.fl_detail_more));
        tap(menu().findViewById(R.id.menu_add_blacklist));
        // Hiding asks for confirmation first; the positive button marks the folder as excluded.
        tap(dialog().getActionButton(DialogAction.POSITIVE));
        assertTrue(db.isExcludeFolder(folder.getId()));
    }

    @Test
    public void folderTreeBrowsesFromTheStorageRootGoesUpAndPlaysAFolder() throws Exception {
        Song one = song("Tree", "One", "T", "Ann");
        Song two = song("Tree", "Two", "T", "Ann");
        MainActivity activity = Library.start();
        FolderFragment tab = Library.tab(activity, FolderFragment.class);
        // An up touch event at 0,0 turns the tree view on, and settle lets the tree load.
        tab.getView().findViewById(R.id.sw_show_root)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        settle();
        // The tree lives in the tab's audio fragment, which has its own rv_folders list.
        View tree = tab.getAudioFragment().getView();
        RecyclerView files = tree.findViewById(R.id.rv_folders);
        assertEquals("internal storage (no SD card here) holds Music", Arrays.asList("Music"),
                column(files, R.id.title));
        // rowOf finds a position by its text, so the taps go down into Music and then Tree.
        tap(row(files, rowOf(files, "Music")));
        tap(row(files, rowOf(files, "Tree")));
        assertTrue(texts(files).containsAll(Arrays.asList("One", "Two")));
        tap(row(files, rowOf(files, "Two")));
        // Tapping Two queues the whole folder in order but starts playback at Two.
        assertEquals(Arrays.asList(one, two), Host.musicService().getOriginalQueue());
        assertEquals(two, Host.musicService().getCurrentSong());
        // Back moves up one level, to where Tree is listed again.
        tap(tree.findViewById(R.id.iv_back_folder));
        assertTrue(texts(files).contains("Tree"));
        tap(row(files, rowOf(files, "Tree")));
        tap(tree.findViewById(R.id.btn_play_option));
        tap(menu().findViewById(R.id.menu_shuffle_all));
        // Shuffle all from the play-option menu queues both songs of the open folder.
        assertEquals(2, Host.musicService().getPlayingQueue().size());
    }

    @Test
    public void folderTreeDropsASongDeletedFromTheLibraryAndIgnoresAFolderGoneFromStorage() throws Exception {
        Song one = song("Tree", "One", "T", "Ann");
        Song two = song("Tree", "Two", "T", "Ann");
        MainActivity activity = Library.start();
        FolderFragment tab = Library.tab(activity, FolderFragment.class);
        tab.getView().findViewById(R.id.sw_show_root)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        settle();
        View tree = tab.getAudioFragment().getView();
        RecyclerView files = tree.findViewById(R.id.rv_folders);
        tap(row(files, rowOf(files, "Music")));
        tap(row(files, rowOf(files, "Tree")));
        // The song leaves the library while Tree is open; settle lets the open list refresh.
        AppComponent.getInstance().getDaoHelper().deleteSong(one);
        settle();
        assertFalse(texts(files).contains("One"));
        assertTrue(texts(files).contains("Two"));

        // The folder is removed on the device while its row is shown.
        tap(tree.findViewById(R.id.iv_back_folder));
        // The files and then the folder are deleted on disk after going back up, so the Tree row
        // is still shown.
        File folder = new File(two.getData()).getParentFile();
        new File(one.getData()).delete();
        new File(two.getData()).delete();
        folder.delete();
        tap(row(files, rowOf(files, "Tree")));
        // Tapping the row of the vanished folder queues nothing.
        assertTrue(Host.musicService().getOriginalQueue().isEmpty());
    }

    @Test
    public void aHiddenFolderLeavesTheTabAndComesBackWhenShownAgain() throws Exception {
        song("Rock", "Alpha", "A1", "Ann");
        song("Jazz", "Charlie", "J1", "Joe");
        MainActivity activity = Library.start();
        FolderFragment tab = Library.tab(activity, FolderFragment.class);
        RecyclerView folders = tab.getView().findViewById(R.id.rv_folders);
        // Rock's row menu hides the folder directly, with no confirmation, and the tab drops it.
        tap(row(folders, 1).findViewById(R.id.ib_item_folder_more));
        tap(menu().findViewById(R.id.layout_item_exclude));
        assertEquals(Arrays.asList("Jazz"), column(folders, R.id.tv_item_folder_title));

        // The hidden-folders screen shows it again.
        ActivityController<ExcludeSongActivity> hidden = Robolectric.buildActivity(ExcludeSongActivity.class).setup();
        settle();
        // Rock is the only hidden folder, so it is row 0 of the hidden list.
        RecyclerView list = hidden.get().findViewById(R.id.fr_exclude_folder).findViewById(R.id.rvExInSongs);
        tap(row(list, 0).findViewById(R.id.cb_item_folder));
        // The tick takes effect only when it is saved.
        hidden.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        settle();
        hidden.pause().stop().destroy();
        settle();
        // After the hidden-folders screen closes, Rock is back in the tab in its old place.
        assertEquals(Arrays.asList("Jazz", "Rock"), column(folders, R.id.tv_item_folder_title));
    }

    @Test
    public void foldersFollowChangesAfterTheirViewsAreMadeAgain() throws Exception {
        song("Rock", "Alpha", "A1", "Ann");
        Song bravo = song("Rock", "Bravo", "A1", "Ann");
        song("Jazz", "Charlie", "J1", "Joe");
        MainActivity activity = Library.start();
        FolderFragment tab = Library.tab(activity, FolderFragment.class);
        // Opens Rock (row 1) before the views are rebuilt, so the details must survive the
        // rebuild.
        tap(row((RecyclerView) tab.getView().findViewById(R.id.rv_folders), 1));
        // The tab's view (and the open folder's) is made again, as a change of the tab order does.
        tab.getParentFragmentManager().beginTransaction().detach(tab).commitNow();
        // Detaching and then attaching with commitNow destroys and recreates the tab's view at
        // once.
        tab.getParentFragmentManager().beginTransaction().attach(tab).commitNow();
        settle();
        // The details fragment is found again by its tag, and its new list is read.
        RecyclerView songs = tab.getChildFragmentManager().findFragmentByTag("FOLDER_DETAILS").getView()
                .findViewById(R.id.rv_folder_detail);
        assertTrue(texts(songs).contains("Bravo"));
        AppComponent.getInstance().getDaoHelper().deleteSong(bravo);
        settle();
        assertFalse("the open folder follows a song leaving the library", texts(songs).contains("Bravo"));
        RecyclerView folders = tab.getView().findViewById(R.id.rv_folders);
        RecyclerView strip = tab.getView().findViewById(R.id.rv_recent_list);
        // The list is fetched again from the rebuilt view; pinning from it must still update the
        // strip.
        tap(row(folders, 1).findViewById(R.id.ib_item_folder_pin));
        assertTrue("pinned folder in the strip", texts(strip).contains("Rock"));
    }
}
