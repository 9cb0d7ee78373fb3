/*
 * Opens the donation goal screen for the current project, passing activity.projectId as the "pid"
 * extra.
 */
package com.garrebex.passerby.activity;

import android.content.Intent;
import android.view.View;

class ProjectDetailDonateClickListener implements View.OnClickListener {
    final ProjectDetailActivity activity;

    ProjectDetailDonateClickListener(ProjectDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(activity, DonateGoalActivity.class);
        intent.putExtra("pid", activity.projectId);
        activity.startActivity(intent);
    }

}
