package com.media.music.pservices;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Notes when a Bluetooth device connects. Some car kits and headsets send a play key right after
 * connecting; MusicActions.isBluetoothJustConnected uses the time kept here to ignore it.
 * Registered in the manifest for ACL_CONNECTED and the A2DP connection state.
 */
public class BluetoothConnectedReceiver extends BroadcastReceiver {
    private static volatile long lastConnectedTime = -60_000L;

    /** elapsedRealtime of the last connect; far in the past when none was seen. */
    public static long getLastConnectedTime() {
        return lastConnectedTime;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case BluetoothDevice.ACTION_ACL_CONNECTED:
                lastConnectedTime = SystemClock.elapsedRealtime();
                break;
            case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                if (intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1)
                    == BluetoothProfile.STATE_CONNECTED) {
                    lastConnectedTime = SystemClock.elapsedRealtime();
                }
                break;
            default:
                break;
        }
    }
}
