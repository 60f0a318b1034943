/*
 * Shows the songs of one folder, chosen by a path in the fragment arguments, with a title, a count
 * and duration line, an optional alphabet index, a popup menu and a multi-choice action bar.
 * onCreate reads the path and creates a FolderPresenter. onViewCreated attaches it, builds the SongAdapter
 * over the songs field and asks the presenter to load the folder. The presenter answers through
 * showFolder, which clears and refills that same list from the DAO helper using the saved sort
 * settings, then notifies the adapter. Every play, shuffle, menu and multi-choice action reads
 * that shared list, and the multi-choice buttons act only on songs whose checkbox flag is set.
 */
package com.media.music.ui.folder.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.media.music.core.AppComponent;
import app.settings.SettingsPrefs;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Folder;
import app.folder.FolderPresenter;
import app.folder.FolderView;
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
import com.media.music.ui.playlist.addsong.song.SongToPlaylistActivity;
import com.media.music.ui.settings.AlphabetSettings;
import com.media.music.ui.songs.SongAdapter;
import com.media.music.ui.songs.SongDialogs;
import app.theme.Theme;
import app.theme.ThemeManager;
import com.media.music.utils.AdsUtils;
import com.media.music.utils.AdPlacement;
import app.media.MusicActions;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements FolderView, so the presenter and the song adapter call back into it through
 * showFolder, loadBannerAd, playSongAt, showSongContextMenu, updateCheckedCount, closeMultiChoice
 * and registerSongListener.
 */
public class FolderDetailsFragment extends SongFragment implements FolderView {

    @BindView(R.id.tv_folder_detail_title)
    TextView tvFolderDetailTitle;

    @BindView(R.id.rv_folder_detail)
    RecyclerView rvFolderDetail;
    @BindView(R.id.swipe_refresh_folder_detail)
    SwipeRefreshLayout swipeRefreshFolderDetail;
    @BindView(R.id.ib_pl_detail_more)
    ImageView ivPlMore;
    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;
    @BindView(R.id.alphSectionIndex)
    Alphabetik alphabetik;

    @BindView(R.id.tv_info)
    TextView tvInfo;

    /**
     * The one open more-menu popup: showMoreMenu dismisses any earlier one before it builds a new
     * one, and each menu item dismisses it before acting.
     */
    private PopupWindow popupWindow;

    /**
     * Captured in onCreate and used for everything after that, including the cast to Activity in
     * showPopup.
     */
    private Context context;

    /**
     * Returned by ButterKnife in onCreateView and released in onDestroyView, which nulls the bound
     * view fields.
     */
    private Unbinder unbinder;

    @BindView(R.id.btn_sort_list)
    View btn_sort_list;

    @BindView(R.id.fl_detail_shuffle)
    View fl_detail_shuffle;

    @BindView(R.id.fl_detail_play_order)
    View fl_detail_play_order;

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
     * Passed unchanged to the add-to and more-options popups for the checked songs.
     */
    private com.afollestad.materialdialogs.MaterialDialog multiChoiceHost;

    private FolderPresenter presenter;
    private GreenDAOHelper daoHelper;
    /**
     * Read from the "folderPath" argument that newInstance sets; used for reloads, the title
     * fallback, DAO lookups and pinning.
     */
    private String folderPath;
    private SortMenu sortHelper;

    /**
     * The list the adapter was built with; showFolder refills this instance in place instead of
     * replacing it.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    /**
     * Created on the first song context menu and reused after that.
     */
    private SongPopupMenu songMenuHelper;

    /**
     * Collects, in display order, the songs whose isCheckBoxSelected flag is true; an empty result
     * makes every multi-choice action below do nothing.
     */
    private List<Song> getCheckedSongs() {
        List<Song> songs = new ArrayList<>();
        for (Song s : this.songs) {
            if (s.isCheckBoxSelected)
                songs.add(s);
        }
        return songs;
    }
    
    @OnClick({R.id.fl_detail_back})
    void onBack() {
        getBaseActivity().onBackPressed();
    }

    /**
     * Dismisses any open popup, inflates the folder menu and shows it at ivPlMore, then styles and
     * wires each item; the theme falls back to the default when the current one is not a
     * ColorTheme.
     */
    private void showMoreMenu() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        View moreMenu = LayoutInflater.from(context).inflate(R.layout.popup_more_folder, null);
        showPopup(ivPlMore, moreMenu);

        Object object = ThemeManager.getInstance().getCurrentTheme();
        Theme currentTheme = (object instanceof Theme) ? (Theme) object : ThemeManager.getDefaultTheme();

        moreMenu.findViewById(R.id.menu_shuffle_all).setBackgroundResource(currentTheme.itemBackground);
        moreMenu.findViewById(R.id.menu_shuffle_all).setOnClickListener(v -> {
            popupWindow.dismiss();
            MusicPlayer.shuffleAll(context, songs, true);
        });

        moreMenu.findViewById(R.id.menu_save_as).setBackgroundResource(currentTheme.itemBackground);
        moreMenu.findViewById(R.id.menu_save_as).setOnClickListener(v -> {
            popupWindow.dismiss();
            Intent intent = new Intent(context, SongToPlaylistActivity.class);
            // The playlist screen starts only when a folder is found for the path, and gets its id
            // as "FOLDER_ID"; if none is found the menu just closes.
            Folder folder = AppComponent.getInstance().getGreenDAOHelper().getFolderByPath(folderPath);
            if (folder != null) {
                intent.putExtra("FOLDER_ID", folder.getId());
                context.startActivity(intent);
            }
        });

        // The recursive add item is always hidden in this screen.
        moreMenu.findViewById(R.id.menu_add_pl_recursive).setVisibility(View.GONE);
        moreMenu.findViewById(R.id.mn_addall_to_audiobook).setBackgroundResource(currentTheme.itemBackground);
        moreMenu.findViewById(R.id.mn_addall_to_audiobook).setOnClickListener(v -> {
            popupWindow.dismiss();
            MusicActions.addSongsToAudiobook(context, songs);
        });

        moreMenu.findViewById(R.id.menu_multi_choice).setBackgroundResource(currentTheme.itemBackground);
        moreMenu.findViewById(R.id.menu_multi_choice).setOnClickListener(v -> {
            popupWindow.dismiss();
            enterMultiChoice();
        });

        moreMenu.findViewById(R.id.menu_add_blacklist).setBackgroundResource(currentTheme.itemBackground);
        moreMenu.findViewById(R.id.menu_add_blacklist).setOnClickListener(v -> {
            popupWindow.dismiss();
            Folder folder = daoHelper.getFolderByPath(folderPath);
            MusicActions.addFolderToBlacklist(getBaseActivity(), folder);
        });

        moreMenu.findViewById(R.id.menu_multi_pin).setBackgroundResource(currentTheme.itemBackground);
        moreMenu.findViewById(R.id.menu_multi_pin).setOnClickListener(v -> {
            popupWindow.dismiss();
            Folder folder = daoHelper.getFolderByPath(folderPath);
            // Pins only when a folder is found for the path and it is not already pinned, so
            // FOLDER_PIN_CHANGED is posted only on an actual change.
            if (folder != null && !SettingsPrefs.isFolderPinned(context, folderPath)) {
                SettingsPrefs.pinFolder(context, folderPath, folder.getName());
                EventBus.getDefault().post(new MessageEvent(EventType.FOLDER_PIN_CHANGED));
            }
        });
    }

    /**
     * Hides the bottom banner, then, only if the adapter exists, switches it to multi-choice and
     * shows the action bar. The check-all box is unchecked before its listener is attached, so the
     * reset does not call deselectAll through the new listener.
     */
    private void enterMultiChoice() {
        if (llBannerBottom.isShown())
            llBannerBottom.setVisibility(View.GONE);

        if (this.songAdapter != null) {
            this.songAdapter.setMultiChoiceMode(true);
            ll_multichoice_act.setVisibility(View.VISIBLE);
            cb_check_all.setChecked(false);
            cb_check_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        FolderDetailsFragment.this.songAdapter.selectAll();
                    } else {
                        FolderDetailsFragment.this.songAdapter.deselectAll();
                    }
                }
            });
        }
    }

    /**
     * Does nothing when views are unbound (null) or the action bar is not shown; showFolder calls
     * it after every reload.
     */
    @Override
    public void closeMultiChoice() {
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Expects the arguments Bundle that newInstance sets; getArguments() returns null without
        // it.
        folderPath = getArguments().getString("folderPath");
        daoHelper = AppComponent.getInstance().getGreenDAOHelper();
        // The presenter is created here, attached in onViewCreated and detached in onDestroyView.
        presenter = new FolderPresenter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_folder_details, container, false);
        unbinder = ButterKnife.bind(this, root);
        sortHelper = new SortMenu(context);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.attachView(this);
        setupList();
    }

    /**
     * Builds the adapter over the shared list and starts the first load. Pull-to-refresh reloads
     * the same path, and showFolder stops the spinner.
     */
    public void setupList() {
        songAdapter = new SongAdapter(context, songs, this);
        rvFolderDetail.setLayoutManager(new LinearLayoutManager(context));
        rvFolderDetail.setAdapter(songAdapter);
        presenter.loadFolder(folderPath);
        swipeRefreshFolderDetail.setOnRefreshListener(() -> {
            presenter.loadFolder(folderPath);
        });
    }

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
     * Stores the path under "folderPath", the key onCreate reads back.
     */
    public static FolderDetailsFragment newInstance(String folderPath) {
        Bundle args = new Bundle();
        args.putString("folderPath", folderPath);
        FolderDetailsFragment fragment = new FolderDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showFolder(Folder folder) {
        // Stops the refresh spinner on every result, including a missing folder.
        if (swipeRefreshFolderDetail != null && swipeRefreshFolderDetail.isRefreshing()) {
            swipeRefreshFolderDetail.setRefreshing(false);
        }

        // Set songs
        songs.clear();
        if (folder != null) {
            tvFolderDetailTitle.setText(folder.getPath());

            // Sort field and direction are read from AppSettings on each load, so a changed sort
            // takes effect on the next load; a null result counts as no songs.
            List<Song> songs = daoHelper.getSongListInFolder(folder.getId(), SettingsPrefs.getSongSort(context), SettingsPrefs.isSortAscending(context));
            if (songs == null) {
                songs = new ArrayList<>();
            }

            this.songs.addAll(songs);

            // Builds e.g. "3 " plus the plural title and " [duration]"; with 0 or 1 song the
            // singular string is used, because only a size above 1 picks the plural.
            String info = songs.size() + " ";
            if (this.songs.size() > 1) {
                info += context.getString(R.string.tab_song_title);
            } else {
                info += context.getString(R.string.song);
            }
            long duration = 0;

            for (Song song : this.songs) {
                // Songs whose duration equals 9999999 are left out of the total.
                if (song.duration != 9999999) {
                    duration += song.duration;
                }
            }
            info += (" [" + app.media.MusicActions.formatDuration(duration) + "]");

            tvInfo.setText(info);
        } else {
            // No folder for the path: show the raw path and "0" with the singular string, and hide
            // the more, shuffle and play-in-order buttons.
            tvFolderDetailTitle.setText(folderPath);

            String info = "0 ";
            info += context.getString(R.string.song);
            tvInfo.setText(info);
            ivPlMore.setVisibility(View.GONE);
            fl_detail_shuffle.setVisibility(View.GONE);
            fl_detail_play_order.setVisibility(View.GONE);
        }

        // Banner ads
        if (AdPlacement.songListAd != null) {
            // Set before loading so a later loadBannerAd call does not load the native ad again.
            adLoaded = true;
            AdsUtils.loadNativeAd(getActivity(), AdPlacement.songListAd, R.layout.layout_ads_item_song_list, llBannerBottom);
        }

        // Rebuilt after the list is refilled, because the index depends on the song count and the
        // sort order.
        setupAlphabetIndex();

        // Leaves multi-choice on each reload so the selection bar does not stay open over a
        // refilled list.
        closeMultiChoice();

        // Update ui
        if (folder != null) {
            // File names are shown only when the sort is FILE_NAME.
            songAdapter.showFileName = SettingsPrefs.getSongSort(context) == SongSort.FILE_NAME;
            songAdapter.notifyDataSetChanged();
        }

        // Check folder is empty
        if (folder != null && songs.isEmpty() && isAdded()) {
            new Handler().postDelayed(() -> {
                if (isAdded()) onBack();
            }, 250);
        }
    }

    //AD
    AdView adView;

    /**
     * Set by showFolder when it starts an ad load; loadBannerAd loads only while this is still
     * false.
     */
    private boolean adLoaded = false;

    @Override
    public void loadBannerAd() {
        if (!adLoaded) {
            AdsUtils.loadNativeAd(getActivity(), AdPlacement.songListAd, R.layout.layout_ads_item_song_list, llBannerBottom);
        }
    }

    /**
     * The "FOLDER_DETAILS" key is passed to SortHelper with the clicked view as the menu anchor.
     */
    @OnClick(R.id.btn_sort_list)
    void sortListSong(View v) {
        sortHelper.showSortMenu(v, "FOLDER_DETAILS");
    }

    @OnClick(R.id.fl_detail_shuffle)
    void shuffAllSong() {
        MusicPlayer.shuffleAll(context, songs, true);
    }

    @OnClick(R.id.fl_detail_play_order)
    void playAllSongOrder() {
        // Plays the whole folder in list order, starting at index 0.
        MusicPlayer.playSongsInOrder(context, songs, 0, true);
    }

    @OnClick(R.id.fl_detail_more)
    void onShowAlbumContextMenu() {
        showMoreMenu();
    }

    @Override
    public void playSongAt(Song song, int position) {
        // Plays the whole shared list, starting at the tapped position.
        MusicPlayer.playSongs(context, songs, position, true);
    }

    @Override
    public void showSongContextMenu(View anchor, Song song, int position) {
        if (songMenuHelper == null) {
            songMenuHelper = new SongPopupMenu(context, getChildFragmentManager());
        }
        // Gets the whole list with the position, so menu actions can act on the song within the
        // folder's list.
        songMenuHelper.showMenu(anchor, song, position, songs);
    }

    /**
     * Builds a focusable popup that closes on an outside touch. The transparent background is set
     * so the outside touch is handled. It is placed by comparing the anchor's on-screen top with
     * room for four menu rows.
     */
    private void showPopup(View anchor, View customView) {
        popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        Rect anchorRect = new Rect(loc[0], loc[1], loc[0] + anchor.getWidth(), loc[1] + anchor.getHeight());
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Room needed above the anchor, e.g. 48 px per row gives 192 px.
        int popup_threshold = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 4;
        int popup_ArrowHeight = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);

        // Pins the popup to the left edge in right-to-left layouts and to the right edge
        // otherwise; the x offset is half the anchor width from that edge.
        int gravityHorizontal = app.media.MusicActions.isRtl(context) ? Gravity.LEFT : Gravity.RIGHT;
        // Too little room above, e.g. top 100 < 192 + 40 for a 40 px anchor: show below, hanging
        // from the anchor's bottom minus the arrow height. Otherwise show above, with the popup's
        // bottom at the anchor's top plus the arrow height.
        if (anchorRect.top < popup_threshold + anchor.getHeight()) {
            popupWindow.showAtLocation(anchor, gravityHorizontal | Gravity.TOP, anchor.getWidth() / 2,
                    anchorRect.bottom - popup_ArrowHeight);
        } else {
            popupWindow.showAtLocation(anchor, gravityHorizontal | Gravity.BOTTOM, anchor.getWidth() / 2,
                    displayMetrics.heightPixels - anchorRect.top - popup_ArrowHeight);
        }
    }

    /**
     * Shows the index only when it is enabled in AlphabetSettings, songs are sorted by NAME, and
     * there are at least 15 of them; the alphabet order follows the sort direction.
     */
    public void setupAlphabetIndex() {
        AlphabetSettings.load(context);

        if (AlphabetSettings.isEnabled()) {
            if (SettingsPrefs.getSongSort(context).equals(SongSort.NAME) && (songs != null && songs.size() >= 15)) {   // Neu hien thi theo ten bai hat va >= 15
                if (SettingsPrefs.isSortAscending(context)) {
                    alphabetik.setAlphabet(AlphabetSettings.ascendingAlphabet);
                } else {
                    alphabetik.setAlphabet(AlphabetSettings.descendingAlphabet);
                }
                alphabetik.setVisibility(View.VISIBLE);
                alphabetik.setOnLetterClickListener(new Alphabetik.OnLetterClickListener() {
                    @Override
                    public void onLetterClick(View view, int position, String letter) {
                        // The "..AZ" entry and the short-alphabet key switch between the full and
                        // short alphabet, then rebuild the index with the new setting.
                        if (letter.equals("..AZ")) {
                            AlphabetSettings.setFullAlphabet(context, true);
                            setupAlphabetIndex();
                        } else if (letter.equals(AlphabetSettings.shortAlphabetKey)) {
                            AlphabetSettings.setFullAlphabet(context, false);
                            setupAlphabetIndex();
                        } else {
                            // A negative position means no song starts with that letter, so
                            // nothing scrolls. Otherwise the layout manager is replaced with the
                            // smooth-scrolling one before the scroll.
                            int tagPosition = MusicActions.findFirstPositionByLetter(songs, letter);
                            if (tagPosition >= 0) {
                                rvFolderDetail.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(context));
                                rvFolderDetail.smoothScrollToPosition(tagPosition);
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

    /**
     * Empty handler; having a click listener makes the root container take taps itself, so they do
     * not reach views behind it.
     */
    @OnClick(R.id.root_container)
    void fakeClick() {

    }

    /**
     * Toggles multi-choice based on whether the action bar is currently shown.
     */
    @OnClick(R.id.btn_multi_choice)
    void btnMultiChoiceClicked() {
        if (ll_multichoice_act.isShown()) {
            hideMultiChoice();
        } else {
            enterMultiChoice();
        }
    }

    @OnClick(R.id.iv_play_option)
    void playSelectedSongs() {
        List<Song> checkedSongs = getCheckedSongs();
        if (checkedSongs.size() > 0)
            MusicPlayer.playSongs(context, checkedSongs, 0, true);
    }

    @OnClick(R.id.iv_del_option)
    void deleteSelectedSongs() {
        List<Song> checkedSongs = getCheckedSongs();
        if (checkedSongs.size() > 0) {
            MusicActions.deleteSongs(context, checkedSongs);
        }
    }

    /**
     * Also bound to the close button. The check-all listener is removed before the box is
     * unchecked, so closing does not run deselectAll; the adapter leaves multi-choice mode.
     */
    @OnClick(R.id.iv_close_multi_choice)
    void hideMultiChoice() {
        if (!llBannerBottom.isShown()) {
            llBannerBottom.setVisibility(View.VISIBLE);
        }
        if (this.songAdapter != null) {
            this.songAdapter.setMultiChoiceMode(false);
            cb_check_all.setOnCheckedChangeListener(null);
            cb_check_all.setChecked(false);
        }
        ll_multichoice_act.setVisibility(View.GONE);
    }

    @OnClick(R.id.iv_add_option)
    void addSelectedSongs() {
        List<Song> checkedSongs = getCheckedSongs();
        if (checkedSongs.size() > 0) {
            MusicActions.showPlaylistMenu(context, checkedSongs, idAddOption, multiChoiceHost, false);
        }
    }

    @OnClick(R.id.iv_more_option)
    void moreSelectedSongs() {
        List<Song> checkedSongs = getCheckedSongs();
        if (checkedSongs.size() > 0) {
            MusicActions.showSongMenu(context, this, checkedSongs, idMoreOption, multiChoiceHost, false);
        }
    }

    /**
     * Called by the adapter when the selection changes; shows the raw count.
     */
    @Override
    public void updateCheckedCount(int count) {
        tvCheckedNumber.setText(count + "");
    }

    /**
     * Hands this fragment to SongDialogs.open.
     */
    @Override
    public void registerSongListener() {
        SongDialogs.open(this);
    }
}
