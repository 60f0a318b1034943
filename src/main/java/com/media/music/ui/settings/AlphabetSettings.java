package com.media.music.ui.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.resources.ResourceProvider;

/**
 * The app's language and the letters of the lists' alphabet index.
 *
 * The language is a code saved from the settings screen ("auto" follows the device); it is kept
 * by ResourceProvider, and applyLocale and wrapContext give a context in that language.
 *
 * The index shows the letters of that language. Where they are not the Latin ones (Cyrillic,
 * Greek), the short index ends with "..AZ"; tapping it saves the one "alternate" flag and the
 * full index then adds A-Z and ends with a key (e.g. "..АЯ") that switches back. The screens read
 * the flag through SettingsPrefs and name the two alphabets and the key in their own words, hence
 * the aliases below; init/load/refresh must run first.
 */
public final class AlphabetSettings {

    public static final String KEY_ALTERNATE = "alphabet_alternate";
    public static final String SWITCH_TO_LATIN = "..AZ";

    private static final String LATIN = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String CYRILLIC = "АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЭЮЯ";
    private static final String GREEK = "ΑΒΓΔΕΖΗΘΙΚΛΜΝΞΟΠΡΣΤΥΦΧΨΩ";

    /** The short index (the language's letters, plus "..AZ" when they are not Latin). */
    public static String[] defaultAlphabet = letters("#" + LATIN, null);
    /** The full index (the language's letters and A-Z, plus the key back). */
    public static String[] alternateAlphabet = defaultAlphabet;
    /** The entry of the full index that switches back to the short one. */
    public static String defaultAlphabetKey = "..A";
    /** The index the saved flag selects. */
    public static String[] alphabet = defaultAlphabet;

    // The screens' names for the same three things.
    public static String[] secondaryAlphabet, alphabetCollapsed, LOCAL_ALPHABET, fullAlphabet,
            descendingAlphabet, ALPHABET_SHORT;
    public static String[] primaryAlphabet, alphabetExpanded, LATIN_ALPHABET, azAlphabet,
            normalAlphabet, ascendingAlphabet, ALPHABET_FULL;
    public static String collapseLetter, resetLetter, LOCAL_ALPHABET_SWITCH, alternateCode,
            shortAlphabetKey, ALPHABET_ZA;

    static {
        publish(false);
    }

    private AlphabetSettings() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    // ---- language (kept by app.resources.ResourceProvider) ----

    public static String getLanguageCode(Context context) {
        return ResourceProvider.getLanguageCode(context);
    }

    public static void setLanguageCode(Context context, String code) {
        ResourceProvider.setLanguageCode(context, code);
    }

    public static Context applyLocale(Context context) {
        return ResourceProvider.applyLocale(context);
    }

    public static Context wrapContext(Context context) {
        return ResourceProvider.wrapContext(context);
    }

    private static Locale chosenLocale(Context context) {
        String code = getLanguageCode(context);
        if (code == null || code.isEmpty() || ResourceProvider.AUTO.equalsIgnoreCase(code)) {
            return null;
        }
        String[] parts = code.split("[-_]");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    // ---- alphabet index ----

    public static void init(Context context) {
        Locale locale = chosenLocale(context);
        String language = (locale != null ? locale : context.getResources().getConfiguration().getLocales().get(0))
                .getLanguage();
        String local;
        switch (language) {
            case "ru": case "uk": case "be": case "bg": case "sr": case "mk": case "kk": case "ky": case "mn":
                local = CYRILLIC;
                break;
            case "el":
                local = GREEK;
                break;
            default:
                local = null;
        }
        if (local == null) {
            defaultAlphabet = letters("#" + LATIN, null);
            alternateAlphabet = defaultAlphabet;
            defaultAlphabetKey = "..A";
        } else {
            defaultAlphabetKey = ".." + local.charAt(0) + local.charAt(local.length() - 1);
            defaultAlphabet = letters("#" + local, SWITCH_TO_LATIN);
            alternateAlphabet = letters("#" + local + LATIN, defaultAlphabetKey);
        }
        publish(isAlternate(context));
    }

    public static void load(Context context) { init(context); }
    public static void refresh(Context context) { init(context); }

    public static boolean isEnabled() {
        return true;
    }

    public static boolean isIndexEnabled() { return isEnabled(); }

    public static boolean isAlternate(Context context) {
        return prefs(context).getBoolean(KEY_ALTERNATE, false);
    }

    public static void setAlternateAlphabet(Context context, boolean alternate) {
        prefs(context).edit().putBoolean(KEY_ALTERNATE, alternate).apply();
        publish(alternate);
    }

    public static void setAlternate(Context context, boolean b) { setAlternateAlphabet(context, b); }
    public static void setAlphabetExpanded(Context context, boolean b) { setAlternateAlphabet(context, b); }
    public static void setExpanded(Context context, boolean b) { setAlternateAlphabet(context, b); }
    public static void setLatinAlphabet(Context context, boolean b) { setAlternateAlphabet(context, b); }
    public static void setAzAlphabetSelected(Context context, boolean b) { setAlternateAlphabet(context, b); }
    public static void setAlphabetMode(Context context, boolean b) { setAlternateAlphabet(context, b); }
    public static void setFullAlphabet(Context context, boolean b) { setAlternateAlphabet(context, b); }
    public static void setAscending(Context context, boolean b) { setAlternateAlphabet(context, b); }

    private static void publish(boolean alternate) {
        alphabet = alternate ? alternateAlphabet : defaultAlphabet;
        secondaryAlphabet = alphabetCollapsed = LOCAL_ALPHABET = fullAlphabet = descendingAlphabet
                = ALPHABET_SHORT = defaultAlphabet;
        primaryAlphabet = alphabetExpanded = LATIN_ALPHABET = azAlphabet = normalAlphabet
                = ascendingAlphabet = ALPHABET_FULL = alternateAlphabet;
        collapseLetter = resetLetter = LOCAL_ALPHABET_SWITCH = alternateCode = shortAlphabetKey
                = ALPHABET_ZA = defaultAlphabetKey;
    }

    private static String[] letters(String chars, String last) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < chars.length(); i++) {
            list.add(String.valueOf(chars.charAt(i)));
        }
        if (last != null) {
            list.add(last);
        }
        return list.toArray(new String[0]);
    }
}
