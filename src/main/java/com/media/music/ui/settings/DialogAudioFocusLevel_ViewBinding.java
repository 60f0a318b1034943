/*
 * Connects the fields of a DialogAudioFocusLevel to views found by id in the inflated source, and
 * forwards cb_resume checked changes to its onCbResumeChecked. The constructor does all lookups at
 * once; unbind reverses them once, nulling the fields and detaching the checkbox listener.
 */
package com.media.music.ui.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.R;

public class DialogAudioFocusLevel_ViewBinding implements Unbinder {
    private DialogAudioFocusLevel target;

    private View cbResumeView;

    public DialogAudioFocusLevel_ViewBinding(final DialogAudioFocusLevel target, View source) {
        this.target = target;

        View view;
        // Each lookup fails at once if the id is absent from source, and the quoted text names the
        // field in the failure.
        target.line0 = Utils.findRequiredView(source, R.id.line_level0, "field 'line0'");
        target.line1 = Utils.findRequiredView(source, R.id.line_level1, "field 'line1'");
        target.line2 = Utils.findRequiredView(source, R.id.line_level2, "field 'line2'");
        target.line3 = Utils.findRequiredView(source, R.id.line_level3, "field 'line3'");
        target.tvCurLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvCurLevel'", TextView.class);
        target.tvL1Desc = Utils.findRequiredViewAsType(source, R.id.tv_level1_desc, "field 'tvL1Desc'", TextView.class);
        target.tvL2Desc = Utils.findRequiredViewAsType(source, R.id.tv_level2_desc, "field 'tvL2Desc'", TextView.class);
        target.tvL3Desc = Utils.findRequiredViewAsType(source, R.id.tv_level3_desc, "field 'tvL3Desc'", TextView.class);
        // The checkbox is looked up once and used both as a field and as the source of checked
        // events.
        view = Utils.findRequiredView(source, R.id.cb_resume, "field 'cbResume' and method 'onCbResumeChecked'");
        target.cbResume = Utils.castView(view, R.id.cb_resume, "field 'cbResume'", CheckBox.class);
        // Kept apart from target.cbResume because unbind nulls the target's fields before it
        // removes the listener.
        cbResumeView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCbResumeChecked(isChecked);
            }
        });
        target.rbg = Utils.findRequiredViewAsType(source, R.id.rbg_levels, "field 'rbg'", RadioGroup.class);
    }

    @Override
    public void unbind() {
        DialogAudioFocusLevel target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw at the check above instead of running
        // again.
        this.target = null;

        target.line0 = null;
        target.line1 = null;
        target.line2 = null;
        target.line3 = null;
        target.tvCurLevel = null;
        target.tvL1Desc = null;
        target.tvL2Desc = null;
        target.tvL3Desc = null;
        target.cbResume = null;
        target.rbg = null;

        ((CompoundButton) cbResumeView).setOnCheckedChangeListener(null);
        cbResumeView = null;
    }
}
