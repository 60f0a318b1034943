package com.media.music.ui.player;

import com.media.music.ui.base.view.BaseMusicView;
import app.playback.PlaybackListener;

/**
 * Abstract base that passes null to the BaseMusicView constructor.
 */
public abstract class PlayingPlayerViewNew extends BaseMusicView implements PlaybackListener {
    protected PlayingPlayerViewNew() {
        super(null);
    }
}
