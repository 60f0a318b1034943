/*
 * Tests PlayerActivity and PlayerActivityNew, each opened after PlayingQueue.play sets up a
 * playing queue, and supplies helpers that LyricsPageTest also uses. open builds an activity from
 * an explicit intent for its class, and click and clickIn assert that a view exists and takes the
 * click; all three then call PlayingQueue.idle. popup, menuItems and page locate the showing
 * popup, its list, or a fragment's view. Where playback or the database changes asynchronously, a
 * test first waits for the condition with PlayingQueue.waitFor and then asserts it.
 */
package com.media.music.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.media.music.R;
import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.media.MusicActions;
import app.player.MusicPlayer;

/**
 * The players as the program opens them with a queue playing: the classic PlayerActivity (mini
 * player, lists) and PlayerActivityNew (MusicActions, playlists).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {

    static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
        PlayingQueue.idle();
        return activity;
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // The resource entry name is the failure message, so a missing view names itself.
        // performClick returns true only when a click listener handled the tap.
        assertNotNull(activity.getResources().getResourceEntryName(id), view);
        assertTrue(view.performClick());
        PlayingQueue.idle();
    }

    static void clickIn(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull(root.getResources().getResourceEntryName(id), view);
        assertTrue(view.performClick());
        PlayingQueue.idle();
    }

    static View popup() {
        // This is the latest popup the application shadow recorded, and it must still be showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("a popup opens", popup);
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** The items of the popup menu that is showing. */
    static ListView menuItems() {
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is either the ListView itself or a view that holds one under
        // android.R.id.list.
        return menu instanceof ListView ? (ListView) menu : menu.findViewById(android.R.id.list);
    }

    static String text(Activity activity, int id) {
        // The search starts at android.R.id.content, the activity's content view.
        return text(activity.findViewById(android.R.id.content), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view of the player's page of the given type. */
    static View page(androidx.fragment.app.FragmentActivity activity, Class<?> type) {
        // Returns the first fragment of the given type that has a view; fragments without a view
        // are skipped, and an AssertionError names the type if none qualifies.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    @Test
    public void playerShowsTheSongAndItsControlsWork() throws Exception {
        List<Song> songs = PlayingQueue.play("Alpha", "Bravo", "Charlie");
        PlayerActivity activity = open(PlayerActivity.class);

        View song = page(activity, com.media.music.ui.player.fragments.player.PlayingPlayerFragment.class);
        assertEquals("Alpha", text(song, R.id.tv_player_song_title));
        assertEquals("Artist Alpha", text(song, R.id.tv_item_song_artist));
        assertNotNull(((ImageView) song.findViewById(R.id.iv_player_avatar)).getDrawable());
        // The queued songs are three minutes long, shown as "03:00". The seek bar counts 0 to 100,
        // not milliseconds.
        assertEquals("03:00", text(activity, R.id.tv_duration));
        assertEquals(100, ((SeekBar) activity.findViewById(R.id.sb_progress)).getMax());

        click(activity, R.id.ib_next);
        PlayingQueue.waitFor(() -> "Bravo".equals(MusicPlayer.getCurrentSong().getTitle()));
        assertEquals("Bravo", text(song, R.id.tv_player_song_title));
        click(activity, R.id.ib_prev);
        PlayingQueue.waitFor(() -> "Alpha".equals(MusicPlayer.getCurrentSong().getTitle()));
        assertEquals("Alpha", MusicPlayer.getCurrentSong().getTitle());

        click(activity, R.id.ib_play);
        PlayingQueue.waitFor(() -> !MusicPlayer.isPlaying());
        assertFalse(MusicPlayer.isPlaying());
        // Playback is paused first so the position holds still. Plus 30 s and then minus 10 s must
        // leave it exactly 20000 ms past the start.
        int at = MusicPlayer.getSongProgressMillis();
        click(activity, R.id.bt_action_next_30);
        PlayingQueue.waitFor(() -> MusicPlayer.getSongProgressMillis() == at + 30000);
        assertEquals(at + 30000, MusicPlayer.getSongProgressMillis());
        click(activity, R.id.bt_action_prev_10);
        PlayingQueue.waitFor(() -> MusicPlayer.getSongProgressMillis() == at + 20000);
        assertEquals(at + 20000, MusicPlayer.getSongProgressMillis());
        // The position label must equal MusicActions.formatTime of the same millisecond value.
        assertEquals(MusicActions.formatTime(at + 20000), text(activity, R.id.tv_position));
        click(activity, R.id.ib_play);
        PlayingQueue.waitFor(MusicPlayer::isPlaying);
        assertTrue(MusicPlayer.isPlaying());

        click(activity, R.id.tv_change_speed);
        Dialog speeds = ShadowDialog.getLatestDialog();
        // The 1.5 choice in the speed dialog must set the player's speed and the label to "1.5".
        assertTrue(speeds.findViewById(R.id.rb_speed_15).performClick());
        PlayingQueue.idle();
        assertEquals(1.5f, MusicPlayer.getPlaybackSpeed(), 0.001f);
        assertEquals("1.5", text(activity, R.id.tv_change_speed));
    }

    @Test
    public void newPlayerShowsTheSongAndItsControlsWork() throws Exception {
        PlayingQueue.play("Juliett", "Kilo");
        PlayerActivityNew activity = open(PlayerActivityNew.class);
        View song = page(activity, com.media.music.ui.player.fragments.player.PlayingPlayerFragmentNew.class);
        assertEquals("Juliett", text(song, R.id.tv_song_title));
        assertEquals("Artist Juliett", text(song, R.id.tv_song_artist));
        assertEquals("03:00", text(song, R.id.tv_time_end));

        clickIn(song, R.id.ib_next);
        PlayingQueue.waitFor(() -> "Kilo".equals(text(song, R.id.tv_song_title)));
        assertEquals("Kilo", MusicPlayer.getCurrentSong().getTitle());
        assertEquals("Kilo", text(song, R.id.tv_song_title));
        clickIn(song, R.id.ib_prev);
        PlayingQueue.waitFor(() -> "Juliett".equals(MusicPlayer.getCurrentSong().getTitle()));
        assertEquals("Juliett", MusicPlayer.getCurrentSong().getTitle());
        clickIn(song, R.id.ib_play);
        PlayingQueue.waitFor(() -> !MusicPlayer.isPlaying());
        assertFalse(MusicPlayer.isPlaying());
        int at = MusicPlayer.getSongProgressMillis();
        clickIn(song, R.id.bt_action_next_10);
        PlayingQueue.waitFor(() -> MusicPlayer.getSongProgressMillis() == at + 10000);
        assertEquals(at + 10000, MusicPlayer.getSongProgressMillis());
    }

    @Test
    public void newPlayerQueueCountFollowsTheSongByNextAndByItsEnd() throws Exception {
        PlayingQueue.play("Amber", "Blue Road", "Cold Rain", "Dusk");
        PlayerActivityNew activity = open(PlayerActivityNew.class);
        clickIn(page(activity, com.media.music.ui.player.fragments.player.PlayingPlayerFragmentNew.class), R.id.ib_next);
        // The queue tab's label shows position over count, so one Next in four songs gives "#2/4".
        PlayingQueue.waitFor(() -> "#2/4".equals(text(activity, R.id.tab_queue)));
        assertEquals("#2/4", text(activity, R.id.tab_queue));

        // Blue Road plays to its end and Cold Rain follows.
        MusicPlayer.seekTo((int) PlayingQueue.DURATION - 300);
        // After the seek to 300 ms before DURATION, the song ends by itself, the next one starts
        // and the label moves to "#3/4".
        PlayingQueue.waitFor(() -> "#3/4".equals(text(activity, R.id.tab_queue)));
        assertEquals("Cold Rain", MusicPlayer.getCurrentSong().getTitle());
        assertEquals("#3/4", text(activity, R.id.tab_queue));
    }

    @Test
    public void newPlayerRepeatPopupSetsEachRepeatMode() throws Exception {
        PlayingQueue.play("Papa", "Quebec");
        PlayerActivityNew activity = open(PlayerActivityNew.class);
        View song = page(activity, com.media.music.ui.player.fragments.player.PlayingPlayerFragmentNew.class);
        // The new player hides the radio button of "stop after this song"; its row is tapped.
        int[][] choices = {{R.id.repeat_one, 2}, {R.id.radio_shuffle, 1}, {R.id.textView_repeat_all, 3},
                {R.id.repeat_none, 0}};
        // Each pair holds the popup view to tap and the repeat mode number the service must report
        // afterwards. The popup is reopened for every pair and must be closed after each pick.
        for (int[] choice : choices) {
            clickIn(song, R.id.bt_change_repeat_mode);
            View popup = popup();
            assertTrue(popup.findViewById(choice[0]).performClick());
            PlayingQueue.idle();
            assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
            assertEquals(choice[1], com.media.music.Host.musicService().getRepeatMode());
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "land")
    public void newPlayerInLandscapeShowsTheSongBesideThePages() throws Exception {
        // With the land qualifier, the layout has container_land and a PlayingPlayerFragmentNew in
        // container_land_control. The portrait test below expects neither.
        PlayingQueue.play("Mike");
        PlayerActivityNew activity = open(PlayerActivityNew.class);
        assertNotNull(activity.findViewById(R.id.container_land));
        androidx.fragment.app.Fragment side = activity.getSupportFragmentManager().findFragmentById(R.id.container_land_control);
        assertTrue(side instanceof com.media.music.ui.player.fragments.player.PlayingPlayerFragmentNew);
        assertEquals("Mike", text(side.getView(), R.id.tv_song_title));
    }

    @Test
    public void newPlayerInPortraitHasNoSidePanel() throws Exception {
        PlayingQueue.play("November");
        PlayerActivityNew activity = open(PlayerActivityNew.class);
        assertEquals(null, activity.findViewById(R.id.container_land));
        assertEquals(null, activity.getSupportFragmentManager().findFragmentById(R.id.container_land_control));
    }

    @Test
    public void shuffleRepeatFavouriteAndGoToAlbum() throws Exception {
        List<Song> songs = PlayingQueue.play("Delta", "Echo");
        PlayerActivity activity = open(PlayerActivity.class);

        // After the shuffle and repeat popup choices, shuffle must be on and the repeat mode 2.
        click(activity, R.id.ib_shuffle);
        assertTrue(popup().findViewById(R.id.radioOff).performClick());
        PlayingQueue.idle();
        assertTrue(MusicPlayer.isShuffleOn());
        click(activity, R.id.ib_repeat);
        assertTrue(popup().findViewById(R.id.repeat_one).performClick());
        PlayingQueue.idle();
        assertEquals(2, MusicPlayer.getRepeatMode());

        click(activity, R.id.iv_fav);
        GreenDAOHelper db = AppComponent.getInstance().getDaoHelper();
        // The favourite is written asynchronously, so the test waits for it before asserting.
        PlayingQueue.waitFor(() -> db.isExistSongInFavorites(MusicPlayer.getCurrentSong().getId()));
        assertTrue(db.isExistSongInFavorites(MusicPlayer.getCurrentSong().getId()));

        click(activity, R.id.ib_goto);
        Dialog routes = ShadowDialog.getLatestDialog();
        assertTrue(routes.findViewById(R.id.tv_option_1).performClick());
        // The player closes with result 121, on which MainActivity opens the song's album.
        assertTrue(activity.isFinishing());
        assertEquals(121, shadowOf(activity).getResultCode());
    }

    @Test
    public void heartMarksThePlayingSongAfterNext() throws Exception {
        List<Song> songs = PlayingQueue.play("Papa", "Quebec");
        PlayerActivity activity = open(PlayerActivity.class);
        // The counter starts at "#1/2". After Next, the heart must mark only the second song.
        assertEquals("#1/2", text(activity, R.id.tv_current_per_total));

        click(activity, R.id.ib_next);
        PlayingQueue.waitFor(() -> "#2/2".equals(text(activity, R.id.tv_current_per_total)));
        assertEquals("#2/2", text(activity, R.id.tv_current_per_total));
        click(activity, R.id.iv_fav);
        GreenDAOHelper db = AppComponent.getInstance().getDaoHelper();
        PlayingQueue.waitFor(() -> db.isExistSongInFavorites(songs.get(1).getId()));
        assertTrue(db.isExistSongInFavorites(songs.get(1).getId()));
        assertFalse(db.isExistSongInFavorites(songs.get(0).getId()));
    }

    @Test
    public void currentSongGoesToANewPlaylist() throws Exception {
        PlayingQueue.play("Foxtrot", "Golf");
        PlayerActivity activity = open(PlayerActivity.class);

        // The last item of the add-to-playlist menu opens the new-playlist dialog.
        // performItemClick takes a null view with the position reused as the id.
        click(activity, R.id.iv_fav_add);
        ListView items = menuItems();
        int last = items.getAdapter().getCount() - 1;
        items.performItemClick(null, last, last);
        PlayingQueue.idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Road trip");
        dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        PlayingQueue.idle();

        GreenDAOHelper db = AppComponent.getInstance().getDaoHelper();
        // The playlist is found by the typed name, and then the current song's membership is
        // awaited.
        Playlist playlist = db.getPlaylistByName("Road trip");
        assertNotNull(playlist);
        PlayingQueue.waitFor(() -> db.isExistSongInPlayList(MusicPlayer.getCurrentSong().getId(), playlist.getId()));
        assertTrue(db.isExistSongInPlayList(MusicPlayer.getCurrentSong().getId(), playlist.getId()));
    }

    @Test
    public void newPlayerOffersFavouritesAndANewPlaylist() throws Exception {
        PlayingQueue.play("Oscar");
        PlayerActivityNew activity = open(PlayerActivityNew.class);
        clickIn(page(activity, com.media.music.ui.player.fragments.player.PlayingPlayerFragmentNew.class),
                R.id.bt_add_playlist);
        ListView items = menuItems();
        // The first menu item must be add-to-favourites, and the last opens the new-playlist
        // dialog with its title.
        assertEquals(activity.getString(R.string.add_to_favorite), items.getAdapter().getItem(0).toString());
        int last = items.getAdapter().getCount() - 1;
        items.performItemClick(null, last, last);
        PlayingQueue.idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.add_new_playlist_title), dialog.getTitleView().getText().toString());
        dialog.getInputEditText().setText("Drive");
        dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        PlayingQueue.idle();
        GreenDAOHelper db = AppComponent.getInstance().getDaoHelper();
        assertTrue(db.isExistSongInPlayList(MusicPlayer.getCurrentSong().getId(), db.getPlaylistByName("Drive").getId()));
    }

    @Test
    public void newPlaylistNameMustBeFreshAndNotEmpty() throws Exception {
        PlayingQueue.play("Lima");
        GreenDAOHelper db = AppComponent.getInstance().getDaoHelper();
        // A playlist named "Taken" is saved before the player opens. Both a blank name and that
        // name must keep the dialog open.
        Playlist taken = new Playlist();
        taken.setPlaylistName("Taken");
        db.savePlayList(taken);
        PlayerActivity activity = open(PlayerActivity.class);

        activity.showAddPlaylistDialog();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        for (String name : new String[]{"   ", "Taken"}) {
            dialog.getInputEditText().setText(name);
            dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
            PlayingQueue.idle();
            assertTrue("the dialog stays open for '" + name + "'", dialog.isShowing());
        }
        Playlist stored = db.getPlaylistByName("Taken");
        // After both names are refused, the saved playlist must not contain the current song.
        assertFalse(db.isExistSongInPlayList(MusicPlayer.getCurrentSong().getId(), stored.getId()));
    }

    @Test
    public void newPlayerSongMenu() throws Exception {
        PlayingQueue.play("Hotel", "India");
        PlayerActivityNew activity = open(PlayerActivityNew.class);
        assertEquals("Hotel", text(page(activity,
                com.media.music.ui.player.fragments.player.PlayingPlayerFragmentNew.class), R.id.tv_song_title));

        // The menu is opened afresh with btn_more before each choice. Its header shows the current
        // song's title.
        click(activity, R.id.btn_more);
        View menu = popup();
        assertEquals("Hotel", ((TextView) menu.findViewById(R.id.txt_name_playlist)).getText().toString());
        assertTrue(menu.findViewById(R.id.share).performClick());
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertNotNull("share opens a chooser", share);

        click(activity, R.id.btn_more);
        // Choosing the circle shape must be saved in SettingsPrefs at once.
        assertTrue(popup().findViewById(R.id.rb_shape_circle).performClick());
        assertTrue(app.settings.SettingsPrefs.isShapeCircle(activity));

        click(activity, R.id.btn_more);
        assertTrue(popup().findViewById(R.id.song_info).performClick());
        PlayingQueue.idle();
        assertNotNull("song info", ShadowDialog.getLatestDialog());

        click(activity, R.id.btn_more);
        assertTrue(popup().findViewById(R.id.sound_equalizer).performClick());
        PlayingQueue.idle();
        Intent equalizer = shadowOf(activity).getNextStartedActivity();
        assertTrue("the equalizer opens, or the choice of equalizers",
                equalizer != null ? equalizer.getComponent().getClassName().endsWith("EqualizerActivity")
                        : ShadowDialog.getLatestDialog().isShowing());

        click(activity, R.id.btn_more);
        assertTrue(popup().findViewById(R.id.edit_cover).performClick());
        // Edit cover must start EditCoverActivity.
        Intent cover = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.media.music.ui.tageditor.EditCoverActivity", cover.getComponent().getClassName());

        click(activity, R.id.btn_more);
        assertTrue(popup().findViewById(R.id.set_ringtone).performClick());
        PlayingQueue.idle();
        // The song's MediaStore row becomes the ringtone; Robolectric has no MediaStore rows, so
        // here the user is told that it could not be set.
        assertEquals(activity.getString(R.string.ringtone_failed),
                String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }
}
