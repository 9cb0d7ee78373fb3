package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK (a billing service). The handle it makes logs each request it
 * is sent and opens no WeChat app: every payment stays unpaid.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(appId);
    }

    private static final class Api implements IWXAPI {
        String appId;

        Api(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // This only logs. The real SDK hands the request to the WeChat app.
            Log.d("WXAPI", "sendReq " + req.getClass().getSimpleName() + " for " + appId + ": not paid");
            return true;
        }
    }
}
