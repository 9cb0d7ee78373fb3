/*
 * Handles third-party authorization on the account safety screen. A completed authorization with a
 * non-empty "uid" shows a loading dialog and asks ShareManager for the platform's user info
 * through SafetyShareDataListener, which carries on to the bind request. A missing bundle, an
 * empty uid, an error or a cancel only shows a toast.
 */
package com.garrebex.passerby.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.garrebex.passerby.share2.ShareManager;
import com.garrebex.passerby.util.LoadingHelper;
import com.garrebex.passerby.util.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

// 授权回调
class SafetyAuthListener implements SocializeListeners.UMAuthListener {
    final SafetyActivity activity;

    SafetyAuthListener(SafetyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(SocializeException e, SHARE_MEDIA platform) {
        ToastUtils.show("授权失败");
    }

    @Override
    public void onComplete(Bundle authData, SHARE_MEDIA platform) {
        // A null bundle and an empty uid are both treated as a failed authorization.
        if (null != authData && !TextUtils.isEmpty(authData.getString("uid"))) {
            // The dialog shown here is dismissed later by SafetyShareDataListener on failure or by
            // SafetyBindCallback.
            LoadingHelper.show(activity, "绑定验证中...");
            ToastUtils.show("授权完成");
            // 获取相关授权信息
            ShareManager.getPlatformInfo(activity, platform, new SafetyShareDataListener(this, platform, authData));
        } else {
            ToastUtils.show("授权失败");
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        ToastUtils.show("授权取消");
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
    }
}
