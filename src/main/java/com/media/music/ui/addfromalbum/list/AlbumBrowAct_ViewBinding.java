/*
 * Connects the activity's annotated fields and handlers to views in the inflated layout, and
 * removes those links in unbind. The constructor looks up each required view, casts it to the
 * field's type and stores it on the target. Views with handlers get a debouncing click listener or
 * a TextWatcher that forwards to the activity method. Those views are also kept in private fields,
 * so unbind can remove exactly the listeners added here. unbind clears every field and then the
 * base bindings, and can run only once.
 */
package com.media.music.ui.addfromalbum.list;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;
import com.media.music.ui.custom.Alphabetik;

public class AlbumBrowAct_ViewBinding extends com.media.music.ui.base.BaseActivity_ViewBinding {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private com.media.music.ui.addfromalbum.list.AlbumBrowAct target;

  private View viewSearchButton;

  private View viewSearchTitle;

  private View viewSearchText;

  /**
   * Kept so unbind can remove this exact watcher instance.
   */
  private TextWatcher searchTextWatcher;

  private View viewSortList;

  private View viewClearSearch;

  public AlbumBrowAct_ViewBinding(final com.media.music.ui.addfromalbum.list.AlbumBrowAct target,
      View source) {
    // The base binding fills the base activity's fields first.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, so each of these ids must exist in the
    // activity's layout.
    target.container = Utils.findRequiredView(source, com.media.music.R.id.container, "field 'container'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvAlbums = Utils.findRequiredViewAsType(source, R.id.rv_albums, "field 'rvAlbums'", RecyclerView.class);
    target.swipeRefreshAlbums = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_albums, "field 'swipeRefreshAlbums'", SwipeRefreshLayout.class);
    target.ivAlbumNoAlbum = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivAlbumNoAlbum'", ImageView.class);
    target.tvAlbumNoAlbum = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvAlbumNoAlbum'", TextView.class);
    target.llAdsContainerEmptyAlbum = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyAlbum'", LinearLayout.class);
    // One view both fills a field and gets a click handler; the description names both so a lookup
    // error can say which binding failed.
    view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibAlbumSearch' and method 'onAlbumSearch'");
    target.ibAlbumSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibAlbumSearch'", ImageView.class);
    viewSearchButton = view;
    // DebouncingOnClickListener ignores rapid repeat clicks and forwards the first through
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlbumSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'tvAlbumSearchTitle' and method 'onAlbumSearch'");
    target.tvAlbumSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'tvAlbumSearchTitle'", TextView.class);
    viewSearchTitle = view;
    // Clicking the search title opens search through the same handler as the search icon.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlbumSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvAlbumSearch' and method 'onAlbumTextChanged'");
    target.actvAlbumSearch = Utils.castView(view, R.id.actv_song_search_track, "field 'actvAlbumSearch'", AutoCompleteTextView.class);
    viewSearchText = view;
    // Only onTextChanged forwards to the activity; the other two callbacks are empty.
    searchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onAlbumTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchTextWatcher);
    target.rlAlbumSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlAlbumSearch'", RelativeLayout.class);
    target.boxAlbumSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxAlbumSearch'");
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListAlbum'");
    target.btnSortList = view;
    viewSortList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortListAlbum();
      }
    });
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom2, "field 'llBannerBottom'", LinearLayout.class);
    target.alphabetik = Utils.findRequiredViewAsType(source, R.id.alphSectionIndex, "field 'alphabetik'", Alphabetik.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'toolbarTitle'", TextView.class);
    // The clear button is bound only for its click handler, with no field on the activity.
    view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onClearAlbumSearch'");
    viewClearSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearAlbumSearch();
      }
    });
  }

  @Override
  public void unbind() {
    com.media.music.ui.addfromalbum.list.AlbumBrowAct target = this.target;
    // A second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.toolbar = null;
    target.rvAlbums = null;
    target.swipeRefreshAlbums = null;
    target.ivAlbumNoAlbum = null;
    target.tvAlbumNoAlbum = null;
    target.llAdsContainerEmptyAlbum = null;
    target.ibAlbumSearch = null;
    target.tvAlbumSearchTitle = null;
    target.actvAlbumSearch = null;
    target.rlAlbumSearch = null;
    target.boxAlbumSearch = null;
    target.btnSortList = null;
    target.llBannerBottom = null;
    target.alphabetik = null;
    target.toolbarTitle = null;
    // Listeners are removed before the stored views are dropped, so the views stop calling into
    // the activity.
    viewSearchButton.setOnClickListener(null);
    viewSearchButton = null;
    viewSearchTitle.setOnClickListener(null);
    viewSearchTitle = null;
    ((TextView) viewSearchText).removeTextChangedListener(searchTextWatcher);
    searchTextWatcher = null;
    viewSearchText = null;
    viewSortList.setOnClickListener(null);
    viewSortList = null;
    viewClearSearch.setOnClickListener(null);
    viewClearSearch = null;

    // The base class is unbound last, after this class's fields are cleared.
    super.unbind();
  }
}
