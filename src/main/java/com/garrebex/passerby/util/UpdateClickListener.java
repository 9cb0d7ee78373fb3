/*
 * Handles the confirm click on the update prompt. With no update it only closes the prompt.
 * Otherwise it tries to open this app's store page through the owner's market whitelist. If no
 * store starts, it downloads the APK from the owner's URL and version with the checksum from the
 * body. The prompt is closed in every case.
 */
package com.garrebex.passerby.util;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.garrebex.passerby.R;
import com.garrebex.passerby.download.ApkDownloader;
import com.garrebex.passerby.download.ApkInfo;
import com.garrebex.passerby.http.bean.Body;

class UpdateClickListener implements View.OnClickListener {
    final UpdateManager owner;
    final Body body;

    UpdateClickListener(UpdateManager owner, Body body) {
        this.owner = owner;
        this.body = body;
    }

    @Override
    public void onClick(View v) {
        if (!owner.updateAvailable) { // 暂无更新
            owner.dismiss(owner.promptDialog);
            return;
        }

        // 尝试直接跳转应用商店
        String uri = "market://details?id=" + owner.context.getPackageName();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        boolean marketStarted = owner.tryStartMarket(intent, owner.marketWhiteList);

        if (!marketStarted) {
            // 尝试下载
            ApkInfo apk = new ApkInfo();
            apk.appName = owner.context.getString(R.string.app_name);
            apk.downloadUrl = owner.downloadUrl;
            apk.versionName = owner.version;
            apk.checksum = body.mdv;
            new ApkDownloader(apk).download();
        }
        owner.dismiss(owner.promptDialog);
    }
}
