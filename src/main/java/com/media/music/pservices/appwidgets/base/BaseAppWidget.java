package com.media.music.pservices.appwidgets.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.media.music.data.models.Song;
import com.media.music.pservices.MusicService;

import app.widget.BaseWidgetProvider;

/**
 * The base of the seven AppWidget_* providers: BaseWidgetProvider under the names the providers
 * use. Each provider overrides one name of a pair (its size, its name, its update), and the other
 * name leads to it.
 */
public abstract class BaseAppWidget extends BaseWidgetProvider {

    @Override
    protected int[] getDimensions() {
        int[] size = getWidgetSize();
        if (size == null) {
            size = getDefaultSize();
        }
        if (size == null) {
            size = getSize();
        }
        return size;
    }

    protected int[] getWidgetSize() {
        return null;
    }

    protected int[] getDefaultSize() {
        return null;
    }

    protected int[] getSize() {
        return null;
    }

    @Override
    public String getWidgetName() {
        return getName();
    }

    public String getName() {
        return null;
    }

    @Override
    public void update(MusicService service, int[] appWidgetIds) {
        updateWidget(service, appWidgetIds);
    }

    public void updateWidget(MusicService service, int[] appWidgetIds) {
    }

    protected void bindControls(Context context, RemoteViews views) {
        linkButtons(context, views);
    }

    protected void bindActions(Context context, RemoteViews views) {
        linkButtons(context, views);
    }

    public void applyViews(Context context, RemoteViews views, int[] appWidgetIds) {
        pushUpdate(context, views, appWidgetIds);
    }

    protected String getSongSubtitle(Song song) {
        return buildSubtitle(song);
    }

    protected String getSubtitle(Song song) {
        return buildSubtitle(song);
    }

    protected String getSongInfo(Song song) {
        return buildSubtitle(song);
    }

    protected static Bitmap toRoundedBitmap(Drawable drawable, int width, int height, float topLeft, float topRight, float bottomLeft, float bottomRight) {
        return createRoundedBitmap(drawable, width, height, topLeft, topRight, bottomLeft, bottomRight);
    }

    protected Drawable getScaledBitmap(Resources resources, Bitmap bitmap) {
        return createBitmapDrawable(resources, bitmap);
    }

    /**
     * The layout picks by reported height: medium space for Note8-size cells, small space (or an
     * S8) for S8-size cells, default space for large screens.
     */
    protected boolean isNote8Device(Context context) {
        return hasMediumLayoutSpace(context);
    }

    protected boolean isS8Device(Context context) {
        return hasSmallLayoutSpace(context);
    }

    protected boolean isLargeScreen(Context context) {
        return hasDefaultLayoutSpace(context);
    }

    // The same three checks under the names AppWidget_5x1 uses; its layout is the same either way.
    protected boolean hasWidgetInstances(Context context) {
        return isNote8Device(context);
    }

    protected boolean hasLegacyWidgets(Context context) {
        return isS8Device(context);
    }

    protected boolean migrateWidgets(Context context) {
        return isLargeScreen(context);
    }
}
