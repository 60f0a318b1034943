package ui.view;

import android.graphics.Color;

/**
 * Tells light colours from dark ones by their luminance, to pick readable text on a background.
 */
public class ThemeColorHelper {

    public static boolean isColorLight(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance >= 0.5;
    }

    public static boolean isDark(int color) {
        return !isColorLight(color);
    }
}
