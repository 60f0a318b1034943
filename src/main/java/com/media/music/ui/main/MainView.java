package com.media.music.ui.main;

/**
 * What the main screen offers to its permission flow.
 */
public interface MainView {

    /** Storage access was refused: offer to ask again. */
    void showPermissionSnackbar();

    void showLoadingIndicator();

    void hideLoadingIndicator();
}
