package holders;

import android.app.Activity;
import android.content.Context;

import app.media.AdHelper;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * The player screen's resume ad: when the app comes back to the front, PlayerActivityNew asks
 * for an interstitial through AdHelper and shows it over the screen once it has loaded.
 */
public class BaseFolderHolder {
    private final Context context;

    public BaseFolderHolder(Context context) {
        this.context = context;
    }

    /**
     * Loads an interstitial; unless onlyPreload is set, it is shown on the host activity as soon
     * as it has loaded.
     */
    public void load(boolean onlyPreload) {
        AdHelper.loadInterstitial(context, new AdHelper.InterstitialCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                if (!onlyPreload && context instanceof Activity && !((Activity) context).isFinishing()) {
                    interstitialAd.show((Activity) context);
                }
            }

            @Override
            public void onAdFailed() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }
}
