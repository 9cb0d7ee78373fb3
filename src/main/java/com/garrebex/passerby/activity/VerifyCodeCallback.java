/*
 * Handles the reply to a verification-code request in BindActivity. Any code other than "1", or a
 * failed request, resets the request button. The server message is shown as a toast whenever a
 * reply is parsed.
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.VerifyCode;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.ToastUtils;

class VerifyCodeCallback implements ConfigFetcher.ResponseCallback
{
    final BindActivity activity;

    VerifyCodeCallback(BindActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content)
    {
        VerifyCode verifyCode = GsonUtils.fromJson(content, VerifyCode.class);
        if (!"1".equals(verifyCode.code))
        {
            activity.resetRequestButton();
        }
        ToastUtils.show(verifyCode.message);
    }

    @Override
    public void onFailure(String errorMessage)
    {
        activity.resetRequestButton();
    }
}
