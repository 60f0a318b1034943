/*
 * Connects a DragGuideDialog's cancel text and guide image to views found under the given root,
 * and routes cancel clicks to onCancel through a debouncing listener. unbind clears those fields
 * and removes the listener. It may be called only once, because a second call finds target null
 * and throws.
 */
package com.media.music.ui.playlist.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;

public class DragGuideDialog_ViewBinding implements Unbinder {
    private DragGuideDialog target;

    /**
     * The cancel view is kept here so unbind can still remove its listener after the dialog's
     * tvCancel field is nulled.
     */
    private View viewCancel;

    public DragGuideDialog_ViewBinding(final DragGuideDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, and the quoted text names the field and
        // method in that error.
        view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onCancel'");
        target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        viewCancel = view;
        // The anonymous listener captures target, which is why unbind detaches it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancel(v);
            }
        });
        target.imgGuideDrag = Utils.findRequiredViewAsType(source, R.id.img_guide_drag, "field 'imgGuideDrag'", ImageView.class);
    }

    @Override
    public void unbind() {
        DragGuideDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCancel = null;
        target.imgGuideDrag = null;

        viewCancel.setOnClickListener(null);
        viewCancel = null;
    }
}
