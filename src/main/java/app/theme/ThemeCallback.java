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

    // The names the background picker's lists (ui.theme ThemeAdapter, YourCusThemeAdapter) use.
    default Object getSelectedTheme() {
        return currentTheme();
    }

    default void onThemeSelected(Theme theme) {
        applyTheme(theme);
    }

    default void onCustomThemeSelected(CustomTheme item) {
        onCustomThemeSelected(item, item.id);
    }

    /** An empty picture slot was tapped: the host lets the user choose a picture for it. */
    default void onCustomThemeAdd(CustomTheme item, int position) {
        applyCustomTheme(item, position);
    }

    /** The edit icon of a slot that has a picture: the host lets the user replace it. */
    default void onCustomThemeEdit(CustomTheme item, int position) {
        onStyleSelected(item, position);
    }
}
