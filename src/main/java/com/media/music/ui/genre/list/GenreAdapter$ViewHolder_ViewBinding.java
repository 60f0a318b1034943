/*
 * Looks up the adapter row's five views by id and stores them in the holder's fields, then clears
 * them again on unbind. Each lookup fails with an error naming the field when the id is missing or
 * the view has another type.
 */
package com.media.music.ui.genre.list;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.R;

public class GenreAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GenreAdapter.ViewHolder holder;

  public GenreAdapter$ViewHolder_ViewBinding(GenreAdapter.ViewHolder holder, View source) {
    this.holder = holder;
    holder.ivItemArt = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivItemArt'", ImageView.class);
    holder.tvItemName = Utils.findRequiredViewAsType(source, R.id.tv_item_name, "field 'tvItemName'", TextView.class);
    holder.tvItemInfo = Utils.findRequiredViewAsType(source, R.id.tv_item_info, "field 'tvItemInfo'", TextView.class);
    holder.ibItemMore = Utils.findRequiredViewAsType(source, R.id.ib_item_more, "field 'ibItemMore'", ImageButton.class);
    holder.vDivLine = Utils.findRequiredView(source, R.id.v_div_line, "field 'vDivLine'");
  }

  @Override
  public void unbind() {
    GenreAdapter.ViewHolder holder = this.holder;
    // A second unbind throws, because the holder reference is nulled on the first call.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.ivItemArt = null;
    holder.tvItemName = null;
    holder.tvItemInfo = null;
    holder.ibItemMore = null;
    holder.vDivLine = null;
  }
}
