/*
 * Connects AudioBrowseTreeAct's annotated view fields and click handlers to the views under a
 * given root. The constructor looks up each required view by id, assigns it to the matching
 * activity field, and for clickable views installs a debouncing listener that forwards to the
 * activity method. unbind reverses every step and may run only once.
 */
package com.media.music.ui.addfromfolder.tree;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;

/**
 * Keeps its own reference to every view that got a listener, so unbind can still detach those
 * listeners after the activity's fields have been set to null.
 */
public class AudioBrowseTreeAct_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind; unbind treats null as proof that the bindings were
   * already cleared.
   */
  private AudioBrowseTreeAct target;

  private View viewRootContainer;

  private View viewBackFolder;

  private View viewBoxSearch;

  private View viewDelOption;

  private View viewDelete;

  private View viewCancelRemovePin;

  private View viewRemovePin;

  /**
   * The required lookups throw when an id is missing or the view has the wrong type; the
   * description strings name the field and method for that error message.
   */
  public AudioBrowseTreeAct_ViewBinding(final AudioBrowseTreeAct target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // root_container is both the container field and a fakeClick target, so a single lookup serves
    // both.
    view = Utils.findRequiredView(source, R.id.root_container, "field 'container' and method 'fakeClick'");
    target.container = view;
    viewRootContainer = view;
    // DebouncingOnClickListener ignores clicks arriving too soon after an accepted one, so rapid
    // taps call the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fakeClick(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvFolder = Utils.findRequiredViewAsType(source, R.id.rv_audio, "field 'rvFolder'", RecyclerView.class);
    target.swShowRoot = Utils.findRequiredViewAsType(source, R.id.btn_show_root, "field 'swShowRoot'", SwitchCompat.class);
    target.swipeRefreshFolders = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_folders, "field 'swipeRefreshFolders'", SwipeRefreshLayout.class);
    // Looked up untyped first and cast afterwards, because the same view also receives the
    // backClick listener.
    view = Utils.findRequiredView(source, R.id.iv_back_folder, "field 'iv_back_folder' and method 'backClick'");
    target.iv_back_folder = Utils.castView(view, R.id.iv_back_folder, "field 'iv_back_folder'", ImageView.class);
    viewBackFolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick(p0);
      }
    });
    target.tvCurrentPath = Utils.findRequiredViewAsType(source, R.id.tv_current_path, "field 'tvCurrentPath'", TextView.class);
    target.rlCurrentPath = Utils.findRequiredViewAsType(source, R.id.rl_current_path, "field 'rlCurrentPath'", RelativeLayout.class);
    target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
    target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
    // box_search is stored as rootOnAccess, the header box that the activity resizes on scroll,
    // and also swallows taps through fakeClick.
    view = Utils.findRequiredView(source, R.id.box_search, "field 'rootOnAccess' and method 'fakeClick'");
    target.rootOnAccess = view;
    viewBoxSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fakeClick(p0);
      }
    });
    target.ivPlMore = Utils.findRequiredViewAsType(source, R.id.ib_pl_detail_more, "field 'ivPlMore'", ImageView.class);
    target.rvRecentFolders = Utils.findRequiredViewAsType(source, R.id.rv_recent_folders, "field 'rvRecentFolders'", RecyclerView.class);
    target.line_pin_begin = Utils.findRequiredView(source, R.id.line_pin_begin, "field 'line_pin_begin'");
    target.line_pin_end = Utils.findRequiredView(source, R.id.line_pin_end, "field 'line_pin_end'");
    target.ll_del_pin = Utils.findRequiredViewAsType(source, R.id.ll_del_pin, "field 'll_del_pin'", LinearLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.ll_multichoice_act = Utils.findRequiredView(source, R.id.ll_multichoice_act, "field 'll_multichoice_act'");
    target.cb_check_all = Utils.findRequiredViewAsType(source, R.id.cb_item_check_all, "field 'cb_check_all'", CheckBox.class);
    target.tvCheckedNumber = Utils.findRequiredViewAsType(source, R.id.tv_number_checked, "field 'tvCheckedNumber'", TextView.class);
    // iv_del_option, ib_delete and the two pin-bar buttons have no fields in the activity; only
    // their listeners are wired, and the views are kept here so unbind can detach them.
    view = Utils.findRequiredView(source, R.id.iv_del_option, "method 'deleteSelectedSongs'");
    viewDelOption = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteSelectedSongs();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_delete, "method 'showRemoveOptions'");
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showRemoveOptions(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel_remove_pin, "method 'hideRemoveOptions'");
    viewCancelRemovePin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideRemoveOptions(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_remove_pin, "method 'removeSelectedList'");
    viewRemovePin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeSelectedList(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AudioBrowseTreeAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.toolbar = null;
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
    target.toolbarTitle = null;
    target.ll_multichoice_act = null;
    target.cb_check_all = null;
    target.tvCheckedNumber = null;

    // Clearing listeners removes the views' references to the anonymous listeners, which hold the
    // activity through target.
    viewRootContainer.setOnClickListener(null);
    viewRootContainer = null;
    viewBackFolder.setOnClickListener(null);
    viewBackFolder = null;
    viewBoxSearch.setOnClickListener(null);
    viewBoxSearch = null;
    viewDelOption.setOnClickListener(null);
    viewDelOption = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewCancelRemovePin.setOnClickListener(null);
    viewCancelRemovePin = null;
    viewRemovePin.setOnClickListener(null);
    viewRemovePin = null;

    super.unbind();
  }
}
