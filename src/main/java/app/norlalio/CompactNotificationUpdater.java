/*
 * Builds and posts the floating player's foreground notification from two custom RemoteViews
 * layouts, one compact and one expanded. updateNotification captures the current song, icon size
 * and content intent into a CompactUpdateTask posted to the main thread. The task's run starts a
 * Glide artwork load into a CompactArtworkTarget, whose callbacks fill both layouts, tint the
 * control icons and post the notification. The artworkRequest field is shared across updates so a
 * newer load can clear the older one. The inherited stopped flag is cleared on each update and
 * checked again just before posting.
 */
package app.norlalio;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.analytics.AppPreferences;
import app.analytics.TintedDrawables;
import app.image.SongImages;
import app.media.MusicActions;

import com.media.music.R;
import com.media.music.data.models.Song;
import com.media.music.services.norlalio.NorlaLioService;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import ui.view.ThemeColorHelper;
import ui.view.ThemeColors;

public class CompactNotificationUpdater extends FloatNotificationHelper {
    /**
     * Glide target of the most recent artwork load; it is cleared before a newer load replaces it.
     */
    Target artworkRequest;

    /**
     * Rasterises a drawable into a new ARGB bitmap scaled by f from its intrinsic size, so a 24x24
     * icon with f = 1.5 gives 36x36, with the int casts rounding down. The drawable must report
     * positive intrinsic dimensions, since Bitmap.createBitmap rejects a zero or negative width or
     * height. Bounds are reset to the whole canvas so the drawable stretches to the scaled size.
     */
    static Bitmap drawableToBitmap(Drawable drawable, float f) {
        Bitmap createBitmap = Bitmap.createBitmap((int) (drawable.getIntrinsicWidth() * f),
                (int) (drawable.getIntrinsicHeight() * f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return createBitmap;
    }

    /**
     * Both layouts share the same play/pause and quit intents. Only the expanded layout is given
     * the ten-seconds-back rewind intent, matching the rewind icon that only it receives.
     */
    final void applyClickIntents(RemoteViews remoteViews, RemoteViews remoteViews2) {
        PendingIntent togglePauseIntent = getTogglePauseIntent();
        remoteViews.setOnClickPendingIntent(R.id.ib_notification_play_pause, togglePauseIntent);
        remoteViews2.setOnClickPendingIntent(R.id.ib_notification_play_pause, togglePauseIntent);
        PendingIntent quitOrPauseIntent = getQuitOrPauseIntent();
        remoteViews.setOnClickPendingIntent(R.id.ib_notification_quit, quitOrPauseIntent);
        remoteViews2.setOnClickPendingIntent(R.id.ib_notification_quit, quitOrPauseIntent);
        remoteViews2.setOnClickPendingIntent(R.id.ib_notification_rewind, getPre10sIntent());
    }

    @Override
    public synchronized void updateNotification(boolean playing) {
        // Clearing stopped lets a new update post even after an earlier stop; the artwork callback
        // reads the flag again before posting.
        this.stopped = false;
        // The song, pixel size and content intent are read now, not when the task runs, so the
        // notification reflects the state at the moment of this call.
        NorlaLioService norlaLioService = this.service;
        if (norlaLioService != null) {
            this.service.postToMainThread(new CompactUpdateTask(this, norlaLioService.getCurrentSong(),
                    norlaLioService.getResources().getDimensionPixelSize(R.dimen.notification_large_icon_size), playing, getActivityIntent()));
        }
    }

    class CompactUpdateTask implements Runnable {
        final CompactNotificationUpdater updater;
        final Song song;
        final int size;
        final boolean playing;
        final PendingIntent intent;

        /**
         * Requests the artwork at size x size pixels. Success and failure both end in
         * showNotification, so a notification is posted even when there is no artwork.
         */
        class CompactArtworkTarget extends SimpleTarget<Bitmap> {
            final CompactUpdateTask task;

            CompactArtworkTarget(CompactUpdateTask compactUpdateTask, int width, int height) {
                super(width, height);
                this.task = compactUpdateTask;
            }

            /**
             * Both layouts are created anew on every call. Nothing is posted if the service is
             * gone or destroyed by the time the callback fires.
             */
            private void showNotification(Bitmap bitmap, int color) {
                NorlaLioService service = this.task.updater.service;
                if (service != null) {
                    if (!service.isDestroyed()) {
                        RemoteViews remoteViews = new RemoteViews(service.getPackageName(), R.layout.notification_compact);
                        RemoteViews remoteViews2 = new RemoteViews(service.getPackageName(), R.layout.notification_big);
                        // The compact text block becomes INVISIBLE (4) only when title and artist
                        // are both empty. Otherwise it shows the title with the fixed now-playing
                        // subtitle, not the artist.
                        if (TextUtils.isEmpty(this.task.song.title) && TextUtils.isEmpty(this.task.song.artistName)) {
                            remoteViews.setViewVisibility(R.id.ll_notification_text, 4);
                        } else {
                            remoteViews.setViewVisibility(R.id.ll_notification_text, 0);
                            remoteViews.setTextViewText(R.id.tv_notification_title, this.task.song.title);
                            remoteViews.setTextViewText(R.id.tv_notification_subtitle, service.getString(R.string.now_playing));
                        }
                        // The expanded layout also considers the album, so a song with only an
                        // album name shows its text here while the compact text stays hidden.
                        if (TextUtils.isEmpty(this.task.song.title) && TextUtils.isEmpty(this.task.song.artistName) && TextUtils.isEmpty(this.task.song.albumName)) {
                            remoteViews2.setViewVisibility(R.id.ll_notification_text, 4);
                        } else {
                            remoteViews2.setViewVisibility(R.id.ll_notification_text, 0);
                            remoteViews2.setTextViewText(R.id.tv_notification_title, this.task.song.title);
                            remoteViews2.setTextViewText(R.id.tv_notification_subtitle, service.getString(R.string.now_playing));
                        }
                        this.task.updater.applyClickIntents(remoteViews, remoteViews2);
                        // A null bitmap comes from a failed load, and the two layouts then fall
                        // back to different default drawables.
                        if (bitmap != null) {
                            remoteViews.setImageViewBitmap(R.id.iv_notification_art, bitmap);
                            remoteViews2.setImageViewBitmap(R.id.iv_notification_art, bitmap);
                        } else {
                            remoteViews.setImageViewResource(R.id.iv_notification_art, R.drawable.ic_notification_art_default);
                            remoteViews2.setImageViewResource(R.id.iv_notification_art, R.drawable.ic_widget_art_default);
                        }
                        // With colored notifications off, the color is forced to -1, which is
                        // opaque white.
                        if (!AppPreferences.getInstance(this.task.updater.service).isColoredNotification()) {
                            color = -1;
                        }
                        remoteViews.setInt(R.id.rl_notification_bg, "setBackgroundColor", color);
                        remoteViews2.setInt(R.id.rl_notification_bg, "setBackgroundColor", color);
                        // Text and icon colors are picked against the background, so a light
                        // background such as white selects the colors meant for light surfaces.
                        boolean light = ThemeColorHelper.isColorLight(color);
                        int titleColor = ThemeColors.getPrimaryTextColor(this.task.updater.service, light);
                        int subtitleColor = ThemeColors.getSecondaryTextColor(this.task.updater.service, light);
                        // Icons are tinted with the title color and drawn as 1.5x bitmaps, because
                        // RemoteViews carries bitmaps or resource ids rather than drawables. The
                        // toggle shows pause while playing and play while paused.
                        Bitmap toggleIcon = drawableToBitmap(TintedDrawables.getTintedDrawable(this.task.updater.service,
                                this.task.playing ?
                                R.drawable.ic_notification_pause :
                                R.drawable.ic_notification_play, titleColor), 1.5f);
                        Bitmap rewindIcon = drawableToBitmap(TintedDrawables.getTintedDrawable(this.task.updater.service, R.drawable.ic_notification_rewind, titleColor), 1.5f);
                        Bitmap quitIcon = drawableToBitmap(TintedDrawables.getTintedDrawable(this.task.updater.service, R.drawable.ic_notification_close, titleColor), 1.5f);
                        remoteViews.setTextColor(R.id.tv_notification_title, titleColor);
                        remoteViews.setTextColor(R.id.tv_notification_subtitle, subtitleColor);
                        remoteViews.setImageViewBitmap(R.id.ib_notification_play_pause, toggleIcon);
                        remoteViews.setImageViewBitmap(R.id.ib_notification_quit, quitIcon);
                        remoteViews2.setTextColor(R.id.tv_notification_title, titleColor);
                        remoteViews2.setTextColor(R.id.tv_notification_subtitle, subtitleColor);
                        remoteViews2.setImageViewBitmap(R.id.ib_notification_play_pause, toggleIcon);
                        remoteViews2.setImageViewBitmap(R.id.ib_notification_rewind, rewindIcon);
                        remoteViews2.setImageViewBitmap(R.id.ib_notification_quit, quitIcon);
                        // Priority 2 is PRIORITY_MAX and visibility 1 is VISIBILITY_PUBLIC. The
                        // notification is ongoing only while playing, so a paused one can be
                        // swiped away.
                        Notification notification = new NotificationCompat.Builder(this.task.updater.service, "float_player_noti")
                                .setSmallIcon(true ? R.drawable.ic_notification_small : R.drawable.ic_notification_small_alt).setContentIntent(this.task.intent).setCategory("service").setPriority(2).setVisibility(1)
                                .setContent(remoteViews).setCustomBigContentView(remoteViews2).setOngoing(this.task.playing).build();
                        // The artwork may arrive after the player was stopped; a late callback
                        // then builds but does not post.
                        if (!this.task.updater.stopped) {
                            this.task.updater.postForegroundNotification(notification);
                        }
                    }
                }
            }

            @Override
            public void onResourceReady(Bitmap obj, GlideAnimation<? super Bitmap> animation) {
                onBitmapReady(obj, animation);
            }

            @Override
            public void onLoadFailed(Exception exc, Drawable drawable) {
                super.onLoadFailed(exc, drawable);
                showNotification((Bitmap) null, -1);
            }

            public void onBitmapReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                showNotification(MusicActions.copyBitmap(bitmap), -1);
            }
        }

        CompactUpdateTask(CompactNotificationUpdater compactNotificationUpdater, Song song2, int size, boolean playing,
                          PendingIntent pendingIntent) {
            this.updater = compactNotificationUpdater;
            this.song = song2;
            this.size = size;
            this.playing = playing;
            this.intent = pendingIntent;
        }

        @Override
        public void run() {
            // Any earlier request is passed to Glide.clear before the field is overwritten, so only
            // the newest song's request stays referenced.
            if (this.updater.service != null) {
                if (this.updater.artworkRequest != null) {
                    Glide.clear(this.updater.artworkRequest);
                }
                Song song2 = this.song;
                // A null song starts no load and posts nothing for this update, but the previous
                // request has still been cleared.
                if (song2 != null) {
                    this.updater.artworkRequest = SongImages.SongRequestParams.of(
                            Glide.with(this.updater.service), song2).setAnimate(true).createBuilder()
                            .build().dontAnimate().into(new CompactArtworkTarget(this, this.size, this.size));
                }
            }
        }
    }
}
