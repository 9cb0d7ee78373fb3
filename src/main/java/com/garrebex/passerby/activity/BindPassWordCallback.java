/*
 * Handles the reply to setting a password for a bound phone number. The server message is toasted
 * for any parsed reply. On code "1" the returned token and the activity's phone number are saved
 * to preferences, then the main screen opens and this one finishes.
 */
package com.garrebex.passerby.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.util.PrefsUtils;
import com.garrebex.passerby.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class BindPassWordCallback implements ConfigFetcher.ResponseCallback {
    final BindPassWordActivity activity;

    BindPassWordCallback(BindPassWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                ToastUtils.show(json.optString("message"));
                if ("1".equals(json.optString("code"))) {
                    PrefsUtils.putString("token", json.optString("token"));
                    PrefsUtils.putString("phoneNumber", activity.phoneNumber);
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    activity.finish();
                }
                // Any parsed JSON returns here, even with a non-"1" code, so the generic failure
                // toast below is reached only for empty content or a JSON parse error.
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ToastUtils.show("手机号绑定失败!");
    }

    @Override
    public void onFailure(String content) {

    }
}
