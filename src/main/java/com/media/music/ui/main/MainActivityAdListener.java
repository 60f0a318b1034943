/*
 * Handles interstitial-ad events for the main activity, sharing state with it through the
 * activity's public fields rather than through return values. A loaded ad is stored on the
 * activity and shown at once only while the splash is still pending and the activity is not
 * paused. When such a splash ad closes, the splash ends. When an ad flagged by isAdShown closes,
 * the player screen opens. Every callback returns early once the activity is destroyed or
 * finishing.
 */
package com.media.music.ui.main;

import app.media.AdHelper;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import android.content.Intent;

import com.media.music.ui.player.PlayerActivityNew;

import app.settings.SettingsPrefs;

public class MainActivityAdListener implements AdHelper.InterstitialCallback {
    public MainActivity activity;

    public MainActivityAdListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onAdLoaded(InterstitialAd result) {
        if (this.activity.isDestroyed() || this.activity.isFinishing()) return;
        this.activity.appOpenAd = result;
        if (!this.activity.isSplashFinished && !this.activity.isPaused) {
            this.activity.isSplashFinished = true;
            result.show(this.activity);
            SettingsPrefs.setOpenInterstitialTime(this.activity.getActivityContext(), System.currentTimeMillis());
            // isAdLoading marks the ad just shown as the splash ad, so onAdClosed ends the splash
            // instead of opening the player.
            this.activity.isAdLoading = true;
            this.activity.isAdShown = false;
        }
        this.activity.scheduleNativeAdLoad();
    }

    @Override
    public void onAdFailed() {
        if (this.activity.isDestroyed() || this.activity.isFinishing()) return;
        this.activity.appOpenAd = null;
        // With no ad to close, onAdClosed will not run for the splash, so the splash is ended
        // here.
        if (!this.activity.isSplashFinished) {
            this.activity.onSplashFinished();
        }
        this.activity.scheduleNativeAdLoad();
    }

    @Override
    public void onAdClosed() {
        if (this.activity.isDestroyed() || this.activity.isFinishing()) return;
        this.activity.appOpenAd = null;
        if (this.activity.isAdLoading) {
            this.activity.onSplashFinished();
            this.activity.isAdLoading = false;
            return;
        }
        if (this.activity.isAdShown) {
            Intent intent = new Intent(this.activity.getActivityContext(), PlayerActivityNew.class);
            // Forced opens pass queue page 0 to the player. The result comes back under request
            // code 12, and both flags are then reset so the next close does nothing.
            if (this.activity.isAdForced) {
                intent.putExtra("EXTRA_QUEUE_PAGE_KEY", 0);
            }
            this.activity.startActivityForResult(intent, 12);
            this.activity.isAdShown = false;
            this.activity.isAdForced = false;
        }
    }
}
