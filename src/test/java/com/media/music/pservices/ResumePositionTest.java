/*
 * Checks where songs restart and what is remembered about them. An audiobook resumes 1 s before
 * its bookmark and, with the remember-position setting on, another song resumes 12 s before where
 * it was left. The history keeps every song played, while the most played list counts a song only
 * once more than half of it has been heard, measured against Robolectric's clock, which the test
 * moves forward.
 */
package com.media.music.pservices;

import static com.media.music.pservices.Library.await;
import static com.media.music.pservices.Library.command;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Song;

import app.media.MusicActions;
import app.player.MusicPlayer;
import app.settings.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Where a song starts again, and what the history and the most played list remember. */
@RunWith(RobolectricTestRunner.class)
public class ResumePositionTest {

    @Test
    public void audiobookAndRememberedSongResumeWhereLeft() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Set before the service and songs are created, so the setting is already stored when
        // playback starts.
        SettingsPrefs.setRememberPlayedPosition(app, true);
        MusicService service = Library.service();
        Song book = Library.song(401, "Book", 600000);
        Song song = Library.song(402, "Tune", 200000);
        // Marks the book as an audiobook; the await waits until its row is in the database before
        // playback starts.
        MusicActions.addSongsToAudiobook(app, new ArrayList<>(Arrays.asList(book)));
        await(() -> AppComponent.getInstance().getDaoHelper().getAnAudioBook(book.cursorId) != null);

        MusicPlayer.playSongs(app, new ArrayList<>(Arrays.asList(book, song)), 0, true);
        await(() -> service.isPlaying() && "Book".equals(service.getCurrentSong().title));
        // The book's bookmark is taken at 120 s when playback skips away from it.
        MusicPlayer.seekTo(120000);
        await(() -> service.getSongProgressMillis() >= 120000);
        command(".skip");
        await(() -> "Tune".equals(service.getCurrentSong().title) && service.isPlaying());
        // Tune is left at 90 s when the book is opened again below.
        MusicPlayer.seekTo(90000);
        await(() -> service.getSongProgressMillis() >= 90000);

        // Another list is opened: the book resumes 1 s before its bookmark.
        MusicPlayer.playSongs(app, new ArrayList<>(Arrays.asList(book)), 0, true);
        // 120 s less 1 s is 119 s; whole seconds accept 119 000 to 119 999 ms, so time played
        // since does not fail the check.
        await(() -> "Book".equals(service.getCurrentSong().title) && service.isPlaying()
                && service.getSongProgressMillis() / 1000 == 119);

        // The remembered song goes back 12 s before where it was left.
        MusicPlayer.playSongs(app, new ArrayList<>(Arrays.asList(song)), 0, true);
        // 90 s less 12 s gives 78 s.
        await(() -> "Tune".equals(service.getCurrentSong().title) && service.isPlaying()
                && service.getSongProgressMillis() / 1000 == 78);
    }

    @Test
    public void historyKeepsPlayedSongsAndCountsThoseHeardPastHalf() throws Exception {
        MusicService service = Library.service();
        List<Song> songs = new ArrayList<>(Arrays.asList(Library.song(411, "Long", 200000),
                Library.song(412, "Short", 200000), Library.song(413, "Last", 200000)));
        GreenDAOHelper db = AppComponent.getInstance().getDaoHelper();
        MusicPlayer.playSongs(RuntimeEnvironment.getApplication(), songs, 0, true);
        // The history row is written when the song starts, so the wait includes it.
        await(() -> service.isPlaying() && "Long".equals(service.getCurrentSong().title)
                && db.isExistSongInHistory(songs.get(0).cursorId));
        Thread.sleep(200); // the service starts timing the song right after it records it

        // "Long" lasts 200 s, so half is 100 s and 101 s is past it; moving the clock stands for
        // that time played.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(101)); // more than half of "Long"
        command(".skip");
        await(() -> "Short".equals(service.getCurrentSong().title) && service.isPlaying());
        // 5 s is far under the 100 s half of "Short".
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5)); // less than half of "Short"
        command(".skip");
        await(() -> "Last".equals(service.getCurrentSong().title) && service.isPlaying());
        // The pause gives the service threads time to save the skipped song before the database is
        // read.
        Thread.sleep(200);

        assertTrue(db.isExistSongInHistory(songs.get(0).cursorId));
        assertTrue(db.isExistSongInHistory(songs.get(1).cursorId));
        List<String> mostPlayed = new ArrayList<>();
        // Both songs are in the history, but only "Long" passed its half, so only it may be in the
        // most played list.
        for (Song s : db.getSongListMostPlayed()) {
            mostPlayed.add(s.title);
        }
        assertTrue(mostPlayed.contains("Long"));
        assertFalse(mostPlayed.contains("Short"));
    }
}
