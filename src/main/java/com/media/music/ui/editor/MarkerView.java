/*
 * Turns an image view into a focusable marker that reports drawing, focus, arrow-key steps, the
 * center key and touch drags to one listener. Each key press raises a repeat counter that sets the
 * step size, and a key release resets it. Touch down takes focus and reports the raw x, move
 * reports it again, and up ends the drag. MarkerListener lets a host implement marker* methods and
 * still receive every Listener event through default methods.
 */
package com.media.music.ui.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A focusable marker image that reports drawing, focus, key and touch
 * events to its listener.
 */
public class MarkerView extends ImageView {
    public interface Listener {
        public void onMarkerDraw();
        public void onMarkerFocused(MarkerView marker);
        public void onMarkerMovedLeft(MarkerView marker, int step);
        public void onMarkerMovedRight(MarkerView marker, int step);
        public void onMarkerDragged(MarkerView marker, float rawX);
        public void onMarkerPressed(MarkerView marker, float rawX);
        public void onMarkerReleased(MarkerView marker);
        public void onMarkerSelected(MarkerView marker);
        public void onKeyReleased();
    }

    /**
     * The listener under the names the editor screen implements; each event of Listener is passed
     * on to its marker* counterpart.
     */
    public interface MarkerListener extends Listener {
        void markerDraw();
        void markerTouchStart(MarkerView marker, float pos);
        void markerTouchMove(MarkerView marker, float pos);
        void markerTouchEnd(MarkerView marker);
        void markerFocus(MarkerView marker);
        void markerLeft(MarkerView marker, int velocity);
        void markerRight(MarkerView marker, int velocity);
        void markerEnter(MarkerView marker);
        void markerKeyUp();

        default void onMarkerDraw() { markerDraw(); }
        default void onMarkerFocused(MarkerView marker) { markerFocus(marker); }
        default void onMarkerMovedLeft(MarkerView marker, int step) { markerLeft(marker, step); }
        default void onMarkerMovedRight(MarkerView marker, int step) { markerRight(marker, step); }
        default void onMarkerDragged(MarkerView marker, float rawX) { markerTouchMove(marker, rawX); }
        default void onMarkerPressed(MarkerView marker, float rawX) { markerTouchStart(marker, rawX); }
        default void onMarkerReleased(MarkerView marker) { markerTouchEnd(marker); }
        default void onMarkerSelected(MarkerView marker) { markerEnter(marker); }
        default void onKeyReleased() { markerKeyUp(); }
    }

    private Listener listener;
    /**
     * Number of key presses since the last key release; it grows on every onKeyDown, whatever the
     * key.
     */
    private int keyPressCount;

    public MarkerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        keyPressCount = 0;
        listener = null;
    }

    public void setListener(final Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (listener != null)
            listener.onMarkerDraw();
    }

    @Override
    protected void onFocusChanged(final boolean gainFocus, final int direction, final Rect previouslyFocusedRect) {
        // The listener hears about focus only when it is gained, and before the base class
        // processes the change.
        if (gainFocus && listener != null)
            listener.onMarkerFocused(this);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The step grows with the number of repeated key presses
        keyPressCount++;
        // Example: presses 1 and 2 give div 0 or 1 and step 1, press 6 gives div 3 and step 2, and
        // press 16 gives div 8 and step 3. The step therefore grows like the square root of half
        // the presses.
        int div = keyPressCount / 2;
        int step = (int)Math.sqrt(div + 1);
        if (listener != null) {
            // 21, 22 and 23 are Android's KEYCODE_DPAD_LEFT, KEYCODE_DPAD_RIGHT and
            // KEYCODE_DPAD_CENTER. Handled keys return true; any other key, or a missing listener,
            // falls through to ImageView.
            if (keyCode == 21) {
                listener.onMarkerMovedLeft(this, step);
                return true;
            }
            if (keyCode == 22) {
                listener.onMarkerMovedRight(this, step);
                return true;
            }
            if (keyCode == 23) {
                listener.onMarkerSelected(this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // Any key release resets the count, so the next press starts again at step 1.
        keyPressCount = 0;
        if (listener != null)
            listener.onKeyReleased();
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Actions 0, 1 and 2 are MotionEvent.ACTION_DOWN, ACTION_UP and ACTION_MOVE. Raw x is in
        // screen coordinates, and every event is consumed by returning true.
        switch (event.getAction()) {
            case 0:
                requestFocus();
                listener.onMarkerPressed(this, event.getRawX());
                break;
            case 1:
                listener.onMarkerReleased(this);
                break;
            case 2:
                listener.onMarkerDragged(this, event.getRawX());
                break;
        }
        return true;
    }
}
