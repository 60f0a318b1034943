/*
 * Displays a screen built from the act_service_stop_dialog layout, themes its container and tries
 * to place a banner ad in the bottom strip; pressing the recreate view finishes the activity.
 * onCreate must bind views before loadBanner runs, because the banner is added to llBannerBottom.
 * The single bannerAd field is shared by the ad listener and the pause, resume and destroy
 * callbacks, and each of those callbacks skips it while it is null.
 */
package com.media.music.ui.main;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import com.media.music.utils.AdsUtils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.media.music.R;
import com.media.music.ui.base.BaseActivity;
import com.utility.UtilsLib;

public class ServiceStopInformAct extends BaseActivity {

    @BindView(R.id.container)
    View container;
    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;
    AdView bannerAd;

    /**
     * Returns before creating anything when any readiness, permission, network or enable check
     * fails, which leaves bannerAd null so the lifecycle callbacks do nothing.
     */
    private void loadBanner(final String adUnitId, final Context context) {
        if (!MainActivity.adsReady || !AdsUtils.canLoadAds(getActivityContext())
                || !UtilsLib.isNetworkConnect(context) || AdsUtils.adsBlocked || !AdsUtils.adsEnabled) {
            return;
        }
        // A view can have only one parent, so a previous banner is detached from its container
        // before a new one is built.
        if (bannerAd != null && bannerAd.getParent() != null) {
            ((ViewGroup) bannerAd.getParent()).removeView(bannerAd);
        }
        bannerAd = AdsUtils.createBanner(context, adUnitId, new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                try {
                    super.onAdFailedToLoad(error);
                    // Hides the banner on failure so the bottom strip does not hold an empty ad;
                    // any exception raised here is swallowed.
                    if (bannerAd != null) {
                        bannerAd.setVisibility(View.GONE);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (bannerAd != null) {
                    bannerAd.setVisibility(View.VISIBLE);
                }
            }
        });
        AdsUtils.addBanner(getActivityContext(), llBannerBottom, bannerAd);
    }

    @OnClick(R.id.recreate)
    public void onClickRecreate() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_service_stop_dialog);
        ButterKnife.bind(this);
        applyTheme(container);
        loadBanner(getString(R.string.banner_id), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bannerAd is still null here when loadBanner returned early, so the guard skips destroy.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bannerAd != null) {
            bannerAd.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }
}
