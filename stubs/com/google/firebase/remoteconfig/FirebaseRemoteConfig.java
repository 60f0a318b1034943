/* Stand-in for Firebase Remote Config, which is not on the build: only the members the app calls. Nothing is fetched; every key answers its default (true for enable_admob, as the app expects). */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;

    private static FirebaseRemoteConfig instance;
    private final Map<String, Object> defaults = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    private FirebaseRemoteConfig() {
        // The app's in-app default: ads stay on unless the server says otherwise.
        defaults.put("enable_admob", Boolean.TRUE);
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Task.forResult(null);
    }

    /** No server: nothing new is activated. */
    public Task<Boolean> fetchAndActivate() {
        return Task.forResult(Boolean.FALSE);
    }

    public boolean getBoolean(String key) {
        Object value = defaults.get(key);
        return value instanceof Boolean ? (Boolean) value : DEFAULT_VALUE_FOR_BOOLEAN;
    }
}
