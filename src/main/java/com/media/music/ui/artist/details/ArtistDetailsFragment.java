/*
 * Shows one artist's songs in a vertical list and, optionally, that artist's albums in a
 * horizontal strip, with play, shuffle, sort, multi-select and letter-jump controls. The artist
 * arrives in the fragment arguments under "data". onCreate makes the presenter, onCreateView binds
 * the views and reads the artist, and onViewCreated runs setupViews, which builds both adapters
 * and asks the presenter for data. onSongsLoaded and onAlbumsLoaded refill the songs and albums
 * lists in place, because the adapters hold those same list objects. Selection lives in each
 * Song's isCheckBoxSelected flag, which getCheckedSongs reads for every bulk action.
 */
package com.media.music.ui.artist.details;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import app.settings.SettingsPrefs;
import com.media.music.data.models.Album;
import com.media.music.data.models.Artist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import app.popup.SongPopupMenu;
import app.popup.SortMenu;
import com.media.music.R;
import app.player.MusicPlayer;
import app.ui.screens.SongFragment;
import com.media.music.ui.base.BaseFragment;
import com.media.music.ui.custom.Alphabetik;
import com.media.music.ui.custom.LinearLayoutManagerWithSmoothScroller;
import com.media.music.ui.settings.AlphabetSettings;
import com.media.music.ui.songs.SongAdapter;
import com.media.music.ui.songs.SongDialogs;
import com.media.music.utils.AdPlacement;
import com.media.music.utils.AdsUtils;
import app.media.MusicActions;

import java.util.ArrayList;
import java.util.List;

public class ArtistDetailsFragment extends SongFragment implements ArtistDetailsView {

    @BindView(R.id.rv_artist_detail)
    RecyclerView rvArtistDetail;
    private ArtistDetailsPresenter presenter;
    private Unbinder unbinder;
    private Artist artist;
    /**
     * Shared by reference with the song adapter and the playback calls, so it is cleared and
     * refilled rather than reassigned.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    /**
     * The same instance is handed to the album adapter; reassigning it would cut the adapter off
     * from later loads.
     */
    private List<Album> albums = new ArrayList<>();
    private SortMenu sortPopupHelper;
    @BindView(R.id.tv_artist_detail_title)
    TextView tvArtistDetailTitle;
    @BindView(R.id.swipe_refresh_artist_detail)
    SwipeRefreshLayout swipeRefreshArtistDetail;
    @BindView(R.id.btn_shuft_list)
    View btnShuffleAll;
    @BindView(R.id.btn_play_order)
    View btnPlayOrder;
    @BindView(R.id.btn_multi_choice)
    View btnMultiChoice;
    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;
    @BindView(R.id.alphSectionIndex)
    Alphabetik alphabetik;
    @BindView(R.id.btn_show_album)
    SwitchCompat swShowAlbum;
    @BindView(R.id.rv_album_of_artist)
    RecyclerView rvAlbumOfArtist;
    @BindView(R.id.ll_album_of_artist)
    View ll_album_of_artist;
    @BindView(R.id.tv_number_checked)
    TextView tvCheckedNumber;
    @BindView(R.id.ll_multichoice_act)
    View ll_multichoice_act;
    @BindView(R.id.iv_add_option)
    View idAddOption;
    @BindView(R.id.iv_more_option)
    View idMoreOption;
    @BindView(R.id.cb_check_all)
    CheckBox cb_check_all;
    /**
     * Set when onSongsLoaded shows a native ad; showAds checks it before showing one.
     */
    private boolean adsLoaded = false;
    private AlbumOfArtistAdapter albumAdapter;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.root_container)
    View rootContainer;
    @BindView(R.id.v_div_line_end)
    View v_div_line_end;

    private Context context;
    private com.afollestad.materialdialogs.MaterialDialog dialog;
    private SongPopupMenu songMenuHelper;

    com.google.android.gms.ads.AdView adView;

    public ArtistDetailsFragment() {
    }

    /**
     * Builds a fresh list of the songs whose checkbox flag is set, in list order; when none are
     * selected the list is empty, and every caller then does nothing.
     */
    private List<Song> getCheckedSongs() {
        List<Song> checkedSongs = new ArrayList<>();
        for (Song s : songs) {
            if (s.isCheckBoxSelected)
                checkedSongs.add(s);
        }
        return checkedSongs;
    }

    @OnClick(R.id.btn_multi_choice)
    void btnMultiChoiceClicked() {
        // Toggles based on the bar's current visibility; isShown also requires every ancestor to
        // be visible.
        if (ll_multichoice_act.isShown())
            hideMultiChoice();
        else
            showMultiChoice();
    }

    @OnClick(R.id.iv_add_option)
    void addSelectedSongs() {

        List<Song> checkedSongs = getCheckedSongs();
        // The bulk menu opens only when at least one song is checked.
        if (checkedSongs.size() > 0) {
            MusicActions.showPlaylistMenu(context, checkedSongs, idAddOption, dialog, false);
        }
    }

    @OnClick(R.id.iv_more_option)
    void moreSelectedSongs() {

        List<Song> checkedSongs = getCheckedSongs();
        if (checkedSongs.size() > 0) {
            MusicActions.showSongMenu(context, this, checkedSongs, idMoreOption, dialog, false);
        }

    }

    @OnTouch(R.id.btn_show_album)
    public boolean switchStatus(SwitchCompat view, MotionEvent ev) {
        // Acts only when the touch is released, and returns true for every event, so the switch's
        // own toggling is consumed and the checked state changes only through the code below.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            try {
                // A failure while hiding the keyboard is ignored, so the switch still toggles.
                MusicActions.hideKeyboard(getActivity(), false);
            } catch (Exception e) {

            }

            if (swShowAlbum.isChecked()) {
                swShowAlbum.setChecked(false);
                SettingsPrefs.setShowAlbumOfArtist(context, false);
                ll_album_of_artist.setVisibility(View.GONE);
                v_div_line_end.setVisibility(View.GONE);
            } else {
                // Albums are loaded only when the strip is turned on, so a hidden strip never
                // requests them.
                swShowAlbum.setChecked(true);
                SettingsPrefs.setShowAlbumOfArtist(context, true);
                ll_album_of_artist.setVisibility(View.VISIBLE);
                v_div_line_end.setVisibility(View.VISIBLE);
                presenter.loadAlbums(artist);
            }
        }
        return true;
    }

    /**
     * Passing the artist through the arguments lets it be restored with the fragment; onCreateView
     * reads it back under the same "data" key.
     */
    public static ArtistDetailsFragment newInstance(Artist artist) {

        Bundle args = new Bundle();
        args.putParcelable("data", artist);
        ArtistDetailsFragment fragment = new ArtistDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is cached here because onCreateView uses it for SortHelper and setupViews
        // uses it for both adapters.
        context = getContext();
        presenter = new ArtistDetailsPresenter(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.attachView(this);
        setupViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_artist_details, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        sortPopupHelper = new SortMenu(context);
        Bundle bundle = getArguments();
        // Relies on the arguments set by newInstance; a fragment created without them has no
        // bundle, and this line fails.
        artist = bundle.getParcelable("data");
        return rootView;
    }

    public void setupViews() {
        // The adapter wraps the songs list itself, so refilling that list and calling
        // notifyDataSetChanged updates the rows.
        songAdapter = new SongAdapter(context, songs, this);
        songAdapter.setInDetailScreen(true);
        rvArtistDetail.setLayoutManager(new LinearLayoutManager(context));
        rvArtistDetail.setAdapter(songAdapter);
        presenter.loadSongs(artist);

        albumAdapter = new AlbumOfArtistAdapter(context, albums);
        LinearLayoutManager albumLayoutManager =
                new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rvAlbumOfArtist.setLayoutManager(albumLayoutManager);
        rvAlbumOfArtist.setAdapter(albumAdapter);

        // The saved preference sets the initial state of the album strip and the switch, matching
        // what switchStatus stores.
        if (SettingsPrefs.isShowAlbumOfArtist(context)) {
            ll_album_of_artist.setVisibility(View.VISIBLE);
            v_div_line_end.setVisibility(View.VISIBLE);
            swShowAlbum.setChecked(true);
            presenter.loadAlbums(artist);
        } else {
            swShowAlbum.setChecked(false);
            ll_album_of_artist.setVisibility(View.GONE);
            v_div_line_end.setVisibility(View.GONE);
        }
        tvArtistDetailTitle.setText(artist.getArtistName());
        // Pull-to-refresh reloads only the songs; the albums keep their last load.
        swipeRefreshArtistDetail.setOnRefreshListener(() -> presenter.loadSongs(artist));
        btnShuffleAll.setVisibility(View.VISIBLE);
        btnPlayOrder.setVisibility(View.VISIBLE);
        btnMultiChoice.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btn_play_order)
    void playAllSongOrder() {
        // Plays the whole list in order, starting from index 0.
        MusicPlayer.playSongsInOrder(context, songs, 0, true);
    }

    @OnClick(R.id.btn_shuffle_all)
    void shuffAllSong() {
        MusicPlayer.shuffleSongs(context, songs, true);
    }

    @OnClick(R.id.btn_sort)
    void sortListSong(View view) {
        sortPopupHelper.showSortMenu(view, "ARTIST_DETAILS");
    }

    @OnClick(R.id.playSelectedSongs)
    void playSelectedSongs() {
        List<Song> checkedSongs = getCheckedSongs();
        if (checkedSongs.size() > 0) {
            MusicPlayer.playSongs(context, checkedSongs, 0, true);
        }
    }

    /**
     * Hides the bottom banner so the multi-choice bar takes its place.
     */
    private void showMultiChoice() {
        if (llBannerBottom.isShown()) {
            llBannerBottom.setVisibility(View.GONE);
        }
        if (songAdapter != null) {
            songAdapter.setMultiChoiceMode(true);
            ll_multichoice_act.setVisibility(View.VISIBLE);
            cb_check_all.setChecked(false);
            // The listener is attached only after setChecked(false), so resetting the box does not
            // trigger unselectAll.
            cb_check_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        songAdapter.selectAll();
                    } else {
                        songAdapter.unselectAll();
                    }
                }
            });
        }
    }

    @OnClick(R.id.iv_delete_option)
    void deleteSelectedSongs() {

        List<Song> checkedSongs = getCheckedSongs();
        if (checkedSongs.size() > 0) {
            MusicActions.deleteSongs(context, checkedSongs);
        }

    }

    @OnClick(R.id.hideMultiChoice)
    void hideMultiChoice() {
        // Restores the banner and removes the check-all listener before unchecking the box, so
        // hiding the bar does not fire unselectAll.
        if (!llBannerBottom.isShown()) {
            llBannerBottom.setVisibility(View.VISIBLE);
        }
        if (songAdapter != null) {
            songAdapter.setMultiChoiceMode(false);
            cb_check_all.setOnCheckedChangeListener(null);
            cb_check_all.setChecked(false);
        }
        ll_multichoice_act.setVisibility(View.GONE);
    }

    @Override
    public void clearMultiChoice() {
        // The null check covers calls made after unbinding has cleared the views.
        if (ll_multichoice_act != null && ll_multichoice_act.isShown()) {
            hideMultiChoice();
        }
    }

    public void hideRootContainer() {
        if (rootContainer != null) {
            rootContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSongsLoaded(List<Song> songList) {
        if (swipeRefreshArtistDetail.isRefreshing()) {
            swipeRefreshArtistDetail.setRefreshing(false);
        }

        // The list is cleared even when songList is null, so a null result leaves it empty and
        // leads to the delayed back navigation below.
        songs.clear();
        if (songList != null) {
            songs.addAll(songList);

            String itemInfo;
            // One song or none gets the singular label, and more get the plural label; for
            // durations 60000, 120000 and 9999999 the total is 180000, because entries equal to
            // 9999999 are skipped.
            String size = songs.size() <= 1 ?
                    context.getString(R.string.song) : context.getString(R.string.tab_song_title);
            itemInfo = songs.size() + " " + size;

            // A long accumulator keeps the running sum from overflowing when many durations are
            // added.
            long totalDuration = 0;
            for (Song song : songs) {
                if (song.duration != 9999999) {
                    totalDuration += song.duration;
                }
            }

            itemInfo += " [" + MusicActions.formatDuration(totalDuration) + "]";
            tvInfo.setText(itemInfo);
        }

        // An ad that is already available is shown at once, and adsLoaded is set so that showAds
        // will not show it again.
        if (AdPlacement.nativeAd != null) {
            adsLoaded = true;
            AdsUtils.showNativeAd(getActivity(), AdPlacement.nativeAd, R.layout.layout_ads_item_song_list, llBannerBottom);
        }

        updateAlphabetIndex();
        clearMultiChoice();
        // The adapter learns whether the sort is by file name before it redraws.
        songAdapter.isSortByFileName = SettingsPrefs.getSongSort(context) == SongSort.FILE_NAME;
        songAdapter.notifyDataSetChanged();

        // An artist with no songs closes the screen after 250 ms; isAdded keeps a detached
        // fragment from navigating.
        if (songs.isEmpty() && isAdded()) {
            Handler mHandler = new Handler();
            mHandler.postDelayed(() -> {
                if (isAdded()) onBack();
            }, 250);
        }
    }

    @Override
    public void onAlbumsLoaded(List<Album> albumsList) {

        // Cleared first, so a null result empties the strip.
        albums.clear();

        if (albumsList != null) {
            albums.addAll(albumsList);
        }

        albumAdapter.notifyDataSetChanged();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (adView != null) adView.destroy();

        // After super.onDestroyView the view fields are unbound, and the presenter is detached
        // last.
        if (unbinder != null) unbinder.unbind();
        presenter.detachView();
    }

    @Override
    public void updateAlphabetIndex() {
        // The index appears only when the alphabet setting is enabled, the songs are sorted by
        // name and there are at least 15 of them; every other case hides it, so 14 songs sorted by
        // name show no index.
        AlphabetSettings.init(context);
        if (AlphabetSettings.isEnabled()) {
            if (SettingsPrefs.getSongSort(context)
                    .equals(SongSort.NAME)) {

                if (songs != null && songs.size() >= 15) {

                    if (SettingsPrefs.isAlphabetExpanded(context)) {
                        alphabetik.setAlphabet(AlphabetSettings.alphabetExpanded);
                    } else {
                        alphabetik.setAlphabet(AlphabetSettings.alphabetCollapsed);
                    }

                    alphabetik.setVisibility(View.VISIBLE);

                    // The listener is replaced on every call; choosing the expand or collapse
                    // letter saves the new state and rebuilds the index by calling this method
                    // again.
                    alphabetik.setOnLetterClickListener(new Alphabetik.OnLetterClickListener() {
                        @Override
                        public void onLetterClick(View view, int position, String letter) {
                            if (letter.equals("..AZ")) {

                                AlphabetSettings.setExpanded(context, true);
                                updateAlphabetIndex();

                            } else if (letter.equals(AlphabetSettings.collapseLetter)) {

                                AlphabetSettings.setExpanded(context, false);
                                updateAlphabetIndex();

                            } else {
                                // A negative result means no song matches the letter, and nothing
                                // scrolls.
                                int n =
                                        MusicActions.indexOfLetter(songs, letter);
                                if (n >= 0) {
                                    // A smooth-scrolling layout manager is installed before moving
                                    // to position n.
                                    rvArtistDetail.setLayoutManager(
                                            new LinearLayoutManagerWithSmoothScroller(context));
                                    rvArtistDetail.smoothScrollToPosition(n);
                                }
                            }
                        }
                    });

                    // Returning early keeps the index visible; falling through hides it.
                    return;
                }
            }

            alphabetik.setVisibility(View.GONE);
        } else {
            alphabetik.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCheckedCount(int count) {
        // Concatenating with an empty string turns count into a String, so setText takes the text
        // overload instead of reading the int as a resource id.
        tvCheckedNumber.setText("" + count);
    }

    @Override
    public void showAds() {
        // Skips the ad when onSongsLoaded has already shown it.
        if (!adsLoaded) {
            AdsUtils.showNativeAd(getActivity(), AdPlacement.nativeAd, R.layout.layout_ads_item_song_list, llBannerBottom);
        }
    }

    @OnClick(R.id.ib_back)
    void onBack() {
        getActivity().onBackPressed();
    }

    @Override
    public void playSong(Song song, int pos) {
        // The whole songs list is passed, with pos as the starting index.
        MusicPlayer.playSongs(context, songs, pos, true);
    }

    @Override
    public void showSongMenu(View view, Song song, int pos) {
        // The menu helper is created on first use and reused after that.
        if (songMenuHelper == null) {
            songMenuHelper = new SongPopupMenu(context, getChildFragmentManager());
        }
        songMenuHelper.show(view, song, pos, songs);
    }

    @Override
    public void showSongTools() {
        SongDialogs.showTools(this);
    }

    /**
     * An empty handler is bound, so clicks on this view have no effect.
     */
    @OnClick(R.id.viewFakeClick)
    void fakeClick() {
    }

}
