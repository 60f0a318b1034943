/*
 * Offers a menu of sources (songs, albums, artists, folders, folder tree) for adding music to one
 * destination: a playlist, the audiobooks list or the playing queue. onCreate binds the views and
 * reads the destination from the launching intent's extras through handleExtras, which sets the
 * flags, playlist id and toolbar title; it then schedules the bottom ad. Each source tap opens
 * that source's browser activity, and putPlaylistExtra copies the chosen destination onto the
 * intent. So the flags set once in handleExtras decide what every later screen adds to.
 */
package com.media.music.ui.playlist.addsong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdView;
import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Playlist;
import com.media.music.R;
import com.media.music.ui.addfromalbum.list.AlbumBrowAct;
import com.media.music.ui.addfromartist.list.ArtistBrowAct;
import com.media.music.ui.addfromfolder.list.BrowFolderAct;
import com.media.music.ui.addfromfolder.tree.AudioBrowseTreeAct;
import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.playlist.addsong.playlist.PlaylistAddSongActivity;
import com.media.music.utils.AdsUtils;

public class PlaylistAddBrowseOptActivity extends BaseActivity {
    /**
     * Loaded from the DAO only when the extras carry PLAYLIST_ID; it stays null otherwise.
     */
    public Playlist playlist;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;
    @BindView(com.media.music.R.id.container)
    View container;

    private Context activity;
    /**
     * audiobooks and playingQueue together pick the destination; handleExtras sets them in pairs
     * so that they are never both true.
     */
    public boolean audiobooks = false;
    private boolean playingQueue = false;
    /**
     * Stays -1 until a PLAYLIST_ID extra is read, and is forwarded as is when neither flag is set,
     * so extras with no known key pass PLAYLIST_ID -1 on.
     */
    public long playlistId = -1;
    private GreenDAOHelper daoHelper;
    AdView adView;

    private void showAudiobooksTitle() {
        setToolbarTitle("" + activity.getString(R.string.add_to_audiobooks));
    }

    private void showQueueTitle() {
        setToolbarTitle("" + activity.getString(R.string.add_song_to_queue));
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupContainer(container);
    }

    private void showPlaylistTitle(Playlist playlist) {
        setToolbarTitle(activity.getString(R.string.mi_add_to_playlist) + " \"" + playlist.getShowedPlaylistName() + "\"");
    }

    // Loads the bottom native ad when ads are enabled
    protected void applySlideTransition() {
        if (MainActivity.adsEnabled && AdsUtils.canShowAds(this)) {
            // Posted to the main-thread handler, so the ad load runs after onCreate returns rather
            // than inside it.
            new Handler().post(() -> loadNativeAds(new int[]{R.string.native_ads_bottom_other}, R.layout.layout_ads_common_bottom,
                    (ViewGroup) findViewById(R.id.ll_banner_bottom)));
        }
    }

    /**
     * The three checks are independent and run in order, so when several keys are present the last
     * one wins: PLAYLIST_ID plus PLAYING_QUEUE ends with playingQueue true and the queue title,
     * while playlistId and playlist stay set. Null extras change nothing.
     */
    public void handleExtras(Bundle data) {
        if (data != null && data.containsKey("PLAYLIST_ID")) {
            audiobooks = false;
            playingQueue = false;
            playlistId = data.getLong("PLAYLIST_ID");
            // Needs daoHelper, which onCreate sets before calling this method.
            playlist = daoHelper.getPlaylist(playlistId);
            showPlaylistTitle(playlist);

        }
        if (data != null && data.containsKey("AUDIOBOOKS_ID")) {
            audiobooks = true;
            playingQueue = false;
            showAudiobooksTitle();
        }

        if (data != null && data.containsKey("PLAYING_QUEUE")) {
            audiobooks = false;
            playingQueue = true;
            showQueueTitle();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_song_opt);
        // Must run before setupToolbar, which uses the injected toolbar and container.
        ButterKnife.bind(this);
        // Assigned before handleExtras, whose title helpers call activity.getString.
        activity = this;
        daoHelper = AppComponent.getInstance().getDaoHelper();
        setupToolbar();
        handleExtras(getIntent().getExtras());
        applySlideTransition();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) adView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) adView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }

    @OnClick(R.id.ll_song_opt)
    void browseSongs() {
        // All five handlers follow one pattern: build an intent for the browser screen, attach the
        // destination through putPlaylistExtra, then start it, leaving this screen underneath.
        Intent i = new Intent(activity, PlaylistAddSongActivity.class);
        putPlaylistExtra(i);
        activity.startActivity(i);
    }

    @OnClick(R.id.ll_album_opt)
    void browseAlbums() {
        Intent i = new Intent(activity, AlbumBrowAct.class);
        putPlaylistExtra(i);
        activity.startActivity(i);
    }

    @OnClick(R.id.ll_artist_opt)
    void browseAtist() {
        Intent i = new Intent(activity, ArtistBrowAct.class);
        putPlaylistExtra(i);
        activity.startActivity(i);
    }

    @OnClick(R.id.ll_folder_opt)
    void browseFolder() {
        Intent i = new Intent(activity, BrowFolderAct.class);
        putPlaylistExtra(i);
        activity.startActivity(i);
    }

    @OnClick(R.id.ll_folder_opt_tree)
    void browseFolderTree() {
        Intent i = new Intent(activity, AudioBrowseTreeAct.class);
        putPlaylistExtra(i);
        activity.startActivity(i);
    }

    /**
     * Forwards exactly one destination key, with the queue taking priority over audiobooks and
     * audiobooks over the playlist. The queue and audiobook keys carry 1 as their value, and the
     * playlist key carries the id.
     */
    void putPlaylistExtra(Intent i) {
        if (playingQueue) i.putExtra("PLAYING_QUEUE", 1);
        else if (audiobooks) i.putExtra("AUDIOBOOKS_ID", 1);
        else i.putExtra("PLAYLIST_ID", playlistId);
    }


}
