/*
 * Binds a FolderFragment's views and input handlers from an inflated layout, and releases them
 * again. The constructor first lets BaseFragment_ViewBinding bind its part. It then looks up each
 * required view by id, stores it in a field of the fragment, and attaches touch, click and text
 * listeners that forward to fragment methods. Each view that gets a listener is also kept in a
 * private field here, so unbind can detach that listener later. unbind must run at most once,
 * after the constructor; it clears the fragment's fields, removes the listeners and then delegates
 * to the superclass.
 */
package com.media.music.ui.folder.list;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;
import com.media.music.ui.base.BaseFragment_ViewBinding;
import com.media.music.ui.custom.Alphabetik;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class FolderFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Holds the bound fragment until unbind; unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private FolderFragment target;

  private View swShowRootView;

  private View rootOnAccessView;

  private View ibAlbumSearchView;

  private View tvAlbumSearchTitleView;

  /**
   * The watcher instance is kept because removeTextChangedListener only removes the exact object
   * that was added.
   */
  private TextWatcher searchTextWatcher;

  private View actvAlbumSearchView;

  private View showRemoveOptionsView;

  private View hideRemoveOptionsView;

  private View removeSelectedListView;

  private View clearAlbumSearchView;

  @SuppressLint("ClickableViewAccessibility")
  public FolderFragment_ViewBinding(FolderFragment target, View source) {
    super(target, source);
    this.target = target;
    target.rvFolders = Utils.findRequiredViewAsType(source, R.id.rv_folders, "field 'rvFolders'", FastScrollRecyclerView.class);
    target.rvRecentFolders = Utils.findRequiredViewAsType(source, R.id.rv_recent_list, "field 'rvRecentFolders'", RecyclerView.class);
    target.swipeRefreshFolders = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_folders, "field 'swipeRefreshFolders'", SwipeRefreshLayout.class);
    target.llAdsContainerEmptyFolder = Utils.findRequiredViewAsType(source, R.id.ll_adsContainerEmptyFolder, "field 'llAdsContainerEmptyFolder'", LinearLayout.class);
    target.tvNoFolders = Utils.findRequiredViewAsType(source, R.id.tv_no_audios, "field 'tvNoFolders'", TextView.class);
    target.frTreeFolder = Utils.findRequiredViewAsType(source, R.id.fr_tree_folder, "field 'frTreeFolder'", FrameLayout.class);
    target.frfolderDetail = Utils.findRequiredViewAsType(source, R.id.fr_folder_detail, "field 'frfolderDetail'", FrameLayout.class);
    // The switch serves both as a fragment field and as the touch source, so the view is looked up
    // once, then cast for the field and reused for the listener.
    View view = Utils.findRequiredView(source, R.id.sw_show_root, "field 'swShowRoot' and method 'switchStatus'");
    target.swShowRoot = Utils.castView(view, R.id.sw_show_root, "field 'swShowRoot'", SwitchCompat.class);
    swShowRootView = view;
    // onTouch returns whatever switchStatus returns; under Android's touch contract, true consumes
    // the event, so the fragment decides whether the switch's own touch handling runs.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // castParam checks that the touched view is a SwitchCompat before passing it to
        // switchStatus, which takes that type.
        return target.switchStatus(Utils.castParam(v, "onTouch", 0, "switchStatus", 0, SwitchCompat.class), event);
      }
    });
    view = Utils.findRequiredView(source, R.id.root_on_access, "field 'rootOnAccess' and method 'fakeClick'");
    target.rootOnAccess = view;
    rootOnAccessView = view;
    // DebouncingOnClickListener passes clicks to doClick, and each click simply forwards the view
    // to fakeClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fakeClick(v);
      }
    });
    // The search icon and the search title below both call onAlbumSearch, so tapping either one
    // starts the same search action.
    view = Utils.findRequiredView(source, R.id.ib_album_search, "field 'ibAlbumSearch' and method 'onAlbumSearch'");
    target.ibAlbumSearch = Utils.castView(view, R.id.ib_album_search, "field 'ibAlbumSearch'", ImageView.class);
    ibAlbumSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAlbumSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_album_search_title, "field 'tvAlbumSearchTitle' and method 'onAlbumSearch'");
    target.tvAlbumSearchTitle = Utils.castView(view, R.id.tv_album_search_title, "field 'tvAlbumSearchTitle'", TextView.class);
    tvAlbumSearchTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAlbumSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.actv_album_search, "field 'actvAlbumSearch' and method 'onAlbumTextChanged'");
    target.actvAlbumSearch = Utils.castView(view, R.id.actv_album_search, "field 'actvAlbumSearch'", AutoCompleteTextView.class);
    actvAlbumSearchView = view;
    // Only onTextChanged is forwarded, with all four of its arguments; beforeTextChanged and
    // afterTextChanged are left empty.
    searchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onAlbumTextChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchTextWatcher);
    target.rlAlbumSearch = Utils.findRequiredViewAsType(source, R.id.rl_album_search, "field 'rlAlbumSearch'", RelativeLayout.class);
    target.alphabetik = Utils.findRequiredViewAsType(source, R.id.alphabetik, "field 'alphabetik'", Alphabetik.class);
    target.listContainer = Utils.findRequiredViewAsType(source, R.id.ll_allfolder, "field 'listContainer'", ViewGroup.class);
    target.line_pin_begin = Utils.findRequiredView(source, R.id.line_pin_begin, "field 'line_pin_begin'");
    target.line_pin_end = Utils.findRequiredView(source, R.id.line_pin_end, "field 'line_pin_end'");
    target.ll_del_pin = Utils.findRequiredViewAsType(source, R.id.ll_del_pin, "field 'll_del_pin'", LinearLayout.class);
    // This view is looked up only to attach a listener and is not stored in the fragment; the
    // private field exists so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.ib_pin_folder, "method 'showRemoveOptions'");
    showRemoveOptionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showRemoveOptions(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_close_multi_folder, "method 'hideRemoveOptions'");
    hideRemoveOptionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hideRemoveOptions(v);
      }
    });
    // Clicking this button calls removeSelectedList with the clicked view.
    view = Utils.findRequiredView(source, R.id.ibtn_removefolder, "method 'removeSelectedList'");
    removeSelectedListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.removeSelectedList(v);
      }
    });
    // The clear icon calls onClearAlbumSearch without passing the view.
    view = Utils.findRequiredView(source, R.id.iv_clear_search, "method 'onClearAlbumSearch'");
    clearAlbumSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearAlbumSearch();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is set to null before any clearing, so a
    // repeated call hits the exception instead of clearing twice.
    FolderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields means the fragment no longer references the views of a layout it has
    // released.
    target.rvFolders = null;
    target.rvRecentFolders = null;
    target.swipeRefreshFolders = null;
    target.llAdsContainerEmptyFolder = null;
    target.tvNoFolders = null;
    target.frTreeFolder = null;
    target.frfolderDetail = null;
    target.swShowRoot = null;
    target.rootOnAccess = null;
    target.ibAlbumSearch = null;
    target.tvAlbumSearchTitle = null;
    target.actvAlbumSearch = null;
    target.rlAlbumSearch = null;
    target.alphabetik = null;
    target.listContainer = null;
    target.line_pin_begin = null;
    target.line_pin_end = null;
    target.ll_del_pin = null;

    // Listeners are detached through the view references kept in this class, and each reference is
    // nulled right after its listener is removed.
    swShowRootView.setOnTouchListener(null);
    swShowRootView = null;
    rootOnAccessView.setOnClickListener(null);
    rootOnAccessView = null;
    ibAlbumSearchView.setOnClickListener(null);
    ibAlbumSearchView = null;
    tvAlbumSearchTitleView.setOnClickListener(null);
    tvAlbumSearchTitleView = null;
    ((TextView) actvAlbumSearchView).removeTextChangedListener(searchTextWatcher);
    // The watcher was removed on the line above using the same instance that was added, and only
    // then is the reference dropped.
    searchTextWatcher = null;
    actvAlbumSearchView = null;
    showRemoveOptionsView.setOnClickListener(null);
    showRemoveOptionsView = null;
    hideRemoveOptionsView.setOnClickListener(null);
    hideRemoveOptionsView = null;
    removeSelectedListView.setOnClickListener(null);
    removeSelectedListView = null;
    clearAlbumSearchView.setOnClickListener(null);
    clearAlbumSearchView = null;

    // The superclass unbind runs last, after this class has cleared everything it bound itself.
    super.unbind();
  }
}
