/*
 * Hosts the folder screen: a vertical list of all folders, a horizontal list of pinned or recent
 * folders, a search box, an alphabet index, and two child panes, one for a folder's details and
 * one for a folder tree. FolderPresenter loads the data and calls back showFolders and
 * showRecentFolders. These refill, in place, the lists the adapters share and then refresh the
 * adapters. The visibility of listContainer, frfolderDetail and frTreeFolder decides which pane is
 * on screen, and each path that switches panes sets all three. The views are bound in initViews,
 * which then builds the adapters and starts the first loads; onDestroyView unbinds them and
 * detaches the presenter.
 */
package com.media.music.ui.folder.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.OnTouch;
import butterknife.Unbinder;

import app.settings.SettingsPrefs;
import com.media.music.data.models.Folder;
import app.folder.FolderPresenter;
import app.popup.ItemMenuPopup;
import com.media.music.R;
import com.media.music.ui.base.BaseFragment;
import com.media.music.ui.custom.Alphabetik;
import com.media.music.ui.custom.LinearLayoutManagerWithSmoothScroller;
import com.media.music.ui.folder.details.FolderDetailsFragment;
import com.media.music.ui.folder.tree.AudioFragment;
import com.media.music.ui.settings.AlphabetSettings;
import com.media.music.utils.AdPlacement;
import com.media.music.utils.AdsUtils;
import app.media.MusicActions;
import app.media.SortPopupHelper;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

/**
 * Passed as the listener to FolderAdapter, so row taps and overflow taps arrive at onFolderClicked
 * and onFolderMoreClicked here.
 */
public class FolderFragment extends BaseFragment implements FolderListView {

    @BindView(R.id.swipe_refresh_folders)
    SwipeRefreshLayout swipeRefreshFolders;
    @BindView(R.id.rv_folders)
    RecyclerView rvFolders;
    @BindView(R.id.rv_recent_folders)
    RecyclerView rvRecentFolders;
    @BindView(R.id.tv_no_data)
    TextView tvNoFolders;

    @BindView(R.id.btn_show_root)
    SwitchCompat swShowRoot;
    @BindView(R.id.fr_tree_folder)
    FrameLayout frTreeFolder;
    @BindView(R.id.fr_folder_details)
    FrameLayout frfolderDetail;
    @BindView(R.id.line_pin_begin)
    View line_pin_begin;
    @BindView(R.id.line_pin_end)
    View line_pin_end;

    @BindView(R.id.coordinator_layout_main)
    ViewGroup listContainer;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyFolder;
    @BindView(R.id.alphSectionIndex)
    Alphabetik alphabetik;

    @BindView(R.id.ib_song_search) ImageView ibAlbumSearch;
    @BindView(R.id.rl_song_search) RelativeLayout rlAlbumSearch;
    @BindView(R.id.txt_search_title) TextView tvAlbumSearchTitle;

    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvAlbumSearch;

    @BindView(R.id.box_search)
    View rootOnAccess;
    @BindView(R.id.ll_del_pin)
    LinearLayout ll_del_pin;

    /**
     * Set from getContext in onCreate and used for the rest of the fragment's life.
     */
    private Context context;
    private FolderPresenter presenter;

    private FolderAdapter folderAdapter;
    private RecentFolderAdapter recentAdapter;
    /**
     * Shared with FolderAdapter by reference. It is only ever cleared and refilled, never
     * reassigned, so the adapter always sees the current items.
     */
    private List<Folder> folders = new ArrayList<>();

    private List<Folder> recentFolders = new ArrayList<>();
    /**
     * The last text typed in the search box. While it is non-empty, showFolders leaves the search
     * title and hint alone.
     */
    private String searchQuery = "";

    private ItemMenuPopup folderOptions;
    private FolderDetailsFragment folderDetailsFragment;

    /**
     * The empty message and the empty-list ad container are shown exactly when folders has no
     * items.
     */
    private void updateEmptyState(){
        if (folders.isEmpty()){
            setEmptyVisible(true);
        }else {
            setEmptyVisible(false);
        }
    }

    /**
     * The adapters are created before loadFolders and loadRecentFolders are requested, because
     * showFolders and showRecentFolders call notifyDataSetChanged on them.
     */
    private void setupFolderLists() {
        // RecyclerView
        folderAdapter = new FolderAdapter(context, folders, this);
        rvFolders.setLayoutManager(new LinearLayoutManager(context));
        rvFolders.setAdapter(folderAdapter);

        // Pull to refresh reloads only the main list. showFolders stops the spinner.
        swipeRefreshFolders.setOnRefreshListener(() -> presenter.loadFolders());

        // Fetch folders
        presenter.loadFolders();

        recentAdapter = new RecentFolderAdapter(context, recentFolders, this);
        LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rvRecentFolders.setLayoutManager(llm);
        rvRecentFolders.setAdapter(recentAdapter);
        presenter.loadRecentFolders();

        setupSearch();
    }

    private void setupSearch(){
        MusicActions.setKeyboardVisible(getActivity(), false);

        actvAlbumSearch.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN);

        actvAlbumSearch.setOnEditorActionListener((sView, actionId, event) -> {
            // Any of these five IME actions searches with the current text and hides the keyboard.
            // Returning false leaves the action unconsumed, so the editor still does its default
            // handling.
            if(actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == EditorInfo.IME_ACTION_SEND) {
                searchFolders(actvAlbumSearch.getText().toString());
                UtilsLib.showOrHideKeyboard(getActivity(), false);

                // Focus is requested again 200 ms later through a Handler on the calling thread.
                new Handler().postDelayed(() -> actvAlbumSearch.requestFocus(), 200);
            }
            return false;
        });
    }

    public static FolderFragment newInstance() {
        // The arguments bundle stays empty because the fragment takes no parameters.
        final Bundle args = new Bundle();
        final FolderFragment fragment = new FolderFragment();
        fragment.setArguments(args);
        return fragment;
    }



    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onAlbumSearch() {
        if (rlAlbumSearch.getVisibility() == View.GONE) {
            rlAlbumSearch.setVisibility(View.VISIBLE);
            actvAlbumSearch.requestFocus();

            MusicActions.setKeyboardVisible(getActivity(), true);
            tvAlbumSearchTitle.setVisibility(View.GONE);
            ibAlbumSearch.setClickable(false);

        } else {
            rlAlbumSearch.setVisibility(View.GONE);

            tvAlbumSearchTitle.setVisibility(View.VISIBLE);

            MusicActions.setKeyboardVisible(getActivity(), false);
        }
    }

    @OnTextChanged(value = R.id.actv_song_search_track, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onAlbumTextChanged(CharSequence s, int start, int before, int count) {
        // Every change stores the text and starts a presenter search, so results follow the box as
        // the user types. The stored query tells showFolders whether the results are filtered.
        searchQuery = s.toString();
        searchFolders(s.toString());
    }

    @OnClick(R.id.img_close)
    void onClearAlbumSearch() {
        // Close works in two steps. A first tap clears non-empty text, which fires
        // onAlbumTextChanged and so a search with empty text. A tap on an empty box hides the bar,
        // restores the title and icon, and hides the keyboard.
        if (actvAlbumSearch.getText() != null && !actvAlbumSearch.getText().toString().isEmpty()) {
            actvAlbumSearch.setText(null);
        }else {
            tvAlbumSearchTitle.setVisibility(View.VISIBLE);
            rlAlbumSearch.setVisibility(View.GONE);
            ibAlbumSearch.setClickable(true);

            MusicActions.setKeyboardVisible(getActivity(), false);
        }
    }

    private void searchFolders(String text){
        presenter.searchFolders(text);
    }

    private void setEmptyVisible(boolean visible){
        if (visible) {
            tvNoFolders.setVisibility(View.VISIBLE);
            llAdsContainerEmptyFolder.setVisibility(View.VISIBLE);

        } else {
            tvNoFolders.setVisibility(View.GONE);
            llAdsContainerEmptyFolder.setVisibility(View.GONE);
        }
    }

    private AudioFragment audioFragment;

    @Override
    public synchronized boolean onBackPressed() {
        DebugLog.loge("");
        // If the details pane is open, it is closed and the list shown again before the base
        // handling runs. An exception from hideRootContainer is ignored, and an exception from the
        // base call counts as handled by returning true.
        if (folderDetailsFragment != null) {
            try {
                folderDetailsFragment.hideRootContainer();
            } catch (Exception e) {
            }
            folderDetailsFragment = null;
            listContainer.setVisibility(View.VISIBLE);
            frfolderDetail.setVisibility(View.GONE);
        }
        try {
            return super.onBackPressed();
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Switches to the tree pane and hides the list, the details pane and the empty-state views.
     */
    private void showFolderTree() {
        frTreeFolder.setVisibility(View.VISIBLE);
        frfolderDetail.setVisibility(View.GONE);
        listContainer.setVisibility(View.GONE);
        tvNoFolders.setVisibility(View.GONE);
        llAdsContainerEmptyFolder.setVisibility(View.GONE);

        // The child AudioFragment is created and added into fr_tree_folder under FOLDER_TREES only
        // the first time. Later calls only tell it that it is visible.
        if (audioFragment == null)
            audioFragment = (AudioFragment) getChildFragmentManager().findFragmentByTag("FOLDER_TREES");
        if (audioFragment == null) {
            audioFragment = AudioFragment.newInstance();
            SortPopupHelper
                    .addFragment(audioFragment, false, "FOLDER_TREES", getChildFragmentManager(),
                            R.id.fr_tree_folder);
        } else {
            audioFragment.onVisibleToUser();
        }
    }

    public AudioFragment getAudioFragment() {
        return audioFragment;
    }

    public void showFolderList() {
        frTreeFolder.setVisibility(View.GONE);
        frfolderDetail.setVisibility(View.GONE);
        // Shows the list pane and recomputes its empty state, which showFolderTree had hidden.
        listContainer.setVisibility(View.VISIBLE);

        if (folders != null){
            updateEmptyState();
        }
    }

    // ============================================================================================
    // Overrides
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created once per fragment instance and attached before any view
        // exists; initViews attaches it again for each new view. onDestroyView detaches it.
        context = getContext();
        presenter = new FolderPresenter(context);
        presenter.attachView(this);
    }

    private Unbinder unbinder;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null if initViews never ran for this view.
        if (unbinder != null) {
            unbinder.unbind();
        }
        presenter.detachView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // ROOT_FOLDER_VISIBLE is written only while the tree pane is on screen, and
        // onViewStateRestored reads it to show the tree again. hasInflated is saved only when a
        // child pane exists.
        if (audioFragment != null
                && frTreeFolder.getVisibility() == View.VISIBLE) {
            outState.putBoolean("ROOT_FOLDER_VISIBLE", true);
        }
        if ( folderDetailsFragment != null
                || audioFragment != null) {
            outState.putBoolean("SAVED_PARAM_HAS_INFLATED", hasInflated);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // The fragment manager restores child fragments, so the references are found again by
            // type. A details pane takes priority over the tree pane.
            if (hasInflated) {
                List<Fragment> fragments =  getChildFragmentManager().getFragments();
                for (Fragment f : fragments) {
                    if (f instanceof FolderDetailsFragment) {
                        folderDetailsFragment = (FolderDetailsFragment) f;
                    } else if (f instanceof AudioFragment) {
                        audioFragment = (AudioFragment) f;
                    }
                }
                if (folderDetailsFragment != null) {
                    frTreeFolder.setVisibility(View.GONE);
                    frfolderDetail.setVisibility(View.VISIBLE);
                    listContainer.setVisibility(View.GONE);
                } else  if (audioFragment != null) {
                    // The tree pane is shown again only if it was on screen when the state was
                    // saved. Otherwise the layout keeps its default panes.
                    if (savedInstanceState.getBoolean("ROOT_FOLDER_VISIBLE")) {
                        frTreeFolder.setVisibility(View.VISIBLE);
                        frfolderDetail.setVisibility(View.GONE);
                        listContainer.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public void setupViews(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Builds both lists and starts loading, then opens the tree pane at once if the tree
        // setting is on.
        setupFolderLists();
        if (SettingsPrefs.isShowFolderTree(this.context)) {
            showFolderTree();
        }
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        presenter.attachView(this);
        setupViews(rootView, savedInstanceState);
    }

    public void updateAlphabetIndex(){
        AlphabetSettings.load(context);
        // Settings are reloaded on every call. The index shows only when it is enabled and there
        // are at least 15 folders, so 14 folders hide it and 15 show it. The letter listener is
        // set again on each call.
        if (AlphabetSettings.isEnabled()
                && folders != null && folders.size() >= 15){
            alphabetik.setAlphabet(AlphabetSettings.alphabet);
            alphabetik.setVisibility(View.VISIBLE);
            alphabetik.setOnLetterClickListener(new Alphabetik.OnLetterClickListener() {
                @Override
                public void onLetterClick(View v, int id, String letter) {
                    // "..AZ" and alternateCode switch the alphabet mode and redraw the index. Any
                    // other letter scrolls only if AppUtils.findPositionByLetter returns a
                    // position of 0 or more.
                    if (letter.equals("..AZ")){
                        AlphabetSettings.setAlphabetMode(context, true);
                        updateAlphabetIndex();
                    }else if (letter.equals(AlphabetSettings.alternateCode)){
                        AlphabetSettings.setAlphabetMode(context, false);
                        updateAlphabetIndex();
                    }else {
                        int  p = MusicActions.findPositionByLetter(folders, letter);
                        if (p >= 0){
                            // The layout manager is replaced with a
                            // LinearLayoutManagerWithSmoothScroller before the call with position
                            // p.
                            rvFolders.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(context));
                            rvFolders.smoothScrollToPosition(p);
                        }
                    }
                }
            });
        }else {
            alphabetik.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFolders(List<Folder> list) {
        // Stops the pull-to-refresh spinner, whatever started the load.
        if (swipeRefreshFolders.isRefreshing()) {
            swipeRefreshFolders.setRefreshing(false);
        }
        // The list is refilled in place so FolderAdapter, which holds this same list, sees the new
        // items. A null list leaves it empty.
        folders.clear();
        if (list != null) {
            folders.addAll(list);
        }
        // Title and hint change only while no query is active, so filtered results never replace
        // the total. For example, 12 folders with an empty query give the action_search text
        // followed by " (12)".
        if(folders.isEmpty()) {
            if (TextUtils.isEmpty(searchQuery)){
                tvAlbumSearchTitle.setText(R.string.title_search_folder);
                actvAlbumSearch.setHint(R.string.title_search_folder);
            }
        }else {
            if (TextUtils.isEmpty(searchQuery)){
                tvAlbumSearchTitle.setText(context.getString(R.string.action_search) + " (" + String.valueOf(folders.size()) + ")");
                actvAlbumSearch.setHint(context.getString(R.string.action_search) + " (" + String.valueOf(folders.size()) + ")");
            }
        }
        // The alphabet index is worked out from the new count before the adapter and the empty
        // state are refreshed.
        updateAlphabetIndex();
        folderAdapter.notifyDataSetChanged();
        if (frTreeFolder.getVisibility() != View.VISIBLE) {
            updateEmptyState();
        }
    }

    @Override
    public void showRecentFolders(final List<Folder> list) {
        // Same in-place refill as showFolders, for the list the recent adapter holds.
        recentFolders.clear();
        if (list != null) {
            recentFolders.addAll(list);
        }

        recentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFolderClicked(Folder folder) {

        // showFolderList hides the tree pane first, so opening a folder from the tree also leaves
        // the tree.
        showFolderList();

        // A new details fragment for the folder's path is added each time under FOLDER_DETAILS
        // into fr_folder_details, and the list is hidden behind it. onBackPressed undoes this.
        folderDetailsFragment  = FolderDetailsFragment.newInstance(folder.getPath());
        SortPopupHelper
                .addFragment(folderDetailsFragment, true, "FOLDER_DETAILS", getChildFragmentManager(),
                        R.id.fr_folder_details);

        listContainer.setVisibility(View.GONE);
        frfolderDetail.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFolderMoreClicked(View view, Folder folder, int position) {
        // One popup menu is created on first use and reused for every row.
        if (folderOptions == null)
            folderOptions = new ItemMenuPopup(context);

        folderOptions.show(view, folder);
    }

    @Override
    public void hideMultiChoice() {
        // Passed on only when a details pane exists.
        if (folderDetailsFragment != null)
            folderDetailsFragment.closeMultiChoice();
    }

    @Override
    public void onVisibleToUser() {
        super.onVisibleToUser();
        try {
            // Visibility is passed to the active child first: the details pane, or else the tree
            // pane while it is on screen. Only when neither takes it and the list is empty is the
            // empty-list ad loaded into llAdsContainerEmptyFolder. Any exception is logged and not
            // rethrown.
            if (AdsUtils.canShowAds(getContext())) {
                if (getUserVisibleHint()) {
                    if (folderDetailsFragment != null && !folderDetailsFragment.isDetached()) {
                        folderDetailsFragment.onVisibleToUser();
                    } else if (audioFragment != null  && !audioFragment.isDetached() && frTreeFolder.getVisibility() == View.VISIBLE) {
                        audioFragment.onVisibleToUser();
                    } else {
                        if (folders.isEmpty()) {
                            AdsUtils
                                    .loadAd(getContext(), llAdsContainerEmptyFolder, AdPlacement.EMPTY_LIST);
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    @OnClick(R.id.root_on_access)
    public void fakeClick(View view) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_folders;
    }

    @Override
    public boolean isInflated() {
        return hasInflated;
    }

    @OnClick(R.id.img_remove)
    public void removeSelectedList(View v) {
        // With nothing selected, shows the pls_sl_folder message. Otherwise it asks the user to
        // confirm removal of the selected pinned folders.
        if (recentAdapter != null && recentAdapter.selectedFolders.isEmpty()){
            MusicActions.showMessage(context, R.string.pls_sl_folder, "remove_pin_folder");
        }else {
            MusicActions.confirmRemovePinnedFolders(context, recentAdapter.selectedFolders);
        }
    }
    @OnClick(R.id.btn_cancel_del)
    public void hideRemoveOptions(View v) {
        // Leaving remove mode hides the bar and the divider lines, clears the selection and
        // redraws every recent item.
        ll_del_pin.setVisibility(View.GONE);
        line_pin_begin.setVisibility(View.GONE);
        line_pin_end.setVisibility(View.GONE);
        recentAdapter.isRemoveMode = false;
        recentAdapter.clearSelection();
        recentAdapter.notifyDataSetChanged();
    }
    @OnClick(R.id.tv_del_pin)
    public void showRemoveOptions(View v) {
        // Entering remove mode keeps any earlier selection; only hideRemoveOptions clears it.
        ll_del_pin.setVisibility(View.VISIBLE);
        line_pin_begin.setVisibility(View.VISIBLE);
        line_pin_end.setVisibility(View.VISIBLE);
        recentAdapter.isRemoveMode = true;
        recentAdapter.notifyDataSetChanged();
    }

    @OnTouch(R.id.btn_show_root)
    public boolean switchStatus(SwitchCompat switchCompat, MotionEvent event) {
        // Acts only when the finger lifts. The switch is forced back to unchecked, the tree
        // setting is saved as on, and the tree pane opens.
        if(event.getAction() == MotionEvent.ACTION_UP) {
            try {
                MusicActions.setKeyboardVisible(getActivity(), false);
            } catch (Exception e) {}
            swShowRoot.setChecked(false);
            SettingsPrefs.setShowFolderTree(context, true);
            showFolderTree();
        }

        // Returning true consumes every touch, so the switch never toggles itself.
        return true;
    }

    // The name MainActivity uses.
    public void openFolder(Folder folder) {
        onFolderClicked(folder);
    }
}
