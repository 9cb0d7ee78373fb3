/*
 * Shares the current project through ShareManager when the share button is clicked.
 */
package com.garrebex.passerby.activity;

import android.view.View;

import com.garrebex.passerby.share.ShareType;
import com.garrebex.passerby.share2.ShareManager;

class ProjectDetailShareClickListener implements View.OnClickListener {
    final ProjectDetailActivity activity;

    ProjectDetailShareClickListener(ProjectDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the type and the project id are given; the other share arguments are passed as null.
     */
    @Override
    public void onClick(View v) {
        // 分享逻辑处理
        ShareManager.share(activity, ShareType.PROJECT, null, activity.projectId, null, null, null);
    }

}
