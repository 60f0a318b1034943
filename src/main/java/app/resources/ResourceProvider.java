package app.resources;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.utility.SharedPreference;

import java.util.Locale;

/**
 * Hands out the context and resources in the app's language: the one chosen in the settings'
 * language list (stored as a code such as "vi" or "pt-BR"), or the device's for "auto".
 * refresh() reads it again after a configuration change.
 */
public class ResourceProvider {

    public static final String KEY_LANGUAGE = "com.media.music.mp3.musicplayerLANGUAGE_CODE";
    public static final String AUTO = "auto";

    /** The language code of the app's locale, e.g. "en" or "ko". */
    public static String languageCode = Locale.getDefault().getLanguage();

    public static void refresh(Context context) {
        Locale locale = getLocale(context);
        languageCode = locale != null ? locale.getLanguage()
                : context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    /** The stored language choice, "auto" when none was made. */
    public static String getLanguageCode(Context context) {
        return SharedPreference.getString(context, KEY_LANGUAGE, AUTO);
    }

    public static void setLanguageCode(Context context, String code) {
        SharedPreference.setString(context, KEY_LANGUAGE, code);
    }

    /** The chosen locale, or null when the device's language is used. */
    private static Locale getLocale(Context context) {
        String code = getLanguageCode(context);
        if (code == null || code.isEmpty() || AUTO.equalsIgnoreCase(code)) {
            return null;
        }
        String[] parts = code.split("-");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(code);
    }

    /** A context whose resources are in the app's language (the context itself for "auto"). */
    public static Context applyLocale(Context context) {
        Locale locale = getLocale(context);
        if (locale == null) {
            return context;
        }
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    public static Context getContext(Context context) {
        return applyLocale(context);
    }

    public static Context getLocalizedContext(Context context) {
        return applyLocale(context);
    }

    public static Context of(Context context) {
        return applyLocale(context);
    }

    public static Context wrap(Context context) {
        return applyLocale(context);
    }

    public static Context wrapContext(Context context) {
        return applyLocale(context);
    }

    public static Resources getResources(Context context) {
        return getContext(context).getResources();
    }

    // The playlist screen's alphabet index: AlphabetSettings under this class's name (lists).
    // ALPHABET_DESC is the same index from Z to A (the switch key stays last) for descending sorts.
    public static String[] ALPHABET_ASC = com.media.music.ui.settings.AlphabetSettings.alphabet;
    public static String[] ALPHABET_DESC = ALPHABET_ASC;
    public static String ALPHABET_REVERSE_TOGGLE = com.media.music.ui.settings.AlphabetSettings.defaultAlphabetKey;

    public static void init(Context context) {
        com.media.music.ui.settings.AlphabetSettings.init(context);
        ALPHABET_ASC = com.media.music.ui.settings.AlphabetSettings.alphabet;
        ALPHABET_REVERSE_TOGGLE = com.media.music.ui.settings.AlphabetSettings.defaultAlphabetKey;
        java.util.List<String> letters = new java.util.ArrayList<>(java.util.Arrays.asList(ALPHABET_ASC));
        String last = letters.isEmpty() ? null : letters.get(letters.size() - 1);
        boolean keyLast = last != null && last.startsWith("..");
        if (keyLast) {
            letters.remove(letters.size() - 1);
        }
        java.util.Collections.reverse(letters);
        if (keyLast) {
            letters.add(last);
        }
        ALPHABET_DESC = letters.toArray(new String[0]);
    }

    public static boolean isEnabled() {
        return com.media.music.ui.settings.AlphabetSettings.isEnabled();
    }

    public static void setAlphabetOrder(Context context, boolean alternate) {
        com.media.music.ui.settings.AlphabetSettings.setAlternateAlphabet(context, alternate);
        init(context);
    }
}
