/*
 * Attaches and detaches the three child views of a SongToPlaylistAdapter.ViewHolder. The
 * constructor finds each view by id in the item view and stores it in the holder's field. unbind
 * sets those fields back to null and may succeed only once per binding.
 */
package com.media.music.ui.playlist.addsong.song;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.R;

public class SongToPlaylistAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SongToPlaylistAdapter.ViewHolder holder;

  public SongToPlaylistAdapter$ViewHolder_ViewBinding(SongToPlaylistAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    holder.ivItemSongToPlAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_to_pl_avatar, "field 'ivItemSongToPlAvatar'", ImageView.class);
    holder.tvItemSongToPlName = Utils.findRequiredViewAsType(source, R.id.tv_item_song_to_pl_name, "field 'tvItemSongToPlName'", TextView.class);
    holder.cbItemPlaylistSelected = Utils.findRequiredViewAsType(source, R.id.cb_item_playlist_selected, "field 'cbItemPlaylistSelected'", CheckBox.class);
  }

  @Override
  public void unbind() {
    SongToPlaylistAdapter.ViewHolder holder = this.holder;
    // A null holder marks a binding already cleared, so a second unbind fails loudly instead of
    // passing silently.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.ivItemSongToPlAvatar = null;
    holder.tvItemSongToPlName = null;
    holder.cbItemPlaylistSelected = null;
  }
}
