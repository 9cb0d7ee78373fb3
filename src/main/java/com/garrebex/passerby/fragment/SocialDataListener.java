/*
 * Second step of third-party login. When the user info comes back with status 200 and non-null
 * info, it sends the platform, the authorization bundle and the info to HttpApi.platformLogin,
 * using the register fragment's loginCallback.
 */
package com.garrebex.passerby.fragment;

import android.os.Bundle;

import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.util.LoadingHelper;
import com.garrebex.passerby.util.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

/**
 * 获取第三方登录授权数据
 */
class SocialDataListener implements SocializeListeners.UMDataListener {
    final SocialAuthListener outerListener;
    final SHARE_MEDIA media;
    final Bundle bundle;

    SocialDataListener(SocialAuthListener outerListener, SHARE_MEDIA media, Bundle bundle) {
        this.outerListener = outerListener;
        this.media = media;
        this.bundle = bundle;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(int status, Map<String, Object> info) {
        if (status == 200 && info != null) {
            HttpApi.platformLogin(media, bundle, info, outerListener.fragment.loginCallback);
        } else {
            // The loading dialog opened by SocialAuthListener is closed here on failure; otherwise
            // it would stay on screen.
            LoadingHelper.dismiss();
            ToastUtils.show("授权失败");
        }
    }
}
