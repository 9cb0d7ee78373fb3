package com.garrebex.passerby.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Allows pulling up to the second view only when the top view is scrolled to its very bottom.
 */
class BottomScrollListener implements View.OnTouchListener {

    final ScrollViewContainer container;

    BottomScrollListener(ScrollViewContainer container) {
        this.container = container;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ScrollView scrollView = (ScrollView) v;
        // At the bottom, scrollY equals content height minus viewport height; for example 2000 -
        // 800 = 1200.
        if (scrollView.getScrollY() == (scrollView.getChildAt(0)
                .getMeasuredHeight() - scrollView.getMeasuredHeight())
                && this.container.currentViewIndex == 0) {
            this.container.canPullUp = true;
        } else {
            this.container.canPullUp = false;
        }

        // Returning false lets the ScrollView keep handling the touch itself.
        return false;
    }

}
