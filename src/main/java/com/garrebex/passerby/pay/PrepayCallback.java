package com.garrebex.passerby.pay;

import com.garrebex.passerby.http.ConfigFetcher.ResponseCallback;
import com.garrebex.passerby.http.bean.WeixinInfo;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.ToastUtils;

class PrepayCallback implements ResponseCallback {
    final DonateLauncher outer;

    PrepayCallback(DonateLauncher donateLauncher) {
        outer = donateLauncher;
    }

    @Override
    public void onSuccess(String jsonData) {
        WeixinInfo data = GsonUtils.fromJson(jsonData, WeixinInfo.class);
        if (data != null) {
            if ("1".equals(data.code)) {
                outer.buildPayRequest(data);
                outer.sendPayRequest();
            } else {
                ToastUtils.show(data.message);
            }
        }
    }

    @Override
    public void onFailure(String message) {

    }
}
