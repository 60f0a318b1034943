/*
 * Starts the cover art load for the 4x2 widget when run. Unlike the 4x1 loaders, it keeps a
 * PlaybackStatus instead of prepared RemoteViews and widget ids. The SmallArtTarget that receives
 * the result uses that status to rebuild the whole layout.
 */
package com.media.music.pservices.appwidgets;

import H0.g_2;

import imageloader.SongImageRequest;

import android.content.Context;

import com.media.music.data.models.Song;
import com.media.music.pservices.MusicService;
import com.media.music.pservices.PlaybackStatus;

class SmallArtLoader implements Runnable {
    final AppWidget_4x2 widget;
    final Context context;
    final Song song;
    final MusicService service;
    final PlaybackStatus status;

    SmallArtLoader(AppWidget_4x2 widget, Context context, Song song, MusicService service, PlaybackStatus status) {
        this.widget = widget;
        this.context = context;
        this.song = song;
        this.service = service;
        this.status = status;
    }
    @Override
    public void run() {
        // The field is null before the first load; any earlier request is handed to g_2.h before
        // the new one is stored.
        if (widget.loadRequest != null) {
            g_2.h(widget.loadRequest);
        }
        widget.loadRequest = SongImageRequest.Builder.from(g_2.v(context), song).ignoreMediaStore(true).asBitmap().build().C().p(new
                SmallArtTarget(this, AppWidget_4x2.artSize, AppWidget_4x2.artSize));
    }
}
