/*
 * Base class for home-screen music widgets: subclasses supply the layout, row count, background
 * dimensions and the per-widget rendering, while this class wires tap actions, records widget
 * heights and repaints the themed background. On a platform update it pushes either the empty
 * layout or a render of the current song, then sends a registered-only broadcast naming the widget
 * and its ids. updateFromService posts an IdsUpdateTask to the service's widget handler; that task
 * looks up the live ids and hands off to ServiceUpdateTask on the main thread, which calls
 * renderWidgets. Heights saved in onAppWidgetOptionsChanged are read back by the three
 * layout-space checks, and the scheduled flag links scheduleUpdate to cancelScheduledUpdate.
 */
package app.widget;

import ui.view.ThemeColors;

import app.resources.ResourceProvider;

import app.theme.ThemeManager;

import app.player.MusicPlayer;

import app.media.MusicActions;

import app.analytics.TintedDrawables;

import app.theme.Theme;

import app.analytics.BitmapSizing;

import app.widget.WidgetBlurStore;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.media.music.R;
import com.media.music.data.models.Song;
import com.media.music.data.models.WidgetBlur;
import com.media.music.pservices.MusicService;
import com.media.music.pservices.PlaybackParams;
import com.media.music.ui.main.MainActivity;
import com.utility.SharedPreference;
import com.utility.UtilsLib;

public abstract class BaseWidgetProvider extends AppWidgetProvider {
    /**
     * True only after scheduleUpdate has posted its delayed callback; cancelScheduledUpdate
     * reports this value and then resets it.
     */
    protected boolean scheduled = false;
    /**
     * Read by showPausedState, which returns without doing anything while this is null or empty;
     * no method of this class assigns it.
     */
    public int[] appWidgetIds = null;

    /**
     * Draws the drawable into a new ARGB_8888 bitmap at its intrinsic size times scale, cut toward
     * zero, so 24x24 at 1.5 gives 36x36. The bounds are set to the whole canvas so the drawable
     * fills it. createBitmap rejects a size of zero or less, so the drawable must report a
     * positive intrinsic size.
     */
    protected static Bitmap drawableToBitmap(Drawable drawable, float scale) {
        Bitmap bitmap = Bitmap.createBitmap((int) (drawable.getIntrinsicWidth() * scale), (int) (drawable.getIntrinsicHeight() * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Matches the action exactly against ten fixed strings; a null action gives false because
     * equals is called on the literal.
     */
    public static boolean isPlayerAction(String action) {
        return ".themechanged".equals(action)
                || ".mediastorechanged".equals(action)
                || ".metachanged".equals(action)
                || ".playstatechanged".equals(action)
                || ".metanplaystatechanged".equals(action)
                || ".metanqueuechanged".equals(action)
                || ".metaplstqueuechged".equals(action)
                || ".shufrepnextchanged".equals(action)
                || ".shufflemodechanged".equals(action)
                || ".repeatmodechanged".equals(action)
                ;
    }

    /**
     * One shared key, not split by row count or widget id, so the most recent options change from
     * any subclass decides the value.
     */
    public static void setLargeResolution(Context context, boolean isLargeDevice) {
        SharedPreference.setBoolean(context, "LARGE_RESOLUTION", isLargeDevice);
    }

    /**
     * From Android O the service is started as a foreground service, which the platform requires
     * for starts from the background. Every button uses request code 0, but the intents differ by
     * action, so each button keeps its own PendingIntent.
     */
    protected PendingIntent createServiceIntent(final Context context, String action, ComponentName musicService) {
        Intent intent = new Intent(action);
        intent.setComponent(musicService);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, 0, intent, MusicActions.addMutableFlag(0));
        }
        return PendingIntent.getService(context, 0, intent, MusicActions.addMutableFlag(0));
    }

    /**
     * Builds a fresh RemoteViews and binds taps first, so even the empty layout opens the app when
     * tapped.
     */
    protected void updateWidgetViews(Context context, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId(context));
        bindClickIntents(context, views);

        // A cursorId of -1 means no song is loaded, so only the empty view is shown and pushed
        // right away.
        if (MusicPlayer.getCurrentSong().cursorId == -1) {
            views.setViewVisibility(R.id.empty_view, View.VISIBLE);
            views.setViewVisibility(R.id.container, View.GONE);
            updateAppWidgets(context, appWidgetIds, views);
        } else {
            views.setViewVisibility(R.id.empty_view, View.GONE);
            views.setViewVisibility(R.id.container, View.VISIBLE);
            views.setViewVisibility(R.id.image_spotify_code, View.GONE);
            views.setImageViewResource(R.id.image_state, R.drawable.ic_widget_play);
            // RemoteViews cannot carry Drawable objects, so each tinted icon is turned into a
            // bitmap at scale 1.
            views.setImageViewBitmap(R.id.widget_next, drawableToBitmap(TintedDrawables.getTintedDrawable(context, R.drawable.ic_widget_next, ThemeColors.getIconColor(context, false)), 1.0f));
            views.setImageViewBitmap(R.id.widget_previous, drawableToBitmap(TintedDrawables.getTintedDrawable(context, R.drawable.ic_widget_previous, ThemeColors.getIconColor(context, false)), 1.0f));
            views.setImageViewBitmap(R.id.widget_play_pause, drawableToBitmap(TintedDrawables.getTintedDrawable(context, R.drawable.ic_play_arrow, ThemeColors.getIconColor(context, false)), 1.0f));

            // The playing layout comes from renderWidgets; nothing is rendered here while the
            // service reference is null.
            if (MusicPlayer.service != null) {
                PlaybackParams playbackParams = MusicPlayer.getPlaybackState();
                renderWidgets(MusicPlayer.service, appWidgetIds, playbackParams);
            }
        }
    }

    public abstract int getLayoutId(Context context);

    public abstract String getWidgetName();

    /**
     * Rows 1 to 4 choose which saved height key and thresholds apply; any other value makes every
     * space check false and skips saving the height.
     */
    public abstract int getRowCount();

    /**
     * Joins artist and album with a bullet only when both are non-empty. For example, "A" and "B"
     * give "A • B", while "A" and "" give "A".
     */
    protected String buildSubtitle(Song song) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(song.artistName);

        if (!TextUtils.isEmpty(song.artistName) && !TextUtils.isEmpty(song.albumName)) {
            stringBuilder.append(" \u2022 ");
        }

        stringBuilder.append(song.albumName);
        return stringBuilder.toString();
    }

    /**
     * Index 0 and 1 are the width and height passed to BitmapSizing.createBitmap, and index 2 is
     * the corner radius in dp, so the array needs at least three entries.
     */
    protected abstract int[] getDimensions();

    /**
     * Looks up the ids for the concrete subclass. Any exception yields an empty array, so
     * IdsUpdateTask can test the length without a null check.
     */
    protected int[] getWidgetIds(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        try {
            return appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
        } catch (Exception ignored) {
            return new int[0];
        }
    }

    /**
     * Unlike getWidgetIds, this lets exceptions from the widget manager reach the caller.
     */
    public boolean hasWidgets(Context context) {
        return AppWidgetManager.getInstance(context)
                               .getAppWidgetIds(new ComponentName(context, getClass())).length > 0;
    }

    /**
     * The artwork and the empty view open MainActivity; NEW_TASK is needed because the launch does
     * not come from an activity, and CLEAR_TOP reuses an existing instance. The transport buttons
     * send their action strings straight to MusicService.
     */
    protected void bindClickIntents(Context context, RemoteViews views) {
        ComponentName musicService = new ComponentName(context, MusicService.class);

        Intent widgetIntent = new Intent(context, MainActivity.class);
        widgetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1321, widgetIntent, MusicActions.addMutableFlag(0));
        views.setOnClickPendingIntent(R.id.widget_artwork, pendingIntent);
        views.setOnClickPendingIntent(R.id.empty_view, pendingIntent);

        views.setOnClickPendingIntent(R.id.widget_previous, createServiceIntent(context, ".rewind", musicService));
        views.setOnClickPendingIntent(R.id.widget_play_pause, createServiceIntent(context, ".togglepause", musicService));
        views.setOnClickPendingIntent(R.id.widget_next, createServiceIntent(context, ".skip", musicService));
        views.setOnClickPendingIntent(R.id.image_shuffle, createServiceIntent(context, ".shuffle", musicService));
        views.setOnClickPendingIntent(R.id.image_repeat, createServiceIntent(context, ".repeat", musicService));
    }

    /**
     * Posts the callback once after 1000 ms, and only when widgets exist. Repeating needs a new
     * call, usually from the callback itself.
     */
    protected void scheduleUpdate(MusicService service, Handler handler, Runnable callback, boolean hasWidgets) {
        if (hasWidgets) {
            handler.postDelayed(callback, 1000);
            scheduled = true;
        } else {
            scheduled = false;
        }
    }

    /**
     * Compares the saved maximum height in dp for this row count against a threshold. The default
     * of 1 keeps this false until an options change has been recorded. Models starting with the
     * listed prefix count as having space for 1 or 2 rows. For example, a two-row widget saved at
     * 210 passes here (198) but fails the default (224) and medium (270) checks.
     */
    protected boolean hasSmallLayoutSpace(Context context) {
        String deviceName = Build.MODEL;
        if (getRowCount() == 1) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", 1) >= 89 || deviceName.startsWith("SM-G950F");
        } else if (getRowCount() == 2) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", 1) >= 198 || deviceName.startsWith("SM-G950F");
        } else if (getRowCount() == 3) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", 1) >= 308;
        } else if (getRowCount() == 4) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", 1) >= 417;
        }
        return false;
    }

    /**
     * Uses the highest thresholds of the three checks, so a true result here also passes the small
     * and default checks.
     */
    protected boolean hasMediumLayoutSpace(Context context) {
        if (getRowCount() == 1) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", 1) >= 125;
        } else if (getRowCount() == 2) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", 1) >= 270;
        } else if (getRowCount() == 3) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", 1) >= 415;
        } else if (getRowCount() == 4) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", 1) >= 560;
        }
        return false;
    }

    /**
     * The thresholds 100, 224, 345 and 468 match the ones onAppWidgetOptionsChanged uses to set
     * LARGE_RESOLUTION.
     */
    protected boolean hasDefaultLayoutSpace(Context context) {
        if (getRowCount() == 1) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", 1) >= 100;
        } else if (getRowCount() == 2) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", 1) >= 224;
        } else if (getRowCount() == 3) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", 1) >= 345;
        } else if (getRowCount() == 4) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", 1) >= 468;
        }
        return false;
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

        // The wrapped context is used for every preference write and for the refresh below.
        context = ResourceProvider.wrapContext(context);

        // Null options return before anything is saved or refreshed; super has already run.
        if (newOptions == null) return;

        // 224 is used when the key is missing or is not an Integer: the null unboxing or the
        // failed cast is caught. It applies to every row count, so a one-row widget with no height
        // stores 224 and counts as large.
        int maxHeight = 224;
        try {
            maxHeight = (Integer) newOptions.get(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        } catch (Exception ignored) {
        }

        if (getRowCount() == 1) {
            SharedPreference.setInt(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", maxHeight);
            if (maxHeight >= 100) {
                setLargeResolution(context, true);
            } else {
                setLargeResolution(context, false);
            }
        } else if (getRowCount() == 2) {
            SharedPreference.setInt(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", maxHeight);
            // For example, a two-row widget reporting 180 stores 180 and sets LARGE_RESOLUTION to
            // false.
            if (maxHeight >= 224) {
                setLargeResolution(context, true);
            } else {
                setLargeResolution(context, false);
            }
        } else if (getRowCount() == 3) {
            SharedPreference.setInt(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", maxHeight);
            if (maxHeight >= 345) {
                setLargeResolution(context, true);
            } else {
                setLargeResolution(context, false);
            }
        } else if (getRowCount() == 4) {
            SharedPreference.setInt(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", maxHeight);
            if (maxHeight >= 468) {
                setLargeResolution(context, true);
            } else {
                setLargeResolution(context, false);
            }
        }
        // Refreshes all widgets so the new height takes effect in their layouts.
        MusicActions.refreshWidgets(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        System.currentTimeMillis();
        // Super first sends the broadcast to onUpdate and the other callbacks, and the background
        // repaint runs after them. A single id takes precedence over an id array.
        super.onReceive(context, intent);

        // Reapply the saved background to the widget named in the broadcast.
        if (intent != null && intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId(context));
            // A partial update merges only the background image into the widget's current views.
            applyBlurBackground(context, views, widgetId, true);
        } else if (intent != null && intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS) != null) {
            // An update that names its widgets together (a setup dialog's) redraws each one's background.
            for (int widgetId : intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
                applyBlurBackground(context, new RemoteViews(context.getPackageName(), getLayoutId(context)), widgetId, true);
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateWidgetViews(context, appWidgetIds);

        // FLAG_RECEIVER_REGISTERED_ONLY limits delivery to receivers registered at runtime, and
        // setPackage keeps the broadcast inside one package.
        final Intent i = new Intent(".appwidgetupdate");
        i.putExtra("app_widget_name", getWidgetName());
        i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        i.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        i.setPackage("com.media.music.mp3.musicplayer");
        context.sendBroadcast(i);

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
            String deviceName = Build.MODEL;
            if (deviceName != null) {
                deviceName.toLowerCase().startsWith("rmx");
            }
        }
    }

    /**
     * Does nothing when the service is missing, destroyed or has no widget handler. Otherwise the
     * id lookup runs on that handler's thread.
     */
    public void updateFromService(MusicService service, PlaybackParams playbackParams) {
        if (service == null || service.isDestroyed() || service.widgetHandler == null) return;

        service.widgetHandler.post(new IdsUpdateTask(this, service, playbackParams));
    }

    /**
     * Called from updateWidgetViews with the ids from onUpdate, and from ServiceUpdateTask with
     * freshly looked-up ids.
     */
    public abstract void renderWidgets(MusicService musicService, int[] appWidgetIds, PlaybackParams playbackParams);

    /**
     * Null ids update every instance of this provider class. Any exception from the manager is
     * dropped, so a failed push leaves the previous content on screen.
     */
    protected void updateAppWidgets(Context context, int[] appWidgetIds, RemoteViews views) {
        final AppWidgetManager manager = AppWidgetManager.getInstance(context);
        try {
            if (appWidgetIds != null) {
                manager.updateAppWidget(appWidgetIds, views);
            } else {
                manager.updateAppWidget(new ComponentName(context, getClass()), views);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Removes every pending callback and message on the handler, not only the one from
     * scheduleUpdate. A null handler returns false and leaves the flag as it is.
     */
    protected boolean cancelScheduledUpdate(Handler widgetHandler) {
        boolean wasScheduled = false;
        if (widgetHandler != null) {
            wasScheduled = scheduled;
            widgetHandler.removeCallbacksAndMessages(null);
            scheduled = false;
        }

        return wasScheduled;
    }

    // App widget background
    protected void applyBlurBackground(Context context, RemoteViews views, int widgetId) {
        applyBlurBackground(context, views, widgetId, false);
    }

    private void applyBlurBackground(Context context, RemoteViews views, int widgetId, boolean partial) {
        // Blur settings are stored per widget id. If the current theme object is not a Theme, the
        // default theme supplies the gradient colors.
        WidgetBlur widgetBlur = WidgetBlurStore.getInstance().getWidgetBlur(context, widgetId);
        Theme theme;
        Object themes = ThemeManager.getInstance().getCurrentTheme();
        if (themes instanceof Theme) {
            theme = (Theme) themes;
        } else {
            theme = ThemeManager.defaultTheme();
        }
        GradientDrawable gradientDrawable = MusicActions.createGradientDrawable(context, theme.gradientStartColor, theme.gradientEndColor);

        if (widgetBlur.isRound) {
            gradientDrawable.setCornerRadius(UtilsLib.convertDPtoPixel(context, getDimensions()[2]));
        }
        // Opacity in 0..1 becomes an alpha from 0 to 255; for example, 0.5 gives Math.round(127.5)
        // = 128.
        gradientDrawable.setAlpha(Math.round(widgetBlur.opacity * 255.0f));

        views.setImageViewBitmap(R.id.widget_blur, BitmapSizing.createBitmap(context, getDimensions()[0], getDimensions()[1], gradientDrawable));
        if (partial) {
            try {
                AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(widgetId, views);
            } catch (Exception ignored) {
            }
        } else {
            updateAppWidgets(context, new int[]{widgetId}, views);
        }
    }

    /**
     * Reuses one RemoteViews for every id, with a full update for each id in turn; the service
     * serves as the Context.
     */
    public void applyBlurToAll(MusicService service, RemoteViews views, int[] appWidgetIds) {
        for (int i = 0; i < appWidgetIds.length; i++) {
            applyBlurBackground(service, views, appWidgetIds[i]);
        }
    }

    /**
     * A partial update swaps only the play/pause icon, so the rest of the widget's content stays
     * as it is.
     */
    public void showPausedState(Context context) {
        if (appWidgetIds == null || appWidgetIds.length <= 0) return;

        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId(context));
        views.setImageViewResource(R.id.widget_play_pause, R.drawable.ic_play_button);
        try {
            AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(appWidgetIds, views);
        } catch (Exception ignored) {
        }
    }
}
