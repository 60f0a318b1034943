package com.media.music.ui.base;

import app.player.MusicPlayer;
import app.playback.PlaybackListener;
import app.ui.screens.BaseMusicActivity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.media.music.BaseApplication;
import com.media.music.R;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.player.fragments.player.PlayingPlayerFragment;
import com.media.music.ui.player.fragments.playing.PlayingListFragment;

import com.media.music.utils.AdsUtils;

import common.AdStateListener;

/**
 * Base for the app's fragments. It keeps the hosting BaseActivity, adapts the optional ad views to
 * orientation, and holds the player timestamp that throttles ad callbacks.
 */
public abstract class BaseFragment extends Fragment implements AdStateListener {

    /**
     * Runs on the main looper; every pending callback and message is dropped in onDestroy.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private BaseActivity activity;
    protected boolean ready = false;
    protected boolean hidden = false;
    /**
     * Volatile so a read on another thread sees the flag set by onDestroy or onDetach; onAttach
     * clears it again.
     */
    protected volatile boolean destroyed = false;
    private int adRetryCount = 0;

    @BindView(R.id.llAdsRoot)
    LinearLayout llAdsRoot;
    @BindView(R.id.llAdsMsg)
    LinearLayout llAdsMsg;
    @BindView(R.id.flAdsArea)
    FrameLayout flAdsArea;
    @BindView(R.id.native_banner)
    View nativeBanner;


    protected NativeAd adLoader = null;
    protected boolean adShowing = false;

    protected long lastTime;

    /**
     * True when any resumed BaseFragment child handles the back press, which recurses through
     * nested child managers. Null entries and other fragment types are ignored.
     */
    public static boolean hasActiveChild(FragmentManager f) {
        if (f.getFragments() != null) {
            for (Fragment child : f.getFragments()) {
                if (child != null && child.isResumed() && child instanceof BaseFragment) {
                    if (((BaseFragment) child).onBackPressed()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static void notifyAdapter(RecyclerView.Adapter adapter) {
        adapter.notifyDataSetChanged();
    }

    /**
     * RecyclerView throws IllegalStateException on notifyDataSetChanged during a layout pass, so
     * the call is posted to run after the pass.
     */
    protected void notifyAdapterAfterLayout(final RecyclerView view, final RecyclerView.Adapter adapter) {
        if (view.isComputingLayout()) {
            view.post(() -> notifyAdapter(adapter));
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    protected void onPlayerChangedWhileDetached() {
        onRefreshRequested();
    }

    protected void onPlayerUnchangedWhileDetached() {
        onPlaybackRefresh();
    }

    /**
     * Only acts when the host is a BaseMusicActivity. After adding, onPlayerChangedWhileDetached
     * fires only if the player changed since lastTime. Example: lastTime 100, current 250 means passed and
     * lastTime becomes 250; a repeat call with current still 250 is skipped.
     */
    protected void attachPlaybackListener(PlaybackListener listener) {
        if (getActivity() instanceof BaseMusicActivity) {
            ((BaseMusicActivity) getActivity()).addListener(listener);
            long current = MusicPlayer.getLastChangeTime();
            if (lastTime < current) {
                onPlayerChangedWhileDetached();
                lastTime = current;
            } else {
                onPlayerUnchangedWhileDetached();
            }
        }
    }

    public NativeAdView nativeAd;
    public void destroyNativeAd() {
        if (nativeAd != null) {
            AdsUtils.destroyNativeAdView(nativeAd);
        }
    }

    public void setHidden(boolean h) {
        hidden = h;
    }

    public void showToast(String message) {
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    protected void markPlayerChangesSeen() {
        lastTime = MusicPlayer.getLastChangeTime();
    }

    /**
     * Resetting first means the next attachPlaybackListener skips the catch-up until the player
     * time moves.
     */
    protected void detachPlaybackListener(PlaybackListener listener) {
        if (getActivity() instanceof BaseMusicActivity) {
            markPlayerChangesSeen();
            ((BaseMusicActivity) getActivity()).removeListener(listener);
        }
    }

    public BaseActivity getBaseActivity() {
        return activity;
    }

    public void onAdsRefresh() {
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Stays null for hosts that are not a BaseActivity, so every call through activity is
        // null-guarded.
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
            activity.onFragmentAttached();
        }
        // Cleared because onDetach sets it and the same instance can attach again.
        destroyed = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The ad views are bound optionally and may be null. In landscape the message and ad area
        // sit side by side at zero width with weights 1:2. In portrait they stack at full width.
        if (llAdsRoot != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                llAdsRoot.setOrientation(LinearLayout.HORIZONTAL);
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).width = 0;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).weight = 1;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).height = LinearLayout.LayoutParams.MATCH_PARENT;

                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).width = 0;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).weight = 2;
            } else {
                llAdsRoot.setOrientation(LinearLayout.VERTICAL);
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).weight = 0;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).height = LinearLayout.LayoutParams.WRAP_CONTENT;

                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).weight = 0;
            }
        }
        if (nativeBanner != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                nativeBanner.setVisibility(View.GONE);
            } else {
                nativeBanner.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // Starts at the current player time, so the first attachPlaybackListener skips the catch-up
        // unless playback changes first.
        markPlayerChangesSeen();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        if (activity != null) {
            activity.dismissMessageDialog();
        }
        if (activity != null) {
            activity.dismissProgress();
        }
        if (adLoader != null) {
            adLoader.destroy();
        }
        activity = null;
        // This path casts the host to MainActivity, so adShowing may only be true under a
        // MainActivity.
        if (adShowing) {
            adShowing = false;
            if (((MainActivity) getActivity()).nativeAdController != null) {
                ((MainActivity) getActivity()).nativeAdController.restore();
            }
        }
        super.onDestroy();
        // Runs after super.onDestroy so nothing posted through handler reaches the destroyed
        // fragment.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDetach() {
        destroyed = true;
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fills the static application context on resume only when it is still unset.
        if (BaseApplication.appContext == null) {
            BaseApplication.appContext = getContext().getApplicationContext();
        }
        onFragmentResumed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!((this instanceof PlayingPlayerFragment) || (this instanceof PlayingListFragment))) {
        }
    }

    public boolean isReady() {
        // The lists mark a finished load in loaded or dataLoaded.
        return ready || loaded || dataLoaded;
    }

    @Override
    public void onLongJobFinished() {
        if (activity != null) {
            activity.dismissProgress();
        }
    }

    public void onAdsLoaded() {
    }

    protected boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void onLongJobStarted() {
        if (activity != null) {
            activity.showProgressDialog();
        }
    }

    /**
     * @return true if fragment has/have opened children (and they are opened).
     */
    protected boolean handleChildBackPress() {
        // While resumed, a non-empty child back stack counts as handled and is popped
        // asynchronously. After state is saved the pop is skipped because it would throw, but true
        // is still returned.
        FragmentManager f = getChildFragmentManager();
        if (hasActiveChild(f)) {
            return true;
        } else {
            if (isResumed()) {
                if (f.getBackStackEntryCount() > 0) {
                    if (!f.isStateSaved()) {
                        f.popBackStack();
                    }
                    return true;
                }
            }
        }
        return false;
    }


    // ---- Lazy content: the layout of getLayoutId is inflated once the fragment is visible ----

    /** Set once the content layout is inflated; the lists read it under both names. */
    protected boolean inflated = false;
    protected boolean hasInflated = false;
    /** Set by the lists once their data has arrived. */
    protected boolean loaded = false;
    protected boolean dataLoaded = false;
    /** The next finished load posts the list's ready event (see setWaitingForData). */
    protected boolean pendingReadyEvent = false;
    protected boolean firstLoad = true;
    private FrameLayout lazyRoot;
    private Bundle lazySavedState;

    /** Layout of the fragment's content, 0 when the fragment builds its view itself. */
    public int getLayoutId() {
        return getLayoutResId();
    }

    public int getLayoutResId() {
        return 0;
    }

    /** Binds the inflated content; the screens override it as initViews, setupViews or bindViews. */
    public void initViews(View view, Bundle savedInstanceState) {
        setupViews(view, savedInstanceState);
    }

    /** True for a screen whose setupViews is the entry: it binds the views, then calls initViews. */
    protected boolean entersThroughSetupViews() {
        return false;
    }

    public void setupViews(View view, Bundle savedInstanceState) {
        bindViews(view, savedInstanceState);
    }

    public void bindViews(View view, Bundle savedInstanceState) {
        onViewInflated(view, savedInstanceState);
    }

    public void onViewInflated(View view, Bundle savedInstanceState) {
    }

    /** Starts loading the fragment's data; LyricsFragment overrides it. */
    protected void loadData() {
    }

    public void attachDialogs() {
    }

    public void onFragmentReady() {
    }

    /** Called on every resume; the lists refresh their empty-state ads from here. */
    public void onFragmentResumed() {
        refreshAds();
    }

    public void refreshAds() {
        reloadData();
    }

    public void reloadData() {
        onAdsRefresh();
    }

    public boolean isInflated() {
        return inflated;
    }

    /** A lazily inflated tab whose content is not in place yet (see BasePresenter.getView). */
    public boolean isContentPending() {
        return getLayoutId() != 0 && !inflated;
    }

    public boolean hasInflated() {
        return isInflated();
    }

    public boolean isDataLoaded() {
        return loaded || dataLoaded;
    }

    /** MainActivity waits for the list to load before it opens an item of it. */
    public void setWaitingForData(boolean waiting) {
        pendingReadyEvent = waiting;
        firstLoad = waiting || firstLoad;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getLayoutId() == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // A pager tab that is not shown yet gets an empty frame; loadIfNeeded fills it later.
        lazyRoot = new FrameLayout(inflater.getContext());
        lazyRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        lazySavedState = savedInstanceState;
        inflated = false;
        hasInflated = false;
        if (getUserVisibleHint()) {
            inflateContent(inflater);
        }
        return lazyRoot;
    }

    private void inflateContent(LayoutInflater inflater) {
        View content = inflater.inflate(getLayoutId(), lazyRoot, false);
        lazyRoot.addView(content);
        inflated = true;
        hasInflated = true;
        // Screens whose setupViews binds and then calls initViews (settings, albums) enter there.
        if (entersThroughSetupViews()) {
            setupViews(content, lazySavedState);
        } else {
            initViews(content, lazySavedState);
        }
        attachDialogs();
        onFragmentReady();
        loadAdsIfVisible();
    }

    /** Inflates the content of a lazily created tab once it becomes visible. */
    public void loadIfNeeded(boolean visible) {
        if (visible && !inflated && lazyRoot != null && getContext() != null) {
            inflateContent(LayoutInflater.from(getContext()));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isAdded()) {
            loadIfNeeded(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lazyRoot = null;
        inflated = false;
        hasInflated = false;
    }

    public void loadAds() {
    }

    /** Shows an ad in a screen's empty state; screens with one override it (lists). */
    public void loadEmptyStateAd() {
    }

    public void loadAdsIfVisible() {
        if (getUserVisibleHint() && isInflated()) {
            loadAds();
        }
    }

    /** Back press: true when the fragment handled it (an open child screen was closed). */
    public boolean onBackPressed() {
        return handleBackPressed();
    }

    public boolean handleBackPressed() {
        return handleBackPress();
    }

    public boolean handleBackPress() {
        return handleChildBackPress();
    }

    public static boolean hasBlockingFragment(FragmentManager f) {
        return hasActiveChild(f);
    }

    /** Playback changes missed while the listener was away. */
    protected void onRefreshRequested() {
    }

    public void onPlaybackRefresh() {
    }

    /** MainActivity calls this when the tab is shown again. */
    public void refreshOnVisible() {
        onVisibleToUser();
    }

    public void onVisibleToUser() {
    }

    protected void addPlaybackListener(PlaybackListener listener) {
        attachPlaybackListener(listener);
    }

    protected void removePlaybackListener(PlaybackListener listener) {
        detachPlaybackListener(listener);
    }

    protected void registerPlaybackListener(PlaybackListener listener) {
        addPlaybackListener(listener);
    }

    protected void unregisterPlaybackListener(PlaybackListener listener) {
        removePlaybackListener(listener);
    }

    /** The host's message dialog, for screens that report a long job. */
    public void showProgressDialog(String msg) {
        if (activity != null) {
            activity.showProgressDialog(msg);
        }
    }

    public void dismissProgressDialog() {
        if (activity != null) {
            activity.dismissProgressDialog();
        }
    }

    public BaseActivity getHostActivity() {
        return getBaseActivity();
    }

}
