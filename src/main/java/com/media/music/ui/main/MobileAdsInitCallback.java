/*
 * Completion callback of the ads SDK start begun in MainActivity.initMobileAds; it unblocks ad
 * loading and ends the Rx stream, so MainActivity continues on the main thread.
 */
package com.media.music.ui.main;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import io.reactivex.rxjava3.core.ObservableEmitter;

import app.media.AdHelper;

class MobileAdsInitCallback implements OnInitializationCompleteListener {
    final MainActivity activity;
    final long startTimeMs;
    /**
     * The emitter from onSplashLoadStart's observable; checking isDisposed keeps it from emitting
     * after the subscription ends.
     */
    final ObservableEmitter<Boolean> emitter;

    MobileAdsInitCallback(MainActivity act, long start, ObservableEmitter<Boolean> emit) {
        this.activity = act;
        this.startTimeMs = start;
        this.emitter = emit;
    }

    /**
     * Clears adsLoaded and sets adsShowing (and MainActivity.adsReady) so ad loads may proceed. It then completes the emitter
     * that onSplashLoadStart subscribed to.
     */
    @Override
    public void onInitializationComplete(InitializationStatus initStatus) {
        AdHelper.adsLoaded = false;
        AdHelper.adsShowing = true;
        MainActivity.adsReady = MainActivity.adsEnabled = MainActivity.showAds = MainActivity.contentLoaded = true;
        if (!emitter.isDisposed()) {
            emitter.onNext(Boolean.TRUE);
            emitter.onComplete();
        }
    }
}
