/*
 * Drives MainActivity through its first start under Robolectric, with MainScreenMedia supplying
 * the media store, the song files and main-thread time. The first test holds io-scheduler work in
 * a TestScheduler so the splash can be checked. It then answers the storage permission request by
 * hand and checks that the pager lists the songs and inflates a tab only when it is first shown.
 * The second test walks every pager page. The third denies access and taps the snackbar action,
 * which must request access again.
 */
package com.media.music.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.media.music.Host;
import com.media.music.R;
import com.media.music.ui.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import java.util.List;

/** The app's start: splash, the music access request, the tab pager with lazily loaded tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void startShowsSplashAsksForMusicAccessThenListsTheLibraryInTheChosenTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only INTERNET is granted here. READ_MEDIA_AUDIO is not, so the activity has to request
        // it, and the assertions after the splash depend on that.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // The user chose three tabs in the settings: songs, albums and folders.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("NEW_TAB_SHOWED_LIST", "[30,31,35]").commit();
        // installMediaStore clears rows left by earlier tests and registers the provider under the
        // "media" authority, so it must run before addSong. Each addSong writes a WAV file,
        // registers its duration with ShadowMediaPlayer and adds a media store row.
        MainScreenMedia.installMediaStore();
        MainScreenMedia.addSong(app.getFilesDir(), 11, "Morning Tune", "Dawn", "Ana");
        MainScreenMedia.addSong(app.getFilesDir(), 12, "Night Tune", "Dusk", "Ben");
        Host.musicService();

        // The ads SDK starts on the io scheduler; holding it lets the test see the splash meanwhile.
        TestScheduler io = new TestScheduler();
        // Every lookup of the io scheduler now gets this TestScheduler, so nothing queued there
        // runs until triggerActions is called.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        MainActivity activity;
        try {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View splash = activity.findViewById(R.id.rl_splash);
            assertEquals(View.VISIBLE, splash.getVisibility());
            assertTrue(MainScreenMedia.texts(splash).contains(app.getString(R.string.app_name)));
            // triggerActions releases the held io work. The following 500 ms let the main thread
            // handle what that work posts, after which the splash must be gone.
            io.triggerActions();
            MainScreenMedia.run(500);
            assertEquals(View.GONE, splash.getVisibility());
        } finally {
            // The reset sits in finally so a failed assertion cannot leave the io handler replaced
            // for later tests.
            RxJavaPlugins.reset();
        }
        // The shadow records the last permission request. Its request code and first permission
        // identify the storage request.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionHelper.REQUEST_STORAGE, request.requestCode);
        assertEquals(Manifest.permission.READ_MEDIA_AUDIO, request.requestedPermissions[0]);

        // The permission is granted on the shadow before the callback, so any permission check
        // made inside the callback also sees it granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        activity.onRequestPermissionsResult(PermissionHelper.REQUEST_STORAGE,
                request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        MainScreenMedia.run(2000);

        List<String> screen = MainScreenMedia.texts(activity.getWindow().getDecorView());
        // The first three visible texts are the tab titles, in the order of the saved tab list.
        assertEquals(List.of("Songs", "Albums", "Folders"), screen.subList(0, 3));
        assertTrue(screen.contains("Morning Tune") && screen.contains("Night Tune"));
        ViewPager pager = activity.findViewById(R.id.pager_main);
        MainPagerAdapter tabs = (MainPagerAdapter) pager.getAdapter();
        // Only the current tab is inflated after the start. The second tab's views appear only
        // once the pager moves to it.
        assertTrue(((BaseFragment) tabs.getFragmentAt(0)).isInflated());
        assertFalse("a tab loads when first shown", ((BaseFragment) tabs.getFragmentAt(1)).isInflated());

        pager.setCurrentItem(1);
        MainScreenMedia.run(1000);
        screen = MainScreenMedia.texts(activity.getWindow().getDecorView());
        assertTrue(((BaseFragment) tabs.getFragmentAt(1)).isInflated());
        // The count of 2 matches the two distinct albums, Dawn and Dusk, of the two songs added
        // above.
        assertTrue(screen.contains("Search albums (2)"));
        // Moving to tab 1 must not inflate tab 2, even though ViewPager keeps adjacent pages
        // created.
        assertFalse(((BaseFragment) tabs.getFragmentAt(2)).isInflated());
    }

    /** Each tab enters its views through other base hooks (initViews, setupViews, bindViews). */
    @Test
    public void everyTabOpensWhenFirstShown() throws Exception {
        MainActivity activity = MainScreenMedia.startWithSongs(null, "Morning Tune").get();
        ViewPager pager = activity.findViewById(R.id.pager_main);
        MainPagerAdapter tabs = (MainPagerAdapter) pager.getAdapter();
        // Eight pages are expected. The loop starts at 1 because the first tab was already
        // inflated by the start.
        assertEquals(8, tabs.getCount());
        for (int i = 1; i < tabs.getCount(); i++) {
            pager.setCurrentItem(i);
            // After each move, 300 ms let the page inflate. The page title is the failure message,
            // so a failure names the tab.
            MainScreenMedia.run(300);
            assertTrue(tabs.getPageTitle(i).toString(), ((BaseFragment) tabs.getFragmentAt(i)).isInflated());
        }
        assertTrue(MainScreenMedia.texts(activity.getWindow().getDecorView()).contains("Morning Tune"));
    }

    @Test
    public void refusedAccessOffersToAskAgain() {
        Application app = RuntimeEnvironment.getApplication();
        Host.musicService();
        // No startWithSongs call here, so no media store is installed and READ_MEDIA_AUDIO is not
        // granted, which makes the start request it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainScreenMedia.run(500);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The denial reuses the request's own code and permissions, as the system's answer would.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        MainScreenMedia.run(500);

        List<String> screen = MainScreenMedia.texts(activity.getWindow().getDecorView());
        // The explanation text is looked up by the numeric resource id as written.
        assertTrue(screen.contains(app.getString(2131821024)));
        MainScreenMedia.click(activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action));
        // assertNotSame proves that tapping the action recorded a fresh request, not that the
        // earlier one merely stayed last.
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
        assertEquals(PermissionHelper.REQUEST_STORAGE, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
