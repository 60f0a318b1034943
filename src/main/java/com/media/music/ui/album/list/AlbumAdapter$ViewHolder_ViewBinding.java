/*
 * Assigns an AlbumAdapter.ViewHolder's view fields from a row layout and clears them again on
 * unbind. Required lookups fail when the view is missing, while optional ones leave the field
 * null. That is why the holder null-checks tvSongCount and ibItemAlbumMore but uses the art, name,
 * info and divider views directly.
 */
package com.media.music.ui.album.list;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.R;

public class AlbumAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AlbumAdapter.ViewHolder target;

  public AlbumAdapter$ViewHolder_ViewBinding(AlbumAdapter.ViewHolder target, View source) {
    this.target = target;

    // Art, name, info and divider must exist in every layout the adapter inflates, both grid and
    // list.
    target.ivItemAlbumArt = Utils.findRequiredViewAsType(source, R.id.iv_item_album_art, "field 'ivItemAlbumArt'", ImageView.class);
    target.tvSongCount = Utils.findOptionalViewAsType(source, R.id.tv_song_count, "field 'tvSongCount'", TextView.class);
    target.tvItemAlbumName = Utils.findRequiredViewAsType(source, R.id.tv_item_album_name, "field 'tvItemAlbumName'", TextView.class);
    target.tvItemAlbumInfo = Utils.findRequiredViewAsType(source, R.id.tv_item_album_info, "field 'tvItemAlbumInfo'", TextView.class);
    target.ibItemAlbumMore = Utils.findOptionalViewAsType(source, R.id.ib_item_album_more_list, "field 'ibItemAlbumMore'", ImageButton.class);
    target.vDivLine = Utils.findRequiredView(source, R.id.v_div_line, "field 'vDivLine'");
  }

  @Override
  public void unbind() {
    AlbumAdapter.ViewHolder target = this.target;
    // target is cleared on the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemAlbumArt = null;
    target.tvSongCount = null;
    target.tvItemAlbumName = null;
    target.tvItemAlbumInfo = null;
    target.ibItemAlbumMore = null;
    target.vDivLine = null;
  }
}
