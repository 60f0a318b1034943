/*
 * Turns media button broadcasts into action strings sent to the playback service. Play, pause,
 * stop and play/pause keys send their command at once, but headset hook presses are counted. A
 * message for the click count is delayed on a static handler, and a partial wake lock is held
 * until that message has been handled. Commands are dropped while the service is stopped or
 * destroyed, and on newer Android versions they start the service as a foreground service from the
 * main thread.
 */
package app.norlalio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;

import com.media.music.services.norlalio.NorlaLioService;

/**
 * Custom receiver for responding to media button interactions.
 */
public class MediaButtonReceiver extends BroadcastReceiver {
    /**
     * Number of quick successive headset button clicks.
     */
    private static int clickCount = 0;
    /**
     * Event time of the last headset hook press, compared with the next press to decide whether it
     * joins the same series.
     */
    private static long lastClickTime = 0L;
    /**
     * Created lazily on the first delayed message; released and set to null once no click message
     * is pending.
     */
    private static PowerManager.WakeLock wakeLock = null;

    /**
     * The no-argument Handler binds to the looper of the thread that first loads this class.
     */
    private static Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    String action = null;
                    // A series ending after one click toggles pause; counts of two or three map to
                    // no action.
                    switch (msg.arg1) {
                        case 1:
                            action = ".togglepause";
                            break;
                        default:
                            break;
                    }
                    if (action != null) {
                        sendCommand((Context) msg.obj, action);
                    }
                    break;

                default:
                    break;
            }
            // Runs after every message so the wake lock can be released once no click message is
            // left.
            checkWakeLock();
        }
    };

    static void checkWakeLock() {
        releaseWakeLock();
    }

    private static void acquireWakeLockAndSend(Context context, Message msg, long delay) {
        if (wakeLock == null) {
            Context appContext = context.getApplicationContext();
            PowerManager pm = (PowerManager)appContext.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "norlalio:wakelock");
            // Not reference counted, so a new click re-arms the timeout rather than stacking
            // acquisitions that each need a release.
            wakeLock.setReferenceCounted(false);
        }
        // Make sure we don't indefinitely hold the wake lock under any circumstances
        wakeLock.acquire(10000);

        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * Common handler for handling MEDIA BUTTON intents.
     *
     * @return true if handled
     */
    public static boolean handleMediaButton(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) {
                return false;
            }

            int keycode = event.getKeyCode();
            int action = event.getAction();
            long eventtime = event.getEventTime();
            // lastClickTime starts at 0, so a press at an event time of 400 ms or more after that
            // starts a fresh series.
            long eventtimediff = eventtime - lastClickTime;

            // Mappings from KeyEvent to corresponding NorlaLioService action
            String command = null;
            switch(keycode) {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    command = ".togglepause";
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    command = ".stop";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    command = ".pause";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    command = ".play";
                    break;
            }

            if (command != null) {
                if (action == KeyEvent.ACTION_DOWN) {
                    // Only the first key-down is handled; key-ups and auto-repeats fall through
                    // and return false.
                    if (event.getRepeatCount() == 0) {
                        if (keycode == KeyEvent.KEYCODE_HEADSETHOOK) {
                            // Clicks more than 400ms apart start a new series
                            if (eventtimediff >= 400) {
                                clickCount = 0;
                            }
                            clickCount++;

                            // Each new click cancels the pending message for the previous count,
                            // so only the final count of a series is acted on.
                            handler.removeMessages(2);
                            Message msg = handler.obtainMessage(2, clickCount, 0, context);

                            long delayms;
                            // Presses at 0, 300 and 600 ms give counts 1 and 2, each delayed 400
                            // ms and then replaced; the third press sends count 3 at once and
                            // resets the counter.
                            if (clickCount >= 3) {
                                delayms = 0;
                            } else {
                                delayms = 400;
                            }

                            if (clickCount >= 3) {
                                clickCount = 0;
                            }
                            lastClickTime = eventtime;

                            acquireWakeLockAndSend(context, msg, delayms);
                        } else {
                            sendCommand(context, command);
                        }
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        handleMediaButton(context, intent);
    }

    private static void startForegroundServiceQuietly(Context context, Intent intent) {
        try {
            context.startForegroundService(intent);
        } catch (Exception ignored) {
        }
    }

    private static void startForegroundServiceDirect(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    private static void releaseWakeLock() {
        // Keeps the lock while a click message is still waiting, so the device stays awake until
        // it is handled.
        if (handler.hasMessages(2)) {
            return;
        }
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    private static void sendCommand(Context context, String cmd) {
        NorlaLioService service = NorlaLioBinder.service;
        // Commands are dropped while the bound service is stopped or destroyed; with no bound
        // service the intent is still sent.
        if (service != null && service.stopped) {
          return;
        }
        if (service != null && service.isDestroyed()) {
          return;
        }
        Intent intent = new Intent(context, NorlaLioService.class);
        intent.setAction(cmd);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On Android S and later, the service is started directly when already on the main
                // thread; otherwise the start is posted there and any exception it throws is
                // ignored.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    context.startForegroundService(intent);
                } else {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> {
                    startForegroundServiceQuietly(context, intent);
                    });
                }
            } else {
                // From Android O through R, the foreground start is always posted to the main
                // thread and exceptions are not caught.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                startForegroundServiceDirect(context, intent);
                });
            }
        } else {
            context.startService(intent);
        }
    }
}
