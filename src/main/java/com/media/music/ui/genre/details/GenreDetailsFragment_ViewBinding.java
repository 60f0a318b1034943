/*
 * Wires the views of the genre details layout into GenreDetailsFragment's fields and routes their
 * clicks to its methods. The constructor looks up every required view in the inflated source and
 * assigns fields on the target. It also gives each clickable view a DebouncingOnClickListener and
 * keeps its own reference to that view. unbind clears the target's fields, removes every listener
 * and then lets the base binding clean up. It may run only once.
 */
package com.media.music.ui.genre.details;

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

public class GenreDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * The fragment being bound. unbind sets it to null, and that null is how a second unbind is
     * detected.
     */
    private GenreDetailsFragment target;

    /**
     * Clickable views are kept only so unbind can clear their listeners. Five of them (sort, back,
     * delete, play selected, close) have no field in the fragment.
     */
    private View viewShuffleAll;
    private View viewPlayOrder;
    private View viewMultiChoice;
    private View viewAddOption;
    private View viewMoreOption;
    private View viewCloseMultiChoice;
    private View viewPlayOption;
    private View viewBack;
    private View viewSortList;
    private View viewDelOption;

    public GenreDetailsFragment_ViewBinding(final GenreDetailsFragment target, View source) {
        // The base binding handles its own views before this class binds the genre details views.
        super(target, source);

        this.target = target;

        // Reused for each clickable view, which is looked up once and then given its listener.
        View view;
        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted text names the field in that error.
        target.rvDetail = Utils.findRequiredViewAsType(source, R.id.rv_detail, "field 'rvDetail'", RecyclerView.class);
        target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_detail, "field 'swipeRefresh'", SwipeRefreshLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_detail_title, "field 'tvTitle'", TextView.class);
        // This view is both a fragment field and a click target, so the description names the
        // field and the method.
        view = Utils.findRequiredView(source, R.id.btn_shuft_list, "field 'btnShuffleAll' and method 'shuffAllSong'");
        target.btnShuffleAll = view;
        viewShuffleAll = view;
        // The debouncing listener suppresses rapid repeated clicks. The anonymous class captures
        // target, so unbind must remove it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shuffAllSong();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_play_order, "field 'btnPlayOrder' and method 'playAllSongOrder'");
        target.btnPlayOrder = view;
        viewPlayOrder = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playAllSongOrder();
            }
        });
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
        target.alphabetik = Utils.findRequiredViewAsType(source, R.id.alphSectionIndex, "field 'alphabetik'", Alphabetik.class);
        target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
        // Bound as a plain View because the fragment only toggles its visibility.
        target.rootContainer = Utils.findRequiredView(source, R.id.root_container, "field 'rootContainer'");
        view = Utils.findRequiredView(source, R.id.btn_multi_choice, "field 'btnMultiChoice' and method 'btnMultiChoiceClicked'");
        target.btnMultiChoice = view;
        viewMultiChoice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnMultiChoiceClicked();
            }
        });
        // Looked up as a plain View; the fragment only reads and sets its visibility.
        target.ll_multichoice_act = Utils.findRequiredView(source, R.id.ll_multichoice_act, "field 'll_multichoice_act'");
        target.cb_check_all = Utils.findRequiredViewAsType(source, R.id.cb_check_all, "field 'cb_check_all'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.iv_add_option, "field 'idAddOption' and method 'addSelectedSongs'");
        target.idAddOption = view;
        viewAddOption = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addSelectedSongs();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_more_option, "field 'idMoreOption' and method 'moreSelectedSongs'");
        target.idMoreOption = view;
        viewMoreOption = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.moreSelectedSongs();
            }
        });
        target.tvCheckedNumber = Utils.findRequiredViewAsType(source, R.id.tv_number_checked, "field 'tvCheckedNumber'", TextView.class);
        // The sort button has no field, so the description names only the method.
        view = Utils.findRequiredView(source, R.id.btn_sort_list, "method 'sortListSong'");
        viewSortList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed on because sortListSong hands it to showSortMenu.
                target.sortListSong(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_detail_back, "method 'onBack'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
        // The delete, play-selected and close buttons below are click targets only and are never
        // stored on the fragment.
        view = Utils.findRequiredView(source, R.id.iv_del_option, "method 'deleteSelectedSongs'");
        viewDelOption = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteSelectedSongs();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_play_option, "method 'playSelectedSongs'");
        viewPlayOption = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playSelectedSongs();
            }
        });
        // This close button calls the same hideMultiChoice that the fragment uses internally.
        view = Utils.findRequiredView(source, R.id.iv_close_multi_choice, "method 'hideMultiChoice'");
        viewCloseMultiChoice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hideMultiChoice();
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local so the field can be cleared at once while the old target is still
        // cleaned up.
        GenreDetailsFragment target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fragment's fields leaves it holding no views once its view is destroyed.
        target.rvDetail = null;
        target.swipeRefresh = null;
        target.tvTitle = null;
        target.btnShuffleAll = null;

        target.btnPlayOrder = null;

        target.llBannerBottom = null;
        target.alphabetik = null;
        target.tvInfo = null;
        target.rootContainer = null;

        target.btnMultiChoice = null;
        target.ll_multichoice_act = null;
        target.cb_check_all = null;
        target.idAddOption = null;
        target.idMoreOption = null;
        target.tvCheckedNumber = null;

        // Each listener is removed before its view reference is dropped, which breaks the link
        // from the view back to the captured target.
        viewShuffleAll.setOnClickListener(null);

        viewShuffleAll = null;
        viewPlayOrder.setOnClickListener(null);

        viewPlayOrder = null;
        viewMultiChoice.setOnClickListener(null);

        viewMultiChoice = null;
        viewAddOption.setOnClickListener(null);

        viewAddOption = null;
        viewMoreOption.setOnClickListener(null);

        viewMoreOption = null;
        viewSortList.setOnClickListener(null);

        viewSortList = null;
        viewBack.setOnClickListener(null);

        viewBack = null;
        viewDelOption.setOnClickListener(null);

        viewDelOption = null;
        viewPlayOption.setOnClickListener(null);

        viewPlayOption = null;
        viewCloseMultiChoice.setOnClickListener(null);

        viewCloseMultiChoice = null;

        // The base binding is released last, after this class has cleared all of its own
        // references.
        super.unbind();
    }

}
