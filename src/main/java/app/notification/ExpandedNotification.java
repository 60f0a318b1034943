/*
 * Builds the custom-layout playback notification: a compact and an expanded RemoteViews filled
 * with song text, album art, tinted control icons and the button PendingIntents from the base
 * class. updateNotification only captures the playing state, start time and content intent, then
 * posts an ArtLoadRunnable to the service handler. That runnable starts a Glide load, and the
 * target's callbacks build the views and the notification and pass it to postNotification.
 * loadRequest holds the current Glide target, so each new update cancels the previous load, and
 * the base cancelled flag is checked just before posting so that a stop during the load suppresses
 * it.
 */
package app.notification;

import app.analytics.AppPreferences;
import app.analytics.TintedDrawables;
import app.image.SongImages;
import app.media.MusicActions;
import app.media.ScreenUtils;
import ui.view.ThemeColorHelper;
import ui.view.ThemeColors;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.media.music.R;
import com.media.music.data.models.Song;
import com.media.music.pservices.MusicService;
import com.media.music.ui.main.MainActivity;

public class ExpandedNotification extends BaseNotification {

    /**
     * Target of the Glide load in flight. Each ArtLoadRunnable run clears the old target before
     * storing the new one, so only the newest load reaches updateViews.
     */
    Target<Bitmap> loadRequest;

    /**
     * Binds the base-class PendingIntents to the button ids of both layouts, with the previous
     * button firing the rewind intent. The 10-second-back button exists only in the expanded
     * layout, so only large gets that intent.
     */
    final void updateNotificationActions(RemoteViews small, RemoteViews large) {
        new ComponentName(service, MusicService.class);

        PendingIntent playPauseAction = getRewindIntent();
        large.setOnClickPendingIntent(R.id.btn_pre, playPauseAction);
        small.setOnClickPendingIntent(R.id.btn_pre, playPauseAction);

        playPauseAction = getTogglePauseIntent();
        large.setOnClickPendingIntent(R.id.btn_play, playPauseAction);
        small.setOnClickPendingIntent(R.id.btn_play, playPauseAction);

        playPauseAction = getSkipIntent();
        large.setOnClickPendingIntent(R.id.btn_next, playPauseAction);
        small.setOnClickPendingIntent(R.id.btn_next, playPauseAction);

        playPauseAction = getQuitOrPauseIntent();
        large.setOnClickPendingIntent(R.id.btn_close, playPauseAction);
        small.setOnClickPendingIntent(R.id.btn_close, playPauseAction);

        playPauseAction = getPre10sIntent();
        large.setOnClickPendingIntent(R.id.btn_pre_10s, playPauseAction);
    }

    private PendingIntent serviceIntent(Context context, String action, ComponentName myServiceName) {
        Intent mIntent = new Intent(action);
        mIntent.setComponent(myServiceName);
        return PendingIntent.getService(context, 0, mIntent, MusicActions.addMutableFlag(0));
    }

    /**
     * Renders the drawable into a new ARGB bitmap scaled by wdh; for example, a 24 x 24 intrinsic
     * drawable with wdh 1.5 becomes 36 x 36. The drawable needs a positive intrinsic size, because
     * Bitmap.createBitmap rejects zero or negative dimensions.
     */
    static Bitmap drawableToBitmap(Drawable drawable, float wdh) {
        Bitmap bitmap = Bitmap.createBitmap((int) (drawable.getIntrinsicWidth() * wdh), (int) (drawable.getIntrinsicHeight() * wdh), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    @Override
    public synchronized void updateNotification(final boolean isPlaying, String contentType) {
        // Clears cancelled so that a notification stopped earlier can be shown again by this
        // update.
        cancelled = false;
        Song song = service.getCurrentSong();
        Intent intent = new Intent(service, MainActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = 0;
        flags = MusicActions.addMutableFlag(flags);
        // Same activity, flags and request code as getContentIntent, so this matches the
        // PendingIntent that method builds.
        PendingIntent clickIntent = PendingIntent.getActivity(service, 5321, intent, flags);
        serviceIntent(service, ".quitservice", null);
        // This one dimension sets both the width and the height of the Glide target, which gives
        // square art.
        int maxWidth = service.getResources().getDimensionPixelSize(R.dimen.album_art_size);
        // The start time lets updateViews tell whether the art load took long enough for the
        // playing state to have changed.
        long time = System.currentTimeMillis();
        // Posted rather than run here, so the Glide load and the view building happen after this
        // synchronized method returns.
        service.postToHandler(new ArtLoadRunnable(this, song, maxWidth, isPlaying, time, clickIntent, contentType));
    }

    /**
     * Snapshot of one update request. Its target reads it later to reach the owner, song, playing
     * state, start time, content intent and tag.
     */
    static class ArtLoadRunnable implements Runnable {
        final ExpandedNotification owner;
        final Song song;
        final int artSize;
        final boolean playing;
        final long startTime;
        final PendingIntent contentIntent;
        final String tag;

        ArtLoadRunnable(ExpandedNotification owner, Song song, int artSize, boolean playing,
                        long startTime, PendingIntent contentIntent, String tag) {
            this.owner = owner;
            this.song = song;
            this.artSize = artSize;
            this.playing = playing;
            this.startTime = startTime;
            this.contentIntent = contentIntent;
            this.tag = tag;
        }

        @Override
        public void run() {
            // Clearing the previous target cancels its load, so an older song's art cannot
            // overwrite this update.
            if (owner.loadRequest != null) {
                Glide.clear(owner.loadRequest);
            }

            owner.loadRequest = SongImages.SongRequestParams.of(Glide.with(owner.service), song)
                    .setAnimate(true)
                    .createBuilder()
                    .build()
                    .into(new ArtLoadTarget(this, artSize, artSize));
        }

        /**
         * Receives the decoded bitmap at artSize x artSize. Both success and failure end in
         * updateViews; failure passes no art, so placeholder drawables are shown.
         */
        static class ArtLoadTarget extends SimpleTarget<Bitmap> {
            final ArtLoadRunnable runnable;

            ArtLoadTarget(ArtLoadRunnable runnable, int width, int height) {
                super(width, height);
                this.runnable = runnable;
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                updateViews(null, Color.WHITE, runnable.playing);
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Passes the bitmap returned by MusicActions.copyBitmap rather than the resource
                // object Glide handed in.
                updateViews(MusicActions.copyBitmap(resource), Color.WHITE, runnable.playing);
            }

            private void updateViews(Bitmap albumArt, int backgroundColor, boolean isPlaying) {
                if (runnable.owner.service == null || runnable.owner.service.isDestroyed()) {
                    return;
                }
                // Re-read the playing state when loading took a while
                long endTime = System.currentTimeMillis();
                // Example: a load started at 10 000 ms that finishes at 10 450 ms took 450 ms,
                // which is over the 300 ms limit, so the live isPlaying from the service replaces
                // the captured value.
                if (endTime - runnable.startTime > 300) {
                    isPlaying = runnable.owner.service.isPlaying();
                }

                RemoteViews small = new RemoteViews(runnable.owner.service.getPackageName(), R.layout.ui_layout_notification_template_base);
                RemoteViews large = new RemoteViews(runnable.owner.service.getPackageName(), R.layout.ui_layout_notification_template_expanded_base_1);

                // The compact text block is hidden only when both title and artist are empty. The
                // expanded block below also needs an empty album before it hides.
                if (TextUtils.isEmpty(runnable.song.title) && TextUtils.isEmpty(runnable.song.artistName)) {
                    small.setViewVisibility(R.id.text_song, View.INVISIBLE);
                } else {
                    small.setViewVisibility(R.id.text_song, View.VISIBLE);
                    small.setTextViewText(R.id.text_title, runnable.song.title);
                    small.setTextViewText(R.id.text_artist, runnable.song.artistName);
                }

                if (TextUtils.isEmpty(runnable.song.title) && TextUtils.isEmpty(runnable.song.artistName)
                        && TextUtils.isEmpty(runnable.song.albumName)) {
                    large.setViewVisibility(R.id.text_song, View.INVISIBLE);
                } else {
                    large.setViewVisibility(R.id.text_song, View.VISIBLE);
                    large.setTextViewText(R.id.text_title, runnable.song.title);
                    String artistName = runnable.song.artistName;
                    // && binds tighter than ||, so this reads as (playing with a positive
                    // sleepTimerTarget) or sleep-paused. In that case the compact artist line
                    // shows the formatted timer with the sleep-timer or time-remaining label,
                    // while the expanded view keeps the real artist.
                    if ((isPlaying && runnable.owner.service.sleepTimerTarget > 0 || runnable.owner.service.isSleepPaused())) {
                        if (runnable.owner.service.isTimerActive()) {
                            artistName = ScreenUtils.formatTime(runnable.owner.service.sleepTimerTarget) + " " + runnable.owner.service.getString(R.string.sleep_timer).toLowerCase();
                        } else {
                            artistName = ScreenUtils.formatTime(runnable.owner.service.sleepTimerTarget) + " " + runnable.owner.service.getString(R.string.time_remaining).toLowerCase();
                        }
                    }
                    small.setTextViewText(R.id.text_artist, artistName);
                    large.setTextViewText(R.id.text_artist, runnable.song.artistName);
                    large.setTextViewText(R.id.text_album, runnable.song.albumName);
                    // Shows the queue position, for example "#3/20".
                    large.setTextViewText(R.id.text_position, runnable.owner.getPositionText());
                }
                runnable.owner.updateNotificationActions(small, large);
                // Missing art from a failed load falls back to a different placeholder drawable in
                // each of the two layouts.
                if (albumArt != null) {
                    small.setImageViewBitmap(R.id.album_art, albumArt);
                    large.setImageViewBitmap(R.id.album_art, albumArt);
                } else {
                    small.setImageViewResource(R.id.album_art, R.drawable.ic_empty_music2);
                    large.setImageViewResource(R.id.album_art, R.drawable.ic_empty_music);
                }

                // The color passed in is kept only when colored notifications are enabled in
                // AppPreferences; otherwise the background is white.
                if (!AppPreferences.getInstance(runnable.owner.service).isColoredNotification()) {
                    backgroundColor = Color.WHITE;
                }

                small.setInt(R.id.content, "setBackgroundColor", backgroundColor);
                large.setInt(R.id.content, "setBackgroundColor", backgroundColor);
                // The result of isColorLight on the background is what ThemeColors receives, so a
                // white background passes true.
                boolean isDark = ThemeColorHelper.isColorLight(backgroundColor);
                int primaryTextColor = ThemeColors.getPrimaryTextColor(runnable.owner.service, isDark);
                int secondaryTextColor = ThemeColors.getSecondaryTextColor(runnable.owner.service, isDark);
                // RemoteViews cannot carry a Drawable object, so each icon is tinted with the
                // primary text color and drawn into a bitmap at 1.5 times its intrinsic size.
                Bitmap iconRewind = drawableToBitmap(TintedDrawables.getTinted(runnable.owner.service, R.drawable.ic_rewind_track_light_36dp, primaryTextColor), 1.5f);
                Bitmap iconSkip = drawableToBitmap(TintedDrawables.getTinted(runnable.owner.service, R.drawable.ic_skip_track_light_36dp, primaryTextColor), 1.5f);
                Bitmap iconPlayPause = drawableToBitmap(TintedDrawables.getTinted(runnable.owner.service, isPlaying ? R.drawable.ic_pause : R.drawable.ic_play, primaryTextColor), 1.5f);
                Bitmap ic_pre10s = drawableToBitmap(TintedDrawables.getTinted(runnable.owner.service, R.drawable.ic_pre10s_scale, primaryTextColor), 1.5f);
                Bitmap iconStop = drawableToBitmap(TintedDrawables.getTinted(runnable.owner.service, R.drawable.ic_close_24dp, primaryTextColor), 1.5f);

                small.setTextColor(R.id.text_title, primaryTextColor);
                small.setTextColor(R.id.text_artist, secondaryTextColor);
                small.setImageViewBitmap(R.id.btn_pre, iconRewind);
                small.setImageViewBitmap(R.id.btn_next, iconSkip);
                small.setImageViewBitmap(R.id.btn_play, iconPlayPause);
                small.setImageViewBitmap(R.id.btn_close, iconStop);

                large.setTextColor(R.id.text_title, primaryTextColor);
                large.setTextColor(R.id.text_file_info, primaryTextColor);
                large.setTextColor(R.id.text_position, primaryTextColor);
                large.setTextColor(R.id.text_artist, secondaryTextColor);
                large.setTextColor(R.id.text_album, secondaryTextColor);
                large.setImageViewBitmap(R.id.btn_pre, iconRewind);
                large.setImageViewBitmap(R.id.btn_next, iconSkip);
                large.setImageViewBitmap(R.id.btn_play, iconPlayPause);
                large.setImageViewBitmap(R.id.btn_pre_10s, ic_pre10s);
                large.setImageViewBitmap(R.id.btn_close, iconStop);

                final boolean hasSmallIcon = true;
                int smallIcon = hasSmallIcon ? R.drawable.ic_music_notify_mono : R.drawable.ic_music_24dp;

                RemoteViews small2 = small;
                RemoteViews large2 = large;
                Notification notification = null;
                try {
                    // Both views go into one builder on the "playing_notification" channel that
                    // the base class creates. The notification is ongoing only while playing, so a
                    // paused one can be dismissed.
                    notification = (new NotificationCompat.Builder(runnable.owner.service, "playing_notification")
                            .setSmallIcon(smallIcon)
                            .setContentIntent(runnable.contentIntent)
                            .setCategory(NotificationCompat.CATEGORY_SERVICE)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                            .setContent(small2)
                            .setCustomBigContentView(large2)
                            .setOngoing(isPlaying)
                            .build());
                } catch (NullPointerException e) {
                    // Tolerated only on API 21 to 23
                    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT != Build.VERSION_CODES.M) {
                        // When the exception is swallowed on those versions, notification stays
                        // null and the check below skips posting.
                        throw e;
                    }
                }

                // A stopNotification during the load has set cancelled, so this late result is
                // dropped.
                if (runnable.owner.cancelled) {
                    return;
                }

                if (notification != null) {
                    // isPlaying is passed as force, so a playing notification bypasses the base
                    // class's foreground-not-allowed check.
                    runnable.owner.postNotification(notification, isPlaying, runnable.tag);
                }
            }
        }
    }

}
