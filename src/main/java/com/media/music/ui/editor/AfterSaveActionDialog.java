/*
 * Shows a small themed dialog after a save with two buttons, and reports which one was tapped
 * through a Message supplied by the caller. The constructor builds the window, binds the click
 * handler and paints the frame with the current theme. A button tap writes the view id into the
 * message, sends it to the message's handler and closes the dialog.
 */
package com.media.music.ui.editor;

import app.theme.Theme;
import app.theme.ThemeManager;

import app.media.MusicActions;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.media.music.R;

public class AfterSaveActionDialog extends Dialog{

    private Message resultMessage;

    public AfterSaveActionDialog(Context context, Message response) {
        super(context);

        // requestWindowFeature has to run before setContentView. The transparent window background
        // lets the themed frame drawable show its own shape instead of the default dialog box.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.activity_after_save);

        ButterKnife.bind(this);
        applyThemeBackground(context, findViewById(R.id.frame));
        setTitle(R.string.after_save_title);
        resultMessage = response;
    }

    protected void applyThemeBackground(Context context, View view) {
        if (view != null) {
            Theme colorTheme;
            Object theme = ThemeManager.getInstance().getCurrentTheme();
            if (theme instanceof Theme) {
                colorTheme = (Theme) theme;
            } else {
                colorTheme = ThemeManager.getDefaultTheme();
            }
            view.setBackground(MusicActions.createBackgroundDrawable(context, colorTheme.primaryBackground,  colorTheme.secondaryBackground));
        }
    }

    @SuppressWarnings("unused")
    @OnClick({R.id.btn_ringdroid,R.id.btn_media})
    public void closeAndSendResult(View v) {
        resultMessage.arg1 = v.getId();
        resultMessage.sendToTarget();
        dismiss();
    }

}
