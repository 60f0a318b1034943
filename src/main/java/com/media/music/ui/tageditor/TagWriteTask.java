/*
 * Bridges the tag write to the screen. doInBackground runs TagEditor.writeTags with the first
 * params object, and onPostExecute turns the non-null or null result into the matching listener
 * call.
 */
package com.media.music.ui.tageditor;

import android.content.Context;
import android.os.AsyncTask;

import com.media.music.data.models.ArtworkInfo;
import com.media.music.data.models.Song;

import org.jaudiotagger.tag.FieldKey;

import java.util.List;
import java.util.Map;

/**
 * Writes tags off the main thread through TagEditor and reports the outcome to the listener on the
 * main thread. The result is the written params, or null when the write failed.
 */
public class TagWriteTask extends AsyncTask<TagWriteTask.TagWriteParams, Integer, TagWriteTask.TagWriteParams> {
    private final Context context;
    private final TagEditor.TagEditorListener listener;

    public TagWriteTask(Context context, TagEditor.TagEditorListener listener) {
        // Keeps the application context, so the running task does not hold on to the calling
        // Activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected TagWriteParams doInBackground(TagWriteParams... params) {
        // Only the first params object is used; executing with no arguments throws
        // ArrayIndexOutOfBoundsException.
        TagWriteParams info = params[0];
        if (TagEditor.writeTags(context, info.filePaths, info.fieldKeyValueMap, info.artworkInfo)) {
            return info;
        }
        return null;
    }

    @Override
    protected void onPostExecute(TagWriteParams result) {
        // Without a listener the outcome is simply dropped.
        if (listener == null) {
            return;
        }
        if (result != null) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }

    public static class TagWriteParams {
        public final Song song;
        public final List<String> filePaths;
        public final Map<FieldKey, String> fieldKeyValueMap;
        public final ArtworkInfo artworkInfo;

        public TagWriteParams(Song song, List<String> filePaths, Map<FieldKey, String> fieldKeyValueMap,
                              ArtworkInfo artworkInfo) {
            this.song = song;
            this.filePaths = filePaths;
            this.fieldKeyValueMap = fieldKeyValueMap;
            this.artworkInfo = artworkInfo;
        }
    }
}
