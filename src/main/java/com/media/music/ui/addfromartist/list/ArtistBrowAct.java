/*
 * Lists artists for an add-songs flow whose target (a playlist, the audiobooks list or the playing
 * queue) is chosen by intent extras. onCreate binds the views and reads the extras into the mode
 * fields. It then builds the adapter over the shared artists list and asks ArtistBrowPresenter to
 * load. The presenter answers through showArtists, which refills that list in place, rebuilds the
 * alphabet index and switches between the list and the empty view. Typed text and IME actions go
 * to presenter.search, and tapping an artist starts ArtistDetailsBrowAct with the same mode as an
 * extra.
 */
package com.media.music.ui.addfromartist.list;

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
import com.media.music.data.models.Artist;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.sorts.ArtistSort;
import app.popup.ItemMenuPopup;
import app.popup.SortMenu;
import com.media.music.R;
import com.media.music.ui.addfromartist.details.ArtistDetailsBrowAct;
import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.custom.Alphabetik;
import com.media.music.ui.custom.LinearLayoutManagerWithSmoothScroller;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.settings.AlphabetSettings;
import com.media.music.utils.AdsUtils;
import app.media.MusicActions;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class ArtistBrowAct extends BaseActivity implements ArtistBrowView {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.rv_artists)
    RecyclerView rvArtists;
    @BindView(R.id.swipe_refresh_artists)
    SwipeRefreshLayout swipeRefreshArtists;
    @BindView(R.id.iv_no_data)
    ImageView ivArtistNoArtist;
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
    @BindView(R.id.ll_banner_bottom2)
    LinearLayout llBannerBottom;
    @BindView(R.id.btn_sort_list)
    View btnSortList;
    @BindView(R.id.alphSectionIndex)
    Alphabetik alphabetik;
    @BindView(com.media.music.R.id.container)
    View container;

    private Context context;
    /**
     * This same list instance is handed to ArtistAdapter in setupViews, so it is only cleared and
     * refilled, never reassigned; assigning a new list would leave the adapter holding the old
     * one.
     */
    private List<Artist> artists = new ArrayList<>();
    private ArtistAdapter artistAdapter;
    private ArtistBrowPresenter presenter;
    /**
     * Mirrors the search box text; while it is non-empty, showArtists leaves the search title and
     * hint alone instead of writing the artist count into them.
     */
    private String searchQuery = "";
    private ItemMenuPopup artistPopupMenu;
    private SortMenu sortPopupMenu;
    private GreenDAOHelper daoHelper;

    /**
     * Set by handleIntentExtras; playlistId stays -1 unless a PLAYLIST_ID extra arrives, and
     * openArtistDetails forwards it only when neither the queue mode nor audiobooksMode is on.
     */
    public Playlist playlist;
    public boolean audiobooksMode = false;
    public long playlistId = -1;

    AdView nativeAdHolder;
    /**
     * Checked before audiobooksMode in openArtistDetails, so when both flags are set the queue
     * mode wins.
     */
    private boolean playingQueueMode = false;

    /**
     * Title is the add-to-playlist string followed by the playlist's shown name in double quotes;
     * it reads context, so it must run after onCreate assigns that field.
     */
    private void showAddToPlaylistTitle(Playlist playlist) {
        setToolbarTitle(context.getString(R.string.mi_add_to_playlist) + " \"" + playlist.getShowedPlaylistName() + "\"");
    }

    private void showAddToAudiobooksTitle() {
        setToolbarTitle("" + context.getString(R.string.add_to_audiobooks));
    }

    private void showAddSongToQueueTitle() {
        setToolbarTitle("" + context.getString(R.string.add_song_to_queue));
    }

    private void updateEmptyState() {
        if (artists.isEmpty()) {
            setEmptyViewVisible(true);
        } else {
            setEmptyViewVisible(false);
        }
    }

    /**
     * Showing the empty state hides the sort button, since there is nothing to sort. The ads
     * container and bottom banner are only changed when leaving that state: the container is
     * hidden and the banner, if bound, shown.
     */
    private void setEmptyViewVisible(boolean visible) {
        if (visible) {
            btnSortList.setVisibility(View.GONE);

            //show empty and no artist image
            tvArtistNoArtist.setVisibility(View.VISIBLE);
            ivArtistNoArtist.setVisibility(View.VISIBLE);


        } else {
            btnSortList.setVisibility(View.VISIBLE);
            //hide empty and no artist view and image
            tvArtistNoArtist.setVisibility(View.GONE);
            ivArtistNoArtist.setVisibility(View.GONE);


            //hide native ads view
            llAdsContainerEmptyArtist.setVisibility(View.GONE);
            if (llBannerBottom != null) {
                llBannerBottom.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The adapter must exist before loadArtists, because the presenter's answer arrives in
     * showArtists, which calls into artistAdapter. Swipe-to-refresh reruns the same load, and
     * showArtists stops the spinner.
     */
    private void setupViews() {
        tvArtistSearchTitle.setText(R.string.title_search_artists);
        actvArtistSearch.setHint(R.string.title_search_artists);

        artistAdapter = new ArtistAdapter(context, artists, this);
        rvArtists.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvArtists.setAdapter(artistAdapter);

        presenter.loadArtists();
        swipeRefreshArtists.setOnRefreshListener(() -> {
            presenter.loadArtists();
        });

        setupSearchBox();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        applyThemeBackground(container);
    }

    private void searchArtists(String query) {
        presenter.search(query);
    }

    private void setupSearchBox() {
        MusicActions.toggleKeyboard(this, false);

        actvArtistSearch.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);

        // Any of the five listed IME actions runs the search with the current text and hides the
        // keyboard. Focus is requested again 200 ms later through a Handler on the current thread.
        // Returning false leaves the action unconsumed, so the framework's default handling still
        // runs.
        actvArtistSearch.setOnEditorActionListener((textView, id, keyEvent) -> {
            if (id == EditorInfo.IME_ACTION_DONE ||
                    id == EditorInfo.IME_ACTION_SEARCH ||
                    id == EditorInfo.IME_ACTION_SEND ||
                    id == EditorInfo.IME_ACTION_GO ||
                    id == EditorInfo.IME_ACTION_NEXT) {

                searchArtists(actvArtistSearch.getText().toString());
                UtilsLib.showOrHideKeyboard(this, false);

                new Handler().postDelayed(() -> actvArtistSearch.requestFocus(), 200);
            }
            return false;
        });
    }

    /**
     * The side index shows only when the alphabet setting is on, artists are sorted by NAME and
     * there are at least 15 of them. With 14 artists, or any other sort key, it is hidden. It runs
     * from onCreate and after every load, and calls itself again when a mode-switch entry is
     * tapped.
     */
    @Override
    public void refreshAlphabetIndex() {

        AlphabetSettings.init(context);

        if (AlphabetSettings.isEnabled() &&
                SettingsPrefs.getArtistSort(context).equals(ArtistSort.NAME) && artists != null && artists.size() >= 15) {
            //load alph
            if (SettingsPrefs.isNormalAlphabet(context)) {
                alphabetik.setAlphabet(AlphabetSettings.normalAlphabet);
            } else {
                alphabetik.setAlphabet(AlphabetSettings.fullAlphabet);
            }
            alphabetik.setVisibility(View.VISIBLE);
            alphabetik.setOnLetterClickListener(new Alphabetik.OnLetterClickListener() {
                @Override
                public void onLetterClick(View v, int position, String letter) {
                    // the switch entries change the alphabet mode and rebuild the index
                    if (letter.equals("..AZ")) {
                        // Stores the mode, then rebuilds so the next pass picks the alphabet
                        // again; the recursion stops because a rebuild only installs a listener
                        // and waits for the next tap.
                        AlphabetSettings.setAlphabetMode(context, true);
                        refreshAlphabetIndex();
                    } else if (letter.equals(AlphabetSettings.collapseLetter)) {
                        AlphabetSettings.setAlphabetMode(context, false);
                        refreshAlphabetIndex();
                    } else {
                        // A negative index means no artist matches the letter, and the tap is
                        // ignored. Otherwise the list first gets a
                        // LinearLayoutManagerWithSmoothScroller in place of the plain
                        // LinearLayoutManager from setupViews, then h is called with the index.
                        int index = MusicActions.findIndexForLetter(artists, letter);
                        if (index >= 0) {
                            rvArtists.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(context));
                            rvArtists.smoothScrollToPosition(index);
                        }
                    }
                }
            });
        } else {
            alphabetik.setVisibility(View.GONE);
        }
    }

    /**
     * A null result from the presenter is treated as an empty one. The index is rebuilt from the
     * refilled list, so a search that shrinks 40 artists to 3 hides it.
     */
    @Override
    public void showArtists(List<Artist> artists) {
        if (swipeRefreshArtists.isRefreshing()) {
            swipeRefreshArtists.setRefreshing(false);
        }

        this.artists.clear();

        if (artists != null) {
            this.artists.addAll(artists);
        }


        refreshAlphabetIndex();

        artistAdapter.notifyDataSetChanged();

        // The count suffix is written only when no search is active: 42 artists give the search
        // title string plus " (42)". During a search the earlier title stays, so the count keeps
        // describing the full list.
        if (this.artists.isEmpty()) {
            if (TextUtils.isEmpty(searchQuery)) {
                tvArtistSearchTitle.setText(R.string.title_search_artists);
                actvArtistSearch.setHint(R.string.title_search_artists);
            }
            setEmptyViewVisible(true);
        } else {
            if (TextUtils.isEmpty(searchQuery)) {
                tvArtistSearchTitle.setText(context.getString(R.string.title_search_artists) + " (" + this.artists.size() + ")");
                actvArtistSearch.setHint(context.getString(R.string.title_search_artists) + " (" + this.artists.size() + ")");
            }
            updateEmptyState();
        }
    }

    /**
     * Opening the search row hides the title, focuses the field, shows the keyboard and makes the
     * search icon unclickable; onClearArtistSearch is where the icon becomes clickable again.
     */
    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onArtistsSearch() {
        if (rlArtistSearch.getVisibility() == View.GONE) {
            rlArtistSearch.setVisibility(View.VISIBLE);
            actvArtistSearch.requestFocus();
            MusicActions.toggleKeyboard(this, true);
            tvArtistSearchTitle.setVisibility(View.GONE);
            ibArtistSearch.setClickable(false);
        } else {
            rlArtistSearch.setVisibility(View.GONE);
            tvArtistSearchTitle.setVisibility(View.VISIBLE);
            MusicActions.toggleKeyboard(this, false);
        }
    }

    /**
     * Fires on every keystroke, and also when onClearArtistSearch empties the field, so clearing
     * reruns the search with an empty query, which showArtists treats as no search.
     */
    @OnTextChanged(R.id.actv_song_search_track)
    void onArtistsTextChanged(CharSequence text, int start, int count, int after) {
        searchQuery = text.toString();
        searchArtists(text.toString());
    }

    /**
     * Works in two steps. If the field holds text, the first tap only empties it, and the text
     * watcher then searches again. If the field is already empty, the tap closes the search row,
     * shows the title and makes the search icon clickable again.
     */
    @OnClick(R.id.btn_clear_search_text)
    void onClearArtistSearch() {
        if (actvArtistSearch.getText() != null && !actvArtistSearch.getText().toString().isEmpty()) {
            actvArtistSearch.setText(null);
        } else {
            tvArtistSearchTitle.setVisibility(View.VISIBLE);
            rlArtistSearch.setVisibility(View.GONE);
            ibArtistSearch.setClickable(true);
            MusicActions.toggleKeyboard(this, false);
        }
    }

    /**
     * ButterKnife.bind must come before any view access. daoHelper must be set before
     * handleIntentExtras, which reads the playlist through it. Extras are read before setupViews,
     * so the toolbar title is in place before the first load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brow_artists_act);
        ButterKnife.bind(this);

        context = this;
        daoHelper = AppComponent.getInstance().getDaoHelper();

        presenter = new ArtistBrowPresenter(context);
        presenter.attachView(this);

        sortPopupMenu = new SortMenu(context);


        ivArtistNoArtist.setImageResource(R.drawable.ic_no_artist);
        tvArtistNoArtist.setText(R.string.tab_artist_no_artist);

        setupToolbar();
        handleIntentExtras(getIntent().getExtras());
        setupViews();
        // If the list is still short at this point the size rule hides the index; showArtists
        // repeats the check after each load.
        refreshAlphabetIndex();

        // The native ad load runs only when both MainActivity.adsReady and AdsUtils.shouldShowAds
        // agree. It is posted to a Handler, so it runs after onCreate returns.
        if (MainActivity.adsReady) {
            if (AdsUtils.shouldShowAds(this)) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadNativeAd(new int[]{R.string.native_ads_bottom_other}, R.layout.layout_ads_item_song_list, (ViewGroup) findViewById(R.id.ll_banner_bottom2));
                    }
                });
            }
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null checks here and in onPause and onResume cover a holder that was never set.
        if (nativeAdHolder != null) {
            nativeAdHolder.destroy();
        }
        // Detaching after super.onDestroy stops the presenter from calling back into this finished
        // activity.
        presenter.detachView();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (nativeAdHolder != null) {
            nativeAdHolder.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (nativeAdHolder != null) {
            nativeAdHolder.resume();
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();

        return super.onSupportNavigateUp();
    }

    public void setToolbarTitle(final String title) {
        toolbarTitle.setText(title);
    }

    /**
     * Exactly one mode extra is sent, checked in the order queue, audiobooks, playlist. In the
     * playlist case playlistId is forwarded even while it is still -1.
     */
    @Override
    public void openArtistDetails(Artist artist) {

        Intent artistIntent = new Intent(context, ArtistDetailsBrowAct.class);
        if (playingQueueMode) {
            artistIntent.putExtra("PLAYING_QUEUE", 1);
        } else if (audiobooksMode) {
            artistIntent.putExtra("AUDIOBOOKS_ID", 1);
        } else {
            artistIntent.putExtra("PLAYLIST_ID", playlistId);
        }
        artistIntent.putExtra("ARTIST_NAME", artist.getArtistName());
        context.startActivity(artistIntent);
    }

    @OnClick(R.id.btn_sort_list)
    void sortListArtist() {
        sortPopupMenu.showSortMenu(btnSortList, "ARTIST");
    }


    /**
     * The popup is created on the first request and reused for later rows; the position argument
     * is not used.
     */
    @Override
    public void showArtistMenu(View view, Artist artist, int position) {
        if (artistPopupMenu == null) {
            artistPopupMenu = new ItemMenuPopup(context);
        }

        artistPopupMenu.show(view, artist);
    }

    /**
     * The three keys are checked separately, so when several are present the last matching block
     * sets the title and more than one flag can end up true; openArtistDetails then decides which
     * mode is sent on.
     */
    public void handleIntentExtras(Bundle extras) {

        if (extras != null && extras.containsKey("PLAYLIST_ID")) {
            audiobooksMode = false;
            playlistId = extras.getLong("PLAYLIST_ID");
            playlist = daoHelper.getPlaylist(playlistId);
            showAddToPlaylistTitle(playlist);
        }

        if (extras != null && extras.containsKey("AUDIOBOOKS_ID")) {
            audiobooksMode = true;
            showAddToAudiobooksTitle();
        }

        if (extras != null && extras.containsKey("PLAYING_QUEUE")) {
            playingQueueMode = true;
            showAddSongToQueueTitle();
        }
    }

}
