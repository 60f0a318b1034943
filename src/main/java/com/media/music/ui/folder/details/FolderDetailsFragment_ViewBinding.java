/*
 * Binds the folder details layout to FolderDetailsFragment's view fields and click handlers, and
 * undoes that in unbind. The constructor first lets the base binding bind its own fields. It then
 * looks up each view by id with ButterKnife's Utils, which throws when a required view is absent
 * or of the wrong type; the description string names the field and method for that error.
 * Clickable views get a DebouncingOnClickListener that forwards to the fragment handler, and each
 * such view is kept in a private field so unbind can clear its listener. unbind nulls the
 * fragment's fields, clears those listeners and then lets the base binding clean up.
 */
package com.media.music.ui.folder.details;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;
import com.media.music.ui.base.BaseFragment_ViewBinding;
import com.media.music.ui.custom.Alphabetik;

public class FolderDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Non-null only between construction and unbind; unbind uses its null value to detect a second
   * call.
   */
  private FolderDetailsFragment target;

  /**
   * The view fields below are kept only so unbind can remove their click listeners.
   */
  private View viewSortList;

  private View viewShuffle;

  private View viewPlayOrder;

  private View viewRootContainer;

  private View viewMultiChoice;

  private View viewAddOption;

  private View viewMoreOption;

  private View viewBack;

  private View viewDetailMore;

  private View viewDeleteOption;

  private View viewPlayOption;

  private View viewCloseMultiChoice;

  public FolderDetailsFragment_ViewBinding(final FolderDetailsFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tvFolderDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_folder_detail_title, "field 'tvFolderDetailTitle'", TextView.class);
    target.rvFolderDetail = Utils.findRequiredViewAsType(source, R.id.rv_folder_detail, "field 'rvFolderDetail'", RecyclerView.class);
    target.swipeRefreshFolderDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_folder_detail, "field 'swipeRefreshFolderDetail'", SwipeRefreshLayout.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
    target.ivPlMore = Utils.findRequiredViewAsType(source, R.id.ib_pl_detail_more, "field 'ivPlMore'", ImageView.class);
    target.alphabetik = Utils.findRequiredViewAsType(source, R.id.alphSectionIndex, "field 'alphabetik'", Alphabetik.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    // The sort button passes the clicked view on, because sortListSong uses it as the menu anchor.
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btn_sort_list' and method 'sortListSong'");
    target.btn_sort_list = view;
    viewSortList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.sortListSong(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_detail_shuffle, "field 'fl_detail_shuffle' and method 'shuffAllSong'");
    target.fl_detail_shuffle = view;
    viewShuffle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.shuffAllSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_detail_play_order, "field 'fl_detail_play_order' and method 'playAllSongOrder'");
    target.fl_detail_play_order = view;
    viewPlayOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.playAllSongOrder();
      }
    });
    // The root container is both a field, for hideRootContainer, and a click target whose handler
    // is empty.
    view = Utils.findRequiredView(source, R.id.root_container, "field 'rootContainer' and method 'fakeClick'");
    target.rootContainer = view;
    viewRootContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.fakeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_multi_choice, "field 'btnMultiChoice' and method 'btnMultiChoiceClicked'");
    target.btnMultiChoice = view;
    viewMultiChoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnMultiChoiceClicked();
      }
    });
    // The action bar, check-all box and count label are bound as fields only; the fragment sets
    // their listeners and text itself.
    target.ll_multichoice_act = Utils.findRequiredView(source, R.id.ll_multichoice_act, "field 'll_multichoice_act'");
    target.cb_check_all = Utils.findRequiredViewAsType(source, R.id.cb_check_all, "field 'cb_check_all'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.iv_add_option, "field 'idAddOption' and method 'addSelectedSongs'");
    target.idAddOption = view;
    viewAddOption = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.addSelectedSongs();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more_option, "field 'idMoreOption' and method 'moreSelectedSongs'");
    target.idMoreOption = view;
    viewMoreOption = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.moreSelectedSongs();
      }
    });
    target.tvCheckedNumber = Utils.findRequiredViewAsType(source, R.id.tv_number_checked, "field 'tvCheckedNumber'", TextView.class);
    // The back and more buttons have no fragment field, only a handler, so they are reachable only
    // through this binding's fields.
    view = Utils.findRequiredView(source, R.id.fl_detail_back, "method 'onBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_detail_more, "method 'onShowAlbumContextMenu'");
    viewDetailMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onShowAlbumContextMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_del_option, "method 'deleteSelectedSongs'");
    viewDeleteOption = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.deleteSelectedSongs();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play_option, "method 'playSelectedSongs'");
    viewPlayOption = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.playSelectedSongs();
      }
    });
    // The close button runs the same hideMultiChoice that btnMultiChoiceClicked uses for toggling.
    view = Utils.findRequiredView(source, R.id.iv_close_multi_choice, "method 'hideMultiChoice'");
    viewCloseMultiChoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.hideMultiChoice();
      }
    });
  }

  /**
   * Fragment fields are nulled first, then every stored view's listener is cleared, then the base
   * class unbinds; the fragment's null checks, as in closeMultiChoice, depend on those nulls.
   */
  @Override
  public void unbind() {
    FolderDetailsFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFolderDetailTitle = null;
    target.rvFolderDetail = null;
    target.swipeRefreshFolderDetail = null;
    target.llBannerBottom = null;
    target.ivPlMore = null;
    target.alphabetik = null;
    target.tvInfo = null;
    target.btn_sort_list = null;
    target.fl_detail_shuffle = null;
    target.fl_detail_play_order = null;
    target.rootContainer = null;
    target.btnMultiChoice = null;
    target.ll_multichoice_act = null;
    target.cb_check_all = null;
    target.idAddOption = null;
    target.idMoreOption = null;
    target.tvCheckedNumber = null;

    // Removing each listener ensures a view that outlives the binding no longer calls into the
    // fragment.
    viewSortList.setOnClickListener(null);
    viewSortList = null;
    viewShuffle.setOnClickListener(null);
    viewShuffle = null;
    viewPlayOrder.setOnClickListener(null);
    viewPlayOrder = null;
    viewRootContainer.setOnClickListener(null);
    viewRootContainer = null;
    viewMultiChoice.setOnClickListener(null);
    viewMultiChoice = null;
    viewAddOption.setOnClickListener(null);
    viewAddOption = null;
    viewMoreOption.setOnClickListener(null);
    viewMoreOption = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewDetailMore.setOnClickListener(null);
    viewDetailMore = null;
    viewDeleteOption.setOnClickListener(null);
    viewDeleteOption = null;
    viewPlayOption.setOnClickListener(null);
    viewPlayOption = null;
    viewCloseMultiChoice.setOnClickListener(null);
    viewCloseMultiChoice = null;

    // The base binding is cleared last, after this class has released its own fields.
    super.unbind();
  }
}
