/*
 * Completes the donation started by BannerAdapter.startDonate. It parses the project detail and
 * stores it on the adapter, then gathers title, brief, first poster image, payment parameters and
 * donate ids. PaymentActivity starts only when all the required pieces exist; otherwise, and on
 * failure, nothing happens.
 */
package com.garrebex.passerby.controller;

import android.text.TextUtils;

import com.garrebex.passerby.activity.PaymentActivity;
import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.PayParams;
import com.garrebex.passerby.http.bean.ProjectDetail;
import com.garrebex.passerby.util.GsonUtils;

import java.util.List;

class ProjectDetailLoadCallback implements ConfigFetcher.ResponseCallback {

    final BannerAdapter adapter;

    final String projectId;

    ProjectDetailLoadCallback(BannerAdapter adapter, String projectId) {
        this.adapter = adapter;
        this.projectId = projectId;
    }

    @Override
    public void onSuccess(String data) {
        // This must be assigned before buildDonateIds runs below, because that method reads
        // adapter.projectDetail.
        adapter.projectDetail = GsonUtils.fromJson(data, ProjectDetail.class);
        if (adapter.projectDetail == null || adapter.projectDetail.project == null) {
            return;
        }
        String projectName = adapter.projectDetail.project.title;
        String projectBrief = adapter.projectDetail.project.brief;
        List<ProjectDetail.Project.PosterItem> posters = adapter.projectDetail.project.poster;
        // The first poster's logo is used, or null when the list is missing or empty.
        String posterUrl = posters == null || posters.isEmpty() ? null : posters.get(0).logo;
        PayParams params = adapter.projectDetail.project.payParams;
        String donateIds = adapter.buildDonateIds();
        // donateIds is null when org or its donate list is missing and "" when that list is empty;
        // both block the payment screen.
        if (!TextUtils.isEmpty(projectId) && !TextUtils.isEmpty(donateIds) && params != null) {
            PaymentActivity.start(adapter.context, projectId, projectName, projectBrief, posterUrl, donateIds,params,"");
        }
    }

    @Override
    public void onFailure(String errMsg) {

     }
}
