/*
 * Connects a RecentFolderAdapter.ViewHolder's three view fields to one row, throwing if an id is
 * missing or of the wrong type, and nulls them on unbind, which may run only once.
 */
package com.media.music.ui.addfromfolder.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.R;

public class RecentFolderAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecentFolderAdapter.ViewHolder target;

  public RecentFolderAdapter$ViewHolder_ViewBinding(RecentFolderAdapter.ViewHolder target, View source) {
    this.target = target;
    target.ivItemFolderAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_folder_avatar, "field 'ivItemFolderAvatar'", ImageView.class);
    target.tvItemFolderTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_title, "field 'tvItemFolderTitle'", TextView.class);
    // The cast requires rl_recent_folder to be a LinearLayout in the row layout.
    target.rlRecentFolder = Utils.findRequiredViewAsType(source, R.id.rl_recent_folder, "field 'rlRecentFolder'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RecentFolderAdapter.ViewHolder target = this.target;
    if (target != null) {
      // Nulled first so a second unbind throws.
      this.target = null;
      target.ivItemFolderAvatar = null;
      target.tvItemFolderTitle = null;
      target.rlRecentFolder = null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }

}
