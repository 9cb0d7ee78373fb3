/*
 * Handles the server's reply to a code check for the phone number being bound. A reply whose code
 * is "1" opens the password screen with that number and finishes this one; any other parsed reply
 * shows the server message as a toast.
 */
package com.garrebex.passerby.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.Body;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.ToastUtils;

class BindCodeCallback implements ConfigFetcher.ResponseCallback {
    final String phoneNumber;
    final BindActivity activity;

    BindCodeCallback(BindActivity activity, String phoneNumber) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onSuccess(String content) {
        // An empty reply is dropped silently, with no toast and no navigation.
        if (!TextUtils.isEmpty(content)) {
            Body body = GsonUtils.fromJson(content, Body.class);
            if ("1".equals(body.code)) {
                Intent intent = new Intent(activity, BindPassWordActivity.class);
                intent.putExtra("phoneNumber", phoneNumber);
                activity.startActivity(intent);
                // Finishing takes the code screen off the back stack, so back from the password
                // screen does not return here.
                activity.finish();
            } else {
                ToastUtils.show(body.message);
            }
        }
    }

    @Override
    public void onFailure(String content) {

    }
}
