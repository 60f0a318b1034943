package com.media.music.pservices.appwidgets.base;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.media.music.R;
import com.media.music.data.models.Song;
import com.media.music.pservices.MusicService;
import com.media.music.pservices.PlaybackParams;
import com.media.music.ui.main.MainActivity;

import app.media.MusicActions;
import app.widget.BaseWidgetProvider;

/**
 * The base of the seven AppWidget_* providers: BaseWidgetProvider with the members MusicService
 * and the providers call, under the names the providers use. Each provider overrides one name of
 * a pair (its size, its name, its update), and the other name leads to it.
 */
public abstract class BaseAppWidget extends BaseWidgetProvider {

    /** The providers' widget type is their row count: 1, 2 or 5. */
    public abstract int getWidgetType();

    @Override
    public int getRowCount() {
        return getWidgetType();
    }

    @Override
    public void renderWidgets(MusicService musicService, int[] appWidgetIds, PlaybackParams playbackParams) {
        update(musicService, appWidgetIds);
    }

    public void notifyChange(MusicService service, PlaybackParams playbackParams) {
        updateFromService(service, playbackParams);
    }

    /**
     * Redraws the provider's last ids from the service's current state, e.g. after a forced pause.
     */
    public void refresh(MusicService service) {
        update(service, appWidgetIds);
    }

    /**
     * True while this provider holds ids from its last update; the progress widgets use it.
     */
    public boolean hasProgressWidgets() {
        return appWidgetIds != null && appWidgetIds.length > 0;
    }

    /**
     * The widget layouts' own buttons: art opens the app, the rest start MusicService actions.
     */
    protected void linkButtons(Context context, RemoteViews views) {
        ComponentName musicService = new ComponentName(context, MusicService.class);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        views.setOnClickPendingIntent(R.id.image, PendingIntent.getActivity(context, 1321, intent, MusicActions.addMutableFlag(0)));
        views.setOnClickPendingIntent(R.id.button_prev, createServiceIntent(context, ".rewind", musicService));
        views.setOnClickPendingIntent(R.id.button_toggle_play_pause, createServiceIntent(context, ".togglepause", musicService));
        views.setOnClickPendingIntent(R.id.button_next, createServiceIntent(context, ".skip", musicService));
        views.setOnClickPendingIntent(R.id.ib_shuffle, createServiceIntent(context, ".shuffle", musicService));
        views.setOnClickPendingIntent(R.id.ib_repeat, createServiceIntent(context, ".repeat", musicService));
    }

    public void pushUpdate(Context context, RemoteViews views, int[] appWidgetIds) {
        updateAppWidgets(context, appWidgetIds, views);
    }

    protected Drawable createBitmapDrawable(Resources resources, Bitmap bitmap) {
        return new BitmapDrawable(resources, bitmap);
    }

    /**
     * Draws the drawable at width x height and clips it to a rectangle whose corners (top left,
     * top right, bottom left, bottom right) have the given radii.
     */
    public static Bitmap createRoundedBitmap(Drawable drawable, int width, int height, float topLeft, float topRight, float bottomLeft, float bottomRight) {
        if (drawable == null || width <= 0 || height <= 0) return null;
        Bitmap source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas sourceCanvas = new Canvas(source);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(sourceCanvas);

        Bitmap rounded = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft}, Path.Direction.CW);
        new Canvas(rounded).drawPath(path, paint);
        return rounded;
    }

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
}
