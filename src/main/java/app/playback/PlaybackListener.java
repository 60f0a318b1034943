/*
 * Declares playback event callbacks as default methods, so an implementer overrides only the
 * events it cares about. Combined events call each of their parts in a fixed order, and some
 * events forward to a second name, so overriding either name catches the event. Overriding a
 * forwarding method replaces its forwarding too, so the later names in that chain stop hearing the
 * event.
 */
package app.playback;

/**
 * Callbacks for playback service events, fanned out by BaseMusicActivity. The screens name the
 * same events in several ways, so every callback has an empty default and the names that
 * BaseMusicActivity calls pass the event on to their other names.
 */
public interface PlaybackListener {

    default void onPlaybackServiceConnected() {
        onServiceConnected();
    }

    default void onPlaybackServiceDisconnected() {
        onServiceDisconnected();
    }

    /**
     * Forwards two levels: onMetaChanged reaches onPlayingMetaChanged and then onSongChanged,
     * unless one of them is overridden without passing the call on.
     */
    default void onMetaChanged() {
        onPlayingMetaChanged();
    }

    default void onPlayStateChanged() {
    }

    /**
     * Meta goes first, so the whole onMetaChanged chain runs before onPlayStateChanged.
     */
    default void onMetaAndPlayStateChanged() {
        onMetaChanged();
        onPlayStateChanged();
    }

    default void onQueueChanged() {
    }

    default void onQueueChangedEmpty() {
        onQueueEmptied();
    }

    default void onMetaAndQueueChanged() {
        onMetaChanged();
        onQueueChanged();
    }

    /**
     * Calls the same two callbacks in the same order as onMetaAndQueueChanged; onPlaylistChanged
     * is not called from here.
     */
    default void onMetaPlaylistQueueChanged() {
        onMetaChanged();
        onQueueChanged();
    }

    default void onMediaStoreChanged() {
    }

    default void onPlayingPositionChanged() {
        onPlayingPosInOriQueueChanged();
    }

    default void onShuffleModeChanged() {
    }

    default void onRepeatModeChanged() {
    }

    default void onAutoNextModeChanged() {
    }

    /**
     * Calls the three mode callbacks in this order; onPlayerModesChanged is not among them.
     */
    default void onShuffleRepeatNextChanged() {
        onShuffleModeChanged();
        onRepeatModeChanged();
        onAutoNextModeChanged();
    }

    // Other names the screens use for these events.
    default void onServiceConnected() {
    }

    default void onServiceDisconnected() {
    }

    default void onPlayingMetaChanged() {
        onSongChanged();
    }

    default void onPlayingPosInOriQueueChanged() {
    }

    /**
     * Reached from onQueueChangedEmpty; onQueueChanged does not forward here.
     */
    default void onQueueEmptied() {
    }

    default void refreshPlaybackInfo() {
    }

    default void onPlaybackStopped() {
    }

    default void onQueueUpdateLogged() {
    }

    default void onQueueStarted() {
    }

    default void onQueueUpdated() {
    }

    default void onQueueReset() {
    }

    default void onQueueSwapped() {
    }

    default void onListCleared() {
    }

    /**
     * Overload with the song id; neither this nor the no-argument onSongRemoved calls the other,
     * so each must be overridden on its own.
     */
    default void onSongRemoved(int songId) {
    }

    default void onPlayerModesChanged() {
    }

    default void onSongChanged() {
    }

    default void onPlaylistChanged() {
    }

    default void onSleepTimerChanged() {
    }

    default void onQueueRestored() {
    }

    default void onFavoritesChanged() {
    }

    default void onAudioSessionChanged() {
    }

    default void onSortChanged() {
    }

    default void onSongListChanged() {
    }

    default void onSongAdded() {
    }

    default void onSongRemoved() {
    }

    default void onPlaybackStarted() {
    }

    default void onFavoriteChanged() {
    }

    default void onPlaybackPaused() {
    }

    default void onPlaybackInfoChanged() {
    }

    default void onPlayerReady() {
    }

    default void onMetadataChanged() {
    }

    default void onSettingsChanged() {
    }

    default void onTimerChanged() {
    }

    default void onTimerRefresh() {
    }

    default void onSleepTimerCleared() {
    }

    // SettingsFragment's hooks for the gift and pro rows.
    default void onGiftHidden() {
    }

    default void onProStatusChanged() {
    }
}
