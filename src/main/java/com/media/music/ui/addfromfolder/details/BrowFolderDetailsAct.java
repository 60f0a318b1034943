/*
 * Shows the songs of one folder that are not yet in a chosen target (a playlist, the audiobooks
 * list or the playing queue) and lets the user tick and add them. onCreate reads the target and
 * folder path from the intent extras, then builds the adapter and asks FolderDetailsPresenter to
 * load the folder. The presenter answers through onFolderLoaded, which filters the folder's songs
 * against the target's current songs. The save menu action hands the ticked songs to
 * AppUtils.addSongs and closes the screen.
 */
package com.media.music.ui.addfromfolder.details;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;
import com.media.music.core.AppComponent;
import app.settings.SettingsPrefs;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import app.player.MusicPlayer;
import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.playlist.addsong.playlist.SongSelectAdapter;
import com.media.music.utils.AdsUtils;
import app.media.MusicActions;
import com.media.music.R;

import java.util.ArrayList;
import java.util.List;

public class BrowFolderDetailsAct  extends BaseActivity implements FolderDetailsView {
    //ButterKnife
    @BindView(R.id.container)
    View container;
    @BindView(com.media.music.R.id.toolbar_top)
    Toolbar toolbar;
    @BindView(com.media.music.R.id.tv_folder_detail_title)
    TextView tvFolderDetailTitle;
    @BindView(com.media.music.R.id.rv_folder_detail)
    RecyclerView rvFolderDetail;
    @BindView(com.media.music.R.id.swipe_refresh_folder_detail)
    SwipeRefreshLayout swipeRefreshFolderDetail;
    @BindView(com.media.music.R.id.ll_banner_bottom2)
    RelativeLayout llBannerBottom;
    @BindView(com.media.music.R.id.ib_pl_detail_more)
    ImageView ivPlMore;
    @BindView(com.media.music.R.id.cb_item_song_selected)
    CheckBox selectAllCb;
    @BindView(com.media.music.R.id.tv_toolbar_title)
    TextView toolbarTitle;
    private Context context;
    /**
     * The adapter is built over this exact list object, so it is only ever changed in place with
     * clear and addAll and never reassigned.
     */
    private ArrayList<Song> songList = new ArrayList<>();
    public Playlist playlist;
    /**
     * The three mode flags come from readArguments; onFolderLoaded and the save action both branch
     * on them, with the queue checked before audiobooks and playlists last.
     */
    public boolean isAudioBooks = false;
    /**
     * Stays -1 unless a PLAYLIST_ID extra is present; it is passed unchanged to AppUtils.addSongs
     * in every mode.
     */
    public long playlistId = -1;
    private String folderPath;
    private boolean isPlayingQueue = false;
    AdView adView;
    private FolderDetailsPresenter presenter;
    private SongSelectAdapter songAdapter;
    private GreenDAOHelper daoHelper;
    /**
     * Set to true in onFolderLoaded when at least one folder song is already in the target; it
     * decides whether the notice is shown.
     */
    boolean someSongsAdded = false;

    private void setQueueTitle() {
        String title = context.getString(com.media.music.R.string.add_song_to_queue);
        setToolbarTitle("" + title);
    }

    private void setAudiobooksTitle() {
        String title = context.getString(com.media.music.R.string.add_to_audiobooks);
        setToolbarTitle("" + title);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        applyThemeBackground(container);
    }

    private void setPlaylistTitle(Playlist playlist) {
        String title = context.getString(com.media.music.R.string.mi_add_to_playlist);
        // The title is the localized label followed by the playlist's displayed name in double
        // quotes.
        setToolbarTitle(title + " \"" + playlist.getShowedPlaylistName() + "\"");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.media.music.R.layout.brow_folder_details_act);
        // Views must be bound before context, the presenter and the toolbar are used, since every
        // later step touches bound fields.
        ButterKnife.bind(this);
        context = this;
        // The DAO helper is fetched before readArguments, which needs it to look up the playlist
        // by id.
        daoHelper = AppComponent.getInstance().getDaoHelper();

        presenter = new FolderDetailsPresenter(context);
        presenter.attachView(this);
        setupToolbar();
        // Must run before applySlideTransition, because that method loads the folder from
        // folderPath, which is only set here.
        readArguments(getIntent().getExtras());
        applySlideTransition();
        //load ads
        if (MainActivity.adsEnabled && AdsUtils.canShowAds(this)) {
            // Posting to a Handler defers the ad load until after onCreate returns and the layout
            // is in place.
            new Handler().post(() -> loadNativeAd(new int[]{com.media.music.R.string.native_ads_bottom_other},
                    com.media.music.R.layout.layout_ads_item_song_list,
                    (ViewGroup) findViewById(com.media.music.R.id.ll_banner_bottom2)));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(com.media.music.R.menu.menu_add_song_to_pl, menu);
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
        switch (item.getItemId()) {
            case com.media.music.R.id.action_save:
                // Passes the ticked songs along with the target id and both mode flags, then
                // leaves the screen right away without waiting for the result.
                MusicActions.addSongs(context, songAdapter.getSelectedSongs(), playlistId, isPlayingQueue, isAudioBooks);
                onBackPressed();
                return true;
            default:
                break;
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
        // Back is triggered first, then the default up handling runs and its result is returned.
        return super.onSupportNavigateUp();
    }

    /**
     * The three checks are independent, so a bundle holding several keys runs each branch in turn.
     * The last matching branch sets the title and FOLDER_PATH. A null bundle leaves every flag at
     * its default and folderPath null.
     */
    public void readArguments(Bundle bundle) {
        if (bundle != null && bundle.containsKey("PLAYLIST_ID")) {
            isAudioBooks = false;
            playlistId = bundle.getLong("PLAYLIST_ID");
            folderPath = bundle.getString("FOLDER_PATH");
            // playlist is only looked up in this branch; onFolderLoaded later reads it whenever
            // neither the queue flag nor the audiobooks flag is set.
            playlist = daoHelper.getPlaylist(playlistId);
            setPlaylistTitle(playlist);

        }

        if (bundle != null && bundle.containsKey("AUDIOBOOKS_ID")) {
            isAudioBooks = true;
            folderPath = bundle.getString("FOLDER_PATH");
            setAudiobooksTitle();
        }

        if (bundle != null && bundle.containsKey("PLAYING_QUEUE")) {
            isPlayingQueue = true;
            folderPath = bundle.getString("FOLDER_PATH");
            setQueueTitle();
        }
    }

    @Override
    public void onFolderLoaded(Folder folder) {
        // A load started by a pull-to-refresh ends its spinner here; the null check covers a
        // callback that arrives before the view is bound.
        if (swipeRefreshFolderDetail != null && swipeRefreshFolderDetail.isRefreshing()) {
            swipeRefreshFolderDetail.setRefreshing(false);
        }
        // The old rows are cleared even when folder is null, so a missing folder leaves an empty
        // list.
        songList.clear();
        if (folder != null) {
            tvFolderDetailTitle.setText(folder.getPath());
            List<Song> availableSongs = new ArrayList<>();
            List<Song> allSongs = new ArrayList<>();
            // The reference list is what the target already holds: the live playing queue, every
            // audiobook song sorted by name, or the playlist's songs.
            if (isPlayingQueue) {
                allSongs = MusicPlayer.getPlayingQueue();
            } else if (isAudioBooks) {
                allSongs = daoHelper.getAllSongsInAudioBook(SongSort.NAME, true);
            } else {
                playlist.resetSongList();
                allSongs = playlist.getSongList();
            }
            // The folder's songs follow the user's saved song sort field and direction; a null
            // result is treated as an empty folder.
            List<Song> songs = daoHelper.getSongListInFolder(folder.getId(), SettingsPrefs.getSongSort(context), SettingsPrefs.isSongSortAsc(context));
            if(songs == null ){
                songs = new ArrayList<>();
            }
            // When the target is empty, every folder song is offered. Otherwise List.contains, and
            // so Song.equals, decides which ones to skip. For example, 5 folder songs of which 2
            // are already in the playlist leave 3 rows and set someSongsAdded.
            if (allSongs == null || allSongs.isEmpty()) {
                availableSongs.addAll(songs);
            } else if (songs != null && !songs.isEmpty()) {
                for (Song song : songs) {
                    if (!allSongs.contains(song)) {
                        availableSongs.add(song);
                    } else {
                        someSongsAdded = true;
                    }
                }
            }
            songList.addAll(availableSongs);
        }
        if (someSongsAdded) MusicActions.showNotice(context, com.media.music.R.string.some_was_added, "song_plnotshow");
        // This runs after songList has been rebuilt, so the adapter is told about the change only
        // once the new contents are in place.
        songAdapter.notifyDataSetChanged();
    }

    public void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }

    public void applySlideTransition() {
        // Sets up the list and the select-all checkbox, then starts the first load; it depends on
        // folderPath already being read.
        songAdapter = new SongSelectAdapter(context, songList);
        // Ticking the header checkbox selects every row and unticking clears them all, whatever
        // single rows were ticked before.
        selectAllCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    songAdapter.selectAll();
                } else {
                    songAdapter.deselectAll();
                }
            }
        });
        rvFolderDetail.setLayoutManager(new LinearLayoutManager(context));
        rvFolderDetail.setAdapter(songAdapter);

        // The first load and every swipe refresh use the same folderPath, and each result comes
        // back through onFolderLoaded.
        presenter.loadFolder(folderPath);
        swipeRefreshFolderDetail.setOnRefreshListener(() -> {
            presenter.loadFolder(folderPath);
        });
    }
}
