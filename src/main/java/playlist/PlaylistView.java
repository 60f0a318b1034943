package playlist;

import android.view.View;

import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.ui.songs.SongListener;

import app.ui.screens.BaseView;

/** One playlist's song list as PlaylistPresenter and its SongAdapter see it. */
public interface PlaylistView extends BaseView, SongListener {

    /** Reads and shows the songs of this playlist (the screen does the reading itself). */
    void loadPlaylistSongs(Playlist playlist);

    void showLoading();

    void hideLoading();

    void onDataRefresh();

    void loadBannerAd();

    void hideBannerAd();

    void onSongClick(Song song, int position);

    void onSongMenuClick(View view, Song song, int position);

    void onCheckedCountChanged(int count);

    void onSongOrderChanged();

    @Override
    default void onSongClicked(Song song, int position) {
        onSongClick(song, position);
    }

    @Override
    default void onSongMore(View view, Song song, int position) {
        onSongMenuClick(view, song, position);
    }

    @Override
    default void onSelectionChanged(int checkedCount) {
        onCheckedCountChanged(checkedCount);
    }

    @Override
    default void onOrderChanged() {
        onSongOrderChanged();
    }
}
