/*
 * Drives a 4x2 widget that shows the current song, shuffle and repeat state, elapsed and total
 * time and a progress bar, and refreshes itself every 250 ms while music plays. updateWidget
 * pushes the playback views at once, starts an artwork load, then replaces any pending refresh
 * with a Runnable that reloads artwork until playback stops. Unlike the 4x1 widgets, ArtTarget
 * builds a fresh RemoteViews, sets the image, calls bindPlaybackViews again and pushes. Every
 * artwork completion therefore also refreshes the times and progress. The singleton's handler,
 * refreshTask, imageRequest and appWidgetIds are shared across these calls, and ArtTarget reads
 * appWidgetIds from the widget when it pushes.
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
import app.media.MusicActions;
import com.utility.DebugLog;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

public class AppWidget_4x2 extends BaseAppWidget {

    /**
     * Single instance; the refresh loop, handler and latest request all live on it.
     */
    private static AppWidget_4x2 instance;
    // Rounded corner radius for the album art
    static float cornerRadius = 0;
    // The album art image size
    static int imageSize = 0;
    /**
     * Latest artwork target. ArtLoader.run passes it to Glide.clear before replacing it with a new
     * one.
     */
    Target<Bitmap> imageRequest;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the singleton, so
     * refresh ticks run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Holds the newest refresh loop; it is reassigned on every updateWidget.
     */
    private Runnable refreshTask = null;

    public static synchronized AppWidget_4x2 getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x2();
        }
        return instance;
    }

    @Override
    protected int[] getWidgetSize() {
        return new int[]{250, 200, 4};
    }

    /**
     * Synchronous first pass: it binds the text, controls and progress and pushes them without
     * artwork. The image arrives later through loadArtwork.
     */
    private void updateViews(final MusicService service, final int[] appWidgetIds) {
        DebugLog.loge("app_widget_small_4x2");
        if (service == null) {
            return;
        }
        this.appWidgetIds = appWidgetIds;
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        bindPlaybackViews(service, views);
        pushUpdate(service, views, appWidgetIds);
    }

    @Override
    public int getLayoutId(final Context context) {
        return isNote8Device(context) || isS8Device(context) || isLargeScreen(context) ? R.layout.app_widget_small_large : R.layout.app_widget_small;
    }

    @Override
    public void updateWidget(final MusicService musicService, final int[] appWidgetIds) {
        if (musicService == null) {
            return;
        }
        this.appWidgetIds = appWidgetIds;
        // Re-created if it is null, so the postDelayed calls below always have a handler.
        if (handler == null) {
            handler = new Handler();
        }
        updateViews(musicService, appWidgetIds);
        // Started right after the synchronous push. When it completes it pushes a complete
        // RemoteViews again.
        loadArtwork(musicService);
        // Refresh the widget every 250 ms while playback is running
        refreshTask = new Runnable() {
            @Override
            public void run() {
                MusicService service = musicService;
                if (service == null) {
                    return;
                }
                // Each tick reloads the artwork. Because ArtTarget rebinds the playback views,
                // this is also what advances the elapsed time and the progress bar.
                loadArtwork(musicService);
                // The loop reposts itself only while playing. After a pause it runs once more and
                // then stops until the next updateWidget starts a new one.
                if (musicService.isPlaying()) {
                    handler.postDelayed(this, 250);
                }
            }
        };
        // Clears every pending callback and message on this handler first, so repeated
        // updateWidget calls leave only one refresh loop posted.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(refreshTask, 250);
    }

    /**
     * Fills the views from the current song and play state. Returns true when a song is selected
     * and false when the no-song message is shown instead.
     */
    private boolean bindPlaybackViews(final MusicService service, final RemoteViews views) {
        linkButtons(service, views);
        final Song song = SettingsPrefs.getCurrentSong(service);
        final boolean playing = service.isPlaying();
        // A cursorId of -1 means no current song, which swaps the control row for the no-song
        // message.
        if (song.cursorId != -1) {
            // Apply the text
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);
            // The title, time and progress views are bound only when the title or the artist is
            // non-empty; otherwise the whole block is hidden.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(R.id.title, song.title);
                // Unlike the 4x1 widgets, the subtitle here is the plain artistName.
                views.setTextViewText(R.id.text, song.artistName);
                views.setImageViewResource(R.id.ib_shuffle, MusicActions.getShuffleIcon(service));
                views.setImageViewResource(R.id.ib_repeat, MusicActions.getRepeatIcon(service));

                // The elapsed time is the service's play position, widened to long for formatTime
                // and getProgressPercent.
                int currentPosition = service.getSongProgressMillis();
                views.setTextViewText(R.id.endTime, MusicActions.formatTime(song.duration));
                long position = currentPosition;
                views.setTextViewText(R.id.startTime, MusicActions.formatTime(position));

                // The bar's maximum is 100, and its value comes from the position against
                // service.getDuration(), while endTime shows song.duration.
                views.setProgressBar(R.id.pb_playing_song, 100, MusicActions.getProgressPercent(position, service.getSongDuration()), false);
            }

            // Set correct drawable for pause state
            views.setImageViewResource(R.id.button_toggle_play_pause, playing ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            // Set correct next drawable
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            // Set correct prev drawable
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            return true;
        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
        }
        return false;
    }

    /**
     * Runs on every refresh tick. The dimension lookups happen only while the cached values are
     * still 0, and each call queues a new ArtLoader for the song current at that moment.
     */
    private void loadArtwork(final MusicService service) {
        final Song song = SettingsPrefs.getCurrentSong(service);
        if (imageSize == 0) {
            imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_small_image_size);
        }
        if (cornerRadius == 0) {
            cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
        }
        Context app_context = service.getApplicationContext();
        service.runOnMainThread(new ArtLoader(this, app_context, song, service));
    }

    @Override
    public String getWidgetName() {
        return "app_widget_small_4x2";
    }

    @Override
    public int getWidgetType() {
        return 2;
    }

    /**
     * Unlike the 4x1 loaders, it keeps no RemoteViews, because ArtTarget builds its own.
     */
    static class ArtLoader implements Runnable {

        final AppWidget_4x2 widget;
        final Context context;
        final Song song;
        final MusicService service;


        ArtLoader(final AppWidget_4x2 widget, final Context context, final Song song, final MusicService service) {
            this.widget = widget;
            this.context = context;
            this.song = song;
            this.service = service;
        }

        @Override
        public void run() {
            // Cancel the previous artwork request before starting a new one
            if (widget.imageRequest != null) {
                Glide.clear(widget.imageRequest);
            }
            // Builds a request for the song captured when the loader was queued, with
            // ignoreMediaStore(true) set first.
            SongImages.SongRequestParams builder = SongImages.SongRequestParams.of(Glide.with(context), song);
            builder.setAnimate(true);

            final BitmapRequestBuilder<?, Bitmap> request =
                    builder.createBuilder().build();

            request.centerCrop();

            // Square target of imageSize on each side; 150 px in the dimension gives a 150 by 150
            // target.
            ArtTarget target_ = new ArtTarget(this, imageSize, imageSize);
            request.into(target_);
            // Saved so that the next tick's ArtLoader passes it to Glide.clear before starting
            // another request.
            widget.imageRequest = target_;
        }

        static class ArtTarget extends SimpleTarget<Bitmap> {

            final ArtLoader loader;

            ArtTarget(final ArtLoader loader, final int width, final int height) {
                super(width, height);
                this.loader = loader;
            }

            @Override
            public void onLoadFailed(final Exception e, final Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                // Any Exception falls back to the default cover, and the push below still
                // refreshes the times.
                setArtwork(null);
            }

            @Override
            public void onResourceReady(final Bitmap resource, final GlideAnimation<? super Bitmap> glideAnimation) {
                setArtwork(resource);
            }

            private void setArtwork(final Bitmap resource) {
                // A fresh RemoteViews starts empty, so bindPlaybackViews is called below to
                // restore text, buttons and progress alongside the image.
                RemoteViews views = new RemoteViews(loader.service.getPackageName(), loader.widget.getLayoutId(loader.service));
                if (resource == null) {
                    Bitmap default_image = BitmapFactory.decodeResource(loader.context.getResources(), R.drawable.ic_cover_widget);
                    views.setImageViewBitmap(R.id.image, default_image);
                } else {
                    // Only the first of the four trailing arguments is cornerRadius here, compared
                    // with cornerRadius, 0, cornerRadius, 0 in the 4x1 widgets.
                    final Bitmap roundedBitmap = BaseAppWidget.createRoundedBitmap(loader.widget.createBitmapDrawable(loader.service.getResources(), resource), imageSize, imageSize, cornerRadius, 0, 0, 0);
                    views.setImageViewBitmap(R.id.image, roundedBitmap);
                }
                // Runs after the image is set, so one push carries both the artwork and the
                // current playback state.
                loader.widget.bindPlaybackViews(loader.service, views);
                // Uses widget.appWidgetIds, the ids from the latest updateWidget, rather than any
                // captured when this loader was created.
                loader.widget.pushUpdate(loader.service, views, loader.widget.appWidgetIds);
            }
        }
    }
}
