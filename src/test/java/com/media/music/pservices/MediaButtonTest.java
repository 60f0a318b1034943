/*
 * Drives MediaButtonIntentReceiver by broadcasting ACTION_MEDIA_BUTTON key-down events addressed
 * to it, then hands the start commands it issues to the service with Host.deliverStartedServices.
 * Dedicated media keys map one to one to pause, play, next and previous, while the single headset
 * hook counts clicks: one toggles play and pause, two skip forward, three go back. Every step
 * idles the main looper first, because the receiver only runs there.
 */
package com.media.music.pservices;

import static com.media.music.pservices.Library.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.media.music.Host;

import app.player.MusicPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Keys of headsets and Bluetooth devices, as the system hands them to MediaButtonIntentReceiver. */
@RunWith(RobolectricTestRunner.class)
public class MediaButtonTest {

    /**
     * Builds a key-down event with both down time and event time set to the current uptime and a
     * repeat count of 0; the explicit component means only MediaButtonIntentReceiver gets it.
     */
    private static void press(int keyCode) {
        Context app = RuntimeEnvironment.getApplication();
        long now = SystemClock.uptimeMillis();
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .setComponent(new ComponentName(app, MediaButtonIntentReceiver.class))
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0)));
        // Running the looper delivers the broadcast now, so the receiver has already acted when
        // the caller delivers started services.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks of the headset's one button, 100 ms apart, then the receiver's 400 ms wait. */
    private static void hook(int clicks) {
        // Each click is followed by 100 ms of looper time, so for two clicks the receiver sees
        // presses at 0 and 100 ms, close enough to count as one gesture.
        for (int i = 0; i < clicks; i++) {
            press(KeyEvent.KEYCODE_HEADSETHOOK);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Idling past the receiver's wait lets its delayed handling fire and issue the command,
        // which is then delivered right after.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Host.deliverStartedServices();
    }

    @Test
    public void mediaKeysAndHeadsetClicksControlPlayback() throws Exception {
        MusicService service = Library.service();
        MusicPlayer.playSongs(RuntimeEnvironment.getApplication(), Library.songs(3), 0, true);
        await(() -> service.isPlaying() && "Song 1".equals(service.getCurrentSong().title));

        press(KeyEvent.KEYCODE_MEDIA_PAUSE);
        Host.deliverStartedServices();
        await(() -> !service.isPlaying());
        press(KeyEvent.KEYCODE_MEDIA_PAUSE); // a second pause keeps it paused
        Host.deliverStartedServices();
        // The sleep gives the service threads time to act on the second pause; the await then
        // checks that playback is still stopped.
        Thread.sleep(300);
        await(() -> !service.isPlaying());
        press(KeyEvent.KEYCODE_MEDIA_PLAY);
        Host.deliverStartedServices();
        await(service::isPlaying);
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        Host.deliverStartedServices();
        await(() -> "Song 2".equals(service.getCurrentSong().title));
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        Host.deliverStartedServices();
        await(() -> "Song 1".equals(service.getCurrentSong().title));

        hook(1); // play/pause
        await(() -> !service.isPlaying());
        hook(2); // next
        await(() -> "Song 2".equals(service.getCurrentSong().title));
        hook(3); // previous
        await(() -> "Song 1".equals(service.getCurrentSong().title));
    }
}
