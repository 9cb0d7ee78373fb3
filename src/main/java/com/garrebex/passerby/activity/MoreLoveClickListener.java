/*
 * On click, opens MoreLoveActivity and finishes StreamActivity, so back does not return to the
 * stream screen.
 */
package com.garrebex.passerby.activity;

import android.content.Intent;
import android.view.View;

class MoreLoveClickListener implements View.OnClickListener
{
    final StreamActivity activity;

    MoreLoveClickListener(StreamActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.startActivity(new Intent(activity, MoreLoveActivity.class));
        activity.finish();
    }
}
