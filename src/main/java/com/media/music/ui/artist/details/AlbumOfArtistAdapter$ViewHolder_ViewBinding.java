/*
 * Binds the three views of an album row to the fields of AlbumOfArtistAdapter.ViewHolder and
 * throws if any id is missing or has the wrong type. unbind nulls those fields once; a second call
 * throws IllegalStateException.
 */
package com.media.music.ui.artist.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.R;

public class AlbumOfArtistAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AlbumOfArtistAdapter.ViewHolder target;

  public AlbumOfArtistAdapter$ViewHolder_ViewBinding(AlbumOfArtistAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType both looks up and casts, so a layout mismatch fails here rather than
    // at first use.
    target.ivItemAlbumAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_album_cover, "field 'ivItemAlbumAvatar'", ImageView.class);
    target.tvItemAlbumTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_album_title, "field 'tvItemAlbumTitle'", TextView.class);
    target.tvNumberTrack = Utils.findRequiredViewAsType(source, R.id.tv_number_track, "field 'tvNumberTrack'", TextView.class);
  }

  @Override
  public void unbind() {
    AlbumOfArtistAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemAlbumAvatar = null;
    target.tvItemAlbumTitle = null;
    target.tvNumberTrack = null;
  }
}
