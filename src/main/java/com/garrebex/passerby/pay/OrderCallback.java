/*
 * Handles the server reply to order creation by parsing it into WeixinInfo and filling the shared
 * trade-number template. On code "1" it has the launcher build and send the payment request; on
 * any other code it reports the server's message.
 */
package com.garrebex.passerby.pay;

import android.text.TextUtils;

import com.garrebex.passerby.http.ConfigFetcher.ResponseCallback;
import com.garrebex.passerby.http.bean.WeixinInfo;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.LoadingHelper;
import com.garrebex.passerby.util.ToastUtils;

class OrderCallback implements ResponseCallback {
    final DonateLauncher launcher;

    OrderCallback(DonateLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onSuccess(String jsonData) {
        WeixinInfo data = GsonUtils.fromJson(jsonData, WeixinInfo.class);
        // Fills the template only when it is non-empty; for example, template "t=%s&f=%s" with
        // out_trade_no "A1" becomes "t=A1&f=1".
        if (data != null && !TextUtils.isEmpty(DonateLauncher.outTradeTemplate)) {
            DonateLauncher.outTradeTemplate = String.format(DonateLauncher.outTradeTemplate, data.out_trade_no, "1");
        }
        if (data != null) {
            // Any code other than "1" hides the loading dialog and shows the server's message
            // instead.
            if ("1".equals(data.code)) {
                launcher.buildPayRequest(data);
                launcher.sendPayRequest();
            } else {
                LoadingHelper.dismiss();
                ToastUtils.show(data.message);
            }
        }
    }

    @Override
    public void onFailure(String message) {

    }
}
