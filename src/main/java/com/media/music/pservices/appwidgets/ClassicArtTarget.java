/*
 * Completes a classic widget art load by setting the album art image on the loader's RemoteViews
 * and pushing them to the loader's widget ids. If b is called, it treats the resource as a Bitmap.
 * If f is called with the load's exception, it falls back to the bundled default art, so a failed
 * load still refreshes the widget.
 */
package com.media.music.pservices.appwidgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.media.music.R;

import h1.c_2;

import i1.g_2;

class ClassicArtTarget extends g_2 {

    final ClassicArtLoader loader;

    ClassicArtTarget(ClassicArtLoader loader, int width, int height) {
        super(width, height);
        this.loader = loader;
    }

    /**
     * A null argument only comes from f, and it swaps in the decoded default art.
     */
    private void setCoverBitmap(Bitmap cover) {
        if (cover == null) {
            // Fall back to the default album art
            cover = BitmapFactory.decodeResource(loader.context.getResources(), R.drawable.ic_widget_art_default);
            loader.views.setImageViewBitmap(R.id.player_album_art, cover);
        } else {
            loader.views.setImageViewBitmap(R.id.player_album_art, cover);
        }
        // The push uses the same views and ids the loader was built with.
        loader.widget.pushUpdate(loader.service, loader.views, loader.widgetIds);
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
