/* Stand-in for Google Mobile Ads (play-services-ads), which is not on the build: only the members the app calls. No ad is ever loaded: every load reports a failure with "no fill". */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
