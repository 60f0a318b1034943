/*
 * Creates a framework Notification.Builder on the given channel id; that constructor requires API
 * 26.
 */
package app.notification;

import android.app.Notification;
import android.content.Context;

public abstract class NotificationBuilders {
    public static Notification.Builder create(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }
}
