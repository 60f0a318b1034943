/*
 * Keeps fixed catalogs of colour themes, a second list of colour themes, picture backgrounds and
 * styles, and records which of each the user chose in SharedPreference. One shared instance from
 * getInstance serves every caller, so the lists and the cached colour theme are process-wide. The
 * current background is resolved in order: a saved picture background id, then the saved colour
 * theme name, then the older JSON record, then the first colour theme. Each save method writes
 * only its own preference, so a colour theme and a picture background can both be stored, and the
 * picture wins until clearCustomTheme resets it to 0.
 */
package app.theme;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.google.gson.GsonBuilder;
import com.media.music.R;
import com.media.music.BaseApplication;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThemeManager {
    private static ThemeManager instance;
    /**
     * Cache for getSelectedTheme: filled from preferences on the first call, replaced by
     * saveTheme, and not re-read afterwards, so preference writes made by other code are not seen
     * through it.
     */
    private Theme selectedTheme;
    /**
     * The list is not sorted by number. The first entry, theme_0, is the fallback whenever
     * getSelectedTheme cannot resolve a stored record or theme_random is chosen.
     */
    private List themes = new ArrayList() {{
        add(new Theme("theme_0", R.color.theme_0_left, R.color.theme_0_right, R.color.theme_0_right));
        add(new Theme("theme_1", R.color.theme_1_left, R.color.theme_1_right, R.color.theme_1_right));
        add(new Theme("theme_2", R.color.theme_2_left, R.color.theme_2_right, R.color.theme_2_right));
        add(new Theme("theme_3", R.color.theme_3_left, R.color.theme_3_right, R.color.theme_3_right));
        add(new Theme("theme_4", R.color.theme_4_left, R.color.theme_4_right, R.color.theme_4_right));
        add(new Theme("theme_5", R.color.theme_5_left, R.color.theme_5_right, R.color.theme_5_right));
        add(new Theme("theme_6", R.color.theme_6_left, R.color.theme_6_right, R.color.theme_6_right));
        add(new Theme("theme_7", R.color.theme_7_left, R.color.theme_7_right, R.color.theme_7_right));

        add(new Theme("theme_12", R.color.theme_12_left, R.color.theme_12_right, R.color.theme_12_right));
        add(new Theme("theme_15", R.color.theme_15_left, R.color.theme_15_right, R.color.theme_15_right));
        add(new Theme("theme_16", R.color.theme_16_left, R.color.theme_16_right, R.color.theme_16_right));

        add(new Theme("theme_8", R.color.theme_8_left, R.color.theme_8_right, R.color.theme_8_right));
        add(new Theme("theme_13", R.color.theme_13_left, R.color.theme_13_right, R.color.theme_13_right));
        add(new Theme("theme_14", R.color.theme_14_left, R.color.theme_14_right, R.color.theme_14_right));


        add(new Theme("theme_9", R.color.theme_9_left, R.color.theme_9_right, R.color.theme_9_right));
        add(new Theme("theme_11", R.color.theme_11_left, R.color.theme_11_right, R.color.theme_11_right));

        // Single-colour entries put the same resource in all three colour slots, and their names
        // contain "single", which isSingleTheme tests.
        add(new Theme("single_0", R.color.single_0, R.color.single_0, R.color.single_0));
        add(new Theme("single_1", R.color.single_1, R.color.single_1, R.color.single_1));
        add(new Theme("single_2", R.color.single_2, R.color.single_2, R.color.single_2));
        add(new Theme("single_3", R.color.single_3, R.color.single_3, R.color.single_3));
        add(new Theme("single_4", R.color.single_4, R.color.single_4, R.color.single_4));
        add(new Theme("single_5", R.color.single_5, R.color.single_5, R.color.single_5));
        add(new Theme("single_6", R.color.single_6, R.color.single_6, R.color.single_6));
        add(new Theme("single_7", R.color.single_7, R.color.single_7, R.color.single_7));
        add(new Theme("single_8", R.color.single_8, R.color.single_8, R.color.single_8));
        add(new Theme("single_9", R.color.single_9, R.color.single_9, R.color.single_9));
        add(new Theme("single_10", R.color.single_10, R.color.single_10, R.color.single_10));
    }};

    /**
     * Matched only by findAnyTheme, so loadSavedTheme can restore these names while findTheme and
     * getSelectedTheme cannot.
     */
    private List legacyThemes = new ArrayList() {{
        add(new Theme("theme_220", R.color.color_theme_light, R.color.color_theme_dark, R.color.color_theme_dark));
        add(new Theme("theme_221", R.color.color_theme_mid, R.color.color_theme_dark, R.color.color_theme_dark));
        add(new Theme("single_250", R.color.color_theme_dark, R.color.color_theme_dark, R.color.color_theme_dark));
        add(new Theme("single_251", R.color.color_theme_light, R.color.color_theme_light, R.color.color_theme_light));
        add(new Theme("single_252", R.color.color_theme_mid, R.color.color_theme_mid, R.color.color_theme_mid));
    }};

    /**
     * Ids 1 to 21, skipping 9 and 10, use bundled drawables. Ids 51 to 62 are placeholder slots
     * with drawable 0, whose picture comes from the file CustomTheme derives from the id.
     */
    private List customThemes = new ArrayList() {{
        add(new CustomTheme(1, false, R.drawable.bg_theme_1));
        add(new CustomTheme(2, false, R.drawable.bg_theme_2));
        add(new CustomTheme(3, false, R.drawable.bg_theme_3));

        add(new CustomTheme(4, false, R.drawable.bg_theme_4));
        add(new CustomTheme(5, false, R.drawable.bg_theme_5));
        add(new CustomTheme(6, false, R.drawable.bg_theme_6));

        add(new CustomTheme(7, false, R.drawable.bg_theme_7));
        add(new CustomTheme(8, false, R.drawable.bg_theme_8));

        add(new CustomTheme(11, false, R.drawable.bg_theme_11));
        add(new CustomTheme(12, false, R.drawable.bg_theme_12));
        add(new CustomTheme(13, false, R.drawable.bg_theme_13));
        add(new CustomTheme(14, false, R.drawable.bg_theme_14));
        add(new CustomTheme(15, false, R.drawable.bg_theme_15));
        add(new CustomTheme(16, false, R.drawable.bg_theme_16));
        add(new CustomTheme(17, false, R.drawable.bg_theme_17));
        add(new CustomTheme(18, false, R.drawable.bg_theme_18));
        add(new CustomTheme(19, false, R.drawable.bg_theme_19));
        add(new CustomTheme(20, false, R.drawable.bg_theme_20));
        add(new CustomTheme(21, false, R.drawable.bg_theme_21));


        add(new CustomTheme(51, true, 0));
        add(new CustomTheme(52, true, 0));
        add(new CustomTheme(53, true, 0));
        add(new CustomTheme(54, true, 0));
        add(new CustomTheme(55, true, 0));
        add(new CustomTheme(56, true, 0));
        add(new CustomTheme(57, true, 0));
        add(new CustomTheme(58, true, 0));
        add(new CustomTheme(59, true, 0));
        add(new CustomTheme(60, true, 0));
        add(new CustomTheme(61, true, 0));
        add(new CustomTheme(62, true, 0));
    }};

    /**
     * Searched after customThemes by findCustomThemeById. Its ids, 201 to 204 and 251 to 253, do
     * not overlap the main list, so a saved id resolves to exactly one entry.
     */
    private List extraCustomThemes = new ArrayList() {{
        add(new CustomTheme(201, false, R.drawable.bg_theme_201));
        add(new CustomTheme(202, false, R.drawable.bg_theme_202));
        add(new CustomTheme(203, false, R.drawable.bg_theme_203));
        add(new CustomTheme(204, false, R.drawable.bg_theme_204));
        add(new CustomTheme(251, true, 0));
        add(new CustomTheme(252, true, 0));
        add(new CustomTheme(253, true, 0));
    }};

    /**
     * Style ids start at 2 because 0 in the preference means nothing was saved, and
     * getSelectedStyle maps that case to style 2.
     */
    private List styles = new ArrayList() {{
        add(new StyleItem(2, R.style.ThemeStyle2));
        add(new StyleItem(3, R.style.ThemeStyle3));
        add(new StyleItem(4, R.style.ThemeStyle4));
        add(new StyleItem(5, R.style.ThemeStyle5));
        add(new StyleItem(6, R.style.ThemeStyle6));
        add(new StyleItem(7, R.style.ThemeStyle7));
        add(new StyleItem(8, R.style.ThemeStyle8));
        add(new StyleItem(9, R.style.ThemeStyle9));
        add(new StyleItem(10, R.style.ThemeStyle10));
        add(new StyleItem(11, R.style.ThemeStyle11));
        add(new StyleItem(12, R.style.ThemeStyle12));
        add(new StyleItem(13, R.style.ThemeStyle13));
    }};

    private List extraStyles = new ArrayList() {{
        add(new StyleItem(112, R.style.ThemeStyle112));
        add(new StyleItem(113, R.style.ThemeStyle113));
        add(new StyleItem(114, R.style.ThemeStyle114));
        add(new StyleItem(115, R.style.ThemeStyle115));
    }};

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    /**
     * Builds a separate object on each call, with the same name and colours as the first themes
     * entry.
     */
    public static Theme defaultTheme() {
        return new Theme("theme_0", R.color.theme_0_left, R.color.theme_0_right, R.color.theme_0_right);
    }

    public static Theme getDefaultTheme() {
        return defaultTheme();
    }

    public static ThemeManager getInstance() {
        // Created on first use; every later call returns the same object.
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * Searches themes and then legacyThemes, returning the first name match, or null when neither
     * list has it.
     */
    private Theme findAnyTheme(String themeName) {
        Iterator it = this.themes.iterator();
        while (it.hasNext()) {
            Theme theme = (Theme) it.next();
            if (theme.name.equals(themeName)) {
                return theme;
            }
        }
        Iterator it2 = this.legacyThemes.iterator();
        while (it2.hasNext()) {
            Theme theme2 = (Theme) it2.next();
            if (theme2.name.equals(themeName)) {
                return theme2;
            }
        }
        return null;
    }

    /**
     * Unlike findAnyTheme, this maps theme_random to the first theme and ignores legacyThemes. The
     * loop does not stop at a match, so with duplicate names the last one wins; an unknown name
     * returns null.
     */
    private Theme findTheme(String themeName) {
        Theme theme = null;
        if (themeName.equals("theme_random")) {
            return (Theme) this.themes.get(0);
        }
        Iterator it = this.themes.iterator();
        while (it.hasNext()) {
            Theme theme2 = (Theme) it.next();
            if (theme2.name.equals(themeName)) {
                theme = theme2;
            }
        }
        return theme;
    }

    /**
     * Tests by substring, so any name containing "single" passes; a null name gives false.
     */
    public static boolean isSingleTheme(Theme theme) {
        return theme.name != null && theme.name.contains("single");
    }

    public static boolean isThemeItem(Theme theme) {
        // Names in themes all contain "theme" and the single-colour ones do not, so this test and
        // isSingleTheme split the main list between them.
        return theme.name != null && theme.name.contains("theme");
    }

    public List getStyles() {
        // Getters hand back the live lists, so a caller that changes one changes the catalog for
        // every user of the instance.
        return this.styles;
    }

    public List getThemes() {
        return this.themes;
    }

    public List getCustomThemes() {
        return this.customThemes;
    }

    public List getExtraStyles() {
        return this.extraStyles;
    }

    public List getLegacyThemes() {
        return this.legacyThemes;
    }

    public List getExtraCustomThemes() {
        return this.extraCustomThemes;
    }

    public Theme getSelectedTheme() {
        // A name missing from themes leaves the cache null, so the method returns null and the
        // next call reads preferences again.
        if (this.selectedTheme == null) {
            String string_select = SharedPreference.getString(BaseApplication.appContext, "com.media.music.mp3.musicplayerNEW_THEME_NEWSELECTED", null);
            if (string_select != null) {
                this.selectedTheme = findTheme(string_select);
            } else {
                // The older key holds the whole theme as JSON
                String string_select2 = SharedPreference.getString(BaseApplication.appContext, "com.media.music.mp3.musicplayerTHEME_NEWSELECTED", null);
                if (string_select2 != null) {
                    // Only the name of the stored JSON record is used; the colours come from the
                    // current catalog. A parse error from fromJson is thrown before the try below.
                    Theme theme = new GsonBuilder().create().fromJson(string_select2, Theme.class);
                    // A JSON null makes theme null, and a record without a name makes findTheme
                    // call equals on null; either exception falls back to the first theme.
                    try {
                        this.selectedTheme = findTheme(theme.name);
                    } catch (Exception e) {
                        this.selectedTheme = (Theme) this.themes.get(0);
                    }
                } else {
                    this.selectedTheme = (Theme) this.themes.get(0);
                }
            }
        }
        return this.selectedTheme;
    }

    /**
     * Searches the same two lists as getSelectedStyle, but returns null for an unknown id instead
     * of a default.
     */
    public StyleItem findStyleById(int i) {
        Iterator it = this.styles.iterator();
        while (it.hasNext()) {
            StyleItem styleItem = (StyleItem) it.next();
            if (styleItem.styleId == i) {
                return styleItem;
            }
        }
        Iterator it2 = this.extraStyles.iterator();
        while (it2.hasNext()) {
            StyleItem styleItem2 = (StyleItem) it2.next();
            if (styleItem2.styleId == i) {
                return styleItem2;
            }
        }
        return null;
    }

    public CustomTheme getSelectedCustomTheme() {
        int customThemeId = SharedPreference.getInt(BaseApplication.appContext, "com.media.music.mp3.musicplayerTHEME_CUSTOM_SELECTED", 0);
        // 0 is the value clearCustomTheme writes for no picture background; a stored id matching
        // no entry also yields null.
        if (customThemeId != 0) {
            return findCustomThemeById(customThemeId);
        }
        return null;
    }

    public StyleItem getSelectedStyle() {
        // This fresh style 2 object is returned both when nothing is saved and when the saved id
        // is unknown, so a saved 99 gives style 2.
        StyleItem styleItem = new StyleItem(2, R.style.ThemeStyle2);
        int nStyle = SharedPreference.getInt(BaseApplication.appContext, "STYLE_SELECTED", 0);
        if (nStyle != 0) {
            Iterator it = this.styles.iterator();
            while (it.hasNext()) {
                StyleItem styleItem2 = (StyleItem) it.next();
                if (styleItem2.styleId == nStyle) {
                    return styleItem2;
                }
            }
            Iterator it2 = this.extraStyles.iterator();
            while (it2.hasNext()) {
                StyleItem styleItem3 = (StyleItem) it2.next();
                if (styleItem3.styleId == nStyle) {
                    return styleItem3;
                }
            }
            return styleItem;
        }
        return styleItem;
    }

    /**
     * Unlike getSelectedTheme, this does not cache, accepts legacyThemes names and never returns
     * null. Any name that matches nothing, including a stored theme_random, gives defaultTheme().
     */
    public Theme loadSavedTheme() {
        String string_select = SharedPreference.getString(BaseApplication.appContext, "com.media.music.mp3.musicplayerNEW_THEME_NEWSELECTED", null);
        Theme theme = null;
        if (string_select != null) {
            theme = findAnyTheme(string_select);
        } else {
            String string_select2 = SharedPreference.getString(BaseApplication.appContext, "com.media.music.mp3.musicplayerTHEME_NEWSELECTED", null);
            if (string_select2 != null) {
                // A JSON null or a record without a name throws here; getCurrentTheme catches that
                // and returns the default.
                theme = findAnyTheme(new GsonBuilder().create().fromJson(string_select2, Theme.class).name);
            }
        }
        return theme == null ? defaultTheme() : theme;
    }

    public Object getCurrentTheme() {
        // The result is either a CustomTheme or a Theme, so callers must check its type. Any
        // exception while reading preferences gives the default colour theme.
        try {
            CustomTheme selectedCustomTheme = getInstance().getSelectedCustomTheme();
            return selectedCustomTheme != null ? selectedCustomTheme : getInstance().loadSavedTheme();
        } catch (Exception e) {
            return defaultTheme();
        }
    }

    public CustomTheme findCustomThemeById(int i) {
        // Linear search of customThemes, then extraCustomThemes; null when neither holds the id.
        Iterator it = this.customThemes.iterator();
        while (it.hasNext()) {
            CustomTheme customTheme = (CustomTheme) it.next();
            if (customTheme.id == i) {
                return customTheme;
            }
        }
        Iterator it2 = this.extraCustomThemes.iterator();
        while (it2.hasNext()) {
            CustomTheme customTheme2 = (CustomTheme) it2.next();
            if (customTheme2.id == i) {
                return customTheme2;
            }
        }
        return null;
    }

    public void clearCustomTheme() {
        // Writing 0 makes getSelectedCustomTheme return null, so getCurrentTheme falls back to the
        // saved colour theme, which this leaves untouched.
        SharedPreference.setInt(BaseApplication.appContext, "com.media.music.mp3.musicplayerTHEME_CUSTOM_SELECTED", 0);
    }

    public void saveStyle(StyleItem styleItem) {
        SharedPreference.setInt(BaseApplication.appContext, "STYLE_SELECTED", styleItem.styleId);
    }

    public void saveCustomTheme(CustomTheme customTheme) {
        // Only the id is stored; for placeholder slots CustomTheme derives the picture file from
        // that same id.
        SharedPreference.setInt(BaseApplication.appContext, "com.media.music.mp3.musicplayerTHEME_CUSTOM_SELECTED", customTheme.id);
    }

    public void saveTheme(Theme theme) {
        // Updating the cache lets getSelectedTheme return the new choice without reading
        // preferences. theme_random is cached as the first theme but stored under its own name, so
        // after a restart findTheme maps it to the first theme again.
        this.selectedTheme = theme.name.equals("theme_random") ? (Theme) this.themes.get(0) : theme;
        SharedPreference.setString(BaseApplication.appContext, "com.media.music.mp3.musicplayerNEW_THEME_NEWSELECTED", theme.name);
    }

    // The names the screens use for the members above.
    public static int getThemeColor(Context context, int colorResId) {
        return getColor(context, colorResId);
    }

    public Object getTheme() {
        return getCurrentTheme();
    }

    public Object getCurrentThemeItem() {
        return getCurrentTheme();
    }

    /**
     * Returns a CustomTheme or a Theme, exactly as getCurrentTheme does.
     */
    public Object getSelectedBackground() {
        return getCurrentTheme();
    }

    public StyleItem getCurrentStyle() {
        return getSelectedStyle();
    }

    public List getPrimaryStyles() {
        return getStyles();
    }

    public List getSecondaryStyles() {
        return getExtraStyles();
    }

    public void setStyle(StyleItem styleItem) {
        saveStyle(styleItem);
    }

    public void setColorBackground(Theme theme) {
        // Saves only the colour theme: while a picture background is also saved, getCurrentTheme
        // keeps returning the picture until resetBackground.
        saveTheme(theme);
    }

    public void setCustomBackground(CustomTheme customTheme) {
        saveCustomTheme(customTheme);
    }

    public void resetBackground() {
        // Clears only the picture choice; the saved colour theme and style stay as they were.
        clearCustomTheme();
    }
}
