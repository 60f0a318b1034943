package com.media.music.ui.playlist.list;

import android.view.View;

import com.media.music.data.models.Playlist;

/** What PlaylistAdapter reports: a playlist tapped, its more button, and a finished drag. */
public interface PlaylistActionListener {

    void openPlaylistDetails(Playlist playlist);

    void onPlaylistMoreClick(View view, Playlist playlist, int position);

    void onPlaylistOrderChanged();
}
