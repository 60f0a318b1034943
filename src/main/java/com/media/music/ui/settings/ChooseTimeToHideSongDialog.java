/*
 * Lets the user choose how long before a song is hidden: one of six fixed second counts, disabled,
 * or a custom number of seconds typed in. On creation the dialog reads the saved time and the hide
 * flag from AppSettings and checks the matching option. The click handlers keep the fixed group
 * and the custom option mutually exclusive by hand. Confirming turns the choice into milliseconds,
 * saves positive values, hands the result to the optional listener through the view's tag, and
 * dismisses. Views are bound in onCreateDialog and released in onDestroyView.
 */
package com.media.music.ui.settings;

import com.afollestad.materialdialogs.MaterialDialog;

import app.settings.AppSettings;

import app.media.UiUtils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.media.music.R;
import com.utility.UtilsLib;

import java.util.List;

public class ChooseTimeToHideSongDialog extends DialogFragment {

    @BindView(R.id.rd_other_option)
    RadioButton rd_other;
    @BindView(R.id.et_other_option)
    EditText et_other;

    /**
     * Order matters: selectTimeOption picks entries by index, 0 to 5 for 3 to 60 seconds and 6 for
     * disabled.
     */
    @BindViews({R.id.rd_3_second_option, R.id.rd_5_second_option, R.id.rd_10_second_option, R.id.rd_15_second_option
            , R.id.rd_30_second_option, R.id.rd_60_second_option, R.id.rd_disable_option})
    List<RadioButton> listRadioButton;

    @BindView(R.id.rg_radio_time_to_hide_option)
    RadioGroup radioGroupOption;

    private Unbinder unbinder;
    /**
     * Milliseconds. It is seeded from settings, updated by option clicks and overwritten on OK.
     */
    private long selectedTimeMillis = 0;
    private View.OnClickListener clickListener;

    /**
     * Maps a millisecond value to a radio button. A value outside the fixed set goes to the custom
     * option as whole seconds, so 90000 shows 90 and 1500 truncates to 1, with the cursor placed
     * at the end.
     */
    private void selectTimeOption(long time) {
        if (time == 0) {
            listRadioButton.get(6).setChecked(true);
        } else if (time == 3 * 1000L) {
            listRadioButton.get(0).setChecked(true);
        } else if (time == 5 * 1000L) {
            listRadioButton.get(1).setChecked(true);
        } else if (time == 10 * 1000L) {
            listRadioButton.get(2).setChecked(true);
        } else if (time == 15 * 1000L) {
            listRadioButton.get(3).setChecked(true);
        } else if (time == 30 * 1000L) {
            listRadioButton.get(4).setChecked(true);
        } else if (time == 60 * 1000L) {
            listRadioButton.get(5).setChecked(true);
        } else {
            String s = String.valueOf(time / 1000);
            rd_other.setChecked(true);
            et_other.setText(s);
            et_other.setSelection(s.length());
        }
    }

    /**
     * Returns the chosen time in milliseconds, 0 for disabled, or -1 when nothing valid is
     * selected. The typed value is used whenever the custom radio is checked, so "45" gives 45000,
     * while empty, non-numeric, zero or negative text gives -1.
     */
    private long readSelectedTime() {
        long time;
        if (rd_other.isChecked()) {
            String timeText = et_other.getText().toString().trim();
            if (TextUtils.isEmpty(timeText)) {
                return -1;
            }
            try {
                time = Long.parseLong(timeText);
                // The upper bound is Long.MAX_VALUE divided by 1000, so the multiplication below
                // cannot overflow: 9223372036854775 × 1000 = 9223372036854775000, which is still
                // under 9223372036854775807.
                if (time <= 0 || time > 9223372036854775L) {
                    return -1;
                }
                time = time * 1000L;
            } catch (NumberFormatException e) {
                return -1;
            }
        } else {
            int selectedItemId = radioGroupOption.getCheckedRadioButtonId();
            switch (selectedItemId) {
                case R.id.rd_3_second_option:
                    time = 3 * 1000L;
                    break;
                case R.id.rd_5_second_option:
                    time = 5 * 1000L;
                    break;
                case R.id.rd_10_second_option:
                    time = 10 * 1000L;
                    break;
                case R.id.rd_15_second_option:
                    time = 15 * 1000L;
                    break;
                case R.id.rd_30_second_option:
                    time = 30 * 1000L;
                    break;
                case R.id.rd_60_second_option:
                    time = 60 * 1000L;
                    break;
                case R.id.rd_disable_option:
                    time = 0;
                    break;
                // Reached when no radio in the group is checked, which onClickEdit and
                // onOptionOther cause through clearCheck.
                default:
                    return -1;
            }
        }
        return time;
    }

    /**
     * Hides the keyboard on any of the listed finishing IME actions. It returns false so the
     * action is not consumed and the editor still gets its default handling.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT ||
                actionId == EditorInfo.IME_ACTION_SEND) {
            UtilsLib.showOrHideKeyboard(getActivity(), false);
        }
        return false;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    // The names SettingsFragment uses.
    public void setOnActionListener(View.OnClickListener clickListener) {
        setClickListener(clickListener);
    }

    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    public void focusAndShowKeyboard(View view) {
        // The keyboard is requested only when the view actually took focus, and SHOW_IMPLICIT
        // makes this a non-forced request.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        dismiss();
    }

    @OnClick(R.id.et_other_option)
    public void onClickEdit() {
        // Tapping the text field selects the custom option and clears the fixed group, so
        // readSelectedTime reads the typed value.
        rd_other.setChecked(true);
        radioGroupOption.clearCheck();
    }

    @OnClick({R.id.tv_ok_dialog, R.id.tv_cancel_dialog})
    public void onClickFinish(View view) {
        switch (view.getId()) {
            case R.id.tv_ok_dialog:
                long time = readSelectedTime();
                // An invalid choice keeps the dialog open and only shows a toast.
                if (time < 0) {
                    UiUtils.showToast(getActivity(), R.string.choose_time_to_hide_invalid, "ctthsd");
                } else {
                    selectedTimeMillis = time;
                    // Disabled (0) is not written, since only positive times reach
                    // setHideSongTime, but the listener still receives 0.
                    if (selectedTimeMillis > 0) {
                        AppSettings.setHideSongTime(getActivity(), selectedTimeMillis);
                    }
                    if (clickListener != null) {
                        // The listener reads the selected milliseconds from the OK view's tag as a
                        // boxed Long.
                        view.setTag(selectedTimeMillis);
                        clickListener.onClick(view);
                    }
                    dismiss();
                }
                break;

            case R.id.tv_cancel_dialog:
                // Cancel calls the listener with the cancel view and sets no tag.
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and the reset stop a second onDestroyView from unbinding twice, which
        // would throw.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @OnClick({R.id.rd_3_second_option, R.id.rd_5_second_option, R.id.rd_10_second_option, R.id.rd_15_second_option
            , R.id.rd_30_second_option, R.id.rd_60_second_option, R.id.rd_disable_option})
    public void onOptionChoose(View view) {
        // Unchecking the custom option makes readSelectedTime fall back to the group, and clearing
        // the text drops any stale custom value.
        if (rd_other.isChecked()) {
            rd_other.setChecked(false);
        }
        et_other.setText("");
        et_other.clearFocus();
        UtilsLib.showOrHideKeyboard(getActivity(), false);

        switch (view.getId()) {
            case R.id.rd_3_second_option:
                selectedTimeMillis = 3 * 1000L;
                break;
            case R.id.rd_5_second_option:
                selectedTimeMillis = 5 * 1000L;
                break;
            case R.id.rd_10_second_option:
                selectedTimeMillis = 10 * 1000L;
                break;
            case R.id.rd_15_second_option:
                selectedTimeMillis = 15 * 1000L;
                break;
            case R.id.rd_30_second_option:
                selectedTimeMillis = 30 * 1000L;
                break;
            case R.id.rd_60_second_option:
                selectedTimeMillis = 60 * 1000L;
                break;
            case R.id.rd_disable_option:
                selectedTimeMillis = 0;
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.rd_other_option)
    public void onOptionOther() {
        // Selects the custom option, clears the group and opens the keyboard on the text field.
        rd_other.setChecked(true);
        radioGroupOption.clearCheck();
        focusAndShowKeyboard(et_other);
    }

    @Override
    public void onResume() {
        super.onResume();
        UiUtils.applyDialogWidthListener(getActivity(), getDialog());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        @SuppressLint("InflateParams") View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_choose_time_hide_settings, null);
        // Binding must come before selectTimeOption and the editor listener setup, because both
        // use the bound views.
        unbinder = ButterKnife.bind(this, view);
        selectedTimeMillis = AppSettings.getHideSongTime(getActivity());
        // With hiding turned off, the disabled option is shown whatever time is stored, but
        // selectedTimeMillis keeps the stored value.
        if (!AppSettings.isHideSongEnabled(getActivity())) {
            selectTimeOption(0);
        } else {
            selectTimeOption(selectedTimeMillis);
        }

        et_other.setOnEditorActionListener(this::onEditorAction);

        // The false argument to customView leaves the layout unwrapped by a scroll view.
        return new MaterialDialog.Builder(getActivity())
                .customView(view, false)
                .build();
    }
}
