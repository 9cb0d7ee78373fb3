/*
 * Receives the platform user info after authorization. Status 200 with non-null info sends a bind
 * request with the auth bundle and the info. Anything else closes the loading dialog and shows a
 * failure toast.
 */
package com.garrebex.passerby.activity;

import android.os.Bundle;

import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.util.LoadingHelper;
import com.garrebex.passerby.util.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

class SafetyShareDataListener implements SocializeListeners.UMDataListener {
    /**
     * Kept so that SafetyBindCallback can reach the activity through authListener.activity.
     */
    final SafetyAuthListener authListener;
    /**
     * Chooses which status text SafetyBindCallback updates.
     */
    final SHARE_MEDIA media;
    final Bundle bundle;

    SafetyShareDataListener(SafetyAuthListener authListener, SHARE_MEDIA media, Bundle bundle) {
        this.authListener = authListener;
        this.media = media;
        this.bundle = bundle;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(int status, Map<String, Object> info) {
        // Both conditions are needed; a 200 status with null info is still treated as a failure.
        if (status == 200 && info != null) {
            // 绑定第三方登录
            HttpApi.bindAccount(media, bundle, info, new SafetyBindCallback(this));
        } else {
            LoadingHelper.dismiss();
            ToastUtils.show("授权失败");
        }

    }

}
