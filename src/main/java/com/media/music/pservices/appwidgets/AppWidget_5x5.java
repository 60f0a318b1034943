/*
 * Builds the RemoteViews for the 5x5 home-screen widget from the current MusicService state and
 * pushes them. update() stores the widget ids, fills the layout at once, starts a background cover
 * load, and starts a Handler loop that reloads the cover every 250 ms while the service is
 * playing. Each cover load ends in CoverTarget, which rebuilds the whole layout through fillViews
 * and pushes it to the stored appWidgetIds. The singleton, its Handler and coverTarget are shared
 * by every call.
 */
package com.media.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import app.settings.SettingsPrefs;
import com.media.music.data.models.Song;
import com.media.music.R;
import com.media.music.pservices.MusicService;
import com.media.music.pservices.appwidgets.base.BaseAppWidget;
import app.analytics.TintedDrawables;
import app.media.MusicActions;
import com.utility.DebugLog;

import com.bumptech.glide.request.target.Target;

public class AppWidget_5x5 extends BaseAppWidget {
    /**
     * Created lazily; getInstance is synchronized, so threads racing on the first call still get
     * one object.
     */
    private static AppWidget_5x5 instance;

    public static synchronized AppWidget_5x5 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x5();
        }
        return instance;
    }

    private Handler handler = new Handler();
    private Runnable updateTask = null;

    @Override
    protected int[] getSize() {
        return new int[]{350, 550, 4};
    }

    @Override
    public void update(final MusicService service, final int[] ids) {
        DebugLog.loge("app_widget_5x5");
        // A null service returns before the ids are stored, so the previous appWidgetIds and any
        // running loop stay as they were.
        if (service == null) {
            return;
        }
        // Kept on the instance because CoverTarget pushes its later updates to these ids without
        // being given them.
        appWidgetIds = ids;
        if (handler == null) {
            handler = new Handler();
        }
        updateViews(service, ids);
        loadCover(service);
        // Refreshes the widget every 250 ms while music is playing
        updateTask = new Runnable() {
            @Override
            public void run() {
                MusicService ref = service;
                if (ref == null) {
                    return;
                }
                loadCover(ref);
                // Reposts itself only while playing; after playback stops, one more cover load
                // runs and the loop ends until update() is called again.
                if (ref.isPlaying()) {
                    handler.postDelayed(this, 250);
                }
            }
        };
        // Clears every pending post on this Handler first, so repeated update() calls restart one
        // loop instead of stacking several 250 ms chains.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(updateTask, 250);
    }

    private void updateViews(final MusicService service, final int[] ids) {
        final RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        fillViews(service, views);
        pushUpdate(service, views, ids);
    }

    /**
     * Last target handed to an image request; CoverLoadTask passes the previous one to Glide.clear
     * before starting a new request, then replaces it here.
     */
    Target<Bitmap> coverTarget;

    @Override
    public int getWidgetType() {
        return 5;
    }

    /**
     * Returns false and shows only the no-song message when cursorId is -1. If title and artist
     * are both empty, title and text are hidden and position, progress, shuffle and repeat are
     * left unset.
     */
    boolean fillViews(MusicService service, RemoteViews views) {
        bindActions((Context) service, views);
        final boolean isPlaying = service.isPlaying();
        final Song song = SettingsPrefs.getCurrentSong(service);
        if (song.cursorId == -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            return false;
        }
        views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
        views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

        if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
            views.setViewVisibility(R.id.title, View.GONE);
            views.setViewVisibility(R.id.text, View.GONE);
        } else {
            views.setViewVisibility(R.id.title, View.VISIBLE);
            views.setViewVisibility(R.id.text, View.VISIBLE);
            views.setTextViewText(R.id.title, song.title);
            // The +1 counts the queue index from one: index 0 in a 12-song queue shows "#1/12".
            views.setTextViewText(R.id.position, "#" + (service.getPosition() + 1) + "/" + service.getPlayingQueue().size());
            views.setTextViewText(R.id.text, getSongInfo(song));
            // The bar maximum is 100, so the value is a percentage of song.duration computed from
            // the elapsed milliseconds.
            views.setProgressBar(R.id.pb_playing_song, 100, MusicActions.getProgressPercent((long) service.getSongProgressMillis(), song.duration), false);
            views.setImageViewResource(R.id.ib_shuffle, MusicActions.getShuffleIcon(service));
            views.setImageViewResource(R.id.ib_repeat, MusicActions.getRepeatIcon(service));
        }
        views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
        views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
        views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);
        return true;
    }

    @Override
    public int getLayoutId(Context context) {
        return R.layout.app_widget_5x5;
    }

    @Override
    public String getName() {
        return "app_widget_5x5";
    }

    private void loadCover(MusicService service) {
        Song song = SettingsPrefs.getCurrentSong(service);
        Point widgetSize = TintedDrawables.getScreenSize(service);
        // Uses the smaller screen side, not the widget's own size: a 1080x1920 screen asks for a
        // 1080x1080 cover.
        int size = Math.min(widgetSize.x, widgetSize.y);
        Context context = service.getApplicationContext();
        service.runOnMainThread(new CoverLoadTask(this, context, song, size, service));
    }

}
