/*
 * Connects a ThemePreviewSongAdapter.ViewHolder to the six views in its row layout. The
 * constructor finds each view by id, checks that it is of the expected class and stores it in the
 * matching holder field. A layout missing any of them therefore fails when the holder is created
 * rather than later in bind. unbind drops the holder reference first and then nulls every field.
 */
package com.media.music.ui.theme;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.R;

public class ThemePreviewSongAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ThemePreviewSongAdapter.ViewHolder target;

  public ThemePreviewSongAdapter$ViewHolder_ViewBinding(ThemePreviewSongAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
    target.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
    target.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
    target.ibItemSongMore = Utils.findRequiredViewAsType(source, R.id.ib_item_song_more, "field 'ibItemSongMore'", ImageView.class);
    target.rlSong = Utils.findRequiredViewAsType(source, R.id.rl_song, "field 'rlSong'", RelativeLayout.class);
    target.iv_wave = Utils.findRequiredViewAsType(source, R.id.iv_wave, "field 'iv_wave'", ImageView.class);
  }

  @Override
  public void unbind() {
    ThemePreviewSongAdapter.ViewHolder target = this.target;
    // The reference is cleared before the fields, so any later unbind call fails here with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemSongAvatar = null;
    target.tvItemSongTitle = null;
    target.tvItemSongArtist = null;
    target.ibItemSongMore = null;
    target.rlSong = null;
    target.iv_wave = null;
  }
}
