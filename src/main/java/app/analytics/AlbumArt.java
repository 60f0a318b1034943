package app.analytics;

import android.content.ContentUris;
import android.net.Uri;

/**
 * The MediaStore album-art URI of an album id.
 */
public class AlbumArt {
    private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");

    public static Uri forAlbumId(long albumId) {
        return ContentUris.withAppendedId(ALBUM_ART, albumId);
    }
}
