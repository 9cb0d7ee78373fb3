/*
 * Handles one page of followed projects from the server by parsing the JSON and appending the
 * items to the activity's shared list. It then shows either the empty view or the list with its
 * action button, and moves the page counter used by the next request.
 */
package com.garrebex.passerby.activity;

import android.view.View;

import com.garrebex.passerby.adapter.FollowedAdapter;
import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.FollowedList;
import com.garrebex.passerby.util.GsonUtils;

class FollowedResponseCallback implements ConfigFetcher.ResponseCallback {
    final FollowedActivity activity;

    FollowedResponseCallback(FollowedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content) {// 服务器返回情况，并处理页面显示逻辑
        FollowedList followedList = GsonUtils.fromJson(content, FollowedList.class);

        // Page 1 replaces everything, so a refresh never shows stale rows above the new ones.
        if (activity.page == 1)
            activity.projects.clear();

        activity.projects.addAll(followedList.list);
        if (activity.projects.size() == 0) {// 显示空页
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.actionButton.setVisibility(View.GONE);
            activity.refreshList.setVisibility(View.GONE);

        } else {//显示请求出来的数据
            activity.actionButton.setEnabled(true);
            activity.emptyView.setVisibility(View.GONE);
            activity.actionButton.setVisibility(View.VISIBLE);
            activity.refreshList.setVisibility(View.VISIBLE);
            // The adapter is built once, on the first reply that leaves the list non-empty, and is
            // then reused. Later pages only notify it that the shared list changed.
            if (activity.adapter == null) {
                activity.adapter = new FollowedAdapter(activity.projects, activity);
                activity.listView.setAdapter(activity.adapter);
            } else {
                activity.adapter.notifyDataSetChanged();
            }
            // The counter advances whenever the list holds rows, even if this reply added none.
            // For example, with page at 3 and an empty reply on top of earlier rows, page becomes
            // 4.
            activity.page++;
        }

        activity.refreshList.onRefreshComplete();
    }

    @Override
    public void onFailure(String errContent) {
        activity.refreshList.onRefreshComplete();
        // Past the first page the counter is stepped back by one, so 3 becomes 2, and the error
        // text goes to the list. A failure at page 1 shows the empty view instead.
        if (activity.page > 1) {
            activity.page--;
            activity.refreshList.onProtocolResult(errContent);
        } else {//首次请求报错的时候，显示空页
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.actionButton.setVisibility(View.GONE);
            activity.refreshList.setVisibility(View.GONE);
        }
    }
}
