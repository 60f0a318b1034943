/*
 * Runs the main tabbed music screen: a pager of list fragments under a tab strip, a mini player
 * bar that is added once the playback service connects, and the splash, ad, permission,
 * rate-dialog and exit flows around them. onCreate builds the pager and registers for EventBus
 * events and MediaStore changes. It then either starts the ads SDK on an io thread, showing a
 * splash when an interstitial is due, or goes straight to the permission check. Ads load in a
 * chain: SDK init, then onConsentResult, then a delayed native ad, then a banner 250 ms after the
 * native request ends; static flags in AdHelper gate each step. Album, artist and folder requests
 * switch tabs and park their target until the list posts a ready event.
 */
package com.media.music.ui.main;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.analytics.AnalyticsLogger;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.InflateException;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.media.music.core.AppComponent;

import app.ui.screens.AudioBookFragment;
import app.ui.screens.BaseMusicActivity;
import app.ui.screens.SongFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.media.lib.RateDialogActivity;
import com.media.music.BaseApplication;
import com.media.music.R;
import com.media.music.data.models.Album;
import com.media.music.data.models.Artist;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Song;
import com.media.music.ui.album.list.AlbumFragment;
import com.media.music.ui.artist.list.ArtistFragment;
import com.media.music.ui.base.BaseFragment;
import com.media.music.ui.custom.smarttablayout.SmartTabLayout;
import com.media.music.ui.folder.list.FolderFragment;
import com.media.music.ui.folder.tree.AudioFragment;
import com.utility.RuntimePermissions;
import com.utility.UtilsLib;

import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.utils.AdsUtils;

import app.model.FileUtils;

import com.media.music.AppConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.player.MusicPlayer;

import app.settings.SettingsPrefs;

import app.media.AdHelper;
import app.media.EuConsentHelper;
import app.media.MusicActions;
import app.media.ShareHelper;


public class MainActivity extends BaseMusicActivity implements MainView {
    /**
     * True until onCreate runs and set back to true in onDestroy, so it reads true before any
     * instance exists and after the last one is gone.
     */
    public static boolean isActivityDestroyed = true;
    /**
     * Set by onEvent just before recreate(). The next onCreate consumes and resets it and drops
     * the saved state, so the pager is built from scratch and onRestoreInstanceState is skipped.
     */
    public static boolean isRecreating = false;
    /**
     * Milliseconds the splash stays up in showSplashLoading before onSplashTimeout closes it, so
     * 2200 gives 2.2 seconds.
     */
    private static int splashDelayMs = 2200;
    /**
     * Recomputed by updateScreenSizeFlag in each onCreate; loadNativeAd returns early while it is
     * false.
     */
    public static boolean isWideLayout = true;
    /**
     * Set by every MediaStoreObserver callback. onResume clears it only when storage permission is
     * held; without permission it stays set for a later resume.
     */
    public static boolean hasPendingMediaUpdate = false;
    /**
     * Set once the ads SDK has started (MobileAdsInitCallback); the screens read it under these
     * names before they load their own ads.
     */
    public static boolean adsReady = false, adsEnabled = false, showAds = false, contentLoaded = false;
    /**
     * An ad is due when the player screen resumes; nothing sets it in this build.
     */
    public static boolean pendingResumeAd = false;
    /**
     * The host context from getHostContext, used for preferences, views and ad loaders.
     */
    private Context activityContext;
    /**
     * Created only when storage permission is already held in onCreate.
     */
    private EuConsentHelper updateManager;
    private PermissionHelper permissionHelper;
    /**
     * Created in onCreate only when storage permission is held, or lazily in onResume.
     * checkPermissionFlow posts its battery-dialog check only when this handler exists.
     */
    private Handler permissionHandler;
    private Handler auxHandler;
    /**
     * Main-looper handler shared by the delayed native load, the delayed banner loads and the
     * deferred player view; onDestroy clears its queue.
     */
    private Handler adLoadHandler;
    private Handler splashHandler;
    private Handler observerHandler;
    private Handler pollHandler;
    /**
     * onDestroy empties and nulls it and resets lastNativeLoadTime to -1.
     */
    Handler nativeRetryHandler = null;
    private long startTimeMs;
    /**
     * -1 until the first native request; it is then stamped when a request starts and again on
     * each load or failure.
     */
    private long lastNativeLoadTime = -1L;
    /**
     * 0 picks the first native ad id and 1 marks the single retry with the second id; it returns
     * to 0 when the retry chain ends.
     */
    private int nativeRetryCount;
    /**
     * Allows one banner retry with the alternate id before the banner is given up.
     */
    int bannerRetryCount = 0;
    /**
     * False while a splash is up. onSplashTimeout and the load-error path check it, so
     * onSplashFinished runs once per splash.
     */
    public boolean isSplashFinished;
    public NativeAd nativeBannerAd;
    public AdView bannerAd;
    public InterstitialAd appOpenAd;
    public NativeAd secondaryNativeAd;
    private MainPagerAdapter pagerAdapter;
    private int pendingCountA = 0, pendingCountB = 0, pendingCountC = 0;
    /**
     * Cleared in loadAppOpenAd and onSplashFinished; showInterstitialAd does nothing while it is
     * true, and onResume hides the progress overlay when it is true.
     */
    public boolean isAdLoading = false;
    public boolean isAdShown = false;
    public static boolean isStopped = true;
    public boolean isNativeFailed = false;
    public boolean isAdForced = false;
    private boolean isNativeLoading = false;
    private boolean isBannerLoading = false;
    private boolean isBannerLoaded = false;
    /**
     * Set when the playback service connects while the activity is paused; onResume then adds the
     * player view and clears it.
     */
    private boolean isPendingNativeAttach = false;
    /**
     * Set in onPause and cleared in onResume; splash start, ad callbacks and the deferred checks
     * read it to avoid work in the background.
     */
    boolean isPaused = false;
    /**
     * Registered in onCreate on the audio media URI and unregistered in onDestroy.
     */
    private MediaStoreObserver mediaStoreObserver;
    private volatile boolean isBusyA = false, isBusyB = false, isBusyC = false;
    /**
     * pendingAlbum, pendingSong and the two pending fragments hold a navigation target while its
     * list is still loading; onEvent consumes them on ALBUM_LIST_READY or ARTIST_LIST_READY.
     * pendingSong is shared by the album and artist requests.
     */
    private Album pendingAlbum;
    private Song pendingSong;
    private AlbumFragment pendingAlbumFragment;
    private ArtistFragment pendingArtistFragment;
    /**
     * Extras of the latest launch or new intent, kept until the playback service is connected so
     * openSongFromIntent can play the requested song.
     */
    private Bundle pendingIntentExtras = null;
    /**
     * Set in onCreate after a recreation so the following onRestoreInstanceState skips restoring.
     */
    private boolean skipRestore = false;
    /**
     * Set when the posted splash start runs while paused; onResume starts the splash then, and
     * onDestroy clears it.
     */
    private boolean isPendingSplashLoad = false;
    private boolean isRetryPending = false;
    /**
     * Created once by addPlayerView and null until the playback service has connected.
     */
    private PlayerSongView playerSongView;
    /** The pager page last selected, kept by the page listener of setupViewPager. */
    private int currentTabIndex;
    /** The banner as the exit dialog borrows it; set once the banner has loaded. */
    public AdViewSlot exitAdView;
    public AdViewSlot nativeAdController;
    /** The collapsing bar over the tabs, when the layout has one. */
    public AppBarLayout appBarLayout;
    /**
     * Container that addPlayerView fills with the mini player view.
     */
    @BindView(R.id.fr_play_controls)
    FrameLayout frPlayerControls;
    @BindView(R.id.pager)
    ViewPager pagerMain;
    @BindView(R.id.pager_tab)
    SmartTabLayout pagerTab;
    @BindView(R.id.main_content)
    View mainScreen;
    @BindView(R.id.m_progress_loading)
    FrameLayout mProgressLoading;
    @BindView(R.id.rl_splash)
    RelativeLayout rlSplash;

    /**
     * Main-thread subscriber of the init observable in onSplashLoadStart; onConsentResult decides
     * by isInterstitialDue and not by the value passed.
     */
    public static void onAdsInitResult(MainActivity activity, Boolean granted) {
        activity.onConsentResult(granted);
    }

    public static void onAdsInitError(Throwable newThrowable) {
        logError(newThrowable);
    }

    private static void logError(Throwable error) {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.startTimeMs = System.currentTimeMillis();
        // After a recreate triggered by onEvent, the saved state is discarded before
        // super.onCreate, so the FragmentManager does not restore the old pager fragments.
        if (MainActivity.isRecreating) {
            MainActivity.isRecreating = false;
            this.skipRestore = true;
            savedInstanceState = null;
        }
        super.onCreate(savedInstanceState);
        // Tied to this activity's lifecycle, so the callback only receives back presses while the
        // activity is at least started.
        this.getOnBackPressedDispatcher().addCallback(this, this.backPressCallback);
        MainActivity.isActivityDestroyed = false;
        applyTheme();
        // ButterKnife.bind must come after setContentView so the @BindView fields resolve;
        // setupViewPager and every later step use those views.
        this.setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        appBarLayout = findViewById(R.id.app_bar);
        activityContext = getHostContext();
        // Runs before any native ad request, since loadNativeAd reads isWideLayout.
        updateScreenSizeFlag();
        if (BaseApplication.appContext == null) {
            BaseApplication.appContext = this.getApplicationContext();
        }
        SettingsPrefs.refreshDivLineHidden(this);

        // Captured here but not played yet; onPlaybackServiceConnected plays it once the service
        // is up.
        if (this.getIntent() != null) {
            pendingIntentExtras = this.getIntent().getExtras();
        }

        permissionHelper = new PermissionHelper(this.activityContext);
        permissionHelper.attach(this);

        // The shared components are set up here only when the repository is missing and they have
        // not been initialized yet.
        if (AppComponent.getInstance().getRepository() == null) {
            AppComponent appComponents = AppComponent.getInstance();
            if (!appComponents.isInitialized()) {
                appComponents.initialize(this.getApplicationContext(), "mainact_oncreate");
            }
        }

        try {
            // The minimum fetch interval of 86400 seconds is 24 hours. On success the enable_admob
            // value is written to the settings; a failed fetch or read is ignored and leaves the
            // stored value as it was.
            final FirebaseRemoteConfig remoteConfig =
                    FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings settings =
                    new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(86400).build();
            remoteConfig.setConfigSettingsAsync(settings);
            remoteConfig.fetchAndActivate()
                    .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            if (task.isSuccessful()) {
                                task.getResult().booleanValue();
                                try {
                                    SettingsPrefs.setRemoteAdmobEnabled(
                                            MainActivity.this.activityContext,
                                            remoteConfig.getBoolean("enable_admob"));
                                } catch (Exception ignored) {}
                            }
                        }
                    });
        } catch (Exception ignored) {}

        // Receives null after a recreation, so the adapter is attached right away instead of in
        // onRestoreInstanceState.
        setupViewPager(savedInstanceState);

        // With permission held, the first-run flag is cleared and the media permission request is
        // posted to run after onCreate returns.
        if (MusicActions.hasStoragePermission(this)) {
            clearFirstRunFlag();
            permissionHandler = new Handler();
            permissionHandler.post(MainActivity.this::requestMediaPermission);
        }

        // Needed for onEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        observerHandler = new Handler();
        mediaStoreObserver = new MediaStoreObserver(observerHandler);
        // The true flag makes changes to any row below the audio media URI notify the observer as
        // well.
        getContentResolver().registerContentObserver(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                true,
                mediaStoreObserver);

        if (MusicActions.hasStoragePermission(this)) {
            updateManager = new EuConsentHelper(this);
            updateManager.requestConsent(null);
        }

        // The splash start is posted so it runs after onCreate returns; if the activity is paused
        // by then it is parked in isPendingSplashLoad for onResume. In this branch
        // checkPermissionFlow is reached later, through onConsentResult or onSplashFinished.
        if (!AppConfig.isLite && AdHelper.isAdAllowed(this)) {
            this.getWindow()
                    .getDecorView()
                    .post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (MainActivity.this.isFinishing() || MainActivity.this.isDestroyed()) return;
                                    if (MainActivity.this.isPaused) {
                                        MainActivity.this.isPendingSplashLoad = true;
                                    } else {
                                        MainActivity.this.onSplashLoadStart();
                                    }
                                }
                            });
        } else {
            // Without ads the permission check runs immediately.
            checkPermissionFlow();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the new intent, so openSongFromIntent strips the keys
        // from the intent that carried them.
        this.setIntent(intent);
        if (intent != null) {
            pendingIntentExtras = intent.getExtras();
            // If the service is not connected yet, the extras wait in pendingIntentExtras for
            // onPlaybackServiceConnected.
            if (MusicPlayer.service != null && !MusicPlayer.service.isDetached()) {
                openSongFromIntent(pendingIntentExtras);
            }
        }
    }

    @Override
    protected void onDestroy() {
        MainActivity.isActivityDestroyed = true;
        EventBus.getDefault().unregister(this);
        // Unregistration and ad teardown come first so no event or ad callback reaches a destroyed
        // activity.
        permissionHelper.release();
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
            nativeBannerAd = null;
        }
        isPendingSplashLoad = false;
        if (secondaryNativeAd != null) {
            secondaryNativeAd.destroy();
            secondaryNativeAd = null;
        }
        if (bannerAd != null) {
            AdHelper.detachBanner(bannerAd);
            bannerAd.destroy();
            bannerAd = null;
        }
        if (appOpenAd != null) {
            appOpenAd = null;
        }
        if (adListener != null) {
            // Clearing the listener's back-reference keeps later interstitial callbacks from
            // reaching this destroyed activity.
            adListener.activity = null;
            adListener = null;
        }
        // Pairs with the registration in onCreate; the observer's handler queue is emptied next.
        getContentResolver().unregisterContentObserver(mediaStoreObserver);
        if (observerHandler != null) {
            observerHandler.removeCallbacksAndMessages(null);
        }
        MusicPlayer.flushPendingSongs();
        super.onDestroy();
        if (permissionHandler != null) {
            permissionHandler.removeCallbacksAndMessages(null);
        }
        if (auxHandler != null) {
            auxHandler.removeCallbacksAndMessages(null);
        }
        if (adLoadHandler != null) {
            adLoadHandler.removeCallbacksAndMessages(null);
        }
        if (splashHandler != null) {
            splashHandler.removeCallbacksAndMessages(null);
        }
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
        }
        if (nativeRetryHandler != null) {
            nativeRetryHandler.removeCallbacksAndMessages(null);
            nativeRetryHandler = null;
            lastNativeLoadTime = -1;
        }
        // Player release rules: while a sequence plays nothing is released. With an empty queue
        // the player is released unless skipExitCheck is set, and that flag is consumed here. With
        // a non-empty queue it is released only when isExitPending is set.
        if (MusicPlayer.isSequencePlaying()) {} else {
            if (MusicPlayer.isQueueEmpty()) {
                if (skipExitCheck == false) {
                    MusicPlayer.releaseWithReason("mainactDestroyed1");
                } else {
                    skipExitCheck = false;
                }
            } else {
                if (isExitPending) {
                    MusicPlayer.releaseWithReason("mainactDestroyed2");
                }
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // skipRestore is set by onCreate after a recreation, whose saved state was already
        // discarded.
        if (skipRestore) {
            skipRestore = false;
            return;
        }
        super.onRestoreInstanceState(savedInstanceState);
        // The adapter is attached here on the restore path because setupViewPager skips it when
        // savedInstanceState is non-null.
        pagerMain.setAdapter(pagerAdapter);
        pagerAdapter.refreshTabs();
        pagerTab.setViewPager(pagerMain);
    }

    /**
     * The click handler is empty; binding it makes the loading overlay clickable, so touches on it
     * stop there and do not reach the views underneath.
     */
    @OnClick(R.id.m_progress_loading)
    void fakeClickProgress() {}

    private final OnBackPressedCallback backPressCallback =
            new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    handleBackPressed();
                }
            };

    /**
     * A blocking fragment takes the back press first. Otherwise the press counts toward the rate
     * dialog with a threshold of 2, and the exit flow runs only when no rate dialog was shown.
     */
    private void handleBackPressed() {
        if (!BaseFragment.hasBlockingFragment(getSupportFragmentManager())) {
            if (!maybeShowRateDialog(this, 2)) {
                handleExit();
            }
        }
    }

    /**
     * Returns early when ads are disallowed, when the SDK is still initializing (adsLoaded) or
     * when ads are not marked as showing.
     */
    private void loadBannerAd(String bannerId) {
        if (!AdHelper.isAdAllowed(this)) {
            return;
        }
        if (AdHelper.adsLoaded) {
            return;
        }
        if (!AdHelper.adsShowing) {
            return;
        }
        this.bannerAd = AdHelper.createAdView(activityContext, bannerId, new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(final LoadAdError error) {
                super.onAdFailedToLoad(error);
                // A failure while finishing or paused just clears the loading flag, with no retry.
                if (MainActivity.this.isFinishing() || MainActivity.this.isDestroyed()
                        || MainActivity.this.isPaused) {
                    MainActivity.this.isBannerLoading = false;
                    return;
                }
                // The first failure destroys the banner and retries once with the alternate id.
                if (MainActivity.this.bannerRetryCount < 1) {
                    MainActivity.this.bannerRetryCount++;
                    if (MainActivity.this.bannerAd != null) {
                        AdHelper.detachBanner(MainActivity.this.bannerAd);
                        MainActivity.this.bannerAd.destroy();
                        MainActivity.this.bannerAd = null;
                    }
                    // The retry is a recursive call; if it throws, the counter and banner state
                    // are reset and loading stops.
                    try {
                        MainActivity.this.loadBannerAd(MainActivity.this.getString(R.string.banner_id_retry_1));
                    } catch (Exception ignored) {
                        MainActivity.this.bannerRetryCount = 0;
                        if (MainActivity.this.bannerAd != null) {
                            MainActivity.this.bannerAd.destroy();
                        }
                        MainActivity.this.bannerAd = null;
                        MainActivity.this.isBannerLoading = false;
                    }
                } else {
                    // The second failure resets the counter and, if no banner ever loaded, hides
                    // and destroys it.
                    MainActivity.this.bannerRetryCount = 0;
                    if (!MainActivity.this.isBannerLoaded) {
                        if (MainActivity.this.bannerAd != null) {
                            if (MainActivity.this.bannerAd.getVisibility() != View.GONE) {
                                MainActivity.this.bannerAd.setVisibility(View.GONE);
                            }
                            // The view three parents above the banner is its container on screen;
                            // it is hidden along with the banner when the banner is attached.
                            if (MainActivity.this.bannerAd.getParent() != null
                                    && ((View) MainActivity.this.bannerAd.getParent().getParent().getParent())
                                            .getVisibility()
                                            != View.GONE) {
                                ((View) MainActivity.this.bannerAd.getParent().getParent().getParent())
                                        .setVisibility(View.GONE);
                            }
                            MainActivity.this.bannerAd.destroy();
                        }
                        MainActivity.this.bannerAd = null;
                    }
                    MainActivity.this.isBannerLoading = false;
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The flags are set before the finishing check so they stay consistent even when
                // the result is dropped.
                MainActivity.this.isBannerLoaded = true;
                MainActivity.this.isBannerLoading = false;
                if (MainActivity.this.isFinishing() || MainActivity.this.isDestroyed()) return;
                MainActivity.this.bannerRetryCount = 0;
                if (MainActivity.this.bannerAd != null) {
                    if (MainActivity.this.bannerAd.getVisibility() != View.VISIBLE) {
                        MainActivity.this.bannerAd.setVisibility(View.VISIBLE);
                    }
                    // Shows the container three levels up again if an earlier failure hid it.
                    if (MainActivity.this.bannerAd.getParent() != null
                            && ((View) MainActivity.this.bannerAd.getParent().getParent().getParent())
                                            .getVisibility()
                                    != View.VISIBLE) {
                        ((View) MainActivity.this.bannerAd.getParent().getParent().getParent())
                                .setVisibility(View.VISIBLE);
                    }
                    MainActivity.this.bannerAd.resume();
                    // The loaded banner is wrapped for the exit dialog; showExitDialog only shows
                    // that dialog while bannerAd is non-null.
                    MainActivity.this.exitAdView = new AdViewSlot(MainActivity.this.bannerAd);
                }
            }
        });
        // Marked as loading once the view exists; the listener callbacks clear the flag again.
        this.isBannerLoading = true;
    }

    /**
     * Listener for the interstitial; onDestroy clears its activity reference and drops it.
     */
    private MainActivityAdListener adListener;

    /**
     * Uses the same three gates as the banner. If starting the load throws, the splash is closed
     * at once instead of waiting for its timeout.
     */
    private void loadAppOpenAd() {

        if (!AdHelper.isAdAllowed(this)) {
            return;
        }

        if (AdHelper.adsLoaded) {
            return;
        }

        if (!AdHelper.adsShowing) {
            return;
        }

        try {
            isAdLoading = false;
            isAdShown = false;
            adListener = new MainActivityAdListener(this);
            AdHelper.loadInterstitial(getHostContext(), adListener);
        } catch (Exception ignored) {
            appOpenAd = null;
            if (!isSplashFinished) {
                onSplashFinished();
            }
        }
    }

    /**
     * Only raises hasPendingMediaUpdate; onResume acts on it.
     */
    public class MediaStoreObserver extends ContentObserver {
        public MediaStoreObserver(Handler handler) {
            super(handler);
        }

        /**
         * The three overloads cover the callback forms of different platform levels; the
         * collection form exists from API 30. Each sets the same flag.
         */
        @Override
        public void onChange(final boolean selfChange) {
            MainActivity.hasPendingMediaUpdate = true;
            Log.d("UpdateQueue", "isPendingUpdateMSChanged " + MainActivity.hasPendingMediaUpdate);
            Log.v("MediaStoreObserver", "onChange without uri");
        }

        @Override
        public void onChange(final boolean selfChange, final Uri uri, final int flags) {
            MainActivity.hasPendingMediaUpdate = true;
            Log.d("UpdateQueue", "isPendingUpdateMSChanged " + MainActivity.hasPendingMediaUpdate);
            Log.v("MediaStoreObserver", "flags: " + flags + " uri: " + uri.getPath());
        }

        @Override
        public void onChange(final boolean selfChange, final Collection<Uri> uris, final int flags) {
            MainActivity.hasPendingMediaUpdate = true;
            Log.d("UpdateQueue", "isPendingUpdateMSChanged " + MainActivity.hasPendingMediaUpdate);
            Log.v("MediaStoreObserver", "flags: " + flags + " uri: " + uris.toString());
        }
    }

    /**
     * Converts the window size in pixels to dp with the screen density. The layout counts as
     * narrow when the width is at most 330 dp or the height at most 460 dp; any exception leaves
     * the previous value.
     */
    private void updateScreenSizeFlag() {
        try {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            float density = getResources().getDisplayMetrics().density;
            float widthDp = (float) displayMetrics.widthPixels / density;
            float heightDp = (float) displayMetrics.heightPixels / density;
            // Example: 960 x 1600 px at density 3.0 gives 320 x 533 dp, and 320 <= 330 makes
            // isWideLayout false. 1080 x 1920 px at 3.0 gives 360 x 640 dp, so it stays true.
            if (widthDp <= 330.0f || heightDp <= 460.0f) {
                MainActivity.isWideLayout = false;
            } else {
                MainActivity.isWideLayout = true;
            }
        } catch (Exception ignored) {}
    }

    /**
     * Fails with a message when the album tab is hidden or holds a different fragment.
     */
    public void navigateToAlbum(Album album) {
        int tabIndex = pagerAdapter.getAlbumTabIndex();
        if (tabIndex == -1 || !(pagerAdapter.getFragmentAt(tabIndex) instanceof AlbumFragment)) {
            showMessage(getString(R.string.album_tab_hidden));
            return;
        }
        // When the page changes, setCurrentItem fires the listener from setupViewPager, which
        // updates currentTabIndex; if the page was already selected, currentTabIndex already holds
        // it.
        pagerMain.setCurrentItem(tabIndex);
        Fragment fragment = pagerAdapter.getFragmentAt(currentTabIndex);
        if (fragment instanceof AlbumFragment) {
            AlbumFragment albumFragment = (AlbumFragment) fragment;
            if (albumFragment.isReady()) {
                if (album != null) {
                    albumFragment.showAlbum(album);
                }
            } else {
                albumFragment.setWaitingForData(true);
                pendingAlbumFragment = albumFragment;
                pendingAlbum = album;
                showView(mProgressLoading, 4);
            }
        }
    }

    /**
     * Same as navigateToAlbum, except the album is looked up from the song; if no album matches,
     * nothing is opened.
     */
    public void navigateToAlbumOfSong(Song song) {
        int tabIndex = pagerAdapter.getAlbumTabIndex();
        if (tabIndex == -1 || !(pagerAdapter.getFragmentAt(tabIndex) instanceof AlbumFragment)) {
            showMessage(getString(R.string.album_tab_hidden));
            return;
        }
        pagerMain.setCurrentItem(tabIndex);
        Fragment fragment = pagerAdapter.getFragmentAt(currentTabIndex);
        if (fragment instanceof AlbumFragment) {
            AlbumFragment albumFragment = (AlbumFragment) fragment;
            if (albumFragment.isReady()) {
                Album album;
                album = albumFragment.findAlbumOfSong(song);
                if (album != null) {
                    albumFragment.showAlbum(album);
                }
            } else {
                // Parks the song and not an album; onEvent looks the album up once the list is
                // ready.
                albumFragment.setWaitingForData(true);
                pendingAlbumFragment = albumFragment;
                pendingSong = song;
                showView(mProgressLoading, 4);
            }
        }
    }

    /**
     * Artist version of navigateToAlbumOfSong; it parks the song in the same pendingSong field
     * until ARTIST_LIST_READY.
     */
    public void navigateToArtistOfSong(Song song) {
        int tabIndex = pagerAdapter.getArtistTabIndex();
        if (tabIndex == -1 || !(pagerAdapter.getFragmentAt(tabIndex) instanceof ArtistFragment)) {
            showMessage(getString(R.string.artist_tab_hidden));
            return;
        }
        pagerMain.setCurrentItem(tabIndex);
        Fragment fragment = pagerAdapter.getFragmentAt(currentTabIndex);
        if (fragment instanceof ArtistFragment) {
            ArtistFragment artistFragment = (ArtistFragment) fragment;
            if (artistFragment.isReady()) {
                Artist artist;
                artist = artistFragment.findArtistOfSong(song);
                if (artist != null) {
                    artistFragment.showArtist(artist);
                }
            } else {
                artistFragment.setWaitingForData(true);
                pendingArtistFragment = artistFragment;
                pendingSong = song;
                showView(mProgressLoading, 4);
            }
        }
    }

    /**
     * Folder navigation has no waiting state; the folder opens at once in whichever view the
     * folder tab currently uses.
     */
    public void navigateToFolder(Folder folder) {
        int tabIndex = pagerAdapter.getFolderTabIndex();
        if (tabIndex == -1 || !(pagerAdapter.getFragmentAt(tabIndex) instanceof FolderFragment)) {
            showMessage(getString(R.string.folder_tab_hidden));
            return;
        }
        pagerMain.setCurrentItem(tabIndex);
        Fragment fragment = pagerAdapter.getFragmentAt(currentTabIndex);
        if (fragment instanceof FolderFragment) {
            FolderFragment folderFragment = (FolderFragment) fragment;
            // With the tree-view setting on, the nested audio fragment opens it: openFolder when
            // it is already in tree view, openFolderInTree otherwise.
            if (SettingsPrefs.isTreeViewEnabled(activityContext)) {
                AudioFragment audioFragment = folderFragment.getAudioFragment();
                if (audioFragment.isTreeView()) {
                    audioFragment.openFolder(folder);
                } else {
                    audioFragment.openFolderInTree(folder);
                }
            } else {
                ((FolderFragment) fragment).openFolder(folder);
            }
        }
    }

    /**
     * Besides hiding the view, it is removed as a listener; updatePlayerVisibility can show it
     * again, but it no longer receives listener calls.
     */
    @Override
    public void hidePlayer() {
        super.hidePlayer();
        if (playerSongView != null) {
            if (playerSongView.getVisibility() != View.GONE) {
                playerSongView.setVisibility(View.GONE);
            }
            this.removeListener(playerSongView);
        }
    }

    @Override
    public void hidePlayerControls() {
        super.hidePlayerControls();
        if (playerSongView != null && playerSongView.getVisibility() != View.GONE) {
            playerSongView.setVisibility(View.GONE);
        }
    }

    /**
     * The bar is visible only when a playing queue exists and is not empty.
     */
    @Override
    public void updatePlayerVisibility() {
        super.updatePlayerVisibility();
        if (this.playerSongView != null) {
            if (MusicPlayer.getPlayingQueue() != null && !MusicPlayer.getPlayingQueue().isEmpty()) {
                if (this.playerSongView.getVisibility() != View.VISIBLE) {
                    this.playerSongView.setVisibility(View.VISIBLE);
                }
            } else {
                if (this.playerSongView.getVisibility() != View.GONE) {
                    this.playerSongView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Creates and registers the view once; later calls do nothing.
     */
    private void addPlayerView() {
        if (playerSongView == null) {
            playerSongView = new PlayerSongView(activityContext);
            frPlayerControls.addView(playerSongView);
            addListener(playerSongView);
        }
    }

    /**
     * The snackbar stays until dismissed, has yellow text, and its action calls the permission
     * request again.
     */
    @Override
    public void showPermissionSnackbar() {
        Snackbar snack =
                Snackbar.make(
                        mainScreen, getString(R.string.msg_storage_permission), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getString(R.string.msg_allow), this::onSnackbarActionClick);
        TextView tv = (TextView) snack.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.YELLOW);
        snack.show();
    }

    private void onSnackbarActionClick(View v) {
        permissionHelper.requestPermissions();
    }

    /**
     * Called on an io thread by the observable in onSplashLoadStart. adsLoaded stays true while
     * the SDK starts, so every ad load method returns early until the callback clears it.
     */
    private void initMobileAds(ObservableEmitter<Boolean> emit) {
        long startTimeInit = System.currentTimeMillis();
        AdHelper.adsLoaded = true;
        AdHelper.adsPending = false;
        try {
            MobileAds.initialize(
                    this.getApplicationContext(), new MobileAdsInitCallback(this, startTimeInit, emit));
        } catch (Exception ignored) {
            // If initialization throws, both flags are cleared so no ad loads later, and TRUE is
            // still emitted so the flow continues to onConsentResult.
            AdHelper.adsLoaded = false;
            AdHelper.adsShowing = false;
            if (!emit.isDisposed()) {
                emit.onNext(Boolean.TRUE);
                emit.onComplete();
            }
        }
    }

    /**
     * When an interstitial is due, it is loaded, unless the activity is paused or gone, and the
     * permission check waits for onSplashFinished. Otherwise the permission check runs and a
     * native ad is scheduled.
     */
    private void onConsentResult(Boolean granted) {
        if (SettingsPrefs.isInterstitialDue(activityContext)) {
            if (isDestroyed() || isFinishing() || isPaused) {
                return;
            }
            loadAppOpenAd();
        } else {
            checkPermissionFlow();
            scheduleNativeAdLoad();
        }
    }

    @Override
    protected void onResume() {
        // On API 24 through 29, an IllegalArgumentException from super.onResume finishes the
        // activity instead of crashing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            try {
                super.onResume();
            } catch (IllegalArgumentException e) {
                this.finish();
                return;
            }
        } else {
            super.onResume();
        }
        isPaused = false;
        isStopped = false;
        if (bannerAd != null) {
            bannerAd.resume();
        }
        // Media changes seen while away lead to a new permission request once storage permission
        // is held.
        if (MainActivity.hasPendingMediaUpdate) {
            if (MusicActions.hasStoragePermission(this)) {
                MainActivity.hasPendingMediaUpdate = false;
                if (permissionHandler == null) {
                    permissionHandler = new Handler();
                }
                permissionHandler.post(MainActivity.this::requestStoragePermission);
            }
        }
        // The overlay is hidden only when an interstitial load flag is still set.
        if (mProgressLoading.getVisibility() == View.VISIBLE) {
            if (isAdLoading) {
                hideView(mProgressLoading, 1);
            }
        }
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // Finishes a player view attach that was deferred because the service connected while
        // paused.
        if (isPendingNativeAttach) {
            addPlayerView();
            isPendingNativeAttach = false;
        }
        UtilsLib.showOrHideKeyboard(this, false);
        // Starts the splash that was deferred because onCreate's posted start ran while paused.
        if (isPendingSplashLoad) {
            isPendingSplashLoad = false;
            onSplashLoadStart();
        }
    }

    /**
     * The time spent in super is measured; when it took over 600 ms, the player view is added on a
     * later main-loop turn instead of inline. While paused the attach waits for onResume.
     */
    @Override
    public void onPlaybackServiceConnected() {
        if (this.isDestroyed()) {
            return;
        }
        long startTime = System.currentTimeMillis();
        super.onPlaybackServiceConnected();
        long connectDuration = System.currentTimeMillis() - startTime;
        if (this.playerSongView == null) {
            if (this.isPaused) {
                this.isPendingNativeAttach = true;
            } else {
                this.isPendingNativeAttach = false;
                if (connectDuration > 600) {
                    if (adLoadHandler == null) {
                        adLoadHandler = new Handler(Looper.getMainLooper());
                    }
                    adLoadHandler.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (MainActivity.this.isFinishing()) {
                                        return;
                                    }
                                    addPlayerView();
                                }
                            });
                } else {
                    addPlayerView();
                }
            }
        }
        openSongFromIntent(this.pendingIntentExtras);
    }

    /**
     * Example: extras with CURCOR_SONG_KEY 42 and OPEN_WITH_POSITION_SONG_KEY 15000 play a
     * one-song list from index 0 and then seek to 15000. A cursor id of 0 or less plays nothing.
     */
    private void openSongFromIntent(Bundle data) {
        if (data == null || !data.containsKey("CURCOR_SONG_KEY")) {
            return;
        }
        int cursorId = data.getInt("CURCOR_SONG_KEY");
        if (cursorId > 0) {
            int position = 0;
            if (data.containsKey("OPEN_WITH_POSITION_SONG_KEY")) {
                position = data.getInt("OPEN_WITH_POSITION_SONG_KEY");
            }
            Song song = AppComponent.getInstance().getRepository().getSongByCursorId(cursorId);
            // A song the repository cannot find, returned as null or as the empty-song marker, is
            // skipped.
            if (song != null && song != Song.EMPTY_SONG) {
                List<Song> songs = new ArrayList<>();
                songs.add(song);
                MusicPlayer.playSongsFrom(activityContext, songs, 0, true);
                if (position > 0) {
                    MusicPlayer.seekTo(position);
                }
            }
        }
        // Both keys are removed from the intent and the bundle even when no song was played, so
        // the same request is not repeated.
        data.remove("CURCOR_SONG_KEY");
        data.remove("OPEN_WITH_POSITION_SONG_KEY");
        this.getIntent().removeExtra("CURCOR_SONG_KEY");
        this.getIntent().removeExtra("OPEN_WITH_POSITION_SONG_KEY");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 12 maps result 121 to the current song's album, 122 to its artist and 123 to its
        // folder; a song with no folder does nothing.
        if (requestCode == 12) {
            if (resultCode == 121) {
                navigateToAlbumOfSong(MusicPlayer.getCurrentSong());
            } else if (resultCode == 122) {
                navigateToArtistOfSong(MusicPlayer.getCurrentSong());
            } else if (resultCode == 123) {
                Folder folder =
                        AppComponent.getInstance()
                                .getRepository()
                                .getTheFolderOfSong(MusicPlayer.getCurrentSong());
                if (folder == null) {
                    return;
                }
                navigateToFolder(folder);
            }
        }
        // A successful result of request 1234 tells listeners a song was added.
        if (requestCode == 1234) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                EventBus.getDefault().post(new MessageEvent(EventType.A_SONG_ADDED_AFTER_CUT));
            }
        }
        // After request 1002, the lockscreen-play setting follows whether overlay permission is
        // now held, and the settings fragment, if present, is told either way.
        if (requestCode == 1002) {
            if (!RuntimePermissions.checkOverlayPermission(activityContext)) {
                UtilsLib.showToast(getHostContext(), getString(R.string.overlay_permission_needed));
                if (pagerAdapter != null && pagerAdapter.getSettingsFragment() != null) {
                    pagerAdapter.getSettingsFragment().onOverlayPermissionDenied();
                }
                SettingsPrefs.setLockscreenPlay(activityContext, false);
            } else {
                if (pagerAdapter != null && pagerAdapter.getSettingsFragment() != null) {
                    pagerAdapter.getSettingsFragment().onOverlayPermissionGranted();
                }
                SettingsPrefs.setLockscreenPlay(activityContext, true);
            }
        }
    }

    private void requestMediaPermission() {
        permissionHelper.requestPermissions(false);
    }

    private void requestStoragePermission() {
        permissionHelper.requestPermissions(false);
    }

    /**
     * Without storage permission, it requests it. With permission, it posts a check that shows the
     * battery dialog once the rate launch count reaches 2; if permissionHandler was never created,
     * nothing is posted.
     */
    private void checkPermissionFlow() {
        if (!MusicActions.hasStoragePermission(this)) {
            permissionHelper.requestPermissions();
        } else {
            if (permissionHandler != null) {
                permissionHandler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (MainActivity.this.isPaused || MainActivity.this.isDestroyed()) {
                                    return;
                                }
                                if (MainActivity.this.isRateThresholdReached(MainActivity.this.activityContext)) {
                                    MainActivity.this.requestBatteryOptimization(MainActivity.this.activityContext);
                                }
                            }
                        });
            }
        }
    }

    // Initializes the ads SDK off the main thread and continues on the main thread when it is done.
    private void onSplashLoadStart() {
        // The emitter is handed to initMobileAds, which completes it from the SDK callback or from
        // its error path.
        Observable<Boolean> observable = Observable.create(emitter -> initMobileAds(emitter));
        // The splash only appears when an interstitial is due.
        if (SettingsPrefs.isInterstitialDue(activityContext)) {
            showSplashLoading();
        }
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onAdsInitResult(this, result),
                        error -> onAdsInitError(error));
    }

    /**
     * Shows the progress overlay and splash, marks the splash unfinished and schedules the
     * timeout.
     */
    private void showSplashLoading() {
        showView(mProgressLoading, 1);
        if (rlSplash.getVisibility() != View.VISIBLE) {
            rlSplash.setVisibility(View.VISIBLE);
        }
        isSplashFinished = false;
        splashHandler = new Handler();
        splashHandler.postDelayed(() -> MainActivity.this.onSplashTimeout(), splashDelayMs);
    }

    private void onSplashTimeout() {
        if (!isSplashFinished) {
            onSplashFinished();
        }
    }

    /**
     * Closes the splash whether it timed out or the load failed, then continues with the
     * permission check.
     */
    public void onSplashFinished() {
        isAdLoading = false;
        hideView(mProgressLoading, 1);
        isSplashFinished = true;
        if (rlSplash.getVisibility() != View.GONE) {
            rlSplash.setVisibility(View.GONE);
        }
        checkPermissionFlow();
    }

    /**
     * Focus is cleared so a focused view does not keep the soft keyboard tied to it while away.
     */
    @Override
    protected void onPause() {
        try {
            View focusedView = this.getCurrentFocus();
            if (focusedView != null) {
                focusedView.clearFocus();
            }
        } catch (Exception ignored) {}
        isPaused = true;
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    /**
     * Returns early while the SDK is initializing or ads are not showing, with no ids, on a narrow
     * layout, or when ads are disallowed.
     */
    protected void loadNativeAd(int[] textIds) {
        if (AdHelper.adsLoaded || !AdHelper.adsShowing) {
            return;
        }
        if (textIds.length <= 0) {
            return;
        }
        if (!isWideLayout) {
            return;
        }
        if (!AdHelper.isAdAllowed(this)) {
            return;
        }
        final long requestStartTime = System.currentTimeMillis();
        AdLoader.Builder builder;
        // Id choice: the custom id wins when useCustomNativeText is set. Otherwise the first try
        // uses textIds[0], and the retry uses textIds[1] if present, else textIds[0] again.
        String nativeAdId =
                AppConfig.useCustomNativeText
                        ? getString(R.string.small_native_custom_id)
                        : nativeRetryCount == 0
                                ? getString(textIds[0])
                                : textIds.length > 1 ? getString(textIds[1]) : getString(textIds[0]);
        try {
            builder = new AdLoader.Builder(this, nativeAdId);
        } catch (Exception ignored) {
            return;
        }
        AdLoader adLoader =
                builder
                        .forNativeAd(
                                new NativeAd.OnNativeAdLoadedListener() {
                                    @Override
                                    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                                        // Loading and timing state are updated before the
                                        // finishing check, so they hold even when the ad is
                                        // dropped.
                                        isNativeLoading = false;
                                        lastNativeLoadTime = System.currentTimeMillis();
                                        Log.i("refreshNativeHanler", "native loaded");
                                        if (isFinishing() || isDestroyed()) {
                                            if (unifiedNativeAd != null) {
                                                try {
                                                    unifiedNativeAd.destroy();
                                                } catch (Exception ignored) {}
                                            }
                                            return;
                                        }
                                        if (adLoadHandler == null) {
                                            adLoadHandler = new Handler(getMainLooper());
                                        }
                                        // The banner load is queued 250 ms after a native load,
                                        // before the ad-allowed check below, so it is queued even
                                        // when this native ad is discarded.
                                        adLoadHandler.postDelayed(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        MainActivity.this.loadBannerAd(
                                                                MainActivity.this.getString(R.string.banner_id));
                                                    }
                                                },
                                                250);
                                        if (!AdHelper.isAdAllowed(MainActivity.this)) {
                                            if (unifiedNativeAd != null) {
                                                unifiedNativeAd.destroy();
                                            }
                                            return;
                                        }
                                        // A previous native ad is destroyed before it is replaced.
                                        if (nativeBannerAd != null) {
                                            nativeBannerAd.destroy();
                                        }
                                        isNativeFailed = false;
                                        nativeBannerAd = unifiedNativeAd;
                                        // Screens showing the native banner learn about it through
                                        // this event.
                                        EventBus.getDefault()
                                                .post(new MessageEvent(EventType.MAIN_NATIVE_BANNER_ADS_LOADED));
                                    }
                                })
                        .withAdListener(
                                new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError error) {
                                        super.onAdFailedToLoad(error);
                                        // The failure event is posted before the finishing check,
                                        // so subscribers hear of it in every case.
                                        lastNativeLoadTime = System.currentTimeMillis();
                                        isNativeFailed = true;
                                        EventBus.getDefault()
                                                .post(new MessageEvent(EventType.MAIN_NATIVE_BANNER_ADS_FAILED));
                                        if (isFinishing() || isDestroyed()) {
                                            nativeRetryCount = 0;
                                            isNativeLoading = false;
                                            return;
                                        }
                                        // Retries once, and only when a second id exists;
                                        // scheduleNativeAdLoad passes one id, so its failures go
                                        // straight to the banner.
                                        if (nativeRetryCount < 1 && textIds.length > 1) {
                                            nativeRetryCount++;
                                            try {
                                                loadNativeAd(textIds);
                                            } catch (Exception ignored) {
                                                nativeRetryCount = 0;
                                                isNativeLoading = false;
                                            }
                                        } else {
                                            // The native chain ends here and the banner load is
                                            // queued 250 ms later.
                                            nativeRetryCount = 0;
                                            isNativeLoading = false;
                                            if (adLoadHandler == null) {
                                                adLoadHandler = new Handler(getMainLooper());
                                            }
                                            adLoadHandler.postDelayed(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            MainActivity.this.loadBannerAd(
                                                                    MainActivity.this.getString(R.string.banner_id));
                                                        }
                                                    },
                                                    250);
                                        }
                                    }

                                    @Override
                                    public void onAdClicked() {}
                                })
                        .build();
        lastNativeLoadTime = System.currentTimeMillis();
        // Requests a single ad; the loading flag is set after the request has been issued.
        adLoader.loadAds(new AdRequest.Builder().build(), 1);
        isNativeLoading = true;
    }

    /**
     * Waits 500 ms and then requests a native ad with the single small id, unless the activity is
     * finishing by then.
     */
    public void scheduleNativeAdLoad() {
        if (AdHelper.isAdAllowed(this)) {
            if (adLoadHandler == null) {
                adLoadHandler = new Handler(Looper.getMainLooper());
            }
            adLoadHandler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (MainActivity.this.isDestroyed()
                                    || MainActivity.this.isFinishing()) {
                                return;
                            }
                            try {
                                MainActivity.this.loadNativeAd(
                                        new int[] {R.string.small_native_ad_id});
                            } catch (Exception ignored) {}
                        }
                    },
                    500L);
        }
    }

    /**
     * Runs on API 23 and up, once per install: the shown flag is stored before the exemption
     * check, so a later call never asks again even if the app was already exempt.
     */
    public void requestBatteryOptimization(Context activityContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!MusicActions.isIgnoreBatteryOptShown(activityContext)) {
                MusicActions.setIgnoreBatteryOptShown(activityContext, true);
                String packageName = this.activityContext.getPackageName();
                PowerManager pm =
                        (PowerManager) this.activityContext.getSystemService(POWER_SERVICE);
                if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                    MusicActions.showBatteryOptDialog(activityContext);
                }
            }
        }
    }

    /**
     * Counts back presses toward the dialog. With noOfLaunch 2: a stored count of 0 becomes 1 and
     * 1 becomes 2, both returning false; 2 becomes 3, the dialog shows, and it returns true. A
     * count of 3 or more is left alone and returns false.
     */
    public boolean maybeShowRateDialog(Context context, int noOfLaunch) {
        SharedPreferences prefs =
                context
                        .getApplicationContext()
                        .getSharedPreferences(RateDialogActivity.PREFS_NAME, 0);
        SharedPreferences.Editor editor = prefs.edit();
        boolean ldayFound = false;
        int noOfLaunches = prefs.getInt(RateDialogActivity.KEY_LAUNCH_COUNT, 0);
        if (noOfLaunches <= noOfLaunch) {
            if (noOfLaunches == noOfLaunch) {
                editor.putInt(RateDialogActivity.KEY_LAUNCH_COUNT, noOfLaunch + 1);
                editor.apply();
                ldayFound = true;
                showRateDialog();
            } else {
                editor.putInt(RateDialogActivity.KEY_LAUNCH_COUNT, noOfLaunches + 1);
                editor.apply();
            }
        }
        return ldayFound;
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch, so one of the three buttons is
     * always chosen; any error while building it is ignored.
     */
    public void showRateDialog() {
        try {
            final String packageName = getApplicationContext().getPackageName();
            new MaterialDialog.Builder(this)
                    .title(R.string.rate_title)
                    .iconRes(R.drawable.ic_rate_app)
                    .content(R.string.rate_dialog_message)
                    .contentColorRes(R.color.black)
                    .negativeText(getString(R.string.rate_now))
                    .negativeColorRes(R.color.colorAccent)
                    .onNegative(this::onFeedbackClick)
                    .positiveText(getString(R.string.feedback_button))
                    .onPositive((dialog, which) -> onRateAppClick(packageName, dialog, which))
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .neutralText(getString(R.string.later))
                    .neutralColorRes(R.color.colorAccent)
                    .onNeutral(this::onRateLaterClick)
                    .build().show();
        } catch (Exception ignored) {}
    }

    /**
     * Storing 6 puts the count above the threshold of 2, so maybeShowRateDialog never shows the
     * dialog again.
     */
    private void onFeedbackClick(MaterialDialog dialog, DialogAction which) {
        SharedPreferences prefs =
                getApplicationContext()
                        .getSharedPreferences(RateDialogActivity.PREFS_NAME, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(RateDialogActivity.KEY_LAUNCH_COUNT, 6);
        editor.apply();
        String supportEmail = ShareHelper.SUPPORT_EMAIL;
        String emailSubject = getString(R.string.feedback_subject);
        // The email is only sent when a support address exists; the subject is the feedback title,
        // followed by ": " and the feedback subject when that is not null.
        if (supportEmail != null) {
            sendFeedbackEmail(
                    supportEmail,
                    emailSubject == null
                            ? getResources().getString(R.string.title_feedback_app)
                            : getResources().getString(R.string.title_feedback_app) + ": " + emailSubject);
        }
    }

    /**
     * ACTION_SENDTO with a mailto URI limits the chooser to email apps; with none installed,
     * nothing happens.
     */
    public void sendFeedbackEmail(String emailTo, String emailSubject) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:" + emailTo));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        try {
            startActivity(
                    Intent.createChooser(emailIntent, getResources().getString(R.string.send_email)));
        } catch (ActivityNotFoundException ignored) {}
    }

    /**
     * Also stores 6. It opens the market URI first and falls back to the web store page when no
     * app handles it.
     */
    private void onRateAppClick(String packageName, MaterialDialog dialog, DialogAction which) {
        SharedPreferences prefs =
                getApplicationContext()
                        .getSharedPreferences(RateDialogActivity.PREFS_NAME, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(RateDialogActivity.KEY_LAUNCH_COUNT, 6);
        editor.apply();
        try {
            startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException ignored) {
            startActivity(
                    new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Storing -5 delays the dialog: seven back presses count it up from -5 to 2, and the eighth
     * shows it again.
     */
    private void onRateLaterClick(MaterialDialog dialog, DialogAction which) {
        SharedPreferences prefs =
                getApplicationContext()
                        .getSharedPreferences(RateDialogActivity.PREFS_NAME, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(RateDialogActivity.KEY_RATE_ENABLED, false);
        editor.putInt(RateDialogActivity.KEY_LAUNCH_COUNT, -5);
        editor.apply();
    }

    /**
     * True once the stored count is at least 2. After the rate or feedback button stores 6 it is
     * true; after later stores -5 it is false.
     */
    public boolean isRateThresholdReached(Context context) {
        SharedPreferences prefs =
                context.getApplicationContext().getSharedPreferences(RateDialogActivity.PREFS_NAME, 0);
        int minLaunches = 2;
        return prefs.getInt(RateDialogActivity.KEY_LAUNCH_COUNT, 0) >= minLaunches;
    }

    /**
     * The show time is stored in the settings, and isAdForced records whether a back press
     * triggered the ad.
     */
    public void showInterstitialAd(boolean fromBackPress) {
        if (isAdLoading) {
            return;
        }
        if (appOpenAd != null) {
            appOpenAd.show(this);
            SettingsPrefs.setOpenInterstitialTime(activityContext, System.currentTimeMillis());
            isAdLoading = false;
            isAdShown = true;
            this.isAdForced = fromBackPress;
        }
    }

    public InterstitialAd getAppOpenAd() {
        return this.appOpenAd;
    }

    public void handleExit() {
        showExitDialog();
    }

    /** Leaves the app without the exit dialog. */
    public void exitApp() {
        finishWithDelay();
    }

    public void openAlbumDetails(Album album) {
        navigateToAlbum(album);
    }

    /**
     * Both are read in onDestroy; skipExitCheck skips one player release with an empty queue, and
     * isExitPending allows a release with a non-empty queue.
     */
    public boolean skipExitCheck = false;
    public boolean isExitPending = false;
    // Polls until the ads are ready, then continues with the exit flow.
    private Runnable waitForAdsRunnable =
            new Runnable() {
                @Override
                public void run() {
                    if (AdsUtils.isReady()) {
                        AdsUtils.setReady(false);
                        MainActivity.this.pollHandler.removeCallbacks(MainActivity.this.waitForAdsRunnable);
                        MainActivity.this.waitForAdsRunnable = null;
                        MainActivity.this.pollHandler = null;
                        MainActivity.this.handleExit();
                    } else {
                        MainActivity.this.pollHandler.postDelayed(this, 200);
                    }
                }
            };

    /**
     * Without a banner, the app exits directly. Otherwise any earlier exit dialog is removed
     * before a new one is shown, so at most one is tagged dialogExitApp.
     */
    private void showExitDialog() {
        if (bannerAd == null) {
            exitApp();
        } else {
            try {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment prev = getSupportFragmentManager().findFragmentByTag("dialogExitApp");
                if (prev != null) {
                    ft.remove(prev);
                }
                // The back-stack entry lets a back press pop the dialog.
                ft.addToBackStack(null);
                DialogExitFragment newFragment = DialogExitFragment.newInstance();
                newFragment.show(ft, "dialogExitApp");
                // Listeners showing ads are told the exit dialog is now showing.
                EventBus.getDefault().post(new MessageEvent(EventType.EXIT_DIALOAG_SHOW_HIDE_ADS));
            } catch (Exception ignored) {}
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result counts; an empty result array, as when the request is interrupted,
        // counts as denied.
        if (requestCode == 5555) {
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (permissionHelper != null) {
                permissionHelper.onStorageResult(granted);
            }
        } else if (requestCode == 5556) {
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (permissionHelper != null) {
                permissionHelper.onMediaResult(granted);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The static flag is set after super.onStop, and the service, if bound, writes out any
        // pending widget update.
        isStopped = true;
        if (MusicPlayer.service != null) {
            MusicPlayer.service.flushPendingWidgetUpdate();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventType eventType) {
        // A tab change or theme change sets isRecreating before recreate(), so the new onCreate
        // discards the saved state.
        if (eventType == EventType.MAIN_TAB_CHANGE) {
            MainActivity.isRecreating = true;
            recreate();
        }
        if (eventType == EventType.REQUEST_PERMISSION) {
            FileUtils.requestAppPermissions(this);
        }
        if (eventType == EventType.CHANGE_THEME) {
            MainActivity.isRecreating = true;
            recreate();
        }
        if (eventType == EventType.ALBUM_LIST_READY) {
            // The loading overlay shown by the navigate methods is hidden first; a parked song is
            // resolved before a parked album, and the fields are cleared once used.
            hideView(mProgressLoading, 4);
            if (pendingAlbumFragment != null && pendingSong != null) {
                Album album = pendingAlbumFragment.findAlbumOfSong(pendingSong);
                if (album != null) {
                    pendingAlbumFragment.showAlbum(album);
                }
                pendingAlbumFragment = null;
                pendingSong = null;
            } else if (pendingAlbumFragment != null && pendingAlbum != null) {
                pendingAlbumFragment.showAlbum(pendingAlbum);
                pendingAlbumFragment = null;
                pendingAlbum = null;
            }
        }
        if (eventType == EventType.ARTIST_LIST_READY) {
            // Resolves a parked song to its artist and opens it if found, then clears the parked
            // fields.
            hideView(mProgressLoading, 4);
            if (pendingArtistFragment != null && pendingSong != null) {
                Artist artist = pendingArtistFragment.findArtistOfSong(pendingSong);
                if (artist != null) {
                    pendingArtistFragment.showArtist(artist);
                }
                pendingArtistFragment = null;
                pendingSong = null;
            }
        }
    }

    @Override
    public void hideLoadingIndicator() {
        // Both indicator methods use the same overlay with a different number from the navigation
        // code.
        hideView(mProgressLoading, 5);
    }

    @Override
    public void showLoadingIndicator() {
        showView(mProgressLoading, 5);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playerSongView != null) {
            playerSongView.onConfigurationChanged(newConfig);
        }
    }

    /**
     * With saved state, the adapter is attached later in onRestoreInstanceState, and the first
     * page dispatch is delayed 50 ms so it runs after that restore.
     */
    public void setupViewPager(Bundle savedInstanceState) {
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), activityContext);
        if (savedInstanceState == null) {
            pagerMain.setAdapter(pagerAdapter);
            pagerTab.setViewPager(pagerMain);
        }
        // Keeps up to 8 pages on each side of the current one alive, so switching tabs does not
        // rebuild them.
        pagerMain.setOffscreenPageLimit(8);
        applyWindowInsets(mainScreen);
        final ViewPager.OnPageChangeListener pageListener =
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                    @Override
                    public void onPageScrollStateChanged(int state) {}

                    @Override
                    public void onPageSelected(int position) {
                        // The first dispatch at position 0 matches the initial currentTabIndex of
                        // 0, so it only lazy-loads and does not refresh.
                        boolean tabChanged = currentTabIndex != position;
                        currentTabIndex = position;
                        Fragment f = pagerAdapter.getFragmentAt(currentTabIndex);
                        if (f != null && f instanceof BaseFragment) {
                            try {
                                ((BaseFragment) f)
                                        .loadIfNeeded(true);
                            } catch (InflateException e) {
                                // An InflateException during the lazy load is logged and reported
                                // as an unsupported device on one device model, and is rethrown
                                // everywhere else.
                                if (MusicActions.isMotoG35()) {
                                    AnalyticsLogger.logMotoException(activityContext, "lazy");
                                    MusicActions.showDeviceNotSupported(MainActivity.this);
                                } else {
                                    throw e;
                                }
                                return;
                            }
                        }
                        // A fragment that is missing or not attached gets no refresh.
                        if (f == null || f.isAdded() == false) {
                            return;
                        }
                        if (tabChanged) {
                            // Each fragment type is refreshed in its own way, but only when the
                            // tab actually changed.
                            if (f instanceof SongFragment) {
                                ((SongFragment) f).onDataRefresh();
                            } else if (f instanceof AudioBookFragment) {
                                ((AudioBookFragment) f).onDataRefresh();
                            } else if (f instanceof BaseFragment) {
                                ((BaseFragment) f).refreshOnVisible();
                            }
                        }
                    }
                };
        pagerMain.addOnPageChangeListener(pageListener);
        // Without saved state, the first page is dispatched at once so it loads without a swipe.
        if (savedInstanceState == null) {
            pageListener.onPageSelected(this.pagerMain.getCurrentItem());
        } else {
            Log.d("RestoreActivity", "savedInstanceState!=null");
            this.pagerMain.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            pageListener.onPageSelected(MainActivity.this.pagerMain.getCurrentItem());
                        }
                    },
                    50L);
        }
    }

    /** Clear the first-run flag once storage access is available. */
    private void clearFirstRunFlag() {
        // Only lite builds clear the flag, and only when it is still set.
        if (AppConfig.isLite && SettingsPrefs.isFirstAppOpened(activityContext)) {
            SettingsPrefs.setFirstAppOpened(activityContext, false);
        }
    }
}
