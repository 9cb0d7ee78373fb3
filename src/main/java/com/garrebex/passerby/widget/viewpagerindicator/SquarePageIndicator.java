/*
 * Sizes itself to fit one square per adapter page plus the gaps between them, and draws that row
 * centred, filling the square of currentPage and outlining the rest. currentPage follows
 * setCurrentItem and the pager's onPageSelected. Every pager callback is also forwarded to the
 * optional listener, so callers keep their own pager handling.
 */
package com.garrebex.passerby.widget.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of small squares, one per page of a ViewPager; the current page's square is filled.
 * Pager events are passed on to the listener set with setOnPageChangeListener.
 */
public class SquarePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float size;
    private final float gap;

    public SquarePageIndicator(Context context) {
        this(context, null);
    }

    public SquarePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Squares of eight dp with six dp gaps; at density 2 that means 16px squares set 12px
        // apart.
        size = 8 * density;
        gap = 6 * density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The outline is one dp thick.
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Sets currentPage even with no pager attached, so the indicator can be driven on its own.
     */
    public void setCurrentItem(int item) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
        currentPage = item;
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    private int getCount() {
        // No pager or no adapter counts as zero pages, which measures to padding only and draws
        // nothing.
        return viewPager == null || viewPager.getAdapter() == null
                ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // For three pages at density 2: 3*16 + 2*12 = 72px plus horizontal padding; the max stops
        // zero pages from subtracting a gap.
        int width = (int) (count * size + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) size + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        float total = count * size + Math.max(0, count - 1) * gap;
        // Centred in the whole view with padding ignored: a 200px view with a 72px row starts at x
        // 64.
        float left = (getWidth() - total) / 2;
        float top = (getHeight() - size) / 2;
        for (int i = 0; i < count; i++) {
            float x = left + i * (size + gap);
            canvas.drawRect(x, top, x + size, top + size, i == currentPage ? fillPaint : strokePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll and state events are only passed on; they never move the filled square.
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Redraws before forwarding, so the indicator updates even when no listener is set.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
