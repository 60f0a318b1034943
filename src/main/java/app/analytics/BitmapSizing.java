package app.analytics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Bitmap size helpers for the blur transformation and the widget backgrounds.
 */
public class BitmapSizing {

    /**
     * The largest power of two that keeps both sides at or above target after dividing. Example:
     * 1000x750 with target 100 gives 4 (250x187); a source already under target gives 1.
     */
    public static int computeSampleSize(int width, int height, int target) {
        int sample = 1;
        while (width / (sample * 2) >= target && height / (sample * 2) >= target) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Draws the drawable over a bitmap of widthDp x heightDp, converted to pixels for this
     * display's density.
     */
    public static Bitmap createBitmap(Context context, int widthDp, int heightDp, Drawable drawable) {
        float density = context.getResources().getDisplayMetrics().density;
        int width = Math.max(1, Math.round(widthDp * density));
        int height = Math.max(1, Math.round(heightDp * density));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The widget-background preview of the configure dialogs: the same bitmap the widgets get.
     */
    public static Bitmap createBlurBitmap(Context context, int widthDp, int heightDp, Drawable drawable) {
        return createBitmap(context, widthDp, heightDp, drawable);
    }
}
