/*
 * Reads the notification posted under id 1 through the shadow NotificationManager, checks its
 * texts and actions, and fires its PendingIntents; each start command they produce reaches the
 * service only after Host.deliverStartedServices. Closing or swiping away ends with the service
 * stopping itself only when it is paused and, for close, once MainActivity is gone. With the
 * classic_notification preference on, the RemoteViews layouts are inflated to read their texts.
 */
package com.media.music.pservices;

import static com.media.music.pservices.Library.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.media.music.Host;
import com.media.music.R;
import com.media.music.core.AppComponent;
import com.media.music.data.models.Song;
import com.media.music.ui.main.MainActivity;

import app.player.MusicPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The playing notification, its buttons and its swipe-away. */
@RunWith(RobolectricTestRunner.class)
public class PlayingNotificationTest {

    private static Notification shown() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Returns null until a notification with id 1 has been posted.
        return shadowOf(manager).getNotification(1);
    }

    private static CharSequence title(Notification notification) {
        // Null-safe, so await conditions can call it before the first notification exists.
        return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TITLE);
    }

    @Test
    public void mediaNotificationShowsTheSongAndItsButtonsWork() throws Exception {
        MusicService service = Library.service();
        List<Song> songs = Library.songs(3);
        MusicPlayer.playSongs(RuntimeEnvironment.getApplication(), songs, 0, true);
        // String.valueOf turns a missing title into "null", so the comparison fails and the wait
        // goes on rather than throwing.
        await(() -> service.isPlaying() && "Song 1".equals(String.valueOf(title(shown()))));
        Notification notification = shown();
        assertEquals("Artist - Album", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // "#1/3" reads as the first song of a queue of three.
        assertEquals("#1/3", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT)));
        assertEquals(5, notification.actions.length);

        // Action 3 is next, 2 is pause and 4 is close; firing one only queues a start command,
        // which deliverStartedServices then hands to the service.
        notification.actions[3].actionIntent.send(); // next
        Host.deliverStartedServices();
        await(() -> "Song 2".equals(String.valueOf(title(shown()))));
        shown().actions[2].actionIntent.send(); // pause
        Host.deliverStartedServices();
        await(() -> !service.isPlaying());

        // Favorite, the command the notification's heart sends.
        Library.command(".addremovefav");
        // After the skip Song 2 is playing, so the favorite must land on songs.get(1).
        await(() -> AppComponent.getInstance().getDaoHelper().isExistSongInFavorites(songs.get(1).getId()));

        // Swiped away while paused: the service quits.
        shown().deleteIntent.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Host.deliverStartedServices();
        await(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void closePausesWhileTheMainScreenIsOpenAndQuitsOnceItIsGone() throws Exception {
        MusicService service = Library.service();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MusicPlayer.playSongs(RuntimeEnvironment.getApplication(), Library.songs(2), 0, true);
        await(() -> service.isPlaying() && "Song 1".equals(String.valueOf(title(shown()))));

        shown().actions[4].actionIntent.send(); // close
        Host.deliverStartedServices();
        await(() -> !service.isPlaying());
        // While MainActivity is alive, close only pauses and the service keeps running.
        assertFalse(shadowOf(service).isStoppedBySelf());

        // Destroying the activity makes the second close quit the service.
        main.pause().stop().destroy();
        shown().actions[4].actionIntent.send();
        Host.deliverStartedServices();
        await(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void classicNotificationShowsTheExpandedLayout() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MusicService service = Library.service();
        // commit writes at once, so the preference is stored before playback builds the
        // notification.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("classic_notification", true).commit();
        List<Song> songs = new ArrayList<>(Arrays.asList(Library.song(501, "Intro", 60000),
                Library.song(502, "Middle", 60000), Library.song(503, "Outro", 60000)));
        // Start index 1 plays "Middle", shown as "#2/3" below.
        MusicPlayer.playSongs(app, songs, 1, true);
        // Waiting for bigContentView as well makes sure the classic notification has been posted.
        await(() -> service.isPlaying() && shown() != null && shown().bigContentView != null);

        // apply inflates the RemoteViews into real views, so their texts and click handlers can be
        // read.
        View expanded = shown().bigContentView.apply(app, new FrameLayout(app));
        assertEquals("Middle", ((TextView) expanded.findViewById(R.id.text_title)).getText().toString());
        assertEquals("#2/3", ((TextView) expanded.findViewById(R.id.text_position)).getText().toString());
        assertEquals("Artist", ((TextView) expanded.findViewById(R.id.text_artist)).getText().toString());
        // The 10 s back button must have a click handler attached.
        assertTrue(expanded.findViewById(R.id.btn_pre_10s).hasOnClickListeners());
        View collapsed = shown().contentView.apply(app, new FrameLayout(app));
        assertEquals("Artist", ((TextView) collapsed.findViewById(R.id.text_artist)).getText().toString());
    }
}
