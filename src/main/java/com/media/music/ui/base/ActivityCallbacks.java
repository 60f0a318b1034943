package com.media.music.ui.base;

/**
 * Hook that BaseActivity offers to its screens.
 */
public interface ActivityCallbacks {

    /** Called when the screen is ready for use; empty by default in BaseActivity. */
    void onReady();
}
