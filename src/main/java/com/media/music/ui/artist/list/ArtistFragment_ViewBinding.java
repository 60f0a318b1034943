/*
 * Connects ArtistFragment's annotated fields and handlers to views in the inflated layout for
 * ButterKnife. The constructor looks up each required view by id, casts it to the field's type and
 * installs click listeners or a text watcher that forward to the fragment's methods. unbind
 * reverses every step and may run once, after which target is null. Views carrying listeners are
 * also held in their own fields so unbind can remove those listeners after the fragment's fields
 * are cleared.
 */
package com.media.music.ui.artist.list;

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

public class ArtistFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Null once unbind has run, which makes a second unbind throw.
   */
  private ArtistFragment target;

  /**
   * Held so unbind can detach the click listener after the fragment's own field has been nulled.
   */
  private View viewIbSongSearch;

  private View viewTxtSearchTitle;

  private View viewActvSongSearchTrack;

  /**
   * The same watcher instance is kept because removeTextChangedListener only removes the exact
   * object that was added.
   */
  private TextWatcher viewActvSongSearchTrackTextWatcher;

  private View viewBtnSortList;

  private View viewBtnClearSearchText;

  /**
   * super binds the base fragment's views first. A missing id makes findRequiredView fail with a
   * message naming the field and method.
   */
  public ArtistFragment_ViewBinding(final ArtistFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.rvArtists = Utils.findRequiredViewAsType(source, R.id.rv_artists, "field 'rvArtists'", RecyclerView.class);
    target.swipeRefreshArtists = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_artists, "field 'swipeRefreshArtists'", SwipeRefreshLayout.class);
    target.tvArtistNoArtist = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvArtistNoArtist'", TextView.class);
    target.llAdsContainerEmptyArtist = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyArtist'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibArtistSearch' and method 'onArtistsSearch'");
    target.ibArtistSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibArtistSearch'", ImageView.class);
    viewIbSongSearch = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap toggles search
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArtistsSearch();
      }
    });
    // A second view wired to the same handler, so tapping the title also toggles search.
    view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'tvArtistSearchTitle' and method 'onArtistsSearch'");
    target.tvArtistSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'tvArtistSearchTitle'", TextView.class);
    viewTxtSearchTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArtistsSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvArtistSearch' and method 'onArtistsTextChanged'");
    target.actvArtistSearch = Utils.castView(view, R.id.actv_song_search_track, "field 'actvArtistSearch'", AutoCompleteTextView.class);
    viewActvSongSearchTrack = view;
    // Only onTextChanged forwards to the fragment, with its four arguments unchanged; the before
    // and after callbacks do nothing.
    viewActvSongSearchTrackTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onArtistsTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewActvSongSearchTrackTextWatcher);
    target.rlArtistSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlArtistSearch'", RelativeLayout.class);
    target.boxArtistSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxArtistSearch'");
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
    // btnSortList is declared as a plain View, so no cast is needed.
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListArtist'");
    target.btnSortList = view;
    viewBtnSortList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortListArtist();
      }
    });
    target.alphabetik = Utils.findRequiredViewAsType(source, R.id.alphSectionIndex, "field 'alphabetik'", Alphabetik.class);
    target.listContainer = Utils.findRequiredViewAsType(source, R.id.coordinator_layout_main, "field 'listContainer'", ViewGroup.class);
    target.frartistDetails = Utils.findRequiredViewAsType(source, R.id.fr_artist_details, "field 'frartistDetails'", FrameLayout.class);
    // This button has no fragment field, only a click handler, so just the local reference is kept
    // for unbind.
    view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onClearArtistSearch'");
    viewBtnClearSearchText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearArtistSearch();
      }
    });
  }

  /**
   * Clears the fragment's fields, then the listeners, then lets the base class unbind last,
   * reversing the constructor.
   */
  @Override
  public void unbind() {
    ArtistFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvArtists = null;
    target.swipeRefreshArtists = null;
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
    target.listContainer = null;
    target.frartistDetails = null;

    viewIbSongSearch.setOnClickListener(null);
    viewIbSongSearch = null;
    viewTxtSearchTitle.setOnClickListener(null);
    viewTxtSearchTitle = null;
    ((TextView) viewActvSongSearchTrack).removeTextChangedListener(viewActvSongSearchTrackTextWatcher);
    viewActvSongSearchTrackTextWatcher = null;
    viewActvSongSearchTrack = null;
    viewBtnSortList.setOnClickListener(null);
    viewBtnSortList = null;
    viewBtnClearSearchText.setOnClickListener(null);
    viewBtnClearSearchText = null;

    super.unbind();
  }
}
