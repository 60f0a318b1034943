package com.media.music.ui.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.media.music.Host;
import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Song;
import com.media.music.pservices.MusicService;
import com.media.music.pservices.Songs;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Test data: small WAV files saved as songs through the program's DAO, played as a queue. */
final class PlayingQueue {

    static final long DURATION = 180_000L;

    private PlayingQueue() {
    }

    /** Writes one WAV file per title, saves the songs and opens them as a playing queue. */
    static List<Song> play(String... titles) throws IOException {
        GreenDAOHelper db = AppComponent.getInstance().getDaoHelper();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Music");
        dir.mkdirs();
        List<Song> scanned = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            File wav = Songs.wav(new File(dir, titles[i] + ".wav"), (int) DURATION);
            scanned.add(new Song(500 + i, titles[i], i + 1, 2020, DURATION, wav.getPath(), 1000L,
                    7L, "Album " + titles[0], 3, "Artist " + titles[0]));
        }
        db.saveSongs(scanned);
        List<Song> songs = new ArrayList<>();
        for (Song s : scanned) {
            songs.add(db.getSongByPath(s.getData()));
        }
        MusicService service = Host.musicService();
        waitFor(() -> !service.isStarting());
        service.openQueue(songs, 0, true);
        waitFor(service::isPlaying);
        return songs;
    }

    /** Runs the loopers until the condition holds (the service builds its player on its threads). */
    static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        for (int i = 0; i < 3; i++) {
            for (Looper looper : org.robolectric.shadows.ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
        }
    }
}
