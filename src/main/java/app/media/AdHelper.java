/*
 * Creates, loads and places Google Mobile Ads banner, interstitial and native ads, and decides
 * through isAdAllowed whether any ad may appear at all: the device must be online, on an accepted
 * API level, hold a network permission and have the remote setting enabled. Banners are built
 * hidden and start loading at once. attachBannerWithListener later moves the AdView into a wrapper
 * container, or hides the wrapper when there is nothing to show. Interstitial results reach the
 * caller through InterstitialCallback. Native ads are inflated from a layout, bound to its views
 * and then filled. In debug builds every ad unit ID is swapped for a test ID from resources.
 */
package app.media;

import com.media.music.AppConfig;
import app.settings.SettingsPrefs;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.media.music.R;
import com.media.music.ui.main.MainActivity;

import java.util.List;

/**
 * Helpers for banner, interstitial and native ads.
 */
public abstract class AdHelper {

    public static boolean adsLoaded;
    public static boolean adsShowing;
    public static boolean adsPending;

    // ── InterstitialAd ───────────────────────────────────────────────

    public interface InterstitialCallback {
        /**
         * Receives the loaded ad before its full-screen callback is installed; a null result from
         * the SDK triggers neither this nor onAdFailed.
         */
        void onAdLoaded(InterstitialAd mInterstitialAdmob);
        void onAdFailed();
        /**
         * Fired both when the ad is dismissed and when it fails to show, so callers have one
         * continuation path after an interstitial.
         */
        void onAdClosed();
    }

    // ── Banner attach/detach ─────────────────────────────────────────

    public static void attachBanner(Context context, ViewGroup adWrapperContainer, AdView adView) {
        // Needed because attachBannerWithListener dereferences the container on every path; the
        // listener is passed as null.
        if (adWrapperContainer == null) {
            return;
        }
        attachBannerWithListener(context, adWrapperContainer, adView, null);
    }

    /**
     * Attaches a banner ad into a container; hides the container when the ad is missing
     * or ads are not allowed. Exceptions are caught and printed.
     */
    public static void attachBannerWithListener(Context context, ViewGroup adWrapperContainer, AdView adView,
                                                 View.OnClickListener listener) {
        // Any exception is printed and swallowed, so a failure part-way leaves the container in
        // whatever visibility and children it had reached.
        try {
            // With no ad, or ads disallowed, the wrapper is hidden; when its parent is the
            // mainMediaFragment_leftFragment pane, that pane is hidden too so it leaves no empty
            // column.
            if (adView == null || !isAdAllowed(context)) {
                adWrapperContainer.setVisibility(View.GONE);
                if (adWrapperContainer.getParent() != null
                        && ((View) adWrapperContainer.getParent()).getId() == R.id.mainMediaFragment_leftFragment) {
                    ((View) adWrapperContainer.getParent()).setVisibility(View.GONE);
                }
                return;
            }

            // Check if adView is already inside our container
            if (isDescendantOf(adView, adWrapperContainer)) {
                adWrapperContainer.setVisibility(View.VISIBLE);
                if (adWrapperContainer.getParent() != null
                        && ((View) adWrapperContainer.getParent()).getId() == R.id.mainMediaFragment_leftFragment) {
                    ((View) adWrapperContainer.getParent()).setVisibility(View.VISIBLE);
                }
                return;
            }

            // Remove from previous parent if any
            ViewParent parent = adView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(adView);
            }

            adWrapperContainer.setVisibility(View.VISIBLE);
            if (adWrapperContainer.getParent() != null
                    && ((View) adWrapperContainer.getParent()).getId() == R.id.mainMediaFragment_leftFragment) {
                ((View) adWrapperContainer.getParent()).setVisibility(View.VISIBLE);
            }

            // Drops the previous wrapper so the container ends with exactly one child, giving the
            // chain container → ScrollView → LinearLayout → AdView.
            adWrapperContainer.removeAllViews();
            ScrollView scrollView = new ScrollView(adWrapperContainer.getContext());
            LinearLayout linearLayout = new LinearLayout(adWrapperContainer.getContext());
            linearLayout.addView(adView);
            scrollView.addView(linearLayout);

            // The same dimension pads top and bottom, and the black background fills that padding
            // around the ad.
            int paddingLayout = context.getResources().getDimensionPixelSize(R.dimen.padding_size_layout);
            adWrapperContainer.setPadding(0, paddingLayout, 0, paddingLayout);

            adWrapperContainer.setBackgroundResource(R.color.black_deep);
            adWrapperContainer.addView(scrollView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Checks if {@code descendant} is a descendant of {@code ancestor} in the view tree. */
    private static boolean isDescendantOf(View descendant, ViewGroup ancestor) {
        // Returns false when the view is detached (null parent) or sits in another tree; it stops
        // at the root, whose parent is null.
        ViewParent p = descendant.getParent();
        while (p != null) {
            if (p == ancestor) return true;
            p = p.getParent();
        }
        return false;
    }

    // ── BannerView creation ──────────────────────────────────────────

    public static AdView createAdView(Context context,
                                                  String adUnitId, AdListener adListener) {

        // In debug builds the caller's ID is ignored and the test banner ID is used instead.
        if (AppConfig.DEBUG) {
            adUnitId = context.getString(R.string.admod_banner_ad_id_test);
        }
        AdView adView = new AdView(context);
        // Keeps the ad's inner views from taking keyboard or D-pad focus.
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Wide layouts get the fixed 300x250 medium rectangle and others the 320x50 standard
        // banner.
        if (MainActivity.isWideLayout) {
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        } else {
            adView.setAdSize(AdSize.BANNER);
        }
        adView.setAdUnitId(adUnitId);
        // Starts GONE and nothing here shows it again, so making it visible is left to the caller
        // or its listener.
        adView.setVisibility(View.GONE);
        AdRequest adRequest = buildAdRequest(context);
        adView.loadAd(adRequest);
        if (adListener != null) {
            adView.setAdListener(adListener);
        }
        return adView;
    }

    /**
     * A padding of 0 sizes the banner to the full screen width.
     */
    public static AdView createBanner(Activity activity, String adUnitId, AdListener listener) {
        return createBannerWithWidth(activity, adUnitId, listener, 0);
    }

    /**
     * paddingPx is in pixels and is taken off the screen width before conversion to dp; unlike
     * createAdView, the listener is set before loadAd.
     */
    public static AdView createBannerWithWidth(Activity activity, String adUnitId, AdListener listener, float paddingPx) {
        String resolvedId = AppConfig.DEBUG ? activity.getString(R.string.admod_banner_ad_id_test) : adUnitId;

        AdView adView = new AdView(activity);
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        adView.setAdSize(buildAdSize(activity, paddingPx));
        adView.setAdUnitId(resolvedId);

        if (listener != null) {
            adView.setAdListener(listener);
        }

        adView.setVisibility(View.GONE);

        AdRequest adRequest = buildAdRequest(activity);
        adView.loadAd(adRequest);
        return adView;
    }

    /**
     * Example: widthPixels 1080, density 2.75, padding 0 gives (1080 - 0) / 2.75 = 392 dp wide; a
     * footer height of 165 px gives 165 / 2.75 = 60 dp as the maximum height for the inline
     * adaptive size.
     */
    private static AdSize buildAdSize(Activity activity, float paddingPx) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;

        // The int cast truncates, so fractional dp are dropped and the ad never exceeds the space
        // left.
        int adWidth = (int) ((adWidthPixels - paddingPx) / density);
        int ADAPTIVE_BANNER_HEIGHT = (int) (activity.getResources().getDimension(R.dimen.footer_layout_height) / density);

        return AdSize.getInlineAdaptiveBannerAdSize(adWidth, ADAPTIVE_BANNER_HEIGHT);
    }

    // ── InterstitialAd ───────────────────────────────────────────────

    public static void loadInterstitial(Context context, final InterstitialCallback callback) {
        // loadInterstitialAd repeats the debug substitution, so either entry point ends up with
        // the test ID in debug builds.
        String interstitialAdId = context.getString(R.string.admod_interstitital_ad_id);
        loadInterstitialAd(context, AppConfig.DEBUG
                ? context.getString(R.string.admod_interstitital_ad_id_test)
                : interstitialAdId, callback);
    }

    public static void loadInterstitialAd(Context context, String adUnitId, final InterstitialCallback callback) {
        String resolvedId = AppConfig.DEBUG
                ? context.getString(R.string.admod_interstitital_ad_id_test) : adUnitId;
        AdRequest adRequest = buildAdRequest(context);
        // Loading is asynchronous; exactly one of the two overrides below runs for each request.
        InterstitialAd.load(context, resolvedId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // The callback is used without a null check, so callers must always pass one.
                callback.onAdFailed();
            }

            @Override
            public void onAdLoaded(InterstitialAd object) {
                InterstitialAd result = object;
                handleLoaded(result);
            }

            // Reports the ad first and then installs the content callback that maps dismissal and
            // failure to show onto onAdClosed.
            public void handleLoaded(InterstitialAd result) {
                if (result != null) {
                    callback.onAdLoaded(result);
                    result.setFullScreenContentCallback(new FullScreenContentCallback() {

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            callback.onAdClosed();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            callback.onAdClosed();
                        }
                    });
                }
            }
        });
    }

    // ── NativeAd (simplified) ────────────────────────────────────────

    private static NativeAdView inflateNativeAd(Context context, int layout) {
        // Inflates with no parent, so the root layout params take effect only when showNativeAd
        // adds it to a ViewGroup; the cast requires the layout root to be a NativeAdView.
        NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(layout, null);

        // Registering the asset views tells the SDK which views hold the headline, body, button
        // and icon.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        // Tints the ad_label background with the theme's colorAccent using SRC_IN, which keeps the
        // background shape and replaces its color; the layout must contain ad_label with a
        // background drawable.
        View background = adView.findViewById(R.id.ad_label);
        int backgroundColor = ContextCompat.getColor(context, MusicActions.resolveThemeResourceIdFromContext(context, R.attr.colorAccent));
        background.getBackground().setColorFilter(new PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN));

        return adView;
    }

    /**
     * Builds a default request with no extras, shared by every ad type here.
     */
    public static AdRequest buildAdRequest(Context context) {
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();

        return adRequest;
    }

    /**
     * Checks if the device can display ads (no offline, API level, or permission issues).
     *
     * @param context the app or activity context.
     * @return true if ads can be displayed.
     */
    public static boolean isAdAllowed(Context context) {
        // Null is rejected first because every later check needs a context.
        if(context==null){
            return false;
        }
        // Cheap checks come before the permission and settings lookups.
        if (isOffline(context)) {
            return false;
        }
        // Rejects API 21 and below, and the next check also excludes API 24 and 25.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            return false;
        }
        // The permission named by AppConfig.NETWORK_PERMISSION must be granted at runtime, not
        // merely declared.
        if (ContextCompat.checkSelfPermission(context, AppConfig.NETWORK_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // Final gate: the remotely controlled setting can switch ads off even when the device
        // qualifies.
        if (!SettingsPrefs.isRemoteAdmobEnabled(context)) {
            return false;
        }
        return true;
    }

    /**
     * Checks if the device has no active internet connection.
     *
     * @param context the app or activity context.
     * @return true if no active network is detected.
     */
    public static boolean isOffline(Context context) {
        // A missing ConnectivityManager is treated as offline, so ads are refused.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return true;
        }
        // From API 23 only the presence of an active network is checked, not whether it has
        // working internet; older levels also require isConnected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = connectivityManager.getActiveNetwork();
            return network == null;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo == null || !activeNetworkInfo.isConnected();
    }

    /**
     * Fills the views registered by inflateNativeAd; the casts require headline, body and
     * call-to-action to be TextViews and the icon an ImageView.
     */
    private static void populateNativeAd(NativeAdView adView, NativeAd nativeAd) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();

        // Without an icon the first of the ad's images is used; with no images the view with id
        // ad_icon is hidden if the layout has one.
        if (icon == null) {
            List<NativeAd.Image> images = nativeAd.getImages();
            if (images != null && images.size() > 0) {
                ((ImageView) adView.getIconView()).setImageDrawable(images.get(0).getDrawable());
            } else {
                View view = adView.findViewById(R.id.ad_icon);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
        }

        // setNativeAd comes after the asset views are filled so the SDK binds the populated
        // layout.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Destroys the ad before removing its child views; null is ignored.
     */
    public static void destroyNativeAd(NativeAdView nativeAd) {
        if (nativeAd == null)
            return;
        nativeAd.destroy();
        nativeAd.removeAllViews();
    }

    /**
     * Only removes the banner from its parent and clears its listener; the AdView is not destroyed
     * and can be attached again.
     */
    public static void detachBanner(AdView adView) {
        if (adView == null) return;
        ViewParent parent = adView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(adView);
        }
        adView.setAdListener(null);
    }

    /**
     * Returns null without touching the container when ads are disallowed or the ad is null;
     * otherwise the container is emptied first so it holds only the new ad view, and it must not
     * be null.
     */
    public static NativeAdView showNativeAd(Context context, NativeAd nativeAd, int layout, ViewGroup viewGroup) {
        if(!isAdAllowed(context)){
            return null;
        }
        if (nativeAd == null) {
            return null;
        }
        NativeAdView adView = inflateNativeAd(context, layout);
        viewGroup.removeAllViews();
        viewGroup.addView(adView);
        populateNativeAd(adView, nativeAd);
        return adView;
    }
}
