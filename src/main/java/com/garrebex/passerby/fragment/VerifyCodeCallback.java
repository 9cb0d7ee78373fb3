/*
 * Handles the reply to a verification-code request during registration. Any code other than "1",
 * and any request failure, makes RegisterFragment reset its verification code. For every reply,
 * the server message is toasted.
 */
package com.garrebex.passerby.fragment;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.VerifyCode;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.ToastUtils;

/**
 * 获取验证码回调处理
 */
class VerifyCodeCallback implements ConfigFetcher.ResponseCallback {

    final RegisterFragment fragment;

    VerifyCodeCallback(RegisterFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onSuccess(String result) {
        VerifyCode code = GsonUtils.fromJson(result, VerifyCode.class);
        if (!"1".equals(code.code)) {
            fragment.resetVerifyCode();
        }
        ToastUtils.show(code.message);
    }

    @Override
    public void onFailure(String failureCause) {
        fragment.resetVerifyCode();
    }
}
