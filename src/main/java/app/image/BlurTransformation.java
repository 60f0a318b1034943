/*
 * Blurs a bitmap for Glide in two steps: it draws the source shrunk by a sampling factor into a
 * pooled or new ARGB_8888 bitmap, then blurs that smaller copy with the RenderScript blur
 * intrinsic, using StackBlur instead if RenderScript throws. Instances come only from the nested
 * Builder, whose context, radius and sampling are copied into fields that transform and getId
 * read.
 */
package app.image;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import app.blur.StackBlur;

import app.analytics.BitmapSizing;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * An image transformation that blurs bitmap.
 */
public class BlurTransformation extends BitmapTransformation {
    private Context context;
    private float radius;
    private int sampling;

    /**
     * Uses the Glide constructor that takes the bitmap pool from the context.
     */
    private BlurTransformation(BlurTransformation.Builder builder) {
        super(builder.context);
        this.copyConfig(builder);
    }

    private BlurTransformation(BlurTransformation.Builder builder, BitmapPool bitmapPool) {
        super(bitmapPool);
        this.copyConfig(builder);
    }

    private void copyConfig(BlurTransformation.Builder builder) {
        this.context = builder.context;
        this.radius = builder.radius;
        this.sampling = builder.sampling;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // A sampling of 0, the Builder default, means the factor is computed from the source size;
        // any other value is used as given, e.g. a 400x300 source with sampling 4 gives a 100x75
        // working bitmap.
        int sampling = this.sampling == 0
                ? BitmapSizing.computeSampleSize(toTransform.getWidth(), toTransform.getHeight(), 100)
                : this.sampling;
        int scaledWidth = toTransform.getWidth() / sampling;
        int scaledHeight = toTransform.getHeight() / sampling;

        Bitmap.Config config = Bitmap.Config.ARGB_8888;

        // The pool returns null when it has no bitmap of this size and config, so a new one is
        // allocated.
        Bitmap bitmap = pool.get(scaledWidth, scaledHeight, config);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, config);
        }
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling makes the full-size source drawn at 0,0 fill exactly
        // the smaller bitmap; the filter flag smooths the downscale.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);
        RenderScript rs = null;
        try {
            rs = RenderScript.create(context.getApplicationContext());
            // Input wraps the working bitmap; U8_4 matches ARGB_8888's four bytes per pixel, and
            // the output shares the input's type so the result copies straight back into bitmap.
            Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            Element element = Element.U8_4(rs);
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, element);
            theIntrinsic.setRadius(radius);
            theIntrinsic.setInput(input);
            theIntrinsic.forEach(output);
            output.copyTo(bitmap);
        } catch (RSRuntimeException e) {
            // When RenderScript cannot run, the same downscaled bitmap is blurred in Java with the
            // same radius.
            bitmap = StackBlur.blur(bitmap, radius);
        } finally {
            if (rs != null) {
                rs.destroy();
            }
        }
        return bitmap;
    }

    @Override
    public String getId() {
        // Glide uses this id in its cache keys, so transformations with a different radius or
        // sampling do not share cached results.
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }

    public static class Builder {
        private Context context;
        private float radius = 5;
        private int sampling;
        private BitmapPool pool;

        public Builder(Context context) {
            this.context = context;
        }

        public BlurTransformation build() {
            if (pool != null)
                return new BlurTransformation(this, pool);
            else
                return new BlurTransformation(this);
        }

    }
}
