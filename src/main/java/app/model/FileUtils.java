package app.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;

import com.media.music.data.models.FileInfo;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Song;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.ui.main.PermissionHelper;
import com.utility.SharedPreference;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Files and storages: the internal storage root and the SD card, audio file names, file facts
 * shown to the user, and the SD card write access granted as a document tree (request 1006, kept
 * under TREE_URI) that file changes there go through.
 */
public class FileUtils {

    /** Request code of the document tree picker; BaseActivity.onActivityResult takes the answer. */
    public static final int REQUEST_TREE = 1006;
    private static final String KEY_TREE_URI = "com.media.music.mp3.musicplayerTREE_URI";

    private static final String[] AUDIO_EXTENSIONS = {".mp3", ".m4a", ".aac", ".flac", ".ogg", ".oga",
            ".opus", ".wav", ".wma", ".ape", ".amr", ".mid", ".midi", ".mka", ".3gp", ".m4b", ".aiff", ".alac"};

    // Storages.

    public static String getStorageRoot() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static String getStorageRoot(Context context) {
        return getStorageRoot();
    }

    public static String getInternalStoragePath() {
        return getStorageRoot();
    }

    /** The root of a removable storage (SD card), or null when there is none. */
    public static String getSdCardPath(Context context) {
        if (context == null) {
            return null;
        }
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; i < dirs.length; i++) {
            File dir = dirs[i];
            if (dir == null) {
                continue;
            }
            String path = dir.getPath();
            int index = path.indexOf("/Android/data/");
            if (index > 0) {
                return path.substring(0, index);
            }
        }
        return null;
    }

    public static String getExternalStoragePath(Context context) {
        return getSdCardPath(context);
    }

    /** The storage roots: internal first, then the SD card when there is one. */
    public static String[] getStoragePaths(Context context) {
        String sdCard = getSdCardPath(context);
        return sdCard == null ? new String[]{getInternalStoragePath()} : new String[]{getInternalStoragePath(), sdCard};
    }

    public static String[] getStorageRoots(Context context) {
        return getStoragePaths(context);
    }

    /** The storage root that holds path, or "/" when none does. */
    public static String getCategoryAccess(String path, String[] roots) {
        if (path != null && roots != null) {
            for (String root : roots) {
                if (root != null && (path.equals(root) || path.startsWith(root + "/"))) {
                    return root;
                }
            }
        }
        return "/";
    }

    public static String resolveStorageType(String path, String[] roots) {
        return getCategoryAccess(path, roots);
    }

    public static boolean isOnExternalStorage(Context context, String path) {
        String sdCard = getSdCardPath(context);
        return sdCard != null && path != null && path.startsWith(sdCard);
    }

    public static boolean isExternalPath(Context context, String path) {
        return isOnExternalStorage(context, path);
    }

    /** A document tree of a removable volume; the internal storage's volume id is "primary". */
    public static boolean isSdCardUri(String treeUri) {
        return treeUri != null && !Uri.decode(treeUri).contains("/tree/primary:");
    }

    // Files.

    public static boolean isAudioFile(String name) {
        if (name == null) {
            return false;
        }
        String lower = name.toLowerCase(Locale.US);
        for (String extension : AUDIO_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMusicFile(String path) {
        return isAudioFile(path);
    }

    public static boolean fileExists(Context context, String path) {
        return path != null && new File(path).exists();
    }

    /** 1536 gives "1.50 KB", 5242880 gives "5.00 MB". */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f %s", value, units[unit]);
    }

    public static String getLastModified(String path) {
        return DateFormat.getDateTimeInstance().format(new Date(new File(path).lastModified()));
    }

    public static DateFormat getDateFormat(Context context) {
        return android.text.format.DateFormat.getDateFormat(context);
    }

    public static String formatFileTime(String path, DateFormat format) {
        return format.format(new Date(new File(path).lastModified()));
    }

    public static String formatFileDate(String path, DateFormat format) {
        return formatFileTime(path, format);
    }

    /** The path below root ("/storage/emulated/0/Music/a.mp3" below its root is "Music/a.mp3"). */
    public static String getRelativePath(String path, String root) {
        if (path == null) {
            return "";
        }
        if (root != null && path.startsWith(root)) {
            String relative = path.substring(root.length());
            return relative.startsWith("/") ? relative.substring(1) : relative;
        }
        return path;
    }

    /** The song's file type, from its extension ("MP3", "FLAC"...). */
    public static String getSongFormat(Context context, Song song, String root) {
        String path = song.getData();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot < 0 || dot == path.length() - 1) {
            return "";
        }
        return path.substring(dot + 1).toUpperCase(Locale.US);
    }

    /** Which file fact a song row shows: 0 folder, 1 size, 2 type and size. */
    public static int getInfoOption(Context context) {
        return SharedPreference.getInt(context, "com.media.music.mp3.musicplayerSONG_INFO_OPTION", 0);
    }

    public static String getSongInfo(Context context, Song song, int option) {
        switch (option) {
            case 1:
                return formatFileSize(new File(song.getData()).length());
            case 2:
                return getSongFormat(context, song, getStorageRoot()) + " - " + formatFileSize(new File(song.getData()).length());
            default:
                String parent = new File(song.getData()).getParent();
                return getRelativePath(parent, getStorageRoot());
        }
    }

    /** Tells the lists that songs changed on disk. */
    public static void refresh(Context context) {
        EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
    }

    /**
     * Renames the folder at path to name in the same parent. The flag tells success, the label
     * holds the new path.
     */
    public static LabeledFlag renameFolder(Context context, String name, String path) {
        File folder = new File(path);
        File target = new File(folder.getParentFile(), name);
        if (!folder.exists() || target.exists()) {
            return new LabeledFlag(false, path);
        }
        boolean renamed = folder.renameTo(target) || renameWithTree(context, path, name);
        return new LabeledFlag(renamed && target.exists(), target.getPath());
    }

    // Permissions.

    public static void requestAppPermissions(Activity activity) {
        new PermissionHelper(activity).requestPermissions();
    }

    /**
     * Below Android 11 a file on the SD card can only be changed through a document tree the user
     * granted; true when such a file has no granted tree yet.
     */
    public static boolean needsWritePermission(Context context, Song song) {
        return song != null && needsTree(context, song.getData());
    }

    public static boolean needsSafPermission(Context context, Object object) {
        if (object instanceof Song) {
            return needsWritePermission(context, (Song) object);
        }
        if (object instanceof Folder) {
            return needsTree(context, ((Folder) object).getPath());
        }
        if (object instanceof FileInfo) {
            return needsTree(context, ((FileInfo) object).getPath());
        }
        if (object instanceof String) {
            return needsTree(context, (String) object);
        }
        return false;
    }

    /** Opens the system picker for the SD card's document tree (answered with request 1006). */
    public static void requestStorageAccess(Context context) {
        if (context instanceof Activity) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            ((Activity) context).startActivityForResult(intent, REQUEST_TREE);
        }
    }

    public static void requestSafPermission(Context context) {
        requestStorageAccess(context);
    }

    private static boolean needsTree(Context context, String path) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return false;
        }
        if (!isOnExternalStorage(context, path)) {
            return false;
        }
        return getTreeUri(context) == null;
    }

    /** The granted SD card tree, when its permission is still held. */
    static Uri getTreeUri(Context context) {
        String saved = SharedPreference.getString(context, KEY_TREE_URI, null);
        if (saved == null) {
            return null;
        }
        Uri tree = Uri.parse(saved);
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (permission.getUri().equals(tree) && permission.isWritePermission()) {
                return tree;
            }
        }
        return null;
    }

    /** The document of path inside the granted SD card tree, or null. */
    private static Uri documentOf(Context context, String path) {
        Uri tree = getTreeUri(context);
        String sdCard = getSdCardPath(context);
        if (tree == null || sdCard == null || path == null || !path.startsWith(sdCard)) {
            return null;
        }
        String treeId = DocumentsContract.getTreeDocumentId(tree);
        String volume = treeId.contains(":") ? treeId.substring(0, treeId.indexOf(':') + 1) : treeId + ":";
        String relative = path.substring(sdCard.length());
        if (relative.startsWith("/")) {
            relative = relative.substring(1);
        }
        return DocumentsContract.buildDocumentUriUsingTree(tree, volume + relative);
    }

    static boolean deleteWithTree(Context context, String path) {
        try {
            Uri document = documentOf(context, path);
            return document != null && DocumentsContract.deleteDocument(context.getContentResolver(), document);
        } catch (Exception e) {
            return false;
        }
    }

    static boolean renameWithTree(Context context, String path, String newName) {
        try {
            Uri document = documentOf(context, path);
            return document != null && DocumentsContract.renameDocument(context.getContentResolver(), document, newName) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
