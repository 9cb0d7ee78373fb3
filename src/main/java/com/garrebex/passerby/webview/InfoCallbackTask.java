package com.garrebex.passerby.webview;

/**
 * 向H5返回用户信息
 */
class InfoCallbackTask implements Runnable {

    final PasserByJsInterface jsInterface;


    InfoCallbackTask(PasserByJsInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {
        // infoObject is concatenated as written, so its string form must be a valid JavaScript
        // argument. It runs on the static webView field shared by the bridge.
        PasserByJsInterface.webView.loadUrl("javascript:LRJ.infoCallback(" + jsInterface.infoObject + ")");

    }
}
