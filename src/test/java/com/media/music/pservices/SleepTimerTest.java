/*
 * Checks that a 3 s sleep timer leaves the song playing at 1 s and pauses it once the deadline has
 * passed, and that the player then reports the timer as finished.
 */
package com.media.music.pservices;

import static com.media.music.pservices.Library.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.player.MusicPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The sleep timer the player screen sets. */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {

    @Test
    public void sleepTimerPausesAtItsDeadline() throws Exception {
        MusicService service = Library.service();
        MusicPlayer.playSongs(RuntimeEnvironment.getApplication(), Library.songs(2), 0, true);
        await(service::isPlaying);

        MusicPlayer.setSleepTimer(3000);
        assertTrue(MusicPlayer.getSleepTimeRemaining() > 1000);
        // Both real time and the main looper's clock move, so the test holds whichever clock the
        // timer reads.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue("still playing before the deadline", service.isPlaying());

        // Another 2.5 s makes 3.5 s in all, past the 3 s deadline.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        await(() -> !service.isPlaying());
        assertTrue(MusicPlayer.isSleepTimerFinished());
    }
}
