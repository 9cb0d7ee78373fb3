/*
 * Handles the server response carrying share content. It parses a ShareContent and passes it to
 * ShareManager.doShare together with the id, type and platforms; if parsing yields null, it shows
 * a failure toast instead. The loading indicator is dismissed on every path, before the toast on
 * failure.
 */
package com.garrebex.passerby.share2;

import android.content.Context;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.ShareContent;
import com.garrebex.passerby.share.ShareType;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.LoadingHelper;
import com.garrebex.passerby.util.ToastUtils;

final class ShareResultCallback implements ConfigFetcher.ResponseCallback {

    final Context context;

    final String shareId;

    final ShareType shareType;

    /**
     * Passed through unchanged to ShareManager.doShare.
     */
    final String[] platforms;

    ShareResultCallback(Context context, String shareId, ShareType shareType, String[] platforms) {
        this.context = context;
        this.shareId = shareId;
        this.shareType = shareType;
        this.platforms = platforms;
    }

    @Override
    public void onSuccess(String data) {
        ShareContent content = GsonUtils.fromJson(data, ShareContent.class);
        if (content != null) {
            ShareManager.doShare(context, shareId, shareType, content, platforms);
        } else {
            ToastUtils.show("分享失败!");
        }
        // Runs whether or not parsing produced content.
        LoadingHelper.dismiss();
    }

    @Override
    public void onFailure(String errMsg) {
        LoadingHelper.dismiss();
        ToastUtils.show("分享失败!");
    }
}
