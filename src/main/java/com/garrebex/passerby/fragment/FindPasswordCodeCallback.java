/*
 * Handles the reply to a verification-code request during password recovery. A code of "1" with a
 * non-empty message starts the resend countdown, and the server message is toasted in either case.
 * A failed request resets the code button instead.
 */
package com.garrebex.passerby.fragment;

import android.text.TextUtils;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.VerifyCode;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.ToastUtils;

class FindPasswordCodeCallback implements ConfigFetcher.ResponseCallback {

    final FindPasswordFragment fragment;

    FindPasswordCodeCallback(FindPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        VerifyCode verifyCode = GsonUtils.fromJson(response, VerifyCode.class);
        // A "1" code that arrives with an empty message is treated as a refusal, so no countdown
        // starts.
        if (!TextUtils.isEmpty(verifyCode.message) && "1".equals(verifyCode.code)) {
            fragment.startCountDown();
            ToastUtils.show(verifyCode.message);
        } else {
            ToastUtils.show(verifyCode.message);
        }
    }

    @Override
    public void onFailure(String failureCause) {
        // No countdown was started, so resetVerifyCode puts the button in its finished state
        // directly.
        fragment.resetVerifyCode();
    }

}
