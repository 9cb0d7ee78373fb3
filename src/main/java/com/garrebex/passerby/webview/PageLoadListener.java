/*
 * Hooks a page client into the web view. init receives the view and the launch Bundle, followed by
 * page-start, page-finish and URL-override callbacks. DonatePayClient returns true from
 * shouldOverrideUrlLoading for the links it handles itself.
 */
package com.garrebex.passerby.webview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;

public interface PageLoadListener {
    void init(WebView view, Bundle bundle);
    void onPageStarted(WebView view, String url, Bitmap favicon);
    void onPageFinished(WebView view, String url);
    boolean shouldOverrideUrlLoading(WebView view, String url);
}
