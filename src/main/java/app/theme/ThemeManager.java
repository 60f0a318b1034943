package app.theme;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.google.gson.GsonBuilder;
import com.media.music.BaseApplication;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Singleton holding the built-in theme, custom theme and style tables, and reading and writing the
 * chosen ones in SharedPreference. Themes persist as a name; custom themes and styles persist as
 * an int id.
 */
public class ThemeManager {
    private static ThemeManager instance;
    private Theme selectedTheme;
    /**
     * Several lookups fall back to themes.get(0), so the first entry must stay "theme_0" and match
     * defaultTheme(). Names should be unique, since findTheme keeps the last match.
     */
    private List themes = new ArrayList() {{
        add(new Theme("theme_0", 2131100244, 2131100245, 2131100245));
        add(new Theme("theme_1", 2131100258, 2131100259, 2131100259));
        add(new Theme("theme_2", 2131100260, 2131100261, 2131100261));
        add(new Theme("theme_3", 2131100262, 2131100263, 2131100263));
        add(new Theme("theme_4", 2131100264, 2131100265, 2131100265));
        add(new Theme("theme_5", 2131100266, 2131100267, 2131100267));
        add(new Theme("theme_6", 2131100268, 2131100269, 2131100269));
        add(new Theme("theme_7", 2131100270, 2131100271, 2131100271));

        add(new Theme("theme_12", 2131100248, 2131100249, 2131100249));
        add(new Theme("theme_15", 2131100254, 2131100255, 2131100255));
        add(new Theme("theme_16", 2131100256, 2131100257, 2131100257));

        add(new Theme("theme_8", 2131100272, 2131100273, 2131100273));
        add(new Theme("theme_13", 2131100250, 2131100251, 2131100251));
        add(new Theme("theme_14", 2131100252, 2131100253, 2131100253));


        add(new Theme("theme_9", 2131100274, 2131100275, 2131100275));
        add(new Theme("theme_11", 2131100246, 2131100247, 2131100247));

        // Single themes use one resource for all three values.
        add(new Theme("single_0", 2131100226, 2131100226, 2131100226));
        add(new Theme("single_1", 2131100227, 2131100227, 2131100227));
        add(new Theme("single_2", 2131100229, 2131100229, 2131100229));
        add(new Theme("single_3", 2131100230, 2131100230, 2131100230));
        add(new Theme("single_4", 2131100231, 2131100231, 2131100231));
        add(new Theme("single_5", 2131100232, 2131100232, 2131100232));
        add(new Theme("single_6", 2131100233, 2131100233, 2131100233));
        add(new Theme("single_7", 2131100234, 2131100234, 2131100234));
        add(new Theme("single_8", 2131100235, 2131100235, 2131100235));
        add(new Theme("single_9", 2131100236, 2131100236, 2131100236));
        add(new Theme("single_10", 2131100228, 2131100228, 2131100228));
    }};

    /**
     * Reached by name only through findAnyTheme. findTheme ignores this list, so getSelectedTheme
     * never yields a legacy theme.
     */
    private List legacyThemes = new ArrayList() {{
        add(new Theme("theme_220", 2131099843, 2131099839, 2131099839));
        add(new Theme("theme_221", 2131099841, 2131099839, 2131099839));
        add(new Theme("single_250", 2131099839, 2131099839, 2131099839));
        add(new Theme("single_251", 2131099843, 2131099843, 2131099843));
        add(new Theme("single_252", 2131099841, 2131099841, 2131099841));
    }};

    /**
     * Ids are persisted and compared by value, so they must stay stable and unique across
     * customThemes and extraCustomThemes. 0 means "none". Placeholder entries carry drawableRes 0.
     */
    private List customThemes = new ArrayList() {{
        add(new CustomTheme(1, false, 2131230894));
        add(new CustomTheme(2, false, 2131230844));
        add(new CustomTheme(3, false, 2131230852));

        add(new CustomTheme(4, false, 2131230896));
        add(new CustomTheme(5, false, 2131230897));
        add(new CustomTheme(6, false, 2131230898));

        add(new CustomTheme(7, false, 2131230888));
        add(new CustomTheme(8, false, 2131230895));

        add(new CustomTheme(11, false, 2131231364));
        add(new CustomTheme(12, false, 2131231367));
        add(new CustomTheme(13, false, 2131231368));
        add(new CustomTheme(14, false, 2131231369));
        add(new CustomTheme(15, false, 2131231370));
        add(new CustomTheme(16, false, 2131231371));
        add(new CustomTheme(17, false, 2131231372));
        add(new CustomTheme(18, false, 2131231373));
        add(new CustomTheme(19, false, 2131231374));
        add(new CustomTheme(20, false, 2131231365));
        add(new CustomTheme(21, false, 2131231366));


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

    private List extraCustomThemes = new ArrayList() {{
        add(new CustomTheme(201, false, 2131230880));
        add(new CustomTheme(202, false, 2131230881));
        add(new CustomTheme(203, false, 2131230882));
        add(new CustomTheme(204, false, 2131230883));
        add(new CustomTheme(251, true, 0));
        add(new CustomTheme(252, true, 0));
        add(new CustomTheme(253, true, 0));
    }};

    /**
     * styleId is persisted, and 0 means no saved style, so no entry may use 0.
     */
    private List styles = new ArrayList() {{
        add(new StyleItem(2, 2131886102));
        add(new StyleItem(3, 2131886103));
        add(new StyleItem(4, 2131886104));
        add(new StyleItem(5, 2131886105));
        add(new StyleItem(6, 2131886106));
        add(new StyleItem(7, 2131886107));
        add(new StyleItem(8, 2131886108));
        add(new StyleItem(9, 2131886109));
        add(new StyleItem(10, 2131886098));
        add(new StyleItem(11, 2131886099));
        add(new StyleItem(12, 2131886100));
        add(new StyleItem(13, 2131886101));
    }};

    private List extraStyles = new ArrayList() {{
        add(new StyleItem(112, 2131886112));
        add(new StyleItem(113, 2131886113));
        add(new StyleItem(114, 2131886114));
        add(new StyleItem(115, 2131886115));
    }};

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    /**
     * Returns a new instance with the same values as themes.get(0), not the list entry itself.
     */
    public static Theme defaultTheme() {
        return new Theme("theme_0", 2131100244, 2131100245, 2131100245);
    }

    public static Theme getDefaultTheme() {
        return defaultTheme();
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * Searches themes, then legacyThemes. Returns null when the name is in neither.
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
     * "theme_random" maps to the first theme. The loop has no break, so a duplicate name resolves
     * to its last entry. Returns null when not found, and a null name throws.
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
     * Substring test, so any name containing "single" counts. A null name gives false.
     */
    public static boolean isSingleTheme(Theme theme) {
        return theme.name != null && theme.name.contains("single");
    }

    public static boolean isThemeItem(Theme theme) {
        return theme.name != null && theme.name.contains("theme");
    }

    /**
     * Getters return the lists themselves, so caller changes affect every later lookup.
     */
    public List getStyles() {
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

    /**
     * Cached after the first successful lookup. If the stored name matches nothing in themes, the
     * field stays null and the next call reads the preferences again.
     */
    public Theme getSelectedTheme() {
        if (this.selectedTheme == null) {
            // The newer key stores only the theme name, as written by saveTheme.
            String string_select = SharedPreference.getString(BaseApplication.appContext, "com.media.music.mp3.musicplayerNEW_THEME_NEWSELECTED", null);
            if (string_select != null) {
                this.selectedTheme = findTheme(string_select);
            } else {
                // The older key holds the whole theme as JSON
                String string_select2 = SharedPreference.getString(BaseApplication.appContext, "com.media.music.mp3.musicplayerTHEME_NEWSELECTED", null);
                if (string_select2 != null) {
                    Theme theme = new GsonBuilder().create().fromJson(string_select2, Theme.class);
                    // A null parse result or a null name throws here and falls back to the first
                    // theme.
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
     * styles is checked before extraStyles. Returns null if the id is in neither.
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

    /**
     * Returns null both when nothing is saved (0) and when the saved id matches no entry.
     */
    public CustomTheme getSelectedCustomTheme() {
        int customThemeId = SharedPreference.getInt(BaseApplication.appContext, "com.media.music.mp3.musicplayerTHEME_CUSTOM_SELECTED", 0);
        if (customThemeId != 0) {
            return findCustomThemeById(customThemeId);
        }
        return null;
    }

    /**
     * The default is a new StyleItem with the same values as the first entry in styles. It is
     * returned for 0 and for unknown ids alike.
     */
    public StyleItem getSelectedStyle() {
        StyleItem styleItem = new StyleItem(2, 2131886102);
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
     * Unlike getSelectedTheme, this reads the preferences on every call and also accepts legacy
     * names. A saved "theme_random" matches nothing here and yields defaultTheme().
     */
    public Theme loadSavedTheme() {
        String string_select = SharedPreference.getString(BaseApplication.appContext, "com.media.music.mp3.musicplayerNEW_THEME_NEWSELECTED", null);
        Theme theme = null;
        if (string_select != null) {
            theme = findAnyTheme(string_select);
        } else {
            String string_select2 = SharedPreference.getString(BaseApplication.appContext, "com.media.music.mp3.musicplayerTHEME_NEWSELECTED", null);
            if (string_select2 != null) {
                // There is no try/catch here, so a failed parse reaches the caller;
                // getCurrentTheme catches it.
                theme = findAnyTheme(new GsonBuilder().create().fromJson(string_select2, Theme.class).name);
            }
        }
        return theme == null ? defaultTheme() : theme;
    }

    /**
     * A saved custom theme takes precedence over the saved theme. Any exception from either lookup
     * yields defaultTheme().
     */
    public Object getCurrentTheme() {
        try {
            CustomTheme selectedCustomTheme = getInstance().getSelectedCustomTheme();
            return selectedCustomTheme != null ? selectedCustomTheme : getInstance().loadSavedTheme();
        } catch (Exception e) {
            return defaultTheme();
        }
    }

    /**
     * customThemes is searched before extraCustomThemes, so a duplicate id resolves to the first
     * table.
     */
    public CustomTheme findCustomThemeById(int i) {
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

    /**
     * Writing 0 makes getSelectedCustomTheme return null, so the saved theme applies again.
     */
    public void clearCustomTheme() {
        SharedPreference.setInt(BaseApplication.appContext, "com.media.music.mp3.musicplayerTHEME_CUSTOM_SELECTED", 0);
    }

    public void saveStyle(StyleItem styleItem) {
        SharedPreference.setInt(BaseApplication.appContext, "STYLE_SELECTED", styleItem.styleId);
    }

    public void saveCustomTheme(CustomTheme customTheme) {
        SharedPreference.setInt(BaseApplication.appContext, "com.media.music.mp3.musicplayerTHEME_CUSTOM_SELECTED", customTheme.id);
    }

    /**
     * The stored name stays "theme_random", but the in-memory selection becomes the first theme.
     * The custom-theme key is left as is, so a saved custom theme still wins in getCurrentTheme.
     */
    public void saveTheme(Theme theme) {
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
        saveTheme(theme);
    }

    public void setCustomBackground(CustomTheme customTheme) {
        saveCustomTheme(customTheme);
    }

    public void resetBackground() {
        clearCustomTheme();
    }
}
