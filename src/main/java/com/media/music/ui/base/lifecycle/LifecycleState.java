package com.media.music.ui.base.lifecycle;

/**
 * Lifecycle states that BaseActivity passes to its registered views.
 */
public enum LifecycleState {
    ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY
}
