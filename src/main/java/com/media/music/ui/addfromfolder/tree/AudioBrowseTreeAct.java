/*
 * Lets the user browse device folders as a tree and tick audio files to add to a playlist, the
 * audiobook list or the playing queue, the target being chosen by the launch extras. A stack of
 * FileInfo entries holds the path from the root to the folder on screen; every navigation step
 * pushes, pops or rebuilds that stack and asks the presenter to load the new top folder. The
 * presenter answers through onFilesLoaded, which rebuilds the visible list and hides songs already
 * in the target. A horizontal strip of recent folders jumps straight to a folder, and the save
 * menu item hands the ticked songs to AppUtils.addSongs.
 */
package com.media.music.ui.addfromfolder.tree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.media.music.core.AppComponent;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.FileInfo;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.R;
import app.player.MusicPlayer;
import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.custom.ScrollVisibilityListener;
import com.media.music.ui.folder.list.FolderListListener;
import com.media.music.ui.folder.list.RecentFolderAdapter;
import com.media.music.ui.player.PlayerActivity;
import com.media.music.ui.songs.SelectionListener;
import com.media.music.ui.songs.SongDialogs;
import app.media.MusicActions;
import app.model.FileUtils;
import com.utility.UtilsLib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Serves as the presenter's view and as the listener for both the file list and the recent-folder
 * strip; the presenter must be attached in onCreate before initFolderViews starts the first load.
 */
public class AudioBrowseTreeAct extends BaseActivity implements BrowseTreeView, FileItemListener, SelectionListener, FolderListListener {

    private Context context;
    /**
     * Backing list shared with recentFolderAdapter; onRecentFoldersLoaded refills it in place, so
     * the adapter keeps reading the same list object.
     */
    private List<Folder> recentFolders = new ArrayList<>();
    private RecentFolderAdapter recentFolderAdapter;
    private GreenDAOHelper daoHelper;
    private BrowseTreePresenter presenter;
    /**
     * Loaded only when the extras carry PLAYLIST_ID; refreshSongList reads it only when neither
     * the queue flag nor the audiobook flag is set.
     */
    public Playlist playlist;
    private boolean playingQueueMode = false;
    public boolean audioBooksMode = false;
    /**
     * Stays -1 unless PLAYLIST_ID was passed; it is handed to AppUtils.addSongs together with both
     * mode flags, which decide the target.
     */
    public long playlistId = -1;

    @BindView(R.id.root_container)
    View container;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.rv_audio)
    RecyclerView rvFolder;

    @BindView(R.id.box_search)
    View rootOnAccess;

    @BindView(R.id.btn_show_root)
    SwitchCompat swShowRoot;

    @BindView(R.id.swipe_refresh_folders)
    SwipeRefreshLayout swipeRefreshFolders;

    @BindView(R.id.iv_back_folder)
    ImageView iv_back_folder;

    @BindView(R.id.tv_current_path)
    TextView tvCurrentPath;

    @BindView(R.id.rl_current_path)
    RelativeLayout rlCurrentPath;

    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;

    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;

    @BindView(R.id.ib_pl_detail_more)
    ImageView ivPlMore;

    @BindView(R.id.rv_recent_folders)
    RecyclerView rvRecentFolders;

    @BindView(R.id.line_pin_begin)
    View line_pin_begin;

    @BindView(R.id.line_pin_end)
    View line_pin_end;

    @BindView(R.id.ll_del_pin)
    LinearLayout ll_del_pin;

    @BindView(R.id.tv_toolbar_title)
    TextView toolbarTitle;

    @BindView(R.id.ll_multichoice_act)
    View ll_multichoice_act;

    @BindView(R.id.cb_item_check_all)
    CheckBox cb_check_all;

    @BindView(R.id.tv_number_checked)
    TextView tvCheckedNumber;

    /**
     * Songs of the current folder that survived filtering, in list order; a tapped song is played
     * from this list, starting at its index.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    /**
     * Bottom entry is the root and the top entry is the folder on screen. Each entry also stores
     * the scroll position to restore when it becomes the top again; back navigation never pops the
     * last entry.
     */
    private Stack<FileInfo> pathStack = new Stack<>();
    protected FileMemoryAdapter fileAdapter;

    private void showAddToQueueTitle() {
        setToolbarTitle(context.getString(R.string.add_song_to_queue) + "");
    }

    private void showAddToAudiobooksTitle() {
        setToolbarTitle(context.getString(R.string.add_to_audiobooks) + "");
    }

    /**
     * Keeps the order of the presenter's list and returns an empty list instead of null when the
     * presenter or its list is missing, so callers need only an isEmpty check.
     */
    private List<Song> getCheckedSongs() {
        List<Song> checkedSongs = new ArrayList<>();
        if (presenter == null || presenter.getSelectableFiles() == null) return checkedSongs;
        List<FileInfo> files = presenter.getSelectableFiles();
        for (FileInfo fileInfo : files) {
            if (fileInfo.isCheckBoxSelected) {
                checkedSongs.add(fileInfo.song);
            }
        }
        return checkedSongs;
    }
    private void showPlaylistTitle(Playlist playlist) {
        setToolbarTitle(context.getString(R.string.mi_add_to_playlist) + " \"" + playlist.getShowedPlaylistName() + "\"");
    }


    /**
     * Seeds the stack with a root when it is empty, then starts the first load before the adapter
     * exists. If that load reports back at once, refreshSongList returns early because fileAdapter
     * is still null, and the adapter is then built directly over presenter.getFiles().
     */
    private void initFolderViews() {
        resetCheckAllListener();
        // start from the storage root when no path was restored
        if (pathStack.size() == 0) {
            // Without an SD card the root is the internal storage folder and the path bar shows it
            // with a trailing slash; with one, the root is "/" and the path bar is hidden.
            if (FileUtils.getSdCardPath(context) == null) {
                String rootPath = FileUtils.getInternalStoragePath();
                pathStack.add(new FileInfo(rootPath, "/"));
                tvCurrentPath.setText(FileUtils.getInternalStoragePath() + "/");
                rlCurrentPath.setVisibility(View.VISIBLE);
            } else {
                pathStack.add(new FileInfo("/", "/"));
                rlCurrentPath.setVisibility(View.GONE);
            }
        }
        presenter.loadFiles(pathStack.lastElement().getPath());
        // Pull-to-refresh reloads the folder on top of the stack and grows the header box back to
        // toolbar height, undoing any collapse caused by scrolling.
        swipeRefreshFolders.setOnRefreshListener(() -> {
            presenter.loadFiles(pathStack.lastElement().getPath());
            UtilsLib.startResizeHeightViewAnimation(rootOnAccess, 200, getResources().getDimensionPixelOffset(R.dimen.toolbar_height));
        });
        Context appContext = getActivityContext();
        List<FileInfo> files = presenter.getFiles();
        fileAdapter = new FileMemoryAdapter(this, files, this, this);
        // applySlideTransition always returns false here, so this is a linear layout;
        // refreshSongList casts the manager to LinearLayoutManager, which GridLayoutManager also
        // extends.
        rvFolder.setLayoutManager(!applySlideTransition() ? new LinearLayoutManager(getActivityContext()) : new GridLayoutManager(getActivityContext(), 2));
        rvFolder.setItemAnimator(new DefaultItemAnimator());
        rvFolder.setAdapter(fileAdapter);
        // The onHide and onShow callbacks animate the header box down to zero height and back up
        // to toolbar height.
        rvFolder.addOnScrollListener(new ScrollVisibilityListener() {
            @Override
            public void onHide() {
                UtilsLib.startResizeHeightViewAnimation(rootOnAccess, 200, 0);
            }
            @Override
            public void onShow() {
                UtilsLib.startResizeHeightViewAnimation(rootOnAccess, 200, getResources().getDimensionPixelOffset(R.dimen.toolbar_height));
            }
        });
        // The strip starts empty; its folders arrive later through onRecentFoldersLoaded.
        recentFolderAdapter = new RecentFolderAdapter(context, recentFolders, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false);
        rvRecentFolders.setLayoutManager(layoutManager);
        rvRecentFolders.setAdapter(recentFolderAdapter);
        presenter.loadRecentFolders();
    }

    /**
     * Rebuilds the whole stack for a folder picked from the recent strip by walking up from the
     * folder's parent until an internal or SD storage root, or the filesystem top, then pushing
     * the ancestors root-first and the folder last. Example with no SD card and an internal path
     * of /storage/emulated/0, for folder /storage/emulated/0/Music/Rock: the walk collects Music,
     * then /storage/emulated/0 and stops, and the stack becomes [/storage/emulated/0, Music,
     * Rock].
     */
    private void restorePathStack(Folder folder) {
        pathStack.removeAllElements();
        resetCheckAllListener();
        boolean showRooContainer = false;
        FileInfo rootPath;
        if (FileUtils.getSdCardPath(context) == null) {
            rootPath = new FileInfo(FileUtils.getInternalStoragePath(), "/");
        } else {
            rootPath = new FileInfo("/", "/");
            showRooContainer = true;
        }
        FileInfo sdCardPath = new FileInfo(FileUtils.getInternalStoragePath(), FileUtils.getInternalStoragePath());
        FileInfo sdCardPath2 = new FileInfo(FileUtils.getSdCardPath(context), FileUtils.getSdCardPath(context));
        ArrayList<FileInfo> rootDirsInTree = new ArrayList<>();
        File file = new File(folder.getPath());
        // Each entry records its storage type, resolved against the storage roots known at this
        // moment.
        FileInfo currentFile = new FileInfo(file.getPath(), file.getName(), FileUtils.resolveStorageType(file.getPath(), FileUtils.getStorageRoots(context)));
        FileInfo fileInfo;
        // collect parent folders up to the storage root
        while (file.getParentFile() != null) {
            file = file.getParentFile();
            fileInfo = new FileInfo(file.getPath(), file.getName(), FileUtils.resolveStorageType(file.getPath(), FileUtils.getStorageRoots(context)));
            rootDirsInTree.add(fileInfo);
            // Stops at either storage root so no entry above it enters the stack; when neither
            // matches, the loop ends after adding the filesystem top.
            if (fileInfo.getPath().equals(sdCardPath.getPath()) || fileInfo.getPath().equals(sdCardPath2.getPath())) {
                break;
            }
        }
        // Only when an SD card exists is the "/" entry put at the bottom, matching the root that
        // initFolderViews would have chosen.
        if (showRooContainer) {
            pathStack.push(rootPath);
        }
        for (int i = rootDirsInTree.size() - 1; i >= 0; i--) {
            fileInfo = rootDirsInTree.get(i);
            pathStack.push(fileInfo);
        }
        pathStack.push(currentFile);
        tvCurrentPath.setText(folder.getPath());
        rlCurrentPath.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the visible list from the presenter's latest files: folders always pass, and a song
     * passes only if the target collection does not already hold it. The target is chosen in the
     * order playing queue, then audiobooks, then playlist. Songs that pass also refill songs,
     * which is the list used for playback.
     */
    private void refreshSongList() {
        if (fileAdapter == null) return;
        if (swipeRefreshFolders.isRefreshing()) {
            swipeRefreshFolders.setRefreshing(false);
        }
        songs.clear();
        List<Song> currentSongs = new ArrayList<>();
        if (playingQueueMode) {
            currentSongs = MusicPlayer.getPlayingQueue();
        } else if (audioBooksMode) {
            currentSongs = daoHelper.getAllSongsInAudioBook(SongSort.NAME, true);
        } else if (playlist != null) {
            playlist.resetSongList();
            currentSongs = playlist.getSongList();
        }
        List<FileInfo> listFile = new ArrayList<>();
        boolean duplicate = false;
        for (FileInfo fileInfo : presenter.getFiles()) {
            if (fileInfo.song == null) { // is Folder
                listFile.add(fileInfo);
            } else if (!currentSongs.contains(fileInfo.song)) { // is File
                songs.add(fileInfo.song);
                listFile.add(fileInfo);
            } else duplicate = true;
        }
        fileAdapter.setFiles(listFile);

        // Shown at most once per rebuild, however many songs were hidden.
        if (duplicate) {
            MusicActions.showToast(context, R.string.some_was_added, "song_plnotshow");
        }
        // update visibility view
        if (fileAdapter.getItemCount() == 0) {
            rvFolder.setVisibility(View.GONE);
            tvSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
        } else {
            rvFolder.setVisibility(View.VISIBLE);
            tvSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }

        // restore scroll position of recyclerview
        if (pathStack.lastElement().currentPosition != 0) {
            ((LinearLayoutManager) rvFolder.getLayoutManager())
                    .scrollToPositionWithOffset(pathStack.lastElement().currentPosition, pathStack.lastElement().offsetPosition);
            // The row and offset were saved on this entry when a child folder was opened; they are
            // zeroed after use so a later refresh of the same folder keeps its own scroll, and 0
            // is also the value that skips restoring.
            pathStack.lastElement().currentPosition = 0;
            pathStack.lastElement().offsetPosition = 0;
        }
    }

    @OnClick({R.id.iv_del_option})
    void deleteSelectedSongs() {
        List<Song> songs = getCheckedSongs();
        if (songs.size() > 0) {
            MusicActions.deleteSongs(context, songs);
        }
    }

    /**
     * Detaches the listener before unchecking, so resetting the box on navigation does not call
     * clearSelection. This matters in initFolderViews, which runs this before fileAdapter exists.
     * The new listener maps check to selectAll and uncheck to clearSelection.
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
                    fileAdapter.clearSelection();
                }
            }
        });
    }


    /**
     * Each key is checked on its own, so when several are present the later blocks overwrite the
     * title, and PLAYLIST_ID and AUDIOBOOKS_ID both write audioBooksMode. PLAYLIST_ID also loads
     * the playlist and keeps its id for saving.
     */
    public void handleLaunchExtras(Bundle extras) {
        if (extras != null && extras.containsKey("PLAYLIST_ID")) {
            audioBooksMode = false;
            playlistId = extras.getLong("PLAYLIST_ID");
            String path = extras.getString("FOLDER_PATH");
            playlist = daoHelper.getPlaylist(playlistId);
            showPlaylistTitle(playlist);
        }
        if (extras != null && extras.containsKey("AUDIOBOOKS_ID")) {
            audioBooksMode = true;
            String path = extras.getString("FOLDER_PATH");
            showAddToAudiobooksTitle();
        }
        if (extras != null && extras.containsKey("PLAYING_QUEUE")) {
            playingQueueMode = true;
            String path = extras.getString("FOLDER_PATH");
            showAddToQueueTitle();
        }
    }

    @OnClick(R.id.iv_back_folder)
    public void backClick(View v) {
        onBackPressed();
    }

    @OnClick(R.id.ib_delete)
    public void showRemoveOptions(View v) {
        ll_del_pin.setVisibility(View.VISIBLE);
        line_pin_begin.setVisibility(View.VISIBLE);
        line_pin_end.setVisibility(View.VISIBLE);
        recentFolderAdapter.selectionMode = true;
        recentFolderAdapter.notifyDataSetChanged();
    }
    @OnClick(R.id.tv_cancel_remove_pin)
    public void hideRemoveOptions(View v) {
        ll_del_pin.setVisibility(View.GONE);
        line_pin_begin.setVisibility(View.GONE);
        line_pin_end.setVisibility(View.GONE);
        recentFolderAdapter.selectionMode = false;
        recentFolderAdapter.clearSelection();
        recentFolderAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.tv_remove_pin)
    public void removeSelectedList(View v) {
        if (recentFolderAdapter != null && recentFolderAdapter.selectedFolders.isEmpty()) {
            MusicActions.showToast(context, R.string.pls_sl_folder, "remove_pin_folder");
        } else {
            MusicActions.removePinnedFolders(context, recentFolderAdapter.selectedFolders);
        }
    }

    @Override
    public void onBackPressed() {
        // go up one folder before leaving the screen
        if (pathStack.size() > 1) {
            pathStack.pop();
            presenter.loadFiles(pathStack.lastElement().getPath());
            tvCurrentPath.setText(pathStack.lastElement().getPath());
            resetCheckAllListener();
            // The path bar hides for "/", matching the SD-card root that initFolderViews hides.
            if (pathStack.lastElement().getPath().equals("/")) {
                rlCurrentPath.setVisibility(View.GONE);
            } else {
                rlCurrentPath.setVisibility(View.VISIBLE);
            }
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_audios_tree_browse);
        ButterKnife.bind(this);
        context = this;
        daoHelper = AppComponent.getInstance().getDaoHelper();
        presenter = new BrowseTreePresenter(context);
        presenter.attachView(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        applyThemeBackground(container);
        handleLaunchExtras(getIntent().getExtras());
        if (savedInstanceState != null && savedInstanceState.getSerializable("STACK_PATHS") != null) {
            pathStack = (Stack<FileInfo>) savedInstanceState.getSerializable("STACK_PATHS");
            tvCurrentPath.setText(pathStack.lastElement().getPath());
            rlCurrentPath.setVisibility(View.VISIBLE);
        }
        initFolderViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_song_to_pl, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            List<Song> checkedSongs = getCheckedSongs();
            if (checkedSongs != null && !checkedSongs.isEmpty()) {
                MusicActions.addSongs(context, checkedSongs, playlistId, playingQueueMode, audioBooksMode);
                onBackPressed();
            } else {
                MusicActions.showToast(context, R.string.msg_add_at_least_one_song, "atleast_one");
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any click listener makes these views clickable, so taps on the header box and root container
     * are consumed here instead of reaching views beneath them.
     */
    @OnClick({R.id.box_search, R.id.root_container})
    public void fakeClick(View view) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pathStack.size() >= 2) {
            outState.putSerializable("STACK_PATHS", pathStack);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onRecentFoldersLoaded(List<Folder> folders) {
        recentFolders.clear();
        if (folders != null) recentFolders.addAll(folders);
        recentFolderAdapter.notifyDataSetChanged();
    }

    @Override
    public void setCheckedCount(int count) {
        tvCheckedNumber.setText(count + "");
    }

    public void setToolbarTitle(String bucketName) {
        toolbarTitle.setText(bucketName);
    }

    @Override
    public void onFilesLoaded(String title, List<FileInfo> files) {
        try {
            refreshSongList();
        } catch (Exception e) {
            Log.e("AudioBrowseTreeAct", "Failed to refresh file list", e);
            swipeRefreshFolders.setRefreshing(false);
        }

    }

    @Override
    public void onFileClicked(View v, FileInfo fileInfo, int position) {
        String path = fileInfo.getPath();
        if (path == null || path.isEmpty()) return;
        File mFile = new File(path);
        pathStack.lastElement().currentPosition = position;
        pathStack.lastElement().offsetPosition = v.getTop();
        if (mFile.isDirectory()) {
            //save path stack
            pathStack.push(fileInfo);
            rlCurrentPath.setVisibility(View.VISIBLE);
            tvCurrentPath.setText(fileInfo.getPath());
            resetCheckAllListener();
            presenter.loadFiles(pathStack.lastElement().getPath());
            rvFolder.smoothScrollToPosition(0);
        } else {
            Song song = AppComponent.getInstance().getDaoHelper().getSongByPath(fileInfo.getPath());
            if (song == null) return;
            if (MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
                Intent intent = new Intent(context, PlayerActivity.class);
                ((Activity) context).startActivityForResult(intent, 12);
            } else MusicPlayer.playSongs(context, songs, songs.indexOf(song), false);
        }
    }

    @Override
    public void onSongClicked(Song song, int position) {
        if (MusicPlayer.getCurrentSong().getData().equals(song.getData())) {
            Intent intent = new Intent(context, PlayerActivity.class);
            ((Activity) context).startActivityForResult(intent, 12);
        } else if (MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
            Intent intent = new Intent(context, PlayerActivity.class);
            ((Activity) context).startActivityForResult(intent, 12);
        } else MusicPlayer.playSongs(context, songs, songs.indexOf(song), false);
    }


    // ------- Folder actions -------

    @Override
    public void onFolderClicked(Folder folder) {
        // Rebuilds the stack for the picked recent folder, then loads it; restorePathStack has
        // just shown the path bar, so it is hidden again only for "/".
        restorePathStack(folder);
        if (folder.getPath().equals("/")) {
            rlCurrentPath.setVisibility(View.GONE);
        }
        presenter.loadFiles(folder.getPath());
    }

    @Override
    public void onFolderItemAction(View anchor, Folder folder, int position) {

    }

    // ------- Song actions -------

    @Override
    public void onSongItemAction(View anchor, Song song, int position) {
    }


    /**
     * Returning true would switch initFolderViews to a two-column grid; false keeps the
     * single-column list.
     */
    public boolean applySlideTransition() {
        return false;
    }
    @Override
    public void showSongOptions() {
        // Opens the shared song options dialog with this activity as its host.
        SongDialogs.showOptions(this);
    }
}
