/*
 * Asks for a file name and a sound type before a save, and returns both through a caller-supplied
 * Message. The name starts as the title plus the selected type label, and changing the type
 * rewrites it only while the user has not edited it. OK sends the trimmed name in obj and the
 * mapped output type in arg1. The clear button empties the field, and the text watcher hides the
 * clear icon while the field is empty.
 */
package com.media.music.ui.editor;

import app.theme.Theme;
import app.theme.ThemeManager;

import app.media.MusicActions;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.OnTextChanged;

import com.media.music.R;

import java.util.ArrayList;

public class FileSaveDialog extends Dialog{

    @BindView(R.id.spinner) Spinner mTypeSpinner;
    @BindView(R.id.save_filters) EditText mFilename;
    @BindView(R.id.btn_clear)
    ImageButton btnClear;
    private Message resultMessage;
    private ArrayList fileTypes;
    private String fileName;
    /**
     * Spinner position whose label is in the current suggested name; updateFileName compares
     * against it to tell whether the user has edited the field.
     */
    private int lastSelectedPosition;
    /** Spinner position -> the editor's output type (0 music, 1 alarm, 2 notification, 3 ringtone). */
    private static final int[] OUTPUT_TYPES = {3, 1, 2, 0};

    public FileSaveDialog(Context context, String title,Message response) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.file_save_dialog);
        ButterKnife.bind(this);
        applyThemeBackground(context, findViewById(R.id.frame));
        mTypeSpinner.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.spinner_color), PorterDuff.Mode.SRC_ATOP);
        setTitle(context.getString(R.string.save_as));
        // The order of these labels is the index space for the spinner: 0 ringtone, 1 alarm, 2
        // notification, 3 music. onSave sends arg1 as the editor's output type (OUTPUT_TYPES).
        fileTypes = new ArrayList<String>() {{
            add(context.getString(R.string.ringtone_type));
            add(context.getString(R.string.alarm_type));
            add(context.getString(R.string.notification_type));
            add(context.getString(R.string.music_type));
        }};
        fileName = title;
        ArrayAdapter<String> adapter =  new ArrayAdapter<String>(context, R.layout.custom_spinner_view, fileTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mTypeSpinner.setAdapter(adapter);
        // Selecting position 0 and recording it before updateFileName(false) gives the first
        // suggestion: a title of Song becomes Song, a space and the ringtone label.
        mTypeSpinner.setSelection(0);
        lastSelectedPosition = 0;
        updateFileName(false);
        resultMessage = response;
    }

    /**
     * With isCheckPos false the name is always rewritten. With it true, the rewrite happens only
     * if the field still holds exactly the title, a space and the label at lastSelectedPosition.
     * Example: the field reads Song plus the ringtone label and the user picks alarm, so it
     * becomes Song plus the alarm label. Had the user typed My clip, the text would stay and
     * lastSelectedPosition would not change.
     */
    private void updateFileName(boolean isCheckPos) {
        if (isCheckPos) {
            Editable str = mFilename.getText();
            if (!(fileName + " " + fileTypes.get(lastSelectedPosition)).contentEquals(str))
                return;
        }
        int position = mTypeSpinner.getSelectedItemPosition();
        String fType = (String) fileTypes.get(position);
        mFilename.setText(fileName + " " + fType);
        mFilename.setSelection(mFilename.getText().toString().length());
        lastSelectedPosition = mTypeSpinner.getSelectedItemPosition();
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
    @OnClick(R.id.btn_cancel)
    public void onCancel(View v) {
        dismiss();
    }

    @SuppressWarnings("unused")
    @OnTextChanged(value = R.id.save_filters)
    public void onTextChanged(CharSequence s,int start,int before,int count) {
        // The clear icon is shown only while the field has text, so it disappears once the clear
        // button empties the field.
        if (s.length() > 0) {
            btnClear.setVisibility(View.VISIBLE);
        } else {
            btnClear.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unused")
    @OnItemSelected(R.id.spinner)
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        updateFileName(true);
    }

    @SuppressWarnings("unused")
    @OnClick({R.id.btn_ok,R.id.btn_clear})
    public void onSave(View v) {
        // This handler serves both OK and the clear button, which it tells apart by view id.
        if (v.getId() == R.id.btn_ok) {
            String name = mFilename.getText().toString();
            name = name.trim();
            // A name that is empty after trimming shows a message and leaves the dialog open for
            // another try.
            if (TextUtils.isEmpty(name))
                MusicActions.showMessage(getContext(), R.string.file_nm_empty,"file_nm_empty2");
            else {
                resultMessage.obj = name;
                // Maps the spinner position to the output type: position 3 (music) sends 0, and
                // position 0 (ringtone) sends 3.
                resultMessage.arg1 = OUTPUT_TYPES[mTypeSpinner.getSelectedItemPosition()];
                resultMessage.sendToTarget();
                // Dismissing right after sendToTarget keeps the same Message from being sent a
                // second time.
                dismiss();
            }
        } else {
            mFilename.setText("");
        }
    }
}
