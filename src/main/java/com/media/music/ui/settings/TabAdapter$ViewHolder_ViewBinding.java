/*
 * Binds the four views of a TabAdapter row to the holder's fields by id, failing if any required
 * view is missing, and unbind clears those fields again.
 */
package com.media.music.ui.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.R;

public class TabAdapter$ViewHolder_ViewBinding implements Unbinder {
    private TabAdapter.ViewHolder target;

    public TabAdapter$ViewHolder_ViewBinding(TabAdapter.ViewHolder target, View source) {
        this.target = target;

        target.checkBoxTab = Utils.findRequiredViewAsType(source, R.id.checkbox_tab, "field 'checkBoxTab'", CheckBox.class);
        target.tvTabName = Utils.findRequiredViewAsType(source, R.id.tv_tab_name, "field 'tvTabName'", TextView.class);
        target.vDivLine = Utils.findRequiredView(source, R.id.v_div_line, "field 'vDivLine'");
        target.ivDrag = Utils.findRequiredViewAsType(source, R.id.iv_item_drag, "field 'ivDrag'", ImageView.class);
    }

    /**
     * A second call throws because the target is cleared on the first, and the fields are nulled
     * so the holder stops holding the row's views.
     */
    @Override
    public void unbind() {
        TabAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.checkBoxTab = null;
        target.tvTabName = null;
        target.vDivLine = null;
        target.ivDrag = null;
    }
}
