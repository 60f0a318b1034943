/*
 * Turns a FileFetcher path into a stream for Glide: the fetcher it returns opens the file with
 * MediaMetadataRetriever, takes the embedded cover bytes and wraps them in an in-memory stream.
 * Factory is what the module registers, and it builds a new loader on each call.
 */
package app.fetch;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Loads the picture embedded in the tags of the audio file a FileFetcher names.
 */
public class FileFetcherLoader implements StreamModelLoader<FileFetcher> {

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final FileFetcher model, int width, int height) {
        return new DataFetcher<InputStream>() {
            @Override
            public InputStream loadData(Priority priority) throws Exception {
                // A new retriever for each load, released in finally even when the file can't be
                // read or has no picture.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(model.path);
                    byte[] picture = retriever.getEmbeddedPicture();
                    if (picture == null) {
                        // A missing picture is an error rather than an empty stream, so Glide
                        // reports the load as failed.
                        throw new LoadException("No embedded picture in " + model.path);
                    }
                    // The bytes are already in memory, so cleanup and cancel have nothing to free
                    // or stop.
                    return new ByteArrayInputStream(picture);
                } finally {
                    retriever.release();
                }
            }

            @Override
            public void cleanup() {
            }

            @Override
            public String getId() {
                // Cache key built from the path, so the same file always maps to the same cached
                // image.
                return "embedded:" + model.path;
            }

            @Override
            public void cancel() {
            }
        };
    }

    public static class Factory implements ModelLoaderFactory<FileFetcher, InputStream> {
        @Override
        public ModelLoader<FileFetcher, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new FileFetcherLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
