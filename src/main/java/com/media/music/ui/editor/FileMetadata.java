package com.media.music.ui.editor;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;

/**
 * Title and artist of an audio file that is not in the library, read from its tags. Without a
 * title tag the title is the file name without its extension; without an artist tag the artist is
 * empty.
 */
public class FileMetadata {
    public String title;
    public String artistName;

    public FileMetadata(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artistName = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        } catch (Exception ignored) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (TextUtils.isEmpty(title)) {
            String name = new File(path).getName();
            int dot = name.lastIndexOf('.');
            title = dot > 0 ? name.substring(0, dot) : name;
        }
        if (artistName == null) {
            artistName = "";
        }
    }
}
