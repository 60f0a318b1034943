/*
 * Shows the genre list screen: a searchable, sortable, pull-to-refresh list, an optional alphabet
 * side index, ad areas, and a details pane opened over the list. onCreate creates the presenter
 * and attaches it as the view. bindViews then binds the layout and runs setupViews, which builds
 * the adapter on the fragment's own genres list and asks the presenter to load. The presenter
 * answers through setGenres, which refills that shared list in place and switches between the
 * empty and filled states. While details are open, the list container is hidden and back presses,
 * reloads and multi-choice calls go to the details fragment.
 */
package com.media.music.ui.genre.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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
import com.media.music.data.models.Genre;
import com.media.music.data.models.sorts.GenreSort;
import app.popup.ItemMenuPopup;
import app.popup.SortMenu;
import com.media.music.R;
import com.media.music.ui.base.BaseFragment;
import com.media.music.ui.custom.Alphabetik;
import com.media.music.ui.custom.LinearLayoutManagerWithSmoothScroller;
import com.media.music.ui.genre.details.GenreDetailsFragment;
import com.media.music.ui.settings.AlphabetSettings;
import com.media.music.utils.AdPlacement;
import com.media.music.utils.AdsUtils;
import app.media.MusicActions;
import app.media.SortPopupHelper;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class GenreFragment extends BaseFragment implements GenreView {

    /**
     * Created in onCreate and used only to show the sort popup anchored on btnSortList.
     */
    private SortMenu sortHelper;
    private Context context;
    private GenrePresenter presenter;
    private GenreAdapter adapter;

    /**
     * Non-null only while a details fragment is open or was found again after a restore; it is
     * cleared on back press.
     */
    private GenreDetailsFragment detailsFragment;
    private ItemMenuPopup popupMenu;

    @BindView(R.id.rv_genres)
    RecyclerView rvGenres;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;

    @BindView(R.id.tv_no_data)
    TextView tvNoGenre;

    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmpty;

    @BindView(R.id.ib_song_search)
    ImageView ibSearch;

    @BindView(R.id.txt_search_title)
    TextView tvSearchTitle;

    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvSearch;

    @BindView(R.id.rl_song_search)
    RelativeLayout rlSearch;
    @BindView(R.id.box_search)
    View boxSearch;

    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;

    @BindView(R.id.btn_sort_list)
    View btnSortList;


    AdView adView;
    /**
     * This list is shared with the adapter, so setGenres changes it in place and never replaces
     * it.
     */
    private List<Genre> genres = new ArrayList<>();
    /**
     * The last text typed into the search field; an empty value means the full list is shown and
     * the title carries the count.
     */
    private String searchQuery = "";

    @BindView(R.id.alphSectionIndex)
    Alphabetik alphabetik;

    @BindView(R.id.coordinator_layout_main)
    ViewGroup listContainer;

    private
    Unbinder unbinder;

    private boolean shouldShowAlphabetIndex() {
        // The index is offered only when sorting by name and there are at least 20 genres: 19
        // genres gives false and 20 gives true.
        if (SettingsPrefs.getGenreSort(context).equals(GenreSort.NAME)) {
            if (genres != null && genres.size() >= 20) {
                return true;
            }
        }
        return false;
    }

    private void setupViews() {
        tvSearchTitle.setText(R.string.title_search_genre);
        actvSearch.setHint(R.string.title_search_genre);

        // The adapter is created before presenter.loadGenres below, because setGenres calls
        // notifyDataSetChanged on it.
        adapter = new GenreAdapter(context, genres, this);
        rvGenres.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvGenres.setAdapter(adapter);

        // The index's special entries switch between the Latin and the local alphabet
        alphabetik.setOnLetterClickListener(new Alphabetik.OnLetterClickListener() {
            @Override
            public void onLetterClick(View view, int position, String letter) {
                // "..AZ" and LOCAL_ALPHABET_SWITCH are control entries that change the stored
                // alphabet choice and redraw the index; any other entry is a letter to jump to.
                if (letter.equals("..AZ")) {
                    AlphabetSettings.setLatinAlphabet(context, true);
                    updateAlphabet();
                } else if (letter.equals(AlphabetSettings.LOCAL_ALPHABET_SWITCH)) {
                    AlphabetSettings.setLatinAlphabet(context, false);
                    updateAlphabet();
                } else {
                    int index = MusicActions.getPositionForLetter(genres, letter);
                    // A negative index means no genre matches the letter, so the list does not
                    // move.
                    if (index >= 0) {
                        // A new smooth-scrolling layout manager is installed before each jump.
                        rvGenres.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(context));
                        rvGenres.smoothScrollToPosition(index);
                    }
                }
            }
        });
        presenter.loadGenres();

        // A pull-to-refresh reloads through the same presenter path, and setGenres stops the
        // spinner when the result arrives.
        swipeRefresh.setOnRefreshListener(() -> presenter.loadGenres());

        setupSearch();
    }

    private void setupSearch() {
        // Hide keyboard
        MusicActions.showOrHideKeyboard(getActivity(), false);

        // Setup edittext, autocompletetextview
        actvSearch.getBackground().setColorFilter(
                androidx.core.content.ContextCompat.getColor(context, R.color.white),
                PorterDuff.Mode.SRC_IN);
        // Any of these five IME actions runs the search. Returning false leaves the event
        // unconsumed, so the editor still applies its default handling.
        actvSearch.setOnEditorActionListener((textView, i, keyEvent) -> {
            switch (i) {
                case EditorInfo.IME_ACTION_DONE:
                case EditorInfo.IME_ACTION_GO:
                case EditorInfo.IME_ACTION_NEXT:
                case EditorInfo.IME_ACTION_SEND:
                case EditorInfo.IME_ACTION_SEARCH:
                    performSearch(actvSearch.getText().toString());

                    // Hide keyboard
                    UtilsLib.showOrHideKeyboard(getBaseActivity(), false);
                    // Focus is requested again after 200 ms so the field stays focused once the
                    // keyboard has closed.
                    new Handler().postDelayed(() -> {
                        actvSearch.requestFocus();
                    }, 200L);
                    break;
            }
            return false;
        });
    }

    /**
     * Chooses between the Latin and the local letter set based on the stored preference.
     */
    private String[] getAlphabet() {
        if (SettingsPrefs.isLatinAlphabet(context)) {
            return AlphabetSettings.LATIN_ALPHABET;
        }
        return AlphabetSettings.LOCAL_ALPHABET;
    }

    public static GenreFragment newInstance() {
        Bundle args = new Bundle();
        GenreFragment fragment = new GenreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void performSearch(String query) {
        presenter.search(query);
    }

    @Override
    public void bindViews(View view, Bundle savedInstanceState) {
        // The returned Unbinder is kept so onDestroyView can release the bound views and
        // listeners.
        unbinder = ButterKnife.bind(this, view);
        llBannerBottom.setVisibility(View.GONE);
        // setupViewCreated forwards to super.onViewCreated and then setupViews, so views must
        // already be bound at this point.
        presenter.attachView(this);
        setupViewCreated(view, savedInstanceState);
    }

    /**
     * true hides the sort button and the bottom banner, shows the no-data text and the empty-state
     * ad container, and triggers reloadData. false restores the list layout. The null checks on
     * llBannerBottom guard against calls made after unbind.
     */
    private void showEmptyState(boolean isShown) {
        if (isShown) {
            btnSortList.setVisibility(View.GONE);
            tvNoGenre.setVisibility(View.VISIBLE);
            llAdsContainerEmpty.setVisibility(View.VISIBLE);
            if (llBannerBottom != null) {
                llBannerBottom.setVisibility(View.GONE);
            }
            reloadData();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvNoGenre.setVisibility(View.GONE);
            llAdsContainerEmpty.setVisibility(View.GONE);
            if (llBannerBottom != null) {
                llBannerBottom.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public synchronized boolean handleBackPress() {

        // Closing details hides its root container, drops the reference and shows the list again.
        // Any exception from the hide is swallowed so the back press still reaches super.
        if (detailsFragment != null) {
            try {
                detailsFragment.hideRootContainer();
            }catch (Exception ignore){ }
            detailsFragment = null;
            listContainer.setVisibility(View.VISIBLE);
        }
        return super.handleBackPress();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_genre_list;
    }

    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onSearch() {
        // Toggles the search bar. Opening it focuses the field, shows the keyboard, hides the
        // title and makes the search icon unclickable until onClearSearch restores it.
        if (rlSearch.getVisibility() == View.GONE) {
            rlSearch.setVisibility(View.VISIBLE);
            actvSearch.requestFocus();

            // Show keyboard
            MusicActions.showOrHideKeyboard(getActivity(), true);

            tvSearchTitle.setVisibility(View.GONE);
            ibSearch.setClickable(false);

        } else {
            rlSearch.setVisibility(View.GONE);
            tvSearchTitle.setVisibility(View.VISIBLE);

            // Hide keyboard
            MusicActions.showOrHideKeyboard(getActivity(), false);
        }
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onSearchTextChanged(CharSequence s, int start, int before, int count) {
        // Skips the search when the text is empty and the previous query was also empty, so the
        // list is not reloaded for a change that leaves nothing typed.
        if ((searchQuery == null || searchQuery.isEmpty())
                && (s == null || s.length() == 0)) {
            return;
        }
        // The query is stored before searching so that setGenres knows whether a filter is active
        // when the results come back.
        searchQuery = s.toString();
        performSearch(s.toString());
    }

    @OnClick(R.id.btn_clear_search_text)
    void onClearSearch() {
        // A first tap clears typed text, which fires onSearchTextChanged with an empty query and
        // reloads the full list. A tap on an already empty field closes the bar and restores the
        // search icon.
        if (actvSearch.getText() != null && !actvSearch.getText().toString().isEmpty()) {
            actvSearch.setText(null);
        } else {
            tvSearchTitle.setVisibility(View.VISIBLE);

            rlSearch.setVisibility(View.GONE);
            ibSearch.setClickable(true);

            // Hide keyboard
            MusicActions.showOrHideKeyboard(getActivity(), false);
        }
    }
    @Override
    public boolean isInflated() {
        return inflated;
    }

    public void setupViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getContext();
        // The presenter is attached here and again in bindViews, and detached in onDestroyView,
        // so it outlives each view instance while the fragment exists.
        presenter = new GenrePresenter(context);
        presenter.attachView(this);
        sortHelper = new SortMenu(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // adView is released only if it was ever assigned.
        if (adView != null) {
            adView.destroy();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        presenter.detachView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag is written under "SAVED_PARAM_HAS_INFLATED" only when details are open or a
        // search query is typed.
        if (detailsFragment != null
                || actvSearch != null && actvSearch.getText() != null
                && !actvSearch.getText().toString().isEmpty()) {
            outState.putBoolean("SAVED_PARAM_HAS_INFLATED", inflated);
        }
    }

    @Override
    public void onViewStateRestored(final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Restore details state
        if (savedInstanceState != null && inflated) {
            List<Fragment> childFragmentList = getChildFragmentManager().getFragments();
            // Find the restored details fragment
            for (Fragment childFragment : childFragmentList) {
                if (childFragment instanceof GenreDetailsFragment) {
                    detailsFragment = (GenreDetailsFragment) childFragment;
                    break;
                }
            }
            if (detailsFragment != null) {
                listContainer.setVisibility(View.GONE);
            }
            // Restore state layout or additional ui
            if (actvSearch.getText() != null && !actvSearch.getText().toString().isEmpty()) {
                rlSearch.setVisibility(View.VISIBLE);
                tvSearchTitle.setVisibility(View.GONE);
                ibSearch.setClickable(false);
            }

        }
    }

    @Override
    public void setGenres(List<Genre> genres) {
        // Ends a pull-to-refresh spinner if this result answers one.
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        // The list is refilled in place so the adapter, which holds the same instance, sees the
        // new data; a null result is treated as empty.
        this.genres.clear();
        if (genres != null) {
            this.genres.addAll(genres);
        }
        adapter.notifyDataSetChanged();
        if (this.genres.isEmpty()) {
            if (TextUtils.isEmpty(searchQuery)) {
                tvSearchTitle.setText(R.string.title_search_genre);
                actvSearch.setHint(R.string.title_search_genre);
            }
            showEmptyState(true);
        } else {
            // The count appears only when no search is active: 12 genres gives the title text
            // followed by " (12)".
            if (TextUtils.isEmpty(searchQuery)) {
                tvSearchTitle.setText(context.getString(R.string.title_search_genre) + " (" + this.genres.size() + ")");
                actvSearch.setHint(context.getString(R.string.title_search_genre) + " (" + this.genres.size() + ")");
            }
            showEmptyState(false);
        }
    }

    @OnClick(R.id.btn_sort_list)
    void sortList() {
        sortHelper.showSortPopup(btnSortList, "GENRE");
    }

    @Override
    public void reloadData() {
        super.reloadData();
        try {
            // Runs only when ads may be shown and the fragment is visible to the user; open and
            // attached details receive the reload instead of the list. Exceptions are printed and
            // not rethrown.
            if (AdsUtils.canShowAds(getContext()) && getUserVisibleHint()) {
                if (detailsFragment != null && detailsFragment.isAdded()) {
                    detailsFragment.reloadData();
                } else {
                    this.genres.isEmpty();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadBannerAd() {
        // The banner is placed into llBannerBottom, which bindViews hides and
        // showEmptyState(false) shows again.
        AdsUtils.showBannerAds(getActivity(), AdPlacement.GENRE_BANNER, R.layout.layout_ads_item_song_list, llBannerBottom);
    }

    @Override
    public void hideMultiChoiceIfShown() {
        if (detailsFragment != null) {
            detailsFragment.hideMultiChoiceIfShown();
        }
    }

    @Override
    public void updateAlphabet() {
        // Update alphabetIndex
        AlphabetSettings.refresh(context);
        // The index is shown only when it is enabled in settings, the sort is by name, and
        // shouldShowAlphabetIndex allows it; every other case hides it.
        if (AlphabetSettings.isIndexEnabled()) {
            boolean isSortedByName = SettingsPrefs.getGenreSort(context).equals(GenreSort.NAME);
            if (isSortedByName) {
                boolean showAlphabet = shouldShowAlphabetIndex();
                if (showAlphabet) {
                    if (SettingsPrefs.isLatinAlphabet(context)) {
                        alphabetik.setAlphabet(AlphabetSettings.LATIN_ALPHABET);
                    } else {
                        alphabetik.setAlphabet(AlphabetSettings.LOCAL_ALPHABET);
                    }
                    alphabetik.setAlphabet(getAlphabet());
                    alphabetik.setVisibility(View.VISIBLE);
                } else {
                    alphabetik.setVisibility(View.GONE);
                }
            } else {
                alphabetik.setVisibility(View.GONE);
            }
        } else {
            alphabetik.setVisibility(View.GONE);
        }
    }

    @Override
    public void openGenreDetails(Genre genre) {
        // The details fragment is added to the child manager in the fr_genre_details container
        // under the tag "GENRE_DETAILS", which onViewStateRestored finds by type after a restore.
        detailsFragment = GenreDetailsFragment.newInstance(genre);
        SortPopupHelper.replaceFragment(detailsFragment, true, "GENRE_DETAILS",
                getChildFragmentManager(), R.id.fr_genre_details);
        listContainer.setVisibility(View.GONE);
    }

    @Override
    public void showPopupMenu(View view, Genre genre, int position) {
        // A single popup menu is created lazily and reused for every row.
        if (popupMenu == null) {
            popupMenu = new ItemMenuPopup(context);
        }
        popupMenu.showPopup(view, genre);
    }
}
