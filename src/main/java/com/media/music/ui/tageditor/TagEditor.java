/*
 * Applies one set of tag edits to each file in a list. Each file is read, its tag is fetched or
 * created, the field map is applied, and the file is committed. When artwork info is given, the
 * cover is replaced too. The cover bitmap is encoded once to a temporary PNG in the cache
 * directory and shared by all files. That PNG is removed in the finally block. A failure on one
 * file makes the result false, but the loop goes on with the rest. The media scanner is then asked
 * to rescan every given path.
 */
package com.media.music.ui.tageditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import com.media.music.data.models.ArtworkInfo;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagOptionSingleton;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/**
 * Writes tag fields (and optionally the cover) into audio files with jaudiotagger, then asks the
 * media scanner to read the files again.
 */
public class TagEditor {

    /**
     * Callbacks that TagWriteTask fires on the main thread: onSuccess when writeTags returned
     * true, onFailure otherwise.
     */
    public interface TagEditorListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * Blank values delete their field. Returns false when any file could not be read or written.
     */
    public static boolean writeTags(Context context, List<String> paths, Map<FieldKey, String> fields,
                                    ArtworkInfo artworkInfo) {
        // A null or empty list returns before any work, so no temporary file is made and no scan
        // is requested.
        if (paths == null || paths.isEmpty()) {
            return false;
        }
        // Puts jaudiotagger into its Android mode before any file is read; the option is
        // process-wide, held by the singleton.
        TagOptionSingleton.getInstance().setAndroid(true);
        File artworkFile = null;
        boolean ok = true;
        try {
            Artwork artwork = null;
            if (artworkInfo != null && artworkInfo.getArtwork() != null) {
                // The current time in the name keeps this temp file apart from those of earlier
                // calls.
                artworkFile = new File(context.getCacheDir(), "artwork_" + System.currentTimeMillis() + ".png");
                try (FileOutputStream out = new FileOutputStream(artworkFile)) {
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    artworkInfo.getArtwork().compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                // An exception while encoding or loading the cover skips to the outer catch, so no
                // audio file is touched at all.
                artwork = ArtworkFactory.createArtworkFromFile(artworkFile);
            }
            for (String path : paths) {
                // The per-file try lets the loop go on after a file that cannot be read or
                // committed.
                try {
                    AudioFile audioFile = AudioFileIO.read(new File(path));
                    Tag tag = audioFile.getTagOrCreateAndSetDefault();
                    if (fields != null) {
                        for (Map.Entry<FieldKey, String> entry : fields.entrySet()) {
                            String value = entry.getValue();
                            // Whitespace-only values also count as blank: "  " deletes the field,
                            // while " Rock " is written untrimmed.
                            if (value == null || value.trim().isEmpty()) {
                                tag.deleteField(entry.getKey());
                            } else {
                                tag.setField(entry.getKey(), value);
                            }
                        }
                    }
                    // Non-null info with a null bitmap only removes the cover; null info leaves
                    // the existing cover alone.
                    if (artworkInfo != null) {
                        tag.deleteArtworkField();
                        if (artwork != null) {
                            tag.setField(artwork);
                        }
                    }
                    audioFile.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The failure is recorded but not rethrown, so the remaining paths are still
                    // written.
                    ok = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        } finally {
            if (artworkFile != null) {
                artworkFile.delete();
            }
        }
        // The rescan is requested even when some writes failed, with the application context and
        // no completion callback.
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                paths.toArray(new String[0]), null, null);
        return ok;
    }
}
