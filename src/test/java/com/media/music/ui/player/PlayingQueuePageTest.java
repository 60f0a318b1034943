/*
 * Drives the player's queue page under Robolectric: each test plays a real queue through
 * PlayingQueue.play, opens PlayerActivity with the queue-page extra and reads the
 * PlayingListFragment's view. The first test carries one queue through a tap, a drag, a save as
 * playlist, the add-songs button and a clear, so each step starts from the state the one before
 * left in MusicPlayer and the database. The second rebuilds the page's view and checks its list
 * and controls.
 */
package com.media.music.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.media.music.R;
import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.ui.player.fragments.playing.PlayingListFragment;
import com.media.music.ui.songs.ItemTouchCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.player.MusicPlayer;

/** The queue page of the player, opened as the mini player's queue button opens it. */
@RunWith(RobolectricTestRunner.class)
public class PlayingQueuePageTest {

    /**
     * Joins the live queue's titles with single spaces and trims the trailing one, so the queue
     * Lima, Kilo, Mike reads "Lima Kilo Mike" and an empty queue reads "".
     */
    private static String titles() {
        StringBuilder s = new StringBuilder();
        for (Song song : MusicPlayer.getPlayingQueue()) {
            s.append(song.getTitle()).append(' ');
        }
        return s.toString().trim();
    }

    /**
     * A RecyclerView only has view holders for children it has laid out, so this exact 1080 by
     * 1920 layout must run before findViewHolderForAdapterPosition can return the rows to tap or
     * drag.
     */
    private static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void queuePageTapDragTotalSaveAddAndClear() throws Exception {
        PlayingQueue.play("Kilo", "Lima", "Mike");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        intent.putExtra("EXTRA_QUEUE_PAGE_KEY", 0);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // setup() takes the activity through create, start and resume; idling the loopers
        // afterwards lets the page load the queue before its views are read.
        PlayingQueue.idle();
        View page = PlayerScreenTest.page(activity, PlayingListFragment.class);
        RecyclerView list = layout(page.findViewById(R.id.rv_playing_songs));

        assertEquals(3, list.getAdapter().getItemCount());
        // The total is three songs of PlayingQueue.DURATION each: 3 × 180,000 ms = 540,000 ms,
        // shown as 09:00.
        assertEquals("3 " + activity.getString(R.string.tab_song_title) + " [09:00]",
                PlayerScreenTest.text(page, R.id.tv_queue_size));

        // Tap the third song.
        assertTrue(list.findViewHolderForAdapterPosition(2).itemView.performClick());
        // waitFor gives up silently after about five seconds, so the assertion after it is what
        // fails the test if playback never reaches Mike.
        PlayingQueue.waitFor(() -> "Mike".equals(MusicPlayer.getCurrentSong().getTitle()));
        assertEquals("Mike", MusicPlayer.getCurrentSong().getTitle());

        // Drag the first song below the second.
        layout(list);
        // Calls onMove directly with the holders at positions 0 and 1 instead of a touch gesture;
        // the cast requires the adapter to be the ItemTouchListener. The drag must reorder the
        // queue but leave Mike playing.
        ItemTouchCallback drag = new ItemTouchCallback((ItemTouchCallback.ItemTouchListener) list.getAdapter());
        drag.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        PlayingQueue.idle();
        assertEquals("Lima Kilo Mike", titles());
        assertEquals("Mike", MusicPlayer.getCurrentSong().getTitle());

        // Save the queue as a playlist.
        PlayerScreenTest.clickIn(page, R.id.iv_play_queue_more);
        assertTrue(PlayerScreenTest.popup().findViewById(R.id.ll_save_play_queue_as).performClick());
        // The newest shown dialog is taken to be the save prompt; the cast fails if it is not a
        // MaterialDialog.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Evening");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Lets the save started by the positive button reach the database before it is queried.
        PlayingQueue.idle();
        GreenDAOHelper db = AppComponent.getInstance().getDaoHelper();
        Playlist saved = db.getPlaylistByName("Evening");
        assertNotNull(saved);
        assertEquals(3, db.getSongListOfPlaylist(saved.getId(), com.media.music.data.models.sorts.SongSort.MANUAL, true).size());

        // Add songs opens the song picker for the queue.
        PlayerScreenTest.clickIn(page, R.id.iv_add_songs);
        Intent add = shadowOf(activity).getNextStartedActivity();
        // getIntExtra returns the default 0 when the extra is absent, so reading 1 proves the
        // picker was started for the queue.
        assertEquals(1, add.getIntExtra("PLAYING_QUEUE", 0));

        // Clear empties the queue and the page.
        PlayerScreenTest.clickIn(page, R.id.iv_play_queue_more);
        assertTrue(PlayerScreenTest.popup().findViewById(R.id.ll_clear_queue).performClick());
        PlayingQueue.waitFor(() -> MusicPlayer.getPlayingQueue().isEmpty());
        assertTrue(MusicPlayer.getPlayingQueue().isEmpty());
        PlayingQueue.waitFor(() -> page.findViewById(R.id.ll_no_song).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_no_song).getVisibility());
    }

    @Test
    public void queuePageComesBackWhenItsViewIsMadeAgain() throws Exception {
        PlayingQueue.play("Kilo", "Lima", "Mike");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        intent.putExtra("EXTRA_QUEUE_PAGE_KEY", 0);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        PlayingQueue.idle();
        PlayingListFragment queue = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlayingListFragment) {
                queue = (PlayingListFragment) f;
            }
        }
        // The page's view is made again, as the pager does when it drops and restores a page.
        queue.getParentFragmentManager().beginTransaction().detach(queue).commitNow();
        queue.getParentFragmentManager().beginTransaction().attach(queue).commitNow();
        PlayingQueue.idle();
        View page = queue.getView();
        assertEquals(3, layout(page.findViewById(R.id.rv_playing_songs)).getAdapter().getItemCount());
        // One child in the controls container shows the recreated view got its player controls
        // exactly once, neither missing nor doubled.
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.fr_player_controls)).getChildCount());
    }
}
