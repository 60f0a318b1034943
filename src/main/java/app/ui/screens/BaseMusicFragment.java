package app.ui.screens;

import app.playback.PlaybackListener;

import com.media.music.pservices.PlaybackParams;
import com.media.music.ui.base.BaseFragment;

/**
 * Base of the player pages: while resumed, the page listens to playback through its host
 * BaseMusicActivity. The player-level hooks below are fed from the PlaybackListener events.
 */
public abstract class BaseMusicFragment extends BaseFragment implements PlaybackListener {

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof BaseMusicActivity) {
            ((BaseMusicActivity) getActivity()).addListener(this);
        }
    }

    @Override
    public void onPause() {
        if (getActivity() instanceof BaseMusicActivity) {
            ((BaseMusicActivity) getActivity()).removeListener(this);
        }
        super.onPause();
    }

    /** Redraws the page from the player's state. */
    public void updatePlayerState(PlaybackParams params) {
    }

    /** The song after the current one may have changed. */
    public void onUpNextChanged() {
    }

    /** The saved queue was loaded back into the player. */
    public void onPlayerStateRestored() {
    }

    /** Shuffle, repeat or auto-next changed. */
    public void onPlayerSettingsChanged() {
    }

    @Override
    public void onPlayingPosInOriQueueChanged() {
        onUpNextChanged();
    }

    @Override
    public void onQueueRestored() {
        onPlayerStateRestored();
    }

    @Override
    public void onShuffleRepeatNextChanged() {
        onPlayerSettingsChanged();
    }

    public void releaseNativeAd() {
        destroyNativeAd();
    }
}
