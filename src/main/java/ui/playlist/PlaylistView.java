/*
 * Callbacks the presenter drives: the playlist list, a confirmation message, and notice that joins
 * were saved.
 */
package ui.playlist;

import java.util.List;

import app.ui.screens.BaseView;

import com.media.music.data.models.Playlist;

public interface PlaylistView extends BaseView {

    void showPlaylists(List<Playlist> playlists);

    void showMessage(String message);

    void onJoinsSaved();
}
