package app.popup;

import java.util.List;

/**
 * What MusicLoader's first pass hands to the main thread: whether the song table was empty before
 * the pass, and the songs the media store gave.
 */
class LoadResult {
    final boolean songTableEmpty;
    final List songs;

    LoadResult(boolean songTableEmpty, List songs) {
        this.songTableEmpty = songTableEmpty;
        this.songs = songs;
    }
}
