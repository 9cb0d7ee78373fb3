/*
 * Handles the reply to taking a coupon. Every reply re-enables the exchange control, parses the
 * result, logs a coupon_take_total event with the coupon id and name, and toasts the message. Code
 * "1" also raises a locally stored exchanged-coupon count, logs a success event and opens the new
 * coupon's detail. A failure re-enables the control and logs a fail event.
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.analytics.LogReporter;
import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.CouponGet;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.PrefsUtils;
import com.garrebex.passerby.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

class CouponTakeCallback implements ConfigFetcher.ResponseCallback {
    final CouponTakingActivity activity;

    CouponTakeCallback(CouponTakingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content) {
        activity.setExchangeEnabled(true);
        activity.couponGet = GsonUtils.fromJson(content, CouponGet.class);
        Map<String, String> args = new HashMap<>();
        args.put("couponId", activity.itemId);
        args.put("couponName", activity.title);
        LogReporter.report("coupon_take_total", args);
        ToastUtils.show(activity.couponGet.message);
        if ("1".equals(activity.couponGet.code)) {
            // The count is stored as a string: a stored "4" is parsed, incremented and saved as
            // "5", and a missing value starts from "0".
            PrefsUtils.putString("exchangedCouponCount", "" + (Integer.parseInt(PrefsUtils.getString("exchangedCouponCount", "0")) + 1));
            Map<String, String> data = new HashMap<>();
            data.put("couponId", activity.itemId);
            data.put("couponName", activity.title);
            LogReporter.report("coupon_take_success", data);
            activity.openCouponDetail(activity.couponGet.couponid);
        }
    }

    @Override
    public void onFailure(String content) {
        activity.setExchangeEnabled(true);
        Map<String, String> args = new HashMap<>();
        args.put("couponId", activity.itemId);
        args.put("couponName", activity.title);
        LogReporter.report("coupon_take_fail", args);
    }
}
