/*
 * Connects an AudioBookGuideDialog's cancel text to the view found under the given root and
 * routes its clicks to onCancel through a debouncing listener. unbind clears the field and
 * removes the listener; it may be called only once.
 */
package com.media.music.ui.audiobook;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;

public class AudioBookGuideDialog_ViewBinding implements Unbinder {
    private AudioBookGuideDialog target;

    private View viewCancel;

    public AudioBookGuideDialog_ViewBinding(final AudioBookGuideDialog target, View source) {
        this.target = target;

        View view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onCancel'");
        target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancel(v);
            }
        });
    }

    @Override
    public void unbind() {
        AudioBookGuideDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCancel = null;

        viewCancel.setOnClickListener(null);
        viewCancel = null;
    }
}
