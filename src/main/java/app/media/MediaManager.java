package app.media;

/**
 * Holds no media of its own: BaseApplication.onTerminate calls release() so that a later holder of
 * shared media state has one place to free it.
 */
public class MediaManager {

    public static void release() {
    }
}
