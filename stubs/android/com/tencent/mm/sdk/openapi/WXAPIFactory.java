package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the WeChat SDK (a billing service). The handle it makes records each request
 * it is sent and opens no WeChat app: every payment stays unpaid. Only a test's own call to
 * {@link #setPaid(String)} marks a payment (by its prepay id) paid.
 */
public class WXAPIFactory {
    private static final List<BaseReq> sent = new ArrayList<>();
    private static final Set<String> paid = new HashSet<>();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(appId);
    }

    /** The requests sent so far, oldest first. */
    public static synchronized List<BaseReq> sentRequests() {
        return new ArrayList<>(sent);
    }

    /** For tests only: marks the payment with this prepay id paid. */
    public static synchronized void setPaid(String prepayId) {
        paid.add(prepayId);
    }

    /** Whether the payment of this request was marked paid (never, unless a test said so). */
    public static synchronized boolean isPaid(PayReq req) {
        return req.prepayId != null && paid.contains(req.prepayId);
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
            synchronized (WXAPIFactory.class) {
                sent.add(req);
            }
            return true;
        }
    }
}
