/*
 * Shows one artist's songs with checkboxes so the user can add a selection to a playlist, to
 * audiobooks or to the playing queue. onCreate binds the views, creates the presenter, reads the
 * intent extras to choose the target and the toolbar title, then builds the adapter and asks the
 * presenter to load songs. The presenter answers through onSongsLoaded, which refills the songs
 * list that the adapter shares. The save menu item passes the adapter's selected songs and the
 * target flags to AppUtils.addSongs and closes the screen. handleArguments must run before
 * applySlideTransition, because the load reads artistName, playlist, playingQueue and isAudiobook.
 */
package com.media.music.ui.addfromartist.details;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdView;
import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.R;
import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.playlist.addsong.playlist.SongSelectAdapter;
import com.media.music.utils.AdsUtils;
import app.media.MusicActions;

import java.util.ArrayList;
import java.util.List;

public class ArtistDetailsBrowAct extends BaseActivity implements ArtistDetailsView {
    private ArtistDetailsPresenter presenter;

    @BindView(R.id.toolbar_top)
    Toolbar toolbar;
    @BindView(R.id.rv_artist_detail)
    RecyclerView rvArtistDetail;
    @BindView(R.id.swipe_refresh_artist_detail)
    SwipeRefreshLayout swipeRefreshArtistDetail;
    @BindView(R.id.tv_artist_detail_title)
    TextView tvArtistDetailTitle;
    @BindView(R.id.btn_shuft_list)
    View btnShuffleAll;
    @BindView(R.id.cb_item_song_selected)
    CheckBox selectAllCb;
    @BindView(R.id.ll_banner_bottom2)
    RelativeLayout llBannerBottom;
    @BindView(R.id.tv_toolbar_title)
    TextView toolbarTitle;
    @BindView(com.media.music.R.id.container)
    View container;

    /**
     * The adapter is built over this same list instance, so loads change it in place; assigning a
     * new list here would leave the adapter showing the old one.
     */
    private ArrayList<Song> songs = new ArrayList<>();

    private Context context;
    private String artistName;

    private SongSelectAdapter songAdapter;
    public Playlist playlist;
    public boolean isAudiobook = false;
    /**
     * Stays -1 unless a PLAYLIST_ID extra was present, and it is passed to AppUtils.addSongs
     * either way.
     */
    public long playlistId = -1L;
    public boolean playingQueue = false;
    /**
     * Set by the presenter through setShowAddedNotice and read again on every load, refreshes
     * included.
     */
    boolean showAddedNotice = false;

    AdView adView;

    private GreenDAOHelper daoHelper;

    private void showAddSongToQueueMessage() {
        setToolbarTitle("" + context.getString(R.string.add_song_to_queue));
    }

    private void showAddToAudiobooksMessage() {
        setToolbarTitle("" + context.getString(R.string.add_to_audiobooks));
    }

    /**
     * Runs before handleArguments, which then writes the title into toolbarTitle.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        applyThemeBackground(container);
    }

    private void showAddToPlaylistMessage(Playlist playlist) {
        setToolbarTitle(context.getString(R.string.mi_add_to_playlist) + " \"" + playlist.getShowedPlaylistName() + "\"");
    }

    /**
     * Builds the adapter, wires the select-all checkbox, starts the first load and makes
     * pull-to-refresh repeat that load. It needs context, presenter and the handleArguments
     * results to be set already.
     */
    public void applySlideTransition() {
        songAdapter = new SongSelectAdapter(context, songs);
        // The listener fires only when the checked state changes, so each tick selects or clears
        // every song in the adapter.
        selectAllCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                songAdapter.selectAll();
            } else {
                songAdapter.deselectAll();
            }
        });
        rvArtistDetail.setLayoutManager(new LinearLayoutManager(context));
        rvArtistDetail.setAdapter(songAdapter);

        // Results arrive later through onSongsLoaded, which fills the list the adapter is already
        // showing.
        presenter.loadSongs(artistName, playlist, playingQueue, isAudiobook);

        tvArtistDetailTitle.setText(context.getString(R.string.tab_artist_title) + ": " + artistName);
        // A refresh reloads with the same arguments, and onSongsLoaded stops the spinner.
        swipeRefreshArtistDetail.setOnRefreshListener(() -> presenter.loadSongs(artistName, playlist, playingQueue, isAudiobook));
    }

    @OnClick(R.id.ib_artist_detail_back)
    void onBack() {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brow_artist_details_act);
        ButterKnife.bind(this);
        // Must be set before the presenter, handleArguments and applySlideTransition, which all
        // use context.
        context = this;
        daoHelper = AppComponent.getInstance().getDaoHelper();
        presenter = new ArtistDetailsPresenter(context);
        // Attached before any loadSongs call so the presenter has a view to report to.
        presenter.attachView(this);

        setupToolbar();
        // handleArguments reads playlists through daoHelper, so daoHelper has to be assigned
        // first.
        handleArguments(getIntent().getExtras());
        applySlideTransition();

        if (MainActivity.adsEnabled && AdsUtils.canShowAds(this)) {
            // Posting defers the ad load until after onCreate has returned. It only runs when ads
            // are enabled globally and AdsUtils allows them.
            new Handler().post(() -> loadNativeAd(new int[]{R.string.native_ads_bottom_other}, R.layout.layout_ads_item_song_list,
                    (ViewGroup) findViewById(R.id.ll_banner_bottom2)));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_song_to_pl, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        presenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // With no recognised extras, playlistId is -1 and both flags are false. The screen
            // closes right after the songs are handed over.
            MusicActions.addSongs(context, songAdapter.getSelectedSongs(), playlistId, playingQueue, isAudiobook);
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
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
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // Goes back first and still returns the superclass result.
        return super.onSupportNavigateUp();
    }

    /**
     * The three checks are independent rather than else-if, so several keys can all apply. For
     * example, with PLAYLIST_ID and PLAYING_QUEUE, playlistId stays set, playingQueue becomes
     * true, and the queue message replaces the playlist title. A null bundle keeps the defaults
     * and leaves artistName null.
     */
    public void handleArguments(Bundle bundle) {
        if (bundle != null && bundle.containsKey("PLAYLIST_ID")) {
            isAudiobook = false;
            playlistId = bundle.getLong("PLAYLIST_ID");
            artistName = bundle.getString("ARTIST_NAME");
            // showAddToPlaylistMessage reads the playlist's shown name, so this id must resolve to
            // an existing playlist.
            playlist = daoHelper.getPlaylist(playlistId);
            showAddToPlaylistMessage(playlist);
        }
        if (bundle != null && bundle.containsKey("AUDIOBOOKS_ID")) {
            isAudiobook = true;
            artistName = bundle.getString("ARTIST_NAME");
            showAddToAudiobooksMessage();
        }
        if (bundle != null && bundle.containsKey("PLAYING_QUEUE")) {
            playingQueue = true;
            artistName = bundle.getString("ARTIST_NAME");
            showAddSongToQueueMessage();
        }
    }

    public void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }

    @Override
    public void onSongsLoaded(List<Song> songList) {
        // Clears the refresh indicator so a pull-to-refresh spinner does not keep running after
        // the data arrives.
        if (swipeRefreshArtistDetail.isRefreshing()) {
            swipeRefreshArtistDetail.setRefreshing(false);
        }
        // Cleared and refilled in place because the adapter holds this list. A null result leaves
        // the screen empty.
        songs.clear();
        if (songList != null) {
            songs.addAll(songList);
        }

        // Shown on every load while the flag is true, not just once.
        if (showAddedNotice) {
            MusicActions.showMessage(context, R.string.some_was_added, "some_added2");
        }

        songAdapter.notifyDataSetChanged();
    }

    @Override
    public void setShowAddedNotice(boolean showAddedNotice) {
        this.showAddedNotice = showAddedNotice;
    }
}
