/*
 * Shows a settings view for picking an audio focus level from 0 to 4, plus a resume option, and
 * keeps both in AppSettings. The constructor inflates and binds the layout, restores the stored
 * level and flag, and then listens for radio changes. A new choice is saved, posted on the default
 * EventBus as AUDIO_FOCUS_LEVEL_CHANGED and redrawn by updateLevelViews. Callers show the view
 * they get from getRootView.
 */
package com.media.music.ui.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import app.settings.AppSettings;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.R;

import org.greenrobot.eventbus.EventBus;

public class DialogAudioFocusLevel {

    @BindView(R.id.line_level0)
    View line0;
    @BindView(R.id.line_level1)
    View line1;
    @BindView(R.id.line_level2)
    View line2;
    @BindView(R.id.line_level3)
    View line3;
    @BindView(R.id.tv_level)
    TextView tvCurLevel;
    @BindView(R.id.tv_level1_desc)
    TextView tvL1Desc;
    @BindView(R.id.tv_level2_desc)
    TextView tvL2Desc;
    @BindView(R.id.tv_level3_desc)
    TextView tvL3Desc;
    @BindView(R.id.cb_resume)
    CheckBox cbResume;
    @BindView(R.id.rbg_levels)
    RadioGroup rbg;
    private Context context;
    private View rootView;
    /**
     * levelNames and radioButtonIds hold five entries, one per level from 0 to 4, so an array
     * index is a level; levelLines holds only four segments.
     */
    private int[] levelNames;
    private View[] levelLines;
    private int[] radioButtonIds;

    public DialogAudioFocusLevel(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_set_audio_focus_level, null);
        // Binding must come before levelLines is built, because line0 to line3 are null until
        // then; it also attaches the checkbox listener, so setChecked below calls
        // onCbResumeChecked whenever it changes the box.
        ButterKnife.bind(this, rootView);

        levelNames = new int[]{R.string.audio_focus_level0,
                R.string.audio_focus_level1,
                R.string.audio_focus_level2,
                R.string.audio_focus_level3,
                R.string.audio_focus_level4};
        levelLines = new View[]{line0, line1, line2, line3};
        radioButtonIds = new int[]{R.id.rb_audio_focus_l0,
                R.id.rb_audio_focus_l1,
                R.id.rb_audio_focus_l2,
                R.id.rb_audio_focus_l3,
                R.id.rb_audio_focus_l4};

        int level = AppSettings.getFocusLevel(this.context);
        // A stored level outside 0..4 leaves the layout's default look with no radio checked,
        // which also keeps the arrays from being indexed out of range.
        if (level >= 0 && level <= 4) {
            updateLevelViews(level);
            cbResume.setChecked(AppSettings.isResumeEnabled(this.context));
            // The radio is checked before the listener is attached, so restoring the saved level
            // neither writes it back nor posts an event.
            rbg.check(radioButtonIds[level]);
        }

        // The index of the checked radio button is the new focus level
        rbg.setOnCheckedChangeListener((group, checkedId) -> {
            boolean checked = false;
            int level1 = 0;
            // checkedId can be -1 when the group is cleared; then no id matches, checked stays
            // false and nothing is saved.
            for (int i = 0; i < radioButtonIds.length; i++) {
                if (radioButtonIds[i] == checkedId) {
                    checked = true;
                    level1 = i;
                    break;
                }
            }

            if (checked) {
                AppSettings.setFocusLevel(this.context, level1);
                EventBus.getDefault().post(new MessageEvent(EventType.AUDIO_FOCUS_LEVEL_CHANGED));
                updateLevelViews(level1);
            }
        });
    }

    /**
     * Called from the checkbox listener set up at bind time.
     */
    @OnCheckedChanged(R.id.cb_resume)
    void onCbResumeChecked(boolean checked) {
        AppSettings.setResumeEnabled(context, checked);
    }

    public View getRootView() {
        return rootView;
    }

    // The name SettingsFragment uses.
    public View createView() {
        return getRootView();
    }

    private void updateLevelViews(int selectedLevel) {
        // Lines below the selected level are highlighted, the rest greyed out
        for (int i = 0; i < selectedLevel; i++) {
            levelLines[i].setBackgroundColor(ContextCompat.getColor(context, R.color.red));
        }
        for (int i = selectedLevel; i < 4; i++) {
            levelLines[i].setBackgroundColor(ContextCompat.getColor(context, R.color.gray_color_dark));
        }
        tvCurLevel.setText(levelNames[selectedLevel]);

        // Each description is struck through in red while the level is below its threshold: level
        // 0 strikes all three and hides the resume checkbox, and level 2 strikes only the third.
        if (selectedLevel < 1) {
            tvL1Desc.setTextColor(Color.RED);
            tvL1Desc.setPaintFlags(tvL1Desc.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            cbResume.setVisibility(View.GONE);
        } else {
            tvL1Desc.setTextColor(Color.BLACK);
            tvL1Desc.setPaintFlags(tvL1Desc.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            cbResume.setVisibility(View.VISIBLE);
        }
        if (selectedLevel < 2) {
            tvL2Desc.setTextColor(Color.RED);
            tvL2Desc.setPaintFlags(tvL2Desc.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            tvL2Desc.setTextColor(Color.BLACK);
            tvL2Desc.setPaintFlags(tvL2Desc.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }
        if (selectedLevel < 3) {
            tvL3Desc.setTextColor(Color.RED);
            tvL3Desc.setPaintFlags(tvL3Desc.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvL3Desc.setText(R.string.audio_focus_l34_desc);
        } else {
            tvL3Desc.setPaintFlags(tvL3Desc.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            // Levels 3 and 4 share the third description view but switch its text and colour, grey
            // for 3 and black for 4.
            if (selectedLevel == 3) {
                tvL3Desc.setTextColor(Color.GRAY);
                tvL3Desc.setText(R.string.audio_focus_l3_desc);
            } else {
                tvL3Desc.setTextColor(Color.BLACK);
                tvL3Desc.setText(R.string.audio_focus_l4_desc);
            }
        }
    }
}
