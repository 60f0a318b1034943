/*
 * Wraps one audio session's equalizer, bass boost, virtualizer and preset reverb, and adds static
 * helpers that read and write the user's settings in one shared-preferences file. create builds
 * the equalizer first and returns null if that fails. The other three effects are optional and
 * stay null when the device refuses them, so each use checks for null. setActive(true) replays the
 * saved preset, strengths and reverb onto the fresh effects before enabling them, which is how a
 * new player session picks up the user's settings. The strength and reverb setters write the
 * preference first and then apply the value to the live effect; release is meant to be the last
 * call.
 */
package app.equalizer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio effects of one player's audio session: equalizer, bass boost, virtualizer and preset
 * reverb, with the user's settings kept in shared preferences so that every new player gets them.
 *
 * Preset ids follow EqualizerPreset: 0 and up are the equalizer's built-in presets, -1 is the
 * custom slot and ids below -1 are presets the user saved. Band levels are in millibels,
 * strengths from 0 to 1000. The reverb is kept under the equalizer screen's codes: 1 small room,
 * 2 medium room, 3 large room, 4 plate, 5 none, 6 large hall.
 */
public class ApiCheck {
    /**
     * Splits the id space: presetId >= CUSTOM_PRESET_ID rejects anything but user presets, and
     * presetId < 0 covers the custom slot and user presets, whose levels are stored here rather
     * than in the device.
     */
    public static final int CUSTOM_PRESET_ID = -1;

    private static final String PREFS_NAME = "equalizer_settings";
    private static final String KEY_ENABLED = "eq_enabled";
    private static final String KEY_PRESET_ID = "eq_preset_id";
    /**
     * Prefix for the stored levels of the custom slot and user presets, joined with the id: the
     * custom slot lives under eq_levels_-1, a user preset with id -2 under eq_levels_-2, each as
     * comma-separated millibels.
     */
    private static final String KEY_LEVELS = "eq_levels_";
    /**
     * User presets stored as id, tab, name lines joined by newlines, the format encodeUserPresets
     * writes and loadUserPresets reads.
     */
    private static final String KEY_USER_PRESETS = "eq_user_presets";
    private static final String KEY_BASS = "eq_bass_strength";
    private static final String KEY_VIRTUALIZER = "eq_virtualizer_strength";
    private static final String KEY_REVERB = "eq_reverb";
    /**
     * Code for no reverb, returned when nothing has been saved yet.
     */
    private static final int REVERB_NONE = 5;

    private final Context context;
    private final int audioSessionId;
    private final Equalizer equalizer;
    private BassBoost bassBoost;
    private Virtualizer virtualizer;
    private PresetReverb presetReverb;
    /**
     * Last value passed to setActive; release sets it back to false.
     */
    private boolean active;

    private ApiCheck(Context context, int audioSessionId, Equalizer equalizer) {
        // The application context outlives any activity, so holding it does not bind this object
        // to one screen's lifetime.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.audioSessionId = audioSessionId;
        this.equalizer = equalizer;
        try {
            // Priority 0 on the same session as the equalizer; a device without this effect throws
            // here, which leaves the field null instead of failing the whole object, and the
            // virtualizer and reverb below follow the same rule.
            bassBoost = new BassBoost(0, audioSessionId);
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            bassBoost = null;
        }
        try {
            virtualizer = new Virtualizer(0, audioSessionId);
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            virtualizer = null;
        }
        try {
            presetReverb = new PresetReverb(0, audioSessionId);
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            presetReverb = null;
        }
    }

    /**
     * Builds the effects for an audio session and applies the saved settings, or returns null when
     * the device gives no equalizer for it.
     */
    public static ApiCheck create(Context context, int audioSessionId) {
        Equalizer equalizer;
        try {
            // The equalizer is the one required effect: if it can't be made for this session no
            // ApiCheck is built and callers get null.
            equalizer = new Equalizer(0, audioSessionId);
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            return null;
        }
        ApiCheck apiCheck = new ApiCheck(context, audioSessionId, equalizer);
        // Applies the saved on/off flag at once; when it is on this also pushes the saved preset,
        // strengths and reverb onto the new effects.
        apiCheck.setActive(isEqualizerEnabled(context));
        return apiCheck;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // ---- settings shared by all sessions ----

    public static boolean isEqualizerSupported(Context context) {
        try {
            // Lists every effect the platform offers and looks for one of equalizer type; any
            // error from the native layer counts as unsupported.
            AudioEffect.Descriptor[] descriptors = AudioEffect.queryEffects();
            if (descriptors != null) {
                for (AudioEffect.Descriptor descriptor : descriptors) {
                    if (AudioEffect.EFFECT_TYPE_EQUALIZER.equals(descriptor.type)) {
                        return true;
                    }
                }
            }
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            return false;
        }
        return false;
    }

    public static boolean isEqualizerEnabled(Context context) {
        // Effects stay off until the user turns them on.
        return prefs(context).getBoolean(KEY_ENABLED, false);
    }

    public static void setEqualizerEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public static int getSavedPresetId(Context context) {
        // With nothing saved yet, the custom slot counts as selected.
        return prefs(context).getInt(KEY_PRESET_ID, CUSTOM_PRESET_ID);
    }

    /** Deletes a preset the user saved; when it was the selected one, the custom slot is selected. */
    public static void deletePresetById(Context context, int presetId) {
        // Only ids below -1 are user presets, so built-in presets and the custom slot can't be
        // deleted here.
        if (presetId >= CUSTOM_PRESET_ID) {
            return;
        }
        List<EqualizerPreset> userPresets = loadUserPresets(context);
        // Walks backwards so removing an entry doesn't shift entries not yet checked; every entry
        // with the id goes, duplicates included.
        for (int i = userPresets.size() - 1; i >= 0; i--) {
            if (userPresets.get(i).getId() == presetId) {
                userPresets.remove(i);
            }
        }
        // One editor writes the shortened list, drops the preset's stored levels and, if needed,
        // selects the custom slot, so the three changes are applied together.
        SharedPreferences.Editor editor = prefs(context).edit();
        editor.putString(KEY_USER_PRESETS, encodeUserPresets(userPresets));
        editor.remove(KEY_LEVELS + presetId);
        if (getSavedPresetId(context) == presetId) {
            editor.putInt(KEY_PRESET_ID, CUSTOM_PRESET_ID);
        }
        editor.apply();
    }

    /** Tells the system (and other effect apps) that this audio session plays music now. */
    public static void attachEqualizer(Context context, int audioSessionId) {
        // The open broadcast lets system or other effect panels attach to this session;
        // detachEqualizer sends the matching close.
        sendEffectSession(context, audioSessionId, AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
    }

    public static void detachEqualizer(Context context, int audioSessionId) {
        sendEffectSession(context, audioSessionId, AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);
    }

    private static void sendEffectSession(Context context, int audioSessionId, String action) {
        // A null context or a negative session id sends nothing.
        if (context == null || audioSessionId < 0) {
            return;
        }
        Intent intent = new Intent(action);
        intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, audioSessionId);
        intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, context.getPackageName());
        intent.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC);
        try {
            // A failed broadcast is ignored because it only informs other apps.
            context.sendBroadcast(intent);
        } catch (Exception ignored) {
        }
    }

    private static List<EqualizerPreset> loadUserPresets(Context context) {
        List<EqualizerPreset> presets = new ArrayList<>();
        // Parses the lines encodeUserPresets writes: "-2\tRock\n-3\tJazz" gives presets -2 Rock
        // and -3 Jazz. Lines without a tab, lines starting with a tab, and lines with a
        // non-numeric id are skipped.
        String stored = prefs(context).getString(KEY_USER_PRESETS, "");
        if (stored == null || stored.isEmpty()) {
            return presets;
        }
        for (String entry : stored.split("\n")) {
            int tab = entry.indexOf('\t');
            if (tab <= 0) {
                continue;
            }
            try {
                presets.add(new EqualizerPreset(Integer.parseInt(entry.substring(0, tab)),
                    entry.substring(tab + 1)));
            } catch (NumberFormatException ignored) {
            }
        }
        return presets;
    }

    private static String encodeUserPresets(List<EqualizerPreset> presets) {
        StringBuilder builder = new StringBuilder();
        for (EqualizerPreset preset : presets) {
            if (builder.length() > 0) {
                builder.append('\n');
            }
            // Newlines and tabs separate entries and fields, so inside a name they become spaces;
            // a null name is stored as an empty one.
            String name = preset.getName() == null ? "" : preset.getName().replace('\n', ' ').replace('\t', ' ');
            builder.append(preset.getId()).append('\t').append(name);
        }
        return builder.toString();
    }

    private short[] loadLevels(int presetId) {
        // Length follows the current band count. Missing, short or malformed stored values leave
        // zeros (flat) and extra values are ignored: "300,-200" on five bands gives
        // 300,-200,0,0,0.
        short[] levels = new short[getBandCount()];
        String stored = prefs(context).getString(KEY_LEVELS + presetId, null);
        if (stored != null && !stored.isEmpty()) {
            String[] parts = stored.split(",");
            for (int i = 0; i < levels.length && i < parts.length; i++) {
                try {
                    levels[i] = Short.parseShort(parts[i]);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return levels;
    }

    private void storeLevels(int presetId, short[] levels) {
        // {300,-200,0} becomes "300,-200,0", the form loadLevels splits on commas.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < levels.length; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(levels[i]);
        }
        prefs(context).edit().putString(KEY_LEVELS + presetId, builder.toString()).apply();
    }

    // ---- this session's effects ----

    public int getAudioSessionId() {
        return audioSessionId;
    }

    /**
     * Turns all effects on or off. Turning them on applies the saved preset, strengths and reverb
     * first.
     */
    public void setActive(boolean active) {
        // The settings go onto the effects before they are enabled, so they switch on already
        // shaped. Turning off leaves the settings in place and only disables the effects.
        this.active = active;
        if (active) {
            // Also writes the same preset id back as the saved selection.
            getPresetBandLevels(getSavedPresetId(context));
            applyStrength(bassBoost, prefs(context).getInt(KEY_BASS, 0));
            applyStrength(virtualizer, prefs(context).getInt(KEY_VIRTUALIZER, 0));
            applyReverb(getReverbPreset());
        }
        setEnabled(equalizer, active);
        setEnabled(bassBoost, active);
        setEnabled(virtualizer, active);
        setEnabled(presetReverb, active);
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Unsupported (null) effects are skipped and errors are swallowed, so one failing effect
     * doesn't stop the others from switching.
     */
    private static void setEnabled(AudioEffect effect, boolean enabled) {
        if (effect != null) {
            try {
                effect.setEnabled(enabled);
            } catch (RuntimeException ignored) {
            }
        }
    }

    /** The custom slot, the built-in presets, then the presets the user saved. */
    public List<EqualizerPreset> getPresets() {
        // Picker order: the custom slot first, then device presets with ids 0 to count-1, then
        // user presets in saved order. If reading the device presets fails, only the custom slot
        // and user presets remain.
        List<EqualizerPreset> presets = new ArrayList<>();
        presets.add(new EqualizerPreset(CUSTOM_PRESET_ID, "Custom"));
        try {
            short count = equalizer.getNumberOfPresets();
            for (short i = 0; i < count; i++) {
                presets.add(new EqualizerPreset(i, equalizer.getPresetName(i)));
            }
        } catch (RuntimeException ignored) {
        }
        presets.addAll(loadUserPresets(context));
        return presets;
    }

    public int getCurrentPresetId() {
        return getSavedPresetId(context);
    }

    public short getBandCount() {
        try {
            // Returning 0 on failure makes the array helpers below return empty arrays.
            return equalizer.getNumberOfBands();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public short[] getBandLevelRange() {
        try {
            return equalizer.getBandLevelRange();
        } catch (RuntimeException e) {
            // Fallback of -15 to +15 dB, in millibels, when the device can't report its range.
            return new short[] {-1500, 1500};
        }
    }

    /** Centre frequency of each band in milliHertz. */
    public int[] getCenterFrequencies() {
        int[] frequencies = new int[getBandCount()];
        // A band whose frequency can't be read stays 0.
        for (short i = 0; i < frequencies.length; i++) {
            try {
                frequencies[i] = equalizer.getCenterFreq(i);
            } catch (RuntimeException ignored) {
            }
        }
        return frequencies;
    }

    public short[] getBandLevels() {
        short[] levels = new short[getBandCount()];
        for (short i = 0; i < levels.length; i++) {
            try {
                levels[i] = equalizer.getBandLevel(i);
            } catch (RuntimeException ignored) {
            }
        }
        return levels;
    }

    /** Sets one band and returns the level the equalizer took. */
    public short applyBandLevel(int band, short level) {
        try {
            // Clamps to the device range first: 2000 with range -1500..1500 becomes 1500. The
            // level is then read back, so the caller shows what the equalizer actually holds. On
            // error the clamped level is returned, or the original one if the range could not be
            // read.
            short[] range = equalizer.getBandLevelRange();
            level = (short) Math.max(range[0], Math.min(range[1], level));
            equalizer.setBandLevel((short) band, level);
            return equalizer.getBandLevel((short) band);
        } catch (RuntimeException e) {
            return level;
        }
    }

    /**
     * Selects a preset and returns its band levels: a built-in one through the equalizer, the
     * custom slot and user presets from their saved levels.
     */
    public short[] getPresetBandLevels(int presetId) {
        // Ids from 0 up are applied by the equalizer itself; if it refuses, the current levels
        // come back and the selection is not saved. Negative ids load their stored levels band by
        // band, and bands with no stored value are set to 0.
        if (presetId >= 0) {
            try {
                equalizer.usePreset((short) presetId);
            } catch (RuntimeException e) {
                return getBandLevels();
            }
        } else {
            short[] levels = loadLevels(presetId);
            for (short i = 0; i < levels.length; i++) {
                try {
                    equalizer.setBandLevel(i, levels[i]);
                } catch (RuntimeException ignored) {
                }
            }
        }
        // Reached only when no early return happened, so the saved selection matches what was just
        // applied.
        prefs(context).edit().putInt(KEY_PRESET_ID, presetId).apply();
        return getBandLevels();
    }

    /** Keeps the current band levels as the levels of a custom or user preset. */
    public void saveBandLevel(int presetId, int band) {
        // Built-in presets are never stored. For custom and user ids, every band's current level
        // is written at once.
        if (presetId < 0) {
            storeLevels(presetId, getBandLevels());
        }
    }

    /** Makes the current band levels the custom slot and selects it. */
    public void reset() {
        // Stores the levels as they are on the equalizer now, without changing them.
        storeLevels(CUSTOM_PRESET_ID, getBandLevels());
        prefs(context).edit().putInt(KEY_PRESET_ID, CUSTOM_PRESET_ID).apply();
    }

    /** Saves the current band levels as a new user preset and selects it. */
    public void savePreset(EqualizerPreset preset) {
        // Appends to the stored list, writes the new preset's levels under its own key, and
        // records the list and the selection in one editor.
        List<EqualizerPreset> userPresets = loadUserPresets(context);
        userPresets.add(preset);
        storeLevels(preset.getId(), getBandLevels());
        prefs(context).edit()
            .putString(KEY_USER_PRESETS, encodeUserPresets(userPresets))
            .putInt(KEY_PRESET_ID, preset.getId())
            .apply();
    }

    public boolean isBassSupported() {
        try {
            // Supported only when the effect exists and reports that its strength can be changed.
            return bassBoost != null && bassBoost.getStrengthSupported();
        } catch (RuntimeException e) {
            return false;
        }
    }

    public boolean isVirtualizerSupported() {
        try {
            return virtualizer != null && virtualizer.getStrengthSupported();
        } catch (RuntimeException e) {
            return false;
        }
    }

    public boolean isReverbSupported() {
        // Reverb has no strength to check, so its existence is enough.
        return presetReverb != null;
    }

    public short getBassStrength() {
        // Read from preferences rather than the effect, so the user's value comes back even when
        // the effect is missing.
        return (short) prefs(context).getInt(KEY_BASS, 0);
    }

    public void setBassStrength(short strength) {
        prefs(context).edit().putInt(KEY_BASS, strength).apply();
        applyStrength(bassBoost, strength);
    }

    public short getVirtualizerStrength() {
        return (short) prefs(context).getInt(KEY_VIRTUALIZER, 0);
    }

    public void setVirtualizerStrength(short strength) {
        prefs(context).edit().putInt(KEY_VIRTUALIZER, strength).apply();
        applyStrength(virtualizer, strength);
    }

    private static void applyStrength(AudioEffect effect, int strength) {
        // Clamps to 0..1000, so 1200 becomes 1000 and -5 becomes 0. A null effect matches neither
        // type, so nothing is applied.
        short value = (short) Math.max(0, Math.min(1000, strength));
        try {
            if (effect instanceof BassBoost) {
                ((BassBoost) effect).setStrength(value);
            } else if (effect instanceof Virtualizer) {
                ((Virtualizer) effect).setStrength(value);
            }
        } catch (RuntimeException ignored) {
        }
    }

    public short getReverbPreset() {
        return (short) prefs(context).getInt(KEY_REVERB, REVERB_NONE);
    }

    public void setReverbPreset(short preset) {
        prefs(context).edit().putInt(KEY_REVERB, preset).apply();
        applyReverb(preset);
    }

    private void applyReverb(short preset) {
        if (presetReverb == null) {
            return;
        }
        short value;
        // Maps the equalizer screen's codes onto platform presets; 5 and any unknown code fall to
        // no reverb.
        switch (preset) {
            case 1:
                value = PresetReverb.PRESET_SMALLROOM;
                break;
            case 2:
                value = PresetReverb.PRESET_MEDIUMROOM;
                break;
            case 3:
                value = PresetReverb.PRESET_LARGEROOM;
                break;
            case 4:
                value = PresetReverb.PRESET_PLATE;
                break;
            case 6:
                value = PresetReverb.PRESET_LARGEHALL;
                break;
            default:
                value = PresetReverb.PRESET_NONE;
                break;
        }
        try {
            presetReverb.setPreset(value);
        } catch (RuntimeException ignored) {
        }
    }

    /** Frees the effects; the object can't be used afterwards. */
    public void release() {
        // Marks the object inactive, then releases each effect that exists; an error from one
        // doesn't stop the rest.
        active = false;
        releaseEffect(equalizer);
        releaseEffect(bassBoost);
        releaseEffect(virtualizer);
        releaseEffect(presetReverb);
    }

    private static void releaseEffect(AudioEffect effect) {
        if (effect != null) {
            try {
                effect.release();
            } catch (RuntimeException ignored) {
            }
        }
    }
}
