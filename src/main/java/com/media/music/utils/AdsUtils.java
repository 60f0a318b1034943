package com.media.music.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.media.music.AppConfig;
import com.media.music.R;
import com.media.music.ui.main.AdViewSlot;

import app.media.AdHelper;

/**
 * The screens' entry to ads, on top of AdHelper: whether ads may show, banners for a container,
 * the shared native ad for a list place. The screens name the same calls in several ways.
 */
public class AdsUtils {
    /** Ads are part of this edition; false in the lite and pro editions. */
    public static boolean adsEnabled = AppConfig.adsEnabled && !AppConfig.isLite && !AppConfig.IS_PRO_VERSION;
    public static boolean isAdEnabled = adsEnabled;
    /** Ads were removed by a purchase; the store's billing is not available, so never. */
    public static boolean adsRemoved = false;
    public static boolean adsBlocked = adsRemoved;
    public static boolean isAdFree = adsRemoved;

    /** Set when the ads that the exit flow waits for are ready (MainActivity polls it). */
    private static volatile boolean ready = false;

    /** Native ad view this holder placed, released with it. */
    private NativeAdView nativeAdView;

    public AdsUtils() {
    }

    public void release() {
        destroyNativeAdView(nativeAdView);
        nativeAdView = null;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void setReady(boolean isReady) {
        ready = isReady;
    }

    // ---- May ads show ----

    public static boolean canShowAds(Context context) {
        return adsEnabled && !adsRemoved && AdHelper.isAdAllowed(context);
    }

    /** The player's back-press interstitial records when it was shown (player screens). */
    public static void saveAdShownTime(Context context, long time) {
        context.getSharedPreferences("ads", Context.MODE_PRIVATE).edit().putLong("ad_shown_time", time).apply();
    }

    /** The ad shown when the app comes back to the player follows the same rule as the others. */
    public static boolean isResumeAdEnabled(Context context) {
        return canShowAds(context);
    }

    public static boolean canLoadAds(Context context) {
        return canShowAds(context);
    }

    public static boolean isAdsEnabled(Context context) {
        return canShowAds(context);
    }

    public static boolean isAdEnabled(Context context) {
        return canShowAds(context);
    }

    public static boolean shouldShowAds(Context context) {
        return canShowAds(context);
    }

    public static boolean isNativeAdEnabled(Context context) {
        return canShowAds(context);
    }

    public static boolean isBannerAllowed(Context context) {
        return canShowAds(context);
    }

    /** The settings offer the pro edition only in the free edition. */
    public static boolean shouldShowProOffer(Context context) {
        return !AppConfig.IS_PRO_VERSION;
    }

    // ---- Banners ----

    public static AdView createBanner(Context context, String adUnitId, AdListener listener) {
        return AdHelper.createAdView(context, adUnitId, listener);
    }

    /** The floating player passes its banner height too; the banner sizes itself. */
    public static AdView createBanner(Context context, String adUnitId, AdListener listener, float height) {
        return createBanner(context, adUnitId, listener);
    }

    public static AdView createBannerAd(Context context, String adUnitId, AdListener listener) {
        return createBanner(context, adUnitId, listener);
    }

    public static AdView createBannerAdView(Context context, String adUnitId, AdListener listener) {
        return createBanner(context, adUnitId, listener);
    }

    public static void addBanner(Context context, ViewGroup container, AdView adView) {
        AdHelper.attachBanner(context, container, adView);
    }

    public static void attachBanner(Context context, ViewGroup container, AdView adView) {
        addBanner(context, container, adView);
    }

    public static void attachBannerAd(Context context, ViewGroup container, AdView adView) {
        addBanner(context, container, adView);
    }

    public static void addBannerAdView(Context context, ViewGroup container, AdView adView) {
        addBanner(context, container, adView);
    }

    public static void addBannerToContainer(Context context, ViewGroup container, AdView adView) {
        addBanner(context, container, adView);
    }

    public static void showBannerAd(Context context, ViewGroup container, AdView adView) {
        addBanner(context, container, adView);
    }

    /** The lock screen's banner, made once and kept in AdPlacement. */
    public static void showLockScreenAds(Context context) {
        if (AdPlacement.lockScreenAd == null && canShowAds(context)) {
            AdPlacement.lockScreenAd = createBanner(context, context.getString(R.string.banner_id), null);
        }
    }

    /** The exit dialog shows the main screen's banner while it is open. */
    public static void showExitAd(Context context, ViewGroup container, AdViewSlot exitAdView) {
        if (exitAdView != null && exitAdView.getAdView() instanceof AdView) {
            addBanner(context, container, (AdView) exitAdView.getAdView());
        }
    }

    // ---- Native ads ----

    public static NativeAdView showNativeAd(Context context, NativeAd nativeAd, int layout, ViewGroup container) {
        if (container == null || !canShowAds(context)) {
            return null;
        }
        return AdHelper.showNativeAd(context, nativeAd, layout, container);
    }

    public static NativeAdView loadNativeAd(Context context, NativeAd nativeAd, int layout, ViewGroup container) {
        return showNativeAd(context, nativeAd, layout, container);
    }

    public static void populateNativeAd(Context context, NativeAd nativeAd, int layout, ViewGroup container) {
        showNativeAd(context, nativeAd, layout, container);
    }

    /** The bottom banner of a list place: the shared native ad, when there is one. */
    public static void loadBanner(Activity activity, int place, int layout, ViewGroup container) {
        NativeAd nativeAd = AdPlacement.nativeAdFor(place);
        if (nativeAd == null || showNativeAd(activity, nativeAd, layout, container) == null) {
            if (container != null) {
                container.setVisibility(View.GONE);
            }
        }
    }

    public static void loadNativeAd(Activity activity, int place, int layout, ViewGroup container) {
        loadBanner(activity, place, layout, container);
    }

    public static void showBannerAds(Activity activity, int place, int layout, ViewGroup container) {
        loadBanner(activity, place, layout, container);
    }

    public static void showBannerAd(Activity activity, int place, int layout, ViewGroup container) {
        loadBanner(activity, place, layout, container);
    }

    public static void showBottomBanner(Activity activity, int place, int layout, ViewGroup container) {
        loadBanner(activity, place, layout, container);
    }

    /** The ad of an empty list, in the list's empty-state area. */
    public static void showNativeAd(Context context, ViewGroup container, int place) {
        NativeAd nativeAd = AdPlacement.nativeAdFor(place);
        if (nativeAd != null) {
            showNativeAd(context, nativeAd, R.layout.layout_ads_item_song_list, container);
        }
    }

    public static void showEmptyViewAd(Context context, ViewGroup container, int place) {
        showNativeAd(context, container, place);
    }

    public static void showAdInContainer(Context context, ViewGroup container, int place) {
        showNativeAd(context, container, place);
    }

    public static void loadAdInContainer(Context context, ViewGroup container, int place) {
        showNativeAd(context, container, place);
    }

    public static void loadAd(Context context, ViewGroup container, int place) {
        showNativeAd(context, container, place);
    }

    public static void destroyNativeAdView(NativeAdView nativeAdView) {
        AdHelper.destroyNativeAd(nativeAdView);
    }
}
