/*
 * Reacts to any broadcast it receives by opening BindServiceActivity in a new task, but only while
 * MusicService is already running.
 */
package com.media.music.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.media.music.pservices.MusicService;
import com.media.music.ui.custom.BindServiceActivity;
import com.utility.DebugLog;
import com.utility.UtilsLib;

public class StartupReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!UtilsLib.isServiceRunning(context, MusicService.class)) {
            return;
        }
        try {
            Intent myIntent = new Intent(context, BindServiceActivity.class);
            // A receiver's context is not an activity, so starting an activity from it needs this
            // flag.
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(myIntent);
        } catch (Exception e) {
            // Launch failures are only logged, so onReceive still returns normally.
            DebugLog.loge(e);
        }
    }
}
