/*
 * Renders a 4x1 card widget from the current song and play state, then adds rounded album art in a
 * second pass. updateWidget builds one RemoteViews, binds the text and button icons, and pushes it
 * at once. It then hands that same RemoteViews to an ArtLoader run through the service's
 * executeTask. ArtLoader starts an artwork request whose ArtTarget writes either the rounded
 * bitmap or a default cover into those views and pushes them again. The singleton's imageRequest
 * and the static imageSize and cornerRadius are shared by every update, so each ArtLoader sees the
 * request stored by the one before it.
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
import com.utility.DebugLog;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

public class AppWidget_4x1_Card extends BaseAppWidget {
    /**
     * Created lazily by getInstance; every update goes through this one object, so they all share
     * its imageRequest.
     */
    private static AppWidget_4x1_Card instance;
    // Rounded corner radius for the album art
    static float cornerRadius = 0;
    // The album art image size
    static int imageSize = 0;
    /**
     * Target of the latest artwork request. ArtLoader.run writes it after starting a request, and
     * the next run passes it to Glide.clear before building a new one.
     */
    Target<Bitmap> imageRequest;

    /**
     * Synchronized so two threads calling at once cannot each create an instance and split the
     * shared imageRequest state.
     */
    public static synchronized AppWidget_4x1_Card getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x1_Card();
        }
        return instance;
    }

    @Override
    protected int[] getWidgetSize() {
        return new int[]{350, 80, 4};
    }

    @Override
    public int getLayoutId(Context context) {
        // The first check that passes picks the layout. For example, a device that fails the first
        // two checks but passes isLargeScreen gets app_widget_card_lager, and one that fails all
        // three gets app_widget_card.
        return isNote8Device(context) ? R.layout.app_widget_card_note8 : isS8Device(context) ? R.layout.app_widget_card_s8 : isLargeScreen(context) ? R.layout.app_widget_card_lager : R.layout.app_widget_card;
    }

    @Override
    public void updateWidget(MusicService musicService, int[] appWidgetIds) {
        DebugLog.loge("app_widget_4x1_card");
        // Nothing is drawn without a service, because the package name, resources, play state and
        // task execution all come from it.
        if (musicService == null) {
            return;
        }
        this.appWidgetIds = appWidgetIds;
        final RemoteViews views = new RemoteViews(musicService.getPackageName(), getLayoutId(musicService));
        // Set up the image and buttons
        linkButtons(musicService, views);
        final boolean playing = musicService.isPlaying();
        Song song = SettingsPrefs.getCurrentSong(musicService);
        // A cursorId of -1 means there is no current song: the else branch shows the no-song
        // message and hides the controls.
        if (song.cursorId != -1) {
            // Apply the text
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);
            // TextUtils.isEmpty treats null and "" alike. The titles hide only when both the title
            // and the artist are empty, so a song with a title but no artist still shows the
            // block.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(R.id.title, song.title);
                views.setTextViewText(R.id.text, getSongSubtitle(song));
            }

            // Set correct drawable for pause state
            views.setImageViewResource(R.id.button_toggle_play_pause, playing ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            // Set correct next drawable
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            // Set correct prev drawable
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);
            // Pushed before any artwork loads so text and buttons appear without waiting. The
            // ArtLoader later changes this same RemoteViews object and pushes it again.
            pushUpdate(musicService, views, appWidgetIds);
            // Read once and kept in the static field for later updates; a dimension that resolved
            // to 0 would be read again on every update.
            if (imageSize == 0) {
                imageSize = musicService.getResources().getDimensionPixelSize(R.dimen.app_widget_card_image_size);
            }
            if (cornerRadius == 0) {
                cornerRadius = musicService.getResources().getDimension(R.dimen.app_widget_card_radius);
            }
            Context app_context = musicService.getApplicationContext();
            // The application context serves resource lookups in ArtTarget, while the service is
            // kept for the final pushUpdate.
            musicService.runOnMainThread(new ArtLoader(this, app_context, song, views, musicService, appWidgetIds));
        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            pushUpdate(musicService, views, appWidgetIds);
        }
    }

    @Override
    public String getWidgetName() {
        return "app_widget_4x1_card";
    }

    @Override
    public int getWidgetType() {
        return 1;
    }

    /**
     * Carries everything the artwork pass needs, including the RemoteViews that already holds the
     * text, so the second push shows text and art together.
     */
    static class ArtLoader implements Runnable {

        final AppWidget_4x1_Card widget;
        final Context context;
        final Song song;
        final RemoteViews views;
        final MusicService service;
        final int[] appWidgetIds;


        ArtLoader(final AppWidget_4x1_Card widget, final Context context, final Song song, final RemoteViews views, final MusicService service, final int[] appWidgetIds) {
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
            // ignoreMediaStore(true) is applied to the builder before asBitmap().build(), so the
            // built request carries it.
            SongImages.SongRequestParams builder = SongImages.SongRequestParams.of(Glide.with(context), song);
            builder.setAnimate(true);

            final BitmapRequestBuilder<?, Bitmap> request =
                    builder.createBuilder().build();

            request.centerCrop();

            // imageSize is passed as both width and height, so the target is square; a dimension
            // of 120 px gives a 120 by 120 target.
            ArtTarget target_ = new ArtTarget(this, imageSize, imageSize);
            request.into(target_);
            // Stored only after the request has been given the target, so the next run finds this
            // target in imageRequest.
            widget.imageRequest = target_;
        }

        /**
         * Receives the outcome of the artwork request and sends both of its callbacks into
         * setArtwork.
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
                // Whatever Exception arrives, the widget falls back to the default cover instead
                // of keeping stale art.
                setArtwork(null);
            }

            @Override
            public void onResourceReady(final Bitmap resource, final GlideAnimation<? super Bitmap> glideAnimation) {
                // The glideAnimation argument is ignored; the bitmap is used as delivered.
                setArtwork(resource);
            }

            private void setArtwork(final Bitmap resource) {
                // A null bitmap, whether from the Exception callback or delivered directly, leads
                // to ic_cover_widget being decoded for the image view.
                if (resource == null) {
                    Bitmap default_image = BitmapFactory.decodeResource(loader.context.getResources(), R.drawable.ic_cover_widget);
                    loader.views.setImageViewBitmap(R.id.image, default_image);
                } else {
                    // The bitmap is wrapped by createBitmapDrawable and redrawn at imageSize by
                    // imageSize, with the four trailing arguments cornerRadius, 0, cornerRadius,
                    // 0.
                    final Bitmap roundedBitmap = BaseAppWidget.createRoundedBitmap(loader.widget.createBitmapDrawable(loader.context.getResources(), resource), imageSize, imageSize, cornerRadius, 0, cornerRadius, 0);
                    loader.views.setImageViewBitmap(R.id.image, roundedBitmap);
                }
                // Pushes the same views that updateWidget already pushed, now with the image set.
                loader.widget.pushUpdate(loader.service, loader.views, loader.appWidgetIds);
            }
        }
    }
}
