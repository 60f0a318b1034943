/*
 * Builds and posts the floating player's foreground notification in MediaStyle, tied to the
 * service's media session and offering rewind, play/pause and quit actions. updateNotification
 * prepares an update and posts a MediaUpdateTask to the main thread, which starts a Glide artwork
 * load into a MediaArtworkTarget. On Android 12 (S) and later, a notification with default artwork
 * is posted at once, and the same builder is refreshed once the real artwork arrives. Earlier
 * versions post nothing until the artwork callback builds the full notification. The inherited
 * stopCount and the task's start time keep stale callbacks from overwriting newer updates.
 */
package app.norlalio;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import app.analytics.AppPreferences;
import app.image.SongImages;
import app.media.MusicActions;

import com.media.music.R;
import com.media.music.data.models.Song;
import com.media.music.services.norlalio.NorlaLioService;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

public class MediaNotificationUpdater extends FloatNotificationHelper {
    /**
     * Glide target of the latest artwork load; it is cleared before a newer load replaces it.
     */
    Target artworkRequest;
    /**
     * Replaced with the now-playing string on each update before buildNotification reads it.
     */
    private String contentText = "";

    /**
     * Returns a builder rather than a Notification, so a caller can still swap the large icon
     * before building. Actions are added as rewind, toggle, quit, which makes them indexes 0, 1
     * and 2 for setShowActionsInCompactView, so all three appear in the collapsed view.
     */
    final NotificationCompat.Builder buildNotification(Song song, int toggleIcon, PendingIntent pendingIntent, Bitmap bitmap) {
        try {
            NotificationCompat.Action toggleAction = new NotificationCompat.Action(toggleIcon, this.service.getString(R.string.action_play_pause), getTogglePauseIntent());
            NotificationCompat.Action rewindAction = new NotificationCompat.Action(R.drawable.ic_notify_rewind, this.service.getString(R.string.action_rewind), getPre10sIntent());
            NotificationCompat.Action quitAction = new NotificationCompat.Action(R.drawable.ic_notification_close, this.service.getString(R.string.text_cancel), getQuitOrPauseIntent());
            int version = Build.VERSION.SDK_INT;
            int smallIcon = true ? R.drawable.ic_notification_small : R.drawable.ic_notification_small_alt;
            PendingIntent dismissIntent = getDismissIntent();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this.service, "float_player_noti").setSmallIcon(smallIcon).setLargeIcon(bitmap).setContentIntent(pendingIntent)
                    .setDeleteIntent(dismissIntent).setContentTitle(song.title).setContentText(this.contentText).setShowWhen(false).addAction(rewindAction).addAction(toggleAction).addAction(quitAction);
            // MediaStyle and public visibility (1) are applied only when a media session exists.
            // Without one, the result is a plain notification with actions.
            if (this.service.getMediaSession() != null) {
                builder.setStyle(new MediaStyle().setMediaSession(this.service.getMediaSession().getSessionToken()).setShowActionsInCompactView(0, 1, 2)).setVisibility(1);
                // On API 26 and below with colored notifications on, the accent color is set to 0,
                // which is fully transparent.
                if (version <= 26 && AppPreferences.getInstance(this.service).isColoredNotification()) {
                    builder.setColor(0);
                }
            }
            return builder;
        } catch (NullPointerException e) {
            NorlaLioService service = this.service;
            if (service != null) {
                if (!service.isDestroyed()) {
                    throw e;
                }
            }
            return null;
        }
    }

    @Override
    public synchronized void updateNotification(boolean playing) {
        PendingIntent pendingIntent;
        NotificationCompat.Builder builder;
        long count;
        int toggleIcon;
        this.stopped = false;
        if (this.service != null) {
            if (!this.service.isDestroyed()) {
                Song currentSong = this.service.getCurrentSong();
                // Must be set before any buildNotification call, which reads it as the content
                // text.
                this.contentText = this.service.getString(R.string.now_playing);
                if (playing) {
                    toggleIcon = R.drawable.ic_notify_pause;
                } else {
                    toggleIcon = R.drawable.ic_notify_play;
                }
                pendingIntent = getActivityIntent();
                // Nothing is posted unless there is a titled song and a live service with a media
                // session. Because of this, the task never sees a null song.
                if (currentSong != null && currentSong.title != null && this.service != null && !this.service.isDestroyed() && this.service.getMediaSession() != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        builder = buildNotification(currentSong, toggleIcon, pendingIntent,
                                BitmapFactory.decodeResource(this.service.getResources(), R.drawable.ic_notification_large_default));
                        if (builder == null) {
                            return;
                        }
                        // Each immediate post increments stopCount, and the task carries that
                        // value. With two quick updates the count becomes 5 and then 6, so the
                        // callback holding 5 no longer matches and is dropped.
                        count = this.stopCount + 1;
                        this.stopCount = count;
                        try {
                            postForegroundNotification(builder.build());
                        } catch (ForegroundServiceStartNotAllowedException e) {
                            // the service may not enter the foreground at this moment
                        }
                    } else {
                        // Below S, a null builder tells the artwork callback to build the whole
                        // notification itself. The count of 0 is then never compared.
                        builder = null;
                        count = 0;
                    }
                    // Start of the 1500 ms window during which the loaded artwork may still
                    // replace the default icon.
                    long currentTimeMillis = System.currentTimeMillis();
                    if (this.service != null) {
                        int size = this.service.getResources().getDimensionPixelSize(R.dimen.notification_large_icon_size);
                        if (!(currentSong.title == null || this.service == null || this.service.isDestroyed() || this.service.getMediaSession() == null)) {
                            this.service.postToMainThread(
                                    new MediaUpdateTask(this, currentSong, size, builder, count, currentTimeMillis, toggleIcon, pendingIntent));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }

    /**
     * Carries one update's captured values to the main thread, so the artwork load and the later
     * post use the state from the moment of the update.
     */
    class MediaUpdateTask implements Runnable {
        final MediaNotificationUpdater updater;

        final Song song;
        final int size;
        final NotificationCompat.Builder builder;
        final long stopCountValue;
        final long startedAt;
        final int icon;
        final PendingIntent intent;

        MediaUpdateTask(MediaNotificationUpdater mediaNotificationUpdater, Song song2, int size,
                        NotificationCompat.Builder builder, long stopCountValue, long startedAt, int icon, PendingIntent pendingIntent) {
            this.updater = mediaNotificationUpdater;
            this.song = song2;
            this.size = size;
            this.builder = builder;
            this.stopCountValue = stopCountValue;
            this.startedAt = startedAt;
            this.icon = icon;
            this.intent = pendingIntent;
        }

        @Override
        public void run() {
            if (this.updater.service != null) {
                if (this.updater.artworkRequest != null) {
                    Glide.clear(this.updater.artworkRequest);
                }
                // The song needs no null check here, because updateNotification creates a task
                // only for a song with a title.
                this.updater.artworkRequest = SongImages.SongRequestParams.of(
                        Glide.with(this.updater.service), this.song).setAnimate(true).createBuilder()
                        .build().dontAnimate().into(new MediaArtworkTarget(this, this.size, this.size));
            }
        }

        class MediaArtworkTarget extends SimpleTarget<Bitmap> {
            final MediaUpdateTask task;

            MediaArtworkTarget(MediaUpdateTask mediaUpdateTask, int width, int height) {
                super(width, height);
                this.task = mediaUpdateTask;
            }

            @Override
            public void onResourceReady(Bitmap obj, GlideAnimation<? super Bitmap> animation) {
                onBitmapReady(obj, animation);
            }

            @Override
            public void onLoadFailed(Exception exc, Drawable drawable) {
                // A failed load still leads to a post. The immediate path reposts its builder with
                // the default artwork, and the pre-S path substitutes the default bitmap.
                showNotification((Bitmap) null, 0);
            }

            public void onBitmapReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                showNotification(MusicActions.copyBitmap(bitmap), 0);
            }

            void showNotification(Bitmap bitmap, int color) {
                NorlaLioService service = this.task.updater.service;
                if (service != null) {
                    if (!service.isDestroyed()) {
                        // A non-null builder means the default-artwork notification was already
                        // posted and only needs refreshing. Otherwise this callback must build the
                        // first notification.
                        if (this.task.builder != null) {
                            // only the latest request may update the notification, and only shortly after it started
                            if (this.task.stopCountValue == this.task.updater.stopCount
                                    && System.currentTimeMillis() - this.task.startedAt <= 1500) {
                                // For example, artwork arriving 1200 ms after the start with an
                                // unchanged stopCount becomes the large icon. At 1600 ms, or after
                                // a newer update, nothing is posted and the default artwork stays.
                                if (bitmap != null) {
                                    this.task.builder.setLargeIcon(bitmap);
                                    if (!this.task.updater.stopped) {
                                        try {
                                            this.task.updater.postForegroundNotification(this.task.builder.build());
                                        } catch (Exception e) {
                                            // a failed update is ignored
                                        }
                                    }
                                } else if (!this.task.updater.stopped) {
                                    try {
                                        this.task.updater.postForegroundNotification(this.task.builder.build());
                                    } catch (Exception e) {
                                        // a failed update is ignored
                                    }
                                }
                            }
                        } else {
                            // On the pre-S path, the bundled default large icon is decoded when no
                            // artwork loaded, so the notification always has one.
                            if (bitmap == null) {
                                bitmap = BitmapFactory.decodeResource(this.task.updater.service.getResources(), R.drawable.ic_notification_large_default);
                            }
                            NotificationCompat.Builder buildNotification = this.task.updater
                                    .buildNotification(this.task.song, this.task.icon, this.task.intent, bitmap);
                            // Null here means the service went away while the notification was
                            // being built, so nothing is posted.
                            if (buildNotification == null) {
                                return;
                            }
                            if (!this.task.updater.stopped) {
                                this.task.updater.postForegroundNotification(buildNotification.build());
                            }
                        }
                    }
                }
            }
        }
    }
}
