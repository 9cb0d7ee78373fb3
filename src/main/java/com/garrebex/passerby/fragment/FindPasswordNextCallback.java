/*
 * Handles a reply during password recovery. Code "1" opens the reset screen for the phone number
 * this callback was built with, and any other code shows the server message. An empty reply or a
 * failed request does nothing.
 */
package com.garrebex.passerby.fragment;

import android.text.TextUtils;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.Body;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.ToastUtils;

class FindPasswordNextCallback implements ConfigFetcher.ResponseCallback {

    final FindPasswordFragment fragment;

    /**
     * This is the phone number captured when the request was made; it is handed on to the reset
     * screen.
     */
    final String phone;

    FindPasswordNextCallback(FindPasswordFragment fragment, String phone) {
        this.fragment = fragment;
        this.phone = phone;
    }

    @Override
    public void onSuccess(String response) {
        if (!TextUtils.isEmpty(response)) {
            Body body = GsonUtils.fromJson(response, Body.class);
            if (body.code.equals("1")) {
                ForgetPasswordFragment.show(fragment.getActivity(), phone);
            } else {
                ToastUtils.show(body.message);
            }
        }
    }

    @Override
    public void onFailure(String response) {
    }
}
