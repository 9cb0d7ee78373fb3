/*
 * Handles the reply to binding a third-party account. It always shows the server message. On any
 * code other than "0" it marks the matching platform's status text as bound: index 0 for SINA, 1
 * for WEIXIN and 2 for QQ. Both paths dismiss the loading dialog.
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.Bind;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.LoadingHelper;
import com.garrebex.passerby.util.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

class SafetyBindCallback implements ConfigFetcher.ResponseCallback {
    final SafetyShareDataListener parentListener;

    SafetyBindCallback(SafetyShareDataListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onSuccess(String response) {
        final Bind bind = GsonUtils.fromJson(response, Bind.class);
        // The message is shown before branching, so it appears for success and failure alike.
        ToastUtils.show(bind.message);
        if ("0".equals(bind.code)) {
            LoadingHelper.dismiss();
        } else {//绑定成功刷新页面..
            // The activity is reached through the parent data listener and its auth listener. A
            // platform not listed changes no text but still dismisses the dialog.
            if (SHARE_MEDIA.QQ.equals(parentListener.media)) {
                parentListener.authListener.activity.bindStatusTexts[2].setText("已绑定");
            } else if (SHARE_MEDIA.WEIXIN.equals(parentListener.media)) {
                parentListener.authListener.activity.bindStatusTexts[1].setText("已绑定");
            } else if (SHARE_MEDIA.SINA.equals(parentListener.media)) {
                parentListener.authListener.activity.bindStatusTexts[0].setText("已绑定");
            }
            LoadingHelper.dismiss();
        }
    }

    @Override
    public void onFailure(String message) {
        // A network failure only closes the dialog and does not show a toast.
        LoadingHelper.dismiss();
    }

}
