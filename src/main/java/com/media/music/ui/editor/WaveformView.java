/*
 * Draws a song's waveform for the editor and converts between screen pixels, time and frames.
 * setSoundFile turns the frame gains into smoothed heights and has to come first: until then every
 * conversion returns 0, and onDraw draws nothing but still notifies the listener. The owner keeps
 * the selection, scroll offset and playback pixel in step through setParams and setPlayback. After
 * zooming it reads them back, because setZoomLevel rescales all of them. Touches go first to a
 * GestureDetector for flings, then as raw down, move and up positions to WaveformListener, which
 * is also told after every draw.
 */
package com.media.music.ui.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * The waveform of a SoundFile, one vertical line per pixel, scrolled by an offset in pixels. At
 * zoom level z a pixel is ZOOM_FACTORS[z] frames wide (so positions are pixels of the whole song,
 * 0..getMaxPos()). The selection [start, end] is drawn brighter, the playback position as a line,
 * and a tick with the time marks every few seconds. Touches are reported to the listener.
 */
public class WaveformView extends View {

    /**
     * Touch callbacks receive x within the view, not a song position. waveformFling receives the
     * horizontal velocity that GestureDetector reports, in pixels per second.
     */
    public interface WaveformListener {
        void waveformTouchStart(float x);
        void waveformTouchMove(float x);
        void waveformTouchEnd();
        void waveformFling(float x);
        void waveformDraw();
    }

    /** Pixels per frame at each zoom level. */
    private static final double[] ZOOM_FACTORS = {0.125, 0.25, 0.5, 1.0, 2.0, 4.0};
    /**
     * Index 3 picks factor 1.0, one pixel per frame; the levels run from eight frames per pixel
     * (0.125) up to four pixels per frame (4.0).
     */
    private static final int DEFAULT_ZOOM_LEVEL = 3;

    private final Paint selectedPaint = new Paint();
    private final Paint unselectedPaint = new Paint();
    private final Paint backgroundPaint = new Paint();
    private final Paint gridPaint = new Paint();
    private final Paint playbackPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint timecodePaint = new Paint();

    private final GestureDetector gestureDetector;
    private WaveformListener listener;

    private SoundFile soundFile;
    /** Smoothed frame heights scaled to 0..1. */
    private double[] heights;
    private int zoomLevel = DEFAULT_ZOOM_LEVEL;
    private int sampleRate;
    private int samplesPerFrame;
    /**
     * Song pixel shown at the view's left edge; selection and playback are song pixels too, so on
     * screen x = pos - offset.
     */
    private int offset;
    private int selectionStart;
    private int selectionEnd;
    private int playbackPos = -1;
    private float density = 1.0f;
    private boolean initialized;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        selectedPaint.setAntiAlias(false);
        selectedPaint.setColor(Color.WHITE);
        unselectedPaint.setAntiAlias(false);
        unselectedPaint.setColor(Color.argb(128, 255, 255, 255));
        backgroundPaint.setColor(Color.argb(48, 0, 0, 0));
        gridPaint.setAntiAlias(false);
        gridPaint.setColor(Color.argb(64, 255, 255, 255));
        playbackPaint.setAntiAlias(false);
        playbackPaint.setColor(Color.YELLOW);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(1.5f);
        borderPaint.setColor(Color.WHITE);
        timecodePaint.setAntiAlias(true);
        timecodePaint.setColor(Color.WHITE);
        timecodePaint.setTextSize(12);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (listener != null) {
                    listener.waveformFling(velocityX);
                }
                return true;
            }
        });
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    public boolean hasSoundFile() {
        return soundFile != null;
    }

    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        // Both values feed pixelsPerSecond, where samplesPerFrame is a divisor; the conversion
        // methods check initialized before using them.
        sampleRate = soundFile.getSampleRate();
        samplesPerFrame = soundFile.getSamplesPerFrame();
        computeHeights();
        // Only the zoom is reset; offset and selection keep their previous values until setParams
        // replaces them.
        zoomLevel = DEFAULT_ZOOM_LEVEL;
        // Set last, so the conversion methods keep returning 0 until heights and rates are in
        // place.
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setDensity(float density) {
        this.density = density;
        timecodePaint.setTextSize((int) (12 * density));
    }

    public int getMaxPos() {
        // Song width in pixels at the current zoom; e.g. 10000 frames at level 1 (0.25) give 2500
        // pixels.
        return heights == null ? 0 : (int) (heights.length * ZOOM_FACTORS[zoomLevel]);
    }

    public int getStart() {
        return selectionStart;
    }

    public int getEnd() {
        return selectionEnd;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Plain assignment with no clamping and no invalidate, so a redraw has to be requested
     * separately.
     */
    public void setParams(int start, int end, int offset) {
        selectionStart = start;
        selectionEnd = end;
        this.offset = offset;
    }

    /** Pixel of the playback line; -1 hides it. */
    public void setPlayback(int pos) {
        playbackPos = pos;
    }

    public boolean canZoomIn() {
        return zoomLevel < ZOOM_FACTORS.length - 1;
    }

    public boolean canZoomOut() {
        return zoomLevel > 0;
    }

    public void zoomIn() {
        if (canZoomIn()) {
            setZoomLevel(zoomLevel + 1);
        }
    }

    public void zoomOut() {
        if (canZoomOut()) {
            setZoomLevel(zoomLevel - 1);
        }
    }

    /** Rescales the selection and keeps the same moment of the song in the middle of the view. */
    private void setZoomLevel(int level) {
        // Ratio between the new and old pixels per frame; e.g. level 3 to 4 is 2.0 / 1.0 = 2.
        double scale = ZOOM_FACTORS[level] / ZOOM_FACTORS[zoomLevel];
        int half = getMeasuredWidth() / 2;
        int center = offset + half;
        // Assigned before the clamping below so that getMaxPos already measures the song at the
        // new level.
        zoomLevel = level;
        selectionStart = (int) (selectionStart * scale);
        selectionEnd = (int) (selectionEnd * scale);
        if (playbackPos >= 0) {
            playbackPos = (int) (playbackPos * scale);
        }
        // E.g. width 400 (half 200), offset 100, scale 2: center 300 becomes 600, so the new
        // offset is 400 and the same moment stays mid-view.
        offset = (int) (center * scale) - half;
        // Clamped to the end first and to zero second, so a song narrower than half the view ends
        // up at offset 0.
        if (offset + half > getMaxPos()) {
            offset = getMaxPos() - half;
        }
        if (offset < 0) {
            offset = 0;
        }
        invalidate();
    }

    private double pixelsPerSecond() {
        // Frames per second times pixels per frame; e.g. 44100 Hz, 1152 samples per frame, factor
        // 1 gives about 38.28 pixels per second.
        return ZOOM_FACTORS[zoomLevel] * sampleRate / samplesPerFrame;
    }

    public int millisToPixels(int msecs) {
        if (!initialized) {
            return 0;
        }
        // Adding 0.5 rounds non-negative values to the nearest pixel; e.g. 1000 ms at 38.28 pps
        // gives 38.78, which becomes 38.
        return (int) (msecs * pixelsPerSecond() / 1000.0 + 0.5);
    }

    public int pixelsToMillis(int pixels) {
        if (!initialized) {
            return 0;
        }
        return (int) (pixels * 1000.0 / pixelsPerSecond() + 0.5);
    }

    public double pixelsToSeconds(int pixels) {
        if (!initialized) {
            return 0;
        }
        return pixels / pixelsPerSecond();
    }

    public int secondsToPixels(double seconds) {
        if (!initialized) {
            return 0;
        }
        return (int) (seconds * pixelsPerSecond() + 0.5);
    }

    public int secondsToFrame(double seconds) {
        if (!initialized) {
            return 0;
        }
        // Independent of zoom, as ZOOM_FACTORS is not used; e.g. 2 s at 44100 Hz and 1152 samples
        // per frame gives 76.56 + 0.5, which becomes 77.
        return (int) (seconds * sampleRate / samplesPerFrame + 0.5);
    }

    /** Frame gains smoothed over three frames and scaled so the loudest frame is 1. */
    private void computeHeights() {
        int[] gains = soundFile.getFrameGains();
        int n = gains.length;
        heights = new double[n];
        // Starting at 1.0 keeps the division below defined when all gains are 0, and caps the
        // scaling for very quiet files.
        double max = 1.0;
        for (int i = 0; i < n; i++) {
            // Each height averages a frame with its existing neighbours; e.g. gains [0, 30, 60]
            // give [15, 30, 45], which become [0.33, 0.67, 1] after dividing by 45.
            double sum = gains[i];
            int count = 1;
            if (i > 0) {
                sum += gains[i - 1];
                count++;
            }
            if (i < n - 1) {
                sum += gains[i + 1];
                count++;
            }
            heights[i] = sum / count;
            if (heights[i] > max) {
                max = heights[i];
            }
        }
        for (int i = 0; i < n; i++) {
            heights[i] /= max;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only onFling returns true here, so the UP that ends a fling is consumed and the listener
        // gets waveformFling instead of waveformTouchEnd.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        // With no listener, the default View handling applies.
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.waveformTouchStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.waveformTouchMove(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                listener.waveformTouchEnd();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before setSoundFile there is nothing to draw, but the listener is still told that a draw
        // took place.
        if (heights == null) {
            if (listener != null) {
                listener.waveformDraw();
            }
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int center = height / 2;
        // Largest half-height of a line, leaving 16 dp at the top and bottom for the time labels.
        int maxHalf = center - (int) (16 * density);
        int maxPos = getMaxPos();
        double factor = ZOOM_FACTORS[zoomLevel];

        // Ticks at whole seconds, labelled every few seconds depending on the zoom.
        double pps = pixelsPerSecond();
        // E.g. at 38.28 pps the grid falls in the 10..50 band, giving a tick every 5 seconds.
        int tickSeconds = pps >= 50 ? 1 : pps >= 10 ? 5 : pps >= 2 ? 15 : 60;
        // Labels fall on every tick only if one tick interval spans at least 100 pixels; e.g.
        // 38.28 × 5 = 191 labels every 5 s, while 12 pps (60 px) labels every 25 s.
        int labelSeconds = tickSeconds * (pps * tickSeconds >= 100 ? 1 : 5);
        int firstSecond = (int) (offset / pps);
        // The loop starts at the last tick at or before the left edge and ends when x passes the
        // width; when pps is not positive it does not run at all.
        for (int second = firstSecond - firstSecond % tickSeconds; pps > 0; second += tickSeconds) {
            int x = (int) (second * pps) - offset;
            if (x > width) {
                break;
            }
            if (x < 0) {
                continue;
            }
            canvas.drawLine(x, 0, x, height, gridPaint);
            if (second % labelSeconds == 0) {
                // Seconds as m:ss; e.g. second 75 gives "1:15".
                String label = (second / 60) + ":" + (second % 60 < 10 ? "0" : "") + (second % 60);
                canvas.drawText(label, x + 2 * density, timecodePaint.getTextSize(), timecodePaint);
            }
        }

        for (int x = 0; x < width; x++) {
            int pos = offset + x;
            if (pos >= maxPos) {
                break;
            }
            // The selection is half-open: the pixel at selectionEnd is drawn unselected.
            boolean selected = pos >= selectionStart && pos < selectionEnd;
            if (selected) {
                canvas.drawLine(x, 0, x, height, backgroundPaint);
            }
            // Song pixel back to a frame index; e.g. at level 0 (0.125) pixel 10 reads frame 80.
            int frame = (int) (pos / factor);
            if (frame >= heights.length) {
                frame = heights.length - 1;
            }
            int half = (int) (heights[frame] * maxHalf);
            // The extra pixel below center means a silent frame still draws a 1-pixel line.
            canvas.drawLine(x, center - half, x, center + 1 + half, selected ? selectedPaint : unselectedPaint);
            // The playback line is drawn on the exact matching pixel only, after the waveform so
            // it lies on top.
            if (pos == playbackPos) {
                canvas.drawLine(x, 0, x, height, playbackPaint);
            }
        }
        // The borders are drawn wherever they fall, offset by half a pixel; positions outside the
        // view are clipped by the canvas.
        canvas.drawLine(selectionStart - offset + 0.5f, 0, selectionStart - offset + 0.5f, height, borderPaint);
        canvas.drawLine(selectionEnd - offset + 0.5f, 0, selectionEnd - offset + 0.5f, height, borderPaint);

        // Called after every full draw as well as on the early return above.
        if (listener != null) {
            listener.waveformDraw();
        }
    }
}
