package app.playlist;

import com.media.music.data.models.Playlist;
import com.media.music.ui.base.BaseFragment;
import com.media.music.ui.playlist.list.PlaylistActionListener;
import com.media.music.ui.playlist.list.PlaylistClickListener;

import java.util.List;

import app.ui.screens.BaseView;

/**
 * The playlists tab as PlaylistListPresenter sees it, and the row callbacks of its two adapters
 * (a tap on a system playlist opens it like a user playlist).
 */
public interface PlaylistView extends BaseView, PlaylistActionListener, PlaylistClickListener {

    void showPlaylists(List<Playlist> playlists);

    void showSystemPlaylists(List<Playlist> playlists);

    void updatePlaylistDetails();

    /** Fragment.isAdded. */
    boolean isAdded();

    default void updatePlaylists(List<Playlist> playlists) {
        showPlaylists(playlists);
    }

    default void updateSystemPlaylists(List<Playlist> playlists) {
        showSystemPlaylists(playlists);
    }

    /** Added, with its content in place (a pager tab not shown yet is not). */
    default boolean isActive() {
        return isAdded() && !(this instanceof BaseFragment && ((BaseFragment) this).isContentPending());
    }

    @Override
    default void onPlaylistClick(Playlist playlist) {
        openPlaylistDetails(playlist);
    }
}
