package app.player;

import android.app.ForegroundServiceStartNotAllowedException;
import android.os.Build;

/**
 * Tells whether an exception is Android 12's refusal to start a foreground service from the
 * background. The three names are the ones the services use for the same check.
 */
public final class CrashChecker {
    private CrashChecker() {
    }

    public static boolean isForegroundStartNotAllowed(Throwable e) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && e instanceof ForegroundServiceStartNotAllowedException;
    }

    public static boolean isStartNotAllowed(Throwable e) {
        return isForegroundStartNotAllowed(e);
    }

    public static boolean isKnownCrash(Throwable e) {
        return isForegroundStartNotAllowed(e);
    }
}
