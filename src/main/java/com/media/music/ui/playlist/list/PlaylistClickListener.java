package com.media.music.ui.playlist.list;

import com.media.music.data.models.Playlist;

/** What SystemPlaylistAdapter reports: a system playlist tapped. */
public interface PlaylistClickListener {

    void onPlaylistClick(Playlist playlist);
}
