/*
 * Declares an abstract song-to-playlist view holder whose protected constructor passes null to
 * BaseViewHolder.
 */
package com.media.music.ui.audiobook.addsong.song;

import com.media.music.ui.base.BaseViewHolder;

public abstract class SongToPlaylistAdapter$ViewHolder extends BaseViewHolder {
    protected SongToPlaylistAdapter$ViewHolder() {
        super(null);
    }
}
