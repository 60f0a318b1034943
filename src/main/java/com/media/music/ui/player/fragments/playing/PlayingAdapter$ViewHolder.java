package com.media.music.ui.player.fragments.playing;

import com.media.music.ui.base.BaseViewHolder;

public abstract class PlayingAdapter$ViewHolder extends BaseViewHolder {

    /**
     * Abstract, so only subclasses construct it; the base holder receives a null view.
     */
    protected PlayingAdapter$ViewHolder() {
        super(null);
    }
}
