package app.popup;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The paths of the folders the user hid from the library. The scan (MusicLoader) skips songs whose
 * parent folder is listed here; the list lives in its own preferences file.
 */
public class FolderExclusion {
    private static final String PREFS = "folderexcludeprf";
    private static final String KEY_PATHS = "EXCLUDED_PATHS";

    public static void exclude(Context context, String path) {
        hideFolder(context, path);
    }

    public static void hideFolder(Context context, String path) {
        if (context == null || path == null) return;
        Set<String> paths = new HashSet<>(getPrefs(context).getStringSet(KEY_PATHS, new HashSet<>()));
        paths.add(path);
        getPrefs(context).edit().putStringSet(KEY_PATHS, paths).apply();
    }

    public static void showFolder(Context context, String path) {
        if (context == null || path == null) return;
        Set<String> paths = new HashSet<>(getPrefs(context).getStringSet(KEY_PATHS, new HashSet<>()));
        paths.remove(path);
        getPrefs(context).edit().putStringSet(KEY_PATHS, paths).apply();
    }

    public static List<String> getExcludedFolders(Context context) {
        if (context == null) return new ArrayList<>();
        return new ArrayList<>(getPrefs(context).getStringSet(KEY_PATHS, new HashSet<>()));
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
