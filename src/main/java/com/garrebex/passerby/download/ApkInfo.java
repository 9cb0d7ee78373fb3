/*
 * Holds the metadata of an APK to download and lazily works out the local file path where it is
 * saved.
 */
package com.garrebex.passerby.download;

import android.text.TextUtils;

import com.garrebex.passerby.PasserbyApplication;
import com.garrebex.passerby.util.FileUtil;
import com.garrebex.passerby.util.ToastUtils;

public class ApkInfo {
    public String appName;
    public String packageName;
    public String versionName;
    public int versionCode;
    public String checksum;
    public int fileSize;
    public int downloadId;
    public String downloadUrl;

    private String apkPath;

    public String getApkPath() {
        // A successfully generated path is cached; after a failure apkPath stays null, so the next
        // call tries again.
        if (TextUtils.isEmpty(apkPath)) {
            // Dots become underscores; for example, appName "App" with versionName "1.2.0" gives
            // "App_1_2_0.apk".
            String fileName = (appName + "_" + versionName).replace(".", "_") + ".apk";
            try {
                apkPath = FileUtil.generateSaveFile(PasserbyApplication.getContext(), fileName, null, 0L);
            } catch (FileUtil.GenerateSaveFileException e) {
                // A toast is shown only when space runs out, but every failure leaves apkPath
                // null, and that null is returned to the caller.
                if (FileUtil.STATUS_INSUFFICIENT_SPACE_ERROR == e.getStatus()) {
                    ToastUtils.show("没有足够的存储空间!");
                }
                apkPath = null;
                e.printStackTrace();
            }
        }

        return apkPath;
    }
}
