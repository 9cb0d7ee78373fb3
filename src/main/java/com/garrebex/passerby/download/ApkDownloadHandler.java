/*
 * Bridges the async HTTP file response to ApkDownloader. Success and failure go to the
 * downloader's listener together with its ApkInfo, and progress goes to the downloader's
 * updateProgress.
 */
package com.garrebex.passerby.download;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

/**
 * Writes the downloaded APK to a file and reports the outcome and progress to the downloader.
 */
class ApkDownloadHandler extends FileAsyncHttpResponseHandler {
    final ApkDownloader downloader;

    ApkDownloadHandler(ApkDownloader downloader, File file) {
        super(file);
        this.downloader = downloader;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
        // The status code and throwable are discarded; the listener receives only the ApkInfo.
        downloader.listener.onDownloadFailed(downloader.apkInfo);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, File file) {
        downloader.listener.onDownloadSuccess(downloader.apkInfo);
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        // The base implementation runs first, so its own progress handling is kept before the
        // downloader is updated.
        super.onProgress(bytesWritten, totalSize);
        downloader.updateProgress(bytesWritten, totalSize);
    }
}
