/*
 * Shows the songs of one album as a selectable list and adds the chosen ones to a playlist, the
 * playing queue or audiobooks, depending on which key the launching intent carries. onCreate binds
 * the views and reads the extras into albumName, playlist, playlistId and the two mode flags. It
 * then builds the list, and the PlaylistSongLoader reports back through onSongsLoaded and
 * onSomeAddedChanged. The accept button hands the adapter's selection to MusicActions and closes
 * the screen. A bottom banner ad is loaded when allowed and follows the activity's pause, resume
 * and destroy.
 */
package com.media.music.ui.addfromalbum.details;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdView;

import app.popup.SortMenu;

import app.player.MusicPlayer;

import com.media.music.R;
import com.media.music.utils.AdsUtils;
import app.media.MusicActions;

import loader.PlaylistSongLoader;
import loader.SongsLoadCallback;

import com.media.music.core.AppComponent;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Playlist;
import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.playlist.addsong.playlist.SongSelectAdapter;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailsAct extends BaseActivity implements SongsLoadCallback {

    @BindView(R.id.album_details_container) View container;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.tv_album_detail_title) TextView tvAlbumDetailTitle;
    @BindView(R.id.rv_album_detail) FastScrollRecyclerView rvAlbumDetail;
    @BindView(R.id.swipe_refresh_album_detail) SwipeRefreshLayout swipeRefreshAlbumDetail;
    @BindView(R.id.btn_shuffle_all) View btnShuffleAll;
    @BindView(R.id.btn_play_order) View btnPlayOrder;
    @BindView(R.id.cb_select_all) CheckBox selectAllCb;

    @BindView(R.id.ll_banner_bottom_album) RelativeLayout llBannerBottom;
    AdView adView;
    @BindView(R.id.tv_toolbar_title) TextView toolbarTitle;
    @BindView(R.id.iv_bt_accept) ImageView iv_bt_accept;

    private Context context;
    private GreenDAOHelper daoHelper;
    private SortMenu listSortHelper;
    private Handler handler2;

    private SongSelectAdapter songAdapter;
    /**
     * One list instance is kept for the screen's lifetime: onSongsLoaded clears and refills it
     * instead of reassigning the field, so the object handed to SongSelectAdapter in setupList is
     * the one that receives each load, and shuffle and play read it too.
     */
    private ArrayList songs = new ArrayList();

    private PlaylistSongLoader songLoader;
    private String albumName;
    public Playlist playlist;
    /**
     * Set only by readIntentExtras, then passed to the loader and to addSongsToPlaylist.
     */
    public boolean isAudiobook = false;

    /**
     * Stays -1 unless the extras carry PLAYLIST_ID, and that -1 is passed unchanged to
     * addSongsToPlaylist in queue or audiobook mode.
     */
    public long playlistId = -1;
    /**
     * Besides choosing the target, this flag makes list rows clickable in setupList.
     */
    public boolean isPlayingQueue = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_details);
        // Must run before anything below touches the bound fields; the toolbar title, list,
        // checkbox and banner container are null until then.
        ButterKnife.bind(this);

        context = this;
        // Fetched before readIntentExtras, which uses it to look up the playlist by id.
        daoHelper = AppComponent.getInstance().getDaoHelper();
        listSortHelper = new SortMenu(context);

        songLoader = new PlaylistSongLoader(context);
        songLoader.setCallback(this);

        setupToolbar();
        // Extras are read before setupList because the list setup passes albumName, playlist and
        // the mode flags to the loader and the adapter; in the other order it would load with a
        // null album name and default flags.
        readIntentExtras(getIntent().getExtras());
        setupList();

        // When banners are not allowed, the container is emptied so nothing stays in the bottom
        // slot; loadBanner repeats these checks itself.
        if (MainActivity.showAds && AdsUtils.isBannerAllowed(this)) {
            loadBanner(getString(R.string.ad_banner_album_details), context);
        } else {
            llBannerBottom.removeAllViews();
        }
    }

    private void showAudiobooksTitle() {
        setToolbarTitle("" + context.getString(R.string.add_to_audiobooks));
    }

    int adAttempts = 0;

    /**
     * Returns without doing anything when ads are removed, disabled or not allowed. A previous
     * AdView is first detached from its parent so a fresh banner can be attached. The new banner
     * is put into llBannerBottom only once it has loaded, and a failed load empties the container
     * and hides the view.
     */
    private void loadBanner(String bannerID, Context context) {
        if (AdsUtils.adsRemoved || !AdsUtils.adsEnabled || !MainActivity.showAds) {
            return;
        }
        if (!AdsUtils.isBannerAllowed(getActivityContext())) {
            return;
        }
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = AdsUtils.createBanner(this, bannerID,
                new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Any exception while clearing the container is swallowed, so a failed ad
                        // load does not propagate out of the callback.
                        try {
                            super.onAdFailedToLoad(adError);
                            llBannerBottom.removeAllViews();
                            if (adView != null) {
                                adView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (adView != null) {
                            adView.setVisibility(View.VISIBLE);
                        }
                        // Attaching happens here rather than at creation, so the container stays
                        // empty until an ad is actually available; adAttempts is reset on each
                        // success.
                        AdsUtils.attachBanner(getActivityContext(), llBannerBottom, adView);
                        adAttempts = 0;
                    }
                });
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        applyTheme(container);
    }

    @OnClick(R.id.ll_bt_accept)
    public void btActionClick() {
        // An empty selection shows a message and keeps the screen open without adding anything.
        if (songAdapter.getSelectedSongs().isEmpty()) {
            MusicActions.showMessage(context, R.string.select_at_least_one_song, "atleast_one");
            return;
        }
        // The icon swap is visible only briefly because finish follows; playlistId, isPlayingQueue
        // and isAudiobook taken from the extras decide where the selected songs go.
        iv_bt_accept.setImageResource(R.drawable.ic_accept_done);
        MusicActions.addSongsToPlaylist(context, songAdapter.getSelectedSongs(), playlistId, isPlayingQueue, isAudiobook);
        finish();
    }

    @OnClick(R.id.ib_back)
    void onBack() {
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Checking selects every loaded song and unchecking clears the whole selection, so individual
     * picks made before unchecking are lost as well.
     */
    private void onSelectAllChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            songAdapter.selectAllSongs();
        } else {
            songAdapter.clearSelection();
        }
    }

    /**
     * Repeats the initial load with the current fields; it is the target of the swipe-refresh
     * listener.
     */
    private void reloadSongs() {
        songLoader.loadSongs(albumName, playlist, isPlayingQueue, isAudiobook);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown runs in this order: the ad view is destroyed, the loader released and pending
        // handler messages dropped. Then the list is detached from the RecyclerView and emptied
        // before the adapter reference is cleared, and the sort menu is released last.
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        songLoader.release();

        if (handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
        }
        if (rvAlbumDetail != null)
            rvAlbumDetail.setAdapter(null);
        if (songs != null) {
            songs.clear();
        }
        if (songAdapter != null) {
            songAdapter.clearSongs();
            songAdapter = null;
        }
        if (listSortHelper != null) {
            listSortHelper.release();
        }
    }

    @OnClick(R.id.btn_sort)
    void sortListSong(View view) {
        // ALBUM_DETAILS is the key SortMenu receives for this screen, together with the tapped
        // view.
        listSortHelper.showSortMenu(view, "ALBUM_DETAILS");
    }

    @Override
    public void onSongsLoaded(List songs) {
        // Stops the refresh spinner if one is showing; a null result leaves the list empty rather
        // than failing.
        if (swipeRefreshAlbumDetail.isRefreshing()) {
            swipeRefreshAlbumDetail.setRefreshing(false);
        }
        this.songs.clear();
        if (songs != null) {
            this.songs.addAll(songs);
        }
        // someAdded holds whatever onSomeAddedChanged last reported, and the message appears on
        // every load while it is true.
        if (someAdded) {
            MusicActions.showMessage(context, R.string.some_was_added, "some_added");
        }
        songAdapter.notifyDataSetChanged();
    }

    boolean someAdded = false;

    @Override
    public void onSomeAddedChanged(boolean someAdded) {
        this.someAdded = someAdded;
    }

    @OnClick(R.id.btn_shuffle_all)
    void shuffAllSong() {
        // Shuffles whatever is currently loaded, which may be an empty list before the first load
        // finishes.
        MusicPlayer.shuffleSongs(context, songs, true);
    }

    @OnClick(R.id.btn_play_order)
    void playAllSongOrder() {
        // Starts the loaded list from index 0.
        MusicPlayer.playSongs(context, songs, 0, false);
    }

    public void setupList() {
        songAdapter = new SongSelectAdapter(context, songs);
        // Rows are clickable only in queue mode, which is why this setup must follow
        // readIntentExtras.
        songAdapter.clickable = isPlayingQueue;
        selectAllCb.setOnCheckedChangeListener((buttonView, isChecked) -> onSelectAllChanged(buttonView, isChecked));

        rvAlbumDetail.setLayoutManager(new LinearLayoutManager(context));
        rvAlbumDetail.setAdapter(songAdapter);

        // The first load starts here; results arrive later through onSongsLoaded, so the list is
        // empty until then.
        songLoader.loadSongs(albumName, playlist, isPlayingQueue, isAudiobook);
        tvAlbumDetailTitle.setText(context.getString(R.string.tab_album_title) + ": " + albumName);
        // Pull-to-refresh is disabled, so the listener below fires only if the layout is enabled
        // again.
        swipeRefreshAlbumDetail.setEnabled(false);
        swipeRefreshAlbumDetail.setOnRefreshListener(() -> reloadSongs());
    }

    public void setToolbarTitle(String newTitle) {
        toolbarTitle.setText(newTitle);
    }

    private void showPlaylistTitle(Playlist playlist) {
        // playlist comes from daoHelper.getPlaylist, and this method is called only from the
        // PLAYLIST_ID branch.
        setToolbarTitle(context.getString(R.string.playlist_add_songs_to) + " \"" + playlist.getShowedPlaylistName() + "\"");
    }

    private void showQueueTitle() {
        setToolbarTitle("" + context.getString(R.string.add_song_to_queue));
    }

    /**
     * The three keys are checked independently and in order, so when several are present the last
     * matching one wins for albumName and the toolbar title, while flags set by earlier branches
     * stay set. For example, PLAYLIST_ID plus PLAYING_QUEUE gives playlist loaded, isPlayingQueue
     * true and the queue title. A null bundle, or one with none of the keys, leaves the defaults:
     * playlistId -1, both flags false and albumName null.
     */
    public void readIntentExtras(Bundle bundle) {
        /*Begin of Playlist details*/
        if (bundle != null && bundle.containsKey("PLAYLIST_ID")) {
            isAudiobook = false;
            playlistId = bundle.getLong("PLAYLIST_ID");
            albumName = bundle.getString("ALBUM_NAME");

            playlist = daoHelper.getPlaylist(playlistId);
            showPlaylistTitle(playlist);
        }
        /*End of Playlist details*/

        /*Begin of Audiobook details*/
        if (bundle != null && bundle.containsKey("AUDIOBOOKS_ID")) {
            isAudiobook = true;
            albumName = bundle.getString("ALBUM_NAME");
            showAudiobooksTitle();
        }
        /*End of Audiobook details*/

        /*Begin of Queue details*/
        if (bundle != null && bundle.containsKey("PLAYING_QUEUE")) {
            isPlayingQueue = true;
            albumName = bundle.getString("ALBUM_NAME");
            showQueueTitle();
        }
        /*End of Queue details*/
    }
}
