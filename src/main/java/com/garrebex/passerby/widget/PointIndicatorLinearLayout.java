/*
 * Builds a centred horizontal row of round dots and recolours them so only the dot at the chosen
 * index is highlighted. setPointCount must run first so there are dots to colour, and it resets
 * the highlight to the first dot.
 */
package com.garrebex.passerby.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots under a banner; the current one is white, the others gray.
 */
public class PointIndicatorLinearLayout extends LinearLayout {

    private static final int CURRENT_COLOR = Color.WHITE;
    private static final int OTHER_COLOR = Color.GRAY;

    private int pointNum;

    public PointIndicatorLinearLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setPointCount(int count) {
        pointNum = count;
        removeAllViews();
        // Six dp in pixels: at density 2 each dot is 12px wide with 6px margins on either side, so
        // neighbouring dots sit 24px apart.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View point = new View(getContext());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            point.setBackground(dot);
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = params.rightMargin = size / 2;
            addView(point, params);
        }
        setCurrentPoint(0);
    }

    public int getPointNum() {
        return pointNum;
    }

    /**
     * Each dot owns its own GradientDrawable, so recolouring one never touches another; an index
     * outside 0..count-1 leaves every dot gray.
     */
    public void setCurrentPoint(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            ((GradientDrawable) getChildAt(i).getBackground())
                    .setColor(i == index ? CURRENT_COLOR : OTHER_COLOR);
        }
    }
}
