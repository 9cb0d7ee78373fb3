/*
 * On click, opens MainActivity and finishes WebViewActivity, so back does not return to the web
 * page.
 */
package com.garrebex.passerby.activity;

import android.content.Intent;
import android.view.View;

class WebViewHomeClickListener implements View.OnClickListener
{
    final WebViewActivity activity;

    WebViewHomeClickListener(WebViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
