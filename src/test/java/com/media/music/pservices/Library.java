package com.media.music.pservices;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.media.music.Host;
import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Song;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.DataOutputStream;
import java.time.Duration;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Test data for the playback tests: small WAV files scanned into the library, and waiting helpers. */
final class Library {

    private Library() {
    }

    /** Writes a short silent PCM WAV to file and tells Robolectric's MediaPlayer that it lasts durationMs. */
    static File wav(File file, int durationMs) throws IOException {
        int samples = 800;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + samples * 2));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(16000));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(samples * 2));
            out.write(new byte[samples * 2]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return file;
    }

    /** Writes a short silent PCM WAV, tells Robolectric's MediaPlayer its length, saves the song row. */
    static Song song(int cursorId, String title, int durationMs) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Music");
        dir.mkdirs();
        String path = wav(new File(dir, title + ".wav"), durationMs).getAbsolutePath();
        GreenDAOHelper db = AppComponent.getInstance().getDaoHelper();
        List<Song> rows = new ArrayList<>();
        rows.add(new Song(cursorId, title, 1, 2020, durationMs, path, 1000L, 7L, "Album", 3, "Artist"));
        db.saveSongs(rows);
        return db.getSongByPath(path);
    }

    static List<Song> songs(int count) throws Exception {
        List<Song> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            list.add(song(300 + i, "Song " + i, 60000));
        }
        return list;
    }

    /** The MediaPlayers the engine made, in order. */
    static final List<ShadowMediaPlayer> players = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The player that holds the file, or null. */
    static ShadowMediaPlayer player(Song song) {
        for (ShadowMediaPlayer player : players) {
            if (player.getState() != ShadowMediaPlayer.State.END && player.getDataSource() != null
                    && player.getDataSource().equals(DataSource.toDataSource(song.data))) {
                return player;
            }
        }
        return null;
    }

    /** The service as the app starts it: created, its player built on its own threads. */
    static MusicService service() throws Exception {
        // A new process starts with fresh singletons; the classes stay loaded between tests here.
        java.lang.reflect.Field preferences = app.analytics.AppPreferences.class.getDeclaredField("instance");
        preferences.setAccessible(true);
        preferences.set(null, null);
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MusicService service = Host.musicService();
        await(() -> !service.isStarting() && service.isQueueRestored() && service.getMediaSession() != null);
        return service;
    }

    /** Sends a start-command action to the service, as the notification and widgets do. */
    static void command(String action) {
        RuntimeEnvironment.getApplication().startService(
                new Intent(RuntimeEnvironment.getApplication(), MusicService.class).setAction(action));
        Host.deliverStartedServices();
    }

    /**
     * Runs the main looper, its clock keeping pace with the real one, and waits (at most 10 s) for
     * the service threads to reach the condition.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            Thread.sleep(20);
        }
    }
}
