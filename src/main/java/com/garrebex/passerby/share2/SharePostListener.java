/*
 * Receives the social SDK's post result. A 200 shows a success toast and chains a platform info
 * request to ShareDataListener. Any other code clears PayResultFragment.sSharing and shows the
 * code in a failure toast. Both paths report the outcome to the server.
 */
package com.garrebex.passerby.share2;

import android.content.Context;

import com.garrebex.passerby.fragment.PayResultFragment;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.share.ShareType;
import com.garrebex.passerby.util.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

final class SharePostListener implements SocializeListeners.SnsPostListener {

    final Context context;

    final String shareId;

    final ShareType shareType;

    SharePostListener(Context context, String shareId, ShareType shareType) {
        this.context = context;
        this.shareId = shareId;
        this.shareType = shareType;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(SHARE_MEDIA media, int stCode, SocializeEntity entity) {
        // 1 marks success and 2 marks failure in the report sent at the end.
        int status = 1;
        if (stCode == 200) {
            ToastUtils.show("分享成功.");
            ShareManager.getPlatformInfo(context, media, new ShareDataListener(this, media));
        } else {
            status = 2;
            PayResultFragment.sSharing = false;
            // Only code -101 gets the extra not-authorized text; other codes show the number
            // alone.
            ToastUtils.show("分享失败[" + stCode + "] " + (stCode == -101 ? "没有授权" : ""));
        }

        HttpApi.reportShareResult(shareId, shareType, ShareManager.getPlatformCode(media), status);
    }
}
