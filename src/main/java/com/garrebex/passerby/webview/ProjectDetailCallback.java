/*
 * Parses the project detail reply into the bridge's projectDetail and builds the completion URL.
 * PaymentActivity opens only when the project id, the donating organization id and the pay params
 * are all present.
 */
package com.garrebex.passerby.webview;

import android.text.TextUtils;

import com.garrebex.passerby.activity.PaymentActivity;
import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.PayParams;
import com.garrebex.passerby.http.bean.ProjectDetail;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.LoadingHelper;

/**
 * 项目详情加载后打开捐款页面
 */
class ProjectDetailCallback implements ConfigFetcher.ResponseCallback {
    /**
     * Holds the JS bridge plus the project id and page code that are passed on to the payment page.
     */
    final String pcode;
    final String projectId;
    final PasserByJsInterface jsInterface;

    ProjectDetailCallback(PasserByJsInterface jsInterface, String projectId, String pcode) {
        this.jsInterface = jsInterface;
        this.projectId = projectId;
        this.pcode = pcode;
    }

    @Override
    public void onSuccess(String body) {
        // Loading is dismissed before parsing, so it is already hidden if any later step throws.
        LoadingHelper.dismiss();
        jsInterface.projectDetail = GsonUtils.fromJson(body, ProjectDetail.class);
        String title = jsInterface.projectDetail.project.title;
        String brief = jsInterface.projectDetail.project.brief;
        // The first poster's logo is used as the image, so the reply is expected to carry at least
        // one poster.
        String imgUrl = jsInterface.projectDetail.project.poster.get(0).logo;
        PayParams params = jsInterface.projectDetail.project.payParams;
        // Must run before jsInterface.completeUrl is read below, because that field is what the
        // payment page receives.
        jsInterface.prepareCompleteUrl(projectId, pcode);
        String organizationId = jsInterface.getDonateOrganizationId();
        // If any of the three values is missing, nothing opens and no message is shown.
        if (!TextUtils.isEmpty(projectId) && !TextUtils.isEmpty(organizationId) && params != null) {
            PaymentActivity.start(jsInterface.context, projectId, title,
                    brief, imgUrl, organizationId, params, jsInterface.completeUrl);
        }
    }

    @Override
    public void onFailure(String body) {
        // don't dismiss loading
    }
}
