/*
 * Shows the songs of one playlist and lets the user play, search, select, reorder, sort and edit
 * them. The playlist id comes from the fragment arguments, and the ids -1, -2 and -3 pick special
 * lists with fewer editing controls. Loading works in three steps: the loadPlaylistSongs callback
 * runs loadSongs on a background thread, applyPlaylist receives the result on the main thread, and
 * setSongs fills the list. Search text goes into a debounced stream that filters the unfiltered
 * allSongs copy off the main thread and sends matches back through setSongs. allSongs is shared
 * across threads and guarded by its own lock, and onDestroyView tears the streams, ads, popups and
 * adapter down before unbinding views.
 */
package com.media.music.ui.playlist.details;

import com.media.music.utils.AdsUtils;

import playlist.PlaylistPresenter;
import playlist.PlaylistView;

import app.popup.SongPopupMenu;
import app.popup.SortPopup;

import app.player.MusicPlayer;

import app.media.AdHelper;
import app.media.MusicActions;
import app.media.SongComparator;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.processors.PublishProcessor;

import org.reactivestreams.Publisher;

import app.settings.SettingsPrefs;

import app.analytics.AppPreferences;

import com.afollestad.materialdialogs.MaterialDialog;

import com.media.music.core.AppComponent;

import app.resources.ResourceProvider;

import app.theme.Theme;
import app.theme.ThemeManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.github.clans.fab.FloatingActionButton;
import com.media.music.R;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.ui.custom.Alphabetik;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.player.PlayerActivityNew;
import com.media.music.ui.playlist.addsong.PlaylistAddBrowseOptActivity;
import com.media.music.ui.songs.SongAdapter;
import com.media.music.ui.songs.ItemTouchCallback;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.utility.UtilsLib;

import app.ui.screens.SongFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * adapter, isPaused and pendingRestore are used here but not declared here, so they are inherited
 * from SongFragment; this class supplies the PlaylistView callbacks the presenter drives.
 */
public class PlaylistDetailsFragment extends SongFragment implements PlaylistView {
    /**
     * Host for the bottom native ad: it is hidden in landscape and during multi-choice mode, and
     * emptied by hideBannerAd.
     */
    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;

    /**
     * Carries the empty fakeClick handler and is hidden by hideRoot.
     */
    @BindView(R.id.frag_root_container_pl_det)
    View rootContainer;
    // Bound by PlaylistDetailsFragment_ViewBinding.
    ImageView ivPlMore;
    ImageView ivPlDetailAdd;
    android.widget.FrameLayout flBtSort;
    /**
     * Holds the banner shown in the empty state; showEmptyState(true) shows it and a switch to
     * landscape hides it.
     */
    @BindView(R.id.ll_ads_container_empty_pl_det)
    LinearLayout llAdsContainerEmptyPlDetail;
    @BindView(R.id.swipe_refresh_pl_det)
    RelativeLayout swipeRefreshPlDetail;
    /**
     * Prompt to add songs, shown in the empty state only for ids other than -1, -2 and -3; a tap
     * opens PlaylistAddBrowseOptActivity.
     */
    @BindView(R.id.ll_add_song_to_pl)
    View llAdSongToPl;
    @BindView(R.id.rv_pl_det)
    androidx.recyclerview.widget.RecyclerView rvPlDetail;
    @BindView(R.id.empty_container_pld)
    View empty_container_pld;

    @BindView(R.id.tv_pl_det_no_song)
    TextView tvPlDetailNoSong;
    @BindView(R.id.iv_no_song)
    ImageView ivPlDetailNoSong;

    @BindView(R.id.tv_pl_det_title)
    TextView tvPlDetailTitle;
    @BindView(R.id.tv_info)
    TextView tvInfo;

    /**
     * Text changes here drive search through onTextChanged, and keyboard actions drive it through
     * onEditorAction.
     */
    @BindView(R.id.actvSongSearchTrack)
    AutoCompleteTextView actvSongSearchTrack;

    @BindView(R.id.fr_content_search)
    View frContentSearch;

    @BindView(R.id.iv_time_option_more)
    ImageView ivTimeOptionMore;

    /**
     * Its visibility doubles as the multi-choice flag: btnMultiChoiceClicked and onDataRefresh
     * test isShown() instead of keeping a boolean.
     */
    @BindView(R.id.ll_multichoice_act)
    View ll_multichoice_act;

    @BindView(R.id.id_add_option)
    View idAddOption;

    @BindView(R.id.id_del_option)
    ImageView ivDelOption;

    @BindView(R.id.id_more_option)
    View idMoreOption;

    /**
     * Interval picker row, made visible in initAdapter only when playlistId is -3.
     */
    @BindView(R.id.ll_time_options)
    LinearLayout ll_time_options;

    @BindView(R.id.rl_song_search)
    RelativeLayout rlSongSearch;
    @BindView(R.id.alphabetik)
    Alphabetik alphabetik;

    /**
     * Shows the label of the stored interval; it is refreshed whenever a radio in the time popup
     * is chosen.
     */
    @BindView(R.id.tv_time_value)
    TextView tv_time_value;
    @BindView(R.id.tv_checked)
    TextView tvCheckedNumber;
    /**
     * Its listener switches between onCheckAll and onSearchCheckAll, which act the same way; it is
     * always detached before a programmatic uncheck.
     */
    @BindView(R.id.cb_check_all)
    CheckBox cb_check_all;
    /**
     * Drag-to-reorder tip; updateDragTip and onResume decide its visibility from the song count
     * and the stored guide count.
     */
    @BindView(R.id.fab_tip_drag)
    FloatingActionButton fabTipDrag;

    @BindView(R.id.fl_detail_add)
    View flDetailAdd;
    @BindView(R.id.fl_detail_more)
    View flDetailMore;

    /**
     * Taken from getContext() in onCreate; the popups cast it to Activity, so the host must be an
     * Activity.
     */
    private Context context;
    /**
     * Read from the "playlistId" argument; -1, -2 and -3 select the special lists handled in
     * loadSongs, and any other value is a regular playlist.
     */
    private long playlistId;
    private String playlistName;
    private PlaylistPresenter presenter;

    /**
     * The visible, possibly filtered list; it is the instance passed to SongAdapter, and setSongs
     * clears and refills it rather than replacing it.
     */
    private ArrayList songs = new ArrayList();
    private SongPopupMenu songMenu;
    private SortPopup sortPopup;

    int pendingLoads = 0;
    /**
     * Set to true in onPendingRestore when a native ad is placed in the bottom banner.
     */
    private boolean adRequested = false;

    /**
     * Only one of each popup is kept: each is dismissed before being rebuilt and again in
     * onDestroyView.
     */
    private PopupWindow albumMenu, timeMenu;

    private Unbinder unbinder;

    AdsUtils adManager;

    private MaterialDialog appDialog;
    /**
     * The native ad now in llBannerBottom; it is destroyed before a replacement is created, so
     * only one is alive at a time.
     */
    private com.google.android.gms.ads.nativead.NativeAdView nativeAdView;
    private boolean adShown;

    /**
     * Assigned in onCreateView; loadSongs uses it for every list except -1, which goes through
     * AppComponent directly.
     */
    private GreenDAOHelper daoHelper;

    /**
     * Last playlist applied; onPendingRestore dereferences it, so setSongs must set it first.
     */
    private Playlist currentPlaylist;

    /**
     * Unfiltered copy of the loaded songs and also the lock that guards it: the main thread writes
     * it in setSongs and applyPlaylist, and filterSongs reads it on an io thread.
     */
    private final ArrayList allSongs = new ArrayList();

    /**
     * Trimmed, lowercased form of the query being filtered, written in searchFlowable;
     * onSearchResult uses its emptiness to tell a filtered result from a full one.
     */
    private String searchQuery = "";
    /**
     * Raw text of the last typed query; applyPlaylist checks it so a reload runs the filter again
     * instead of showing the whole list.
     */
    private String pendingQuery = "";
    /**
     * Source of the search stream; it is created in subscribeSearch and completed and set to null
     * in onDestroyView.
     */
    private PublishProcessor<String> searchSubject;
    private Disposable subscription;
    /**
     * Holds the in-flight load subscriptions; clearing it in onDestroyView stops applyPlaylist
     * from running against a destroyed view.
     */
    private final CompositeDisposable loadDisposables = new CompositeDisposable();

    /**
     * Shows the overflow popup next to sender. If the anchor's top is less than four item heights
     * plus its own height from the screen top, the popup drops below it (TOP gravity, y = anchor
     * bottom minus margin); otherwise it opens upward (BOTTOM gravity, y = screen height minus
     * anchor top minus margin). For example, with an item height of 56px and a 48px anchor, the
     * threshold is 272, so an anchor at top 100 opens downward.
     */
    private void showMoreMenu(View sender, View popupView) {
        // The focusable flag set here lets the popup take focus, so a back press or an outside tap
        // can close it.
        albumMenu = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        albumMenu.setOutsideTouchable(true);
        // Outside-touch dismissal relies on the window having a background, so a transparent one
        // is set.
        albumMenu.setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));

        int[] location = new int[2];

        // Get the x, y location and store it in the location[] array
        // location[0] = x, location[1] = y.
        sender.getLocationOnScreen(location);

        //Initialize the Rect with location, width and height of anchor
        Rect anchorRect = new Rect(location[0], location[1], location[0]
                + sender.getWidth(), location[1] + sender.getHeight());
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        // Four item heights: the room the menu needs above the anchor before it may open upward.
        int MIN_MENU_HEIGHT = ((int) context.getResources().getDimension(R.dimen.item_height)) * 4;
        int MARGIN_MENU = (int) context.getResources().getDimension(R.dimen.pic_height_item_main);

        // The popup is pinned to the trailing edge and flips to the left in RTL layouts; the x
        // offset of half the anchor's width is measured from that edge.
        int gravity = Gravity.RIGHT;
        if (MusicActions.isRtlLayout(context)) {
            gravity = Gravity.LEFT;
        }
        // Anchors near the top of the screen lack room above, so the menu goes below them.
        if (anchorRect.top < MIN_MENU_HEIGHT + sender.getHeight()) {
            albumMenu.showAtLocation(sender, Gravity.TOP | gravity,
                    sender.getWidth() / 2, anchorRect.bottom - MARGIN_MENU);
        } else {
            albumMenu.showAtLocation(sender, Gravity.BOTTOM | gravity,
                    sender.getWidth() / 2, screenHeight - anchorRect.top - MARGIN_MENU);
        }
    }

    /**
     * Same placement rules as showMoreMenu, but anchored to the interval button and stored in
     * timeMenu.
     */
    private void showTimeMenu(View sender, View popupView) {
        timeMenu = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        timeMenu.setOutsideTouchable(true);
        timeMenu.setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));

        int[] location = new int[2];

        // Get the x, y location and store it in the location[] array
        // location[0] = x, location[1] = y.
        sender.getLocationOnScreen(location);

        //Initialize the Rect with location, width and height of anchor
        Rect anchorRect = new Rect(location[0], location[1], location[0]
                + sender.getWidth(), location[1] + sender.getHeight());
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int MIN_MENU_HEIGHT = ((int) context.getResources().getDimension(R.dimen.item_height)) * 4;
        int MARGIN_MENU = (int) context.getResources().getDimension(R.dimen.pic_height_item_main);

        int gravity = Gravity.RIGHT;
        if (MusicActions.isRtlLayout(context)) {
            gravity = Gravity.LEFT;
        }
        // Same room test as in showMoreMenu: too close to the top means the popup opens downward.
        if (anchorRect.top < MIN_MENU_HEIGHT + sender.getHeight()) {
            timeMenu.showAtLocation(sender, Gravity.TOP | gravity,
                    sender.getWidth() / 2, anchorRect.bottom - MARGIN_MENU);
        } else {
            timeMenu.showAtLocation(sender, Gravity.BOTTOM | gravity,
                    sender.getWidth() / 2, screenHeight - anchorRect.top - MARGIN_MENU);
        }
    }

    /**
     * Called from initAdapter: it hides the keyboard, tints the search box background and sends
     * IME actions to onEditorAction.
     */
    private void setupSearch() {
        MusicActions.toggleKeyboard(getActivity(), false);

        // Only tinted when a background exists, since setColorFilter needs a drawable.
        if (actvSongSearchTrack.getBackground() != null) {
            actvSongSearchTrack.getBackground().setColorFilter(
                    androidx.core.content.ContextCompat.getColor(context, R.color.bg_search_color_1),
                    android.graphics.PorterDuff.Mode.SRC_IN);
        }

        actvSongSearchTrack.setOnEditorActionListener((v, actionId, event) ->
                onEditorAction(v, actionId, event));
    }

    /**
     * Runs on an io thread inside searchFlowable and gives back a new list each time.
     */
    private List searchSongs(String query) {
        return filterSongs(query);
    }

    /**
     * Stores the normalized query in searchQuery before building the Flowable, so onSearchResult
     * later sees the query that produced the result; "  Rock " becomes "rock". The filter runs on
     * Schedulers.io(), and any error turns into an empty list, so a failed search shows nothing
     * but leaves the stream alive.
     */
    private Publisher<List> searchFlowable(String rawQuery) {
        searchQuery = rawQuery == null ? "" : rawQuery.trim().toLowerCase();
        String query = searchQuery;
        return Flowable.fromCallable(() -> searchSongs(query))
                .subscribeOn(Schedulers.io())
                .onErrorReturnItem(Collections.emptyList());
    }

    /**
     * Results can arrive after the view is gone, so they are dropped unless the fragment is added
     * and has a view. A non-empty query passes true so allSongs keeps the full list; an empty
     * query returns every song and passes false, which resets allSongs to that same full list.
     */
    private void onSearchResult(List results) {
        if (!isAdded() || getView() == null) {
            return;
        }
        if (searchQuery != null && !searchQuery.isEmpty()) {
            setSongs(currentPlaylist, results, true);
        } else {
            setSongs(currentPlaylist, results, false);
        }
    }

    private static void onSearchError(Throwable error) {
    }

    /**
     * Search, done, go, next and send all run the current text as a query, hide the keyboard and
     * keep focus on the box. Returning false leaves the action unconsumed, so the default IME
     * handling still happens.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_SEND) {
            search(actvSongSearchTrack.getText().toString());
            UtilsLib.showOrHideKeyboard(requireActivity(), false);
            actvSongSearchTrack.requestFocus();
        }
        return false;
    }

    private void onSearchCheckAll(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            adapter.selectAll();
        } else {
            adapter.clearSelection();
        }
    }

    /**
     * The sort popup is anchored to the overflow button that opened this menu, which is closed
     * first.
     */
    private void onSortClick(View v) {
        albumMenu.dismiss();
        sortListSong(flDetailMore);
    }

    /**
     * Closes the overflow menu and opens the search frame; despite the item's id, no songs are
     * added here.
     */
    private void onAddClick(View v) {
        albumMenu.dismiss();
        showSearchFrame();
    }

    private void onMultiChoiceClick(View v) {
        albumMenu.dismiss();
        showMultiChoice();
    }

    private void onCheckAll(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            adapter.selectAll();
        } else {
            adapter.clearSelection();
        }
    }

    /**
     * Main-thread handler for a finished load. When a query is pending, only allSongs is replaced
     * and the search runs again, so the list shows the filtered view and setSongs is reached later
     * through onSearchResult. Without a query, setSongs shows and stores the list directly.
     */
    private void applyPlaylist(Playlist playlist, List made) {
        currentPlaylist = playlist;
        playlistName = playlist.getShowedPlaylistName();

        if (pendingQuery != null && !pendingQuery.isEmpty()) {
            synchronized (allSongs) {
                allSongs.clear();
                allSongs.addAll(made);
            }
            search(pendingQuery);
        } else {
            setSongs(playlist, made, false);
        }
    }

    private static void onPlaylistError(Throwable error) {
    }

    /**
     * Runs on the computation scheduler and emits exactly one list. It picks the source by
     * playlist id, may sort the result in memory, and queues the adapter and sort-popup settings
     * for the main thread. A null playlist emits an empty list.
     */
    private void loadSongs(Playlist playlist, ObservableEmitter emitter) {
        List made = new ArrayList();

        if (playlist != null) {
            playlistName = playlist.getShowedPlaylistName();

            SongSort sort = SongSort.getSongSort(playlist.getSortType());
            // A value of 1 means ascending; any other value means descending.
            boolean asc = playlist.getIsSortAsc() == 1;
            boolean showIndex = false;
            boolean showInfo = false;

            List list;
            // Id -1 reads through getSongListInHistory, and a sort whose type is 0 is replaced by
            // NAME; setupAlphabetik applies the same substitution so both agree.
            if (playlist.getId() == -1) {
                if (sort.getType() == 0) {
                    sort = SongSort.NAME;
                }
                list = AppComponent.getInstance().getDaoHelper().getSongListInHistory(sort, asc);
                showIndex = false;
            } else if (playlist.getId() == -2) {
                // Id -2 ignores the sort settings entirely.
                list = daoHelper.getSongListMostPlayed();
            } else if (playlist.getId() == -3) {
                // Id -3 filters by the cutoff stored in preferences and turns on file info in the
                // adapter.
                long cutoff = AppPreferences.getInstance(context).getLastAddedCutoffMillis();
                list = daoHelper.getLastAddedSongList(cutoff);
                showInfo = true;
            } else {
                // Regular playlists show position numbers only when they use manual sort, since
                // that is the order users drag into.
                if (sort.getType() == SongSort.MANUAL.getType()) {
                    showIndex = true;
                }
                list = daoHelper.getSongListOfPlaylistRaw(playlist.getId(), sort, asc);
            }

            // A null result from the DAO becomes an empty list, so the emitter always gets a list.
            if (list == null) {
                made = new ArrayList();
            } else {
                // The extra in-memory sort applies only to regular playlists of 2 to 125 songs
                // sorted by NAME or FILE_NAME. For example, 30 songs sorted by NAME descending are
                // ordered with the reversed SongComparator, while 200 songs keep the order the DAO
                // returned.
                boolean canSortAll = playlist.getId() != -1
                        && playlist.getId() != -2
                        && playlist.getId() != -3
                        && list.size() >= 2 && list.size() <= 125
                        && (sort == SongSort.NAME || sort == SongSort.FILE_NAME);

                if (!canSortAll) {
                    made = list;
                } else {
                    // This copy is taken before sorting, so if the comparator throws, made still
                    // holds the list in its unsorted order.
                    made = new ArrayList(list);
                    try {
                        SongComparator cp = new SongComparator(sort);
                        if (asc) {
                            Collections.sort(list, cp);
                        } else {
                            Collections.sort(list, Collections.reverseOrder(cp));
                        }
                        made = list;
                    } catch (Exception e) {
                    }
                }
            }

            // Copied into final locals because the lambda below captures them.
            final boolean useIndex = showIndex;
            final boolean useInfo = showInfo;
            final SongSort useSort = sort;
            // The adapter and sort popup are view objects and must be touched on the main thread;
            // this task is queued before the list is emitted.
            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                sortPopup.setPlaylist(playlist);
                if (adapter != null) {
                    adapter.setUseSongIndex(useIndex);
                    adapter.showFileInfo = useInfo;
                    adapter.sortOrder = useSort;
                }
            });
        }
        // Nothing is emitted once the subscription is disposed, for example after onDestroyView
        // has cleared loadDisposables.
        if (!emitter.isDisposed()) {
            emitter.onNext(made);
            emitter.onComplete();
        }
    }

    /**
     * The "playlistId" key set here is the one onCreate reads back.
     */
    public static PlaylistDetailsFragment newInstance(long playlistId) {
        Bundle args = new Bundle();
        args.putLong("playlistId", playlistId);
        PlaylistDetailsFragment fragment = new PlaylistDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds the overflow popup on every tap, dismissing any earlier one first. The background
     * comes from the current theme, or from ThemeManager.defaultTheme() when that is not a Theme.
     * The three items are sort, search and multi-choice.
     */
    private void showAlbumMenu() {
        if (albumMenu != null) {
            albumMenu.dismiss();
        }

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View popUpView = layoutInflater.inflate(R.layout.pl_det_menu_popup, null);
        showMoreMenu(flDetailMore, popUpView);

        Object theme = ThemeManager.getInstance().getCurrentTheme();
        final Theme tempTheme = theme instanceof Theme ? (Theme) theme :
                ThemeManager.defaultTheme();

        int bg = tempTheme.backgroundRes;

        popUpView.findViewById(R.id.ll_menu_container_alb_det).setBackgroundResource(bg);

        popUpView.findViewById(R.id.tvSortToolMenu).setOnClickListener(v ->
                onSortClick(v));
        popUpView.findViewById(R.id.tvAddToolMenu).setOnClickListener(v ->
                onAddClick(v));
        popUpView.findViewById(R.id.tvMultiChoiceToolMenu).setOnClickListener(v ->
                onMultiChoiceClick(v));

    }

    /**
     * true shows the empty layout and the add prompt (regular playlists only) and loads a banner,
     * but only in portrait; false hides every empty-state view.
     */
    private void showEmptyState(boolean isShow) {
        if (isShow) {
            tvPlDetailNoSong.setVisibility(View.VISIBLE);
            ivPlDetailNoSong.setVisibility(View.GONE);
            if (playlistId != -1 && playlistId != -2 && playlistId != -3) {
                llAdSongToPl.setVisibility(View.VISIBLE);
            } else {
                llAdSongToPl.setVisibility(View.GONE);
            }

            llAdsContainerEmptyPlDetail.setVisibility(View.VISIBLE);
            empty_container_pld.setVisibility(View.VISIBLE);
            tvPlDetailNoSong.setVisibility(View.GONE);

            // Only portrait loads the empty-state banner; onConfigurationChanged hides that
            // container in landscape.
            int currentOrientation = context.getResources().getConfiguration().orientation;
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                loadEmptyStateAd();
            }
        } else {
            tvPlDetailNoSong.setVisibility(View.GONE);
            ivPlDetailNoSong.setVisibility(View.GONE);
            llAdSongToPl.setVisibility(View.GONE);

            llAdsContainerEmptyPlDetail.setVisibility(View.GONE);
            empty_container_pld.setVisibility(View.GONE);
        }
    }

    /**
     * Enters multi-choice mode: it hides the bottom banner, puts the adapter in checkbox mode and
     * hides delete for ids -1, -2 and -3. The check-all box is unchecked before onCheckAll is
     * attached, so that uncheck never reaches onCheckAll.
     */
    private void showMultiChoice() {
        if (llBannerBottom.isShown()) {
            llBannerBottom.setVisibility(View.GONE);
        }

        if (adapter != null) {
            adapter.setCheckboxMode(true);
            ll_multichoice_act.setVisibility(View.VISIBLE);
            ivDelOption.setImageResource(R.drawable.ic_delete_gr);
            if (playlistId == -1 || playlistId == -2
                    || playlistId == -3) {
                ivDelOption.setVisibility(View.GONE);

            }

            cb_check_all.setChecked(false);
            cb_check_all.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckAll(buttonView,
                    isChecked));
        }
    }


    /**
     * Builds the interval popup with each radio checked from the stored flags. The radios are kept
     * exclusive by hand: each click stores its value (1, 7, 30, 90 or 180), checks itself,
     * unchecks the other four, closes the popup and refreshes tv_time_value. These handlers do not
     * reload the list; that happens through refreshSongs in onResume or updateClicked.
     */
    private void showTimeOptions() {
        if (timeMenu != null) {
            timeMenu.dismiss();
        }

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View popUpView = layoutInflater.inflate(R.layout.lst_add_time_options_popup, null);
        showTimeMenu(ivTimeOptionMore, popUpView);


        AppPreferences prefs = AppPreferences.getInstance(context);
        RadioButton rbDay = (RadioButton) popUpView.findViewById(R.id.radio_time_day);
        rbDay.setChecked(prefs.isLastAddedDay());
        RadioButton rbWeek = (RadioButton) popUpView.findViewById(R.id.radio_time_week);
        rbWeek.setChecked(prefs.isLastAddedWeek());
        RadioButton rbMonth = (RadioButton) popUpView.findViewById(R.id.radio_time_month);
        rbMonth.setChecked(prefs.isLastAddedMonth());
        RadioButton rbNinety = (RadioButton) popUpView.findViewById(R.id.radio_time_ninety);
        rbNinety.setChecked(prefs.isLastAddedNinety());
        RadioButton rbSixMonths = (RadioButton) popUpView.findViewById(R.id.radio_time_six_month);
        rbSixMonths.setChecked(prefs.isLastAddedSixMonths());


        popUpView.findViewById(R.id.tv_time_day_opt);
        // prefs and the radio buttons are effectively final locals, which lets the anonymous
        // listeners capture them.
        rbDay.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        prefs.setLastAddedInterval(1);
                        rbDay.setChecked(true);
                        rbWeek.setChecked(false);
                        rbMonth.setChecked(false);
                        rbNinety.setChecked(false);
                        rbSixMonths.setChecked(false);

                        timeMenu.dismiss();
                        String labelE = AppPreferences.getInstance(context).getLastAddedIntervalLabel(context);
                        tv_time_value.setText(labelE);
                    }
                });
        popUpView.findViewById(R.id.tv_time_week_opt);
        rbWeek.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        prefs.setLastAddedInterval(7);
                        rbDay.setChecked(false);
                        rbWeek.setChecked(true);
                        rbMonth.setChecked(false);
                        rbNinety.setChecked(false);
                        rbSixMonths.setChecked(false);

                        timeMenu.dismiss();
                        String labelE = AppPreferences.getInstance(context).getLastAddedIntervalLabel(context);
                        tv_time_value.setText(labelE);
                    }
                });
        popUpView.findViewById(R.id.tv_time_month_opt);
        rbMonth.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        prefs.setLastAddedInterval(30);
                        rbDay.setChecked(false);
                        rbWeek.setChecked(false);
                        rbMonth.setChecked(true);
                        rbNinety.setChecked(false);
                        rbSixMonths.setChecked(false);

                        timeMenu.dismiss();
                        String labelE = AppPreferences.getInstance(context).getLastAddedIntervalLabel(context);
                        tv_time_value.setText(labelE);
                    }
                });
        popUpView.findViewById(R.id.tv_time_day_ninety);
        rbNinety.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        prefs.setLastAddedInterval(90);
                        rbDay.setChecked(false);
                        rbWeek.setChecked(false);
                        rbMonth.setChecked(false);
                        rbNinety.setChecked(true);
                        rbSixMonths.setChecked(false);

                        timeMenu.dismiss();
                        String labelE = AppPreferences.getInstance(context).getLastAddedIntervalLabel(context);
                        tv_time_value.setText(labelE);
                    }
                });
        popUpView.findViewById(R.id.tv_time_day_six_month);
        rbSixMonths.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        prefs.setLastAddedInterval(180);
                        rbDay.setChecked(false);
                        rbWeek.setChecked(false);
                        rbMonth.setChecked(false);
                        rbNinety.setChecked(false);
                        rbSixMonths.setChecked(true);

                        timeMenu.dismiss();
                        String labelE = AppPreferences.getInstance(context).getLastAddedIntervalLabel(context);
                        tv_time_value.setText(labelE);
                    }
                });
    }

    /**
     * The tip is hidden for ids -1, -2 and -3 and for any sort other than manual. It always shows
     * for 1 to 5 songs, and for longer lists only while the guide count is below 2. For example, a
     * manual playlist of 10 songs shows it at count 1 and hides it at count 2.
     */
    private void updateDragTip(Playlist playlist) {
        boolean isManualSort = SongSort.getSongSort(playlist.getSortType())
                .getType() == SongSort.MANUAL.getType();

        if (playlist.getId() == -1 || playlist.getId() == -2
                || playlist.getId() == -3) {
            fabTipDrag.setVisibility(View.GONE);
        } else if (!isManualSort) {
            fabTipDrag.setVisibility(View.GONE);
        } else if (songs != null &&
                songs.size() >= 1
                && songs.size() <= 5) {

            fabTipDrag.setVisibility(View.VISIBLE);
        } else {
            if (SettingsPrefs.getTouchDragGuideCount(context) < 2) {
                fabTipDrag.setVisibility(View.VISIBLE);
            } else {
                fabTipDrag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A 400 ms debounce means only a pause in typing starts a search: typing "r", "ro", "roc"
     * quickly gives one search for "roc". switchMap drops an older search when a newer query
     * arrives, and results are handed to onSearchResult on the main thread.
     */
    private void subscribeSearch() {
        searchSubject = PublishProcessor.create();
        subscription = searchSubject
                .debounce(400, TimeUnit.MILLISECONDS)
                .switchMap(this::searchFlowable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSearchResult, PlaylistDetailsFragment::onSearchError);
    }

    /**
     * Expects a query that is already lowercased, as searchFlowable provides. It matches
     * case-insensitive substrings of title, album, artist or file name, and null fields never
     * match. An empty query returns a copy of every song. The lock is held for the whole scan so
     * the main thread cannot change allSongs halfway through.
     */
    private List filterSongs(String query) {
        List filtered = new ArrayList();
        synchronized (allSongs) {
            if (query == null || query.isEmpty()) {
                filtered.addAll(allSongs);
                return filtered;
            }

            Iterator it = allSongs.iterator();
            while (it.hasNext()) {
                Song song = (Song) it.next();
                String title = song.getTitle();
                String album = song.getAlbumName();
                String artist = song.getArtistName();
                String nameFile = song.getNameFile();
                boolean matches = (title != null && title.toLowerCase().contains(query))
                        || (album != null && album.toLowerCase().contains(query))
                        || (artist != null && artist.toLowerCase().contains(query))
                        || (nameFile != null && nameFile.toLowerCase().contains(query));
                if (matches) {
                    filtered.add(song);
                }
            }
        }
        return filtered;
    }

    /**
     * Reads the selection from the visible songs list, so with a filter active only visible
     * checked rows are returned.
     */
    private List getCheckedSongs() {
        List items = new ArrayList();
        Iterator it = songs.iterator();
        while (it.hasNext()) {
            Song s = (Song) it.next();
            if (s.isCheckBoxSelected) {
                items.add(s);
            }
        }
        return items;
    }

    /**
     * The touch helper is attached after the adapter is set on the RecyclerView. presenter.init
     * starts the first load. The add button shows only for regular playlists and the interval row
     * only for -3. The search frame starts hidden.
     */
    public void initAdapter() {
        SongAdapter pad = new SongAdapter(context, songs, this);
        adapter = pad;

        adapter.setFilterId(playlistId);

        // Attach drag-to-reorder to the adapter.
        ItemTouchCallback cb = new ItemTouchCallback(pad);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(cb);

        adapter.setTouchHelper(itemTouchHelper);

        rvPlDetail.setLayoutManager(new LinearLayoutManager(context));
        rvPlDetail.setAdapter(adapter);

        // Attach it to the RecyclerView after the adapter
        itemTouchHelper.attachToRecyclerView(rvPlDetail);

        presenter.init(playlistId,"pldefrg_init");

        // The RelativeLayout named swipe refresh is disabled outright.
        swipeRefreshPlDetail.setEnabled(false);
        if (playlistId != -1 && playlistId != -2 && playlistId != -3) {
            flDetailAdd.setVisibility(View.VISIBLE);
        } else {
            flDetailAdd.setVisibility(View.GONE);
        }
        if (playlistId == -3) {
            ll_time_options.setVisibility(View.VISIBLE);
            String timeText = AppPreferences.getInstance(context).getLastAddedIntervalLabel(context);
            tv_time_value.setText(timeText);
        } else {
            ll_time_options.setVisibility(View.GONE);
        }

        setupSearch();
        frContentSearch.setVisibility(View.GONE);
    }

    /**
     * Sends the current visible list, in its dragged order, to the presenter.
     */
    @Override
    public void onSongOrderChanged() {
        // Hands the reordered song list to the presenter.
        presenter.updateSongs(songs);
    }

    @Override
    public void onCheckedCountChanged(int count) {
        tvCheckedNumber.setText("" + count);
    }

    /**
     * The listener is detached first so unchecking does not run clearSelection. The handler
     * attached afterwards is the search variant, which behaves the same as onCheckAll.
     */
    public void resetCheckAll() {
        cb_check_all.setOnCheckedChangeListener(null);
        cb_check_all.setChecked(false);
        cb_check_all.setOnCheckedChangeListener((buttonView, isChecked) ->
                onSearchCheckAll(buttonView, isChecked));
    }

    /**
     * Central place where a list reaches the screen. It leaves multi-choice mode, replaces
     * allSongs only for non-search results so the unfiltered copy survives filtering, and refills
     * songs in place. When the fragment is paused it sets pendingRestore instead of building the
     * summary now.
     */
    public void setSongs(Playlist playlist, List list, boolean isSearchResult) {
        if (isDetached()) {
            return;
        }
        onDataRefresh();
        if (!isSearchResult) {
            synchronized (allSongs) {
                allSongs.clear();
                if (list != null) {
                    allSongs.addAll(list);
                }
            }
        }

        songs.clear();
        if (list != null) {
            songs.addAll(list);
        }
        if (adapter != null) {
            adapter.showExtraInfo = isSearchResult;
        }
        currentPlaylist = playlist;
        adapter.notifyDataSetChanged();

        if (isPaused) {
            pendingRestore = true;
        } else {
            onPendingRestore();
        }
    }

    /**
     * Opening the frame again while it is already visible does nothing, so focus is not moved a
     * second time.
     */
    void showSearchFrame() {
        if (frContentSearch.getVisibility() != View.VISIBLE) {
            frContentSearch.setVisibility(View.VISIBLE);
            actvSongSearchTrack.requestFocus();
        }
    }

    /**
     * Any new data ends multi-choice mode, since the old selection no longer matches the rows.
     */
    @Override
    public void onDataRefresh() {
        if (ll_multichoice_act != null && ll_multichoice_act.isShown()) {
            hideMultiChoice();
        }
    }

    /**
     * The letter bar needs ResourceProvider enabled, at least 15 songs and a NAME sort (the -1
     * list maps sort type 0 to NAME, as loadSongs does). With 14 songs it stays hidden. The "..AZ"
     * and reverse-toggle entries store a new alphabet order and rebuild the bar by calling this
     * method again. Any other letter scrolls to the first song found for it, and a negative index
     * is ignored.
     */
    public void setupAlphabetik(Playlist playlist) {
        ResourceProvider.init(context);

        if (!ResourceProvider.isEnabled()) {
            alphabetik.setVisibility(View.GONE);
        } else {
            boolean assort = false;

            SongSort sort = SongSort.getSongSort(playlist.getSortType());
            boolean isSortAsc = playlist.getIsSortAsc() == 1;

            if (playlist.getId() == -1 && sort.getType() == 0) {
                sort = SongSort.NAME;
            }
            if (sort.getType() == SongSort.NAME.getType()) {
                assort = true;
            }

            if (songs != null && songs.size() >= 15 && assort) {
                if (isSortAsc) {
                    alphabetik.setAlphabet(ResourceProvider.ALPHABET_ASC);
                } else {
                    alphabetik.setAlphabet(ResourceProvider.ALPHABET_DESC);
                }
                alphabetik.setVisibility(View.VISIBLE);

                alphabetik.setOnLetterClickListener(new Alphabetik.OnLetterClickListener() {
                    @Override
                    public void onLetterClick(View view, int position, String letter) {
                        if (letter.equals("..AZ")) {
                            ResourceProvider.setAlphabetOrder(context, true);
                            setupAlphabetik(playlist);
                        } else if (letter.equals(ResourceProvider.ALPHABET_REVERSE_TOGGLE)) {
                            ResourceProvider.setAlphabetOrder(context, false);
                            setupAlphabetik(playlist);
                        } else {
                            int songIndex = MusicActions.findIndexByInitial(songs, letter);

                            if (songIndex >= 0) {
                                rvPlDetail.scrollToPosition(songIndex);
                            }
                        }
                    }
                });
            } else {
                alphabetik.setVisibility(View.GONE);
            }
        }
    }

    /**
     * For any list but -3 it swaps in a fresh native ad, destroying the old view first, but only
     * when the host is MainActivity; for -3 the banner is simply cleared.
     */
    @Override
    public void loadBannerAd() {
        if (playlistId != -3) {
            if (nativeAdView != null) {
                AdHelper.destroyNativeAd(nativeAdView);
            }
            if (getActivity() instanceof MainActivity) {
                nativeAdView = AdHelper.showNativeAd(getActivity(),
                        ((MainActivity) getActivity()).nativeBannerAd,
                        R.layout.native_admob_fullscreen,
                        llBannerBottom);
            }
        } else {
            hideBannerAd();
        }
    }

    /**
     * Adds checked songs to a playlist.
     */
    @OnClick(R.id.id_add_option)
    void addSelectedSongs() {
        // Does nothing when no row is checked; the playlist menu is anchored to the add button.
        List checked = getCheckedSongs();
        if (checked.size() <= 0) {
            return;
        }
        MusicActions.showPlaylistMenu(context, checked, idAddOption, appDialog, false);
    }

    /**
     * Removes the ad views but leaves llBannerBottom's own visibility unchanged.
     */
    @Override
    public void hideBannerAd() {
        llBannerBottom.removeAllViews();
    }

    /**
     * Uses the action bar's visibility as the mode toggle.
     */
    public void btnMultiChoiceClicked() {
        if (ll_multichoice_act.isShown()) {
            hideMultiChoice();
        } else {
            showMultiChoice();
        }
    }

    /**
     * Closes the local-track search frame.
     */
    @OnClick(R.id.btn_close_search_frame)
    void closeSearchFrame() {
        // Clearing the text fires onTextChanged. Because pendingQuery still holds the old text, an
        // empty query is posted, filterSongs returns every song and setSongs restores the full
        // list.
        actvSongSearchTrack.setText("");
        frContentSearch.setVisibility(View.GONE);
    }

    /**
     * Loads on the computation scheduler and delivers to applyPlaylist on the main thread. The
     * subscription goes into loadDisposables so onDestroyView can cancel it.
     */
    @Override
    public void loadPlaylistSongs(Playlist playlist) {
        loadDisposables.add(Observable.create(emitter -> loadSongs(playlist, emitter))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> applyPlaylist(playlist, (List) result),
                        error -> onPlaylistError(error)
                ));
    }

    /**
     * Builds the "N song(s) [total]" summary; the singular label is used for 0 or 1 songs, and a
     * song whose duration equals 9999999 is left out of the total. It then places or clears the
     * native ad and refreshes the alphabet bar, title, drag tip and empty state. currentPlaylist
     * must already be set.
     */
    @Override
    public void onPendingRestore() {
        String label = songs.size() <= 1 ? context.getString(R.string.song) : context.getString(R.string.songs);
        String info = songs.size() + " " + label;

        long duration = 0;
        Iterator it = songs.iterator();
        while (it.hasNext()) {
            Song s = (Song) it.next();
            if (s.duration != 9999999) {
                duration += s.duration;
            }
        }
        String totalDuration = MusicActions.formatDuration(duration);

        info = info + " [" + totalDuration + "]";
        tvInfo.setText(info);

        // A native ad is placed only when ads are allowed, the host is MainActivity with a loaded
        // native ad, and the list is not -3; for -3, or when the host reports isNativeFailed, the
        // banner is cleared.
        if (AdHelper.isAdAllowed(context)) {
            if (getActivity() instanceof MainActivity) {
                if (((MainActivity) getActivity()).nativeBannerAd != null
                        && currentPlaylist.getId() != -3) {
                    adRequested = true;
                    if (nativeAdView != null) {
                        AdHelper.destroyNativeAd(nativeAdView);
                    }
                    nativeAdView = AdHelper.showNativeAd(getActivity(),
                            ((MainActivity) getActivity()).nativeBannerAd,
                            R.layout.native_admob_fullscreen,
                            llBannerBottom);
                } else if (currentPlaylist.getId() == -3 ||
                        ((MainActivity) getActivity()).isNativeFailed) {
                    hideBannerAd();
                }
            }
        } else {
            hideBannerAd();
        }

        setupAlphabetik(currentPlaylist);

        tvPlDetailTitle.setText(currentPlaylist.getShowedPlaylistName());
        updateDragTip(currentPlaylist);

        // Uses the visible list, so a search with no matches also shows the empty layout.
        if (songs.isEmpty()) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
        }
    }

    /**
     * Removes checked songs from the playlist.
     */
    @OnClick(R.id.id_del_option)
    void deleteSelectedSongs() {
        // Removal uses the fragment's playlistId, not the checked songs' own fields.
        List checked = getCheckedSongs();
        if (checked.size() <= 0) {
            return;
        }
        MusicActions.confirmRemoveFromPlaylist(context, checked, playlistId);
    }

    /**
     * The menu is created once and reused; it is released in onDestroyView.
     */
    @Override
    public void onSongMenuClick(View sender, Song song, int position) {
        if (songMenu == null) {
            songMenu = new SongPopupMenu(context, getChildFragmentManager());
            songMenu.fragment = this;
        }

        songMenu.showSongMenu(sender, song, position, songs);
    }

    /**
     * Registering a click handler makes the root clickable, so taps on empty areas stop here
     * instead of reaching views behind the fragment.
     */
    @OnClick(R.id.frag_root_container_pl_det)
    void fakeClick() {
    }

    /**
     * Restores the bottom banner only in portrait. The check-all listener is removed before
     * unchecking so the adapter is not told to clear a selection it is leaving anyway.
     */
    @OnClick(R.id.btn_close_edit_mode)
    void hideMultiChoice() {
        if (!llBannerBottom.isShown()
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            llBannerBottom.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            adapter.setCheckboxMode(false);
            cb_check_all.setOnCheckedChangeListener(null);
            cb_check_all.setChecked(false);
        }
        ll_multichoice_act.setVisibility(View.GONE);
    }

    /**
     * Shows the "more" menu for checked songs.
     */
    @OnClick(R.id.id_more_option)
    void moreSelectedSongs() {
        // Like add and delete, this is skipped when nothing is checked.
        List checked = getCheckedSongs();
        if (checked.size() <= 0) {
            return;
        }
        MusicActions.showSongMenu(context, this, checked, idMoreOption, appDialog, false);
    }

    /**
     * Both the header add button and the empty-state prompt open the add screen with this
     * playlist's id.
     */
    @OnClick({R.id.fl_detail_add, R.id.ll_add_song_to_pl})
    void onAddSongToPlaylist() {
        Intent intent = new Intent(context, PlaylistAddBrowseOptActivity.class);
        intent.putExtra("PLAYLIST_ID", playlistId);
        context.startActivity(intent);
    }

    @OnClick(R.id.id_pl_det_back)
    void onBack() {
        requireActivity().getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Only landscape is handled here; returning to portrait does not bring the empty-state ad
     * back.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (llAdsContainerEmptyPlDetail != null && llAdsContainerEmptyPlDetail.isShown()) {
                llAdsContainerEmptyPlDetail.setVisibility(View.GONE);
            }
        }

    }

    /**
     * getArguments() is used without a null check, so the fragment must be given arguments, as
     * newInstance does. The presenter is created here, which is before any view exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        playlistId = getArguments().getLong("playlistId");

        presenter = new PlaylistPresenter(context);

    }

    /**
     * Binds views before anything touches them, then creates the sort popup and DAO helper. In
     * landscape the bottom banner starts hidden.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.lst_playlist_det, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        sortPopup = new SortPopup(context);
        daoHelper = AppComponent.getInstance().getDaoHelper();

        ivPlDetailNoSong.setImageResource(R.drawable.ic_no_song_to_add_ic);
        tvPlDetailNoSong.setText(R.string.no_song_to_add);

        fabTipDrag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the tip raises the stored guide count, which updateDragTip and
                // onResume compare with their thresholds.
                int count = SettingsPrefs.getTouchDragGuideCount(context);
                count++;
                SettingsPrefs.setTouchDragGuideCount(context, count);
                DragGuideDialog customDialog = new DragGuideDialog(getContext());
                customDialog.show();

                if (fabTipDrag != null) {
                    fabTipDrag.hide(false);
                }
            }
        });

        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            llBannerBottom.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * The search subscription and loads are stopped first so no result reaches views being torn
     * down. Ads, the presenter, popups, the adapter and both lists follow. The search subject is
     * completed, and views are unbound last because every earlier step may use them.
     */
    @Override
    public void onDestroyView() {
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
        // clear() disposes the loads but keeps the container usable, which matters because this
        // final field outlives the view when the view is recreated.
        loadDisposables.clear();

        if (adManager != null) {
            adManager.release();
        }
        if (llBannerBottom != null) {
            llBannerBottom.removeAllViews();
        }
        if (nativeAdView != null) {
            AdHelper.destroyNativeAd(nativeAdView);
            nativeAdView = null;
        }

        presenter.detachView();

        if (songMenu != null) {
            songMenu.release();
        }

        if (sortPopup != null) {
            sortPopup.release();
        }

        if (albumMenu != null) {
            if (albumMenu.isShowing()) {
                albumMenu.dismiss();
            }
            albumMenu = null;
        }

        if (timeMenu != null) {
            timeMenu.dismiss();
            timeMenu = null;
        }

        if (rvPlDetail != null) {
            rvPlDetail.setAdapter(null);
        }

        if (songs != null) {
            songs.clear();
        }
        synchronized (allSongs) {
            allSongs.clear();
        }

        if (adapter != null) {
            adapter.clearSongs();
            adapter = null;
        }

        if (searchSubject != null) {
            searchSubject.onComplete();
            searchSubject = null;
        }

        if (unbinder != null) {
            unbinder.unbind();
        }

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        presenter.pause();
        super.onPause();
    }

    /**
     * The -3 list is refreshed on every resume so a changed interval takes effect. The drag tip is
     * hidden once the guide count reaches 5 for lists of 1 to 4 songs, or 2 for any other size.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();

        if (playlistId == -3) {
            presenter.refreshSongs();
        }

        if (songs != null && songs.size() >= 1
                && songs.size() <= 4) {
            if (SettingsPrefs.getTouchDragGuideCount(context) >= 5) {
                fabTipDrag.setVisibility(View.GONE);
            }

        } else {
            if (SettingsPrefs.getTouchDragGuideCount(context) >= 2) {
                fabTipDrag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Toggles the search row and shows the keyboard on open or hides it on close.
     */
    @OnClick(R.id.rl_song_search)
    void onSearch() {
        if (rlSongSearch == null) {
            return;
        }

        if (rlSongSearch.getVisibility() == View.GONE) {
            rlSongSearch.setVisibility(View.VISIBLE);
            actvSongSearchTrack.requestFocus();
            MusicActions.toggleKeyboard(getActivity(), true);
        } else {
            MusicActions.toggleKeyboard(getActivity(), false);
            rlSongSearch.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.fl_detail_more})
    void onShowAlbumContextMenu() {
        showAlbumMenu();
    }

    @OnClick({R.id.iv_time_option_more})
    void onShowTimeOptionsMenu() {
        showTimeOptions();
    }

    /**
     * Shuffles the visible list, so an active filter limits what is played.
     */
    @OnClick(R.id.fl_detail_shuffle)
    void onShuffle() {
        MusicPlayer.playList(context, songs, true);
    }

    /**
     * Empty text is ignored while no query has been run, so setup or restore events do not start a
     * search. Otherwise the text is recorded and posted, and check-all is reset because the rows
     * are about to change. For example, typing "a" then deleting it posts "a", then "".
     */
    @OnTextChanged(R.id.actvSongSearchTrack)
    void onTextChanged(CharSequence query, int start, int before, int count) {
        if (pendingQuery == null || pendingQuery.isEmpty()) {
            if (query == null || query.length() == 0) {
                return;
            }
        }
        pendingQuery = query.toString();
        search(pendingQuery);
        resetCheckAll();
    }

    /**
     * The search stream and view attachment come before initAdapter, which calls presenter.init,
     * so anything init triggers finds both in place.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subscribeSearch();
        presenter.attachView(this);
        initAdapter();
    }

    /**
     * Restored search text means the frame was open before, so it is shown again.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null && actvSongSearchTrack != null
                && actvSongSearchTrack.getText() != null
                && actvSongSearchTrack.getText().length() > 0) {
            frContentSearch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Plays the visible list from its first row.
     */
    @OnClick(R.id.fl_detail_play)
    void playAllSongOrder() {
        MusicPlayer.playSongsNow(context, songs, 0, true);
    }

    /**
     * Plays all checked songs starting from the first.
     */
    @OnClick(R.id.btn_play_options)
    void playSelectedSongs() {
        // Starts playback at the first checked song in list order.
        List checked = getCheckedSongs();
        if (checked.size() <= 0) {
            return;
        }
        MusicPlayer.playSongsFrom(context, checked, 0, true);
    }

    void sortListSong(View v) {
        sortPopup.show(v);
    }

    /**
     * The host activity must be a BaseActivity, or this cast fails.
     */
    @Override
    public void showLoading() {
        ((com.media.music.ui.base.BaseActivity) requireActivity()).showProgressDialog();
    }

    /**
     * The refresh buttons act only on the -3 list.
     */
    @OnClick({R.id.tv_update, R.id.tv_message_update})
    void updateClicked() {
        if (playlistId == -3) {
            presenter.refreshSongs();
        }
    }

    /**
     * Attaches the host's banner only when ads are allowed, the list is empty, the fragment is
     * resumed and the host is MainActivity. Any exception is printed and not rethrown.
     */
    @Override
    public void loadEmptyStateAd() {
        super.loadEmptyStateAd();
        try {
            if (AdHelper.isAdAllowed(getContext())) {
                if (songs.isEmpty() && isResumed() && getActivity() instanceof MainActivity) {
                    if (((MainActivity) getActivity()).bannerAd != null) {
                        ((MainActivity) getActivity()).bannerAd.resume();
                        adShown = true;
                    }
                    AdHelper.attachBanner(getContext(),
                            llAdsContainerEmptyPlDetail,
                            ((MainActivity) getActivity()).bannerAd);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null query becomes "", and queries sent before subscribeSearch or after onDestroyView are
     * dropped.
     */
    public void postSearchQuery(String query) {
        if (searchSubject != null) {
            searchSubject.onNext(query == null ? "" : query);
        }
    }

    @Override
    public void hideLoading() {
        ((com.media.music.ui.base.BaseActivity) requireActivity()).dismissProgress();
    }

    /**
     * A tap on the playing song opens the player screen. The exception is a regular playlist that
     * holds that song more than once at a different idInPlaylist: playback then restarts at the
     * tapped row. For example, a song at rows 2 and 7 playing from row 2 counts 2 matches when row
     * 7 is tapped, so it plays from row 7. A tap on any other song starts playback from that row.
     */
    @Override
    public void onSongClick(Song song, int position) {
        Song currentSong = MusicPlayer.getCurrentSong();
        if (currentSong.cursorId == song.cursorId && MusicPlayer.isSequencePlaying()) {
            if (playlistId != -1 && playlistId != -2
                    && playlistId != -3
                    && currentSong.idInPlaylist != song.idInPlaylist) {

                int count = 0;
                Iterator it = songs.iterator();
                while (it.hasNext()) {
                    Song s = (Song) it.next();
                    if (s.cursorId == currentSong.cursorId) {
                        count++;
                    }
                }

                boolean seemIsUnique = count == 1;
                if (!seemIsUnique) {
                    MusicPlayer.playSongsFrom(context, songs, position, true);
                    return;
                }
            }
            Intent intent = new Intent(context, PlayerActivityNew.class);
            ((Activity) context).startActivityForResult(intent, 12);
        } else {
            MusicPlayer.playSongsFrom(context, songs, position, true);
        }
    }

    /**
     * All search entry points go through the debounced stream, not straight to filterSongs.
     */
    public void search(String query) {
        postSearchQuery(query);
    }

    /** The playlists tab calls this when its back press leaves this screen. */
    public void closeDetails() {
        // Leaves multi-choice mode, which also clears the selection and restores the portrait
        // banner.
        hideMultiChoice();
    }

    /** The playlists tab calls this when the playlist may have changed. */
    public void refreshPlaylist() {
        // The presenter exists only after onCreate, so calls before that are ignored.
        if (presenter != null) {
            presenter.refreshSongs();
        }
    }

    /**
     * Bound views are null after unbind, hence the check.
     */
    public void hideRoot() {
        if (rootContainer != null) {
            rootContainer.setVisibility(View.GONE);
        }
    }

}
