/*
 * Handles the reply to fetching payment info for an existing trade. On code "1" it has the
 * launcher build and send the payment request; otherwise it shows the server's message.
 */
package com.garrebex.passerby.pay;

import com.garrebex.passerby.http.ConfigFetcher.ResponseCallback;
import com.garrebex.passerby.http.bean.WeixinInfo;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.ToastUtils;

class PrepayCallback implements ResponseCallback {
    final DonateLauncher launcher;

    PrepayCallback(DonateLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onSuccess(String jsonData) {
        WeixinInfo data = GsonUtils.fromJson(jsonData, WeixinInfo.class);
        // When parsing yields null, nothing happens.
        if (data != null) {
            if ("1".equals(data.code)) {
                launcher.buildPayRequest(data);
                launcher.sendPayRequest();
            } else {
                ToastUtils.show(data.message);
            }
        }
    }

    @Override
    public void onFailure(String message) {

    }
}
