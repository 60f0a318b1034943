/*
 * Binds GenreFragment's views from its layout and connects clicks and text changes to the
 * fragment's handlers. The base class binds its own views first through super(target, source). The
 * clickable views and the text watcher are kept in fields so that unbind can detach exactly what
 * was attached. Both the search icon and the search title open or close search through onSearch;
 * the clear button, sort button and search field each go to their own handler.
 */
package com.media.music.ui.genre.list;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;
import com.media.music.ui.base.BaseFragment_ViewBinding;
import com.media.music.ui.custom.Alphabetik;

public class GenreFragment_ViewBinding extends BaseFragment_ViewBinding {
  private GenreFragment target;

  /**
   * Kept so unbind can remove searchTextWatcher from the same view it was added to.
   */
  private View searchInputView;

  private View sortListView;

  private TextWatcher searchTextWatcher;

  private View searchButtonView;

  private View searchTitleView;

  private View clearSearchView;

  public GenreFragment_ViewBinding(final GenreFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each required lookup fails with a message naming the field when the id is missing from the
    // layout or the view has another type.
    target.rvGenres = Utils.findRequiredViewAsType(source, R.id.rv_genres, "field 'rvGenres'", RecyclerView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.tvNoGenre = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoGenre'", TextView.class);
    target.llAdsContainerEmpty = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmpty'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibSearch' and method 'onSearch'");
    target.ibSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibSearch'", ImageView.class);
    searchButtonView = view;
    // The DebouncingOnClickListener from ButterKnife drops extra clicks that arrive before the
    // previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'tvSearchTitle' and method 'onSearch'");
    target.tvSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'tvSearchTitle'", TextView.class);
    searchTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvSearch' and method 'onSearchTextChanged'");
    target.actvSearch = Utils.castView(view, R.id.actv_song_search_track, "field 'actvSearch'", AutoCompleteTextView.class);
    searchInputView = view;
    // Only onTextChanged is forwarded, with its start, before and count arguments; the other two
    // callbacks do nothing.
    searchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onSearchTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(searchTextWatcher);
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlSearch'", RelativeLayout.class);
    target.boxSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxSearch'");
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortList'");
    target.btnSortList = view;
    sortListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortList();
      }
    });
    target.alphabetik = Utils.findRequiredViewAsType(source, R.id.alphSectionIndex, "field 'alphabetik'", Alphabetik.class);
    target.listContainer = Utils.findRequiredViewAsType(source, R.id.coordinator_layout_main, "field 'listContainer'", ViewGroup.class);
    // The clear button is bound only for its click handler and has no field on the fragment.
    view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onClearSearch'");
    clearSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearSearch();
      }
    });
  }

  @Override
  public void unbind() {
    GenreFragment target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvGenres = null;
    target.swipeRefresh = null;
    target.tvNoGenre = null;
    target.llAdsContainerEmpty = null;
    target.ibSearch = null;
    target.tvSearchTitle = null;
    target.actvSearch = null;
    target.rlSearch = null;
    target.boxSearch = null;
    target.llBannerBottom = null;
    target.btnSortList = null;
    target.alphabetik = null;
    target.listContainer = null;

    // Listeners are removed from the stored views rather than through the fragment's fields, which
    // were nulled just above.
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
    searchTitleView.setOnClickListener(null);
    searchTitleView = null;
    ((TextView) searchInputView).removeTextChangedListener(searchTextWatcher);
    searchTextWatcher = null;
    searchInputView = null;
    sortListView.setOnClickListener(null);
    sortListView = null;
    clearSearchView.setOnClickListener(null);
    clearSearchView = null;

    // The base bindings are released last, after this class's own.
    super.unbind();
  }
}
