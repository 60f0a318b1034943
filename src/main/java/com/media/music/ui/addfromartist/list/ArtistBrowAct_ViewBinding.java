/*
 * Wires ArtistBrowAct's annotated fields and handlers to the inflated layout. The constructor
 * looks up each required view, stores it on the activity and attaches click listeners and a text
 * watcher that forward to the activity's methods. Views that carry listeners are also kept here,
 * so unbind can detach those listeners after clearing the activity's fields. unbind may run only
 * once.
 */
package com.media.music.ui.addfromartist.list;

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

import com.media.music.ui.base.BaseActivity_ViewBinding;
import com.media.music.ui.custom.Alphabetik;
import com.media.music.R;

public class ArtistBrowAct_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Cleared by unbind, so a second unbind finds null and throws.
   */
  private ArtistBrowAct target;

  /**
   * These view references exist only so unbind can remove the listeners attached to them.
   */
  private View searchButtonView;

  private View searchTitleView;

  private TextWatcher searchTextWatcher;

  private View searchInputView;

  private View sortButtonView;

  private View clearSearchButtonView;

  /**
   * Utils.findRequiredView throws, naming the field, when an id is missing from source, so a
   * layout lacking any of these ids cannot be bound. container is looked up through the imported
   * com.utility R class and all other ids through the app's R.
   */
  public ArtistBrowAct_ViewBinding(final ArtistBrowAct target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.toolbar = Utils.findRequiredViewAsType(source, com.media.music.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvArtists = Utils.findRequiredViewAsType(source, com.media.music.R.id.rv_artists, "field 'rvArtists'", RecyclerView.class);
    target.swipeRefreshArtists = Utils.findRequiredViewAsType(source, com.media.music.R.id.swipe_refresh_artists, "field 'swipeRefreshArtists'", SwipeRefreshLayout.class);
    target.ivArtistNoArtist = Utils.findRequiredViewAsType(source, com.media.music.R.id.iv_no_data, "field 'ivArtistNoArtist'", ImageView.class);
    target.tvArtistNoArtist = Utils.findRequiredViewAsType(source, com.media.music.R.id.tv_no_data, "field 'tvArtistNoArtist'", TextView.class);
    target.llAdsContainerEmptyArtist = Utils.findRequiredViewAsType(source, com.media.music.R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyArtist'", LinearLayout.class);
    view = Utils.findRequiredView(source, com.media.music.R.id.ib_song_search, "field 'ibArtistSearch' and method 'onArtistsSearch'");
    target.ibArtistSearch = Utils.castView(view, com.media.music.R.id.ib_song_search, "field 'ibArtistSearch'", ImageView.class);
    searchButtonView = view;
    // DebouncingOnClickListener drops a click that arrives too soon after another, so a quick
    // double tap runs onArtistsSearch once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArtistsSearch();
      }
    });
    // The title view shares the icon's handler, so tapping either one toggles the search row.
    view = Utils.findRequiredView(source, com.media.music.R.id.txt_search_title, "field 'tvArtistSearchTitle' and method 'onArtistsSearch'");
    target.tvArtistSearchTitle = Utils.castView(view, com.media.music.R.id.txt_search_title, "field 'tvArtistSearchTitle'", TextView.class);
    searchTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArtistsSearch();
      }
    });
    view = Utils.findRequiredView(source, com.media.music.R.id.actv_song_search_track, "field 'actvArtistSearch' and method 'onArtistsTextChanged'");
    target.actvArtistSearch = Utils.castView(view, com.media.music.R.id.actv_song_search_track, "field 'actvArtistSearch'", AutoCompleteTextView.class);
    searchInputView = view;
    // Only onTextChanged is forwarded, with its four arguments unchanged; the before and after
    // callbacks do nothing.
    searchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onArtistsTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(searchTextWatcher);
    target.rlArtistSearch = Utils.findRequiredViewAsType(source, com.media.music.R.id.rl_song_search, "field 'rlArtistSearch'", RelativeLayout.class);
    target.boxArtistSearch = Utils.findRequiredView(source, com.media.music.R.id.box_search, "field 'boxArtistSearch'");
    target.llBannerBottom = Utils.findRequiredViewAsType(source, com.media.music.R.id.ll_banner_bottom2, "field 'llBannerBottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, com.media.music.R.id.btn_sort_list, "field 'btnSortList' and method 'sortListArtist'");
    target.btnSortList = view;
    sortButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortListArtist();
      }
    });
    target.alphabetik = Utils.findRequiredViewAsType(source, com.media.music.R.id.alphSectionIndex, "field 'alphabetik'", Alphabetik.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, com.media.music.R.id.tv_toolbar_title, "field 'toolbarTitle'", TextView.class);
    // The clear button has no field on the activity; it is looked up only so onClearArtistSearch
    // can be attached to it.
    view = Utils.findRequiredView(source, com.media.music.R.id.btn_clear_search_text, "method 'onClearArtistSearch'");
    clearSearchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearArtistSearch();
      }
    });
  }

  @Override
  public void unbind() {
    // The activity's fields are nulled first, then listeners are detached. The watcher must be
    // removed through the same instance that was added, which is why it was stored. super.unbind
    // runs last.
    ArtistBrowAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.toolbar = null;
    target.rvArtists = null;
    target.swipeRefreshArtists = null;
    target.ivArtistNoArtist = null;
    target.tvArtistNoArtist = null;
    target.llAdsContainerEmptyArtist = null;
    target.ibArtistSearch = null;
    target.tvArtistSearchTitle = null;
    target.actvArtistSearch = null;
    target.rlArtistSearch = null;
    target.boxArtistSearch = null;
    target.llBannerBottom = null;
    target.btnSortList = null;
    target.alphabetik = null;
    target.toolbarTitle = null;

    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
    searchTitleView.setOnClickListener(null);
    searchTitleView = null;
    ((TextView) searchInputView).removeTextChangedListener(searchTextWatcher);
    searchTextWatcher = null;
    searchInputView = null;
    sortButtonView.setOnClickListener(null);
    sortButtonView = null;
    clearSearchButtonView.setOnClickListener(null);
    clearSearchButtonView = null;

    super.unbind();
  }
}
