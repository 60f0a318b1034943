/*
 * Runs on the service's background runner and starts an artwork bitmap request for one song, whose
 * result goes into a size-by-size CoverTarget. The new target is recorded on the widget, so the
 * next run can pass the previous one to Glide.clear before requesting again.
 */
package com.media.music.pservices.appwidgets;

import android.content.Context;

import com.media.music.data.models.Song;
import com.media.music.pservices.MusicService;
import app.image.SongImages;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;

class CoverLoadTask implements Runnable {
    final AppWidget_5x5 widget;
    final Context context;
    final Song song;
    final int size;
    final MusicService service;

    CoverLoadTask(AppWidget_5x5 widget, Context context, Song song, int size, MusicService service) {
        this.widget = widget;
        this.context = context;
        this.song = song;
        this.size = size;
        this.service = service;
    }

    @Override
    public void run() {
        if (widget.coverTarget != null) {
            Glide.clear(widget.coverTarget);
        }
        SongImages.SongRequestParams builder = SongImages.SongRequestParams.of(Glide.with(context), song);
        builder.setAnimate(true);
        BitmapRequestBuilder request = builder.createBuilder().build();
        CoverTarget coverTarget = new CoverTarget(this, size, size);
        request.into(coverTarget);
        // Assigned after request.into, so if starting the request throws, the old target stays
        // recorded.
        widget.coverTarget = coverTarget;
    }
}
