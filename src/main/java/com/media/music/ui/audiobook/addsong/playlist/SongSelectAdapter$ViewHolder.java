/*
 * Declares an abstract view holder whose protected constructor passes null to BaseViewHolder.
 */
package com.media.music.ui.audiobook.addsong.playlist;

import com.media.music.ui.base.BaseViewHolder;

public abstract class SongSelectAdapter$ViewHolder extends BaseViewHolder {
    protected SongSelectAdapter$ViewHolder() {
        super(null);
    }
}
