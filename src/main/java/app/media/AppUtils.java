package app.media;

/**
 * MusicActions under the name the settings, theme and exclude screens use; every helper is
 * MusicActions' (static members are reached through this name unchanged).
 */
public abstract class AppUtils extends MusicActions {
}
