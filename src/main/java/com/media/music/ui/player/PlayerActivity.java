/*
 * Runs the full-screen player: a two-page pager (queue at index 0, current song at index 1), a
 * controls view below it, a lyrics panel, and bottom ads. onCreate binds the views, creates the
 * PlaylistManager that later fills playlists through setPlaylists, then picks the start page and
 * builds the pager; only after that does playingView exist. The page index decides whether
 * playingView shows: always on page 1, and on page 0 only in landscape. The playback service
 * drives the rest; playingView listens while it is attached, and the screen closes when
 * playback stops.
 */
package com.media.music.ui.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.media.music.AppConfig;
import com.media.music.data.models.Playlist;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import app.popup.SongWriteHandler;
import com.media.music.R;
import app.player.MusicPlayer;
import app.ui.screens.BaseMusicActivity;
import com.media.music.ui.main.MainActivity;
import com.media.music.utils.AdsUtils;
import app.media.MusicActions;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import com.afollestad.materialdialogs.MaterialDialog;

import org.greenrobot.eventbus.EventBus;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives playlist lists from PlaylistManager through the PlayerView callbacks and uses them to
 * build the add-to-playlist menu.
 */
public class PlayerActivity extends BaseMusicActivity
        implements PlayerView {

    @BindView(R.id.view_pager_indicator)
    ViewPagerIndicator viewPagerIndicator;

    @BindView(R.id.pager_player)
    ViewPager pagerPlayer;

    @BindView(R.id.fr_player_controls)
    FrameLayout frPlayerControls;

    /**
     * Created in setupViewPager; every method that touches it before then must check for null.
     */
    private PlayingPlayerView playingView;
    private PlayerPagerAdapter pagerAdapter;
    private PlaylistManager playlistManager;
    /**
     * Never null: setPlaylists replaces a null list with an empty one, so addToPlaylist can always
     * call size().
     */
    private List<Playlist> playlists = new ArrayList<>();
    private SongWriteHandler resultHandler;
    public AdView nativeAdLoader;
    @BindView(R.id.ll_native_banner_bottom)
    LinearLayout llBannerBottom;
    @BindView(com.media.music.R.id.container)
    ViewGroup mainContainer;
    @BindView(R.id.fr_fragment_lyrics)
    View frFragmentLyrics;
    /**
     * Set when a LyricsFragment is found after state restore.
     */
    public boolean lyricsShowing = false;
    /**
     * Lets the back-press ad run once per activity; the next back press closes the screen
     * normally.
     */
    boolean backPressedAdShown = false;

    InterstitialAd interstitialAd = null;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_player);
        context = this;
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle b = intent.getExtras();
            if (b != null) {
                if (b.containsKey("FROM_QUEUE_ACT")) {
                }
            }
        }

        applyThemeBackground(mainContainer);
        playlistManager = new PlaylistManager(context);
        playlistManager.attachView(this);
        resultHandler = new SongWriteHandler(context);

        // A restored state reuses the saved page, defaulting to 1 if the key is missing.
        if (savedInstanceState != null) {
            int pagePos = savedInstanceState.getInt("position", 1);
            setupViewPager(pagePos);
        } else {
            Bundle extras = getIntent().getExtras();
            // Start page rules: no extras gives 1, the song page; extras without
            // EXTRA_QUEUE_PAGE_KEY give 0, because Bundle.getInt returns 0 for a missing key.
            int pos = 1;
            if (extras != null) {
                pos = extras.getInt( "EXTRA_QUEUE_PAGE_KEY");
            }
            setupViewPager(pos);
        }

        initExtras();
        // The tab row, back and more buttons are the new player's; this one moves its two pages
        // with the indicator and shows its own back arrow and volume button.
        findViewById(R.id.tab_layout).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_close).setVisibility(View.GONE);
        findViewById(R.id.btn_more).setVisibility(View.GONE);

        ImageView ivExpandArrow = (ImageView) findViewById(R.id.iv_expand_arrow);
        if (ivExpandArrow != null) {
            ivExpandArrow.setVisibility(View.VISIBLE);
            ivExpandArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        ImageView ivVolumeControl = (ImageView) findViewById(R.id.iv_volume_control);
        if (ivVolumeControl != null) {
            ivVolumeControl.setVisibility(View.VISIBLE);
            ivVolumeControl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the music stream to the volume it already has with FLAG_SHOW_UI, which
                    // shows the system volume panel without changing the level; for example,
                    // volume 7 stays 7. Any failure is ignored.
                    try {
                        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume, AudioManager.FLAG_SHOW_UI);
                    } catch (Exception e) {
                    }
                }
            });
        }

        if (MainActivity.adsEnabled) {
            if (AdsUtils.canShowAds(this)) {
                // The ad load is posted to the main thread's queue, so it runs after onCreate has
                // returned.
                new Handler().post(() -> {
                    loadNativeAd(new int[]{R.string.native_ads_player_0, R.string.native_ads_player_1},
                            R.layout.layout_ads_common_bottom,
                            (ViewGroup) findViewById(R.id.ll_banner_bottom));
                });
            }
        }

    }

    protected void initExtras() {

    }

    /**
     * The pager is given its adapter and listener first, and playingView is created next; the page
     * is applied 50 ms later, then updatePlayingViewVisibility runs, which needs playingView to
     * exist already.
     */
    private void setupViewPager(int i) {
        ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(pagerPlayer);
        viewPropertyAnimatorCompat.alpha(0.0F);
        viewPropertyAnimatorCompat.setDuration(0);
        viewPropertyAnimatorCompat.start();
        this.pagerAdapter = new PlayerPagerAdapter(getSupportFragmentManager(), true);
        pagerPlayer.setAdapter(this.pagerAdapter);
        pagerPlayer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Repeats the rule in updatePlayingViewVisibility for the index it receives;
            // orientation 2 is Configuration.ORIENTATION_LANDSCAPE.
            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    if (getResources().getConfiguration().orientation == 2) {
                        playingView.setVisibility(View.VISIBLE);
                    } else {
                        playingView.setVisibility(View.GONE);
                    }
                }

                if (i == 1) {
                    playingView.setVisibility(View.VISIBLE);
                }
            }
        });
        viewPagerIndicator.setupWithViewPager(pagerPlayer);
        DebugLog.logd("init mPlayingPlayerView");
        playingView = new PlayingPlayerView(context);
        frPlayerControls.addView(playingView);
        // The result comes back through setPlaylists, so playlists may still be empty if the menu
        // opens first.
        playlistManager.loadPlaylists();
        // Applied after a 50 ms delay rather than at once; the values passed to the returned z
        // (1.0F, 500) differ from those set before the adapter was attached (0.0F, 0).
        new Handler().postDelayed(() -> {
            pagerPlayer.setCurrentItem(i);
            ViewPropertyAnimatorCompat fadeInAnimator = ViewCompat.animate(pagerPlayer);
            fadeInAnimator.alpha(1.0F);
            fadeInAnimator.setDuration(500);
            fadeInAnimator.start();
        }, 50);

        // Runs at once with the requested index instead of waiting for the delayed page change, so
        // visibility is right from the first frame.
        updatePlayingViewVisibility(i);
        // Announces which page the screen opened on, so other parts can react to it before any
        // page change.
        if(i == 0){
            EventBus.getDefault().post(new MessageEvent(EventType.PLAYER_QUEUE_PAGE_SELECTED));
        }
        if(i == 1){
            EventBus.getDefault().post(new MessageEvent(EventType.PLAYER_SONG_PAGE_SELECTED));
        }

        checkAds();
    }

    public void checkAds() {
        if (AppConfig.debug) {
        }
    }


    /**
     * Visibility is set directly, as well as by the pager listener, so it is right even if the
     * pager is already on that page.
     */
    public void showSongPage() {
        pagerPlayer.setCurrentItem(1);
        updatePlayingViewVisibility(1);
    }

    public void showQueuePage() {
        pagerPlayer.setCurrentItem(0);
        updatePlayingViewVisibility(0);
    }

    public void hideLyrics() {
        frFragmentLyrics.setVisibility(View.GONE);
    }

    public void stopPlayingView() {
        if (playingView != null) {
            playingView.hideSongAndSeekButtons();
        }
    }

    /**
     * Builds the menu in a fixed order that the click handler depends on: item 0 is
     * add-to-favorite, then the playlists, then the add-new item last. Favorite playlists get
     * order 0 and the others i + 1; with two non-favorite playlists the orders are 0, 1, 2 and the
     * add-new item gets 3, the menu size at that point.
     */
    public void addToPlaylist(View anchorView) {
        final PopupMenu popupMenu = new PopupMenu(context, anchorView);
        Menu menu = popupMenu.getMenu();

        menu.add(0, 0, 0, context.getString(R.string.add_to_favorite));

        if (playlists.size() > 0) {

            for (int i = 0; i < playlists.size(); i++) {
                Playlist p = playlists.get(i);
                menu.add(0, 0, p.getFavorite() ? 0 : i + 1, p.getShowedPlaylistName());
            }
        } else {
            // With no playlists, a centred red notice is shown as a disabled item, so it cannot be
            // picked.
            MenuItem item = menu.add(0, 0, 0, "");
            SpannableString s = new SpannableString(context.getString(R.string.tab_playlist_no_playlist));
            s.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, s.length(), 0);
            s.setSpan(new RelativeSizeSpan(1f), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
            item.setTitle(s);
            item.setEnabled(false);
        }

        // show "Add new playlist" at the bottom of the list
        MenuItem item = menu.add(0, 0, menu.size(), "+");
        SpannableString s = new SpannableString("  " + context.getString(R.string.btn_add_new_playlist) + "  ");
        s.setSpan(new BackgroundColorSpan(ContextCompat.getColor(context, MusicActions.resolveThemeResourceIdFromContext(context, R.attr.home_accent_color))), 0, s.length(), 0);
        s.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, s.length(), 0);
        s.setSpan(new RelativeSizeSpan(1.2f), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
        item.setTitle(s);

        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(item1 -> {
            // Items are matched by position, first and last; any other item is a playlist, found
            // by its title text.
            if (popupMenu.getMenu()
                    .getItem(menu.size() - 1).equals(item1)) {
                //add new playlist
                showAddPlaylistDialog();

            } else if (popupMenu.getMenu()
                    .getItem(0)
                    .equals(item1)) {
                playlistManager.addToFavorite(MusicPlayer.getCurrentSong());
            } else {
                //add song to playlist
                String playlistName = item1.getTitle().toString();
                playlistManager.addToPlaylist(MusicPlayer.getCurrentSong(), playlistName);
            }

            return true;
        });
    }

    private MaterialDialog addPlaylistDialog;

    public void showAddPlaylistDialog() {

        // Returns early while the dialog is already open, so a repeated tap cannot stack two
        // dialogs.
        if (addPlaylistDialog != null && addPlaylistDialog.isShowing()) {
            return;
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.add_new_playlist_title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.add_new_playlist_hint), "",
                        (dialog, input) -> {
                        })
                .negativeText(R.string.msg_cancel)
                .onNegative((dialog, d) -> {
                    UtilsLib.hideKeyboard(context, dialog.getInputEditText());
                    dialog.dismiss();
                })
                .positiveText(R.string.msg_add)
                .autoDismiss(false)
                .onPositive((dialog, d) -> {
                    // An empty or whitespace-only name, or one that already exists, shows a
                    // message and returns without dismissing, so the user can edit the name.
                    String playListName = dialog.getInputEditText().getText().toString().trim();
                    if (playListName.isEmpty()) {
                        MusicActions.showMessage(context, R.string.msg_playlist_name_empty, "pact1");
                        return;
                    }

                    boolean isExisted = playlistManager.isPlaylistExist(playListName);
                    if (isExisted) {
                        MusicActions.showMessage(context, R.string.msg_playlist_name_exist, "pact2");
                        return;
                    }

                    // The playlist is created first, then the current song is added; a failure
                    // while adding is ignored, so the dialog still closes and the new playlist
                    // remains.
                    playlistManager.createPlaylist(playListName);

                    try {
                        playlistManager.addToPlaylist(MusicPlayer.getCurrentSong(), playListName);
                    } catch (Exception e) {
                    }
                    dialog.dismiss();
                });
        addPlaylistDialog = builder.build();
        addPlaylistDialog.show();
    }

    public void showLyrics() {
        frFragmentLyrics.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPositionChanged(int i) {
    }

    /**
     * Only indexes 0 and 1 change visibility; any other value leaves playingView as it was.
     * Assumes playingView is not null.
     */
    public void updatePlayingViewVisibility(int currpos) {
        if (currpos == 0) {
            if (getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                playingView.setVisibility(View.VISIBLE);
            } else {
                playingView.setVisibility(View.GONE);
            }
        }

        if (currpos == 1) {
            playingView.setVisibility(View.VISIBLE);
        }
    }

    public PlayingPlayerView getPlayingView() {
        return playingView;
    }

    /** Shows the controls whatever the page, e.g. under the lyrics or with the seek line open. */
    public void showPlayingView() {
        if (playingView != null) {
            playingView.setVisibility(View.VISIBLE);
        }
    }

    /** Gives the controls back the visibility the current page calls for. */
    public void restoreLayout() {
        if (playingView != null) {
            updatePlayingViewVisibility(pagerPlayer.getCurrentItem());
        }
    }

    public void refreshPlayingView() {
        if (playingView != null) {
            playingView.showSongActions();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nativeAdLoader != null) {
            nativeAdLoader.pause();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Checks whether the fragment manager has restored a LyricsFragment; if so, the song and
        // seek buttons and the bottom ad container stay hidden.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f instanceof LyricsFragment) {
                stopPlayingView();
                lyricsShowing = true;
                //hide ads
                View adLayout = findViewById(R.id.ll_banner_bottom);
                if (adLayout != null) {
                    adLayout.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the view so PlaylistManager stops calling back into a destroyed activity.
        playlistManager.detachView();
        if (nativeAdLoader != null) {
            nativeAdLoader.destroy();
            // Nulled so the onPause and onResume checks skip it after this point.
            nativeAdLoader = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Only request code 10 is passed on to SongWriteHandler; other results go only to the
        // superclass.
        if (i == 10 && resultHandler != null) {
            resultHandler.onActivityResult(i, i2, intent);
        }
    }

    @Override
    public void setPlaylists(List<Playlist> playlists) {
        this.playlists = playlists;
        if (playlists == null) {
            this.playlists = new ArrayList<>();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (nativeAdLoader != null) {
            nativeAdLoader.resume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same key to rebuild the pager on the same page.
        outState.putInt("position", pagerPlayer.getCurrentItem());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onServiceDisconnected() {
        DebugLog.logd("onServiceDisconnected");
        super.onServiceDisconnected();
    }

    @Override
    public void onServiceConnected() {
        DebugLog.logd("onServiceConnected");
        super.onServiceConnected();
    }

    @Override
    public void onMediaStoreChanged() {
        super.onMediaStoreChanged();
    }

    @Override
    public void onPlaylistChanged() {
        super.onPlaylistChanged();
    }

    @Override
    public void onShuffleModeChanged() {
        super.onShuffleModeChanged();
    }

    @Override
    public void onPlaybackStopped() {
        super.onPlaybackStopped();
        // Stopped playback closes the player screen.
        finish();
    }

    @Override
    public void onQueueChanged() {
        super.onQueueChanged();
    }

    @Override
    public void onRepeatModeChanged() {
        super.onRepeatModeChanged();
    }

    @Override
    public void onPlayStateChanged() {
        super.onPlayStateChanged();
    }

    @Override
    public void onPlayingMetaChanged() {
        super.onPlayingMetaChanged();
    }

    @Override
    public void onBackPressed() {
        // Closes normally unless an ad can be shown: it must not have been shown yet, must exist,
        // ads must be allowed, and interstitialAd.isLoaded() must be true. Example: with all four met,
        // the first back press runs the ad, records the time and sets the flag; the second back
        // press takes the normal path.
        if (backPressedAdShown || interstitialAd == null
                || !AdsUtils.canShowAds(this)
                || !interstitialAd.isLoaded()) {
            // Returns without the default back handling once the activity is both finishing and
            // destroyed.
            if (isFinishing() && this.isDestroyed()) {
                return;
            }
            super.onBackPressed();
        } else {
            interstitialAd.show();
            AdsUtils.saveAdShownTime(context, System.currentTimeMillis());
            backPressedAdShown = true;
        }
    }

}
