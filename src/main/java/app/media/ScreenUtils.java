/*
 * Reads screen width, height and status-bar height in pixels, and turns millisecond values into
 * display strings; duration formatting is handed to MusicActions.formatDuration.
 */
package app.media;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.text.DateFormat;
import java.util.Date;

public abstract class ScreenUtils {

    /**
     * Pixel size of the default display, read through the WindowManager service.
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the platform dimension is not found, so the height stays 0.
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Convert a millisecond timestamp to a human-readable time string.
     * @param date Millisecond timestamp
     * @return Time string in the default locale's medium time format
     */
    public static String formatTime(long date) {
        // Shows the time only, in the default locale's medium style, for example 3:07:15 PM in US
        // English; the date part is dropped.
        Date d = new Date(date);
        return DateFormat.getTimeInstance(DateFormat.MEDIUM).format(d);
    }

    /**
     * Same output as formatTime.
     */
    public static String formatTimer(long date) {
        return formatTime(date);
    }

    public static String formatDuration(long position) {
        return MusicActions.formatDuration(position);
    }
}
