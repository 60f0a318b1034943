/*
 * Connects AlbumDetailsAct to its layout. The constructor looks up each required view by id,
 * writes it into the activity's fields and installs click listeners that forward to the activity's
 * handlers. Views that carry listeners are kept in private fields so unbind can detach them.
 * unbind clears the activity's view fields and the listeners, and can run only once per binding.
 */
package com.media.music.ui.addfromalbum.details;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class AlbumDetailsAct_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind, and unbind uses it to detect a second call.
   */
  private AlbumDetailsAct target;

  /**
   * The clickable views are stored here because three of them (sort, accept and back) have no
   * field on the activity, and unbind must still reach all five to remove their listeners.
   */
  private View viewShuffleAll;

  private View viewPlayOrder;

  private View viewSort;

  private View viewAccept;

  private View viewBack;

  public AlbumDetailsAct_ViewBinding(final AlbumDetailsAct target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, with the quoted description in the
    // message, so a layout missing one of these views fails here instead of later with a null
    // field.
    target.container = Utils.findRequiredView(source, R.id.album_details_container, "field 'container'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvAlbumDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_album_detail_title, "field 'tvAlbumDetailTitle'", TextView.class);
    target.rvAlbumDetail = Utils.findRequiredViewAsType(source, R.id.rv_album_detail, "field 'rvAlbumDetail'", FastScrollRecyclerView.class);
    target.swipeRefreshAlbumDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_album_detail, "field 'swipeRefreshAlbumDetail'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_shuffle_all, "field 'btnShuffleAll' and method 'shuffAllSong'");
    target.btnShuffleAll = view;
    viewShuffleAll = view;
    // The debouncing listener ignores a repeated click that arrives before the previous one has
    // been processed, so a quick double tap does not start playback twice.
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
    target.selectAllCb = Utils.findRequiredViewAsType(source, R.id.cb_select_all, "field 'selectAllCb'", CheckBox.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom_album, "field 'llBannerBottom'", RelativeLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.iv_bt_accept = Utils.findRequiredViewAsType(source, R.id.iv_bt_accept, "field 'iv_bt_accept'", ImageView.class);
    // Only the click handler is bound for sort; the activity keeps no field for this view, and the
    // clicked view is passed on to sortListSong.
    view = Utils.findRequiredView(source, R.id.btn_sort, "method 'sortListSong'");
    viewSort = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortListSong(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bt_accept, "method 'btActionClick'");
    viewAccept = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btActionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'onBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    AlbumDetailsAct target = this.target;
    // A second unbind throws, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields are nulled so it no longer references the layout after unbinding.
    target.container = null;
    target.toolbar = null;
    target.tvAlbumDetailTitle = null;
    target.rvAlbumDetail = null;
    target.swipeRefreshAlbumDetail = null;
    target.btnShuffleAll = null;
    target.btnPlayOrder = null;
    target.selectAllCb = null;
    target.llBannerBottom = null;
    target.toolbarTitle = null;
    target.iv_bt_accept = null;

    // Removing the listeners drops the views' references to the activity through the forwarding
    // callbacks.
    viewShuffleAll.setOnClickListener(null);
    viewShuffleAll = null;
    viewPlayOrder.setOnClickListener(null);
    viewPlayOrder = null;
    viewSort.setOnClickListener(null);
    viewSort = null;
    viewAccept.setOnClickListener(null);
    viewAccept = null;
    viewBack.setOnClickListener(null);
    viewBack = null;

    // The base-class bindings are cleared last, after this class's own fields.
    super.unbind();
  }
}
