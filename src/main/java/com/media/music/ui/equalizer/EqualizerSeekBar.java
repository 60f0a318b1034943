/*
 * A vertical slider for equalizer bands: it draws a rounded track, a filled part below the thumb
 * and a thumb bitmap, and maps the thumb's y position to an integer between minValue and maxValue.
 * Progress becomes a pixel position in calcThumbY, and getProgress turns a position back into
 * progress, so the top of the track is maxValue and the bottom is minValue. A touch either drags
 * the thumb by the finger's vertical movement or, on a short tap, jumps the thumb to the tapped y.
 * Each change is reported through SeekBarListener. animateToProgress moves the thumb from code,
 * with or without a ValueAnimator.
 */
package com.media.music.ui.equalizer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;

import com.media.music.R;

public class EqualizerSeekBar extends View {

    /**
     * The order of these attributes sets the TypedArray indexes read in the constructor: 0 is
     * selectColor, 1 is slidePic and 2 is unSelectColor.
     */
    public static final int [] ATTRS = new int[]{R.attr.selectColor, R.attr.slidePic, R.attr.unSelectColor};

    private Bitmap thumbBitmap;
    /**
     * Y of the thumb's center in view pixels; every path that draws or reads progress goes through
     * this value.
     */
    private float thumbY;

    private float trackWidth;

    private int selectedColor;
    private int unselectedColor;

    private Paint unselectedPaint;
    private Paint selectedPaint;

    private SeekBarListener listener;

    private int minValue = 0;
    private int maxValue = 100;

    /**
     * Last progress kept from touches or animateToProgress; onMeasure uses it to place the thumb
     * again after a resize.
     */
    private int currentProgress;
    private float thumbWidth;

    private float touchSlop;
    private boolean dragging;
    private float downX;
    private float clickTimeout;
    private long downTime;
    private float lastTouchY;
    private boolean touchInside;

    public EqualizerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        //Get colors from theme
        TypedArray array = context.obtainStyledAttributes(attrs, ATTRS);
        // Index 2 is unSelectColor and index 0 is selectColor in ATTRS; the parsed colors are used
        // only when the theme leaves an attribute unset.
        unselectedColor = array.getColor(2, Color.parseColor("#2B445D"));
        selectedColor = array.getColor(0, Color.parseColor("#e6ad0e"));

        Drawable thumbDrawable = array.getDrawable(1);
        // A thumb is taken from the theme only when it is a BitmapDrawable, because drawing and
        // hit tests need the Bitmap's size.
        if (thumbDrawable instanceof BitmapDrawable){
            thumbBitmap = ((BitmapDrawable)thumbDrawable).getBitmap();
        }
        if (thumbBitmap == null) {
            thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_slider_equalizer);
            // The fallback thumb is scaled to 40 by 40 raw pixels, not dp, so its size on screen
            // depends on the screen's density.
            thumbBitmap = scaleBitmap(thumbBitmap, 40,40);
        }
        array.recycle();

        // Both widths are 5dp in pixels; thumbWidth is the width of the background track and
        // trackWidth is the width of the filled part.
        thumbWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        trackWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());


        unselectedPaint = new Paint();
        selectedPaint = new Paint();

        unselectedPaint.setColor(unselectedColor);
        unselectedPaint.setAntiAlias(true);
        selectedPaint.setColor(selectedColor);
        selectedPaint.setAntiAlias(true);

        // A tap counts as a click only if the finger moves less than touchSlop on each axis and
        // lifts within clickTimeout milliseconds.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        clickTimeout = 1000f;
    }

    private boolean isInsideBar(float x, float y) {
        // Hit area for taps: the view's height plus one thumb height above the top, widened by one
        // thumb width on each side.
        RectF barRect = new RectF(0- thumbBitmap.getWidth(), 0- thumbBitmap.getHeight(), getWidth()+ thumbBitmap.getWidth(), getHeight());
        return barRect.contains(x, y);
    }

    private float getMaxProgressPos(){
        // Lowest point the thumb center reaches: half a thumb from the bottom, so the bitmap is
        // never clipped; calcThumbY gives this y for minValue.
        return getHeight()-thumbBitmap.getHeight()/2f;
    }

    private float getMinProgressPos(){
        // Highest point of the thumb center, which is the y for maxValue.
        return thumbBitmap.getHeight()/2f;
    }

    /**
     * Moves only the thumb and redraws; currentProgress is left as it is, so callers update it
     * themselves.
     */
    private void setProgress(int value){
        thumbY = calcThumbY(getHeight(), value);
        invalidate();
    }

    public int [] getCurrentCoordinate(){
        return new int[]{getWidth()/2, (int) thumbY};
    }

    public int getProgress(){
        // Inverts calcThumbY. With height 200, a 40px thumb and range 0..100, thumbY 140 gives 1 -
        // (140-20)/160 = 0.25 and so 25; the int cast drops fractions, so thumbY 141 gives 24.375
        // and then 24.
        float progressPree = 1 - (thumbY- thumbBitmap.getHeight()/2f)/((float)getHeight()- thumbBitmap.getHeight());
        return (int) (progressPree*((float)maxValue-minValue)+minValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background track runs between the thumb's top and bottom limits and is centered
        // horizontally.
        RectF unselectedBar = new RectF((getWidth() - thumbWidth) / 2f, 0 + thumbBitmap.getHeight() / 2f, (getWidth() - thumbWidth) / 2f + thumbWidth, (getHeight() - thumbBitmap.getHeight() / 2f));
        // The filled part starts a little above the thumb center (height/2.5) and goes down to the
        // track's bottom, so it grows upward as progress rises.
        RectF selectedBar = new RectF((getWidth() - trackWidth) / 2f, thumbY - thumbBitmap.getHeight()/2.5f, (getWidth() - trackWidth) / 2f + trackWidth, (getHeight() -  thumbBitmap.getHeight()/2f));

        canvas.drawRoundRect(unselectedBar, thumbWidth / 2, thumbWidth / 2, unselectedPaint);
        canvas.drawRoundRect(selectedBar, trackWidth / 2, trackWidth / 2, selectedPaint);

        canvas.drawBitmap(thumbBitmap, (float)getWidth()/2-(float) thumbBitmap.getWidth()/2,thumbY-(float)thumbBitmap.getHeight()/2, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is always twice the thumb width; height is used only when the parent gives an
        // exact size, and is 0 otherwise.
        setMeasuredDimension(2* thumbBitmap.getWidth(), MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : 0);
        // The thumb position depends on the measured height, so it is computed again here from
        // currentProgress whenever the size may change.
        thumbY = calcThumbY(getMeasuredHeight(), currentProgress);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touching near the thumb starts a drag; a touch elsewhere inside the hit area is
                // recorded as a possible tap, to be checked on ACTION_UP.
                dragging = isTouchOnThumb(event.getX(), event.getY());
                if (!dragging && (touchInside = isInsideBar(event.getX(), event.getY()))) {
                    lastTouchY = event.getY();
                    downX = event.getX();
                    downTime = System.currentTimeMillis();
                } else {
                    lastTouchY = event.getY();
                    if (listener != null) {
                        listener.onStartTracking(this);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging && touchInside) {
                    touchInside = false;
                    // The tap test compares the up event with the down position and time; a tap
                    // that passes jumps the thumb to the finger's y.
                    if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - lastTouchY) < touchSlop && System.currentTimeMillis() - downTime < clickTimeout) {
                        thumbY = event.getY();
                        // Below the lowest position the thumb is clamped to the bottom; if float
                        // rounding then gives a value under minValue, the thumb is snapped to
                        // minValue exactly.
                        if (thumbY > getMaxProgressPos()) {
                            thumbY = getMaxProgressPos();
                            currentProgress = getProgress();
                            if (currentProgress < minValue) {
                                currentProgress = minValue;
                                setProgress(minValue);
                            } else {
                                invalidate();
                            }
                        } else {
                            // Above the highest position the thumb is clamped to the top; a result
                            // over maxValue is snapped to maxValue.
                            if (thumbY < getMinProgressPos()) {
                                thumbY = getMinProgressPos();
                            }
                            currentProgress = getProgress();
                            if (currentProgress > maxValue) {
                                currentProgress = maxValue;
                                setProgress(maxValue);
                            } else {
                                invalidate();
                            }
                        }
                        if (listener != null) {
                            listener.onProgressChanged(this, currentProgress);
                        }
                    }
                }
                if (listener != null) {
                    listener.onStopTracking(this);
                }
                // onStopTracking is sent on every up event, whether it was a drag, a tap or
                // neither.
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // The drag is relative: the thumb moves by the change in y since the last
                    // event, so it does not jump to the finger. lastTouchY is updated after each
                    // move.
                    thumbY += event.getY() - lastTouchY;
                    if (thumbY > getMaxProgressPos()) {
                        thumbY = getMaxProgressPos();
                        currentProgress = getProgress();
                        if (currentProgress < minValue) {
                            currentProgress = minValue;
                            setProgress(minValue);
                        } else {
                            invalidate();
                        }
                    } else {
                        if (thumbY < getMinProgressPos()) {
                            thumbY = getMinProgressPos();
                        }
                        currentProgress = getProgress();
                        if (currentProgress > maxValue) {
                            currentProgress = maxValue;
                            setProgress(maxValue);
                        } else {
                            invalidate();
                        }
                    }
                    if (listener != null) {
                        listener.onProgressChanged(this, currentProgress);
                    }
                    lastTouchY = event.getY();
                }
                return true;
        }
        return true;
    }

    public void setEqualizerSeekBarListener(SeekBarListener listener){
        this.listener = listener;
    }

    private float calcThumbY(int measureHeight, int progress){
        // Linear map from progress to y, with progress inverted so that maxValue is at the top.
        // With height 200, a 40px thumb and range 0..100, progress 25 gives (1-0.25)*160 + 20 =
        // 140.
        return ((1-(float)(progress-minValue)/((float)(maxValue-minValue)))*((float)measureHeight- thumbBitmap.getHeight())) + thumbBitmap.getHeight()/2f;
    }

    /** Listener of one band slider; EqualizerBand forwards SeekBarListener calls to it. */
    public interface OnBandChangeListener {
        void onProgressChanged(EqualizerSeekBar seekBar, int progress);
        void onStartTrackingTouch(EqualizerSeekBar seekBar);
        void onStopTrackingTouch(EqualizerSeekBar seekBar);
    }

    public interface SeekBarListener{
        void onStartTracking(EqualizerSeekBar equalizerSeekBar);
        void onProgressChanged(EqualizerSeekBar equalizerSeekBar, int progress);
        void onStopTracking(EqualizerSeekBar equalizerSeekBar);
    }


    /**
     * Scales to the requested pixel size and then recycles the input, so callers must not use the
     * original bitmap again.
     */
    public Bitmap scaleBitmap(Bitmap originalBitmap, int reqWidth, int reqHeight){
        int originalWidth = originalBitmap.getWidth(); // original
        // width
        int originalHeight = originalBitmap.getHeight(); // original
        // height
        Matrix matrix = new Matrix();
        matrix.postScale((float) reqWidth / originalWidth, (float) reqHeight / originalHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                originalWidth, originalHeight, matrix, false);
        originalBitmap.recycle();
        return resizedBitmap;
    }

    private boolean isTouchOnThumb(float x, float y) {
        // Drag hit area: 1.5 thumb heights above and below the thumb center, and the full width
        // plus one thumb width on each side.
        RectF thumbRect = new RectF(0- thumbBitmap.getWidth(), thumbY -1.5f*(float)thumbBitmap.getHeight(), getWidth()+ thumbBitmap.getWidth(), thumbY +1.5f*(float)thumbBitmap.getHeight());
        return thumbRect.contains(x, y);
    }

    public void setRange(int min, int max){
        // Setting the range resets currentProgress to min but does not move the thumb until the
        // next measure or progress update.
        minValue = min;
        maxValue = max;
        currentProgress = minValue;
    }

    public void animateToProgress(int value, boolean animate) {
        // The target is clamped into the range before it is used.
        if (value < minValue) value = minValue;
        if (value > maxValue) value = maxValue;
        if (animate) {
            // The animation runs from the current progress to the target over 500ms with
            // acceleration; currentProgress takes the target at once, before the animation ends.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(currentProgress, value);
            valueAnimator.addUpdateListener(new ThumbAnimatorListener(this, this));
            valueAnimator.setInterpolator(new AccelerateInterpolator());
            valueAnimator.setDuration(500);
            valueAnimator.start();
        } else {
            setProgress(value);
        }
        currentProgress = value;
    }

    /**
     * Takes each animated value, cuts it to an int and sets it as the progress of the target
     * slider, so the thumb moves in whole steps.
     */
    public class ThumbAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

        final EqualizerSeekBar seekBarOwner, seekBarTarget;

        ThumbAnimatorListener(EqualizerSeekBar seekBarOwner, EqualizerSeekBar seekBarTarget) {
            this.seekBarOwner = seekBarOwner;
            this.seekBarTarget = seekBarTarget;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float currentValue = (float) animation.getAnimatedValue();
            seekBarTarget.setProgress((int) currentValue);
        }
    }
}
