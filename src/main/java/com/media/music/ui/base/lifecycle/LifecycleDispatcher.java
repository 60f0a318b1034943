package com.media.music.ui.base.lifecycle;

import com.media.music.ui.base.view.BaseMusicView;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes each lifecycle state of an activity to the views registered with it.
 */
public class LifecycleDispatcher {

    private final List<BaseMusicView> listeners = new ArrayList<>();

    public void addListener(BaseMusicView listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void dispatch(LifecycleState state) {
        for (BaseMusicView listener : new ArrayList<>(listeners)) {
            listener.onLifecycleChanged(state);
        }
        // Nothing is delivered after the activity is gone.
        if (state == LifecycleState.ON_DESTROY) {
            listeners.clear();
        }
    }
}
