package com.media.music.ui.main;

import H1.b_2;
import H1.c_2;

import a5.h_2;

import app.media.AdHelper;

class MobileAdsInitCallback implements c_2 {
    final MainActivity activity;
    final long startTimeMs;
    final h_2 emitter;

    MobileAdsInitCallback(MainActivity act, long start, h_2 emit) {
        this.activity = act;
        this.startTimeMs = start;
        this.emitter = emit;
    }

    /**
     * Clears adsLoaded and sets adsShowing so ad loads may proceed. It then completes the emitter
     * that onSplashLoadStart subscribed to.
     */
    @Override
    public void a(b_2 initStatus) {
        AdHelper.adsLoaded = false;
        AdHelper.adsShowing = true;
        if (!emitter.d()) {
            emitter.c(Boolean.TRUE);
            emitter.a();
        }
    }
}
