/*
 * Wires the views of one song row into the fields of SongAdapter.ViewHolder and later releases
 * them. The constructor looks up each view by id in the inflated row and assigns it to the holder.
 * unbind clears the same fields, so the two lists must name the same fields. ButterKnife.bind in
 * the ViewHolder constructor creates this object.
 */
package com.media.music.ui.songs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.R;

public class SongAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SongAdapter.ViewHolder holder;

  /**
   * Ten lookups are required and make binding fail if the row lacks the id. The last two are
   * optional and leave the field null when the id is absent, which is why SongAdapter checks
   * tvExtraInfo for null before using it.
   */
  public SongAdapter$ViewHolder_ViewBinding(SongAdapter.ViewHolder holder, View source) {
    this.holder = holder;
    holder.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.ivItemAvatar, "field 'ivItemSongAvatar'", ImageView.class);
    holder.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tvItemTitle, "field 'tvItemSongTitle'", TextView.class);
    holder.tvItemOrderField = Utils.findRequiredViewAsType(source, R.id.tvItemOrderField, "field 'tvItemOrderField'", TextView.class);
    holder.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tvItemSubTitle, "field 'tvItemSongArtist'", TextView.class);
    holder.ibItemSongMore = Utils.findRequiredViewAsType(source, R.id.ibItemSongMore, "field 'ibItemSongMore'", ImageButton.class);
    holder.tvItemSongDuration = Utils.findRequiredViewAsType(source, R.id.tvItemSongDuration, "field 'tvItemSongDuration'", TextView.class);
    holder.checkbox = Utils.findRequiredViewAsType(source, R.id.cbItemSelect, "field 'checkbox'", CheckBox.class);
    holder.ivWave = Utils.findRequiredViewAsType(source, R.id.ivWave, "field 'ivWave'", ImageView.class);
    holder.vDivLine = Utils.findRequiredView(source, R.id.vDivLine, "field 'vDivLine'");
    holder.ivDrag = Utils.findRequiredViewAsType(source, R.id.ivDrag, "field 'ivDrag'", ImageView.class);
    holder.tvExtraInfo = Utils.findOptionalViewAsType(source, R.id.tvExtraInfo, "field 'tvExtraInfo'", TextView.class);
    holder.tvItemSongFname = Utils.findOptionalViewAsType(source, R.id.tvItemSongFname, "field 'tvItemSongFname'", TextView.class);
  }

  @Override
  public void unbind() {
    // The holder reference doubles as the bound flag. A second unbind finds it null and throws.
    // Nulling it before the fields are cleared marks the binding as released.
    SongAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.ivItemSongAvatar = null;
    holder.tvItemSongTitle = null;
    holder.tvItemOrderField = null;
    holder.tvItemSongArtist = null;
    holder.ibItemSongMore = null;
    holder.tvItemSongDuration = null;
    holder.checkbox = null;
    holder.ivWave = null;
    holder.vDivLine = null;
    holder.ivDrag = null;
    holder.tvExtraInfo = null;
    holder.tvItemSongFname = null;
  }
}
