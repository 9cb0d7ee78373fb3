/*
 * Reads the remaining coupon count from the reply, keeps it on the activity and in preferences
 * under couponLeftCount, then has the activity display it.
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.util.PrefsUtils;

import org.json.JSONException;
import org.json.JSONObject;

class CouponCountCallback implements ConfigFetcher.ResponseCallback {
    final CouponActivity activity;

    CouponCountCallback(CouponActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content) {
        try {
            JSONObject json = new JSONObject(content);
            // A missing count field becomes "0". Malformed JSON skips both the save and the
            // display update, so the previous count stays.
            activity.countText = json.optString("count", "0");
            PrefsUtils.putString("couponLeftCount", activity.countText);
            activity.showCount();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String content) {

    }
}
