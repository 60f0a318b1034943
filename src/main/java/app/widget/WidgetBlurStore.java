package app.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.media.music.data.models.WidgetBlur;

/**
 * Keeps each placed widget's background settings (overlay opacity, round corners), keyed by its
 * app widget id. The configure dialogs save them; the providers read them when they draw.
 */
public class WidgetBlurStore {
    private static final String PREFS_NAME = "widget_blur";
    private static WidgetBlurStore instance;

    public static synchronized WidgetBlurStore getInstance() {
        if (instance == null) {
            instance = new WidgetBlurStore();
        }
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void save(Context context, WidgetBlur widgetBlur) {
        prefs(context).edit()
                .putFloat("opacity_" + widgetBlur.id, widgetBlur.opacity)
                .putBoolean("round_" + widgetBlur.id, widgetBlur.isRound)
                .apply();
    }

    /**
     * A widget that was never configured gets the configure dialog's starting values: half
     * opacity, square corners.
     */
    public WidgetBlur getWidgetBlur(Context context, int widgetId) {
        SharedPreferences prefs = prefs(context);
        return new WidgetBlur(widgetId, prefs.getFloat("opacity_" + widgetId, 0.5f),
                prefs.getBoolean("round_" + widgetId, false));
    }
}
