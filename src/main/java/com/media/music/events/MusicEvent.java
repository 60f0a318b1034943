package com.media.music.events;

/**
 * An EventBus message for the mini player and the player views, apart from MessageEvent: a type,
 * and a mark set once a subscriber has handled it.
 */
public class MusicEvent {

    private final EventType type;
    private boolean handled;

    public MusicEvent(EventType type) {
        this.type = type;
    }

    public EventType getType() {
        return type;
    }

    public void handle() {
        handled = true;
    }

    public boolean isHandled() {
        return handled;
    }
}
