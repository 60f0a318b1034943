/*
 * Shows the dialog that sets, displays and cancels the sleep timer held by PlaybackController. The
 * preset buttons and the custom minutes field call setSleepTimer, show a confirmation AlertDialog
 * and then dismiss; the turn-off row sets the timer to zero. In onStart, a Handler countdown takes
 * the remaining time from PlaybackController once, then counts it down locally each second and
 * updates the label. onStop removes the pending tick. Views are bound in onCreateDialog and
 * released in onDestroyView, and the instance is retained across configuration changes.
 */
package com.media.music.ui.player;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.media.music.R;
import app.player.MusicPlayer;
import app.media.MusicActions;
import app.media.ScreenUtils;

import java.util.Locale;

@SuppressLint("NonConstantResourceId")
public class SetTimerDialogFragment extends DialogFragment {
    @BindView(R.id.rl_turn)
    LinearLayout viewTurn;
    @BindView(R.id.tv_count_down)
    TextView tvDuration;
    @BindView(R.id.view_sleep)
    LinearLayout viewSleep;
    @BindView(R.id.view_custom)
    RelativeLayout viewCustom;
    @BindView(R.id.input)
    EditText editText;
    private Unbinder unbinder;
    private Handler handler = new Handler();
    /**
     * Local copy of the time left, in milliseconds. After startCountdown it is only decremented
     * and is not read back from PlaybackController.
     */
    long remainingMillis = 0;
    /**
     * True while ticks are being posted. stopCountdown acts only when it is set.
     */
    boolean countingDown = false;

    /**
     * A retained instance keeps its handler and fields across configuration changes. onDestroyView
     * handles the dialog for this case.
     */
    public SetTimerDialogFragment() {  setRetainInstance(true);}

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // The time is subtracted before it is shown, so the first tick displays one second
            // less than the value passed in. For example, 90000 ms shows 01:29.
            remainingMillis -= 1000;
            String formattedTime = formatDuration(remainingMillis);
            updateDurationText(formattedTime);
            // At zero or below, the turn-off row is hidden and no further tick is posted. viewTurn
            // is checked because the views may already be unbound.
            if (remainingMillis <= 0) {
                if (viewTurn != null) viewTurn.setVisibility(View.GONE);
                countingDown = false;
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private void startCountdown(long millis) {
        remainingMillis = millis;
        countingDown = true;
        // post runs the first tick at once, not after a one-second delay.
        handler.post(countdownTask);
    }

    private void updateDurationText(String formattedTime) {
        if (tvDuration != null) {
           // The label is the bold time left, then the two lowercased strings, then the bold total
           // timer duration formatted by ScreenUtils.
           Spanned content = Html.fromHtml("<b>"+formattedTime+"</b>"+" "+getString(R.string.music_turn_off).toLowerCase()+", "+ getString(R.string.music_turn_off_2).toLowerCase()+" <b>"+ScreenUtils.formatTime(MusicPlayer.getSleepTimerEnd())+"</b>");
            tvDuration.setText(content);
            tvDuration.setSelected(true);
        }
    }
    private void stopCountdown() {
        // A stop when nothing is posted leaves the fields unchanged.
        if (countingDown) {
            handler.removeCallbacks(countdownTask);
            countingDown = false;
            remainingMillis = 0;
        }
    }

    private void restoreCountdown() {
        long duration = MusicPlayer.getSleepTimerEnd();
        // A countdown starts only for an unfinished timer that has a positive duration and time
        // left; otherwise the turn-off row is hidden.
        if (!MusicPlayer.isSleepTimerFinished() && duration > 0 && MusicPlayer.getSleepTimerRemaining() > 0) {
            long remaining = MusicPlayer.getSleepTimerRemaining();
            startCountdown(remaining);
            viewTurn.setVisibility(View.VISIBLE);
        } else {
            viewTurn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // Clears the dismiss message of a retained dialog, so destroying its view does not send
        // that message.
        if ((dialog != null) && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }

        if (unbinder != null) {
            // The bound views are null after this; the countdown task and updateDurationText check
            // for that.
            unbinder.unbind();
        }

        super.onDestroyView();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Drops focus from the custom input and hides the soft keyboard before closing.
        if (editText != null) {
            editText.clearFocus();
            MusicActions.toggleKeyboard(getActivity(), false);
        }
        super.onDismiss(dialog);
    }

    @OnClick(R.id.tv_15)
    void OnClick15() {
        // The timer is set before the confirmation is built, so the confirmation reads the new
        // total from getSleepTimerDuration; 15 * 60 * 1000 is 900000 ms.
        MusicPlayer.setSleepTimer(15 * 60 * 1000L);
        showTurnOffDialog(15 * 60 * 1000);
        dismiss();

    }

    @OnClick(R.id.tv_30)
    void OnClick30() {
        MusicPlayer.setSleepTimer(30 * 60 * 1000L);
        showTurnOffDialog(30 * 60 * 1000);
        dismiss();
    }

    @OnClick(R.id.tv_45)
    void OnClick45() {
        MusicPlayer.setSleepTimer(45 * 60 * 1000L);
        showTurnOffDialog(45 * 60 * 1000);
        dismiss();
    }

    @OnClick(R.id.tv_60)
    void OnClick60() {
        MusicPlayer.setSleepTimer(60 * 60 * 1000L);
        showTurnOffDialog(60 * 60 * 1000);
        dismiss();
    }

    @OnClick(R.id.tv_custom)
    void OnClickCustom() {
        // Replaces the preset list with the custom input and focuses it. Any failure to show the
        // keyboard is ignored.
        viewCustom.setVisibility(View.VISIBLE);
        viewSleep.setVisibility(View.GONE);
        editText.requestFocus();
        try {
            MusicActions.toggleKeyboard(getActivity(), true);
        } catch (Exception e) {
        }
    }


    @OnClick(R.id.tv_apply)
    void OnClickApply() {
        if (!TextUtils.isEmpty(editText.getText().toString())) {
            try {
                // Text that is not a number is logged and ignored, and zero or negative minutes
                // set nothing. The dialog closes in every case. For example, 20 gives 20 * 60 *
                // 1000 = 1200000 ms.
                int min = Integer.parseInt(editText.getText().toString());
                if (min > 0) {
                    int milliseconds = min * 60 * 1000;
                    MusicPlayer.setSleepTimer((long) milliseconds);
                    showTurnOffDialog(milliseconds);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        dismiss();
    }

    @OnClick({R.id.tv_cancel, R.id.tv_cancel_sleep})
    void OnClickCancel() {dismiss();}

    @OnClick(R.id.rl_turn)
    void OnClickTurn() {
        // A duration of zero turns the timer off.
        MusicPlayer.setSleepTimer(0L);
        dismiss();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Starts the local countdown again each time the dialog becomes visible, because onStop
        // removed it.
        restoreCountdown();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopCountdown();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent because the builder below receives the view.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_stop_timer_new, null);
        // The Unbinder is kept so onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this, view);
        final com.afollestad.materialdialogs.MaterialDialog.Builder builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity());
        builder.customView(view, false);
        return builder.build();
    }

    public void showDialog(FragmentManager fragmentManager, String tag) {
        show(fragmentManager, tag);
    }

    private void showTurnOffDialog(int milliseconds) {
        String duration = formatDuration(milliseconds);
        // Plain text, unlike the HTML label. It shows the chosen duration and the total read from
        // PlaybackController.
        String content = duration + " " + getString(R.string.music_turn_off).toLowerCase() + ", " + getString(R.string.music_turn_off_2).toLowerCase() + " " + ScreenUtils.formatTime(MusicPlayer.getSleepTimerEnd());
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(content);
        builder.setPositiveButton(R.string.text_close, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private String formatDuration(long millis) {
        // Minutes do not wrap at 60. For example, 3900000 ms gives 65:00.
        long minutes = millis / (60 * 1000);
        long seconds = (millis / 1000) % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }
}
