package app.resources;

import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Hands out the context and resources in the app's language, which is the device's: refresh()
 * reads it again after a configuration change.
 */
public class ResourceProvider {

    /** The language code of the app's locale, e.g. "en" or "ko". */
    public static String languageCode = Locale.getDefault().getLanguage();

    public static void refresh(Context context) {
        languageCode = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    public static Context getContext(Context context) {
        return context;
    }

    public static Resources getResources(Context context) {
        return getContext(context).getResources();
    }
}
