/*
 * Connects a YourCusThemeAdapter.ViewHolder to its row. The constructor finds the art image, the
 * selection CheckBox, and the add and edit icons by id, checking that each is of the expected
 * class and failing if any is missing. unbind releases the holder and nulls all four fields.
 * Calling it a second time throws IllegalStateException because the holder reference is already
 * cleared.
 */
package com.media.music.ui.theme;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.R;

public class YourCusThemeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private YourCusThemeAdapter.ViewHolder target;

  public YourCusThemeAdapter$ViewHolder_ViewBinding(YourCusThemeAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivItemThemeArt = Utils.findRequiredViewAsType(source, R.id.iv_item_theme_art, "field 'ivItemThemeArt'", ImageView.class);
    target.rbSelected = Utils.findRequiredViewAsType(source, R.id.rbSelected, "field 'rbSelected'", CheckBox.class);
    target.imgAdd = Utils.findRequiredViewAsType(source, R.id.ivAddIcon, "field 'imgAdd'", ImageView.class);
    target.imgEdit = Utils.findRequiredViewAsType(source, R.id.ivEditIcon, "field 'imgEdit'", ImageView.class);
  }

  @Override
  public void unbind() {
    YourCusThemeAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemThemeArt = null;
    target.rbSelected = null;
    target.imgAdd = null;
    target.imgEdit = null;
  }
}
