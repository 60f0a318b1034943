/*
 * Opens the last pager page, the settings tab, taps the get-pro row and checks that
 * RemoveAdsActivity was requested. Robolectric only records the started intent, so the test builds
 * the screen from that intent itself. It then taps the pay and watch-video choices, checks the
 * toast each leaves, and checks that AdHelper still allows ads.
 */
package com.media.music.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.media.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.media.AdHelper;

/** Remove ads, opened from the settings tab: the store answers unpaid, so the ads stay. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsActivityTest {

    @Test
    public void purchaseAndVideoAreOfferedButTheStandInStoreLeavesTheAds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        MainActivity main = MainScreenMedia.startWithSongs(null).get();
        ViewPager pager = main.findViewById(R.id.pager_main);
        // The last page index is the page count minus one.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        MainScreenMedia.run(500);
        MainScreenMedia.click(main.findViewById(R.id.llGetProVersion));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RemoveAdsActivity.class.getName(), intent.getComponent().getClassName());

        // The recorded intent is used to build the screen, so it gets the same extras the main
        // activity sent.
        RemoveAdsActivity screen = Robolectric.buildActivity(RemoveAdsActivity.class, intent).setup().get();
        assertTrue(MainScreenMedia.texts(screen.getWindow().getDecorView()).containsAll(List.of(
                app.getString(R.string.lb_remove_ads), app.getString(R.string.remove_ads_purchase),
                app.getString(R.string.remove_ads_watch_video))));
        MainScreenMedia.click(screen.findViewById(R.id.bt_choice_pay));
        // 3000 ms give the purchase flow time to answer with its unavailable toast.
        MainScreenMedia.run(3000);
        assertEquals(app.getString(R.string.msg_purchase_unavailable), ShadowToast.getTextOfLatestToast());
        MainScreenMedia.click(screen.findViewById(R.id.bt_choice_view_video));
        // No extra wait follows, so the video toast must appear within the 300 ms that click
        // already runs.
        assertEquals(app.getString(R.string.msg_no_video_ad), ShadowToast.getTextOfLatestToast());
        assertTrue("ads stay", AdHelper.isAdAllowed(screen));
    }
}
