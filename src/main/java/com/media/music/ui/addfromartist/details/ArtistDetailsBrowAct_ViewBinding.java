/*
 * ButterKnife binding for ArtistDetailsBrowAct. The constructor looks up each required view in
 * source, assigns it to the activity's fields, and routes back-button clicks to onBack through a
 * debouncing listener. The superclass constructor binds the base activity's views first. unbind
 * undoes this level and then calls super.unbind last.
 */
package com.media.music.ui.addfromartist.details;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;

public class ArtistDetailsBrowAct_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Becomes null after unbind, which is how a second unbind is detected.
   */
  private ArtistDetailsBrowAct target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View backButton;

  public ArtistDetailsBrowAct_ViewBinding(final ArtistDetailsBrowAct target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredView throws if the layout lacks the id; the string names the field in that
    // error.
    target.container = Utils.findRequiredView(source, com.media.music.R.id.container, "field 'container'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_top, "field 'toolbar'", Toolbar.class);
    target.rvArtistDetail = Utils.findRequiredViewAsType(source, R.id.rv_artist_detail, "field 'rvArtistDetail'", RecyclerView.class);
    target.swipeRefreshArtistDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_artist_detail, "field 'swipeRefreshArtistDetail'", SwipeRefreshLayout.class);
    target.tvArtistDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_artist_detail_title, "field 'tvArtistDetailTitle'", TextView.class);
    target.btnShuffleAll = Utils.findRequiredView(source, R.id.btn_shuft_list, "field 'btnShuffleAll'");
    target.selectAllCb = Utils.findRequiredViewAsType(source, R.id.cb_item_song_selected, "field 'selectAllCb'", CheckBox.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom2, "field 'llBannerBottom'", RelativeLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'toolbarTitle'", TextView.class);

    View view = Utils.findRequiredView(source, R.id.ib_artist_detail_back, "method 'onBack'");
    backButton = view;
    // The debouncing listener drops rapid repeat taps, so onBack is not triggered twice by a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    ArtistDetailsBrowAct target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.toolbar = null;
    target.rvArtistDetail = null;
    target.swipeRefreshArtistDetail = null;
    target.tvArtistDetailTitle = null;
    target.btnShuffleAll = null;
    target.selectAllCb = null;
    target.llBannerBottom = null;
    target.toolbarTitle = null;

    // Removing the listener stops the view from keeping a reference to the activity through the
    // callback.
    backButton.setOnClickListener(null);
    backButton = null;

    super.unbind();
  }
}
