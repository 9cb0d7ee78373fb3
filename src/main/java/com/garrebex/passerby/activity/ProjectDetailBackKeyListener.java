/*
 * Lets the Back key step back through the content WebView's history before the screen handles Back
 * itself.
 */
package com.garrebex.passerby.activity;

import android.view.KeyEvent;
import android.view.View;

class ProjectDetailBackKeyListener implements View.OnKeyListener {
    final ProjectDetailActivity activity;

    ProjectDetailBackKeyListener(ProjectDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is acted on, so one press goes back one page and not twice (down and
        // up).
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN
                && activity.contentWebView.canGoBack()) {
            activity.contentWebView.goBack();
            return true;
        }
        // false lets the normal Back handling run once the WebView has no history left.
        return false;
    }

}
