/*
 * Binds the nine views of a queue row to PlayingQueueAdapter.ViewHolder and clears them again. The
 * constructor looks up each id inside the row view, casts it, and stores it straight into the
 * holder's package-visible field. unbind nulls every field and may run only once per binding.
 */
package com.media.music.ui.player;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.R;

public class PlayingQueueAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PlayingQueueAdapter.ViewHolder target;

  public PlayingQueueAdapter$ViewHolder_ViewBinding(PlayingQueueAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has another type. The
    // row layout must therefore contain all nine views.
    target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivItemSongAvatar'", ImageView.class);
    target.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
    target.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
    target.ivItemSongPlaying = Utils.findRequiredViewAsType(source, R.id.iv_item_song_visualization, "field 'ivItemSongPlaying'", ImageView.class);
    target.ivWave = Utils.findRequiredViewAsType(source, R.id.iv_wave, "field 'ivWave'", ImageView.class);
    target.ivDrag = Utils.findRequiredViewAsType(source, R.id.iv_drag_item, "field 'ivDrag'", ImageView.class);
    target.ll_drag_item = Utils.findRequiredViewAsType(source, R.id.ll_drag_item, "field 'll_drag_item'", LinearLayout.class);
    target.iv_rank_order = Utils.findRequiredViewAsType(source, R.id.iv_rank_order, "field 'iv_rank_order'", TextView.class);
    target.ibItemSongMore = Utils.findRequiredViewAsType(source, R.id.ib_item_song_more, "field 'ibItemSongMore'", ImageButton.class);
  }

  @Override
  public void unbind() {
    PlayingQueueAdapter.ViewHolder target = this.target;
    // target is nulled by the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references keeps the holder from holding on to the row's views after
    // unbinding.
    target.ivItemSongAvatar = null;
    target.tvItemSongTitle = null;
    target.tvItemSongArtist = null;
    target.ivItemSongPlaying = null;
    target.ivWave = null;
    target.ivDrag = null;
    target.ll_drag_item = null;
    target.iv_rank_order = null;
    target.ibItemSongMore = null;
  }
}
