/*
 * Looks up the song avatar image for a song-select view holder from the given source view.
 */
package com.media.music.ui.audiobook.addsong.playlist;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.R;

public class SongSelectAdapter$ViewHolder_ViewBinding implements Unbinder {
  public SongSelectAdapter$ViewHolder_ViewBinding(SongSelectAdapter$ViewHolder target,
      View source) {
    // findRequiredViewAsType finds the view and casts it to ImageView, and throws an
    // IllegalStateException naming field 'ivItemSongAvatar' if the id is absent or the view has
    // another type.
    Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
