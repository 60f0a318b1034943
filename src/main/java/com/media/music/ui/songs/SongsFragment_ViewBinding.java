/*
 * Connects the views of a songs list screen to fields of a SongsFragment and routes their clicks
 * and text edits to its methods, using ButterKnife's helpers. The constructor runs once, after the
 * base binding has wired its own views, and looks up each view by resource id in the source
 * layout. Most lookups are required and fail with the quoted field description if the view is
 * absent. Views that carry a handler are also kept in this binding's own fields, so unbind can
 * detach exactly those listeners. unbind reverses the work: it nulls the fragment's view fields,
 * removes every listener, then lets the base class clear its part, and it may be called only once.
 */
package com.media.music.ui.songs;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;
import com.media.music.ui.base.BaseFragment_ViewBinding;
import com.media.music.ui.custom.Alphabetik;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class SongsFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Fragment being bound. It is set in the constructor and nulled in unbind, which treats null
     * here as a sign of a second unbind call.
     */
    private SongsFragment target;
    /**
     * The View fields below hold the views that received a listener, so unbind can remove it.
     * Several of them also back a fragment field, but the last four back none.
     */
    private View ibSongSearchView;
    private View txtSearchTitleView;
    private View actvSongSearchTrackView;
    /**
     * Kept so the same watcher instance can be passed to removeTextChangedListener in unbind,
     * because a new instance would not match the registered one.
     */
    private TextWatcher searchTextWatcher;
    private View btnSortListView;
    private View btnRefreshView;
    private View btnShuffleListView;
    private View btnPlayOrderView;
    private View btnPlayOptionView;
    private View btnMultiChoiceView;
    private View idAddOptionView;
    private View idMoreOptionView;
    private View deleteSelectedSongsView;
    private View playSelectedSongsView;
    private View hideMultiChoiceView;
    private View onClearBoxSearchView;

    /**
     * Order matters here: super binds the base fragment views first. Each listener captures the
     * target parameter rather than this.target, so it would keep calling the fragment even after
     * unbind nulls the field, which is why unbind detaches the listeners explicitly.
     */
    public SongsFragment_ViewBinding(SongsFragment target, View source) {
        super(target, source);
        this.target = target;

        // Required lookups throw if the id is missing from source or the view is not of the given
        // class. The quoted text names the field in that error.
        target.rvSongs = Utils.findRequiredViewAsType(source, R.id.rvSongs, "field 'rvSongs'", FastScrollRecyclerView.class);
        target.swipeRefreshSongs = Utils.findRequiredViewAsType(source, R.id.swipeRefreshSongs, "field 'swipeRefreshSongs'", SwipeRefreshLayout.class);
        target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tvSongNoSong, "field 'tvSongNoSong'", TextView.class);
        target.tvNoSongHint = Utils.findRequiredViewAsType(source, R.id.tvNoSongHint, "field 'tvNoSongHint'", TextView.class);
        target.tvNewPolicyExplain = Utils.findRequiredViewAsType(source, R.id.tvNewPolicyExplain, "field 'tvNewPolicyExplain'", TextView.class);
        target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.llAdsContainerEmptySong, "field 'llAdsContainerEmptySong'", LinearLayout.class);
        // The search icon and the title text both route to onSearch, so tapping either one has the
        // same effect.
        View view = Utils.findRequiredView(source, R.id.ibSongSearch, "field 'ibSongSearch' and method 'onSearch'");
        // castView reuses the view already found instead of doing a second lookup, and checks its
        // type against ImageView.
        target.ibSongSearch = Utils.castView(view, R.id.ibSongSearch, "field 'ibSongSearch'", ImageView.class);
        this.ibSongSearchView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid
        // double tap calls onSearch once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.txtSearchTitle, "field 'txtSearchTitle' and method 'onSearch'");
        target.txtSearchTitle = Utils.castView(view, R.id.txtSearchTitle, "field 'txtSearchTitle'", TextView.class);
        this.txtSearchTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.actvSongSearchTrack, "field 'actvSongSearchTrack' and method 'onTextChanged'");
        target.actvSongSearchTrack = Utils.castView(view, R.id.actvSongSearchTrack, "field 'actvSongSearchTrack'", AutoCompleteTextView.class);
        this.actvSongSearchTrackView = view;
        // Only onTextChanged is forwarded, with its start, before and count arguments passed
        // through unchanged. The other two callbacks are required by the interface and do nothing.
        this.searchTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                target.onTextChanged(charSequence, i, i2, i3);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        ((TextView)view).addTextChangedListener(this.searchTextWatcher);
        // Optional lookup: if the layout lacks rlSongSearch, the field is left null and the
        // constructor does not fail, so fragment code has to null-check it.
        target.rlSongSearch = Utils.findOptionalViewAsType(source, R.id.rlSongSearch, "field 'rlSongSearch'", RelativeLayout.class);
        // boxSearch is stored as a plain View, so no cast or type check takes place.
        target.boxSearch = Utils.findRequiredView(source, R.id.boxSearch, "field 'boxSearch'");
        // From here on, buttons are stored in the fragment as plain View, so only their click
        // handler matters, not their widget class.
        view = Utils.findRequiredView(source, R.id.btnSortList, "field 'btnSortList' and method 'sortListSong'");
        target.btnSortList = view;
        this.btnSortListView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sortListSong();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnRefresh, "field 'btnRefresh' and method 'refreshSongClicked'");
        target.btnRefresh = view;
        this.btnRefreshView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.refreshSongClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnShuffleList, "field 'btnShuffleList' and method 'shuffAllSong'");
        target.btnShuffleList = view;
        this.btnShuffleListView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shuffAllSong();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnPlayOrder, "field 'btnPlayOrder' and method 'showPlayOrder'");
        target.btnPlayOrder = view;
        this.btnPlayOrderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showPlayOrder();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnPlayOption, "field 'btnPlayOption' and method 'showPlayOptions'");
        target.btnPlayOption = view;
        this.btnPlayOptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showPlayOptions();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnMultiChoice, "field 'btnMultiChoice' and method 'btnMultiChoiceClicked'");
        target.btnMultiChoice = view;
        this.btnMultiChoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnMultiChoiceClicked();
            }
        });
        // Plain findViewById, unlike the lookups around it. No error is raised if the id is absent
        // (the field is simply null), and the view's type is not checked.
        target.ll_multichoice_act = source.findViewById(R.id.ll_multichoice_act);
        // The checkbox, banner container, index bar and counter below are required lookups with no
        // handlers attached, so the fragment wires any behaviour for them itself.
        target.cb_check_all = Utils.findRequiredViewAsType(source, R.id.cb_check_all, "field 'cb_check_all'", CheckBox.class);
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.llBannerBottom, "field 'llBannerBottom'", RelativeLayout.class);
        target.alphabetik = Utils.findRequiredViewAsType(source, R.id.alphabetik, "field 'alphabetik'", Alphabetik.class);
        view = Utils.findRequiredView(source, R.id.idAddOption, "field 'idAddOption' and method 'addSelectedSongs'");
        target.idAddOption = view;
        this.idAddOptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addSelectedSongs();
            }
        });
        view = Utils.findRequiredView(source, R.id.idMoreOption, "field 'idMoreOption' and method 'moreSelectedSongs'");
        target.idMoreOption = view;
        this.idMoreOptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.moreSelectedSongs();
            }
        });
        target.tvCheckedNumber = Utils.findRequiredViewAsType(source, R.id.tvCheckedNumber, "field 'tvCheckedNumber'", TextView.class);
        // The next four views are bound only for their click. The description lists just a method,
        // and the fragment gets no field, so the binding's own reference is the only handle unbind
        // has for detaching the listener.
        view = Utils.findRequiredView(source, R.id.deleteSelectedSongs, "method 'deleteSelectedSongs'");
        this.deleteSelectedSongsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteSelectedSongs();
            }
        });
        view = Utils.findRequiredView(source, R.id.playSelectedSongs, "method 'playSelectedSongs'");
        this.playSelectedSongsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playSelectedSongs();
            }
        });
        view = Utils.findRequiredView(source, R.id.hideMultiChoice, "method 'hideMultiChoice'");
        this.hideMultiChoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hideMultiChoice();
            }
        });
        // onClearBoxSearch is a separate handler from onSearch and onTextChanged, so clearing the
        // box does not go through the search click path.
        view = Utils.findRequiredView(source, R.id.onClearBoxSearch, "method 'onClearBoxSearch'");
        this.onClearBoxSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearBoxSearch();
            }
        });
    }

    /**
     * Must be called at most once per binding. A second call finds target null and throws
     * IllegalStateException.
     */
    @Override
    public void unbind() {
        SongsFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing this.target first marks the binding as used, so even if a later step in
            // this method throws, a repeat call is still rejected.
            this.target = null;
            // Nulling the fragment's view fields drops its references into the view hierarchy, so
            // those views can be collected after the fragment's view is destroyed, even while the
            // fragment object itself lives on.
            target.rvSongs = null;
            target.swipeRefreshSongs = null;
            target.tvSongNoSong = null;
            target.tvNoSongHint = null;
            target.tvNewPolicyExplain = null;
            target.llAdsContainerEmptySong = null;
            target.ibSongSearch = null;
            target.txtSearchTitle = null;
            target.actvSongSearchTrack = null;
            target.rlSongSearch = null;
            target.boxSearch = null;
            target.btnSortList = null;
            target.btnRefresh = null;
            target.btnShuffleList = null;
            target.btnPlayOrder = null;
            target.btnPlayOption = null;
            target.btnMultiChoice = null;
            target.ll_multichoice_act = null;
            target.cb_check_all = null;
            target.llBannerBottom = null;
            target.alphabetik = null;
            target.idAddOption = null;
            target.idMoreOption = null;
            target.tvCheckedNumber = null;
            // Each listener is removed before its reference is dropped. The listeners capture the
            // fragment, so leaving them attached would keep the fragment reachable from the views.
            this.ibSongSearchView.setOnClickListener(null);
            this.ibSongSearchView = null;
            this.txtSearchTitleView.setOnClickListener(null);
            this.txtSearchTitleView = null;
            ((TextView)this.actvSongSearchTrackView).removeTextChangedListener(this.searchTextWatcher);
            // The watcher was removed in the previous statement using this stored instance, and
            // only then is it nulled, so the removal matches the object that was added.
            this.searchTextWatcher = null;
            this.actvSongSearchTrackView = null;
            this.btnSortListView.setOnClickListener(null);
            this.btnSortListView = null;
            this.btnRefreshView.setOnClickListener(null);
            this.btnRefreshView = null;
            this.btnShuffleListView.setOnClickListener(null);
            this.btnShuffleListView = null;
            this.btnPlayOrderView.setOnClickListener(null);
            this.btnPlayOrderView = null;
            this.btnPlayOptionView.setOnClickListener(null);
            this.btnPlayOptionView = null;
            this.btnMultiChoiceView.setOnClickListener(null);
            this.btnMultiChoiceView = null;
            this.idAddOptionView.setOnClickListener(null);
            this.idAddOptionView = null;
            this.idMoreOptionView.setOnClickListener(null);
            this.idMoreOptionView = null;
            this.deleteSelectedSongsView.setOnClickListener(null);
            this.deleteSelectedSongsView = null;
            this.playSelectedSongsView.setOnClickListener(null);
            this.playSelectedSongsView = null;
            this.hideMultiChoiceView.setOnClickListener(null);
            this.hideMultiChoiceView = null;
            this.onClearBoxSearchView.setOnClickListener(null);
            this.onClearBoxSearchView = null;
            // The base-class unbind runs last, mirroring the constructor, where super ran first.
            super.unbind();
        }
    }
}
