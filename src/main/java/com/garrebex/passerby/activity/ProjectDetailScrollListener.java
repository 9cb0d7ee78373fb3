/*
 * Reloads the project page in the content WebView when the scroll container reports both top and
 * bottom reached at once. Offline, it shows a toast instead of loading.
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.util.LoadingHelper;
import com.garrebex.passerby.util.NetworkUtil;
import com.garrebex.passerby.util.ToastUtils;
import com.garrebex.passerby.widget.ScrollViewContainer;

class ProjectDetailScrollListener implements ScrollViewContainer.ScrollStateListener {
    final ProjectDetailActivity activity;

    ProjectDetailScrollListener(ProjectDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(boolean scrollToTop, boolean scrollToBottom) {
        // Requiring both flags means ordinary scrolling to one edge does nothing. Each such state
        // change starts a new load.
        if (scrollToTop && scrollToBottom) {
            if (!NetworkUtil.isNetworkConnected(activity)) {
                ToastUtils.show("网络在旁观...");
            } else {
                // The loading dialog is only shown here; this listener does not dismiss it.
                LoadingHelper.show(activity, "正在加载中...");
                activity.contentWebView.loadUrl(HttpApi.getProjectUrl(activity.projectId));
            }
        }
    }
}
