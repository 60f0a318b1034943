/*
 * Shows a themed guide dialog with a do-not-show-again checkbox backed by GuidePreferences. The
 * constructor hides the checkbox when isUpdate is true and sets it from the stored flag. Tapping
 * the box flips the stored flag and reads it back into the box, and either cancel button closes
 * the dialog.
 */
package com.media.music.ui.editor;

import app.theme.Theme;
import app.theme.ThemeManager;

import prefs.GuidePreferences;
import app.media.MusicActions;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.media.music.R;

public class GuideDialog extends Dialog {

   private Context context;
    @BindView(R.id.check_not_show)
    CheckBox mCheckButton;

    public GuideDialog(Context context,boolean isUpdate) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
        this.context = context;
        applyThemeBackground(findViewById(R.id.frame));
        // When isUpdate is true the checkbox is hidden, but its checked state is still loaded from
        // the stored flag.
        if (isUpdate) {
            mCheckButton.setVisibility(View.GONE);
        }
        mCheckButton.setChecked(GuidePreferences.isGuideChecked(this.context));
    }

    protected void applyThemeBackground(View view) {
        if (view != null) {
            Theme colorTheme;
            Object theme = ThemeManager.getInstance().getCurrentTheme();
            if (theme instanceof Theme) {
                colorTheme = (Theme) theme;
            } else {
                colorTheme = ThemeManager.getDefaultTheme();
            }
            view.setBackground(MusicActions.createBackgroundDrawable(this.context, colorTheme.primaryBackground,  colorTheme.secondaryBackground));
        }
    }

    @SuppressWarnings("unused")
    @OnClick({R.id.btn_cancel_1,R.id.btn_cancel_2})
    public void onCancel(View v) {
        dismiss();
    }

    /**
     * Bound to the row around the checkbox. It does nothing, so a tap elsewhere on the row leaves
     * the flag unchanged.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.linear_not_show)
    public void onFakeView(View v) {

    }

    @SuppressWarnings("unused")
    @OnClick(R.id.check_not_show)
    public void onCheck(View v) {
        if (GuidePreferences.isGuideChecked(this.context)) {
            GuidePreferences.setGuideChecked(this.context,false);
        } else {
            GuidePreferences.setGuideChecked(this.context,true);
        }
        // The box is set from the stored value rather than left to its own toggle, so the box and
        // the preference always agree.
        mCheckButton.setChecked(GuidePreferences.isGuideChecked(this.context));
    }

}
