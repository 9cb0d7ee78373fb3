/*
 * download checks the cooldown, the url and the target path, then starts the cooldown and hands
 * the url to ConfigFetcher.download with an ApkDownloadHandler that writes to the path. Progress
 * comes back through updateProgress and the end through listener, which by default is
 * InstallListener: it checks the MD5, then opens the package installer. Every update uses one
 * notification id, so each replaces the last.
 */
package com.garrebex.passerby.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.garrebex.passerby.PasserbyApplication;
import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.util.Md5Utils;
import com.garrebex.passerby.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Downloads an APK (update dialog or push message), shows the progress in a notification and
 * opens the installer when the file is complete.
 */
public class ApkDownloader {
    public static final String TAG = "ApkDownloader";

    private static final String CHANNEL_ID = "apk_download";
    /**
     * One id for all downloads, so a second download's notification replaces the first's.
     */
    private static final int NOTIFICATION_ID = 1001;
    /** A second tap within this time starts no second download. */
    private static final long COOLDOWN_MS = 3000;

    /** Set while a download started shortly before; CooldownTimer clears it. */
    static boolean inCooldown;

    public interface DownloadListener {
        void onDownloadSuccess(ApkInfo apkInfo);

        void onDownloadFailed(ApkInfo apkInfo);
    }

    final ApkInfo apkInfo;
    /**
     * Not final, so another listener can be put in before the download ends.
     */
    DownloadListener listener = new InstallListener();
    /**
     * Starts at -1 so that the first report, even 0%, is shown.
     */
    private int lastPercent = -1;

    public ApkDownloader(ApkInfo apkInfo) {
        this.apkInfo = apkInfo;
    }

    public void download() {
        if (inCooldown) {
            Log.d(TAG, "In CD, download ignored.");
            return;
        }
        if (TextUtils.isEmpty(apkInfo.downloadUrl)) {
            return;
        }
        String path = apkInfo.getApkPath();
        // The cooldown is set only after these checks pass, so a request with no url or path does
        // not block the next one.
        if (path == null) {
            return;
        }
        inCooldown = true;
        // Both durations are COOLDOWN_MS.
        new CooldownTimer(this, COOLDOWN_MS, COOLDOWN_MS).start();
        ToastUtils.show("开始下载" + apkInfo.appName);
        ConfigFetcher.getInstance().download(apkInfo.downloadUrl, null,
                new ApkDownloadHandler(this, new File(path)));
    }

    void updateProgress(long bytesWritten, long totalSize) {
        // The product is taken in long, so large files do not overflow. Example: 512 of 2048 bytes
        // gives 25; an unknown total (0 or less) gives 0.
        int percent = totalSize > 0 ? (int) (bytesWritten * 100 / totalSize) : 0;
        // Reports that land on the same percent are dropped, so the notification is rebuilt at
        // most about 101 times.
        if (percent == lastPercent) {
            return;
        }
        lastPercent = percent;
        notify(apkInfo.appName + " " + percent + "%", percent, true);
    }

    private void notify(String text, int percent, boolean ongoing) {
        Context context = PasserbyApplication.getContext();
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Created on every call; from API 26 a notification needs a channel, and creating one
            // with an existing id does not add a second.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载",
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(apkInfo.appName)
                .setContentText(text)
                .setOngoing(ongoing);
        // Only the ongoing notice has a bar; the final "done" or "failed" notice has none and can
        // be swiped away.
        if (ongoing) {
            builder.setProgress(100, percent, false);
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /** True when no checksum was given or the file's MD5 matches it. */
    boolean verify(File file) {
        if (TextUtils.isEmpty(apkInfo.checksum)) {
            return true;
        }
        // try-with-resources closes the stream on every path; a read error counts as a mismatch.
        try (InputStream is = new FileInputStream(file)) {
            return apkInfo.checksum.equalsIgnoreCase(Md5Utils.md5Stream(is));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    class InstallListener implements DownloadListener {
        @Override
        public void onDownloadSuccess(ApkInfo info) {
            File file = new File(info.getApkPath());
            if (!verify(file)) {
                // A file that fails the check is deleted, so it is not left for a later install.
                file.delete();
                onDownloadFailed(info);
                return;
            }
            ApkDownloader.this.notify("下载完成", 100, false);
            Context context = PasserbyApplication.getContext();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the activity is started from the application context; the
            // read grant lets the installer open the content uri.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                // The authority must match the one the FileProvider is declared with, or
                // getUriForFile throws; any exception is only printed, and the "done" notice
                // stays.
                Uri uri = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".fileprovider", file);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDownloadFailed(ApkInfo info) {
            // The failure notice replaces the progress bar and can be dismissed.
            ApkDownloader.this.notify("下载失败", 0, false);
            ToastUtils.show("下载失败");
        }
    }
}
