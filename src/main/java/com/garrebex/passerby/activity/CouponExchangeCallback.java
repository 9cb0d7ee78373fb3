/*
 * After an exchange request succeeds, clears the caller's selection map and the activity's
 * selected-id buffer, toasts the server message and toggles the activity's edit mode.
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.CouponState;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.ToastUtils;

import java.util.Map;

class CouponExchangeCallback implements ConfigFetcher.ResponseCallback {
    final Map couponMap;
    final CouponActivity activity;

    CouponExchangeCallback(CouponActivity activity, Map map) {
        this.activity = activity;
        this.couponMap = map;
    }

    @Override
    public void onSuccess(String content) {
        couponMap.clear();
        // A new buffer is assigned rather than emptying the old one, so the next selection round
        // starts with no ids. This clearing happens whatever code the server returns.
        activity.selectedIds = new StringBuffer();
        CouponState couponState = GsonUtils.fromJson(content, CouponState.class);
        ToastUtils.show(couponState.message);
        activity.toggleEditMode();
    }

    @Override
    public void onFailure(String content) {

    }
}
