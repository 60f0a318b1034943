/*
 * Turns media-button intents into action strings and starts MusicService with them; the intents
 * come from broadcasts or from an activity passing fromActivity true. Most keys map straight to
 * one command. Play/pause and the headset hook are instead counted: presses less than 400 ms apart
 * add up, and a delayed message on the static handler later maps a count of 1, 2 or 3 to
 * toggle-pause, skip or rewind. A partial wake lock is acquired for every counted press and
 * released once no such message is queued. The click counter, last click time, wake lock and
 * handler are static and shared by all calls.
 */
package com.media.music.pservices;

import app.analytics.AnalyticsLogger;
import app.media.MusicActions;
import app.player.MusicPlayer;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.KeyEvent;

/**
 * Used to control headset playback. Single press: pause/resume, double press:
 * next track, triple press: rewind.
 */
@SuppressLint("HandlerLeak")
public class MediaButtonIntentReceiver extends BroadcastReceiver {

    /**
     * Created on first use in sendDelayed and set back to null by releaseWakeLock. Reference
     * counting is off, so one release frees it however many presses acquired it.
     */
    private static PowerManager.WakeLock wakeLock = null;
    /**
     * Counts presses of play/pause or the hook in the current burst. It restarts when a press
     * comes 400 ms or more after lastClickTime, which holds the event time in ms of the previous
     * counted press, and after a third press.
     */
    private static int clickCount = 0;
    private static long lastClickTime = 0;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that first
     * initializes this class. Message code 2 carries the press count in arg1 and the Context in
     * obj.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String command = null;
            if (msg.what == 2) {
                switch (msg.arg1) {
                    case 1:
                        command = ".togglepause";
                        break;
                    case 2:
                        command = ".skip";
                        break;
                    case 3:
                        command = ".rewindhandset";
                        break;
                }
                if (command != null) {
                    Context context = (Context) msg.obj;
                    sendCommand(context, command);
                }
            }
            // Runs after every message. releaseWakeLock keeps the lock while another code-2
            // message is still queued.
            releaseIfIdle();
        }
    };

    static void releaseIfIdle() {
        releaseWakeLock();
    }

    private static void sendDelayed(Context context, Message msg, long delay) {
        if (wakeLock == null) {
            Context appContext = context.getApplicationContext();
            PowerManager pm = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.android.music:HeadsetButton");
            wakeLock.setReferenceCounted(false);
        }
        // Make sure we don't indefinitely hold the wake lock under any circumstances
        wakeLock.acquire(10000);
        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * Translates a media button intent into a service command.
     *
     * @return true if the key event was handled
     */
    public static boolean handleMediaButton(Context context, Intent intent, boolean fromActivity) {
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            try {
                // When there is no live service and less than 1000*60*4 = 240 000 ms (four
                // minutes) have passed since boot, the button is left unhandled. If the check
                // throws a NullPointerException, only the uptime test is applied.
                if ((MusicPlayer.service == null || MusicPlayer.service.isDestroyed())
                        && SystemClock.elapsedRealtime() < 1000 * 60 * 4) {
                    return false;
                }
            } catch (NullPointerException ex) {
                if (SystemClock.elapsedRealtime() < 1000 * 60 * 4) {
                    return false;
                }
            }
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // While this Bluetooth check holds, the event is reported as consumed to an activity
            // caller (true) but passed on when it came from a broadcast (false).
            if (MusicActions.isBluetoothJustConnected(context)) {
                if (fromActivity) {
                    return true;
                }
                return false;
            }
            if (event == null) {
                return false;
            }
            int keycode = event.getKeyCode();
            int action = event.getAction();
            long eventtime = event.getEventTime();
            String command = null;
            switch (keycode) {
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    // Stop is acted on only when an activity calls; from a broadcast it returns
                    // false.
                    if (!fromActivity)
                        return false;
                    command = ".stop";
                    break;
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    command = ".togglepause";
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    command = ".skip";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    command = ".rewind";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    command = ".pause";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    command = ".play";
                    break;
            }
            // Keys with no command and ACTION_UP events reach the final return false.
            if (command != null) {
                if (action == KeyEvent.ACTION_DOWN) {
                    if (event.getRepeatCount() == 0) {
                        // Only consider the first event in a sequence, not the repeat events,
                        // so that we don't trigger in cases where the user holds a button down.
                        if (keycode == KeyEvent.KEYCODE_HEADSETHOOK
                                || keycode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                            // Handle these key events separately.
                            if (eventtime - lastClickTime >= 400) {
                                clickCount = 0;
                            }
                            clickCount += 1;
                            // Removing the pending message before queuing one with the new count
                            // means only the last press of a burst fires. For example, presses at
                            // 1000 and 1200 ms first queue arg1=1, then replace it with arg1=2,
                            // and skip runs 400 ms after the second press.
                            handler.removeMessages(2);
                            Message msg = handler.obtainMessage(
                                    2, clickCount, 0, context);
                            // A third press fires at once (delay 0) as rewind and resets the
                            // counter to 0. A fourth press then begins a new burst at count 1.
                            long delay = clickCount < 3 ? 400 : 0;
                            if (clickCount >= 3) {
                                clickCount = 0;
                            }
                            lastClickTime = eventtime;
                            sendDelayed(context, msg, delay);
                        } else {
                            // serviceFlag is set only for commands sent directly, not for counted
                            // presses.
                            AnalyticsLogger.serviceFlag = fromActivity;
                            sendCommand(context, command);
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static void startForegroundServiceSafely(final Context context, final Intent intent, String action) {
        try {
            context.startForegroundService(intent);
        } catch (Exception ex) {
            AnalyticsLogger.logServiceEventException(context, action, ex);
        }
    }

    /**
     * Releases the wake lock.
     */
    private static void releaseWakeLock() {
        // Queued click messages still need the lock, so it is released only after the last one has
        // been handled.
        if (handler.hasMessages(2)) {
            return;
        }
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    private static void sendCommand(final Context context, final String command) {
        final Intent i = new Intent(context, MusicService.class);
        i.setAction(command);
        // Below Android O the service is started with startService; from O on it is started as a
        // foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // From S on, the start time and source are first recorded. The service is then
                    // started directly when already on the main thread, or posted to the main
                    // looper otherwise.
                    AnalyticsLogger.startTime = System.currentTimeMillis();
                    AnalyticsLogger.sourceCallStartService = "button receiver";
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        context.startForegroundService(i);
                    } else {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    context.startForegroundService(i);
                                } catch (Exception ex) {
                                }
                            }
                        });
                    }
                } else {
                    // Between O and S the start is always posted to the main looper. A failure
                    // there is logged through startForegroundServiceSafely, with the command as
                    // the action.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> startForegroundServiceSafely(context, i, command));
                }
            } catch (Exception ignored) {
            }
        } else {
            context.startService(i);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only a handled ordered broadcast is aborted, so a button this class acted on goes no
        // further down the ordered chain.
        if (handleMediaButton(context, intent, false) && isOrderedBroadcast()) {
            abortBroadcast();
        }
    }
}
