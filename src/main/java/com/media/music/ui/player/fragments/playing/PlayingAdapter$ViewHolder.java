/*
 * Abstract list row holder keeping the song avatar ImageView, which a separate binding class
 * assigns.
 */
package com.media.music.ui.player.fragments.playing;

import android.widget.ImageView;

import com.media.music.ui.base.BaseViewHolder;

public abstract class PlayingAdapter$ViewHolder extends BaseViewHolder {

    ImageView ivItemSongAvatar;

    protected PlayingAdapter$ViewHolder() {
        super(null);
    }
}
