/*
 * Shows a title-less dialog with a transparent window background, built from the audio book guide
 * layout, which closes from its cancel view and applies the app's dialog style each time it is
 * shown.
 */
package com.media.music.ui.audiobook;

import app.media.MusicActions;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.media.music.R;

public class AudioBookGuideDialog extends Dialog {
    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    private Context context;

    public AudioBookGuideDialog(Context context) {
        super(context);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable
                (android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_audio_book_guide);
        // Binding happens after setContentView so tvCancel and the click handler find views in the
        // inflated layout.
        ButterKnife.bind(this);
        this.context = context;
    }

    @OnClick(R.id.tv_cancel)
    public void onCancel(View v) {
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), so the style is applied once the dialog is showing.
        MusicActions.applyDialogStyle(context, this);
    }
}
