// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which needs a
// Firebase project: reports are written to logcat and sent nowhere.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {

    private static FirebaseCrashlytics instance;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void recordException(Throwable throwable) {
        Log.e("FirebaseCrashlytics", "recorded", throwable);
    }

    public void log(String message) {
        Log.d("FirebaseCrashlytics", message);
    }
}
