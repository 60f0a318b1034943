/*
 * Manages the foreground notification of a floating-player service. attach must run first, because
 * every other method uses the stored service and notification manager. Subclasses implement
 * updateNotification and pass finished notifications to postForegroundNotification, which shows
 * them after a short delay. startForegroundNotification puts the service in the foreground again,
 * and stopForegroundNotification removes it. PendingIntents for the notification's actions are
 * built lazily and cached until clearIntents runs.
 */
package app.norlalio;

import compat.NotificationChannels;

import app.media.MusicActions;

import app.notification.NotificationBuilders;
import app.notification.ChannelSupport;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.media.music.R;
import com.media.music.services.norlalio.DissmissFNotificationReceiver;
import com.media.music.services.norlalio.NorlaLioService;
import com.media.music.ui.FloatingPlayerActivity2;

public abstract class FloatNotificationHelper {
	private NotificationManager notificationManager;
	/**
	 * Cached PendingIntents, each built by its getter on first use and reused until clearIntents
	 * resets it.
	 */
	protected PendingIntent dismissIntent, activityIntent, togglePauseIntent, quitOrPauseIntent,
			pre10sIntent;
	/**
	 * Counts calls to stopForegroundNotification.
	 */
	protected long stopCount = 0;
	protected NorlaLioService service;
	/**
	 * Set by stopForegroundNotification; while true, postForegroundNotification and its delayed
	 * task post nothing.
	 */
	protected boolean stopped;
	/**
	 * The last notification posted through postForegroundNotification; startForegroundNotification
	 * reuses it when present.
	 */
	private Notification notification;
	private boolean foregroundStarted = false;

	/** Attach to the {@code service} */
	public void attach(NorlaLioService service) {
		this.service = service;
		this.notificationManager =
				(NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist only from Android O, so older versions skip channel setup.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			ensureChannel();
	}

	private void ensureChannel() {
		// The channel is created only when the manager does not already have it, so repeated
		// attach calls do not rebuild it.
		if (notificationManager.getNotificationChannel(NOTI_CHANNEL_ID) == null) {
			NotificationChannel notiChannel = NotificationChannels.create(NOTI_CHANNEL_ID,
					NOTI_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
			// Configure the notification channel.
			notiChannel.setDescription(service.getString(R.string.float_player_noti));
			notiChannel.enableLights(false);
			notiChannel.enableVibration(false);
			notiChannel.setShowBadge(false);
			notificationManager.createNotificationChannel(notiChannel);
		}
	}

	/**
	 * Clear the cached {@link PendingIntent}s so that they are created again on next use.
	 */
	public void clearIntents() {
		dismissIntent = null;
		activityIntent = null;
		togglePauseIntent = null;
		quitOrPauseIntent = null;
		pre10sIntent = null;
	}

	public void stopForegroundNotification(String tag) {
		stopped = true;
		// Drops the foreground state and removes the notification, then also cancels NOTI_ID and
		// clears the cached notification, so a later start falls back to the placeholder.
		service.stopForeground(true);
		notification = null;
		notificationManager.cancel(NOTI_ID);
		foregroundStarted = false;
		stopCount++;
	}

	public void startForegroundNotification(final String tag) {
		// Acts only on Android O and later and only while the service is alive; otherwise the call
		// does nothing.
		if (service != null && !service.isDestroyed() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// With no posted notification yet, a separate low-importance channel is registered and
			// a minimal notification with only an icon and a title is used to enter the
			// foreground.
			if (notification == null) {
				final NotificationChannel notiChannel = NotificationChannels.create(ForegroundService, ForegroundService, NotificationManager.IMPORTANCE_LOW);
		        // Configure the notification channel.
		        notiChannel.setShowBadge(false);

		        notificationManager.createNotificationChannel(notiChannel);

				ChannelSupport.check();
				Notification.Builder builder = NotificationBuilders.create(service, ForegroundService);
				builder.setSmallIcon(R.drawable.ic_stat_wmplayer);
		        builder.setContentTitle(service.getString(R.string.settings_player_title));
		        service.startForeground(NOTI_ID, builder.build());
			} else {
				service.startForeground(NOTI_ID, notification);
				foregroundStarted = true;
			}
		}
	}

	/**
	 * Post the {@link Notification} as the foreground notification after a short delay,
	 * unless the service is gone or the notification has been stopped.
	 *
	 * @param notification
	 *            the {@link Notification} to be posted
	 */
	protected void postForegroundNotification(final Notification notification) {
		if (service != null && !service.isDestroyed()) {
			if (stopped) {
				return;
			}

			if (service.uiHandler != null) {
				// Clears every pending callback and message on the service's UI handler, so only
				// the latest request survives: calls at 0 ms and 100 ms show only the second
				// notification, at 300 ms.
				service.uiHandler.removeCallbacksAndMessages(null);
				service.uiHandler.postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                	// The service state and stopped flag are checked again because a stop or
	                	// destroy can happen during the 200 ms delay.
	                	if (service != null && !service.isDestroyed()) {
	                			if (stopped) {
	                				return;
	                			}

			                    // Remembered so that startForegroundNotification can show this
			                    // same notification again later.
			                    FloatNotificationHelper.this.notification = notification;
	
			                    service.startForeground(NOTI_ID, notification);
			                    foregroundStarted = true;
		                }
	                }
	            }, 200);
			}
		}
	}

	protected PendingIntent getActivityIntent() {
		if (activityIntent == null) {
			Intent intent = new Intent(service, FloatingPlayerActivity2.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setAction("FLOAT_PLAYER_ACTION_SHOW_ACTIVITY");
			// Clear-top and single-top flags bring an existing instance of the floating player
			// activity forward instead of stacking a new one.
			activityIntent = PendingIntent.getActivity(service, 0, intent, MusicActions.addMutableFlag(0));
		}
		return activityIntent;
	}

	protected PendingIntent getDismissIntent() {
		if (dismissIntent == null) {
			final Intent deleteIntent = new Intent(service.getApplicationContext(), DissmissFNotificationReceiver.class);
			deleteIntent.setAction("com.media.music.fnotificationdel");
			// Limiting the broadcast to this app's package keeps the dismiss action inside the
			// app.
			deleteIntent.setPackage(service.getApplicationContext().getPackageName());

			dismissIntent = PendingIntent.getBroadcast(service.getApplicationContext(), 7 /* request code */, deleteIntent, MusicActions.addMutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
		}
		return dismissIntent;
	}

	protected PendingIntent getPre10sIntent() {
		if (pre10sIntent == null) {
			// Each service action uses its own request code (6, 5 and 1), so the three
			// PendingIntents stay separate.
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

	protected PendingIntent getTogglePauseIntent() {
		if (togglePauseIntent == null) {
			togglePauseIntent = createServiceIntent(".togglepause", 1);
		}
		return togglePauseIntent;
	}

	/**
	 * Create an intent that sends the given action to the service for media control
	 *
	 * @param action
	 *            the action specifier
	 * @param requestCode
	 *            the integer request code
	 * @return instantiated {@link PendingIntent}
	 */
	protected PendingIntent createServiceIntent(String action, int requestCode) {
		// The explicit component sends the action straight to the service, and the boolean extra
		// is set to false on every control intent.
		final ComponentName serviceName = new ComponentName(service, NorlaLioService.class);
		final Intent intent = new Intent(action);
		intent.setComponent(serviceName);
		intent.putExtra("KEY_CALL_START_FORGROUNDSERVICE", false);
		return PendingIntent.getService(service, requestCode, intent, MusicActions.addMutableFlag(0));
	}

	/** The notification ID used for this notification. */
	private static final int NOTI_ID = 1005;
	/**
	 * The channel name is the channel ID itself.
	 */
	private static final String NOTI_CHANNEL_ID = "float_player_noti";
	private static final String NOTI_CHANNEL_NAME = NOTI_CHANNEL_ID;
	private static final String ForegroundService = "ForegroundService";

	public abstract void updateNotification(boolean lowPriority);
}
