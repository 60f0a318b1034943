/*
 * Shows a title-less dialog on a transparent window whose guide image runs a frame animation from
 * construction until the dialog is dismissed. The cancel text is bound through ButterKnife, and
 * its click routes to dismiss, so every way of closing the dialog stops the animation first.
 */
package com.media.music.ui.playlist.details;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.media.music.R;

public class DragGuideDialog extends Dialog {

    AnimationDrawable guideAnimation;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.img_guide_drag)
    ImageView imgGuideDrag;

    public DragGuideDialog(Context context) {
        super(context);
        // Android requires the no-title feature to be requested before setContentView, or it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_tip_drag);
        // Binding looks views up in the content, so it must follow setContentView.
        ButterKnife.bind(this);
        imgGuideDrag.setBackgroundResource(R.drawable.drag_tip_animate);
        // The cast holds only while drag_tip_animate is an animation-list drawable.
        guideAnimation = (AnimationDrawable) imgGuideDrag.getBackground();
        guideAnimation.start();
    }

    @Override
    public void dismiss() {
        // The null check lets dismiss run more than once without touching an already stopped
        // animation.
        if (guideAnimation != null) {
            guideAnimation.stop();
            guideAnimation = null;
        }
        super.dismiss();
    }

    @OnClick(R.id.tv_cancel)
    public void onCancel(View view) {
        dismiss();
    }
}
