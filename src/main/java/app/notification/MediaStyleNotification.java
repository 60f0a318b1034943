/*
 * Builds the system media-style playback notification from NotificationCompat actions, with a
 * MediaStyle bound to the session token when a media session exists. updateNotification computes
 * the shared contentText and the play and quit icons, then posts a notification with default
 * artwork right away. That happens on API 31+, and on older versions only for songs flagged by
 * isNotUseGlide. Other songs with a valid id get an UpdateRunnable that loads album art through
 * Glide and posts again. On 31+ the art callback reuses the already-built builder, guarded by
 * sessionId and a 1.5 s timeout; before 31 it builds a fresh notification from the captured icons
 * and intents.
 */
package app.notification;

import app.analytics.AppPreferences;
import app.image.SongImages;
import app.media.MusicActions;
import app.media.ScreenUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.media.music.R;
import com.media.music.data.models.Song;
import com.media.music.pservices.MusicService;

public class MediaStyleNotification extends BaseNotification {
    /**
     * Read by buildMediaNotification rather than passed in, so it must be set before each build. A
     * rebuild in a late art callback uses whatever value the most recent update stored.
     */
    private String contentText = "";
    SimpleTarget<Bitmap> pendingTarget;

    final NotificationCompat.Builder buildMediaNotification(Song song, int playButton, PendingIntent playIntent, boolean isPlaying,
                                                       int quitIcon, int quitTitleId,
                                                       Bitmap largeIcon, PendingIntent deleteIntent) {

        // Actions are added below in the order pre-10s, previous, play/pause, next-or-quit and
        // quit, which gives them indices 0 to 4 for the compact view.
        NotificationCompat.Action actionPlay = new NotificationCompat.Action(playButton, service.getString(R.string.playback_play), getTogglePauseIntent());
        NotificationCompat.Action actionPrevious = new NotificationCompat.Action(
                R.drawable.ic_rewind_track_light_dark,
                service.getString(R.string.action_rewind),
                getRewindIntent()
        );

        new NotificationCompat.Action(
                R.drawable.ic_skip_track_light_dark,
                service.getString(R.string.playback_next),
                getSkipIntent()
        );

        NotificationCompat.Action actionPre10s = new NotificationCompat.Action(
                R.drawable.ic_pre10s,
                service.getString(R.string.action_rewind),
                getPre10sIntent()
        );

        NotificationCompat.Action actionQuit = new NotificationCompat.Action(
                R.drawable.ic_close_24dp,
                service.getString(R.string.action_quit),
                getQuitOrPauseIntent()
        );

        final boolean hasSmallIcon = true;
        int smallIcon = hasSmallIcon ? R.drawable.ic_music_notify_mono : R.drawable.ic_music_24dp;

        // Its icon and title come from the caller: the skip icon and next title while playing,
        // otherwise the close icon and quit title. The intent is getNextOrPauseIntent in both
        // cases.
        NotificationCompat.Action actionNextOrQuit = new NotificationCompat.Action(
                quitIcon,
                service.getString(quitTitleId),
                getNextOrPauseIntent()
        );

        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "playing_notification")
                .setSmallIcon(smallIcon)
                .setLargeIcon(largeIcon)
                .setContentIntent(playIntent)
                .setDeleteIntent(deleteIntent)
                .setContentTitle(song.title)
                .setContentText(contentText)
                .setSubText(getPositionText())
                .setOngoing(isPlaying)
                .setShowWhen(false)
                .addAction(actionPre10s)
                .addAction(actionPrevious)
                .addAction(actionPlay)
                .addAction(actionNextOrQuit)
                .addAction(actionQuit);

        // Set media style
        if (service != null && service.getMediaSession() != null) {
            // The compact view shows indices 1, 2 and 3: previous, play/pause and next-or-quit.
            int mActionNumber = 3;
            androidx.media.app.NotificationCompat.MediaStyle style = new androidx.media.app.NotificationCompat.MediaStyle()
                    .setMediaSession(service.getMediaSession().getSessionToken())
                    .setShowActionsInCompactView(1, 2, mActionNumber);
            // Without a media session, the notification keeps its actions but gets no MediaStyle
            // and no public visibility.
            builder.setStyle(style).setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            // On API 26 and below, with colored notifications enabled, a transparent color is set
            // on the builder.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                if (AppPreferences.getInstance(service).isColoredNotification()) {
                    builder.setColor(Color.TRANSPARENT);
                }
            }
        }
        return builder;
    }

    @Override
    public synchronized void updateNotification(final boolean isPlaying, String contentType) {
        // Cleared before the null checks, so even an update that returns early re-enables posting
        // for later callbacks.
        cancelled = false;
        if (service == null || service.isDestroyed()) {
            return;
        }
        Song song = service.getCurrentSong();
        if (song == null) {
            return;
        }

        String album = song.albumName;
        String artist = song.artistName;
        // For example, artist "A" and album "B" give "A - B", while a null or empty album gives
        // just "A".
        contentText = (!TextUtils.isEmpty(album))
                ? artist + " - " + album : artist;

        // Same precedence as in ExpandedNotification: (playing with a positive sleepTimerTarget)
        // or sleep-paused. The timer text then replaces the artist and album text entirely.
        if (isPlaying && service.sleepTimerTarget > 0 || service.isSleepPaused()) {
            if (service.isTimerActive()) {
                contentText = ScreenUtils.formatTime(service.sleepTimerTarget) + " " + service.getString(R.string.sleep_timer).toLowerCase();
            } else {
                contentText = ScreenUtils.formatTime(service.sleepTimerTarget) + " " + service.getString(R.string.time_remaining).toLowerCase();
            }
        }

        // UpdateRunnable also captures these icons and the title so that the pre-31 rebuild
        // matches this update.
        int playButton = isPlaying ? R.drawable.ic_pause_light_dark : R.drawable.ic_play_light_dark;
        int quitIcon = isPlaying ? R.drawable.ic_skip_track_light_dark : R.drawable.ic_close_24dp;
        int quitTitleId = isPlaying ? R.string.playback_next : R.string.action_quit;
        PendingIntent playIntent = getContentIntent();

        ComponentName serviceName = new ComponentName(service, MusicService.class);

        new Intent(".quitservice")
                .setComponent(serviceName);

        PendingIntent deleteIntent = getDeleteIntent();

        NotificationCompat.Builder builder = null;
        long id = 0;
        // On API 31+, a notification with default artwork is built at once, and the builder is
        // kept for the art callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder = buildMediaNotification(song, playButton, playIntent, isPlaying, quitIcon, quitTitleId,
                    BitmapFactory.decodeResource(service.getResources(), R.drawable.default_artwork), deleteIntent);
            // Gives this update its own generation, so an earlier update's art callback, which
            // holds an older value, discards itself.
            id = ++sessionId;
            // When not on the main looper, building and posting are handed to
            // service.postToHandler instead of being run here.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                if (service != null) {
                    NotificationCompat.Builder finalBuilder = builder;
                    service.postToHandler(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                postNotification(finalBuilder.build(), isPlaying, contentType);
                            } catch (ForegroundServiceStartNotAllowedException exception) {
                                // Ignored
                            }
                        }
                    });
                }
            } else {
                try {
                    postNotification(builder.build(), isPlaying, contentType);
                } catch (ForegroundServiceStartNotAllowedException exception) {
                    // Ignored
                }
            }
        } else {

            // Before 31, only songs with a valid id that skip Glide get an immediate
            // default-artwork post; a song with id -1 gets nothing on this path.
            if (song.getId() != -1 && song.isNotUseGlide()) {
                builder = buildMediaNotification(song, playButton, playIntent, isPlaying, quitIcon, quitTitleId,
                        BitmapFactory.decodeResource(service.getResources(), R.drawable.default_artwork), deleteIntent);//Build notification
                if (cancelled) {
                    return;
                }
                postNotification(builder.build(), isPlaying, contentType);
            }
            // A null builder and id 0 send the art callback down its rebuild branch, which applies
            // no session or timing check.
            builder = null;
            id = 0;
        }
        // Songs with a valid id that use Glide get the art load; on 31+ this comes after the
        // immediate post above.
        if (song.getId() != -1 && !song.isNotUseGlide()) {
            final NotificationCompat.Builder finalBuilder = builder;
            final long finalId = id;
            final long finalTime = System.currentTimeMillis();
            Context context = service;
            if (context == null) {
                return;
            }
            // The art is requested as a square of this dimension.
            int round = context.getResources().getDimensionPixelSize(R.dimen.album_art_size);
            service.postToHandler(new UpdateRunnable(this, song, round, isPlaying, finalBuilder, finalId, finalTime, contentType, playButton, playIntent,
                    quitIcon, quitTitleId, deleteIntent));
        }
    }

    /**
     * Captures everything the art callback needs: the builder and session for the API 31+ path,
     * and the icons, intents and title resource for the pre-31 rebuild.
     */
    static class UpdateRunnable implements Runnable {
        final MediaStyleNotification owner;
        final Song song;
        final int artSize;
        final boolean playing;
        final NotificationCompat.Builder builder;
        final long session;
        final long startTime;
        final String tag;
        final int toggleIcon;
        final PendingIntent contentIntent;
        final int nextIcon;
        final int nextTitleRes;
        final PendingIntent deleteIntent;

        UpdateRunnable(MediaStyleNotification owner, Song song, int artSize, boolean playing,
                       NotificationCompat.Builder builder, long session, long startTime,
                       String tag, int toggleIcon, PendingIntent contentIntent,
                       int nextIcon, int nextTitleRes, PendingIntent deleteIntent) {
            this.owner = owner;
            this.song = song;
            this.artSize = artSize;
            this.playing = playing;
            this.builder = builder;
            this.session = session;
            this.startTime = startTime;
            this.tag = tag;
            this.toggleIcon = toggleIcon;
            this.contentIntent = contentIntent;
            this.nextIcon = nextIcon;
            this.nextTitleRes = nextTitleRes;
            this.deleteIntent = deleteIntent;
        }

        @Override
        public void run() {
            if (owner.service == null || owner.service.isDestroyed() || song == null) {
                return;
            }
            // Clearing the old target cancels an earlier song's load, so it cannot post over this
            // one.
            if (owner.pendingTarget != null) {
                Glide.clear(owner.pendingTarget);
            }

            owner.pendingTarget = (SimpleTarget<Bitmap>) SongImages.SongRequestParams.ofFull(Glide.with(owner.service), song, artSize, R.drawable.ic_empty_music2, true, true)
                    .setAnimate(true)
                    .createBuilder()
                    .build()
                    .into(new UpdateTarget(this, artSize, artSize));
        }

        static class UpdateTarget extends SimpleTarget<Bitmap> {
            final UpdateRunnable runnable;

            UpdateTarget(UpdateRunnable runnable, int width, int height) {
                super(width, height);
                this.runnable = runnable;
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // On API 31+ a failed load posts nothing, which leaves the default-artwork
                // notification already shown. Earlier versions post with the default artwork.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    applyBitmap(null, 0, runnable.playing);
                }
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                applyBitmap(MusicActions.copyBitmap(resource), 0, runnable.playing);
            }

            void applyBitmap(Bitmap bitmap, int width, boolean isPlaying) {
                if (runnable.owner.service == null || runnable.owner.service.isDestroyed()) {
                    return;
                }
                if (runnable.builder != null) {
                    // Example: update A captured session 4, then update B or a stop raised
                    // sessionId to 5. When A's art arrives, 4 != 5, so it is dropped.
                    if (runnable.session != runnable.owner.sessionId) {
                        Log.d("updatenotification ", "sessionId != notificationSessionId return");
                        return;
                    }
                    long timer = System.currentTimeMillis();
                    // Art arriving more than 1500 ms after the update started is dropped. For
                    // example, a start at 10 000 ms and an arrival at 11 600 ms is 1600 ms, so the
                    // default-artwork notification stays.
                    if (timer - runnable.startTime > 1500) {
                        Log.d("updatenotification ", "update timeout return");
                        return;
                    }
                    if (bitmap != null) {
                        runnable.builder.setLargeIcon(bitmap);
                        if (runnable.owner.cancelled) {
                            return;
                        }
                        try {
                            // The post that carries loaded art gets a "glide" suffix on its tag,
                            // and any exception from building or posting is swallowed.
                            runnable.owner.postNotification(runnable.builder.build(), isPlaying, runnable.tag + "glide");
                        } catch (Exception e) {
                            // Ignored
                        }
                    } else {
                        // A null bitmap on this path falls back to the default artwork.
                        bitmap = BitmapFactory.decodeResource(runnable.owner.service.getResources(),
                                R.drawable.default_artwork);
                        runnable.builder.setLargeIcon(bitmap);
                        if (runnable.owner.cancelled) {
                            return;
                        }
                        try {
                            runnable.owner.postNotification(runnable.builder.build(), isPlaying, runnable.tag);
                        } catch (Exception e) {
                            // Ignored
                        }
                    }
                } else {
                    // Pre-31 path: a new notification is built from the captured values, using the
                    // default artwork when no bitmap arrived.
                    Bitmap largeIcon = bitmap == null
                            ? BitmapFactory.decodeResource(runnable.owner.service.getResources(), R.drawable.default_artwork)
                            : bitmap;
                    NotificationCompat.Builder newBuilder = runnable.owner.buildMediaNotification(runnable.song,
                            runnable.toggleIcon, runnable.contentIntent, isPlaying, runnable.nextIcon,
                            runnable.nextTitleRes, largeIcon, runnable.deleteIntent);
                    if (runnable.owner.cancelled) {
                        return;
                    }
                    // Unlike the 31+ branch, exceptions from building or posting are not caught
                    // here.
                    runnable.owner.postNotification(newBuilder.build(), isPlaying, runnable.tag);
                }
            }

        }
    }
}
