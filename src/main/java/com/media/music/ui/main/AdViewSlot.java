package com.media.music.ui.main;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * An ad view that a dialog borrows: prepareForDialog takes it out of its place on the screen and
 * restoreAfterDialog puts it back where it was.
 */
public class AdViewSlot {
    private final View adView;
    private ViewGroup home;
    private int homeIndex = -1;

    public AdViewSlot(View adView) {
        this.adView = adView;
    }

    public View getAdView() {
        return adView;
    }

    public void prepareForDialog() {
        ViewParent parent = adView.getParent();
        if (parent instanceof ViewGroup) {
            home = (ViewGroup) parent;
            homeIndex = home.indexOfChild(adView);
            home.removeView(adView);
        }
    }

    public void restoreAfterDialog() {
        ViewParent parent = adView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(adView);
        }
        if (home != null) {
            home.addView(adView, Math.min(homeIndex, home.getChildCount()));
            home = null;
        }
    }

    public void restore() {
        restoreAfterDialog();
    }
}
