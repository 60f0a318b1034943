package com.media.music.pservices;

import static com.media.music.pservices.Library.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;

import com.media.music.data.models.Song;

import app.player.MusicPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Other apps taking the audio (a call, a navigation prompt) and headphones being unplugged. */
@RunWith(RobolectricTestRunner.class)
public class AudioFocusTest {

    @Test
    public void focusLossPausesDucksAndResumesAfterCall() throws Exception {
        MusicService service = Library.service();
        List<Song> songs = Library.songs(2);
        MusicPlayer.playSongs(RuntimeEnvironment.getApplication(), songs, 0, true);
        await(service::isPlaying);
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf(audio).getLastAudioFocusRequest().audioFocusRequest.getOnAudioFocusChangeListener();

        // A call: paused while it rings, resumed when it ends.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        await(() -> !service.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        await(service::isPlaying);

        // A navigation prompt: the music goes on, quieter, then back to full volume.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        await(() -> Library.player(songs.get(0)).getLeftVolume() <= 0.21F && service.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        await(() -> Library.player(songs.get(0)).getLeftVolume() == 1.0F);

        // Another player takes the audio for good.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        await(() -> !service.isPlaying());

        // Headphones unplugged.
        Library.command(".play");
        await(service::isPlaying);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        await(() -> !service.isPlaying());
    }
}
