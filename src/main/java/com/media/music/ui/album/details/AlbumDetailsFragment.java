/*
 * Shows the songs of one album in a list, with shuffle, play-in-order, sort, an alphabet jump bar
 * and a multi-select action bar. The album arrives as the "data" parcelable argument written by
 * newInstance and is read back in onCreateView. onViewCreated then builds the adapter over the
 * songs field and asks the presenter to load the album, and the presenter answers through
 * showSongs. Every play, menu and bulk action reads that same songs list, which is cleared and
 * refilled but never reassigned. The presenter is attached in onCreate and again in
 * onViewCreated, and detached in onDestroyView, after the view bindings are released.
 */
package com.media.music.ui.album.details;

import android.content.Context;
import android.os.Bundle;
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

import com.google.android.gms.ads.AdView;
import app.settings.SettingsPrefs;
import com.media.music.data.models.Album;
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
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements AlbumDetailsView so the presenter can push songs, checked counts and list changes
 * back. songAdapter is not declared here, so it comes from BaseSongListFragment.
 */
public class AlbumDetailsFragment extends SongFragment
        implements AlbumDetailsView {
    private Unbinder unbinder;
    /**
     * Set from the arguments in onCreateView. setupRecyclerView and the refresh listener
     * dereference it, so it must be present before onViewCreated runs.
     */
    private Album album;
    /**
     * Captured once in onCreate and reused for the presenter, menus, settings and string lookups.
     */
    private Context context;
    private MaterialDialog dialogManager;
    /**
     * Created lazily on the first showSongMenu call and then kept for the fragment's lifetime.
     */
    private SongPopupMenu songMenu;
    /**
     * Rebuilt on every onCreateView, so each new view gets a fresh helper.
     */
    private SortMenu sortMenu;
    private AlbumDetailsPresenter presenter;
    @BindView(R.id.rv_album_detail)
    RecyclerView rvAlbumDetail;
    @BindView(R.id.swipe_refresh_album_detail)
    SwipeRefreshLayout swipeRefreshAlbumDetail;
    @BindView(R.id.btn_shuft_list)
    View btnShuffleAll;
    @BindView(R.id.btn_play_order)
    View btnPlayOrder;
    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;
    @BindView(R.id.alphSectionIndex)
    Alphabetik alphabetik;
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
    @BindView(R.id.tv_album_detail_title)
    TextView tvAlbumDetailTitle;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    /**
     * The list object handed to the adapter and read by every play and selection action. A song's
     * checked state lives on its own isCheckBoxSelected flag, not in a separate set.
     */
    private ArrayList<Song> songs = new ArrayList<>();

    /**
     * Becomes true once showSongs has shown the shared native ad, so that showAdIfNeeded does not
     * show it a second time.
     */
    private boolean adShown = false;
    AdView adController;

    /**
     * Writes the album under the "data" key, which is the key onCreateView reads back. The album
     * must be Parcelable for putParcelable to accept it.
     */
    public static AlbumDetailsFragment newInstance(final Album album) {
        final Bundle data = new Bundle();
        data.putParcelable("data", album);
        final AlbumDetailsFragment fragment = new AlbumDetailsFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // The presenter is created and attached here, before any view exists, so it is ready when
        // setupRecyclerView calls loadSongs.
        presenter = new AlbumDetailsPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_details, container, false);
        unbinder = ButterKnife.bind(this, view);
        sortMenu = new SortMenu(context);
        // This runs on every view creation, so album is set before onViewCreated calls
        // setupRecyclerView. As a precondition, the fragment must carry arguments with a "data"
        // entry.
        album = getArguments().getParcelable("data");
        return view;
    }

    @Override
    public void onDestroyView() {
        // After unbind every bound view field is null, which is why hideMultiChoiceIfShown and
        // hideRootContainer check their views for null.
        super.onDestroyView();
        if (adController != null)
            adController.destroy();
        if (unbinder != null)
            unbinder.unbind();

        presenter.detachView();

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.attachView(this);
        setupRecyclerView();

    }

    /**
     * The adapter is built over songs while that list may still be empty; showSongs fills it
     * later. Pull-to-refresh reloads the same album, and showSongs stops the spinner when the
     * result arrives.
     */
    public void setupRecyclerView() {
        songAdapter = new SongAdapter(context, songs, this);
        final RecyclerView.LayoutManager manager = new LinearLayoutManager(context);
        rvAlbumDetail.setLayoutManager(manager);
        rvAlbumDetail.setAdapter(songAdapter);

        presenter.loadSongs(album);
        tvAlbumDetailTitle.setText(album.getAlbumName());
        swipeRefreshAlbumDetail.setOnRefreshListener(() -> {
            presenter.loadSongs(album);
        });
        btnShuffleAll.setVisibility(View.VISIBLE);
        btnPlayOrder.setVisibility(View.VISIBLE);
        btnMultiChoice.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.ib_album_detail_back)
    void onBack() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View btnSort) {
        sortMenu.show(btnSort, "ALBUM_DETAILS");
    }

    @Override
    public void showSongs(List<Song> songList) {

        // Loads can be started by pull-to-refresh, so the spinner is stopped once any result
        // arrives.
        if (swipeRefreshAlbumDetail.isRefreshing()) {
            swipeRefreshAlbumDetail.setRefreshing(false);
        }
        songs.clear();
        if (songList != null) {
            songs.addAll(songList);
            // The sum is kept in a long so that many long tracks cannot overflow it.
            long duration = 0;
            String _pl = (songs.size() > 1) ? context.getString(R.string.tab_song_title)
                    : context.getString(R.string.song);
            String info = songs.size() + " " + _pl;
            for (Song song : songs) {
                // 9999999 marks a song without a known duration
                if (song.duration != 9999999L)
                    duration += song.duration;
            }
            info += " [" + MusicActions.formatDuration(duration) + "]";
            tvInfo.setText(info);

        }
        // The jump bar depends on songs.size(), so it must be set up after the list is refilled.
        setupAlphabetIndex();
        // Any open multi-select mode is closed whenever a new list arrives.
        hideMultiChoiceIfShown();

        // The adapter's file-name flag follows the current sort setting on every load.
        songAdapter.sortByFileName = SettingsPrefs.getSongSort(context) == SongSort.FILE_NAME;
        songAdapter.notifyDataSetChanged();
        if (songs.isEmpty()) {
            isAdded();
        }

        // AdPlacement.nativeAd is static, so an ad loaded elsewhere is shown in the bottom banner
        // as soon as songs load.
        if (AdPlacement.nativeAd != null) {
            adShown = true;
            AdsUtils.showNativeAd(getActivity(), AdPlacement.nativeAd, R.layout.layout_ads_item_song_list, llBannerBottom);
        }
    }

    @Override
    public void setupAlphabetIndex() {
        AlphabetSettings.load(context);
        if (AlphabetSettings.isEnabled()
                && SettingsPrefs.getSongSort(context).equals(SongSort.NAME)
                && songs != null
                && songs.size() >= 15) {
            if (SettingsPrefs.isAlternateAlphabet(context)) {
                alphabetik.setAlphabet(AlphabetSettings.alternateAlphabet);
            } else {
                alphabetik.setAlphabet(AlphabetSettings.defaultAlphabet);
            }
            alphabetik.setVisibility(View.VISIBLE);
            alphabetik.setOnLetterClickListener(new Alphabetik.OnLetterClickListener() {
                @Override
                public void onLetterClick(View v, int position, String letter) {
                    if (letter.equals("..AZ")) {
                        AlphabetSettings.setAlternate(context, true);
                        // Calling this again redraws the bar with the other alphabet and registers
                        // a fresh listener.
                        setupAlphabetIndex();
                    } else if (letter.equals(AlphabetSettings.resetLetter)) {
                        AlphabetSettings.setAlternate(context, false);
                        setupAlphabetIndex();
                    } else {

                        int index = MusicActions.findLetterPosition(songs, letter);
                        // A negative index means no song matches the letter, so the list is left
                        // where it is.
                        if (index >= 0) {
                            rvAlbumDetail.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(context));
                            rvAlbumDetail.smoothScrollToPosition(index);
                        }

                    }
                }
            });
        } else {
            alphabetik.setVisibility(View.GONE);
        }
    }


    @Override
    public void showCheckedCount(int count) {
        tvCheckedNumber.setText(count + "");
    }

    @Override
    public void showAdIfNeeded() {
        // Shows the banner only when showSongs has not already done so.
        if (!adShown) {
            AdsUtils.showNativeAd(getActivity(), AdPlacement.nativeAd, R.layout.layout_ads_item_song_list, llBannerBottom);
        }
    }

    @OnClick(R.id.btn_multi_choice)
    void btnMultiChoiceClicked() {
        // isShown is true only if the bar and all of its ancestors are visible.
        if (ll_multichoice_act.isShown()) {
            hideMultiChoice();
        } else {
            showMultiChoice();
        }

    }

    @OnClick(R.id.root_container)
    void fakeClick() {
    }

    @OnClick(R.id.iv_close_multi_choice)
    void hideMultiChoice() {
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
    public void hideMultiChoiceIfShown() {
        // The null check covers calls made after the bindings are cleared.
        if (ll_multichoice_act != null && ll_multichoice_act.isShown())
            hideMultiChoice();
    }

    public void hideRootContainer() {
        if (rootContainer != null)
            rootContainer.setVisibility(View.GONE);
    }

    /**
     * Collects the checked songs in list order. It returns an empty list when nothing is checked,
     * and every bulk action then does nothing.
     */
    private List<Song> getSelectedSongs() {
        List<Song> list = new ArrayList<>();

        for (Song song : songs) {
            if (song.isCheckBoxSelected) {
                list.add(song);
            }
        }
        return list;
    }

    @OnClick(R.id.iv_add_option)
    void addSelectedSongs() {
        List<Song> list = getSelectedSongs();
        if (list.size() > 0) {
            MusicActions.showPlaylistMenu(context, list, idAddOption, dialogManager, false);
        }
    }

    @OnClick(R.id.iv_del_option)
    void deleteSelectedSongs() {
        List<Song> list = getSelectedSongs();

        if (list.size() > 0) {
            MusicActions.deleteSongs(context, list);
        }
    }

    @OnClick(R.id.iv_more_option)
    void moreSelectedSongs() {
        List<Song> list = getSelectedSongs();
        if (list.size() > 0) {
            MusicActions.showSongMenu(context, this, list, idMoreOption, dialogManager, false);
        }
    }

    @OnClick(R.id.iv_play_option)
    void playSelectedSongs() {
        List<Song> list = getSelectedSongs();
        if (list.size() > 0) {
            // The selected songs form the queue, and playback starts with the first one.
            MusicPlayer.playSongs(context, list, 0, true);
        }
    }

    /**
     * The banner is hidden to make room for the action bar. Check-all is reset before its listener
     * is attached, so the reset does not fire. If the adapter is null, the action bar stays
     * hidden.
     */
    private void showMultiChoice() {

        if (llBannerBottom.isShown()) {
            llBannerBottom.setVisibility(View.GONE);
        }

        if (songAdapter != null) {
            songAdapter.setMultiChoiceMode(true);
            ll_multichoice_act.setVisibility(View.VISIBLE);
            cb_check_all.setChecked(false);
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



    @OnClick(R.id.btn_play_order)
    void playAllSongOrder() {
        // Plays the whole album in list order, starting at index 0.
        MusicPlayer.playSongsInOrder(context, songs, 0, true);
    }

    @OnClick(R.id.btn_shuft_list)
    void shuffAllSong() {
        MusicPlayer.shuffleSongs(context, songs, true);
    }

    @Override
    public void playSongAt(Song song, int position) {
        // Plays the whole album as the queue, starting at the tapped position instead of queuing a
        // single song.
        MusicPlayer.playSongs(context, songs, position, true);

    }

    @Override
    public void showSongMenu(View v, Song song, int position) {
        if (songMenu == null) {
            // Uses the child fragment manager so the menu is tied to this fragment rather than the
            // activity.
            songMenu = new SongPopupMenu(context, getChildFragmentManager());
        }
        songMenu.show(v, song, position, songs);
    }

    @Override
    public void notifyListChanged() {
        SongDialogs.handleListChanged(this);
    }
}
