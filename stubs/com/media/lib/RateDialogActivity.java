/* Stand-in for the maker's rate-dialog library (com.media.lib), which is not published: only the preference names the app reads and writes to count launches and remember a rating. */
package com.media.lib;

public class RateDialogActivity {
    public static final String PREFS_NAME = "rate_dialog_prefs";
    public static final String KEY_LAUNCH_COUNT = "launch_count";
    public static final String KEY_RATE_ENABLED = "rate_enabled";

    private RateDialogActivity() {
    }
}
