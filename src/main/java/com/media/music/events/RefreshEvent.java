package com.media.music.events;

/** EventBus message asking the player pages to reload what they show from the player. */
public class RefreshEvent {
}
