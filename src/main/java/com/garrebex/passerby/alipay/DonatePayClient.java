/*
 * Runs a donation payment page inside WebViewActivity. launch and launchWithBundle put the project
 * details into a Bundle, and init reads them back by the same keys. Each page start is reported
 * with the project id and the URL cut at its query. Each URL is then checked for the Alipay async
 * result page, where a title-bar action is added that asks for the pay status. A link containing
 * "pay_success" is handled here instead of being loaded. Status replies come back through
 * PayStatusCallback and are handled on the main thread by PayResultHandler, which reads and
 * changes completeUrl and pollCount directly.
 */
package com.garrebex.passerby.alipay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.garrebex.passerby.R;
import com.garrebex.passerby.activity.PayResultActivity;
import com.garrebex.passerby.activity.WebViewActivity;
import com.garrebex.passerby.analytics.LogReporter;
import com.garrebex.passerby.controller.JumpToAction;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.util.PrefsUtils;
import com.garrebex.passerby.webview.PageLoadListener;
import com.garrebex.passerby.webview.PasserByJsInterface;
import com.garrebex.passerby.widget.TitleBar;

import java.util.HashMap;
import java.util.Map;

public class DonatePayClient implements PageLoadListener {
    public static final String PROJECT_ID = "project_id";
    public static final String PROJECT_TITLE = "project_title";
    public static final String PAY_COUNT = "pay_count";
    public static final String COUPON_NUM = "coupon_num";
    /**
     * Message codes shared with PayResultHandler. PayStatusCallback uses the server's numeric
     * pay_status as the code itself, so these values must equal the statuses the server sends.
     */
    static final int MSG_POLL = 0;
    static final int MSG_SUCCESS = 1;
    static final int MSG_ERROR = 2;
    static final int MSG_QUERY = 3;
    static final int MSG_TIMEOUT = 4;
    /**
     * PayResultHandler counts MSG_POLL replies against this limit. With 5, replies one to five
     * query again, and the sixth becomes MSG_TIMEOUT.
     */
    static final int MAX_POLL_COUNT = 5;

    String completeUrl;
    /**
     * Bound to the main looper, so loading dialogs, toasts and activity starts in PayResultHandler
     * run on the UI thread whichever thread sends the message.
     */
    Handler handler = new PayResultHandler(this, Looper.getMainLooper());
    private WebView webView;
    Context context;
    private String projectId;
    private String projectTitle;
    private int payCount;
    /**
     * Only PayResultHandler changes this count. It is reset to 0 on success, timeout and error, so
     * the next query starts a fresh count.
     */
    int pollCount;
    /**
     * Set after shouldOverrideUrlLoading has already checked a URL. The next watchPayUrl call only
     * clears it, so that URL is not checked a second time when its load starts.
     */
    private boolean skipNextCheck;

    @Override
    public void init(WebView view, Bundle bundle) {
        webView = view;
        context = webView.getContext();
        projectId = bundle.getString(PROJECT_ID);
        projectTitle = bundle.getString(PROJECT_TITLE);
        completeUrl = bundle.getString("complete_url");
        // Bundle.getInt returns 0 when the key is absent, for example when launchWithBundle was
        // given extras without PAY_COUNT.
        payCount = bundle.getInt(PAY_COUNT);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pid", projectId);
        // The regex-escaped "?" splits off the query. For "a/pay?id=1" the logged URL is "a/pay",
        // and a URL without "?" is logged whole.
        String[] parts = url.split("\\?");
        String shortUrl = (parts != null && parts.length > 0) ? parts[0] : url;
        map.put("url", shortUrl);
        LogReporter.report("donate_webview_loading", map);

        watchPayUrl(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        trackPayEvent(url);

        // Returning true below keeps the WebView from loading the success link itself.
        if (url.contains("pay_success")) {
            if (!TextUtils.isEmpty(completeUrl)) {
                PrefsUtils.putBoolean("go_home", true);
                // completeUrl is a format string with two %s slots, filled with "" and "2". For
                // example, "x?a=%s&b=%s" becomes "x?a=&b=2", and the result replaces the field.
                completeUrl = String.format(completeUrl, "", "2");
                JumpToAction.jumpTo(context, JumpToAction.H5.ordinal(), completeUrl);
                ((Activity)context).finish();
            } else {
                // close_donate works as a one-shot flag: it is cleared as soon as it is seen true,
                // so the extra finish call happens once per setting.
                if (PrefsUtils.getBoolean("close_donate", false)) {
                    PrefsUtils.putBoolean("close_donate", false);
                    new PasserByJsInterface().finish();
                }
                showResult();
            }

            return true;
        } else {
            // Other URLs are checked now and loaded normally. The flag then stops the page-start
            // callback from checking the same URL again.
            watchPayUrl(url);
            skipNextCheck = true;
        }

        return false;
    }

    /**
     * context must be an Activity; init takes it from the WebView. The result screen gets the id,
     * title and count that init read.
     */
    final void showResult() {
        PayResultActivity.start(context, projectId, projectTitle, payCount);
        ((Activity) context).finish();
    }

    /**
     * Both substrings must be present. The activity layout must contain R.id.web_title, otherwise
     * findViewById returns null and the label call throws.
     */
    private void watchPayUrl(String url) {
        if (skipNextCheck) {
            skipNextCheck = false;
        } else if (url.contains("asyn_payment_result") && url.contains("alipay.com")) {
            TitleBar titleBar = (TitleBar) ((Activity) context).findViewById(R.id.web_title);
            titleBar.setActionLabel(context.getString(R.string.query_pay_result));
            titleBar.setClickListeners(null, new RetryClickListener(this));
        }
    }

    /**
     * Asynchronous: the reply reaches PayStatusCallback, which turns it into a message for the
     * handler.
     */
    final void queryPayResult() {
        HttpApi.queryPayStatus(projectId, new PayStatusCallback(this));
    }


    /**
     * Puts into extras exactly the keys init reads, then opens the pay URL with POST data built
     * from payCount. getBytes uses the platform default charset.
     */
    public static void launch(Activity activity, String projectId, String projectTitle, int payCount, String completeUrl) {
        Bundle extras = new Bundle();
        extras.putString(PROJECT_ID, projectId);
        extras.putString(PROJECT_TITLE, projectTitle);
        extras.putInt(PAY_COUNT, payCount);
        extras.putString("complete_url", completeUrl);

        final String post = HttpApi.getPayPostData(payCount);
        final String url = HttpApi.getPayUrl(projectId, 2, 1);
        WebViewActivity.start(activity, DonatePayClient.class, activity.getString(R.string.in_pay),
                url, post.getBytes(), extras);
    }

    /**
     * Opens the order's pay page with no POST data; extras must carry the same keys that init reads.
     */
    public static void launchWithBundle(Activity activity, String orderId, Bundle extras) {
        final String url = HttpApi.getOrderPayUrl(orderId);
        WebViewActivity.start(activity, DonatePayClient.class, activity.getString(R.string.in_pay),
                url, null, extras);
    }

    /**
     * The checks run in order, success, then error, then timeout, and the first match wins. A URL
     * matching none leaves eventName empty and nothing is reported.
     */
    private void trackPayEvent(String url) {
        String eventName = "";
        if (url.contains("pay_success")) {
            eventName = "donate_success";
        } else if (url.contains("pay_error")) {
            eventName = "donate_error";
        } else if (url.contains("pay_timeout")) {
            eventName = "donate_timeout";
        }

        if (!TextUtils.isEmpty(eventName)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("pid", projectId);
            LogReporter.report(eventName, map);
        }
    }

    public interface Finishable {
        void finish();
    }
}
