/*
 * Stand-in for HTextView's RainbowTextView (com.hanks:htextview-rainbow), which Maven Central does
 * not serve. Only what the lock screen calls: a TextView whose text is painted with a moving
 * horizontal gradient of the given colours.
 */
package com.hanks.htextview.rainbow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class RainbowTextView extends AppCompatTextView {
    private int[] colors;
    private LinearGradient gradient;
    private final Matrix matrix = new Matrix();
    private float translate;

    public RainbowTextView(Context context) {
        super(context);
    }

    public RainbowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RainbowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColors(int... colors) {
        this.colors = colors;
        gradient = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colors != null && colors.length > 1 && getWidth() > 0) {
            if (gradient == null) {
                gradient = new LinearGradient(0, 0, getWidth(), 0, colors, null, Shader.TileMode.MIRROR);
                getPaint().setShader(gradient);
            }
            translate = (translate + getWidth() / 60f) % (2f * getWidth());
            matrix.setTranslate(translate, 0);
            gradient.setLocalMatrix(matrix);
            super.onDraw(canvas);
            postInvalidateDelayed(50);
        } else {
            super.onDraw(canvas);
        }
    }
}
