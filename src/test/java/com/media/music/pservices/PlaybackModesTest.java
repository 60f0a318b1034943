/*
 * Checks shuffle and repeat as switched by start commands (".shuffle", ".repeat", ".skip") and by
 * MusicPlayer calls. Shuffling must move the playing song to the front at position 0 while keeping
 * the same set of songs, and unshuffling must restore the original order with the playing song
 * back at its old index.
 */
package com.media.music.pservices;

import static com.media.music.pservices.Library.await;
import static com.media.music.pservices.Library.command;
import static org.junit.Assert.assertEquals;

import com.media.music.data.models.Song;

import app.player.MusicPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Shuffle and repeat, switched from the notification, widgets and player buttons. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackModesTest {

    /**
     * Sorting lets a shuffled queue be compared with the original as the same set of titles,
     * whatever the order.
     */
    private static List<String> sortedTitles(List<?> queue) {
        List<String> titles = new ArrayList<>();
        for (Object song : queue) {
            titles.add(((Song) song).title);
        }
        Collections.sort(titles);
        return titles;
    }

    @Test
    public void shuffleKeepsCurrentSongFirstAndRepeatCycles() throws Exception {
        MusicService service = Library.service();
        List<Song> songs = Library.songs(5);
        // Start index 2 of Songs 1 to 5 is Song 3.
        MusicPlayer.playSongs(RuntimeEnvironment.getApplication(), songs, 2, true);
        await(() -> service.isPlaying() && "Song 3".equals(service.getCurrentSong().title));

        command(".shuffle");
        await(() -> service.getShuffleMode() == 1);
        assertEquals("Song 3", ((Song) service.getPlayingQueue().get(0)).title);
        assertEquals(0, service.getPosition());
        assertEquals(sortedTitles(songs), sortedTitles(service.getPlayingQueue()));
        MusicPlayer.toggleShuffleMode();
        await(() -> service.getShuffleMode() == 0);
        // Back in the original order, Song 3 sits again at index 2 with Song 1 first.
        assertEquals(2, service.getPosition());
        assertEquals("Song 1", ((Song) service.getPlayingQueue().get(0)).title);

        // Repeat all (the default) -> stop after this song -> off -> repeat one -> repeat all
        int[] cycle = {3, 0, 2, 1};
        // Each ".repeat" moves to the next mode; mode is a fresh variable per pass, so the lambda
        // can capture it, and the loop leaves the mode at 1, which the wrap check below needs.
        for (int mode : cycle) {
            command(".repeat");
            await(() -> service.getRepeatMode() == mode);
        }
        // Repeat all wraps from the last song to the first.
        MusicPlayer.playAt(4);
        await(() -> "Song 5".equals(service.getCurrentSong().title));
        command(".skip");
        await(() -> "Song 1".equals(service.getCurrentSong().title));
    }
}
