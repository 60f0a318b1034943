package com.media.music.core;

import android.content.Context;

/**
 * The application's one component: it is set up once from BaseApplication.onCreate and handed out
 * by getInstance() (also get() and getComponent()).
 */
public class AppComponent {

    private static AppComponent instance;

    private Context context;

    public static synchronized AppComponent getInstance() {
        if (instance == null) {
            instance = new AppComponent();
        }
        return instance;
    }

    public static AppComponent get() {
        return getInstance();
    }

    public static AppComponent getComponent() {
        return getInstance();
    }

    /** Keeps the application context; the caller names itself in {@code from} for logging. */
    public void init(Context context, String from) {
        this.context = context.getApplicationContext();
    }

    public void release() {
        context = null;
    }

    public Context getContext() {
        return context;
    }
}
