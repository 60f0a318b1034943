package app.media;

/**
 * MusicActions under the name some dialogs and the folder picker use; every helper is
 * MusicActions' (static members are reached through this name unchanged).
 */
public abstract class UiUtils extends MusicActions {
}
