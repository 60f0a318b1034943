/*
 * Drives the large widget. update renders the current song's text and controls at once, then has
 * the service run a cover load, and keeps repeating that load every 250 ms on a Handler while
 * playback continues. Each CoverLoader run passes the previously stored target to Glide.clear,
 * starts a fresh artwork request and keeps the new CoverTarget in bitmapTarget. When the request
 * reports back, CoverTarget builds a new RemoteViews with the cover or a placeholder, refills every
 * text and control through fillViews, and pushes it to the ids that update last stored in
 * appWidgetIds.
 */
package com.media.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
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
import app.analytics.TintedDrawables;
import app.media.MusicActions;
import com.utility.DebugLog;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

public class AppWidget_4x5 extends BaseAppWidget {
    /**
     * Lazily created single instance that every caller of getInstance shares.
     */
    private static AppWidget_4x5 instance;

    /**
     * Target of the most recent request. Each CoverLoader run passes it to Glide.clear before
     * replacing it, so only the newest request's target is tracked.
     */
    Target<Bitmap> bitmapTarget;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * object, so the 250 ms ticks run on that thread.
     */
    private Handler handler = new Handler();
    private Runnable updateTask = null;

    /**
     * Synchronized so that two threads calling at the same time cannot each construct a separate
     * widget object.
     */
    public static synchronized AppWidget_4x5 getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x5();
        }
        return instance;
    }

    @Override
    protected int[] getDefaultSize() {
        return new int[]{250, 350, 4};
    }

    @Override
    public int getWidgetType() {
        // Type code that tells this widget apart from the 5x1 (1) and 5x2 (2) variants.
        return 5;
    }

    @Override
    public String getName() {
        return "app_widget_big_4x5";
    }

    /**
     * Builds a fresh RemoteViews from the layout, fills it and pushes it, so the widget shows
     * current text without waiting for artwork.
     */
    private void refreshViews(MusicService service, int[] appWidgetIds){
        RemoteViews appWidgetView = new RemoteViews(service.getPackageName(), getLayoutId(service));
        fillViews(service, appWidgetView);
        applyViews(service, appWidgetView, appWidgetIds);
    }

    @Override
    public void update(final MusicService service, int[] appWidgetIds) {
        DebugLog.loge("app_widget_big_4x5");
        if (service == null) {
            return;
        }

        // Stored in the inherited field because CoverTarget.setCover later reads
        // widget.appWidgetIds. A newer update therefore sends covers that are still loading to the
        // newer ids.
        this.appWidgetIds = appWidgetIds;

        if (handler == null) {
            handler = new Handler();
        }

        refreshViews(service, appWidgetIds);
        // Starts the first cover load right away; the repeating task below only begins 250 ms
        // later.
        loadCover(service);

        // Reloads the widget every 250 ms while music is playing.
        updateTask = new Runnable() {
            public void run() {
                if (service == null) {
                    return;
                }
                loadCover(service);
                // The task posts itself again only while playing. After a pause the loop stops at
                // the next tick and restarts only on the next update call.
                if (service.isPlaying()) {
                    handler.postDelayed(this, 250);
                }
            }
        };

        // Clears every pending post on this Handler first, so repeated update calls never leave
        // two loops ticking at once.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(updateTask, 250);
    }

    /**
     * Writes song text, timing, progress and button icons into the given views. Returns true when
     * a song is selected, and false when the no-song message is shown instead.
     */
    private boolean fillViews(MusicService service, RemoteViews views) {
        bindControls(service, views);
        boolean isPlaying = service.isPlaying();

        Song song = SettingsPrefs.getCurrentSong(service);
        // A cursorId of -1 is treated as no selected song.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);
            // When both title and artist are empty, the title and subtitle views are hidden. The
            // position, times, progress bar and shuffle/repeat icons are then left unset in this
            // RemoteViews.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.title, View.GONE);
                views.setViewVisibility(R.id.text, View.GONE);
            } else {
                views.setViewVisibility(R.id.title, View.VISIBLE);
                views.setViewVisibility(R.id.text, View.VISIBLE);
                views.setTextViewText(R.id.title, song.title);
                // Shows the one-based position over the playlist length. For example, song index 2
                // in a 10-item playlist gives "#3/10".
                views.setTextViewText(R.id.position, "#" + (service.getPosition() + 1) + "/" + service.getPlayingQueue().size());
                views.setTextViewText(R.id.text, getSubtitle(song));
                int position = service.getSongProgressMillis();
                views.setTextViewText(R.id.endTime, MusicActions.formatTime((song.duration)));
                views.setTextViewText(R.id.startTime, MusicActions.formatTime(position));
                // The bar has a maximum of 100. Its value comes from AppUtils.getProgress, using
                // the playback position and the song's stored duration.
                views.setProgressBar(R.id.pb_playing_song, 100, MusicActions.getProgress(position, song.duration), false);
                views.setImageViewResource(R.id.ib_shuffle, MusicActions.getShuffleIcon(service));
                views.setImageViewResource(R.id.ib_repeat, MusicActions.getRepeatIcon(service));
            }
            // The play/pause icon follows the playing state that was read once at the start of
            // this call.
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
     * Reads the current song on every call, so each 250 ms tick requests artwork for whatever song
     * is current at that moment.
     */
    private void loadCover(MusicService service) {
        Song song = SettingsPrefs.getCurrentSong(service);
        Point point = TintedDrawables.getScreenSize(service);
        // The square target uses the shorter screen side; for example, a 1080 x 2340 screen gives
        // 1080 x 1080.
        int size = Math.min(point.x, point.y);

        final Context context = service.getApplicationContext();
        service.runOnMainThread(new CoverLoader(this, context, song, size, service));
    }

    @Override
    public int getLayoutId(Context context) {
        return R.layout.app_widget_big;
    }

    /**
     * Holds the widget, song, size and service for one artwork request, and starts that request
     * when the service runs it.
     */
    class CoverLoader implements Runnable {
        final AppWidget_4x5 widget;
        final Context context;
        final Song song;
        final int size;
        final MusicService service;

        CoverLoader(final AppWidget_4x5 widget, final Context context, final Song song, final int size, MusicService service) {
            this.widget = widget;
            this.context = context;
            this.song = song;
            this.size = size;
            this.service = service;
        }

        @Override
        public void run() {
            // Null only before the first load has started.
            if (widget.bitmapTarget != null) {
                //Cancel any bitmap task.
                Glide.clear(widget.bitmapTarget);
            }

            // Builds the request from Glide.with(context) and the song captured at construction,
            // with loading from cache enabled.
            SongRequestParams builder = SongRequestParams.of(Glide.with(context), song);
            builder.setAnimate(true);
            SongImages.SongRequest loader = builder.createBuilder();
            BitmapRequestBuilder r = loader.build();

            CoverTarget target = new CoverTarget(this, size, size);
            // Hands the target to r.into; the target's callbacks then drive setCover.
            r.into(target);

            // Stored after the target is attached, so the next run can pass this target to
            // Glide.clear.
            widget.bitmapTarget = target;
        }

        /**
         * Takes the request result at the width and height given here and turns it into a widget
         * update.
         */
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
                // Uses a new RemoteViews rather than the one from refreshViews, so the cover, text
                // and controls all travel in one push.
                RemoteViews views = new RemoteViews(loader.service.getPackageName(), widget.getLayoutId(loader.service));
                // A null cover, as passed by the failure callback, leads to decoding
                // ic_cover_widget as the placeholder image.
                if (cover == null) {
                    Bitmap bitmap = BitmapFactory.decodeResource(loader.context.getResources(), R.drawable.ic_cover_widget);
                    views.setImageViewBitmap(R.id.image, bitmap);
                } else {
                    views.setImageViewBitmap(R.id.image, cover);
                }

                // Refills the views here so the push carries current text, position, progress and
                // icons along with the image, not the image alone. This is how each 250 ms tick
                // refreshes the progress bar.
                widget.fillViews(loader.service, views);
                // Uses widget.appWidgetIds as it stands now, not the ids that were current when
                // the load began.
                widget.applyViews(loader.service, views, widget.appWidgetIds);
            }
        }
    }
}
