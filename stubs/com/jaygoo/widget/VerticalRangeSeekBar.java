/*
 * STAND-IN for com.jaygoo.widget.VerticalRangeSeekBar (RangeSeekBar by Jay-Goo), which no
 * registry we reach serves. ChangeThemeActNew's layout holds two of these bars (alpha and blur)
 * and binds them, but no code reads or sets them; this stand-in is only an empty View so that
 * the layout inflates.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class VerticalRangeSeekBar extends View {

    public VerticalRangeSeekBar(Context context) {
        super(context);
    }

    public VerticalRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalRangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
