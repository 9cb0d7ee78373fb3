/*
 * Handles the outcome of third-party authorization on the register screen. Success requires a
 * non-empty "uid" in the returned bundle. It then shows a loading dialog and asks ShareManager for
 * the platform's user info, passing the platform and bundle to a SocialDataListener that finishes
 * the login. Errors, cancels and a missing uid only show a toast.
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

/**
 * 第三方授权回调
 */
class SocialAuthListener implements SocializeListeners.UMAuthListener {
    final RegisterFragment fragment;

    SocialAuthListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onError(SocializeException e, SHARE_MEDIA media) {
        ToastUtils.show("授权失败");
    }

    @Override
    public void onComplete(Bundle value, final SHARE_MEDIA platform) {
        if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
            // SocialDataListener closes this dialog if fetching the user info fails.
            LoadingHelper.show(fragment.getActivity(), "登录验证中...");
            ToastUtils.show("授权完成");
            //获取相关授权信息
            ShareManager.getPlatformInfo(fragment.getActivity(), platform, new SocialDataListener(this, platform, value));
        } else {
            ToastUtils.show("授权失败");
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA media) {
        ToastUtils.show("授权取消");
    }

    @Override
    public void onStart(SHARE_MEDIA media) {
    }
}
