package compat;

import android.app.NotificationChannel;

/**
 * Builds an API 26+ notification channel; the caller sets its options and registers it.
 */
public final class NotificationChannels {
    private NotificationChannels() {
    }

    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
