package app.notification;

/**
 * Its only method is a no-op, so calls change no state.
 */
public abstract class ChannelSupport {
    // No-op, called before a notification channel is created.
    public static void check() {
    }
}
