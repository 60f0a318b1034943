/*
 * Connects a ThemeAdapter.ViewHolder to its views. The constructor finds the swatch ImageView and
 * the selection CheckBox by id in the row and assigns them to the holder, failing if either is
 * missing or of the wrong type. unbind clears both fields and throws if it runs twice.
 */
package com.media.music.ui.theme;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.R;

public class ThemeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ThemeAdapter.ViewHolder target;

  public ThemeAdapter$ViewHolder_ViewBinding(ThemeAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivItemThemeArt = Utils.findRequiredViewAsType(source, R.id.iv_item_theme_art, "field 'ivItemThemeArt'", ImageView.class);
    target.rbSelected = Utils.findRequiredViewAsType(source, R.id.rbSelected, "field 'rbSelected'", CheckBox.class);
  }

  @Override
  public void unbind() {
    ThemeAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemThemeArt = null;
    target.rbSelected = null;
  }
}
