package app.playlist;

import java.util.List;

/** One read of the playlists tab: the user's playlists and the system row. */
public class PlaylistsResult {

    public final List userPlaylists;
    public final List systemPlaylists;

    public PlaylistsResult(List userPlaylists, List systemPlaylists) {
        this.userPlaylists = userPlaylists;
        this.systemPlaylists = systemPlaylists;
    }
}
