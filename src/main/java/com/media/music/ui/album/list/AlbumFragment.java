/*
 * Shows albums as a list or grid, with search, sorting, an alphabet index, ads and a details pane
 * that opens in place. onCreate builds and attaches an AlbumPresenter; setupViews binds the views,
 * and initRecyclerView then starts the first load. Loaded albums and search results both come back
 * through onAlbumsLoaded, which refills the list shared with AlbumAdapter and updates the title
 * and empty state. Opening an album adds an AlbumDetailsFragment into fr_album_details and hides
 * the list container. Back presses and state restore keep detailsFragment and those two
 * visibilities in step.
 */
package com.media.music.ui.album.list;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.google.android.gms.ads.AdView;
import app.settings.SettingsPrefs;
import com.media.music.data.models.Album;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.AlbumSort;
import app.popup.ItemMenuPopup;
import app.popup.SortMenu;
import com.media.music.events.EventType;
import com.media.music.R;
import com.media.music.ui.album.details.AlbumDetailsFragment;
import com.media.music.ui.base.BaseFragment;
import com.media.music.ui.custom.Alphabetik;
import com.media.music.ui.custom.LinearLayoutManagerWithSmoothScroller;
import com.media.music.ui.settings.AlphabetSettings;
import com.media.music.utils.AdPlacement;
import com.media.music.utils.AdsUtils;
import app.media.MusicActions;
import app.media.SortPopupHelper;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AlbumFragment extends BaseFragment implements AlbumView {
    @BindView(R.id.coordinator_layout_main)
    ViewGroup albumListContainer;
    @BindView(R.id.fr_album_details)
    FrameLayout fralbumDetails;
    @BindView(R.id.rv_albums)
    RecyclerView rvAlbums;
    @BindView(R.id.swipe_refresh_albums)
    SwipeRefreshLayout swipeRefreshAlbums;
    @BindView(R.id.tv_no_data)
    TextView tvAlbumNoAlbum;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyAlbum;
    @BindView(R.id.btn_sort_list)
    View btnSortList;
    //search
    @BindView(R.id.txt_search_title)
    TextView tvAlbumSearchTitle;
    @BindView(R.id.ib_song_search)
    ImageView ibAlbumSearch;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlAlbumSearch;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvAlbumSearch;

    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;
    @BindView(R.id.box_search)
    View boxAlbumSearch;
    @BindView(R.id.alphSectionIndex)
    Alphabetik alphabetik;
    private Unbinder unbinder;
    /**
     * This same instance is handed to AlbumAdapter. It is cleared and refilled rather than
     * replaced so the adapter keeps seeing the current albums.
     */
    private List<Album> albums = new ArrayList();
    private Context context;
    private AlbumPresenter presenter;
    private AlbumAdapter adapter;
    private SortMenu sortDialog;
    private ItemMenuPopup albumPopupMenu;

    /**
     * Non-null while the details pane is shown. Back handling, ad loading, saved state and
     * closeDetails all branch on it.
     */
    private AlbumDetailsFragment detailsFragment;
    /**
     * Holds the value last passed to setGridLayout and is copied into the popup menu each time it
     * opens.
     */
    private boolean gridMode = false;
    AdView adView;

    /**
     * Updated only by onAlbumTextChanged. While it is empty, loaded results also refresh the title
     * and hint with the total count.
     */
    private String searchQuery = "";

    public AlbumFragment() {
    }

    private void updateEmptyState() {
        if (albums.isEmpty()) setEmptyState(true);
        else setEmptyState(false);
    }

    /**
     * Needs the presenter from onCreate because it starts the first load. Grid or list mode is
     * read from settings here, and the adapter is told the same mode so it inflates matching rows.
     */
    private void initRecyclerView() {
        tvAlbumSearchTitle.setText(R.string.title_search_album);
        actvAlbumSearch.setHint(R.string.title_search_album);
        boolean isGrid = SettingsPrefs.isAlbumGridMode(context);
        adapter = new AlbumAdapter(context, this.albums, this);
        int spanCount = getSpanCount();
        RecyclerView.LayoutManager layoutManager = null;
        layoutManager = isGrid ? new GridLayoutManager(context, spanCount) :
                new LinearLayoutManager(context);
        rvAlbums.setLayoutManager(layoutManager);
        rvAlbums.setAdapter(adapter);
        adapter.setGridMode(isGrid);

        presenter.loadAlbums();
        // A pull reloads through the presenter, and onAlbumsLoaded turns the spinner off when the
        // results arrive.
        swipeRefreshAlbums.setOnRefreshListener(() -> presenter.loadAlbums());

        //search
        setupSearch();
    }

    private void setupSearch() {
        MusicActions.setKeyboardVisible(getActivity(), false);
        actvAlbumSearch.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN);
        // Any of these IME actions submits the current text as a search and hides the keyboard.
        // After 200 ms the box takes focus again. Returning false leaves the action unconsumed, so
        // its default handling still runs.
        actvAlbumSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_NEXT) {
                searchAlbums(actvAlbumSearch.getText().toString());
                UtilsLib.showOrHideKeyboard(requireActivity(), false);
                new Handler().postDelayed(() -> {
                    actvAlbumSearch.requestFocus();
                }, 200);
            }
            return false;
        });
    }

    public static AlbumFragment newInstance() {
        Bundle args = new Bundle();
        AlbumFragment fragment = new AlbumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_albums;
    }

    /** setupViews binds the views and then calls initViews. */
    @Override
    protected boolean entersThroughSetupViews() {
        return true;
    }

    @Override
    public void setupViews(View view, Bundle savedInstanceState) {
        // Binding must happen first because initViews and initRecyclerView use the bound views
        // straight away.
        unbinder = ButterKnife.bind(this, view);
        sortDialog = new SortMenu(context);
        presenter.attachView(this);
        initViews(view, savedInstanceState);
    }

    private int getSpanCount() {
        // 3 is the list-mode value and the fallback whenever measuring throws.
        int spanCount = 3;
        if (SettingsPrefs.isAlbumGridMode(context)) {
            try {
                Display display = requireActivity().getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                int itemWidthPadding = (int) getResources().getDimension(R.dimen.padding_in_album_grid);
                int albumArtWidth = (int) getResources().getDimension(R.dimen.album_cover_in_grid_width);

                // Columns are the screen width divided by one cell, which is the art width plus
                // padding on both sides. Example: 1080 px with 300 px art and 15 px padding gives
                // 1080 / 330 = 3, because integer division drops the remainder.
                spanCount = outMetrics.widthPixels / (albumArtWidth + itemWidthPadding * 2);
            } catch (Exception e) {
            }
        } else {
            spanCount = 3;
        }
        return spanCount;
    }

    private void searchAlbums(String key) {
        presenter.search(key);
    }

    private void setEmptyState(boolean emptyState) {
        // Empty hides the sort button and bottom banner and shows the no-data text and empty-state
        // ad container; not empty reverses all four. The banner may not exist in the layout, hence
        // its null check.
        if (emptyState) {
            btnSortList.setVisibility(View.GONE);

            tvAlbumNoAlbum.setVisibility(View.VISIBLE);
            llAdsContainerEmptyAlbum.setVisibility(View.VISIBLE);
            if (llBannerBottom != null)
                llBannerBottom.setVisibility(View.GONE);
        } else {
            btnSortList.setVisibility(View.VISIBLE);

            tvAlbumNoAlbum.setVisibility(View.GONE);
            llAdsContainerEmptyAlbum.setVisibility(View.GONE);
            if (llBannerBottom != null)
                llBannerBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public synchronized boolean onBackPressed() {
        // Closing the details pane clears the reference and brings the list back. Whether or not a
        // pane was open, the result always comes from super.
        if (detailsFragment != null) {
            try {
                // A failure while hiding is ignored so that the reference and visibilities still
                // get reset.
                detailsFragment.hideRootContainer();
            } catch (Exception e) {
            }
            detailsFragment = null;
            albumListContainer.setVisibility(View.VISIBLE);
            fralbumDetails.setVisibility(View.GONE);
        }

        return super.onBackPressed();
    }

    @Override
    public boolean isInflated() {
        return inflated;
    }

    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onAlbumSearch() {
        // Toggles the search bar. Opening it swaps the title for the input, focuses it, shows the
        // keyboard and makes the search icon unclickable; closing hides the bar and keyboard.
        if (rlAlbumSearch.getVisibility() == View.GONE) {
            rlAlbumSearch.setVisibility(View.VISIBLE);
            actvAlbumSearch.requestFocus();
            MusicActions.setKeyboardVisible(getActivity(), true);
            tvAlbumSearchTitle.setVisibility(View.GONE);
            ibAlbumSearch.setClickable(false);
        } else {
            rlAlbumSearch.setVisibility(View.GONE);
            tvAlbumSearchTitle.setVisibility(View.VISIBLE);
            MusicActions.setKeyboardVisible(getActivity(), false);
        }
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onAlbumTextChanged(CharSequence text, int start, int before, int count) {
        // Skips only when both the old query and the new text are empty. Example: after searching
        // "ab", clearing the box runs search("") once and stores "", and later empty changes are
        // ignored.
        if ((searchQuery != null && !searchQuery.isEmpty()) || (text != null && text.length() != 0)) {
            searchQuery = text.toString();
            searchAlbums(text.toString());
        }
    }

    @OnClick(R.id.ib_song_close)
    void onClearAlbumSearch() {
        // Two steps: the first tap clears the text, which triggers onAlbumTextChanged and an empty
        // search; a tap on an already empty box closes the bar and makes the icon clickable again.
        if (actvAlbumSearch.getText() != null && !actvAlbumSearch.getText().toString().isEmpty()) {
            actvAlbumSearch.setText(null);
            return;
        }
        tvAlbumSearchTitle.setVisibility(View.VISIBLE);
        rlAlbumSearch.setVisibility(View.GONE);
        ibAlbumSearch.setClickable(true);
        MusicActions.setKeyboardVisible(getActivity(), false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        // Only landscape and portrait relayout; other orientation values leave the layout
        // unchanged.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            relayoutForOrientation(orientation);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            relayoutForOrientation(orientation);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // The presenter is created and attached here, before any view exists, so later loads and
        // searches can report back to this fragment.
        presenter = new AlbumPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ad view, clears the view bindings and detaches the presenter, which ends
        // delivery of loaded albums to this fragment.
        if (adView != null) {
            adView.destroy();
        }
        if (unbinder != null)
            unbinder.unbind();
        presenter.detachView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The inflated flag is saved only while details are open or the search box has text.
        // onViewStateRestored returns early without it, so only those two states are rebuilt.
        if (detailsFragment == null) {
            if (actvAlbumSearch == null || actvAlbumSearch.getText() == null || actvAlbumSearch.getText().toString().isEmpty())
                return;

        }
        outState.putBoolean("SAVED_PARAM_HAS_INFLATED", inflated);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState == null || !inflated) {
            return;

        }
        // Picks up the AlbumDetailsFragment recreated by the child FragmentManager and shows its
        // frame instead of the list.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof AlbumDetailsFragment) {
                detailsFragment = (AlbumDetailsFragment) fragment;
                break;
            }
        }
        if (detailsFragment != null) {
            albumListContainer.setVisibility(View.GONE);
            fralbumDetails.setVisibility(View.VISIBLE);
        }
        // A restored search text brings back the open search bar, with the title hidden and the
        // icon unclickable, as in onAlbumSearch.
        if (actvAlbumSearch.getText() != null && !actvAlbumSearch.getText().toString().isEmpty()) {
            rlAlbumSearch.setVisibility(View.VISIBLE);
            tvAlbumSearchTitle.setVisibility(View.GONE);
            ibAlbumSearch.setClickable(false);
        }
    }

    @Override
    public void closeDetails() {
        // Only forwards to an open details pane; with no pane this does nothing.
        if (detailsFragment != null)
            detailsFragment.hideMultiChoiceIfShown();
    }

    @OnClick(R.id.btn_sort_list)
    void sortListAlbum() {
        sortDialog.showSortOptions(btnSortList, "ALBUM");
    }

    @Override
    public void loadAdsIfVisible() {
        super.loadAdsIfVisible();
        try {
            // Ads load only when allowed and the fragment is visible to the user. An open details
            // pane loads its own ads; otherwise the empty-state ad is shown only for an empty
            // list. Exceptions are printed and swallowed.
            if (AdsUtils.canShowAds(getContext()) && getUserVisibleHint()) {
                if (detailsFragment != null) {
                    detailsFragment.loadAdsIfVisible();
                } else {
                    if (albums.isEmpty())
                        AdsUtils.showEmptyViewAd(getContext(), llAdsContainerEmptyAlbum, AdPlacement.ALBUM_EMPTY);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void relayoutForOrientation(int orientation) {
        if (rvAlbums == null || adapter == null)
            return;
        if (SettingsPrefs.isAlbumGridMode(context)) {
            // The adapter and layout manager are detached first so a fresh GridLayoutManager with
            // the recomputed span count takes over. List mode needs no change because its layout
            // does not depend on width.
            rvAlbums.setAdapter(null);
            rvAlbums.setLayoutManager(null);
            rvAlbums.setLayoutManager(new GridLayoutManager(context, getSpanCount()));
            rvAlbums.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showBannerAd() {
        //show ads
        AdsUtils.showBottomBanner(getActivity(), AdPlacement.ALBUM_BANNER, R.layout.layout_ads_item_song_list, llBannerBottom);
    }

    public void initViews(View view, Bundle savedInstanceState) {
        // loaded is reset before the first load, and onAlbumsLoaded sets it back to true.
        super.onViewCreated(view, savedInstanceState);
        loaded = false;
        initRecyclerView();
    }

    @Override
    public void updateAlphabetIndex() {
        // The index shows only when enabled, in list mode, sorted by name, with at least 15
        // albums; in every other case it is hidden. The extended-alphabet setting picks
        // primaryAlphabet, otherwise secondaryAlphabet.
        AlphabetSettings.load(context);
        if (AlphabetSettings.isEnabled()) {
            boolean isAZ = SettingsPrefs.getAlbumSort(context).equals(AlbumSort.NAME);
            if (!SettingsPrefs.isAlbumGridMode(context) && isAZ && albums != null && albums.size() >= 15) {
                if (SettingsPrefs.isExtendedAlphabet(context)) {
                    alphabetik.setAlphabet(AlphabetSettings.primaryAlphabet);
                } else {
                    alphabetik.setAlphabet(AlphabetSettings.secondaryAlphabet);
                }
                alphabetik.setVisibility(View.VISIBLE);
                alphabetik.setOnLetterClickListener(new Alphabetik.OnLetterClickListener() {
                    @Override
                    public void onLetterClick(View v, int sectionItemPosition, String letter) {
                        // "..AZ" and collapseLetter switch the expanded setting and rebuild the
                        // index by calling this method again. Any other letter scrolls to the
                        // first matching album, and nothing happens when there is no match
                        // (negative index).
                        if (letter.equals("..AZ")) {
                            AlphabetSettings.setAlphabetExpanded(context, true);
                            updateAlphabetIndex();
                        } else if (letter.equals(AlphabetSettings.collapseLetter)) {
                            AlphabetSettings.setAlphabetExpanded(context, false);
                            updateAlphabetIndex();
                        } else {
                            int index = MusicActions.findPositionByLetter(albums, letter);
                            if (index >= 0) {
                                // A smooth-scrolling linear manager is swapped in before
                                // scrolling. This path is reachable only in list mode, so the
                                // linear layout is kept.
                                rvAlbums.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(context));
                                rvAlbums.smoothScrollToPosition(index);
                            }
                        }
                    }
                });
            } else {
                alphabetik.setVisibility(View.GONE);
            }
        } else {
            alphabetik.setVisibility(View.GONE);
        }
    }

    public Album findAlbumForSong(Song song) {
        // Matches the song's album name exactly against the presenter's albums, not the fragment's
        // list, and returns the first match. Returns null when there is no match or no presenter.
        if(presenter == null)
            return null;
        Album album = null;
        List<Album> newAlbums = presenter.getAlbums();
        String albumName = song.getAlbumName();
        for (Album temp : newAlbums) {
            if (temp.getAlbumName().equals(albumName)) {
                album = temp;
                break;
            }
        }
        return album;
    }

    @Override
    public void onAlbumsLoaded(List<Album> albums) {
        loaded = true;
        // Stops a running pull-to-refresh spinner; results from a plain load or a search arrive
        // here too.
        if (swipeRefreshAlbums.isRefreshing()) {
            swipeRefreshAlbums.setRefreshing(false);
        }
        // Refills in place because the adapter holds this same list. A null result leaves it
        // empty.
        this.albums.clear();
        if (albums != null)
            this.albums.addAll(albums);

        // The alphabet index is updated before the adapter refresh, because the index's visibility
        // depends on the new album count.
        updateAlphabetIndex();

        adapter.notifyDataSetChanged();

        if (this.albums.isEmpty()) {
            // The count is added only when no search is active, so the title always shows the full
            // total and never a filtered one. Example: 42 albums gives "<title> (42)".
            if (TextUtils.isEmpty(searchQuery)) {
                tvAlbumSearchTitle.setText(R.string.title_search_album);
                actvAlbumSearch.setHint(R.string.title_search_album);
            }

            setEmptyState(true);
        } else {
            if (TextUtils.isEmpty(searchQuery)) {
                tvAlbumSearchTitle.setText(context.getString(R.string.title_search_album) + " (" + this.albums.size() + ")");
                actvAlbumSearch.setHint(context.getString(R.string.title_search_album) + " (" + this.albums.size() + ")");
            }

            updateEmptyState();
        }
        // The ready event is posted once after a pending request and then the flag is cleared;
        // later loads post nothing.
        if (pendingReadyEvent) {
            pendingReadyEvent = false;
            EventBus.getDefault().post(EventType.ALBUM_LIST_READY);
        }
    }

    @Override
    public void openAlbumDetails(Album album) {
        // A pane that is already open is hidden and dropped first, so at most one details fragment
        // is tracked. The empty state is turned off so its text and ad do not stay visible.
        if(detailsFragment != null) {
            detailsFragment.hideRootContainer();
            detailsFragment = null;

            fralbumDetails.setVisibility(View.GONE);
            albumListContainer.setVisibility(View.VISIBLE);
        }
        this.setEmptyState(false);
        detailsFragment = AlbumDetailsFragment.newInstance(album);
        // The fragment is added under the tag "ALBUM_DETAILS" into fr_album_details, and then the
        // list container is hidden.
        SortPopupHelper.replaceFragment(detailsFragment, true, "ALBUM_DETAILS", getChildFragmentManager(), R.id.fr_album_details);
        albumListContainer.setVisibility(View.GONE);
        fralbumDetails.setVisibility(View.VISIBLE);
    }

    @Override
    public void setGridLayout(boolean isGridLayout) {
        // Stores the mode for the popup menu and rebuilds the layout manager with the current span
        // count, falling back to 3 if measuring throws. The adapter is re-set and told the mode so
        // it inflates matching rows. Updating the alphabet index hides it in grid mode.
        gridMode = isGridLayout;
        int spanCount = 3;
        try {
            spanCount = getSpanCount();
        } catch (Exception e){}

        rvAlbums.setLayoutManager(isGridLayout ? new GridLayoutManager(getContext(), spanCount) : new LinearLayoutManager(getContext()));
        rvAlbums.setItemAnimator(new DefaultItemAnimator());
        rvAlbums.setAdapter(adapter);

        adapter.setGridMode(isGridLayout);

        updateAlphabetIndex();
    }

    @Override
    public void showAlbumMenu(View v, Album album, int position) {
        // The popup is created on first use and then reused, with gridMode copied into it before
        // every show.
        if (albumPopupMenu == null) {
            albumPopupMenu = new ItemMenuPopup(context);
        }
        albumPopupMenu.centered = gridMode;
        albumPopupMenu.show(v, album);
    }

    // The names MainActivity uses.
    public Album findAlbumOfSong(Song song) {
        return findAlbumForSong(song);
    }

    public void showAlbum(Album album) {
        openAlbumDetails(album);
    }
}
