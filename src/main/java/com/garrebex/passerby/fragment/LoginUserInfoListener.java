/*
 * Receives the third-party profile after authorization. With status 200 and a profile map, it
 * sends the platform, the auth bundle and the profile to the platform login request, whose reply
 * goes to the login fragment's callback. Otherwise it closes the loading dialog and reports that
 * authorization failed.
 */
package com.garrebex.passerby.fragment;

import android.os.Bundle;

import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.util.LoadingHelper;
import com.garrebex.passerby.util.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

class LoginUserInfoListener implements SocializeListeners.UMDataListener {

    final LoginAuthListener authListener;

    final SHARE_MEDIA media;

    final Bundle bundle;

    LoginUserInfoListener(LoginAuthListener authListener, SHARE_MEDIA media, Bundle bundle) {
        this.authListener = authListener;
        this.media = media;
        this.bundle = bundle;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onComplete(int status, Map<String, Object> info) {
        // The loading dialog stays open on the login path; only the failure branch dismisses it
        // here.
        if (status == 200 && info != null) {
            HttpApi.platformLogin(media, bundle, info, authListener.fragment.loginCallback);
        } else {
            LoadingHelper.dismiss();
            ToastUtils.show("授权失败");
        }
    }

}
