/*
 * Draws and drives a rotary step control whose value, progress, is always an integer from 1 to 19.
 * angleOf maps each step to an angle. onDraw uses it to place the dots and the pointer, and
 * onTouchEvent inverts the same mapping, so a drag lands on the dot under the finger. setProgress
 * clamps and redraws without calling the listener. Dragging recomputes the step from the touch
 * angle and reports it only when the step changes.
 */
package com.media.music.ui.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A rotary knob of 19 steps (1..19) used for the bass boost and virtualizer strengths. Dragging
 * around the center turns it; each step change is reported to OnProgressChangedListener. A disabled
 * knob is drawn dimmed and ignores touches.
 */
public class AnalogController extends View {
  /**
   * Steps are counted from 1, so there are 18 intervals across the sweep.
   */
  private static final int MAX_STEPS = 19;
  /** The knob sweeps 300 degrees, starting at the lower left. */
  private static final float START_ANGLE = 120f;
  /**
   * Canvas angles grow clockwise with y pointing down, so the sweep ends at 420° (60°), leaving a
   * 60° gap centered straight below the knob.
   */
  private static final float SWEEP = 300f;

  private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint stepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint activeStepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private String label = "";
  private int progress = 1;
  private OnProgressChangedListener listener;

  public interface OnProgressChangedListener {
    void onProgressChanged(int progress);
  }

  public AnalogController(Context context) {
    super(context);
    init();
  }

  public AnalogController(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public AnalogController(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    circlePaint.setColor(Color.parseColor("#2B445D"));
    stepPaint.setColor(Color.parseColor("#5A6B7C"));
    activeStepPaint.setColor(Color.parseColor("#e6ad0e"));
    indicatorPaint.setColor(Color.WHITE);
    indicatorPaint.setStrokeWidth(4f);
    indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
    labelPaint.setColor(Color.WHITE);
    labelPaint.setTextAlign(Paint.Align.CENTER);
  }

  public void setLabel(String label) {
    this.label = label == null ? "" : label;
    invalidate();
  }

  public String getLabel() {
    return label;
  }

  public void setProgress(int progress) {
    // Out-of-range values are clamped, e.g. 0 becomes 1 and 25 becomes 19, and no listener is
    // called.
    this.progress = Math.max(1, Math.min(MAX_STEPS, progress));
    invalidate();
  }

  public int getProgress() {
    return progress;
  }

  public void setOnProgressChangedListener(OnProgressChangedListener listener) {
    this.listener = listener;
  }

  private float angleOf(int step) {
    // Each step is 300/18 ≈ 16.7°; e.g. step 10 lands at 270°, straight up.
    return START_ANGLE + SWEEP * (step - 1) / (MAX_STEPS - 1);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float cx = getWidth() / 2f;
    float cy = getHeight() / 2f;
    // Zero until the view has been laid out, which is when nothing is drawn.
    float radius = Math.min(cx, cy);
    if (radius <= 0) {
      return;
    }
    // Inactive step dots keep stepPaint's own alpha; the other paints are dimmed to 90 while
    // disabled.
    int alpha = isEnabled() ? 255 : 90;
    circlePaint.setAlpha(alpha);
    activeStepPaint.setAlpha(alpha);
    indicatorPaint.setAlpha(alpha);
    canvas.drawCircle(cx, cy, radius * 0.7f, circlePaint);
    // The dots are never smaller than 2 px on small knobs.
    float dot = Math.max(2f, radius * 0.05f);
    for (int step = 1; step <= MAX_STEPS; step++) {
      double rad = Math.toRadians(angleOf(step));
      float x = cx + (float) (Math.cos(rad) * radius * 0.88f);
      float y = cy + (float) (Math.sin(rad) * radius * 0.88f);
      // All steps up to and including progress are lit.
      canvas.drawCircle(x, y, dot, step <= progress ? activeStepPaint : stepPaint);
    }
    double rad = Math.toRadians(angleOf(progress));
    // The pointer spans 30% to 60% of the radius, inside the 0.7 circle.
    canvas.drawLine(cx + (float) (Math.cos(rad) * radius * 0.3f), cy + (float) (Math.sin(rad) * radius * 0.3f),
        cx + (float) (Math.cos(rad) * radius * 0.6f), cy + (float) (Math.sin(rad) * radius * 0.6f),
        indicatorPaint);
    if (!label.isEmpty()) {
      labelPaint.setTextSize(radius * 0.2f);
      // The text is centered horizontally, and the baseline is raised by the descent so the text's
      // bottom rests on the view's bottom.
      canvas.drawText(label, cx, getHeight() - labelPaint.descent(), labelPaint);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Returning false lets a disabled knob's touches pass to other views.
    if (!isEnabled()) {
      return false;
    }
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_MOVE:
        // Keeps a scrolling parent from taking over a circular drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        float angle = (float) Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f,
            event.getX() - getWidth() / 2f));
        // Measure the angle from the start of the sweep, 0..360.
        float fromStart = (angle - START_ANGLE + 720f) % 360f;
        // E.g. a touch straight below the center has angle 90 and fromStart 330, which is 30 past
        // the sweep; 30 is not under half the gap, so it snaps to 0 (step 1), while 329 would snap
        // to 300 (step 19).
        if (fromStart > SWEEP) {
          // In the dead zone below the knob: snap to the nearer end.
          fromStart = fromStart - SWEEP < (360f - SWEEP) / 2f ? SWEEP : 0f;
        }
        // E.g. a touch right of center has angle 0 and fromStart 240; 240 / 300 × 18 = 14.4 rounds
        // to 14, giving step 15.
        int step = 1 + Math.round(fromStart / SWEEP * (MAX_STEPS - 1));
        // Moves within the same step neither redraw nor notify.
        if (step != progress) {
          progress = step;
          invalidate();
          if (listener != null) {
            listener.onProgressChanged(progress);
          }
        }
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // Ends the request made on down, so the parent may intercept again.
        getParent().requestDisallowInterceptTouchEvent(false);
        return true;
      default:
        // Other actions are consumed as well, so a drag's events all stay with the knob.
        return true;
    }
  }
}
