/*
 * Shared base for the playback notification. It binds to a MusicService, creates the notification
 * channel, builds and caches the PendingIntents that the notification buttons fire, and moves the
 * service in and out of the foreground. Subclasses build a Notification in updateNotification and
 * hand it to postNotification, which records it and then calls startForeground with id 1 after a
 * 200 ms delay on the service's UI handler. attach must run before any other call, because the
 * intent builders and the channel code read the service and notification manager it stores. The
 * cancelled flag and sessionId are shared with subclass work that finishes later, which lets
 * stopNotification make queued or in-flight updates give up.
 */
package app.notification;

import app.media.MusicActions;
import app.player.CrashChecker;

import compat.NotificationChannels;
import app.resources.ResourceProvider;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.media.music.R;
import com.media.music.pservices.MusicService;
import com.media.music.pservices.notification.DissmissNotificationReceiver;
import com.media.music.ui.main.MainActivity;

public abstract class BaseNotification {
    /**
     * Set by stopNotification and cleared at the start of each subclass update. It is volatile
     * because the delayed handler runnable and the image-load callbacks read it, and they check it
     * right before posting.
     */
    volatile boolean cancelled;
    protected MusicService service;

    protected PendingIntent togglePauseIntent;
    protected PendingIntent quitOrPauseIntent;
    protected PendingIntent nextOrPauseIntent;
    protected PendingIntent deleteIntent;
    protected PendingIntent rewindIntent;
    protected PendingIntent skipIntent;
    protected PendingIntent pre10sIntent;
    protected PendingIntent contentIntent;
    /**
     * Last notification handed to postNotification. startForeground reuses it on API 26+, and
     * stopNotification or a dropped post clears it.
     */
    private Notification notification;
    private NotificationManager notificationManager;

    private int retryCount = 0;
    /**
     * Only a false value makes postNotification drop a non-forced post. A successful delayed
     * startForeground sets it back to true.
     */
    private boolean foregroundAllowed = true;
    private boolean foregroundStarted = false;
    /**
     * Generation counter. stopNotification, a dropped post and subclass updates increment it, and
     * subclasses compare a captured copy against it to discard stale results.
     */
    protected long sessionId = 0;

    /**
     * Creates the low-importance channel only when the manager does not have it yet, with lights,
     * vibration and badge turned off. Both subclasses build on the "playing_notification" id, so
     * it must exist before the first post on API 26+.
     */
    private void createChannel() {
        if (notificationManager.getNotificationChannel("playing_notification") == null) {
            ChannelSupport.check();
            NotificationChannel notificationChannel =
                    NotificationChannels.create(
                            "playing_notification",
                            ResourceProvider.of(service).getString(R.string.app_name),
                            NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription(service.getString(R.string.playing_notification_description));
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public void startForeground(String methodName) {
        if (service == null || service.isDestroyed()) {
            //Service is null or destroyed. No need to startForeground.
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // If no notification has been posted yet there is nothing to show, so a minimal
            // placeholder on its own "ForegroundService" channel is used instead, carrying the
            // service title and the content intent.
            if (notification == null) {
                NotificationChannel mChannel = NotificationChannels.create("ForegroundService", "ForegroundService", NotificationManager.IMPORTANCE_LOW);
                mChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(mChannel);
                ChannelSupport.check();
                Notification.Builder builder = NotificationBuilders.create(service, "ForegroundService");
                builder.setSmallIcon(R.drawable.ic_music_24dp);
                builder.setContentTitle(service.getString(R.string.notification_service_title));
                builder.setContentIntent(getContentIntent());
                service.startForeground(1, builder.build());
                foregroundStarted = true;
            } else {
                // Reuses the last posted notification under the same id 1 that postNotification
                // and stopNotification use, so the shown notification is replaced rather than
                // duplicated.
                service.startForeground(1, notification);
                foregroundStarted = true;
            }
        }
    }

    /**
     * Like the other getters below, this builds the PendingIntent on first use and afterwards
     * returns the cached one. Request code 5 is shared with getQuitOrPauseIntent, but the
     * different action keeps the two PendingIntents distinct.
     */
    protected PendingIntent getNextOrPauseIntent() {
        if (nextOrPauseIntent == null) {
            nextOrPauseIntent = createServiceIntent(".nextorquitorpause", 5);
        }
        return nextOrPauseIntent;
    }

    protected PendingIntent getDeleteIntent() {
        if (deleteIntent == null) {
            // Fired when the user dismisses the notification. It goes as a broadcast to
            // DissmissNotificationReceiver, limited to this package, rather than to the service
            // like the button intents.
            Intent pre = new Intent(service.getApplicationContext(), DissmissNotificationReceiver.class);
            pre.setAction("com.media.music.notificationdel");
            pre.setPackage(service.getApplicationContext().getPackageName());
            deleteIntent = PendingIntent.getBroadcast(service.getApplicationContext(),
                    7, pre, MusicActions.addMutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        }
        return deleteIntent;
    }


    protected PendingIntent getPre10sIntent() {
        if (pre10sIntent == null) {
            pre10sIntent = createServiceIntent(".pre10s", 6);
        }
        return pre10sIntent;
    }

    protected PendingIntent getQuitOrPauseIntent() {
        if (quitOrPauseIntent == null) {
            quitOrPauseIntent = createServiceIntent(".quitorpause", 5);
        }
        return quitOrPauseIntent;
    }

    protected PendingIntent getRewindIntent() {
        if (rewindIntent == null) {
            rewindIntent = createServiceIntent(".rewind", 2);
        }
        return rewindIntent;
    }

    protected PendingIntent getSkipIntent() {
        if (skipIntent == null) {
            skipIntent = createServiceIntent(".skip", 3);
        }
        return skipIntent;
    }

    protected PendingIntent getTogglePauseIntent() {
        if (togglePauseIntent == null) {
            togglePauseIntent = createServiceIntent(".togglepause", 1);
        }
        return togglePauseIntent;
    }

    protected PendingIntent getContentIntent() {
        if (contentIntent == null) {
            Intent intent = new Intent(service, MainActivity.class);
            // CLEAR_TOP brings an existing MainActivity to the top instead of stacking another.
            // ExpandedNotification builds the same intent with the same request code 5321.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            int flags = 0;
            flags = MusicActions.addMutableFlag(flags);
            contentIntent = PendingIntent.getActivity(service, 5321, intent, flags);
        }
        return contentIntent;
    }

    protected String getPositionText() {
        // The queue index is zero-based, so index 0 in a queue of 12 gives "#1/12".
        return "#" + (service.getQueueIndex() + 1) + "/" + service.getQueueSize();
    }

    // Initialize all the required variables
    public synchronized void attach(MusicService service) {
        this.service = service;
        // The manager is used for the channel and cancel calls, so anything that reaches them
        // before attach fails on a null field.
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        //Only for oreo and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }
    }

    public boolean isForegroundStarted() {
        return foregroundStarted;
    }

    public void detach() {
        // Only the service reference is dropped. The cached PendingIntents, the notification and
        // the manager stay, and calls that check for a null service, such as stopNotification and
        // postNotification, then return early.
        service = null;
    }

    // Create intent for services to handle actions.
    protected PendingIntent createServiceIntent(String action, int request_code) {
        // Targets MusicService explicitly and uses the action string as the command. The action
        // together with request_code identifies the PendingIntent, and the extra is always set to
        // false.
        ComponentName component = new ComponentName(service, MusicService.class);
        Intent intent = new Intent(action);
        intent.setComponent(component);
        intent.putExtra("KEY_CALL_START_FORGROUNDSERVICE", false);
        return PendingIntent.getService(service, request_code, intent, MusicActions.addMutableFlag(0));
    }

    public synchronized void stopNotification(String callFrom) {
        if (service == null) {
            return;
        }
        // Marks the notification cancelled first, so delayed runnables and image callbacks that
        // run after this point bail out instead of posting again.
        cancelled = true;
        service.stopForeground(true);
        notification = null;
        // Id 1 matches the id used by every startForeground call in this class.
        notificationManager.cancel(1);
        foregroundStarted = false;
        /*
        Bumping this ensures any queued notification runnables observe a session change
        and abort before posting another notification.
         */
        sessionId++;
    }

    // Subclass must implement this to receive callbacks.
    public abstract void updateNotification(final boolean force, String callFrom);

    void postNotification(Notification notification, final boolean force, String callFrom) {
        // The notification is recorded even when the service is gone, so a later startForeground
        // can reuse it.
        this.notification = notification;
        final Notification finalNotification = notification;
        if (service == null) {
            return;
        }
        // A non-forced post while foreground is not allowed leaves the foreground instead. It also
        // bumps sessionId so that pending subclass work from this generation is ignored.
        if (!force && !foregroundAllowed) {
            service.stopForeground(true);
            this.notification = null;
            foregroundStarted = false;
            sessionId++;
            return;
        }
        // Clearing the handler first means a burst of posts within 200 ms collapses to the last
        // one. It removes every pending callback and message on that handler, not only earlier
        // posts.
        if (!service.isDestroyed()
                && service.uiHandler != null
                && !cancelled) {
            //Remove all pending callbacks
            service.uiHandler.removeCallbacksAndMessages(null);
            // Start foreground after a short delay
            service.uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because stopNotification or detach may have run during the 200
                    // ms delay.
                    if (service == null || service.isDestroyed() || cancelled) {
                        return;
                    }

                    try {
                        service.startForeground(1, finalNotification);
                    } catch (Exception e) {
                        // On API 31+, a failure that CrashChecker.isStartNotAllowed recognises
                        // ends the process with System.exit(0), and every other failure is
                        // rethrown. The two flags below are set only after a successful start.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (CrashChecker.isStartNotAllowed(e)) {
                                System.exit(0);
                            } else {
                                throw e;
                            }
                        } else {
                            throw e;
                        }
                    }
                    foregroundStarted = true;
                    foregroundAllowed = true;
                }
            }, 200);
        }
    }

    // MusicService's names for the methods above.

    public void init(MusicService service) {
        attach(service);
    }

    /**
     * isPlaying is forwarded as the force argument, and both subclasses pass it on to
     * postNotification, so an update while playing bypasses the foreground-not-allowed check.
     */
    public void update(boolean isPlaying, String callFrom) {
        updateNotification(isPlaying, callFrom);
    }

    public void start(String methodName) {
        startForeground(methodName);
    }

    public void stop(String callFrom) {
        stopNotification(callFrom);
    }

    public boolean isStarted() {
        return isForegroundStarted();
    }

    public void release() {
        detach();
    }
}
