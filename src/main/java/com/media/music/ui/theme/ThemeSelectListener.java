package com.media.music.ui.theme;

import app.theme.CustomTheme;
import app.theme.Theme;

/**
 * What the background picker's lists (ThemeAdapter for colour themes, YourCusThemeAdapter for
 * picture themes) ask of their host and report to it. The selection lives in the host, which is
 * why getSelectedTheme returns either a Theme or a CustomTheme.
 */
public interface ThemeSelectListener {

    Object getSelectedTheme();

    void onThemeSelected(Theme theme);

    /** An empty picture slot was tapped: the host lets the user choose a picture for it. */
    void onCustomThemeAdd(CustomTheme item, int position);

    /** The edit icon of a slot that has a picture: the host lets the user replace it. */
    void onCustomThemeEdit(CustomTheme item, int position);

    void onCustomThemeSelected(CustomTheme item);
}
