/*
 * Shows every song in a list with search, sorting, an alphabet index, a multi-select action bar, a
 * play-options popup and a bottom banner, acting as the view for SongsPresenter. onCreate builds
 * the presenter and attaches this fragment. bindViews then binds the views, creates the sort menu
 * helper and calls afterViewCreated, which sets up the list and asks the presenter for songs. The
 * presenter answers through showSongs, which refills the one songs list that the adapter and every
 * play action read. Selection lives in each Song's isCheckBoxSelected flag and is collected by
 * getCheckedSongs, and onDestroyView detaches the presenter and releases the bindings.
 */
package com.media.music.ui.songs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import com.media.music.ui.player.PlayerActivity;
import com.media.music.ui.settings.AlphabetSettings;
import app.theme.Theme;
import app.theme.ThemeManager;
import com.media.music.utils.AdPlacement;
import com.media.music.utils.AdsUtils;
import app.media.MusicActions;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SongsFragment extends SongFragment implements SongsView {
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.rv_songs)
    RecyclerView rvSongs;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.ib_song_search)
    ImageView ibSongSearch;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvSongSearchTrack;
    @BindView(R.id.btn_play_order)
    View btnPlayOrder;
    @BindView(R.id.btn_shuft_list)
    View btnShuffleList;
    @BindView(R.id.btn_sort_list)
    View btnSortList;
    @BindView(R.id.btn_multi_choice)
    View btnMultiChoice;
    @BindView(R.id.btn_play_option)
    View btnPlayOption;
    @BindView(R.id.alphSectionIndex)
    Alphabetik alphabetik;
    @BindView(R.id.iv_more_option)
    View idMoreOption;
    @BindView(R.id.iv_add_option)
    View idAddOption;
    @BindView(R.id.tv_new_policy_explain)
    TextView tvNewPolicyExplain;
    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;
    @BindView(R.id.box_search)
    View boxSearch;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlSongSearch;
    @BindView(R.id.swipe_refresh_songs)
    SwipeRefreshLayout swipeRefreshSongs;
    @BindView(R.id.tv_no_song_hint)
    TextView tvNoSongHint;
    @BindView(R.id.ll_multichoice_act)
    View ll_multichoice_act;
    @BindView(R.id.cb_check_all)
    CheckBox cb_check_all;
    @BindView(R.id.tv_number_checked)
    TextView tvCheckedNumber;

    /**
     * Taken in onCreate and used by every later call; several paths cast it to Activity, so the
     * fragment must be hosted by one.
     */
    private Context context;
    private SongsPresenter presenter;
    private SortMenu songSorter;
    private Unbinder unbinder;
    private SongPopupMenu songOptions;
    private PopupWindow popupWindow;
    /**
     * Starts empty; while it stays empty, showSongs writes the song count into the search title
     * and hint, and onTextChanged ignores an empty box.
     */
    private String searchQuery = "";
    /**
     * The single list handed to SongAdapter by reference; showSongs clears and refills it instead
     * of replacing it, so the adapter keeps showing the current data.
     */
    private ArrayList<Song> songs = new ArrayList();//all songs
    private com.afollestad.materialdialogs.MaterialDialog selectionDialog;
    @BindView(R.id.txt_search_title)
    TextView txtSearchTitle;

    AdView adView;
    // Bound by SongsFragment_ViewBinding: the refresh button reloads the list.
    View btnRefresh;

    void refreshSongClicked() {
        reloadSongs();
    }

    public static SongsFragment newInstance() {
        Bundle args = new Bundle();
        SongsFragment fragment = new SongsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_songs;
    }

    @Override
    public void attachDialogs() {
        SongDialogs.attach(this);
    }

    /**
     * Views are bound before anything else, the sort helper needs the context set in onCreate, and
     * afterViewCreated comes last because it uses the bound views.
     */
    @Override
    public void bindViews(View view, Bundle savedInstanceState) {
        this.unbinder = ButterKnife.bind(this, view);
        this.songSorter = new SortMenu(this.context);
        this.songSorter.setListener(this);
        this.presenter.attachView(this);
        this.afterViewCreated(view, savedInstanceState);
    }

    /**
     * The presenter exists before any view does, so the load started from bindViews has somewhere
     * to report back.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this.getContext();
        this.presenter = new SongsPresenter(this.context);
        this.presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Detaching the presenter before unbinding keeps later results from reaching views about to be
     * released; unbinder is null when bindViews never ran.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.adView != null) {
            this.adView.destroy();
        }

        this.presenter.detachView();
        if (this.unbinder != null) {
            this.unbinder.unbind();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag is only saved while the search box holds text.
        if (this.actvSongSearchTrack != null && this.actvSongSearchTrack.getText() != null && !this.actvSongSearchTrack.getText().toString().isEmpty()) {
            outState.putBoolean("SAVED_PARAM_HAS_INFLATED", this.hasInflated);
        }

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // When the flag is set and the box was restored with text, the open search row is shown
        // again in the state onSearch leaves it: title hidden and search icon not clickable.
        if (savedInstanceState != null) {
            if (this.hasInflated && this.actvSongSearchTrack.getText() != null && !this.actvSongSearchTrack.getText().toString().isEmpty()) {
                this.rlSongSearch.setVisibility(View.VISIBLE);
                this.txtSearchTitle.setVisibility(View.GONE);
                this.ibSongSearch.setClickable(false);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onFragmentReady() {
        super.onFragmentReady();
    }

    public void searchSongs(String query) {
        this.presenter.search(query);
    }

    public void afterViewCreated(View view, Bundle savedInstanceState) {
        // The base onViewCreated is run from here, and the adapter must be in place before
        // reloadSongs so that showSongs has something to notify.
        super.onViewCreated(view, savedInstanceState);
        this.setupRecyclerView();
        this.reloadSongs();
    }

    public void reloadSongs() {
        // The spinner is turned off again by showSongs or stopRefreshing.
        this.swipeRefreshSongs.setRefreshing(true);
        this.presenter.loadSongs();
    }

    @Override
    public void hideMultiChoiceIfShown() {
        if (this.ll_multichoice_act != null && this.ll_multichoice_act.isShown()) {
            this.hideMultiChoice();
        }

    }

    @Override
    public void stopRefreshing() {
        if (this.swipeRefreshSongs.isRefreshing()) {
            this.swipeRefreshSongs.setRefreshing(false);
        }

    }

    @Override
    public void showSongs(List<Song> songList) {
        if (this.swipeRefreshSongs.isRefreshing()) {
            this.swipeRefreshSongs.setRefreshing(false);
        }

        this.songs.clear();
        // A null list is treated as empty.
        if (songList != null) {
            this.songs.addAll(songList);
        }

        this.updateAlphabetIndex();
        // Any open multi-select bar is closed on every new list, and the adapter is told to show
        // file names only when the sort is by file name.
        this.hideMultiChoiceIfShown();
        this.songAdapter.showFileName = SettingsPrefs.getSongSort(this.context) == SongSort.FILE_NAME;
        this.songAdapter.notifyDataSetChanged();
        if (this.songs.isEmpty()) {
            this.setEmptyState(true);
            // While no search is active the count is added to the title: with 120 songs the title
            // reads the hint followed by " (120)", and with none it is the bare hint. During a
            // search the title is left as it was.
            if (TextUtils.isEmpty(this.searchQuery)) {
                this.txtSearchTitle.setText(R.string.tab_song_search_hint);
                this.actvSongSearchTrack.setHint(R.string.tab_song_search_hint);
            }
        } else {
            this.setEmptyState(false);
            if (TextUtils.isEmpty(this.searchQuery)) {
                this.txtSearchTitle.setText(this.context.getString(R.string.tab_song_search_hint) + " (" + this.songs.size() + ")");
                this.actvSongSearchTrack.setHint(this.context.getString(R.string.tab_song_search_hint) + " (" + this.songs.size() + ")");
            }
        }

    }

    @Override
    public void loadAds() {
        AdsUtils.loadBanner(this.getActivity(), AdPlacement.SONG_LIST, R.layout.layout_ads_item_song_list, this.llBannerBottom);
    }

    @Override
    public void setCheckedCount(int checkedCount) {
        // Concatenating with an empty string passes text, because an int alone would be read as a
        // string resource id.
        this.tvCheckedNumber.setText("" + checkedCount);
    }

    @Override
    public boolean isInflated() {
        return this.hasInflated;
    }

    @Override
    public void onSongClicked(Song song, int position) {
        // Songs are matched by cursorId. Tapping the song already playing opens the player for a
        // result with request code 12, and any other tap plays the whole list from that position.
        if (MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
            Intent intent = new Intent(this.context, PlayerActivity.class);
            ((Activity) context).startActivityForResult(intent, 12);
        } else {
            MusicPlayer.playSongs(this.context, this.songs, position, true);
        }

    }

    @Override
    public void onSongMenuClicked(View view, Song song, int position) {
        // The menu helper is built once, on first use, with this fragment as its callback.
        if (this.songOptions == null) {
            this.songOptions = new SongPopupMenu(this.context, this.getChildFragmentManager());
            this.songOptions.fragment = this;
        }

        this.songOptions.showMenu(view, song, position, this.songs);
    }

    private void setupRecyclerView() {
        // The adapter receives the songs list itself, so later refills show after
        // notifyDataSetChanged.
        this.songAdapter = new SongAdapter(this.context, this.songs, this);

        rvSongs.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvSongs.setAdapter(songAdapter);

        // Pull-to-refresh asks the presenter to refresh, and the spinner it shows is stopped by
        // showSongs or stopRefreshing.
        this.swipeRefreshSongs.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                SongsFragment.this.presenter.refreshSongs();
            }
        });
        this.setupSearchBox();
        // Shuffle and play-in-order stay hidden because the play-options popup offers both
        // instead.
        this.btnShuffleList.setVisibility(View.GONE);
        this.btnPlayOrder.setVisibility(View.GONE);
        this.btnPlayOption.setVisibility(View.VISIBLE);
        this.btnMultiChoice.setVisibility(View.VISIBLE);
    }

    /**
     * An empty list hides the sort, play and multi-select controls, shows the policy text and the
     * empty-state ad container, and hides the bottom banner. A non-empty list reverses this and
     * also hides the no-data text. Shuffle and play-in-order stay hidden in both cases.
     */
    private void setEmptyState(boolean isEmpty) {
        if (isEmpty) {
            this.btnSortList.setVisibility(View.GONE);
            this.btnShuffleList.setVisibility(View.GONE);
            this.btnPlayOrder.setVisibility(View.GONE);
            this.btnPlayOption.setVisibility(View.GONE);
            this.btnMultiChoice.setVisibility(View.GONE);
            this.tvNewPolicyExplain.setVisibility(View.VISIBLE);
            this.llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            if (this.llBannerBottom != null) {
                this.llBannerBottom.setVisibility(View.GONE);
            }

        } else {
            this.btnSortList.setVisibility(View.VISIBLE);
            this.btnShuffleList.setVisibility(View.GONE);
            this.btnPlayOrder.setVisibility(View.GONE);
            this.btnPlayOption.setVisibility(View.VISIBLE);
            this.btnMultiChoice.setVisibility(View.VISIBLE);
            this.tvSongNoSong.setVisibility(View.GONE);
            this.tvNewPolicyExplain.setVisibility(View.GONE);
            this.llAdsContainerEmptySong.setVisibility(View.GONE);
            if (this.llBannerBottom != null) {
                this.llBannerBottom.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Toggles the search row. Opening it focuses the box, shows the keyboard, hides the title and
     * makes the search icon unclickable; closing it shows the title and hides the keyboard.
     */
    @OnClick({R.id.ibSongSearch, R.id.txtSearchTitle})
    void onSearch() {
        if (this.rlSongSearch.getVisibility() == View.GONE) {
            this.rlSongSearch.setVisibility(View.VISIBLE);
            this.actvSongSearchTrack.requestFocus();
            MusicActions.showOrHideKeyboard(this.getActivity(), true);
            this.txtSearchTitle.setVisibility(View.GONE);
            this.ibSongSearch.setClickable(false);
        } else {
            this.rlSongSearch.setVisibility(View.GONE);
            this.txtSearchTitle.setVisibility(View.VISIBLE);
            MusicActions.showOrHideKeyboard(this.getActivity(), false);
        }

    }

    /**
     * The first press clears the text, which runs onTextChanged. A press on an already empty box
     * closes the row, shows the title, re-enables the search icon and hides the keyboard.
     */
    @OnClick(R.id.onClearBoxSearch)
    void onClearBoxSearch() {
        if (this.actvSongSearchTrack.getText() != null && !this.actvSongSearchTrack.getText().toString().isEmpty()) {
            this.actvSongSearchTrack.setText((CharSequence) null);
        } else {
            this.txtSearchTitle.setVisibility(View.VISIBLE);
            this.rlSongSearch.setVisibility(View.GONE);
            this.ibSongSearch.setClickable(true);
            MusicActions.showOrHideKeyboard(this.getActivity(), false);
        }

    }

    @OnClick(R.id.btn_multi_choice)
    void btnMultiChoiceClicked() {
        // isShown also needs every parent to be visible, so the bar counts as hidden whenever the
        // fragment's views are.
        if (this.ll_multichoice_act.isShown()) {
            this.hideMultiChoice();
        } else {
            this.showMultiChoice();
        }

    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong() {
        this.songSorter.showSortMenu(this.btnSortList, "SONG");
    }

    @OnClick(R.id.btn_play_order)
    void showPlayOrder() {
        MusicPlayer.playInOrder(this.context, this.songs, 0, true);
    }

    @OnClick(R.id.btn_shuft_list)
    void shuffAllSong() {
        MusicPlayer.shuffleAll(this.context, this.songs, true);
    }

    @OnClick(R.id.btn_play_option)
    void showPlayOptions() {
        this.showPlayOptionsPopup();
    }

    private void showMultiChoice() {
        // The bottom banner is hidden while the multi-select bar is up, and hideMultiChoice shows
        // it again.
        if (this.llBannerBottom.isShown()) {
            this.llBannerBottom.setVisibility(View.GONE);
        }

        if (this.songAdapter != null) {
            this.songAdapter.setMultiChoiceMode(true);
            this.ll_multichoice_act.setVisibility(View.VISIBLE);
            // Check-all is reset before its listener is attached, so the reset itself does not
            // call deselectAll.
            this.cb_check_all.setChecked(false);
            this.cb_check_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        SongsFragment.this.songAdapter.selectAll();
                    } else {
                        SongsFragment.this.songAdapter.deselectAll();
                    }

                }
            });
        }

    }

    @OnClick(R.id.hideMultiChoice)
    void hideMultiChoice() {
        if (!this.llBannerBottom.isShown()) {
            this.llBannerBottom.setVisibility(View.VISIBLE);
        }

        if (this.songAdapter != null) {
            this.songAdapter.setMultiChoiceMode(false);
            // The listener is removed before unchecking, so closing the bar does not run
            // deselectAll.
            this.cb_check_all.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
            this.cb_check_all.setChecked(false);
        }

        this.ll_multichoice_act.setVisibility(View.GONE);
    }

    public void resetCheckAllListener() {
        // This uses the same order of detach, reset and reattach: after each search the box shows
        // unchecked for the new results without deselecting anything.
        this.cb_check_all.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
        this.cb_check_all.setChecked(false);
        this.cb_check_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SongsFragment.this.songAdapter.selectAll();
                } else {
                    SongsFragment.this.songAdapter.deselectAll();
                }

            }
        });
    }

    @OnClick(R.id.playSelectedSongs)
    void playSelectedSongs() {
        // Nothing happens when no song is checked.
        List<Song> checkedSongs = this.getCheckedSongs();
        if (checkedSongs.size() > 0) {
            MusicPlayer.playSongs(this.context, checkedSongs, 0, true);
        }

    }

    @OnClick(R.id.idMoreOption)
    void moreSelectedSongs() {
        List<Song> checkedSongs = this.getCheckedSongs();
        // The more and add actions pass the selection, the anchor view and selectionDialog to
        // AppUtils; an empty selection shows nothing.
        if (checkedSongs.size() > 0) {
            MusicActions.showSongMenu(this.context, this, checkedSongs, this.idMoreOption, this.selectionDialog, false);
        }

    }

    @OnClick(R.id.idAddOption)
    void addSelectedSongs() {
        List<Song> checkedSongs = this.getCheckedSongs();
        if (checkedSongs.size() > 0) {
            MusicActions.showPlaylistMenu(this.context, checkedSongs, this.idAddOption, this.selectionDialog, false);
        }

    }

    @OnClick(R.id.deleteSelectedSongs)
    void deleteSelectedSongs() {
        List<Song> selectedSongs = this.getCheckedSongs();
        if (selectedSongs.size() > 0) {
            MusicActions.deleteSongs(this.context, selectedSongs);
        }

    }

    /**
     * Walks the whole songs list in its order and keeps the songs whose isCheckBoxSelected flag is
     * set. It returns a new, possibly empty list, so callers only need a size check.
     */
    private List<Song> getCheckedSongs() {
        ArrayList<Song> checkedSongs = new ArrayList();
        Iterator songIterator = this.songs.iterator();

        while (songIterator.hasNext()) {
            Song song = (Song) songIterator.next();
            if (song.isCheckBoxSelected) {
                checkedSongs.add(song);
            }
        }

        return checkedSongs;
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onTextChanged(CharSequence s, int start, int before, int count) {
        // No search runs when the query was empty and the box is still empty, so emptying an
        // already empty box causes no reload; clearing a real query still searches with the empty
        // string.
        if ((this.searchQuery == null || this.searchQuery.isEmpty()) && (s == null || s.length() == 0)) {
            return;
        }

        this.searchQuery = s.toString();
        this.searchSongs(this.searchQuery);
        // Check-all is reset because its state belonged to the previous results.
        this.resetCheckAllListener();
    }

    private void setupSearchBox() {
        MusicActions.showOrHideKeyboard(this.getActivity(), false);
        // SRC_IN tints the box background white whatever its own colours are.
        this.actvSongSearchTrack.getBackground().setColorFilter(ContextCompat.getColor(this.context, R.color.white), PorterDuff.Mode.SRC_IN);
        this.actvSongSearchTrack.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // For any of these editor action ids, the current text is searched, the keyboard
                // is hidden and focus is given back to the box 200 ms later. Returning false lets
                // the editor's own handling continue.
                if (actionId == 3 || actionId == 6 || actionId == 2 || actionId == 5 || actionId == 4) {
                    SongsFragment.this.searchSongs(SongsFragment.this.actvSongSearchTrack.getText().toString());
                    UtilsLib.showOrHideKeyboard(SongsFragment.this.getHostActivity(), false);
                    (new Handler()).postDelayed(new Runnable() {
                        public void run() {
                            SongsFragment.this.actvSongSearchTrack.requestFocus();
                        }
                    }, 200L);
                }

                return false;
            }
        });
    }

    @Override
    public void updateAlphabetIndex() {
        AlphabetSettings.init(this.context);
        // The index shows only when it is enabled in AlphabetSettings, the sort is by name and
        // there are at least 15 songs; with 14 songs it stays hidden.
        if (AlphabetSettings.isEnabled() && SettingsPrefs.getSongSort(this.context).equals(SongSort.NAME) && this.songs != null && this.songs.size() >= 15) {
            if (SettingsPrefs.isAlternateAlphabet(this.context)) {
                this.alphabetik.setAlphabet(AlphabetSettings.alternateAlphabet);
            } else {
                this.alphabetik.setAlphabet(AlphabetSettings.defaultAlphabet);
            }

            this.alphabetik.setVisibility(View.VISIBLE);

            this.alphabetik.setOnLetterClickListener(new Alphabetik.OnLetterClickListener() {
                public void onLetterClick(View view, int position, String word) {
                    // The two switch keys flip between the alternate and default alphabets, save
                    // the choice and rebuild the index. Any other letter scrolls to its section.
                    if (word.equals("..AZ")) {
                        AlphabetSettings.setAlternateAlphabet(SongsFragment.this.context, true);
                        SongsFragment.this.updateAlphabetIndex();
                    } else if (word.equals(AlphabetSettings.defaultAlphabetKey)) {
                        AlphabetSettings.setAlternateAlphabet(SongsFragment.this.context, false);
                        SongsFragment.this.updateAlphabetIndex();
                    } else {
                        int indexPos = MusicActions.findSectionPosition(SongsFragment.this.songs, word);
                        if (indexPos >= 0) {
                            // A negative index means no section was found and nothing moves.
                            // Otherwise the layout manager is replaced with the smooth-scrolling
                            // one before scrolling.
                            SongsFragment.this.rvSongs.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(SongsFragment.this.context));
                            SongsFragment.this.rvSongs.smoothScrollToPosition(indexPos);
                        }
                    }

                }
            });
        } else {
            this.alphabetik.setVisibility(View.GONE);
        }

    }

    private void setupPopupWindowPopUp(View anchorView, View popupView) {
        // The popup is focusable and touchable outside, so it takes input first and a tap
        // elsewhere can dismiss it.
        this.popupWindow = new PopupWindow(popupView, -2, -2, true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        int[] location = new int[2];
        // The anchor's on-screen rectangle decides which side the popup opens on.
        anchorView.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The popup height is estimated as four item heights. Example: an item of 48 px gives 192
        // px; an anchor 40 px tall with its top at 150 px is under 232 px, so the popup opens
        // below it, at the anchor's bottom less the arrow offset.
        int anchorHeight = (int) this.context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 4;
        int yOffset = (int) this.context.getResources().getDimension(R.dimen.dp_popup_arrow);
        int xGravity;
        // Right-to-left layouts pin the popup to the left edge and others to the right, with an x
        // offset of half the anchor width from that edge.
        if (MusicActions.isRtl(this.context)) {
            xGravity = Gravity.LEFT;
        } else {
            xGravity = Gravity.RIGHT;
        }

        // Show below the anchor when there is not enough room above it
        if (anchorRect.top < anchorHeight + anchorView.getHeight()) {
            this.popupWindow.showAtLocation(anchorView, Gravity.TOP | xGravity, anchorView.getWidth() / 2, anchorRect.bottom - yOffset);
        } else {
            // Above the anchor, y is measured up from the screen bottom, so the popup's bottom
            // edge sits at the anchor's top plus the arrow offset.
            this.popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | xGravity, anchorView.getWidth() / 2, metrics.heightPixels - anchorRect.top - yOffset);
        }

    }

    private void showPlayOptionsPopup() {
        // Any earlier popup is dismissed so only one is open.
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }

        LayoutInflater inflater = LayoutInflater.from(this.context);
        View popupView = inflater.inflate(R.layout.popup_play_options, (ViewGroup) null, false);
        this.setupPopupWindowPopUp(this.btnPlayOption, popupView);
        // Falls back to the default theme when the current one is not a ColorTheme, so the
        // background resource always comes from a ColorTheme.
        Object skin = ThemeManager.getInstance().getCurrentTheme();
        Theme colorTheme;
        if (skin instanceof Theme) {
            colorTheme = (Theme) skin;
        } else {
            colorTheme = ThemeManager.getDefaultTheme();
        }

        popupView.findViewById(com.media.music.R.id.container).setBackgroundResource(colorTheme.popupBackground);
        // Each item closes the popup before acting. The play actions use the full songs list, and
        // multi-select opens the same bar as the toolbar button.
        popupView.findViewById(R.id.menu_play_in_random).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SongsFragment.this.popupWindow.dismiss();
                MusicPlayer.shuffleAll(SongsFragment.this.context, SongsFragment.this.songs, true);
            }
        });
        popupView.findViewById(R.id.menu_play_in_order).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SongsFragment.this.popupWindow.dismiss();
                MusicPlayer.playInOrder(SongsFragment.this.context, SongsFragment.this.songs, 0, true);
            }
        });
        popupView.findViewById(R.id.menu_multi_choice).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SongsFragment.this.popupWindow.dismiss();
                SongsFragment.this.showMultiChoice();
            }
        });
    }
}
