/*
 * Wires the five views of a recent-folder row into the holder's fields through ButterKnife and
 * clears them again on unbind. The constructor looks up each id in the row view and casts the view
 * to the field's type, and unbind drops those references; unbind may run only once per binding.
 */
package com.media.music.ui.folder.list;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.R;

public class RecentFolderAdapter$ViewHolder_ViewBinding implements Unbinder {
    private RecentFolderAdapter.ViewHolder target;

    /**
     * Each lookup throws if the id is absent from the row or the view has another type, and the
     * quoted string names the field in that error.
     */
    public RecentFolderAdapter$ViewHolder_ViewBinding(RecentFolderAdapter.ViewHolder target, View source) {
        this.target = target;

        target.ivItemFolderAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_folder_avatar, "field 'ivItemFolderAvatar'", ImageView.class);
        target.tvItemSongNumber = Utils.findRequiredViewAsType(source, R.id.tv_item_song_number, "field 'tvItemSongNumber'", TextView.class);
        target.tvItemFolderTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_title, "field 'tvItemFolderTitle'", TextView.class);
        target.rlRecentFolder = Utils.findRequiredViewAsType(source, R.id.rl_item_recent_folder, "field 'rlRecentFolder'", LinearLayout.class);
        target.cb_item_folder = Utils.findRequiredViewAsType(source, R.id.cb_item_folder, "field 'cb_item_folder'", CheckBox.class);
    }

    @Override
    public void unbind() {
        RecentFolderAdapter.ViewHolder target = this.target;
        // A second unbind finds target already nulled and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.ivItemFolderAvatar = null;
        target.tvItemSongNumber = null;
        target.tvItemFolderTitle = null;
        target.rlRecentFolder = null;
        target.cb_item_folder = null;
    }
}
