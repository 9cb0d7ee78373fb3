/*
 * Receives the result of the update-config fetch and writes it into the UpdateManager's fields
 * before a dialog is shown. On success it parses the JSON into a Body, records the title, version
 * and whitelist, and, when checkUpdateNeeded agrees, stores the check time and prompts. On failure
 * it shows a no-update dialog.
 */
package com.garrebex.passerby.util;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.Body;
import com.garrebex.passerby.widget.AppUpdateDialog;

class UpdateResponseHandler implements ConfigFetcher.ResponseCallback {
    final UpdateManager owner;

    UpdateResponseHandler(UpdateManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String data) {
        Body body = GsonUtils.fromJson(data, Body.class);
        owner.updateAvailable = true;
        owner.title = body.title;
        owner.version = body.version;
        owner.marketWhiteList = body.marketWhiteList;
        boolean updateNeeded = owner.checkUpdateNeeded(body.forceUpdate);
        if (updateNeeded) {
            PrefsUtils.putString("last_check_update_timestamp", String.valueOf(System.currentTimeMillis()));
            StringBuilder sb = new StringBuilder();
            for (String item : body.content) {
                sb.append(item).append("\n");
            }
            // Joins the notes with newlines and then drops the trailing one, so ["a","b"] becomes
            // a, a line break, then b. An empty list gives an empty string.
            int pos = sb.length();
            if (pos > 0) {
                sb.setLength(pos - 1);
            }
            owner.content = sb.toString();
            owner.downloadUrl = body.url;
            owner.promptUpdate(body);
        }
    }

    @Override
    public void onFailure(String error) {
        // A failed fetch while online is presented as no update available; offline failures and
        // silent checks show nothing.
        if (!owner.silentCheck && NetworkUtil.isNetworkConnected(owner.context)) {
            owner.updateAvailable = false;
            owner.title = "暂无更新";
            owner.content = "您使用的已经是最新版本";
            owner.updateDialog = new AppUpdateDialog(owner.context, owner.content, new CancelDialogListener(this));
            owner.updateDialog.setConfirmText("确定");
            owner.show(owner.updateDialog);
        }
    }
}
