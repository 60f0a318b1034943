/*
 * Checks the mini player under MainActivity's tabs after a song row is tapped: its texts, the
 * progress bar, play and pause, next and previous, and the cover tap that starts PlayerActivity.
 */
package com.media.music.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.media.music.R;
import com.media.music.ui.player.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.player.MusicPlayer;

/** The mini player under the tabs once a song is queued. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSongViewTest {

    @Test
    public void miniPlayerShowsTheQueuedSongAndControlsPlayback() throws Exception {
        MainActivity activity = MainScreenMedia.startWithSongs(null, "Morning Tune", "Night Tune").get();
        RecyclerView songs = activity.findViewById(R.id.rvSongs);
        MainScreenMedia.click(songs.getChildAt(0));
        // 3000 ms let playback advance, so the progress bar is above zero.
        MainScreenMedia.run(3000);

        List<String> screen = MainScreenMedia.texts(activity.findViewById(R.id.fr_player_controls));
        assertTrue(MusicPlayer.isPlaying());
        // The expected order is the title, the artist that startWithSongs gave song 1, the next
        // song prefixed with "->> ", and the queue position.
        assertEquals(List.of("Morning Tune", "Artist 1", "->> Night Tune", "#1/2"), screen);
        ProgressBar time = activity.findViewById(R.id.pb_playing_song);
        assertTrue(time.getProgress() > 0);

        // Play pauses the playing song, and the button's drawable must then be the one created
        // from ic_play_min.
        MainScreenMedia.click(activity.findViewById(R.id.iv_playing_play));
        MainScreenMedia.run(500);
        assertFalse(MusicPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_min,
                shadowOf(((android.widget.ImageView) activity.findViewById(R.id.iv_playing_play)).getDrawable()).getCreatedFromResId());

        // Next moves to position 2 of 2 while paused, and Previous returns to the first song.
        MainScreenMedia.click(activity.findViewById(R.id.iv_playing_next));
        MainScreenMedia.run(1000);
        screen = MainScreenMedia.texts(activity.findViewById(R.id.fr_player_controls));
        assertEquals("Night Tune", screen.get(0));
        assertTrue(screen.contains("#2/2"));
        MainScreenMedia.click(activity.findViewById(R.id.iv_playing_prev));
        MainScreenMedia.run(1000);
        assertEquals("Morning Tune", MainScreenMedia.texts(activity.findViewById(R.id.fr_player_controls)).get(0));

        MainScreenMedia.click(activity.findViewById(R.id.iv_cover_playing_song));
        // The cover tap starts PlayerActivity for a result, and the recorded intent must name that
        // class.
        Intent player = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
    }
}
