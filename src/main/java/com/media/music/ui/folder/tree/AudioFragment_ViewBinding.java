/*
 * Connects AudioFragment's views to its fields and routes their clicks and one touch to the
 * fragment's handler methods, then undoes all of it on unbind. The base binding runs first, then
 * each view is found by id in the fragment's root view. Views that carry a listener are also kept
 * in private fields here so unbind can detach those listeners later. Handlers cover folder
 * navigation, the root switch, sorting, play options, pinned recent folders and multi-selection
 * actions. unbind may run only once; it clears the fragment's fields before the listeners and
 * finishes with the base class.
 */
package com.media.music.ui.folder.tree;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.media.music.R;
import com.media.music.ui.base.BaseFragment_ViewBinding;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class AudioFragment_ViewBinding extends BaseFragment_ViewBinding {
    private AudioFragment target;

    /**
     * Each private View field holds a view that was given a listener, only so unbind can reach it.
     * Several of these views (fake click, delete, play, hide and the remove controls) are bound to
     * no fragment field at all.
     */
    private View viewShowRoot;

    private View viewBackFolder;

    private View viewRootOnAccess;

    private View viewPlMore;

    private View viewSortList;

    private View viewPlayOption;

    private View viewAddOption;

    private View viewMoreOption;

    private View viewFakeClick;

    private View viewDeleteSelected;

    private View viewPlaySelected;

    private View viewHideSelected;

    private View viewShowRemove;

    private View viewHideRemove;

    private View viewRemoveSelected;

    @SuppressLint("ClickableViewAccessibility")
    public AudioFragment_ViewBinding(final AudioFragment target, View source) {
        // The base binding is set up before this class's lookups, and its unbind is called last,
        // mirroring that order.
        super(target, source);

        this.target = target;

        // Every findRequired call throws if the id is absent from source, and the cast variants
        // also throw on a view of the wrong type. The quoted description names the field or method
        // in that error, so one missing id aborts the whole binding.
        target.rvFolder = Utils.findRequiredViewAsType(source, R.id.rv_folders, "field 'rvFolder'", FastScrollRecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.sw_show_root, "field 'swShowRoot' and method 'switchStatus'");
        target.swShowRoot = Utils.castView(view, R.id.sw_show_root, "field 'swShowRoot'", SwitchCompat.class);
        viewShowRoot = view;
        // The root switch reacts to touches, not clicks: onTouch returns whatever switchStatus
        // returns, and a true result consumes the event so the switch does not handle it itself.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                // castParam checks that the touched view is a SwitchCompat before passing it on;
                // the method name and argument indices only feed its error message.
                return target.switchStatus(Utils.castParam(p0, "onTouch", 0, "switchStatus", 0, SwitchCompat.class), p1);
            }
        });
        target.swipeRefreshFolders = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_folders, "field 'swipeRefreshFolders'", SwipeRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_back_folder, "field 'iv_back_folder' and method 'backClick'");
        target.iv_back_folder = Utils.castView(view, R.id.iv_back_folder, "field 'iv_back_folder'", ImageView.class);
        viewBackFolder = view;
        // ButterKnife's DebouncingOnClickListener drops clicks that arrive before its posted
        // re-enable runs, and that flag is shared by all its instances, so a tap here can swallow
        // a near-simultaneous tap on any other view bound this way.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backClick(p0);
            }
        });
        target.tvCurrentPath = Utils.findRequiredViewAsType(source, R.id.tv_current_path, "field 'tvCurrentPath'", TextView.class);
        // rlCurrentPath is stored as a plain View, so no type check is made on it.
        target.rlCurrentPath = Utils.findRequiredView(source, R.id.rl_current_path, "field 'rlCurrentPath'");
        target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_song_no_song, "field 'tvSongNoSong'", TextView.class);
        target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty_song, "field 'llAdsContainerEmptySong'", LinearLayout.class);
        // rootOnAccess and viewFakeClick both call fakeClick with the tapped view, so the fragment
        // handles two separate views with one method.
        view = Utils.findRequiredView(source, R.id.rootOnAccess, "field 'rootOnAccess' and method 'fakeClick'");
        target.rootOnAccess = view;
        viewRootOnAccess = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.fakeClick(p0);
            }
        });
        // Unlike backClick and fakeClick, this handler takes no argument, so the clicked view is
        // not passed on.
        view = Utils.findRequiredView(source, R.id.iv_pl_more, "field 'ivPlMore' and method 'onShowAlbumContextMenu'");
        target.ivPlMore = Utils.castView(view, R.id.iv_pl_more, "field 'ivPlMore'", ImageView.class);
        viewPlMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShowAlbumContextMenu();
            }
        });
        // The pinned recent-folder list, its divider lines and the unpin container are only
        // referenced here; this class gives them no listener.
        target.rvRecentFolders = Utils.findRequiredViewAsType(source, R.id.rv_recent_folders, "field 'rvRecentFolders'", RecyclerView.class);
        target.line_pin_begin = Utils.findRequiredView(source, R.id.line_pin_begin, "field 'line_pin_begin'");
        target.line_pin_end = Utils.findRequiredView(source, R.id.line_pin_end, "field 'line_pin_end'");
        target.ll_del_pin = Utils.findRequiredViewAsType(source, R.id.ll_del_pin, "field 'll_del_pin'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btn_sort_list' and method 'sortListSong'");
        target.btn_sort_list = view;
        viewSortList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sortListSong(p0);
            }
        });
        target.box_recent_played = Utils.findRequiredView(source, R.id.box_recent_played, "field 'box_recent_played'");
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_play_option, "field 'btnPlayOption' and method 'onPlayOptions'");
        target.btnPlayOption = view;
        viewPlayOption = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayOptions();
            }
        });
        // The multi-choice bar, its check-all box and the selected-count text are bound as fields
        // without listeners; the action buttons inside the bar follow with their own listeners.
        target.ll_multichoice_act = Utils.findRequiredView(source, R.id.ll_multichoice_act, "field 'll_multichoice_act'");
        target.cb_check_all = Utils.findRequiredViewAsType(source, R.id.cb_check_all, "field 'cb_check_all'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.id_add_option, "field 'idAddOption' and method 'addSelectedSongs'");
        target.idAddOption = view;
        viewAddOption = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addSelectedSongs();
            }
        });
        view = Utils.findRequiredView(source, R.id.id_more_option, "field 'idMoreOption' and method 'moreSelectedSongs'");
        target.idMoreOption = view;
        viewMoreOption = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.moreSelectedSongs();
            }
        });
        target.tvCheckedNumber = Utils.findRequiredViewAsType(source, R.id.number_selected, "field 'tvCheckedNumber'", TextView.class);
        // From here on, views are found with a method-only description and kept only in the
        // private fields, because the fragment has no field for them.
        view = Utils.findRequiredView(source, R.id.viewFakeClick, "method 'fakeClick'");
        viewFakeClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.fakeClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.delete_selected, "method 'deleteSelectedSongs'");
        viewDeleteSelected = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteSelectedSongs();
            }
        });
        view = Utils.findRequiredView(source, R.id.play_selected, "method 'playSelectedSongs'");
        viewPlaySelected = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playSelectedSongs();
            }
        });
        view = Utils.findRequiredView(source, R.id.hide_selected, "method 'hideMultiChoice'");
        viewHideSelected = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hideMultiChoice();
            }
        });
        // The three remove controls pass the clicked view: one opens the remove options, one
        // closes them and one removes the selected entries.
        view = Utils.findRequiredView(source, R.id.iv_item_remove, "method 'showRemoveOptions'");
        viewShowRemove = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showRemoveOptions(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_remove_pl_block, "method 'hideRemoveOptions'");
        viewHideRemove = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hideRemoveOptions(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_remove_pl_sure, "method 'removeSelectedList'");
        viewRemoveSelected = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.removeSelectedList(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Reading target into a local before nulling the field lets the rest of unbind clear the
        // fragment, while a repeat call finds null and throws.
        AudioFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        // The fragment's fields are cleared first so it no longer refers to these views; views
        // reached only through this class are handled below.
        target.rvFolder = null;
        target.swShowRoot = null;
        target.swipeRefreshFolders = null;
        target.iv_back_folder = null;
        target.tvCurrentPath = null;
        target.rlCurrentPath = null;
        target.tvSongNoSong = null;
        target.llAdsContainerEmptySong = null;
        target.rootOnAccess = null;
        target.ivPlMore = null;
        target.rvRecentFolders = null;
        target.line_pin_begin = null;
        target.line_pin_end = null;
        target.ll_del_pin = null;
        target.btn_sort_list = null;
        target.box_recent_played = null;
        target.appBarLayout = null;
        target.btnPlayOption = null;
        target.ll_multichoice_act = null;
        target.cb_check_all = null;
        target.idAddOption = null;
        target.idMoreOption = null;
        target.tvCheckedNumber = null;

        // Each listener is removed before its reference is dropped; the switch is cleared with
        // setOnTouchListener because it was given a touch listener rather than a click listener.
        viewShowRoot.setOnTouchListener(null);
        viewShowRoot = null;
        viewBackFolder.setOnClickListener(null);
        viewBackFolder = null;
        viewRootOnAccess.setOnClickListener(null);
        viewRootOnAccess = null;
        viewPlMore.setOnClickListener(null);
        viewPlMore = null;
        viewSortList.setOnClickListener(null);
        viewSortList = null;
        viewPlayOption.setOnClickListener(null);
        viewPlayOption = null;
        viewAddOption.setOnClickListener(null);
        viewAddOption = null;
        viewMoreOption.setOnClickListener(null);
        viewMoreOption = null;
        viewFakeClick.setOnClickListener(null);
        viewFakeClick = null;
        viewDeleteSelected.setOnClickListener(null);
        viewDeleteSelected = null;
        viewPlaySelected.setOnClickListener(null);
        viewPlaySelected = null;
        viewHideSelected.setOnClickListener(null);
        viewHideSelected = null;
        viewShowRemove.setOnClickListener(null);
        viewShowRemove = null;
        viewHideRemove.setOnClickListener(null);
        viewHideRemove = null;
        viewRemoveSelected.setOnClickListener(null);
        viewRemoveSelected = null;

        // The base class clears its own bindings last, after every field of this subclass is
        // already null.
        super.unbind();
    }
}
