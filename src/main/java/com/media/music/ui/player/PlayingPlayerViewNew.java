package com.media.music.ui.player;

import n4.BaseLockView;
import T3.AdRequest;

/**
 * Abstract base that passes null to the BaseLockView constructor.
 */
public abstract class PlayingPlayerViewNew extends BaseLockView implements AdRequest {
    protected PlayingPlayerViewNew() {
        super(null);
    }
}
