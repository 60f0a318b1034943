/*
 * Looks up views in a fragment's layout by resource id, stores them in the fragment's fields and
 * routes their clicks to the fragment's handler methods; unbind later reverses all of it. The
 * constructor binds the base class's views first through super, then each view of this layout,
 * keeping every clickable view in a private field of its own so unbind can detach its listener.
 * The intended call order is construct once, then unbind once; a second unbind throws. The base
 * class binding is cleared last, after this class has cleared its own.
 */
package com.media.music.ui.audiobook;

import android.view.View;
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
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class BookFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Non-null from construction until unbind; unbind sets it to null, and that null is how a
     * repeated unbind is detected.
     */
    private BookFragment target;
    /**
     * These listener holders exist because several clickable views (sort, back, container, play,
     * multi-choice back) have no field on the fragment, yet unbind still needs a reference to each
     * of them to remove its listener.
     */
    private View tvGuideView;
    private View ivPlDetailAddView;
    private View ivDelOptionView;
    private View btnMultiChoiceView;
    private View idAddOptionView;
    private View idMoreOptionView;
    private View sortListSongView;
    private View onBackView;
    private View fakeClickView;
    private View playSelectedSongsView;
    private View hideMultiChoiceView;

    /**
     * Every id looked up here must be present in source: the Butter Knife lookups throw
     * IllegalStateException when one is missing, and the quoted description string becomes part of
     * that error message. A layout change that drops any of these ids therefore fails here, at
     * bind time.
     */
    public BookFragment_ViewBinding(final BookFragment target, View source) {
        super(target, source);
        this.target = target;
        target.tvPlDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_pl_detail_title, "field 'tvPlDetailTitle'", TextView.class);
        target.rvPlDetail = Utils.findRequiredViewAsType(source, R.id.rv_pl_detail, "field 'rvPlDetail'", FastScrollRecyclerView.class);
        target.swipeRefreshPlDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_pl_detail, "field 'swipeRefreshPlDetail'", SwipeRefreshLayout.class);
        target.ivPlMore = Utils.findRequiredViewAsType(source, R.id.iv_pl_more, "field 'ivPlMore'", ImageView.class);
        target.tvPlDetailNoSong = Utils.findRequiredViewAsType(source, R.id.tv_pl_detail_no_song, "field 'tvPlDetailNoSong'", TextView.class);
        // The view is found uncast and only then cast with castView, because the same View object
        // is needed three times: for the typed field, for the stored listener holder and for
        // attaching the listener.
        View view = Utils.findRequiredView(source, R.id.tv_guide, "field 'tvGuide' and method 'onShowGuideDialog'");
        target.tvGuide = Utils.castView(view, R.id.tv_guide, "field 'tvGuide'", ImageView.class);
        tvGuideView = view;
        // Butter Knife's debouncing listener ignores a click that arrives before the re-enable it
        // posted to the main thread after the previous click has run. Rapid taps on any of these
        // views therefore reach the fragment only once per frame.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShowGuideDialog();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_pl_detail_add, "field 'ivPlDetailAdd' and method 'onAddSongToPlaylist'");
        target.ivPlDetailAdd = Utils.castView(view, R.id.iv_pl_detail_add,
                "field 'ivPlDetailAdd'", ImageView.class);
        ivPlDetailAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddSongToPlaylist();
            }
        });
        target.llAdsContainerEmptyPlDetail = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty_pl_detail, "field 'llAdsContainerEmptyPlDetail'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_del_option, "field 'ivDelOption' and method 'deleteSelectedSongs'");
        target.ivDelOption = Utils.castView(view, R.id.iv_del_option, "field 'ivDelOption'", ImageView.class);
        ivDelOptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteSelectedSongs();
            }
        });
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_multi_choice, "field 'btnMultiChoice' and method 'btnMultiChoiceClicked'");
        // No cast happens here, so the fragment's field accepts a plain View; a narrower field
        // type would require a castView call like those above.
        target.btnMultiChoice = view;
        btnMultiChoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnMultiChoiceClicked();
            }
        });
        // This view is bound to a field but gets no listener, so unbind only has to clear the
        // field.
        target.ll_multichoice_act = Utils.findRequiredView(source, R.id.ll_multichoice_act, "field 'll_multichoice_act'");
        target.cb_check_all = Utils.findRequiredViewAsType(source, R.id.cb_check_all, "field 'cb_check_all'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.id_add_option, "field 'idAddOption' and method 'addSelectedSongs'");
        target.idAddOption = view;
        idAddOptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addSelectedSongs();
            }
        });
        view = Utils.findRequiredView(source, R.id.id_more_option, "field 'idMoreOption' and method 'moreSelectedSongs'");
        target.idMoreOption = view;
        idMoreOptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.moreSelectedSongs();
            }
        });
        target.tvCheckedNumber = Utils.findRequiredViewAsType(source, R.id.tv_checked_number, "field 'tvCheckedNumber'", TextView.class);
        // The view is only looked up for its listener, so the description names a method alone.
        // Unlike the other handlers, sortListSong is passed the clicked view p0.
        view = Utils.findRequiredView(source, R.id.id_sort_list_song, "method 'sortListSong'");
        sortListSongView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sortListSong(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_back_act, "method 'onBack'");
        onBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
        // The container view itself also receives a debounced listener that calls fakeClick, so it
        // must exist in every layout bound by this class.
        view = Utils.findRequiredView(source, R.id.rl_book_container, "method 'fakeClick'");
        fakeClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.fakeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.id_play, "method 'playSelectedSongs'");
        playSelectedSongsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playSelectedSongs();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_back_multi_choice, "method 'hideMultiChoice'");
        hideMultiChoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hideMultiChoice();
            }
        });
    }

    @Override
    public void unbind() {
        // Reading the field into a local lets the null check and all the clearing below act on one
        // reference after this.target is set to null.
        BookFragment target = this.target;
        // A second call finds the target already cleared and fails instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Nulling the fragment's fields drops its references to the views, so a discarded view
        // hierarchy is not kept reachable through the fragment.
        target.tvPlDetailTitle = null;
        target.rvPlDetail = null;
        target.swipeRefreshPlDetail = null;
        target.ivPlMore = null;
        target.tvPlDetailNoSong = null;
        target.tvGuide = null;
        target.ivPlDetailAdd = null;
        target.llAdsContainerEmptyPlDetail = null;
        target.ivDelOption = null;
        target.llBannerBottom = null;
        target.btnMultiChoice = null;
        target.ll_multichoice_act = null;
        target.cb_check_all = null;
        target.idAddOption = null;
        target.idMoreOption = null;
        target.tvCheckedNumber = null;
        // Each anonymous listener captured the final target parameter. Removing the listeners
        // stops the views from reaching the fragment after unbind; if a listener were left
        // attached, a click could call into the fragment after its fields are null.
        tvGuideView.setOnClickListener(null);
        tvGuideView = null;
        ivPlDetailAddView.setOnClickListener(null);
        ivPlDetailAddView = null;
        ivDelOptionView.setOnClickListener(null);
        ivDelOptionView = null;
        btnMultiChoiceView.setOnClickListener(null);
        btnMultiChoiceView = null;
        idAddOptionView.setOnClickListener(null);
        idAddOptionView = null;
        idMoreOptionView.setOnClickListener(null);
        idMoreOptionView = null;
        sortListSongView.setOnClickListener(null);
        sortListSongView = null;
        onBackView.setOnClickListener(null);
        onBackView = null;
        fakeClickView.setOnClickListener(null);
        fakeClickView = null;
        playSelectedSongsView.setOnClickListener(null);
        playSelectedSongsView = null;
        hideMultiChoiceView.setOnClickListener(null);
        hideMultiChoiceView = null;
        // The base class bindings are cleared last, mirroring the constructor, which bound them
        // first.
        super.unbind();
    }
}
