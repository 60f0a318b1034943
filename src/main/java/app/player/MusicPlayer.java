/*
 * Gives the rest of the app one static entry point to a single shared MusicService. It starts and
 * binds the service, keeps the connected instance in the volatile service field, and forwards
 * playback, queue, shuffle, repeat, speed and sleep-timer calls to it, returning fixed defaults
 * when no service is held. The field is set when a ServiceConnectionWrapper connects and is
 * cleared on disconnect, by clearService, by detachService or by releaseWithReason, so the
 * forwarding methods either test isServiceReady or guard against null. Queue loading runs through
 * playSongsWithFallback and tryReuseQueue, which reposition within the current queue when it
 * already holds the same songs and otherwise hand the list to the service. It also renames and
 * deletes song files, keeping the DAO and the queue in step, and batches song updates through
 * pendingSongs for a background save.
 */
package app.player;

import app.analytics.AnalyticsLogger;
import audiobook.AudioBookCheck;
import com.media.music.R;
import com.media.music.core.AppComponent;
import app.media.MusicActions;
import app.model.FileUtils;
import app.model.GenreUtils;
import app.popup.BackgroundTask;
import app.resources.ResourceProvider;
import app.equalizer.ApiCheck;
import util.QueueShuffler;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;

import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.pservices.MusicService;
import com.media.music.pservices.PlaybackParams;
import com.media.music.ui.base.BaseActivity;
import com.utility.UtilsLib;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Declares only static members and nested types, so callers use it through the class and never
 * through an instance.
 */
public abstract class MusicPlayer {
    public static final String TAG = "q";

    /**
     * Extends ServiceConnection with onBound, which recreateService calls before it starts and
     * binds the service, so the caller hears of the rebind before any connection callback arrives.
     */
    public interface BindCallback extends ServiceConnection
    {
        void onBound();
    }

    /**
     * Returned by bindService only when Context.bindService reported success; it keeps the
     * ContextWrapper the bind was made through.
     */
    public final static class ServiceBinding {

        public ContextWrapper contextWrapper;
        public ServiceBinding(ContextWrapper contextWrapper) {
            this.contextWrapper = contextWrapper;
        }

    }

    /**
     * Sits between Android and the caller's ServiceConnection: on connect it stores the service in
     * the shared field, forwards the event, and then unbinds itself, so each wrapper serves one
     * connection.
     */
    public final static class ServiceConnectionWrapper implements ServiceConnection {
        private final ServiceConnection callback;

        /**
         * The context the wrapper was bound through; unbindService is called on it after
         * connection, and a null context skips that step.
         */
        private Context context;

        public ServiceConnectionWrapper(final ServiceConnection callback, Context ctx) {
            this.callback = callback;
            this.context = ctx;
        }

        @Override
        public void onServiceConnected(final ComponentName className,
                                       final IBinder service) {
            try {
                try {
                    // A binder that is not a ServiceBinder throws ClassCastException here; it is
                    // logged, setService and the callback are skipped, and the finally block below
                    // still unbinds.
                    setService(((ServiceBinder) service).getService());
                    if (callback != null) {
                        callback.onServiceConnected(className, service);
                    }
                } catch (ClassCastException e) {
                    Log.e(TAG, "Invalid MusicService binder", e);
                    return;
                }
            } finally {
                // Always release this connection once the service has been handed over.
                if (context != null) {
                    try {
                        // After this call the static service field still holds the instance, and
                        // the other methods keep using it until something clears it; if the
                        // connection is no longer registered, unbindService throws
                        // IllegalArgumentException, which is only logged.
                        context.unbindService(this);
                    } catch (IllegalArgumentException e) {
                        Log.w(TAG, "Service was already unbound", e);
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName className) {
            // Forwards first and clears the shared field afterwards, so callback code run here can
            // still read the old reference.
            if (callback != null) {
                callback.onServiceDisconnected(className);
            }
            MusicPlayer.service = null;
        }
    }


    /**
     * Binds to the music service, starting it first when it is not running.
     *
     * @param context The {@link Context} to use
     * @return The binding, or null when no new binding was made
     */
    public static ServiceBinding bindService(final Context context,
                                             final ServiceConnection callback) {
        // A destroyed service counts as missing; the field is cleared before a new service is
        // started, so the null-guarded methods return defaults until the new binder arrives.
        if (service == null || service.isDestroyed()) {
            Log.d("MusicPlayer", "service is not exist. create service");
            MusicPlayer.service = null;
            ContextWrapper contextWrapper = startServiceIn(context);

            ServiceConnectionWrapper serviceConnectionWrapper = new ServiceConnectionWrapper(callback, contextWrapper);
            // Only a true result from Context.bindService yields a ServiceBinding; on false the
            // method falls through and returns null, the same as when the service was already
            // running.
            if (contextWrapper.bindService(
                    new Intent().setClass(contextWrapper, MusicService.class),
                    serviceConnectionWrapper, Context.BIND_AUTO_CREATE)) {
                Log.d("MusicPlayer", "call bindService return true");
                return new ServiceBinding(contextWrapper);
            }
        } else {
            // In this branch the callback receives onServiceConnected(null, null), so callbacks
            // passed here have to cope with null arguments; new Handler() uses the calling
            // thread's Looper, which that thread must have.
            if (callback != null) {
                // The service is already running: notify the callback asynchronously.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onServiceConnected(null, null);
                    }
                });
            }
        }
        return null;
    }

    /**
     * Binds through the parent activity when the given activity is embedded in one, then starts
     * MusicService with the start call the platform level requires, before the caller binds.
     */
    private static ContextWrapper startServiceIn(Context context) {
        ContextWrapper contextWrapper;
        if (context instanceof Activity){
            Activity contextActivity = ((Activity) context);

            Activity parent = contextActivity.getParent();
            if (parent != null) contextActivity = parent;
            contextWrapper = new ContextWrapper(contextActivity);
        }
        else {
            contextWrapper = new ContextWrapper(context);
        }

        // From Android O the service is started as a foreground service; between O and S the call
        // is posted to the main looper, so it runs after this method returns and after the
        // caller's bindService call, while from S onward it runs at once; below O a plain
        // startService is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                ContextWrapper finalContextWrapper = contextWrapper;
                new Handler(Looper.getMainLooper()).post(
                        () -> finalContextWrapper.startForegroundService(
                                        new Intent(finalContextWrapper, MusicService.class)));
            }
            else {
                contextWrapper.startForegroundService(
                        new Intent(contextWrapper, MusicService.class));
            }
        }
        else {
            contextWrapper.startService(new Intent(contextWrapper, MusicService.class));
        }
        return contextWrapper;
    }

    private static final WeakHashMap<Context, ServiceBinder> contexts_ = new WeakHashMap<>();
    /**
     * The one service instance every method here reads; volatile makes a write from a connection
     * callback visible to readers on other threads.
     */
    public static volatile MusicService service;


    /**
     * Set to true by playSongsNow and playList respectively; this class never sets them back to
     * false.
     */
    public static boolean fromQueueFlag = false;
    public static boolean fromPlaylistFlag = false;
    /**
     * Songs collected by queueForUpdate and written in one batch by flushPendingSongs;
     * updatingSongs is true while a batch is being written.
     */
    public static List<Song> pendingSongs = new ArrayList<>();
    public static boolean updatingSongs = false;

    /**
     * Assigns only when the instance differs from the one already held.
     */
    public static void setService(MusicService newS) {
        if (service != newS){
            service = newS;

        }
    }


    /**
     * Clears only when the given service is still the current one, so a stale instance shutting
     * down does not wipe out a newer one that has already connected.
     */
    public static void clearService(MusicService oldS){
        if (service == oldS){
            service = null;
        }
    }


    /**
     * Clears unconditionally, unlike clearService.
     */
    public static void detachService (){
        service = null;
    }


    /**
     * Same start-and-bind steps as bindService, without checking whether a service exists and
     * ignoring the bind result.
     */
    private static void bindServiceDirect(Context context, BindCallback callback) {
        ContextWrapper contextWrapper = startServiceIn(context);
        ServiceConnectionWrapper serviceConnectionWrapper = new ServiceConnectionWrapper(callback, contextWrapper);
        contextWrapper.bindService(new Intent().setClass(contextWrapper, MusicService.class), serviceConnectionWrapper, Context.BIND_AUTO_CREATE);
    }

    /**
     * Does nothing while a live service is held. Otherwise it clears the field and calls onBound
     * before any start or bind. On Android S and later it records the start source, screen class
     * name and time in AnalyticsLogger and binds at once, discarding any exception; below S it
     * posts bindServiceDirect through new Handler() on the calling thread's Looper.
     */
    public static void recreateService(final Context context, BindCallback callback) {
        if (service == null || service.isDestroyed()) {
            Log.d("MusicPlayer", "recreate service");
            MusicPlayer.service = null;
            if (callback != null) callback.onBound();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                try {
                    AnalyticsLogger.sourceCallStartService = "Basemusicactivty onresume";
                    AnalyticsLogger.screenName = context.getClass().getName();
                    AnalyticsLogger.startTime = System.currentTimeMillis();
                    ContextWrapper contextWrapper = startServiceIn(context);
                    ServiceConnectionWrapper serviceConnectionWrapper = new ServiceConnectionWrapper(callback, contextWrapper);
                    contextWrapper.bindService(new Intent().setClass(contextWrapper, MusicService.class), serviceConnectionWrapper, Context.BIND_AUTO_CREATE);
                } catch (Exception e) {
                }
            }
            else {
                new Handler().post(()-> bindServiceDirect(context, callback));

            }
        }

    }

    public static void releaseBinding(ServiceBinding binding) {
    }


    /**
     * Last activity time reported by the service, 0 without one.
     */
    public static long getLastChangeTime() {
        if (service != null) return service.getLastActivityTime();
        return 0;
    }

    /** Sleep timer: ms from now, 0 or less cancels it. */
    public static void setSleepTimer(long millis) {
        if (service != null) {
            service.setSleepTimer(millis);
        }
    }

    /** Sleep timer deadline (epoch ms), 0 when none is set. */
    public static long getSleepTimerEnd() {
        if (service != null) {
            return service.getTimerTarget();
        }
        return 0;
    }

    public static long getDuration() {
        if (service != null) {
            return service.getDuration();
        }
        return 0;
    }

    /**
     * @return True if the service is playing, false otherwise
     */
    public static boolean isPlaying() {
        return service != null && service.isPlaying();
    }

    public static boolean isLastSong() {
        if (service != null) {
            return service.isLastSong();
        }
        return false;
    }

    public static boolean isPreparing() {
        if (service == null) {
            return false;
        }
        return service.isPreparing();
    }

    public static boolean isStopped() {
        if (service != null) {
            return service.isStopped();
        }
        return false;
    }

    /**
     * These mode setters return true once the call has been forwarded and false when no service is
     * held; the return value says nothing about the mode that results.
     */
    public static boolean toggleShuffleMode() {
        if (service != null) {
            service.toggleShuffle();
            return true;
        }
        return false;
    }

    public static boolean setShuffleMode(int shuffleMode) {
        if (service != null) {
            service.setShuffleModeAndQueue(shuffleMode);
            return true;
        }
        return false;
    }

    public static boolean cycleRepeatMode() {
        if (service != null) {
            service.cycleRepeatMode();
            return true;
        }
        return false;
    }

    public static boolean setRepeatMode(int repeatMode) {
        if (service != null) {
            service.setRepeatMode(repeatMode);
            return true;
        }
        return false;
    }

    public static boolean isLooping() {
        if (service != null) {
            return service.isRepeatFlagSet();
        }
        return false;
    }

    public static int getRepeatMode() {
        if (service != null) {
            return service.getRepeatMode();
        }
        // Without a service, the repeat mode reads as 1, so isRepeatAll() returns true.
        return 1;
    }

    /**
     * Splits the file name at its last dot, which must sit above index 0: "song.live.mp3" gives
     * "song.live" and ".mp3", while ".mp3" keeps its whole text as the editable part with an empty
     * extension. Only the part before the extension is shown for editing, and the extension is
     * added back on confirm.
     */
    public static void showRenameDialog(Context context, Song song) {
        int dotIndex = song.getNameFile().lastIndexOf(".");
        String tmp;
        String ext;
        if (dotIndex > 0) {
            tmp = song.getNameFile().substring(0, dotIndex);
            ext = song.getNameFile().substring(dotIndex);
        } else {
            tmp = song.getNameFile();
            ext = "";
        }
        // autoDismiss(false) keeps the dialog open until a handler calls dismiss, so the checks
        // below can reject input and leave the dialog showing.
        MaterialDialog rnDialog = new MaterialDialog.Builder(context)
                .title(context.getString(R.string.file_name_label) + " " + song.getNameFile())
                .content(context.getString(R.string.title_label) + song.getTitle())
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
                        InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                .input( context.getString(R.string.msg_name_hint), tmp,
                        MusicPlayer::onNameInput)
                .negativeText(R.string.cancel)
                .autoDismiss(false)
                .onNegative((dialog1, which) -> {
                    UtilsLib.hideKeyboard(context, dialog1.getInputEditText());
                    dialog1.dismiss();
                })
                .positiveText(R.string.msg_ok)
                .onPositive((dialog1, which) -> {
                    String tmp1 = dialog1.getInputEditText().getText().toString().trim();

                    // Blank input after trimming leaves the dialog open with no message.
                    if (tmp1.isEmpty()){
                        return;
                    }
                    // The 50-character limit applies to the trimmed name before the extension is
                    // appended; the dialog stays open after the toast.
                    if (tmp1.length() > 50 ) {
                        MusicActions.showToast(context, context.getString(R.string.msg_name_too_long), "name_too_long");
                        return;
                    }
                    tmp1 += ext;
                    // A name that is unchanged once the extension is restored closes the dialog
                    // without touching the file.
                    if (tmp1.equals(song.getNameFile())) {
                        dialog1.dismiss();
                        return;
                    }
                    // The new file sits in the same directory as song.data; only the name changes.
                    File newFile = new File(new File(song.data).getParent() + File.separator + tmp1);
                    // When a file of that name exists, the toast shows but the dialog is still
                    // closed by the steps after this if.
                    if (newFile.exists()) {
                        MusicActions.showToastResId(context, R.string.song_file_exists, "song_exist1");

                    } else {
                        try {
                            // When FileUtils reports that write permission is needed and the
                            // context is a BaseActivity, the rename is stored on the activity as a
                            // pending RENAME BackgroundTask and storage access is requested, so no
                            // rename happens in this call. Otherwise the rename runs straight
                            // away.
                            if (FileUtils.needsWritePermission(context, song) && context instanceof BaseActivity) {
                                BackgroundTask songAction = new BackgroundTask(BackgroundTask.ActionType.RENAME, song, tmp1, "");
                                ((BaseActivity) context).setPendingAction(songAction);
                                FileUtils.requestStorageAccess(context);
                            } else {
                                renameSong(context, song, tmp1, "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MusicActions.showToastResId(context, R.string.msg_rename_error, "edit_filefail1");
                        }
                    }
                    // Hiding the keyboard and dismissing run for the exists, deferred, direct and
                    // failed paths alike.
                    UtilsLib.hideKeyboard(context, dialog1.getInputEditText());
                    dialog1.dismiss();
                })
                .build();


        rnDialog.show();
        MusicActions.applyDialogWidthListener(context, rnDialog);
    }

    private static void onNameInput(MaterialDialog dialog, CharSequence text) {

    }


    /**
     * From Android R the call only goes to requestWritePermission, and nothing else happens here.
     * Below R, GenreUtils.renameSongFile does the rename and its result code picks the follow-up.
     */
    public static void renameSong(Context context, Song song, String newName, String mimeType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            requestWritePermission(context, song, newName);
            return;
        }
        int renameResult = GenreUtils.renameSongFile(context, song, newName, mimeType);
        // Results 2 and 1 both save the song to the DAO and push it into the queue through
        // updateSongs; only 2 shows the success toast. Any other result shows the storage-access
        // dialog, and only when the file is on external storage.
        if (renameResult == 2) {
            AppComponent.getInstance().getDao().updateSong(song);

            List<Song> list = new ArrayList<>();
            list.add(song);
            updateSongs(list);
            MusicActions.showToastResId(context, R.string.rename_success, "edit_filesuc");
        } else if (renameResult == 1) {
            AppComponent.getInstance().getDao().updateSong(song);
            List<Song> list1 = new ArrayList<>();
            list1.add(song);
            updateSongs(list1);
        } else {
            if (FileUtils.isOnExternalStorage(context, song.getData())) {
                MusicActions.showRenameDialog(context, context.getString(R.string.rename_song_title), context.getString(R.string.external_storage_access_message), song,  newName, mimeType);
            }
        }
    }
    /**
     * Builds the song's MediaStore content URI from its cursor id and asks for permission to
     * modify it. The song, the URI and the new name are saved in BaseActivity's static fields
     * before the request is launched with request code 2233, so the result handler can pick them
     * up. A context that is not a BaseActivity gets an error toast.
     */
    private static void requestWritePermission(Context context, Song song, String newName) {
        if (context instanceof BaseActivity) {
            BaseActivity baseA = (BaseActivity) context;
            ArrayList<Uri> uriList = new ArrayList<>();
            Uri urlMedia = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            Uri uri = ContentUris.withAppendedId(urlMedia, song.getCursorId());
            uriList.add(uri);
            // MediaStore.createWriteRequest exists from Android R (API 30), which matches
            // renameSong calling this method only on R and later.
            PendingIntent pi = MediaStore.createWriteRequest(baseA.getContentResolver(), uriList);
            try {
                BaseActivity.pendingRenameSong = song;
                BaseActivity.pendingRenameUri = uri;
                BaseActivity.pendingRenameName = newName;
                baseA.startIntentSenderForResult(pi.getIntentSender(), 2233, null, 0, 0, 0);
            } catch (Exception e) {
                MusicActions.showToastResId(context, R.string.msg_rename_error, "edit_filefail1");
            }
        } else {
            MusicActions.showToastResId(context, R.string.msg_rename_error, "edit_filefail2");
        }
    }
    /**
     * The song leaves the queue, every duplicate included, before the file is deleted, so it is
     * gone from the queue even when deletion fails; the DAO row is removed only after a successful
     * delete.
     */
    public static void deleteSong(Context context, Song song) {
        MusicPlayer.removeSongFromQueue(song, true);
        if (GenreUtils.deleteFile(context, song.getData())) {
            AppComponent.getInstance().getDao().deleteSong(song);

            MusicActions.showToastResId(context, R.string.song_deleted, "del_song_ok");


        } else {
            MusicActions.showMessageDialog(context, context.getString(R.string.delete_failed_title), context.getString(R.string.external_storage_access_message));
        }
    }

    /**
     * Removes song from the service queue and, when it was the one playing, restarts playback on
     * what follows. needUpdateUI is set when the removal sits before the current position, because
     * that shifts the current index and listeners must be told. Returns false only without a
     * service.
     */
    public static boolean removeSongFromQueue(Song song, boolean removeAllDuplicated) {
        boolean isSongPlaying = false;

        int currentPosition = getCurrentIndex();
        boolean needUpdateUI = false;
        if (service != null) {
            int removedIndex = 99999;
            // With duplicates removed, any entry of the original queue with the same id before the
            // current index triggers the notification. Example: current index 2 and a match at
            // index 0 set needUpdateUI.
            if (removeAllDuplicated) {
                List<Song> queue = getOriginalQueue();
                for (int it = 0; it < queue.size(); it++) {
                    if (java.util.Objects.equals(queue.get(it).getId(), song.getId())
                            && currentPosition != -1 && it < currentPosition) {
                        needUpdateUI = true;
                        break;
                    }
                }
            }
            else {

                try {
                    // If the lookup throws, removedIndex stays 99999, which counts as before the
                    // current position only when the current index exceeds 99999.
                    removedIndex = MusicActions.indexOfSongInList(song, getOriginalQueue());
                } catch (Exception e) {
                }
                // Example: queue [A, B, C] playing C at index 2; removing B at index 1 gives 1 <
                // 2, so position listeners are notified.
                if (currentPosition !=-1 && removedIndex < currentPosition) {
                    needUpdateUI = true;
                }
            }
            Song currentSong = getCurrentSong();

            // The removed song counts as playing only when its cursorId matches the current song
            // and the service is actually playing.
            if (currentSong!=null && currentSong.cursorId == song.cursorId)
                isSongPlaying = true;

            isSongPlaying = service.isPlaying() && isSongPlaying;

            if (removeAllDuplicated)
                service.removeSongFromQueueAndNotify(song);
            else
                service.removeSongFromQueue(song);

            if (needUpdateUI)
                service.notifyPlayingPosChanged();

            // Playback is restarted only when the queue still has songs; removing the last one
            // leaves playback as the service left it.
            if (service.getQueueSize() != 0 && isSongPlaying) {
                service.startPlayback();
            }

            return true;
        }
        return false;
    }

    /**
     * @param list The songs to remove from the queue
     * @return True if the service was available, false otherwise
     */
    public static boolean removeSongsFromQueue(List<Song> list) {
        // isPlaying is read before the removal, so the restart decision uses the state from before
        // the removal; playback restarts when songs remain, and listeners are notified if any song
        // was found.
        if (service != null) {
            boolean isPlaying = service.isPlaying();
            boolean isFound = service.removeSongsFromQueue(list);
            if (service.getQueueSize() != 0 && isPlaying) {
                service.startPlayback();
            }
            if (isFound) service.notifyPlayingPosChanged();
            return true;
        }
        return false;
    }

    public static void setPlaybackSpeed(float params) {
        if (isServiceReady()) {
            service.setPlaybackSpeed(params);
        }
    }

    public static float getPlaybackSpeedValue() {
        // Returns 1 without a service.
        return service != null ? service.getPlaybackSpeed() : 1;
    }

    /**
     * Each of these state getters returns a freshly built PlaybackParams with fixed values when no
     * service is held, so callers get an object even then.
     */
    public static PlaybackParams getPlaybackState() {
        return service != null ? service.getPlayerState() : new PlaybackParams(-1, false);
    }

    public static PlaybackParams getAudioState() {
        return service != null ? service.getPlaybackSnapshot() : new PlaybackParams(-1, -1, false, 1);
    }

    public static PlaybackParams getAudioInfo() {
        return service != null ? service.getPlayerStateNow() : new PlaybackParams(-1, -1, false);
    }

    public static PlaybackParams getSongState(boolean flag) {
        return service != null ? service.getPlayerStateInternal(flag) : new PlaybackParams(-1, -1, false);
    }

    private static boolean setShuffleModeQuiet(int shuffleMode) {
        if (service != null) {
            service.setShuffleModeQuiet(shuffleMode);
            return true;
        }
        return false;
    }

    public static PlaybackParams getPlaybackSnapshot() {
        return service != null ? service.getPlaybackSnapshot() : new PlaybackParams(-1, -1, false, 1);
    }

    public static Song getNextSong() {
        return service != null ? service.getNextSong() : null;
    }

    /**
     * Only mode 1 counts as shuffled; getShuffleIcon uses the same test.
     */
    public static boolean isShuffleActive() {
        return getShuffleMode() == 1;
    }

    public static boolean isRepeatAll() {
        return getRepeatMode() == 1;
    }

    /**
     * 0 without a service, so shuffle reads as off.
     */
    public static int getShuffleMode() {
        return service != null ? service.getShuffleMode() : 0;
    }

    public static int getShuffleIcon() {
        switch (getShuffleMode()) {
            case 1:
                return R.drawable.ic_aa_shuffle_on;
            default:
                return R.drawable.ic_aa_shuffle_off;
        }
    }

    public static int getCurrentIndex() {
        // Returns -1 without a service, which removeSongFromQueue treats as having no current position.
        return service != null ? service.getPosition() : -1;
    }

    /** The playing queue, in playing order. */
    public static List<Song> getPlayingQueue() {
        return service != null ? service.getQueue() : new ArrayList<>();
    }

    /** The queue in the order it was opened. */
    public static List<Song> getOriginalQueue() {
        return service != null ? service.getOriginalQueue() : new ArrayList<>();
    }

    /**
     * Song.EMPTY_SONG without a service; appendToQueue and saveAudioBookPosition compare against
     * it by reference.
     */
    public static Song getCurrentSong() {
        return service != null ? service.getCurrentSong() : Song.EMPTY_SONG;
    }



    /**
     * Maps modes 0 to 3 to labels and anything else to the off label. Without a service
     * getRepeatMode gives 1, so the label reads repeat_all.
     */
    public static String getRepeatLabel(Context context) {
        switch (getRepeatMode()) {
            case 0:
                return context.getString(R.string.repeat_off);
            case 1:
                return context.getString(R.string.repeat_all);
            case 2:
                return context.getString(R.string.repeat_one);
            case 3:
                return context.getString(R.string.repeat_stop_after);
            default:
                return context.getString(R.string.repeat_off);
        }
    }
    public static int getRepeatIcon() {
        switch (getRepeatMode()) {
            case 0:
            default:
                return R.drawable.ic_repeat_off;
            case 1:
                return R.drawable.ic_repeat_all;
            case 2:
                return R.drawable.ic_repeat_one;
            case 3:
                return R.drawable.ic_repeat_stop;
        }
    }

    /**
     * Forwards with true as the second argument; -1 without a service.
     */
    public static int seekTo(int position) {
        return service != null ? service.seekToPosition(position, true) : -1;
    }

    /**
     * Changes the queue index through setQueueIndex, unlike playAt, which goes through playIndex
     * and its shuffle handling.
     */
    public static void skipTo(int position) {
        if (isServiceReady()) {
            service.setQueueIndex(position);
        }
    }

    public static int getAudioSessionId() {
        return service != null ? service.getAudioSessionId() : -1;
    }

    public static void moveQueueItem(int from, int to) {
        if (service != null) {
            service.moveQueueItem(from, to);
        }
    }

    /** Plays the songs after the current one: the same as appendToQueue. */
    public static boolean playNext(List<Song> list) {
        return appendToQueue(list);
    }

    /**
     * Removes the first entry equal to the current song from the caller's list, which is changed
     * in place and so must be mutable. The remaining songs are removed from the queue and inserted
     * after the current song. With an empty queue the list is loaded at position 0 without
     * starting playback. The toast counts list.size() after the current song was taken out, so
     * three songs including the current one report two.
     */
    public static boolean appendToQueue(List<Song> list) {
        if (isServiceReady()) {
            if (getPlayingQueue().size() > 0) {
                list.remove(MusicPlayer.getCurrentSong());
                service.removeSongsAndNotify(list,
                        false);
                // When there is a current song, the insert index is one past the value from
                // getCurrentIndex(). EMPTY_SONG is compared by reference.
                service.addToQueueAt(getCurrentIndex() + ((MusicPlayer.getCurrentSong() != Song.EMPTY_SONG) ?  1 : 0), list);

            } else {

                playSongsWithFallback(list, 0, false);
            }

            String message =  ResourceProvider.getLocalizedContext(service).getString(R.string.added_count_prefix) +" " + list.size() +" " + ResourceProvider.getLocalizedContext(service).getString(R.string.added_songs_to_queue);
            // Exactly one song switches to the singular message.
            if (list.size() == 1) message = ResourceProvider.getLocalizedContext(service).getString(R.string.added_one_song_to_queue) ;
            MusicActions.showToast(service, message, "added_atitle_q");
            return true;
        }
        return false;
    }


    /** One song; the player screens add the current song this way. */
    public static boolean addToQueue(Song song) {
        // A null song yields an empty list, which addToQueue(List) rejects with false.
        List<Song> list = new ArrayList<>();
        if (song != null) {
            list.add(song);
        }
        return addToQueue(list);
    }

    /**
     * Unlike appendToQueue, this appends at the end of the queue through service.addToQueue. It
     * returns false when nothing is left after the current song is removed or when the service is
     * not ready, and the list is changed in place.
     */
    public static boolean addToQueue(List<Song> list) {
        if (list.contains(MusicPlayer.getCurrentSong())) {
            list.remove(MusicPlayer.getCurrentSong());
        }
        if (list.size() > 0 && isServiceReady()) {
            if (getPlayingQueue().size() > 0) {
                service.removeSongsAndNotify(list,
                        false);
                service.addToQueue(list);

            } else {

                playSongsWithFallback(list, 0, false);
            }

            String message =  ResourceProvider.getLocalizedContext(service).getString(R.string.added_count_prefix) +" " + list.size() +" " + ResourceProvider.getLocalizedContext(service).getString(R.string.added_songs_to_queue);
            if (list.size() == 1) message = ResourceProvider.getLocalizedContext(service).getString(R.string.added_one_song_to_queue) ;
            MusicActions.showToast(service, message, "added_1title_q");
            return true;
        }

        return false;
    }


    public static void savePositionInTrack() {
        if (service != null) {
            service.savePositionInTrack();
        }
    }

    /**
     * Stops and also clears the queue; pausePlayer makes the same stop call but keeps the queue.
     */
    public static boolean stopPlayback() {
        if (service != null) {
            service.stopPlayback();
            service.clearQueue();
            return true;
        }
        return false;
    }

    public static boolean isServiceReady() {
        return service != null && ! service.isDestroyed();
    }


    public static void setShakeToChangeSong(boolean enabled) {
        if (service != null)
            service.setSensorEnabled(enabled);
    }

    /**
     * Calls stopPlayback on the service but, unlike stopPlayback(), does not clear the queue.
     */
    public static void pausePlayer() {
        if (isServiceReady()) {
            service.stopPlayback();
        }
    }

    public static void playNextSong() {
        if (isServiceReady()) {
            service.playNextSong(true);
        }

    }

    /**
     * Keeps the current shuffle and repeat modes and does nothing unless the service is ready.
     */
    public static void playSongs(Context context, List<Song> songList, int position, boolean play) {
        if (isServiceReady()) {
            playSongsWithFallback(songList, position, play);
        }
    }

    /**
     * Loads songList through playSongsWithFallback after the mode changes below, so with shuffle
     * at 0 the list plays in its given order; nothing happens unless the service is ready.
     */
    public static void playSongsNow(Context context, List<Song> songList, int position, boolean play) {
        if (!isServiceReady()) return;

        if (! fromQueueFlag)
            fromQueueFlag = true;
        // The shuffle mode is quietly set to 0 before repeat modes 2 and 3 are reset.
        setShuffleModeQuiet(0);

        resetPlaybackMode(context);


        playSongsWithFallback(songList, position, play);

    }


    /**
     * Marks fromPlaylistFlag, resets repeat modes 2 and 3, quietly sets shuffle to 1 and hands the
     * list straight to service.playList with position -1, skipping the queue-reuse check of
     * playSongsWithFallback.
     */
    public static void playList(Context context, List<Song> list, boolean play) {
        if (!isServiceReady()) return;
        if (! fromPlaylistFlag)
            fromPlaylistFlag = true;
        resetPlaybackMode(context);
        setShuffleModeQuiet(1);
        if (service != null) {
            service.playList(list, -1, play);
        }

    }

    public static void applyAudioEffects() {
        if (service != null) {
            service.applyAudioEffects();
        }
    }

    public static void playAt(int position) {
        playIndex(position, false);
    }

    public static void skipPrevious() {
        if (isServiceReady()) {
            service.rewindOrPrevious(true);
        }
    }

    public static void rewind() {
        if (isServiceReady()) {
            service.rewind();
        }
    }

    public static ApiCheck getNextAudioEffects() {
        return service != null ? service.getNextPlayerApi() : null;
    }

    public static ApiCheck getCurrentAudioEffects() {
        return service != null ? service.getCurrentPlayerApi() : null;
    }

    /**
     * Saves the played position on the service before the queue changes, then tries to reuse the
     * queue; only when that fails does service.playList receive the new list.
     */
    private static void playSongsWithFallback(List<Song> songList, int pos, boolean play) {
        if (service != null) {
            service.savePlayedPosition();
        }

        getShuffleMode();

        if (service != null) {

            // While the service is still starting, the work is posted through the service
            // instead of running on the caller's thread.
            if (service.isStarting()) {
                // The Runnable reads the static service field when it runs, not the instance
                // checked here.
                service.postDelayedToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (! tryReuseQueue(songList, pos, play))
                            service.playList(songList, pos, play);
                    }
                });
            }
            else {
                if (! tryReuseQueue(songList, pos, play))
                    service.playList(songList, pos, play);
            }

        }
    }


    // Reuses the current queue when it holds the same songs in the same order.
    private static boolean tryReuseQueue(List<Song> songList, int pos, boolean play) {
        // With shuffle mode 1 the comparison uses getOriginalQueue(). The current queue is reused only
        // when it has the same size and the same cursor ids in the same order, and otherwise the
        // caller rebuilds it.
        List<Song> oldList = getPlayingQueue();
        if (getShuffleMode() == 1) {
            oldList = getOriginalQueue();
        }

        if (oldList.size() == songList.size()) {
            for (int i = 0; i < oldList.size(); i++) {
                if (oldList.get(i).getCursorId() != songList.get(i).getCursorId()) {
                    return false;
                }
            }

            // Without shuffle the queue order matches songList, so pos is used as an index
            // directly.
            if (getShuffleMode() != 1) {
                if (play) {
                    playAt(pos);
                }
                else {
                    skipTo(pos);
                }
            }
            else {
                int nowPosition;
                nowPosition = 0;
                // In shuffle mode songList.get(pos) is looked up in the shuffled queue, first by
                // cursorId and idInPlaylist together, then by cursorId alone, so pos must be a
                // valid index into songList; pos -1 leaves nowPosition at 0.
                if (pos != -1) {
                    nowPosition = -1;
                    for (int i = 0; i < getPlayingQueue().size(); i++) {
                        if (getPlayingQueue().get(i).getCursorId() == songList.get(pos).getCursorId()
                                && getPlayingQueue().get(i).idInPlaylist == songList.get(pos).idInPlaylist) {
                            nowPosition = i;
                            break;
                        }
                    }
                    // If neither match finds the song, nowPosition stays -1, which is below any
                    // current index of 0 or more and so takes the move-to-front branch.
                    if (nowPosition == -1) {
                        for (int i = 0; i < getPlayingQueue().size(); i++) {
                            if (getPlayingQueue().get(i).getCursorId() == songList.get(pos).getCursorId()) {
                                nowPosition = i;
                                break;
                            }
                        }
                    }
                }
                // Positions at or past getCurrentIndex() are played in place. Earlier ones are moved
                // to the top and played from index 0.
                if (nowPosition >= getCurrentIndex()) {
                    // Example: shuffled queue [C, A, B] with current index 1; asking for A finds
                    // index 1, not below 1, so it plays in place, while asking for C finds index
                    // 0, below 1, so C is moved to the front and played at 0.
                    if (play) {
                        playAt(nowPosition);
                    }
                    else {
                        skipTo(nowPosition);
                    }
                }
                else {
                    QueueShuffler.moveToFront(getPlayingQueue(), nowPosition);
                    if (play) {
                        playAt(0);
                    }
                    else {
                        skipTo(0);
                    }
                }



            }
            // Returning true tells the caller the existing queue was repositioned and no new list
            // is needed.
            return true;
        }
        return false;
    }



    /**
     * Only repeat modes 2 and 3 are cleared, quietly, to 0; modes 0 and 1 are kept.
     */
    private static void resetPlaybackMode(Context context) {
        if (! isServiceReady())
            return;
        if (service.getRepeatMode() == 2
                || service.getRepeatMode() == 3) {

            service.setRepeatModeQuiet(0);
        }
    }

    /**
     * Ignored unless the service is ready.
     */
    public static void updateSongs(List<Song> updated) {

        if (!isServiceReady()) return;
        service.updateSongs(updated);
    }

    /** Refreshes the notification, e.g. after the current song's tags were edited. */
    public static void updatePlayState(String reason) {
        // Passes the current isPlaying() result along with the reason.
        if (service != null) {
            service.updatePlayState(isPlaying(), reason);
        }
    }

    /**
     * shuffle set to true forces the direct path. Example with shuffle on and current index 4:
     * index 2 is moved to the front and played at 0, while index 6 is played directly.
     */
    public static void playIndex(int index, boolean shuffle) {
        if (isServiceReady()) {
            // In shuffle mode, unless shuffle is forced, an index below getCurrentIndex() is moved to
            // the top and played from position 0.
            if (shuffle || !isShuffleActive()) {
                service.playQueueIndex(index);

            }
            else {
                if (index >= getCurrentIndex()) {
                    service.playQueueIndex(index);
                }
                else {
                    QueueShuffler.moveToFront(getPlayingQueue(), index);
                    service.playAtPosition(0);
                }
            }
        }
    }

    /**
     * Stops the service with the log reason and drops the reference, so the next bindService or
     * recreateService starts a new one.
     */
    public static void releaseWithReason(String logReason) {
        if (service != null) {
            service.stopService(logReason);
            service = null;
        }
    }

    /**
     * Same restart rule as removeSongsFromQueue, but removal goes through removeFromQueueById with
     * changedTracks, and listeners are notified before playback restarts rather than after.
     */
    public static boolean removeAndUpdateSongsInQueue(List<Song> selectedTracks, List<Song> changedTracks) {
        if (service != null) {
            boolean isPlaying = service.isPlaying();
            boolean isRemove = service.removeFromQueueById(selectedTracks, changedTracks);
            if (isRemove)
                service.notifyPlayingPosChanged();
            if (service.getQueueSize() != 0 && isPlaying) {
                service.startPlayback();
            }
            return true;
        }
        return false;
    }

    /**
     * @return True if the current queue is empty or null, false otherwise
     */
    public static boolean isQueueEmpty() {
        // Without a service getPlayingQueue returns a new empty list, so this reports true.
        return MusicPlayer.getPlayingQueue() == null
                || MusicPlayer.getPlayingQueue().isEmpty();
    }
    public static boolean isAtQueueStart() {
        // True at queue index 0 or below and false without a service; isFirstSong tests
        // getPosition() == 0 instead.
        return service != null && service.getQueueIndex() < 1;
    }

    public static void removeSongFromPlaylist(Song songRemoved, long playlistId) {

        if (songRemoved ==null) return;
        // Playlist id -789L takes the removeSongInAudioBook branch, which works by cursor id; any
        // other id removes the join by idInPlaylist.
        if (playlistId == -789L) {
            AppComponent.getInstance().getDao().removeSongInAudioBook(songRemoved.getCursorId());
        } else {
            AppComponent.getInstance().getDao().removeSongOutPlaylist(songRemoved.idInPlaylist,
                    playlistId);
        }
    }

    /**
     * Writes only when the current song is non-null, is not EMPTY_SONG and AudioBookCheck marks it
     * as an audiobook, passing its cursorId and getDuration() to the DAO.
     */
    public static void saveAudioBookPosition() {
        if (service != null) {

            Song mCurSong = service.getCurrentSong();

            if (mCurSong !=null && mCurSong != Song.EMPTY_SONG && AudioBookCheck.isAudioBook(mCurSong)) {

                AppComponent.getInstance().getDao().
                        updateSongInAudioBookPosition(mCurSong.cursorId, mCurSong.getDuration());


            }

        }

    }

    /**
     * Returns while updatingSongs is true or nothing is pending; otherwise it sets the flag and
     * runs saveFavoriteUpdates on the IO scheduler, whose completion and error handlers do
     * nothing.
     */
    public static void flushPendingSongs() {
        try {
            if (updatingSongs || pendingSongs.isEmpty())
                return;
            updatingSongs = true;

            Completable
                    .fromAction(() -> saveFavoriteUpdates())
                    .subscribeOn(Schedulers.io())
                    .subscribe(() -> onUpdateDone(),
                            throwable -> onUpdateError(throwable)
                    );
        }
        catch (Exception e)
        {

        }
    }
    /**
     * A DAO failure is swallowed, and the list is cleared and the flag reset either way, so songs
     * from a failed batch are not retried.
     */
    private static void saveFavoriteUpdates() {
        try {
            AppComponent.getInstance().getDao().updateSongsNoEvt(pendingSongs);
        } catch (Exception e) {

        }
        pendingSongs.clear();
        updatingSongs = false;
    }

    private static void onUpdateError(Throwable throwable) {

    }

    private static void onUpdateDone() {

    }

    /**
     * Songs offered while a batch is being written are dropped, not held for the next flush.
     */
    public static void queueForUpdate(Song song) {
        if (updatingSongs)
            return;
        pendingSongs.add(song);
    }
    /**
     * Creates the favorites playlist when the DAO has none and reads it back, then adds a join row
     * unless the song id is already linked to it; both toasts use the service as their context.
     */
    public static void addToFavorites(Song song) {
        if (song == null) return;
        Playlist favoritePlayList = AppComponent.getInstance().getDao().getFavoritesPlaylist();
        if (favoritePlayList == null) {
            AppComponent.getInstance().getDao().saveFavoritesPlaylist();
            favoritePlayList = AppComponent.getInstance().getDao().getFavoritesPlaylist();

        }

        if (!AppComponent.getInstance().getDao().isExistSongInPlayList(song.getId(), favoritePlayList.getId())) {

            JoinSongWithPlayList joined = new JoinSongWithPlayList();
            joined.setPlaylistId(favoritePlayList.getId());
            joined.setSongId(song.getId());
            AppComponent.getInstance().getDao().saveJoin(joined, true);
            MusicActions.showToastResId(service, R.string.song_added_to_favorites, "add_fav");
        } else {
            MusicActions.showToastResId(service, R.string.song_already_in_favorites, "existed_pl");
        }
    }




    // The same calls under the names other screens use (they knew this facade as
    // PlaybackController).

    public static void play() {
        // Ignored unless the service is ready.
        if (isServiceReady()) {
            service.play();
        }
    }

    /** Pauses when playing, plays otherwise (the play buttons of the player pages). */
    public static void playOrPause() {
        if (isServiceReady()) {
            service.togglePlayPause();
        }
    }

    /**
     * Same as play().
     */
    public static void resumePlaying() {
        play();
    }

    /** Plays the queue entry at index. */
    public static void play(int index) {
        // Goes through playIndex(index, false), so in shuffle mode an index before the current one
        // is moved to the front first.
        playAt(index);
    }

    public static void playPrevious() {
        // Both previous-song names call rewindOrPrevious(true) on the service.
        skipPrevious();
    }

    public static void playPreviousSong() {
        skipPrevious();
    }

    public static boolean isSequencePlaying() {
        return isPlaying();
    }

    public static boolean isServiceActive() {
        return isServiceReady();
    }

    public static boolean isShuffleOn() {
        return isShuffleActive();
    }

    public static boolean isFirstSong() {
        // Tests getPosition() == 0; false without a service.
        return service != null && service.getPosition() == 0;
    }

    public static int getCurrentPosition() {
        // Both names return the queue index from getCurrentIndex, not a time; the playback time in
        // milliseconds comes from getSongProgressMillis.
        return getCurrentIndex();
    }

    public static int getPlayingPosition() {
        return getCurrentIndex();
    }

    public static int getSongProgressMillis() {
        // 0 without a service.
        return service != null ? service.getSongProgressMillis() : 0;
    }

    public static float getPlaybackSpeed() {
        return getPlaybackSpeedValue();
    }

    public static PlaybackParams fetchAudioInfo(boolean useCache) {
        // Passes useCache through as the flag of getPlayerStateInternal.
        return getSongState(useCache);
    }

    public static int getRepeatIconRes() {
        return getRepeatIcon();
    }

    public static int getRepeatModeIcon() {
        return getRepeatIcon();
    }

    public static int getShuffleIconRes() {
        return getShuffleIcon();
    }

    public static int getShuffleModeIcon() {
        return getShuffleIcon();
    }

    /** Sleep timer: ms left, 0 when none is running. */
    public static long getSleepTimeRemaining() {
        return service != null ? service.getSleepTimeRemaining() : 0;
    }

    public static long getSleepTimerRemaining() {
        // Both names return getSleepTimeRemaining().
        return getSleepTimeRemaining();
    }

    public static long getSleepTimerLeft() {
        return getSleepTimeRemaining();
    }

    /** True once the sleep timer has paused playback, until playback starts again. */
    public static boolean isSleepTimerFinished() {
        return service != null && service.isSleepPaused();
    }

    /** Empties the queue. */
    public static void clear() {
        if (service != null) {
            service.clearQueue();
        }
    }

    public static void updatePlayingSongs(List<Song> songs) {
        updateSongs(songs);
    }

    public static void updateSongsInQueue(List<Song> songs) {
        updateSongs(songs);
    }

    /** Plays the songs from position, in the current shuffle mode. */
    public static void playSongsFrom(Context context, List<Song> songs, int position, boolean play) {
        // Same as playSongs, so nothing happens unless the service is ready.
        playSongs(context, songs, position, play);
    }

    /** Plays the songs in their order (shuffle off). */
    public static void playInOrder(Context context, List<Song> songs, int position, boolean play) {
        // These three names all route to playSongsNow.
        playSongsNow(context, songs, position, play);
    }

    public static void playAllInOrder(Context context, List<Song> songs, int position, boolean play) {
        playSongsNow(context, songs, position, play);
    }

    public static void playSongsInOrder(Context context, List<Song> songs, int position, boolean play) {
        playSongsNow(context, songs, position, play);
    }

    /** Plays the songs shuffled (shuffle on). */
    public static void shuffleAll(Context context, List<Song> songs, boolean play) {
        // Both names route to playList, which sets shuffle mode 1 and passes position -1.
        playList(context, songs, play);
    }

    public static void shuffleSongs(Context context, List<Song> songs, boolean play) {
        playList(context, songs, play);
    }

    public static void rebindService(Context context, BindCallback callback) {
        // Routes to recreateService, which does nothing while a live service is held.
        recreateService(context, callback);
    }

    public static void unbindService(ServiceBinding binding) {
        releaseBinding(binding);
    }

    /** Nothing to release: bindings unbind themselves once the service is handed over. */
    public static void release() {
    }
}
