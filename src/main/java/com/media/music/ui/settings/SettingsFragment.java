/*
 * Runs the settings screen. It fills bound switches and rows from AppSettings when the view is set
 * up. It writes each user change back to AppSettings, often followed by an EventBus MessageEvent
 * such as SONG_LIST_CHANGED or GRID_VIEWS so other screens reload. The fragment is also the
 * MediaScanner listener for rescans, and the PlaybackListener that MainActivity notifies between
 * onResume and onPause, which keeps the sleep-timer text current. The cached context is set in
 * onCreate and must be a MainActivity and a BaseActivity, because it is cast to both.
 */
package com.media.music.ui.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.media.music.AppConfig;
import com.media.music.core.AppComponent;
import app.settings.AppSettings;
import app.settings.TabItem;
import com.media.music.data.models.Song;
import com.media.music.scanner.MediaScanner;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.R;
import app.player.MusicPlayer;
import app.playback.PlaybackListener;
import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.base.BaseFragment;
import com.media.music.ui.exclude.ExcludeSongActivity;
import com.media.music.ui.lockscreen.LockScreenManager;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.main.RemoveAdsActivity;
import com.media.music.ui.player.SetTimerDialogFragment;
import com.media.music.ui.playlist.details.DragGuideDialog;
import com.media.music.ui.songs.ItemTouchCallback;
import com.media.music.ui.theme.ChangeThemeActNew;
import app.theme.Theme;
import app.theme.ThemeManager;
import com.media.music.ui.trash.TrashActivity;
import com.media.music.utils.AdsUtils;
import app.media.ShareHelper;
import app.media.AppUtils;
import app.media.ScreenUtils;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Many ScanListener and PlaybackListener methods are left empty here. Only the scan-progress,
 * scan-result and timer callbacks touch the views.
 */
public class SettingsFragment extends BaseFragment implements MediaScanner.ScanListener, PlaybackListener {


    @BindView(R.id.tg_hide_div_line)
    SwitchCompat swHideDivLine;
    @BindView(R.id.tg_album_type)
    SwitchCompat swAlbumType;
    @BindView(R.id.tg_gapless)
    SwitchCompat swGapless;

    @BindView(R.id.tv_settings_version)
    TextView tvSettingsVersion;

    @BindView(R.id.tg_play_lockscreen)
    SwitchCompat swLockScreen;
    @BindView(R.id.tg_play_allow_autoplay)
    SwitchCompat swAllowAutoplay;
    @BindView(R.id.tg_shake_change_song)
    SwitchCompat swShakeHand;


    @BindView(R.id.tv_timer)
    TextView tvTimer;
    @BindView(R.id.tg_fade_volume)
    SwitchCompat swFadeVolume;

    @BindView(R.id.ll_settings_get_pro_version)
    LinearLayout llGetProVersion;

    @BindView(R.id.tv_settings_language)
    TextView tvSettingLanauge;

    @BindView(R.id.ll_settings_gift)
    RelativeLayout rlGift;


    @BindView(R.id.tv_label_item_remove_ads)
    TextView tvItemRemoveAds;
    @BindView(R.id.line_item_remove_ads)
    View lineItemRemoveAds;

    @BindView(R.id.ll_settings_shake_change_song)
    View llSettingShakeChangeSong;
    @BindView(R.id.ll_settings_fade_volume)
    View llSettingFadeVolume;
    @BindView(R.id.sw_remember_played_position)
    SwitchCompat swRememberPlayedPosition;
    @BindView(R.id.sw_hide_song)
    SwitchCompat sw_hide_song;
    @BindView(R.id.tv_hide_short_time)
    TextView tv_hide_short_time;
    @BindView(R.id.tv_audio_focus_now)
    TextView tv_audio_focus_now;
    private Unbinder unbinder;
    private List<String> mLanguageList = new ArrayList<>();
    /**
     * Captured once in onCreate from getContext and used by nearly every method. It is cast to
     * MainActivity in onResume and onPause, and to BaseActivity in showRestartDialog.
     */
    private Context context;
    @BindView(R.id.line_ignore_bat_opt)
    View line_ignore_bat_opt;
    @BindView(R.id.ll_ignore_bat_opt)
    LinearLayout ll_ignore_bat_opt;
    private HttpRequester networkChecker;

    public SettingsFragment() {
    }

    /**
     * Gets a lowercase two-letter country code from the telephony service. The SIM country is
     * tried first. The network country is tried only when the SIM value is not two letters and the
     * phone type is not CDMA. Lowercasing with Locale.US keeps the result independent of the device
     * locale; for example, a SIM value "DE" becomes "de". Any exception passes an empty string
     * instead, which the caller's non-empty check in onChangeLanague drops. The no-argument
     * emitter.onComplete() call runs on every path.
     */
    private Observable<String> observeCountryCode() {
        return Observable.create((ObservableOnSubscribe<String>) emitter -> {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String countryIso = telephonyManager.getSimCountryIso();

                if (countryIso != null && countryIso.length() == 2) {
                    emitter.onNext(countryIso.toLowerCase(Locale.US));
                } else if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                    countryIso = telephonyManager.getNetworkCountryIso();
                    if (countryIso != null && countryIso.length() == 2) {
                        emitter.onNext(countryIso.toLowerCase(Locale.US));
                    }
                }
            } catch (Exception e) {
                emitter.onNext("");
            }
            emitter.onComplete();
        });
    }

    /**
     * Copies stored settings into the bound views, so it must run after ButterKnife binding;
     * setupViews binds before calling initViews.
     */
    private void applySettings() {
        tvSettingsVersion.setText(context.getString(R.string.lbl_app_version) + " 106.01");
        swAlbumType.setChecked(AppSettings.isAlbumGridView(context));
        swFadeVolume.setChecked(AppSettings.isFadeVolume(context));
        swShakeHand.setChecked(AppSettings.isShakeToChangeSong(context));
        swGapless.setChecked(AppSettings.isGapless(context));
        boolean isLockScreen;
        // The lock-screen switch shows on only when the stored flag is set and overlay permission
        // is granted. With the flag set but the permission revoked, isLockScreen is false.
        // setLockScreen(false) below then stores the flag as off and disables LockScreenManager,
        // so the stored value follows the permission.
        if (AppSettings.isLockScreenEnabled(context)) { //Enable in Settings
            isLockScreen = true;
            if (!RuntimePermissions.checkOverlayPermission(context)) { //Disable if Overlay Permission not granted
                isLockScreen = false;
            }
        } else {
            isLockScreen = false;
        }
        swLockScreen.setChecked(isLockScreen);
        setLockScreen(swLockScreen.isChecked());
        boolean isAllowAutoplay = AppSettings.isAllowAutoplay(context);
        swAllowAutoplay.setChecked(isAllowAutoplay);
        setAllowAutoplay(swAllowAutoplay.isChecked());
        // setHideDivLine writes and posts SONG_LIST_CHANGED only when the requested value differs
        // from the stored one. Calling it with the stored value here therefore posts no event.
        boolean isHideDivLine = AppSettings.isHideDivLine(context);
        swHideDivLine.setChecked(isHideDivLine);
        setHideDivLine(swHideDivLine.isChecked());

        sw_hide_song.setChecked(AppSettings.isHideShortSongs(context));

        //set text
        long hideShort = AppSettings.getHideShortDuration(context);
        updateHideShortTime(hideShort);
        swRememberPlayedPosition.setChecked(AppSettings.isRememberPlayedPosition(context));

        updateAudioFocusText();

        // The battery-optimization row and its divider appear only on API 23 (M) and later, and
        // only while the app is still subject to optimization. Once the app is exempted, the row
        // hides on the next applySettings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            String packageName = context.getPackageName();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm.isIgnoringBatteryOptimizations(packageName)) {
                line_ignore_bat_opt.setVisibility(View.GONE);
                ll_ignore_bat_opt.setVisibility(View.GONE);
            } else {
                line_ignore_bat_opt.setVisibility(View.VISIBLE);
                ll_ignore_bat_opt.setVisibility(View.VISIBLE);
            }

        } else {
            line_ignore_bat_opt.setVisibility(View.GONE);
            ll_ignore_bat_opt.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the pro-offer row and its divider from AdsUtils.shouldShowProOffer. In a pro
     * build, hideProFeatures runs later from initViews and hides the pro row again whatever this
     * returned.
     */
    private void updateProVersionVisibility() {
        if (AdsUtils.shouldShowProOffer(getContext())) {
            llGetProVersion.setVisibility(View.VISIBLE);
            lineItemRemoveAds.setVisibility(View.VISIBLE);
        } else {
            llGetProVersion.setVisibility(View.GONE);
            lineItemRemoveAds.setVisibility(View.GONE);
        }
    }

    /**
     * The argument bundle is created empty; nothing is put into it.
     */
    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /* Restart the activity */
    private void showRestartDialog() {
        // Shows the restart message. After 3000 ms it dismisses it, ignoring any exception from
        // the dismiss, sets MainActivity.isRestarting and recreates the host activity. The Handler
        // is created on the calling thread, here the UI thread.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(R.string.s_restart_to_change_config);
        builder.cancelable(false);
        builder.canceledOnTouchOutside(false);
        final MaterialDialog d = builder.show();
        new Handler().postDelayed(() -> {
            try {
                d.dismiss();
            } catch (Exception ignored) {
            }
            MainActivity.isRecreating = true;
            ((BaseActivity) context).recreate();
        }, 3000);

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_settings;
    }

    // setupViews binds the views and then calls initViews, so the base enters there.
    @Override
    protected boolean entersThroughSetupViews() {
        return true;
    }

    /* Turn off/on lockscreen switch */
    public void turnOffLockScreenSwitch() {
        // The null check covers calls that arrive while no view is bound, since unbind in
        // onDestroyView clears bound fields. Only the switch changes; AppSettings is not written
        // here.
        if (swLockScreen != null) {
            swLockScreen.setChecked(false);
        }
    }

    public void turnOnLockScreenSwitch() {
        if (swLockScreen != null) {
            swLockScreen.setChecked(true);
        }
    }

    /**
     * A row click flips the album-type switch, then applies the new value through
     * onCheckedChanged, which stores the grid flag and posts GRID_VIEWS.
     */
    @OnClick(R.id.ll_settings_album_list)
    public void OnClick(View itemView) {
        swAlbumType.setChecked(!swAlbumType.isChecked());
        onCheckedChanged(swAlbumType, swAlbumType.isChecked());
    }

    @OnClick(R.id.ll_is_ignore_bat_opt)
    public void OnClickIgnoreBat(View itemView) {
        AppUtils.requestIgnoreBatteryOptimization(context);
    }

    /**
     * Called from setupViews after binding. It fills the views and hides pro-only rows in pro
     * builds. It labels the language row with the default locale named in its own language, e.g.
     * "français (France)" for fr_FR.
     */
    public void initViews(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applySettings();
        hideProFeatures();
        tvSettingLanauge.setText(context.getString(R.string.lb_st_language) + " - " + Locale.getDefault().getDisplayName(Locale.getDefault()));
    }

    /**
     * The progress dialog is closed in every case; SONG_LIST_CHANGED is posted only when success
     * is true.
     */
    @Override
    public void onScanComplete(boolean success) {
        dismissProgressDialog();
        if (success) {
            EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
        }
    }

    /**
     * Sets the switch and the stored autoplay flag to the given value unconditionally. Unlike
     * setHideDivLine, no event is posted.
     */
    public void setAllowAutoplay(boolean isChecked) {
        if (isChecked) {
            swAllowAutoplay.setChecked(true);
            AppSettings.setAllowAutoplay(context, true);
        } else {
            swAllowAutoplay.setChecked(false);
            AppSettings.setAllowAutoplay(context, false);
        }
    }


    /**
     * Keeps the switch and the stored flag in step. The stored value is compared first, so
     * SONG_LIST_CHANGED fires only on a real change: passing true while true is already stored
     * writes nothing and posts nothing.
     */
    public void setHideDivLine(boolean isChecked) {
        if (isChecked) {
            swHideDivLine.setChecked(true);
            if (!AppSettings.isHideDivLine(context)) {
                AppSettings.setHideDivLine(context, true);
                EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
            }
        } else {
            swHideDivLine.setChecked(false);
            if (AppSettings.isHideDivLine(context)) {
                AppSettings.setHideDivLine(context, false);
                EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
            }
        }
    }

    /**
     * Enabling needs overlay permission. Without it, only the permission request is made, and
     * neither the switch nor the stored flag changes here. Disabling always updates the switch and
     * the flag, and stops LockScreenManager using the application context.
     */
    public void setLockScreen(boolean isChecked) {
        if (isChecked) {
            if (!RuntimePermissions.checkOverlayPermission(context)) {
                RuntimePermissions.requestOverlayPermission(context);
            } else {
                swLockScreen.setChecked(true);
                AppSettings.setLockScreenEnabled(context, true);
                LockScreenManager.enable(getContext().getApplicationContext());
            }
        } else {
            swLockScreen.setChecked(false);
            AppSettings.setLockScreenEnabled(context, false);
            LockScreenManager.disable(getContext().getApplicationContext());
        }
    }

    @Override
    public void onScanStarted() {
        // No progress dialog is shown while the host activity is paused.
        if (getBaseActivity().isPaused()) {
            return;
        }
        showProgressDialog(context.getString(R.string.lbl_scanning));
        System.currentTimeMillis();
    }

    @Override
    public void onScanCancelled() {

    }

    @Override
    public void onScanFailed() {

    }

    @Override
    public void onSongsCleared() {

    }

    @Override
    public void onLanguageCleared() {

    }

    @Override
    public void onDurationCleared() {

    }

    @Override
    public void onSleepTimerCleared() {

    }

    /**
     * onTimerRefresh and onTimerChanged both re-read the remaining sleep time from
     * PlaybackController.
     */
    @Override
    public void onTimerRefresh() {
        updateTimerText();
    }

    /**
     * showScanDoneDialog closes the progress dialog and posts SONG_LIST_CHANGED; the scanned song
     * list itself is not read there.
     */
    @Override
    public void onSongsScanned(List<Song> songs) {
        showScanDoneDialog(songs);
    }

    /**
     * Combines two country-code sources: observeCountryCode from the telephony service and
     * observeNetworkRegion from a network request.
     */
    @OnClick(R.id.ll_settings_language)
    void onChangeLanague() {
        Observable<String> obForIp = observeCountryCode();
        Observable<String> obForLocation = observeNetworkRegion();

        // The lambda given to a keeps only non-empty strings, and "US" is handed to b. The first
        // callback opens the language dialog with the code it receives. The error callback opens
        // it with "US" and only logs if that also throws.
        Observable.merge(obForIp, obForLocation)
                .filter((Predicate<String>) s -> !TextUtils.isEmpty(s))
                .first("US")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    showLanguageDialog(s);
                }, error -> {
                    try {
                        showLanguageDialog("US");
                    } catch (Exception e) {
                        DebugLog.loge(e);
                    }
                });
    }

    @OnClick(R.id.ll_settings_theme)
    void onChangeThemes() {
        Intent i = new Intent(context, ChangeThemeActNew.class);
        startActivity(i);
    }

    /**
     * Stores the shake flag and also passes it straight to PlaybackController.
     */
    @OnCheckedChanged(R.id.tg_shake_change_song)
    public void onCheckedChangeShakeSong(CompoundButton buttonView, boolean isChecked) {
        AppSettings.setShakeToChangeSong(context, isChecked);
        MusicPlayer.setShakeToChangeSong(isChecked);
    }

    @OnCheckedChanged(R.id.tg_album_type)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppSettings.setAlbumGridView(context, isChecked);
        EventBus.getDefault().post(new MessageEvent(EventType.GRID_VIEWS));
    }

    @OnCheckedChanged(R.id.tg_fade_volume)
    public void onCheckedChangedFadeVolume(CompoundButton buttonView, boolean isChecked) {
        AppSettings.setFadeVolume(context, isChecked);
    }

    /**
     * Writes the flag and reads it back. When it ends up off, every saved played position is
     * cleared from the database, so turning it on again starts with no saved positions.
     */
    @OnCheckedChanged(R.id.sw_remember_played_position)
    public void onCheckedRememberLocation(CompoundButton buttonView, boolean isChecked) {
        AppSettings.setRememberPlayedPosition(context, isChecked);
        if (!AppSettings.isRememberPlayedPosition(context)) {
            AppComponent.getInstance().getDbHelper().clearSongInPlayedPosition();
        }
    }

    /**
     * Clicking the whole row flips the switch, then passes the new state to the same setter the
     * switch's touch handler uses. The fade, divider, lock-screen and shake rows below follow the
     * same pattern.
     */
    @OnClick(R.id.ll_item_settings_allow_autoplay)
    public void onClickAllowAutoplay() {
        swAllowAutoplay.setChecked(!swAllowAutoplay.isChecked());
        setAllowAutoplay(swAllowAutoplay.isChecked());
    }

    @OnClick(R.id.ll_audio_effect)
    public void onClickEffect() {
        AppUtils.openAudioEffect(context);
    }

    @OnClick(R.id.ll_settings_fade_volume)
    public void onClickFadeVolume() {
        swFadeVolume.setChecked(!swFadeVolume.isChecked());
        onCheckedChangedFadeVolume(swFadeVolume, swFadeVolume.isChecked());
    }

    @OnClick(R.id.ll_settings_hide_div_line)
    public void onClickHideDiveLineLL() {
        swHideDivLine.setChecked(!swHideDivLine.isChecked());
        setHideDivLine(swHideDivLine.isChecked());
    }

    @OnClick(R.id.ll_settings_play_on_screen)
    public void onClickPlayOnScreen() {
        swLockScreen.setChecked(!swLockScreen.isChecked());
        setLockScreen(swLockScreen.isChecked());
    }

    @OnClick(R.id.ll_settings_shake_change_song)
    public void onClickShakeHand() {
        swShakeHand.setChecked(!swShakeHand.isChecked());
        onCheckedChangeShakeSong(swShakeHand, swShakeHand.isChecked());
    }

    @Override
    public void onTimerChanged() {
        updateTimerText();
    }

    @Override
    public void onPlaybackStopped() {

    }

    /**
     * Closes the current progress dialog and starts MediaScanner.rescan with this fragment as
     * listener, so the scan callbacks come back here again.
     */
    @Override
    public void onRescanRequired(final List<Song> outdateTrack) {
        dismissProgressDialog();
        new MediaScanner(context, SettingsFragment.this).rescan();
    }

    /**
     * Every progress callback re-shows the progress dialog with the lbl_scanning text followed
     * directly by the path.
     */
    @Override
    public void onScanProgress(String path) {
        showProgressDialog(context.getString(R.string.lbl_scanning) + path);
    }

    /**
     * Order matters. ButterKnife.bind must run first because every later step touches bound views.
     * updateProVersionVisibility runs before initViews so that hideProFeatures there can override
     * it. The EventBus call here pairs with the one in onDestroyView, so onMessageEvent only gets
     * events while the view exists.
     */
    @Override
    public void setupViews(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
        updateProVersionVisibility();
        EventBus.getDefault().register(this);
        initViews(view, savedInstanceState);
    }

    /**
     * context is null until this runs; the view and click callbacks that use it come later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Unbinding clears the bound views, which is why several methods null-check them. The EventBus
     * call undoes the one in setupViews, so no events reach a fragment that has no views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Opens the duration picker; the listener acts on the id of the clicked view. btn_close
     * changes nothing. btn_cancel turns the feature off: the label hides at once, the switch is
     * unchecked 50 ms later, and SONG_LIST_CHANGED is posted only if the stored flag was on.
     */
    @OnClick(R.id.ll_duration_hide_song)
    public void onDurationHideSong() {
        ChooseTimeToHideSongDialog dialog = new ChooseTimeToHideSongDialog();
        dialog.setOnActionListener(v -> {
            boolean data_change = false;
            switch (v.getId()) {
                case R.id.btn_close:
                    break;
                case R.id.tv_cancel_dialog:
                    new Handler().postDelayed(() -> {
                        sw_hide_song.setChecked(false);
                        tv_hide_short_time.setVisibility(View.GONE);
                    }, 50);
                    if (AppSettings.isHideShortSongs(getActivity())) {
                        data_change = true;
                        AppSettings.setHideShortSongs(getActivity(), false);
                    }
                    tv_hide_short_time.setVisibility(View.GONE);
                    break;
                case R.id.tv_ok_dialog:
                    new Handler().postDelayed(() -> {
                        if (!sw_hide_song.isChecked()) {
                            sw_hide_song.setChecked(true);
                        }
                    }, 50);
                    // btn_ok carries the chosen duration in the view's tag, which must be a Long
                    // for this cast. It stores the flag as on, updates the label, checks the
                    // switch 50 ms later if needed and always posts SONG_LIST_CHANGED.
                    long duration = (long) v.getTag();
                    AppSettings.setHideShortSongs(getActivity(), true);
                    updateHideShortTime(duration);
                    data_change = true;
                    break;
            }
            if (data_change) {
                EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
            }
        });
        dialog.showDialog(getChildFragmentManager(), "choose_duration");
    }

    @OnClick(R.id.ll_settings_exlude_songs)
    void onExcludeSongs() {
        Intent i = new Intent(context, ExcludeSongActivity.class);
        startActivity(i);
    }

    @OnClick(R.id.ll_settings_send_feedback)
    void onFeedback() {
        ShareHelper.sendFeedbackEmail(context);
    }

    /**
     * Shows progress first. findDuplicateSongs closes it through showDuplicateResult on both the
     * result and the error path.
     */
    @OnClick(R.id.ll_settings_find_duplicted)
    void onFindDuplicate() {
        showProgressDialog(context.getString(R.string.find_duplicate));
        findDuplicateSongs();
    }

    /**
     * Stores the gapless flag, then broadcasts the new value under "GAPLESS_VALUE". setPackage
     * limits delivery to receivers in that package.
     */
    @OnCheckedChanged(R.id.tg_gapless)
    public void onGaplessChanged(CompoundButton buttonView, boolean isChecked) {
        AppSettings.setGapless(context, isChecked);
        Intent i = new Intent(".gapless_changed");
        i.putExtra("GAPLESS_VALUE", isChecked);
        i.setPackage("com.media.music.mp3.musicplayer");
        context.sendBroadcast(i);
    }

    @OnClick(R.id.ll_settings_get_pro_version)
    void onGetProVersion() {
        startActivity(new Intent(getContext(), RemoveAdsActivity.class));
    }

    /**
     * Builds the tab manager dialog. The background comes from the current ColorTheme, or from the
     * default theme when the current theme object is of another type. The stored tab list feeds a
     * TabAdapter whose rows can be reordered by dragging through ItemTouchHelper.
     */
    @OnClick(R.id.ll_manage_tab)
    void onHidenTabs() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_manage_tab, null);
        builder.setView(view);
        Dialog dialog = builder.create();

        Object object = ThemeManager.getInstance().getCurrentTheme();
        Theme colorTheme;
        if (object instanceof Theme) {
            colorTheme = (Theme) object;
        } else {
            colorTheme = ThemeManager.getDefaultTheme();
        }
        view.findViewById(com.media.music.R.id.container).setBackgroundResource(colorTheme.backgroundResId);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_tab_list);
        List<TabItem> list = AppSettings.getTabs(context);
        TabAdapter adapter = new TabAdapter(context, list);
        ItemTouchCallback itemTouchCallback = new ItemTouchCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(itemTouchCallback);
        adapter.setItemTouchHelper(touchHelper);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        touchHelper.attachToRecyclerView(recyclerView);
        adapter.notifyDataSetChanged();

        View ivBulb = view.findViewById(R.id.iv_bulb_light);
        ivBulb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DragGuideDialog(context).show();
            }
        });

        // OK saves the adapter's current order and posts EventType.MAIN_TAB_CHANGE itself, not
        // wrapped in a MessageEvent, so this fragment's onMessageEvent does not receive it. Cancel
        // only dismisses, and any reordering is then not saved.
        View bntOk = view.findViewById(R.id.btn_ok);
        bntOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<TabItem> list = adapter.getTabs();
                AppSettings.saveTabs(context, list);
                dialog.dismiss();
                EventBus.getDefault().post(EventType.MAIN_TAB_CHANGE);
            }
        });

        View bntCancel = view.findViewById(R.id.btn_cancel);
        bntCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Flips the gapless switch. Storing and broadcasting happen in onGaplessChanged through the
     * switch's checked-change binding.
     */
    @OnClick(R.id.ll_ignore_audio_focus)
    public void onItemGaplessClick(View itemView) {
        swGapless.setChecked(!swGapless.isChecked());
    }

    @OnClick(R.id.ll_settings_trash)
    void onManageTrash() {
        Intent i = new Intent(context, TrashActivity.class);
        startActivity(i);
    }

    /**
     * Runs on the main thread. HIDE_SHORT_SONG_CHANGED re-reads the switch and the duration label
     * from AppSettings. AUDIO_FOCUS_LEVEL_CHANGED refreshes the level text. Other types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == EventType.HIDE_SHORT_SONG_CHANGED) {
            sw_hide_song.setChecked(AppSettings.isHideShortSongs(context));
            long hideShort = AppSettings.getHideShortDuration(context);
            updateHideShortTime(hideShort);
        } else if (event.getType() == EventType.AUDIO_FOCUS_LEVEL_CHANGED) {
            updateAudioFocusText();
        }
    }

    /**
     * Registration with MainActivity lasts only from onResume to onPause, so timer callbacks reach
     * this fragment only while it is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) context).unregisterCallback(this);
    }


    @OnClick(R.id.ll_settings_rate_us)
    void onRateUs() {
        ShareHelper.openStore(context);
    }

    /**
     * Timer changes made while paused were not delivered, so the text is refreshed at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) context).registerCallback(this);
        updateTimerText();
    }

    /**
     * The progress dialog is shown before the scan starts; the scan callbacks later update or
     * close it.
     */
    @OnClick(R.id.ll_rescan_musics)
    void onScanMusic() {
        showProgressDialog(context.getString(R.string.update_all));
        new MediaScanner(context, SettingsFragment.this).scan();
    }

    @OnClick(R.id.ll_settings_share_app)
    void onShareApp() {
        ShareHelper.shareApp(context);
    }

    @OnClick(R.id.iv_settings_note_remember)
    void onShowRememberNote() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(R.string.s_remember_position_detail);
        builder.positiveText(R.string.ok);
        builder.show();
    }

    @OnClick(R.id.ll_sleep_timer)
    public void onSleepTimer() {
        SetTimerDialogFragment dialog = new SetTimerDialogFragment();
        dialog.showDialog(getChildFragmentManager(), "dialog");
    }

    /**
     * The touch handlers consume every event by returning true, so the switch never toggles
     * itself. The state flips once on ACTION_DOWN through the setter, which updates both the
     * switch and the stored value.
     */
    @OnTouch(R.id.tg_play_allow_autoplay)
    public boolean onSwitchAllowAutoplay(SwitchCompat buttonView, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setAllowAutoplay(!swAllowAutoplay.isChecked());
        }
        return true;
    }

    @OnTouch(R.id.tg_hide_div_line)
    public boolean onSwitchHideDivLine(SwitchCompat buttonView, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setHideDivLine(!swHideDivLine.isChecked());
        }
        return true;
    }

    /**
     * Turning off works at once: the flag is cleared, SONG_LIST_CHANGED is posted and the label is
     * hidden. Turning on only opens the duration dialog and shows the label. The switch gets
     * checked when OK is pressed there, while Cancel hides the label again.
     */
    @OnTouch(R.id.sw_hide_song)
    public boolean onSwitchHideSong(SwitchCompat buttonView, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (sw_hide_song.isChecked()) {
                sw_hide_song.setChecked(false);
                AppSettings.setHideShortSongs(getActivity(), false);
                EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
                tv_hide_short_time.setVisibility(View.GONE);
            } else {
                onDurationHideSong();
                tv_hide_short_time.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }

    @OnTouch(R.id.tg_play_lockscreen)
    public boolean onSwitchLockScreen(SwitchCompat buttonView, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setLockScreen(!swLockScreen.isChecked());
        }
        return true;
    }

    /**
     * Joins three strings with single spaces into one message body.
     */
    @OnClick(R.id.ll_why_not_show)
    void onWhyNotShow() {
        String note = getString(R.string.downloaded_notshow) + " " + getString(R.string.missing_s_guide) + " " + getString(R.string.public_folder);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.why_not_show);
        builder.content(note);
        builder.positiveText(R.string.ok);
        builder.show();
    }

    /**
     * Second country-code source for onChangeLanague. When networkChecker.get throws, it passes an
     * empty string, which the caller's non-empty check drops, then calls emitter.onComplete() and
     * returns.
     */
    public Observable<String> observeNetworkRegion() {
        return Observable.create((ObservableOnSubscribe<String>) emitter -> {
            try {
                networkChecker.get("http://gsp1.apple.com/pep/gcc");
            } catch (Exception e) {
                emitter.onNext("");
                emitter.onComplete();
                return;
            }
            throw null;
        });
    }

    /**
     * Shows the music_turn_off_2 text with the formatted remaining time in bold, only while
     * PlaybackController reports more than zero. Otherwise the view is hidden. The null check
     * covers calls that arrive while no view is bound.
     */
    private void updateTimerText() {
        if (tvTimer != null) {
            if (MusicPlayer.getSleepTimeRemaining() > 0) {
                Spanned result = Html.fromHtml(getString(R.string.music_turn_off_2) + " <b>" + ScreenUtils.formatDuration(MusicPlayer.getSleepTimeRemaining()) + "</b>");
                tvTimer.setText(result);
                tvTimer.setVisibility(View.VISIBLE);
            } else {
                tvTimer.setVisibility(View.GONE);
            }
        }
    }

    /* Find Duplicate Song */
    public void findDuplicateSongs() {
        // Compares each song with the ones after it in the list from
        // getAllSongNotTrashDuractionASC. A later song counts as a duplicate when its duration
        // matches, its title is exactly equal and its file length is equal. Example: durations
        // 100, 100, 200, where the first two share title and size, give one duplicate, the second
        // song; the 200 ends the inner loop. Songs already marked as duplicates are not used as
        // the base of a new search, so the first copy of each group stays out of the result.
        Observable observer = Observable.create((ObservableOnSubscribe<Object>) e -> {
            try {
                List<Song> tracks;

                List<Song> duplicates = new ArrayList<Song>();
                tracks = AppComponent.getInstance().getDbHelper().getAllSongNotTrashDuractionASC();

                for (int i = 0; i < tracks.size(); i++) {
                    Song track = tracks.get(i);
                    if (!duplicates.contains(track)) {
                        //search for duplicates
                        for (int j = i + 1; j < tracks.size(); j++) {
                            Song track2 = tracks.get(j);
                            if (track.duration == track2.duration) {
                                //If same duration then also check for title similarity and then for size
                                if (track.getTitle().equals(track2.getTitle())) {
                                    File f1 = new File(track.getData());
                                    File f2 = new File(track2.getData());
                                    if (f1.length() == f2.length()) {
                                        duplicates.add(track2);
                                    }
                                }
                            } else {
                                break; //Tracks are in DURATION ASC order, so if this track has different duration, no point in continuing the loop further
                            }
                        }
                    }
                }
                e.onNext(duplicates);
            } catch (Exception exp) {
                e.onError(exp);
            }
            e.onComplete();
        });

        // The list or the caught exception is passed to e.a. The second callback logs the message
        // and shows the result with an empty list, so the user sees the no_duplicates message.
        observer.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<List>) this::showDuplicateResult,
                        (Consumer<Throwable>) throwable -> {
                            DebugLog.loge(throwable.getMessage());
                            showDuplicateResult(new ArrayList<>());
                        });

    }

    /* Duplicated Songs */
    public void showDuplicateResult(List<Song> duplicates) {
        // Closes the progress dialog first. A null or empty list shows the no_duplicates message;
        // otherwise AppUtils.showDuplicateSongs lists them.
        dismissProgressDialog();
        if (duplicates != null && duplicates.size() > 0) {
            AppUtils.showDuplicateSongs(context, duplicates);
        } else {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.content(R.string.no_duplicates);
            builder.positiveText(R.string.ok);
            builder.show();
        }
    }

    /* Hide Short Songs */
    private void updateHideShortTime(long longTime) {
        // Label visibility follows the stored flag, not the argument. The text shows whole seconds
        // by integer division, e.g. 30500 shows "30".
        if (AppSettings.isHideShortSongs(context)) {
            tv_hide_short_time.setVisibility(View.VISIBLE);
        } else {
            tv_hide_short_time.setVisibility(View.GONE);
        }
        String showTime = getResources().getString(R.string.lbl_hide_song_small) + " " + longTime / 1000 + " " + getResources().getString(R.string.lbl_seconds);
        tv_hide_short_time.setText(showTime);
    }

    /**
     * The dialog body comes from DialogAudioFocusLevel. The row text is refreshed when
     * AUDIO_FOCUS_LEVEL_CHANGED reaches onMessageEvent.
     */
    @OnClick(R.id.ll_audio_focus_manager)
    void showSettingAudioFocusLevel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.audio_focus_title);
        DialogAudioFocusLevel dialog = new DialogAudioFocusLevel(getContext());
        builder.setView(dialog.createView());
        builder.show();
    }

    /**
     * Maps stored levels 0 to 4 to their strings. Any other value keeps the level-0 text; a stored
     * 7, for example, shows audio_focus_level0.
     */
    private void updateAudioFocusText() {
        int level = AppSettings.getAudioFocusLevel(context);
        String txtLevel = context.getString(R.string.audio_focus_level0);
        if (level == 0) {
            txtLevel = context.getString(R.string.audio_focus_level0);
        } else if (level == 1) {
            txtLevel = context.getString(R.string.audio_focus_level1);
        } else if (level == 2) {
            txtLevel = context.getString(R.string.audio_focus_level2);
        } else if (level == 3) {
            txtLevel = context.getString(R.string.audio_focus_level3);
        } else if (level == 4) {
            txtLevel = context.getString(R.string.audio_focus_level4);
        }
        tv_audio_focus_now.setText(txtLevel);
    }

    /**
     * Closes the progress dialog and shows the completion message with a close button. It then
     * always posts SONG_LIST_CHANGED.
     */
    private void showScanDoneDialog(List<Song> songList) {
        dismissProgressDialog();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.lbl_rescan_audio_done);
        builder.content(R.string.scan_done_tx);
        builder.positiveText(getString(R.string.text_close));
        builder.onPositive((dialog, which) -> dialog.dismiss());
        MaterialDialog materialDialog = builder.build();
        materialDialog.show();
        DebugLog.logd("doneScan: MessageEvent(Event.SONG_LIST_CHANGED\n");
        EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
    }

    /**
     * Only hides. In non-pro builds the pro row keeps whatever updateProVersionVisibility set.
     */
    public void hideProFeatures() {
        if (AppConfig.IS_PRO_VERSION) {
            llGetProVersion.setVisibility(View.GONE);
            rlGift.setVisibility(View.GONE);
        }

    }

    @Override
    public void onGiftHidden() {

    }

    @Override
    public void onProStatusChanged() {

    }

    @OnClick(R.id.ll_settings_smart_share)
    public void onClickSmartShare() {
    }

    @OnClick(R.id.ll_settings_gift)
    void onOpenGift() {
    }

    /**
     * Builds the language list. An entry such as "pt-BR" becomes a language-plus-country Locale,
     * and any other entry a language-only Locale. Each is shown in its own language. "en" is left
     * out of the sorted part and added separately near the top.
     */
    private void showLanguageDialog(String countryCode) {
        String[] languageList = context.getResources().getStringArray(R.array.key_language_support);

        List<String> listLanguage = new ArrayList<>();
        String myLanguage = context.getString(R.string.auto);
        String location = AppUtils.getLanguageByCountry(context, countryCode);
        boolean isMatchLocationLang = false;
        int defaultIndex = 0;
        Locale locale;
        for (String language : languageList) {
            String fragmentLanguage[] = language.split("-");
            if (fragmentLanguage.length > 1) {
                locale = new Locale(fragmentLanguage[0], fragmentLanguage[1]);
            } else {
                locale = new Locale(language);
            }
            // myLanguage starts as the auto label. When the stored code matches no entry, for
            // example "auto", the preselection search below lands on index 0.
            if (language.equalsIgnoreCase(AlphabetSettings.getLanguageCode(context))) {
                myLanguage = locale.getDisplayName(locale);
            }
            if (!language.equalsIgnoreCase("en")) {
                if (language.equalsIgnoreCase(location)) {
                    isMatchLocationLang = true;
                }
                listLanguage.add(AppUtils.capitalize(locale.getDisplayName(locale)));
            }
        }
        Collections.sort(listLanguage);
        // When location is non-null, is not "en" and is also one of the entries, its name is
        // inserted at the top as well as appearing in the sorted part.
        if (location != null && !location.equalsIgnoreCase("en")) {
            if (isMatchLocationLang) {
                listLanguage.add(0, AppUtils.capitalize(new Locale(location).getDisplayName(new Locale(location))));
            }
        }
        // Both inserts go to index 0, so the final order is the auto label, English, the location
        // language if added, then the sorted names.
        listLanguage.add(0, AppUtils.capitalize(new Locale("en").getDisplayName(new Locale("en"))));
        listLanguage.add(0, AppUtils.capitalize(context.getString(R.string.auto)));
        // The match ignores case because capitalize may change the first letter. If nothing
        // matches, defaultIndex stays 0.
        for (int i = 0; i < listLanguage.size(); i++) {
            if (listLanguage.get(i).equalsIgnoreCase(myLanguage)) {
                defaultIndex = i;
                break;
            }
        }
        AlphabetSettings.getLanguageCode(context);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.tt_select_language);
        builder.items(listLanguage);
        builder.itemsCallbackSingleChoice(defaultIndex, (dialog, view, which, text) -> true);
        builder.positiveText(R.string.ok);
        int finalDefaultIndex = defaultIndex;
        // Nothing happens unless dialog.getSelectedIndex() differs from the preselected index. A
        // value of 0 stores "auto" and restarts. Any other value takes the shown name at that
        // position and searches key_language_support for the entry whose display name matches it
        // ignoring case. That entry's code is stored and the activity restarts. A name with no
        // matching entry stores nothing.
        builder.onPositive((dialog, which) -> {
            if (dialog.getSelectedIndex() != finalDefaultIndex) {
                if (dialog.getSelectedIndex() == 0) {
                    AlphabetSettings.setLanguageCode(context, "auto");
                    showRestartDialog();
                    return;
                }
                String language = listLanguage.get(dialog.getSelectedIndex());
                Locale locale1;
                for (String lang : languageList) {
                    String fragmentLanguage[] = lang.split("-");
                    if (fragmentLanguage.length > 1) {
                        locale1 = new Locale(fragmentLanguage[0], fragmentLanguage[1]);
                    } else {
                        locale1 = new Locale(lang);
                    }
                    String displayLanguage = locale1.getDisplayName(locale1);
                    if (language.equalsIgnoreCase(displayLanguage)) {
                        AlphabetSettings.setLanguageCode(context, lang);
                        showRestartDialog();
                        return;
                    }
                }

            }
        });
        builder.show();
    }

    // The names MainActivity uses when the overlay permission screen returns.
    public void onOverlayPermissionDenied() {
        turnOffLockScreenSwitch();
    }

    public void onOverlayPermissionGranted() {
        turnOnLockScreenSwitch();
    }
}
