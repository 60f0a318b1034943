package com.media.music.ui.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Starts and stops the overlay lock screen (LockScreenService). From Android O on, MusicService
 * registers the LockScreenReceiver itself; on older versions enable registers one on the
 * application context, since screen on/off broadcasts reach only receivers registered in code.
 */
public class LockScreenManager {

    private static LockScreenReceiver receiver;

    public static void startLockScreen(Context context) {
        Intent intent = new Intent(context, LockScreenService.class);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopLockScreen(Context context) {
        try {
            context.stopService(new Intent(context, LockScreenService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void enable(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && receiver == null) {
            receiver = new LockScreenReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            context.getApplicationContext().registerReceiver(receiver, filter);
        }
    }

    public static synchronized void disable(Context context) {
        if (receiver != null) {
            try {
                context.getApplicationContext().unregisterReceiver(receiver);
            } catch (Exception ignored) {
            }
            receiver = null;
        }
        stopLockScreen(context);
    }
}
