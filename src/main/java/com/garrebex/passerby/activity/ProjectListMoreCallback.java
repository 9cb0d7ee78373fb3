/*
 * Handles the reply for a further page of a project category list by passing the parsed page to
 * the adapter as an added page, and on failure undoing the page count and reporting the message.
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.Categories;
import com.garrebex.passerby.util.GsonUtils;

class ProjectListMoreCallback implements ConfigFetcher.ResponseCallback {
    final ProjectListActivity activity;

    ProjectListMoreCallback(ProjectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        // 刷新完成
        activity.refreshList.onRefreshComplete();
        // No null or empty check is made here; the parsed result goes to the adapter as it is.
        activity.listAdapter.updateCategory(GsonUtils.fromJson(response, Categories.Category.class), false);
    }

    @Override
    public void onFailure(String message) {
        // 刷新完成
        activity.refreshList.onRefreshComplete();
        // pageIndex is lowered by one only on failure; the success path leaves it unchanged.
        activity.pageIndex--;
        activity.refreshList.onProtocolResult(message);
    }

}
