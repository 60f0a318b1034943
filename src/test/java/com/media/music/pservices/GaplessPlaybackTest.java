/*
 * Checks that switching gapless on mid-song makes the engine create and prepare a second
 * MediaPlayer for the next queue entry, and that on completion this same player takes over while a
 * third is prepared for the song after it. Library.player finds the live shadow holding a song's
 * file among the players recorded since Library.service, so a null result means no player holds
 * that file.
 */
package com.media.music.pservices;

import static com.media.music.pservices.Library.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.media.music.data.models.Song;

import app.player.MusicPlayer;
import app.settings.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

/** With the gapless setting on, the next song is prepared before the current one ends. */
@RunWith(RobolectricTestRunner.class)
public class GaplessPlaybackTest {

    @Test
    public void nextSongIsPreparedWhenGaplessIsOn() throws Exception {
        MusicService service = Library.service();
        List<Song> songs = Library.songs(3);
        MusicPlayer.playSongs(RuntimeEnvironment.getApplication(), songs, 0, true);
        await(() -> service.isPlaying() && "Song 1".equals(service.getCurrentSong().title));
        // The pause gives the service threads time to build a next-song player if they were going
        // to, so the null check below means none was made while gapless was off.
        Thread.sleep(200);
        assertNull("gapless is off by default", Library.player(songs.get(1)));

        // The settings switch stores the value and broadcasts it.
        SettingsPrefs.setGaplessPlay(RuntimeEnvironment.getApplication(), true);
        // setPackage limits delivery to receivers in that package; the stored setting and this
        // broadcast together stand for what the settings switch does.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(".gapless_changed")
                .putExtra("GAPLESS_VALUE", true).setPackage("com.media.music.mp3.musicplayer"));
        await(() -> Library.player(songs.get(1)) != null
                && Library.player(songs.get(1)).getState() == ShadowMediaPlayer.State.PREPARED);

        // Kept so the player for Song 2 can be compared by identity after the switch: it must be
        // this one, not a fresh player.
        ShadowMediaPlayer next = Library.player(songs.get(1));
        // Firing the completion listener stands for reaching the end of the 60 s song without
        // waiting for it.
        Library.player(songs.get(0)).invokeCompletionListener();
        await(() -> "Song 2".equals(service.getCurrentSong().title));
        assertEquals(1, service.getPosition());
        // The prepared player carries on, and the song after it is prepared in turn.
        assertEquals(next, Library.player(songs.get(1)));
        await(() -> Library.player(songs.get(2)) != null);
    }
}
