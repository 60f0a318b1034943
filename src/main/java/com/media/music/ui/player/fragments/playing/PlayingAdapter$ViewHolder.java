package com.media.music.ui.player.fragments.playing;

import viewholders.BaseViewHolder;

public abstract class PlayingAdapter$ViewHolder extends BaseViewHolder {

    /**
     * Abstract, so only subclasses construct it; the base holder receives a null view.
     */
    protected PlayingAdapter$ViewHolder() {
        super(null);
    }
}
