package com.media.music.ui.lockscreen;

/** Told when the user leaves the lock screen; LockScreenService stops itself then. */
public interface UnlockListener {
    void onUnlock();
}
