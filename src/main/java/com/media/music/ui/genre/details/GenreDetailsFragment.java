/*
 * Shows the songs of the genre passed in the fragment arguments, with playback, sorting, an
 * optional alphabet index and a multi-select mode. onCreate builds and attaches the presenter,
 * and onViewCreated attaches it again to each new view.
 * onCreateView binds the views and reads the genre, then onViewCreated calls initList, which asks
 * the presenter to load songs. The showSongs view callback receives the result: it refills the
 * songs list and updates the info line, ad, alphabet index and adapter. Multi-select state lives
 * in each Song's isCheckBoxSelected flag, and getSelectedSongs gathers the flagged songs for the
 * play, add, more and delete actions. onDestroyView unbinds the views and detaches the presenter.
 */
package com.media.music.ui.genre.details;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.settings.SettingsPrefs;
import com.media.music.data.models.Genre;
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
import com.media.music.utils.AdsUtils;
import com.media.music.utils.AdPlacement;
import app.media.MusicActions;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

public class GenreDetailsFragment extends SongFragment implements GenreDetailsView {
    @BindView(R.id.rv_detail)
    RecyclerView rvDetail;
    @BindView(R.id.swipe_refresh_detail)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.tv_detail_title)
    TextView tvTitle;
    @BindView(R.id.btn_shuft_list)
    View btnShuffleAll;

    @BindView(R.id.btn_play_order)
    View btnPlayOrder;

    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;
    @BindView(R.id.alphSectionIndex)
    Alphabetik alphabetik;
    @BindView(R.id.tv_info)
    TextView tvInfo;

    @BindView(R.id.root_container)
    View rootContainer;
    @BindView(R.id.btn_multi_choice)
    View btnMultiChoice;

    @BindView(R.id.ll_multichoice_act)
    View ll_multichoice_act;
    @BindView(R.id.cb_check_all)
    CheckBox cb_check_all;

    @BindView(R.id.iv_add_option)
    View idAddOption;
    @BindView(R.id.iv_more_option)
    View idMoreOption;
    @BindView(R.id.tv_number_checked)
    TextView tvCheckedNumber;

    /**
     * Created in onCreateView and used only by the sort button.
     */
    private SortMenu sortHelper;

    private Context context;
    private Unbinder unbinder;
    private GenreDetailsPresenter presenter;
    /**
     * Passed straight through to the add-to and more menus built by AppUtils.
     */
    private MaterialDialog disposables;
    /**
     * The one list that the adapter, playback calls and the alphabet index all read. showSongs
     * clears and refills this same instance rather than replacing it, so it is never null.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    /**
     * Read from the "data" argument in onCreateView; initList needs it both to load songs and to
     * set the title.
     */
    private Genre genre;
    /**
     * Built on the first showSongMenu call and reused for every later menu.
     */
    private SongPopupMenu songMenu;
    /**
     * Set when showSongs displays the native ad, so a later showAd does not display it a second
     * time.
     */
    private boolean adLoaded = false;

    /**
     * Filters songs by each song's isCheckBoxSelected flag, keeping list order. For example, with
     * five songs where the second and fourth are ticked, it returns those two in that order. When
     * nothing is ticked it returns an empty list, which every caller treats as a no-op.
     */
    private List<Song> getSelectedSongs() {
        List<Song> checkedSongs = new ArrayList<>();
        for (Song song : this.songs) {
            if (song.isCheckBoxSelected)
                checkedSongs.add(song);
        }
        return checkedSongs;
    }

    /**
     * Hides the bottom banner to make room for the multi-select bar. The bar is shown only when an
     * adapter exists.
     */
    private void showMultiChoice() {
        if (llBannerBottom.isShown()) {
            llBannerBottom.setVisibility(View.GONE);
        }
        if (songAdapter != null) {
            songAdapter.setMultiChoiceMode(true);
            ll_multichoice_act.setVisibility(View.VISIBLE);
            // The box is unchecked before the listener is attached, so this reset cannot fire
            // unselectAll.
            cb_check_all.setChecked(false);
            cb_check_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Ticking the box selects every row and unticking clears them all, regardless
                    // of any rows ticked one by one.
                    if (b) {
                        songAdapter.selectAll();
                    } else {
                        songAdapter.unselectAll();
                    }
                }
            });
        }
    }

    @Override
    public void hideMultiChoiceIfShown() {
        // The null check lets this run after unbind has cleared the bound views.
        if (ll_multichoice_act != null) {
            if (ll_multichoice_act.isShown()) {
                hideMultiChoice();
            }
        }
    }

    public void hideRootContainer() {
        if (rootContainer != null) {
            rootContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Runs from onViewCreated, so genre and presenter must already be set by onCreateView and
     * onCreate. The adapter is attached before loadSongs so the loaded songs have a list to fill.
     */
    public void initList() {
        this.songAdapter = new SongAdapter(this.context, songs, this);
        this.songAdapter.setShowHeader(false);
        rvDetail.setLayoutManager(new LinearLayoutManager(this.context));
        rvDetail.setAdapter(songAdapter);

        presenter.loadSongs(genre);
        tvTitle.setText(genre.getGenreName());

        // Pull-to-refresh reloads the same genre; showSongs later stops the spinner.
        swipeRefresh.setOnRefreshListener(() -> presenter.loadSongs(genre));
        btnShuffleAll.setVisibility(View.VISIBLE);
        btnPlayOrder.setVisibility(View.VISIBLE);
        btnMultiChoice.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.iv_add_option)
    void addSelectedSongs() {
        List<Song> checkedSongs = getSelectedSongs();
        // Empty selection means the menu is not opened at all.
        if (checkedSongs.size() > 0) {
            MusicActions.showPlaylistMenu(context, checkedSongs, idAddOption, disposables, false);
        }
    }

    @OnClick(R.id.btn_multi_choice)
    void btnMultiChoiceClicked() {
        // The bar's visibility is the only multi-select state checked, so each click toggles
        // between the two modes.
        if (ll_multichoice_act.isShown()) {
            hideMultiChoice();
        } else {
            showMultiChoice();
        }
    }

    @OnClick(R.id.iv_del_option)
    void deleteSelectedSongs() {
        List<Song> checkedSongs = getSelectedSongs();
        if (checkedSongs.size() > 0) {
            // Deletion is left to AppUtils; this method does not change the local songs list.
            MusicActions.deleteSongs(context, checkedSongs);
        }
    }

    @OnClick(R.id.iv_close_multi_choice)
    void hideMultiChoice() {
        // Restores the banner that showMultiChoice hid.
        if (!llBannerBottom.isShown()) {
            llBannerBottom.setVisibility(View.VISIBLE);
        }
        if (songAdapter != null) {
            songAdapter.setMultiChoiceMode(false);
            // The listener is removed before unchecking, so the reset does not also run
            // unselectAll on the adapter.
            cb_check_all.setOnCheckedChangeListener(null);
            cb_check_all.setChecked(false);
        }
        ll_multichoice_act.setVisibility(View.GONE);
    }

    @OnClick(R.id.iv_more_option)
    void moreSelectedSongs() {
        List<Song> checkedSongs = getSelectedSongs();
        if (checkedSongs.size() > 0) {
            MusicActions.showSongMenu(context, this, checkedSongs, idMoreOption, disposables, false);
        }
    }

    @OnClick(R.id.ib_detail_back)
    void onBack() {
        getBaseActivity().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter lives as long as the fragment; onDestroyView detaches it from each view.
        context = getContext();
        presenter = new GenreDetailsPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_genre_detail, container, false);
        unbinder = ButterKnife.bind(this, view);
        sortHelper = new SortMenu(context);
        // Expects the Parcelable stored under "data" by newInstance; without those arguments
        // getArguments() returns null and this line throws.
        genre = (Genre) getArguments().getParcelable("data");

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder stays null if onCreateView never ran.
        if (unbinder != null) unbinder.unbind();
        // After detaching, isViewAttached turns false, which the delayed back press in showSongs
        // checks.
        presenter.detachView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.attachView(this);
        initList();
    }

    @OnClick(R.id.btn_play_order)
    void playAllSongOrder() {
        // Starts at index 0 of the current list order, so the result follows the active sort.
        MusicPlayer.playAllInOrder(context, songs, 0, true);
    }

    @OnClick(R.id.iv_play_option)
    void playSelectedSongs() {
        List<Song> checkedSongs = getSelectedSongs();
        if (checkedSongs.size() > 0) {
            // Plays only the ticked songs, starting with the first of them in list order.
            MusicPlayer.playSongs(context, checkedSongs, 0, true);
        }
    }

    @OnClick(R.id.btn_shuft_list)
    void shuffAllSong() {
        MusicPlayer.shuffleSongs(context, songs, true);
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(final View view) {
        sortHelper.showSortMenu(view, "GENRE_DETAILS");
    }

    public static GenreDetailsFragment newInstance(Genre genre) {
        Bundle args = new Bundle();
        // The key must match the one read in onCreateView.
        args.putParcelable("data", genre);
        GenreDetailsFragment fragment = new GenreDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showSongs(List<Song> songs) {
        // Stops the refresh indicator only when a pull-to-refresh started it.
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        // Cleared first, so a null result leaves an empty list. In that case the info text keeps
        // its previous value.
        this.songs.clear();
        if (songs != null) {
            this.songs.addAll(songs);

            // Exactly one song uses R.string.song; zero or two or more use
            // R.string.tab_song_title.
            String songTxt = this.songs.size() > 1 ? context.getString(R.string.tab_song_title) : context.getString(R.string.song);
            String info = this.songs.size() + " " + songTxt;
            long duration = 0;
            for (Song song : this.songs) {
                // 9999999 marks a song whose duration is not known
                if (song.duration != 9999999L) {
                    // For example, durations 200, 9999999 and 300 give a total of 500.
                    duration += song.duration;
                }
            }
            info += (" [" + MusicActions.formatDuration(duration) + "]");
            tvInfo.setText(info);
        }
        // Shows the shared native ad as soon as one exists. adLoaded then stops showAd from
        // showing it again.
        if (AdPlacement.nativeAd != null) {
            adLoaded = true;
            AdsUtils.showNativeAd(getActivity(), AdPlacement.nativeAd, R.layout.layout_ads_item_song_list, llBannerBottom);
        }

        updateAlphabet();
        // The rows have just been replaced, so any open multi-select bar is closed.
        hideMultiChoiceIfShown();
        // Set before the adapter refresh so rows show file names exactly when the song sort is by
        // file name.
        songAdapter.showFileName = SettingsPrefs.getSongSort(context) == SongSort.FILE_NAME;
        songAdapter.notifyDataSetChanged();
        // isAdded keeps the back press from being scheduled when the fragment is no longer
        // attached.
        if (this.songs.isEmpty() && isAdded()) {
            // Leave the screen once the genre has no songs left
            new Handler().postDelayed(() -> {
                // Checked again after the 250 ms delay. If the view was destroyed meanwhile,
                // detachView has run and no back press happens.
                if (presenter != null) {
                    if (presenter.isViewAttached()) {
                        onBack();
                    }
                }
            }, 250);
        }

    }

    /**
     * Runs after every load and after each alphabet switch, reapplying visibility and registering
     * the letter listener anew each time.
     */
    public void updateAlphabet() {
        AlphabetSettings.init(context);
        if (!AlphabetSettings.isEnabled()) {
            alphabetik.setVisibility(View.GONE);
            return;
        }
        // The index appears only for name sort with at least 15 songs; for example, 14 songs keep
        // it hidden.
        if (!SettingsPrefs.getSongSort(context).equals(SongSort.NAME) || songs == null || songs.size() < 15) {
            alphabetik.setVisibility(View.GONE);
            return;
        }

        // The stored preference chooses between the A–Z set and the default set of letters.
        if (SettingsPrefs.isAzAlphabetSelected(context)) {
            alphabetik.setAlphabet(AlphabetSettings.azAlphabet);
        } else {
            alphabetik.setAlphabet(AlphabetSettings.defaultAlphabet);
        }
        alphabetik.setVisibility(View.VISIBLE);

        alphabetik.setOnLetterClickListener(new Alphabetik.OnLetterClickListener() {
            @Override
            public void onLetterClick(View view, int position, String letter) {
                // Two special entries switch between the alphabets; any other letter scrolls the list
                if (letter.equals("..AZ")) {
                    AlphabetSettings.setAzAlphabetSelected(context, true);
                    updateAlphabet();
                } else if (letter.equals(AlphabetSettings.defaultAlphabetKey)) {
                    AlphabetSettings.setAzAlphabetSelected(context, false);
                    updateAlphabet();
                } else {
                    // A negative index means no song matches the letter, so the list does not
                    // move.
                    int index = MusicActions.indexOfLetter(songs, letter);
                    if (index >= 0) {
                        // A smooth-scrolling layout manager replaces the current one before each
                        // jump.
                        rvDetail.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(context));
                        rvDetail.smoothScrollToPosition(index);
                    }
                }
            }
        });
    }

    @Override
    public void setCheckedCount(int count) {
        // Concatenating with "" passes a String. setText(int) would treat the count as a string
        // resource id.
        tvCheckedNumber.setText("" + count);
    }

    @Override
    public void showAd() {
        // Shows the ad only when showSongs has not already shown it.
        if (!adLoaded) {
            AdsUtils.showNativeAd(getActivity(), AdPlacement.nativeAd, R.layout.layout_ads_item_song_list, llBannerBottom);
        }
    }

    @Override
    public void playSong(Song song, int position) {
        // position indexes into this.songs, so the whole genre list is queued starting from that
        // entry.
        MusicPlayer.playSongs(context, this.songs, position, true);
    }

    @Override
    public void showSongMenu(View view, Song song, int position) {
        // Needs the child fragment manager, so it is created only once the fragment is attached.
        if (songMenu == null) {
            songMenu = new SongPopupMenu(context, getChildFragmentManager());
        }
        songMenu.showMenu(view, song, position, songs);
    }

    @Override
    public void showPlaylistChooser() {
        SongDialogs.showPlaylistChooser(this);
    }
}
