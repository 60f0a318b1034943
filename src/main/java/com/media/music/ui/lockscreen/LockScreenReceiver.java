/*
 * Decides on each broadcast whether the overlay lock screen should be started or stopped through
 * LockScreenManager. It stops the lock screen if the shared MusicService is absent or has an empty
 * queue, if the lock screen setting is off, or if overlay permission is missing. When phone state
 * can be read, it records the call state in two flags that gate the final choice. Only a screen-on
 * or user-present action starts the lock screen, and only when no call is ringing or active and
 * LockScreenService is not already running.
 */
package com.media.music.ui.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import app.settings.SettingsPrefs;
import com.media.music.pservices.MusicService;
import app.player.MusicPlayer;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;
import com.utility.UtilsLib;

public class LockScreenReceiver extends BroadcastReceiver {

    /**
     * These call flags are fields of the receiver instance, so they carry over between broadcasts
     * only while the same instance handles them. Without phone-state permission they are never
     * updated.
     */
    public volatile boolean isRinging = false;
    public volatile boolean inCall = false;

    /** True from screen off until the user unlocks the device. */
    private static volatile boolean locked = false;

    public static boolean isLocked() {
        return locked;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            locked = true;
        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            locked = false;
        }
        MusicService service = MusicPlayer.service;
        if (service == null
                || service.isQueueEmpty()) {
            LockScreenManager.stopLockScreen(context);
            return;
        }
        if (!SettingsPrefs.isLockScreenEnabled(context)) {
            LockScreenManager.stopLockScreen(context);
            return;
        }

        if (!RuntimePermissions.checkOverlayPermission(context)) {
            LockScreenManager.stopLockScreen(context);
            return;
        }

        if (RuntimePermissions.checkAccessPhoneStatePermission(context)) {
            TelephonyManager telephony = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            int callState = telephony.getCallState();
            // RINGING sets only isRinging, OFFHOOK sets inCall and clears isRinging, and IDLE
            // clears both. Any ringing or active call therefore makes the check below stop the
            // lock screen.
            switch (callState) {
                case TelephonyManager.CALL_STATE_RINGING:
                    DebugLog.loge("CALL_STATE_RINGING");
                    isRinging = true;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    DebugLog.loge("CALL_STATE_OFFHOOK");
                    inCall = true;
                    isRinging = false;
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    DebugLog.loge("CALL_STATE_IDLE");
                    isRinging = false;
                    inCall = false;
                    break;
                default:
                    break;
            }
        }

        // Any other action during a call-free state leaves the lock screen as it is.
        if (!inCall && !isRinging) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                if (SettingsPrefs.isLockScreenEnabled(context)
                        && !UtilsLib.isServiceRunning(context, LockScreenService.class)) {
                    LockScreenManager.startLockScreen(context);
                }
            } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                if (SettingsPrefs.isLockScreenEnabled(context)
                        && !UtilsLib.isServiceRunning(context, LockScreenService.class)) {
                    LockScreenManager.startLockScreen(context);
                }
            }
        } else {
            LockScreenManager.stopLockScreen(context);
        }
    }
}
