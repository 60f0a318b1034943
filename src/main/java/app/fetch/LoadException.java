package app.fetch;

/**
 * Thrown by FileFetcherLoader when an audio file has no embedded picture. Glide hands it to the
 * request listener, which marks the song as having no cover (see SongImages).
 */
public class LoadException extends Exception {
    public LoadException(String message) {
        super(message);
    }
}
