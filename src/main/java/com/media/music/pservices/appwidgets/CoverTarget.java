/*
 * Receives the result of one cover request and turns it into a full widget update. Success and
 * failure both go through showCover. It builds fresh RemoteViews, sets the image, reruns fillViews
 * so the text and controls are kept, and pushes to the ids stored by the last update().
 */
package com.media.music.pservices.appwidgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.media.music.R;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class CoverTarget extends SimpleTarget<Bitmap> {
    final CoverLoadTask owner;

    CoverTarget(CoverLoadTask coverLoadTask, int i, int i2) {
        super(i, i2);
        this.owner = coverLoadTask;
    }

    @Override
    public void onLoadFailed(Exception exception, Drawable drawable) {
        super.onLoadFailed(exception, drawable);
        // On failure, the bundled ic_cover_widget drawable is shown instead.
        showCover(null);
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
        showCover(bitmap);
    }


    private void showCover(Bitmap bitmap) {
        RemoteViews views = new RemoteViews(owner.service.getPackageName(), owner.widget.getLayoutId(owner.context));
        if (bitmap == null) {
            views.setImageViewBitmap(R.id.image, BitmapFactory.decodeResource(owner.context.getResources(), R.drawable.ic_cover_widget));
        } else {
            views.setImageViewBitmap(R.id.image, bitmap);
        }
        // The return value is ignored: with no song selected the cover is still set, but the
        // controls are hidden.
        owner.widget.fillViews(owner.service, views);
        owner.widget.pushUpdate(owner.service, views, owner.widget.appWidgetIds);
    }
}
