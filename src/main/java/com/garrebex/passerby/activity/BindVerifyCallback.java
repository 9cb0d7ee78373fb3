package com.garrebex.passerby.activity;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.VerifyCode;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.ToastUtils;

class BindVerifyCallback implements ConfigFetcher.ResponseCallback {
    final BindActivity activity;

    BindVerifyCallback(BindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        // Any code other than "1", including none, re-enables the request button.
        final VerifyCode code = GsonUtils.fromJson(response, VerifyCode.class);
        if (!"1".equals(code.code)) {
            activity.resetRequestButton();
        }
        // The server message is shown for every code.
        ToastUtils.show(code.message);
    }

    @Override
    public void onFailure(String message) {
        // A transport failure resets the button without a toast.
        activity.resetRequestButton();
    }

}
