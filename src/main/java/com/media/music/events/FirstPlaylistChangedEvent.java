package com.media.music.events;

/**
 * Posted when the favorites playlist (the first system playlist) or its songs changed.
 */
public class FirstPlaylistChangedEvent {
}
