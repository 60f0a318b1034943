/*
 * Draws a horizontally scrolling strip of text tabs, one per page of the attached ViewPager, and
 * keeps it in step with the pager. setViewPager builds the tabs from the adapter's titles and
 * registers pageListener. During a swipe, onPageScrolled stores the page and fraction in
 * selectedPosition and selectionOffset, scrolls the strip and redraws, and onDraw reads those same
 * two fields to slide the underline from one tab toward the next. When a page settles,
 * updateSelection restyles every tab and sets the offset back to zero.
 */
package com.media.music.ui.custom.smarttablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Scrollable row of tab titles for a ViewPager: a tap selects the page, the selected title is bold
 * and underlined, and the row follows the pager as it is swiped.
 */
public class SmartTabLayout extends HorizontalScrollView {
    /**
     * The only child of this scroll view; it holds one TextView per page in page order, so a
     * child's index is its page index.
     */
    private final LinearLayout tabStrip;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Underline thickness is 2dp in pixels, truncated: 6 px at density 3.0, 5 px at density 2.75.
     */
    private final int indicatorHeight;
    private final int tabPadding;
    private ViewPager viewPager;
    /**
     * Page whose tab the underline starts from, paired with selectionOffset as the fraction of the
     * way toward the next tab; both are written by pageListener and updateSelection and read by
     * onDraw.
     */
    private int selectedPosition;
    private float selectionOffset;

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least this view's width when the tabs together are narrower.
        setFillViewport(true);
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        tabPadding = (int) (16 * density);
        // The underline takes the theme's accent colour.
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        // White is used when the theme has no accent colour.
        indicatorPaint.setColor(a.getColor(0, 0xFFFFFFFF));
        a.recycle();
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // A scroll view, being a ViewGroup, skips its own onDraw by default; without this line the
        // underline is never painted.
        setWillNotDraw(false);
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            // Detaching from the old pager stops its swipes from moving this strip.
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        // The strip is cleared first, so a null pager or adapter leaves no tabs and onDraw draws
        // nothing.
        tabStrip.removeAllViews();
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        viewPager.addOnPageChangeListener(pageListener);
        populateTabs(viewPager.getAdapter());
        selectedPosition = viewPager.getCurrentItem();
        updateSelection(selectedPosition);
    }

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the left page of the pair on screen and positionOffset the fraction
            // toward position + 1: halfway from page 2 to page 3 gives 2 and 0.5.
            selectedPosition = position;
            selectionOffset = positionOffset;
            scrollToTab(position, positionOffset);
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            updateSelection(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private void populateTabs(PagerAdapter adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setAllCaps(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            // The click reads the viewPager field when the tab is tapped, not the pager that was
            // current when the tab was built.
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    private void updateSelection(int position) {
        selectedPosition = position;
        selectionOffset = 0f;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View child = tabStrip.getChildAt(i);
            child.setSelected(i == position);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
                child.setAlpha(i == position ? 1f : 0.7f);
            }
        }
        // With offset 0 the selected tab is centred in the view.
        scrollToTab(position, 0f);
        invalidate();
    }

    private void scrollToTab(int position, float offset) {
        View tab = tabStrip.getChildAt(position);
        if (tab == null) {
            return;
        }
        View next = tabStrip.getChildAt(position + 1);
        // The centres of this tab and the next lie half the sum of their widths apart, and the
        // offset takes that share: widths 100 and 140 at offset 0.5 add 60 px.
        int extra = next != null ? (int) (offset * (tab.getWidth() + next.getWidth()) / 2f) : 0;
        // Puts that point at the middle of this view: tab left 300, width 100, extra 0 and a view
        // 400 wide give 300 + 50 - 200 = 150.
        int target = tab.getLeft() + tab.getWidth() / 2 + extra - getWidth() / 2;
        scrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An index with no child, as with an empty strip, returns null and no underline is drawn.
        View tab = tabStrip.getChildAt(selectedPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabStrip.getChildAt(selectedPosition + 1);
        if (next != null && selectionOffset > 0f) {
            // Each edge moves linearly toward the next tab's edge, so the bar's width morphs
            // between the two tabs: a left edge going from 0 to 100 is at 25 when the offset is
            // 0.25.
            left += selectionOffset * (next.getLeft() - left);
            right += selectionOffset * (next.getRight() - right);
        }
        // The bar is the bottom indicatorHeight pixels of this view.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
