package common;

/**
 * Screens told when a long-running job starts (show a wait state) and ends.
 */
public interface AdStateListener {

    default void onLongJobStarted() {
    }

    default void onLongJobFinished() {
    }
}
