/*
 * Handles the feedback submission reply. The server message is toasted in every case, and on code
 * "1" the screen is finished about one second later through FinishActivityRunnable, so the toast
 * shows before the screen closes.
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.Body;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.ToastUtils;

class FeedBackCallback implements ConfigFetcher.ResponseCallback {
    final FeedBackActivity activity;

    FeedBackCallback(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content) {
        Body body = GsonUtils.fromJson(content, Body.class);
        if ("1".equals(body.code)) {
            ToastUtils.show(body.message);
            activity.runDelayed(new FinishActivityRunnable(this), 1000L);
        } else {
            ToastUtils.show(body.message);
        }
    }

    @Override
    public void onFailure(String content) {

    }
}
