/*
 * Robolectric tests of the settings tab in the main screen, checking that each option updates
 * AppSettings and what that option drives: the player, the library lists, the tabs or the
 * language. open starts the music service, builds MainActivity, records its controller in opened
 * and delivers started services. tab pages the ViewPager and returns the first attached fragment
 * of a type. click idles the main looper after every performClick, so handlers and posted work run
 * before the assertions. The @Before hook resets the static "enabled" field of
 * DebouncingOnClickListener, and the @After hook tears down every main screen still alive.
 */
package com.media.music.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.media.music.Host;
import com.media.music.R;
import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.ui.album.list.AlbumFragment;
import com.media.music.ui.base.BaseViewHolder;
import com.media.music.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.settings.AppSettings;
import app.settings.TabItem;

/**
 * The settings tab of the main screen: each option changes its stored setting and what it drives.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsOptionsTest {

    private static void idle() {
        // Runs every task queued on the main looper now, including work that views post from their
        // click handlers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap; idling lets ButterKnife's one-tap-per-frame guard open again for the next one. */
    private static void click(View view) {
        view.performClick();
        idle();
    }

    @Before
    public void openTheTapGuard() {
        // A test that ends before the main looper ran leaves the guard shut for the next test.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    private static <T extends Fragment> T tab(MainActivity main, int index, Class<T> type) {
        ViewPager pager = main.findViewById(R.id.pager_main);
        // A negative index selects the last page, which these tests use for the settings tab; with
        // 8 pages, -1 selects page 7.
        pager.setCurrentItem(index < 0 ? pager.getAdapter().getCount() - 1 : index);
        idle();
        // Idling first lets the pager attach the page's fragment; the first fragment of the
        // requested type is returned, otherwise the test fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    private MainActivity open() {
        Host.musicService();
        // setup drives the screen through creation up to resumed and visible before it is used.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(main);
        Host.deliverStartedServices();
        return main.get();
    }

    @After
    public void closeTheMainScreens() {
        // The event bus outlives the test: a main screen left open would take the next test's events.
        for (ActivityController<MainActivity> main : opened) {
            // Only screens not already destroyed are paused, stopped and destroyed.
            if (!main.get().isDestroyed()) {
                main.pause().stop().destroy();
            }
        }
    }

    private static List<String> titles(GreenDAOHelper db) {
        List<String> titles = new ArrayList<>();
        // Reads the library sorted by name, so it reflects the hide-short-songs filter that the
        // library test checks.
        for (Song s : db.getSongList(SongSort.NAME, true)) {
            titles.add(s.getTitle());
        }
        return titles;
    }

    private static RecyclerView laidOut(RecyclerView rv) {
        // Gives the list a fixed 800 by 1600 pixel size and lays it out, so its rows exist as
        // child views; getChildAt below depends on that.
        rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 800, 1600);
        return rv;
    }

    @Test
    public void playbackOptionsReachThePlayer() {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Registers an accelerometer with the shadow sensor manager, so the shake option has a
        // sensor to listen to, as checked further down.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        GreenDAOHelper db = AppComponent.getInstance().getDaoHelper();
        // Seeds a remembered position of 42000 ms for song id 5; turning remembering off later
        // must bring it back to 0.
        db.addSongInPlayedPosition(5L, 42000L);
        MainActivity main = open();
        View settings = tab(main, -1, SettingsFragment.class).getView();

        click(settings.findViewById(R.id.rlGapless));
        assertTrue(AppSettings.isGapless(app));
        // Takes the last broadcast sent as the one the gapless click produced, and checks that
        // some receiver is registered for it.
        Intent gapless = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
        assertTrue("the player service receives it",
                shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(gapless));

        click(settings.findViewById(R.id.llSettingShakeChangeSong));
        assertTrue(AppSettings.isShakeToChangeSong(app));
        assertFalse("the player listens to the shake sensor", shadowOf(sensors).getListeners().isEmpty());

        // The old values are read first and the results compared with their negation, so the check
        // holds whatever the defaults are.
        boolean fade = AppSettings.isFadeVolume(app);
        boolean autoplay = AppSettings.isAllowAutoplay(app);
        click(settings.findViewById(R.id.llSettingFadeVolume));
        click(settings.findViewById(R.id.btnAutoPlay));
        assertEquals(!fade, AppSettings.isFadeVolume(app));
        assertEquals(!autoplay, AppSettings.isAllowAutoplay(app));

        // The lock-screen player needs the overlay permission: the system screen is asked for it.
        click(settings.findViewById(R.id.llSettingOtherPlayingOnScreen));
        // The click asks the system overlay-permission screen for a result; the permission is then
        // granted and RESULT_OK delivered, which must turn the lock-screen player on and tick its
        // switch.
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue(AppSettings.isLockScreenEnabled(app));
        assertTrue(((android.widget.Checkable) settings.findViewById(R.id.swLockScreen)).isChecked());

        // Remembering positions: turning it off forgets the saved ones.
        View remember = settings.findViewById(R.id.swRememberPlayedPosition);
        ((android.widget.Checkable) remember).setChecked(true);
        ((android.widget.Checkable) remember).setChecked(false);
        // The switch is turned on and then off, so the off path runs even if the switch started
        // unchecked.
        assertFalse(AppSettings.isRememberPlayedPosition(app));
        // Turning remembering off clears the seeded 42000 ms, so the stored position reads 0.
        assertEquals(0L, db.getPlayedPosition(5L));
    }

    @Test
    public void libraryOptionsChangeTheLists() {
        Context app = RuntimeEnvironment.getApplication();
        GreenDAOHelper db = AppComponent.getInstance().getDaoHelper();
        // Two songs of 200000 ms and 8000 ms: the short one is below the 10 s default and above
        // the 5 s choice.
        db.saveSongs(new ArrayList<>(Arrays.asList(
                new Song(1, "Long song", 1, 2020, 200000L, "/sdcard/Music/long.mp3", 1L, 7L, "Album", 3, "Artist"),
                new Song(2, "Jingle", 1, 2020, 8000L, "/sdcard/Music/jingle.mp3", 1L, 7L, "Album", 3, "Artist"))));
        MainActivity main = open();
        AlbumFragment albums = tab(main, 1, AlbumFragment.class);
        SettingsFragment fragment = tab(main, -1, SettingsFragment.class);
        View settings = fragment.getView();

        // Album grid: the albums tab switches to a grid.
        click(settings.findViewById(R.id.btnEffect));
        // A second idle runs work that the first pass posted, before the album list is checked.
        idle();
        assertTrue(AppSettings.isAlbumGridView(app));
        RecyclerView albumList = albums.getView().findViewById(R.id.rv_albums);
        // The message prints the layout manager actually in use if it is not a grid.
        assertTrue(String.valueOf(albumList.getLayoutManager()), albumList.getLayoutManager() instanceof GridLayoutManager);

        // Short songs are hidden below 10 s at first; with 5 s chosen the 8 s jingle comes back.
        assertFalse(titles(db).contains("Jingle"));
        click(settings.findViewById(R.id.llSettingsDurationHide));
        idle();
        DialogFragment durations = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("choose_duration");
        // The radio is both clicked and set checked, so it ends up checked whatever its click
        // handler does.
        click(durations.getDialog().findViewById(R.id.rd_5_second_option));
        ((RadioButton) durations.getDialog().findViewById(R.id.rd_5_second_option)).setChecked(true);
        click(durations.getDialog().findViewById(R.id.tv_ok_dialog));
        idle();
        assertTrue(AppSettings.isHideShortSongs(app));
        // Choosing 5 s stores 5000 ms, and the 8000 ms jingle is then long enough to be listed.
        assertEquals(5000L, AppSettings.getHideShortDuration(app));
        assertTrue(titles(db).containsAll(Arrays.asList("Long song", "Jingle")));
        // The setting's label shows the chosen number of seconds, with spaces around it.
        assertTrue(((TextView) settings.findViewById(R.id.tv_hide_short_time)).getText().toString().contains(" 5 "));

        // Audio-focus level.
        click(settings.findViewById(R.id.ll_settings_audio_focus));
        // The audio-focus choices come up as a plain AlertDialog, taken as the most recent one
        // shown.
        AlertDialog focus = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioButton) focus.findViewById(R.id.rb_audio_focus_l2)).setChecked(true);
        idle();
        // Checking the level-2 radio alone stores level 2 and updates the label, with no OK tap.
        assertEquals(2, AppSettings.getAudioFocusLevel(app));
        assertEquals(app.getString(R.string.audio_focus_level2),
                ((TextView) settings.findViewById(R.id.tv_audio_focus_now)).getText().toString());
    }

    @Test
    public void languageAndTabsRebuildTheMainScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity main = open();
        View settings = tab(main, -1, SettingsFragment.class).getView();

        // Tabs: hide the genres tab and put albums first.
        click(settings.findViewById(R.id.llSettingHideTabs));
        AlertDialog tabsDialog = ShadowAlertDialog.getLatestAlertDialog();
        // The tab list is laid out by hand so its rows can be reached with getChildAt.
        RecyclerView rows = laidOut(tabsDialog.findViewById(R.id.rv_tab_list));
        TabAdapter adapter = (TabAdapter) rows.getAdapter();
        ((CheckBox) rows.getChildAt(6).findViewById(R.id.checkbox_tab)).performClick();
        // A row that showed the fixed settings tab, reused for another tab, can be ticked again.
        int fixed = 0;
        // Finds the adapter position of the first fixed tab; the loop relies on such a tab
        // existing.
        while (!adapter.getTabs().get(fixed).isFixed()) {
            fixed++;
        }
        // One holder is bound first to the fixed tab and then to row 6, to show the checkbox is
        // enabled again once the holder shows a non-fixed tab.
        BaseViewHolder reused = adapter.createViewHolder(rows, 0);
        adapter.bindViewHolder(reused, fixed);
        adapter.bindViewHolder(reused, 6);
        assertTrue(((CheckBox) reused.itemView.findViewById(R.id.checkbox_tab)).isEnabled());
        // Moves the tab at row 1 onto row 0, which puts albums first before OK saves the order.
        adapter.onItemMove(rows.getChildViewHolder(rows.getChildAt(1)), rows.getChildViewHolder(rows.getChildAt(0)));
        tabsDialog.findViewById(R.id.btn_ok).performClick();
        idle();
        assertFalse(tabsDialog.isShowing());
        List<String> shown = new ArrayList<>();
        for (TabItem tab : AppSettings.getTabs(app)) {
            if (tab.isSelected()) {
                shown.add(tab.getTitle());
            }
        }
        // Seven tabs stay selected after the genres tab is unticked; the first title must equal
        // the expected resource string.
        assertEquals(7, shown.size());
        assertEquals(app.getString(2131821487), shown.get(0));
        // A fresh main screen is built to check that the pager has 7 pages and the same first
        // title as the stored order.
        MainActivity rebuilt = open();
        ViewPager pager = rebuilt.findViewById(R.id.pager_main);
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(shown.get(0), pager.getAdapter().getPageTitle(0).toString());

        // Language: German is stored and the screen restarts in it.
        View again = tab(rebuilt, -1, SettingsFragment.class).getView();
        click(again.findViewById(R.id.llSettingsManageLanguage));
        // Waits up to 200 rounds of a 10 ms sleep plus a looper idle for a MaterialDialog to
        // become the latest dialog; if none appears, the cast below throws ClassCastException.
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof MaterialDialog); i++) {
            Thread.sleep(10);
            idle();
        }
        MaterialDialog languages = (MaterialDialog) ShadowDialog.getLatestDialog();
        List<CharSequence> items = languages.getItems();
        // Selects the "Deutsch" entry by its displayed text; if it is not listed, indexOf gives
        // -1.
        languages.setSelectedIndex(items.indexOf("Deutsch"));
        languages.getActionButton(DialogAction.POSITIVE).performClick();
        // The language code is stored through AlphabetSettings, not AppSettings.
        assertEquals("de", AlphabetSettings.getLanguageCode(app));
        MainActivity german = open();
        // A newly opened main screen must carry the stored language in its resource configuration.
        assertEquals("de", german.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertNotNull(german);
    }

    @Test
    public void storedChoicesFollowPermissionAndValidInput() {
        Context app = RuntimeEnvironment.getApplication();
        // A lock-screen player stored on while the overlay permission was taken away shows off and
        // is stored off.
        AppSettings.setLockScreenEnabled(app, true);
        // The setting is stored on while the overlay permission is off, so opening the screen has
        // to reconcile the two.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = open();
        SettingsFragment fragment = tab(main, -1, SettingsFragment.class);
        View settings = fragment.getView();
        assertFalse(((android.widget.Checkable) settings.findViewById(R.id.swLockScreen)).isChecked());
        // Opening settings both unticks the switch and rewrites the stored value to off.
        assertFalse(AppSettings.isLockScreenEnabled(app));

        // A custom hiding time of 0 s is refused: the dialog stays and the 10 s stay stored.
        click(settings.findViewById(R.id.llSettingsDurationHide));
        idle();
        DialogFragment durations = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("choose_duration");
        click(durations.getDialog().findViewById(R.id.rd_other_option));
        ((TextView) durations.getDialog().findViewById(R.id.et_other_option)).setText("0");
        // OK is tapped with 0 in the custom field; the dialog stays open and the stored duration
        // stays at 10000 ms.
        click(durations.getDialog().findViewById(R.id.tv_ok_dialog));
        idle();
        assertTrue(durations.getDialog().isShowing());
        assertEquals(10000L, AppSettings.getHideShortDuration(app));
    }
}
