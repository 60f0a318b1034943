/*
 * Edits the playing queue through MusicPlayer as the screens do, plays and seeks within it,
 * pauses, then stops the service and builds a new one with Library.service to check what was
 * restored. The restored service must keep the queue order, the current song and the seek
 * position, and must stay paused. Clearing the queue at the end must stop playback and leave no
 * current song.
 */
package com.media.music.pservices;

import static com.media.music.pservices.Library.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.media.music.Host;
import com.media.music.data.models.Song;

import app.player.MusicPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The playing queue edited the way the screens edit it, kept in music_playback_state.db over a restart. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackQueueTest {

    /**
     * Keeps queue order, so assertions check positions and not just membership.
     */
    private static List<String> titles(List<?> queue) {
        List<String> titles = new ArrayList<>();
        for (Object song : queue) {
            titles.add(((Song) song).title);
        }
        return titles;
    }

    @Test
    public void queueEditsSurviveRestart() throws Exception {
        MusicService service = Library.service();
        List<Song> songs = Library.songs(5);
        // The queue starts with Songs 1 and 2 only, leaving 3 to 5 to be added by the edits below.
        MusicPlayer.playSongs(RuntimeEnvironment.getApplication(), new ArrayList<>(songs.subList(0, 2)), 0, true);
        await(() -> service.isPlaying() && "Song 1".equals(service.getCurrentSong().title));

        MusicPlayer.addToQueue(songs.get(2));
        // addToQueue appends Song 3 at the end, and playNext puts Songs 4 and 5 right after the
        // playing song, giving the order asserted next.
        MusicPlayer.playNext(new ArrayList<>(Arrays.asList(songs.get(3), songs.get(4))));
        assertEquals(Arrays.asList("Song 1", "Song 4", "Song 5", "Song 2", "Song 3"), titles(service.getPlayingQueue()));
        // From 1, 4, 5, 2, 3, moving index 4 (Song 3) to index 1 gives 1, 3, 4, 5, 2, and removing
        // Song 5 gives 1, 3, 4, 2.
        MusicPlayer.moveQueueItem(4, 1);
        MusicPlayer.removeSongsFromQueue(new ArrayList<>(Arrays.asList(songs.get(4))));
        assertEquals(Arrays.asList("Song 1", "Song 3", "Song 4", "Song 2"), titles(service.getPlayingQueue()));

        // Index 2 in that queue is Song 4.
        MusicPlayer.playAt(2);
        await(() -> "Song 4".equals(service.getCurrentSong().title));
        MusicPlayer.seekTo(15000);
        await(() -> service.getSongProgressMillis() >= 15000);
        MusicPlayer.pausePlayer();
        await(() -> !service.isPlaying());
        Thread.sleep(300); // the queue thread writes the database

        // Library.service also resets the AppPreferences singleton and the recorded players, so
        // the new service starts the way it would in a new process.
        Host.stopMusicService();
        MusicService restarted = Library.service();
        // Waiting for the seek position as well as the queue size makes sure the whole restore has
        // finished before the checks.
        await(() -> restarted.getPlayingQueue().size() == 4 && restarted.getSongProgressMillis() >= 15000);
        assertEquals(Arrays.asList("Song 1", "Song 3", "Song 4", "Song 2"), titles(restarted.getPlayingQueue()));
        assertEquals("Song 4", restarted.getCurrentSong().title);
        assertTrue(!restarted.isPlaying());

        // The queue screen's clear: playback stops and the queue empties.
        MusicPlayer.play();
        await(restarted::isPlaying);
        MusicPlayer.stopPlayback();
        await(() -> restarted.getPlayingQueue().isEmpty() && !restarted.isPlaying());
        // An empty queue reports Song.EMPTY_SONG as the current song rather than null.
        assertEquals(Song.EMPTY_SONG, restarted.getCurrentSong());
    }
}
