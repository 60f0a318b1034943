/*
 * Connects a FolderAdapter.ViewHolder's eight view fields to the views of one row, and clears them
 * on unbind. Every lookup is required, so a row layout that lacks one of these ids, or has it on a
 * view of another type, throws IllegalStateException when the holder is created. unbind nulls the
 * fields and its own target, and a second call throws.
 */
package com.media.music.ui.addfromfolder.list;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.R;

public class FolderAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FolderAdapter.ViewHolder target;

  public FolderAdapter$ViewHolder_ViewBinding(FolderAdapter.ViewHolder target, View source) {
    this.target = target;
    target.ivItemFolderAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_folder_avatar, "field 'ivItemFolderAvatar'", ImageView.class);
    target.tvItemFolderTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_title, "field 'tvItemFolderTitle'", TextView.class);
    target.tvItemFolderPath = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_path, "field 'tvItemFolderPath'", TextView.class);
    target.tvItemFolderCreated = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_created, "field 'tvItemFolderCreated'", TextView.class);
    target.ibItemFolderMore = Utils.findRequiredViewAsType(source, R.id.ib_item_folder_more, "field 'ibItemFolderMore'", ImageButton.class);
    target.ib_item_folder_pin = Utils.findRequiredViewAsType(source, R.id.ib_item_folder_pin, "field 'ib_item_folder_pin'", ImageButton.class);
    target.rlFolder = Utils.findRequiredViewAsType(source, R.id.rl_folder, "field 'rlFolder'", RelativeLayout.class);
    // vDivLine is a plain View, so no type check is made for it.
    target.vDivLine = Utils.findRequiredView(source, R.id.v_div_line, "field 'vDivLine'");
  }

  @Override
  public void unbind() {
    FolderAdapter.ViewHolder target = this.target;
    if (target != null) {
      // Nulled first so a repeated unbind reaches the exception below.
      this.target = null;
      target.ivItemFolderAvatar = null;
      target.tvItemFolderTitle = null;
      target.tvItemFolderPath = null;
      target.tvItemFolderCreated = null;
      target.ibItemFolderMore = null;
      target.ib_item_folder_pin = null;
      target.rlFolder = null;
      target.vDivLine = null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }

}
