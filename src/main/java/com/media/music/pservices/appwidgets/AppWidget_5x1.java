/*
 * Renders the classic 5x1 widget in a single pass. update fills one RemoteViews with song text and
 * controls, pushes it, then hands that same RemoteViews to a CoverLoader that the service runs.
 * The loader passes the previous target to Glide.clear, starts an artwork request for an imageSize
 * square, and records the new target. When the result arrives, CoverTarget writes a rounded cover
 * or a placeholder into the shared RemoteViews and pushes it again to the ids captured at update
 * time. There is no repeating refresh; the widget changes only when update is called.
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
import app.image.SongImages.SongRequestParams;
import app.media.MusicActions;
import com.utility.DebugLog;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

public class AppWidget_5x1 extends BaseAppWidget {
    private static AppWidget_5x1 instance;

    /**
     * Static, and read from resources on the first update that needs it. A value of 0 marks it as
     * not yet loaded, and every instance shares the loaded value.
     */
    static float cornerRadius;
    static int imageSize;

    /**
     * Target of the most recent request. The next CoverLoader run passes it to Glide.clear before
     * storing its own target.
     */
    Target<Bitmap> bitmapTarget;

    /**
     * Synchronized lazy creation, so all callers get the same widget object.
     */
    public static synchronized AppWidget_5x1 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x1();
        }
        return instance;
    }

    @Override
    protected int[] getDefaultSize() {
        return new int[]{350, 80, 4};
    }

    @Override
    public int getLayoutId(Context context) {
        // getLayoutId is called on every update, so this check runs each time. isLargeScreen is
        // called only when both isNote8Device and isS8Device return false.
        if (!isNote8Device(context) && !isS8Device(context)) {
            isLargeScreen(context);
        }

        return R.layout.app_widget_classic_5x1;
    }

    @Override
    public int getWidgetType() {
        // Type code that tells this widget apart from the 4x5 (5) and 5x2 (2) variants.
        return 1;
    }

    @Override
    public String getName() {
        return "app_widget_5x1_classic";
    }

    @Override
    public void update(final MusicService service, final int[] appWidgetIds) {
        DebugLog.loge("app_widget_5x1_classic");

        if (service == null) {
            return;
        }

        // Kept in the inherited field. This widget's cover push uses the ids captured in
        // CoverLoader instead, so a later update does not redirect a pending cover.
        this.appWidgetIds = appWidgetIds;

        RemoteViews appWidgetView = new RemoteViews(service.getPackageName(), getLayoutId(service));

        bindControls(service, appWidgetView);
        boolean isPlaying = service.isPlaying();

        Song song = SettingsPrefs.getCurrentSong(service);

        // A cursorId of -1 is treated as no selected song and takes the else branch.
        if (song.cursorId != -1) {
            appWidgetView.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            appWidgetView.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // With both title and artist empty, the whole media_titles block is hidden, and the
            // shuffle and repeat icons are left unset.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                appWidgetView.setViewVisibility(R.id.media_titles, View.GONE);

            } else {
                appWidgetView.setViewVisibility(R.id.media_titles, View.VISIBLE);
                appWidgetView.setTextViewText(R.id.title, song.title);
                appWidgetView.setTextViewText(R.id.text, getSubtitle(song));
                appWidgetView.setImageViewResource(R.id.ib_shuffle, MusicActions.getShuffleIcon(service));
                appWidgetView.setImageViewResource(R.id.ib_repeat, MusicActions.getRepeatIcon(service));
            }

            // The play/pause icon follows isPlaying, which was read once before the song lookup.
            appWidgetView.setImageViewResource(R.id.button_toggle_play_pause,
                    isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            appWidgetView.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            appWidgetView.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            // The first push carries text and controls but no image, because this RemoteViews is
            // new and the cover is set later on it.
            applyViews(service, appWidgetView, appWidgetIds);


            // These dimension lookups happen once; later updates reuse the static values.
            if (imageSize == 0) {
                imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_classic_image_size);
            }
            if (cornerRadius == 0) {
                cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
            }

            final Context context = service.getApplicationContext();
            // Passes the same RemoteViews object, so the cover push also resends the text and
            // controls set above.
            service.runOnMainThread(new CoverLoader(this, context, song, appWidgetView, service, appWidgetIds));

        } else {
            appWidgetView.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            appWidgetView.setViewVisibility(R.id.rl_control_music, View.GONE);

            // The no-song path pushes immediately and starts no cover load.
            applyViews(service, appWidgetView, appWidgetIds);
        }
    }

    class CoverLoader implements Runnable {
        final AppWidget_5x1 widget;
        final Context context;
        final Song song;
        final RemoteViews views;
        final int[] appWidgetIds;
        final MusicService service;

        CoverLoader(AppWidget_5x1 widget, Context context, Song song, RemoteViews views, MusicService service, int[] appWidgetIds) {
            this.widget = widget;
            this.context = context;
            this.song = song;
            this.views = views;
            this.service = service;
            this.appWidgetIds = appWidgetIds;
        }

        @Override
        public void run() {
            // Null only before the first load has run.
            if (widget.bitmapTarget != null) {
                //Cancel any bitmap task.
                Glide.clear(widget.bitmapTarget);
            }

            SongRequestParams builder = SongRequestParams.of(Glide.with(context), song);
            builder.setAnimate(true);
            SongImages.SongRequest loader = builder.createBuilder();

            BitmapRequestBuilder<?, Bitmap> r = loader.build();
            r.centerCrop();

            // imageSize is already loaded at this point, because update creates CoverLoader only
            // after the dimension lookup.
            CoverTarget target = new CoverTarget(this, imageSize, imageSize);
            r.into(target);

            // Recorded so the next run can pass this target to Glide.clear.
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

            /**
             * Writes into loader.views, the RemoteViews built in update, rather than building a
             * new one.
             */
            private void setCover(Bitmap cover) {
                if (cover == null) {
                    // A null cover decodes ic_cover_widget, which is shown without rounding.
                    Bitmap bitmap = BitmapFactory.decodeResource(loader.context.getResources(), R.drawable.ic_cover_widget);
                    loader.views.setImageViewBitmap(R.id.image, bitmap);
                } else {
                    // Scales the cover with getScaledBitmap, then rounds it to imageSize x
                    // imageSize. cornerRadius goes in the first and third radius arguments, and 0
                    // in the second and fourth.
                    Bitmap roundedBitmap = toRoundedBitmap(getScaledBitmap(loader.service.getResources(), cover), imageSize, imageSize,
                            cornerRadius, 0f, cornerRadius, 0f);
                    loader.views.setImageViewBitmap(R.id.image, roundedBitmap);
                }

                // Uses loader.appWidgetIds, the array captured when this load was created.
                widget.applyViews(loader.service, loader.views, loader.appWidgetIds);
            }
        }
    }
}
