/*
 * Handles the reply to a nickname update made during a payment flow. On code "1" it takes an
 * optional "sharecard" from the raw JSON into activity.payResult, saves the nickname, and finishes
 * with RESULT_OK and the pay result as the "pay_result" extra. The loading dialog is dismissed and
 * the server message shown whatever the code.
 */
package com.garrebex.passerby.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.Body;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.LoadingHelper;
import com.garrebex.passerby.util.PrefsUtils;
import com.garrebex.passerby.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class NicknameUpdateCallback implements ConfigFetcher.ResponseCallback {
    final NicknameActivity activity;
    final String nickname;

    NicknameUpdateCallback(NicknameActivity activity, String nickname) {
        this.activity = activity;
        this.nickname = nickname;
    }

    @Override
    public void onSuccess(String response) {
        Log.d("Nickname update", response);
        final Body body = GsonUtils.fromJson(response, Body.class);
        if ("1".equals(body.code)) {
            try {
                // The response is parsed a second time as a raw JSONObject to read "sharecard",
                // which is outside the Body fields.
                JSONObject json = new JSONObject(response);
                if (json != null) {
                    String sharecard = json.optString("sharecard", "");
                    // An absent or empty "sharecard" keeps whatever payResult.sharecard already
                    // held.
                    if (!TextUtils.isEmpty(sharecard)) {
                        activity.payResult.sharecard = sharecard;
                    }
                }
            } catch (JSONException e) {
                // A parse error here is only logged, and the nickname is still saved and the
                // screen still closed.
                e.printStackTrace();
            }

            activity.nickname = nickname;
            PrefsUtils.putString("nickname", activity.nickname);

            // 设置返回值
            Intent intent = new Intent();
            // payResult is put into the result after the sharecard step, so the caller receives
            // any new sharecard value.
            intent.putExtra("pay_result", activity.payResult);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }

        // Dismissed on every code, so a rejected update does not leave the loading dialog on
        // screen.
        LoadingHelper.dismiss();

        ToastUtils.show(body.message);
    }

    @Override
    public void onFailure(String message) {
        LoadingHelper.dismiss();
    }

}
