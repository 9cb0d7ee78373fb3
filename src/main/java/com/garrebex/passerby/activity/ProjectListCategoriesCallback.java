/*
 * Handles the first-page reply for a project category list. The refresh state always ends first.
 * An unparsed reply, a missing list or an empty list shows the empty view. Otherwise the list is
 * shown, the title bar takes the category title when one is given, and the adapter is reset with
 * the new category. A network failure also shows the empty view.
 */
package com.garrebex.passerby.activity;

import android.text.TextUtils;
import android.view.View;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.Categories;
import com.garrebex.passerby.util.GsonUtils;

class ProjectListCategoriesCallback implements ConfigFetcher.ResponseCallback {
    final ProjectListActivity activity;

    ProjectListCategoriesCallback(ProjectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        // 刷新完成
        activity.refreshList.onRefreshComplete();
        activity.category = GsonUtils.fromJson(response, Categories.Category.class);
        // The checks run in order, so a null category never reaches the list checks.
        if (activity.category == null || activity.category.list == null || activity.category.list.isEmpty()) {
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.refreshList.setVisibility(View.GONE);
        } else {
            activity.emptyView.setVisibility(View.GONE);
            activity.refreshList.setVisibility(View.VISIBLE);
            // An empty title keeps the title bar's existing text.
            if (!TextUtils.isEmpty(activity.category.title)) {
                activity.titleBar.setTitle(activity.category.title);
            }
            // true marks this as a first-page load; the load-more callback passes false for the
            // same data type.
            activity.listAdapter.updateCategory(activity.category, true);
        }
    }

    @Override
    public void onFailure(String message) {
        // 刷新完成
        activity.refreshList.onRefreshComplete();
        // A failed first load hides the list rather than showing stale rows.
        activity.emptyView.setVisibility(View.VISIBLE);
        activity.refreshList.setVisibility(View.GONE);
    }

}
