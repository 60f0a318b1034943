/*
 * Connects the album details layout to AlbumDetailsFragment. The constructor looks up each
 * required view by id, stores it in the fragment's fields and attaches debouncing click listeners
 * that call the fragment's handlers. unbind reverses this: it nulls the fragment's fields and
 * detaches every listener before handing off to the base binding. The fragment gets this object
 * from ButterKnife.bind in onCreateView and releases it through unbinder.unbind in onDestroyView,
 * so each instance serves one view lifetime.
 */
package com.media.music.ui.album.details;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;
import com.media.music.ui.base.BaseFragment_ViewBinding;
import com.media.music.ui.custom.Alphabetik;

/**
 * Keeps its own reference to every view it listens on. The sort, back, delete, play and close
 * views have no field in the fragment, so without these references their listeners could not be
 * removed at unbind.
 */
public class AlbumDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Becomes null after unbind, and that null marks the bindings as already cleared.
     */
    private AlbumDetailsFragment fragment;

    private View closeMultiChoiceView;
    private View multiChoiceView;
    private View shuffleAllView;
    private View playOrderView;
    private View sortListView;
    private View addOptionView;
    private View rootContainerView;
    private View moreOptionView;
    private View deleteOptionView;
    private View playOptionView;
    private View backView;

    /**
     * findRequiredView fails when an id is missing from the layout and uses the description string
     * in its message. Every id listed here must therefore exist in fragment_album_details.
     */
    public AlbumDetailsFragment_ViewBinding(final AlbumDetailsFragment target, View source) {
        // The base binding runs first so that the inherited fields are bound before these ones.
        super(target, source);

        // The target is kept so that unbind can clear the same fragment's fields.
        fragment = target;

        View view;
        target.tvAlbumDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_album_detail_title, "field 'tvAlbumDetailTitle'", TextView.class);
        target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
        target.rvAlbumDetail = Utils.findRequiredViewAsType(source, R.id.rv_album_detail, "field 'rvAlbumDetail'", RecyclerView.class);
        target.swipeRefreshAlbumDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_album_detail, "field 'swipeRefreshAlbumDetail'", SwipeRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_shuft_list, "field 'btnShuffleAll' and method 'shuffAllSong'");
        target.btnShuffleAll = view;
        shuffleAllView = view;
        // The debouncing listener drops a rapid second tap, so a double tap does not start shuffle
        // playback twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shuffAllSong();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_play_order, "field 'btnPlayOrder' and method 'playAllSongOrder'");
        target.btnPlayOrder = view;
        playOrderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playAllSongOrder();
            }
        });
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
        target.alphabetik = Utils.findRequiredViewAsType(source, R.id.alphSectionIndex, "field 'alphabetik'", Alphabetik.class);
        // The root's listener calls the empty fakeClick, and having it makes taps on the
        // background count as handled.
        view = Utils.findRequiredView(source, R.id.root_container, "field 'rootContainer' and method 'fakeClick'");
        target.rootContainer = view;
        rootContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.fakeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_multi_choice, "field 'btnMultiChoice' and method 'btnMultiChoiceClicked'");
        target.btnMultiChoice = view;
        multiChoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnMultiChoiceClicked();
            }
        });
        // The multi-choice bar is only shown or hidden, so it is bound as a plain View with no
        // type check.
        target.ll_multichoice_act = Utils.findRequiredView(source, R.id.ll_multichoice_act, "field 'll_multichoice_act'");
        target.cb_check_all = Utils.findRequiredViewAsType(source, R.id.cb_check_all, "field 'cb_check_all'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.iv_add_option, "field 'idAddOption' and method 'addSelectedSongs'");
        target.idAddOption = view;
        addOptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addSelectedSongs();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_more_option, "field 'idMoreOption' and method 'moreSelectedSongs'");
        target.idMoreOption = view;
        moreOptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.moreSelectedSongs();
            }
        });
        target.tvCheckedNumber = Utils.findRequiredViewAsType(source, R.id.tv_number_checked, "field 'tvCheckedNumber'", TextView.class);
        // The clicked view is passed on, and sortListSong uses it as the anchor for the sort menu.
        view = Utils.findRequiredView(source, R.id.btn_sort_list, "method 'sortListSong'");
        sortListView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sortListSong(p0);
            }
        });
        // The back button has no field in the fragment and is reachable only through backView.
        view = Utils.findRequiredView(source, R.id.ib_album_detail_back, "method 'onBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_del_option, "method 'deleteSelectedSongs'");
        deleteOptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteSelectedSongs();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_play_option, "method 'playSelectedSongs'");
        playOptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playSelectedSongs();
            }
        });
        // The close button calls hideMultiChoice, the same method the fragment uses when a new
        // list arrives.
        view = Utils.findRequiredView(source, R.id.iv_close_multi_choice, "method 'hideMultiChoice'");
        closeMultiChoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hideMultiChoice();
            }
        });
    }

    @Override
    public void unbind() {
        AlbumDetailsFragment target = fragment;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        fragment = null;

        target.tvAlbumDetailTitle = null;
        target.tvInfo = null;
        target.rvAlbumDetail = null;
        target.swipeRefreshAlbumDetail = null;
        target.btnShuffleAll = null;
        target.btnPlayOrder = null;
        target.llBannerBottom = null;
        target.alphabetik = null;
        target.rootContainer = null;
        target.btnMultiChoice = null;
        target.ll_multichoice_act = null;
        target.cb_check_all = null;
        target.idAddOption = null;
        target.idMoreOption = null;
        target.tvCheckedNumber = null;

        // Each anonymous listener captures target, so removing them stops the views from holding
        // on to the fragment after its view is destroyed.
        shuffleAllView.setOnClickListener(null);
        shuffleAllView = null;
        playOrderView.setOnClickListener(null);
        playOrderView = null;
        rootContainerView.setOnClickListener(null);
        rootContainerView = null;
        multiChoiceView.setOnClickListener(null);
        multiChoiceView = null;
        addOptionView.setOnClickListener(null);
        addOptionView = null;
        moreOptionView.setOnClickListener(null);
        moreOptionView = null;
        sortListView.setOnClickListener(null);
        sortListView = null;
        backView.setOnClickListener(null);
        backView = null;
        deleteOptionView.setOnClickListener(null);
        deleteOptionView = null;
        playOptionView.setOnClickListener(null);
        playOptionView = null;
        closeMultiChoiceView.setOnClickListener(null);
        closeMultiChoiceView = null;

        // The base binding is unbound last, after this class has released everything it added.
        super.unbind();
    }
}
