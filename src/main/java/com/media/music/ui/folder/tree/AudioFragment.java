/*
 * Lets the user browse device storage as a folder tree and play the audio files found in it. A
 * stack of FileInfo entries holds the navigation path: its bottom is the root and its top is the
 * folder on screen. Tapping a directory pushes onto the stack and back pops it; jumping to a
 * recent or pinned folder rebuilds the whole stack from that folder's parents. Each navigation
 * asks FolderPresenter to load the top path, and the presenter's onFilesLoaded callback rebuilds
 * the song queue, refreshes the adapter and restores any saved scroll position. onCreateView must
 * create the presenter before onActivityCreated seeds the stack and builds the lists.
 */
package com.media.music.ui.folder.tree;

import com.media.music.ui.base.BaseFragment;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.media.music.core.AppComponent;
import app.settings.SettingsPrefs;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.data.models.FileInfo;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import app.popup.SongPopupMenu;
import app.popup.SortMenu;
import com.media.music.R;
import app.player.MusicPlayer;
import com.media.music.ui.custom.ScrollVisibilityListener;
import com.media.music.ui.folder.list.FolderFragment;
import com.media.music.ui.folder.list.FolderListListener;
import com.media.music.ui.folder.list.RecentFolderAdapter;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.player.PlayerActivity;
import com.media.music.ui.playlist.addsong.song.SongToPlaylistActivity;
import com.media.music.ui.songs.SelectionListener;
import com.media.music.ui.songs.SongDialogs;
import app.theme.Theme;
import app.theme.ThemeManager;
import com.media.music.utils.AdPlacement;
import com.media.music.utils.AdsUtils;
import app.media.MusicActions;
import app.model.FileUtils;
import app.folder.FolderPresenter;
import com.utility.UtilsLib;

import org.greenrobot.eventbus.EventBus;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Acts as the listener for file rows, folder actions, multi-choice selection and recent folders,
 * so the adapters and the presenter all report back to this one fragment.
 */
public class AudioFragment extends BaseFragment implements FileListListener,
                                                               FolderActionListener,
                                                               SelectionListener,
                                                               FolderListListener {

    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.tv_number_checked)
    TextView tvCheckedNumber;
    @BindView(R.id.btn_sort_list)
    View btn_sort_list;
    @BindView(R.id.rv_audio)
    RecyclerView rvFolder;
    @BindView(R.id.swipe_refresh_folders)
    SwipeRefreshLayout swipeRefreshFolders;
    @BindView(R.id.rl_current_path)
    View rlCurrentPath;
    @BindView(R.id.tv_current_path)
    TextView tvCurrentPath;
    @BindView(R.id.ll_multichoice_act)
    View ll_multichoice_act;
    @BindView(R.id.cb_check_all)
    CheckBox cb_check_all;
    @BindView(R.id.iv_back_folder)
    ImageView iv_back_folder;
    @BindView(R.id.ib_pl_detail_more)
    ImageView ivPlMore;
    @BindView(R.id.rv_recent_folders)
    RecyclerView rvRecentFolders;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.box_search)
    View rootOnAccess;
    @BindView(R.id.iv_add_option)
    View idAddOption;
    @BindView(R.id.iv_more_option)
    View idMoreOption;
    @BindView(R.id.btn_show_root)
    SwitchCompat swShowRoot;
    @BindView(R.id.ll_del_pin)
    LinearLayout ll_del_pin;
    @BindView(R.id.line_pin_begin)
    View line_pin_begin;
    @BindView(R.id.line_pin_end)
    View line_pin_end;

    private Unbinder unbinder;
    private Context context;
    /**
     * Holds only the entries of the current listing that carry a song, in adapter order; play-all,
     * shuffle and index lookups on song clicks all use this list as the queue.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    /**
     * The top entry is the folder being shown, and each entry also keeps the row position and
     * pixel offset to scroll back to when the user returns to it.
     */
    private Stack<FileInfo> pathStack = new Stack<>();
    private FolderPresenter folderPresenter;
    private SongPopupMenu songOptionsDialog;
    private SortMenu songSortHelper;
    private MaterialDialog songMenuHelper;
    private PopupWindow moreMenuPopup;
    private RecentFolderAdapter recentFolderAdapter;
    private FileMemoryAdapter fileAdapter;
    // Bound by AudioFragment_ViewBinding.
    View box_recent_played;
    com.google.android.material.appbar.AppBarLayout appBarLayout;
    View btnPlayOption;
    private List<Folder> recentFolders = new ArrayList<>();
    /**
     * Holds a folder requested before the view was ready; onActivityCreated opens it once and then
     * clears it.
     */
    private Folder pendingFolder = null;
    /**
     * True only from the end of onActivityCreated until onDestroyView.
     */
    private boolean isReady = false;

    /**
     * Reads getAllFiles rather than the displayed getFiles list and collects the song of every
     * entry whose checkbox flag is set. Every caller ignores an empty result.
     */
    private List<Song> getCheckedSongs() {
        List<Song> selected = new ArrayList<>();
        for (FileInfo fi : folderPresenter.getAllFiles()) {
            if (fi.isCheckBoxSelected) {
                selected.add(fi.song);
            }
        }
        return selected;
    }

    private void setupFolderList() {
        // The stack is seeded only when empty, so a stack restored in onActivityCreated keeps its
        // depth. With external storage present the bottom entry is "/" and the path bar is hidden;
        // otherwise the bottom entry is the internal storage path and the bar shows it.
        if (pathStack.size() == 0) {
            if (FileUtils.getExternalStoragePath(context) != null) {
                pathStack.add(new FileInfo("/", "/"));
                rlCurrentPath.setVisibility(View.GONE);
            } else {
                pathStack.add(new FileInfo(FileUtils.getInternalStoragePath(), "/"));
                tvCurrentPath.setText(FileUtils.getInternalStoragePath() + "/");
                rlCurrentPath.setVisibility(View.VISIBLE);
            }
        }

        folderPresenter.loadFolder(pathStack.lastElement().getPath());
        // Pull-to-refresh reloads the same top folder and expands the search box back to toolbar
        // height, because scrolling may have collapsed it to zero.
        swipeRefreshFolders.setOnRefreshListener(() -> {
            folderPresenter.loadFolder(pathStack.lastElement().getPath());
            UtilsLib.startResizeHeightViewAnimation(rootOnAccess, 200L,
                    getResources().getDimensionPixelOffset(R.dimen.toolbar_height));
        });
        // The adapter starts from the presenter's current list; refreshSongList later swaps in
        // each newly loaded list through setFiles.
        fileAdapter = new FileMemoryAdapter(getContext(), folderPresenter.getFiles(), this, this);

        RecyclerView.LayoutManager layoutManager;
        // isGridLayout always returns false here, so the list is linear. refreshSongList casts the
        // manager to LinearLayoutManager, and that cast holds for both branches because
        // GridLayoutManager extends it.
        if (!isGridLayout()) {
            layoutManager = new LinearLayoutManager(getContext());
        } else {
            layoutManager = new GridLayoutManager(getContext(), 2);
        }
        rvFolder.setLayoutManager(layoutManager);
        rvFolder.setItemAnimator(new DefaultItemAnimator());
        rvFolder.setAdapter(fileAdapter);
        // Collapses the search box to 0 px when the list scrolls one way and grows it back to
        // toolbar height the other way, each over 200 ms.
        rvFolder.addOnScrollListener(new ScrollVisibilityListener() {
            @Override
            public void onHide() {
                UtilsLib.startResizeHeightViewAnimation(
                        rootOnAccess, 200L, 0);
            }

            @Override
            public void onShow() {
                UtilsLib.startResizeHeightViewAnimation(
                        rootOnAccess, 200L, getResources().getDimensionPixelOffset(R.dimen.toolbar_height));
            }
        });

        // The adapter shares the recentFolders list instance, and onRecentFoldersLoaded refills
        // that same list in place, so the field must never be reassigned.
        recentFolderAdapter = new RecentFolderAdapter(context, recentFolders, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false);
        rvRecentFolders.setLayoutManager(linearLayoutManager);
        rvRecentFolders.setAdapter(recentFolderAdapter);
        folderPresenter.loadRecentFolders();
    }

    /**
     * Arguments are an empty bundle; the fragment reads no arguments.
     */
    public static AudioFragment newInstance() {
        Bundle args = new Bundle();
        AudioFragment fragment = new AudioFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("RestrictedApi")
    private void showMoreMenu() {
        // showPopup replaces the moreMenuPopup reference, so an earlier popup is dismissed first;
        // otherwise it would stay open with nothing left pointing to it.
        if (moreMenuPopup != null) {
            moreMenuPopup.dismiss();
        }
        final View popupView = LayoutInflater.from(context).inflate(R.layout.popup_more_folder, null);
        showPopup(ivPlMore, popupView);
        Object object = ThemeManager.getInstance().getTheme();
        Theme colorTheme;
        // Falls back to the default theme when the current theme is not a ColorTheme, so every
        // menu row still gets a background resource.
        if (object instanceof Theme) {
            colorTheme = (Theme) object;
        } else {
            colorTheme = ThemeManager.getDefaultTheme();
        }
        popupView.findViewById(R.id.menu_shuffle_all).setBackgroundResource(colorTheme.backgroundRes);
        popupView.findViewById(R.id.menu_shuffle_all).setOnClickListener(view -> {
            moreMenuPopup.dismiss();
            MusicPlayer.shuffleAll(context, songs, true);
        });
        popupView.findViewById(R.id.menu_save_as).setBackgroundResource(colorTheme.backgroundRes);
        popupView.findViewById(R.id.menu_save_as).setOnClickListener(view -> {
            moreMenuPopup.dismiss();
            Intent intent = new Intent(context, SongToPlaylistActivity.class);
            // Looks the folder up by the path text on screen. When the database has no folder for
            // that path, the tap only closes the menu.
            Folder folder = AppComponent.getInstance().getDaoHelper().getFolderByPath(
                    tvCurrentPath.getText().toString());
            if (folder != null) {
                intent.putExtra("FOLDER_ID", folder.getId());
                context.startActivity(intent);
            }
        });
        popupView.findViewById(R.id.menu_add_pl_recursive).setBackgroundResource(colorTheme.backgroundRes);
        popupView.findViewById(R.id.menu_add_pl_recursive).setOnClickListener(view -> {
            moreMenuPopup.dismiss();
            Intent intent = new Intent(context, SongToPlaylistActivity.class);
            String folderPath = tvCurrentPath.getText().toString();
            // Adding songs recursively is refused at "/", so the playlist screen never receives
            // the root path.
            if (folderPath.equals("/")) {
                return;
            }
            intent.putExtra("FOLDER_PATH", folderPath);
            context.startActivity(intent);
        });
        popupView.findViewById(R.id.mn_addall_to_audiobook).setBackgroundResource(colorTheme.backgroundRes);
        popupView.findViewById(R.id.mn_addall_to_audiobook).setOnClickListener(view -> {
            moreMenuPopup.dismiss();
            MusicActions.addToAudiobook(context, songs);
        });
        // Blacklisting is hidden in this menu and pinning is always shown.
        popupView.findViewById(R.id.menu_add_blacklist).setVisibility(View.GONE);
        popupView.findViewById(R.id.menu_multi_pin).setBackgroundResource(colorTheme.backgroundRes);
        popupView.findViewById(R.id.menu_multi_pin).setVisibility(View.VISIBLE);
        popupView.findViewById(R.id.menu_multi_pin).setOnClickListener(view -> {
            moreMenuPopup.dismiss();
            // Pins the top folder only if it is not already pinned, so repeated taps add no
            // duplicates. The event lets other screens refresh their pinned lists.
            if (!SettingsPrefs.isFolderPinned(context, pathStack.lastElement().getPath())) {
                SettingsPrefs.pinFolder(context, pathStack.lastElement().getPath(),
                        pathStack.lastElement().getName());
                EventBus.getDefault().post(new MessageEvent(EventType.FOLDER_PIN_CHANGED));
            }
        });
        popupView.findViewById(R.id.menu_multi_choice).setBackgroundResource(colorTheme.backgroundRes);
        popupView.findViewById(R.id.menu_multi_choice).setOnClickListener(view -> {
            moreMenuPopup.dismiss();
            enterMultiChoice();
        });
    }

    /**
     * Returns early until setupFolderList has created the adapter, because presenter callbacks can
     * arrive before then.
     */
    private void refreshSongList() {
        if (fileAdapter == null) {
            return;
        }
        if (swipeRefreshFolders.isRefreshing()) {
            swipeRefreshFolders.setRefreshing(false);
        }
        // Rebuilds the queue from scratch on every load, so it never mixes songs from two folders.
        songs.clear();
        for (FileInfo fi : folderPresenter.getFiles()) {
            if (fi.song != null) {
                songs.add(fi.song);
            }
        }
        // update display
        fileAdapter.sortByName = SettingsPrefs.getSongSort(context) == SongSort.FILE_NAME;
        fileAdapter.setFiles(folderPresenter.getFiles());

        // An empty folder swaps the list for the no-songs text and the empty-state ad container.
        if (fileAdapter.getItemCount() == 0) {
            rvFolder.setVisibility(View.GONE);
            tvSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
        } else {
            rvFolder.setVisibility(View.VISIBLE);
            tvSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
        // Applies the position saved by onFileClick once, then resets it so later reloads such as
        // pull-to-refresh do not jump. For example, tapping row 12 whose top was 340 px and then
        // going back scrolls to row 12 at offset 340. A saved row 0 counts as nothing saved, so
        // its offset is dropped.
        if (pathStack.lastElement().currentPosition != 0) {
            ((LinearLayoutManager) rvFolder.getLayoutManager()).scrollToPositionWithOffset(pathStack.lastElement().currentPosition,
                    pathStack.lastElement().offsetPosition);
            pathStack.lastElement().currentPosition = 0;
            pathStack.lastElement().offsetPosition = 0;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Multi-choice mode always ends on back, even when the back press goes on to leave the
        // tree.
        hideMultiChoice();
        // The bottom entry is never popped; at depth 1 the press goes to the base class.
        if (pathStack.size() > 1) {
            pathStack.pop();
            // update display
            folderPresenter.loadFolder(pathStack.lastElement().getPath());
            tvCurrentPath.setText(pathStack.lastElement().getPath());
            // The path bar is hidden only at the "/" root, matching how setupFolderList seeds it.
            if (pathStack.lastElement().getPath().equals("/")) {
                rlCurrentPath.setVisibility(View.GONE);
            } else {
                rlCurrentPath.setVisibility(View.VISIBLE);
            }
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    public boolean isReady() {
        return isReady;
    }

    /**
     * The listener is removed before unchecking, so clearing the box does not call deselectAll; it
     * is then attached again for later taps.
     */
    public void resetCheckAllListener() {
        cb_check_all.setOnCheckedChangeListener(null);
        cb_check_all.setChecked(false);
        cb_check_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    fileAdapter.selectAll();
                } else {
                    fileAdapter.deselectAll();
                }
            }
        });
    }

    /**
     * Does nothing until the adapter exists. The box is unchecked before the listener is attached,
     * so opening the mode never selects everything.
     */
    void enterMultiChoice() {
        if (fileAdapter != null) {
            fileAdapter.setMultiChoice(true);
            ll_multichoice_act.setVisibility(View.VISIBLE);

            cb_check_all.setChecked(false);
            cb_check_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        fileAdapter.selectAll();
                    } else {
                        fileAdapter.deselectAll();
                    }
                }
            });
        }
    }

    /**
     * Ignores the path and list passed in and reads the presenter's state through refreshSongList;
     * any exception thrown there is discarded.
     */
    @Override
    public void onFilesLoaded(String path, List<FileInfo> files) {
        try {
            refreshSongList();
        } catch (Exception e) {
        }
    }

    /**
     * The add menu opens only when at least one entry is checked.
     */
    @OnClick(R.id.iv_add_option)
    void addSelectedSongs() {
        List<Song> selected = getCheckedSongs();
        if (selected.size() > 0) {
            MusicActions.showPlaylistMenu(context, selected, idAddOption, songMenuHelper, false);
        }
    }

    /**
     * A null list is treated as empty, so old recent folders are still cleared.
     */
    @Override
    public void onRecentFoldersLoaded(List<Folder> list) {
        recentFolders.clear();
        if (list != null) {
            recentFolders.addAll(list);
        }
        recentFolderAdapter.notifyDataSetChanged();
    }

    /**
     * Routes the on-screen back arrow through the same pop logic as the system back key; the
     * result is not used.
     */
    @OnClick(R.id.iv_back_folder)
    public void backClick(View view) {
        onBackPressed();
    }

    @OnClick(R.id.delete_selected)
    void deleteSelectedSongs() {
        List<Song> selected = getCheckedSongs();
        if (selected.size() > 0) {
            MusicActions.deleteSongs(context, selected);
        }
    }

    /**
     * Unchecks the box with the listener detached, so leaving the mode does not call deselectAll.
     * The action bar is hidden even when no adapter exists yet.
     */
    @OnClick(R.id.iv_cancel_option)
    void hideMultiChoice() {
        if (fileAdapter != null) {
            fileAdapter.setMultiChoice(false);
            cb_check_all.setOnCheckedChangeListener(null);
            cb_check_all.setChecked(false);
        }
        ll_multichoice_act.setVisibility(View.GONE);
    }

    /**
     * Leaves remove mode for the recent folders and clears their selection, so stale picks cannot
     * be removed later.
     */
    @OnClick(R.id.tv_remove_pl_block)
    public void hideRemoveOptions(View view) {
        ll_del_pin.setVisibility(View.GONE);
        line_pin_begin.setVisibility(View.GONE);
        line_pin_end.setVisibility(View.GONE);
        recentFolderAdapter.isRemoveMode = false;
        recentFolderAdapter.clearSelectedFolders();
        recentFolderAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the extra actions only when at least one entry is checked.
     */
    @OnClick(R.id.iv_more_option)
    void moreSelectedSongs() {
        List<Song> selected = getCheckedSongs();
        if (selected.size() > 0) {
            MusicActions.showSongMenu(context, this, selected, idMoreOption, songMenuHelper, false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A saved stack is restored only with two or more entries, matching onSaveInstanceState.
        // Since such a stack is deeper than the root, the path bar is shown.
        if (savedInstanceState != null) {
            List<FileInfo> paths = (List<FileInfo>) savedInstanceState.getSerializable("STACK_PATHS");
            if (paths != null && paths.size() >= 2) {
                pathStack = new Stack<>();
                pathStack.addAll(paths);

                tvCurrentPath.setText(pathStack.lastElement().getPath());
                rlCurrentPath.setVisibility(View.VISIBLE);
            }
        }
        // Runs after the restore, so setupFolderList sees a non-empty stack and does not reseed
        // it.
        setupFolderList();
        isReady = true;
        // A folder queued through setPendingFolder is opened only now, once the presenter, views
        // and adapters all exist.
        if (pendingFolder != null) {
            onFolderClick(pendingFolder);
            pendingFolder = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audios, container, false);
        // Views must be bound before they are used below and before onActivityCreated reaches
        // setupFolderList.
        unbinder = ButterKnife.bind(this, view);
        context = getContext();
        songSortHelper = new SortMenu(context);
        tvSongNoSong.setText(R.string.tab_song_no_song);

        // The presenter is created per view and released in onDestroyView, so each new view gets a
        // fresh one.
        folderPresenter = new FolderPresenter(context);
        folderPresenter.setListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Cleared before release, so callers of isReady queue folders again rather than navigating
        // with a destroyed view.
        isReady = false;
        folderPresenter.release();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a stack deeper than the root is saved, since setupFolderList can rebuild a
        // root-only stack.
        if (pathStack.size() >= 2) {
            outState.putSerializable("STACK_PATHS", pathStack);
        }
    }

    /** The play-options button opens the same menu as the album menu button. */
    void onPlayOptions() {
        showMoreMenu();
    }

    @OnClick(R.id.ibAlbumMenu)
    void onShowAlbumContextMenu() {
        showMoreMenu();
    }

    /**
     * Shuffles every song of the current folder listing.
     */
    @OnClick(R.id.idShuffle)
    void onShuffleAll() {
        MusicPlayer.shuffleAll(context, songs, true);
    }

    @OnClick(R.id.idPlayAll)
    void playAllSongOrder() {
        // Plays the current folder's songs in list order from the first one.
        MusicPlayer.playInOrder(context, songs, 0, true);
    }

    @OnClick(R.id.iv_play_option)
    void playSelectedSongs() {
        // Plays only the checked songs, starting with the first of them.
        List<Song> selected = getCheckedSongs();
        if (selected.size() > 0) {
            MusicPlayer.playSongs(context, selected, 0, true);
        }
    }

    @Override
    public void onSelectionCleared() {
        // Hides the action bar only while it is on screen, so a redundant call does nothing.
        if (ll_multichoice_act.isShown()) {
            hideMultiChoice();
        }
    }

    @OnClick(R.id.tv_finished)
    public void removeSelectedList(View view) {
        // With nothing selected the user gets a message instead of an empty removal.
        if (recentFolderAdapter != null && recentFolderAdapter.selectedFolders.isEmpty()) {
            MusicActions.showMessage(context, R.string.pls_sl_folder, "remove_pin_folder");
        } else {
            MusicActions.removePinnedFolders(context, recentFolderAdapter.selectedFolders);
        }
    }

    /**
     * Enters remove mode for the recent folders and shows the remove bar and its divider lines.
     */
    @OnClick(R.id.iv_item_remove)
    public void showRemoveOptions(View view) {
        ll_del_pin.setVisibility(View.VISIBLE);
        line_pin_begin.setVisibility(View.VISIBLE);
        line_pin_end.setVisibility(View.VISIBLE);
        recentFolderAdapter.isRemoveMode = true;
        recentFolderAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View view) {
        // The "FOLDER_DETAILS" key picks which sort menu the helper shows.
        songSortHelper.showSortMenu(view, "FOLDER_DETAILS");
    }

    @OnTouch(R.id.btn_show_root)
    public boolean switchStatus(SwitchCompat switchView, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            swShowRoot.setChecked(true);
            SettingsPrefs.setFolderTreeMode(context, false);
            if (getParentFragment() instanceof FolderFragment)
                ((FolderFragment) getParentFragment()).showFolderList();
        }
        return true;
    }

    @Override
    public void onVisibleToUser() {
        super.onVisibleToUser();
        try {
            // The empty-list ad loads only when ads are allowed, the folder is empty and the
            // fragment is visible. The app bar and search box are expanded first so the ad area is
            // reachable. Any failure, such as a host that is not MainActivity, is printed and
            // ignored.
            if (AdsUtils.canShowAds(getContext())
                    && folderPresenter.getFiles().isEmpty() && getUserVisibleHint()) {
                ((MainActivity) getBaseActivity()).appBarLayout.setExpanded(true, true);

                UtilsLib.startResizeHeightViewAnimation(
                        rootOnAccess,
                        200L,
                        getResources().getDimensionPixelOffset(R.dimen.toolbar_height));
                AdsUtils.loadAdInContainer(getContext(), llAdsContainerEmptySong, AdPlacement.EMPTY_LIST);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.rootOnAccess, R.id.viewFakeClick})
    public void fakeClick(View view) {
    }

    @Override
    public void onFileClick(View view, FileInfo fileInfo, int position) {
        // get file path
        String path = fileInfo.getPath();
        // Rows without a path are ignored.
        if (path == null || path.isEmpty()) {
            return;
        }

        // create file
        File file = new File(path);
        // save current position of the clicked folder
        pathStack.lastElement().currentPosition = position;
        // getTop is the row's pixel offset inside the list; together with the position it lets
        // refreshSongList restore the same view after back.
        pathStack.lastElement().offsetPosition = view.getTop();

        // A directory is pushed and loaded. The path bar shows from then on because any pushed
        // folder lies below the root.
        if (file.isDirectory()) {
            // if is folder, change to the new folder
            pathStack.push(fileInfo);

            // update display
            rlCurrentPath.setVisibility(View.VISIBLE);
            tvCurrentPath.setText(fileInfo.getPath());
            folderPresenter.loadFolder(pathStack.lastElement().getPath());
            rvFolder.smoothScrollToPosition(0);
        } else {
            // if it is not folder, play the song
            Song song = AppComponent.getInstance().getDaoHelper().getSongByPath(fileInfo.getPath());
            if (song == null) {
                return;
            }

            // check if the clicked song is playing
            if (MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
                Intent intent = new Intent(context, PlayerActivity.class);
                ((Activity) context).startActivityForResult(intent, 12);
            } else {
                MusicPlayer.playSongs(context, songs, songs.indexOf(song), true);
            }
        }
    }

    /**
     * Rebuilds the stack for a folder reached from outside the tree, so back walks up through its
     * real parents. The walk climbs from the folder until it reaches the internal or external
     * storage root, or the filesystem root. For example, with internal root /sd and folder
     * /sd/Music/Rock, the loop collects /sd/Music and then /sd and stops there; the stack becomes
     * "/" (only when external storage exists), /sd, /sd/Music, /sd/Music/Rock.
     */
    private void buildPathStack(Folder folder) {
        // clear old path stack data
        pathStack.removeAllElements();
        // Resets the check-all box, since the old folder's selection no longer applies.
        resetCheckAllListener();

        // check whether the root folder goes first
        boolean isHavePath = false;
        FileInfo fileInfo;
        if (FileUtils.getExternalStoragePath(context) != null) {
            fileInfo = new FileInfo("/", "/");
            isHavePath = true;
        } else {
            fileInfo = new FileInfo(FileUtils.getInternalStoragePath(), "/");
        }
        FileInfo inAddressInfo = new FileInfo(FileUtils.getInternalStoragePath(), FileUtils.getInternalStoragePath());
        FileInfo ouAddressInfo = new FileInfo(FileUtils.getExternalStoragePath(context), FileUtils.getExternalStoragePath(context));

        // get all parent paths, use list because need to add elements in reverse
        List<FileInfo> fileInfoList = new ArrayList<>();
        File file = new File(folder.getPath());
        FileInfo parentInfo = new FileInfo(file.getPath(), file.getName(),
                FileUtils.getCategoryAccess(file.getPath(), FileUtils.getStoragePaths(context)));
        String categoryAccess;
        // Parents are collected child-first and pushed in reverse below, so the storage root ends
        // up nearest the bottom of the stack.
        while (file.getParentFile() != null) {
            file = file.getParentFile();
            categoryAccess = FileUtils.getCategoryAccess(file.getPath(), FileUtils.getStoragePaths(context));

            // add parent to list
            fileInfoList.add(new FileInfo(file.getPath(), file.getName(),
                    categoryAccess));
            if (fileInfoList.get(fileInfoList.size() - 1).getPath().equals(
                    inAddressInfo.getPath())) {
                break;
            }
            if (fileInfoList.get(fileInfoList.size() - 1).getPath().equals(
                    ouAddressInfo.getPath())) {
                break;
            }
        }

        if (isHavePath) {
            pathStack.push(new FileInfo("/", "/"));
        }

        // add parent paths to stack in reverse
        int i = fileInfoList.size() - 1;
        while (i >= 0) {
            pathStack.push(fileInfoList.get(i));
            i--;
        }

        // add shortcut folder path to stack
        pathStack.push(parentInfo);
        // The path bar always shows the target here; onFolderClick hides it again for "/".
        tvCurrentPath.setText(folder.getPath());
        rlCurrentPath.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFolderClick(Folder folder) {
        // push all parent paths to stack
        buildPathStack(folder);

        if (folder.getPath().equals(("/"))) {
            rlCurrentPath.setVisibility(View.GONE);
        }
        folderPresenter.loadFolder(folder.getPath());
    }

    /**
     * Meant for callers that find isReady false; onActivityCreated opens the folder later.
     */
    public void setPendingFolder(Folder pendingFolder) {
        this.pendingFolder = pendingFolder;
    }

    @Override
    public void onCheckedCountChanged(int mCheckedCount) {
        // The count is shown as plain digits.
        tvCheckedNumber.setText("" + mCheckedCount);
    }

    @Override
    public void onSongClick(Song song, int position) {
        // Counts the clicked song as playing when either its data path or its cursorId matches the
        // current song; then the player opens instead of restarting playback.
        if (MusicPlayer.getCurrentSong().getData().equals(song.getData())) {
            Intent intent = new Intent(context, PlayerActivity.class);
            ((Activity) context).startActivityForResult(intent, 12);
        } else {
            if (MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
                Intent intent = new Intent(context, PlayerActivity.class);
                ((Activity) context).startActivityForResult(intent, 12);
            } else {
                MusicPlayer.playSongs(context, songs, songs.indexOf(song), true);
            }
        }
    }

    @Override
    public void onSongMoreClick(View nextSong, Song song, int position) {
        // The menu helper is created once and reused; it gets the folder queue and the song's
        // index in it.
        if (songOptionsDialog == null) songOptionsDialog = new SongPopupMenu(context, getChildFragmentManager());
        songOptionsDialog.showSongMenu(nextSong, song, songs.indexOf(song), songs);
    }

    private void showPopup(View anchorView, View popupView) {
        // A focusable popup with a transparent background, so a touch outside it dismisses it.
        moreMenuPopup = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        moreMenuPopup.setOutsideTouchable(true);
        moreMenuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Calculate the anchor location
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1],
                location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int DEFAULT_ITEM_HEIGHT = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item);
        int DEFAULT_ARROW_HEIGHT = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
        int yPos;
        int gravity;

        // Anchors horizontally to the right edge, or the left edge in right-to-left layouts; the x
        // offset is half the anchor width.
        if (MusicActions.isRtl(context)) {
            gravity = Gravity.LEFT;
        } else {
            gravity = Gravity.RIGHT;
        }

        // Near the top of the screen the menu drops below the anchor; elsewhere it opens upward,
        // with y measured from the screen bottom. For example, with a 48 px item and a 40 px
        // anchor the limit is 232 px; an anchor at top 100 gives TOP gravity and y = 140 minus the
        // arrow height.
        if (anchorRect.top < 4 * DEFAULT_ITEM_HEIGHT + anchorView.getHeight()) {
            gravity |= Gravity.TOP;
            yPos = anchorRect.bottom - DEFAULT_ARROW_HEIGHT;
        } else {
            gravity |= Gravity.BOTTOM;
            yPos = displayMetrics.heightPixels - anchorRect.top - DEFAULT_ARROW_HEIGHT;
        }
        moreMenuPopup.showAtLocation(anchorView, gravity, anchorView.getWidth() / 2, yPos);
    }

    @Override
    public void onFolderMoreClick(View v, Folder folder, int position) {
    }

    @Override
    public void onFileMoreClick(View v, FileInfo fileInfo, int position) {
    }

    @Override
    public void onRefreshRequested() {
        SongDialogs.refresh(this);
    }

    /**
     * Always false in this class; setupFolderList picks its layout manager by this value.
     */
    public boolean isGridLayout() {
        return false;
    }

    // The names MainActivity uses: open the folder now once the tree is ready, else when it is.
    public boolean isTreeView() {
        return isReady();
    }

    public void openFolder(Folder folder) {
        onFolderClick(folder);
    }

    public void openFolderInTree(Folder folder) {
        setPendingFolder(folder);
    }
}
