package app.media;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores clicks arriving within one second of the previous click.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        // uptimeMillis ignores wall-clock changes. The time is stored even for ignored clicks, so
        // taps under a second apart keep being ignored.
        long now = SystemClock.uptimeMillis();
        long timeSinceClick = now - lastClickTime;
        lastClickTime = now;

        if (timeSinceClick <= 1000L)
            return;  // Ignore rapid double-taps

        onDebouncedClick(v);
    }

    /**
     * Called for clicks that are not ignored by the debounce window.
     */
    public abstract void onDebouncedClick(View view);
}
