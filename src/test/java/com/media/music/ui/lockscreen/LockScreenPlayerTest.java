/*
 * Starts two songs in MusicService, then sends screen-on broadcasts with the lock-screen setting
 * off and on. The test builds the LockScreenService that the second broadcast starts and finds its
 * window among the views added to the window manager. Through that window it checks the shown
 * song, play, pause and next, and the swipe that stops the service while the music keeps playing.
 */
package com.media.music.ui.lockscreen;

import static com.media.music.pservices.Songs.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.media.music.R;
import com.media.music.pservices.MusicService;
import com.media.music.pservices.Songs;

import app.player.MusicPlayer;
import app.settings.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

/** The lock-screen player: shown on screen-on while music is queued, it plays, pauses and unlocks by swipe. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenPlayerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns null when the window has no title view yet, so await keeps polling instead of
     * throwing.
     */
    private static String title(View screen) {
        TextView title = screen.findViewById(R.id.tv_song_title);
        return title == null ? null : title.getText().toString();
    }

    @Test
    public void screenOnShowsThePlayerThatControlsMusicAndUnlocksBySwipe() throws Exception {
        MusicService service = Songs.service();
        // Plays two songs starting at index 0.
        MusicPlayer.playSongs(app, new ArrayList<>(Songs.songs(2)), 0, true);
        await(() -> service.isPlaying() && "Song 1".equals(service.getCurrentSong().title));
        // Overlay drawing is granted, so at screen-on only the lock-screen setting decides.
        ShadowSettings.setCanDrawOverlays(true);
        SettingsPrefs.setLockScreenEnabled(app, false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // With the setting off, screen-on starts no service.
        assertNull(shadowOf(app).getNextStartedService());
        SettingsPrefs.setLockScreenEnabled(app, true);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LockScreenService.class.getName(), started.getComponent().getClassName());
        // The service is built from the started intent and receives one start command with flags 0
        // and start id 1.
        ServiceController<LockScreenService> lock = Robolectric.buildService(LockScreenService.class, started)
                .create().startCommand(0, 1);
        WindowManager windows = (WindowManager) lock.get().getSystemService(Context.WINDOW_SERVICE);
        List<View> shown = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews();
        // The last view added to the window manager is taken as the lock screen.
        View screen = shown.get(shown.size() - 1);
        await(() -> "Song 1".equals(title(screen)));
        assertEquals("Artist", ((TextView) screen.findViewById(R.id.tv_song_artist)).getText().toString());

        // The play button toggles: the first tap pauses and the second resumes.
        screen.findViewById(R.id.iv_play).performClick();
        await(() -> !service.isPlaying());
        screen.findViewById(R.id.iv_play).performClick();
        await(service::isPlaying);
        screen.findViewById(R.id.iv_next).performClick();
        await(() -> "Song 2".equals(title(screen)));

        ((SwipeLayout) screen.findViewById(R.id.view_swipe_lock_screen)).open(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(lock.get()).isStoppedBySelf());
        assertTrue(service.isPlaying());
    }
}
