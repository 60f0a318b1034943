/*
 * Drives the 5x2 widget. update pushes the current song's text, timing and controls at once, starts
 * a cover load through the service, and repeats that load every 250 ms on a Handler while playback
 * continues. Each CoverLoader run passes the prior target to Glide.clear, starts an artwork request
 * for an imageSize square, and stores the new target in bitmapTarget. On completion, CoverTarget
 * builds a fresh RemoteViews with a rounded cover or a placeholder, refills it through fillViews,
 * and pushes it to the ids most recently stored by update.
 */
package com.media.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import app.settings.SettingsPrefs;
import com.media.music.data.models.Song;
import com.media.music.R;
import com.media.music.pservices.MusicService;
import com.media.music.pservices.appwidgets.base.BaseAppWidget;
import app.image.SongImages;
import app.image.SongImages.SongRequestParams;
import app.media.MusicActions;
import com.utility.DebugLog;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

public class AppWidget_5x2 extends BaseAppWidget {
    private static AppWidget_5x2 instance;

    /**
     * Static, and loaded lazily in loadCover. A value of 0 means not yet read, and every instance
     * shares the loaded value.
     */
    static float cornerRadius;
    static int imageSize;

    /**
     * Target of the newest request. It is passed to Glide.clear by the next run before being
     * replaced.
     */
    Target<Bitmap> bitmapTarget;
    /**
     * The no-argument constructor binds to the Looper of the thread that creates this object, so
     * the ticks run on that thread.
     */
    private Handler handler = new Handler();
    private Runnable updateTask = null;

    /**
     * Synchronized lazy creation, so all callers share one widget object.
     */
    public static synchronized AppWidget_5x2 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x2();
        }
        return instance;
    }

    @Override
    protected int[] getDefaultSize() {
        return new int[]{350, 200, 4};
    }

    @Override
    public int getLayoutId(Context context) {
        return R.layout.app_widget_5x2;
    }

    @Override
    public int getWidgetType() {
        // Type code that tells this widget apart from the 4x5 (5) and 5x1 (1) variants.
        return 2;
    }

    @Override
    public String getName() {
        return "app_widget_5x2";
    }

    /**
     * Pushes text and controls at once, without waiting for artwork.
     */
    private void refreshViews(MusicService service, int[] appWidgetIds){
        RemoteViews appWidgetView = new RemoteViews(service.getPackageName(), getLayoutId(service));
        fillViews(service, appWidgetView);
        applyViews(service, appWidgetView, appWidgetIds);
    }

    @Override
    public void update(final MusicService service, int[] appWidgetIds) {
        DebugLog.loge("app_widget_5x2");

        if (service == null) {
            return;
        }

        // CoverTarget reads widget.appWidgetIds when it pushes, so a later update changes where
        // covers still in flight are sent.
        this.appWidgetIds = appWidgetIds;

        if (handler == null) {
            handler = new Handler();
        }

        refreshViews(service, appWidgetIds);
        // First cover load; the loop below starts 250 ms later.
        loadCover(service);

        // Reloads the widget every 250 ms while music is playing.
        updateTask = new Runnable() {
            public void run() {
                if (service == null) {
                    return;
                }
                loadCover(service);
                // The task posts itself again only while playing, so the loop ends at the first
                // tick after a pause until update runs again.
                if (service.isPlaying()) {
                    handler.postDelayed(this, 250);
                }
            }
        };

        // Drops every pending post first, so repeated updates never run two loops side by side.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(updateTask, 250);
    }

    /**
     * Fills text, timing, progress and icons. Returns true when a song is selected, and false when
     * only the no-song message is shown.
     */
    private boolean fillViews(MusicService service, RemoteViews views) {
        bindControls(service, views);
        boolean isPlaying = service.isPlaying();

        Song song = SettingsPrefs.getCurrentSong(service);
        // A cursorId of -1 is treated as no selected song.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);
            // With both title and artist empty, media_titles is hidden, and the shuffle/repeat
            // icons, times and progress bar are left unset.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(R.id.title, song.title);
                // The subtitle here is the raw artistName, not getSubtitle.
                views.setTextViewText(R.id.text, song.artistName);
                views.setImageViewResource(R.id.ib_shuffle, MusicActions.getShuffleIcon(service));
                views.setImageViewResource(R.id.ib_repeat, MusicActions.getRepeatIcon(service));

                int position = service.getSongProgressMillis();
                views.setTextViewText(R.id.endTime, MusicActions.formatTime((song.duration)));
                views.setTextViewText(R.id.startTime, MusicActions.formatTime(position));
                // The end-time text uses song.duration, while the bar, which has a maximum of 100,
                // takes its value from AppUtils.getProgress with service.getDuration().
                views.setProgressBar(R.id.pb_playing_song, 100, MusicActions.getProgress(position, service.getSongDuration()), false);
            }
            // The play/pause icon follows the state that was read once at the top of this call.
            views.setImageViewResource(R.id.button_toggle_play_pause,
                    isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);
            return true;
        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            return false;
        }
    }

    /**
     * Called on every tick; it reads the current song each time, so the artwork follows song
     * changes during playback.
     */
    private void loadCover(MusicService service) {
        Song song = SettingsPrefs.getCurrentSong(service);
        // Dimension lookups run only while the static values are still 0, so they happen once.
        if (imageSize == 0) {
            imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_small_image_size);
        }
        if (cornerRadius == 0) {
            cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
        }

        final Context context = service.getApplicationContext();
        service.runOnMainThread(new CoverLoader(this, context, song, service));
    }

    class CoverLoader implements Runnable {
        final AppWidget_5x2 widget;
        final Context context;
        final Song song;
        final MusicService service;

        /**
         * Holds the widget, song and service for one artwork request, which starts when the
         * service runs it.
         */
        CoverLoader(final AppWidget_5x2 widget, final Context context, final Song song, MusicService service) {
            this.widget = widget;
            this.context = context;
            this.song = song;
            this.service = service;
        }

        @Override
        public void run() {
            // Null only before the first load.
            if (widget.bitmapTarget != null) {
                //Cancel any bitmap task.
                Glide.clear(widget.bitmapTarget);
            }

            // Builds the request from Glide.with(context) and the captured song, with loading from
            // cache enabled.
            SongRequestParams builder = SongRequestParams.of(Glide.with(context), song);
            builder.setAnimate(true);
            SongImages.SongRequest loader = builder.createBuilder();

            BitmapRequestBuilder<?, Bitmap> r = loader.build();
            r.centerCrop();

            // imageSize is already set here, because loadCover reads it before creating this
            // loader.
            CoverTarget target = new CoverTarget(this, imageSize, imageSize);
            r.into(target);

            // Stored after attaching, for the next run to pass to Glide.clear.
            widget.bitmapTarget = target;
        }

        class CoverTarget extends SimpleTarget<Bitmap> {
            final CoverLoader loader;

            CoverTarget(CoverLoader loader, int width, int height) {
                super(width, height);
                this.loader = loader;
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                setCover(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                //Set default cover.
                setCover(null);
            }

            private void setCover(Bitmap cover) {
                // Uses a new RemoteViews each time, so cover, text and controls go out together in
                // one push.
                RemoteViews views = new RemoteViews(loader.service.getPackageName(), widget.getLayoutId(loader.context));

                if (cover == null) {
                    // A null cover, as passed by the failure callback, shows the decoded
                    // ic_cover_widget without rounding.
                    Bitmap bitmap = BitmapFactory.decodeResource(loader.context.getResources(), R.drawable.ic_cover_widget);
                    views.setImageViewBitmap(R.id.image, bitmap);
                } else {
                    // Scales, then rounds to imageSize x imageSize with cornerRadius in the first
                    // radius argument only and 0 in the other three.
                    Bitmap roundedBitmap = toRoundedBitmap(getScaledBitmap(loader.service.getResources(), cover), imageSize, imageSize,
                            cornerRadius, 0f, 0f, 0f);

                    views.setImageViewBitmap(R.id.image, roundedBitmap);
                }

                // Refills every text and control so the push does not carry the image alone; this
                // is also how each tick refreshes the progress bar.
                widget.fillViews(loader.service, views);
                // Sends to widget.appWidgetIds as it stands now, not the ids that were current
                // when the load started.
                widget.applyViews(loader.service, views, widget.appWidgetIds);
            }
        }
    }
}
