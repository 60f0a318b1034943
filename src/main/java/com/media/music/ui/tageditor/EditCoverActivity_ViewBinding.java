/*
 * Copies the views of the cover-editing screen's layout into the matching fields of the given
 * activity when built, and sets those fields back to null on unbind, after which the base class
 * releases its own bindings.
 */
package com.media.music.ui.tageditor;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;

public class EditCoverActivity_ViewBinding extends BaseActivity_ViewBinding {
  private EditCoverActivity target;
  private View acceptView;

  public EditCoverActivity_ViewBinding(EditCoverActivity target, View source) {
    super(target, source);
    this.target = target;

    // Each required lookup throws if the id is missing from the layout or the view has a different
    // type; the quoted field name identifies the binding in that error.
    target.toolbarEditLyrics = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarEditLyrics'", Toolbar.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
    // The container id comes from the com.utility resources and stays a plain View, so no type
    // check is made.
    target.container = Utils.findRequiredView(source, com.media.music.R.id.container, "field 'container'");
    target.tv_revert_default = Utils.findRequiredViewAsType(source, R.id.tv_revert_default, "field 'tv_revert_default'", TextView.class);
    target.tv_search_hint = Utils.findRequiredViewAsType(source, R.id.tv_search_hint, "field 'tv_search_hint'", TextView.class);
    target.tv_use_phone_photo = Utils.findRequiredViewAsType(source, R.id.tv_use_phone_photo, "field 'tv_use_phone_photo'", TextView.class);
    target.tv_song_names = Utils.findRequiredViewAsType(source, R.id.tv_song_names, "field 'tv_song_names'", TextView.class);
    target.cb_apply_to_songs = Utils.findRequiredViewAsType(source, R.id.cb_apply_to_songs, "field 'cb_apply_to_songs'", CheckBox.class);
    target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.iv_bt_accept = Utils.findRequiredViewAsType(source, R.id.iv_bt_accept, "field 'iv_bt_accept'", ImageView.class);
    final EditCoverActivity activity = target;
    acceptView = Utils.findRequiredView(source, R.id.ll_bt_accept, "method 'btActionClick'");
    acceptView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.btActionClick();
      }
    });
  }

  @Override
  public void unbind() {
    EditCoverActivity target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarEditLyrics = null;
    target.llBannerBottom = null;
    target.container = null;
    target.tv_revert_default = null;
    target.tv_search_hint = null;
    target.tv_use_phone_photo = null;
    target.tv_song_names = null;
    target.cb_apply_to_songs = null;
    target.ivItemSongAvatar = null;
    target.toolbarTitle = null;
    target.iv_bt_accept = null;
    acceptView.setOnClickListener(null);
    acceptView = null;

    // The subclass fields are cleared first, then the base class clears its own.
    super.unbind();
  }
}
