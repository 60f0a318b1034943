/*
 * Sends the StartupReceiver broadcast twice. The first time no service is listed, so no activity
 * may start. The second time MusicService is playing and listed as running, and the receiver must
 * open BindServiceActivity, whose start command to the service stops the playback.
 */
package com.media.music.observer;

import static com.media.music.pservices.Songs.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.media.music.Host;
import com.media.music.pservices.MusicService;
import com.media.music.pservices.Songs;
import com.media.music.ui.custom.BindServiceActivity;

import app.player.MusicPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/** StartupReceiver pauses the music through BindServiceActivity, and only while MusicService runs. */
@RunWith(RobolectricTestRunner.class)
public class StartupReceiverPausesMusicTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pausesPlayingMusicOnlyWhileTheServiceRuns() throws Exception {
        // No running services are registered yet, so the receiver is expected to start no
        // activity.
        app.sendBroadcast(new Intent().setClass(app, StartupReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        MusicService service = Songs.service();
        MusicPlayer.playSongs(app, new ArrayList<>(Songs.songs(1)), 0, true);
        // await keeps checking until the service reports playing, since playback begins
        // asynchronously.
        await(service::isPlaying);
        // The system lists the running service.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MusicService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));

        app.sendBroadcast(new Intent().setClass(app, StartupReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BindServiceActivity.class.getName(), opened.getComponent().getClassName());
        // Creating the activity from the captured intent lets it issue its own service start,
        // which Host then passes to MusicService's onStartCommand.
        Robolectric.buildActivity(BindServiceActivity.class, opened).create();
        Host.deliverStartedServices();
        // Playback must stop after those start commands; await keeps checking until isPlaying
        // turns false.
        await(() -> !service.isPlaying());
    }
}
