/*
 * Loads a song's cover art for the 4x1 card widget as a Runnable. Each run hands any earlier
 * request stored on the widget to g_2.h, then builds a new bitmap request whose result goes to a
 * CardArtTarget sized artSize by artSize.
 */
package com.media.music.pservices.appwidgets;

import H0.g_2;

import imageloader.SongImageRequest;

import android.content.Context;
import android.widget.RemoteViews;

import com.media.music.data.models.Song;
import com.media.music.pservices.MusicService;

class CardArtLoader implements Runnable {
    final AppWidget_4x1_Card widget;
    final Context context;
    final Song song;
    final RemoteViews views;
    final MusicService service;
    final int[] widgetIds;
    CardArtLoader(AppWidget_4x1_Card widget, Context context, Song song, RemoteViews views, MusicService service, int[] widgetIds) {
        this.widget = widget;
        this.context = context;
        this.song = song;
        this.views = views;
        this.service = service;
        this.widgetIds = widgetIds;
    }

    @Override
    public void run() {
        // The field is null only before the first load; the old request is handed off here before
        // the assignment below overwrites it.
        if (widget.loadRequest != null) {
            g_2.h(widget.loadRequest);
        }
        widget.loadRequest = SongImageRequest.Builder.from(g_2.v(context), song).ignoreMediaStore(true).asBitmap().build().C().p(new
                CardArtTarget(this, AppWidget_4x1_Card.artSize, AppWidget_4x1_Card.artSize));
    }
}
