package com.media.music.events;

/**
 * Posted when the play history changed.
 */
public class HistoryChangedEvent {
}
