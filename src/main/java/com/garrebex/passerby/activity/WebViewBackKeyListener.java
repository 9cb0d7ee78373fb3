package com.garrebex.passerby.activity;

import android.view.KeyEvent;
import android.view.View;

class WebViewBackKeyListener implements View.OnKeyListener
{
    final WebViewActivity activity;

    WebViewBackKeyListener(WebViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        boolean result = false;
        // Back goes through the web history while there is any, one page per press (on key down).
        // Returning false once it is empty leaves the key to normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && activity.webView.canGoBack())
        {
            activity.webView.goBack();
            result = true;
        }
        return result;
    }
}
