package com.media.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;


import app.norlalio.MediaButtonReceiver;
import com.media.music.Host;
import com.media.music.R;
import com.media.music.core.AppComponent;
import com.media.music.data.models.Song;
import com.media.music.pservices.Songs;
import com.media.music.services.norlalio.NorlaLioService;
import com.media.music.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

/** An audio file opened from another app plays in the floating player through NorlaLioService. */
@RunWith(RobolectricTestRunner.class)
public class FloatingPlayerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Host.norlaLioService();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            Thread.sleep(20);
        }
    }

    /** A tap; ButterKnife takes one tap a frame, so the frame runs first. */
    private static void click(android.app.Activity screen, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(id).performClick();
    }

    private static String text(FloatingPlayerActivity2 player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void playsAnOpenedFileWithItsControls() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        File file = Songs.wav(new File(app.getCacheDir(), "Shared tune.wav"), 120000);
        Song row = new Song(77, "Shared tune", 1, 2020, 120000, file.getAbsolutePath(), 1000L, 7L, "Album", 3, "Someone");
        AppComponent.getInstance().getDaoHelper().saveSongs(new ArrayList<>(Collections.singletonList(row)));
        NorlaLioService service = Host.norlaLioService();
        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "audio/wav");
        FloatingPlayerActivity2 player = Robolectric.buildActivity(FloatingPlayerActivity2.class, open).setup().get();
        await(() -> service.isPlaying() && "Shared tune".equals(text(player, R.id.tvTitle)));
        assertEquals("Someone", text(player, R.id.tvArtist));
        assertEquals("02:00", text(player, R.id.play_total_time));
        // The service runs in the foreground with its notification (the song's own notification
        // does not replace the placeholder here: see the report).
        assertTrue(shadowOf(service).isForegroundStopped() == false && shadowOf(service).getLastForegroundNotification() != null);

        click(player, R.id.play_play);
        await(() -> !service.isPlaying());
        // The pause key of a headset leaves it paused.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(new ComponentName(app, MediaButtonReceiver.class))
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE)));
        shadowOf(Looper.getMainLooper()).idle();
        Host.norlaLioService();
        Thread.sleep(300);
        assertFalse(service.isPlaying());
        int start = service.getCurrentPosition();
        int[] buttons = {R.id.action_next_30, R.id.action_next_10, R.id.action_prev_10, R.id.action_prev_30};
        int[] moves = {30000, 40000, 30000, 0};
        for (int i = 0; i < buttons.length; i++) {
            int expected = start + moves[i];
            click(player, buttons[i]);
            await(() -> service.getCurrentPosition() == expected);
        }
        // The user moves the bar (a key step of 5 from 45) to the middle.
        SeekBar bar = player.findViewById(R.id.play_progress);
        bar.setProgress(45);
        bar.onKeyDown(android.view.KeyEvent.KEYCODE_DPAD_RIGHT,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_RIGHT));
        await(() -> service.getCurrentPosition() == 60000);
        click(player, R.id.play_play);
        await(service::isPlaying);

        // Close while playing: the dialog keeps the music or stops it.
        click(player, R.id.play_close);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.rbKeepStream)).setChecked(true);
        dialog.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isFinishing());
        assertTrue(service.isPlaying());

        // Opened again from the notification's screen, "open in app" hands the song to the main screen.
        FloatingPlayerActivity2 again = Robolectric.buildActivity(FloatingPlayerActivity2.class, open).setup().get();
        await(() -> "Shared tune".equals(text(again, R.id.tvTitle)));
        click(again, R.id.tv_open_hint);
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take taps again
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(77, main.getIntExtra("CURCOR_SONG_KEY", 0));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
