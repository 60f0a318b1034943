/*
 * Binds PlaylistDetailsFragment's view fields to views found under source and attaches debounced
 * click listeners that forward to the fragment's handlers. The superclass binds its own views
 * first. The constructor then looks up each id, storing views in fragment fields, binding-owned
 * fields, or both. unbind reverses this once: it nulls the fragment fields, detaches every
 * listener through the binding's own references, and then lets the superclass release its part. A
 * second unbind throws. Every layout given to this binding must contain all the listed ids with
 * matching view types.
 */
package com.media.music.ui.playlist.details;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.media.music.R;
import com.media.music.ui.base.BaseFragment_ViewBinding;
import com.media.music.ui.custom.Alphabetik;

public class PlaylistDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private PlaylistDetailsFragment target;

  /**
   * Each view* field holds a clicked view for the binding itself. Several clickable views have no
   * fragment field, and the fragment's fields are nulled before listeners are removed, so these
   * are the only references unbind can use.
   */
  private View viewTimeOptionsMore;

  private View viewDetailMore;

  private View viewAddOption;

  private View viewMoreOption;

  private View viewRootContainer;

  private View viewDetailAdd;

  private View viewAddSongToPl;

  private View viewDelOption;

  private View viewSortList;

  private View viewDetailBack;

  private View viewDetailShuffle;

  private View viewDetailPlayOrder;

  private View viewUpdate;

  private View viewPlayOption;

  private View viewCloseMultiChoice;

  private View viewSongSearchTrack;

  private android.text.TextWatcher viewSongSearchTrackTextWatcher;

  private View viewCloseSearchFrame;

  public PlaylistDetailsFragment_ViewBinding(final PlaylistDetailsFragment target, View source) {
    // The base binding runs first, so its fields on the same fragment are set before this class's
    // lookups.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType finds and casts in one step. A missing id or a different view class
    // throws an exception naming the quoted field.
    target.tvPlDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_pl_detail_title, "field 'tvPlDetailTitle'", TextView.class);
    target.tv_time_value = Utils.findRequiredViewAsType(source, R.id.tv_time_value, "field 'tv_time_value'", TextView.class);
    target.rvPlDetail = Utils.findRequiredViewAsType(source, R.id.rv_pl_detail, "field 'rvPlDetail'", RecyclerView.class);
    target.swipeRefreshPlDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_pl_detail, "field 'swipeRefreshPlDetail'", RelativeLayout.class);
    target.ivPlDetailNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivPlDetailNoSong'", ImageView.class);
    target.ivPlMore = Utils.findRequiredViewAsType(source, R.id.ib_pl_detail_more, "field 'ivPlMore'", ImageView.class);
    // For views that are both stored and clicked, the raw view is found once and then cast. The
    // same instance therefore gets the fragment field, the binding reference, and the listener.
    view = Utils.findRequiredView(source, R.id.ib_time_options_more, "field 'ivTimeOptionMore' and method 'onShowTimeOptionsMenu'");
    target.ivTimeOptionMore = Utils.castView(view, R.id.ib_time_options_more, "field 'ivTimeOptionMore'", ImageView.class);
    viewTimeOptionsMore = view;
    // ButterKnife's debouncing listener ignores clicks arriving before the main thread re-enables
    // clicking, so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowTimeOptionsMenu();
      }
    });
    target.tvPlDetailNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvPlDetailNoSong'", TextView.class);
    target.ivPlDetailAdd = Utils.findRequiredViewAsType(source, R.id.ib_pl_detail_add, "field 'ivPlDetailAdd'", ImageView.class);
    target.llAdsContainerEmptyPlDetail = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyPlDetail'", LinearLayout.class);
    // sortListSong is the one handler here that receives the clicked view; the others take no
    // argument.
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'flBtSort' and method 'sortListSong'");
    target.flBtSort = Utils.castView(view, R.id.btn_sort_list, "field 'flBtSort'", FrameLayout.class);
    viewSortList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sortListSong(v);
      }
    });
    // Tapping fl_detail_more calls onShowAlbumContextMenu, even though the screen is a playlist.
    view = Utils.findRequiredView(source, R.id.fl_detail_more, "field 'flDetailMore' and method 'onShowAlbumContextMenu'");
    target.flDetailMore = Utils.castView(view, R.id.fl_detail_more, "field 'flDetailMore'", FrameLayout.class);
    viewDetailMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowAlbumContextMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_detail_add, "field 'flDetailAdd' and method 'onAddSongToPlaylist'");
    target.flDetailAdd = Utils.castView(view, R.id.fl_detail_add, "field 'flDetailAdd'", FrameLayout.class);
    viewDetailAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddSongToPlaylist();
      }
    });
    // The empty playlist's add-songs prompt calls the same handler as the add button.
    view = Utils.findRequiredView(source, R.id.ll_add_song_to_pl, "field 'llAdSongToPl' and method 'onAddSongToPlaylist'");
    target.llAdSongToPl = view;
    viewAddSongToPl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddSongToPlaylist();
      }
    });
    target.empty_container_pld = Utils.findRequiredView(source, R.id.empty_container_pld, "field 'empty_container_pld'");
    target.fabTipDrag = Utils.findRequiredViewAsType(source, R.id.fab_tip_drag, "field 'fabTipDrag'", FloatingActionButton.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
    target.ll_time_options = Utils.findRequiredViewAsType(source, R.id.ll_time_options, "field 'll_time_options'", LinearLayout.class);
    target.alphabetik = Utils.findRequiredViewAsType(source, R.id.alphSectionIndex, "field 'alphabetik'", Alphabetik.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    // rootContainer is a plain View field, so no cast step is needed. Its clicks go to fakeClick.
    view = Utils.findRequiredView(source, R.id.root_container, "field 'rootContainer' and method 'fakeClick'");
    target.rootContainer = view;
    viewRootContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fakeClick();
      }
    });
    // ll_multichoice_act is bound as an untyped View, so any view class with this id satisfies it.
    target.ll_multichoice_act = Utils.findRequiredView(source, R.id.ll_multichoice_act, "field 'll_multichoice_act'");
    target.cb_check_all = Utils.findRequiredViewAsType(source, R.id.cb_check_all, "field 'cb_check_all'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.iv_del_option, "field 'ivDelOption' and method 'deleteSelectedSongs'");
    target.ivDelOption = Utils.castView(view, R.id.iv_del_option, "field 'ivDelOption'", ImageView.class);
    viewDelOption = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteSelectedSongs();
      }
    });
    // idAddOption and idMoreOption are plain Views as well, so only the id must exist.
    view = Utils.findRequiredView(source, R.id.iv_add_option, "field 'idAddOption' and method 'addSelectedSongs'");
    target.idAddOption = view;
    viewAddOption = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addSelectedSongs();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more_option, "field 'idMoreOption' and method 'moreSelectedSongs'");
    target.idMoreOption = view;
    viewMoreOption = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.moreSelectedSongs();
      }
    });
    target.tvCheckedNumber = Utils.findRequiredViewAsType(source, R.id.tv_number_checked, "field 'tvCheckedNumber'", TextView.class);
    // From here on the views serve clicks only and have no fragment field. The binding's own
    // reference is all that lets unbind reach them.
    view = Utils.findRequiredView(source, R.id.tv_update, "method 'updateClicked'");
    viewUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.updateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_detail_back, "method 'onBack'");
    viewDetailBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_detail_shuffle, "method 'onShuffle'");
    viewDetailShuffle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShuffle();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_detail_play_order, "method 'playAllSongOrder'");
    viewDetailPlayOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.playAllSongOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play_option, "method 'playSelectedSongs'");
    viewPlayOption = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.playSelectedSongs();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close_multi_choice, "method 'hideMultiChoice'");
    viewCloseMultiChoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hideMultiChoice();
      }
    });
    // The search frame: the fragment's search fields, its text listener and its close button.
    target.frContentSearch = Utils.findRequiredView(source, R.id.fr_content_search, "field 'frContentSearch'");
    target.rlSongSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlSongSearch'", RelativeLayout.class);
    target.actvSongSearchTrack = Utils.findRequiredViewAsType(source, R.id.actvSongSearchTrack, "field 'actvSongSearchTrack'", android.widget.AutoCompleteTextView.class);
    viewSongSearchTrack = target.actvSongSearchTrack;
    viewSongSearchTrackTextWatcher = new android.text.TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s, start, before, count);
      }

      @Override
      public void afterTextChanged(android.text.Editable s) {
      }
    };
    target.actvSongSearchTrack.addTextChangedListener(viewSongSearchTrackTextWatcher);
    viewCloseSearchFrame = Utils.findRequiredView(source, R.id.btn_close_search_frame, "method 'closeSearchFrame'");
    viewCloseSearchFrame.setOnClickListener(v -> target.closeSearchFrame());
  }

  /**
   * Clears the fragment's fields and listeners; callable once per binding.
   */
  @Override
  public void unbind() {
    PlaylistDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before any other work, so a repeated or concurrent second call throws
    // instead of nulling twice.
    this.target = null;

    // After this point the fragment sees null for every view bound here, so its code must not
    // touch them once unbind has run.
    target.tvPlDetailTitle = null;
    target.tv_time_value = null;
    target.rvPlDetail = null;
    target.swipeRefreshPlDetail = null;
    target.ivPlDetailNoSong = null;
    target.ivPlMore = null;
    target.ivTimeOptionMore = null;
    target.tvPlDetailNoSong = null;
    target.ivPlDetailAdd = null;
    target.llAdsContainerEmptyPlDetail = null;
    target.flBtSort = null;
    target.flDetailMore = null;
    target.flDetailAdd = null;
    target.llAdSongToPl = null;
    target.empty_container_pld = null;
    target.fabTipDrag = null;
    target.llBannerBottom = null;
    target.ll_time_options = null;
    target.alphabetik = null;
    target.tvInfo = null;
    target.rootContainer = null;
    target.ll_multichoice_act = null;
    target.cb_check_all = null;
    target.ivDelOption = null;
    target.idAddOption = null;
    target.idMoreOption = null;
    target.tvCheckedNumber = null;
    target.frContentSearch = null;
    target.rlSongSearch = null;
    target.actvSongSearchTrack = null;

    // Each listener captures target, so a view that outlives the binding would otherwise keep the
    // fragment reachable and still forward clicks to it.
    viewTimeOptionsMore.setOnClickListener(null);
    viewTimeOptionsMore = null;
    viewSortList.setOnClickListener(null);
    viewSortList = null;
    viewDetailMore.setOnClickListener(null);
    viewDetailMore = null;
    viewDetailAdd.setOnClickListener(null);
    viewDetailAdd = null;
    viewAddSongToPl.setOnClickListener(null);
    viewAddSongToPl = null;
    viewRootContainer.setOnClickListener(null);
    viewRootContainer = null;
    viewDelOption.setOnClickListener(null);
    viewDelOption = null;
    viewAddOption.setOnClickListener(null);
    viewAddOption = null;
    viewMoreOption.setOnClickListener(null);
    viewMoreOption = null;
    // These click-only views are released through the same references that registered their
    // listeners in the constructor.
    viewUpdate.setOnClickListener(null);
    viewUpdate = null;
    viewDetailBack.setOnClickListener(null);
    viewDetailBack = null;
    viewDetailShuffle.setOnClickListener(null);
    viewDetailShuffle = null;
    viewDetailPlayOrder.setOnClickListener(null);
    viewDetailPlayOrder = null;
    viewPlayOption.setOnClickListener(null);
    viewPlayOption = null;
    viewCloseMultiChoice.setOnClickListener(null);
    viewCloseMultiChoice = null;
    ((TextView) viewSongSearchTrack).removeTextChangedListener(viewSongSearchTrackTextWatcher);
    viewSongSearchTrackTextWatcher = null;
    viewSongSearchTrack = null;
    viewCloseSearchFrame.setOnClickListener(null);
    viewCloseSearchFrame = null;

    // The base binding releases its own fields last, after this class has finished with target.
    super.unbind();
  }
}
