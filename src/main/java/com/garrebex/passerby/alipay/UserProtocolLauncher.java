/*
 * Opens the user agreement page in WebViewActivity, titled from R.string.user_protocol. The fixed
 * page URL goes through ConfigFetcher.buildUrl, and no POST data or extras are passed.
 */
package com.garrebex.passerby.alipay;

import android.app.Activity;

import com.garrebex.passerby.R;
import com.garrebex.passerby.activity.WebViewActivity;
import com.garrebex.passerby.http.ConfigFetcher;

public class UserProtocolLauncher {
    public static void launch(Activity activity) {
        String url = ConfigFetcher.buildUrl("https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=proto&act=user");
        WebViewActivity.start(activity, activity.getString(R.string.user_protocol), url, null, null);
    }
}
