/* Stand-in for Google Mobile Ads (play-services-ads), which is not on the build: only the members the app calls. No ad is ever loaded: every load reports a failure with "no fill". */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
