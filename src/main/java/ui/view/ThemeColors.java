package ui.view;

import android.content.Context;

/**
 * Text and icon colours for custom notification and widget views. The flag asks for dark colours,
 * as used on a light background; otherwise the colours are light.
 */
public class ThemeColors {
    private static final int DARK_PRIMARY = 0xDE000000;
    private static final int DARK_SECONDARY = 0x8A000000;
    private static final int LIGHT_PRIMARY = 0xFFFFFFFF;
    private static final int LIGHT_SECONDARY = 0xB3FFFFFF;

    public static int getPrimaryTextColor(Context context, boolean dark) {
        return dark ? DARK_PRIMARY : LIGHT_PRIMARY;
    }

    public static int getSecondaryTextColor(Context context, boolean dark) {
        return dark ? DARK_SECONDARY : LIGHT_SECONDARY;
    }

    public static int getIconColor(Context context, boolean dark) {
        return dark ? DARK_SECONDARY : LIGHT_PRIMARY;
    }
}
