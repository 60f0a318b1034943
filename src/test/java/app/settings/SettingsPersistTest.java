/*
 * Writes settings through SettingsPrefs and AppPreferences, then reads each one back through its
 * getter, in some cases through the other class.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.media.music.data.models.sorts.SongSort;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.analytics.AppPreferences;

/** Settings as the settings screen stores them, read back through SettingsPrefs and AppPreferences. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPersistTest {

    @Test
    public void storedSettingsAreReadBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The host's part: a new process starts without the AppPreferences of an earlier one.
        java.lang.reflect.Field instance = AppPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SettingsPrefs.setSongSortBy(context, SongSort.DURATION);
        SettingsPrefs.setSongSortAscending(context, false);
        SettingsPrefs.setHideSongOnOff(context, false);
        SettingsPrefs.setDurationHideSong(context, 30000L);
        // Fade volume is written through SettingsPrefs but read through AppPreferences, so the
        // check passes only if both use the same storage.
        SettingsPrefs.setFadeVolume(context, true);
        // An interval of 30 reads back as true from isLastAddedMonth.
        AppPreferences.getInstance(context).setLastAddedInterval(30);

        assertEquals(SongSort.DURATION, SettingsPrefs.getSongSortBy(context));
        assertFalse(SettingsPrefs.isSongSortAscending(context));
        assertFalse(SettingsPrefs.isHideSongOn(context));
        assertEquals(30000L, SettingsPrefs.getDurationHideSong(context));
        assertTrue(AppPreferences.getInstance(context).isFadeEnabled());
        assertTrue(AppPreferences.getInstance(context).isLastAddedMonth());
    }
}
