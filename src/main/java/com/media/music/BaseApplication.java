/*
 * Sets up process-wide state when the app process starts and tears it down when it ends. On
 * Android P and later, a secondary process gets its own WebView data directory. The application is
 * then published as a static context, resources are refreshed and the app component singleton is
 * initialised. Configuration changes refresh resources again, and termination releases the
 * component and the media manager and clears the static context.
 */
package com.media.music;

import com.media.music.core.AppComponent;

import app.resources.ResourceProvider;

import app.media.MediaManager;

import androidx.multidex.MultiDex;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;

public class BaseApplication extends Application {

    /**
     * Assigned in onCreate and cleared in onTerminate, so it is null before onCreate runs and
     * after termination.
     */
    public static Context appContext;

    /**
     * Finds this process's name by matching its pid against the processes reported by
     * ActivityManager; returns null for a null context or when no entry matches.
     */
    private String getCurrentProcessName(Context pContext) {
        if (pContext == null) {
            return null;
        }
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) pContext
                .getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs only on API 21 and below, because later platforms load multiple
        // dex files natively.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            MultiDex.install(base);
        }
    }

    @Override
    public void onConfigurationChanged(@androidx.annotation.NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ResourceProvider.refresh(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        try {
            // Android P rejects WebView use from several processes sharing one data directory, so
            // only a process whose name differs from the package name gets a suffix; the main
            // process keeps the default directory. Any failure here is swallowed so startup
            // continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = getCurrentProcessName(this);
                String pkgName = getPackageName();
                if (processName != null && pkgName != null && !pkgName.equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (Exception e) {
        }

        appContext = this;

        ResourceProvider.refresh(this);

        AppComponent.getInstance().init(getApplicationContext(), "apponcreate");
    }

    @Override
    public void onTerminate() {
        // Android does not call onTerminate on production devices, so this cleanup runs only in
        // emulated process environments.
        AppComponent.getInstance().release();
        appContext = null;
        MediaManager.release();

        super.onTerminate();
    }
}
