/*
 * A dialog fragment that shows a custom layout with a key field and OK and Cancel buttons, bound
 * through ButterKnife. Cancel dismisses the dialog.
 */
package com.media.music.ui.settings;

import com.afollestad.materialdialogs.MaterialDialog;

import app.media.UiUtils;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.media.music.R;

public class SmartShareDialog extends DialogFragment {

    @BindView(R.id.tv_key_smart_share)
    EditText tv_key_smart_share;

    @OnClick(R.id.tv_cancel)
    public void onClickCancel() {
        dismiss();
    }

    @OnClick(R.id.tv_ok)
    public void onclickOk() {
        // Only an empty key is handled: a message is shown and the dialog is not dismissed.
        if (TextUtils.isEmpty(tv_key_smart_share.getText().toString())) {
            UiUtils.showMessage(getActivity(), "Please try to enter the key!!", "key_smartsh");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout is inflated without a parent and bound before the dialog is built. This
        // requires an attached activity.
        View view = getActivity().getLayoutInflater().inflate(R.layout.new_dialogs_layout, null);
        ButterKnife.bind(this, view);
        // Passing false to customView means MaterialDialog does not wrap the view in a scroll
        // container.
        return new MaterialDialog.Builder(getActivity())
                .customView(view, false).build();
    }
}
