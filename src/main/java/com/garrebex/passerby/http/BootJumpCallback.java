/*
 * Routes one start-up configuration response to several consumers in a fixed order: an optional
 * jump to a web page, the theme listener, the stored contact value, and finally the home message
 * popup. The popup is fed the same content before it is shown. Failure does nothing.
 */
package com.garrebex.passerby.http;

import android.app.Activity;
import android.text.TextUtils;

import com.garrebex.passerby.HomeMessagePopup;
import com.garrebex.passerby.R;
import com.garrebex.passerby.activity.WebViewActivity;
import com.garrebex.passerby.http.bean.BootJump;
import com.garrebex.passerby.theme.ThemeManager;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.PrefsUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class BootJumpCallback implements ConfigFetcher.ResponseCallback {

    final Activity activity;

    BootJumpCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String configContent) {
        BootJump bootJump = GsonUtils.fromJson(configContent, BootJump.class);
        if (bootJump != null && bootJump.jump != null) {
            String url = bootJump.jump.url;
            if (!TextUtils.isEmpty(url)) {
                // The web view opens only when jump.url is non-empty. The animation override must
                // follow the start call to apply to that transition.
                WebViewActivity.start(activity, null, url, HttpApi.buildRequestBody(), null);
                activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
            }
        }
        ThemeManager.configListener.onSuccess(configContent);
        try {
            JSONObject json = new JSONObject(configContent);
            // optString yields an empty string for a missing contact key, so the stored value is
            // overwritten rather than kept. Malformed JSON skips only this write; the popup steps
            // still run.
            PrefsUtils.putString("contact", json.optString("contact"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HomeMessagePopup.callback.onSuccess(configContent);
        HomeMessagePopup.show(activity);
    }

    @Override
    public void onFailure(String msg) {
    }

}
