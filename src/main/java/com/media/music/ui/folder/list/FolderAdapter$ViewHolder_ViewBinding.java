/*
 * Binds the views of a FolderAdapter.ViewHolder row by id and clears them again. The constructor
 * looks up each view in the inflated row and stores it on the holder. Butter Knife's Utils fails
 * when an id is missing or has another type. unbind nulls every field and this binding's own
 * reference to the holder.
 */
package com.media.music.ui.folder.list;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.R;

public class FolderAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FolderAdapter.ViewHolder holder;

  /**
   * source is the inflated row, so every id must exist in item_folder.
   */
  public FolderAdapter$ViewHolder_ViewBinding(FolderAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    holder.ivItemFolderAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_folder_avatar, "field 'ivItemFolderAvatar'", ImageView.class);
    holder.tvItemFolderTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_title, "field 'tvItemFolderTitle'", TextView.class);
    holder.tvItemFolderPath = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_path, "field 'tvItemFolderPath'", TextView.class);
    holder.tvItemFolderCreated = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_created, "field 'tvItemFolderCreated'", TextView.class);
    holder.ibItemFolderMore = Utils.findRequiredViewAsType(source, R.id.ib_item_folder_more, "field 'ibItemFolderMore'", ImageButton.class);
    holder.ibItemFolderPin = Utils.findRequiredViewAsType(source, R.id.ib_item_folder_pin, "field 'ibItemFolderPin'", ImageButton.class);
    holder.rlFolder = Utils.findRequiredViewAsType(source, R.id.rl_folder, "field 'rlFolder'", RelativeLayout.class);
    // vDivLine is looked up as a plain View, so no type is checked for it.
    holder.vDivLine = Utils.findRequiredView(source, R.id.v_div_line, "field 'vDivLine'");
  }

  @Override
  public void unbind() {
    FolderAdapter.ViewHolder holder = this.holder;
    // A second unbind throws, because the first one already cleared the holder reference.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The reference is dropped before the fields are nulled, so any later unbind hits the check
    // above.
    this.holder = null;

    holder.ivItemFolderAvatar = null;
    holder.tvItemFolderTitle = null;
    holder.tvItemFolderPath = null;
    holder.tvItemFolderCreated = null;
    holder.ibItemFolderMore = null;
    holder.ibItemFolderPin = null;
    holder.rlFolder = null;
    holder.vDivLine = null;
  }
}
