/*
 * Finishes a 4x2 widget art load by building a fresh RemoteViews from the widget's layout. It sets
 * the loaded or default art, fills in the rest through populateViews with the loader's
 * PlaybackStatus, and pushes the result to the widget's own ids. The success path b casts the
 * resource to Bitmap, while the failure path f passes null to get the default art.
 */
package com.media.music.pservices.appwidgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.media.music.R;

import h1.c_2;

import i1.g_2;

class SmallArtTarget extends g_2 {
    final SmallArtLoader loader;
    SmallArtTarget(SmallArtLoader loader, int width, int height) {
        super(width, height);
        this.loader = loader;
    }

    private void setCoverBitmap(Bitmap cover) {
        // The views are new on every call, so the art alone would be all they carried;
        // populateViews below fills in everything else before the push.
        RemoteViews views = new RemoteViews(loader.service.getPackageName(), loader.widget.getLayoutId(loader.service));
        if (cover == null) {
            // Fall back to the default album art
            cover = BitmapFactory.decodeResource(loader.context.getResources(), R.drawable.ic_widget_art_default);
            views.setImageViewBitmap(R.id.player_album_art, cover);
        } else {
            views.setImageViewBitmap(R.id.player_album_art, cover);
        }
        loader.widget.populateViews(loader.service, views, loader.status);
        // The target-ids come from the widget's appWidgetIds field at push time, since the loader
        // holds no ids of its own.
        loader.widget.pushUpdate(loader.service, views, loader.widget.appWidgetIds);
    }

    @Override
    public void b(Object resource, c_2 glideAnimation) {
        onBitmapReady((Bitmap) resource, glideAnimation);
    }


    @Override
    public void f(Exception e, Drawable errorDrawable) {
        super.f(e, errorDrawable);
        setCoverBitmap(null);
    }

    public void onBitmapReady(Bitmap bitmap, c_2 glideAnimation) {
        setCoverBitmap(bitmap);
    }
}
