/*
 * Shows a web page in a WebView, loading the URL from the intent either as a GET or as a POST with
 * raw bytes. A caller may name a PageLoadListener class, which is built by reflection. That
 * listener gets init with the extras bundle before loading, then page start, page finish and link
 * events from PageLoadClient. Results from the image pick, camera and crop screens come back
 * through onActivityResult and are uploaded to the static uploadUrl. Pause, resume and destroy are
 * passed on to the WebView.
 */
package com.garrebex.passerby.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrebex.passerby.BaseActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.controller.JumpToAction;
import com.garrebex.passerby.http.ApiUrls;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.share2.ShareManager;
import com.garrebex.passerby.util.AvatarUtils;
import com.garrebex.passerby.util.LoadingHelper;
import com.garrebex.passerby.util.PrefsUtils;
import com.garrebex.passerby.webview.PageLoadListener;
import com.garrebex.passerby.webview.PasserByJsInterface;
import com.garrebex.passerby.widget.TitleBar;
import com.soundcloud.android.crop.Crop;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;

import org.json.JSONObject;

public class WebViewActivity extends BaseActivity {

    WebView webView;
    private TitleBar titleBar;

    /**
     * Static and never assigned in this class, so each upload sends to whatever value it holds at
     * that moment.
     */
    public static String uploadUrl;
    JSONObject jsonData;
    Handler handler = new Handler();

    /**
     * Optional page hooks. This stays null unless the intent named a class that implements
     * PageLoadListener and can be created with a no-argument constructor.
     */
    private PageLoadListener delegate;

    private static final String TAG = "WebViewActivity";

    /**
     * Overload with no delegate, which forwards to the six-argument start with a null delegate
     * class.
     */
    public static void start(Activity context, String title, String url,
                             byte[] postData, Bundle others) {
        start(context, null, title, url, postData, others);
    }

    /**
     * Packs every argument into the intent as an extra. The delegate travels as a class name, not
     * an instance, and onCreate rebuilds it by reflection in the new activity.
     */
    public static void start(Activity context, Class<? extends PageLoadListener> delegateClass, String title, String url,
                             byte[] postData, Bundle others) {
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);

        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("post_data", postData);
        intent.putExtra("others", others);

        // Without a delegate the extra is left out, so onCreate finds no name and runs with no
        // hooks.
        if (delegateClass != null)
            intent.putExtra("delegate_name", delegateClass.getName());

        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded so the WebView pauses and resumes along with the activity.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any load still in progress is stopped before the WebView is destroyed.
        webView.stopLoading();
        webView.destroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        titleBar = (TitleBar) findViewById(R.id.web_title);
        // go_home is a one-shot flag that is cleared as soon as it is read. Only the next web page
        // shown gets the back-home action.
        if (PrefsUtils.getBoolean("go_home", false)) {
            PrefsUtils.putBoolean("go_home", false);
            titleBar.setActionLabel(getString(R.string.back_home));
            titleBar.setClickListeners(null, new WebViewHomeClickListener(this));
        }

        webView = (WebView) findViewById(R.id.web_content);

        Intent intent = getIntent();
        if (intent != null) {
            // 设置标题
            String title = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(title)) {
                titleBar.setTitle(title);
            }

            // 加载委托类回调
            String delegateName = intent.getStringExtra("delegate_name");
            // A missing class, or one that cannot be instantiated, is only logged, and the page
            // still loads without a delegate. A class that does not implement PageLoadListener is
            // skipped silently.
            if (!TextUtils.isEmpty(delegateName)) {
                try {
                    // Passing false means the lookup does not run the class's static initialisers.
                    Class<?> delegateClass = Class.forName(delegateName, false, getClassLoader());
                    if (PageLoadListener.class.isAssignableFrom(delegateClass))
                        delegate = (PageLoadListener) delegateClass.newInstance();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            // webview初始化
            Bundle others = intent.getBundleExtra("others");
            // The loading indicator is shown before anything loads and is dismissed in
            // PageLoadClient.onPageFinished.
            LoadingHelper.show(this, "正在加载中...");
            // init runs before the WebView is configured and before any URL loads. The others
            // bundle it receives is null when the caller sent none.
            if (delegate != null)
                delegate.init(webView, others);

            byte[] postData = intent.getByteArrayExtra("post_data");
            String url = intent.getStringExtra("url");
            // When no url extra was given, the target is derived from the intent by JumpToAction
            // instead.
            if (TextUtils.isEmpty(url))
                url = JumpToAction.getJumpToTarget(intent);
            // The chosen URL is also stored in the shared ApiUrls.webPageUrl field.
            ApiUrls.webPageUrl = url;
            // Settings and clients are put in place before postUrl or loadUrl. Otherwise the first
            // page could start without JavaScript or without the delegate hooks.
            initWebView();

            // A non-null post_data makes the first request a POST with those bytes as its body.
            // Otherwise it is a plain GET.
            if (postData != null) {
                webView.postUrl(url, postData);
            } else {
                webView.loadUrl(url);
            }
        }

    }

    private void initWebView() {
        // Key presses on the WebView go to WebViewBackKeyListener, which is given this activity.
        webView.setOnKeyListener(new WebViewBackKeyListener(this));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        PasserByJsInterface.bindJavaScriptInterface(webView);

        settings.setBuiltInZoomControls(true);

        // Both clients are inner classes, so they read this activity's delegate and titleBar
        // directly.
        webView.setWebViewClient(new PageLoadClient());
        webView.setWebChromeClient(new MyWebChromeClient());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first offered to the share SSO handler registered for its request code,
        // whatever the result code. This happens before the image handling below.
        UMSsoHandler ssoHandler = ShareManager.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // Only RESULT_OK reaches the switch, so cancelled picks, shots and crops never lead to an
        // upload.
        if (RESULT_OK == resultCode)
            switch (requestCode) {
                // Code 3 uploads the bitmap read from the path in AvatarUtils.avatarUrl, and only
                // when the result carries no data intent. A failure to read it is logged.
                case 3:
                    if (data == null) {
                        try {
                            uploadImage(AvatarUtils.loadBitmapFromPath(AvatarUtils.avatarUrl), uploadUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                // Code 2 sends the file at AvatarUtils.avatarUrl to the crop screen instead of
                // uploading it. The upload then happens in the Crop.REQUEST_CROP branch.
                case 2:
                    if (!TextUtils.isEmpty(AvatarUtils.avatarUrl)) {
                        File file = new File(AvatarUtils.avatarUrl);
                        if (file != null)
                            AvatarUtils.cropImage(this, Uri.fromFile(file));
                    }
                    break;

                // The cropped result is read back from the returned data and uploaded straight
                // away.
                case Crop.REQUEST_CROP:// 裁剪完成回调
                    Bitmap croppedBitmap = AvatarUtils.getCroppedBitmap(this, data);
                    uploadImage(croppedBitmap, uploadUrl);
                    break;

                // Code 1 decodes the image behind the returned content Uri and uploads it without
                // cropping.
                case 1: {
                    Bitmap bitmap = null;
                    try {
                        bitmap = AvatarUtils.loadBitmapFromUri(this, data.getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    uploadImage(bitmap, uploadUrl);
                    break;
                }

                // A picked image goes on to cropping, and its upload waits for the crop result
                // above.
                case Crop.REQUEST_PICK:
                    AvatarUtils.cropImage(this, data.getData());
                    break;

                default:
                    break;
            }
    }

    /**
     * The bitmap is first written to a file by AvatarUtils.saveAvatarFile. That file is then
     * posted to the given URL, and UploadImageCallback receives the reply.
     */
    private void uploadImage(Bitmap bitmap, String uploadUrl) {
        LoadingHelper.show(this, getResources().getString(R.string.loading));
        HttpApi.uploadImage(AvatarUtils.saveAvatarFile(this, bitmap), uploadUrl, new UploadImageCallback(this));
    }

    /**
     * Relays WebView navigation events to the delegate when there is one, adding a debug log line
     * for each.
     */
    class PageLoadClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d("WebView", "Page start: " + url);
            if (delegate != null)
                delegate.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("WebView", "Page finish: " + url);
            // The indicator is dismissed on every finished page, including redirects and later
            // navigations, not only the first load.
            LoadingHelper.dismiss();
            if (delegate != null)
                delegate.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("WebView", "shouldOverrideUrlLoading: " + url);
            boolean handled = false;
            if (delegate != null)
                handled = delegate.shouldOverrideUrlLoading(view, url);
            // The delegate gets the first say. If it declines, the base WebViewClient answer of
            // false is returned and the WebView loads the URL itself.
            return handled || super.shouldOverrideUrlLoading(view, url);
        }

    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // A page's document title replaces the title bar text, overriding any title passed in
            // the intent. An empty title keeps the current text.
            if (!TextUtils.isEmpty(title)) {
                titleBar.setTitle(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

}
