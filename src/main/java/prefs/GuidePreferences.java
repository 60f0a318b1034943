package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ringtone cutter's guide: whether the user ticked "don't show again" (GuideDialog) and how
 * many times the guide has opened on its own (RingtoneEditActivity shows it fewer than 3 times).
 */
public class GuidePreferences {
    private static final String PREFS_NAME = "ringtone_guide";
    private static final String KEY_GUIDE_CHECKED = "guide_checked";
    private static final String KEY_SHOW_COUNT = "guide_show_count";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isGuideChecked(Context context) {
        return prefs(context).getBoolean(KEY_GUIDE_CHECKED, false);
    }

    public static void setGuideChecked(Context context, boolean checked) {
        prefs(context).edit().putBoolean(KEY_GUIDE_CHECKED, checked).apply();
    }

    public static int getShowCount(Context context) {
        return prefs(context).getInt(KEY_SHOW_COUNT, 0);
    }

    public static void countShow(Context context) {
        prefs(context).edit().putInt(KEY_SHOW_COUNT, getShowCount(context) + 1).apply();
    }
}
