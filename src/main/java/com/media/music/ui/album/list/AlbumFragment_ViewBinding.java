/*
 * Wires an AlbumFragment to its inflated layout. The constructor looks up each required view by
 * resource id and stores it in the fragment's fields. It also attaches debounced click listeners
 * and a text watcher that pass user actions on to fragment methods. unbind reverses all of this:
 * it nulls the fragment's view fields, detaches every listener through the views kept in this
 * binding's own fields, and then hands off to the superclass. Each binding is built once per view
 * hierarchy and must be unbound exactly once, because a second unbind throws once target is null.
 */
package com.media.music.ui.album.list;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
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

public class AlbumFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Holds the fragment that receives the bindings; it is non-null from construction until unbind,
   * and its null state is what makes a repeated unbind fail.
   */
  private AlbumFragment target;

  /**
   * Kept only so unbind can remove the click listener; the fragment's own field holds the same
   * view cast to ImageView.
   */
  private View ibAlbumSearchView;

  private View tvAlbumSearchTitleView;

  private View actvAlbumSearchView;

  /**
   * Held so unbind can remove exactly this watcher instance from the search box, since removal
   * matches the instance that was added.
   */
  private TextWatcher albumSearchWatcher;

  private View btnSortListView;

  private View btnClearSearchView;

  public AlbumFragment_ViewBinding(final AlbumFragment target, View source) {
    // The superclass binds its shared views from the same source first.
    super(target, source);

    this.target = target;

    View view;
    target.rvAlbums = Utils.findRequiredViewAsType(source, R.id.rv_albums, "field 'rvAlbums'", RecyclerView.class);
    target.swipeRefreshAlbums = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_albums, "field 'swipeRefreshAlbums'", SwipeRefreshLayout.class);
    target.tvAlbumNoAlbum = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvAlbumNoAlbum'", TextView.class);
    target.llAdsContainerEmptyAlbum = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyAlbum'", LinearLayout.class);
    // findRequiredView throws if the id is absent from source; the description names both the
    // field and the method, so the failure message points at the binding that needed it.
    view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibAlbumSearch' and method 'onAlbumSearch'");
    target.ibAlbumSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibAlbumSearch'", ImageView.class);
    ibAlbumSearchView = view;
    // DebouncingOnClickListener suppresses clicks that arrive in quick succession, so a burst of
    // taps does not start several searches.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlbumSearch();
      }
    });
    // The search title routes to the same onAlbumSearch handler as the search icon, so tapping
    // either view opens the search.
    view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'tvAlbumSearchTitle' and method 'onAlbumSearch'");
    target.tvAlbumSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'tvAlbumSearchTitle'", TextView.class);
    tvAlbumSearchTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlbumSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvAlbumSearch' and method 'onAlbumTextChanged'");
    target.actvAlbumSearch = Utils.castView(view, R.id.actv_song_search_track, "field 'actvAlbumSearch'", AutoCompleteTextView.class);
    actvAlbumSearchView = view;
    // Only onTextChanged is forwarded, with its four arguments unchanged; the before and after
    // callbacks are no-ops.
    albumSearchWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onAlbumTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(albumSearchWatcher);
    target.rlAlbumSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlAlbumSearch'", RelativeLayout.class);
    target.boxAlbumSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxAlbumSearch'");
    // btnSortList is stored as a plain View, so no cast is performed here.
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListAlbum'");
    target.btnSortList = view;
    btnSortListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortListAlbum();
      }
    });
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
    target.alphabetik = Utils.findRequiredViewAsType(source, R.id.alphSectionIndex, "field 'alphabetik'", Alphabetik.class);
    target.albumListContainer = Utils.findRequiredViewAsType(source, R.id.coordinator_layout_main, "field 'albumListContainer'", ViewGroup.class);
    target.fralbumDetails = Utils.findRequiredViewAsType(source, R.id.fr_album_details, "field 'fralbumDetails'", FrameLayout.class);
    // The clear button has no fragment field; only its listener is bound, so this binding's
    // reference is the only handle unbind has to it.
    view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onClearAlbumSearch'");
    btnClearSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearAlbumSearch();
      }
    });
  }

  @Override
  public void unbind() {
    AlbumFragment target = this.target;
    // A second call fails fast with this exception rather than dereferencing views that were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the fragment's references to views from the destroyed hierarchy.
    target.rvAlbums = null;
    target.swipeRefreshAlbums = null;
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
    target.albumListContainer = null;
    target.fralbumDetails = null;

    // The anonymous listeners capture target, so detaching them stops the views from keeping the
    // fragment reachable.
    ibAlbumSearchView.setOnClickListener(null);
    ibAlbumSearchView = null;
    tvAlbumSearchTitleView.setOnClickListener(null);
    tvAlbumSearchTitleView = null;
    ((TextView) actvAlbumSearchView).removeTextChangedListener(albumSearchWatcher);
    albumSearchWatcher = null;
    actvAlbumSearchView = null;
    btnSortListView.setOnClickListener(null);
    btnSortListView = null;
    btnClearSearchView.setOnClickListener(null);
    btnClearSearchView = null;

    // Superclass cleanup runs last, after this class's own bindings are cleared.
    super.unbind();
  }
}
