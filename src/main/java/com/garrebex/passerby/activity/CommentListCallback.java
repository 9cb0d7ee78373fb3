package com.garrebex.passerby.activity;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.CommonProtocol;
import com.garrebex.passerby.http.bean.CommentListBean;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.LoadingHelper;

class CommentListCallback implements ConfigFetcher.ResponseCallback {
    final CommentActivity activity;

    CommentListCallback(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content) {
        LoadingHelper.dismiss();
        CommentListBean commentListBean = GsonUtils.fromJson(content, CommentListBean.class);
        // Each new page is appended to the existing comments instead of replacing them.
        activity.commentData.list.addAll(commentListBean.list);
        activity.refreshList();
    }

    @Override
    public void onFailure(String content) {
        LoadingHelper.dismiss();
        // A failed load steps pageNo back by one, never below 1. Unless the server said the page
        // is past the end (status 2), it also clears the scroll guard's remembered count, so
        // reaching the list end again asks for the page again.
        if (activity.pageNo > 1) {
            activity.pageNo--;
            if (!CommonProtocol.isPastEnd(content)) {
                activity.lastLoadCount = 0;
            }
        }
    }
}
