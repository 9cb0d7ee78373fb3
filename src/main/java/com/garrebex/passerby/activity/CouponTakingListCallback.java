/*
 * Stores the parsed coupon list on the activity, re-enables its exchange control and has the
 * activity bind the list to its views.
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.CouponList;
import com.garrebex.passerby.util.GsonUtils;

class CouponTakingListCallback implements ConfigFetcher.ResponseCallback {
    final CouponTakingActivity activity;

    CouponTakingListCallback(CouponTakingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content) {
        activity.setExchangeEnabled(true);
        // The list is assigned before bindCoupon runs, so the binding uses the newly parsed data.
        activity.couponList = GsonUtils.fromJson(content, CouponList.class);
        activity.bindCoupon();
    }

    @Override
    public void onFailure(String content) {

    }
}
