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

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FileFetcher && String.valueOf(path).equals(String.valueOf(((FileFetcher) obj).path));
    }

    @Override
    public int hashCode() {
        return String.valueOf(path).hashCode();
    }
}
