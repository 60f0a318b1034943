/*
 * Shows the artists in a searchable, sortable list and swaps in a child details screen when an
 * artist is opened. ArtistPresenter loads or filters the artists and hands them back through
 * showArtists, which refills the artists list that the adapter, the alphabet index and the
 * empty-state checks all read. initViews binds the views, refreshes the alphabet index and then
 * calls afterViewCreated, which builds the list and starts the first load, so presenter, created
 * in onCreate, must exist by then. While detailsFragment is set, the list container is hidden and
 * the details frame shown, and back handling, state save and restore, and ad refresh all consult
 * it.
 */
package com.media.music.ui.artist.list;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import com.media.music.data.models.Artist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.ArtistSort;
import app.popup.ItemMenuPopup;
import app.popup.SortMenu;
import com.media.music.events.EventType;
import com.media.music.R;
import com.media.music.ui.artist.details.ArtistDetailsFragment;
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

public class ArtistFragment extends BaseFragment
        implements ArtistListView {
    /**
     * Captured in onCreate and used for the adapter, presenter, preferences and popup menu.
     */
    private Context context;
    @BindView(R.id.rv_artists)
    RecyclerView rvArtists;
    @BindView(R.id.swipe_refresh_artists)
    SwipeRefreshLayout swipeRefreshArtists;
    @BindView(R.id.tv_no_data)
    TextView tvArtistNoArtist;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyArtist;
    @BindView(R.id.ib_song_search)
    ImageView ibArtistSearch;
    @BindView(R.id.txt_search_title)
    TextView tvArtistSearchTitle;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvArtistSearch;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlArtistSearch;
    @BindView(R.id.box_search)
    View boxArtistSearch;
    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;
    @BindView(R.id.btn_sort_list)
    View btnSortList;
    @BindView(R.id.alphSectionIndex)
    Alphabetik alphabetik;
    @BindView(R.id.coordinator_layout_main)
    ViewGroup listContainer;
    @BindView(R.id.fr_artist_details)
    FrameLayout frartistDetails;

    private Unbinder unbinder;

    /**
     * Handed to ArtistAdapter in setupList; showArtists clears and refills this same instance
     * rather than assigning a new list.
     */
    private List<Artist> artists = new ArrayList<>();
    AdView adView;
    private ArtistAdapter adapter;
    private ArtistPresenter presenter;
    /**
     * Non-null while an artist details screen is open in fr_artist_details; cleared on back, on
     * restore failure to find one, or when another artist is opened.
     */
    private ArtistDetailsFragment detailsFragment;
    /**
     * Last text typed into the search box; while it is non-empty, showArtists leaves the title and
     * hint alone so a filtered result never replaces the total count.
     */
    private String searchQuery = "";

    private ItemMenuPopup artistPopupMenu;

    private void updateEmptyState() {
        if (artists.isEmpty()) {
            setEmptyView(true);
        } else {
            setEmptyView(false);
        }
    }

    private SortMenu sortHelper;

    /**
     * The adapter is attached before loadArtists so that showArtists, which calls
     * notifyDataSetChanged on it, always finds one. Pull-to-refresh runs the same full load.
     */
    private void setupList() {
        tvArtistSearchTitle.setText(R.string.title_search_artists);
        actvArtistSearch.setHint(R.string.title_search_artists);

        adapter = new ArtistAdapter(context, artists, this);
        rvArtists.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvArtists.setAdapter(adapter);

        presenter.loadArtists();

        swipeRefreshArtists.setOnRefreshListener(() ->
                presenter.loadArtists()
        );

        setupSearch();
    }

    /**
     * Starts with search mode off and tints the field background white. Any of the five IME
     * actions searches the current text, hides the keyboard and gives focus back to the field
     * after 200 ms; returning false does not consume the action, so default handling may still
     * run.
     */
    private void setupSearch() {
        MusicActions.setSearchMode(getActivity(), false);
        actvArtistSearch.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN);
        actvArtistSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == EditorInfo.IME_ACTION_SEND) {
                search(actvArtistSearch.getText().toString());
                UtilsLib.showOrHideKeyboard(getBaseActivity(),false);
                new Handler().postDelayed(() -> actvArtistSearch.requestFocus(), 200);
            }
            return false;
        });
    }

    /**
     * The arguments bundle is empty; no state is passed in.
     */
    public static ArtistFragment newInstance() {
        Bundle args = new Bundle();
        ArtistFragment fragment = new ArtistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void search(String query) {
        presenter.searchArtists(query);
    }

    /**
     * Either hides the sort button and bottom banner and shows the empty message with its ad slot,
     * or the reverse. Only llBannerBottom is null-checked.
     */
    private void setEmptyView(boolean isEmptyView) {
        if (isEmptyView) {
            btnSortList.setVisibility(View.GONE);
            tvArtistNoArtist.setVisibility(View.VISIBLE);
            llAdsContainerEmptyArtist.setVisibility(View.VISIBLE);
            if (llBannerBottom != null)
                llBannerBottom.setVisibility(View.GONE);
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvArtistNoArtist.setVisibility(View.GONE);
            llAdsContainerEmptyArtist.setVisibility(View.GONE);
            if (llBannerBottom != null)
                llBannerBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An open details screen is closed first: it is asked to hide, the reference dropped and the
     * list shown again. The base class is still consulted and its answer returned; exceptions from
     * either step are swallowed, leaving true if the base call throws.
     */
    @Override
    public synchronized boolean onBackPressed() {
        boolean result = true;

        if (detailsFragment != null) {
            try {
                detailsFragment.hideRootContainer();
            } catch (Exception e) {
            }
            detailsFragment = null;
            listContainer.setVisibility(View.VISIBLE);
            frartistDetails.setVisibility(View.GONE);
        }
        try {
            result = super.onBackPressed();
        } catch (Exception e) {}

        return result;
    }

    /**
     * Null from the presenter is treated as an empty list. After refilling, the alphabet index is
     * recomputed and the adapter notified. With no active search the count is appended, e.g. 42
     * artists gives the search title followed by " (42)". The ready event is posted once, on the
     * first delivery while firstLoad is still true.
     */
    @Override
    public void showArtists(List<Artist> artists) {
        this.dataLoaded = true;
        // Ends the pull-to-refresh spinner, since the refresh listener also calls loadArtists.
        if (swipeRefreshArtists.isRefreshing())
            swipeRefreshArtists.setRefreshing(false);
        this.artists.clear();
        if (artists != null)
            this.artists.addAll(artists);

        updateAlphabetIndex();
        adapter.notifyDataSetChanged();

        if (this.artists.isEmpty()) {
            if (TextUtils.isEmpty(searchQuery)) {
                tvArtistSearchTitle.setText(R.string.title_search_artists);
                actvArtistSearch.setHint(R.string.title_search_artists);
            }
            setEmptyView(true);
        } else {
            if (TextUtils.isEmpty(searchQuery)) {
                tvArtistSearchTitle.setText(context.getString(R.string.title_search_artists) +
                        " (" + this.artists.size() + ")");
                actvArtistSearch.setHint(context.getString(R.string.title_search_artists) +
                        " (" + this.artists.size() + ")");
            }
            updateEmptyState();
        }
        if (firstLoad) {
            firstLoad = false;
            EventBus.getDefault().post(EventType.ARTIST_LIST_READY);
        }
    }

    /**
     * Bound to both the search icon and the title. Opening shows the search row, focuses the
     * field, enters search mode and makes the icon unclickable; the icon is made clickable again
     * only in onClearArtistSearch.
     */
    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onArtistsSearch() {
        if (rlArtistSearch.getVisibility() == View.GONE) {
            rlArtistSearch.setVisibility(View.VISIBLE);
            actvArtistSearch.requestFocus();
            MusicActions.setSearchMode(getActivity(), true);
            tvArtistSearchTitle.setVisibility(View.GONE);
            ibArtistSearch.setClickable(false);
        } else {
            rlArtistSearch.setVisibility(View.GONE);
            tvArtistSearchTitle.setVisibility(View.VISIBLE);
            MusicActions.setSearchMode(getActivity(), false);
        }
    }

    /**
     * Searches on every change once there is text or a previous non-empty query; the second
     * condition means deleting the last character still sends an empty query and resets
     * searchQuery to empty, after which further empty changes send nothing.
     */
    @OnTextChanged(R.id.actv_song_search_track)
    void onArtistsTextChanged(CharSequence s, int start, int before, int count) {
        if ((searchQuery != null && !searchQuery.isEmpty())
                || (s != null && s.length() != 0)) {
            searchQuery = s.toString();
            search(s.toString());
        }
    }
    /**
     * A press with text clears it, which through onArtistsTextChanged sends an empty search; a
     * press on an already empty field closes the search row, shows the title, re-enables the icon
     * and leaves search mode.
     */
    @OnClick(R.id.btn_clear_search_text)
    void onClearArtistSearch() {
        if (actvArtistSearch.getText() != null && !actvArtistSearch.getText().toString().isEmpty())
            actvArtistSearch.setText(null);
        else {
            tvArtistSearchTitle.setVisibility(View.VISIBLE);
            rlArtistSearch.setVisibility(View.GONE);
            ibArtistSearch.setClickable(true);
            MusicActions.setSearchMode(getActivity(), false);
        }
    }

    /**
     * Presenter and sort helper are created before any view exists, since setupList calls
     * loadArtists on the presenter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        presenter = new ArtistPresenter(context);
        presenter.attachView(this);
        sortHelper = new SortMenu(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    /**
     * Unbinding nulls every bound view field through ArtistFragment_ViewBinding.unbind; unbinder
     * is null if initViews never ran.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adView != null)
            adView.destroy();
        if (unbinder != null)
            unbinder.unbind();
        presenter.detachView();
    }

    /**
     * The flag is written only when there is UI to rebuild on restore: an open details screen or
     * non-empty search text.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (detailsFragment != null
                || (actvArtistSearch != null && actvArtistSearch.getText() != null && !actvArtistSearch.getText().toString().isEmpty()))
            outState.putBoolean("SAVED_PARAM_HAS_INFLATED", inflated);
    }

    /**
     * Finds a re-created ArtistDetailsFragment among the child fragments and shows its frame
     * instead of the list, then reopens the search row if the restored field still holds text.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState == null || !inflated)
            return;

        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof ArtistDetailsFragment) {
                detailsFragment = (ArtistDetailsFragment) fragment;
                break;
            }
        }
        if (detailsFragment != null) {
            listContainer.setVisibility(View.GONE);
            frartistDetails.setVisibility(View.VISIBLE);
        }
        if (actvArtistSearch.getText() != null && !actvArtistSearch.getText().toString().isEmpty()) {
            rlArtistSearch.setVisibility(View.VISIBLE);
            tvArtistSearchTitle.setVisibility(View.GONE);
            ibArtistSearch.setClickable(false);
        }
    }

	/**
	 * Only clears the multi-choice selection of an open details screen; the list is untouched.
	 */
	@Override
	public void refreshDetails() {
		if(detailsFragment!=null)
    		detailsFragment.clearMultiChoice();
	}
    @OnClick(R.id.btn_sort_list)
    void sortListArtist() {
        sortHelper.showSortMenu(btnSortList, "ARTIST");
    }

    /**
     * Does nothing when ads are off or this page is not visible. An open, added details screen
     * gets the refresh instead; otherwise the native ad goes only into the empty-list container,
     * and only when there are no artists. Failures are printed and ignored.
     */
    @Override
    public void refreshAds() {
        super.refreshAds();

        try {
            if (!AdsUtils.isAdsEnabled(getContext()) ||!getUserVisibleHint())
                return;
            if (detailsFragment != null && detailsFragment.isAdded())
                detailsFragment.refreshAds();
            else if (artists.isEmpty()) {
                AdsUtils.showNativeAd(getContext(), llAdsContainerEmptyArtist, AdPlacement.EMPTY_LIST);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadBannerAd() {
        AdsUtils.showBannerAd(getActivity(), AdPlacement.BOTTOM_BANNER,
                R.layout.layout_ads_item_song_list, llBannerBottom);
    }

    /**
     * The side index appears only when enabled in settings, artists are sorted by name and there
     * are at least 15; e.g. 14 artists hides it. AlphabetSettings.load runs first on every call,
     * before isEnabled is read. It runs again after each data delivery and after the user switches
     * alphabets.
     */
    @Override
    public void updateAlphabetIndex() {
        AlphabetSettings.load(context);
        if(AlphabetSettings.isEnabled()
                && SettingsPrefs.getArtistSort(context).equals(ArtistSort.NAME)
                && artists != null && artists.size() >= 15) {
            if(SettingsPrefs.isAlternateAlphabet(context))
                alphabetik.setAlphabet(AlphabetSettings.alternateAlphabet);
            else
                alphabetik.setAlphabet(AlphabetSettings.defaultAlphabet);

            alphabetik.setVisibility(View.VISIBLE);

            alphabetik.setOnLetterClickListener(new Alphabetik.OnLetterClickListener() {
                @Override
                public void onLetterClick(View v, int position, String letter) {
                    // The "..AZ" and default keys switch between the two alphabets
                    if(letter.equals("..AZ")) {
                        AlphabetSettings.setAlternateAlphabet(context, true);
                        updateAlphabetIndex();
                    } else if(letter.equals(AlphabetSettings.defaultAlphabetKey)) {
                        AlphabetSettings.setAlternateAlphabet(context, false);
                        updateAlphabetIndex();
                    } else {
                        // A negative position means no artist matches the letter, so nothing
                        // scrolls. The smooth-scrolling layout manager is set before each jump.
                        int pos = MusicActions.getPositionForLetter(artists, letter);
                        if(pos >= 0){
                            rvArtists.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(context));
                            rvArtists.smoothScrollToPosition(pos);
                        }
                    }
                }
            });
        } else {
            alphabetik.setVisibility(View.GONE);
        }
    }

    /**
     * Exact, case-sensitive comparison of the song's artist name with each entry of
     * presenter.getArtists(), returning the first match, or null when none matches or the
     * presenter does not exist yet.
     */
    public Artist findArtistForSong(Song song) {
        Artist result = null;
        if(presenter == null)
            return null;
        List<Artist> list = presenter.getArtists();
        String artistName = song.getArtistName();
        for (Artist artist: list) {
            if(artist.getArtistName().equals(artistName)) {
                result = artist;
                break;
            }
        }
        return result;
    }

    /**
     * Only one details screen is kept: an open one is hidden and forgotten before the new one is
     * added to fr_artist_details under the tag "ARTIST_DETAILS". If adding throws, the reference
     * is dropped and the list stays visible.
     */
    @Override
    public void openArtistDetails(Artist artist) {
        if (detailsFragment != null) {
            detailsFragment.hideRootContainer();
            detailsFragment = null;
            frartistDetails.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        }

        // Restores the non-empty layout, including the sort button and banner, even if the list
        // was empty.
        setEmptyView(false);
        detailsFragment = ArtistDetailsFragment.newInstance(artist);
        try {
            SortPopupHelper.replaceFragment(detailsFragment, true, "ARTIST_DETAILS", getChildFragmentManager(),
                    R.id.fr_artist_details);
            listContainer.setVisibility(View.GONE);
            frartistDetails.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            detailsFragment = null;
        }
    }

    /**
     * Calls the base onViewCreated itself, resets dataLoaded so the next showArtists sets it
     * again, then builds the list.
     */
    public void afterViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dataLoaded = false;
        presenter.attachView(this);
        setupList();
    }

    @Override
    public boolean hasInflated() {
        return inflated;
    }

    /**
     * The popup menu is created once on first use and reused for every row.
     */
    @Override
    public void showArtistMenu(View view, Artist model, int position) {
        if(artistPopupMenu == null) {
            artistPopupMenu = new ItemMenuPopup(context);
        }

        artistPopupMenu.show(view, model);
    }


    /**
     * Binding must come first because every later step reads bound views. The list is still empty
     * here, so the alphabet index is hidden until showArtists delivers at least 15 artists.
     */
    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
        updateAlphabetIndex();
        afterViewCreated(view, savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_artists;
    }

    // The names MainActivity uses.
    public Artist findArtistOfSong(Song song) {
        return findArtistForSong(song);
    }

    public void showArtist(Artist artist) {
        openArtistDetails(artist);
    }
}
