/*
 * Checks the home-screen widgets against a paused song. Each of the seven shows the title and
 * artist and, where its layout has them, the shuffle and repeat icons, times, progress and queue
 * position. Each also sends its five buttons to MusicService and opens MainActivity from its
 * image. The second test places a widget before the main screen plays, leaves the screen and
 * expects the widget to show the song, then presses the widget's next button and expects Song 2.
 * Widgets are placed through ShadowAppWidgetManager and read back from the views it holds.
 */
package com.media.music.pservices.appwidgets;

import static com.media.music.pservices.Songs.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.media.music.Host;
import com.media.music.R;
import com.media.music.pservices.MusicService;
import com.media.music.pservices.Songs;
import com.media.music.pservices.appwidgets.base.BaseAppWidget;
import com.media.music.ui.main.MainActivity;

import app.player.MusicPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The seven home-screen widgets placed on the launcher while a song plays. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsShowPlaybackTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns null both for a missing view and for one that is not visible, so a hidden field
     * never matches a text.
     */
    private static String text(View widget, int id) {
        TextView view = widget.findViewById(id);
        return view == null || view.getVisibility() != View.VISIBLE ? null : view.getText().toString();
    }

    /**
     * Names the drawable resource the image was made from, read through its shadow.
     */
    private String icon(View widget, int id) {
        return app.getResources().getResourceEntryName(
                shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void eachWidgetShowsTheSongAndSendsItsButtons() throws Exception {
        MusicService service = Songs.service();
        MusicPlayer.playSongs(app, new ArrayList<>(Songs.songs(2)), 0, true);
        await(() -> service.isPlaying() && "Song 1".equals(service.getCurrentSong().title));
        // Seeking to 15 s and then pausing gives every widget the same fixed time and progress to
        // show.
        MusicPlayer.seekTo(15000);
        await(() -> service.getSongProgressMillis() >= 15000);
        MusicPlayer.pausePlayer();
        await(() -> !service.isPlaying());

        ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(app));
        // Each widget and what it shows beside the song: shuffle/repeat, times and progress, queue position.
        Object[][] widgets = {{AppWidget_4x1_Card.class, ""}, {AppWidget_4x1_Classic.class, "modes"},
                {AppWidget_4x2.class, "modes times progress"}, {AppWidget_4x5.class, "modes times progress position"},
                {AppWidget_5x1.class, "modes"}, {AppWidget_5x2.class, "modes times progress"},
                {AppWidget_5x5.class, "modes progress position"}};
        for (Object[] row : widgets) {
            @SuppressWarnings("unchecked")
            Class<? extends AppWidgetProvider> provider = (Class<? extends AppWidgetProvider>) row[0];
            String name = provider.getSimpleName();
            String shows = (String) row[1];
            int id = launcher.createWidget(provider, ((BaseAppWidget) provider.newInstance()).getLayoutId(app));
            // Widgets are filled after placement, so the test waits until the album image is set.
            await(() -> ((ImageView) launcher.getViewFor(id).findViewById(R.id.image)).getDrawable() != null);
            View widget = launcher.getViewFor(id);

            assertEquals(name, "Song 1", text(widget, R.id.title));
            // Only the first six characters are compared, since the line may carry more after the
            // artist.
            assertEquals(name, "Artist", text(widget, R.id.text).substring(0, 6));
            if (shows.contains("times")) {
                // 15000 ms shows as 00:15, and the end time of 01:00 is that of a 60 s song.
                assertEquals(name, "00:15", text(widget, R.id.startTime));
                assertEquals(name, "01:00", text(widget, R.id.endTime));
            }
            if (shows.contains("progress")) {
                // 15 s of 60 s is 25 %, the bar's progress.
                assertEquals(name, 25, ((ProgressBar) widget.findViewById(R.id.pb_playing_song)).getProgress());
            }
            if (shows.contains("position")) {
                // The first of two songs in the queue.
                assertEquals(name, "#1/2", text(widget, R.id.position));
            }
            if (shows.contains("modes")) {
                assertEquals(name, "ic_play_pause_normal ic_repeat_all", icon(widget, R.id.ib_shuffle) + " " + icon(widget, R.id.ib_repeat));
            }

            int[] buttons = {R.id.button_prev, R.id.button_toggle_play_pause, R.id.button_next, R.id.ib_shuffle, R.id.ib_repeat};
            List<String> actions = new ArrayList<>();
            for (int button : buttons) {
                // A widget lacking one of these buttons would add no action, and the check below
                // would then fail, since it wants all five in this order.
                if (widget.findViewById(button) != null) {
                    widget.findViewById(button).performClick();
                    // Each tap starts the service with an intent, and taking the next one pairs it
                    // with the button just pressed.
                    Intent started = shadowOf(app).getNextStartedService();
                    assertEquals(name, MusicService.class.getName(), started.getComponent().getClassName());
                    actions.add(started.getAction());
                }
            }
            assertEquals(name, "[.rewind, .togglepause, .skip, .shuffle, .repeat]", actions.toString());
            widget.findViewById(R.id.image).performClick();
            // The image tap opens the main screen.
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertNotNull(name, opened);
            assertEquals(name, MainActivity.class.getName(), opened.getComponent().getClassName());
        }
    }

    @Test
    public void widgetShowsTheSongPlayedInTheAppOnceTheUserLeavesItAndFollowsItsOwnButtons() throws Exception {
        Songs.service();
        ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(app));
        int id = launcher.createWidget(AppWidget_4x1_Card.class, new AppWidget_4x1_Card().getLayoutId(app));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MusicPlayer.playSongs(app, new ArrayList<>(Songs.songs(2)), 0, true);
        View screen = main.get().findViewById(android.R.id.content);
        await(() -> "Song 1".equals(text(screen, R.id.tv_playing_song_title)));

        // The user goes to the home screen.
        main.pause().stop();
        // The widget is expected to show the song playing in the app only once the screen has
        // paused and stopped.
        await(() -> "Song 1".equals(text(launcher.getViewFor(id), R.id.title)));
        assertEquals("Song 1", text(launcher.getViewFor(id), R.id.title));

        // The user presses the widget's next button on the home screen.
        launcher.getViewFor(id).findViewById(R.id.button_next).performClick();
        // The tap only records a start of the service, so Host.deliverStartedServices is called
        // for the service to get the skip.
        Host.deliverStartedServices();
        await(() -> "Song 2".equals(text(launcher.getViewFor(id), R.id.title)));
        assertEquals("Song 2", text(launcher.getViewFor(id), R.id.title));
    }
}
