/*
 * Connects a PrevTabsAdapter.ViewHolder to its views. The constructor looks up the tab name text
 * and both indicator lines by id in the row view and stores them in the holder's fields, failing
 * if the layout lacks any of them. unbind nulls those fields and may run only once.
 */
package com.media.music.ui.theme;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.R;

public class PrevTabsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PrevTabsAdapter.ViewHolder target;

  public PrevTabsAdapter$ViewHolder_ViewBinding(PrevTabsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvTabName = Utils.findRequiredViewAsType(source, R.id.tv_prev_tab_name, "field 'tvTabName'", TextView.class);
    target.lineUnselect = Utils.findRequiredView(source, R.id.line_prev_tab_unselect, "field 'lineUnselect'");
    target.lineSelect = Utils.findRequiredView(source, R.id.line_prev_tab_select, "field 'lineSelect'");
  }

  @Override
  public void unbind() {
    PrevTabsAdapter.ViewHolder target = this.target;
    // Because the target is cleared before the fields, a second unbind stops here with an
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTabName = null;
    target.lineUnselect = null;
    target.lineSelect = null;
  }
}
