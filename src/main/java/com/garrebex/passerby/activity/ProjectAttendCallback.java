/*
 * Handles the reply to joining a project. The loading dialog is dismissed on every outcome. Only a
 * parsed reply with code "1" shows its message, marks the project as attended and refreshes the
 * attend button.
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.Body;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.LoadingHelper;
import com.garrebex.passerby.util.ToastUtils;

class ProjectAttendCallback implements ConfigFetcher.ResponseCallback {
    final ProjectDetailActivity activity;

    ProjectAttendCallback(ProjectDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        // Dismissed before parsing, so the dialog closes even if the reply does not parse.
        LoadingHelper.dismiss();
        final Body body = GsonUtils.fromJson(response, Body.class);
        if (null != body && "1".equals(body.code)) {
            ToastUtils.show(body.message);
            // The local flag is set to "1" so the button reflects the change without reloading the
            // project.
            activity.projectDetail.project.isattend = "1";
            activity.updateAttendButton();
        }
    }

    @Override
    public void onFailure(String message) {
        LoadingHelper.dismiss();
    }

}
