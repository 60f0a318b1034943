/*
 * Shows the user's playlists in a vertical list that can be dragged into a manual order and system
 * playlists in a horizontal list, and handles search, adding a playlist, playlist details in a
 * child fragment, a shared-playlist import hint and ads. The fragment asks PlaylistPresenter to
 * load, search, create or save, and results come back through showPlaylists and
 * showSystemPlaylists, which refill lists shared with the two adapters. onCreate must run first to
 * build and attach the presenter, onViewInflated binds views and builds the adapters, and
 * onDestroyView unbinds and detaches. While details are open the list container and ad root are
 * hidden, and back handling and state restore keep them in step.
 */
package com.media.music.ui.playlist.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import app.settings.SettingsPrefs;
import com.media.music.data.models.Playlist;
import app.playlist.PlaylistListPresenter;
import app.playlist.PlaylistView;
import com.media.music.data.models.sorts.PlaylistSort;
import app.popup.ItemMenuPopup;
import app.popup.SortMenu;
import com.media.music.R;
import com.media.music.ui.base.BaseFragment;
import com.media.music.ui.playlist.details.PlaylistDetailsFragment;
import com.media.music.ui.songs.ItemTouchCallback;
import app.media.SortPopupHelper;
import com.media.music.utils.AdsUtils;
import com.media.music.utils.AdPlacement;
import app.media.MusicActions;
import com.utility.UtilsLib;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

public class PlaylistFragment extends BaseFragment implements PlaylistView {
    @BindView(R.id.swipe_refresh_playlist) SwipeRefreshLayout swipeRefreshPlaylist;
    @BindView(R.id.rv_playlist) RecyclerView rvPlaylist;
    @BindView(R.id.rv_system_playlist) RecyclerView rv_system_playlist;
    @BindView(R.id.btn_add_new_pl) View btnAddNewPL;
    @BindView(R.id.tv_no_data) TextView tvPlaylistNoPlaylist;
    @BindView(R.id.coordinator_layout_main) ViewGroup listContainer;
    @BindView(R.id.ll_ads_root) ViewGroup ll_ads_root;
    @BindView(R.id.ll_ads_container_empty) LinearLayout llAdsContainerEmptyPlaylist;

    @BindView(R.id.txt_search_title) TextView tvPlayListSearchTitle;
    @BindView(R.id.rl_song_search) RelativeLayout rlPlayListSearch;
    @BindView(R.id.ib_song_search) ImageView ibPlayListSearch;
    @BindView(R.id.actv_song_search_track) AutoCompleteTextView actvPlayListSearch;
    @BindView(R.id.box_search) View boxPlayListSearch;
    @BindView(R.id.btn_sort_list) View btnSortList;
    @BindView(R.id.rl_read_shared_playlists) RelativeLayout rl_read_shared_playlists;

    private Unbinder unbinder;
    private Context context;
    private PlaylistListPresenter presenter;
    private PlaylistAdapter playlistAdapter;
    private SystemPlaylistAdapter systemPlaylistAdapter;
    private ItemMenuPopup playlistPopupMenu;
    private SortMenu sortPopupMenu;
    private MaterialDialog addPlaylistDialog;
    private PlaylistDetailsFragment playlistDetailsFragment;

    /**
     * Also held by playlistAdapter; it is only cleared and refilled, never replaced, so the
     * adapter keeps seeing the same list.
     */
    private List<Playlist> playlists = new ArrayList<>();
    /**
     * Last text seen by onPlayListTextChanged; while non-empty, showPlaylists leaves the title
     * count unchanged.
     */
    private String searchQuery = "";

    /**
     * Same shared-list arrangement as playlists, for systemPlaylistAdapter.
     */
    private List<Playlist> systemPlaylists = new ArrayList<>();
    // Bound by PlaylistFragment_ViewBinding.
    View btnClearSearchText;
    View txtAddNewPl;

    public PlaylistFragment() {
    }

    public static PlaylistFragment newInstance() {

        Bundle args = new Bundle();


        PlaylistFragment fragment = new PlaylistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewInflated(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
        presenter.attachView(this);

        btnAddNewPL.setOnClickListener(view1 -> showAddPlaylistDialog());
        // The import hint is hidden once shared playlists were imported or the hint was closed
        // twice: two closes raise the count from 0 to 2, and 2 >= 2 hides it.
        if(SettingsPrefs.isSharedPlaylistsImported(context) || SettingsPrefs.getSharedPlaylistHintCount(context) >= 2) {
            rl_read_shared_playlists.setVisibility(View.GONE);
        }
        // Views must be bound just above, since onViewReady builds the adapters and search on top
        // of them.
        onViewReady(view, savedInstanceState);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Built here so initViews and the listeners it sets up can use it; attachView pairs with
        // detachView in onDestroyView.
        presenter = new PlaylistListPresenter(context);
        presenter.attachView(this);
        sortPopupMenu = new SortMenu(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_playlist;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        if (addPlaylistDialog != null && addPlaylistDialog.isShowing()) {
            addPlaylistDialog.dismiss();
        }
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        presenter.detachView();
    }

    public void onViewReady(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        initViews();
    }

    private void initViews() {
        tvPlayListSearchTitle.setText(R.string.title_search_playlist);
        actvPlayListSearch.setHint(R.string.title_search_playlist);

        // The adapter gets the shared list and this fragment as its PlaylistActionListener, so
        // clicks, moves and order changes come back here.
        playlistAdapter = new PlaylistAdapter(context, playlists, this);
        ItemTouchCallback callback = new ItemTouchCallback(playlistAdapter);
        // ItemTouchCallback receives the adapter as its ItemTouchListener; the ItemTouchHelper
        // built from it is given to the adapter for its drag handles and attached to rvPlaylist
        // through attachToRecyclerView once the adapter is set.
        androidx.recyclerview.widget.ItemTouchHelper itemTouchHelper = new androidx.recyclerview.widget.ItemTouchHelper(callback);

        playlistAdapter.setItemTouchHelper(itemTouchHelper);
        rvPlaylist.setLayoutManager(
                new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvPlaylist.setAdapter(playlistAdapter);
        itemTouchHelper.attachToRecyclerView(rvPlaylist);

        // Pull-to-refresh reloads through the presenter; the indicator is stopped in showPlaylists
        // or showSystemPlaylists.
        swipeRefreshPlaylist.setOnRefreshListener(
                () -> presenter.reloadPlaylists(false, "plfrg"));

        // Initial loading depends on AppSettings.shouldLoadPlaylists; when it is false the list
        // stays empty until a refresh or a presenter callback fills it.
        if (SettingsPrefs.shouldLoadPlaylists(context)) {
            presenter.reloadPlaylists(false, "plfrg");
        }
        setupSearch();

        //play list system
        systemPlaylistAdapter =
                new SystemPlaylistAdapter(context, systemPlaylists, PlaylistFragment.this);
        // System playlists scroll horizontally and start empty until showSystemPlaylists refills
        // systemPlaylists.
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rv_system_playlist.setLayoutManager(layoutManager);
        rv_system_playlist.setAdapter(systemPlaylistAdapter);
    }

    /**
     * ******************* SEARCH ***********************
     */
    private void setupSearch() {
        // Starts with the keyboard hidden; onPlayListSearch shows it when the search row opens.
        MusicActions.setKeyboardVisible(getActivity(), false);
        actvPlayListSearch.getBackground()
                .setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.white),
                        PorterDuff.Mode.SRC_IN);
        actvPlayListSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Any of these five IME actions counts as submit: the current text is searched, the
            // keyboard is hidden and focus is requested back on the field after 200 ms.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == EditorInfo.IME_ACTION_SEND) {
                search(actvPlayListSearch.getText().toString());
                UtilsLib.showOrHideKeyboard(getActivity(), false);
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    actvPlayListSearch.requestFocus();
                }, 200);
            }
            return false; // pass on to other listeners.
        });
    }

    private void search(String s) {
        // Filtering itself is left to the presenter.
        presenter.submitSearch(s);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag is written only when there is something to restore: an open details fragment or
        // non-empty search text.
        if (playlistDetailsFragment != null
                || (actvPlayListSearch != null
                && actvPlayListSearch.getText() != null
                && !actvPlayListSearch.getText().toString().isEmpty())) {
            outState.putBoolean("SAVED_PARAM_HAS_INFLATED", hasInflated);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs only with saved state and hasInflated set; the details fragment is found again
        // among the child fragments from d() instead of being created anew, since the child
        // fragment manager restores it.
        if (savedInstanceState != null && hasInflated) {
            for (Fragment fr : getChildFragmentManager().getFragments()) {
                if (fr instanceof PlaylistDetailsFragment) {
                    playlistDetailsFragment = ((PlaylistDetailsFragment) fr);
                    break;
                }
            }
            // With details reopened, the list container and ad root are hidden just as
            // openPlaylistDetails does.
            if (playlistDetailsFragment != null) {
                listContainer.setVisibility(View.GONE);
                ll_ads_root.setVisibility(View.GONE);
            }

            // Restored search text reopens the search row, hides the title and disables the search
            // button, matching what onPlayListSearch sets.
            if (actvPlayListSearch.getText() != null
                    && !actvPlayListSearch.getText().toString().isEmpty()) {
                rlPlayListSearch.setVisibility(View.VISIBLE);
                tvPlayListSearchTitle.setVisibility(View.GONE);
                ibPlayListSearch.setClickable(false);
            }
        }
    }

    @Override public void onPlaylistOrderChanged() {
        // playlists is the same list onItemMove just reordered, so it already holds the new order.
        presenter.saveSongOrder(playlists);
    }

    @Override public void updatePlaylistDetails() {
        if (playlistDetailsFragment != null) {
            playlistDetailsFragment.refreshPlaylist();
        }
    }

    @Override public void showPlaylists(List<Playlist> playlists) {
        // When swipeRefreshPlaylist.isRefreshing() is true the indicator is turned off, ending a
        // pull-to-refresh once results arrive.
        if (swipeRefreshPlaylist.isRefreshing()) {
            swipeRefreshPlaylist.setRefreshing(false);
        }

        // The sort setting is read on each update, so drag handles appear or vanish on the next
        // load after the sort changes.
        boolean manualSort = SettingsPrefs.getPlaylistSort(context) == PlaylistSort.MANUAL;
        // Refilled in place because the adapter holds this list; null results leave it empty.
        this.playlists.clear();
        if (playlists != null) {
            this.playlists.addAll(playlists);
        }

        playlistAdapter.setManualSort(manualSort);
        notifyAdapterAfterLayout(rvPlaylist, playlistAdapter);
        // An empty result restores the plain title and shows the empty state; otherwise the count
        // is appended only when no search is active, e.g. 4 playlists give the title plus " (4)",
        // while during a search the earlier title is kept.
        if (this.playlists.isEmpty()) {
            tvPlayListSearchTitle.setText(R.string.title_search_playlist);
            actvPlayListSearch.setHint(R.string.title_search_playlist);
            showEmptyState(true);
        } else {
            showEmptyState(false);
            if (TextUtils.isEmpty(searchQuery)) {
                tvPlayListSearchTitle.setText(context.getString(R.string.title_search_playlist)
                        + " ("
                        + this.playlists.size()
                        + ")");
                actvPlayListSearch.setHint(context.getString(R.string.title_search_playlist)
                        + " ("
                        + this.playlists.size()
                        + ")");
            }
        }

        // Checked again here because the import can be marked done while the view exists, for
        // example by saving shared playlists.
        if(SettingsPrefs.isSharedPlaylistsImported(context) || SettingsPrefs.getSharedPlaylistHintCount(context) >= 2) {
            rl_read_shared_playlists.setVisibility(View.GONE);
        }
    }

    @Override public void showSystemPlaylists(List<Playlist> playlists) {
        if (swipeRefreshPlaylist.isRefreshing()) {
            swipeRefreshPlaylist.setRefreshing(false);
        }
        // Same in-place refill as showPlaylists, for the horizontal system list.
        this.systemPlaylists.clear();
        if (playlists != null) {
            this.systemPlaylists.addAll(playlists);
        }
        notifyAdapterAfterLayout(rv_system_playlist, systemPlaylistAdapter);
    }

    void showAddPlaylistDialog() {
        // Returns early while addPlaylistDialog is already showing so repeated taps don't open a
        // second one.
        if (addPlaylistDialog != null && addPlaylistDialog.isShowing()) return;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.add_new_playlist_title);
        // The input callback does nothing; the name is read and checked only when the positive
        // action runs.
        builder.cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.add_new_playlist_hint),
                        "",
                        (materialDialog11, charSequence) -> {

                        });
        // Cancel hides the keyboard for materialDialog.getInputEditText() before dismissing.
        builder.negativeText(R.string.msg_cancel).onNegative((materialDialog, dialogAction) -> {
            UtilsLib.hideKeyboard(context, materialDialog.getInputEditText());
            materialDialog.dismiss();
        });
        builder.positiveText(R.string.msg_add).autoDismiss(false).onPositive((materialDialog, dialogAction) -> {
            // The name is trimmed, so "  Rock " is checked and created as "Rock"; an empty or
            // existing name shows a toast and returns before dismiss is called.
            String playlistName = materialDialog.getInputEditText().getText().toString().trim();
            if (playlistName.isEmpty()) {
                MusicActions.showToast(context, R.string.msg_playlist_name_empty, "plf1");
                return;
            }

            if (presenter.isPlaylistNameTaken(playlistName)) {
                MusicActions.showToast(context, R.string.msg_playlist_name_exist, "plf2");
                return;
            }

            presenter.createPlaylist(playlistName);
            materialDialog.dismiss();
        });
        addPlaylistDialog = builder.build();
        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from switching to its full-screen editing mode
        // for this field.
        addPlaylistDialog.getInputEditText().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        addPlaylistDialog.show();
    }

    /**
     * Any exception from closeDetails is ignored so the reference is still cleared and the list
     * and ads shown again; the base class then handles the back press in every case.
     */
    @Override public synchronized boolean handleBackPressed() {
        if (playlistDetailsFragment != null) {
            try {
                playlistDetailsFragment.closeDetails();
            } catch (Exception ignored) {
            }
            playlistDetailsFragment = null;
            listContainer.setVisibility(View.VISIBLE);
            ll_ads_root.setVisibility(View.VISIBLE);
        }

        return super.handleBackPressed();
    }

    /**
     * The sort button and the no-data text with its ad slot are always shown as opposites.
     */
    private void showEmptyState(boolean empty) {
        if (empty) {
            btnSortList.setVisibility(View.GONE);
            tvPlaylistNoPlaylist.setVisibility(View.VISIBLE);
            llAdsContainerEmptyPlaylist.setVisibility(View.VISIBLE);
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvPlaylistNoPlaylist.setVisibility(View.GONE);
            llAdsContainerEmptyPlaylist.setVisibility(View.GONE);
        }
    }

    @Override public void openPlaylistDetails(Playlist playlist) {
        // The new details fragment is stored in playlistDetailsFragment and added under the
        // PLAYLIST_DETAILS tag into fr_playlist_details; back handling, state saving, ads and
        // updatePlaylistDetails all check that stored reference.
        SortPopupHelper.replaceFragment(playlistDetailsFragment =
                        PlaylistDetailsFragment.newInstance(playlist.getId()),
                true, "PLAYLIST_DETAILS",
                getChildFragmentManager(), R.id.fr_playlist_details);
        listContainer.setVisibility(View.GONE);
        ll_ads_root.setVisibility(View.GONE);
    }

    @Override public void onPlaylistMoreClick(View view, Playlist playlist, int position) {
        // The popup is created on first use and reused; position is not used.
        if (playlistPopupMenu == null) {
            playlistPopupMenu = new ItemMenuPopup(context);
        }
        playlistPopupMenu.show(view, playlist);
    }

    @OnTextChanged(R.id.actv_song_search_track) void onPlayListTextChanged(CharSequence s,
            int start, int before, int count) {
        // Searches when the text is non-empty or a previous query exists: going from "ab" to ""
        // runs one search with "" and clears searchQuery, after which further empty changes are
        // ignored.
        if ((searchQuery != null && !searchQuery.isEmpty())
                || (s != null && s.length() != 0)) {
            searchQuery = s.toString();
            search(s.toString());
        }
    }

    @OnClick({ R.id.ib_song_search, R.id.txt_search_title }) void onPlayListSearch() {
        // Opening the row focuses the field, shows the keyboard and disables the search button
        // until onCleaPlayListSearch re-enables it.
        if (rlPlayListSearch.getVisibility() == View.GONE) {
            rlPlayListSearch.setVisibility(View.VISIBLE);
            actvPlayListSearch.requestFocus();
            MusicActions.setKeyboardVisible(getActivity(), true);
            tvPlayListSearchTitle.setVisibility(View.GONE);
            ibPlayListSearch.setClickable(false);
        } else {
            rlPlayListSearch.setVisibility(View.GONE);
            tvPlayListSearchTitle.setVisibility(View.VISIBLE);
            MusicActions.setKeyboardVisible(getActivity(), false);
        }
    }

    @OnClick(R.id.ib_search_clear) void onCleaPlayListSearch() {
        // Pressing clear with text only empties the field, which fires onPlayListTextChanged and a
        // search for ""; pressing it on an empty field closes the search row.
        if (actvPlayListSearch.getText() == null
                || actvPlayListSearch.getText().toString().isEmpty()) {
            tvPlayListSearchTitle.setVisibility(View.VISIBLE);
            rlPlayListSearch.setVisibility(View.GONE);
            ibPlayListSearch.setClickable(true);
            MusicActions.setKeyboardVisible(getActivity(), false);
        } else {
            actvPlayListSearch.setText(null);
        }
    }

    @OnClick(R.id.btn_sort_list) void sortListPlayList() {
        sortPopupMenu.show(btnSortList, "PLAYLIST");
    }
		
		@OnClick(R.id.btn_close) void onCloseImportSharePlaylistHint() {
        //ok close it
        rl_read_shared_playlists.setVisibility(View.GONE);

        // Each close adds one to the stored count; from 2 on, onViewInflated and showPlaylists
        // keep the hint hidden.
        int showCount = SettingsPrefs.getSharedPlaylistHintCount(context) + 1;
        SettingsPrefs.setSharedPlaylistHintCount(context, showCount);
    }
    @OnClick(R.id.btn_read_sahred_playlist) void openReadSharedPlaylistAct() {
        // The message lists each found playlist as name and track count, e.g. "Rock(3), Jazz(5), "
        // with the trailing separator; with none found the not-found text is used and the import
        // is marked done at once.
        List<Playlist> playlists = presenter.readMediaStorePlaylists();

        StringBuilder stringBuilder = new StringBuilder("");
        if (playlists == null || playlists.size() == 0) {
            stringBuilder.append(getString(R.string.not_found_pl_tx));
            SettingsPrefs.setSharedPlaylistsImported(context, true);
            rl_read_shared_playlists.setVisibility(View.GONE);
        } else {
            for (Playlist mPlaylist : playlists) {
                stringBuilder.append(mPlaylist.getPlaylistName())
                        .append("(")
                        .append(mPlaylist.getNoOfTracks())
                        .append("), ");
            }
        }

        showSharedPlaylistsDialog(stringBuilder.toString(), playlists);
    }

    MaterialDialog sharedPlaylistDialog = null;
    void showSharedPlaylistsDialog(String message, List<Playlist> playlists) {
        // Returns early while a shared-playlist dialog is already showing.
        if (sharedPlaylistDialog != null && sharedPlaylistDialog.isShowing()) return;
        MaterialDialog.Builder builder =
                new MaterialDialog.Builder(context);
        builder.title(R.string.found_pl_tx);
        builder.cancelable(false).content(message);
        builder.negativeText(R.string.msg_cancel).onNegative((materialDialog, dialogAction) -> {
            materialDialog.dismiss();
        });
        builder.positiveText(R.string.cp_save).autoDismiss(false).onPositive((materialDialog, dialogAction) -> {
            // Saving marks the import done so the hint stays hidden from the next check on;
            // cancelling changes no setting.
            presenter.copyPlaylists(playlists, true);
            SettingsPrefs.setSharedPlaylistsImported(context, true);
            materialDialog.dismiss();
        });
        sharedPlaylistDialog = builder.build();
        sharedPlaylistDialog.show();
    }


    @Override public void loadAds() {
        super.loadAds();
        try {
            // Ads load only when AdsUtils allows them and the fragment is user-visible; an added
            // details fragment loads its own, otherwise a native ad fills the empty-state
            // container only when there are no playlists.
            if (AdsUtils.canShowAds(getContext()) && getUserVisibleHint()) {
                if (playlistDetailsFragment != null && playlistDetailsFragment.isAdded()) {
                    playlistDetailsFragment.loadAds();
                } else if (playlists.isEmpty() && llAdsContainerEmptyPlaylist != null) {
                    AdsUtils.showNativeAd(getContext(), llAdsContainerEmptyPlaylist, AdPlacement.EMPTY_PLAYLIST);
                }
            }
        } catch (Exception e) {
            // Failures while loading ads are printed and never reach the caller.
            e.printStackTrace();
        }
    }

    @Override public boolean isInflated() {
        // Reports the base class hasInflated flag, the same one written in onSaveInstanceState and
        // checked in onViewStateRestored.
        return hasInflated;
    }
}
