/*
 * Shows the exit-confirmation dialog over the main screen, with an optional ad, a quit button, a
 * cancel button and two checkboxes. Creating the view inflates the layout, binds the widgets,
 * decides whether to offer notification removal and clears MainActivity's isExitPending flag. Once
 * the view exists, the activity's shared exitAdView is prepared and shown in the ad container;
 * destroying the view empties that container, hands the ad view back and unbinds. Quitting sets
 * flags on the activity and then asks it to finish with a delay, while cancelling only dismisses
 * and posts an event.
 */
package com.media.music.ui.main;

import app.player.MusicPlayer;
import app.ui.screens.BaseMusicActivity;

import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.utils.AdsUtils;

import org.greenrobot.eventbus.EventBus;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.media.music.R;
import com.media.music.ui.base.BaseActivity;
import com.utility.SharedPreference;

public class DialogExitFragment extends DialogFragment {
    private Unbinder unbinder;

    @BindView(R.id.ll_ads_container_exit)
    RelativeLayout llAdsContainerExit;

    @BindView(R.id.cb_removeNotify)
    CheckBox cbRemoveNotify;

    /**
     * Runs only inside MainActivity and only when AdsUtils allows ads; prepareForDialog is called
     * before showExitAd and is paired with restoreAfterDialog in onDestroyView.
     */
    private void loadExitAds() {
        if(getActivity() instanceof MainActivity) {
            if (AdsUtils.canShowAds(getContext())) {
                if (((MainActivity) getActivity()).exitAdView != null) {
                    ((MainActivity) getActivity()).exitAdView.prepareForDialog();
                }
                AdsUtils.showExitAd(getContext(), llAdsContainerExit, ((MainActivity) getActivity()).exitAdView);
            }
        }
    }

    /**
     * The argument bundle stays empty; the dialog reads all its state from the activity and
     * MusicPlayer.
     */
    public static DialogExitFragment newInstance() {
        Bundle args = new Bundle();
        DialogExitFragment fragment = new DialogExitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Writes the checked state to the ".EXIT_APP_PREF" preference on every toggle, so the last
     * state before the dialog closes is what persists.
     */
    @OnCheckedChanged(R.id.cb_checkBox)
    void onCheckedChanged(boolean checked) {
        SharedPreference.setBoolean(getContext(), ".EXIT_APP_PREF", checked);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_fragment_exit, container, false);
        // Requested here because a DialogFragment sets the dialog's content only after
        // onCreateView, and window features must be requested before content is set.
        requireDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        unbinder = ButterKnife.bind(this, root);

        // Offer to remove the notification only while the player service is up but not playing
        if (!MusicPlayer.isPlaying()
                && MusicPlayer.isServiceActive()) {
            cbRemoveNotify.setVisibility(View.VISIBLE);
        }

        // Cleared each time the dialog's view is built; only onExitApp sets it to true again, and
        // only when the remove-notification box is ticked.
        if(getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).isExitPending = false;
        }
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the ad container before the shared exitAdView is restored, undoing what
        // loadExitAds added.
        llAdsContainerExit.removeAllViews();
        if(getActivity() instanceof MainActivity && ((MainActivity) getActivity()).exitAdView != null) {
            ((MainActivity) getActivity()).exitAdView.restoreAfterDialog();
        }

        // Null if onCreateView never ran, so there are no bindings to clear.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick(R.id.tv_quit)
    void onExitApp() {
        // Both flags are set before finishWithDelay is called, so they are already in place when
        // the activity begins to finish.
        if(getActivity() instanceof BaseMusicActivity){
            ((BaseMusicActivity)getActivity()).isQuitting = true;
        }
        if(cbRemoveNotify.isChecked() && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).isExitPending = true;
        }
        ((BaseActivity) getActivity()).finishWithDelay();
        requireDialog().dismiss();
    }

    @OnClick(R.id.tv_cancel)
    void onCancel() {
        // Cancelling changes no activity flags; the EXIT_DIALOAG_HIDE_NOT_QUIT event lets
        // subscribers react to the dialog closing without a quit.
        requireDialog().dismiss();
        EventBus.getDefault().post(new MessageEvent(EventType.EXIT_DIALOAG_HIDE_NOT_QUIT));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Copies the current window attributes and then overrides only size and gravity, so the
        // dialog wraps its content and stays centred each time it resumes.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(requireDialog().getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        requireDialog().getWindow().setAttributes(params);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Ads are loaded here, after onCreateView has bound llAdsContainerExit.
        loadExitAds();
    }
}
