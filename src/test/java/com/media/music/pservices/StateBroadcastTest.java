/*
 * Checks that playing, skipping, pausing and changing shuffle and repeat make the service send
 * each of six state broadcasts, each addressed to the app's own package. It also checks that a
 * lock screen attached to the window manager follows the playing title. Each command is sent and
 * its effect awaited before the next one, and the final check reads every broadcast the
 * application has sent.
 */
package com.media.music.pservices;

import static com.media.music.pservices.Library.await;
import static com.media.music.pservices.Library.command;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.TextView;

import com.media.music.R;
import com.media.music.ui.lockscreen.LockScreenView;

import app.player.MusicPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/** The state broadcasts that the screens and the lock screen listen to. */
@RunWith(RobolectricTestRunner.class)
public class StateBroadcastTest {

    /**
     * Returns null when the title view is missing, so an await keeps polling instead of failing.
     */
    private static String title(LockScreenView lockScreen) {
        TextView title = lockScreen.findViewById(R.id.tv_song_title);
        return title == null ? null : title.getText().toString();
    }

    @Test
    public void listenersHearWhatTheServiceSends() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MusicService service = Library.service();
        // The lock screen gets an empty callback, and adding it to the window manager attaches it
        // as a shown view.
        LockScreenView lockScreen = new LockScreenView(app, () -> { });
        app.getSystemService(WindowManager.class).addView(lockScreen, new WindowManager.LayoutParams());

        MusicPlayer.playSongs(app, Library.songs(2), 0, true);
        await(() -> service.isPlaying() && "Song 1".equals(title(lockScreen)));
        command(".skip");
        await(() -> "Song 2".equals(title(lockScreen)));
        command(".pause");
        await(() -> !service.isPlaying());
        command(".shuffle");
        command(".repeat");
        // The service thread sets the mode before it broadcasts the change.
        await(() -> service.getRepeatMode() == 3 && sent().contains(".repeatmodechanged"));

        Set<String> sent = sent();
        for (String action : new String[] {".metaplstqueuechged", ".metanplaystatechanged", ".playstatechanged",
                ".queuechanged", ".shufflemodechanged", ".repeatmodechanged"}) {
            assertTrue(action, sent.contains(action));
        }
    }

    /**
     * Collects the actions of all broadcasts so far whose action starts with a dot, and checks
     * that each goes to the app's package. It is a set, so repeats of one action count once.
     */
    private static Set<String> sent() {
        Set<String> sent = new HashSet<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (intent.getAction() != null && intent.getAction().startsWith(".")) {
                assertEquals("com.media.music.mp3.musicplayer", intent.getPackage());
                sent.add(intent.getAction());
            }
        }
        return sent;
    }
}
