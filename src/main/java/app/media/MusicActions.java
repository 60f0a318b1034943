/*
 * Static helpers behind the app's song, playlist, folder and audiobook actions. Most actions open
 * a confirmation dialog, or a popup or custom dialog. The confirm button then starts RxJava work
 * that runs on the io scheduler against the shared GreenDAOHelper, and the result comes back on
 * the main thread to show a throttled toast or post an EventBus event. Other groups of helpers
 * load covers through Glide, build file paths under the app's files directory, pick
 * version-dependent permissions and PendingIntent flags, and keep dialog widths in step with the
 * activity window. The class keeps a little static state: the toast throttle time, a flag against
 * stacking the unsupported-device dialog, and the service foreground flag. Many public methods at
 * the end only forward to one implementation above them.
 */
package app.media;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.media.music.R;
import com.media.music.core.AppComponent;
import app.resources.ResourceProvider;

import app.popup.FolderExclusion;
import app.popup.BackgroundTask;

import app.player.MusicPlayer;

import app.model.FileUtils;
import app.model.GenreUtils;

import app.settings.SettingsPrefs;

import app.analytics.AnalyticsLogger;

import app.ui.screens.AudioBookFragment;
import app.ui.screens.SongFragment;

import com.media.music.events.MessageEvent;
import com.media.music.events.EventType;

import app.widget.WidgetInfo;

import app.fetch.FileFetcher;

import app.image.SongImages;

import app.equalizer.ApiCheck;
import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.MediaStoreSignature;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.media.music.BaseApplication;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Album;
import com.media.music.data.models.Artist;
import com.media.music.data.models.AudioBook;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Genre;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.PlaylistSort;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.pservices.BluetoothConnectedReceiver;
import com.media.music.pservices.MusicService;
import com.media.music.pservices.appwidgets.AppWidget_4x1_Card;
import com.media.music.pservices.appwidgets.AppWidget_4x1_Classic;
import com.media.music.pservices.appwidgets.AppWidget_4x2;
import com.media.music.pservices.appwidgets.AppWidget_4x5;
import com.media.music.pservices.appwidgets.AppWidget_5x1;
import com.media.music.pservices.appwidgets.AppWidget_5x2;
import com.media.music.pservices.appwidgets.AppWidget_5x5;
import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.equalizer.EqualizerActivity;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.player.PlayerActivityNew;
import com.media.music.ui.tageditor.EditCoverActivity;
import com.utility.UtilsLib;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

public abstract class MusicActions {
    /**
     * parseTrackNumber returns this value when a title has no leading number, and it also caps
     * parsed numbers at it. The field is public and not final, so changing it changes both the
     * default and the cap.
     */
    public static int maxTrackNumber = 99999;

    /**
     * createAudioBooks runs on the io scheduler. The toast appears on the main thread only when
     * the emitted flag is true and the context is still alive. Errors are dropped.
     */
    public static void addSongsToAudioBooks(Context context, List<Song> songs) {
        Observable.create(emitter -> createAudioBooks(songs, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> notifyAddedAudioBook(context, (Boolean) result),
                        error -> ignoreFailure(error));
    }

    /**
     * Reports whether at least one activity can handle the intent. Callers can check this before
     * startActivity so a missing handler does not throw. A null PackageManager gives false, and so
     * does any throwable.
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return false;
            }
            // With MATCH_DEFAULT_ONLY, only activities that accept the default category are
            // counted, which are the ones an implicit startActivity would consider.
            List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return (activities != null && activities.size() > 0);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Registers a receiver in a way that works on every API level. From Android 13 the platform
     * requires an explicit exported or not-exported flag for runtime receivers, and this method
     * picks it from the boolean.
     */
    public static void registerReceiverCompat(Context context,
                                              BroadcastReceiver receiver,
                                              IntentFilter filter,
                                              boolean exported) {
        // Before Android 13 the flag argument does not exist, so the two-argument overload is used
        // and the exported choice is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter);
            return;
        }
        try {
            if (exported) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            }
        } catch (SecurityException se) {
            // A SecurityException on registration is logged and not rethrown, so the receiver
            // stays unregistered and the caller is not told.
            AnalyticsLogger.logReceiverException(context, se);
        }
    }

    /**
     * Looks the playlist up by name, adds only songs that are not already in it, and shows a toast
     * when the emitted flag is true. Any error is swallowed.
     */
    public static void addSongsToPlaylistByName(Context context, List<Song> songs, String playlistName) {
        Observable.create(emitter -> addSongsToPlaylistAsync(songs, playlistName, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> notifyAlreadyAdded(context, (Boolean) result),
                        error -> swallowError(error));
    }

    /**
     * Sets the song's folder id from the first folder whose path equals the given path exactly, as
     * a case-sensitive string match. Returns false, leaving the song unchanged, for a null or
     * empty path, an empty folder list or no match.
     */
    public static boolean assignFolderIdByPath(String path, List<Folder> folders, Song song) {
        if (path == null || path.isEmpty()) return false;
        if (folders.isEmpty()) return false;
        for (Folder folder : folders) {
            if (folder.getPath().equals(path)) {
                song.setFolderId(folder.getId());
                return true;
            }
        }
        return false;
    }

    private static void ignoreError(Throwable e) {
    }

    /**
     * Only an Activity can start the request, because startActivityForResult needs one. Other
     * contexts do nothing. The activity gets the result under request code 10.
     */
    public static void requestWriteSettings(Context context) {
        if (context instanceof Activity) {
            Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            ((Activity) context).startActivityForResult(intent, 10);
        }
    }

    public static boolean hasReadMediaImagesPermission(Context context) {
        // Only on API 33 exactly does this check READ_MEDIA_IMAGES. Every other API level returns
        // true without checking.
        return Build.VERSION.SDK_INT != Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPixelOrNokiaDevice() {
        // Matches the lower-cased model name against two fixed substrings. The first substring
        // includes a trailing space, so only model names with text after that word match.
        return Build.MODEL != null &&
                (Build.MODEL.toLowerCase().contains("pixel ") ||
                        Build.MODEL.toLowerCase().contains("nokia g11"));
    }

    /**
     * Runs restoreSongsOutTrash on the io thread, then clears the songs' selection flags on the
     * main thread once it completes. Failures are ignored and the flags stay set.
     */
    private static void restoreSongsFromTrashDialog(List<Song> songs, MaterialDialog dialog,
                                                    DialogAction action) {
        Completable.fromAction(() -> restoreSongsFromTrash(songs))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> clearCheckedSongs(songs), error -> ignoreError(error));
    }

    /**
     * Builds a new playlist with manual sorting and the ascending flag set to 1, then saves it
     * through the DAO helper synchronously on the calling thread. isFavoriteList is passed through
     * to savePlayList.
     */
    public static void createPlaylist(String playlistName, boolean isFavoriteList) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(playlistName);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        playlist.setSortType(SongSort.MANUAL.getType());
        playlist.setIsSortAsc(1);

        GreenDAOHelper dbHelper = AppComponent.getInstance().getHelper();
        dbHelper.savePlayList(playlist, isFavoriteList);
    }

    /**
     * Below Android 6 permissions are granted at install, so this returns true. From Android 6 to
     * 12 it needs both the write and the read external storage permission. From 13 on only
     * READ_MEDIA_AUDIO counts.
     */
    public static boolean hasStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            int writeStatus = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readStatus = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            return writeStatus == PackageManager.PERMISSION_GRANTED && readStatus == PackageManager.PERMISSION_GRANTED;
        }

        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_AUDIO) ==
                PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isRtlLayout(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    private static void ignoreInput(MaterialDialog dialog, CharSequence charSequence) {
    }

    /**
     * Sends a selection to one target. An audiobook request wins over a queue request, and the
     * playlist id is used only when both flags are false. An empty list stops early with a toast
     * and touches nothing.
     */
    public static void addSongsToCollection(Context context,
                                            List<Song> songs,
                                            long playlistId,
                                            boolean addToQueue,
                                            boolean addToAudioBook) {
        if (songs.isEmpty()) {
            showToastResId(context, R.string.select_at_least_one_song, "atleast_one");
            return;
        }
        GreenDAOHelper dbHelper = AppComponent.getInstance().getHelper();
        if (addToAudioBook) {
            // The DAO helper is captured on the calling thread and then used on the io thread by
            // addSongsToAudioBooksWork. The success toast uses the application context, so it does
            // not depend on the caller staying alive.
            Observable.create(emitter -> addSongsToAudioBooksWork(dbHelper, songs, emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> notifyAddedToQueue((Boolean) result), error -> ignoreIssue(error));
        } else if (addToQueue) {
            // The queue is changed at once on the calling thread, and the toast is shown straight
            // after without waiting on anything.
            MusicPlayer.addToQueue(songs);
            showToastResId(context, R.string.songs_added_ok, "as2plok");
        } else {
            // addSongsToPlaylistById adds every song at the end of the playlist without checking
            // for ones already in it. Errors are dropped by bypassError.
            Observable.create(emitter -> addSongsToPlaylistById(dbHelper, playlistId, songs, emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> notifyAddedToQueueAlt((Boolean) result), error -> bypassError(error));
        }
    }

    /**
     * Below Android 6 write access to system settings needs no user grant, so this returns true.
     * From 6 on it reflects Settings.System.canWrite.
     */
    public static boolean canWriteSettings(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (!Settings.System.canWrite(context)) {
            return false;
        }
        return true;
    }

    /**
     * Compares the ids with compareTo, so two different Song objects with the same id count as the
     * same song. If either song is null the result is false.
     */
    public static boolean isSameSong(Song s1, Song s2) {
        if (s1 != null && s2 != null) {
            return (s1.getId().compareTo(s2.getId())) == 0;
        }
        return false;
    }

    /**
     * Hides the keyboard before dismissing, because the create-playlist dialog has an input field
     * that may still hold focus.
     */
    private static void hideKeyboardAndDismiss(Context context, MaterialDialog dialog,
                                               DialogAction action) {
        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
        dialog.dismiss();
    }

    /**
     * Sends a broadcast that carries a string resource id and an analytics event name. A null
     * context does nothing.
     */
    public static void sendToastBroadcast(Context context, int msgId, String fbEvt) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("com.media.music.mp3.musicplayer.SHOW_TOAST");
            intent.putExtra("BROADCAST_PARAM_RSID", msgId);
            intent.putExtra("BROADCAST_PARAM_FBEVT", fbEvt);
            // Setting the package turns the broadcast into an explicit one, delivered only to
            // receivers in that package.
            intent.setPackage("com.media.music.mp3.musicplayer");
            context.sendBroadcast(intent);
        }
    }

    /**
     * The number comes from the song title, not from its track tag. For example a title "03 Intro"
     * gives 3, and "Intro" gives maxTrackNumber.
     */
    public static void updateTitleNumbers(List<Song> songList) {
        for (Song song : songList)
            song.setTitleNum(parseTrackNumber(song.title));
    }

    /**
     * Reads a counter that incrementShowedCount raises by one per call, from the same preferences
     * file. The result is true only from the third increment on, since 3 > 2.
     */
    public static boolean shouldShowInterstitialAd(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("INTERBACK_SHOW_TIME", 0);
        int showedPrevious = prefs.getInt("SHOWED_PREVIOUS", 0);
        return showedPrevious > 2;
    }

    /**
     * The dialog is built with autoDismiss(false), so this method decides when it closes. On an
     * empty or already used name it returns with a toast and leaves the dialog open so the user
     * can change the name.
     */
    private static void createPlaylistFromDialog(Context context, List<Song> songs,
                                                 MaterialDialog dialog, DialogAction action) {
        String playlistName = dialog.getInputEditText().getText().toString().trim();
        if (playlistName.isEmpty()) {
            showToastResId(context, R.string.playlist_name_empty, "playlist_empty");
            return;
        }

        // Names are trimmed before this check, so "Rock " and "Rock" are the same name here.
        GreenDAOHelper dbHelper = AppComponent.getInstance().getHelper();
        Playlist playlist = dbHelper.getPlaylistByName(playlistName);
        if (playlist != null) {
            showToastResId(context, R.string.playlist_exists, "playlist_exist");
            return;
        }

        // The playlist must exist before the next call, which looks it up by name on the io
        // thread. Without this step the lookup returns null and the songs are not added.
        createPlaylist(playlistName, false);
        addSongsToPlaylistByName(context, songs, playlistName);
        dialog.dismiss();
    }

    /**
     * Setting the image is wrapped in a try so that a bad resource id during cover fallback cannot
     * break list binding. A null view is skipped.
     */
    private static void setImageResourceSafely(Context context, ImageView imageView, int resId) {
        if (imageView != null) {
            try {
                imageView.setImageResource(resId);
            } catch (Exception ignored) {}
        }
    }

    /**
     * Formats milliseconds as mm:ss, or as hh:mm:ss from one hour on. Any exception during
     * formatting gives "0".
     */
    public static String formatDuration(long position) {
        try {
            String durationStr;
            // Exactly 9999999 prints "--:--" instead of a time.
            if (position == 9999999) {
                durationStr = "--:--";
            } else if (position < 1000) {
                durationStr = "00:00";
            } else if (position >= 3_600_000) {
                // Worked example: 3,725,000 ms is 1 hour, leaving 125,000 ms, which is 2 minutes,
                // leaving 5,000 ms, which is 5 seconds, so the result is "01:02:05".
                long hours = TimeUnit.MILLISECONDS.toHours(position);
                long hoursToMillis = TimeUnit.HOURS.toMillis(hours);
                long leftover = position - hoursToMillis;

                long minutes = TimeUnit.MILLISECONDS.toMinutes(leftover);
                long minutesToMillis = TimeUnit.MINUTES.toMillis(minutes);
                leftover -= minutesToMillis;

                long seconds = TimeUnit.MILLISECONDS.toSeconds(leftover);
                durationStr = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
            } else {
                // Worked example: 65,000 ms is 1 minute with 5,000 ms left, which gives "01:05".
                // Minutes are not capped here because the branch above already takes every value
                // from one hour on.
                long minutes = TimeUnit.MILLISECONDS.toMinutes(position);
                long minutesToMillis = TimeUnit.MINUTES.toMillis(minutes);
                long leftover = position - minutesToMillis;

                long seconds = TimeUnit.MILLISECONDS.toSeconds(leftover);
                durationStr = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
            }
            return durationStr;

        } catch (Exception e) {
            return "0";
        }
    }

    public static boolean isIgnoreBatteryOptShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("INTERBACK_SHOW_TIME", 0);
        return prefs.getBoolean("SHOWED_IGNORE_BAT_OPT", false);
    }

    private static void dismissDialog(MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
    }

    /**
     * PopupWindow.setTouchModal is not public, so it is reached by reflection. If the method is
     * missing or access fails, the stack trace is printed and the window keeps its default
     * behaviour. A null window is ignored.
     */
    public static void setTouchModal(PopupWindow popupWindow, boolean touchModal) {
        if (popupWindow == null) {
            return;
        }
        try {
            Method method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
            method.setAccessible(true);
            method.invoke(popupWindow, touchModal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a top-to-bottom two-colour gradient from colour resource ids. The corner radius of 0
     * gives square corners.
     */
    public static GradientDrawable createGradientDrawable(Context context, int startColorRes, int endColorRes) {
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{
                        ContextCompat.getColor(context, startColorRes),
                        ContextCompat.getColor(context, endColorRes),
                }
        );
        gradientDrawable.setCornerRadius(0.0f);
        return gradientDrawable;

    }

    private static void noopDialogAction(MaterialDialog dialog, DialogAction action) {
    }

    /**
     * Only a BaseActivity can run the delete task. From other contexts the dialog just closes. The
     * refresh runs right after the task is handed over, without waiting for it to finish.
     */
    private static void deleteSongsConfirmed(Context context, List<Song> songs, MaterialDialog dialog,
                                             DialogAction action) {
        if (context instanceof BaseActivity) {
            BackgroundTask act = new BackgroundTask(BackgroundTask.ActionType.DELETE, songs);
            ((BaseActivity) context).performSongAction(act);
            FileUtils.refresh(context);
        }
        dialog.dismiss();
    }

    /**
     * Sets a song as the default ringtone. Files over 150 MB are refused with a dialog. Otherwise
     * the song's existing MediaStore row is reused, or a new row is inserted, and its uri becomes
     * the ringtone. Any exception shows the failure toast.
     */
    public static void setAsRingtone(Context context, Song song) {
        try {
            // The size is in whole megabytes by integer division. For example 160,000,000 bytes /
            // 1,048,576 = 152, which is over 150 and so refused, while a 149.9 MB file rounds down
            // and passes.
            String fileSize = String.valueOf(new File(song.data).length() / 1_048_576);
            int size = Integer.parseInt(fileSize);
            if (size > 150) {
                showMessageDialog(context, context.getString(R.string.file_too_large_title),
                        size + "MB ." + context.getString(R.string.file_too_large_message));
                return;
            }
            ContentValues values = new ContentValues();
            values.put("_data", song.getData());
            values.put("title", song.getTitle());
            values.put("mime_type", "audio/*");
            values.put("artist", song.getArtistName());
            values.put("duration", song.getDuration());
            values.put("is_ringtone", true);
            values.put("is_notification", false);
            values.put("is_alarm", false);
            values.put("is_music", true);
            Uri ringtonesFolder = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // A row already stored for this path is reused as it is. The ContentValues below are
            // used only when a new row has to be inserted.
            Uri getExistingFile = GenreUtils.findExistingUri(context, ringtonesFolder, song.getData());
            if (getExistingFile == null) {
                getExistingFile = context.getContentResolver().insert(ringtonesFolder, values);
            }
            // A failed insert returns null, and that case gets the failure toast instead of
            // changing the ringtone.
            if (getExistingFile != null) {
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, getExistingFile);
                showToast(context, "[" + song.getTitle() + "] " + context.getString(R.string.ringtone_set), "msg_ringtone");
            } else {
                showToast(context, context.getString(R.string.ringtone_failed), "msg_ringtone_failed");
            }
        } catch (Exception ignored) {
            showToast(context, context.getString(R.string.ringtone_failed), "msg_set_as_ringtone_failed");
        }
    }

    /**
     * Deletes the file if it exists. The boolean from delete() and any exception are both ignored,
     * so the caller cannot tell whether the file is gone.
     */
    public static void deleteFileQuietly(String filePath) {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * The builder that calls this uses autoDismiss(true), so the dialog closes by itself and this
     * method does not dismiss it. Hiding happens in two places: FolderExclusion records the path,
     * and the DAO marks the folder as excluded.
     */
    private static void excludeFolderConfirmed(Activity activity, Folder item, MaterialDialog dialog,
                                               DialogAction action) {
        FolderExclusion.exclude(activity, item.getPath());
        GreenDAOHelper dbHelper = AppComponent.getInstance().getHelper();
        dbHelper.excludeFolder(item, true);
        showToast(activity,
                "'" + item.getName() + "' " + ResourceProvider.getResources(activity).getString(R.string.was_hidden),
                "txt_hidden_folder");
    }

    private static void cancelDialog(MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
    }

    /**
     * Uses the same preferences file as isIgnoreBatteryOptShown. apply() writes to disk
     * asynchronously, but later reads in this process see the new value at once.
     */
    public static void setIgnoreBatteryOptShown(Context context, boolean shown) {
        SharedPreferences prefs = context.getSharedPreferences("INTERBACK_SHOW_TIME", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("SHOWED_IGNORE_BAT_OPT", shown);
        editor.apply();
    }

    /**
     * Uses the Android 11 MediaStore delete request, so the system asks the user before deleting
     * files the app may not own. Contexts other than BaseActivity only get the failure toast.
     */
    public static void requestDeleteSongsApi30(Context context, List<Song> songs) {
        if (!(context instanceof BaseActivity)) {
            showToastResId(context, R.string.delete_failed_title, "DelFromTrashEx7");
        } else {
            BaseActivity baseActivity = (BaseActivity) context;
            Uri collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            List<Uri> uriList = new ArrayList<>();
            for (Song song : songs) {
                // Each content uri is built from the song's cursorId, the MediaStore row id, not
                // from the app's own song id.
                Uri item = ContentUris.withAppendedId(collection, song.getCursorId());
                uriList.add(item);
            }

            try {
                // The songs are stored on BaseActivity before the system dialog opens, so the
                // result handling for request code 2255 can find which songs were asked for. Below
                // Android 11 they are stored but no request is started.
                BaseActivity.pendingDeleteSongs = songs;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    PendingIntent pendingIntent = MediaStore.createDeleteRequest(baseActivity.getContentResolver(), uriList);
                    IntentSender intentSender = pendingIntent.getIntentSender();

                    baseActivity.startIntentSenderForResult(
                            intentSender,
                            2255, null, 0, 0, 0);
                }
            } catch (Exception e) {
                showToastResId(context, R.string.delete_failed_title, "DelFromTrashEx6");
            }

        }
    }

    /**
     * Adds songs that are not yet audiobooks and emits true, or false for a null list. An
     * exception goes to onError. RxJava ignores the onComplete that follows an error.
     */
    private static void createAudioBooks(List<Song> songs, ObservableEmitter emitter) {
        boolean result;
        try {
            if (songs == null) {
                result = false;
            } else {
                GreenDAOHelper dbHelper = AppComponent.getInstance().getHelper();
                List<AudioBook> list = new ArrayList<>();
                // New entries continue after the highest existing position. If the highest is 4
                // and two new songs qualify, they get 5 and 6, and songs that are skipped do not
                // use up a number.
                int order = dbHelper.getMaxPosOfAudioBook() + 1;
                for (Song song : songs) {
                    // Existing audiobooks are matched by cursorId, so songs already present are
                    // left out and are not counted twice.
                    AudioBook p = dbHelper.getAnAudioBook(song.cursorId);
                    if (p == null) {
                        AudioBook i = new AudioBook(song.getCursorId(), 0, 1);
                        i.setOrder(order);
                        list.add(i);
                        order++;
                    }
                }

                dbHelper.saveAudioBooks(list);
                result = true;
            }
            emitter.onNext(result);
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onError(e);
        }
        emitter.onComplete();
    }

    private static void dismissEditTagsDialog(MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
    }

    /**
     * The FileProvider uri is built on the io thread. If building it throws, for example because
     * the path is outside the provider's roots, shareSongFallback shares the raw path instead.
     */
    public static void shareSong(Context context, Song song) {
        Single.fromCallable(() -> getSongUri(song, context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uri -> shareAudioUri(context, uri),
                        error -> shareSongFallback(song, context, error));
    }

    /**
     * A match needs equals() and also the same idInPlaylist, so a song that appears twice in a
     * playlist resolves to the entry the caller holds. Returns -1 when nothing matches.
     */
    public static int indexOfSongInList(Song song, List<Song> songs) {
        for (int i = 0; i < songs.size(); i++) {
            Song o = songs.get(i);
            if (!o.equals(song)) continue;
            if (o.idInPlaylist == song.idInPlaylist) return i;
        }
        return -1;
    }

    private static void notifyAddedAudioBook(Context context, Boolean result) {
        if (isContextAlive(context)) {
            if (result) {
                showToastResId(context, R.string.added_to_audiobooks, "add_book_suc");
            }
        }
    }

    /**
     * Same flow as deleteSongsConfirmed, but the BackgroundTask carries the tag map for the
     * edit-without-artwork action type.
     */
    private static void editTagsWithoutArtworkConfirmed(Context context, Song song,
                                                        Map<FieldKey, String> tagsMap,
                                                        MaterialDialog dialog, DialogAction action) {
        if (context instanceof BaseActivity) {
            BackgroundTask act = new BackgroundTask(BackgroundTask.ActionType.EDITAGWIHTOUTARTWORK, song, tagsMap);
            ((BaseActivity) context).performSongAction(act);
            FileUtils.refresh(context);
        }
        dialog.dismiss();
    }

    /**
     * Shares several songs through FileProvider uris with read access granted. If any uri cannot
     * be built, the whole share is retried with raw path uris and no grant flag. A second failure
     * only prints the stack trace of the first exception.
     */
    public static void shareSongs(Context context, List<Song> songs) {
        try {
            Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
            intent.setType("audio/*");
            ArrayList<Uri> arrayList = new ArrayList<>();
            for (Song song : songs) {
                Uri uriForFile = FileProvider.getUriForFile(context, "com.media.music.mp3.musicplayer.provider", new File(song.getData()));
                arrayList.add(uriForFile);
            }

            intent.addFlags(1);
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", arrayList);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_via)));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
                intent.setType("audio/*");
                ArrayList<Uri> arrayList = new ArrayList<>();
                for (Song song : songs) {
                    arrayList.add(Uri.parse(song.getData()));
                }
                intent.putParcelableArrayListExtra("android.intent.extra.STREAM", arrayList);
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_via)));
            } catch (Exception e1) {
                e.printStackTrace();
            }
        }
    }

    /**
     * resolveThemeData gives the attribute's resolved value, such as a colour int, while
     * resolveThemeResourceId gives the resource id it points to. Callers must pick the matching
     * helper.
     */
    public static int resolveThemeDataFromContext(Context context, int resid) {
        Resources.Theme theme = context.getTheme();
        return resolveThemeData(theme, resid);
    }

    private static void ignoreFailure(Throwable e) {
    }

    private static void closeDialog(MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
    }

    /**
     * For 5,000 ms after the last Bluetooth connection recorded by BluetoothConnectedReceiver,
     * this returns true when autoplay is not allowed. Outside that window it always returns false.
     */
    public static boolean isBluetoothJustConnected(Context context) {
        if (SystemClock.elapsedRealtime() - BluetoothConnectedReceiver.getLastConnectedTime() < 5_000) {
            return !SettingsPrefs.isAutoplayAllowed(context);
        }
        return false;
    }

    public static int resolveThemeData(Resources.Theme theme, int resid) {
        TypedValue tv = new TypedValue();
        // With resolveRefs set to true, an attribute that points at another attribute or resource
        // is followed to its final value.
        theme.resolveAttribute(resid, tv, true);
        return tv.data;
    }

    /**
     * Resolves the playlist by its name. A missing playlist, or a null list or name, emits false.
     * Otherwise the result is true even when every song was already present and nothing was saved.
     */
    private static void addSongsToPlaylistAsync(List<Song> songs, String collectionTitle,
                                                ObservableEmitter emitter) {
        boolean result;
        try {
            if (songs == null || collectionTitle == null) {
                result = false;
            } else {
                GreenDAOHelper dbHelper = AppComponent.getInstance().getHelper();
                Playlist itemDao = dbHelper.getPlaylistByName(collectionTitle);
                if (itemDao != null) {
                    List<JoinSongWithPlayList> list = new ArrayList<>();
                    for (Song s : songs) {
                        // This check makes the method idempotent: adding the same songs twice does
                        // not create duplicate joins.
                        boolean isExist = dbHelper.isExistSongInPlayList(s.getId(), itemDao.getId());
                        if (!isExist) {
                            JoinSongWithPlayList joinDao = new JoinSongWithPlayList();
                            joinDao.setSongId(s.getId());
                            joinDao.setPlaylistId(itemDao.getId());
                            list.add(joinDao);
                        }
                    }
                    if (list.size() > 0) {
                        // The favourites playlist is saved through the overload that takes an
                        // extra true flag, and other playlists through the plain one.
                        if (itemDao.getFavorite()) {
                            dbHelper.saveJoinsForOnePlaylist(list, true, itemDao.getId());
                        } else {
                            dbHelper.saveJoinsForOnePlaylist(list, itemDao.getId());
                        }
                    }
                    result = true;
                } else {
                    result = false;
                }
            }
            emitter.onNext(result);
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onError(e);
        }
        emitter.onComplete();
    }

    /**
     * Hands the rename to BaseActivity as a background task. From any other context only the
     * dialog closes.
     */
    private static void renameFileConfirmed(Context context, Song song, String extension,
                                            String newFileName, MaterialDialog dialog, DialogAction action) {
        if (context instanceof BaseActivity) {
            BackgroundTask act = new BackgroundTask(BackgroundTask.ActionType.RENAMEFILE, song, extension, newFileName);
            ((BaseActivity) context).performSongAction(act);
            FileUtils.refresh(context);
        }
        dialog.dismiss();
    }

    /**
     * Builds the "add to" popup: every playlist, with favourites ordered first, then the create
     * entry, queue and play-next entries, and an audiobook entry unless the songs are already
     * audiobooks. The click handler tells these entries apart by MenuItem identity, and any other
     * item is treated as a playlist name.
     */
    public static void showPlaylistMenu(Context context, List<Song> songs, View anchor,
                                        MaterialDialog dialog, boolean isSongInAudioBooks) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        Menu menu = popupMenu.getMenu();
        GreenDAOHelper dbHelper = AppComponent.getInstance().getHelper();
        // Favourites is offered even before the playlists tab (which creates it) was first shown.
        dbHelper.getFavoritesPlaylistWithoutFireEvent();
        List<Playlist> playlistList = dbHelper.getPlaylistsWFavorite(PlaylistSort.NAME, true);
        if (playlistList.size() > 0) {
            for (int i = 0; i < playlistList.size(); i++) {
                Playlist playlist = playlistList.get(i);
                // The favourites playlist gets order 0, and the others get 1 to n in name order,
                // so favourites sorts to the top whatever its name.
                menu.add(Menu.NONE, Menu.NONE,
                        playlist.getFavorite() ? 0 : (i + 1),
                        playlist.getShowedPlaylistName());
            }
        } else {
            // When there are no playlists, a disabled, centred placeholder item is shown instead,
            // so it cannot be picked as a playlist name.
            MenuItem emptyItem = menu.add(Menu.NONE, Menu.NONE, 0, "");
            SpannableString spannable = new SpannableString(context.getString(R.string.tab_no_playlist_yet));
            spannable.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, spannable.length(), 0);
            spannable.setSpan(new RelativeSizeSpan(1f), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(0xffff0000), 0, spannable.length(), 0);
            emptyItem.setTitle(spannable);
            emptyItem.setEnabled(false);
        }
        // The create entry's title is replaced below by a styled header, so it is recognised by
        // identity and not by its text.
        MenuItem createItem = menu.add(Menu.NONE, Menu.NONE, menu.size(), "+");


        // The two spaces on each side widen the accent-coloured background around the header text.
        SpannableString spannable = new SpannableString("  " + context.getString(R.string.add_to_playlist_header) + "  ");
        spannable.setSpan(new BackgroundColorSpan(
                        ContextCompat.getColor(context, resolveThemeResourceIdFromContext(context, com.media.music.R.attr.home_accent_color))),
                0, spannable.length(), 0);
        spannable.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, spannable.length(), 0);
        spannable.setSpan(new RelativeSizeSpan(1.2f), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spannable.length(), 0);
        createItem.setTitle(spannable);

        popupMenu.show();
        MenuItem addToQueueEntry = menu.add(Menu.NONE, Menu.NONE, menu.size(), context.getString(R.string.menu_add_to_queue));
        addToQueueEntry.setIcon(R.drawable.ic_menu_add_queue);

        MenuItem playNextEntry = menu.add(Menu.NONE, Menu.NONE, menu.size(), context.getString(R.string.msg_play_next));
        playNextEntry.setIcon(R.drawable.ic_menu_play_next);

        MenuItem addToAudioBookMenu = null;
        // The audiobook entry is left out for songs already in audiobooks, and the click handler
        // then receives null for it.
        if (!isSongInAudioBooks) {
            addToAudioBookMenu = menu.add(Menu.NONE, Menu.NONE, menu.size(), context.getString(R.string.add_to_audiobook_menu));
        }
        // The lambda needs an effectively final variable, so the possibly null item is copied here
        // once.
        MenuItem finalAddToAudioBookMenu = addToAudioBookMenu;
        popupMenu.setOnMenuItemClickListener(item -> handlePlaylistMenuItem(createItem, context, dialog, songs,
                playNextEntry, addToQueueEntry, finalAddToAudioBookMenu, item));
    }

    public static int resolveThemeResourceIdFromContext(Context context, int resid) {
        Resources.Theme theme = context.getTheme();
        return resolveThemeResourceId(theme, resid);
    }

    /**
     * Shows the toast only when the songs were added and the context is still alive.
     */
    private static void notifyAlreadyAdded(Context context, Boolean result) {
        if (isContextAlive(context)) {
            if (result) {
                showToastResId(context, R.string.song_added_to_audiobooks, "added_already");
            }
        }
    }

    /**
     * Shares the songs, or opens EditCoverActivity for all of them. It always returns true, so
     * every click counts as handled.
     */
    private static boolean handleCoverMenuItem(MenuItem shareItem, Context context,
                                               List<Song> songs, MenuItem editCoverItem,
                                               Fragment fragment, MenuItem item) {
        if (shareItem.equals(item)) {
            shareSongs(context, songs);
        } else if (editCoverItem.equals(item)) {
            Intent intent = new Intent(context, EditCoverActivity.class);
            intent.putExtra("EDIT_COVER_TYPE_KEY", 3);
            ArrayList<Integer> arrayList = new ArrayList<>();
            for (Song song : songs) {
                // Math.toIntExact throws ArithmeticException for an id outside the int range, and
                // that would stop the cover editor from opening.
                arrayList.add(Math.toIntExact(song.getId()));
            }
            intent.putIntegerArrayListExtra("EDIT_COVER_OBJ", arrayList);
            context.startActivity(intent);

            // The fragment refreshes right after the editor is started, not when editing finishes.
            if (fragment instanceof SongFragment) {
                SongFragment songFragment = (SongFragment) fragment;
                songFragment.onDataRefresh();
            } else if (fragment instanceof AudioBookFragment) {
                AudioBookFragment audioBookFragment = (AudioBookFragment) fragment;
                audioBookFragment.onDataRefresh();
            }
        }
        return true;
    }

    /**
     * Asks before moving songs to the trash. A null or empty list shows nothing. For several
     * songs, a count line comes before the titles.
     */
    public static void confirmMoveToTrash(Context context, List<Song> songs) {
        if (songs == null || songs.size() == 0) return;
        String title = context.getString(R.string.move_to_trash_title) + ". ";
        String message = "";
        if (songs.size() == 1) {
            title = title + context.getString(R.string.are_you_sure);
        } else {
            title = title + context.getString(R.string.are_you_sure);
            message = context.getString(R.string.msg_songs_count) + " " + songs.size() + "\n";
        }

        StringBuilder messageBuilder = new StringBuilder(message);
        messageBuilder.append("\n"); // Xuống dòng sau message chính
        // At most five titles are listed, then "..." if more follow. With 7 songs, titles 1 to 5
        // are shown, each followed by a newline, and the loop stops at i == 4 after adding "...".
        // With exactly 5 songs the condition is false and no "..." is added.
        for (int i = 0; i < songs.size(); i++) {
            messageBuilder.append(songs.get(i).getTitle());
            if (i < songs.size() - 1) {
                messageBuilder.append("\n"); // Xuống dòng giữa các phần tử
            }
            if (i == 4 && i < songs.size() - 1) {
                messageBuilder.append("...");
                break;
            }
        }

        message = messageBuilder.toString();
        message += "\n\n" + context.getString(R.string.trash_restore_hint);

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .negativeText(R.string.cancel)
                .positiveText(R.string.move_action)
                .onPositive((dialog1, action) -> confirmMoveToTrashAction(context, songs, dialog1, action))
                .build();
        dialog.show();
    }

    public static int resolveThemeResourceId(Resources.Theme theme, int resid) {
        TypedValue tv = new TypedValue();
        theme.resolveAttribute(resid, tv, true);
        return tv.resourceId;
    }

    private static void swallowError(Throwable e) {
    }

    /**
     * The flags are cleared first so that only songs the DAO marks during deleteSongsInTrash count
     * as deleted. handleDeletedResult later reads them to find the failures.
     */
    private static void deleteSongsInTrashAsync(List<Song> songs, ObservableEmitter emitter) {
        for (Song song : songs) {
            song.isDeletedSuccess = false;
        }
        GreenDAOHelper dbHelper = AppComponent.getInstance().getHelper();
        // The emitted value is the number of songs deleted, which handleDeletedResult compares
        // with the list size.
        int rs = dbHelper.deleteSongsInTrash(songs);
        emitter.onNext(rs);
        emitter.onComplete();
    }

    /**
     * Asks before removing songs from a playlist, with a hint that the files stay. A null or empty
     * list shows nothing.
     */
    public static void confirmRemoveFromPlaylist(Context context, List<Song> songs,
                                                 long playlistId) {
        if (songs == null || songs.size() == 0) return;
        String title;
        String message;
        if (songs.size() == 1) {
            title = context.getString(R.string.remove_from_playlist_one);
            message = "";
        } else {
            title = context.getString(R.string.remove_from_playlist);
            message = context.getString(R.string.msg_songs_count) + " " + songs.size() + "\n";
        }

        StringBuilder messageBuilder = new StringBuilder(message);
        messageBuilder.append("\n"); // Xuống dòng sau message chính
        for (int i = 0; i < songs.size(); i++) {
            messageBuilder.append(songs.get(i).getTitle());
            if (i < songs.size() - 1) {
                messageBuilder.append("\n"); // Xuống dòng giữa các phần tử
            }
            if (i == 4 && i < songs.size() - 1) {
                messageBuilder.append("...");
                break;
            }
        }

        message = messageBuilder.toString();
        message += "\n\n" + context.getString(R.string.files_stay_hint);

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .negativeText(R.string.cancel)
                .positiveText(R.string.remove)
                .onPositive((dialog1, action) -> confirmRemoveFromPlaylistAction(context, songs, playlistId, dialog1, action))
                .build();
        dialog.show();
    }

    /**
     * Builds a new Song that takes its tag fields from the map and every other field from the
     * original. A null map gives null. Fields missing from the map become null, because map.get
     * returns null.
     */
    public static Song copySongWithTags(Song song, Map<FieldKey, String> map) {
        Song songWithTags = null;
        if (map != null) {
            songWithTags = new Song();
            songWithTags.setTitle(map.get(FieldKey.TITLE));
            songWithTags.setAlbumName(map.get(FieldKey.ALBUM));
            songWithTags.setArtistName(map.get(FieldKey.ARTIST));
            songWithTags.setGenreName(map.get(FieldKey.GENRE));
            // Year and track are parsed only when present. Text such as "3/12" throws
            // NumberFormatException, and that exception reaches the caller.
            if (!TextUtils.isEmpty(map.get(FieldKey.YEAR)))
                songWithTags.setYear(Integer.parseInt(map.get(FieldKey.YEAR)));
            if (!TextUtils.isEmpty(map.get(FieldKey.TRACK))) {
                int trackNumber = Integer.parseInt(map.get(FieldKey.TRACK));
                songWithTags.setTrackNumber(trackNumber);
            }

            songWithTags.setId(song.getId());
            songWithTags.setAlbumId(song.getAlbumId());
            songWithTags.setCursorId(song.getCursorId());
            songWithTags.setArtistId(song.getArtistId());
            songWithTags.setData(song.getData());
            songWithTags.setDateAdded(song.getDateAdded());
            songWithTags.setDateModified(song.getDateModified());
            songWithTags.setDuration(song.getDuration());
            songWithTags.setFolderId(song.getFolderId());
            songWithTags.setNameFile(song.getNameFile());
            songWithTags.setExclude(song.getExclude());
            songWithTags.setExcludeOnlySongList(song.getExcludeOnlySongList());
            songWithTags.setCphoto(song.getCphoto());
            songWithTags.setTrash(song.isTrash());
            songWithTags.setTimeGoTrash(song.getTimeGoTrash());
            songWithTags.setPhotoName(song.getPhotoName());
        }
        return songWithTags;
    }

    /**
     * Runs after layout, when the dialog's own decor width is known. If the dialog is wider than
     * the allowed maximum, it is narrowed to that maximum and centred. A dialog that is gone or
     * hidden is left alone.
     */
    private static void limitDialogWidth(WeakReference<Dialog> weakRef, int maxDialogWidth) {
        Dialog dlg = weakRef.get();
        if (dlg == null || !dlg.isShowing()) {
            return;
        }

        Window window = dlg.getWindow();
        if (window == null) {
            return;
        }

        View decor = window.getDecorView();
        int decorWidth = decor.getWidth();

        if (decorWidth <= maxDialogWidth) {
            return;
        }

        WindowManager.LayoutParams lps = window.getAttributes();
        lps.width = maxDialogWidth;
        lps.gravity = Gravity.CENTER;
        window.setAttributes(lps);
    }

    /**
     * Runs on the main thread after a pre-Android 11 delete. It shows the deleted count, or offers
     * another dialog when some failed files still exist. A dead context skips the messages, but
     * the list-changed event is still posted.
     */
    private static void handleDeletedResult(Context context, List<Song> songs, Integer result) {
        if (isContextAlive(context)) {
            String msg = context.getString(R.string.deleted_count) + " " + result;
            // A count below the list size means some deletions failed. The songs whose
            // isDeletedSuccess flag stayed false are the failures.
            if (result.intValue() < songs.size()) {
                List<Song> arrayList = new ArrayList<>();
                for (Song song1 : songs) {
                    if (!song1.isDeletedSuccess)
                        arrayList.add(song1);
                }
                boolean find = false;
                for (Song song1 : arrayList) {
                    // One failed file that still exists is enough to offer the dialog that hands
                    // the deletion to BaseActivity.
                    if (FileUtils.fileExists(context, song1.data)) {
                        find = true;
                        break;
                    }
                }

                if (find) {
                    // Example: 5 songs with 3 deleted gives a count line of 2.
                    String message = context.getString(R.string.msg_songs_count) + " " + (songs.size() - result) + "\n";
                    message += context.getString(R.string.external_storage_access_message);
                    showDeleteFromTrashDialog(context, context.getString(R.string.delete_failed_title),
                            message, arrayList);

                } else {
                    showToast(context, msg, "DelFromTrashEx1");
                }
            } else {
                showToast(context, msg, "DelFromTrashEx2");
            }
        }
        // Lists are refreshed only when at least one song was actually deleted.
        if (result.intValue() > 0) {
            EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
        }
    }

    /**
     * Shows a blocking, non-cancelable dialog whose only button closes the whole task. The static
     * flag keeps repeated calls from stacking dialogs, and dismissing resets it. A finishing or
     * destroyed activity gets no dialog.
     */
    public static void showDeviceNotSupported(Activity context) {
        if (isPlayerDialogShowing) return;
        if (context.isFinishing() || context.isDestroyed()) return;

        isPlayerDialogShowing = true;
        new AlertDialog.Builder(context)
                .setTitle("Device not supported")
                .setMessage("This device currently has a compatibility issue that prevents the app from running properly. Please try again after a system update.")
                .setCancelable(false)
                .setPositiveButton("Exit", (dialog, which) -> exitApp(context, dialog, which))
                .setOnDismissListener(dialog -> resetDialogShowing(dialog))
                .show();
    }

    /**
     * Shuffle mode 1 selects the shuffle variant. A null service or any other mode gives the
     * normal icon.
     */
    public static int getPlayPauseIcon(MusicService service) {
        int drawable = R.drawable.ic_play_pause_normal;
        if (service == null) return drawable;
        if (service.getShuffleMode() == 1) {
            drawable = R.drawable.ic_play_pause_shuffle;
        }
        return drawable;
    }

    /**
     * Called on every layout change of the activity decor. It keeps the dialog within the activity
     * width minus 16 dp on each side. The caller's requested width is kept when it fits.
     */
    private static void adjustDialogWidth(WeakReference<Dialog> weakRef,
                                          Context context,
                                          int requestedDialogWidth,
                                          View decor,
                                          int newLeft, int newTop, int newRight, int newBottom,
                                          int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Dialog dlg = weakRef.get();
        if (dlg == null || !dlg.isShowing()) {
            return;
        }

        // Chỉ xử lý khi kích thước thực sự thay đổi
        int newWidth = newRight - newLeft;
        int oldWidth = oldRight - oldLeft;
        // Returns early when neither width nor height changed, so repeated layout passes do no
        // work.
        if (newWidth == oldWidth && (newBottom - newTop) == (oldBottom - oldTop)) {
            return;
        }

        Window window = dlg.getWindow();
        if (window == null) {
            return;
        }

        // Example: an activity 1080 px wide at density 2.75 gives 44 px of padding, so the maximum
        // is 1080 − 88 = 992 px. A requested width of 1200 is then clamped to 992.
        int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        int maxAllowedWidth = newWidth - (paddingPx * 2);

        if (maxAllowedWidth <= 0) {
            // Tránh xử lý khi kích thước không hợp lệ
            return;
        }

        WindowManager.LayoutParams lps = window.getAttributes();
        // A positive requested width is a fixed pixel width. It is clamped and centred with
        // wrap-content height, and setAttributes is skipped when the value is already set, which
        // avoids a layout loop.
        if (requestedDialogWidth > 0) {
            int widthToUse = Math.min(requestedDialogWidth, maxAllowedWidth);
            if (lps.width == widthToUse) { // Chỉ cập nhật khi giá trị khác nhau
                return;
            }
            lps.width = widthToUse;
            lps.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lps.gravity = Gravity.CENTER;
            window.setAttributes(lps);
            return;
        }
        // A width of zero or less is a layout constant such as match_parent. It is restored, and
        // the real pixel width is checked after the next layout by limitDialogWidth.
        if (lps.width != requestedDialogWidth) {
            lps.width = requestedDialogWidth;
            window.setAttributes(lps);
        }
        window.getDecorView().post(() -> {
            limitDialogWidth(weakRef, maxAllowedWidth);
        });
    }

    private static void discardError(Throwable e) {
    }

    /**
     * The dialog cannot be dismissed by an outside touch. Any failure to build or show it, for
     * example from a context with no window, is ignored.
     */
    public static void showBatteryOptDialog(Context context) {
        try {
            MaterialDialog dialog = new MaterialDialog.Builder(context)
                    .title(R.string.battery_optimization_title)
                    .content(R.string.battery_optimization_message)
                    .canceledOnTouchOutside(false)
                    .negativeText(context.getString(R.string.cancel))
                    .positiveText(context.getString(R.string.open_settings))
                    .onPositive((dlg, action) -> openBatterySettings(context, dlg, action))
                    .build();
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Maps repeat modes 0 to 3 to icons. Any other value keeps the repeat-off icon.
     */
    public static int getRepeatIcon(MusicService service) {
        int drawable = R.drawable.ic_repeat_off;
        int repeatMode = service.getRepeatMode();
        if (repeatMode == 0) {
            drawable = R.drawable.ic_repeat_off;
        } else if (repeatMode == 1) {
            drawable = R.drawable.ic_repeat_all;
        } else if (repeatMode == 2) {
            drawable = R.drawable.ic_repeat_one;
        } else if (repeatMode == 3) {
            drawable = R.drawable.ic_repeat_stop;
        }
        return drawable;
    }

    /**
     * Runs when the dialog is dismissed. It detaches the layout listener so the activity decor
     * stops calling into a closed dialog, then forwards to the dismiss listener that was there
     * before.
     */
    private static void removeLayoutListener(WeakReference<View> weakDecor,
                                             View.OnLayoutChangeListener[] listener,
                                             DialogInterface.OnDismissListener onDismissListener,
                                             DialogInterface dialog1) {
        View decor = weakDecor.get();
        if (decor != null) {
            decor.removeOnLayoutChangeListener(listener[0]);
        }
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog1);
        }
    }

    /**
     * Clears the selection flags and takes the songs out of the play queue before they are marked
     * as trash, then emits 0 as a completion signal.
     */
    private static void moveSongsToTrash(List<Song> songs, ObservableEmitter emitter) {
        GreenDAOHelper dbHelper = AppComponent.getInstance().getHelper();
        for (Song song : songs) {
            song.isCheckBoxSelected = false;
        }
        MusicPlayer.removeSongsFromQueue(songs);
        dbHelper.putSongsToTrash(songs);
        emitter.onNext(0);
        emitter.onComplete();
    }

    /**
     * Asks before permanently deleting songs, noting that this cannot be undone. A null list shows
     * nothing. An empty list still shows the dialog with a count of 0, and its confirm button then
     * deletes nothing.
     */
    public static void confirmDeleteSongs(Context context, List<Song> songs) {
        if (songs == null) {
            return;
        }

        String title;
        String message;

        if (songs.size() == 1) {
            title = context.getString(R.string.delete_song_confirm_title);
            message = "";
        } else {
            title = context.getString(R.string.delete_songs_confirm_title);
            message = context.getString(R.string.msg_songs_count) + " " + songs.size();
        }

        StringBuilder messageBuilder = new StringBuilder(message);
        messageBuilder.append("\n");
        for (int i = 0; i < songs.size(); i++) {
            messageBuilder.append(songs.get(i).getTitle());
            if (i < songs.size() - 1) {
                messageBuilder.append("\n"); // Xuống dòng giữa các phần tử
            }
            // Giới hạn số lượng item hiển thị
            if (i == 4 && i < songs.size() - 1) {
                messageBuilder.append("...");
                break;
            }
        }
        message = messageBuilder.toString();
        message += "\n\n" + context.getString(R.string.delete_cannot_undo);

        MaterialDialog dialog1 = new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .negativeText(R.string.cancel)
                .positiveText(R.string.delete_action)
                .onPositive((dialog, action) -> confirmRemoveAndRefresh(songs, context, dialog, action))
                .build();
        dialog1.show();
        // Called after show(). adjustDialogWidth returns early for any dialog that is not showing.
        applyDialogWidthListener(context, dialog1);
    }

    /**
     * Reads the dismiss listener already set on the dialog, by reflection, because
     * setOnDismissListener replaces it. Returns null if the field cannot be read, and then only
     * the layout listener is removed on dismiss.
     */
    private static DialogInterface.OnDismissListener getOnDismissListener(Dialog dialog) {
        try {
            Field field = Dialog.class.getDeclaredField("mOnDismissListener");
            field.setAccessible(true);
            return (DialogInterface.OnDismissListener) field.get(dialog);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Emits the player's audio session id on the io thread. openSystemEqualizer passes it to the
     * system effect panel.
     */
    private static void loadCurrentQueue(ObservableEmitter integerEmitter) {
        integerEmitter.onNext(MusicPlayer.getAudioSessionId());
        integerEmitter.onComplete();
    }

    private static void postSongListChanged(Integer result) {
        EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
    }

    /**
     * Shows which folder holds the song and lists the songs in it, offering to hide the folder.
     * Nothing is shown when the song is null or its folder cannot be found.
     */
    public static void showFolderInfo(Context context, Song song) {
        if (song == null) return;
        GreenDAOHelper dbHelper = AppComponent.getInstance().getHelper();
        Folder folder = dbHelper.getFolder(song.getFolderId());
        if (folder == null) {
            return;
        }

        String folderPath = folder.getName();
        List<Song> songs = dbHelper.getSongListInFolder(folder.getId(), SongSort.NAME, true);

        String title = context.getString(R.string.song_label) + "\n" + song.getTitle() + "\n" +
                context.getString(R.string.in_folder_label) + "\n" + folderPath;

        long size = songs.size();
        String message = "";
        message = context.getString(R.string.text_folder_info) + ". " +
                context.getString(R.string.number_of_songs) + " " + String.valueOf(size) + "\n";

        StringBuilder messageBuilder = new StringBuilder(message);
        messageBuilder.append("\n"); // Xuống dòng sau message chính
        for (int i = 0; i < songs.size(); i++) {
            messageBuilder.append(songs.get(i).getTitle());
            messageBuilder.append("\n"); // Xuống dòng giữa các phần tử

            messageBuilder.append("  (");
            messageBuilder.append(songs.get(i).getNameFile());
            messageBuilder.append(")");
            if (i < songs.size() - 1) {
                messageBuilder.append("\n"); // Xuống dòng giữa các phần tử
            }

            // At most 51 entries are listed. The loop adds "..." after index 50 when more songs
            // follow.
            if (i == 50 && i < songs.size() - 1) {
                messageBuilder.append("...");
                break;
            }
        }

        message = messageBuilder.toString();
        message += "\n\n" + context.getString(R.string.hide_folder_question);

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .negativeText(R.string.cancel)
                .positiveText(R.string.exclude_folder_action)
                .onPositive((dialog1, action) -> excludeFolderAction(context, folder, dialog1, action))
                .build();
        dialog.show();
    }

    /**
     * Returns the file's modification time. An empty path, or an exception, gives 0, and
     * File.lastModified itself gives 0 for a missing file. The image loaders use this value as a
     * cache signature.
     */
    public static long getFileLastModified(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                return file.lastModified();
            } catch (Exception ignored) {
            }
        }
        return 0;
    }

    /**
     * Opens the platform audio effect panel for the given session under request code 11. Only an
     * Activity starts it. The dialog closes only when no exception is thrown, and a failure shows
     * a toast instead.
     */
    private static void showEqualizer(ProgressBar progressBar, Context context, Dialog dialog,
                                      Integer sessionId) {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        try {
            Intent intent = new Intent("android.media.action.DISPLAY_AUDIO_EFFECT_CONTROL_PANEL");
            intent.putExtra("android.media.extra.AUDIO_SESSION", sessionId);
            // Content type 0 is passed as the panel's content type extra.
            intent.putExtra("android.media.extra.CONTENT_TYPE", 0);
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 11);
            }
            dialog.dismiss();
        } catch (Exception e) {
            showToastResId(context, R.string.eq_not_supported, "not_support_eq");
        }
    }

    private static void skipError(Throwable e) {
    }

    public static void confirmRemoveSongs(Context context, List<Song> songs) {
        confirmRemoveSongsDialog(context, songs, null, "");
    }

    /**
     * A non-empty file path replaces the album id as the name of the cover file under coverphoto.
     * If that file is missing, the result is a path under the external storage directory named by
     * type.
     */
    public static String getCoverPathOrDefault(int type, long albumId, String filePath) {
        String coverName = getCoverPhotoFile(String.valueOf(albumId));
        if (filePath != null && !filePath.isEmpty()) {
            coverName = getCoverPhotoFile(filePath);
        }

        if (new File(coverName).exists()) {
            return coverName;
        }
        return getExternalStorageChild(String.valueOf(type));
    }

    private static void dropError(Throwable e) {
    }

    /**
     * Clears the selection flags, removes the songs from audiobooks through the DAO, and emits 0
     * so the subscriber can post the change event.
     */
    private static void removeSongsFromAudioBooks(List<Song> songs, ObservableEmitter emitter) {
        GreenDAOHelper dbHelper = AppComponent.getInstance().getHelper();
        for (Song song : songs) {
            song.isCheckBoxSelected = false;
        }
        dbHelper.removeSongListFromAudioBook(songs);
        emitter.onNext(0);
        emitter.onComplete();
    }

    /**
     * Confirmation dialog with a custom title and header. When extraTitle is null, the title and
     * header are built from the song count. When it is given, extraMessage is used as the header
     * exactly as passed.
     */
    public static void confirmRemoveSongsDialog(Context context, List<Song> songs,
                                                String extraTitle, String extraMessage) {
        if (songs == null || songs.size() == 0) return;
        String title = extraTitle;
        String message = extraMessage;
        if (extraTitle == null) if (songs.size() == 1) {
            title = context.getString(R.string.delete_song_title);
        } else {
            title = context.getString(R.string.delete_songs_title);
            message = context.getString(R.string.msg_songs_count) + " " + songs.size() + "\n";
        }

        StringBuilder messageBuilder = new StringBuilder(message);
        messageBuilder.append("\n"); // Xuống dòng sau message chính
        for (int i = 0; i < songs.size(); i++) {
            messageBuilder.append(songs.get(i).getTitle());
            if (i < songs.size() - 1) {
                messageBuilder.append("\n"); // Xuống dòng giữa các phần tử
            }
            // At most 31 titles are listed, with "..." after index 30 when more follow.
            if (i == 30 && i < songs.size() - 1) {
                messageBuilder.append("...");
                break;
            }
        }

        message = messageBuilder.toString();
        message += "\n\n" + context.getString(R.string.delete_songs_warning);

        MaterialDialog dialog1 = new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .negativeText(R.string.cancel)
                .positiveText(R.string.positive_delete)
                .onPositive((dialog, action) -> deleteSongsAction(context, songs, dialog, action))
                .build();
        dialog1.show();
        applyDialogWidthListener(context, dialog1);
    }

    /**
     * Unticks every song so list checkboxes do not stay selected after the action.
     */
    private static void clearCheckedSongs(List<Song> songs) {
        for (Song song : songs) {
            song.isCheckBoxSelected = false;
        }
    }

    /**
     * Returns the path without checking that the file exists or creating the custom_theme
     * directory.
     */
    public static String getCustomThemeFile(String name) {
        File fileDir = BaseApplication.appContext.getFilesDir();
        File filePath = new File(fileDir, "custom_theme");
        File fileName = new File(filePath, name);
        return fileName.getAbsolutePath();
    }

    /**
     * Shows the progress bar while the session id is read on the io thread. showEqualizer hides it
     * again when the id arrives.
     */
    private static void openSystemEqualizer(View view, Context context, Dialog dialog, View v) {
        ProgressBar progressBar = view.findViewById(R.id.pb_equalizer_loading);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        Observable.create(emitter -> loadCurrentQueue(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sessionId -> showEqualizer(progressBar, context, dialog, (Integer) sessionId),
                        error -> dropError(error));
    }

    private static void postAudioBookListChanged(Integer result) {
        EventBus.getDefault().post(new MessageEvent(EventType.AUDIO_BOOK_LIST_CHANGED));
    }

    /**
     * Asks before removing songs from audiobooks, with a hint that the files stay. A null or empty
     * list shows nothing.
     */
    public static void confirmRemoveAudioBooks(Context context, List<Song> songs) {
        if (songs == null || songs.size() == 0) return;
        String title;
        String message;
        if (songs.size() == 1) {
            title = context.getString(R.string.remove_from_audiobook);
            message = "";
        } else {
            title = context.getString(R.string.remove_from_audiobooks);
            message = context.getString(R.string.msg_songs_count) + " " + songs.size() + "\n";
        }

        StringBuilder messageBuilder = new StringBuilder(message);
        messageBuilder.append("\n"); // Xuống dòng sau message chính
        for (int i = 0; i < songs.size(); i++) {
            messageBuilder.append(songs.get(i).getTitle());
            if (i < songs.size() - 1) {
                messageBuilder.append("\n"); // Xuống dòng giữa các phần tử
            }
            if (i == 4 && i < songs.size() - 1) {
                messageBuilder.append("...");
                break;
            }
        }

        message = messageBuilder.toString();
        message += "\n\n" + context.getString(R.string.files_stay_hint);

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .negativeText(R.string.cancel)
                .positiveText(R.string.remove)
                .onPositive((dialog1, action) -> removeAudioBooksAction(context, songs, dialog1, action))
                .build();
        dialog.show();
    }

    /**
     * The original copy of a theme file lives next to it, with "_ori" added to the name.
     */
    public static String getOriginalThemeFile(String name) {
        File fileDir = BaseApplication.appContext.getFilesDir();
        File filePath = new File(fileDir, "custom_theme");
        String fileNameOri = name + "_ori";
        File fileName = new File(filePath, fileNameOri);
        return fileName.getAbsolutePath();
    }

    /**
     * Opens the in-app equalizer screen and closes the dialog.
     */
    private static void openEqualizer(Context context, Dialog dialog, View v) {
        Intent intent = new Intent(context, EqualizerActivity.class);
        context.startActivity(intent);
        dialog.dismiss();
    }

    private static void passError(Throwable e) {
    }

    /**
     * Asks before acting on folders, listing up to five folder paths. A null or empty list shows
     * nothing.
     */
    public static void confirmExcludeFolders(Context context, List<Folder> folders) {
        if (folders == null || folders.size() == 0) return;
        String title;
        String message;
        if (folders.size() == 1) {
            title = context.getString(R.string.hide_folder_title);
            message = "";
        } else {
            title = context.getString(R.string.hide_folders_title);
            message = "# " + folders.size() + "\n";
        }

        StringBuilder messageBuilder = new StringBuilder(message);
        messageBuilder.append("\n"); // Xuống dòng sau message chính
        for (int i = 0; i < folders.size(); i++) {
            messageBuilder.append(folders.get(i).getPath());
            if (i < folders.size() - 1) {
                messageBuilder.append("\n"); // Xuống dòng giữa các phần tử
            }
            if (i == 4 && i < folders.size() - 1) {
                messageBuilder.append("...");
                break;
            }
        }

        message = messageBuilder.toString();

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .negativeText(R.string.cancel)
                .positiveText(R.string.hide_action)
                .onPositive((dialog1, action) -> pinFolderAction(context, folders, dialog1, action))
                .build();
        dialog.show();
    }

    /**
     * mkdir creates only the custom_theme level, which is enough because the files directory
     * already exists. Its result is ignored when the directory is already there.
     */
    public static String getCustomThemeTempFile() {
        File fileDir = BaseApplication.appContext.getFilesDir();
        File customTheme = new File(fileDir, "custom_theme");
        customTheme.mkdir();
        File fileName = new File(customTheme, "custom_theme.tmp");
        return fileName.getAbsolutePath();
    }

    /**
     * Sends the song to its album, then closes the dialog.
     */
    private static void onSongRoutePrimary(Context context, Song song, Dialog dialog, View v) {
        routeSongToMainActivity(context, song);
        dialog.dismiss();
    }

    /**
     * Clears the selection flags, removes the songs from the given playlist, and emits 0.
     */
    private static void removeSongsFromPlaylistWork(List<Song> songs, long playlistId,
                                                    ObservableEmitter emitter) {
        GreenDAOHelper dbHelper = AppComponent.getInstance().getHelper();
        for (Song song : songs) {
            song.isCheckBoxSelected = false;
        }
        dbHelper.removeSongListFromPlaylist(songs, playlistId);
        emitter.onNext(0);
        emitter.onComplete();
    }

    /**
     * Lists up to five titles under a remove title. Unlike the other confirmations, a null list
     * returns but an empty one still shows the dialog, and no trailing hint line is added.
     */
    public static void confirmDeleteSongsFromQueue(Context context, List<Song> songs) {
        if (songs == null) return;
        String title;
        String message;
        if (songs.size() == 1) {
            title = context.getString(R.string.remove_song_title);
            message = "";
        } else {
            title = context.getString(R.string.remove_songs_title);
            message = context.getString(R.string.msg_songs_count) + " " + songs.size();
        }

        StringBuilder messageBuilder = new StringBuilder(message);
        messageBuilder.append("\n"); // Xuống dòng sau message chính
        for (int i = 0; i < songs.size(); i++) {
            messageBuilder.append(songs.get(i).getTitle());

            if (i < songs.size() - 1) {
                messageBuilder.append("\n"); // Xuống dòng giữa các phần tử
            }
            if (i == 4 && i < songs.size() - 1) {
                messageBuilder.append("...");
                break;
            }
        }
        message = messageBuilder.toString();
        MaterialDialog dialog1 = new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .negativeText(R.string.cancel)
                .positiveText(R.string.remove_action)
                .onPositive((dialog, action) -> restoreSongsFromTrashDialog(songs, dialog, action))
                .build();
        dialog1.show();
        applyDialogWidthListener(context, dialog1);
    }

    /**
     * Returns the file named by albumId in the lyrics directory if it exists. Otherwise the result
     * is a path in the cache directory named by id.
     */
    public static String getCoverAlbumPath(int id, long albumId) {
        String coverPath = getLyricsPath(String.valueOf(albumId));
        if (new File(coverPath).exists()) {
            return coverPath;
        }
        return getCacheChild(String.valueOf(id));
    }

    /**
     * Sends the song to its artist, then closes the dialog.
     */
    private static void onSongRouteSecondary(Context context, Song song, Dialog dialog, View v) {
        routeSongToMainActivityAlt(context, song);
        dialog.dismiss();
    }


    private static void ignoreResult(Integer integer) {
    }

    /**
     * Does nothing while the given dialog is still showing, so the name prompt does not open on
     * top of it.
     */
    private static void showCreatePlaylistDialog(Context context, MaterialDialog dialog,
                                                 List<Song> songs) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        MaterialDialog dialog2 = new MaterialDialog.Builder(context)
                .title(R.string.add_new_playlist_title)
                .cancelable(false)
                .inputType(16385)
                .input(context.getString(R.string.add_new_playlist_hint), "", (dialog1, input) -> ignoreInput(dialog1, input))
                .negativeText(R.string.cancel)
                .onNegative((dialog1, action) -> hideKeyboardAndDismiss(context, dialog1, action))
                .positiveText(R.string.ok)
                .autoDismiss(false)
                .onPositive((dialog1, action) -> createPlaylistFromDialog(context, songs, dialog1, action))
                .build();
        dialog2.show();
        applyDialogWidthListener(context, dialog2);
    }

    /**
     * Builds an android.resource uri from the package name and the numeric resource id.
     */
    public static Uri getResourceUri(Context context, int drawableResourceId) {
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + drawableResourceId);
    }

    /**
     * Sends the song to its folder, then closes the dialog.
     */
    private static void onFolderSongClick(Context context, Song song, Dialog d, View v) {
        routeFolderOfSong(context, song);
        d.dismiss();
    }

    private static void neglectError(Throwable e) {
    }

    /**
     * Failures to show the dialog, for example from a context that cannot host windows, are
     * ignored.
     */
    public static void showErrorDialog(Context context) {
        try {
            MaterialDialog dialog = new MaterialDialog.Builder(context)
                    .content(R.string.something_went_wrong)
                    .canceledOnTouchOutside(false)
                    .positiveText(context.getString(R.string.dialog_ok))
                    .build();
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Each language entry is read as "code_name". The text is compared with the part after the
     * first underscore, ignoring case. For example, an entry "fr_French" with text "french"
     * returns "fr" if "fr" is among the language values. Returns null when nothing matches.
     */
    public static String findLocaleKey(Context context, String text) {
        String[] entries = context.getResources().getStringArray(R.array.language_entries);
        List<String> languageCodes = Arrays.asList(context.getResources().getStringArray(R.array.language_values));
        for (String item : entries) {
            String[] split = item.split("_");
            // Entries without an underscore are skipped, because split then gives a single part.
            if (split.length > 1 && split[1].equalsIgnoreCase(text)) {
                if (languageCodes.contains(split[0]))
                    return split[0];
            }
        }
        return null;
    }

    private static void dismissAction(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Runs on the io thread. It updates the database row first, then the copy in the queue, then
     * the notification when this song is playing, and only then writes the tags to the file. The
     * emitted flag reports only the file write.
     */
    private static void updateSongTags(Song song, Map<FieldKey, String> map, ObservableEmitter emitter) {
        Song updatedSongFile = copySongWithTags(song, map);
        GreenDAOHelper dbHelper = AppComponent.getInstance().getHelper();
        dbHelper.updateSong(updatedSongFile);

        List<Song> sl1 = new ArrayList<>();
        sl1.add(updatedSongFile);
        // The empty first list means nothing is removed. The updated song replaces its matching
        // queue entry.
        MusicPlayer.removeAndUpdateSongsInQueue(new ArrayList<>(), sl1);
        // This refreshes the notification only when the edited song is the one currently playing.
        if (MusicActions.isSameSong(updatedSongFile, MusicPlayer.getCurrentSong()))
            MusicPlayer.updatePlayState("afteredittag");

        boolean result = writeTagsToFile(song, map);
        emitter.onNext(result);
        emitter.onComplete();
    }

    /**
     * Message dialog with a single cancel button. A null context shows nothing.
     */
    public static void showMessageDialog(Context context, String title, String message) {
        if (context == null) return;
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .negativeText(R.string.text_cancel)
                .onNegative((dialog1, action) -> dismissDialog(dialog1, action))
                .build();
        dialog.show();
    }

    /**
     * Returns the hide-song duration when that setting is on, and 0 otherwise.
     */
    public static long getSavedTimestamp(Context context) {
        if (SettingsPrefs.isHideSongOn(context)) {
            return SettingsPrefs.getDurationHideSong(context);
        }
        return 0;
    }

    /**
     * The two switches are saved only when OK is pressed. Cancel leaves the stored values
     * unchanged.
     */
    private static void applySwitchSettings(Context context, SwitchCompat v1,
                                            SwitchCompat v2, Dialog dlg, View view) {
        SettingsPrefs.setSeekToolAutoHide(context, v1.isChecked());
        SettingsPrefs.setDontShowSeekTool(context, v2.isChecked());
        dlg.dismiss();
    }

    /**
     * MediaStore is updated only when the file write succeeded, so the database and the file tags
     * agree.
     */
    private static void applyTagsToMedia(Context context, Song song, Map<FieldKey, String> map, Boolean result) {
        if (result) {
            Song songWithTags = copySongWithTags(song, map);
            GenreUtils.updateMediaStore(context, songWithTags);
        }
    }

    /**
     * Offers to hand songs whose trash deletion failed to BaseActivity's delete task.
     */
    public static void showDeleteFromTrashDialog(Context context, String title, String message, List<Song> songs) {
        if (context == null) return;
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .negativeText(R.string.text_cancel)
                .onNegative((dialog1, action) -> cancelDialog(dialog1, action))
                .positiveText(R.string.action_continue)
                .onPositive((dialog1, action) -> deleteSongsConfirmed(context, songs, dialog1, action))
                .build();
        dialog.show();
    }

    /**
     * Works out where an item index ends up after one list item moves from oldPos to newIndex.
     * Example: moving 1 to 4 shifts index 3 down to 2. Moving 6 to 2 shifts index 5 up to 6. The
     * moved item itself returns newIndex, and -1 stays -1.
     */
    public static int adjustIndexAfterMove(int index, int oldPos, int newIndex) {
        if (index == -1) return -1;
        if (index == oldPos) return newIndex;
        if (oldPos == newIndex) return index;
        if (oldPos < newIndex) {
            // Indexes outside the range between the two positions keep their place.
            if (index >= oldPos && index <= newIndex) {
                return index - 1;
            }
        } else if (oldPos > newIndex) {
            if (index <= oldPos && index >= newIndex) {
                return index + 1;
            }
        }
        return index;
    }

    /**
     * Emits one WidgetInfo for each of the seven widget providers, in a fixed order, so
     * sendWidgetUpdate can broadcast to each one that has instances.
     */
    private static void collectWidgetIds(Context context, ObservableEmitter emitter) {
        emitter.onNext(getWidgetInfo(context, AppWidget_4x5.class));
        emitter.onNext(getWidgetInfo(context, AppWidget_4x2.class));
        emitter.onNext(getWidgetInfo(context, AppWidget_4x1_Card.class));
        emitter.onNext(getWidgetInfo(context, AppWidget_4x1_Classic.class));
        emitter.onNext(getWidgetInfo(context, AppWidget_5x1.class));
        emitter.onNext(getWidgetInfo(context, AppWidget_5x2.class));
        emitter.onNext(getWidgetInfo(context, AppWidget_5x5.class));
        emitter.onComplete();
    }

    private static void silenceError(Throwable e) {
    }

    /**
     * Offers to save the tags without artwork, after writing them with artwork has failed.
     */
    public static void showEditTagsDialog(Context context, Song song, Map<FieldKey, String> map) {
        if (context == null) return;
        String title = context.getString(R.string.edit_tags_without_artwork);
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .content(title)
                .negativeText(R.string.text_cancel)
                .onNegative((dialog1, action) -> dismissEditTagsDialog(dialog1, action))
                .positiveText(R.string.action_continue)
                .onPositive((dialog1, action) -> editTagsWithoutArtworkConfirmed(context, song, map, dialog1, action))
                .build();
        dialog.show();
    }

    /**
     * Creates the coveralbum directory if needed. The returned path is built whether or not that
     * file exists.
     */
    public static String getAlbumCoverFile(String name) {
        File fileDir = BaseApplication.appContext.getFilesDir();
        File filePath = new File(fileDir, "coveralbum");
        if (!filePath.exists()) {
            filePath.mkdir();
        }
        File fileName = new File(filePath, name);
        return fileName.getAbsolutePath();
    }

    /**
     * Sends APPWIDGET_UPDATE only to the provider's own placed widget ids. Providers with no
     * instances, a null context, or a destroyed MusicService get nothing.
     */
    private static void sendWidgetUpdate(Context context, WidgetInfo record) {
        if (record == null || record.appWidgetIds == null || record.appWidgetIds.length <= 0)
            return;
        if (context == null) return;
        if ((context instanceof MusicService) && (((MusicService) context).isDestroyed())) return;
        Intent updateIntent = new Intent(context, record.providerClass);
        updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, record.appWidgetIds);
        context.sendBroadcast(updateIntent);
    }

    /**
     * Writes the tags on the io thread and emits whether the commit succeeded. Unlike
     * updateSongTags, it does not touch the database or the queue.
     */
    private static void writeTagsInBackground(Song song, Map<FieldKey, String> map, ObservableEmitter emitter) {
        boolean result = writeTagsToFile(song, map);
        emitter.onNext(result);
        emitter.onComplete();
    }

    /**
     * Confirmation dialog for renaming a song's file. The positive button hands the rename to
     * BaseActivity.
     */
    public static void showRenameDialog(Context context, String title, String message, Song song,
                                        String extension, String newFileName) {
        if (context == null) return;
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .negativeText(R.string.text_cancel)
                .onNegative((dialog1, action) -> closeDialog(dialog1, action))
                .positiveText(R.string.action_continue)
                .onPositive((dialog1, action) ->
                        renameFileConfirmed(context, song, extension, newFileName, dialog1, action))
                .build();
        dialog.show();
    }

    /**
     * Same layout as the album cover path, under coverartist.
     */
    public static String getArtistCoverFile(String name) {
        File fileDir = BaseApplication.appContext.getFilesDir();
        File filePath = new File(fileDir, "coverartist");
        if (!filePath.exists()) {
            filePath.mkdir();
        }

        File fileName = new File(filePath, name);
        return fileName.getAbsolutePath();
    }

    private static void suppressError(Throwable e) {
    }

    /**
     * On success, MediaStore is updated from the new tags. On failure, and only if the file still
     * exists, the user is offered the save without artwork.
     */
    private static void afterTagWrite(Context context, Song song, Map<FieldKey, String> map, Boolean result) {
        if (result) {
            Song songWithTags = copySongWithTags(song, map);
            GenreUtils.updateMediaStore(context, songWithTags);
        } else {
            if (FileUtils.fileExists(context, song.getData())) {
                showEditTagsDialog(context, song, map);
            }
        }
    }

    /**
     * A popup with share and change-cover entries. The dialog and the audiobook flag are accepted
     * but not read here.
     */
    public static void showSongMenu(Context context, Fragment fragment, List<Song> songs, View anchor, MaterialDialog dialog, boolean isAudioBookMenu) {
        PopupMenu p = new PopupMenu(context, anchor);
        Menu menu = p.getMenu();
        MenuItem share = menu.add(Menu.NONE, Menu.NONE, menu.size(), context.getString(R.string.action_share));
        MenuItem editCover = menu.add(Menu.NONE, Menu.NONE, menu.size(), context.getString(R.string.change_cover));
        p.setOnMenuItemClickListener(menuItem -> handleCoverMenuItem(share, context, songs, editCover,
                fragment, menuItem));
        p.show();
    }

    private static void overlookError(Throwable e) {
    }

    /**
     * The same audiobook insert as createAudioBooks, but without the null check or error handling.
     * An exception from the DAO reaches the subscriber's error handler.
     */
    private static void addSongsToAudioBooksWork(GreenDAOHelper dbHelper, List<Song> songs,
                                                 ObservableEmitter emitter) {
        List<AudioBook> list = new ArrayList<>();
        int order = dbHelper.getMaxPosOfAudioBook() + 1;
        for (Song song : songs) {
            AudioBook p = dbHelper.getAnAudioBook(song.cursorId);
            if (p == null) {
                AudioBook i = new AudioBook(song.getCursorId(), 0, 1);
                i.setOrder(order);
                list.add(i);
                order++;
            }
        }
        dbHelper.saveAudioBooks(list);
        emitter.onNext(true);
        emitter.onComplete();
    }

    /**
     * true forces the soft keyboard open for the focused view and asks the window to keep it
     * visible. false hides it from the focused view's window, when there is one, and sets the
     * window to always hidden. A null activity does nothing.
     */
    public static void toggleKeyboard(Activity context, boolean status) {
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (status) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                imm.showSoftInput(context.getCurrentFocus(), InputMethodManager.SHOW_FORCED);
                context.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            } else {
                if (context.getCurrentFocus() != null)
                    imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);
                context.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }
    }

    private static void notifyAddedToQueue(Boolean result) {
        boolean ok = isContextAlive(BaseApplication.appContext);
        if (ok) {
            showToastResId(BaseApplication.appContext, R.string.songs_added_ok,
                    "as2plok");
        }
    }

    /**
     * Creates the coverphoto directory if needed. getCoverPathOrDefault uses these paths and
     * checks whether the file exists.
     */
    public static String getCoverPhotoFile(String name) {
        File fileDir = BaseApplication.appContext.getFilesDir();
        File filePath = new File(fileDir, "coverphoto");
        if (!filePath.exists()) {
            filePath.mkdir();
        }

        File fileName = new File(filePath, name);
        return fileName.getAbsolutePath();
    }

    /**
     * Loads the picture embedded in an audio file through FileFetcher, without disk caching. The
     * time value is part of the cache signature, so passing a new modification time forces a
     * reload after the file changes.
     */
    public static void loadThumbnail(Context context, String filePath, int placeHolder,
                                     ImageView view, long time) {
        try {
            File f = new File(filePath);
            Glide.with(context)
                    .load(new FileFetcher(filePath))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(placeHolder)
                    .placeholder(placeHolder)
                    .signature(new MediaStoreSignature("", time, 0))
                    .into(view);
        } catch (Exception ignored) {
        }
    }

    /**
     * Resolves the string through ResourceProvider, which can differ from the context's own
     * resources, then goes through the throttled showToast.
     */
    public static void showToastResId(Context context, int messageId, String messageForFb) {
        if (context == null) {
            return;
        }
        showToast(context, ResourceProvider.getResources(context).getString(messageId), messageForFb);
    }

    public static void showToast(Context context, int messageId, String messageForFb) {
        showToastResId(context, messageId, messageForFb);
    }

    /**
     * Creates the coverpl directory if needed.
     */
    public static String getPlaylistCoverFile(String name) {
        File fileDir = BaseApplication.appContext.getFilesDir();
        File filePath = new File(fileDir, "coverpl");
        if (!filePath.exists()) {
            filePath.mkdir();
        }
        File fileName = new File(filePath, name);
        return fileName.getAbsolutePath();
    }

    private static void ignoreIssue(Throwable e) {
    }

    /**
     * Like loadThumbnail, but always uses the default notification art as placeholder and error
     * image.
     */
    public static void loadCoverImage(Context context, String filePath, ImageView view, long time) {
        try {
            File f = new File(filePath);
            Glide.with(context)
                    .load(new FileFetcher(filePath))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.ic_notification_art_default)
                    .placeholder(R.drawable.ic_notification_art_default)
                    .signature(new MediaStoreSignature("", time, 0))
                    .into(view);
        } catch (Exception ignored) {
        }
    }

    /**
     * Time of the last toast that passed the throttle, shared by every showToast caller.
     */
    public static long lastToastTime;
    public static long toastIntervalMs = 2000; // ~2 seconds

    /**
     * Shows a short toast through the application context. It is throttled globally: a call within
     * toastIntervalMs of the last accepted one is dropped, whatever its text.
     */
    public static void showToast(Context context, String message, String eventName) {
        if (context == null) {
            return;
        }

        long currentTime = System.currentTimeMillis();

        // Example: a toast at t = 10,000 ms blocks any other toast until t = 12,000 ms. A call at
        // 11,500 is dropped and does not move the window.
        if (currentTime - lastToastTime < toastIntervalMs) {
            return;
        }
        // The timestamp is updated before the checks below, so an empty message or a missing
        // application context still starts a new two-second window.
        lastToastTime = currentTime;

        if (BaseApplication.appContext == null) {
            return;
        }

        if (!message.isEmpty()) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("TMESSAGE", message);
            try {
                Toast toast = Toast.makeText(BaseApplication.appContext, message, Toast.LENGTH_SHORT);
                // Before Android 11 the toast is moved 80 dp above the bottom. From Android 11
                // setGravity on text toasts has no effect, so the call is skipped.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
                    toast.setGravity(Gravity.BOTTOM, 0, UtilsLib.convertDPtoPixel(BaseApplication.appContext, 80));
                toast.show();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Creates the lyrics directory if needed.
     */
    public static String getLyricsPath(String name) {
        File fileDir = BaseApplication.appContext.getFilesDir();
        File filePath = new File(fileDir, "lyrics");
        if (!filePath.exists()) {
            filePath.mkdir();
        }
        File fileName = new File(filePath, name);
        return fileName.getAbsolutePath();
    }

    /**
     * The directory comes from AppComponent. The name is added after a separator without checking
     * that the file exists.
     */
    public static String getExternalStorageChild(String name) {
        return new StringBuilder(AppComponent.getInstance().getExternalStorageDir().toString())
                .append(File.separator).append(name).toString();
    }

    public static String getCacheChild(String name) {
        return new StringBuilder(AppComponent.getInstance().getCacheDir().toString())
                .append(File.separator).append(name).toString();
    }

    /**
     * Adds every song at the end of the playlist. Example: with the highest position at 7, three
     * songs get positions 8, 9 and 10. Songs already in the playlist are not skipped.
     */
    private static void addSongsToPlaylistById(GreenDAOHelper dbHelper, long playlistId,
                                               List<Song> songs, ObservableEmitter emitter) {
        List<JoinSongWithPlayList> list = new ArrayList<>();
        int pos = dbHelper.getMaxPosOfPlaylist(playlistId) + 1;
        for (Song song : songs) {
            JoinSongWithPlayList i = new JoinSongWithPlayList();
            i.setPlaylistId(playlistId);
            i.setSongId(song.getId());
            i.setPos(pos);
            list.add(i);
            pos++;
        }

        // Favourites goes through the overload with an extra true flag. Other playlists, and an id
        // with no playlist row, go through saveJoins.
        Playlist itemDao = dbHelper.getPlaylist(playlistId);
        if (itemDao != null) {
            if (itemDao.getFavorite()) {
                dbHelper.saveJoinsForOnePlaylist(list, true, playlistId);
            } else {
                dbHelper.saveJoins(list);
            }
        } else {
            dbHelper.saveJoins(list);
        }
        emitter.onNext(true);
        emitter.onComplete();
    }

    /**
     * Same as loadThumbnail, with a fade-in animation.
     */
    public static void loadImageWithFade(Context context, String filePath, int placeHolder,
                                         ImageView view, long time) {
        try {
            File f = new File(filePath);

            Glide.with(context)
                    .load(new FileFetcher(filePath))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(placeHolder)
                    .placeholder(placeHolder)
                    .animate(android.R.anim.fade_in)
                    .signature(new MediaStoreSignature("", time, 0))
                    .into(view);
        } catch (Exception ignored) {
        }
    }

    /**
     * From Android 11 the system deletion request is used. Earlier versions delete through the DAO
     * on the io thread and report the count through handleDeletedResult.
     */
    public static void deleteSongs(Context context, List<Song> songs) {
        boolean isApi30OrNewHigh = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
        if (isApi30OrNewHigh) {
            requestDeleteSongsApi30(context, songs);
        } else {
            Observable.create(emitter -> deleteSongsInTrashAsync(songs, emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> handleDeletedResult(context, songs, (Integer) result),
                            error -> discardError(error));
        }
    }

    private static void notifyAddedToQueueAlt(Boolean result) {
        boolean ok = isContextAlive(BaseApplication.appContext);
        if (ok) {
            showToastResId(BaseApplication.appContext, R.string.songs_added_ok,
                    "as2plok");
        }
    }

    /**
     * Loads a path or uri string directly through Glide, with the file's modification time as the
     * signature. For a content uri, the File has no modification time and the signature time is 0.
     */
    public static void loadFileImage(Context context, String filePath, int placeHolder,
                                     ImageView view) {
        try {
            File f = new File(filePath);

            Glide.with(context).load(filePath)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(placeHolder)
                    .placeholder(placeHolder)
                    .signature(new MediaStoreSignature("", f.lastModified(), 0))
                    .into(view);
        } catch (Exception ignored) {
        }
    }

    /**
     * Tries the gallery picker first. If no activity handles ACTION_PICK, a chooser for any image
     * source is shown instead. A second failure is ignored.
     */
    public static void pickImage(Activity activity, int requestCode) {
        Intent pickIntent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        );

        try {
            activity.startActivityForResult(pickIntent, requestCode);
        } catch (Exception e) {
            Intent fallbackIntent = new Intent(Intent.ACTION_GET_CONTENT);
            fallbackIntent.setType("image/*");
            Intent chooser = Intent.createChooser(fallbackIntent, activity.getString(R.string.choose_image));
            try {
                activity.startActivityForResult(chooser, requestCode);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * From Android 12 a PendingIntent must state whether it is mutable, so FLAG_MUTABLE is added
     * there. Earlier versions get the flags back unchanged.
     */
    public static int addMutableFlag(int intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return intent | PendingIntent.FLAG_MUTABLE;
        } else {
            return intent;
        }
    }

    private static void bypassError(Throwable e) {
    }

    /**
     * Like loadFileImage, with the default notification art as placeholder and error image.
     */
    public static void loadDefaultCover(Context context, String filePath, ImageView view) {
        try {
            File f = new File(filePath);

            Glide.with(context)
                    .load(filePath)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.ic_notification_art_default)
                    .placeholder(R.drawable.ic_notification_art_default)
                    .signature(new MediaStoreSignature("", f.lastModified(), 0))
                    .into(view);
        } catch (Exception ignored) {
        }
    }

    /**
     * Moves songs to the trash on the io thread, then posts SONG_LIST_CHANGED on the main thread.
     * Errors are skipped.
     */
    public static void moveSongsToTrashAsync(Context context, List<Song> songs) {
        Observable.create(emitter -> moveSongsToTrash(songs, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> postSongListChanged((Integer) result), error -> skipError(error));
    }

    /**
     * The immutable counterpart of addMutableFlag.
     */
    public static int addImmutableFlag(int intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return intent | PendingIntent.FLAG_IMMUTABLE;
        } else {
            return intent;
        }
    }

    /**
     * The application context is used for the FileProvider lookup. The authority must match the
     * provider declared by the app, or getUriForFile throws.
     */
    private static Uri getSongUri(Song song, Context context) {
        File songFile = new File(song.getData());
        return FileProvider.getUriForFile(
                context.getApplicationContext(),
                "com.media.music.mp3.musicplayer.provider",
                songFile);
    }

    /**
     * Like loadFileImage, with a fade-in animation.
     */
    public static void loadImageFadeFile(Context context, String filePath, int placeHolder,
                                         ImageView view) {
        try {
            File f = new File(filePath);

            Glide.with(context).load(filePath)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(placeHolder)
                    .placeholder(placeHolder)
                    .animate(android.R.anim.fade_in)
                    .signature(new MediaStoreSignature("", f.lastModified(), 0))
                    .into(view);
        } catch (Exception ignored) {
        }
    }

    /**
     * Removes songs from audiobooks on the io thread, then posts AUDIO_BOOK_LIST_CHANGED.
     */
    public static void removeSongsFromAudioBooksAsync(Context context, List<Song> songs) {
        Observable.create(emitter -> removeSongsFromAudioBooks(songs, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> postAudioBookListChanged((Integer) result), error -> passError(error));
    }

    /**
     * Finds the first list position for a fast-scroll letter. In the ko locale, a single Hangul
     * initial consonant goes to the syllable-initial search. Every other case, including Korean
     * text that is not one of these initials, uses the case-insensitive prefix search.
     */
    public static int findIndexByInitial(List<?> items, String text) {
        String[] array = {"ㄱ", "ㄴ", "ㄷ", "ㄹ", "ㅁ", "ㅂ", "ㅅ", "ㅇ", "ㅈ", "ㅊ", "ㅋ", "ㅌ", "ㅍ",
                "ㅎ", "ㄲ", "ㄸ", "ㅃ", "ㅆ", "ㅉ"};
        if (text == null) {
            return -1;
        }

        String languageSource = ResourceProvider.languageCode;
        if ("ko".equals(languageSource)) {
            for (int i = 0; i < array.length; i++) {
                if (array[i].equals(text)) {
                    try {
                        return findIndexByInitialExact(items, text);
                    } catch (Exception e) {
                        return -1;
                    }
                }
            }
            // Both branches end in the prefix search. The initial-consonant search is used only
            // for an exact initial.
            return findIndexByPrefix(items, text);
        }
        return findIndexByPrefix(items, text);
    }

    /**
     * The read grant lets the receiving app open the FileProvider uri.
     */
    private static void shareAudioUri(Context context, Uri audioUri) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("audio/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, audioUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_via)));
    }

    /**
     * Loads a drawable resource through Glide, without disk caching.
     */
    public static void loadResourceImage(Context context, int resourceId, int placeHolder,
                                         ImageView view) {
        try {
            Glide.with(context).load(resourceId)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(placeHolder)
                    .placeholder(placeHolder)
                    .into(view);
        } catch (Exception ignored) {
        }
    }

    /**
     * The subscriber ignores the result, so no list-changed event is posted after a playlist
     * removal.
     */
    public static void removeSongsFromPlaylistAsync(Context context, List<Song> songs,
                                                    long playlistId) {
        Observable.create(emitter -> removeSongsFromPlaylistWork(songs, playlistId, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> ignoreResult((Integer) result), error -> neglectError(error));
    }

    /**
     * Matches Hangul items by the initial consonant of their first syllable. The two marker
     * strings jump to the first and the last index. Items of an unknown type, or with a null or
     * empty name, are skipped.
     */
    public static int findIndexByInitialExact(List<?> items, String text) {
        if (items == null || items.size() == 0) return -1;
        if (text == null) return -1;
        // The 19 initial consonants in Unicode syllable order, so the index worked out below maps
        // straight onto this string.
        String korStr = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";
        if (text.equalsIgnoreCase("ᐃ")) {
            return 0;
        } else if (text.equalsIgnoreCase("ᐁ")) {
            return items.size() - 1;
        } else {
            int i = 0;
            for (Object aList : items) {
                String word = null;
                if (aList instanceof Song) {
                    Song item = (Song) aList;
                    word = item.getTitle();
                } else if (aList instanceof Album) {
                    Album item = (Album) aList;
                    word = item.getAlbumName();
                } else if (aList instanceof Artist) {
                    Artist item = (Artist) aList;
                    word = item.getArtistName();
                } else if (aList instanceof Folder) {
                    Folder item = (Folder) aList;
                    word = item.getName();
                } else if (aList instanceof Genre) {
                    Genre item = (Genre) aList;
                    word = item.getGenreName();
                }

                if (word == null) {
                    i++;
                    continue;
                }
                if (word.length() < 1) {
                    i++;
                    continue;
                }

                int uniVal = word.codePointAt(0);

                // Chỉ số phụ âm đầu của âm tiết Hangul
                int unicodeBase = uniVal - 0xAC00;
                // A syllable's initial index is (code point − 0xAC00) / 588, where 588 = 21 vowels
                // × 28 finals. Example: 나 is U+B098, 0xB098 − 0xAC00 = 1176, and 1176 / 588 = 2,
                // which gives ㄴ.
                int cho = (unicodeBase / (21 * 28));
                // Indexes outside 0 to 18, from characters outside the syllable block, are skipped
                // instead of indexing past korStr.
                if (cho < 0 || (cho + 1) > korStr.length()) {
                    i++;
                    continue;
                }
                String firstChar = korStr.substring(cho, cho + 1);

                if (firstChar != null && firstChar.equals(text)) {
                    return i;
                }
                i++;
            }
        }
        return -1;
    }

    /**
     * Shares the raw file path as a uri. Any failure, such as no app accepting it, is ignored.
     */
    private static void shareSongFallback(Song song, Context context, Throwable error) {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(song.data));
            sharingIntent.setType("audio/*");
            context.startActivity(
                    Intent.createChooser(sharingIntent, context.getString(R.string.share_via))
            );
        } catch (Exception ignored) {
        }
    }

    /**
     * Loads any Glide model, centre-cropped with a cross-fade. Nothing is loaded when the model or
     * the context is null.
     */
    public static void loadCircleImage(Context context, Object object, int defaultId,
                                       ImageView imageView) {
        if (object == null || context == null) return;
        Glide.with(context)
                .load(object)
                .placeholder(defaultId)
                .error(defaultId)
                .centerCrop()
                .crossFade()
                .into(imageView);
    }

    /**
     * Runs updateSongTags on the io thread. MediaStore is refreshed when the file write succeeded,
     * and an error shows the edit-failed toast.
     */
    public static void saveSongTags(Context context, Song song, Map<FieldKey, String> map) {
        Observable.create(emitter -> updateSongTags(song, map, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> applyTagsToMedia(context, song, map, (Boolean) result),
                        error -> showToast(context, com.media.music.R.string.edit_tag_fail, "save_tags_failed"));
    }

    /**
     * Returns the index of the first item whose name starts with the prefix, ignoring case through
     * the default locale. Example: prefix "be" matches "Beat It" before "Billie". The two marker
     * strings jump to the first and the last index, and -1 means no match.
     */
    public static int findIndexByPrefix(List<?> items, String prefix) {
        if (items == null || items.size() == 0) return -1;
        if (prefix == null) return -1;
        if (prefix.equalsIgnoreCase("ᐃ")) {
            return 0;
        } else if (prefix.equalsIgnoreCase("ᐁ")) {
            return items.size() - 1;
        } else {
            int i = 0;
            for (Object aList : items) {
                String word = null;
                if (aList instanceof Song) {
                    Song item = (Song) aList;
                    word = item.getTitle();
                } else if (aList instanceof Album) {
                    Album item = (Album) aList;
                    word = item.getAlbumName();
                } else if (aList instanceof Artist) {
                    Artist item = (Artist) aList;
                    word = item.getArtistName();
                } else if (aList instanceof Folder) {
                    Folder item = (Folder) aList;
                    word = item.getName();
                } else if (aList instanceof Genre) {
                    Genre item = (Genre) aList;
                    word = item.getGenreName();
                }

                if (word == null) {
                    i++;
                    continue;
                }

                if (word.length() < 1) {
                    i++;
                    continue;
                }

                if (word.toLowerCase().startsWith(prefix.toLowerCase())) {
                    return i;
                }
                i++;
            }
        }
        return -1;
    }

    /**
     * Reads the leading decimal digits of a string as a number. Example: " 12 - Song" becomes 12
     * after trimming. Null, blank, text not starting with a digit, and values over maxTrackNumber
     * all give maxTrackNumber.
     */
    public static int parseTrackNumber(String trackNum) {
        // Giá trị mặc định nếu chuỗi không hợp lệ
        int titleNum = MusicActions.maxTrackNumber;

        // Bỏ qua nếu chuỗi rỗng, null, hoặc không có số ban đầu
        if (trackNum == null) {
            return titleNum;
        }

        // Loại bỏ khoảng trắng
        trackNum = trackNum.trim();

        // Kiểm tra nếu chuỗi rỗng sau khi loại bỏ khoảng trắng
        if (trackNum.isEmpty()) {
            return titleNum;
        }

        // Tìm phần số ở đầu
        int i = 0;
        // Only the first run of digits counts. "7th Heaven" gives 7, and digits later in the
        // string are ignored.
        while (i < trackNum.length() && Character.isDigit(trackNum.charAt(i))) {
            i++;
        }

        // Nếu không có số ở đầu, trả về giá trị mặc định
        if (i == 0) {
            return titleNum;
        }

        // Lấy phần số ở đầu
        String numPart = trackNum.substring(0, i);

        // A digit run too long for an int, such as "99999999999", throws NumberFormatException.
        // That falls back to the default as well.
        try {
            // Chuyển đổi thành số
            titleNum = Integer.parseInt(numPart);

            // Kiểm tra nếu số là số âm hoặc vượt quá giá trị tối đa
            if (titleNum < 0 || titleNum > MusicActions.maxTrackNumber) {
                titleNum = MusicActions.maxTrackNumber;
            }
        } catch (Exception e) {
            // Nếu xảy ra lỗi (ví dụ: số quá lớn để parse), trả về giá trị mặc định
            titleNum = MusicActions.maxTrackNumber;
        }
        return titleNum;
    }

    /**
     * Handles clicks on the popup built by showPlaylistMenu. The fixed entries are matched by
     * identity. Any other item's title is used as the playlist name. It always returns true, so
     * the click counts as handled.
     */
    private static boolean handlePlaylistMenuItem(MenuItem createMenu,
                                                  Context context,
                                                  MaterialDialog dialog,
                                                  List<Song> songs,
                                                  MenuItem playNextMenu,
                                                  MenuItem addToAQueue,
                                                  MenuItem addToAudioBookMenu,
                                                  MenuItem item) {
        if (createMenu.equals(item)) {
            showCreatePlaylistDialog(context, dialog, songs);
        } else if (addToAQueue.equals(item)) {
            // Queues the songs with addToQueue. The play-next entry below uses appendToQueue
            // instead.
            MusicPlayer.addToQueue(songs);
        } else if (playNextMenu.equals(item)) {
            MusicPlayer.appendToQueue(songs);
        } else if (addToAudioBookMenu != null && addToAudioBookMenu.equals(item)) {
            MusicActions.addSongsToAudioBooks(context, songs);
        } else {
            addSongsToPlaylistByName(context, songs, item.getTitle().toString());
        }
        return true;
    }

    /**
     * Like loadCircleImage, but with dontAnimate, so there is no cross-fade.
     */
    public static void loadCircleImageNoFade(Context context, Object object, int defaultId,
                                             ImageView imageView) {
        if (object == null || context == null) return;
        Glide.with(context)
                .load(object)
                .placeholder(defaultId)
                .error(defaultId)
                .centerCrop()
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Writes only the file tags on the io thread. afterTagWrite then updates MediaStore, or offers
     * the save without artwork.
     */
    public static void writeTagsAsync(Context context, Song song, Map<FieldKey, String> map) {
        Observable.create(emitter -> writeTagsInBackground(song, map, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> afterTagWrite(context, song, map, (Boolean) result),
                        error -> overlookError(error));
    }

    /**
     * Integer percentage of the duration played, truncated. Example: 30,000 of 120,000 ms is 0.25
     * × 100 = 25. A zero duration divides as a double: a zero play time gives NaN, which casts to
     * 0, and a positive one gives Infinity, which casts to Integer.MAX_VALUE.
     */
    public static int percentOf(long playTime, long duration) {
        int percent = (int) (((double) playTime / duration) * 100);
        return percent;
    }

    /**
     * Moves the confirmed songs to the trash and closes the dialog.
     */
    private static void confirmMoveToTrashAction(Context context, List<Song> songs,
                                                 MaterialDialog dialog, DialogAction action) {
        moveSongsToTrashAsync(context, songs);
        dialog.dismiss();
    }

    /**
     * Loads a song's cover at the size of the given dimension resource through SongImages. A
     * missing view, context or song, or a song marked not to use Glide, gets the fallback resource
     * directly. Exceptions also fall back and are reported to Crashlytics.
     */
    public static void loadSongCover(Context context, Song song, ImageView view, int imageSizeResId,
                                     int fallbackResId, boolean addPlaceholder, boolean useFade) {
        if (view == null || context == null || song == null || song.isNotUseGlide()) {
            // A fallback id of 0 means the view is left untouched.
            if (fallbackResId != 0) {
                setImageResourceSafely(context, view, fallbackResId);
            }
            return;
        }
        try {
            // Glide refuses to start a load for a destroyed activity, so the method returns before
            // asking it.
            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                return;
            }
            int coverSize = context.getResources().getDimensionPixelSize(imageSizeResId);
            BitmapRequestBuilder loadCoverBuilder = SongImages.SongRequestParams.ofSized(
                    Glide.with(context),
                    song,
                    coverSize,
                    fallbackResId,
                    addPlaceholder
            ).setAnimate(true).createBuilder().build();

            // The builder can be null, and then nothing is loaded and the view keeps its current
            // image.
            if (loadCoverBuilder != null) {
                if (useFade) {
                    loadCoverBuilder.animate(android.R.anim.fade_in);
                }
                loadCoverBuilder.into(view);
            }
        } catch (Exception e) {
            if (fallbackResId != 0) {
                setImageResourceSafely(context, view, fallbackResId);
            }
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Uppercases the first character and each character after a space, apostrophe, hyphen or
     * slash, and lowercases all others. Example: "o'NEIL-smith" becomes "O'Neil-Smith". A null
     * input throws.
     */
    public static String toTitleCase(String input) {
        StringBuilder titleCase = new StringBuilder();
        boolean nextTitleCase = true;

        for (char c : input.toCharArray()) {
            if (nextTitleCase) {
                c = Character.toUpperCase(c);
            } else {
                c = Character.toLowerCase(c);
            }

            titleCase.append(c);
            nextTitleCase = " '-/".indexOf(c) >= 0;
        }

        return titleCase.toString();
    }

    /**
     * Asks AppWidgetManager for the ids of every placed widget of the given provider. The array is
     * empty when none are placed.
     */
    public static WidgetInfo getWidgetInfo(Context context, final Class<?> widgetClass) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        int[] ids = widgetManager.getAppWidgetIds(new ComponentName(context, widgetClass));
        return new WidgetInfo(ids, widgetClass);
    }

    private static void confirmRemoveFromPlaylistAction(Context context, List<Song> songs,
                                                        long playlistId, MaterialDialog dialog,
                                                        DialogAction action) {
        removeSongsFromPlaylistAsync(context, songs, playlistId);
        dialog.dismiss();
    }

    /**
     * Uses the item cover size and the default art, with a placeholder and no fade.
     */
    public static void loadSongCoverDefault(Context context, Song song, ImageView view) {
        loadSongCover(context, song, view, R.dimen.item_cover_size,
                R.drawable.ic_notification_art_default, true, false);
    }

    /**
     * Toggles the song's favourite state and updates the button icon to match. isFavorite holds
     * the new state: true when the song was not a favourite before.
     */
    public static void toggleFavorite(Context context, Song song, ImageView favoriteButton,
                                      String selectedDataBase) {
        GreenDAOHelper greenDAOHelper = AppComponent.getInstance().getHelper();
        boolean isFavorite = !greenDAOHelper.isExistSongInFavorites(song.getId());
        if (isFavorite) {
            greenDAOHelper.addToFavorite(song);
        } else {
            greenDAOHelper.removeSongOutFavorite(song.getId());
        }
        if (favoriteButton != null) {
            if (isFavorite) {
                favoriteButton.setImageResource(R.drawable.ic_favorite_on);
            } else {
                favoriteButton.setImageResource(R.drawable.ic_favorite_off);
            }
        }
    }

    /**
     * In MainActivity the app navigates to the song's album in place. A player activity instead
     * finishes with result code 121 for its caller to handle. Any other context does nothing.
     */
    public static void routeSongToMainActivity(Context context, Song song) {
        if (context == null || song == null) return;
        if (context instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) context;
            mainActivity.navigateToAlbumOfSong(song);
        } else if (context instanceof PlayerActivityNew || context instanceof com.media.music.ui.player.PlayerActivity) {
            Activity playerActivityNew = (Activity) context;
            playerActivityNew.setResult(121, new Intent());
            playerActivityNew.finish();
        }
    }

    /**
     * finishAffinity closes this activity and the ones below it in the same task.
     */
    private static void exitApp(Activity activity, DialogInterface dialog, int which) {
        activity.finishAffinity();
    }

    /**
     * Returns an immutable copy. A bitmap whose config is null is copied as ARGB_8888.
     */
    public static Bitmap copyBitmap(Bitmap bitmap) {
        return bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
    }

    /**
     * Reads the file with jaudiotagger, gets its tag or creates one, sets every map entry, and
     * commits to disk. Returns false on any exception, such as an unsupported format, a read-only
     * file, or a value the tag rejects.
     */
    public static boolean writeTagsToFile(Song song, Map<FieldKey, String> map) {
        try {
            // 1. Đọc file audio từ đường dẫn file
            AudioFile audioFile = AudioFileIO.read(new File(song.getData()));

            // 2. Lấy hoặc tạo tag mới
            Tag tag = audioFile.getTagOrCreateAndSetDefault();

            // 3. Ghi từng thông tin từ map vào tag
            if (map != null) {
                for (Map.Entry<FieldKey, String> entry : map.entrySet()) {
                    tag.setField(entry.getKey(), entry.getValue());
                }
            }
            // 4. Lưu thay đổi vào file
            audioFile.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The artist route: MainActivity navigates to the artist, and a player activity finishes with
     * result code 122.
     */
    public static void routeSongToMainActivityAlt(Context context, Song song) {
        if (context == null || song == null) return;
        if (context instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) context;
            mainActivity.navigateToArtistOfSong(song);
        } else if (context instanceof PlayerActivityNew || context instanceof com.media.music.ui.player.PlayerActivity) {
            Activity playerActivityNew = (Activity) context;
            playerActivityNew.setResult(122, new Intent());
            playerActivityNew.finish();
        }
    }

    /**
     * True while the unsupported-device dialog is up. Static, so it covers every activity.
     */
    private static boolean isPlayerDialogShowing;

    private static void resetDialogShowing(DialogInterface dialog) {
        isPlayerDialogShowing = false;
    }

    /**
     * Opens the in-app equalizer when ApiCheck reports support. Otherwise it shows a dialog whose
     * OK button tries the system effect panel, while its cancel button still opens the in-app
     * equalizer.
     */
    public static void showEqualizerDialog(Context context) {
        boolean open = ApiCheck.isEqualizerSupported(context);
        if (open) {
            context.startActivity(new Intent(context, EqualizerActivity.class));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogView = inflater.inflate(R.layout.dialog_equalizer_unsupported, null);
            builder.setView(dialogView);
            Dialog d = builder.create();
            View btnOk = dialogView.findViewById(R.id.tv_eq_ok);
            View btnCancel = dialogView.findViewById(R.id.tv_eq_cancel);
            btnOk.setOnClickListener(v -> {
                openSystemEqualizer(dialogView, context, d, v);
            });
            btnCancel.setOnClickListener(v -> {
                openEqualizer(context, d, v);
            });
            d.show();
        }
    }

    /**
     * The folder route. Nothing happens when the song's folder is not found. A player activity
     * finishes with result code 123.
     */
    public static void routeFolderOfSong(Context context, Song song) {
        if (context != null && song != null) {
            GreenDAOHelper dbHelper = AppComponent.getInstance().getHelper();
            Folder folder = dbHelper.getTheFolderOfSong(song);
            if (folder == null) return;
            if (context instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) context;
                mainActivity.navigateToFolder(folder);
            } else if (context instanceof PlayerActivityNew || context instanceof com.media.music.ui.player.PlayerActivity) {
                Activity playerActivityNew = (Activity) context;
                playerActivityNew.setResult(123, new Intent());
                playerActivityNew.finish();
            }
        }
    }

    /**
     * From Android 6 on, if the app is not yet exempt from battery optimisation, this opens the
     * system request to exempt it. A failure to start it is ignored. dialog and action are never
     * read, so null is accepted.
     */
    private static void openBatterySettings(Context context, MaterialDialog dialog, DialogAction action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            String packageName = context.getPackageName();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                try {
                    context.startActivity(intent);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * A dialog with three routes for a song: album, artist and folder. Each route closes the
     * dialog after it runs.
     */
    public static void showSongOptionsDialog(Context context, Song song) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_song_options, null);
        builder.setView(dialogView);
        Dialog d = builder.create();
        View option1 = dialogView.findViewById(R.id.tv_option_1);
        View option2 = dialogView.findViewById(R.id.tv_option_2);
        View option3 = dialogView.findViewById(R.id.tv_option_3);
        option1.setOnClickListener(v -> {
            onSongRoutePrimary(context, song, d, v);
        });

        option2.setOnClickListener(v -> {
            onSongRouteSecondary(context, song, d, v);
        });

        option3.setOnClickListener(v -> {
            onFolderSongClick(context, song, d, v);
        });
        d.show();
        applyDialogWidthListener(context, d);
    }

    /**
     * Keeps a shown dialog within the host activity's width as that window resizes. It finds the
     * Activity behind the context, lets a BaseActivity track the dialog, and listens to the
     * activity decor's layout changes until the dialog is dismissed.
     */
    public static void applyDialogWidthListener(Context context, Dialog dialog) {
        Activity activity = null;
        Context ctx = context;
        // Unwraps ContextWrapper layers, such as a theme wrapper, until an Activity is found. A
        // context with no Activity underneath ends the loop with null.
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                activity = (Activity) ctx;
                break;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        if (activity instanceof BaseActivity) {
            ((BaseActivity)activity).trackDialog(dialog);
        }
        // Without an activity or a dialog window there is nothing to measure, so no listener is
        // added. Tracking above has still been done.
        if (activity == null || dialog.getWindow() == null) {
            return;
        }

        View decor = activity.getWindow().getDecorView();
        // The requested width is captured once, before adjustDialogWidth starts changing the
        // window attributes. This keeps the caller's width as the target on every resize.
        final int requestedDialogWidth = dialog.getWindow().getAttributes().width;
        // Read before setOnDismissListener below replaces it, so the earlier listener can still be
        // called on dismiss.
        DialogInterface.OnDismissListener originalDismissListener = getOnDismissListener(dialog);
        // The listener lives on the activity decor, so it holds only weak references and does not
        // keep a dismissed dialog in memory.
        WeakReference<Dialog> weakDialog = new WeakReference<>(dialog);
        WeakReference<View> weakDecor = new WeakReference<>(decor);

        // A one-element array lets the dismiss lambda refer to the same listener instance it must
        // remove.
        View.OnLayoutChangeListener[] listener = new View.OnLayoutChangeListener[]{
                (v, l, t, r, b, oldL, oldT, oldR, oldB) -> adjustDialogWidth(
                        weakDialog, context, requestedDialogWidth, v, l, t, r, b, oldL, oldT, oldR, oldB)
        };

        decor.addOnLayoutChangeListener(listener[0]);

        dialog.setOnDismissListener(dlg -> removeLayoutListener(weakDecor, listener,
                originalDismissListener, dlg));
    }

    /**
     * Clears the selection flags whether or not anything is deleted. An empty list only closes the
     * dialog.
     */
    private static void confirmRemoveAndRefresh(List<Song> songs, Context context,
                                                MaterialDialog dialog, DialogAction action) {
        for (Song song : songs) {
            song.isCheckBoxSelected = false;
        }
        if (songs.size() > 0) {
            deleteSongs(context, songs);
        }
        dialog.dismiss();
    }

    /**
     * Dialog with two switches loaded from the saved seek-tool settings. Only OK saves them.
     */
    public static void showAudioOptionsDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_seek_options, null);
        builder.setView(dialogView);
        Dialog d = builder.create();
        View cancel = dialogView.findViewById(R.id.tv_seek_cancel);
        View ok = dialogView.findViewById(R.id.tv_seek_ok);
        SwitchCompat autoHide = dialogView.findViewById(R.id.sw_seek_auto_hide);
        SwitchCompat hideSeek = dialogView.findViewById(R.id.sw_seek_hide);
        boolean s1 = SettingsPrefs.isSeekToolAutoHide(context);
        boolean s2 = SettingsPrefs.isSeekToolHidden(context);
        autoHide.setChecked(s1);
        hideSeek.setChecked(s2);
        cancel.setOnClickListener(v -> {
            dismissAction(d, v);
        });

        ok.setOnClickListener(v -> {
            applySwitchSettings(context, autoHide, hideSeek, d, v);
        });
        d.show();
    }

    /**
     * Audio read access: true below Android 6, READ_MEDIA_AUDIO from Android 13, and
     * READ_EXTERNAL_STORAGE between the two.
     */
    public static boolean hasMediaPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same exclusion steps as excludeFolderConfirmed. This dialog does not auto-dismiss, so it is
     * closed here.
     */
    private static void excludeFolderAction(Context context, Folder folder, MaterialDialog dialog,
                                            DialogAction action) {
        FolderExclusion.exclude(context, folder.getPath());
        GreenDAOHelper dbHelper = AppComponent.getInstance().getHelper();
        dbHelper.excludeFolder(folder, true);
        showToast(context,
                "'" + folder.getName() + "' " + context.getString(R.string.was_hidden),
                "txt_hidden_folder");
        dialog.dismiss();
    }

    /**
     * Any int other than 1 reads as false, so the writer must use writeBoolean's encoding of 1 and
     * 0.
     */
    public static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() == 1;
    }

    /**
     * Read-then-write with no lock. Two calls at the same time could both read the same count.
     */
    public static void incrementShowedCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("INTERBACK_SHOW_TIME", 0);
        SharedPreferences.Editor editor = prefs.edit();
        int showedPrevious = prefs.getInt("SHOWED_PREVIOUS", 0);
        editor.putInt("SHOWED_PREVIOUS", showedPrevious + 1);
        editor.apply();
    }

    /**
     * The confirm button of confirmRemoveSongsDialog moves the songs to the trash.
     */
    private static void deleteSongsAction(Context context, List<Song> songs, MaterialDialog dialog,
                                          DialogAction action) {
        moveSongsToTrashAsync(context, songs);
        dialog.dismiss();
    }

    public static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    /**
     * True only from Android 15 on, when the lower-cased model name contains the fixed substring.
     */
    public static boolean isMotoG35() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return Build.MODEL != null && Build.MODEL.toLowerCase().contains("moto g35");
        }
        return false;
    }

    private static void removeAudioBooksAction(Context context, List<Song> songs, MaterialDialog dialog,
                                               DialogAction action) {
        removeSongsFromAudioBooksAsync(context, songs);
        dialog.dismiss();
    }

    /**
     * A null context is dead. An Activity is dead once finishing or destroyed. Any other context,
     * such as the application context, counts as alive.
     */
    public static boolean isContextAlive(Context context) {
        if (context == null) return false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes the folders' pins, closes the dialog, then empties the list it was given. Callers
     * must not reuse that list afterwards. FOLDER_PIN_CHANGED lets screens reload.
     */
    private static void pinFolderAction(Context context, List<Folder> folders, MaterialDialog dialog,
                                        DialogAction action) {
        SettingsPrefs.removeFolderPins(context, folders);
        dialog.dismiss();
        folders.clear();
        EventBus.getDefault().post(new MessageEvent(EventType.FOLDER_PIN_CHANGED));
    }

    /**
     * Gathers widget ids on the io thread and broadcasts one update per provider on the main
     * thread. Errors at any stage are dropped.
     */
    public static void refreshWidgets(Context context) {
        try {
            Observable.create(emitter -> collectWidgetIds(context, emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(record -> sendWidgetUpdate(context, (WidgetInfo) record),
                            error -> suppressError(error));
        } catch (Exception ignored) {
        }
    }

    /**
     * Confirms hiding a single folder, showing its path above the message.
     */
    public static void showExcludeFolderDialog(Activity activity, Folder item) {
        String folderPath = item.getPath() + "\n";
        String message = folderPath + activity.getString(R.string.add_to_blacklist_message);
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .title(R.string.add_to_hidden)
                .content(message)
                .negativeText(R.string.cancel)
                .onNegative((dialog0, action) -> noopDialogAction(dialog0, action))
                .positiveText(R.string.ok)
                .autoDismiss(true)
                .onPositive((dialog1, action) -> excludeFolderConfirmed(activity, item, dialog1, action))
                .build();
        dialog.show();
    }

    /**
     * Checks the theme file's existence directly, without creating the directory.
     */
    public static boolean hasCustomThemeFile(String name) {
        File fileDir = BaseApplication.appContext.getFilesDir();
        File filePath = new File(fileDir, "custom_theme");
        File fileName = new File(filePath, name);
        return fileName.exists();
    }

    /**
     * Runs synchronously, so callers must keep it off the main thread, as
     * restoreSongsFromTrashDialog does.
     */
    private static void restoreSongsFromTrash(List<Song> songs) {
        GreenDAOHelper dbHelper = AppComponent.getInstance().getHelper();
        dbHelper.restoreSongsOutTrash(songs);
    }

    /**
     * The short form registers the receiver as not exported.
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        registerReceiverCompat(context, receiver, filter, false);
    }

    // The names below are the ones most callers use for members above.

    public static String formatTime(long position) {
        // The methods from here on only forward to an implementation above, under the other names
        // callers use. A change to an implementation reaches every alias of it.
        return formatDuration(position);
    }

    public static int getProgressPercent(long playTime, long duration) {
        return percentOf(playTime, duration);
    }

    public static void showMessage(Context context, int messageId, String eventName) {
        showToastResId(context, messageId, eventName);
    }

    public static void showMessage(Context context, String message, String eventName) {
        showToast(context, message, eventName);
    }

    public static void setKeyboardVisible(Activity context, boolean status) {
        toggleKeyboard(context, status);
    }

    public static void showOrHideKeyboard(Activity context, boolean status) {
        toggleKeyboard(context, status);
    }

    public static void setSearchMode(Activity context, boolean status) {
        toggleKeyboard(context, status);
    }

    public static boolean isRtl(Context context) {
        return isRtlLayout(context);
    }

    public static int getShuffleIcon(MusicService service) {
        return getPlayPauseIcon(service);
    }

    public static String getSongCoverPath(String name) {
        return getCoverPhotoFile(name);
    }

    public static String getAlbumCoverPath(String name) {
        return getAlbumCoverFile(name);
    }

    public static String getArtistCoverPath(String name) {
        return getArtistCoverFile(name);
    }

    public static String getPlaylistCoverPath(String name) {
        return getPlaylistCoverFile(name);
    }

    public static String getCustomSongCoverPath(int type, long albumId, String filePath) {
        return getCoverPathOrDefault(type, albumId, filePath);
    }

    public static void loadImage(Context context, String filePath, ImageView view) {
        loadDefaultCover(context, filePath, view);
    }

    public static void loadImage(Context context, String filePath, int placeHolder, ImageView view) {
        // A content uri (an album's art) is loaded as an image, a file path as an audio file.
        if (filePath != null && filePath.startsWith("content:")) {
            // Content uris go through loadFileImage. Anything else is treated as an audio file and
            // goes to the String overload of loadCover.
            loadFileImage(context, filePath, placeHolder, view);
        } else {
            loadCover(context, filePath, placeHolder, view);
        }
    }

    public static void loadImage(Context context, int resourceId, int placeHolder, ImageView view) {
        loadResourceImage(context, resourceId, placeHolder, view);
    }

    public static void loadAlbumArt(Context context, String filePath, int placeHolder, ImageView view) {
        loadFileImage(context, filePath, placeHolder, view);
    }

    public static void loadArtworkWithPlaceholder(Context context, String filePath, int placeHolder,
                                                  ImageView view, long time) {
        loadThumbnail(context, filePath, placeHolder, view, time);
    }

    public static String formatSongDuration(long position) {
        return formatDuration(position);
    }

    public static int getProgress(long playTime, long duration) {
        return percentOf(playTime, duration);
    }

    public static int toProgress(long playTime, long duration) {
        return percentOf(playTime, duration);
    }

    public static int calculateProgress(long playTime, long duration) {
        return percentOf(playTime, duration);
    }

    public static void hideKeyboard(Activity context, boolean status) {
        toggleKeyboard(context, status);
    }

    public static void showSoftKeyboard(Activity context, boolean status) {
        toggleKeyboard(context, status);
    }

    public static boolean isRightToLeft(Context context) {
        return isRtlLayout(context);
    }

    public static int findFirstPositionByLetter(List<?> items, String text) {
        return findIndexByInitial(items, text);
    }

    public static int findLetterPosition(List<?> items, String text) {
        return findIndexByInitial(items, text);
    }

    public static int findPositionByLetter(List<?> items, String text) {
        return findIndexByInitial(items, text);
    }

    public static int findSectionPosition(List<?> items, String text) {
        return findIndexByInitial(items, text);
    }

    public static int getPositionForLetter(List<?> items, String text) {
        return findIndexByInitial(items, text);
    }

    public static int indexOfLetter(List<?> items, String text) {
        return findIndexByInitial(items, text);
    }

    public static int findIndexForLetter(List<?> items, String text) {
        return findIndexByInitial(items, text);
    }

    public static int getAttrResId(Context context, int resid) {
        return resolveThemeResourceIdFromContext(context, resid);
    }

    public static int getAttrResourceId(Context context, int resid) {
        return resolveThemeResourceIdFromContext(context, resid);
    }

    public static int getColorResFromAttr(Context context, int resid) {
        return resolveThemeResourceIdFromContext(context, resid);
    }

    public static int resolveThemeAttr(Context context, int resid) {
        return resolveThemeResourceIdFromContext(context, resid);
    }

    public static int getThemeColor(Context context, int resid) {
        return resolveThemeResourceIdFromContext(context, resid);
    }

    public static int getThemeAttrColor(Context context, int resid) {
        return resolveThemeResourceIdFromContext(context, resid);
    }

    public static int resolveThemeColor(Context context, int resid) {
        return resolveThemeResourceIdFromContext(context, resid);
    }

    public static int getThemeResId(Context context, int resid) {
        return resolveThemeResourceIdFromContext(context, resid);
    }

    public static int getResIdFromAttr(Context context, int resid) {
        return resolveThemeResourceIdFromContext(context, resid);
    }

    public static int resolveAttrColor(Resources.Theme theme, int resid) {
        return resolveThemeData(theme, resid);
    }

    public static int resolveAttrResId(Resources.Theme theme, int resid) {
        return resolveThemeResourceId(theme, resid);
    }

    public static void styleDialog(Context context, Dialog dialog) {
        applyDialogWidthListener(context, dialog);
    }

    public static void applyDialogStyle(Context context, Dialog dialog) {
        applyDialogWidthListener(context, dialog);
    }

    public static void setupDialog(Context context, Dialog dialog) {
        applyDialogWidthListener(context, dialog);
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return isIntentResolvable(context, intent);
    }

    public static boolean hasImagePermission(Context context) {
        return hasReadMediaImagesPermission(context);
    }

    public static boolean isContextValid(Context context) {
        return isContextAlive(context);
    }

    public static void showToastText(Context context, String message, String eventName) {
        showToast(context, message, eventName);
    }

    public static void showNotice(Context context, int messageId, String eventName) {
        showToastResId(context, messageId, eventName);
    }

    public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        registerReceiver(context, receiver, filter);
    }

    public static int pendingIntentFlags(int flags) {
        // This name always gives the immutable flag.
        return addImmutableFlag(flags);
    }

    public static int indexOfSong(Song song, List<Song> songs) {
        return indexOfSongInList(song, songs);
    }

    public static void addSongsToAudiobook(Context context, List<Song> songs) {
        addSongsToAudioBooks(context, songs);
    }

    public static void addToAudiobook(Context context, List<Song> songs) {
        addSongsToAudioBooks(context, songs);
    }

    public static void addSongs(Context context, List<Song> songs, long playlistId,
                                boolean addToQueue, boolean addToAudioBook) {
        addSongsToCollection(context, songs, playlistId, addToQueue, addToAudioBook);
    }

    public static void addSongs(Context context, List<Song> songs, Playlist playlist,
                                boolean addToAudioBook, boolean addToQueue) {
        // A null playlist becomes id -1. This overload takes addToAudioBook before addToQueue and
        // passes them on in addSongsToCollection's order.
        long playlistId = playlist != null ? playlist.getId() : -1;
        addSongsToCollection(context, songs, playlistId, addToQueue, addToAudioBook);
    }

    public static void addSongsToPlaylist(Context context, List<Song> songs, long playlistId,
                                          boolean addToQueue, boolean addToAudioBook) {
        addSongsToCollection(context, songs, playlistId, addToQueue, addToAudioBook);
    }

    public static void addFolderToBlacklist(Activity activity, Folder item) {
        showExcludeFolderDialog(activity, item);
    }

    public static void removePinnedFolders(Context context, List<Folder> folders) {
        confirmExcludeFolders(context, folders);
    }

    public static void confirmRemovePinnedFolders(Context context, List<Folder> folders) {
        confirmExcludeFolders(context, folders);
    }

    public static void goToSong(Context context, Song song) {
        showSongOptionsDialog(context, song);
    }

    public static void showGoToOptions(Context context, Song song) {
        showSongOptionsDialog(context, song);
    }

    public static void handleSongOption(Context context, Song song) {
        showSongOptionsDialog(context, song);
    }

    public static void showSongInfo(Context context, Song song) {
        // Forwards to SongPopupMenu.showSongInfo with the same arguments.
        app.popup.SongPopupMenu.showSongInfo(context, song);
    }

    public static void openAudioEffect(Context context) {
        showEqualizerDialog(context);
    }

    public static void openAudioEffects(Context context) {
        showEqualizerDialog(context);
    }

    public static void showDuplicateSongs(Context context, List<Song> songs) {
        confirmRemoveSongs(context, songs);
    }

    public static void requestIgnoreBatteryOptimization(Context context) {
        // openBatterySettings reads neither the dialog nor the action, so null is passed for both.
        openBatterySettings(context, null, null);
    }

    public static void handleInflateError(Activity activity) {
        showDeviceNotSupported(activity);
    }

    public static boolean isInflateRecoveryEnabled() {
        // Forwards to isMotoG35, so it is true only under that method's API level and model check.
        return isMotoG35();
    }

    public static void deleteFile(String filePath) {
        deleteFileQuietly(filePath);
    }

    public static void deleteFilePath(String filePath) {
        deleteFileQuietly(filePath);
    }

    public static String getPlaylistPhotoPath(String name) {
        return getPlaylistCoverFile(name);
    }

    public static String getPlaylistFilePath(String name) {
        return getPlaylistCoverFile(name);
    }

    public static String getCachedCoverPath(String name) {
        return getCacheChild(name);
    }

    public static String getLyricsSavePath(String name) {
        return getLyricsPath(name);
    }

    public static String getLyricsFilePath(int id, long songId) {
        return getCoverAlbumPath(id, songId);
    }

    public static String getCoverPath(int type, long albumId, String filePath) {
        return getCoverPathOrDefault(type, albumId, filePath);
    }

    public static String getPhotoPath(int type, long albumId, String filePath) {
        return getCoverPathOrDefault(type, albumId, filePath);
    }

    public static String getSongPhotoPath(int type, long albumId, String filePath) {
        return getCoverPathOrDefault(type, albumId, filePath);
    }

    public static String buildCoverPhotoPath(int type, long albumId, String filePath) {
        return getCoverPathOrDefault(type, albumId, filePath);
    }

    public static String getCoverUri(int type, long albumId, String filePath) {
        return getCoverPathOrDefault(type, albumId, filePath);
    }

    public static String getPhotoUri(int type, long albumId, String filePath) {
        return getCoverPathOrDefault(type, albumId, filePath);
    }

    public static String buildAlbumArtUri(int type, long albumId, String filePath) {
        return getCoverPathOrDefault(type, albumId, filePath);
    }

    // The image loaders take the path or uri string itself.
    public static String buildImageSource(String path) {
        return path;
    }

    public static String fileFromPath(String path) {
        return path;
    }

    public static String toImageFile(String path) {
        return path;
    }

    public static String toImageUri(String path) {
        return path;
    }

    public static String toUri(String path) {
        return path;
    }

    public static String getImageFromPath(String path) {
        return path;
    }

    public static boolean isValidPath(String path) {
        // True only for a non-empty path that exists on disk at the time of the call.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static String capitalize(String text) {
        // Only the first character changes. The rest is kept as it is, so "hELLO" becomes "HELLO".
        // Null and empty strings are returned unchanged.
        if (TextUtils.isEmpty(text)) return text;
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    public static String getLanguageByCountry(Context context, String text) {
        return findLocaleKey(context, text);
    }

    public static GradientDrawable createBackgroundDrawable(Context context, int startColorRes, int endColorRes) {
        return createGradientDrawable(context, startColorRes, endColorRes);
    }

    public static GradientDrawable createGradientBackground(Context context, int startColorRes, int endColorRes) {
        return createGradientDrawable(context, startColorRes, endColorRes);
    }

    // Image files, and content uri strings such as an album's art uri.
    public static void loadImageFromUri(Context context, String filePath, ImageView view) {
        loadDefaultCover(context, filePath, view);
    }

    public static void loadImageFromUri(Context context, String filePath, int placeHolder, ImageView view) {
        loadFileImage(context, filePath, placeHolder, view);
    }

    public static void loadCoverFromUri(Context context, String filePath, int placeHolder, ImageView view) {
        loadFileImage(context, filePath, placeHolder, view);
    }

    public static void loadAltCoverFromUri(Context context, String filePath, int placeHolder, ImageView view) {
        loadImageFadeFile(context, filePath, placeHolder, view);
    }

    public static void loadCoverPhoto(Context context, String filePath, int placeHolder, ImageView view) {
        loadFileImage(context, filePath, placeHolder, view);
    }

    public static void loadCustomPhoto(Context context, String filePath, int placeHolder, ImageView view) {
        loadFileImage(context, filePath, placeHolder, view);
    }

    public static void loadImageWithDefault(Context context, String filePath, int placeHolder, ImageView view) {
        loadFileImage(context, filePath, placeHolder, view);
    }

    public static void loadImageWithPlaceholder(Context context, String filePath, int placeHolder, ImageView view) {
        loadFileImage(context, filePath, placeHolder, view);
    }

    public static void loadThemeImage(Context context, String filePath, int placeHolder, ImageView view) {
        loadFileImage(context, filePath, placeHolder, view);
    }

    public static void loadLocalImage(Context context, String filePath, int placeHolder, ImageView view) {
        loadFileImage(context, filePath, placeHolder, view);
    }

    public static void loadImageFile(Context context, String filePath, int placeHolder, ImageView view) {
        loadFileImage(context, filePath, placeHolder, view);
    }

    public static void loadImageFile(Context context, String filePath, ImageView view) {
        loadDefaultCover(context, filePath, view);
    }

    public static void loadPhoto(Context context, String filePath, ImageView view) {
        loadDefaultCover(context, filePath, view);
    }

    public static void loadImageIntoView(Context context, String filePath, ImageView view) {
        loadDefaultCover(context, filePath, view);
    }

    public static void loadRemoteImage(Context context, int resourceId, int placeHolder, ImageView view) {
        loadResourceImage(context, resourceId, placeHolder, view);
    }

    public static void loadCover(Context context, int resourceId, int placeHolder, ImageView view) {
        loadResourceImage(context, resourceId, placeHolder, view);
    }

    // Audio files: the picture embedded in their tags.
    public static void loadCover(Context context, String audioPath, int placeHolder, ImageView view) {
        // Uses the audio file's modification time as the signature, so an edited file does not
        // show a stale cached picture.
        loadThumbnail(context, audioPath, placeHolder, view, getFileLastModified(audioPath));
    }

    public static void loadAltCover(Context context, String audioPath, int placeHolder, ImageView view) {
        loadImageWithFade(context, audioPath, placeHolder, view, getFileLastModified(audioPath));
    }

    public static void loadSongArtwork(Context context, String audioPath, int placeHolder, ImageView view) {
        loadThumbnail(context, audioPath, placeHolder, view, getFileLastModified(audioPath));
    }

    public static void loadArtwork(Context context, String audioPath, ImageView view, long time) {
        loadCoverImage(context, audioPath, view, time);
    }

    public static void loadImageFromPath(Context context, String audioPath, ImageView view) {
        loadCoverImage(context, audioPath, view, getFileLastModified(audioPath));
    }

    public static void loadImageFromFile(Context context, String audioPath, ImageView view) {
        loadCoverImage(context, audioPath, view, getFileLastModified(audioPath));
    }

    public static void loadSongCover(Context context, String audioPath, ImageView view) {
        // Uses the default notification art, and the file's modification time as the signature.
        loadCoverImage(context, audioPath, view, getFileLastModified(audioPath));
    }

    public static void loadSongCover(Context context, String audioPath, int placeHolder, ImageView view) {
        loadThumbnail(context, audioPath, placeHolder, view, getFileLastModified(audioPath));
    }

    public static void loadSongArt(Context context, Song song, ImageView view) {
        loadSongCoverDefault(context, song, view);
    }

    public static void loadAvatar(Context context, Song song, ImageView view) {
        loadSongCoverDefault(context, song, view);
    }

    public static void showMoreMenu(Context context, Fragment fragment, List<Song> songs, View anchor, MaterialDialog dialog, boolean isAudioBookMenu) {
        showSongMenu(context, fragment, songs, anchor, dialog, isAudioBookMenu);
    }

    public static void showMoreOptions(Context context, Fragment fragment, List<Song> songs, View anchor, MaterialDialog dialog, boolean isAudioBookMenu) {
        showSongMenu(context, fragment, songs, anchor, dialog, isAudioBookMenu);
    }

    public static void showMoreOptionsPopup(Context context, Fragment fragment, List<Song> songs, View anchor, MaterialDialog dialog, boolean isAudioBookMenu) {
        showSongMenu(context, fragment, songs, anchor, dialog, isAudioBookMenu);
    }

    public static void showMoreSongsMenu(Context context, Fragment fragment, List<Song> songs, View anchor, MaterialDialog dialog, boolean isAudioBookMenu) {
        showSongMenu(context, fragment, songs, anchor, dialog, isAudioBookMenu);
    }

    public static void showAddMenu(Context context, List<Song> songs, View anchor, MaterialDialog dialog, boolean isSongInAudioBooks) {
        showPlaylistMenu(context, songs, anchor, dialog, isSongInAudioBooks);
    }

    public static void showAddOptions(Context context, List<Song> songs, View anchor, MaterialDialog dialog, boolean isSongInAudioBooks) {
        showPlaylistMenu(context, songs, anchor, dialog, isSongInAudioBooks);
    }

    public static void showAddSongsMenu(Context context, List<Song> songs, View anchor, MaterialDialog dialog, boolean isSongInAudioBooks) {
        showPlaylistMenu(context, songs, anchor, dialog, isSongInAudioBooks);
    }

    public static void showAddToMenu(Context context, List<Song> songs, View anchor, MaterialDialog dialog, boolean isSongInAudioBooks) {
        showPlaylistMenu(context, songs, anchor, dialog, isSongInAudioBooks);
    }

    public static void showAddToPlaylist(Context context, List<Song> songs, View anchor, MaterialDialog dialog, boolean isSongInAudioBooks) {
        showPlaylistMenu(context, songs, anchor, dialog, isSongInAudioBooks);
    }

    public static void showAddToPopup(Context context, List<Song> songs, View anchor, MaterialDialog dialog, boolean isSongInAudioBooks) {
        showPlaylistMenu(context, songs, anchor, dialog, isSongInAudioBooks);
    }

    public static void addToPlaylist(Context context, List<Song> songs, View anchor, MaterialDialog dialog, boolean isSongInAudioBooks) {
        showPlaylistMenu(context, songs, anchor, dialog, isSongInAudioBooks);
    }

    /** Whether the music service runs in the foreground; false after its start was refused. */
    public static volatile boolean foregroundState = true;

    /**
     * The context is not used, only the flag is stored.
     */
    public static void setForegroundState(Context context, boolean foreground) {
        foregroundState = foreground;
    }

    /**
     * MusicService calls this once the saved queue is restored: the widget update held back
     * while it loaded goes out now, so the widgets show the restored song.
     */
    public static void onQueueReady(MusicService service) {
        // A null or destroyed service is skipped, so a late callback cannot push widget updates
        // from a service that has been torn down.
        if (service != null && !service.isDestroyed()) {
            service.flushPendingWidgetUpdate();
        }
    }
}
