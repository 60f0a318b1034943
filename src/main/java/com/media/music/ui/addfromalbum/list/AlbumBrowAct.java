/*
 * Lists albums so the user can pick one and open its detail screen, which receives the add-to
 * target chosen here from the intent extras: a playlist, the audiobooks list or the playing queue.
 * onCreate binds views, attaches the presenter and reads the extras, then setupList asks the
 * presenter to load albums; results come back through the contract methods this class overrides,
 * mainly showAlbums. albumList is the one list shared with AlbumAdapter, so showAlbums refills it
 * in place and notifies the adapter. Search text goes to the same presenter, and its results
 * arrive through the same showAlbums path.
 */
package com.media.music.ui.addfromalbum.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.android.gms.ads.AdView;
import com.media.music.core.AppComponent;
import app.settings.SettingsPrefs;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Album;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.sorts.AlbumSort;
import app.popup.ItemMenuPopup;
import app.popup.SortMenu;
import com.media.music.R;
import com.media.music.ui.addfromalbum.details.AlbumDetailsAct;
import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.custom.Alphabetik;
import com.media.music.ui.custom.LinearLayoutManagerWithSmoothScroller;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.settings.AlphabetSettings;
import com.media.music.utils.AdsUtils;
import app.media.MusicActions;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class AlbumBrowAct extends BaseActivity implements AlbumBrowContract {
    @BindView(R.id.rv_albums)
    RecyclerView rvAlbums;
    @BindView(R.id.iv_no_data)
    ImageView ivAlbumNoAlbum;
    @BindView(R.id.tv_no_data)
    TextView tvAlbumNoAlbum;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyAlbum;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvAlbumSearch;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlAlbumSearch;
    @BindView(R.id.box_search)
    View boxAlbumSearch;
    @BindView(R.id.btn_sort_list)
    View btnSortList;
    @BindView(R.id.swipe_refresh_albums)
    SwipeRefreshLayout swipeRefreshAlbums;
    @BindView(R.id.ib_song_search)
    ImageView ibAlbumSearch;
    @BindView(R.id.txt_search_title)
    TextView tvAlbumSearchTitle;
    @BindView(R.id.ll_banner_bottom2)
    LinearLayout llBannerBottom;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.alphSectionIndex)
    Alphabetik alphabetik;
    @BindView(com.media.music.R.id.container)
    View container;
    /**
     * Holds this activity, set in onCreate; used for strings, settings, the presenter and intents.
     */
    private Context context;
    private AlbumAdapter albumAdapter;
    private AlbumBrowPresenter albumPresenter;
    /**
     * The adapter holds this same list object, so it must only be changed in place with clear and
     * addAll; assigning a new list would leave the adapter showing the old one.
     */
    private List<Album> albumList = new ArrayList<>();
    private SortMenu sortHelper;
    private ItemMenuPopup popupHelper;
    public Playlist playlist;
    AdView adView;
    /**
     * Last text typed in the search box; while it is empty the search title and hint show the
     * album count.
     */
    private String searchQuery = "";
    public boolean audiobooksMode = false;
    /**
     * Stays -1 unless the PLAYLIST_ID extra is present, and is still forwarded to the details
     * screen in that case.
     */
    public long playlistId = -1;
    /**
     * Takes priority over audiobooksMode when openAlbumDetails builds the intent.
     */
    private boolean playingQueueMode = false;
    private GreenDAOHelper daoHelper;

    /**
     * Order matters: views must be bound before any is touched, daoHelper must be set before
     * handleIntentExtras looks up the playlist, and the presenter must be attached before
     * setupList starts loadAlbums.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browse_albums_act);
        ButterKnife.bind(this);
        context = this;
        daoHelper = AppComponent.getInstance().getDaoHelper();
        ivAlbumNoAlbum.setImageResource(R.drawable.ic_no_album);
        tvAlbumNoAlbum.setText(R.string.tab_album_no_artist);
        sortHelper = new SortMenu(context);
        albumPresenter = new AlbumBrowPresenter(context);
        albumPresenter.attachView(this);

        setupToolbar();
        handleIntentExtras(getIntent().getExtras());
        setupList();

        // The native ad loads only when both the global flag and AdsUtils allow it; posting to a
        // Handler defers the load until after onCreate returns.
        boolean adsEnable = MainActivity.adsEnabled && AdsUtils.isNativeAdEnabled(this);
        if (adsEnable) {
            new Handler().post(() -> loadNativeAd(new int[]{R.string.native_ads_bottom_other}, R.layout.layout_ads_common_bottom, (ViewGroup) findViewById(R.id.ll_banner_bottom2)));
        }

        // With albumList usually still empty here, the index normally stays hidden until
        // showAlbums calls this again.
        setupAlphabetIndex();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        // Pairs with attachView in onCreate.
        albumPresenter.detachView();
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

    /**
     * The adapter gets albumList by reference and starts in linear list mode; pull-to-refresh
     * reruns the same loadAlbums, and showAlbums stops the spinner.
     */
    private void setupList() {
        tvAlbumSearchTitle.setText(R.string.title_search_album);
        actvAlbumSearch.setHint(R.string.title_search_album);
        albumAdapter = new AlbumAdapter(context, albumList, this);
        rvAlbums.setLayoutManager(new LinearLayoutManager(context));
        rvAlbums.setAdapter(albumAdapter);
        albumAdapter.setGridMode(false);

        albumPresenter.loadAlbums();
        swipeRefreshAlbums.setOnRefreshListener(() -> {
            albumPresenter.loadAlbums();
        });

        setupSearch();
    }

    /**
     * Makes the bound toolbar the action bar and applies the theme background to the root
     * container.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        applyThemeBackground(container);
    }

    private void searchAlbums(String key) {
        albumPresenter.searchAlbums(key);
    }

    private void setupSearch() {
        // Search starts closed; onAlbumSearch turns search mode on.
        MusicActions.setSearchMode(this, false);
        actvAlbumSearch.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        actvAlbumSearch.setOnEditorActionListener((textView, actionID, keyEvent) -> {
            // Keyboard actions that submit the search query
            if (actionID == EditorInfo.IME_ACTION_SEARCH
                    || actionID == EditorInfo.IME_ACTION_DONE
                    || actionID == EditorInfo.IME_ACTION_GO
                    || actionID == EditorInfo.IME_ACTION_NEXT
                    || actionID == EditorInfo.IME_ACTION_SEND) {
                // Five IME actions submit the text. The keyboard is hidden, then focus returns to
                // the box after 200 ms. Returning false leaves the widget's own action handling in
                // place.
                searchAlbums(actvAlbumSearch.getText().toString());
                UtilsLib.showOrHideKeyboard(this, false);
                new Handler().postDelayed(() -> actvAlbumSearch.requestFocus(), 200);
            }
            return false;
        });
    }

    /**
     * A null result is treated as an empty list. Example: 42 albums with no query set the title
     * and hint to the search-album string followed by " (42)". While a query is active both are
     * left alone, so a filtered count never replaces the full one.
     */
    @Override
    public void showAlbums(List<Album> albums) {
        if (swipeRefreshAlbums.isRefreshing()) {
            swipeRefreshAlbums.setRefreshing(false);
        }
        albumList.clear();
        if (albums != null) {
            albumList.addAll(albums);
        }
        // Rebuilt on every result because the index's visibility depends on the list size and sort
        // order.
        setupAlphabetIndex();
        DebugLog.loge("mAlbumList: " + albumList.size());
        albumAdapter.notifyDataSetChanged();
        if (albumList.isEmpty()) {
            // With no query, the count suffix is dropped when nothing is found.
            if (TextUtils.isEmpty(searchQuery)) {
                tvAlbumSearchTitle.setText(R.string.title_search_album);
                actvAlbumSearch.setHint(R.string.title_search_album);
            }
            setEmptyViewVisible(true);
        } else {
            if (TextUtils.isEmpty(searchQuery)) {
                tvAlbumSearchTitle.setText(context.getString(R.string.title_search_album) + " (" + albumList.size() + ")");
                actvAlbumSearch.setHint(context.getString(R.string.title_search_album) + " (" + albumList.size() + ")");
            }
            refreshEmptyView();
        }
    }

    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onAlbumSearch() {
        // The icon becomes unclickable and the title is hidden when search opens, so the bar is
        // normally closed through onClearAlbumSearch, which restores both.
        if (rlAlbumSearch.getVisibility() == View.GONE) {
            rlAlbumSearch.setVisibility(View.VISIBLE);
            actvAlbumSearch.requestFocus();
            MusicActions.setSearchMode(this, true);
            tvAlbumSearchTitle.setVisibility(View.GONE);
            ibAlbumSearch.setClickable(false);
        } else {
            rlAlbumSearch.setVisibility(View.GONE);
            tvAlbumSearchTitle.setVisibility(View.VISIBLE);
            MusicActions.setSearchMode(this, false);
        }
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onAlbumTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Runs on every keystroke with no delay; it also runs when onClearAlbumSearch empties the
        // box, which sends an empty key.
        searchQuery = charSequence.toString();
        searchAlbums(charSequence.toString());
    }

    @OnClick(R.id.btn_clear_search_text)
    void onClearAlbumSearch() {
        // Two steps: the first press empties the text, which triggers a search with an empty key;
        // a press on an already empty box closes the bar and makes the search icon clickable
        // again.
        if (actvAlbumSearch.getText() != null && !actvAlbumSearch.getText().toString().isEmpty()) {
            actvAlbumSearch.setText(null);
        } else {
            tvAlbumSearchTitle.setVisibility(View.VISIBLE);
            rlAlbumSearch.setVisibility(View.GONE);
            ibAlbumSearch.setClickable(true);
            MusicActions.setSearchMode(this, false);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @OnClick(R.id.btn_sort_list)
    void sortListAlbum() {
        // "ALBUM" tells the sort helper which list's sort menu to show.
        sortHelper.showSortMenu(btnSortList, "ALBUM");
    }

    /**
     * Builds a title such as the add-to-playlist string followed by the playlist name in quotes;
     * playlist is dereferenced, so the lookup must have found one.
     */
    private void setPlaylistTitle(Playlist playlist) {
        setToolbarTitle(context.getString(R.string.mi_add_to_playlist) + " \"" + playlist.getShowedPlaylistName() + "\"");
    }

    /**
     * Hiding the empty state also reveals the bottom banner, but showing it never hides the
     * banner.
     */
    private void setEmptyViewVisible(boolean visible) {
        if (visible) {
            btnSortList.setVisibility(View.GONE);
            tvAlbumNoAlbum.setVisibility(View.VISIBLE);
            ivAlbumNoAlbum.setVisibility(View.VISIBLE);
            llAdsContainerEmptyAlbum.setVisibility(View.VISIBLE);
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvAlbumNoAlbum.setVisibility(View.GONE);
            ivAlbumNoAlbum.setVisibility(View.GONE);
            llAdsContainerEmptyAlbum.setVisibility(View.GONE);
            if (llBannerBottom != null) {
                llBannerBottom.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The three checks are independent, so when several keys are present the later title wins:
     * queue over audiobooks over playlist. For AUDIOBOOKS_ID and PLAYING_QUEUE only the presence
     * of the key is read, not its value.
     */
    public void handleIntentExtras(Bundle bundle) {
        if (bundle != null && bundle.containsKey("PLAYLIST_ID")) {
            audiobooksMode = false;
            playlistId = bundle.getLong("PLAYLIST_ID");
            playlist = daoHelper.getPlaylist(playlistId);
            setPlaylistTitle(playlist);
        }
        if (bundle != null && bundle.containsKey("AUDIOBOOKS_ID")) {
            audiobooksMode = true;
            showAddToAudiobooksTitle();
        }
        if (bundle != null && bundle.containsKey("PLAYING_QUEUE")) {
            playingQueueMode = true;
            showAddToQueueTitle();
        }
    }

    @Override
    public void setupAlphabetIndex() {
        AlphabetSettings.init(context);
        // The index shows only when the setting is on, albums are sorted by name and there are at
        // least 15 of them; with 14 albums it stays hidden.
        if (AlphabetSettings.isEnabled() && SettingsPrefs.getAlbumSort(context).equals(AlbumSort.NAME)
                && albumList != null && albumList.size() >= 15) {
            if (SettingsPrefs.isAlphabetAscending(context)) {
                alphabetik.setAlphabet(AlphabetSettings.ALPHABET_FULL);
            } else {
                alphabetik.setAlphabet(AlphabetSettings.ALPHABET_SHORT);
            }
            alphabetik.setVisibility(View.VISIBLE);
            // A new listener replaces the old one each time the index is rebuilt.
            alphabetik.setOnLetterClickListener(new Alphabetik.OnLetterClickListener() {
                @Override
                public void onLetterClick(View view, int position, String letter) {
                    // The "..AZ" and ALPHABET_ZA entries switch the sort direction and rebuild the
                    // index, which changes the alphabet shown.
                    if (letter.equals("..AZ")) {
                        AlphabetSettings.setAscending(context, true);
                        setupAlphabetIndex();
                    } else if (letter.equals(AlphabetSettings.ALPHABET_ZA)) {
                        AlphabetSettings.setAscending(context, false);
                        setupAlphabetIndex();
                    } else {
                        // A negative position means no album matches the letter, so nothing
                        // scrolls.
                        int scrollTo = MusicActions.findLetterPosition(albumList, letter);
                        if (scrollTo >= 0) {
                            // In list mode a linear smooth-scrolling layout manager is set here;
                            // in grid mode the grid layout is kept.
                            if (!(rvAlbums.getLayoutManager() instanceof GridLayoutManager)) {
                                rvAlbums.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(context));
                            }
                            rvAlbums.smoothScrollToPosition(scrollTo);
                        }
                    }
                }
            });
        } else {
            alphabetik.setVisibility(View.GONE);
        }
    }

    public void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }

    @Override
    public void setGridMode(boolean gridMode) {
        onLayoutModeChange();
        // Grid mode uses three columns; the adapter is set again and told the mode so items are
        // laid out for the new shape.
        rvAlbums.setLayoutManager(gridMode ? new GridLayoutManager(this, 3) : new LinearLayoutManager(this));
        rvAlbums.setItemAnimator(new DefaultItemAnimator());
        rvAlbums.setAdapter(albumAdapter);
        albumAdapter.setGridMode(gridMode);
    }


    @Override
    public void openAlbumDetails(Album album) {
        Intent intent = new Intent(context, AlbumDetailsAct.class);
        // The mode is forwarded in priority order: queue, then audiobooks, else the playlist id,
        // which is -1 when no playlist extra was given. The details screen is told which album to
        // show by its name.
        if (playingQueueMode) {
            intent.putExtra("PLAYING_QUEUE", 1);
        } else if (audiobooksMode) {
            intent.putExtra("AUDIOBOOKS_ID", 1);
        } else {
            intent.putExtra("PLAYLIST_ID", playlistId);
        }
        intent.putExtra("ALBUM_NAME", album.getAlbumName());
        context.startActivity(intent);
    }

    @Override
    public void showAlbumPopupMenu(View v, Album album, int position) {
        // Created on first use and reused for later menus.
        if (popupHelper == null) {
            popupHelper = new ItemMenuPopup(context);
        }
        popupHelper.show(v, album);
    }

    private void showAddToQueueTitle() {
        setToolbarTitle("" + context.getString(R.string.add_song_to_queue));
    }

    private void showAddToAudiobooksTitle() {
        setToolbarTitle("" + context.getString(R.string.add_to_audiobooks));
    }

    /**
     * Chooses the empty or filled state from albumList's current contents.
     */
    private void refreshEmptyView() {
        if (albumList.isEmpty()) {
            setEmptyViewVisible(true);
        } else {
            setEmptyViewVisible(false);
        }
    }


}
