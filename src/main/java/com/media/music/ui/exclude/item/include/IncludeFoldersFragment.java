/*
 * Shows a selectable list of folders so the user can include them, either one at a time from a row
 * action or in bulk through the host's save action. The fragment acts as a passive view: it asks
 * IncludeFoldersPresenter to load, search and include folders, and gets answers back through
 * showFolders and onIncludeFinished. Results are copied into the folders list, which the adapter
 * renders, and searchQuery decides whether the header shows a count. A collapsible search bar
 * starts a search on every text change, and four hint tags fill it with fixed words. The presenter
 * must be created in onCreate before onViewCreated calls setupViews.
 */
package com.media.music.ui.exclude.item.include;

import app.media.UiUtils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.media.music.R;
import com.media.music.data.models.Folder;
import com.media.music.ui.exclude.SongsIncludeExclueFragment;
import com.media.music.ui.exclude.item.FolderSelectAdapter;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

import com.media.music.ui.base.BaseFragment;

import com.media.music.ui.exclude.item.FolderSelectAdapter.FolderActionListener;


public class IncludeFoldersFragment extends BaseFragment implements IncludeFoldersMvpView {

    @BindView(R.id.rvExInSongs)
    RecyclerView rvExInSongs;
    @BindView(R.id.ivSongNoSong)
    ImageView ivSongNoSong;
    @BindView(R.id.tvSongNoSong)
    TextView tvSongNoSong;
    @BindView(R.id.llAdsContainerEmptySong)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.ibAlbumSearch)
    ImageView ibAlbumSearch;
    @BindView(R.id.tvAlbumSearchTitle)
    TextView tvAlbumSearchTitle;
    @BindView(R.id.actvAlbumSearch)
    AutoCompleteTextView actvAlbumSearch;
    @BindView(R.id.rlAlbumSearch)
    RelativeLayout rlAlbumSearch;
    @BindView(R.id.boxAlbumSearch)
    View boxAlbumSearch;
    @BindView(R.id.btnSortList)
    View btnSortList;
    @BindView(R.id.bannerTop)
    RelativeLayout bannerTop;

    private Context context;
    private FolderSelectAdapter adapter;
    /**
     * Refilled in place by showFolders, which then tells the adapter through notifyDataSetChanged;
     * a raw List holding Folder items.
     */
    private List folders = new ArrayList();
    private IncludeFoldersPresenter presenter;
    private Unbinder unbinder;
    private Handler handler;
    /**
     * Latest text from the search field. Empty means no filter, and that is the only case in which
     * showFolders rewrites the header with a count.
     */
    private String searchQuery = "";


    private void searchFolders(String query) {
        this.presenter.searchFolders(query);
    }

    private void setupViews() {
        this.fab.hide();
        // The adapter is attached before loadFolders, so whenever the presenter answers,
        // showFolders has an adapter to notify.
        this.adapter = new FolderSelectAdapter(this.context, this.folders, false, new FolderActionListener() {
            @Override
            public void onIncludeFolder(int position, Folder folder) {
                // A row's include action sends a one-element list, so it goes through the same
                // presenter call as a bulk save without touching the checked selection.
                List selected = new ArrayList();
                selected.add(folder);
                IncludeFoldersFragment.this.presenter.includeFolders(selected);
            }

            @Override
            public void onOpenFolder(int position, Folder folder) {
                if (folder.getSongList().size() > 0) {
                    // Any earlier dialog under the same tag is removed first, so opening a second
                    // folder does not stack two song dialogs.
                    Fragment previous = IncludeFoldersFragment.this.getChildFragmentManager().findFragmentByTag("dialog");
                    if (previous != null) {
                        IncludeFoldersFragment.this.getChildFragmentManager().beginTransaction().remove(previous).commit();
                    }

                    SongsIncludeExclueFragment songsFragment = SongsIncludeExclueFragment.newInstance(folder);
                    songsFragment.show(IncludeFoldersFragment.this.getChildFragmentManager(), "dialog");
                } else {
                    // Folders with no songs get a toast instead of an empty dialog.
                    UiUtils.showToast(IncludeFoldersFragment.this.getActivity(), R.string.no_song_tips, "include1");
                }

            }
        });
        this.rvExInSongs.setLayoutManager(new LinearLayoutManager(this.context));
        this.rvExInSongs.setAdapter(this.adapter);
        this.presenter.loadFolders();
        this.tvSongNoSong.setText(R.string.empty_folder);
        this.boxAlbumSearch.setVisibility(View.VISIBLE);
        this.btnSortList.setVisibility(View.GONE);
        this.setupSearchField();
    }

    private void setupSearchField() {
        UiUtils.setKeyboardVisible(this.getActivity(), false);
        this.actvAlbumSearch.getBackground().setColorFilter(androidx.core.content.ContextCompat.getColor(this.getActivity(),
                R.color.edittext_text_color), PorterDuff.Mode.SRC_IN);
        this.actvAlbumSearch.setOnEditorActionListener((TextView view, int actionId, KeyEvent event) -> IncludeFoldersFragment.this.onEditorAction(view, actionId, event));
    }

    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // IME actions go, search, send, next and done
        if (actionId == 3 || actionId == 6 || actionId == 2 || actionId == 5 || actionId == 4) {
            // Runs a search for the text already in the field, then hides the keyboard.
            this.searchFolders(this.actvAlbumSearch.getText().toString());
            UtilsLib.showOrHideKeyboard(this.requireActivity(), false);
            this.actvAlbumSearch.requestFocus();
        }

        // Returning false lets the field also apply its default handling of the action.
        return false;
    }

    public static IncludeFoldersFragment newInstance() {
        Bundle args = new Bundle();
        IncludeFoldersFragment fragment = new IncludeFoldersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showSearch(String text) {
        this.rlAlbumSearch.setVisibility(View.VISIBLE);
        this.actvAlbumSearch.requestFocus();
        // Setting the text fires the text watcher, so tapping a hint tag searches for that word at
        // once; for example, the alarm tag searches for "alarm".
        this.actvAlbumSearch.setText(text);
        UiUtils.setKeyboardVisible(this.getActivity(), false);
        this.tvAlbumSearchTitle.setVisibility(View.GONE);
        this.ibAlbumSearch.setClickable(false);
    }

    // The name ExcludeSongActivity's save action uses.
    public void onActionSave() {
        includeSelected();
    }

    public void includeSelected() {
        // Can be called from the host before the view exists, when setupViews has not yet built
        // the adapter.
        if (adapter == null) {
            return;
        }
        if (adapter.getSelectedFolders().isEmpty()) {
            UiUtils.showToast(context, R.string.please_select_alleast_one_folder, "include2");
        } else {
            List selected = this.adapter.getSelectedFolders();
            this.presenter.includeFolders(selected);
        }
    }

    @Override
    public void onIncludeFinished() {
        try {
            if (this.adapter.getSelectedFolders().size() <= 1) {
                Folder folder = (Folder) this.adapter.getSelectedFolders().get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing the checks after the include keeps a later save from sending the same folders
        // again.
        this.adapter.clearSelected();
    }

    @OnClick({R.id.ibAlbumSearch, R.id.tvAlbumSearchTitle})
    void onAlbumSearch() {
        // Toggles the search panel. Opening it shows the field with the keyboard and hides the
        // title; closing it hides the keyboard and the panel and brings the title back.
        if (this.rlAlbumSearch.getVisibility() == View.GONE) {
            this.rlAlbumSearch.setVisibility(View.VISIBLE);
            this.actvAlbumSearch.requestFocus();
            UiUtils.setKeyboardVisible(this.getActivity(), true);
            this.tvAlbumSearchTitle.setVisibility(View.GONE);
            this.ibAlbumSearch.setClickable(false);
        } else {
            UiUtils.setKeyboardVisible(this.getActivity(), false);
            this.rlAlbumSearch.setVisibility(View.GONE);
            this.tvAlbumSearchTitle.setVisibility(View.VISIBLE);
        }

    }

    @OnTextChanged(R.id.actvAlbumSearch)
    void onAlbumTextChanged(CharSequence text, int start, int before, int count) {
        // Fires on every keystroke and also on programmatic setText, including the clear button
        // and the hint tags, so each change starts a search.
        this.searchQuery = text.toString();
        this.searchFolders(text.toString());
    }

    @OnClick({R.id.btnClearAlbumSearch})
    void onClearAlbumSearch() {
        // The first tap empties the field, which through the text watcher searches with an empty
        // query. A tap on an already empty field closes the panel and makes the search icon
        // clickable again.
        if (this.actvAlbumSearch.getText() != null && !this.actvAlbumSearch.getText().toString().isEmpty()) {
            this.actvAlbumSearch.setText(null);
        } else {
            UiUtils.setKeyboardVisible(this.getActivity(), false);
            this.tvAlbumSearchTitle.setVisibility(View.VISIBLE);
            this.rlAlbumSearch.setVisibility(View.GONE);
            this.ibAlbumSearch.setClickable(true);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        this.context = this.getContext();
        // The presenter lives as long as the fragment instance and must exist before
        // onViewCreated, because setupViews calls loadFolders.
        this.presenter = new IncludeFoldersPresenter(this.context);
        this.presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_folder_selector, container, false);
        this.unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching first keeps presenter callbacks from reaching views that unbind is about to
        // set to null.
        this.presenter.detachView();
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }

        if (this.rvExInSongs != null) {
            // Dropping the adapter releases the RecyclerView's hold on it when the view goes away.
            this.rvExInSongs.setAdapter(null);
        }

        if (this.unbinder != null) {
            this.unbinder.unbind();
        }

    }

    @OnClick({R.id.tagHintAlarmSearch})
    void onTagHintAlarmSearch() {
        this.showSearch("alarm");
    }

    @OnClick({R.id.tagHintRecordSearch})
    void onTagHintRecordSearch() {
        this.showSearch("record");
    }

    @OnClick({R.id.tagHintRingtoneSearch})
    void onTagHintRingtoneSearch() {
        this.showSearch("ringtone");
    }

    @OnClick({R.id.tagHintNotifySearch})
    void onTagHintNotifySearch() {
        this.showSearch("notification");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setupViews();
        // bannerTop is emptied so the header area shows no child views.
        this.bannerTop.removeAllViews();
    }

    @Override
    public void showFolders(List result) {
        // The old contents are always cleared, so a null result shows the empty state rather than
        // stale folders.
        this.folders.clear();
        if (result != null) {
            this.folders.addAll(result);
        }

        // ivSongNoSong stays hidden in both branches; only the text and the empty container change
        // visibility.
        if (this.folders.size() == 0) {
            this.tvSongNoSong.setVisibility(View.VISIBLE);
            this.ivSongNoSong.setVisibility(View.GONE);
            this.llAdsContainerEmptySong.setVisibility(View.VISIBLE);
        } else {
            this.tvSongNoSong.setVisibility(View.GONE);
            this.ivSongNoSong.setVisibility(View.GONE);
            this.llAdsContainerEmptySong.setVisibility(View.GONE);
        }

        if (this.folders.isEmpty()) {
            // The header is rewritten only while no query is active, so during a search it keeps
            // the count from the last unfiltered load. For example, 12 folders with an empty query
            // give the folders label followed by " (12)", and zero folders give the bare label.
            if (TextUtils.isEmpty(this.searchQuery)) {
                this.tvAlbumSearchTitle.setText(R.string.folders);
                this.actvAlbumSearch.setHint(R.string.folders);
            }
        } else if (TextUtils.isEmpty(this.searchQuery)) {
            this.tvAlbumSearchTitle.setText(this.context.getString(R.string.folders) + " (" + this.folders.size() + ")");
            this.actvAlbumSearch.setHint(this.context.getString(R.string.folders) + " (" + this.folders.size() + ")");
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public boolean handleBackPressed() {
        // Forwards the press to the activity's dispatcher and reports it as handled by returning
        // true.
        this.requireActivity().getOnBackPressedDispatcher().onBackPressed(); return true;
    }
}
