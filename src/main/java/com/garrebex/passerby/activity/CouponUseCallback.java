/*
 * Handles the reply to using a coupon. The server message is always toasted, and code "1" hides
 * the use button so this screen offers no second submission.
 */
package com.garrebex.passerby.activity;

import android.view.View;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.CouponState;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.ToastUtils;

class CouponUseCallback implements ConfigFetcher.ResponseCallback {
    final CouponDetailActivity activity;

    CouponUseCallback(CouponDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content) {
        CouponState state = GsonUtils.fromJson(content, CouponState.class);
        ToastUtils.show(state.message);
        if ("1".equals(state.code)) {
            activity.useButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(String content) {

    }
}
