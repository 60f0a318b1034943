/*
 * Plays a queue and then drives it with the start commands the notification and widgets send,
 * through Library.command, plus MusicPlayer calls for seeking and speed. It checks the rewind
 * rule, where the 8 s point decides between restarting the song and going back one, the 10 s jump
 * back, and that a speed change reaches the media session.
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

import java.util.List;

/** Opening a queue and the transport controls, sent as the notification and widgets send them. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTransportTest {

    @Test
    public void openQueueAndControlPlayback() throws Exception {
        MusicService service = Library.service();
        List<Song> songs = Library.songs(3);

        MusicPlayer.playSongs(RuntimeEnvironment.getApplication(), songs, 0, true);
        await(() -> service.isPlaying() && "Song 1".equals(service.getCurrentSong().title));

        command(".pause");
        await(() -> !service.isPlaying());
        command(".togglepause");
        await(service::isPlaying);

        command(".skip");
        await(() -> "Song 2".equals(service.getCurrentSong().title));

        // Previous past 8 s restarts the song; within 8 s it goes to the song before.
        MusicPlayer.seekTo(20000);
        // 20 s is past 8 s, so the first rewind must restart Song 2 instead of leaving it.
        await(() -> service.getSongProgressMillis() >= 20000);
        command(".rewind");
        await(() -> service.getSongProgressMillis() < 8000);
        assertEquals("Song 2", service.getCurrentSong().title);
        // Progress is now under 8 s, so this rewind goes back to Song 1.
        command(".rewind");
        await(() -> "Song 1".equals(service.getCurrentSong().title));

        MusicPlayer.seekTo(30000);
        await(() -> service.getSongProgressMillis() >= 30000);
        command(".pre10s");
        await(() -> service.getSongProgressMillis() < 30000);
        // From 30 s the jump lands on 20 s; integer division accepts 20 000 to 20 999 ms, so the
        // time played since does not fail the check.
        assertEquals(20, service.getSongProgressMillis() / 1000);

        MusicPlayer.setPlaybackSpeed(1.5F);
        assertEquals(1.5F, MusicPlayer.getPlaybackSpeed(), 0.001F);
        // Controllers read the speed from the session's PlaybackState, so setting it on the player
        // alone is not enough.
        await(() -> service.getMediaSession().getController().getPlaybackState().getPlaybackSpeed() == 1.5F);
    }
}
