// Stand-in for the maker's com.utility library (not published): DebugLog writes to logcat.
package com.utility;

import android.util.Log;

public class DebugLog {

    private static final String TAG = "MusicPlayer";

    public static void logd(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void loge(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void loge(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
