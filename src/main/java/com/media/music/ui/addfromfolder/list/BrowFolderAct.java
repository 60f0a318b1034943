/*
 * Lists the device's music folders and recently played folders so the user can pick one to add
 * songs from into a playlist, the audiobooks list or the playing queue. onCreate reads the target
 * mode from the intent, then setupLists wires both lists and asks FolderListPresenter to load
 * them. Results come back through onFoldersLoaded and onRecentFoldersLoaded. The search box
 * filters through the presenter and switches the screen between the recent-folders strip and the
 * search bar. Picking a folder opens BrowFolderDetailsAct with the same mode passed on as extras.
 */
package com.media.music.ui.addfromfolder.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.android.gms.ads.AdView;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Playlist;
import com.media.music.core.AppComponent;
import com.media.music.R;
import com.media.music.ui.addfromfolder.details.BrowFolderDetailsAct;
import com.media.music.ui.base.BaseActivity;
import app.media.MusicActions;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class BrowFolderAct extends BaseActivity implements FolderListView {
    //ButterKnife
    @BindView(com.media.music.R.id.container)
    View container;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_folders)
    RecyclerView rvFolders;
    @BindView(R.id.swipe_refresh_folders)
    SwipeRefreshLayout swipeRefreshFolders;
    @BindView(R.id.ll_banner_bottom2)
    LinearLayout llBannerBottom;
    @BindView(R.id.iv_no_data)
    ImageView ivNoFolders;
    @BindView(R.id.tv_no_data)
    TextView tvNoFolders;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyFolder;
    @BindView(R.id.fr_folder_details)
    FrameLayout frfolderDetail;
    @BindView(R.id.fr_tree_folder)
    FrameLayout frTreeFolder;
    @BindView(R.id.box_search)
    View boxAlbumSearch;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvAlbumSearch;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlAlbumSearch;
    @BindView(R.id.txt_search_title)
    TextView tvAlbumSearchTitle;
    @BindView(R.id.btn_sort_list)
    View btnSortList;
    @BindView(R.id.rv_recent_folders)
    RecyclerView rvRecentFolders;
    @BindView(R.id.ll_recent_played_folder)
    LinearLayout llRecentPlayedFolder;
    @BindView(R.id.ib_song_search)
    ImageView ib_song_search;
    @BindView(R.id.tv_toolbar_title)
    TextView toolbarTitle;

    private Context context;
    /**
     * Both folder lists are shared with their adapters, so they are refilled in place rather than
     * replaced.
     */
    private List<Folder> folders = new ArrayList<>();
    private List<Folder> recentFolders = new ArrayList<>();
    public Playlist playlist;
    public boolean isAudioBooks = false;
    /**
     * Stays -1 unless a PLAYLIST_ID extra is present, and is forwarded as-is to the details screen
     * in playlist mode.
     */
    public long playlistId = -1;
    /**
     * Holds the latest search text; the folder count in the search title is only refreshed while
     * this is empty.
     */
    private String searchQuery = "";
    private boolean isPlayingQueue = false;
    private FolderAdapter folderAdapter;
    AdView adView;
    private FolderListPresenter presenter;
    private RecentFolderAdapter recentAdapter;
    private GreenDAOHelper daoHelper;

    private void setQueueTitle() {
        String title = context.getString(R.string.add_song_to_queue);
        setToolbarTitle("" + title);
    }

    private void setAudiobooksTitle() {
        String title = context.getString(R.string.add_to_audiobooks);
        setToolbarTitle("" + title);
    }

    /**
     * Run after every folder load, so the empty message and its ad container follow the current,
     * possibly filtered, result.
     */
    private void updateEmptyState() {
        if (folders.isEmpty()) {
            setEmptyViewVisible(true);
        } else {
            setEmptyViewVisible(false);
        }
    }

    public void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }

    private void setPlaylistTitle(Playlist playlist) {
        String title = context.getString(R.string.mi_add_to_playlist);
        setToolbarTitle(title + " \"" + playlist.getShowedPlaylistName() + "\"");
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        applyThemeBackground(container);
    }

    /**
     * Each adapter is created before its first load is requested, so the load callbacks always
     * find an adapter to refresh. Both lists are requested at once, and the screen starts in the
     * recent-folders view with the sort button hidden.
     */
    private void setupLists() {
        folderAdapter = new FolderAdapter(context, folders, this);
        rvFolders.setLayoutManager(new LinearLayoutManager(context));
        rvFolders.setAdapter(folderAdapter);
        swipeRefreshFolders.setOnRefreshListener(() -> {
            presenter.loadFolders();
        });
        presenter.loadFolders();
        recentAdapter = new RecentFolderAdapter(context, recentFolders, this);
        // The recent folders scroll horizontally as a strip.
        rvRecentFolders.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rvRecentFolders.setAdapter(recentAdapter);
        presenter.loadRecentFolders();
        applySlideTransition();
        btnSortList.setVisibility(View.GONE);
        // The search button is given a back arrow, and tapping it clears the query and returns to
        // the recent-folders view.
        ib_song_search.setImageResource(R.drawable.ic_back_white_24);
        ib_song_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClearAlbumSearch();
                applySlideTransition();
            }
        });
    }

    /**
     * The no-data image is hidden in both states; only the text and the ad container change.
     */
    private void setEmptyViewVisible(boolean visible) {
        if (visible) {
            tvNoFolders.setVisibility(View.VISIBLE);
            ivNoFolders.setVisibility(View.GONE);
            llAdsContainerEmptyFolder.setVisibility(View.VISIBLE);
        } else {
            tvNoFolders.setVisibility(View.GONE);
            ivNoFolders.setVisibility(View.GONE);
            llAdsContainerEmptyFolder.setVisibility(View.GONE);
        }
    }

    private void showSearchBar() {
        // The keyboard is hidden when the bar opens; it is shown later by onAlbumSearch.
        MusicActions.setKeyboardVisible(this, false);

        actvAlbumSearch.getBackground().setColorFilter(androidx.core.content.ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        // Any of the five action keys runs a search with the current text, hides the keyboard and
        // puts focus back on the field after 200 ms. Returning false leaves the key's default
        // handling in place.
        actvAlbumSearch.setOnEditorActionListener((arg0, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == EditorInfo.IME_ACTION_SEND) {
                searchFolders(actvAlbumSearch.getText().toString());
                UtilsLib.showOrHideKeyboard(BrowFolderAct.this, false);
                new Handler().postDelayed(() -> actvAlbumSearch.requestFocus(), 200);
            }
            return false;
        });
    }

    public void applySlideTransition() {
        // Hides the search box and shows the recent-folders strip; showSearch does the reverse.
        boxAlbumSearch.setVisibility(View.GONE);
        llRecentPlayedFolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brow_folders_act);
        ButterKnife.bind(this);
        context = this;
        daoHelper = AppComponent.getInstance().getDaoHelper();
        // The empty-state image and text are set once here, and setEmptyViewVisible later only
        // toggles their visibility.
        ivNoFolders.setImageResource(R.drawable.ic_no_folders);
        tvNoFolders.setText(R.string.lbl_no_folders);
        presenter = new FolderListPresenter(context);
        presenter.attachView(this);
        setupToolbar();
        // Must run after the DAO helper is fetched, since playlist mode looks up the playlist
        // through it.
        readArguments(getIntent().getExtras());
        setupLists();

    }

    /**
     * The checks are independent, so a bundle with several keys runs each branch, and the last
     * match sets the title. Unlike the details screen, no folder path is read here.
     */
    public void readArguments(Bundle bundle) {
        if (bundle != null && bundle.containsKey("PLAYLIST_ID")) {
            isAudioBooks = false;
            playlistId = bundle.getLong("PLAYLIST_ID");
            playlist = daoHelper.getPlaylist(playlistId);
            setPlaylistTitle(playlist);

        }

        if (bundle != null && bundle.containsKey("AUDIOBOOKS_ID")) {
            isAudioBooks = true;
            setAudiobooksTitle();
        }

        if (bundle != null && bundle.containsKey("PLAYING_QUEUE")) {
            isPlayingQueue = true;
            setQueueTitle();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        if (adView != null) {
            adView.destroy();
        }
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
        return super.onSupportNavigateUp();
    }

    @Override
    public void onFoldersLoaded(List<Folder> folderList) {
        // Stops the pull-to-refresh spinner when the load was started by a swipe.
        if (swipeRefreshFolders.isRefreshing()) {
            swipeRefreshFolders.setRefreshing(false);
        }
        folders.clear();
        // A null list is treated as no folders, which shows the empty state.
        if (folderList != null) {
            folders.addAll(folderList);
        }
        folderAdapter.notifyDataSetChanged();
        // With no active query and, say, 12 folders, both the title and the hint read the search
        // label followed by " (12)". With none, only the label is shown. While a query is typed,
        // filtered results leave the label unchanged.
        if (folders.isEmpty()) {
            if (TextUtils.isEmpty(searchQuery)) {
                tvAlbumSearchTitle.setText(R.string.title_search_folder);
                actvAlbumSearch.setHint(R.string.title_search_folder);
            }
        } else {
            if (TextUtils.isEmpty(searchQuery)) {
                tvAlbumSearchTitle.setText(context.getString(R.string.title_search_folder) + " (" + folders.size() + ")");
                actvAlbumSearch.setHint(context.getString(R.string.title_search_folder) + " (" + folders.size() + ")");

            }
        }
        updateEmptyState();
    }

    @OnClick(com.media.music.R.id.toolbar_drawer_button)
    void onAlbumSearch() {
        if (rlAlbumSearch.getVisibility() == View.GONE) {
            rlAlbumSearch.setVisibility(View.VISIBLE);
            actvAlbumSearch.requestFocus();

            MusicActions.setKeyboardVisible(this, true);
            tvAlbumSearchTitle.setVisibility(View.GONE);
        } else {
            rlAlbumSearch.setVisibility(View.GONE);
            tvAlbumSearchTitle.setVisibility(View.VISIBLE);
            MusicActions.setKeyboardVisible(this, false);
        }
    }

    @OnTextChanged(com.media.music.R.id.actv_song_search_track)
    void onAlbumTextChanged(CharSequence text, int start, int before, int count) {
        // Every edit filters right away, including clearing the text, which filters with an empty
        // query.
        searchQuery = text.toString();
        searchFolders(text.toString());
    }

    @OnClick(com.media.music.R.id.ib_song_search_clear)
    void onClearAlbumSearch() {
        if (actvAlbumSearch.getText() == null || actvAlbumSearch.getText().toString().isEmpty()) {
            tvAlbumSearchTitle.setVisibility(View.VISIBLE);
            rlAlbumSearch.setVisibility(View.GONE);
            MusicActions.setKeyboardVisible(this, false);
        } else {
            actvAlbumSearch.setText(null);
        }
    }

    @OnClick(com.media.music.R.id.ib_song_search)
    public void showSearch(View view) {
        boxAlbumSearch.setVisibility(View.VISIBLE);
        llRecentPlayedFolder.setVisibility(View.GONE);
        showSearchBar();
    }

    @Override
    public void onRecentFoldersLoaded(List<Folder> folders) {
        // Refilled in place so recentAdapter keeps the same list object; null is treated as empty.
        recentFolders.clear();
        if (folders != null) {
            recentFolders.addAll(folders);
        }
        recentAdapter.notifyDataSetChanged();
    }

    private void searchFolders(String query) {
        // Filtering goes through the presenter, and its result comes back through onFoldersLoaded.
        presenter.filterFolders(query);
    }

    @Override
    public void openFolderDetails(Folder folder) {
        Intent intent = new Intent(context, BrowFolderDetailsAct.class);
        // Exactly one mode extra is sent: the queue takes priority over audiobooks, and audiobooks
        // over the playlist. The details screen reads these same keys, using the queue and
        // audiobooks keys only as flags.
        if(isPlayingQueue){
            intent.putExtra("PLAYING_QUEUE",1);
        }else if(isAudioBooks){
            intent.putExtra("AUDIOBOOKS_ID",1);
        }else {
            intent.putExtra("PLAYLIST_ID", playlistId);
        }
        // The folder path is always sent, since the details screen loads the folder's songs from
        // it.
        intent.putExtra("FOLDER_PATH",folder.getPath());
        context.startActivity(intent);
    }
}
