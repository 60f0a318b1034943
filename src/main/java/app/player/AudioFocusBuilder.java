package app.player;

import android.media.AudioFocusRequest;

/**
 * Starts an API 26+ audio focus request for the given gain, e.g. AudioManager.AUDIOFOCUS_GAIN.
 */
public final class AudioFocusBuilder {
    private AudioFocusBuilder() {
    }

    public static AudioFocusRequest.Builder create(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }
}
