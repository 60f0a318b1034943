package app.blur;

import android.graphics.Bitmap;

/**
 * Software blur, used when RenderScript is not available. Two box passes in each direction give
 * the triangular weights of a stack blur.
 */
public class StackBlur {

    /**
     * Returns a blurred mutable ARGB_8888 copy; the source bitmap is left as it is.
     */
    public static Bitmap blur(Bitmap source, float radius) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int box = Math.round(radius / 2f);
        if (w == 0 || h == 0 || box < 1) {
            return bitmap;
        }
        int[] pixels = new int[w * h];
        int[] transposed = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            blurRowsTransposed(pixels, transposed, w, h, box);
            blurRowsTransposed(transposed, pixels, h, w, box);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Box-blurs each row of in (w wide, h high) and writes the result transposed into out, so a
     * second call on out blurs the columns and restores the orientation. Edges repeat the border.
     */
    private static void blurRowsTransposed(int[] in, int[] out, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[row + clamp(i, w)];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = ((a / div) << 24) | ((red / div) << 16) | ((green / div) << 8) | (blue / div);
                int leaving = in[row + clamp(x - r, w)];
                int entering = in[row + clamp(x + r + 1, w)];
                a += (entering >>> 24) - (leaving >>> 24);
                red += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                green += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                blue += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int i, int size) {
        return i < 0 ? 0 : (i >= size ? size - 1 : i);
    }
}
