/*
 * Listens to the accelerometer between start and stop, and calls the listener's onTriggered when
 * the total acceleration reaches the threshold, with triggers at least a second apart. stop
 * unregisters and reports onStopped to the listener it drops.
 */
package sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Shake detector on the accelerometer (the "shake to change song" setting). A shake is an
 * acceleration of more than SHAKE_THRESHOLD beyond gravity; each one calls onTriggered, at most
 * once per SHAKE_INTERVAL_MS.
 */
public class SleepTimer implements SensorEventListener {
    /**
     * About 2.7 × 9.81 ≈ 26.5 m/s² of total acceleration, gravity included; a phone at rest reads
     * about 9.8.
     */
    private static final float SHAKE_THRESHOLD = 2.7F * SensorManager.GRAVITY_EARTH;
    private static final long SHAKE_INTERVAL_MS = 1000L;

    public interface Listener {
        void onTriggered();

        void onStopped();
    }

    private final SensorManager sensorManager;
    private Listener listener;
    private long lastTriggerTime = 0L;
    private boolean listening = false;

    public SleepTimer(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /** Forgets the last shake, so the next one triggers at once. */
    public void reset() {
        lastTriggerTime = 0L;
    }

    public void start(Listener listener) {
        this.listener = listener;
        // The listener is replaced even when already listening, so a second start only swaps it.
        // listening stays false when there is no accelerometer or registration fails, which lets a
        // later start try again.
        if (listening || sensorManager == null) {
            return;
        }
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            listening = sensorManager.registerListener(this, accelerometer,
                SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (listening && sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        listening = false;
        Listener stopped = listener;
        listener = null;
        if (stopped != null) {
            stopped.onStopped();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.values == null || event.values.length < 3) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // For example, (0, 0, 9.8) gives 9.8 and is ignored, while (20, 15, 10) gives √725 ≈ 26.9
        // and counts as a shake.
        double force = Math.sqrt(x * x + y * y + z * z);
        if (force < SHAKE_THRESHOLD) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // With lastTriggerTime at 0, the gap is the time since boot, so the first shake after
        // start or reset passes.
        if (now - lastTriggerTime < SHAKE_INTERVAL_MS) {
            return;
        }
        lastTriggerTime = now;
        Listener current = listener;
        if (current != null) {
            current.onTriggered();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
