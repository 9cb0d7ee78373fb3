/*
 * Starts an in-app payment for a project, either by creating a new order (launch) or by fetching
 * payment info for an existing trade number (startPay). In both cases a callback turns the server
 * reply into a signed PayReq and sends it through the SDK's IWXAPI. Project id, title, amount,
 * coupon count and the trade-number template are kept in static fields shared with the callbacks.
 * launch or startPay must run first, since they create wxApi, payReq and signLog, which
 * buildPayRequest and sendPayRequest use.
 */
package com.garrebex.passerby.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.garrebex.passerby.R;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.WeixinInfo;
import com.garrebex.passerby.util.DesUtils;
import com.garrebex.passerby.util.LoadingHelper;
import com.garrebex.passerby.util.Md5Utils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DonateLauncher {

    private static final String TAG = "MicroMsg.SDKSample.PayActivity";
    /**
     * These fields are static so the values outlive this instance, and each call to launch or
     * startPay overwrites them.
     */
    public static String projectId;
    public static String projectTitle;
    public static int payCount;
    public static int couponNum;
    /**
     * Format string with two slots that OrderCallback replaces in place with the trade number and
     * "1" once an order is created.
     */
    public static String outTradeTemplate;
    private static IWXAPI wxApi;
    private static PayReq payReq;
    private static StringBuffer signLog;
    private static String sessionId;
    /**
     * Merchant key decrypted from the server reply in buildPayRequest; it is null until then, so
     * signParams must not run earlier.
     */
    private String apiKey;
    /**
     * Sent as the pay type of every new order and not changed anywhere in this class.
     */
    private String payType = "1";

    /**
     * Resets the SDK objects and shared state, then creates a new order; the rest of the flow runs
     * in OrderCallback once the server replies.
     */
    public void launch(Activity activity, String projectId, String projectName, int payCount, int couponNum, String outTradeTemplate) {
        wxApi = WXAPIFactory.createWXAPI(activity, null);
        payReq = new PayReq();
        signLog = new StringBuffer();
        wxApi.registerApp("YOUR_WX_APP_ID");
        DonateLauncher.projectId = projectId;
        DonateLauncher.payCount = payCount;
        DonateLauncher.couponNum = couponNum;
        DonateLauncher.projectTitle = projectName;
        DonateLauncher.outTradeTemplate = outTradeTemplate;

        createOrder(activity, projectId, payCount);
    }

    /**
     * Resumes payment of an existing trade, taking the order details from the Bundle keys
     * project_id, pay_count, coupon_num and project_title; outTradeTemplate is left unchanged.
     */
    public void startPay(Activity activity, String outTradeNumber, Bundle data) {
        wxApi = WXAPIFactory.createWXAPI(activity, null);
        payReq = new PayReq();
        signLog = new StringBuffer();
        wxApi.registerApp("YOUR_WX_APP_ID");
        DonateLauncher.projectId = data.getString("project_id");
        DonateLauncher.payCount = data.getInt("pay_count");
        DonateLauncher.couponNum = data.getInt("coupon_num");
        DonateLauncher.projectTitle = data.getString("project_title");
        LoadingHelper.show(activity, activity.getString(R.string.in_pay));
        HttpApi.fetchPayInfo(outTradeNumber, new PrepayCallback(this));
    }

    // Signs the request: "name=value&" pairs followed by "key=<merchant key>", then hashed
    private String signParams(List<NameValuePair> params) {
        // Pairs are joined in list order with no sorting, so the caller must add them in the
        // required order; for example [a=1, b=2] with key K gives "a=1&b=2&key=K" before hashing.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(this.apiKey);

        signLog.append("sign str\n" + sb.toString() + "\n\n");
        String appSign = Md5Utils.md5(sb.toString());
        Log.e("orion", appSign);
        return appSign;
    }

    private String createNonceStr() {
        // Hashes a random int from 0 to 9999, so only 10000 distinct nonces are possible.
        return Md5Utils.md5(String.valueOf(new Random().nextInt(10000)));
    }

    private long currentTimestamp() {
        // Converts to seconds by integer division, so 12345678 ms becomes 12345.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Fills payReq from the server reply and signs it; both callbacks call this right before
     * sendPayRequest.
     */
    void buildPayRequest(WeixinInfo data) {

        payReq.partnerId = data.mch_id;
        payReq.prepayId = data.prepay_id;
        // apiKey has to be set here, before signParams runs below, because signing appends it to
        // the string.
        apiKey = DesUtils.decrypt("YOUR_KEY", data.key).trim();// 商家key密钥
        payReq.appId = "YOUR_WX_APP_ID";
        payReq.nonceStr = createNonceStr();
        payReq.packageValue = "Sign=WXPay";
        payReq.timeStamp = String.valueOf(currentTimestamp());

        // Names are added in ascending alphabetical order and signParams keeps that order, so
        // reordering these lines changes the signed string.
        List<NameValuePair> signParams = new LinkedList<>();
        signParams.add(new BasicNameValuePair("appid", payReq.appId));
        signParams.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
        signParams.add(new BasicNameValuePair("package", payReq.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", payReq.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", payReq.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", payReq.timeStamp));

        payReq.sign = signParams(signParams);

        signLog.append("sign\n" + payReq.sign + "\n\n");
        Log.e("weichat", signParams.toString());
    }

    /**
     * Sends the request built by buildPayRequest and hides the loading dialog shown by createOrder
     * or startPay.
     */
    final void sendPayRequest() {
        wxApi.registerApp("YOUR_WX_APP_ID");
        wxApi.sendReq(payReq);
        LoadingHelper.dismiss();
    }

    /**
     * Shows a loading dialog, then sends the project, pay type and amount as text; OrderCallback
     * handles the reply.
     */
    public void createOrder(final Context context, final String projectId, final int payCount) {

        LoadingHelper.show(context, context.getString(R.string.in_pay));
        HttpApi.createOrder(projectId, payType, "" + payCount, new OrderCallback(this));

    }
}
