package com.garrebex.passerby.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Allows pulling down to the first view only when the second view is scrolled to its top;
 * returning false lets the view still scroll.
 */
class TopScrollListener implements View.OnTouchListener {
    final ScrollViewContainer container;

    TopScrollListener(ScrollViewContainer container) {
        this.container = container;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getScrollY() == 0 && this.container.currentViewIndex == 1) {
            this.container.canPullDown = true;
        } else {
            this.container.canPullDown = false;
        }

        return false;
    }

}
