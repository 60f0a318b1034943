package com.media.music;

/**
 * Build switches of the app. This is the release build of the free edition: no debug or test ad
 * units, ads on, not the lite or pro edition.
 */
public class AppConfig {
    public static final boolean debug = false;
    public static final boolean DEBUG = debug;
    /** Test ad unit ids instead of the real ones. */
    public static final boolean testAds = debug;
    public static final boolean adsEnabled = true;
    public static final boolean enabled = adsEnabled;
    /** Lite edition: no ads, tracks the first-run flag. */
    public static final boolean isLite = false;
    public static final boolean IS_PRO_VERSION = false;
    public static final boolean isPro = IS_PRO_VERSION;
    /** Native ads use the custom native unit id. */
    public static final boolean useCustomNativeText = false;
    /** Library scans only look at rows changed since the last scan. */
    public static final boolean incrementalScan = true;
    /** Permission needed to load ads. */
    public static final String NETWORK_PERMISSION = "android.permission.INTERNET";
}
