package app.fetch;

/**
 * Glide model for the cover picture embedded in an audio file's tags. FileFetcherLoader reads it;
 * FileFetcherModule registers that loader with Glide.
 */
public class FileFetcher {
    public final String path;

    public FileFetcher(String path) {
        this.path = path;
    }
}
