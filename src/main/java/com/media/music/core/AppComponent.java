package com.media.music.core;

import android.content.Context;

import com.media.music.data.local.dao.DatabaseUpgradeHelper;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.DaoMaster;
import com.media.music.data.models.DaoSession;

import java.io.File;

import org.greenrobot.greendao.database.Database;

/**
 * The application's one component: it is set up once from BaseApplication.onCreate and handed out
 * by getInstance() (also get() and getComponent()).
 */
public class AppComponent {

    private static AppComponent instance;

    private Context context;
    private GreenDAOHelper daoHelper;
    private Context dbContext;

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

    /**
     * Keeps the application context and opens the library database "local-music-db" (upgrading it
     * to the current schema); the caller names itself in {@code from} for logging.
     */
    public void init(Context context, String from) {
        this.context = context.getApplicationContext();
        // Opened once per application (a test host may bring up a new one).
        if (daoHelper == null || dbContext != this.context) {
            dbContext = this.context;
            Database db = new DatabaseUpgradeHelper(this.context, "local-music-db").getWritableDb();
            DaoSession daoSession = new DaoMaster(db).newSession();
            daoHelper = new GreenDAOHelper(this.context, daoSession);
        }
    }

    public void init(Context context) {
        init(context, "");
    }

    public void initialize(Context context, String from) {
        init(context, from);
    }

    /** True once init has opened the database. */
    public boolean isInitialized() {
        return daoHelper != null;
    }

    public void release() {
        context = null;
    }

    /** Members injection point of the screens: they fetch what they need through the getters. */
    public void inject() {
    }

    /** The database helper of the library; every other getter name below hands out the same one. */
    public GreenDAOHelper getDaoHelper() {
        return daoHelper;
    }

    public GreenDAOHelper getHelper() {
        return daoHelper;
    }

    public GreenDAOHelper getDbHelper() {
        return daoHelper;
    }

    public GreenDAOHelper getGreenDAOHelper() {
        return daoHelper;
    }

    public GreenDAOHelper getDao() {
        return daoHelper;
    }

    public GreenDAOHelper getDataManager() {
        return daoHelper;
    }

    public GreenDAOHelper getRepository() {
        return daoHelper;
    }

    public GreenDAOHelper getFolderRepository() {
        return daoHelper;
    }

    public GreenDAOHelper getSongRepository() {
        return daoHelper;
    }

    public GreenDAOHelper getSongDao() {
        return daoHelper;
    }

    public GreenDAOHelper getSongRepository(Context context, String from) {
        if (!isInitialized()) {
            init(context, from);
        }
        return daoHelper;
    }

    public GreenDAOHelper getLibrary() {
        return daoHelper;
    }

    public GreenDAOHelper getDatabase() {
        return daoHelper;
    }

    public File getCacheDir() {
        return context.getCacheDir();
    }

    /** The app's own folder on the external storage (no permission needed), else its files dir. */
    public File getExternalStorageDir() {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    public Context getContext() {
        return context;
    }
}
