package loader;

import java.util.List;

/**
 * What a screen hears from PlaylistSongLoader: the songs that can still be added, and whether some
 * songs were left out because the target already holds them.
 */
public interface SongsLoadCallback {

    void onSongsLoaded(List songs);

    void onSomeAddedChanged(boolean someAdded);
}
