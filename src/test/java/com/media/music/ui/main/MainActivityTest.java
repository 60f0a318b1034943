/*
 * Tests MainActivity after a start with access granted; each test builds it through
 * MainScreenMedia.startWithSongs, which adds the named songs under the app's Music folder and lets
 * the start settle. The tests cover a media store change that is picked up only once the activity
 * returns to the foreground, and back presses that show the rating dialog or the exit dialog. They
 * also cover a song id passed in the launch intent, and the player's result codes 121, 122 and
 * 123, which switch the pager to the song's album, artist or folder. screen() gathers the visible
 * texts of the whole window.
 */
package com.media.music.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.media.lib.RateDialogActivity;
import com.media.music.R;
import com.media.music.core.AppComponent;
import com.media.music.data.models.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import app.player.MusicPlayer;

/** The main screen's jobs after the start: rescans, back, songs from intents, going to a song's album. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns the visible, non-empty TextView texts of the whole window in view order.
     */
    private static List<String> screen(MainActivity activity) {
        return MainScreenMedia.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void mediaStoreChangeRescansWhenTheAppComesBack() throws Exception {
        ActivityController<MainActivity> controller = MainScreenMedia.startWithSongs(null, "Morning Tune");
        Application app = RuntimeEnvironment.getApplication();
        // The activity is paused and stopped first, so the change notification arrives while it is
        // in the background.
        controller.pause().stop();
        // The new song goes into the same Music folder that startWithSongs uses. Its id, 2,
        // follows the one song added at the start.
        MainScreenMedia.addSong(new File(app.getFilesDir(), "Music"), 2, "Night Tune", "Dusk", "Ben");
        // After the change notification and 500 ms, the list must still lack the song, which shows
        // no rescan runs while the activity is stopped.
        app.getContentResolver().notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
        MainScreenMedia.run(500);
        assertFalse(screen(controller.get()).contains("Night Tune"));

        // restart and resume bring the activity back, and 2000 ms give the rescan time to fill the
        // list.
        controller.restart().resume();
        MainScreenMedia.run(2000);
        assertTrue(screen(controller.get()).contains("Night Tune"));
    }

    @Test
    public void backAsksForARatingOnTheThirdUseThenLeaves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With a stored launch count of 2, this test expects the first back press to show the
        // rating dialog rather than finish.
        app.getSharedPreferences(RateDialogActivity.PREFS_NAME, 0).edit()
                .putInt(RateDialogActivity.KEY_LAUNCH_COUNT, 2).commit();
        MainActivity activity = MainScreenMedia.startWithSongs(null, "Morning Tune").get();

        activity.getOnBackPressedDispatcher().onBackPressed();
        MainScreenMedia.run(500);
        // The rating dialog's text is looked up by the numeric resource id as written.
        assertTrue(MainScreenMedia.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(app.getString(2131821483)));
        // The rating dialog keeps the activity open. Only the second back press, after the dialog
        // is dismissed, finishes it.
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();

        // No banner was loaded (the stand-in ads never fill one): back leaves without the exit dialog.
        activity.getOnBackPressedDispatcher().onBackPressed();
        MainScreenMedia.run(500);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitDialogCancelsOrQuitsAndRemovesTheNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With a launch count of 6, back skips the rating dialog and takes the exit-dialog path.
        app.getSharedPreferences(RateDialogActivity.PREFS_NAME, 0).edit()
                .putInt(RateDialogActivity.KEY_LAUNCH_COUNT, 6).commit();
        ActivityController<MainActivity> controller = MainScreenMedia.startWithSongs(null, "Morning Tune");
        MainActivity activity = controller.get();
        // Tapping the first row starts a song so the music service is running, and then the mini
        // player's play button is tapped.
        MainScreenMedia.click(((RecyclerView) activity.findViewById(R.id.rvSongs)).getChildAt(0));
        MainScreenMedia.run(1000);
        MainScreenMedia.click(activity.findViewById(R.id.iv_playing_play));
        MainScreenMedia.run(500);
        // The banner the exit dialog shows; the stand-in ad SDK never loads one, so it is put in place.
        activity.bannerAd = new AdView(activity);

        activity.getOnBackPressedDispatcher().onBackPressed();
        MainScreenMedia.run(500);
        // The exit dialog is found by its fragment tag. Its texts must be, in order: the question,
        // the remove-notification label, Cancel and Quit.
        DialogFragment exit = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialogExitApp");
        View dialog = exit.getDialog().getWindow().getDecorView();
        assertEquals(List.of(app.getString(R.string.exit_app_question), app.getString(R.string.exit_remove_notification),
                "Cancel", "Quit"), MainScreenMedia.texts(dialog));
        // Cancel must remove the dialog fragment and leave the activity open.
        MainScreenMedia.click(dialog.findViewById(R.id.tv_cancel));
        MainScreenMedia.run(500);
        assertFalse(exit.isAdded());
        assertFalse(activity.isFinishing());

        activity.getOnBackPressedDispatcher().onBackPressed();
        MainScreenMedia.run(500);
        // The fragment is looked up again because the cancelled one was removed and the second
        // back press shows a new one.
        exit = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialogExitApp");
        dialog = exit.getDialog().getWindow().getDecorView();
        // The remove-notification box is checked before Quit. After the activity is destroyed,
        // MusicPlayer.service must be null.
        MainScreenMedia.click(dialog.findViewById(R.id.cb_removeNotify));
        MainScreenMedia.click(dialog.findViewById(R.id.tv_quit));
        MainScreenMedia.run(500);
        assertTrue(activity.isFinishing());
        // The lifecycle is driven all the way to destroy so the null check runs after the
        // activity's teardown.
        controller.pause().stop().destroy();
        assertNull("the service stopped with its notification", MusicPlayer.service);
    }

    @Test
    public void songNamedByTheIntentPlays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainScreenMedia.installMediaStore();
        // The id 57 appears in the media store row, the Song saved to the database and the intent
        // extra, and all three must agree for the extra to name this song.
        String path = MainScreenMedia.addSong(new File(app.getFilesDir(), "Music"), 57, "Evening Tune", "Dusk", "Ben");
        AppComponent.getInstance().getDaoHelper().saveSongs(List.of(
                new Song(57, "Evening Tune", 1, 2020, 200000L, path, 1000L, 7L, "Dusk", 3, "Ben")));
        // The extra "CURCOR_SONG_KEY" carries the song id that the start must play.
        Intent intent = new Intent(app, MainActivity.class).putExtra("CURCOR_SONG_KEY", 57);

        ActivityController<MainActivity> controller = MainScreenMedia.startWithSongs(intent, "Morning Tune");
        MainActivity activity = controller.get();
        MainScreenMedia.run(1000);
        assertEquals("Evening Tune", MusicPlayer.getCurrentSong().title);
        assertTrue(MusicPlayer.isPlaying());
        assertTrue(MainScreenMedia.texts(activity.findViewById(R.id.fr_player_controls)).contains("Evening Tune"));
        // The extra must be gone from the activity's intent after use. This is what the reconnect
        // check below relies on.
        assertFalse(activity.getIntent().hasExtra("CURCOR_SONG_KEY"));

        // Another song is picked; when the service connects again (as when the app comes back
        // after the service was stopped), the intent's song is not played again.
        RecyclerView rows = activity.findViewById(R.id.rvSongs);
        // The row is found by its texts rather than by index, so the test does not depend on list
        // order.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (MainScreenMedia.texts(rows.getChildAt(i)).contains("Morning Tune")) {
                MainScreenMedia.click(rows.getChildAt(i));
            }
        }
        MainScreenMedia.run(1000);
        assertEquals("Morning Tune", MusicPlayer.getCurrentSong().title);
        // onPlaybackServiceConnected is called directly, as a reconnect would call it. The current
        // song must stay "Morning Tune" because the intent no longer names the other song.
        activity.onPlaybackServiceConnected();
        MainScreenMedia.run(1000);
        assertEquals("Morning Tune", MusicPlayer.getCurrentSong().title);
    }

    @Test
    public void playerResultGoesToTheSongsAlbumArtistOrFolder() throws Exception {
        // startWithSongs gives the two songs "Album 1"/"Artist 1" and "Album 2"/"Artist 2". The
        // second row is tapped, and the assertions expect its song to belong to Album 2 and Artist
        // 2.
        MainActivity activity = MainScreenMedia.startWithSongs(null, "Morning Tune", "Night Tune").get();
        MainScreenMedia.click(((RecyclerView) activity.findViewById(R.id.rvSongs)).getChildAt(1));
        MainScreenMedia.run(1000);
        MainScreenMedia.click(activity.findViewById(R.id.iv_cover_playing_song));
        // Tapping the cover starts the player for a result. Its intent is kept so each
        // receiveResult below answers that same request.
        Intent player = shadowOf(activity).getNextStartedActivityForResult().intent;
        ViewPager pager = activity.findViewById(R.id.pager_main);

        // Result 121 with no data must switch the pager to the Albums tab and show the song's
        // album.
        shadowOf(activity).receiveResult(player, 121, null);
        MainScreenMedia.run(1500);
        assertEquals("Albums", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        assertTrue(screen(activity).contains("Album 2"));

        // Result 122 must switch the pager to the Artists tab and show the song's artist.
        shadowOf(activity).receiveResult(player, 122, null);
        MainScreenMedia.run(1500);
        assertEquals("Artists", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        assertTrue(screen(activity).contains("Artist 2"));

        // Result 123 must switch the pager to the Folders tab.
        shadowOf(activity).receiveResult(player, 123, null);
        MainScreenMedia.run(1500);
        assertEquals("Folders", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        // the song's folder opens in the Folders tab's details pane, titled with its path
        assertTrue(screen(activity).contains(
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "Music").getPath()));
    }
}
