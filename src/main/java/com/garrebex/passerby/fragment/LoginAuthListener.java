/*
 * Receives the result of third-party authorization on the login screen. Cancel and error each show
 * a toast. A completion with a non-empty uid opens a loading dialog and asks the platform for the
 * user profile, which LoginUserInfoListener then turns into a login.
 */
package com.garrebex.passerby.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.garrebex.passerby.share2.ShareManager;
import com.garrebex.passerby.util.LoadingHelper;
import com.garrebex.passerby.util.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

class LoginAuthListener implements SocializeListeners.UMAuthListener {

    final LoginFragment fragment;

    LoginAuthListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        ToastUtils.show("授权取消");
    }

    @Override
    public void onComplete(Bundle value, SHARE_MEDIA platform) {
        // A missing bundle or an empty uid is treated as a failed authorization.
        if (value == null || TextUtils.isEmpty(value.getString("uid"))) {
            ToastUtils.show("授权失败");
        } else {
            LoadingHelper.show(fragment.getActivity(), "登录验证中...");
            ToastUtils.show("授权完成");
            // The listener is given this object, the platform and the auth bundle, so it can later
            // reach the fragment's login callback.
            ShareManager.getPlatformInfo(fragment.getActivity(), platform, new LoginUserInfoListener(this, platform, value));
        }
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    @Override
    public void onError(SocializeException error, SHARE_MEDIA platform) {
        ToastUtils.show("授权失败");
    }

}
