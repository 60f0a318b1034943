/*
 * Shows the audio book track list with saved positions and routes its actions to the playback,
 * playlist, menu and delete helpers. onCreate attaches an AudioBookPresenter. setupViews binds the
 * views, builds the adapter and asks the presenter to load. The presenter answers through
 * onSongsLoaded, which refills the song and audio book lists that the adapter shares.
 * Swipe-to-refresh and drag reorders go back to the presenter, reorders through reloadSongs with
 * the reordered list. A multi-choice toolbar turns on the adapter's check mode, and its add, more,
 * delete and play actions act on the songs whose selection flag is set.
 */
package com.media.music.ui.audiobook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.media.music.AppConfig;
import com.media.music.core.AppComponent;
import app.settings.SettingsPrefs;
import com.media.music.data.models.AudioBook;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import app.popup.SongPopupMenu;
import app.popup.SortMenu;
import com.media.music.R;
import app.player.MusicPlayer;
import app.ui.screens.AudioBookFragment;
import com.media.music.ui.playlist.addsong.PlaylistAddBrowseOptActivity;
import com.media.music.ui.songs.ItemTouchCallback;
import com.media.music.utils.AdPlacement;
import com.media.music.utils.AdsUtils;
import app.media.MusicActions;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the audio book tracks with their saved playback positions.
 */

public class BookFragment extends AudioBookFragment implements AudioBookView {

    @BindView(R.id.tv_pl_detail_title)
    TextView tvPlDetailTitle;
    @BindView(R.id.iv_guide)
    ImageView tvGuide;
    @BindView(R.id.rv_pl_detail)
    RecyclerView rvPlDetail;
    @BindView(R.id.tv_no_data)
    TextView tvPlDetailNoSong;
    @BindView(R.id.swipe_refresh_pl_detail)
    SwipeRefreshLayout swipeRefreshPlDetail;
    @BindView(R.id.ib_pl_detail_add)
    ImageView ivPlDetailAdd;
    @BindView(R.id.ib_pl_detail_more)
    ImageView ivPlMore;
    @BindView(R.id.iv_add_option)
    View idAddOption;
    @BindView(R.id.iv_more_option)
    View idMoreOption;
    @BindView(R.id.iv_del_option)
    ImageView ivDelOption;
    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyPlDetail;
    @BindView(R.id.ll_multichoice_act)
    View ll_multichoice_act;
    @BindView(R.id.tv_number_checked)
    TextView tvCheckedNumber;
    @BindView(R.id.iv_multi_choice)
    View btnMultiChoice;
    @BindView(R.id.cb_check_all)
    CheckBox cb_check_all;
    private Unbinder unbinder;
    private long bookId;

    private com.afollestad.materialdialogs.MaterialDialog pickerLauncher;
    private Context context;

    private AudioBookPresenter presenter;

    /**
     * Handed to the adapter by reference, so it must be refilled in place rather than reassigned.
     * The adapter also reorders it during drags.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private List<AudioBook> audioBooks = new ArrayList<>();

    private SongPopupMenu songMenu;
    private SortMenu sortHelper;

    /**
     * Collects selected songs in list order. It returns an empty list when nothing is checked, and
     * every toolbar action then does nothing.
     */
    private List<Song> getSelectedSongs() {
        List<Song> songList = new ArrayList<>();
        for (Song song : songs) {
            if (song.isCheckBoxSelected) {
                songList.add(song);
            }
        }
        return songList;
    }

    public BookFragment() {
    }

    public static BookFragment newInstance() {
        Bundle bundle = new Bundle();
        BookFragment bookFragment = new BookFragment();
        bookFragment.setArguments(bundle);
        return bookFragment;
    }

    private void showMultiChoice() {
        // The banner stays hidden for as long as the toolbar is shown, and hideMultiChoice
        // restores it.
        if (llBannerBottom.isShown()) {
            llBannerBottom.setVisibility(View.GONE);
        }
        if (adapter != null) {
            adapter.setCheckMode(true);
            ll_multichoice_act.setVisibility(View.VISIBLE);
            ivDelOption.setImageResource(R.drawable.ic_delete_white_24dp);
            // The reset happens before the listener is attached, so it cannot call checkAll or
            // uncheckAll.
            cb_check_all.setChecked(false);
            cb_check_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    if (checked) {
                        adapter.checkAll();
                    } else {
                        adapter.uncheckAll();
                    }
                }
            });
        }
    }

    private void setEmptyViewVisible(boolean visible) {
        if (visible) {
            llAdsContainerEmptyPlDetail.setVisibility(View.VISIBLE);
            tvPlDetailNoSong.setVisibility(View.VISIBLE);
        } else {
            tvPlDetailNoSong.setVisibility(View.GONE);
            llAdsContainerEmptyPlDetail.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isMultiChoiceShown() {
        return ll_multichoice_act.isShown();
    }

    @Override
    public void dismissMultiChoice() {
        // The null check covers calls made while the views are not bound. Only an open toolbar is
        // closed.
        if (ll_multichoice_act != null && ll_multichoice_act.isShown()) {
            hideMultiChoice();
        }
    }

    /**
     * Setup recycler view
     */
    public void setupRecyclerView() {
        // The adapter receives this fragment's own songs and audioBooks lists and the fragment as
        // its listener. Later in-place updates and callbacks therefore need no extra wiring.
        adapter = new AudioBookAdapter(context, songs, audioBooks, this);
        adapter.setSeekPosition(bookId);
        // ItemTouchCallback reports moves to the adapter's onItemMove. The helper is also given to
        // the adapter so a touch on a row's drag handle can start a drag.
        final ItemTouchCallback itemTouchCallback = new ItemTouchCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(itemTouchCallback);

        adapter.setItemTouchHelper(touchHelper);

        rvPlDetail.setLayoutManager(new LinearLayoutManager(context));
        rvPlDetail.setAdapter(adapter);
        touchHelper.attachToRecyclerView(rvPlDetail);

        // The first load starts only after the adapter is attached, so onSongsLoaded has an
        // adapter to update.
        presenter.loadSongs();

        swipeRefreshPlDetail.setOnRefreshListener(() -> {
            presenter.loadSongs();
        });
    }

    @Override
    public boolean isDataLoaded() {
        return dataLoaded;
    }

    //******************** MULTI CHOICES *******************//

    @OnClick(R.id.iv_multi_choice)
    void btnMultiChoiceClicked() {
        if (ll_multichoice_act.isShown()) {
            hideMultiChoice();
        } else {
            showMultiChoice();
        }
    }

    @OnClick(R.id.btn_back_multi_choice)
    void hideMultiChoice() {
        // Hide this toolbar
        if (!llBannerBottom.isShown()) {
            llBannerBottom.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            adapter.setCheckMode(false);
            cb_check_all.setOnCheckedChangeListener(null);
            cb_check_all.setChecked(false);
        }
        ll_multichoice_act.setVisibility(View.GONE);
    }

    @OnClick(R.id.rl_book_container)
    void fakeClick() {
    }

    @OnClick(R.id.iv_add_option)
    void addSelectedSongs() {
        List<Song> songList = getSelectedSongs();
        if (songList.size() > 0) {
            MusicActions.showPlaylistMenu(context, songList, idAddOption, pickerLauncher, true);
        }
    }

    @OnClick(R.id.iv_more_option)
    void moreSelectedSongs() {
        List<Song> songList = getSelectedSongs();
        if (songList.size() > 0) {
            MusicActions.showSongMenu(context, this, songList, idMoreOption, pickerLauncher, false);
        }
    }

    @OnClick(R.id.iv_del_option)
    void deleteSelectedSongs() {
        List<Song> songList = getSelectedSongs();
        if (songList.size() > 0) {
            MusicActions.deleteSongs(context, songList);
        }
    }

    @OnClick(R.id.iv_play_option)
    void playSelectedSongs() {
        List<Song> songList = getSelectedSongs();
        if (songList.size() > 0) {
            // Plays only the selected songs, starting with the first of them in list order.
            MusicPlayer.playSongs(context, songList, 0, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Context and presenter are created before any view exists because setupRecyclerView later
        // relies on both.
        this.context = getContext();
        presenter = new AudioBookPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audiobooks;
    }

    /** The tab's content is bound by setupViews; SongFragment/AudioBookFragment keep initViews empty. */
    @Override
    protected boolean entersThroughSetupViews() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder is null if setupViews never ran. Views are released and the presenter is
        // detached together when the view goes away.
        if (unbinder != null) {
            unbinder.unbind();
        }
        presenter.detachView();
    }

    @OnClick(R.id.iv_guide)
    void onShowGuideDialog() {
        AudioBookGuideDialog dialog = new AudioBookGuideDialog(getContext());
        dialog.show();
    }

    @OnClick(R.id.iv_pl_detail_add)
    void onAddSongToPlaylist() {
        Intent intent = new Intent(context, PlaylistAddBrowseOptActivity.class);
        intent.putExtra("AUDIOBOOKS_ID", 1);
        context.startActivity(intent);
    }

    @OnClick(R.id.btn_back_act)
    void onBack() {
        getBaseActivity().onBackPressed();
    }

    @OnClick(R.id.id_sort_list_song)
    void sortListSong(View view) {
        sortHelper.showSortMenu(view, "AUDIO_BOOK");
    }

    @Override
    public void onFragmentResumed() {
        super.onFragmentResumed();
        try {
            // An empty-list ad is requested only when ads are enabled, the list is empty and the
            // fragment is visible to the user. Any failure is caught and printed so resuming
            // continues.
            if (AppConfig.adsEnabled) {
                if (songs.isEmpty() && getUserVisibleHint()) {
                    AdsUtils.showAdInContainer(getContext(), llAdsContainerEmptyPlDetail, AdPlacement.EMPTY_LIST);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //******************** AUDIO BOOK VIEW *****************//

    @Override
    public void onSongsLoaded(List<Song> songs, List<AudioBook> audioBooks) {
        // A tab not shown yet has no views; setupRecyclerView loads again once it is shown.
        if (adapter == null) {
            return;
        }
        if (swipeRefreshPlDetail.isRefreshing()) {
            swipeRefreshPlDetail.setRefreshing(false);
        }
        // Contents are replaced in place so the adapter, which holds these same list objects, sees
        // the new data.
        this.songs.clear();
        this.songs.addAll(songs);
        // Dragging is offered only while the saved song sort is manual. The setting takes effect
        // through the full refresh below.
        boolean isManSort = SettingsPrefs.getSongSort(context).getType() == SongSort.MANUAL.getType();
        this.audioBooks.clear();
        this.audioBooks.addAll(audioBooks);
        adapter.setDragEnabled(isManSort);
        // An open selection refers to the previous list, so the toolbar is closed before the
        // refresh.
        dismissMultiChoice();
        adapter.notifyDataSetChanged();
        if (this.songs.isEmpty()) {
            setEmptyViewVisible(true);
        } else {
            setEmptyViewVisible(false);
        }

    }

    @Override
    public void setupViews(View view, Bundle savedInstanceState) {
        // Views must be bound before afterViewCreated runs, since setupRecyclerView uses
        // rvPlDetail and swipeRefreshPlDetail.
        unbinder = ButterKnife.bind(this, view);
        sortHelper = new SortMenu(context);
        AppComponent.getComponent().inject();
        presenter.attachView(this);
        afterViewCreated(view, savedInstanceState);
    }

    @Override
    public void setCheckedCount(int count) {
        // Concatenating with an empty string turns the count into text, so 3 becomes "3".
        tvCheckedNumber.setText("" + count);
    }

    @Override
    public void reloadSongs() {
        // Called by the adapter after a drag move. The list passed on is the same instance the
        // adapter just reordered.
        presenter.updateSongs(songs);
    }

    @Override
    public void showBannerAd() {
        AdsUtils.loadNativeAd(getActivity(), AdPlacement.SONG_LIST, R.layout.layout_ads_item_song_list, llBannerBottom);
    }


    /**
     * pos must index this fragment's songs list. The adapter recomputes it by identity when
     * dragging has reordered rows, so the queue starts at the tapped song.
     */
    @Override
    public void onSongClicked(Song song, int pos) {
        // Play the list starting at the clicked song
        MusicPlayer.playSongs(context, songs, pos, true);
    }

    @Override
    public void onSongMoreClicked(View view, Song song, int pos) {
        // The menu helper is created on first use and reused for later rows.
        if (songMenu == null) {
            songMenu = new SongPopupMenu(context, getChildFragmentManager());
        }
        songMenu.showMenu(view, song, pos, songs);
    }

    public void afterViewCreated(View view, Bundle savedInstanceState) {
        // Runs from setupViews once the views are bound, then builds the list and starts the first
        // load.
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
    }
}
