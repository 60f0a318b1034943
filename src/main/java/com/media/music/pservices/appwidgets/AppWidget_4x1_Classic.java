/*
 * Renders a 4x1 classic widget with the current song, play state and shuffle and repeat icons,
 * then adds rounded album art in a second pass. updateWidget fills one RemoteViews and pushes it
 * immediately. It then passes that same object to an ArtLoader through the service's executeTask.
 * The ArtLoader's ArtTarget sets either a rounded bitmap or a default cover on those views and
 * pushes them again. The singleton's imageRequest links one artwork run to the next, and the
 * static imageSize and cornerRadius are filled lazily on the first update that has a song.
 */
package com.media.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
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

public class AppWidget_4x1_Classic extends BaseAppWidget {
    /**
     * Single instance returned by getInstance; its imageRequest is the state that consecutive
     * artwork runs share.
     */
    private static AppWidget_4x1_Classic instance;
    // Rounded corner radius for the album art
    static float cornerRadius = 0;
    // The album art image size
    static int imageSize = 0;
    /**
     * Set at the end of each ArtLoader.run to the new target, and passed to Glide.clear at the
     * start of the following run.
     */
    Target<Bitmap> imageRequest;

    /**
     * Synchronized so that concurrent first calls still produce a single instance.
     */
    public static synchronized AppWidget_4x1_Classic getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x1_Classic();
        }
        return instance;
    }

    @Override
    protected  int[] getWidgetSize() {
        return new int[]{300, 80, 4};
    }

    @Override
    public int getLayoutId(Context context) {
        // Any one of the three checks is enough for app_widget_classic_large; only a device
        // failing all three gets app_widget_classic.
        return isNote8Device(context) || isS8Device(context) || isLargeScreen(context) ? R.layout.app_widget_classic_large : R.layout.app_widget_classic;
    }

    @Override
    public void updateWidget(MusicService musicService, int[] appWidgetIds) {
        DebugLog.loge("app_widget_4x1_classic");
        // Without a service there is no package name, resources or executor, so the call does
        // nothing.
        if (musicService == null) {
            return;
        }
        this.appWidgetIds = appWidgetIds;
        final RemoteViews views = new RemoteViews(musicService.getPackageName(), getLayoutId(musicService));
        // Set up the image and buttons
        linkButtons(musicService, views);
        final boolean playing = musicService.isPlaying();
        Song song = SettingsPrefs.getCurrentSong(musicService);
        // A cursorId of -1 stands for no current song; that case only shows the no-song message
        // and hides the control row.
        if (song.cursorId != -1) {
            // Apply the text
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);
            // Both fields must be empty, meaning null or "", to hide the title block. A title with
            // no artist still shows the block, with whatever getSongSubtitle returns.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(R.id.title, song.title);
                // The subtitle view is made visible explicitly here, in addition to its parent
                // block.
                views.setViewVisibility(R.id.text, View.VISIBLE);
                views.setTextViewText(R.id.text, getSongSubtitle(song));
                // Shuffle and repeat icons are refreshed only on this branch, so when the title
                // block is hidden they keep whatever the layout defines.
                views.setImageViewResource(R.id.ib_shuffle, MusicActions.getShuffleIcon(musicService));
                views.setImageViewResource(R.id.ib_repeat, MusicActions.getRepeatIcon(musicService));
            }

            // Set correct drawable for pause state
            views.setImageViewResource(R.id.button_toggle_play_pause, playing ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            // Set correct next drawable
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            // Set correct prev drawable
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);
            // The first push shows text and buttons straight away. The artwork pass changes this
            // same RemoteViews and pushes it a second time.
            pushUpdate(musicService, views, appWidgetIds);
            // Static to this class, so it is resolved once from app_widget_classic_image_size and
            // not shared with the other widget classes.
            if (imageSize == 0) {
                imageSize = musicService.getResources().getDimensionPixelSize(R.dimen.app_widget_classic_image_size);
            }
            // Reads app_widget_card_radius and caches it the same way as imageSize: it is looked
            // up only while the value is still 0.
            if (cornerRadius == 0) {
                cornerRadius = musicService.getResources().getDimension(R.dimen.app_widget_card_radius);
            }
            Context app_context = musicService.getApplicationContext();
            // Passes the views already filled above, so the artwork push keeps the text and icons
            // set here.
            musicService.runOnMainThread(new ArtLoader(this, app_context, song, views, musicService, appWidgetIds));
        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            pushUpdate(musicService, views, appWidgetIds);
        }
    }

    @Override
    public String getWidgetName() {
        return "app_widget_4x1_classic";
    }

    @Override
    public int getWidgetType() {
        return 1;
    }

    /**
     * Bundles the widget, contexts, song, views and ids so the artwork work can run later through
     * executeTask and still push to the same widgets.
     */
    static class ArtLoader implements Runnable {

        final AppWidget_4x1_Classic widget;
        final Context context;
        final Song song;
        final RemoteViews views;
        final MusicService service;
        final int[] appWidgetIds;


        ArtLoader(final AppWidget_4x1_Classic widget, final Context context, final Song song, final RemoteViews views, final MusicService service, final int[] appWidgetIds) {
            this.widget = widget;
            this.context = context;
            this.song = song;
            this.views = views;
            this.service = service;
            this.appWidgetIds = appWidgetIds;
        }

        @Override
        public void run() {
            // Cancel the previous artwork request before starting a new one
            if (widget.imageRequest != null) {
                Glide.clear(widget.imageRequest);
            }
            // The builder is created for this loader's song, and ignoreMediaStore(true) is set
            // before the request is built.
            SongImages.SongRequestParams builder = SongImages.SongRequestParams.of(Glide.with(context), song);
            builder.setAnimate(true);

            final BitmapRequestBuilder<?, Bitmap> request =
                    builder.createBuilder().build();

            request.centerCrop();

            // Square target sized imageSize by imageSize; for example, 100 px in the dimension
            // gives a 100 by 100 target.
            ArtTarget target_ = new ArtTarget(this, imageSize, imageSize);
            request.into(target_);
            // Kept on the widget so that the next ArtLoader can hand it to Glide.clear before
            // starting its own request.
            widget.imageRequest = target_;
        }

        /**
         * Turns either request callback into one setArtwork call, which always ends in a push.
         */
        static class ArtTarget extends SimpleTarget<Bitmap> {

            final ArtLoader loader;

            ArtTarget(final ArtLoader loader, final int width, final int height) {
                super(width, height);
                this.loader = loader;
            }

            @Override
            public void onLoadFailed(final Exception e, final Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                // Any Exception results in the default cover rather than leaving earlier art in
                // place.
                setArtwork(null);
            }

            @Override
            public void onResourceReady(final Bitmap resource, final GlideAnimation<? super Bitmap> glideAnimation) {
                // The bitmap is handed on as received; the glideAnimation parameter is not used.
                setArtwork(resource);
            }

            private void setArtwork(final Bitmap resource) {
                // A null resource, from either callback, means ic_cover_widget is decoded from the
                // application context's resources.
                if (resource == null) {
                    Bitmap default_image = BitmapFactory.decodeResource(loader.context.getResources(), R.drawable.ic_cover_widget);
                    loader.views.setImageViewBitmap(R.id.image, default_image);
                } else {
                    // Redraws the bitmap at imageSize square, passing cornerRadius, 0,
                    // cornerRadius, 0 as the last four arguments of createRoundedBitmap.
                    final Bitmap roundedBitmap = BaseAppWidget.createRoundedBitmap(loader.widget.createBitmapDrawable(loader.context.getResources(), resource), imageSize, imageSize, cornerRadius, 0, cornerRadius, 0);
                    loader.views.setImageViewBitmap(R.id.image, roundedBitmap);
                }
                // The second push of the same RemoteViews, now carrying the image alongside the
                // text set in updateWidget.
                loader.widget.pushUpdate(loader.service, loader.views, loader.appWidgetIds);
            }
        }
    }
}
