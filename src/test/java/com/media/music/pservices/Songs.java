/*
 * Public forwarders to the Library helpers of this package, so that tests in other packages can
 * start the music service, make test songs and WAV files, and wait for a condition.
 */
package com.media.music.pservices;

import com.media.music.data.models.Song;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

/** Library's test data and waiting, for the tests of other packages (widgets, lock screen). */
public final class Songs {

    /**
     * Only static helpers, so no instance is ever made.
     */
    private Songs() {
    }

    public static MusicService service() throws Exception {
        return Library.service();
    }

    public static List<Song> songs(int count) throws Exception {
        return Library.songs(count);
    }

    public static File wav(File file, int durationMs) throws IOException {
        return Library.wav(file, durationMs);
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        Library.await(condition);
    }
}
