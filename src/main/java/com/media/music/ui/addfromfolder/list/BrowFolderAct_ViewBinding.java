/*
 * Connects BrowFolderAct's view fields and click and text handlers to the views under source, and
 * undoes that wiring in unbind. The constructor first lets the base binding do its part. It then
 * looks up each required view by id and assigns it to the activity. For the search title, the
 * search text box, the toolbar search button and the clear button it also attaches listeners that
 * forward to the activity's methods. Those four views and the text watcher are kept in fields so
 * unbind can detach exactly what was attached, and unbind may run only once.
 */
package com.media.music.ui.addfromfolder.list;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.ui.base.BaseActivity_ViewBinding;
import com.media.music.R;

public class BrowFolderAct_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Activity being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private BrowFolderAct target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View searchTitleView;

  private View searchTextView;

  /**
   * The same watcher instance that was added, so removeTextChangedListener in unbind can find and
   * remove it.
   */
  private TextWatcher searchTextWatcher;

  /**
   * Like the clear button below, this view has no activity field and is kept only to detach its
   * click listener later.
   */
  private View searchToolbarButton;

  private View clearSearchButton;

  public BrowFolderAct_ViewBinding(final BrowFolderAct target, View source) {
    // Lets the base binding bind its share of target before this class fills in the rest.
    super(target, source);
    this.target = target;
    // Each findRequired call throws IllegalStateException naming the quoted field if the id is
    // absent from source, so a layout that lacks any of these views fails here instead of leaving
    // a null field.
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.toolbar = Utils.findRequiredViewAsType(source, com.media.music.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvFolders = Utils.findRequiredViewAsType(source, com.media.music.R.id.rv_folders, "field 'rvFolders'", RecyclerView.class);
    target.rvRecentFolders = Utils.findRequiredViewAsType(source, com.media.music.R.id.rv_recent_folders, "field 'rvRecentFolders'", RecyclerView.class);
    target.swipeRefreshFolders = Utils.findRequiredViewAsType(source, com.media.music.R.id.swipe_refresh_folders, "field 'swipeRefreshFolders'", SwipeRefreshLayout.class);
    target.ivNoFolders = Utils.findRequiredViewAsType(source, com.media.music.R.id.iv_no_data, "field 'ivNoFolders'", ImageView.class);
    target.llAdsContainerEmptyFolder = Utils.findRequiredViewAsType(source, com.media.music.R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyFolder'", LinearLayout.class);
    target.tvNoFolders = Utils.findRequiredViewAsType(source, com.media.music.R.id.tv_no_data, "field 'tvNoFolders'", TextView.class);
    target.frTreeFolder = Utils.findRequiredViewAsType(source, com.media.music.R.id.fr_tree_folder, "field 'frTreeFolder'", FrameLayout.class);
    target.frfolderDetail = Utils.findRequiredViewAsType(source, com.media.music.R.id.fr_folder_details, "field 'frfolderDetail'", FrameLayout.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, com.media.music.R.id.ll_banner_bottom2, "field 'llBannerBottom'", LinearLayout.class);
    // One lookup serves both the field and the click handler, so the description names both uses
    // for the error message.
    View view = Utils.findRequiredView(source, com.media.music.R.id.txt_search_title, "field 'tvAlbumSearchTitle' and method 'onAlbumSearch'");
    // castView checks the found view against TextView before it is assigned to the field.
    target.tvAlbumSearchTitle = Utils.castView(view, com.media.music.R.id.txt_search_title, "field 'tvAlbumSearchTitle'", TextView.class);
    this.searchTitleView = view;
    // doClick forwards each accepted click to onAlbumSearch; the view argument is not used.
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onAlbumSearch();
      }

    });
    // view is reused for each lookup; searchTextView keeps this one for unbind.
    view = Utils.findRequiredView(source, com.media.music.R.id.actv_song_search_track, "field 'actvAlbumSearch' and method 'onAlbumTextChanged'");
    target.actvAlbumSearch = Utils.castView(view, com.media.music.R.id.actv_song_search_track, "field 'actvAlbumSearch'", AutoCompleteTextView.class);
    this.searchTextView = view;
    // Only onTextChanged forwards anything; the two other callbacks are empty, so the activity
    // receives each edit's text, start, before and count unchanged.
    this.searchTextWatcher = new TextWatcher() {

      @Override
      public void afterTextChanged(Editable s) {

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onAlbumTextChanged(s, start, before, count);
      }

    };
    ((TextView)view).addTextChangedListener(this.searchTextWatcher);
    target.rlAlbumSearch = Utils.findRequiredViewAsType(source, com.media.music.R.id.rl_song_search, "field 'rlAlbumSearch'", RelativeLayout.class);
    target.boxAlbumSearch = Utils.findRequiredView(source, com.media.music.R.id.box_search, "field 'boxAlbumSearch'");
    target.llRecentPlayedFolder = Utils.findRequiredViewAsType(source, com.media.music.R.id.ll_recent_played_folder, "field 'llRecentPlayedFolder'", LinearLayout.class);
    target.ib_song_search = Utils.findRequiredViewAsType(source, com.media.music.R.id.ib_song_search, "field 'ib_song_search'", ImageView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, com.media.music.R.id.tv_toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.btnSortList = Utils.findRequiredView(source, com.media.music.R.id.btn_sort_list, "field 'btnSortList'");
    // Bound only for its click method, so the activity gets no field for this view.
    view = Utils.findRequiredView(source, com.media.music.R.id.ib_song_search_toolbar, "method 'showSearch'");
    this.searchToolbarButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        // Unlike the other handlers, showSearch receives the clicked view.
        target.showSearch(v);
      }

    });
    view = Utils.findRequiredView(source, com.media.music.R.id.btn_clear_search_text, "method 'onClearAlbumSearch'");
    this.clearSearchButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onClearAlbumSearch();
      }

    });
  }

  @Override
  public void unbind() {
    // Local copy so the field can be nulled first while the old target is still cleared below.
    BrowFolderAct target = this.target;
    if (target != null) {
      // Nulling this first means a second unbind falls through to the exception at the end.
      this.target = null;
      target.container = null;
      target.toolbar = null;
      target.rvFolders = null;
      target.rvRecentFolders = null;
      target.swipeRefreshFolders = null;
      target.ivNoFolders = null;
      target.llAdsContainerEmptyFolder = null;
      target.tvNoFolders = null;
      target.frTreeFolder = null;
      target.frfolderDetail = null;
      target.llBannerBottom = null;
      target.tvAlbumSearchTitle = null;
      target.actvAlbumSearch = null;
      target.rlAlbumSearch = null;
      target.boxAlbumSearch = null;
      target.llRecentPlayedFolder = null;
      target.ib_song_search = null;
      target.toolbarTitle = null;
      target.btnSortList = null;
      // Listeners are removed so the views no longer hold the anonymous classes that capture
      // target.
      this.searchTitleView.setOnClickListener(null);
      this.searchTitleView = null;
      ((TextView)this.searchTextView).removeTextChangedListener(this.searchTextWatcher);
      this.searchTextWatcher = null;
      this.searchTextView = null;
      this.searchToolbarButton.setOnClickListener(null);
      this.searchToolbarButton = null;
      this.clearSearchButton.setOnClickListener(null);
      this.clearSearchButton = null;
      // The base unbind runs only after this class has released its own references.
      super.unbind();
      return;
    }
    // Reached only when unbind is called after the bindings were already cleared.
    throw new IllegalStateException("Bindings already cleared.");
  }

}
