package com.media.music.ui.player;

import com.media.music.data.models.Playlist;

import java.util.List;

/** The player screen as PlaylistManager sees it. */
public interface PlayerView {
    void setPlaylists(List<Playlist> playlists);

    void onPositionChanged(int position);
}
