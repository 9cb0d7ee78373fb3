/*
 * Handles the server's answer to a verification-code check during registration. If the code is
 * "1", it opens RegisterPasswordFragment with the stored phone number; otherwise it toasts the
 * server message.
 */
package com.garrebex.passerby.fragment;

import android.text.TextUtils;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.Body;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.ToastUtils;

/**
 * 验证码验证结果回调，在成功的情况下跳转到下一界面
 */
class RegisterCodeCallback implements ConfigFetcher.ResponseCallback {
    final RegisterFragment fragment;
    final String phoneNumber;

    RegisterCodeCallback(RegisterFragment fragment, String phoneNumber) {
        this.fragment = fragment;
        this.phoneNumber = phoneNumber;
    }
    @Override
    public void onSuccess(String result) {
        // An empty or null result is dropped with no feedback, and onFailure ignores request
        // failures as well.
        if (!TextUtils.isEmpty(result)) {
            Body body = GsonUtils.fromJson(result, Body.class);
            if (body.code.equals("1")) {
                RegisterPasswordFragment.show(fragment.getActivity(), phoneNumber);
            } else {
                ToastUtils.show(body.message);
            }
        }
    }

    @Override
    public void onFailure(String failureCause) {

    }
}
