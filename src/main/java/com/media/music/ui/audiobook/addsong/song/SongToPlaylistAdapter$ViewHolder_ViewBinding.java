/*
 * Looks up the avatar image of a song-to-playlist view holder from the given source view.
 */
package com.media.music.ui.audiobook.addsong.song;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.R;

public class SongToPlaylistAdapter$ViewHolder_ViewBinding implements Unbinder {
  public SongToPlaylistAdapter$ViewHolder_ViewBinding(SongToPlaylistAdapter$ViewHolder target,
      View source) {
    // Finds the view and casts it to ImageView, throwing an IllegalStateException naming field
    // 'ivItemSongToPlAvatar' if the id is absent or the type differs.
    Utils.findRequiredViewAsType(source, R.id.iv_item_song_to_pl_avatar, "field 'ivItemSongToPlAvatar'", ImageView.class);
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
