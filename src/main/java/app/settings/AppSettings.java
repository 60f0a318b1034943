package app.settings;

/**
 * The settings under the name some screens use; every accessor is SettingsPrefs' (static members
 * are reached through this name unchanged).
 */
public abstract class AppSettings extends SettingsPrefs {
}
