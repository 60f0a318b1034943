/*
 * Loads the hidden folders from the database helper on an io thread and shows them in a
 * multi-select FolderSelectAdapter that shares this fragment's folders list. onActionSave passes
 * the checked folders to excludeFolders(selected, false, false), then clears the selection and
 * reloads. EventBus events about hidden folders or the song list also trigger a reload. Every load
 * goes into one CompositeDisposable, cleared in onDestroy with the EventBus unregistration, and
 * showFolders touches views only while they exist.
 */
package com.media.music.ui.exclude.item.exclude;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.media.music.R;
import com.media.music.core.AppComponent;
import com.media.music.data.models.Folder;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.ui.base.BaseFragment;
import com.media.music.ui.exclude.ExcludeSongActivity;
import com.media.music.ui.exclude.SongsIncludeExclueFragment;
import com.media.music.ui.exclude.item.FolderSelectAdapter;
import com.media.music.ui.exclude.item.include.IncludeFoldersFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.media.SortPopupHelper;
import app.media.UiUtils;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The list of hidden folders that ExcludeSongActivity shows first. Folders are checked to be shown
 * again through the activity's save action (onActionSave); the button opens IncludeFoldersFragment
 * in fr_normal_folder to hide more folders, and a tap on a folder lists its songs. Any change to
 * the hidden folders marks the activity's songListChanged, so the library reloads on leaving.
 */
public class ExcludeFoldersFragment extends BaseFragment {

    private Context context;
    private RecyclerView rvFolders;
    private TextView tvEmpty;
    private ImageView ivEmpty;
    private View llAdsContainerEmpty;
    private FolderSelectAdapter adapter;
    /** The adapter holds this same list; it is refilled in place. */
    private List folders = new ArrayList();
    /**
     * Holds every pending database call so onDestroy can drop them together.
     */
    private final CompositeDisposable loads = new CompositeDisposable();

    public static ExcludeFoldersFragment newInstance() {
        Bundle args = new Bundle();
        ExcludeFoldersFragment fragment = new ExcludeFoldersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public boolean isListEmpty() {
        return folders.isEmpty();
    }

    /** Shows the songs of the checked folders again. */
    public void onActionSave() {
        // The adapter is null until the view has been created; both this and an empty selection
        // end with a toast and no database work.
        if (adapter == null || adapter.getSelectedFolders().isEmpty()) {
            UiUtils.showToast(context, R.string.please_select_alleast_one_folder, "exclude1");
            return;
        }
        // The selection is captured before the background call, since clearSelected empties it
        // afterwards.
        final List<Folder> selected = new ArrayList<Folder>(adapter.getSelectedFolders());
        // Success and failure both reload the list; only success marks the song list as changed
        // and clears the checks.
        loads.add(Completable.fromAction(() -> AppComponent.getInstance().getDbHelper().excludeFolders(selected, false, false))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    markSongListChanged();
                    if (adapter != null) {
                        adapter.clearSelected();
                    }
                    loadFolders();
                }, error -> loadFolders()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getContext();
        // Registered for the fragment's whole life, so events can arrive while no view exists;
        // showFolders checks for that.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_folder_selector, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvFolders = view.findViewById(R.id.rvExInSongs);
        tvEmpty = view.findViewById(R.id.tvSongNoSong);
        ivEmpty = view.findViewById(R.id.ivSongNoSong);
        llAdsContainerEmpty = view.findViewById(R.id.llAdsContainerEmptySong);
        // This list has no search and no sort; the button adds folders.
        view.findViewById(R.id.boxAlbumSearch).setVisibility(View.GONE);
        view.findViewById(R.id.btnSortList).setVisibility(View.GONE);
        tvEmpty.setText(R.string.empty_folder);
        FloatingActionButton fab = view.findViewById(R.id.fab);
        fab.show();
        // The picker is added in fr_normal_folder through the parent's fragment manager, tagged
        // "FOLDER_INCLUDE".
        fab.setOnClickListener(v -> SortPopupHelper.addFragment(IncludeFoldersFragment.newInstance(), true,
                "FOLDER_INCLUDE", getParentFragmentManager(), R.id.fr_normal_folder));

        adapter = new FolderSelectAdapter(context, folders, true, new FolderSelectAdapter.FolderActionListener() {
            @Override
            public void onIncludeFolder(int position, Folder folder) {
            }

            @Override
            public void onOpenFolder(int position, Folder folder) {
                if (folder.getSongList().size() > 0) {
                    // Any dialog still showing is removed first, so only one song list is open at
                    // a time.
                    Fragment previous = getChildFragmentManager().findFragmentByTag("dialog");
                    if (previous != null) {
                        getChildFragmentManager().beginTransaction().remove(previous).commit();
                    }
                    SongsIncludeExclueFragment.newInstance(folder).show(getChildFragmentManager(), "dialog");
                } else {
                    // Folders without songs only show a toast.
                    UiUtils.showToast(getActivity(), R.string.no_song_tips, "exclude2");
                }
            }
        });
        rvFolders.setLayoutManager(new LinearLayoutManager(context));
        rvFolders.setAdapter(adapter);
        // The first load runs once the adapter exists, so its result can be shown.
        loadFolders();
    }

    public void loadFolders() {
        loads.add(Observable.fromCallable(() -> {
                    List<Folder> list = AppComponent.getInstance().getDbHelper().getExcludeFolderNameASC();
                    // A null result becomes an empty list, so the empty state shows instead of a
                    // failure.
                    return list == null ? new ArrayList<Folder>() : list;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showFolders, error -> showFolders(null)));
    }

    private void showFolders(List<Folder> result) {
        // The shared list is refilled in place even without a view, so the adapter sees the
        // contents the next time it binds.
        folders.clear();
        if (result != null) {
            folders.addAll(result);
        }
        // tvEmpty is nulled in onDestroyView while adapter is not, so this check stops view work
        // between onDestroyView and a new view.
        if (adapter == null || tvEmpty == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        boolean empty = folders.isEmpty();
        tvEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        ivEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        llAdsContainerEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The activity shows its save action only while this list has folders.
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    private void markSongListChanged() {
        // The activity's flag is set only when this fragment is hosted by ExcludeSongActivity.
        if (getActivity() instanceof ExcludeSongActivity) {
            ((ExcludeSongActivity) getActivity()).songListChanged = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // A change to the hidden folders also marks the song list as changed, while a song-list
        // change only reloads.
        if (event.getType() == EventType.HIDDEN_FOLDER_LIST_CHANGED) {
            markSongListChanged();
            loadFolders();
        } else if (event.getType() == EventType.SONG_LIST_CHANGED) {
            loadFolders();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rvFolders != null) {
            // Detaching the adapter lets the RecyclerView release its row views when the view is
            // destroyed.
            rvFolders.setAdapter(null);
        }
        rvFolders = null;
        tvEmpty = null;
    }

    @Override
    public void onDestroy() {
        // Disposes pending loads and saves so their callbacks do not run after destruction.
        loads.clear();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
