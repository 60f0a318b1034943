package albumbrowser;

import android.view.View;

import com.media.music.data.models.Album;

/**
 * What the album picker's AlbumAdapter reports: an album tapped and an album's more button.
 */
public interface AlbumClickListener {

    void openAlbum(Album album);

    void showAlbumMenu(View view, Album album, int position);
}
