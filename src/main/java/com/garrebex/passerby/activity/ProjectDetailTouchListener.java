/*
 * Tracks whether a finger is on the banner area by setting activity.bannerTouchEnabled on press
 * and clearing it on release or cancel.
 */
package com.garrebex.passerby.activity;

import android.view.MotionEvent;
import android.view.View;

class ProjectDetailTouchListener implements View.OnTouchListener {
    final ProjectDetailActivity activity;

    ProjectDetailTouchListener(ProjectDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // bannerTouchEnabled is true only between ACTION_DOWN and ACTION_UP or ACTION_CANCEL.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.bannerTouchEnabled = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            activity.bannerTouchEnabled = false;
        }
        // Returns false so the touch still reaches the view's own handling, such as banner
        // swiping.
        return false;
    }

}
