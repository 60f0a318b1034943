package app.theme;

public interface ThemeCallback {
    void applyCustomTheme(CustomTheme customTheme, int selectedId);

    void applyTheme(Object currentTheme);

    /**
     * Object here, like ThemeManager.getCurrentTheme, which returns either a CustomTheme or a
     * Theme.
     */
    Object currentTheme();

    void onStyleSelected(CustomTheme item, int selectedId);

    void onCustomThemeSelected(CustomTheme item, int selectedId);
}
