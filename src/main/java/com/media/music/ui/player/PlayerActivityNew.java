/*
 * Hosts the full-screen player: a three-page ViewPager (queue, song, lyrics) tied to three tabs, a
 * toolbar with close and overflow buttons, and a bottom banner ad in portrait. onCreate binds
 * views and applies insets and theme. It then calls setupPager, which takes the start page from
 * saved state or an intent extra and applies it after a short delay. Each page change turns a
 * visibility flag on or off in each of the three fragments held by PlayerPagerAdapter. Overflow
 * popups route to handlers that dismiss the shared popupWindow, then act on MusicPlayer's current
 * song or queue, or on playlists stored through GreenDAOHelper. Playback callbacks keep the queue
 * tab's "#position/size" counter current, and onDestroy tears down ads, popups, dialog, handlers
 * and the EventBus subscription before releasing MusicPlayer.
 */
package com.media.music.ui.player;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import holders.BaseFolderHolder;

import app.popup.SongWriteHandler;

import app.player.MusicPlayer;

import app.media.MusicActions;
import com.media.music.utils.AdsUtils;

import com.media.music.core.AppComponent;
import app.settings.SettingsPrefs;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import app.playback.PlaybackListener;
import app.media.SortPopupHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.google.android.gms.ads.nativead.NativeAd;

import com.media.music.R;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.player.fragments.player.PlayingPlayerFragmentNew;
import com.media.music.ui.player.fragments.playing.PlayingListFragment;
import com.media.music.ui.playlist.addsong.PlaylistAddBrowseOptActivity;
import com.media.music.ui.tageditor.EditCoverActivity;
import com.media.music.ui.tageditor.EditLyricsActivity;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

import app.ui.screens.BaseMusicActivity;
import common.AdStateListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The public ad and state fields below are open to other classes; inside this class only adBanner,
 * bottomBanner and the two native ads are touched, being paused, resumed or destroyed along the
 * activity lifecycle.
 */
public class PlayerActivityNew extends BaseMusicActivity implements AdStateListener {
    /**
     * Set to this activity in onCreate and used as the Context for dialogs, popups, toasts and
     * database calls; it is null before onCreate runs, which is why showMoreMenuQueue checks it.
     */
    private Context context;
    @BindView(R.id.pager_player)
    ViewPager pagerPlayer;
    @BindView(R.id.tab_song)
    TextView tabSong;
    @BindView(R.id.tab_queue)
    TextView tabQueue;
    @BindView(R.id.tab_lyrics)
    TextView tabLyrics;
    /**
     * Order matters: index 0 is queue, 1 is song, 2 is lyrics, matching the pager page indexes, so
     * tabs.get(position) always picks the tab for the page at that position.
     */
    @BindViews({R.id.tab_queue, R.id.tab_song, R.id.tab_lyrics})
    List<View> tabs;
    @BindView(R.id.tab_layout)
    ViewGroup tabLayout;
    @BindView(R.id.btn_close)
    AppCompatImageView btnClose;
    @BindView(R.id.btn_more)
    AppCompatImageView btnMore;
    /**
     * Bound only when the inflated layout contains this id; its null check in onCreate and
     * setupPager is how the code picks the landscape path over the portrait one.
     */
    @BindView(R.id.container_land)
    ViewGroup containerLand;
    @BindView(R.id.main_container)
    ViewGroup mainContainer;
    /**
     * When present, the player fragment is placed here instead of being reached by swiping, and
     * pager touches are swallowed.
     */
    @BindView(R.id.container_land_control)
    ViewGroup landControlContain;
    @BindView(R.id.iv_check_lyric)
    ImageView ivCheckLyric;
    @BindView(R.id.layout_toolbar)
    ConstraintLayout layoutToolbar;
    /**
     * Layout that layoutChangeListener is detached from in removeLayoutListener; onDestroy nulls
     * it afterwards.
     */
    ViewGroup watchedLayout = null;
    private PopupWindow popupWindow;
    @BindView(R.id.padding_statusbar)
    View paddingStatusBar;
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.pb_loading)
    ProgressBar mLoading;
    /**
     * Tied to the main looper; it runs the delayed setPagerItem and replays onServiceConnected to
     * late listeners, and onDestroy clears all its pending callbacks so none run on a torn-down
     * activity.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Becomes true when the start page is 2 (lyrics) and is passed to the landscape player
     * fragment; showQueuePage resets it.
     */
    private boolean showLyricsFirst = false;

    private PlayerPagerAdapter pagerAdapter;
    private SongWriteHandler resultHandler;
    private BaseFolderHolder playerHelper;
    /**
     * Created at the end of onCreate on the main thread's looper; onResume posts resetPlayerState
     * through it, and onDestroy nulls it, so callers check for null first.
     */
    private Handler handler;
    AdView bottomBanner;

    public NativeAd nativeAdTop;
    public NativeAd nativeAdBottom;
    /** Set by the lyrics page while it is open (LyricsFragment). */
    public boolean showingLyrics;
    public boolean isNativeBannerFailed;
    public AdView adBanner;

    @BindView(R.id.ll_banner_bottom)
    FrameLayout llBannerBottom;
    long createdTime=0L;
    /**
     * Set when the delayed banner load fires while the activity is paused; onResume consumes it
     * and starts the load then.
     */
    private boolean pendingBanner=false;
    /**
     * Becomes true once the playback service connects; addEventListener reads it to decide whether
     * to replay onServiceConnected.
     */
    boolean resumed=false;

    /**
     * Kept as a single field instance so that removeOnLayoutChangeListener can find and remove the
     * very object that was added.
     */
    private final View.OnLayoutChangeListener layoutChangeListener = (v, left, top, right, bottom,
                                                                      oldLeft, oldTop, oldRight, oldBottom) -> {
    };

    /**
     * True from onPause until the next onResume; the posted banner load reads it to decide between
     * loading now and deferring.
     */
    boolean paused = false;
    public long lastPlayedId = -1;
    boolean pendingRefresh =false;
    public boolean isVisibleToUser;
    public boolean canShowAd =false;
    /**
     * Reset to 0 whenever a banner loads.
     */
    int adRetryCount=0;

    /**
     * Once any banner has loaded, a later load failure no longer empties the banner container;
     * onDestroy resets it.
     */
    private boolean bannerLoaded =false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recorded before super.onCreate so the timestamp marks the very start of creation.
        createdTime= System.currentTimeMillis();
        super.onCreate(savedInstanceState);

        // EventBus throws if the same subscriber is registered twice, hence the check; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_player);

        context = PlayerActivityNew.this;
        // All @BindView fields stay null until this bind, so every view access in this method must
        // come after it.
        ButterKnife.bind(this);

        readIntent();
        // The landscape container gets its own inset handler and theme; otherwise the portrait
        // main container does.
        if (containerLand != null) {
            applyInsetsListener(containerLand, this::applyLandInsets);
            applyTheme(containerLand);
        } else {
            applyInsetsListener(mainContainer, this::applyPortraitInsets);
           applyTheme(mainContainer);
        }


        resultHandler = new SongWriteHandler(context);

        // Attach the top of the pager to the bottom of the toolbar
        applyToolbarConstraints();
        // Keeps the toolbar drawn above the pager where the two overlap.
        layoutToolbar.bringToFront();
        applyTabBackgrounds();

        // A saved page index wins over the intent extra; both fall back to 1, the song page.
        // Example: rotating while on the queue page saves 0, and the recreated activity opens on
        // the queue page.
        if (savedInstanceState != null) {
            setupPager(savedInstanceState.getInt("position", 1));
        } else {
            final Bundle extras = getIntent().getExtras();
            final int initialPosition;
            if (extras != null) {
                int requestedPage = extras.getInt("EXTRA_QUEUE_PAGE_KEY", 1);
                initialPosition = requestedPage;
            } else {
                initialPosition = 1;
            }
            setupPager(initialPosition);
        }

        // Single-line titles are needed for the marquee that updateTabEllipsis starts on the
        // selected tab.
        tabQueue.setMaxLines(1);
        tabSong.setMaxLines(1);
        tabLyrics.setMaxLines(1);

        // By this point setupPager has already set showLyricsFirst, so the side fragment receives
        // the right start flag. Returning true from onTouch consumes every touch on the pager, so
        // in this layout pages change only through tabs or setCurrentItem.
        if (landControlContain != null) {
            PlayingPlayerFragmentNew playingPlayerFragmentNew = PlayingPlayerFragmentNew.newInstance(1, showLyricsFirst);
            SortPopupHelper.addFragment(getSupportFragmentManager(), playingPlayerFragmentNew, R.id.container_land_control);
            pagerPlayer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        // The banner is loaded only in portrait when ads are ready and allowed; otherwise any
        // banner views in the container are removed.
        if(MainActivity.adsReady && AdsUtils.canShowAds(context) && getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
            // Posting to the decor view defers the load to a later main-thread message instead of
            // running it inside onCreate.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    // The activity may have finished between the post and this run; loading a
                    // banner into it then would be wasted.
                    if (isFinishing() || isDestroyed()) return;
                    if (paused) {
                        pendingBanner = true;
                    }
                    else {
                        loadBottomBanner(getString(R.string.ad_ba_pl_fa), PlayerActivityNew.this);
                    }
                }
            });
        } else {
            llBannerBottom.removeAllViews();
        }

        // Used only by resetPlayerState, which onResume posts when a resume ad is pending.
        playerHelper = new BaseFolderHolder(context);
        handler = new Handler();
    }

    /**
     * Side and bottom insets become padding on the landscape container, while the top inset goes
     * to the status-bar spacer view. Example: insets (0, 24, 0, 48) give the container bottom
     * padding 48 and the spacer top padding 24.
     */
    private void applyLandInsets(Insets insets) {
        containerLand.setPadding(insets.left, 0, insets.right, insets.bottom);
        paddingStatusBar.setPadding(0, insets.top, 0, 0);
    }

    /** Hands the view's system-bar insets to the given handler whenever they change. */
    private void applyInsetsListener(View view, androidx.core.util.Consumer<Insets> handler) {
        // The insets are handed on unconsumed so child views still receive them; the handler sees
        // only the system-window part.
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            handler.accept(insets.getSystemWindowInsets());
            return insets;
        });
        // Asks for an inset pass now, so the padding is applied without waiting for the next
        // system change.
        androidx.core.view.ViewCompat.requestApplyInsets(view);
    }

    /**
     * Portrait twin of applyLandInsets, applied to the main container.
     */
    private void applyPortraitInsets(Insets insets) {
        mainContainer.setPadding(insets.left, 0, insets.right, insets.bottom);
        paddingStatusBar.setPadding(0, insets.top, 0, 0);
    }


    /**
     * Returns silently if ads are removed, disabled, not ready or not allowed here. Otherwise it
     * detaches any earlier banner from its parent and builds a new one whose listener decides
     * whether the container shows it.
     */
    private void loadBottomBanner(String id , Context activity) {
        if (AdsUtils.adsRemoved || !AdsUtils.adsEnabled) return;
        if(!MainActivity.adsReady){
            return;
        }
        if(!AdsUtils.canShowAds(getActivityContext())){
            return;
        }

        if(bottomBanner!=null && bottomBanner.getParent()!=null){
            ((ViewGroup)bottomBanner.getParent()).removeView(bottomBanner);
        }
        // On failure before any success the container is emptied and the banner hidden; on success
        // the banner is made visible, added to llBannerBottom through AdsUtils, and the retry
        // counter is reset.
        bottomBanner = AdsUtils.createBanner(this, id, new AdListener() {
           @Override
           public void onAdClicked() {
               super.onAdClicked();
           }

           @Override
           public void onAdFailedToLoad(LoadAdError initializationStatus) {
               try {
                   super.onAdFailedToLoad(initializationStatus);
                   // A failure that follows an earlier successful load leaves the shown banner in
                   // place.
                   if (!bannerLoaded) {
                       // Clear container
                       llBannerBottom.removeAllViews();

                       if (bottomBanner != null && bottomBanner.getVisibility() != android.view.View.GONE) {
                           bottomBanner.setVisibility(android.view.View.GONE);
                       }
                   }

               } catch (Exception e) {

               }
           }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                bannerLoaded =true;
                if(bottomBanner!=null){
                    if(bottomBanner.getVisibility() != android.view.View.VISIBLE){
                        bottomBanner.setVisibility(android.view.View.VISIBLE);
                    }
                }
                AdsUtils.addBannerToContainer(getActivityContext(),llBannerBottom, bottomBanner);
                adRetryCount=0;
            }
        });
    }

    private void readIntent() {
        getIntent();
    }

    /**
     * In landscape the song page's controls live in the side container, so a requested page 1 is
     * remapped to 0. Example: opening with page 1 in landscape selects the queue tab and page 0.
     * Position must be 0 to 2, or tabs.get throws IndexOutOfBoundsException.
     */
    private void setupPager(int position) {
        if(landControlContain!=null){
            if(position==1){
                position=0;
            }
        }
        if (position == 2) {
            showLyricsFirst = true;
        }
        // Selects the tab up front, since setting the pager item later may not fire
        // onPageSelected.
        tabs.get(position).setSelected(true);

        for (View tab : tabs) {
            tab.setOnClickListener(this::onTabClicked);
        }

        // The adapter hands out the three page fragments that onPageSelected toggles below.
        pagerAdapter = new PlayerPagerAdapter(getSupportFragmentManager());
        pagerPlayer.setAdapter(pagerAdapter);
        pagerPlayer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Tab selection is reset and the marquee moved before the selected tab is marked,
                // because the marquee scrolls only on the selected view.
                deselectAllTabs();
                updateTabEllipsis(position);
                tabs.get(position).setSelected(true);
                Fragment activeFragment = pagerAdapter.getFragmentAt(position);
                // Cached fragment references may be null
                LyricsFragment lyricsFragment = pagerAdapter.getLyricsFragment();
                PlayingPlayerFragmentNew playingFragment = pagerAdapter.getPlayerFragment();
                PlayingListFragment playingListFragment = pagerAdapter.getPlayingListFragment();
                // If any of the fragments are missing, skip updating their visibility
                if (lyricsFragment == null || playingFragment == null || playingListFragment == null || activeFragment == null || !activeFragment.isAdded()) {
                    return;
                }
                // Mark only the active fragment as visible
                if (activeFragment instanceof LyricsFragment) {
                    lyricsFragment.setUpdatesEnabled(true);
                    playingFragment.setUiVisible(false);
                    playingListFragment.setPageVisible(false);
                } else if (activeFragment instanceof PlayingPlayerFragmentNew) {
                    lyricsFragment.setUpdatesEnabled(false);
                    playingFragment.setUiVisible(true);
                    playingListFragment.setPageVisible(false);
                } else if (activeFragment instanceof PlayingListFragment) {
                    lyricsFragment.setUpdatesEnabled(false);
                    playingFragment.setUiVisible(false);
                    playingListFragment.setPageVisible(true);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // position was reassigned above, so a final copy is needed for lambda capture; the 50 ms
        // delay lets the adapter settle before the jump.
        final int initialIndex = position;
        mainHandler.postDelayed(() -> {
            setPagerItem(initialIndex);
        }, 50);
    }

    public void showSongPage() {
        pagerPlayer.setCurrentItem(1);
    }

    /**
     * Page 2 is the lyrics page in the tab order used by setupPager.
     */
    public void showLyricsPage() {
        pagerPlayer.setCurrentItem(2);
    }

    /**
     * This sets the same flag the lyrics page sets while it is open.
     */
    public void onLyricsOpened() {
        showingLyrics = true;
    }

    public void onLyricsClosed() {
        showingLyrics = false;
    }

    /**
     * Also clears showLyricsFirst, so leaving for the queue cancels the lyrics-first start choice.
     */
    public void showQueuePage() {
        pagerPlayer.setCurrentItem(0);
        showLyricsFirst=false;
    }

    @OnClick(R.id.btn_close)
    public void onButtonCloseClicked() {
        finish();
    }

    public void onPlaybackChanged() {
    }

    /**
     * PLAYING_QUEUE set to 1 is the extra this screen sends to the browse activity.
     */
    private void openPlaylistBrowser() {
        Intent intent = new Intent(context, PlaylistAddBrowseOptActivity.class);
        intent.putExtra("PLAYING_QUEUE", 1);
        context.startActivity(intent);
    }

    /**
     * The "clear queue" option acts by stopping playback through MusicPlayer.
     */
    private void clearPlayingQueue() {
        MusicPlayer.stopPlayback();
    }

    /**
     * An empty queue jumps to the queue page and shows "0"; otherwise the "#n/size" counter is
     * rebuilt.
     */
    @Override
    public void onQueueChanged() {
        super.onQueueChanged();
        if (MusicPlayer.isQueueEmpty()) {
            pagerPlayer.setCurrentItem(0);
            setQueueCountText("0");
        } else {
            updateQueueCounter();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onCreate to restore the page.
        outState.putInt("position", pagerPlayer.getCurrentItem());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape has no banner, so the container is emptied; this method does not reload one
        // when returning to portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            llBannerBottom.removeAllViews();
        }
    }

    @OnClick(R.id.btn_more)
    void onShowMoreOptions() {
        // On the queue page the overflow button shows the queue menu instead of the song menu.
        if (pagerPlayer.getCurrentItem() == 0) {
            showMoreMenuQueue(btnMore);
            return;
        }

        if (MusicPlayer.isQueueEmpty()) {
            return;
        }

        // Captured once so that cover, lyrics and share act on the song playing when the popup
        // opened, even if the track changes while it is open.
        final Song currentSong = MusicPlayer.getCurrentSong();

        // Only one popup at a time: the old one is dismissed, and showPopupAt replaces the field.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View popupMenu = inflater.inflate(R.layout.popup_musicinfo, null);

        showPopupAt(btnMore, popupMenu);

        View addToPlaylistBtn = popupMenu.findViewById(R.id.add_to_playlist);
        // This row and the favourites, edit-lyrics, delete and sleep-timer rows are set GONE, so
        // their listeners fire only if that visibility line changes.
        addToPlaylistBtn.setVisibility(View.GONE);
        addToPlaylistBtn.setOnClickListener(this::onAddToPlaylistClicked);
        popupMenu.findViewById(R.id.sound_equalizer).setOnClickListener(this::onEqualizerClicked);
        View addToFavoritesBtn = popupMenu.findViewById(R.id.add_to_fav);
        addToFavoritesBtn.setVisibility(View.GONE);
        addToFavoritesBtn.setOnClickListener(this::onToggleFavoriteClicked);
        popupMenu.findViewById(R.id.edit_cover).setOnClickListener(v -> onEditCoverClicked(currentSong, v));
        View editLyricsBtn = popupMenu.findViewById(R.id.edit_lyric);
        editLyricsBtn.setVisibility(View.GONE);
        editLyricsBtn.setOnClickListener(v -> onEditLyricsClicked(currentSong, v));
        View addQueueBtn = popupMenu.findViewById(R.id.add_queue);
        addQueueBtn.setOnClickListener(this::onAddCurrentClicked);
        View deleteSongBtn = popupMenu.findViewById(R.id.delete_song);
        deleteSongBtn.setVisibility(View.GONE);
        deleteSongBtn.setOnClickListener(this::onDeleteSongClicked);
        popupMenu.findViewById(R.id.song_info).setOnClickListener(this::onSongInfoClicked);
        final TextView replayButton = popupMenu.findViewById(R.id.txt_name_playlist);
        // The header shows the current song title; it keeps its layout text when there is no
        // current song.
        if (replayButton != null && currentSong != null) {
            replayButton.setText(currentSong.getTitle());
        }
        popupMenu.findViewById(R.id.share).setOnClickListener(v -> onShareSongClicked(currentSong, v));
        popupMenu.findViewById(R.id.set_ringtone).setOnClickListener(this::onSetRingtoneClicked);
        bindShapeOptions(popupMenu);
        View sleepTimerBtn = popupMenu.findViewById(R.id.ll_sleep_timer);
        sleepTimerBtn.setVisibility(View.GONE);
        sleepTimerBtn.setOnClickListener(this::onSleepTimerClicked);
    }

    /**
     * Shows the queue popup with new-playlist, add-songs and clear-queue options; returns early
     * before onCreate has set the context.
     */
    public void showMoreMenuQueue(View v) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        final Context context = this.context;
        if (context == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);

        View popupMenu = inflater.inflate(R.layout.popup_queue_options, null);

        showPopupAt(v, popupMenu);

        popupMenu.findViewById(R.id.new_playlist).setOnClickListener(this::onNewPlaylistClicked);
        popupMenu.findViewById(R.id.add_songs).setOnClickListener(this::onAddSongsClicked);
        popupMenu.findViewById(R.id.clear_queue).setOnClickListener(this::onClearQueueClicked);
    }

    public void addToPlaylist(View v) {
        // Every item is added with group 0 and id 0, so onPlaylistMenuItemClick must tell items
        // apart by position and by playlist title.
        final PopupMenu popupMenu = new PopupMenu(context, v);
        final Menu menu = popupMenu.getMenu();

        final int playlistMenuItemId = 0;

        final GreenDAOHelper db = AppComponent.getInstance().getDaoHelper();

        menu.add(playlistMenuItemId, 0, 0, context.getString(R.string.add_to_favorite));

        final List<Playlist> playLists = db.getPlaylistList(SettingsPrefs.getPlaylistSortType(context), SettingsPrefs.isPlaylistSortAsc(context), false);
        if (playLists.size() > 0) {

            for (int i = 0; i < playLists.size(); i++) {
                final Playlist playlist = playLists.get(i);
                // Favourite playlists get order 0; others get i + 1. Example: two non-favourite
                // playlists A and B give the order add-to-favourite 0, A 1, B 2, create-new 3.
                menu.add(playlistMenuItemId, 0, playlist.getFavorite() ? 0 : i + 1, playlist.getShowedPlaylistName());
            }
        } else {
            // With no playlists a disabled, red, centred "no playlist" item takes the middle slot,
            // so it cannot be tapped and never reaches the title lookup.
            MenuItem menuItem = menu.add(playlistMenuItemId, 0, 0, "");
            SpannableString createNewSpan = new SpannableString(context.getString(R.string.no_playlist));
            createNewSpan.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, createNewSpan.length(), 0);
            createNewSpan.setSpan(new RelativeSizeSpan(1), 0, createNewSpan.length(), 33);
            createNewSpan.setSpan(new ForegroundColorSpan(Color.RED), 0, createNewSpan.length(), 0);
            menuItem.setTitle(createNewSpan);
            menuItem.setEnabled(false);
        }
        // menu.size() is read before this add, so the create-new item gets the highest order and
        // ends up last, which is what onPlaylistMenuItemClick checks.
        MenuItem menuItem = menu.add(playlistMenuItemId, 0, menu.size(), "+");
        SpannableString createNewSpan = new SpannableString("  " + context.getString(R.string.create_new) + "  ");
        // The background colour comes from a theme attribute, resolved to a colour resource
        // through MusicActions and then read with ContextCompat.
        createNewSpan.setSpan(new BackgroundColorSpan(ContextCompat.getColor(context, MusicActions.resolveThemeResourceIdFromContext(context, R.attr.v7_background_app))), 0, createNewSpan.length(), 0);
        createNewSpan.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, createNewSpan.length(), 0);
        createNewSpan.setSpan(new RelativeSizeSpan(1.2f), 0, createNewSpan.length(), 33);
        createNewSpan.setSpan(new ForegroundColorSpan(Color.WHITE), 0, createNewSpan.length(), 0);
        menuItem.setTitle(createNewSpan);
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(item -> onPlaylistMenuItemClick(popupMenu, menu, item));
    }

    /**
     * Holds the new-playlist dialog from showNewPlaylistDialog so a second one is not opened while
     * it shows; onDestroy dismisses it.
     */
    MaterialDialog dialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 10 are forwarded to the song write handler; all others
        // stop at the super call.
        if (requestCode == 10) {
            if (resultHandler != null)
                resultHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showPopupAt(View anchor, View popup) {
        // Focusable with a transparent background, so a touch outside dismisses the popup.
        popupWindow = new PopupWindow(popup, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int[] anchorPos = new int[2];
        anchor.getLocationOnScreen(anchorPos);
        Rect anchorRect = new Rect(anchorPos[0], anchorPos[1],
                anchorPos[0] + anchor.getWidth(), anchorPos[1] + anchor.getHeight());

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The threshold is four times the dp_200 dimension, not the real display height, and the
        // vertical offset is minus dp_48.
        int screenHeight = (int) context.getResources().getDimension(R.dimen.dp_200) * 4;
        int horizontalOffset = (int) context.getResources().getDimension(R.dimen.dp_48) * -1;

        // An anchor near the top gets the popup pinned from the top, just under the anchor and
        // pulled up by dp_48; otherwise it is pinned from the bottom edge. Example with dp_200 =
        // 400 px, dp_48 = 96 px and an anchor at top 100 px with height 96: 100 < 1696, so y = 196
        // - 96 = 100 and the popup's top lines up with the anchor's top.
        if (anchorRect.top < screenHeight + anchor.getHeight()) {
            // The horizontal edge follows layout direction: right in left-to-right, left in
            // right-to-left, with a half-anchor-width offset from it.
            popupWindow.showAtLocation(anchor, (MusicActions.isRtl(context) ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP,
                    anchor.getWidth() / 2, anchorRect.bottom + horizontalOffset);
        } else {
            popupWindow.showAtLocation(anchor, (MusicActions.isRtl(context) ? Gravity.LEFT : Gravity.RIGHT) | Gravity.BOTTOM,
                    anchor.getWidth() / 2, metrics.heightPixels - anchorRect.top + horizontalOffset);
        }
    }

    /**
     * Each radio button starts checked from the stored shape preference; a click dismisses the
     * popup and writes the new shape.
     */
    void bindShapeOptions(View popupView) {
        RadioButton rbSquare = popupView.findViewById(R.id.rb_shape_default);
        rbSquare.setChecked(SettingsPrefs.isShapeDefault(context));
        rbSquare.setOnClickListener(this::onShapeSquareClicked);

        RadioButton rbCircle = popupView.findViewById(R.id.rb_shape_circle);
        rbCircle.setChecked(SettingsPrefs.isShapeCircle(context));
        rbCircle.setOnClickListener(this::onShapeCircleClicked);

        RadioButton rbRounded = popupView.findViewById(R.id.rb_shape_constrainRound);
        rbRounded.setChecked(SettingsPrefs.isShapeRounded(context));
        rbRounded.setOnClickListener(this::onShapeRoundedClicked);
    }

    public void onPlayerReady() {

    }

    public void updateViews() {

    }

    /**
     * A name counts as taken when the DAO returns any playlist for it.
     */
    public boolean playlistExists(String playlistName) {
        GreenDAOHelper helper = AppComponent.getInstance().getDaoHelper();
        return helper.getPlaylistByName(playlistName) != null;
    }

    /**
     * New playlists start in manual sort order, ascending; the created and modified times come
     * from two separate clock reads, so they can differ by a millisecond.
     */
    public void createPlaylist(String playlistName) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(playlistName);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        playlist.setSortType(SongSort.MANUAL.getType());
        playlist.setIsSortAsc(1);
        GreenDAOHelper helper = AppComponent.getInstance().getDaoHelper();
        helper.savePlayList(playlist);
    }

    /**
     * Returns silently when the song, the name or the playlist is missing. The join is saved only
     * if the song is not already in the playlist, and a toast reports either outcome. No position
     * is set on this join.
     */
    public void addSongToPlaylist(Song song, String playlistName) {
        if (song == null || playlistName == null) {
            return;
        }

        GreenDAOHelper dbHelper = AppComponent.getInstance().getDaoHelper();
        Playlist playlist = dbHelper.getPlaylistByName(playlistName);
        if (playlist == null) {
            return;
        }

        if (!dbHelper.isExistSongInPlayList(song.getId(), playlist.getId())) {
            JoinSongWithPlayList join = new JoinSongWithPlayList();
            join.setSongId(song.getId());
            join.setPlaylistId(playlist.getId());
            dbHelper.saveJoin(join);
            MusicActions.showToast(context, R.string.added_to_playlist, "ppenter1");
        } else {
            MusicActions.showToast(context, R.string.already_exist_song_in_playlist, "ppenter2");
        }
    }

    /**
     * Does nothing when the DAO, the song or its id is null, or when the song is already a
     * favourite; otherwise it delegates to MusicPlayer.
     */
    public void addToFavorites(Song s) {
        GreenDAOHelper db = AppComponent.getInstance().getDaoHelper();
        if (db == null || s == null || s.getId() == null) {
            return;
        }
        if (db.isExistSongInFavorites(s.getId())) {
            return;
        }
        MusicPlayer.addToFavorites(s);
    }

    void showCreatePlaylistDialog() {
        // Used by the queue menu: autoDismiss is off, so only onCreatePlaylistConfirmed or
        // onCancelNewPlaylist close it, and it is not cancelable by a touch outside or the back
        // button.
        new MaterialDialog.Builder(context)
                .content(R.string.add_to_playlist_dialog_title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(getString(R.string.hint_playlist_name),
                        "", PlayerActivityNew::onInputChanged)
                .negativeText(R.string.cancel)
                .onNegative(this::onCancelNewPlaylist)
                .positiveText(R.string.create_action)
                .autoDismiss(false)
                .onPositive(this::onCreatePlaylistConfirmed)
                .show();
    }

    public void showNewPlaylistDialog() {
        // The dialog field prevents stacking a second new-playlist dialog on one that is still
        // showing.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new MaterialDialog.Builder(context)
                .title(R.string.add_new_playlist_title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.hint_playlist_name), "", PlayerActivityNew::onRenameInputChanged)
                .negativeText(R.string.cancel)
                .onNegative(this::onCancelRename)
                .positiveText(R.string.msg_add)
                .autoDismiss(false)
                .onPositive(this::onRenameConfirmed)
                .build();
        dialog.show();
        // Applied after show() because the dialog window exists only from then on.
        MusicActions.applyDialogWidthListener(context, dialog);
    }

    private static void onInputChanged(MaterialDialog dialog, CharSequence s) {
    }

    private void onCancelNewPlaylist(MaterialDialog dialog, DialogAction which) {
        // The keyboard is hidden before dismissal so it does not linger over the player.
        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
        dialog.dismiss();
    }

    private void onCreatePlaylistConfirmed(MaterialDialog dialog, DialogAction which) {
        // Input is trimmed, so "  Road  " is saved as "Road" and a name of only spaces counts as
        // empty.
        String name = dialog.getInputEditText().getText().toString().trim();
        // Empty or duplicate names show a toast and leave the dialog open for correction.
        if (name.isEmpty()) {
            MusicActions.showToast(context, R.string.playlist_empty_text, "plfempty1");
            return;
        }
        if (playlistExists(name)) {
            MusicActions.showToast(context, R.string.playlist_exists, "plfexist1");
            return;
        }
        // The playlist is created before the songs are added; if the queue is empty,
        // addSongsToPlaylist returns early and the new playlist stays empty.
        createPlaylist(name);
        final List<Song> queueSongs = new ArrayList<>();
        // The songs are added from a separate list copied from the playing queue.
        queueSongs.addAll(MusicPlayer.getPlayingQueue());
        addSongsToPlaylist(queueSongs, name);
        dialog.dismiss();
    }

    /**
     * Writes one join per song, with positions following list order. Example: queue [A, B, C]
     * gives positions 0, 1 and 2, saved in one batch. No duplicate check is made, so a song listed
     * twice gets two joins.
     */
    private void addSongsToPlaylist(List<Song> songs, String playlistName) {
        if (playlistName == null || songs == null || songs.isEmpty()) {
            return;
        }

        AppComponent appComponent = AppComponent.getInstance();
        // The app component is initialised on demand before the DAO is read.
        if (!appComponent.isInitialized()) {
            appComponent.init(
                    context.getApplicationContext(),
                    "pan_addlsts2pls");
        }
        GreenDAOHelper dbHelper = appComponent.getDaoHelper();

        List<JoinSongWithPlayList> joins = new ArrayList<>();
        Playlist playlist = dbHelper.getPlaylistByName(playlistName);
        // If the playlist lookup by name finds nothing, no joins are written and no toast is
        // shown.
        if (playlist != null) {
            int position = 0;
            for (Song song : songs) {
                JoinSongWithPlayList join = new JoinSongWithPlayList();
                join.setPlaylistId(playlist.getId());
                join.setSongId(song.getId());
                join.setPos(position);
                joins.add(join);
                position++;
            }
            if (joins.size() > 0) {
                dbHelper.saveJoins(joins);
                MusicActions.showToast(
                        context,
                        R.string.songs_added_to_playlist, "plfsaveok");

            }
        }
    }

    private static void onRenameInputChanged(MaterialDialog dialog, CharSequence s) {
    }

    private void onCancelRename(MaterialDialog dialog, DialogAction which) {
        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
        dialog.dismiss();
    }

    private void onRenameConfirmed(MaterialDialog dialog, DialogAction which) {
        // Same validation as the queue dialog: the name is trimmed, and an empty or taken name
        // keeps the dialog open.
        String name = dialog.getInputEditText().getText().toString().trim();
        if (name.isEmpty()) {
            MusicActions.showToast(context, R.string.playlist_empty_text, "pact1");
            return;
        }
        if (playlistExists(name)) {
            MusicActions.showToast(context, R.string.playlist_exists, "pact2");
            return;
        }

        createPlaylist(name);
        // Any exception while adding the current song is swallowed, so the dialog still closes and
        // the new playlist remains, possibly empty, as it also does when there is no current song.
        try {
            addSongToPlaylist(MusicPlayer.getCurrentSong(), name);
        } catch (Exception e) {
            // ignore
        }
        dialog.dismiss();
    }

    /**
     * The queue tab's label is the position counter rather than a fixed title.
     */
    public void setQueueCountText(String text) {
        tabQueue.setText(text);
    }

    /**
     * Every item shares group 0 and id 0, so items are told apart by position and identity. The
     * last item opens the new-playlist dialog. The first item (add to favourites) adds the
     * song to favourites. Any other item's title is used as the playlist name to look up.
     */
    private boolean onPlaylistMenuItemClick(PopupMenu menu, Menu menuItems, MenuItem item) {
        MenuItem lastItem = menu.getMenu().getItem(menuItems.size() - 1);
        MenuItem firstItem = menu.getMenu().getItem(0);
        if (lastItem.equals(item)) {
            showNewPlaylistDialog();
        } else if (firstItem.equals(item)) {
            addToFavorites(MusicPlayer.getCurrentSong());
        } else {
            String playlistName = item.getTitle().toString();
            addSongToPlaylist(MusicPlayer.getCurrentSong(), playlistName);
        }
        return true;
    }

    /**
     * A tab only switches pages when the pager has attached enough page views; right after
     * start-up, before setPagerItem raises the offscreen limit, a click may change only the tab
     * highlight.
     */
    private void onTabClicked(View view) {
        deselectAllTabs();
        view.setSelected(true);
        if (view.getId() == R.id.tab_lyrics && pagerPlayer.getChildCount() > 2) {
            pagerPlayer.setCurrentItem(2);
        } else if (view.getId() == R.id.tab_song && pagerPlayer.getChildCount() > 1) {
            pagerPlayer.setCurrentItem(1);
        } else if (view.getId() == R.id.tab_queue && pagerPlayer.getChildCount() > 0) {
            pagerPlayer.setCurrentItem(0);
        }
    }

    /**
     * Raising the offscreen limit to 3 keeps all three page fragments alive, which the null checks
     * in onPageSelected depend on. The jump has no animation and hides the loading spinner. When
     * position is already the current item, ViewPager does not call onPageSelected.
     */
    private void setPagerItem(int position) {
        // Guard against null references
        if (pagerAdapter == null || pagerPlayer == null || mLoading == null) {
            return;
        }
        pagerPlayer.setOffscreenPageLimit(3);
        pagerPlayer.setCurrentItem(position, false);
        if (mLoading.getVisibility() != View.GONE) {
            mLoading.setVisibility(View.GONE);
        }
    }

    private void deselectAllTabs() {
        for (View tab : tabs) {
            tab.setSelected(false);
        }
    }

    // Only the selected tab's title scrolls; the others are truncated
    private void updateTabEllipsis(int position) {
        // Example: position 1 makes the song tab scroll while the queue and lyrics tabs end in an
        // ellipsis.
        if (position == 0) {
            startMarquee(tabQueue);
            tabSong.setEllipsize(TextUtils.TruncateAt.END);
            tabLyrics.setEllipsize(TextUtils.TruncateAt.END);
        } else if (position == 1) {
            tabQueue.setEllipsize(TextUtils.TruncateAt.END);
            startMarquee(tabSong);
            tabLyrics.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            tabQueue.setEllipsize(TextUtils.TruncateAt.END);
            tabSong.setEllipsize(TextUtils.TruncateAt.END);
            startMarquee(tabLyrics);
        }
    }

    private void startMarquee(TextView view) {
        // A repeat limit of -1 scrolls forever; TextView runs the marquee only while the view is
        // selected or focused.
        view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        view.setSingleLine(true);
        view.setMarqueeRepeatLimit(-1);
    }

    private void onAddToPlaylistClicked(View view) {
        // Every popup handler dismisses the shared popup before acting.
        popupWindow.dismiss();
        addToPlaylist(btnMore);
    }

    private void onEqualizerClicked(View view) {
        popupWindow.dismiss();
        MusicActions.showEqualizerDialog(context);
    }

    private void onToggleFavoriteClicked(View view) {
        popupWindow.dismiss();
        // Unlike addToFavorites, this calls MusicPlayer directly without checking whether the song
        // is already a favourite.
        MusicPlayer.addToFavorites(MusicPlayer.getCurrentSong());
    }

    private void onEditCoverClicked(Song song, View view) {
        popupWindow.dismiss();
        // The editor opens only for a song with a real id (not -1) that the database still holds;
        // otherwise the tap does nothing after closing the popup.
        if (song != null && song.getId() != null && song.getId().longValue() != -1L) {
            Intent intent = new Intent(getActivityContext(), EditCoverActivity.class);
            intent.putExtra("LONG_SONG_ID_KEY", song.getId());
            if (AppComponent.getInstance().getDaoHelper().getSong(song.getId()) != null) {
                getActivityContext().startActivity(intent);
            }
        }
    }

    private void onEditLyricsClicked(Song song, View view) {
        popupWindow.dismiss();
        // The lyrics editor uses the same id and database checks as the cover editor.
        if (song != null && song.getId().longValue() != -1L) {
            Intent intent = new Intent(getActivityContext(), EditLyricsActivity.class);
            intent.putExtra("LONG_SONG_ID_KEY", song.getId());
            if (AppComponent.getInstance().getDaoHelper().getSong(song.getId()) != null) {
                getActivityContext().startActivity(intent);
            }
        }
    }

    private void onAddCurrentClicked(View view) {
        popupWindow.dismiss();
        MusicPlayer.addToQueue(MusicPlayer.getCurrentSong());
    }

    private void onDeleteSongClicked(View view) {
        popupWindow.dismiss();
        // The current song is wrapped in a one-element mutable list for the delete confirmation.
        MusicActions.confirmDeleteSongs(context, new ArrayList<>(java.util.Collections.singletonList(MusicPlayer.getCurrentSong())));
    }

    private void onSongInfoClicked(View view) {
        popupWindow.dismiss();
        app.popup.SongPopupMenu.showSongInfo(context, MusicPlayer.getCurrentSong());
    }

    private void onShareSongClicked(Song song, View view) {
        popupWindow.dismiss();
        List<Song> songs = new ArrayList<>();
        // Sharing is skipped when no song was captured.
        if (song != null) {
            songs.add(song);
            MusicActions.shareSongs(context, songs);
        }
    }

    private void onSetRingtoneClicked(View view) {
        popupWindow.dismiss();
        MusicActions.setAsRingtone(context, MusicPlayer.getCurrentSong());
    }

    private void onSleepTimerClicked(View view) {
        popupWindow.dismiss();
        new SetTimerDialogFragment().show(getSupportFragmentManager(), "Timer Dialog");
    }

    private void onShapeSquareClicked(View view) {
        popupWindow.dismiss();
        // The preference is written and IMAGE_SHAPE_CHANGED posted only when the shape actually
        // changes; picking the current shape again posts nothing.
        if (!SettingsPrefs.isShapeDefault(context)) {
            SettingsPrefs.setShapeDefault(context);
            EventBus.getDefault().post(new MessageEvent(EventType.IMAGE_SHAPE_CHANGED));
        }
    }

    private void onShapeCircleClicked(View view) {
        popupWindow.dismiss();
        if (!SettingsPrefs.isShapeCircle(context)) {
            SettingsPrefs.setShapeCircle(context);
            EventBus.getDefault().post(new MessageEvent(EventType.IMAGE_SHAPE_CHANGED));
        }
    }

    private void onShapeRoundedClicked(View view) {
        popupWindow.dismiss();
        if (!SettingsPrefs.isShapeRounded(context)) {
            SettingsPrefs.setShapeRounded(context);
            EventBus.getDefault().post(new MessageEvent(EventType.IMAGE_SHAPE_CHANGED));
        }
    }

    private void onNewPlaylistClicked(View view) {
        popupWindow.dismiss();
        showCreatePlaylistDialog();
    }

    private void onAddSongsClicked(View view) {
        popupWindow.dismiss();
        openPlaylistBrowser();
    }

    private void onClearQueueClicked(View view) {
        popupWindow.dismiss();
        clearPlayingQueue();
    }

    @Override
    public void onQueueChangedEmpty() {
        // Shows "0" directly, with no "#" prefix.
        super.onQueueChangedEmpty();
        setQueueCountText("0");
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        // From here on, listeners added later get onServiceConnected replayed in addEventListener.
        resumed = true;
    }

    @Override
    public void onPlayingMetaChanged() {
        super.onPlayingMetaChanged();
        // Every playback event below refreshes the counter, since track, queue and order changes
        // can all shift "#n/size".
        updateQueueCounter();
    }


    @Override
    public void onPlayStateChanged() {
        super.onPlayStateChanged();
        updateQueueCounter();
    }


    @Override
    public void onMediaStoreChanged() {
        super.onMediaStoreChanged();
        updateQueueCounter();
    }

    @Override
    public void onPlayingPositionChanged() {
        super.onPlayingPositionChanged();
        updateQueueCounter();
    }

    @Override
    public void onShuffleModeChanged() {
        super.onShuffleModeChanged();
        updateQueueCounter();
    }

    @Override
    public void onRepeatModeChanged() {
        super.onRepeatModeChanged();
        updateQueueCounter();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Checked by the posted banner load, which defers itself while this is true.
        paused=true;
        if(adBanner!=null){
            adBanner.pause();
        }
        if(bottomBanner!=null){
            bottomBanner.pause();
        }
    }

    @Override
    public void onServiceDisconnected() {
        super.onServiceDisconnected();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(adBanner!=null) {
            adBanner.resume();
        }
        if(bottomBanner!=null) {
            bottomBanner.resume();
        }
        // paused is cleared before the banner check below, so a load that was deferred runs now.
        paused=false;
        // A pending resume ad clears the shared flag and posts resetPlayerState; the flag stays
        // set when the handler is already gone.
        if (AdsUtils.canShowAds(this) && MainActivity.pendingResumeAd && AdsUtils.isResumeAdEnabled(this)) {
            if (handler != null) {
                MainActivity.pendingResumeAd = false;
                handler.post(this::resetPlayerState);
            }
        }

        updateQueueCounter();
        // Loads a banner that was deferred because the activity was paused when its post ran.
        if (pendingBanner) {
            pendingBanner = false;
            loadBottomBanner(getString(R.string.ad_ba_pl_fa), this);
        }
    }

    private void resetPlayerState() {
        // Reloads through the helper, passing false.
        playerHelper.load(false);
    }

    private void updateQueueCounter() {
        int size =MusicPlayer.getPlayingQueue().size();
        if(size ==0){
            setQueueCountText( "0");
        } else {
            // The position is zero-based, so index 2 in a queue of 10 shows "#3/10".
            String temp = "#" + (MusicPlayer.getCurrentPosition() + 1);
            temp += "/" + MusicPlayer.getPlayingQueue().size();
            setQueueCountText(temp);
        }
    }

    private void applyTabBackgrounds() {
        try {
            TypedValue outValue = new TypedValue();
            Context currentContext = getActivityContext();
            // Resolves the theme's borderless ripple; any exception leaves the default backgrounds
            // in place.
            currentContext.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
            tabLayout.setBackgroundResource(outValue.resourceId);
            btnClose.setBackgroundResource(outValue.resourceId);
            btnMore.setBackgroundResource(outValue.resourceId);

        } catch (Exception e) {
        }
    }

    private void applyToolbarConstraints() {
        // Copies the current constraints of mainContainer, ties the pager's top to the toolbar's
        // bottom, and writes them back. mainContainer must be a ConstraintLayout holding both
        // views, or the cast or the connection fails.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone((ConstraintLayout) mainContainer);
        constraintSet.connect(pagerPlayer.getId(), ConstraintSet.TOP, layoutToolbar.getId(), ConstraintSet.BOTTOM);
        constraintSet.applyTo((ConstraintLayout) mainContainer);
    }

    /**
     * Detaches the shared listener instance if a watched layout was set.
     */
    private void removeLayoutListener() {
        if (watchedLayout != null) {
            watchedLayout.removeOnLayoutChangeListener(layoutChangeListener);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventType eventType) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // If any restored fragment is a LyricsFragment, the lyrics layout view is hidden once and
        // the scan stops at the first match.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (!(fragment instanceof LyricsFragment)) continue;
            View lyricsLayout = findViewById(R.id.layout_lyrics);
            if (lyricsLayout != null) {
                if (lyricsLayout.getVisibility() != View.GONE) {
                    lyricsLayout.setVisibility(View.GONE);
                }
            }
            break;
        }
    }

    /**
     * Remove all references and destroy our Object
     */
    @Override
    protected void onDestroy() {
        // Ads, popup, dialog, handlers and bus subscription are released first;
        // MusicPlayer.release and super.onDestroy run last.
        if(adBanner!=null) {
            adBanner.destroy();
            adBanner=null;
        }
        if(popupWindow!=null){
            if(popupWindow.isShowing()){
                popupWindow.dismiss();
            }
            popupWindow=null;
        }
        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
        bannerLoaded =false;
        pendingBanner=false;
        if(bottomBanner!=null) {
            bottomBanner.destroy();
            bottomBanner=null;
        }
        removeLayoutListener();
        if (mainHandler != null) {
            // Cancels the delayed setPagerItem and any queued listener replays.
            mainHandler.removeCallbacksAndMessages(null);
        }
        if(handler !=null){
            handler.removeCallbacksAndMessages(null);
            handler =null;
        }

        watchedLayout = null;
        EventBus.getDefault().unregister(this);

        if(nativeAdBottom!=null){
            nativeAdBottom.destroy();
            nativeAdBottom=null;
        }
        if(nativeAdTop!=null){
            nativeAdTop.destroy();
            nativeAdTop=null;
        }

        MusicPlayer.release();
        super.onDestroy();
    }

    @Override
    public void addEventListener(PlaybackListener listener) {
        super.addEventListener(listener);
        // Listeners added after the service has connected would otherwise miss onServiceConnected,
        // so it is posted to them on the main thread; before connection nothing is posted here.
        if(resumed) {
            if (listener != null) {
                mainHandler.post(listener::onServiceConnected);
            }
        }
    }
}
