/*
 * Fills a holder's avatar field with the ImageView looked up in the row view by resource id.
 */
package com.media.music.ui.player.fragments.playing;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.R;

public class PlayingAdapter$ViewHolder_ViewBinding implements Unbinder {
  public PlayingAdapter$ViewHolder_ViewBinding(PlayingAdapter$ViewHolder target, View source) {
    // Butter Knife raises an error naming this field if the view is missing or not an ImageView.
    ImageView avatarView = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
    target.ivItemSongAvatar = avatarView;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
