/*
 * Checks that a shake read from the accelerometer moves the queue on by one song only while the
 * shake setting is on. The test registers a Robolectric accelerometer, stores the setting before
 * the service starts, plays three songs and waits for Song 1. One strong reading must then bring
 * Song 2. After the stored setting and the player's own flag are both turned off, the same reading
 * must leave Song 2 playing.
 */
package com.media.music.pservices;

import static com.media.music.pservices.Library.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import app.player.MusicPlayer;
import app.settings.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** "Shake to change song" in the settings. */
@RunWith(RobolectricTestRunner.class)
public class ShakeToSkipTest {

    @Test
    public void shakeSkipsWhileTheSettingIsOn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // Without this sensor added to the shadow manager, the app would find no accelerometer to
        // listen to.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        SettingsPrefs.setShakeToChangeSong(app, true); // switched on before this start of the app

        MusicService service = Library.service();
        MusicPlayer.playSongs(app, Library.songs(3), 0, true);
        await(() -> service.isPlaying() && "Song 1".equals(service.getCurrentSong().title));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // With x at 30 and gravity on z, the force is about √(900 + 25 + 96) ≈ 32 m/s², over three
        // times gravity.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {30F, 5F, 9.8F}).build());
        await(() -> "Song 2".equals(service.getCurrentSong().title));

        // The settings switch turns it off.
        SettingsPrefs.setShakeToChangeSong(app, false);
        MusicPlayer.setShakeToChangeSong(false);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {30F, 5F, 9.8F}).build());
        // Nothing changes that the test could wait for, so it waits a fixed 300 ms before checking
        // that the song stayed.
        Thread.sleep(300);
        assertEquals("Song 2", service.getCurrentSong().title);
    }
}
