package com.media.music.data.models.sorts;

/**
 * Sort keys of a list. SettingsPrefs stores a key by toString() and reads it back with valueOf(),
 * so toString() keeps the constant name.
 */
public enum AlbumSort {
    NAME, NO_OF_TRACKS
}
