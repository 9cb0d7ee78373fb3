/*
 * Six buttons each open WebViewActivity on a fixed test page, and the URLs differ only in their
 * type parameter. Every handler builds the same query from the device id and version name in
 * ActivityStack, the client version code in ApiUrls, the stored token and a fixed set of ids. The
 * result is passed through ConfigFetcher.host before the web view is started with an empty title.
 */
package com.garrebex.passerby.activity;

import android.os.Bundle;
import android.view.View;

import com.garrebex.passerby.ActivityStack;
import com.garrebex.passerby.BaseActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.http.ApiUrls;
import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.util.PrefsUtils;

public class TestActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Overwritten by every click; only the latest URL is kept.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        findViewById(R.id.pay).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.go_to).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.photo).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // There is no default branch, so clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.pay:
                url = "http://203.0.113.10//mobile/h5.php?mod=h5&ctl=paySdk&act=jsSdk&type=pay";
                // The token comes from preferences with an empty default, so with nothing stored
                // the token parameter is sent without a value.
                url += "&devid=" + ActivityStack.deviceId + "&pcode=" + ApiUrls.clientVersionCode + "&version=" + ActivityStack
                        .versionName + "&token=" + PrefsUtils.getString("token", "") + "&pid=88&cateid=12&couponid=37&mycouponid=6194&eventid=98&cardid=3032&paynum=2&paybacknum=3";
                // Every button passes an empty title and nulls for the last two arguments.
                WebViewActivity.start(this, "", ConfigFetcher.host(url), null, null);
                break;
            case R.id.go_to:
                url = "http://203.0.113.10//mobile/h5.php?mod=h5&ctl=paySdk&act=jsSdk&type=goto";
                // Builds the same query as the pay button, with a different type.
                url += "&devid=" + ActivityStack.deviceId + "&pcode=" + ApiUrls.clientVersionCode + "&version=" + ActivityStack
                        .versionName + "&token=" + PrefsUtils.getString("token", "") + "&pid=88&cateid=12&couponid=37&mycouponid=6194&eventid=98&cardid=3032&paynum=2&paybacknum=3";
                WebViewActivity.start(this, "", ConfigFetcher.host(url), null, null);
                break;
            case R.id.photo:
                url = "http://203.0.113.10//mobile/h5.php?mod=h5&ctl=paySdk&act=jsSdk&type=photo";
                // Same query again; only the type parameter differs.
                url += "&devid=" + ActivityStack.deviceId + "&pcode=" + ApiUrls.clientVersionCode + "&version=" + ActivityStack
                        .versionName + "&token=" + PrefsUtils.getString("token", "") + "&pid=88&cateid=12&couponid=37&mycouponid=6194&eventid=98&cardid=3032&paynum=2&paybacknum=3";
                WebViewActivity.start(this, "", ConfigFetcher.host(url), null, null);
                break;
            case R.id.share:
                url = "http://203.0.113.10//mobile/h5.php?mod=h5&ctl=paySdk&act=jsSdk&type=share";
                url += "&devid=" + ActivityStack.deviceId + "&pcode=" + ApiUrls.clientVersionCode + "&version=" + ActivityStack
                        .versionName + "&token=" + PrefsUtils.getString("token", "") + "&pid=88&cateid=12&couponid=37&mycouponid=6194&eventid=98&cardid=3032&paynum=2&paybacknum=3";
                WebViewActivity.start(this, "", ConfigFetcher.host(url), null, null);
                break;
            case R.id.close:
                // Same construction as the other buttons.
                url = "http://203.0.113.10//mobile/h5.php?mod=h5&ctl=paySdk&act=jsSdk&type=close";
                url += "&devid=" + ActivityStack.deviceId + "&pcode=" + ApiUrls.clientVersionCode + "&version=" + ActivityStack
                        .versionName + "&token=" + PrefsUtils.getString("token", "") + "&pid=88&cateid=12&couponid=37&mycouponid=6194&eventid=98&cardid=3032&paynum=2&paybacknum=3";
                WebViewActivity.start(this, "", ConfigFetcher.host(url), null, null);
                break;
            case R.id.info:
                url = "http://203.0.113.10//mobile/h5.php?mod=h5&ctl=paySdk&act=jsSdk&type=info";
                url += "&devid=" + ActivityStack.deviceId + "&pcode=" + ApiUrls.clientVersionCode + "&version=" + ActivityStack
                        .versionName + "&token=" + PrefsUtils.getString("token", "") + "&pid=88&cateid=12&couponid=37&mycouponid=6194&eventid=98&cardid=3032&paynum=2&paybacknum=3";
                WebViewActivity.start(this, "", ConfigFetcher.host(url), null, null);
                break;

        }
    }
}
