/*
 * Handles the project detail reply. A code of "0" hides the content and shows the empty view. Any
 * other code shows the content, shows the donate-goal control for fundraising projects, refreshes
 * the page and binds the poster banner when there is a poster.
 */
package com.garrebex.passerby.activity;

import android.view.View;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.ProjectDetail;
import com.garrebex.passerby.util.GsonUtils;

class ProjectDetailLoadCallback implements ConfigFetcher.ResponseCallback {
    final ProjectDetailActivity activity;

    ProjectDetailLoadCallback(ProjectDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        activity.projectDetail = GsonUtils.fromJson(response, ProjectDetail.class);
        // 0失败
        if ("0".equals(activity.projectDetail.code)) {
            activity.contentPanel.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.VISIBLE);
        } else {
            activity.contentPanel.setVisibility(View.VISIBLE);
            activity.emptyView.setVisibility(View.GONE);

            // The donate control is only ever made visible here and never hidden, so its default
            // state comes from the layout.
            if ("1".equals(activity.projectDetail.project.isfundraise)) {
                activity.donateGoal.setVisibility(View.VISIBLE);
            }

            // 刷新页面
            activity.refreshUi();

            // The banner is bound after refreshUi and only when a poster is present.
            if (activity.projectDetail.project.poster != null) {
                activity.bindPosterBanner();
            }
        }
    }

    @Override
    public void onFailure(String message) {
    }

}
