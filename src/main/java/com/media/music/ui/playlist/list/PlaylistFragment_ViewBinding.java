/*
 * Binds a playlist screen's views from an inflated layout into the target fragment's fields, and
 * routes clicks and search text edits to the fragment's handler methods. The constructor first
 * lets the base binding run, then looks up each required view by id through ButterKnife's Utils,
 * which throws if a view is missing or has the wrong type. Views that get a listener are also kept
 * in private fields so unbind can detach exactly those listeners later. unbind clears the
 * fragment's fields, removes every listener it added and then delegates to the base unbind; a
 * second call throws IllegalStateException.
 */
package com.media.music.ui.playlist.list;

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

public class PlaylistFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Held only so unbind can null the fragment's fields; unbind sets it to null, and that null is
   * how a repeated unbind is detected.
   */
  private PlaylistFragment target;

  /**
   * Each listener-bearing view is stored here as well as in the fragment, because unbind nulls the
   * fragment fields before it removes the listeners.
   */
  private View viewActvPlayListSearch;

  /**
   * Kept because removing a TextWatcher needs the same instance that was added.
   */
  private TextWatcher actvPlayListSearchTextWatcher;

  private View viewIbPlayListSearch;

  private View viewCloseImportShareHint;

  private View viewBtnClearSearchText;

  private View viewReadSharedPlaylists;

  private View viewBtnSortList;

  private View viewTvPlayListSearchTitle;

  public PlaylistFragment_ViewBinding(final PlaylistFragment target, View source) {
    // The base binding runs first, so anything the base fragment binds is in place before this
    // class binds its own views.
    super(target, source);

    this.target = target;

    View view;
    target.rvPlaylist = Utils.findRequiredViewAsType(source, R.id.rv_playlist, "field 'rvPlaylist'", RecyclerView.class);
    target.swipeRefreshPlaylist = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_playlist, "field 'swipeRefreshPlaylist'", SwipeRefreshLayout.class);
    target.tvPlaylistNoPlaylist = Utils.findRequiredViewAsType(source, R.id.tv_playlist_no_playlist, "field 'tvPlaylistNoPlaylist'", TextView.class);
    target.llAdsContainerEmptyPlaylist = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty_playlist, "field 'llAdsContainerEmptyPlaylist'", LinearLayout.class);
    // The description string names both the field and the handler method, and appears in the
    // exception message if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.ib_playlist_search, "field 'ibPlayListSearch' and method 'onPlayListSearch'");
    target.ibPlayListSearch = Utils.castView(view, R.id.ib_playlist_search, "field 'ibPlayListSearch'", ImageView.class);
    viewIbPlayListSearch = view;
    // The debouncing base class filters rapid repeat clicks before doClick forwards to the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayListSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_playlist_search_title, "field 'tvPlayListSearchTitle' and method 'onPlayListSearch'");
    target.tvPlayListSearchTitle = Utils.castView(view, R.id.tv_playlist_search_title, "field 'tvPlayListSearchTitle'", TextView.class);
    viewTvPlayListSearchTitle = view;
    // Tapping either the search icon or the search title calls the same onPlayListSearch handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayListSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.actv_playlist_search, "field 'actvPlayListSearch' and method 'onPlayListTextChanged'");
    target.actvPlayListSearch = Utils.castView(view, R.id.actv_playlist_search, "field 'actvPlayListSearch'", AutoCompleteTextView.class);
    viewActvPlayListSearch = view;
    // Only onTextChanged forwards to the fragment, with the same s, start, before and count
    // arguments; the other two callbacks do nothing.
    actvPlayListSearchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onPlayListTextChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(actvPlayListSearchTextWatcher);
    // This view is kept as a plain View with no cast, so any view type with this id is accepted.
    view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "field 'btnClearSearchText' and method 'onCleaPlayListSearch'");
    target.btnClearSearchText = view;
    viewBtnClearSearchText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCleaPlayListSearch();
      }
    });
    target.boxPlayListSearch = Utils.findRequiredView(source, R.id.box_playlist_search, "field 'boxPlayListSearch'");
    // The field is filled from the rl_song_search id, so the layout must contain a RelativeLayout
    // with that id.
    target.rlPlayListSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlPlayListSearch'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListPlayList'");
    target.btnSortList = view;
    viewBtnSortList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sortListPlayList();
      }
    });
    target.listContainer = Utils.findRequiredViewAsType(source, R.id.list_container, "field 'listContainer'", ViewGroup.class);
    target.ll_ads_root = Utils.findRequiredViewAsType(source, R.id.ll_ads_root, "field 'll_ads_root'", ViewGroup.class);
    target.rl_read_shared_playlists = Utils.findRequiredViewAsType(source, R.id.rl_read_shared_playlists, "field 'rl_read_shared_playlists'", RelativeLayout.class);
    target.btnAddNewPL = Utils.findRequiredView(source, R.id.btn_add_new_playlist, "field 'btnAddNewPL'");
    target.txtAddNewPl = Utils.findRequiredView(source, R.id.txt_add_play_list, "field 'txtAddNewPl'");
    target.rv_system_playlist = Utils.findRequiredViewAsType(source, R.id.rv_system_playlist, "field 'rv_system_playlist'", RecyclerView.class);
    // The close-hint and read-shared views have no fragment field; only their click handlers are
    // wired, and the references are kept here for unbind.
    view = Utils.findRequiredView(source, R.id.iv_close_import_share_hint, "method 'onCloseImportSharePlaylistHint'");
    viewCloseImportShareHint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseImportSharePlaylistHint();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_read_shared_playlists, "method 'openReadSharedPlaylistAct'");
    viewReadSharedPlaylists = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openReadSharedPlaylistAct();
      }
    });
  }

  @Override
  public void unbind() {
    PlaylistFragment target = this.target;
    // With the stored target already null, the bindings were cleared by an earlier call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before any other work means a repeated call always hits the guard
    // above.
    this.target = null;

    target.rvPlaylist = null;
    target.swipeRefreshPlaylist = null;
    target.tvPlaylistNoPlaylist = null;
    target.llAdsContainerEmptyPlaylist = null;
    target.ibPlayListSearch = null;
    target.tvPlayListSearchTitle = null;
    target.actvPlayListSearch = null;
    target.btnClearSearchText = null;
    target.boxPlayListSearch = null;
    target.rlPlayListSearch = null;
    target.btnSortList = null;
    target.listContainer = null;
    target.ll_ads_root = null;
    target.rl_read_shared_playlists = null;
    target.btnAddNewPL = null;
    target.txtAddNewPl = null;
    target.rv_system_playlist = null;

    // Listeners are detached through the views stored in this class, since the fragment's fields
    // were nulled just above; the text watcher is removed with the exact instance that was added.
    viewIbPlayListSearch.setOnClickListener(null);
    viewIbPlayListSearch = null;
    viewTvPlayListSearchTitle.setOnClickListener(null);
    viewTvPlayListSearchTitle = null;
    ((TextView) viewActvPlayListSearch).removeTextChangedListener(actvPlayListSearchTextWatcher);
    actvPlayListSearchTextWatcher = null;
    viewActvPlayListSearch = null;
    viewBtnClearSearchText.setOnClickListener(null);
    viewBtnClearSearchText = null;
    viewBtnSortList.setOnClickListener(null);
    viewBtnSortList = null;
    viewCloseImportShareHint.setOnClickListener(null);
    viewCloseImportShareHint = null;
    viewReadSharedPlaylists.setOnClickListener(null);
    viewReadSharedPlaylists = null;

    // The base unbind runs last, after this class has released all of its own views and listeners.
    super.unbind();
  }
}
