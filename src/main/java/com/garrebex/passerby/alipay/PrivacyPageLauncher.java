/*
 * Opens the privacy page in WebViewActivity, titled from R.string.user_privacy. The fixed page URL
 * is first passed through ConfigFetcher.buildUrl, and the activity gets no POST data and no
 * extras.
 */
package com.garrebex.passerby.alipay;

import android.app.Activity;

import com.garrebex.passerby.R;
import com.garrebex.passerby.activity.WebViewActivity;
import com.garrebex.passerby.http.ConfigFetcher;

public class PrivacyPageLauncher {
    public static void launch(Activity activity) {
        String url = ConfigFetcher.buildUrl("https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=proto&act=secret");
        WebViewActivity.start(activity, activity.getString(R.string.user_privacy), url, null, null);
    }
}
